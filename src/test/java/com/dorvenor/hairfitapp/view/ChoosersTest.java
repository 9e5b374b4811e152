/*
 * Opens each chooser fragment inside HostActivity by class name, then reads and taps the texts its
 * sections show, as a user would. A local Backend serves the data the section filter loads. Before
 * each test the static instance fields of the chooser singletons are nulled by reflection, and
 * ApiClient's server property is set to the backend's url; after the test the property is cleared
 * and the backend stopped. Chosen items appear as chips in the flowlayout view, so the tests read
 * those chips to see what has been chosen, and the section test finally checks what SearchManager
 * writes into an Intent.
 */
package com.dorvenor.hairfitapp.view;

import static testing.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.ApiClient;
import backend.Backend;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.view.section.SearchManager;
import launcher.HostActivity;

/** The day-of-week chooser and the section filter, each shown in a screen as a screen would. */
@RunWith(RobolectricTestRunner.class)
public class ChoosersTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        // the app's singletons start empty, as in a new process
        for (String name : new String[]{"app.dayweek.DayWeekSelector", "app.dayweek.DayWeekRecyclerManager",
                "app.dayweek.DayWeekContainerController", "com.dorvenor.hairfitapp.view.section.SearchManager",
                "com.dorvenor.hairfitapp.view.section.SectionManager", "com.dorvenor.hairfitapp.view.section.CategoryManager"}) {
            // Each listed class must declare a static field named instance; a missing class or
            // field throws here and fails setup.
            java.lang.reflect.Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The backend is started before the property is set, so the url written is a live one.
        backend = Backend.start();
        System.setProperty(ApiClient.SERVER_PROPERTY, backend.url());
    }

    @After
    public void stop() {
        System.clearProperty(ApiClient.SERVER_PROPERTY);
        backend.stop();
    }

    @Test
    public void dayWeekPicksAtMostTwoAndAllReplacesItsDays() throws Exception {
        Activity screen = show("com.dorvenor.hairfitapp.view.dayweek.DayWeekFragment");
        // The day lists hold no network data, so they can be read right after the screen opens.
        assertEquals(Arrays.asList("평일", "주말"), texts(screen, R.id.first_section));
        assertEquals(Arrays.asList("평일 전체", "월요일", "화요일", "수요일", "목요일", "금요일"), texts(screen, R.id.second_section));

        tap(screen, R.id.second_section, "월요일");
        tap(screen, R.id.second_section, "화요일");
        tap(screen, R.id.second_section, "수요일");
        // A third day is refused: the first two chosen stay and a popup explains the limit of two.
        assertEquals(Arrays.asList("월요일", "화요일"), texts(screen, R.id.flowlayout));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("최대 2개까지만 선택할 수 있습니다.", ((TextView) popup.findViewById(R.id.txt_message)).getText().toString());
        // The popup is dismissed so it does not stay over the screen for the taps that follow.
        popup.dismiss();

        tap(screen, R.id.second_section, "평일 전체");
        // Choosing the whole-weekdays row replaces the single days chosen before it.
        assertEquals(Arrays.asList("평일 전체"), texts(screen, R.id.flowlayout));
        tap(screen, R.id.first_section, "주말");
        assertEquals(Arrays.asList("주말 전체", "토요일", "일요일"), texts(screen, R.id.second_section));
        tap(screen, R.id.second_section, "토요일");
        tap(screen, R.id.flowlayout, "평일 전체");
        // Tapping a chip removes that choice and keeps the others.
        assertEquals(Arrays.asList("토요일"), texts(screen, R.id.flowlayout));
    }

    @Test
    public void sectionKeywordsAreChosenRemovedAndAppliedToAnIntent() throws Exception {
        Activity screen = show("com.dorvenor.hairfitapp.view.section.SectionFragment");
        // The lists fill only after the backend answers, so the test waits on what is displayed
        // instead of reading it at once.
        waitFor(() -> texts(screen, R.id.second_section).size() == 4);
        assertEquals(Arrays.asList("서울", "부산", "경기"), texts(screen, R.id.first_section));

        tap(screen, R.id.first_section, "부산");
        waitFor(() -> texts(screen, R.id.second_section).equals(Arrays.asList("해운대구", "부산진구")));
        tap(screen, R.id.second_section, "해운대구");
        // A district choice becomes one chip that joins city and district, and the district list
        // is then emptied.
        assertEquals(Arrays.asList("부산 해운대구"), texts(screen, R.id.flowlayout));
        assertTrue(texts(screen, R.id.second_section).isEmpty());

        tap(screen, R.id.first_section, "서울");
        waitFor(() -> texts(screen, R.id.second_section).contains("강남구"));
        tap(screen, R.id.second_section, "강남구");
        assertEquals(Arrays.asList("부산 해운대구", "서울 강남구"), texts(screen, R.id.flowlayout));
        tap(screen, R.id.flowlayout, "부산 해운대구");
        assertEquals(Arrays.asList("서울 강남구"), texts(screen, R.id.flowlayout));

        Intent intent = new Intent();
        SearchManager.getInstance().applyTo(intent);
        // With a single choice left, applyTo writes it as a city and district pair under location
        // and leaves location2 unset.
        assertArrayEquals(new String[]{"서울", "강남구"}, intent.getStringArrayExtra("location"));
        assertNull(intent.getStringArrayExtra("location2"));
    }

    /**
     * Idling the main looper lets the fragment finish its first layout before any text is read.
     */
    private static Activity show(String part) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class).putExtra("part", part);
        Activity screen = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The texts that show inside the view with this id, in order. */
    private static List<String> texts(Activity screen, int id) {
        List<String> texts = new ArrayList<>();
        for (TextView view : textViews(screen.findViewById(id))) texts.add(view.getText().toString());
        return texts;
    }

    /**
     * Walks the tree depth first, parents before children, keeping only TextViews that are shown
     * and have text; isShown also requires every ancestor to be visible.
     */
    private static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) found.add((TextView) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) found.addAll(textViews(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** Taps the text inside the view with this id, where its row or chip takes the tap. */
    private static void tap(Activity screen, int id, String text) {
        for (TextView view : textViews(screen.findViewById(id))) {
            if (!view.getText().toString().equals(text)) continue;
            View target = view;
            while (!target.hasOnClickListeners()) target = (View) target.getParent();
            assertTrue(target.performClick());
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        // Reached only when no shown text matches, so the failure message names the missing text.
        assertFalse("no " + text, true);
    }
}
