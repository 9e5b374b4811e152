/*
 * Drives TelririxActivity, which draws a chosen style hair over a photo or model in
 * telririxEngineView, against a local Backend whose requests are recorded. Before each test the
 * app is restarted, the three style singletons lose their static instances, and AppGlobals gets
 * the application context, so no selection or list carries over between tests. open() waits until
 * the engine view has a photo and the selected hair's crown image is stored locally. Tests then
 * tap controls and compare frames, pixels, face points or StyleHairManager state. StyleHairManager
 * is also called directly to test paging retries and download failures, with backend.failWith
 * switching the server's answers.
 */
package com.dorvenor.hairfitapp.activity.telririx;

import static testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.context.AppGlobals;
import app.hairstyle.StyleHairManager;
import app.hairstyle.StyleModelManager;
import app.hairstyle.UserGenderSettings;
import app.pelsanex.manager.FileManager;
import app.pelsanex.manager.HairPrefs;
import app.util2.ApiClient;
import backend.Backend;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.telririx.edit.TelririxEditFragment;
import com.dorvenor.hairfitapp.type.TypeLoad;
import com.dorvenor.hairfitapp.activity.telririx.model.TelririxModelPopup;
import com.dorvenor.hairfitapp.activity.telririx.photo.TelririxPhotoActivity;
import com.dorvenor.hairfitapp.activity.telririx.related_hair.TelririxRelatedHairItem;
import com.dorvenor.hairfitapp.activity.telririx.share.TelririxShareActivity;
import com.dorvenor.hairfitapp.data.RelatedHair;
import com.dorvenor.hairfitapp.popup.PopupNoticeTelririx;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import testing.App;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TelririxActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void start() throws Exception {
        App.restart();
        // Reflection sets each class's static instance field to null, so the next getInstance()
        // starts empty instead of holding the previous test's selection.
        for (Class<?> type : new Class<?>[]{StyleHairManager.class, StyleModelManager.class, UserGenderSettings.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        backend = Backend.start();
        System.setProperty(ApiClient.SERVER_PROPERTY, backend.url());
        AppGlobals.appContext = app;
    }

    @After
    public void stop() {
        // Clears the server property so that it does not outlive this Backend.
        System.clearProperty(ApiClient.SERVER_PROPERTY);
        backend.stop();
    }

    /** Opened as MainActivity opens it, once its picture and hair are drawn. */
    private TelririxActivity open(String hairIdx, String hairGender, String userGender) throws Exception {
        Intent intent = new Intent(app, TelririxActivity.class)
                .putExtra("hairIdx", hairIdx).putExtra("hairGender", hairGender).putExtra("userGender", userGender);
        TelririxActivity activity = Robolectric.buildActivity(TelririxActivity.class, intent).setup().get();
        // Both the photo and the selected hair's style_crown.png must be present, so frames read
        // afterwards show hair.
        waitFor(() -> activity.telririxEngineView.hasPhoto() && drawn(StyleHairManager.getInstance().getSelectedHair()));
        return activity;
    }

    private static boolean drawn(com.dorvenor.hairfitapp.data.StyleHair hair) {
        // A hair counts as drawn once its crown image file is stored locally.
        return hair != null && hair.isExistLocalStyleHairImageFile("style_crown.png");
    }

    private static RecyclerView list(View parent) {
        return parent.findViewById(R.id.recycler_view);
    }

    private static int centre(TelririxActivity activity) {
        // Takes the centre pixel of the current frame, which the tests use to tell one drawn hair
        // or dye from another.
        Bitmap frame = activity.telririxEngineView.getFrame();
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    private static int selectedIdx() {
        return StyleHairManager.getInstance().getSelectedHair().getIdx();
    }

    /** A photo where the photo screen leaves it: dark hair above, light face below. */
    private void placePhoto(int topColor) throws Exception {
        // A 100×160 skin-coloured picture whose top 40 rows take topColor, so pixel (2,2) shows
        // that colour. It is saved as lossless PNG so that the colour reads back exactly.
        Bitmap photo = Bitmap.createBitmap(100, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(230, 190, 170));
        for (int y = 0; y < 40; y++) for (int x = 0; x < 100; x++) photo.setPixel(x, y, topColor);
        try (FileOutputStream out = new FileOutputStream(FileManager.PathProvider.getTempImagePath(app))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private long requests(String path, String key, String value) {
        // Counts requests with this path and a query parameter equal to value. A missing parameter
        // never matches, because value.equals(null) is false.
        return backend.requests.stream().filter(r -> r.path.equals(path) && value.equals(r.query.get(key))).count();
    }

    @Test
    public void hairTabsLoadTheirHairsAndAskForTheNextPage() throws Exception {
        TelririxActivity activity = open("201", "F", "F");
        RecyclerView hairs = list(activity.layoutHairList);
        // The all tab shows two hairs. The medium tab still leads with 201, the male switch loads
        // 301 first, and the perm tab loads only 302, asked for once.
        waitFor(() -> hairs.getAdapter().getItemCount() == 2);
        tap(activity.findViewById(R.id.tv_medium));
        waitFor(() -> hairs.getAdapter().getItemCount() == 2 && StyleHairManager.getInstance().getHair(0).getIdx() == 201);
        tap(activity.findViewById(R.id.tv_male));
        waitFor(() -> StyleHairManager.getInstance().getCount() == 2 && StyleHairManager.getInstance().getHair(0).getIdx() == 301);
        tap(activity.findViewById(R.id.tv_perm));
        waitFor(() -> hairs.getAdapter().getItemCount() == 1 && StyleHairManager.getInstance().getHair(0).getIdx() == 302);
        assertEquals(1, requests("/api/telririx/v5/hairstyle/list", "style_menu", "펌"));

        tap(activity.findViewById(R.id.tv_all));
        // Narrowing the list to 80 px leaves little on screen, so scrolling 2000 px reaches the
        // end and asks for page 2; the item count stays at 2.
        hairs.getLayoutParams().width = 80;
        hairs.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        hairs.scrollBy(2000, 0);
        waitFor(() -> requests("/api/telririx/v5/hairstyle/list", "page_number", "2") == 1);
        assertEquals(2, hairs.getAdapter().getItemCount());
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() throws Exception {
        AtomicInteger answers = new AtomicInteger();
        // answers counts callbacks. Each loadList reports once, on success or failure, and the
        // waits rely on that.
        StyleHairManager.getInstance().loadList("0", "", "F", TypeLoad.REFRESH, list -> answers.incrementAndGet());
        waitFor(() -> answers.get() == 1);
        // The LOAD_MORE under failWith(200) counts as failed: after failWith(0) the next LOAD_MORE
        // asks for page 2 again, hence two page-2 requests.
        backend.failWith(200);
        StyleHairManager.getInstance().loadList("0", "", "F", TypeLoad.LOAD_MORE, list -> answers.incrementAndGet());
        waitFor(() -> answers.get() == 2);
        backend.failWith(0);
        StyleHairManager.getInstance().loadList("0", "", "F", TypeLoad.LOAD_MORE, list -> answers.incrementAndGet());
        waitFor(() -> answers.get() == 3);
        assertEquals(2, requests("/api/telririx/v5/hairstyle/list", "page_number", "2"));
    }

    /** Waits, with the main thread held, until a result is posted to it. */
    private static void awaitPost() throws Exception {
        // Sleeps while the main looper has nothing queued, up to 300 rounds of 10 ms. It returns
        // once a background result is posted, without running it.
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
    }

    /** Downloads hair idx; once its detail has come, the server answers the files with filesStatus. */
    private Boolean download(int idx, int filesStatus) throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        StyleHairManager.getInstance().downloadHairById(idx, done::set);
        // The detail answer stays queued on the held main thread while the status changes, so only
        // the file requests see filesStatus.
        awaitPost();
        backend.failWith(filesStatus);
        waitFor(() -> done.get() != null);
        return done.get();
    }

    @Test
    public void aHairWhoseDetailFilesOrSavingFailIsReportedNotDownloaded() throws Exception {
        // First the detail fails under 500; then, with the detail allowed, the files fail under
        // 404. Both downloads report false.
        backend.failWith(500);
        assertFalse(download(102, 0));
        assertFalse(download(102, 404));
        backend.failWith(0);
        // A folder where style_thumb.png goes makes saving hair 101 fail, and the failed download
        // removes that hair's folder.
        new File(FileManager.PathProvider.getStyleHairDir(app, 101) + "style_thumb.png").mkdirs();
        assertFalse(download(101, 0));
        assertFalse(new File(FileManager.PathProvider.getStyleHairDir(app, 101)).exists());

        // With nothing failing, the same hair downloads fully: the posted detail is run, and the
        // second wait lets the files be saved, leaving a non-empty crown image.
        StyleHairManager.getInstance().downloadHairById(102, done -> { });
        awaitPost();
        shadowOf(Looper.getMainLooper()).idle();
        awaitPost();
        assertTrue(new File(FileManager.PathProvider.getStyleHairDir(app, 102) + "style_crown.png").length() > 0);
    }

    @Test
    public void thePassedHairIsChosenAndAChosenHairIsDownloadedAndDrawn() throws Exception {
        TelririxActivity activity = open("201", "F", "F");
        assertEquals(201, selectedIdx());
        int hair201 = centre(activity);
        // The centre differs from the corner pixel, so hair 201 is drawn over the picture.
        assertNotEquals(activity.telririxEngineView.getFrame().getPixel(1, 1), hair201);

        // Row 1 is hair 102. Picking it downloads and draws it, and its crown image is fetched
        // only once.
        tapRow(list(activity.layoutHairList), 1);
        waitFor(() -> selectedIdx() == 102 && drawn(StyleHairManager.getInstance().getSelectedHair()));
        waitFor(() -> centre(activity) != hair201);
        assertEquals(1, backend.requests.stream().filter(r -> r.path.equals("/files/telririx/hairstyle/102/crown.png")).count());
    }

    @Test
    public void aDyeTintsTheHairAndCloseHidesTheColours() throws Exception {
        TelririxActivity activity = open("201", "F", "F");
        int plain = centre(activity);
        // The colour button swaps the hair list for the colour list and marks the icon selected.
        // Colour 0 changes the centre pixel, and close swaps the lists back.
        tap(activity.findViewById(R.id.layout_color_icon));
        assertEquals(View.VISIBLE, activity.layoutColorList.getVisibility());
        assertEquals(View.GONE, activity.layoutHairList.getVisibility());
        assertTrue(activity.ivColor.isSelected());

        tapRow(list(activity.layoutColorList), 0);
        assertNotEquals(plain, centre(activity));
        tap(activity.findViewById(R.id.iv_color_close));
        assertEquals(View.GONE, activity.layoutColorList.getVisibility());
        assertEquals(View.VISIBLE, activity.layoutHairList.getVisibility());
    }

    /** Drags the outline's rightmost point (9) right by 40 px in the points editor. */
    private static void dragRightmostPoint(TelririxActivity activity) {
        ViewGroup engine = activity.telririxEngineView;
        View editor = engine.getChildAt(engine.getChildCount() - 1);
        List<PointF> points = activity.telririxEngineView.getFacePoints();
        // The editor maps point 29 to (150c, 400c) and the span from point 29 to point 7 onto
        // 700c, where c is the editor width over 1000. Example: a 1000 px editor gives c = 1; with
        // point 7 350 px right of point 29, scale = 2, and point 9 at 300 right of and 20 below
        // point 29 lands at (750, 440).
        float c = editor.getWidth() / 1000f, scale = 700 * c / (points.get(7).x - points.get(29).x);
        float x = (points.get(9).x - points.get(29).x) * scale + 150 * c, y = (points.get(9).y - points.get(29).y) * scale + 400 * c;
        long now = SystemClock.uptimeMillis();
        // Down, a 40 px move to the right, then up, all as one gesture.
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + 40, y, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x + 40, y, 0));
    }

    @Test
    public void editMovesTheFacePointsOnApplyAndNotOnClose() throws Exception {
        TelririxActivity activity = open("201", "F", "F");
        Bitmap before = activity.telririxEngineView.getFrame();
        float right = activity.telririxEngineView.getFacePoints().get(9).x;

        tap(activity.findViewById(R.id.layout_edit_icon));
        assertEquals(View.VISIBLE, activity.layoutEdit.getVisibility());
        // Edit mode adds the editor as the engine view's only child. Back removes it and discards
        // the drag, leaving point 9 and the frame as they were.
        assertEquals(1, activity.telririxEngineView.getChildCount());
        dragRightmostPoint(activity);
        tap(activity.findViewById(R.id.iv_edit_onoff_back));
        assertEquals(View.GONE, activity.layoutEdit.getVisibility());
        assertEquals(0, activity.telririxEngineView.getChildCount());
        assertEquals(right, activity.telririxEngineView.getFacePoints().get(9).x, 0.01f);
        assertTrue(before.sameAs(activity.telririxEngineView.getFrame()));

        tap(activity.findViewById(R.id.layout_edit_icon));
        dragRightmostPoint(activity);
        // The check button applies the drag: point 9 moves right by more than a pixel, the frame
        // changes, and the hair list returns.
        tap(activity.findViewById(R.id.iv_edit_onoff_check));
        assertTrue(activity.telririxEngineView.getFacePoints().get(9).x > right + 1);
        assertFalse(before.sameAs(activity.telririxEngineView.getFrame()));
        assertEquals(View.VISIBLE, activity.layoutHairList.getVisibility());
        assertFalse(activity.ivEdit.isSelected());

        ((TelririxEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_edit)).setListener(null);
        tap(activity.findViewById(R.id.iv_edit_onoff_back));
    }

    @Test
    public void blurSoftensTheHairEdges() throws Exception {
        TelririxActivity activity = open("201", "F", "F");
        Bitmap sharp = activity.telririxEngineView.getFrame();
        // Turning blur on changes the frame, and turning it off restores the frame pixel for
        // pixel.
        tap(activity.findViewById(R.id.layout_blur_icon));
        assertTrue(activity.ivBlur.isSelected());
        Bitmap soft = activity.telririxEngineView.getFrame();
        assertFalse(sharp.sameAs(soft));
        tap(activity.findViewById(R.id.layout_blur_icon));
        assertTrue(sharp.sameAs(activity.telririxEngineView.getFrame()));
    }

    @Test
    public void baldPaintsThePhotosOwnHairInTheFaceColour() throws Exception {
        TelririxActivity activity = open("201", "F", "F");
        placePhoto(Color.rgb(20, 20, 20));
        // The engine switches to the placed photo, whose top band is near black.
        activity.useSavedPhoto();
        assertEquals(Color.rgb(20, 20, 20), activity.telririxEngineView.getFrame().getPixel(2, 2));
        // Bald repaints that band from the face colour, whose red is 230, so a red above 150 shows
        // the band is no longer the dark 20.
        tap(activity.findViewById(R.id.layout_bald_icon));
        assertTrue(activity.ivBald.isSelected());
        int bald = activity.telririxEngineView.getFrame().getPixel(2, 2);
        assertTrue(Color.red(bald) > 150);
    }

    @Test
    public void fullViewFillsTheScreenWithThePictureAndHidesTheButtons() throws Exception {
        TelririxActivity activity = open("201", "F", "F");
        View engine = activity.telririxEngineView;
        // Draws the engine view into a bitmap. Before full view the top middle is transparent; in
        // full view the picture covers it with alpha 255, and the side buttons and the hair list
        // hide.
        Bitmap screen = Bitmap.createBitmap(engine.getWidth(), engine.getHeight(), Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(screen));
        assertEquals(0, Color.alpha(screen.getPixel(engine.getWidth() / 2, 2)));

        tap(activity.findViewById(R.id.iv_full_view));
        assertEquals(View.GONE, activity.layoutLeftButtons.getVisibility());
        assertEquals(View.GONE, activity.layoutHairList.getVisibility());
        engine.draw(new Canvas(screen));
        assertEquals(255, Color.alpha(screen.getPixel(engine.getWidth() / 2, 2)));
        tap(activity.findViewById(R.id.iv_full_view));
        assertEquals(View.VISIBLE, activity.layoutLeftButtons.getVisibility());
    }

    @Test
    public void relatedHairsShowAndOneIsChosen() throws Exception {
        TelririxActivity activity = open("101", "F", "F");
        // Hair 101 has related hairs: the sheet lists two, and choosing row 1 closes the sheet,
        // then selects and draws 201.
        assertEquals(View.VISIBLE, activity.ivRelatedHair.getVisibility());
        tap(activity.ivRelatedHair);
        BottomSheetDialog sheet = dialog(BottomSheetDialog.class);
        RecyclerView related = list(sheet.findViewById(R.id.layout_related_hair));
        assertEquals(2, related.getAdapter().getItemCount());
        waitFor(() -> related.findViewHolderForAdapterPosition(1) != null);
        tap(related.findViewHolderForAdapterPosition(1).itemView);
        assertFalse(sheet.isShowing());
        waitFor(() -> selectedIdx() == 201 && drawn(StyleHairManager.getInstance().getSelectedHair()));
    }

    @Test
    public void aRecycledRelatedHairCellKeepsNothingOfItsLastItem() {
        TelririxRelatedHairItem cell = new TelririxRelatedHairItem(app, null);
        // Binds a cell with stylist and shop data, then rebinds it with an empty RelatedHair; both
        // names must be empty strings afterwards.
        cell.onUpdateData(0, new Gson().fromJson("{'stylist':{'name':'Kim','style_shop':{'name':'Cut','latitude':37.5,'longitude':127.03,'link_url':'https://shop.example/'}}}", RelatedHair.class));
        cell.onUpdateData(1, new RelatedHair());
        assertEquals("", ((TextView) cell.findViewById(R.id.tv_stylist_name)).getText().toString());
        assertEquals("", ((TextView) cell.findViewById(R.id.tv_shop_name)).getText().toString());
    }

    @Test
    public void theTutorialShowsOnceThenTheNotice() throws Exception {
        TelririxActivity activity = open("201", "F", "F");
        // The first open shows the tutorial and no notice. A tap hides the tutorial, stores the
        // used flag and shows the notice, and the stored flag keeps the next open from showing the
        // tutorial.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_tutorial_1).getVisibility());
        assertNull(dialog(PopupNoticeTelririx.class));
        tap(activity.findViewById(R.id.layout_tutorial_1));
        assertEquals(View.GONE, activity.layoutTutorial.getVisibility());
        assertTrue(HairPrefs.isTutorialTelririxUsed(app));
        assertNotNull(dialog(PopupNoticeTelririx.class));

        TelririxActivity again = open("201", "F", "F");
        assertEquals(View.GONE, again.layoutTutorial.getVisibility());
    }

    /** The popup's entry at position, clicked. */
    private static void choose(TelririxActivity activity, int position) throws Exception {
        // The camera button opens the model popup, and choosing an entry must close it.
        tap(activity.btnCamera);
        TelririxModelPopup popup = dialog(TelririxModelPopup.class);
        RecyclerView entries = list(popup.findViewById(R.id.layout_model_recycler));
        waitFor(() -> entries.findViewHolderForAdapterPosition(position) != null);
        tap(entries.findViewHolderForAdapterPosition(position).itemView);
        assertFalse(popup.isShowing());
    }

    @Test
    public void theModelPopupGivesCameraGallerySavedPhotoAndModels() throws Exception {
        TelririxActivity activity = open("201", "F", "M");
        // For user gender M the first selected model is idx 2.
        assertEquals(2, StyleModelManager.getInstance().getSelectedModel().getIdx());
        ShadowActivity shadow = shadowOf(activity);
        int[] topColors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            // Entry 0 starts the photo screen for camera with code 3, and entry 1 for gallery with
            // code 4. Each returned photo is placed before the result arrives and is drawn with
            // its top colour.
            choose(activity, i);
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(TelririxPhotoActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(i == 0 ? "camera" : "gallery", started.intent.getStringExtra("TypeMedia"));
            assertEquals(i == 0 ? 3 : 4, started.requestCode);
            placePhoto(topColors[i]);
            shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
            assertEquals(topColors[i], activity.telririxEngineView.getFrame().getPixel(2, 2));
        }
        // After a photo, the selected id is the temp image path itself.
        assertEquals(FileManager.PathProvider.getTempImagePath(app), StyleModelManager.getInstance().getSelectedId());

        // Entry 3 picks model idx 1, which replaces the blue photo; entry 2 then brings the saved
        // photo back, blue at (2,2) again.
        choose(activity, 3);
        waitFor(() -> activity.telririxEngineView.getFrame().getPixel(2, 2) != Color.BLUE);
        assertEquals(1, StyleModelManager.getInstance().getSelectedModel().getIdx());
        choose(activity, 2);
        assertEquals(Color.BLUE, activity.telririxEngineView.getFrame().getPixel(2, 2));
    }

    @Test
    public void shareWritesTheScreenAndOpensTheShareScreen() throws Exception {
        TelririxActivity activity = open("201", "F", "F");
        // Share writes the current picture to the temp share path before opening
        // TelririxShareActivity.
        tap(activity.btnShare);
        assertTrue(new File(FileManager.PathProvider.getTempShareImagePath(app)).length() > 0);
        assertEquals(TelririxShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAnswersWithTheMenu() throws Exception {
        TelririxActivity activity = open("201", "F", "F");
        // Back finishes with RESULT_OK and menu=telririx in the result intent.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("telririx", shadowOf(activity).getResultIntent().getStringExtra("menu"));
    }
}
