/*
 * Base activity that records each live instance in one static list, holds an optional presenter
 * and a progress popup, and hides the status bar whenever the window gains focus. onCreate adds
 * the instance to the list and builds the popup, and onDestroy removes it and detaches the
 * presenter's view. A back press checks the list: if the only screen left is a WebViewActivity,
 * the user is asked to confirm, and confirming ends the whole process.
 */
package com.dorvenor.hairfitapp.base;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.webview.WebViewActivity;
import com.dorvenor.hairfitapp.popup.PopupProgress;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity<P> extends AppCompatActivity {
    private final String TAG = "BaseActivity";
    /**
     * Static, so every subclass shares it. Its size is how onBackPressed tells that only one
     * screen is left.
     */
    protected static List<AppCompatActivity> activityList = new ArrayList<>();
    /**
     * Set by subclasses through setPresenter. onDestroy casts it to BasePresenter, so any
     * presenter stored here must extend that class or the cast throws.
     */
    private P presenter;
    private PopupProgress progressPopup;

    @Override
    public void finish() {
        super.finish();
        int sdkVersion = Build.VERSION.SDK_INT;
        if ((sdkVersion == Build.VERSION_CODES.N || sdkVersion == Build.VERSION_CODES.N_MR1) && !isTaskRoot() && isRestoredToTop) {
            // Android 7.x: bring this task back to the front after finishing
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

    protected P getPresenter() {
        return presenter;
    }

    private void hideStatusBar() {
        View decorView = getWindow().getDecorView();
        // Hide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public void hideProgressDialog() {
        if (progressPopup != null) {
            progressPopup.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // When one activity is tracked, its entry is checked. A null entry just finishes this
        // screen. A lone WebViewActivity gets an exit prompt instead of the default back behavior.
        if (activityList.size() < 2) {
            AppCompatActivity activity = activityList.get(0);
            if (activity == null) {
                finish();
                return;
            }

            if (activity instanceof WebViewActivity) {
                // Choosing OK runs onFinishApplication. Cancel only closes the dialog and leaves
                // the screen open.
                new AlertDialog.Builder(activity)
                        .setMessage(getResources().getString(R.string.noti_exit_app))
                        .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(getString(R.string.ok), (dialog, which) -> onFinishApplication()).show();
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityList.add(this);
        // The popup is built only here, so the show and hide methods do nothing if they are called
        // before onCreate.
        progressPopup = new PopupProgress(this);
    }

    @Override
    protected void onDestroy() {
        activityList.remove(this);
        if (presenter != null) {
            ((BasePresenter) presenter).detachView();
        }
        super.onDestroy();
    }

    protected void onFinishApplication() {
        // Finishes this activity and those below it in the task with the same affinity, then kills
        // the current process.
        ActivityCompat.finishAffinity(this);
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so the fullscreen flags are set again after a dialog or
        // another window has had focus.
        if (hasFocus) {
            hideStatusBar();
        }
    }

    /**
     * Read only by finish(). The task is moved to the front only when this is true.
     */
    private boolean isRestoredToTop = false;

    protected void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public void showProgressDialog() {
        if (progressPopup != null) {
            // Passing null replaces any text that an earlier call to the message overload set on
            // the shared popup.
            progressPopup.setLoadingText(null);
            progressPopup.show();
        }
    }

    protected void showProgressDialog(final String message) {
        if (progressPopup != null) {
            progressPopup.setLoadingText(message);
            progressPopup.show();
        }
    }
}
