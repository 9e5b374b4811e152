/*
 * Stand-in for libmpavatar, the avatar engine (face analyser and GL renderer) that can't be had.
 * It answers each native that the app declares: the analyser finds a face with its feature points
 * laid out inside the picture, avatar and hair calls keep the engine's state and succeed when
 * their inputs are there, and the renderer's calls return without drawing.
 */
#include <jni.h>
#include <stdio.h>
#include <sys/stat.h>

#define FP_NUM 56
#define MPFP_NUM 16

static char resource[1024];
static int gl_ready, avatar, bald, width, height;
static char hair[1024];
static float gain, move_x, move_y, scale_x = 1, scale_y = 1, color[3];
/* the face points (0..1, y up) that GetMpfp hands out and ApplyMpfp takes in */
static float mpfp[MPFP_NUM][2];
static int mpfp_num;

static int exists(JNIEnv *env, jstring path, const char *name) {
    if (path == NULL) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    char full[2048];
    struct stat st;
    snprintf(full, sizeof full, "%s%s", p, name);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return stat(full, &st) == 0;
}

static int call_int(JNIEnv *env, jobject o, const char *name) {
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, c, name, "()I"));
}

/* the picture's size, read through Bitmap.getWidth/getHeight */
static int set_image(JNIEnv *env, jobject bitmap) {
    if (bitmap == NULL) return -1;
    width = call_int(env, bitmap, "getWidth");
    height = call_int(env, bitmap, "getHeight");
    return width > 0 && height > 0 ? 0 : -1;
}

static void default_mpfp(void) {
    for (int i = 0; i < MPFP_NUM; i++) {
        mpfp[i][0] = 0.35f + 0.3f * (i % 4) / 3;
        mpfp[i][1] = 0.3f + 0.4f * (i / 4) / 3;
    }
    mpfp_num = MPFP_NUM;
}

/* writes the user's face data: the picture's size and the face points */
static void store_face(JNIEnv *env, jstring path) {
    if (path == NULL) return;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return;
    fwrite(&width, sizeof width, 1, f);
    fwrite(&height, sizeof height, 1, f);
    fwrite(mpfp, sizeof mpfp[0], mpfp_num, f);
    fclose(f);
}

static int create(JNIEnv *env, jobject bitmap, jstring path) {
    if (set_image(env, bitmap) != 0) return -1;
    if (mpfp_num == 0) default_mpfp();
    store_face(env, path);
    avatar = 1;
    return 0;
}

/* the engine's data folder; without it the engine never gets ready */
JNIEXPORT jint JNICALL Java_com_dorvenor_hairfitapp_activity_experience_ExperienceActivity_nativeAvatarSetResource(JNIEnv *env, jclass c, jstring path) {
    resource[0] = 0;
    if (!exists(env, path, "")) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(resource, sizeof resource, "%s", p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return 0;
}

/* analyser */
JNIEXPORT jint JNICALL Java_com_velvavan_analyzer_MpaAnalyzer_nativeAnalyzerInit(JNIEnv *env, jclass c, jstring dir) {
    return exists(env, dir, "") ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_velvavan_analyzer_MpaAnalyzer_nativeAnalyzerSetImage(JNIEnv *env, jclass c, jobject bitmap) {
    return set_image(env, bitmap);
}

/* the face is taken to fill the middle of the picture; the points lie on a grid inside it */
JNIEXPORT jint JNICALL Java_com_velvavan_analyzer_MpaAnalyzer_nativeAnalyzerRecognize(JNIEnv *env, jclass c, jobject r) {
    if (width <= 0) return -1;
    jclass rc = (*env)->GetObjectClass(env, r);
    jmethodID set = (*env)->GetMethodID(env, rc, "setFeaturePoint", "(IFFI)V");
    for (int i = 0; i < FP_NUM; i++) {
        float x = width * (0.3f + 0.4f * (i % 8) / 7), y = height * (0.25f + 0.5f * (i / 8) / 6);
        (*env)->CallVoidMethod(env, r, set, i, x, y, 1);
    }
    (*env)->CallVoidMethod(env, r, (*env)->GetMethodID(env, rc, "setBestMatchShape", "(I)V"), 3);
    (*env)->CallVoidMethod(env, r, (*env)->GetMethodID(env, rc, "setBestMatchSimilarity", "(F)V"), 1.0f);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvavan_analyzer_MpaAnalyzer_nativeAnalyzerAnalyze(JNIEnv *env, jclass c, jobject r) {
    if (width <= 0) return -1;
    jclass rc = (*env)->GetObjectClass(env, r);
    (*env)->CallVoidMethod(env, r, (*env)->GetMethodID(env, rc, "setScore", "(IF)V"), 14, 1.0f);
    return 0;
}

JNIEXPORT void JNICALL Java_com_velvavan_analyzer_MpaAnalyzer_nativeAnalyzerDelete(JNIEnv *env, jclass c) {
    width = height = 0;
}

JNIEXPORT jint JNICALL Java_com_velvavan_analyzer_MpaAnalyzer_nativeAnalyzerEnableDetection(JNIEnv *env, jclass c, jintArray t) {
    return 0;
}

/* avatar */
JNIEXPORT jboolean JNICALL Java_com_velvavan_avatar_MPAvatar_nativeIsReady(JNIEnv *env, jclass c) {
    return resource[0] != 0 && gl_ready;
}

JNIEXPORT jint JNICALL Java_com_velvavan_avatar_MPAvatar_nativeCreateAvatar(JNIEnv *env, jclass c, jobject bitmap, jstring path) {
    mpfp_num = 0;
    return create(env, bitmap, path);
}

JNIEXPORT jint JNICALL Java_com_velvavan_avatar_MPAvatar_nativeCreateAvatarWithAnalyze(JNIEnv *env, jclass c, jobject bitmap, jstring path, jobject r) {
    mpfp_num = 0;
    return r == NULL ? -1 : create(env, bitmap, path);
}

JNIEXPORT jint JNICALL Java_com_velvavan_avatar_MPAvatar_nativeChangeAvatar(JNIEnv *env, jclass c, jstring path) {
    return exists(env, path, "") ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_velvavan_avatar_MPAvatar_nativeStoreFaceBin(JNIEnv *env, jclass c, jstring path) {
    store_face(env, path);
}

JNIEXPORT void JNICALL Java_com_velvavan_avatar_MPAvatar_nativeSetBald(JNIEnv *env, jclass c) { bald = 1; }

JNIEXPORT void JNICALL Java_com_velvavan_avatar_MPAvatar_nativeClearBald(JNIEnv *env, jclass c) { bald = 0; }

JNIEXPORT jint JNICALL Java_com_velvavan_avatar_MPAvatar_nativeSetHairColor(JNIEnv *env, jclass c, jfloat r, jfloat g, jfloat b) {
    if (!hair[0]) return -1;
    color[0] = r; color[1] = g; color[2] = b;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvavan_avatar_MPAvatar_nativeSetHairColorTexture(JNIEnv *env, jclass c, jobject img, jint r, jint g, jint b, jint a) {
    if (!hair[0] || img == NULL) return -1;
    color[0] = r / 255.0f; color[1] = g / 255.0f; color[2] = b / 255.0f;
    return 0;
}

/* a hair is its directory with hair.png and hair_mesh.bin in it */
JNIEXPORT jint JNICALL Java_com_velvavan_avatar_MPAvatar_nativeSetHair(JNIEnv *env, jclass c, jstring dir) {
    if (!avatar || !exists(env, dir, "hair.png") || !exists(env, dir, "hair_mesh.bin")) return -1;
    const char *p = (*env)->GetStringUTFChars(env, dir, NULL);
    snprintf(hair, sizeof hair, "%s", p);
    (*env)->ReleaseStringUTFChars(env, dir, p);
    color[0] = color[1] = color[2] = 0;
    return 0;
}

JNIEXPORT void JNICALL Java_com_velvavan_avatar_MPAvatar_nativeClearHair(JNIEnv *env, jclass c) { hair[0] = 0; }

JNIEXPORT void JNICALL Java_com_velvavan_avatar_MPAvatar_nativeSetUnconsciousGain(JNIEnv *env, jclass c, jfloat g) { gain = g; }

JNIEXPORT jint JNICALL Java_com_velvavan_avatar_MPAvatar_nativeGetMpfp(JNIEnv *env, jclass c, jobject pf) {
    if (!avatar) return -1;
    jclass pc = (*env)->GetObjectClass(env, pf);
    jmethodID add = (*env)->GetMethodID(env, pc, "addVector", "(FF)V");
    for (int i = 0; i < mpfp_num; i++) (*env)->CallVoidMethod(env, pf, add, mpfp[i][0], mpfp[i][1]);
    (*env)->CallVoidMethod(env, pf, (*env)->GetMethodID(env, pc, "setNum", "(I)V"), mpfp_num);
    return 0;
}

/* rebuilds the avatar on the given face points and stores the face data in new_dir */
JNIEXPORT jint JNICALL Java_com_velvavan_avatar_MPAvatar_nativeApplyMpfp(JNIEnv *env, jclass c, jobject bitmap, jstring dir, jobject pf) {
    if (pf == NULL || set_image(env, bitmap) != 0) return -1;
    jclass pc = (*env)->GetObjectClass(env, pf);
    jobject list = (*env)->CallObjectMethod(env, pf, (*env)->GetMethodID(env, pc, "getVectorList", "()Ljava/util/List;"));
    int n = call_int(env, list, "size");
    if (n == 0) return -1;
    jmethodID gx = (*env)->GetMethodID(env, pc, "getFeaturePointX", "(I)F");
    jmethodID gy = (*env)->GetMethodID(env, pc, "getFeaturePointY", "(I)F");
    for (mpfp_num = 0; mpfp_num < n && mpfp_num < MPFP_NUM; mpfp_num++) {
        mpfp[mpfp_num][0] = (*env)->CallFloatMethod(env, pf, gx, mpfp_num);
        mpfp[mpfp_num][1] = (*env)->CallFloatMethod(env, pf, gy, mpfp_num);
    }
    store_face(env, dir);
    avatar = 1;
    return 0;
}

/* view */
JNIEXPORT jint JNICALL Java_com_velvavan_avatar_MPAvatarView_nativeMoveHair(JNIEnv *env, jclass c, jfloat x, jfloat y) {
    move_x = x; move_y = y;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvavan_avatar_MPAvatarView_nativeScaleHair(JNIEnv *env, jclass c, jfloat x, jfloat y) {
    scale_x = x; scale_y = y;
    return 0;
}

/* renderer: the engine is ready once its GL surface exists; nothing is drawn */
JNIEXPORT jint JNICALL Java_com_velvavan_avatar_MPAvatarRenderer_nativeAvatarInit(JNIEnv *env, jclass c) {
    gl_ready = 1;
    return 0;
}

JNIEXPORT void JNICALL Java_com_velvavan_avatar_MPAvatarRenderer_nativeAvatarResize(JNIEnv *env, jclass c, jint x, jint y, jint w, jint h) {}

JNIEXPORT void JNICALL Java_com_velvavan_avatar_MPAvatarRenderer_nativeAvatarRender(JNIEnv *env, jclass c) {}

JNIEXPORT void JNICALL Java_com_velvavan_avatar_MPAvatarRenderer_nativeAvatarTouch(JNIEnv *env, jclass c, jfloat x, jfloat y, jint s) {}

JNIEXPORT void JNICALL Java_com_velvavan_avatar_MPAvatarRenderer_nativeAvatarTerminate(JNIEnv *env, jclass c) {
    gl_ready = 0;
}

/* MPAvatarRenderer2: the same renderer, saving plain JPEGs */
JNIEXPORT jint JNICALL Java_com_velvavan_avatar_MPAvatarRenderer2_nativeAvatarInit(JNIEnv *env, jclass c) {
    return Java_com_velvavan_avatar_MPAvatarRenderer_nativeAvatarInit(env, c);
}

JNIEXPORT void JNICALL Java_com_velvavan_avatar_MPAvatarRenderer2_nativeAvatarResize(JNIEnv *env, jclass c, jint x, jint y, jint w, jint h) {}

JNIEXPORT void JNICALL Java_com_velvavan_avatar_MPAvatarRenderer2_nativeAvatarRender(JNIEnv *env, jclass c) {}

JNIEXPORT void JNICALL Java_com_velvavan_avatar_MPAvatarRenderer2_nativeAvatarTouch(JNIEnv *env, jclass c, jfloat x, jfloat y, jint s) {}

JNIEXPORT void JNICALL Java_com_velvavan_avatar_MPAvatarRenderer2_nativeAvatarTerminate(JNIEnv *env, jclass c) {
    Java_com_velvavan_avatar_MPAvatarRenderer_nativeAvatarTerminate(env, c);
}
