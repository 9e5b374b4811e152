/*
 * Shows the captured image in a gesture view with its top cropped off, and lets the user pan, zoom
 * and rotate it. It then turns the framed result into a watermarked PNG that is either shared or
 * saved. The temp capture is read once in onCreateView and then deleted. Both buttons set
 * shareMode and call saveWatermarkedImage, which renders the view, stamps the watermarks and hands
 * the bitmap to SaveImageTask. That task writes the file in the background, then on the main
 * thread shares it or publishes it to the gallery.
 */
package com.dorvenor.hairfitapp.activity.telririx.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.base.BaseFragment;
import com.dorvenor.hairfitapp.data.StyleHair;
import com.dorvenor.hairfitapp.popup.SingleButtonPopupDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.hairstyle.StyleHairManager;

import app.util2.ShareHelper;
import app.util2.ViewUtils;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;

import app.pelsanex.manager.Analytics;
import app.pelsanex.manager.ConfigManager;
import app.pelsanex.manager.FileManager;

public class TelririxShareFragment extends BaseFragment {
    /**
     * Chosen by the last button tapped and read again when SaveImageTask finishes, so it decides
     * whether the written file is shared or published.
     */
    private boolean shareMode = false;

    private GestureImageView imageView = null;

    /**
     * On API 29 and later, publishes the written file to the shared Pictures collection through
     * MediaStore, named pelsanexCapture_ plus a twelve-digit timestamp. It returns false below 29
     * or when any step throws, logging the message.
     */
    private boolean copyToDirectoryPictures(String outfile) {
        boolean copied = false;
        String tag = "TelririxShareFragment";

        if (Build.VERSION.SDK_INT >= 29) {

            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.KOREA);
                String time = dateFormat.format(new Date());

                ContentResolver contentResolver = getContext().getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "pelsanexCapture_" + time + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // insert can return null; throwing here sends control to the catch, so the method
                // reports false.
                Objects.requireNonNull(imageUri);

                try (OutputStream fos = contentResolver.openOutputStream(imageUri);
                     FileInputStream fis = new FileInputStream(new File(outfile))) {
                    Objects.requireNonNull(fos);
                    byte[] buf = new byte[1024];

                    while (true) {
                        int read = fis.read(buf);
                        // read returns -1 at end of file, which ends the copy; the buffer has
                        // nonzero length, so 0 does not occur.
                        if (read <= 0)
                            break;
                        fos.write(buf, 0, read);
                    }
                }

                copied = true;
            } catch (Exception e) {
                Log.d(tag, String.valueOf(e.getMessage()));
            }
        }
        return copied;
    }

    @OnClick
    void onClickSave() {
        Analytics.getInstance().logEvent("A_TelririxShare_Save");
        shareMode = false;
        saveWatermarkedImage();
    }

    @OnClick
    void onClickShare() {
        Analytics.getInstance().logEvent("A_TelririxShare_Share");
        shareMode = true;
        saveWatermarkedImage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String tempShareImagePath = FileManager.PathProvider.getTempShareImagePath(getContext());
        Bitmap source = BitmapFactory.decodeFile(tempShareImagePath);

        // decodeFile gives null when the file is missing or cannot be decoded; the fragment then
        // has no view.
        if (source == null) {
            Toast.makeText(getContext(), getString(R.string.load_image_error_message), Toast.LENGTH_LONG).show();
            return null;
        }

        int offsetViewSize = ViewUtils.dpToPx(getContext(), 60);
        // Cuts a 60 dp strip off the top of the capture: if that converts to 180 px, a 1080 by
        // 2340 source becomes 1080 by 2160. The source must be taller than the strip.
        Bitmap cutBitmap = Bitmap.createBitmap(source, 0, offsetViewSize, source.getWidth(),
                source.getHeight() - offsetViewSize);

        // Deleted once decoded, so reopening the activity finds no file and closes.
        new File(tempShareImagePath).delete();

        View view = inflater.inflate(R.layout.telririx_share_fragment, container, false);
        ButterKnife.bind(this, view);

        imageView = view.findViewById(R.id.gesture_image);
        // Free rotation, pan and zoom up to 2x, with double tap off; the image fills the width and
        // is anchored to the top.
        imageView.getController().getSettings()
                .setMaxZoom(2F)
                .setDoubleTapZoom(-1F)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(false)
                .setRotationEnabled(true)
                .setRestrictRotation(false)
                .setOverscrollDistance(2F, 2F)
                .setOverzoomFactor(2F)
                .setFillViewport(true)
                .setFitMethod(Settings.Fit.HORIZONTAL)
                .setGravity(Gravity.TOP)
                .enableGestures();
        imageView.setImageBitmap(cutBitmap);
        imageView.getController().addOnStateChangeListener(new GestureController.OnStateChangeListener() {
            @Override
            public void onStateReset(State oldState, State newState) {
            }

            @Override
            public void onStateChanged(State gestureState) {
                // Any pan, zoom or rotation makes the next Save or Share render and write a new
                // file.
                saved = false;
            }
        });
        Point displaySize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(displaySize);

        return view;
    }

    /**
     * Set only after a successful Save, never by Share; cleared by any gesture.
     */
    boolean saved = false;
    /**
     * Once saved, Save only shows an already-saved toast. Share shares the saved file without
     * redrawing.
     */
    private void saveWatermarkedImage() {
        try {
            if (saved) {
                if (shareMode) {
                    ShareHelper.getInstance().shareToOthers(getContext(), savedPath);
                }
                else {
                    Toast.makeText(getContext(), "이미 저장하였습니다.", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                showProgressDialog();
                // Dropping the old cache first makes buildDrawingCache capture the view as it is
                // framed now rather than an earlier state.
                imageView.destroyDrawingCache();
                imageView.buildDrawingCache();
                Bitmap bitmap = imageView.getDrawingCache();

                // getConfig can be null for some bitmaps, and the copy then uses ARGB_8888; the
                // copy is mutable so the canvas can draw on it.
                Bitmap.Config copyConfig = bitmap.getConfig();
                if (copyConfig == null) {
                    copyConfig = Bitmap.Config.ARGB_8888;
                }
                Bitmap mutableBitmap = bitmap.copy(copyConfig, true);
                Canvas canvas = new Canvas(mutableBitmap);
                Bitmap watermarkImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_watermark);
                // Bottom-right with a 32 px margin: on a 1080 by 1920 canvas, a 200 by 80
                // watermark lands at x 848, y 1808.
                canvas.drawBitmap(watermarkImage, canvas.getWidth() - watermarkImage.getWidth() - 32, canvas.getHeight() - watermarkImage.getHeight() - 32, null);

                // 조건에 맞는 헤어스타일이면 새해 워터마크를 그려줌
                StyleHair hairStyle = StyleHairManager.getInstance().getSelectedHair();
                if (hairStyle != null && ConfigManager.getInstance().isHappyNewYearHair(hairStyle.getIdx())) {
                    Bitmap holidayWatermarkImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_watermark_happynewyear);
                    // Centred horizontally, 32 px from the top; the division is integer, so a 600
                    // px image on a 1080 canvas starts at x 240.
                    canvas.drawBitmap(holidayWatermarkImage, (canvas.getWidth() - holidayWatermarkImage.getWidth()) / 2,32, null);
                }


                // Compression and writing run in the background; the progress dialog shown above
                // is hidden in onPostExecute.
                new SaveImageTask().execute(mutableBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The last image written, which Share sends again once it is saved. */
    private String savedPath;

    private class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {

        private static void doNothing() {
        }

        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            String tag = "TelririxShareFragment";

            try {
                Log.d(tag, "save image task");

                // Sets savedPath before writing, so it names this file even if compression then
                // fails.
                savedPath = FileManager.getInstance().savePelsanexImage(getActivity(), 2016);

                File fileToSave = new File(savedPath);
                boolean written;
                try (FileOutputStream fileOutputStream = new FileOutputStream(fileToSave)) {
                    // PNG is lossless, so the quality of 100 is ignored; compress returns false
                    // when it cannot write, and that becomes the task's result.
                    written = bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                }

                Log.d(tag, "save image task end");
                return written;
            } catch (Exception e) {
                Log.d(tag, "save image task error !!");
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean written) {
            hideProgressDialog();
            // The user may have left the screen while the image was written; there is then no
            // context to share, copy or tell from.
            if (getContext() == null) return;
            // A failed write leaves saved false, so the next tap tries again.
            if (!written) {
                Toast.makeText(getContext(), getString(R.string.fail_error_message), Toast.LENGTH_SHORT).show();
                return;
            }

            // Sharing does not set saved, so a later Save still renders and writes a fresh file.
            if (shareMode) {
                ShareHelper.getInstance().shareToOthers(getContext(), savedPath);
            } else {
                // From API 29 the file is copied into Pictures through MediaStore; a failed copy
                // shows a popup and leaves saved false.
                if (Build.VERSION.SDK_INT >= 29) {
                    if (!copyToDirectoryPictures(savedPath)) {
                        String text = "Pictures 폴더 저장에 실패하였습니다.";
                        new SingleButtonPopupDialog(getContext(), text, () -> doNothing()).show();
                        return;
                    }
                } else {
                    // Below API 29, a media scan broadcast asks the system to index the file where
                    // it already lies.
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedPath))));
                }

                saved = true;
                Toast.makeText(getContext(), "이미지가 저장되었습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
