/*
 * Full-screen translucent dialog that shows a horizontal pager of notice pages built from a list
 * of Integer items, with a bar indicator below and an OK button that steps through the pages. The
 * pager reports scroll changes back through onPageSelected, and onClickOk both scrolls and redraws
 * the indicator, so currentPage follows either path. A check toggle decides whether closing
 * records the current time through HairPrefs.setNoticeTime, and both the close path and the final
 * OK path dismiss the dialog. Click handlers are wired by PopupNoticeTelririx_ViewBinding, and the
 * back key does nothing.
 */
package com.dorvenor.hairfitapp.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.extension.ExRatioRectangleLayout;

import app.pelsanex.manager.HairPrefs;

import item.ListItem;

import java.util.ArrayList;
import java.util.List;

public class PopupNoticeTelririx extends Dialog {

    @BindView(R.id.layout_contents)
    ExRatioRectangleLayout layoutContents;
    @BindView(R.id.layout_recycler)
    PopupNoticeTelririxRecycler layoutRecycler;
    @BindView(R.id.layout_indicator)
    LinearLayout layoutIndicator;
    @BindView(R.id.iv_check)
    ImageView imgCheck;
    @BindView(R.id.tv_detail)
    TextView tvDetail;

    /**
     * The Integer items become the pager data, and their count sets how many indicator bars are
     * drawn.
     */
    private ArrayList<Integer> items;
    /**
     * Index of the page shown; only updateIndicator writes it.
     */
    private int currentPage = 0;

    /**
     * The whole view is built here in the constructor, so every bound field exists before the
     * dialog is shown.
     */
    public PopupNoticeTelririx(Context context, ArrayList<Integer> items) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.items = items;
        initView();
    }

    private void initView() {
        // dim the background behind the dialog
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.popup_notice_telririx);
        // Binding must follow setContentView so the views can be found; layoutContents and the
        // other bound fields are null before this.
        ButterKnife.bind(this);
        layoutContents.setRatio(0.77380955f);

        // The indicator starts at page 0; with an empty items list it draws no bars.
        setupRecycler();
        updateIndicator(0, items.size());
    }

    private void onPageSelected(Integer selected) {
        updateIndicator(selected, items.size());
    }

    /**
     * Rebuilds every bar on each call: for 3 items with selection 1, bars 0 and 2 get
     * white_33ffffff and bar 1 gets white, each with weight 1 so the row is split evenly.
     */
    private void updateIndicator(int selectedPosition, int indicatorCount) {
        currentPage = selectedPosition;
        layoutIndicator.removeAllViews();

        for(int i = 0; i < indicatorCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundColor(getContext().getResources().getColor(i == selectedPosition ? R.color.white : R.color.white_33ffffff));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.f;

            layoutIndicator.addView(imageView, layoutParams);
        }

        // The label switches at index 2, the third page, whatever the item count; onClickOk uses
        // the same cutoff.
        tvDetail.setText(selectedPosition >= 2 ? "확인" : "다음");
    }

    void setupRecycler() {
        List<ListItem> listItems = new ArrayList<>();
        int size = items.size();
        // Each Integer is wrapped in its own ListItem, in list order.
        for(int i = 0; i < size; i++) {
            ListItem<Integer> listItem = new ListItem<>();

            listItem.setData(items.get(i));
            listItems.add(listItem);
        }

        layoutRecycler.setItems(listItems);
        // The pager can call this several times per swipe, once per scroll state change, and each
        // call redraws the indicator.
        layoutRecycler.setPagingListener(integer -> onPageSelected(integer));
    }

    @Override
    public void onBackPressed() {
        // back press is ignored
    }

    /**
     * Toggles the mark between VISIBLE and INVISIBLE; INVISIBLE keeps its space so the layout does
     * not shift, and this visibility is the only record of the user's choice.
     */
    @OnClick
    void onClickCheck() {
        imgCheck.setVisibility(imgCheck.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Bound to both close views; it saves the notice time only while the mark is showing, then
     * dismisses.
     */
    @OnClick
    void onClickClose(View v) {
        if(imgCheck.getVisibility() == View.VISIBLE) {
            HairPrefs.setNoticeTime(getContext(), System.currentTimeMillis());
        }
        dismiss();

    }

    /**
     * Before index 2 the pager scrolls one page on and the indicator is redrawn at once rather
     * than waiting for the scroll callback; from index 2 on it acts like close.
     */
    @OnClick
    void onClickOk(View v) {

        if (currentPage < 2) {
            layoutRecycler.setCurrentItem(currentPage + 1);
            updateIndicator(currentPage + 1, items.size());
        }
        else {
            if(imgCheck.getVisibility() == View.VISIBLE) {
                HairPrefs.setNoticeTime(getContext(), System.currentTimeMillis());
            }
            dismiss();
        }
    }
}
