/*
 * Base fragment that owns a progress popup built in onCreate from the fragment's context.
 * getProgressDialog also creates the popup lazily if it is still null, for example when called
 * before onCreate.
 */
package com.dorvenor.hairfitapp.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorvenor.hairfitapp.popup.PopupProgress;

public class BaseFragment extends Fragment {
    protected PopupProgress progressDialog = null;

    protected PopupProgress getProgressDialog() {
        if (progressDialog == null)
            progressDialog = new PopupProgress(getContext());

        return progressDialog;
    }

    protected void hideProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.progressDialog = new PopupProgress(getContext());
    }

    /**
     * Unlike getProgressDialog, this never creates the popup, so it does nothing before onCreate.
     */
    protected void showProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
    }
}
