/*
 * Bottom sheet with save and share buttons over a dimmed, untitled window. Save and share notify
 * the optional IPopupExperienceSaveShare listener, then dismiss. Cancel and the back button only
 * dismiss and tell the listener nothing.
 */
package com.dorvenor.hairfitapp.activity.experience.popup;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorvenor.hairfitapp.R;

public class PopupExperienceSaveShare extends BottomSheetDialog {
    Context context;
    IPopupExperienceSaveShare iDialog;

    public interface IPopupExperienceSaveShare {
        void onSave();
        void onShare();
    }

    /**
     * Built without a listener, save and share only close the sheet.
     */
    public PopupExperienceSaveShare(Context context) {
        super(context, R.style.AppTheme_TransparentDialog);

        init(context);
    }

    public PopupExperienceSaveShare(Context context, IPopupExperienceSaveShare iDialog) {
        super(context, R.style.AppTheme_TransparentDialog);

        this.iDialog = iDialog;

        init(context);
    }

    void init(Context context) {
        this.context = context;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.6f;
        getWindow().setAttributes(layoutParams);
        // Must come before setContentView, since Android rejects feature requests once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popup_experience_save_share);

        TextView save = findViewById(R.id.tv_save);
        save.setOnClickListener(v -> {
            onClickSave();
        });

        TextView share = findViewById(R.id.tv_share);
        share.setOnClickListener(v -> {
            onClickShare();
        });

        ImageView cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> {
            onClickCancel();
        });
    }

    @Override
    public void onBackPressed() {
        onClickCancel();
    }

    void onClickCancel() {
        dismiss();
    }

    void onClickSave() {
        if (iDialog != null) {
            // The listener runs before dismiss, while the sheet is still showing.
            iDialog.onSave();
        }
        dismiss();
    }

    void onClickShare() {
        if (iDialog != null) {
            iDialog.onShare();
        }
        dismiss();
    }
}
