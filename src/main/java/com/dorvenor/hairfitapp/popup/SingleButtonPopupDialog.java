/*
 * Shows a translucent, dimmed dialog with one message and a confirm button. Tapping the button
 * dismisses the dialog and then calls positiveAction on the listener, if one is set. The back key
 * closes the dialog through the default handling, and it also calls the listener only while
 * confirmOnBack is true.
 */
package com.dorvenor.hairfitapp.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvenor.hairfitapp.R;

public class SingleButtonPopupDialog extends Dialog {
    private OnConfirmListener listener;
    private TextView messageView = null;
    private TextView confirmView = null;

    private String message = null;
    /**
     * This boxed Boolean starts as false, so unboxing it in onBackPressed meets no null.
     */
    private Boolean confirmOnBack = false;

    public SingleButtonPopupDialog(Context context, String message, OnConfirmListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.message = message;
        this.listener = listener;

        buildLayout();
    }

    private void buildLayout() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.6f;
        getWindow().setAttributes(lp);

        setContentView(R.layout.popup_common_single_large);

        this.messageView = findViewById(R.id.txt_message);
        this.messageView.setText(this.message);

        this.confirmView = findViewById(R.id.txt_confirm);
        this.confirmView.setOnClickListener((view) -> onConfirmClicked(view));
    }

    private void onConfirmClicked(final View view) {
        dismiss();

        if (this.listener != null) {
            this.listener.positiveAction();
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling cancels the dialog first, so a listener called below runs after
        // that.
        super.onBackPressed();

        if (this.confirmOnBack) {
            if (this.listener != null) {
                this.listener.positiveAction();
            }
        }
    }

    public interface OnConfirmListener {
        void positiveAction();
    }
}
