/*
 * Opens the share screen only when a captured image is waiting at the temp share path and storage
 * access is granted; otherwise it closes itself. onCreate checks the file, then either shows the
 * fragment at once or first goes through PermissionActivity. The result of that screen decides in
 * onActivityResult whether the fragment appears or the activity finishes. The close button and the
 * back key both log the same analytics event.
 */
package com.dorvenor.hairfitapp.activity.telririx.share;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.permission.PermissionActivity;
import com.dorvenor.hairfitapp.base.BaseActivity;

import java.io.File;

import app.pelsanex.manager.Analytics;
import app.pelsanex.manager.FileManager;

import permission.PermissionType;

/**
 * Host for the share screen. The temp share image must exist and storage permission must be
 * granted before TelririxShareFragment is shown.
 */
public class TelririxShareActivity extends BaseActivity {
    private final String tag = "TelririxShareActivity";

    private void showShareFragment() {
        TelririxShareFragment fragment = new TelririxShareFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, fragment, Fragment.class.getSimpleName())
                .commit();
    }

    private boolean hasStoragePermission() {
        // Below Android 13 both legacy storage permissions are needed; from 13 on, all three media
        // permissions must be granted, and any single missing one returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                return false;

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                return false;
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                return false;

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                return false;

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED)
                return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 23 matches the request code used when starting PermissionActivity; any other code, a
        // denial or a cancel finishes the screen.
        if (requestCode == 23 && resultCode == RESULT_OK) {
            showShareFragment();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Analytics.getInstance().logEvent("A_TelririxShare_Close");

        super.onBackPressed();
    }

    @OnClick
    void onClickClose() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.telririx_share_activity);
        ButterKnife.bind(this);

        String tempShareImagePath = FileManager.PathProvider.getTempShareImagePath(this);
        // Without the captured image there is nothing to share, so the screen closes before asking
        // for any permission.
        if (!new File(tempShareImagePath).exists()) {
            finish();
            return;
        }

        if (!hasStoragePermission()) {
            Intent intent = new Intent(this, PermissionActivity.class);
            // The cast selects the Parcelable overload of putExtra; the key is the class's simple
            // name.
            intent.putExtra(PermissionType.class.getSimpleName(), (Parcelable) PermissionType.storage);

            // The fragment is then shown from onActivityResult, and only if the permission screen
            // returns RESULT_OK.
            startActivityForResult(intent, 23);
        } else {
            showShareFragment();
        }
    }
}
