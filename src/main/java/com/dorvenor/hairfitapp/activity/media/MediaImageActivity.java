/*
 * Gets one image from the camera or the gallery, hands it to a filter screen, and returns
 * RESULT_OK to its caller once filtering reports success. onCreate reads the media type and caller
 * name from the intent and closes if the type is missing. If permissions are missing, it launches
 * PermissionActivity with code 22 for camera or 23 otherwise, and onActivityResult resumes through
 * showMediaFragment on RESULT_OK. The camera type adds CameraFragment; any other type opens the
 * system picker with code 2, whose image is loaded, orientation-corrected into a temp file and
 * followed by ImageFilterFragment. Both fragments report back through onResult.
 */
package com.dorvenor.hairfitapp.activity.media;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.permission.PermissionActivity;
import com.dorvenor.hairfitapp.base.BaseActivity;
import com.dorvenor.hairfitapp.popup.SingleButtonPopupDialog;
import com.dorvenor.hairfitapp.type.TypeMedia;

import java.util.List;

import callback.StepResultCallback;
import app.camera.CameraFragment;
import app.camera.ImageFilterFragment;
import app.pelsanex.manager.BitmapManager;
import app.pelsanex.manager.FileManager;
import permission.PermissionType;

public class MediaImageActivity extends BaseActivity implements StepResultCallback<Boolean> {

    private final String logTag = MediaImageActivity.class.getSimpleName();

    /**
     * Media type from the launching intent; compared with TypeMedia.CAMERA's value to choose
     * camera or picker, and forwarded in ImageFilterFragment's arguments.
     */
    private String mediaType;
    /**
     * Value of the "callActivity" extra, possibly null; it is only forwarded in
     * ImageFilterFragment's arguments.
     */
    private String callerActivity;

    /**
     * Set only on the camera path; onKeyDown treats non-null as meaning volume keys should
     * capture.
     */
    CameraFragment cameraFragment;

    /**
     * True only when camera, image read and write-external-storage are all granted. All three are
     * checked whatever the media type, so a gallery launch without camera permission still goes
     * through PermissionActivity.
     */
    private boolean hasPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // From API 33 PermissionActivity asks for READ_MEDIA_IMAGES in place of READ_EXTERNAL_STORAGE.
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return cameraPermission == PackageManager.PERMISSION_GRANTED &&
                readStoragePermission == PackageManager.PERMISSION_GRANTED &&
                writeStoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Button action of the failure popups; re-runs showMediaFragment, which for the gallery type
     * opens the picker again.
     */
    private void retry() {
        showMediaFragment();
    }

    private void showMediaFragment() {
        try {

            // Retry paths can reach here too, so an empty type ends the activity instead of
            // falling through to the picker.
            if(TextUtils.isEmpty(mediaType)) {
                finish();
                return;
            }

            if (mediaType.equals(TypeMedia.CAMERA.getValue())) {
                // A new fragment is added, not replaced, into frame_layout; setResultCallback
                // routes its outcome to onResult.
                cameraFragment = new CameraFragment();
                cameraFragment.setResultCallback(this);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frame_layout, cameraFragment, CameraFragment.class.getSimpleName())
                        .commit();

            } else {

                // The picker is limited to JPEG through EXTRA_MIME_TYPES; request code 2 is what
                // onActivityResult matches for the chosen image.
                String[] mimeTypes = {"image/jpeg"};
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("vnd.android.cursor.dir/image");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                startActivityForResult(intent, 2);
            }

        } catch (Exception e) {
            // Failures are only logged; the activity stays open with whatever is already shown.
            Log.e(logTag, "move to fragment error !!", e);
        }
    }

    /**
     * StepResultCallback retry hook; same effect as retry.
     */
    @Override
    public void onRetry() {
        showMediaFragment();
    }

    @Override
    public void onResult(Boolean value) {

        // The branch depends on which fragment types are attached together with the value, not on
        // which fragment sent it.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            // false with a CameraFragment attached: capture is done, so the same argument keys
            // used for the gallery path are packed for filtering.
            if (fragment instanceof CameraFragment && !value) {

                Bundle bundle = new Bundle();
                bundle.putString(TypeMedia.class.getSimpleName(), mediaType);
                bundle.putString("callActivity", callerActivity);

                ImageFilterFragment imageFilterFragment = new ImageFilterFragment();
                imageFilterFragment.setArguments(bundle);
                imageFilterFragment.setResultCallback(this);

                // addToBackStack lets the back key pop the filter and restore the camera fragment.
                getSupportFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.frame_layout, imageFilterFragment, ImageFilterFragment.class.getSimpleName())
                        .commit();

            } else if (fragment instanceof ImageFilterFragment && value) {
                // true with an ImageFilterFragment attached: report success to the launcher and
                // close.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 22 and 23 are the codes onCreate used for PermissionActivity; RESULT_OK resumes, any
        // other result closes this screen.
        if(requestCode == 22 || requestCode == 23) {
            if(resultCode == RESULT_OK) {
                showMediaFragment();
            } else {
                finish();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null)  {

            try {

                // Resolves the picked content URI to a filesystem path through the DATA column,
                // because BitmapManager loads from a path.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // A null cursor returns quietly, leaving the activity open with nothing shown.
                if(cursor == null) return;

                String filePath;
                try {
                    // Only the first row is read; the projection has one column, so index 0 is
                    // DATA.
                    cursor.moveToFirst();

                    filePath = cursor.getString(0);
                } finally {
                    cursor.close();
                }

                Bitmap bitmap = BitmapManager.getInstance().loadScaledBitmap(filePath, 0);

                // A null bitmap shows a popup whose button reopens the picker through retry.
                if(bitmap == null) {
                    new SingleButtonPopupDialog(this, "가상체험을 위한 이미지 변환에 실패하였습니다.",
                            this::retry).show();
                    return;
                }

                String newFilePath = FileManager.PathProvider.getTempImageFilePath(this);
                // Writes an orientation-corrected copy from the source path to the temp path; the
                // return value is not used here.
                BitmapManager.getInstance().correctOrientation(bitmap,
                        filePath, newFilePath);

                // These are the same argument keys as in onResult, so
                // ImageFilterFragment gets the media type and caller by either route.
                Bundle bundle = new Bundle();
                bundle.putString(TypeMedia.class.getSimpleName(), mediaType);
                bundle.putString("callActivity", callerActivity);

                ImageFilterFragment imageFilterFragment = new ImageFilterFragment();
                imageFilterFragment.setArguments(bundle);
                imageFilterFragment.setResultCallback(this);

                // Tagged with Fragment's simple name rather than ImageFilterFragment's, and
                // without a back stack entry, unlike the camera route.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_layout, imageFilterFragment, Fragment.class.getSimpleName()).commit();

            } catch (Exception e) {
                // Any exception, such as getString on a cursor with no rows, shows the same retry
                // popup as a null bitmap.
                Log.e(logTag, "gallery result error !!", e);
                new SingleButtonPopupDialog(this, "가상체험을 위한 이미지 변환에 실패하였습니다.",
                        this::retry).show();
            }

        } else {
            // Any other request code, a cancelled pick or null data ends the activity.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.media_image_activity);

        // Without the TypeMedia extra there is nothing to show, so the activity closes at once.
        if(getIntent() == null || !getIntent().hasExtra(TypeMedia.class.getSimpleName())) {
            finish();
            return;
        }

        mediaType = getIntent().getStringExtra(TypeMedia.class.getSimpleName());

        if(TextUtils.isEmpty(mediaType)) {
            finish();
            return;
        }

        callerActivity = getIntent().getStringExtra("callActivity");

        // ask for missing permissions first
        if(!hasPermissions()) {

            Intent intent;

            // The camera type asks PermissionActivity for the camera set with code 22; every other
            // type asks for the storage set with code 23.
            if (mediaType.equals(TypeMedia.CAMERA.getValue())) {
                intent = new Intent(this, PermissionActivity.class);
                // The cast selects the Parcelable overload of putExtra, matching
                // getParcelableExtra in PermissionActivity.
                intent.putExtra(PermissionType.class.getSimpleName(), (Parcelable) PermissionType.camera);
                startActivityForResult(intent, 22);
            } else {
                intent = new Intent(this, PermissionActivity.class);
                intent.putExtra(PermissionType.class.getSimpleName(), (Parcelable) PermissionType.storage);
                startActivityForResult(intent, 23);
            }

            // showMediaFragment runs later from onActivityResult, once PermissionActivity returns
            // RESULT_OK.
            return;
        }

        showMediaFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        // Either volume key triggers capture and consumes the event while a camera fragment
        // exists; otherwise the key keeps its normal handling.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (cameraFragment != null) {
                cameraFragment.triggerCapture();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
