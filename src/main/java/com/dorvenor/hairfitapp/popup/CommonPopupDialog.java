/*
 * Shows a full-screen translucent dialog with a message and two buttons, and dims the window
 * behind it. The constructor stores the texts first and only then builds the layout, because
 * buildLayout reads them. Either button dismisses the dialog and then calls the matching listener
 * method, but only if a listener was given.
 */
package com.dorvenor.hairfitapp.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvenor.hairfitapp.R;

public class CommonPopupDialog extends Dialog {
    private OnButtonActionListener listener;
    private TextView messageView = null;
    private TextView subMessageView = null;
    private TextView negativeButton = null;
    private TextView positiveButton = null;

    private String message = null;
    private String subMessage = null;
    private String negativeText = null;
    private String positiveText = null;

    public CommonPopupDialog(Context context, String message, OnButtonActionListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.listener = listener;

        // Only the message is supplied here. The sub-message and both button labels stay null, so
        // the layout keeps its own defaults for them.
        setContent(message, null, null, null);
        buildLayout();
    }

    private void setContent(final String message, final String subMessage, final String positiveText, final String negativeText) {
        this.message = message;
        this.subMessage = subMessage;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    private void buildLayout() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // A new LayoutParams replaces the window's attributes. It asks for dimming behind the
        // dialog at 0.6, on the platform's scale where 0 is no dimming and 1 is fully dark.
        lp.dimAmount = 0.6f;
        getWindow().setAttributes(lp);

        setContentView(R.layout.popup_common_large);

        this.messageView = findViewById(R.id.txt_message);
        this.messageView.setText(message);

        this.subMessageView = findViewById(R.id.txt_sub_message);
        // The sub-message view is made visible only when there is text. Otherwise it keeps
        // whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(subMessage)) {
            this.subMessageView.setVisibility(View.VISIBLE);
            this.subMessageView.setText(subMessage);
        }

        this.positiveButton = findViewById(R.id.txt_positive);
        if (!TextUtils.isEmpty(positiveText)) {
            this.positiveButton.setText(positiveText);
        }
        this.positiveButton.setOnClickListener((view) -> onPositiveClicked(view));

        this.negativeButton = findViewById(R.id.txt_negative);
        if (!TextUtils.isEmpty(negativeText)) {
            this.negativeButton.setText(negativeText);
        }
        this.negativeButton.setOnClickListener((view) -> onNegativeClicked(view));
    }

    private void onPositiveClicked(final View view) {
        // The dialog is dismissed before the callback, so the listener runs after the dialog has
        // been told to close. The negative handler below follows the same order.
        dismiss();

        if (listener != null) {
            listener.positiveAction();
        }
    }

    private void onNegativeClicked(final View view) {
        dismiss();

        if (listener != null) {
            listener.negativeAction();
        }
    }

    public interface OnButtonActionListener {
        void positiveAction();

        void negativeAction();
    }
}
