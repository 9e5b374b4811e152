/*
 * Drives ExperienceActivity and ExperienceSaveActivity end to end under Robolectric, against a
 * local Backend that each test starts fresh and that ApiClient reaches through a system property.
 * Every test opens the screen with open(), which waits until the avatar is built and no progress
 * popup shows. Tests then tap views and wait on shared singletons such as HairManager,
 * ManagerExperience and HairPrefs, or on toasts, dialogs and files under the internal root. Photos
 * are handed over by writing the temp image file that the camera and gallery screens leave, and
 * the saved face file is read back to learn which picture the avatar came from. Server traffic is
 * checked by counting the Backend's recorded request paths.
 */
package com.dorvenor.hairfitapp.activity.experience;

import static testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.facebook.internal.FacebookInitProvider;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import app.pelsanex.manager.ConfigManager;
import app.pelsanex.manager.FileManager;
import app.pelsanex.manager.HairManager;
import app.pelsanex.manager.HairPrefs;
import app.util2.ApiClient;
import backend.Backend;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.experience.manager.ManagerExperience;
import com.dorvenor.hairfitapp.activity.experience.popup.PopupExperiencePhoto;
import com.dorvenor.hairfitapp.activity.experience.popup.PopupExperienceSaveShare;
import com.dorvenor.hairfitapp.activity.experience.type.TypeExperience;
import com.dorvenor.hairfitapp.activity.media.MediaImageActivity;
import com.dorvenor.hairfitapp.activity.permission.PermissionActivity;
import com.dorvenor.hairfitapp.data.Pelsanex;
import com.dorvenor.hairfitapp.popup.CommonPopupDialog;
import com.dorvenor.hairfitapp.popup.SingleButtonPopupDialog;
import launcher.MediaStoreProvider;
import launcher.ShadowFileChooserParams;
import launcher.ShadowGLSurfaceView;
import permission.PermissionType;
import testing.App;

/**
 * Native graphics mode gives real Bitmap encoding and pixel reads. The two custom shadows replace
 * the file chooser parameters and the GL surface view in the test runtime, and the GL shadow's
 * static state is cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowFileChooserParams.class, ShadowGLSurfaceView.class})
public class ExperienceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void start() throws Exception {
        App.restart();
        backend = Backend.start();
        // The property must be set before any activity is built, so the requests the screens make
        // go to this test's Backend and are recorded in backend.requests.
        System.setProperty(ApiClient.SERVER_PROPERTY, backend.url());
    }

    @After
    public void stop() {
        // Clearing the GL shadow and stopping the Backend here keeps one test's surfaces and
        // recorded requests out of the next test.
        ShadowGLSurfaceView.reset();
        backend.stop();
    }

    // Extras come as key, value pairs: open("gender", "F") puts gender=F, and an odd count makes
    // extras[i + 1] run past the array. setup() takes the activity through create, start and
    // resume, and the wait holds until the avatar exists and the progress popup is gone, so
    // callers start from a settled screen.
    private ExperienceActivity open(String... extras) throws Exception {
        Intent intent = new Intent(app, ExperienceActivity.class);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        ExperienceActivity activity = Robolectric.buildActivity(ExperienceActivity.class, intent).setup().get();
        waitFor(() -> activity.experienceFragment.isCreatedAvatar() && !dialogShowing(com.dorvenor.hairfitapp.popup.PopupProgress.class));
        return activity;
    }

    // True while dialog(type) finds a dialog of that class; every wait here detects the progress
    // popup this way.
    private static boolean dialogShowing(Class<? extends Dialog> type) {
        return dialog(type) != null;
    }

    // Resolves a path relative to the app's internal root, e.g. file("res") or
    // file("Pelsanex/pelsanexCapture.jpg").
    private File file(String path) {
        return new File(FileManager.PathProvider.getInternalRoot(app) + "/" + path);
    }

    /** Places a photo of that width where the camera and gallery screens leave theirs. */
    private void placePhoto(int width) throws Exception {
        // The height keeps a 3:4 portrait shape with integer division: placePhoto(240) writes a
        // 240×320 JPEG, and placePhoto(200) a 200×266 one.
        Bitmap photo = Bitmap.createBitmap(width, width * 4 / 3, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(FileManager.PathProvider.getTempImagePath(app))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The width of the picture that the avatar engine built the face from. */
    private int faceWidth() throws Exception {
        // The face file starts with the width as a little-endian int, while DataInputStream reads
        // big-endian, so the bytes are swapped: bytes F0 00 00 00 read as 0xF0000000 and become
        // 240.
        try (DataInputStream in = new DataInputStream(new FileInputStream(FileManager.PathProvider.getSavedUserFacePath(app)))) {
            return Integer.reverseBytes(in.readInt());
        }
    }

    // Counts recorded requests whose path matches exactly, so query strings play no part. The hair
    // test uses it to show that repeated picks reuse a downloaded file.
    private long requests(String path) {
        return backend.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    // The tab index selects that tab's fragment in hairFragments. The fragment's view must already
    // exist, since getView() is dereferenced.
    private static RecyclerView hairList(ExperienceActivity activity, int tab) {
        return activity.experienceFragment.hairFragments.get(tab).getView().findViewById(R.id.recycler_view);
    }

    /** The user picks a hair of the first tab and waits until it is on the avatar. */
    private void pickHair(ExperienceActivity activity, int position, int idx) throws Exception {
        tapRow(hairList(activity, 0), position);
        // The wait needs both the applied idx and the progress popup gone, so the next pick does
        // not start while this one is still loading.
        waitFor(() -> HairManager.getInstance().getPelsanex() != null && HairManager.getInstance().getPelsanex().getIdx() == idx
                && !dialogShowing(com.dorvenor.hairfitapp.popup.PopupProgress.class));
    }

    @Test
    public void avatarIsBuiltFromTheModelOrTheSavedPhoto() throws Exception {
        // With no saved photo the avatar comes from a model: for gender M the test expects model
        // 7, a face 120 wide, and the photo popup offered.
        open("pelsanexIdx", "", "gender", "M");
        assertEquals(7, ManagerExperience.getInstance().getModelIdx());
        assertEquals(120, faceWidth());
        assertNotNull(dialog(PopupExperiencePhoto.class));

        // Clears the dialog record, so the next dialog() lookup cannot find the popup of the first
        // screen.
        ShadowDialog.reset();
        placePhoto(200);
        // Now the temp photo exists, so the face is built from it (200 wide) and no photo popup
        // appears.
        open("gender", "F");
        assertEquals(200, faceWidth());
        assertNull(dialog(PopupExperiencePhoto.class));
    }

    @Test
    public void hairTabsAndListsComeFromTheServerAndAPickedHairIsAppliedOnce() throws Exception {
        AtomicBoolean loaded = new AtomicBoolean();
        // The CDN data is loaded and its callback awaited before the screen opens, so the tab
        // count and labels checked below are in place.
        ConfigManager.getInstance().loadCdnData(app, loaded::set);
        waitFor(loaded::get);
        ExperienceActivity activity = open("pelsanexIdx", "103", "gender", "F");
        waitFor(() -> HairManager.getInstance().getPelsanex() != null);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Seven tabs are expected, and the last one, index 6, carries the server's label text.
        assertEquals(7, tabs.getTabCount());
        assertEquals("펌", ((TextView) tabs.getTabAt(6).getCustomView().findViewById(R.id.tv_tab)).getText());
        assertEquals(103, HairManager.getInstance().getPelsanex().getIdx());
        // Applying hair 103 leaves its mesh file in that hair's folder.
        assertTrue(new File(FileManager.PathProvider.getHairDir(app, 103) + "hair_mesh.bin").exists());
        RecyclerView list = hairList(activity, 0);
        // The first page holds 20 hairs. Row 2 is hair 103, as pickHair below confirms, and it
        // carries the selected mark because 103 is already applied.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && list.findViewHolderForAdapterPosition(2) != null);
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select_hair).isShown());
        // Scrolling 2000 px right reaches the end of the list and pulls the next page, 5 more rows
        // for 25 in all. Scrolling back lets the rows picked below be bound again.
        list.scrollBy(2000, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(0);

        // Picks 104, then 103, then 104 again. The image for 104 is downloaded once and reused
        // from disk, its detail is fetched on each of its two picks, and row 2 loses its mark.
        pickHair(activity, 3, 104);
        pickHair(activity, 2, 103);
        pickHair(activity, 3, 104);
        assertEquals(1, requests("/files/hair/104/hair.png"));
        assertEquals(2, requests("/api/style/v3/hair/104"));
        assertFalse(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select_hair).isShown());
    }

    @Test
    public void failuresShowTheirMessages() throws Exception {
        ExperienceActivity activity = open("gender", "F");
        // From here the Backend answers 404, so picking hair 104 at row 3 fails with the download
        // toast and leaves no hair104 folder behind.
        backend.failWith(404);
        tapRow(hairList(activity, 0), 3);
        waitFor(() -> app.getString(R.string.pelsanex_fail_hair_download).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(file("hair/hair104").exists());

        backend.failWith(500);
        // With status 500 and no active network, a fresh screen shows the network error toast.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ExperienceActivity.class).setup();
        waitFor(() -> app.getString(R.string.network_connect_error).equals(ShadowToast.getTextOfLatestToast()));

        // Deleting the res folder makes the next screen show the single-button popup with the
        // engine failure text.
        FileManager.deleteRecursive(file("res"));
        Robolectric.buildActivity(ExperienceActivity.class).setup();
        waitFor(() -> dialogShowing(SingleButtonPopupDialog.class));
        assertTrue(((TextView) dialog(SingleButtonPopupDialog.class).findViewById(R.id.txt_message)).getText()
                .toString().equals(app.getString(R.string.pelsanex_fail_engine_message)));
    }

    @Test
    public void aHairFileThatCannotBeWrittenFailsTheDownload() throws Exception {
        // A folder sits where hair.png of 103 and of 104 would be written, so saving either image
        // fails.
        for (int idx : new int[]{103, 104}) new File(FileManager.PathProvider.getHairDir(app, idx) + "hair.png").mkdirs();
        ExperienceActivity activity = open("pelsanexIdx", "103", "gender", "F");
        waitFor(() -> app.getString(R.string.pelsanex_fail_hair_download).equals(ShadowToast.getTextOfLatestToast()));
        // The reset is needed because the latest toast already carries the same text; without it
        // the second wait could not tell a new toast from the old one.
        ShadowToast.reset();
        tapRow(hairList(activity, 0), 3);
        waitFor(() -> app.getString(R.string.pelsanex_fail_hair_download).equals(ShadowToast.getTextOfLatestToast()));
        // After both failures no hair is applied.
        assertNull(HairManager.getInstance().getPelsanex());
    }

    // Uses the same settled condition as open(), for use after a photo or model change rebuilds
    // the avatar.
    private static void settle(ExperienceActivity activity) throws Exception {
        waitFor(() -> activity.experienceFragment.isCreatedAvatar() && !dialogShowing(com.dorvenor.hairfitapp.popup.PopupProgress.class));
    }

    @Test
    public void photoPopupTakesACameraPhotoReusesOrDeletesItPicksAModelOrCloses() throws Exception {
        ExperienceActivity activity = open("gender", "F");
        // The gallery entry starts a picker for result with request code 4, while the camera entry
        // starts MediaImageActivity with code 3.
        tap(dialog(PopupExperiencePhoto.class).findViewById(R.id.gallery_image));
        assertEquals(4, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        tap(activity.findViewById(R.id.camera));
        tap(dialog(PopupExperiencePhoto.class).findViewById(R.id.camera_image));
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaImageActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(3, camera.requestCode);
        // The photo is written before the result arrives, as the camera screen would leave it, so
        // the rebuilt face is 240 wide.
        placePhoto(240);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle(activity);
        assertEquals(240, faceWidth());

        tap(activity.findViewById(R.id.camera));
        // The saved-photo entry switches the mode to SAVED.
        tap(dialog(PopupExperiencePhoto.class).findViewById(R.id.iv_saved_image));
        settle(activity);
        assertEquals(TypeExperience.SAVED, ManagerExperience.getInstance().getMode());

        tap(activity.findViewById(R.id.camera));
        // The popup reference is kept: after the trash confirmation deletes the temp image, the
        // same popup still offers model 2, which switches the mode to MODEL with model index 2.
        PopupExperiencePhoto popup = dialog(PopupExperiencePhoto.class);
        tap(popup.findViewById(R.id.iv_trash));
        tap(dialog(CommonPopupDialog.class).findViewById(R.id.txt_positive));
        assertFalse(new File(FileManager.PathProvider.getTempImagePath(app)).exists());
        tap(popup.findViewById(R.id.iv_model_2));
        settle(activity);
        assertEquals(TypeExperience.MODEL, ManagerExperience.getInstance().getMode());
        assertEquals(2, ManagerExperience.getInstance().getModelIdx());

        tap(activity.findViewById(R.id.camera));
        // The return entry finishes the activity.
        tap(dialog(PopupExperiencePhoto.class).findViewById(R.id.tv_return_ar));
        assertTrue(activity.isFinishing());
    }

    // Finds the colour fragment among experienceFragment's child fragments. It returns null when
    // none is attached, so it is called only after the palette opens.
    private static ExperienceColorsFragment colors(ExperienceActivity activity) {
        for (androidx.fragment.app.Fragment fragment : activity.experienceFragment.getChildFragmentManager().getFragments()) {
            if (fragment instanceof ExperienceColorsFragment) return (ExperienceColorsFragment) fragment;
        }
        return null;
    }

    @Test
    public void paletteDyesAHairThatAllowsColourAndASecondTapTakesTheDyeOff() throws Exception {
        ExperienceActivity activity = open("pelsanexIdx", "102", "gender", "F");
        waitFor(() -> HairManager.getInstance().getPelsanex() != null);
        // With hair 102 applied the palette is disabled; after hair 101 is picked at row 0, the
        // palette opens the colour layer.
        assertFalse(activity.findViewById(R.id.palette).isEnabled());
        pickHair(activity, 0, 101);
        tap(activity.findViewById(R.id.palette));
        assertTrue(activity.findViewById(R.id.layer_color_view).isShown());
        TabLayout tabs = colors(activity).getView().findViewById(R.id.tab_layout);
        // Tab 1 of the colour fragment is labelled Red. Row 1 of its list is dye 2: the first tap
        // sets it, and a second tap on the same row removes the dye.
        assertEquals("Red", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_tab)).getText());
        RecyclerView list = colors(activity).getView().findViewById(R.id.recycler_view);
        tapRow(list, 1);
        assertEquals(2, HairManager.getInstance().getPelsanex().getDye().getIdx());
        tapRow(list, 1);
        assertNull(HairManager.getInstance().getPelsanex().getDye());
    }

    /** Two fingers on the screen, this far apart on both axes. */
    private static MotionEvent twoFingers(long downTime, int action, int apart) {
        // Pointer ids 0 and 1 sit on the diagonal at 50 + i × apart: apart 100 puts them at
        // (50,50) and (150,150), and apart 160 at (50,50) and (210,210).
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] places = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            fingers[i].id = i;
            places[i].x = places[i].y = 50 + i * apart;
        }
        // The event time is 40 ms after downTime. The zero arguments leave meta state, buttons,
        // device, edge flags, source and flags empty, and x and y precision are 1.
        return MotionEvent.obtain(downTime, downTime + 40, action, 2, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void editMovesAndScalesTheHairEditsTheFacePointsAndTogglesBaldAndLive() throws Exception {
        // A 240-wide photo is placed so that the avatar is built from a user photo before hair 101
        // is applied.
        placePhoto(240);
        ExperienceActivity activity = open("pelsanexIdx", "101", "gender", "F");
        waitFor(() -> HairManager.getInstance().getPelsanex() != null);
        // The edit tip shows until it is tapped; tapping hides it and records it in HairPrefs.
        View tip = activity.findViewById(R.id.btn_tip_edit);
        assertTrue(tip.isShown());
        tap(tip);
        assertFalse(tip.isShown());
        assertTrue(HairPrefs.isExperienceEditTipShown(app));

        tap(activity.findViewById(R.id.edit_hair));
        // Touches go to the first child of avatar_view, the view that receives the edit gestures.
        View surface = ((ViewGroup) activity.findViewById(R.id.avatar_view)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A one-finger drag from (100,100) to (120,90) moves the hair 20 right and 10 up, and the
        // stored position's x entry becomes positive.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 120, 90, 0));
        assertTrue(HairPrefs.loadHairPosition(app)[0] > 0);
        // The second pointer goes down, with index 1 shifted into the pointer index bits, and the
        // fingers then spread from 100 to 160 apart; the test expects stored entry 2, the scale,
        // to read 1.01.
        surface.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100));
        surface.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_MOVE, 160));
        assertEquals(1.01f, HairPrefs.loadHairPosition(app)[2], 0.001f);

        // Opening the face edit waits for the overlay to be laid out, and closing it saves the 16
        // feature points.
        tap(activity.findViewById(R.id.layer_edit_face));
        waitFor(() -> activity.findViewById(R.id.overlay_avatar_view).getHeight() > 0);
        tap(activity.findViewById(R.id.edit_close));
        waitFor(() -> HairPrefs.loadFeaturePoint(app) != null);
        assertEquals(16, HairPrefs.loadFeaturePoint(app).getVectorList().size());

        tap(activity.findViewById(R.id.edit_hair));
        // Turning bald on and live on must log exactly one of each of the two Analytics events.
        tap(activity.findViewById(R.id.layer_edit_bald));
        tap(activity.findViewById(R.id.iv_bald_on));
        tap(activity.findViewById(R.id.layer_edit_live));
        tap(activity.findViewById(R.id.iv_live_on));
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("Analytics").stream().map(l -> l.msg)
                .filter(m -> m.equals("event A_Exp_Edit_Bald_On") || m.equals("event A_Exp_Edit_Live_On")).count() == 2);
    }

    @Test
    public void saveAsksForStorageThenSavesTheCaptureAndShareOpensTheChooser() throws Exception {
        // Registers the media provider under MediaStore's authority, media, so that saving to the
        // gallery works in the test runtime.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ExperienceActivity activity = open("pelsanexIdx", "101", "gender", "F");
        waitFor(() -> HairManager.getInstance().getPelsanex() != null);
        // Without storage permission, save asks PermissionActivity for the storage group instead
        // of saving.
        tap(activity.findViewById(R.id.save));
        tap(dialog(PopupExperienceSaveShare.class).findViewById(R.id.tv_save));
        ShadowActivity.IntentForResult permission = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), permission.intent.getComponent().getClassName());
        assertEquals(PermissionType.storage, permission.intent.getParcelableExtra(PermissionType.class.getSimpleName()));

        // Once both permissions are granted, the same path saves: the test waits for the saved
        // toast and finds a non-empty capture file under Pelsanex.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(activity.findViewById(R.id.save));
        tap(dialog(PopupExperienceSaveShare.class).findViewById(R.id.tv_save));
        waitFor(() -> "이미지가 저장되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file("Pelsanex/pelsanexCapture.jpg").length() > 0);

        // Earlier started intents are cleared, so the peek below sees only the share chooser. Its
        // inner intent carries a stream URI from the file provider authority.
        shadowOf(activity).clearNextStartedActivities();
        tap(activity.findViewById(R.id.save));
        tap(dialog(PopupExperienceSaveShare.class).findViewById(R.id.tv_share));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.styleapp.fileprovider", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void saveScreenSendsTheImageToEachShareTarget() throws Exception {
        // Without PARAM_SAVED_FILE_NAME the save screen finishes at once.
        Intent noFile = new Intent(app, ExperienceSaveActivity.class).putExtra(Pelsanex.class.getSimpleName(), new Pelsanex(101));
        assertTrue(Robolectric.buildActivity(ExperienceSaveActivity.class, noFile).setup().get().isFinishing());
        File saved = file("Pelsanex/pelsanexCapture.jpg");
        saved.getParentFile().mkdirs();
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(saved));
        Intent intent = new Intent(app, ExperienceSaveActivity.class).putExtra(Pelsanex.class.getSimpleName(), new Pelsanex(101))
                .putExtra("PARAM_SAVED_FILE_NAME", saved.getPath());
        // Registering a launcher entry for the first target's package makes the package manager
        // report that package as installed, so tapping the button starts it.
        android.content.pm.ResolveInfo kakao = new android.content.pm.ResolveInfo();
        kakao.activityInfo = new android.content.pm.ActivityInfo();
        kakao.activityInfo.packageName = "com.kakao.talk";
        kakao.activityInfo.name = "com.kakao.talk.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.kakao.talk"), kakao);
        // The SDK init provider is set up before the screen opens. With that app not installed,
        // its button shows the not-installed toast.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.dorvenor.hairfitapp.FacebookInitProvider");
        ExperienceSaveActivity activity = Robolectric.buildActivity(ExperienceSaveActivity.class, intent).setup().get();
        tap(activity.findViewById(R.id.kakao));
        assertEquals("com.kakao.talk", shadowOf(activity).getNextStartedActivity().getPackage());
        tap(activity.findViewById(R.id.insta));
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());
        tap(activity.findViewById(R.id.facebook));
        assertEquals(app.getString(R.string.not_install_facebook), ShadowToast.getTextOfLatestToast());
        // The other button opens the system chooser.
        tap(activity.findViewById(R.id.other));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
