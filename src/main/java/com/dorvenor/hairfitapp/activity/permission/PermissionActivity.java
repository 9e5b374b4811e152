/*
 * Requests a set of runtime permissions chosen by a PermissionType extra and returns RESULT_OK or
 * a non-OK result to its launcher. onCreate defaults to all when the extra is absent. It finishes
 * at once with RESULT_OK if camera, storage, location, SMS and call are all held; otherwise it
 * requests the subset for the type under codes 21 to 26. onRequestPermissionsResult finishes with
 * RESULT_OK when nothing is denied. On a denial it shows a dialog whose close button returns
 * RESULT_CANCELED and whose settings button opens the app's details screen and finishes.
 */
package com.dorvenor.hairfitapp.activity.permission;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.base.BaseActivity;

import permission.PermissionType;

public class PermissionActivity extends BaseActivity {

    private boolean hasCallPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasCameraPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Short-circuit check over five groups, used only in onCreate. The fast exit needs every
     * group, so with camera granted but SMS missing, a camera-type launch still issues the camera
     * request.
     */
    private boolean hasAllPermissions() {
        return hasCameraPermission() && hasStoragePermission() && hasLocationPermission() && hasSmsPermission() && hasCallPermission();
    }

    /**
     * Close button of the denial dialog: sets RESULT_CANCELED, so a caller such as
     * MediaImageActivity sees a non-OK result and closes itself.
     */
    private void onCloseClicked(DialogInterface dialog, int which) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Settings button of the denial dialog; openAppSettings also finishes this activity.
     */
    private void onSettingsClicked(DialogInterface dialog, int which) {
        openAppSettings();
    }

    /**
     * Both coarse and fine location must be granted; either one alone counts as missing.
     */
    private boolean hasLocationPermission() {
        int coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return (coarse == PackageManager.PERMISSION_GRANTED && fine == PackageManager
                .PERMISSION_GRANTED);
    }

    /**
     * 권한 획득 하였으면 PermissionActivity 종료
     */
    private void finishGranted() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * sms 권한 획득 체크
     */
    private boolean hasSmsPermission() {
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int receive = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        return (read == PackageManager.PERMISSION_GRANTED && receive == PackageManager
                .PERMISSION_GRANTED);
    }

    /**
     * 스토리지 권한 획득 체크
     */
    private boolean hasStoragePermission() {

        // Before API 33 read and write external storage are checked. From 33 the three granular
        // media reads replace READ_EXTERNAL_STORAGE, and WRITE is still required.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            return (write == PackageManager.PERMISSION_GRANTED && read == PackageManager
                    .PERMISSION_GRANTED);
        } else {
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readImages = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            int readVideo = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO);
            int readAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO);
            return write == PackageManager.PERMISSION_GRANTED &&
                    readImages == PackageManager.PERMISSION_GRANTED &&
                    readVideo == PackageManager.PERMISSION_GRANTED &&
                    readAudio == PackageManager.PERMISSION_GRANTED;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default when the extra is absent or null: request the full set.
        PermissionType permissionType = PermissionType.all;
        if(getIntent() != null && getIntent().getParcelableExtra(PermissionType.class.getSimpleName()) != null) {
            permissionType = getIntent().getParcelableExtra(PermissionType.class.getSimpleName());
        }

        Log.d("PermissionCheckActivity", "get permission");
        Log.d("PermissionCheckActivity", "permission type : " + permissionType.toString());

        // Fast path: nothing to ask, so the launcher gets RESULT_OK without any system prompt.
        if (hasAllPermissions()) {
            finishGranted();
        } else {

            // Each type has its own request code, 21 for all up to 26 for call.
            // onRequestPermissionsResult ignores the code, so it only labels the request.
            if(permissionType.equals(PermissionType.all)) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    }, 21);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    }, 21);
                }

            } else if(permissionType.equals(PermissionType.camera)) {
                // Camera type asks only for CAMERA.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 22);
            } else if(permissionType.equals(PermissionType.storage)) {

                // Same API 33 split as hasStoragePermission, so the request matches what that
                // check later tests.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 23);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                    }, 23);
                }

            } else if(permissionType.equals(PermissionType.location)) {

                // Location asks for coarse and fine together, matching hasLocationPermission.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, 24);

            } else if(permissionType.equals(PermissionType.sms)) {
                // SMS asks for read and receive together, matching hasSmsPermission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},25);
            } else if(permissionType.equals(PermissionType.call)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 26);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One denied entry marks the whole request as denied. An empty grantResults (an interrupted
        // request) counts as denied too.
        boolean isDeny = grantResults.length == 0;
        for (int i = 0; i < grantResults.length; i++) {
            if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
                isDeny = true;
            }
        }

        // requestCode and permissions are not used, so every type gets the same outcome. A denial
        // keeps the activity open behind the dialog, and a full grant returns RESULT_OK.
        if (isDeny) {
            showPermissionDeniedDialog();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Not cancelable, so back or an outside tap cannot dismiss it; only the close or settings
     * button ends it. All text comes from string resources.
     */
    void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_title));
        builder.setMessage(getString(R.string.permission_message));
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.permission_close), (dialog, which) -> onCloseClicked(dialog, which));
        builder.setPositiveButton(getString(R.string.permission_setting), (dialog, which) -> onSettingsClicked(dialog, which));
        builder.show();
    }

    /**
     * Opens this app's system details page through a package URI, then finishes with no result
     * set, which the launcher receives as RESULT_CANCELED. Grants made in settings are not
     * re-checked here.
     */
    void openAppSettings() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + getPackageName())));
        finish();
    }
}
