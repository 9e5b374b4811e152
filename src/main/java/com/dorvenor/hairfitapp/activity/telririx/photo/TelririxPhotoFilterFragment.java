/*
 * Shows the picked or captured image, checks whether it suits the hair try-on, and saves it when
 * the user accepts. onCreateView decodes the temp image file, binds views, turns off all gestures
 * on the image view, and starts face detection on a mutable copy. The detector calls back into
 * onFacesDetected. That method picks an error panel for no face, several faces or a turned face,
 * or else runs hair segmentation and flags hair over the side or shoulder areas. Apply or Save
 * scales the image to at most 1024 pixels wide and writes it on a background task. Results and
 * retries go to the StepResultCallback set by the host.
 */
package com.dorvenor.hairfitapp.activity.telririx.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.base.BaseFragment;
import com.dorvenor.hairfitapp.type.TypeMedia;

import app.pelsanex.manager.Analytics;
import app.pelsanex.manager.FileManager;
import app.pelsanex.manager.HairPrefs;

import app.zalletix.FaceDetector;
import app.zalletix.FaceModelListener;
import app.zalletix.HairRatioCalculator;
import app.zalletix.MaskProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;

import callback.StepResultCallback;

import face.FaceModel;

/**
 * Implements FaceModelListener so that detection results come back to onFacesDetected.
 */
public class TelririxPhotoFilterFragment extends BaseFragment implements FaceModelListener {

    @BindView(R.id.layout_result)
    LinearLayout layoutResult;

    @BindView(R.id.tv_retry_mode)
    TextView tvRetryMode;

    @BindView(R.id.tv_retry)
    TextView tvRetry;

    @BindView(R.id.tv_apply)
    TextView tvApply;

    @BindView(R.id.layout_error_list)
    LinearLayout layoutErrorList;

    @BindView(R.id.layout_error_toast)
    FrameLayout layoutErrorToast;

    @BindView(R.id.tv_result_toast)
    TextView tvResultToast;

    /**
     * The three step rows are indexed 0 for front face, 1 for front hair and 2 for back hair,
     * matching the error methods that light each one up.
     */
    @BindViews({ R.id.layout_result_1, R.id.layout_result_2, R.id.layout_result_3, })
    FrameLayout[] layoutResultSteps;

    @BindViews(
        {
            R.id.tv_result_description_1,
            R.id.tv_result_description_2,
            R.id.tv_result_description_3,
        }
    )
    TextView[] tvResultDescriptions;

    @BindViews({ R.id.iv_result_1, R.id.iv_result_2, R.id.iv_result_3, })
    ImageView[] ivResultIcons;

    private String mediaType, callActivityName;
    private GestureImageView imageView = null;
    /**
     * Mutable ARGB_8888 copy of the decoded image. segmentHair reads it after detection, so it
     * must be assigned before startDetection runs.
     */
    private Bitmap bitmap = null;
    boolean imageTouched = false;
    private StepResultCallback<Boolean> resultListener = null;
    /**
     * The single detected face, which HairRatioCalculator measures hair against. It is set only
     * when exactly one face is found.
     */
    private FaceModel faceResult = null;
    /**
     * Blocks a second save while one is running. It is cleared only when a write fails, because a
     * successful write hands control to the listener.
     */
    boolean processing = false;

    private void startDetection(Bitmap bitmap) {
        detectFace(bitmap);
    }

    private void detectFace(Bitmap bitmap) {
        Log.d("TelririxPhotoFilterFragment", "detectFace");

        // FaceDetector is used through static calls. The listener is set before detection starts
        // so that results reach onFacesDetected.
        FaceDetector.setListener(this);
        FaceDetector.detectFaces(bitmap);
    }

    /**
     * Builds a hair mask and measures hair share per region, with true giving the value stored as
     * l and false the value stored as r. A ratio above 0.1 on either side shows the front-hair
     * error, and above 0.1 on either shoulder shows the back-hair error; both can appear. Example:
     * side ratios 0.05 and 0.12 give 0.12 > 0.1, so the front-hair error shows.
     */
    private void segmentHair(Bitmap bitmap) {
        Log.d("TelririxPhotoFilterFragment", "hairSegmentation");

        Bitmap maskBitmap = MaskProcessor.buildMask(
            this.getContext(),
            bitmap,
            false
        );

        HairRatioCalculator calculator = new HairRatioCalculator(
            maskBitmap,
            faceResult
        );

        float l = calculator.hairRatioOnSide(true);
        float r = calculator.hairRatioOnSide(false);

        if (l > 0.1F || r > 0.1F) {
            this.showErrorFrontHair();
        }

        l = calculator.hairRatioOnShoulder(true);
        r = calculator.hairRatioOnShoulder(false);

        if (l > 0.1F || r > 0.1F) {
            this.showErrorBackHair();
        }
    }

    @OnClick(R.id.tv_apply)
    void onClickApply() {
        Analytics.getInstance().logEvent("A_TelririxPhoto_Apply");
        this.saveEditedImage();
    }

    /**
     * Off the main thread, writes the bitmap as PNG at quality 100 to the temp image path. Returns
     * what compress reports, and false on any exception.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            try {
                Log.d("TelririxPhotoFilterFragment", "save image task");

                File file = new File(
                    FileManager.PathProvider.getTempImagePath(
                        TelririxPhotoFilterFragment.this.getContext()
                    )
                );

                boolean written;
                // try-with-resources closes the stream even when compress throws.
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    written = bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, stream);
                }

                Log.d("TelririxPhotoFilterFragment", "save image task end");
                return written;
            } catch (Exception e) {
                Log.d("TelririxPhotoFilterFragment", "save image task error !!");
            }

            return false;
        }

        /**
         * A failed write ends the processing, so Apply can try again. A written one clears the
         * saved feature point and hair position, then reports true, which makes the activity
         * finish with RESULT_OK.
         */
        @Override
        protected void onPostExecute(Boolean written) {
            TelririxPhotoFilterFragment.this.hideProgressDialog();
            if (!written) {
                processing = false;
                return;
            }

            HairPrefs.saveFeaturePoint(
                TelririxPhotoFilterFragment.this.getContext(),
                null
            );

            HairPrefs.saveHairPosition(
                TelririxPhotoFilterFragment.this.getContext(),
                null
            );

            if (TelririxPhotoFilterFragment.this.resultListener != null) {
                TelririxPhotoFilterFragment.this.resultListener.onResult(Boolean.TRUE);
            }
        }
    }

    /**
     * Decodes the temp image file and scales it to 1024 pixels wide when it is wider, keeping the
     * aspect ratio, then hands it to SaveImageTask. Example: 3000x4000 gives scale 1024/3000 ≈
     * 0.3413 and height 4000 × 0.3413 ≈ 1365.3, truncated to 1365.
     */
    private void saveEditedImage() {
        try {
            showProgressDialog();

            if (processing) return;
            processing = true;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;

            Bitmap bitmap;

            String path =
                FileManager.PathProvider.getTempImageFilePath(
                    TelririxPhotoFilterFragment.this.getContext()
                );

            File file = new File(path);

            bitmap =
                BitmapFactory.decodeFile(file.getAbsolutePath());

            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float widthLimit = 1024.0F;

            if (width > widthLimit) {
                float scale = widthLimit / width;
                float heightScaled = height * scale;

                bitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (int) widthLimit,
                    (int) heightScaled,
                    true
                );
            }

            new SaveImageTask().execute(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each error method shows the result panel and error list, raises its step row to full alpha,
     * bolds the leading characters of its message and sets the error icon. The two hair errors
     * keep Apply visible, so the user can still proceed.
     */
    private void showErrorBackHair() {
        Analytics.getInstance().logEvent("A_TelririxPhoto_ErrorBackHair");

        layoutResult.setVisibility(View.VISIBLE);
        layoutErrorList.setVisibility(View.VISIBLE);
        layoutErrorToast.setVisibility(View.GONE);
        layoutResultSteps[2].setAlpha(1.0F);

        highlightText(
            tvResultDescriptions[2],
            "뒷머리를 어깨 뒤로 넘겨주세요.",
            0,
            3
        );

        ivResultIcons[2].setImageResource(R.drawable.icon_modify_image_error);
        tvRetryMode.setText("조건이 모두 충족되면 더 완성도 높은 가상체험이 가능합니다.");
        tvApply.setVisibility(View.VISIBLE);
    }

    /**
     * A turned face hides Apply, so only retry is left.
     */
    private void showErrorFrontFace() {
        Analytics.getInstance().logEvent("A_TelririxPhoto_ErrorFrontFace");

        layoutResult.setVisibility(View.VISIBLE);
        layoutErrorList.setVisibility(View.VISIBLE);
        layoutErrorToast.setVisibility(View.GONE);
        layoutResultSteps[0].setAlpha(1.0F);
        highlightText(tvResultDescriptions[0], "정면 사진으로 다시 찍어주세요.", 0, 5);
        ivResultIcons[0].setImageResource(R.drawable.icon_modify_image_error);
        tvRetryMode.setText("조건이 모두 충족되면 더 완성도 높은 가상체험이 가능합니다.");
        tvApply.setVisibility(View.GONE);
    }

    private void showErrorFrontHair() {
        Analytics.getInstance().logEvent("A_TelririxPhoto_ErrorFrontHair");

        layoutResult.setVisibility(View.VISIBLE);
        layoutErrorList.setVisibility(View.VISIBLE);
        layoutErrorToast.setVisibility(View.GONE);
        layoutResultSteps[1].setAlpha(1.0F);

        highlightText(
            tvResultDescriptions[1],
            "앞머리를 눈썹 위로 넘겨주세요.",
            0,
            3
        );

        ivResultIcons[1].setImageResource(R.drawable.icon_modify_image_error);
        tvRetryMode.setText("조건이 모두 충족되면 더 완성도 높은 가상체험이 가능합니다.");
        tvApply.setVisibility(View.VISIBLE);
    }

    /**
     * Called only in camera mode. It replaces the retry texts and hides Apply.
     */
    private void showRetryPrompt() {
        tvRetryMode.setText("조건에 맞추어 재촬영 해주세요.");
        tvRetry.setText("다시 촬영하기");
        tvApply.setVisibility(View.GONE);
    }

    /**
     * The no-face and multi-face errors hide the step list, show the single toast panel instead,
     * and hide Apply.
     */
    private void showFaceNotFound() {
        Analytics.getInstance().logEvent("A_TelririxPhoto_ErrorFace");

        layoutResult.setVisibility(View.VISIBLE);
        layoutErrorList.setVisibility(View.GONE);
        layoutErrorToast.setVisibility(View.VISIBLE);
        tvRetryMode.setText("조건에 맞춘 이미지를 가져와 주세요.");
        tvResultToast.setText("얼굴을 인식하지 못하였습니다.");
        tvApply.setVisibility(View.GONE);
    }

    private void showMultiFaceError() {
        Analytics.getInstance().logEvent("A_TelririxPhoto_ErrorMultiFace");

        layoutResult.setVisibility(View.VISIBLE);
        layoutErrorList.setVisibility(View.GONE);
        layoutErrorToast.setVisibility(View.VISIBLE);
        tvRetryMode.setText("조건에 맞춘 이미지를 가져와 주세요.");

        highlightText(
            tvResultToast,
            "사진에 한 명의 얼굴만 나와야 합니다.",
            4,
            11
        );

        tvApply.setVisibility(View.GONE);
    }

    /**
     * Bolds characters from start (inclusive) to end (exclusive). Both indices must lie within
     * boldText, or setSpan throws.
     */
    private void highlightText(TextView textView, String boldText, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(boldText);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * A null list, an empty list or a null first entry counts as no face. More than one entry
     * shows the multi-face error. Otherwise the face is stored and its angles checked: an X or Y
     * angle beyond 20 in either direction shows the front-face error and skips segmentation.
     * Example: angles −25 and 3 give |−25| = 25 > 20, so the front-face error shows.
     */
    @Override
    public void onFacesDetected(
        List<? extends FaceModel> faces
    ) {
        Log.d("TelririxPhotoFilterFragment", "faceDetectDone");

        if (faces == null || faces.size() == 0 || faces.get(0) == null) {
            this.showFaceNotFound();
        } else if (faces.size() != 1) {
            this.showMultiFaceError();
        } else {
            faceResult = faces.get(0);

            if (Math.abs(faces.get(0).getAngleX()) > 20.0F ||
             Math.abs(faces.get(0).getAngleY()) > 20.0F) {
                this.showErrorFrontFace();
            } else {
                this.segmentHair(this.bitmap);
            }
        }
    }

    /**
     * Leaves the meaning of retry to the listener. The activity goes back in camera mode and
     * reopens the picker otherwise.
     */
    @OnClick(R.id.tv_retry)
    void onClickRetry() {
        Analytics.getInstance().logEvent("A_TelririxPhoto_Retry");

        if (resultListener != null) {
            resultListener.onRetry();
        }
    }

    /**
     * Returns null without inflating a view when the temp path is empty, the file is missing, or
     * decoding fails (the last with a toast). Arguments are read only after these checks pass.
     */
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        String imagePath =
            FileManager.PathProvider.getTempImageFilePath(getContext());

        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }

        File file = new File(imagePath);

        if (!file.exists()) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

        if (bitmap == null) {
            Toast
                .makeText(
                    getContext(),
                    getString(R.string.load_image_error_message),
                    Toast.LENGTH_LONG
                )
                .show();

            return null;
        }

        mediaType = getArguments().getString(TypeMedia.class.getSimpleName());
        callActivityName = getArguments().getString("callActivity");

        View rootView = inflater.inflate(
            R.layout.telririx_photo_filter_fragment,
            container,
            false
        );

        ButterKnife.bind(this, rootView);

        // Default texts for the three steps, each with its leading characters bolded. The error
        // methods overwrite the rows they flag.
        highlightText(tvResultDescriptions[0], "정면 조건 충족되었습니다.", 0, 2);
        highlightText(tvResultDescriptions[1], "앞머리 조건 충족되었습니다.", 0, 3);
        highlightText(tvResultDescriptions[2], "뒷머리 조건 충족되었습니다.", 0, 3);

        if (mediaType.equals(TypeMedia.CAMERA.getValue())) {
            this.showRetryPrompt();
        }

        imageView = rootView.findViewById(R.id.gesture_image);

        // The gesture view serves as a fixed display. Pan, zoom, double tap and rotation are off,
        // and the image fits inside the view, centered.
        imageView
            .getController()
            .getSettings()
            .setMaxZoom(2.0F)
            .setDoubleTapZoom(-1.0F)
            .setPanEnabled(false)
            .setZoomEnabled(false)
            .setDoubleTapEnabled(false)
            .setRotationEnabled(false)
            .setRestrictRotation(false)
            .setOverscrollDistance(2.0F, 2.0F)
            .setOverzoomFactor(2.0F)
            .setFillViewport(true)
            .setFitMethod(Settings.Fit.INSIDE)
            .setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL)
            .enableGestures();

        imageView.setImageBitmap(bitmap);

        // Any gesture state change marks the image as touched.
        imageView
            .getController()
            .addOnStateChangeListener(
                new GestureController.OnStateChangeListener() {

                    @Override
                    public void onStateReset(State state, State otherState) {
                    }

                    @Override
                    public void onStateChanged(State state) {
                        imageTouched = true;
                    }
                }
            );

        TextView tvComment = rootView.findViewById(R.id.tv_comment);

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        // Detection and segmentation work on this new mutable copy, not on the bitmap shown in the
        // view.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Back and Save mirror the Retry and Apply texts: Back calls onRetry, and Save runs the
        // same saveEditedImage.
        rootView
            .findViewById(R.id.btn_back)
            .setOnClickListener(
                v -> {
                    Analytics.getInstance().logEvent("A_TelririxPhoto_Back");

                    if (resultListener != null) {
                        resultListener.onRetry();
                    }
                }
            );

        rootView
            .findViewById(R.id.btn_save)
            .setOnClickListener(
                v -> {
                    Analytics.getInstance().logEvent("A_TelririxPhoto_Use");

                    this.saveEditedImage();
                }
            );

        // Started last, after ButterKnife binding, because the detection callback updates the
        // bound views.
        this.startDetection(this.bitmap);
        return rootView;
    }

    /**
     * Takes a raw StepResultCallback. The activity passes itself at both of its creation sites.
     */
    public void setResultListener(StepResultCallback resultListener) {
        this.resultListener = resultListener;
    }
}
