/*
 * Picks the first avatar about 100 ms after the activity attaches. If the temp image file exists,
 * the saved avatar is used. Otherwise a default model is shown: 1 when ManagerExperience reports a
 * female user, 7 otherwise, along with the source popup.
 */
package com.dorvenor.hairfitapp.activity.experience;

import android.os.Handler;

import com.dorvenor.hairfitapp.activity.experience.manager.ManagerExperience;
import com.dorvenor.hairfitapp.activity.experience.type.TypeExperience;
import com.dorvenor.hairfitapp.base.BasePresenter;

import java.io.File;

import app.pelsanex.manager.FileManager;

public class ExperienceActivityPresenter extends BasePresenter<ExperienceActivity, ExperienceActivityModel> {

  @Override
  public void attachView(ExperienceActivity view) {
    super.attachView(view);

    // new Handler() binds to the calling thread's looper, which is the main thread when attachView
    // runs from onCreate.
    new Handler().postDelayed(() -> {
      // Skipped if the view detached during the delay.
      if (isAttachView() == false) return;

      if (isExistSavedFile()) {
        view.changeAvatar(TypeExperience.SAVED, -1);
      } else {
        int modelIdx = ManagerExperience.getInstance().isUserFemale() ? 1 : 7;
        view.changeAvatar(TypeExperience.MODEL, modelIdx);
        view.showPopupSelectAvatar();
      }
    }, 100);
  }

  public ExperienceActivityPresenter(ExperienceActivityModel model) {
    super(model);
  }

  public void onResume() {
    if (isAttachView() == false) return;
  }

  private boolean isExistSavedFile() {
    // The attached activity serves as the Context for resolving the path.
    String tmpImagePath = FileManager.PathProvider.getTempImagePath(getView());
    return new File(tmpImagePath).exists();
  }
}
