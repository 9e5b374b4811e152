/*
 * Shows a dimmed, untitled dialog with five model thumbnails read from the app's assets. Tapping a
 * thumbnail reports its 1-based model number through IModelDialog and closes the dialog. Cancel
 * and the back button report onCancel and close it. Both reports are skipped when no listener was
 * given.
 */
package com.dorvenor.hairfitapp.activity.experience.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenor.hairfitapp.R;

import java.io.InputStream;

public class PopupExperienceModel extends Dialog {
    Context context;
    IModelDialog iModelDialog;
    ImageView ivModel1;
    ImageView ivModel2;
    ImageView ivModel3;
    ImageView ivModel4;
    ImageView ivModel5;

    public PopupExperienceModel(Context context) {
        super(context);

        init(context);
    }

    public PopupExperienceModel(Context context, IModelDialog iModelDialog) {
        super(context);

        this.iModelDialog = iModelDialog;

        init(context);
    }

    void init(Context context) {
        this.context = context;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.6f;
        getWindow().setAttributes(layoutParams);
        // Android requires window features to be requested before content is set, so this must
        // stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popup_experience_model);

        ImageView[] ivModels = {ivModel1, ivModel2, ivModel3, ivModel4, ivModel5};
        int[] modelViewIds = {R.id.iv_model1, R.id.iv_model2, R.id.iv_model3, R.id.iv_model4, R.id.iv_model5};
        for (int i = 0; i < ivModels.length; i++) {
            ivModels[i] = findViewById(modelViewIds[i]);
            // The tag is 1-based, so slot i = 0 maps to model 1 and loads model1_thumbnail.jpg;
            // onClickModel passes this tag on unchanged.
            ivModels[i].setTag(i + 1);
            setImage(ivModels[i], String.format("model/model%d_thumbnail.jpg", i + 1));
            ivModels[i].setOnClickListener(v -> {
                onClickModel((Integer) v.getTag());
            });
        }

        TextView cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    public void onBackPressed() {
        if (iModelDialog != null) {
            iModelDialog.onCancel();
        }
        dismiss();
    }


    void onClickModel(int modelIdx) {
        if (iModelDialog != null) {
            iModelDialog.onSelectModel(modelIdx);
        }
        dismiss();
    }

    /**
     * If the asset cannot be opened the view keeps its layout image. A failure while closing the
     * stream is ignored, and the decoded bitmap is still applied.
     */
    void setImage(ImageView imageView, String fileName) {
        InputStream is = null;
        AssetManager assetManager = context.getAssets();
        try {
            is = assetManager.open(fileName);
        } catch(Exception e) {
            return;
        }
        Bitmap bm = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch(Exception e) {
        }
        imageView.setImageBitmap(bm);
    }

    /**
     * onSelectModel receives the 1-based model number taken from the tapped thumbnail's tag.
     */
    public interface IModelDialog {
        public void onCancel();
        public void onSelectModel(int modelIdx);
    }
}
