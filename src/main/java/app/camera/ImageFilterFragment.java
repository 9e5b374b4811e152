/*
 * Shows the captured photo for panning, zooming and rotating, and saves what the view displays.
 * onCreateView decodes the temp image written by the camera step, deletes that file and sets up
 * the gesture view. Every gesture state change marks the image as edited. A save snapshots the
 * view's drawing cache and writes it as PNG on a background AsyncTask. When the task ends, it
 * clears the busy flag, resets stored feature point and hair position after a successful write,
 * and reports the outcome to the result callback.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.base.BaseFragment;

import callback.StepResultCallback;
import app.pelsanex.manager.FileManager;
import app.pelsanex.manager.HairPrefs;

import java.io.File;
import java.io.FileOutputStream;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;

public class ImageFilterFragment extends BaseFragment {

    private GestureImageView imageView = null;
    private String imagePath;
    private Bitmap bitmap = null;

    /**
     * Set to true by any gesture state change on the image view.
     */
    boolean edited = false;
    private StepResultCallback<Boolean> resultCallback = null;
    /**
     * True from the start of a save until onPostExecute, so repeated taps do not start overlapping
     * tasks.
     */
    boolean saving = false;


    /**
     * Snapshots the view as it is now displayed, including the user's zoom, pan and rotation, and
     * hands that bitmap to a background task.
     */
    private void saveImage(){
        try {
            showProgressDialog();

            if (saving){
                return;
            }

            saving = true;

            // The old cache is dropped first so the snapshot is not a stale frame from before the
            // latest gesture.
            imageView.destroyDrawingCache();
            imageView.buildDrawingCache();
            Bitmap bm = imageView.getDrawingCache();
            SaveImageTask task = new SaveImageTask();
            task.execute(bm);
        } catch (Exception e){
             e.printStackTrace();
        }
    }
    /**
     * Writes the snapshot in the background, returns whether the write succeeded, and then reports
     * back on the main thread.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean>{

        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            try{
                Log.d("ImageFilterFragment", "save image task");
                // Output goes to the path from getTempImagePath, not the getTempImageFilePath file
                // that onCreateView read.
                File file = new File(FileManager.PathProvider.getTempImagePath(getContext()));
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                Log.d("ImageFilterFragment", "save image task end");
            }catch (Exception e){
                // A failed write is logged and reported as false to the callback.
                Log.d("ImageFilterFragment", "save image task error !!");
                return false;
            }

            return true;
        }

        /**
         * Runs on the main thread after the write, so the dialog and callback are handled on the
         * UI thread.
         */
        @Override
        protected void onPostExecute(Boolean saved) {
            hideProgressDialog();
            // Ended, so a later tap saves again.
            saving = false;
            // After a save, the stored feature point and hair position are cleared before the
            // callback fires.
            if (saved) {
                HairPrefs.saveFeaturePoint(getContext(), null);
                HairPrefs.saveHairPosition(getContext(), null);
            }

            if (resultCallback != null){
                resultCallback.onResult(saved);
            }
        }
    }

    /**
     * Takes a raw callback type, which is stored into the Boolean-typed field.
     */
    public void setResultCallback(StepResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no path, no file, or an undecodable file, no view is created; an undecodable file
        // also shows a toast.
        String filePath = FileManager.PathProvider.getTempImageFilePath(getContext());
        if (TextUtils.isEmpty(filePath)){
            return null;
        }

        File imageFile = new File(filePath);
        if (!imageFile.exists()){
            return null;
        }

        // Load image from file
        Bitmap sourceBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (sourceBitmap == null) {
            Toast.makeText(getContext(), getString(R.string.load_image_error_message), Toast.LENGTH_LONG).show();
            return null;
        }

        // The file is deleted once decoded, so the image then exists only in memory, and
        // recreating this view would find no file.
        imageFile.delete();

        Bundle bundle = getArguments();
        // Requires arguments to be set, since the bundle is read without a null check.
        imagePath = bundle.getString("callActivity");

        View view = inflater.inflate(R.layout.media_filter_fragment, container, false);
        imageView = view.findViewById(R.id.gesture_image);
        // Zoom is capped at 2x, double-tap is off, rotation is free, and the image fits inside the
        // view, aligned to the top.
        imageView.getController().getSettings().setMaxZoom(2.0f)
                .setDoubleTapZoom(-1.0f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(false)
                .setRotationEnabled(true)
                .setRestrictRotation(false)
                .setOverscrollDistance(2.0f, 2.0f)
                .setOverzoomFactor(2.0f)
                .setFillViewport(true)
                .setFitMethod(Settings.Fit.INSIDE)
                .setGravity(Gravity.TOP)
                .enableGestures();
        imageView.setImageBitmap(sourceBitmap);
        imageView.getController().addOnStateChangeListener(new GestureController.OnStateChangeListener() {
            @Override
            public void onStateReset(State state, State otherState) {

            }

            @Override
            public void onStateChanged(State state) {
                edited = true;
            }
        });

        TextView commentView = view.findViewById(R.id.tv_comment);

        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

        bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888,true);

        ImageView btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> getActivity().finish());

        ImageView saveButton = view.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(v -> saveImage());

        return view;
    }
}
