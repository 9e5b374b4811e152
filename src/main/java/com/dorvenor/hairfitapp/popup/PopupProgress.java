/*
 * Non-cancelable loading dialog with a transparent background, a frame animation, a rotating
 * circle and optional text. The views and both animations are only set up in onCreate, which runs
 * during the first show, so show calls super.show before starting the animations, and
 * setLoadingText does nothing before then.
 */
package com.dorvenor.hairfitapp.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvenor.hairfitapp.R;

/**
 * 진행바 팝업
 */
public class PopupProgress extends Dialog {

    @BindView(R.id.img_progress)
    ImageView imageProgress;
    @BindView(R.id.img_circle)
    ImageView imgCircle;
    @BindView(R.id.tv_loading)
    TextView tvLoading;

    /**
     * Both stay null until onCreate, which is why startCircleAnimation checks each before use.
     */
    AnimationDrawable progressAnimation;
    Animation rotateAnimation;

    public PopupProgress(Context context) {
        super(context);
    }

    /**
     * 애니메이션 시작
     */
    void startCircleAnimation() {
        if(rotateAnimation != null) {
            imgCircle.setAnimation(rotateAnimation);
        }
        if(progressAnimation != null) {
            progressAnimation.start();
        }
    }

    /**
     * 텍스트 세팅
     * @param text
     */
    public void setLoadingText(String text) {
        // Before the first show the views are not bound, so the text is dropped rather than kept
        // for later.
        if(tvLoading == null) {
            return;
        }
        // Null or empty text hides the label with GONE, so it takes no space.
        if(!TextUtils.isEmpty(text)) {
            tvLoading.setText(text);
            tvLoading.setVisibility(View.VISIBLE);
        } else {
            tvLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView, which is why it precedes it here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_progress);
        ButterKnife.bind(this);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Moves the window up by 80 pixels from where it would otherwise sit.
        layoutParams.y -= 80;
        getWindow().setAttributes(layoutParams);

        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes it, so the caller must dismiss it.
        setCancelable(false);

        // The cast needs img_progress's background to be an AnimationDrawable, or onCreate throws
        // ClassCastException.
        progressAnimation = (AnimationDrawable) imageProgress.getBackground();
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_infinite);

    }


    @Override
    public void show() {
        // The order matters: super.show runs onCreate on first use, and only after that are the
        // animations non-null and able to start.
        super.show();
        startCircleAnimation();
    }
}
