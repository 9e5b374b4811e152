/*
 * Shows each of the app's popup dialogs on a bare Activity and checks what they display, which
 * taps and back presses close them, and what each one reports back. App.restart runs before each
 * test, so HairPrefs starts with no saved notice time. Several tests show the same dialog again
 * after it closes, so one instance is tested on more than one path, and the listener calls are
 * collected in a list so their order can be checked.
 */
package com.dorvenor.hairfitapp.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.pelsanex.manager.HairPrefs;
import com.dorvenor.hairfitapp.R;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    private Activity activity;

    @Before
    public void open() throws Exception {
        App.restart();
        // A plain Activity is enough as the dialogs' host, and a fresh one is built for every
        // test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void commonPopupClosesThenAnswersEachButton() {
        List<String> answers = new ArrayList<>();
        CommonPopupDialog.OnButtonActionListener listener = new CommonPopupDialog.OnButtonActionListener() {
            public void positiveAction() {
                answers.add("positive");
            }

            public void negativeAction() {
                answers.add("negative");
            }
        };
        CommonPopupDialog popup = new CommonPopupDialog(activity, "사진을 바꿀까요?", listener);
        popup.show();
        assertEquals("사진을 바꿀까요?", ((TextView) popup.findViewById(R.id.txt_message)).getText().toString());
        // With no sub message given, the second text line stays hidden.
        assertEquals(View.GONE, popup.findViewById(R.id.txt_sub_message).getVisibility());
        popup.findViewById(R.id.txt_negative).performClick();
        assertFalse(popup.isShowing());
        popup.show();
        popup.findViewById(R.id.txt_positive).performClick();
        assertFalse(popup.isShowing());
        // Each button first closes the popup and then calls its own listener method, and the popup
        // can be shown again after closing.
        assertEquals(Arrays.asList("negative", "positive"), answers);
    }

    @Test
    public void singleButtonPopupConfirmsOnlyWithItsButton() {
        List<String> answers = new ArrayList<>();
        SingleButtonPopupDialog popup = new SingleButtonPopupDialog(activity, "저장했습니다.", () -> answers.add("ok"));
        popup.show();
        // Back closes this popup without calling the confirm callback; only the button reports.
        popup.onBackPressed();
        assertFalse(popup.isShowing());
        assertTrue(answers.isEmpty());
        popup.show();
        popup.findViewById(R.id.txt_confirm).performClick();
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("ok"), answers);
    }

    @Test
    public void progressTurnsAndShowsItsText() {
        PopupProgress progress = new PopupProgress(activity);
        // Text set before show does not reach the view, which is why the label is still hidden
        // after show.
        progress.setLoadingText("ignored before the popup is made");
        progress.show();
        // Once shown, the circle image carries a running animation.
        assertNotNull(progress.findViewById(R.id.img_circle).getAnimation());
        TextView text = progress.findViewById(R.id.tv_loading);
        assertEquals(View.GONE, text.getVisibility());
        progress.setLoadingText("불러오는 중");
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("불러오는 중", text.getText().toString());
        // Null text hides the label again instead of showing an empty line.
        progress.setLoadingText(null);
        assertEquals(View.GONE, text.getVisibility());
        progress.onBackPressed();
        // Back does not close the progress popup.
        assertTrue(progress.isShowing());
    }

    /** A tap, then the main thread runs: its buttons take one tap per frame. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noticePagesThroughAndRemembersTheCheck() {
        // Three drawables give three pages, and the adapter and the indicator both size to that
        // count.
        ArrayList<Integer> pages = new ArrayList<>(Arrays.asList(R.drawable.ic_check, R.drawable.btn_back, R.drawable.btn_close));
        PopupNoticeTelririx notice = new PopupNoticeTelririx(activity, pages);
        notice.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = notice.findViewById(R.id.recycler_view);
        assertEquals(3, recycler.getAdapter().getItemCount());
        LinearLayout indicator = notice.findViewById(R.id.layout_indicator);
        assertEquals(3, indicator.getChildCount());
        TextView detail = notice.findViewById(R.id.tv_detail);
        assertEquals("다음", detail.getText().toString());

        // Two taps move from the first page to the third, which is the last, where the label
        // changes.
        click(detail);
        click(detail);
        assertEquals("확인", detail.getText().toString());
        // Back does not close the notice.
        notice.onBackPressed();
        assertTrue(notice.isShowing());

        ImageView check = notice.findViewById(R.id.iv_check);
        click(notice.findViewById(R.id.layout_check));
        assertEquals(View.VISIBLE, check.getVisibility());
        // Ticking the check alone stores nothing; a time is written only when the notice closes
        // with the check on.
        assertEquals(0, HairPrefs.getNoticeTime(activity));
        click(detail);
        assertFalse(notice.isShowing());
        assertTrue(HairPrefs.getNoticeTime(activity) > 0);
    }

    @Test
    public void noticeClosesWithoutTheCheckAndKeepsNoTime() {
        PopupNoticeTelririx notice = new PopupNoticeTelririx(activity, new ArrayList<>(Arrays.asList(R.drawable.ic_check)));
        notice.show();
        click(notice.findViewById(R.id.tv_close));
        assertFalse(notice.isShowing());
        assertEquals(0, HairPrefs.getNoticeTime(activity));
    }
}
