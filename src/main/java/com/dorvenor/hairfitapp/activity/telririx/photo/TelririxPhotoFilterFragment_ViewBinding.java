/*
 * Binds TelririxPhotoFilterFragment's annotated view fields to views in an inflated layout and
 * wires its Retry and Apply clicks. It uses ButterKnife helpers that fail when a required view is
 * missing or of the wrong type. The constructor fills every field from source, and unbind drops
 * the target and removes the two click listeners.
 */
package com.dorvenor.hairfitapp.activity.telririx.photo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

public class TelririxPhotoFilterFragment_ViewBinding implements Unbinder {

    private TelririxPhotoFilterFragment target;

    /**
     * The two clickable views are kept so that unbind can remove their listeners.
     */
    private View retryView, applyView;

    public TelririxPhotoFilterFragment_ViewBinding(
        TelririxPhotoFilterFragment target,
        View source
    ) {
        this.target = target;

        target.layoutResult =
            Utils.findRequiredViewAsType(source, R.id.layout_result, "field 'layoutResult'", LinearLayout.class);

        target.tvRetryMode =
            Utils.findRequiredViewAsType(source, R.id.tv_retry_mode, "field 'tvRetryMode'", TextView.class);

        // tv_retry is both a field and a click target, so it is looked up once as a plain View,
        // then cast for the field and kept for unbind.
        View view = Utils.findRequiredView(
            source,
            R.id.tv_retry,
            "field 'tvRetry' and method 'onClickRetry'"
        );

        target.tvRetry = Utils.castView(view, R.id.tv_retry, "field 'tvRetry'", TextView.class);
        retryView = view;
        // DebouncingOnClickListener passes each accepted click to doClick, which calls the
        // fragment's onClickRetry. Apply below is wired the same way to onClickApply.
        view.setOnClickListener(
            new DebouncingOnClickListener() {

                @Override
                public void doClick(View p0) {
                    target.onClickRetry();
                }
            }
        );

        view = Utils.findRequiredView(source, R.id.tv_apply, "field 'tvApply' and method 'onClickApply'");
        target.tvApply = Utils.castView(view, R.id.tv_apply, "field 'tvApply'", TextView.class);
        applyView = view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {

                @Override
                public void doClick(View p0) {
                    target.onClickApply();
                }
            }
        );

        target.layoutErrorList =
            Utils.findRequiredViewAsType(source, R.id.layout_error_list, "field 'layoutErrorList'", LinearLayout.class);

        target.layoutErrorToast =
            Utils.findRequiredViewAsType(source, R.id.layout_error_toast, "field 'layoutErrorToast'", FrameLayout.class);

        target.tvResultToast =
            Utils.findRequiredViewAsType(source, R.id.tv_result_toast, "field 'tvResultToast'", TextView.class);

        // Each array follows the order of the @BindViews ids, so indices 0 to 2 match
        // layout_result_1 to 3 and the fragment's step indices. The same holds for the description
        // and icon arrays.
        target.layoutResultSteps =
            Utils.arrayFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.layout_result_1, "field 'layoutResultSteps'", FrameLayout.class),
                Utils.findRequiredViewAsType(source, R.id.layout_result_2, "field 'layoutResultSteps'", FrameLayout.class),
                Utils.findRequiredViewAsType(
                    source,
                    R.id.layout_result_3,
                    "field 'layoutResultSteps'",
                    FrameLayout.class
                )
            );

        target.tvResultDescriptions =
            Utils.arrayFilteringNull(
                Utils.findRequiredViewAsType(
                    source,
                    R.id.tv_result_description_1,
                    "field 'tvResultDescriptions'",
                    TextView.class
                ),
                Utils.findRequiredViewAsType(
                    source,
                    R.id.tv_result_description_2,
                    "field 'tvResultDescriptions'",
                    TextView.class
                ),
                Utils.findRequiredViewAsType(
                    source,
                    R.id.tv_result_description_3,
                    "field 'tvResultDescriptions'",
                    TextView.class
                )
            );

        target.ivResultIcons =
            Utils.arrayFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.iv_result_1, "field 'ivResultIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_result_2, "field 'ivResultIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_result_3, "field 'ivResultIcons'", ImageView.class)
            );
    }

    /**
     * Drops the fragment reference first, so a second call hits the null check and throws. The
     * fragment's own view fields are left as they are.
     */
    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        retryView.setOnClickListener(null);
        retryView = null;
        applyView.setOnClickListener(null);
        applyView = null;
    }
}
