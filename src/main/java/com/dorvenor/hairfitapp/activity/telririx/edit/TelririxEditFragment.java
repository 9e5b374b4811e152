/*
 * Shows the edit panel with two controls that end editing through an EditListener set by the host:
 * back only turns edit mode off and reports the close, while check first applies the edit. Both
 * log an analytics event even when no listener is set.
 */
package com.dorvenor.hairfitapp.activity.telririx.edit;

import app.pelsanex.manager.Analytics;
import app.hairstyle.UserGenderSettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.base.BaseFragment;

public class TelririxEditFragment extends BaseFragment {
	EditListener listener;
	private boolean editEnabled = UserGenderSettings.getInstance().isFlagSecond();

	private void initViews(View view) {
	}

	public void setListener(EditListener listener) {
		this.listener = listener;
	}

	/**
	 * Back closes the edit without applying it. Without a listener nothing happens.
	 */
	@OnClick void onClickEditOnOffBack(View v) {
		Analytics.getInstance().logEvent("A_TelririxEdit_FaceBack");
		if (listener != null) {
			listener.setEditOn(false);
			listener.onEditClosed(v);
		}
	}

	/**
	 * applyEdit runs before setEditOn(false), so the edit is applied while edit mode is still on;
	 * onEditClosed then receives the tapped view.
	 */
	@OnClick void onClickEditOnOffCheck(View v) {
		Analytics.getInstance().logEvent("A_TelririxEdit_FaceApply");
		if (listener != null) {
			listener.applyEdit();
			listener.setEditOn(false);
			listener.onEditClosed(v);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.telririx_edit_fragment, container, false);
		ButterKnife.bind(this, view);
		initViews(view);
		return view;
	}
}
