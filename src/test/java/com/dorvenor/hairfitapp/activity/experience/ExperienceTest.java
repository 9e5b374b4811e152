package com.dorvenor.hairfitapp.activity.experience;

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
import android.os.Looper;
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
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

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
        System.setProperty(ApiClient.SERVER_PROPERTY, backend.url());
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Lets the main thread and the app's other threads run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    private ExperienceActivity open(String... extras) throws Exception {
        Intent intent = new Intent(app, ExperienceActivity.class);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        ExperienceActivity activity = Robolectric.buildActivity(ExperienceActivity.class, intent).setup().get();
        waitFor(() -> activity.experienceFragment.isCreatedAvatar() && !dialogShowing(com.dorvenor.hairfitapp.popup.PopupProgress.class));
        return activity;
    }

    private static boolean dialogShowing(Class<? extends Dialog> type) {
        return dialog(type) != null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T dialog(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return (T) dialog;
        }
        return null;
    }

    private static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps the row at position of a list. */
    private static void tapRow(RecyclerView list, int position) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File file(String path) {
        return new File(FileManager.PathProvider.getInternalRoot(app) + "/" + path);
    }

    /** Places a photo of that width where the camera and gallery screens leave theirs. */
    private void placePhoto(int width) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, width * 4 / 3, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(FileManager.PathProvider.getTempImagePath(app))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The width of the picture that the avatar engine built the face from. */
    private int faceWidth() throws Exception {
        try (DataInputStream in = new DataInputStream(new FileInputStream(FileManager.PathProvider.getSavedUserFacePath(app)))) {
            return Integer.reverseBytes(in.readInt());
        }
    }

    private long requests(String path) {
        return backend.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    private static RecyclerView hairList(ExperienceActivity activity, int tab) {
        return activity.experienceFragment.hairFragments.get(tab).getView().findViewById(R.id.recycler_view);
    }

    /** The user picks a hair of the first tab and waits until it is on the avatar. */
    private void pickHair(ExperienceActivity activity, int position, int idx) throws Exception {
        tapRow(hairList(activity, 0), position);
        waitFor(() -> HairManager.getInstance().getPelsanex() != null && HairManager.getInstance().getPelsanex().getIdx() == idx
                && !dialogShowing(com.dorvenor.hairfitapp.popup.PopupProgress.class));
    }

    @Test
    public void avatarIsBuiltFromTheModelOrTheSavedPhoto() throws Exception {
        open("pelsanexIdx", "", "gender", "M");
        assertEquals(7, ManagerExperience.getInstance().getModelIdx());
        assertEquals(120, faceWidth());
        assertNotNull(dialog(PopupExperiencePhoto.class));

        ShadowDialog.reset();
        placePhoto(200);
        open("gender", "F");
        assertEquals(200, faceWidth());
        assertNull(dialog(PopupExperiencePhoto.class));
    }

    @Test
    public void hairTabsAndListsComeFromTheServerAndAPickedHairIsAppliedOnce() throws Exception {
        AtomicBoolean loaded = new AtomicBoolean();
        ConfigManager.getInstance().loadCdnData(app, loaded::set);
        waitFor(loaded::get);
        ExperienceActivity activity = open("pelsanexIdx", "103", "gender", "F");

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(7, tabs.getTabCount());
        assertEquals("펌", ((TextView) tabs.getTabAt(6).getCustomView().findViewById(R.id.tv_tab)).getText());
        assertEquals(103, HairManager.getInstance().getPelsanex().getIdx());
        assertTrue(new File(FileManager.PathProvider.getHairDir(app, 103) + "hair_mesh.bin").exists());
        RecyclerView list = hairList(activity, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 20 && list.findViewHolderForAdapterPosition(2) != null);
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select_hair).isShown());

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
        backend.failWith(404);
        tapRow(hairList(activity, 0), 3);
        waitFor(() -> app.getString(R.string.pelsanex_fail_hair_download).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(file("hair/hair104").exists());

        FileManager.deleteRecursive(file("res"));
        Robolectric.buildActivity(ExperienceActivity.class).setup();
        waitFor(() -> dialogShowing(SingleButtonPopupDialog.class));
        assertTrue(((TextView) dialog(SingleButtonPopupDialog.class).findViewById(R.id.txt_message)).getText()
                .toString().equals(app.getString(R.string.pelsanex_fail_engine_message)));
    }
}
