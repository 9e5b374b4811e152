/*
 * Hosts the hair experience screen. It loads native code, adds ExperienceFragment and lets the
 * presenter choose the first avatar. The user picks an avatar source in a popup: camera or gallery
 * through MediaImageActivity results, a model popup, or the saved file. Each path ends in
 * changeAvatar, which records the mode and index in the shared ManagerExperience singleton and
 * tells the fragment to rebuild. A cancelled camera or gallery pick reopens the source popup. On
 * destroy the working image folder is deleted.
 */
package com.dorvenor.hairfitapp.activity.experience;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.experience.manager.ManagerExperience;
import com.dorvenor.hairfitapp.activity.experience.popup.PopupExperienceModel;
import com.dorvenor.hairfitapp.activity.experience.popup.PopupExperiencePhoto;
import com.dorvenor.hairfitapp.activity.experience.type.TypeExperience;
import com.dorvenor.hairfitapp.activity.media.MediaImageActivity;
import com.dorvenor.hairfitapp.base.BaseActivity;
import com.dorvenor.hairfitapp.type.TypeMedia;

import java.io.File;

import app.pelsanex.manager.Analytics;
import app.pelsanex.manager.FileManager;

public class ExperienceActivity extends BaseActivity<ExperienceActivityPresenter> {
  static {
    // Runs once when the class loads. Loading throws UnsatisfiedLinkError if the library cannot be
    // found.
    System.loadLibrary("mpavatar");
  }

  ExperienceFragment experienceFragment;
  /**
   * The same singleton is read by the presenter, so mode and index set here are shared state.
   */
  ManagerExperience manager = ManagerExperience.getInstance();

  private static native int nativeAvatarSetResource(String resourcePath);

  private void initView() {
    experienceFragment = new ExperienceFragment();

    // The fragment is tagged with its simple class name.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.frame_layout, experienceFragment, experienceFragment.getClass().getSimpleName())
        .commit();
  }

  // Request code 3: photo taken with the camera
  private void useCameraPhoto() {
    Intent intent = new Intent(this, MediaImageActivity.class);
    intent.putExtra(TypeMedia.class.getSimpleName(), TypeMedia.CAMERA.getValue());
    intent.putExtra("callActivity", getClass().getSimpleName());
    // Both extras tell MediaImageActivity the source type and the caller, and the request code
    // lets onActivityResult map the result to a mode.
    startActivityForResult(intent, 3);
  }

  // Request code 4: image picked from the gallery
  private void useGalleryImage() {
    Intent intent = new Intent(this, MediaImageActivity.class);
    intent.putExtra(TypeMedia.class.getSimpleName(), TypeMedia.GALLERY.getValue());
    intent.putExtra("callActivity", getClass().getSimpleName());
    startActivityForResult(intent, 4);
  }

  private void useModel() {
    // Cancelling the model popup returns to the source popup. setCancelable(false) stops back or
    // an outside touch from dismissing it.
    Dialog dialog = new PopupExperienceModel(this, new PopupExperienceModel.IModelDialog() {
      @Override
      public void onCancel() {
        showPopupSelectAvatar();
      }

      @Override
      public void onSelectModel(int idx) {
        changeAvatar(TypeExperience.MODEL, idx);
      }
    });
    dialog.setCancelable(false);
    dialog.show();
  }

  private void useSaveFile() {
    changeAvatar(TypeExperience.SAVED, -1);
  }

  public void changeAvatar(TypeExperience mode, int idx) {
    manager.setMode(mode);
    // The index is -1 for every source except MODEL.
    manager.setModelIdx(idx);
    // The fragment only learns whether the source is the saved file, so it must read the other
    // details from the manager.
    experienceFragment.changeAvatar(mode == TypeExperience.SAVED);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Every result goes to the fragment first, including request codes this activity does not
    // handle.
    experienceFragment.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 3
        || requestCode == 4) {
      // Any non-OK result, such as a cancelled pick, reopens the source popup instead of changing
      // the avatar.
      if (resultCode == RESULT_OK) {
        TypeExperience mode = null;
        switch (requestCode) {
          case 3:
            mode = TypeExperience.CAMERA;
            break;

          case 4:
            mode = TypeExperience.GALLERY;
            break;

          default:
            return;
        }

        changeAvatar(mode, -1);
      } else {
        showPopupSelectAvatar();
      }
    }
  }

  @Override
  public void onBackPressed() {
    // super is not called, so back only closes the activity if the fragment does so itself.
    if (experienceFragment != null) {
      experienceFragment.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Analytics.getInstance().logScreen("P_Exp");

    // The native resource path is set before any view or avatar setup.
    nativeAvatarSetResource(FileManager.PathProvider.getFilesDirPath(this) + "/res");
    setPresenter(new ExperienceActivityPresenter(new ExperienceActivityModel(this, getIntent())));
    setContentView(R.layout.experience_activity);
    ButterKnife.bind(this);

    // Loaded before attachView, because the presenter's delayed callback reads isUserFemale from
    // the manager.
    manager.loadIntentData(this, getIntent());

    initView();
    // Attached last, because the presenter's callback calls changeAvatar, which needs
    // experienceFragment to exist.
    getPresenter().attachView(this);
  }

  @Override
  public void onDestroy() {
    // The working image folder is removed before super.onDestroy.
    FileManager.deleteRecursive(new File(FileManager.PathProvider.getRealExpWantImagePath(this)));

    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();

    getPresenter().onResume();
  }

  public void showPopupSelectAvatar() {
    PopupExperiencePhoto dialog = new PopupExperiencePhoto(this, new PopupExperiencePhoto.IPhotoDialog() {
      @Override
      public void onClickCamera() {
        useCameraPhoto();
      }

      @Override
      public void onClickCancel() {
        // Cancelling exits only when no avatar has been created yet. Otherwise the popup closes
        // and the current avatar stays.
        if (experienceFragment.isCreatedAvatar() == false) {
          finish();
        }
      }

      @Override
      public void onClickGallery() {
        useGalleryImage();
      }

      @Override
      public void onClickModel(int idx) {
        changeAvatar(TypeExperience.MODEL, idx);
      }

      @Override
      public void onClickReturnAR() {
        finish();
      }

      @Override
      public void onClickSaveFile() {
        useSaveFile();
      }


    });

    dialog.setCancelable(false);
    dialog.show();
  }
}
