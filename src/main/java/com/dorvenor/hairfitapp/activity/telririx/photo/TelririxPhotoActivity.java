/*
 * Runs a photo step. After checking runtime permissions, it either adds the camera fragment or
 * opens the system gallery picker, depending on the media type passed in the launching Intent. A
 * gallery pick is resolved to a file path, loaded scaled and orientation-corrected toward the temp
 * image file path, and then the filter fragment is shown in the same frame. A camera capture
 * reaches the filter fragment through onResult instead. Both fragments report back through
 * onResult and onRetry, and a true result from the filter fragment ends the activity with
 * RESULT_OK. mediaType and callActivityName are read once in onCreate and forwarded to each filter
 * fragment this activity creates.
 */
package com.dorvenor.hairfitapp.activity.telririx.photo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.telririx.TelririxPhotoCameraFragment;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.permission.PermissionActivity;
import com.dorvenor.hairfitapp.base.BaseActivity;
import com.dorvenor.hairfitapp.popup.SingleButtonPopupDialog;
import com.dorvenor.hairfitapp.type.TypeMedia;

import app.pelsanex.manager.BitmapManager;
import app.pelsanex.manager.FileManager;

import callback.StepResultCallback;

import permission.PermissionType;

import java.util.List;

/**
 * Hosts the photo flow: gets an image from the camera fragment or the gallery picker, then hands
 * it to TelririxPhotoFilterFragment. Both fragments report back through this
 * StepResultCallback<Boolean>.
 */
public class TelririxPhotoActivity extends BaseActivity implements StepResultCallback<Boolean> {

    private final String logTag = TelririxPhotoActivity.class.getSimpleName();
    /**
     * Set only in the camera branch of launchMediaPicker. onKeyDown routes volume keys to retake
     * only when this is non-null.
     */
    TelririxPhotoCameraFragment cameraFragment;
    /**
     * mediaType is compared with TypeMedia.CAMERA's value to choose the camera; any other
     * non-empty value goes to the gallery picker.
     */
    private String mediaType, callActivityName;

    /**
     * Returns true if any permission needed at the current API level is missing. Below API 33
     * (TIRAMISU) that means camera plus external storage read and write. From 33 on, it means
     * camera plus the three media-read permissions for images, video and audio.
     */
    private boolean needsPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return (
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED ||
                 ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                 PackageManager.PERMISSION_GRANTED ||
                 ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                 PackageManager.PERMISSION_GRANTED
            );
        } else {
            return (
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED ||
                 ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) !=
                 PackageManager.PERMISSION_GRANTED ||
                 ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) !=
                 PackageManager.PERMISSION_GRANTED ||
                 ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) !=
                 PackageManager.PERMISSION_GRANTED
            );
        }
    }

    /**
     * Used as the button action of the failure popup, so a failed gallery load reopens acquisition
     * instead of leaving the frame empty.
     */
    private void retryMediaLoad() {
        launchMediaPicker();
    }

    /**
     * Starts media acquisition for mediaType, and an empty type finishes the activity. Exceptions
     * are only logged, so the activity stays open with nothing added.
     */
    private void launchMediaPicker() {
        try {
            if (TextUtils.isEmpty(mediaType)) {
                finish();
                return;
            }

            if (mediaType.equals(TypeMedia.CAMERA.getValue())) {
                // The fragment is kept in a field and given this activity as its callback, so its
                // result arrives in onResult.
                cameraFragment = new TelririxPhotoCameraFragment();
                cameraFragment.setResultCallback(this);

                getSupportFragmentManager()
                    .beginTransaction()
                    .add(
                        R.id.frame_layout,
                        cameraFragment,
                        TelririxPhotoCameraFragment.class.getSimpleName()
                    )
                    .commit();
            } else {
                // Asks the external MediaStore images for a pick narrowed to JPEG through
                // EXTRA_MIME_TYPES. The result returns to onActivityResult with request code 2.
                String[] mimetypes = { "image/jpeg" };

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                startActivityForResult(intent, 2);
            }
        } catch (Exception e) {
            Log.e(logTag, "move to fragment error !!", e);
        }
    }

    /**
     * In camera mode this goes through onBackPressed, and the camera-to-filter replace was added
     * to the back stack. In gallery mode it opens the picker again.
     */
    @Override
    public void onRetry() {
        if (mediaType.equals(TypeMedia.CAMERA.getValue())) {
            onBackPressed();
        } else {
            launchMediaPicker();
        }
    }

    /**
     * Decides by which fragment types are currently attached. A false result while the camera
     * fragment is attached replaces it with the filter fragment on the back stack. A true result
     * while the filter fragment is attached sets RESULT_OK and finishes. Example: the camera
     * reports false, the loop finds TelririxPhotoCameraFragment, and the filter fragment is
     * swapped in.
     */
    @Override
    public void onResult(Boolean result) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment instanceof TelririxPhotoCameraFragment && !result) {
                // The filter fragment reads these two arguments back under the same keys in
                // onCreateView.
                Bundle bundle = new Bundle();
                bundle.putString(TypeMedia.class.getSimpleName(), mediaType);
                bundle.putString("callActivity", callActivityName);

                TelririxPhotoFilterFragment newFragment = new TelririxPhotoFilterFragment();
                newFragment.setArguments(bundle);
                newFragment.setResultListener(this);

                getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(
                        R.id.frame_layout,
                        newFragment,
                        TelririxPhotoFilterFragment.class.getSimpleName()
                    )
                    .commit();
            } else if (fragment instanceof TelririxPhotoFilterFragment && result) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 22/23 return from the permission screen, 2 from the gallery picker
        if ((requestCode != 22 && requestCode != 23) || resultCode != RESULT_OK) {
            // Reached for anything but a successful return from the permission screen. Only a
            // successful gallery pick with data is processed, and every other case, such as a
            // cancelled picker or a refused permission, finishes the activity.
            if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
                try {
                    // The picked content URI is turned into a file path through the DATA column,
                    // because BitmapManager loads from a String path.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    String picturePath;
                    // try-with-resources closes the cursor before the bitmap work starts. A null
                    // cursor returns with no further action.
                    try (Cursor cursor = getContentResolver()
                        .query(data.getData(), filePathColumn, null, null, null)) {

                        if (cursor == null) {
                            return;
                        }

                        cursor.moveToFirst();

                        // The projection holds a single column, so index 0 is the DATA column.
                        int columnIndex = 0;
                        picturePath = cursor.getString(columnIndex);
                    }

                    // A null bitmap shows the popup whose button calls retryMediaLoad, and nothing
                    // is shown in the frame.
                    Bitmap bitmap = BitmapManager
                        .getInstance()
                        .loadScaledBitmap(picturePath, 0);

                    if (bitmap == null) {
                        new SingleButtonPopupDialog(
                            this,
                            "가상체험을 위한 이미지 변환에 실패하였습니다.",
                            this::retryMediaLoad
                        )
                            .show();
                        return;
                    }

                    // outputPath is the temp image file path that TelririxPhotoFilterFragment
                    // decodes in onCreateView. It is passed to correctOrientation before the
                    // fragment is created.
                    String outputPath = FileManager.PathProvider.getTempImageFilePath(
                        this
                    );

                    BitmapManager
                        .getInstance()
                        .correctOrientation(bitmap, picturePath, outputPath);

                    Bundle bundle = new Bundle();
                    bundle.putString(TypeMedia.class.getSimpleName(), mediaType);
                    bundle.putString("callActivity", callActivityName);

                    TelririxPhotoFilterFragment newFragment = new TelririxPhotoFilterFragment();
                    newFragment.setArguments(bundle);
                    newFragment.setResultListener(this);

                    // Unlike the camera path, this replace is not added to the back stack.
                    getSupportFragmentManager()
                        .beginTransaction()
                        .replace(
                            R.id.frame_layout,
                            newFragment,
                            Fragment.class.getSimpleName()
                        )
                        .commit();
                } catch (Exception e) {
                    // Any exception on the gallery path shows the same retry popup.
                    Log.e(logTag, "gallery result error !!", e);
                    new SingleButtonPopupDialog(
                        this,
                        "가상체험을 위한 이미지 변환에 실패하였습니다.",
                        this::retryMediaLoad
                    )
                        .show();
                }
            } else {
                finish();
            }
        } else {
            // The permission screen returned RESULT_OK for request 22 or 23, so acquisition starts
            // now.
            launchMediaPicker();
        }
    }

    /**
     * Finishes at once if the Intent lacks the media type extra or it is empty. With all
     * permissions granted, acquisition starts directly. Otherwise PermissionActivity is launched
     * with the camera or storage permission type, and its outcome returns to onActivityResult as
     * request 22 or 23.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.telririx_photo_activity);

        if (getIntent() == null || !getIntent().hasExtra(TypeMedia.class.getSimpleName())) {
            finish();
            return;
        }

        mediaType = getIntent().getStringExtra(TypeMedia.class.getSimpleName());

        if (TextUtils.isEmpty(mediaType)) {
            finish();
            return;
        }

        callActivityName = getIntent().getStringExtra("callActivity");

        if (!needsPermission()) {
            launchMediaPicker();
        } else {
            Intent intent;
            int requestCode;

            if (mediaType.equals(TypeMedia.CAMERA.getValue())) {
                intent = new Intent(this, PermissionActivity.class);
                intent.putExtra(PermissionType.class.getSimpleName(), (Parcelable) PermissionType.camera);
                requestCode = 22;
            } else {
                intent = new Intent(this, PermissionActivity.class);
                intent.putExtra(PermissionType.class.getSimpleName(), (Parcelable) PermissionType.storage);
                requestCode = 23;
            }

            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Volume up or down calls retake and consumes the key once a camera fragment exists. Without
     * one, the key falls through to default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (this.cameraFragment != null) {
                    this.cameraFragment.retake();
                    return true;
                } else {
                    break;
                }
        }

        return super.onKeyDown(keyCode, event);
    }
}
