/*
 * Runs the hairstyle try-on screen around a TelririxEngineView that draws the chosen hair on a
 * photo. onCreate stores the gender extras, places the hair-list and edit fragments, adds the
 * colour picker once the colours load, shows the gender's default model unless a photo is set, and
 * downloads the passed hair. Hair choices go through StyleHairManager and come back to
 * showSelectedHair. New photos arrive from TelririxPhotoActivity through onActivityResult and
 * useSavedPhoto. The click handlers toggle the engine's modes and switch the hair list, colour
 * list and edit panel among themselves.
 */
package com.dorvenor.hairfitapp.activity.telririx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.telririx.edit.EditListener;
import com.dorvenor.hairfitapp.activity.telririx.edit.TelririxEditFragment;
import com.dorvenor.hairfitapp.activity.telririx.hair.HairListener;
import com.dorvenor.hairfitapp.activity.telririx.hair.TelririxHairsFragment;
import com.dorvenor.hairfitapp.activity.telririx.model.TelririxModelPopup;
import com.dorvenor.hairfitapp.activity.telririx.photo.TelririxPhotoActivity;
import com.dorvenor.hairfitapp.activity.telririx.related_hair.RelatedHairClickListener;
import com.dorvenor.hairfitapp.activity.telririx.related_hair.TelririxRelatedHairLayout;
import com.dorvenor.hairfitapp.activity.telririx.share.TelririxShareActivity;
import com.dorvenor.hairfitapp.activity.telririx.tutorial.TelririxTutorialFragment;
import com.dorvenor.hairfitapp.activity.telririx.view.TelririxEngineView;
import com.dorvenor.hairfitapp.base.BaseActivity;
import com.dorvenor.hairfitapp.data.Dye;
import com.dorvenor.hairfitapp.data.RelatedHair;
import com.dorvenor.hairfitapp.data.StyleHair;
import com.dorvenor.hairfitapp.data.StyleModel;
import com.dorvenor.hairfitapp.popup.PopupNoticeTelririx;
import com.dorvenor.hairfitapp.type.TypeMedia;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.hairstyle.StyleHairManager;
import app.hairstyle.StyleModelManager;
import app.hairstyle.UserGenderSettings;
import app.pelsanex.manager.FileManager;
import app.pelsanex.manager.HairColorManager;
import app.pelsanex.manager.HairPrefs;
import item.ListItem;
import ui.colorpicker.ColorPickerFragment;
import ui.colorpicker.DyeSelectListener;

/**
 * The style room: the chosen hair drawn over a model's or the user's picture, with the hair list,
 * the dye list, the face edit, blur, bald, full view, the related hairs and share. Opened for a
 * result by MainActivity with the extras hairIdx, hairGender and userGender; back answers with the
 * extra menu.
 */
public class TelririxActivity extends BaseActivity implements HairListener, DyeSelectListener, EditListener,
    TelririxTutorialFragment.OnTutorialFinishedListener, RelatedHairClickListener {
  // Request code 3: photo taken with the camera, 4: image picked from the gallery
  static final int REQUEST_CAMERA = 3;
  static final int REQUEST_GALLERY = 4;
  /** The menu that Dart shows when the style room closes. */
  static final String MENU_TELRIRIX = "telririx";

  TelririxEngineView telririxEngineView;
  FrameLayout layoutTutorial;
  ImageView btnCamera;
  ImageView btnShare;
  LinearLayout layoutLeftButtons;
  ImageView ivColor;
  TextView tvColor;
  ImageView ivEdit;
  TextView tvEdit;
  ImageView ivBlur;
  TextView tvBlur;
  ImageView ivBald;
  TextView tvBald;
  ImageView ivRelatedHair;
  FrameLayout layoutFullView;
  ImageView ivFullView;
  FrameLayout layoutHairList;
  FrameLayout layoutColorList;
  FrameLayout layoutEdit;

  /**
   * Exists only while the tutorial is on; onTutorialFinished, which that fragment calls, removes
   * it.
   */
  TelririxTutorialFragment tutorialFragment;
  /**
   * Kept so that choosing a related hair can dismiss the sheet.
   */
  BottomSheetDialog relatedHairDialog;

  /**
   * A missing or empty extra leaves the stored gender unchanged.
   */
  private void loadIntentData(Intent intent) {
    String hairGender = intent.getStringExtra("hairGender");
    String userGender = intent.getStringExtra("userGender");
    if (!TextUtils.isEmpty(hairGender)) UserGenderSettings.getInstance().setHairGender(hairGender);
    if (!TextUtils.isEmpty(userGender)) UserGenderSettings.getInstance().setUserGender(userGender);
  }

  private void initView(String hairIdx) {
    TelririxHairsFragment hairsFragment = new TelririxHairsFragment();
    hairsFragment.setListener(this);
    // Without a passed hair, the first one of the list is chosen.
    hairsFragment.setSelectFirstOnLoad(TextUtils.isEmpty(hairIdx));
    TelririxEditFragment editFragment = new TelririxEditFragment();
    editFragment.setListener(this);
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.layout_hair_list, hairsFragment)
        .replace(R.id.layout_edit, editFragment)
        .commit();
    // The edit and colour panels start hidden, leaving the hair list in view.
    layoutEdit.setVisibility(View.GONE);
    layoutColorList.setVisibility(View.GONE);

    // When the tutorial was already used, the notice comes right away; otherwise it waits for
    // onTutorialFinished.
    if (HairPrefs.isTutorialTelririxUsed(this)) {
      layoutTutorial.setVisibility(View.GONE);
      showNotice();
    } else {
      tutorialFragment = new TelririxTutorialFragment();
      tutorialFragment.setListener(this);
      getSupportFragmentManager().beginTransaction().replace(R.id.layout_tutorial, tutorialFragment).commit();
    }
  }

  private void initColors() {
    // The dye tabs are made from the loaded colours, so the list joins once they are there.
    HairColorManager.getInstance().loadHairColors(this, loaded -> {
      // The colours can arrive after the screen has closed, and no fragment is added then.
      if (isFinishing() || isDestroyed()) return;
      ColorPickerFragment colorPickerFragment = new ColorPickerFragment();
      colorPickerFragment.setDyeSelectListener(this);
      getSupportFragmentManager().beginTransaction().replace(R.id.layout_color_list, colorPickerFragment).commit();
    });
  }

  /** The notice shows until its "don't show again" is checked. */
  private void showNotice() {
    // Any stored nonzero notice time keeps the popup, with its three drawables, from showing.
    if (HairPrefs.getNoticeTime(this) != 0) return;
    new PopupNoticeTelririx(this, new ArrayList<>(Arrays.asList(
        R.drawable.telririx_notice_1, R.drawable.telririx_notice_2, R.drawable.telririx_notice_3))).show();
  }

  /** The model of the user's gender is shown until the user picks a picture. */
  private void loadModels() {
    StyleModelManager.getInstance().requestStyleModelList(none -> {
      // The callback's argument is unused. Once a user photo is set nothing changes, so a photo
      // picked before the list arrives is not replaced. Any gender other than male gets the female
      // model, and a missing model is skipped.
      if (telririxEngineView == null || telririxEngineView.hasPhoto()) return;
      StyleModel model = UserGenderSettings.getInstance().isUserGenderNotMale()
          ? StyleModelManager.getInstance().getFemaleModel() : StyleModelManager.getInstance().getMaleModel();
      if (model != null) selectModel(model);
    });
  }

  void selectModel(StyleModel model) {
    StyleModelManager.getInstance().selectAndDownload(model, done -> {
      if (done && telririxEngineView != null) {
        // A model is shown with no face points.
        telririxEngineView.setPhoto(BitmapFactory.decodeFile(model.getLocalImagePath()), null);
      }
    });
  }

  /** The picture that the photo screen saved, with the face points edited on it before. */
  void useSavedPhoto() {
    String path = FileManager.PathProvider.getTempImagePath(this);
    Bitmap photo = BitmapFactory.decodeFile(path);
    if (photo == null) return;
    // Using the path as the selected id is what makes hasSelectedId true in applyEdit, so later
    // edits are kept for this photo.
    StyleModelManager.getInstance().setSelectedId(path);
    telririxEngineView.setPhoto(photo, StyleModelManager.getInstance().getFacePoints());
  }

  private void startPhoto(TypeMedia type, int requestCode) {
    Intent intent = new Intent(this, TelririxPhotoActivity.class);
    // The media type travels under TypeMedia's simple class name, and this screen's simple name
    // under callActivity. The result returns with requestCode to onActivityResult.
    intent.putExtra(TypeMedia.class.getSimpleName(), type.getValue());
    intent.putExtra("callActivity", getClass().getSimpleName());
    startActivityForResult(intent, requestCode);
  }

  private void downloadHair(int idx) {
    // Looks the hair up by its id; related hairs and the hairIdx extra come this way.
    StyleHairManager.getInstance().downloadHairById(idx, done -> showSelectedHair(done));
  }

  private void showSelectedHair(boolean done) {
    if (!done || telririxEngineView == null) return;
    StyleHair hair = StyleHairManager.getInstance().getSelectedHair();
    telririxEngineView.setHair(hair);
    // The related-hair button shows only for a selected hair that has related hairs.
    ivRelatedHair.setVisibility(hair != null && !hair.isEmptyRelatedHairs() ? View.VISIBLE : View.GONE);
  }

  private static void setIconSelected(ImageView icon, TextView label, boolean selected) {
    // Icon and label share the selected state, so both draw highlighted together.
    icon.setSelected(selected);
    label.setSelected(selected);
  }

  private void setColorMode(boolean on) {
    // The colour list and the hair list swap places, and the colour icon follows.
    layoutColorList.setVisibility(on ? View.VISIBLE : View.GONE);
    layoutHairList.setVisibility(on ? View.GONE : View.VISIBLE);
    setIconSelected(ivColor, tvColor, on);
  }

  @Override
  public void onHairSelected(StyleHair hair) {
    // The hair is downloaded before it is drawn; a failed download leaves the current hair.
    StyleHairManager.getInstance().downloadHair(hair, done -> showSelectedHair(done));
  }

  @Override
  public void onDyeSelected(Dye dye) {
    telririxEngineView.setDye(dye);
  }

  @Override
  public void onCloseClicked(View v) {
    setColorMode(false);
  }

  @Override
  public void applyEdit() {
    telririxEngineView.applyEdit();
    // The user's own picture keeps its points for the next time it is used.
    if (StyleModelManager.getInstance().hasSelectedId()) {
      StyleModelManager.getInstance().setFacePoints(telririxEngineView.getFacePoints());
    }
  }

  @Override
  public void setEditOn(boolean editOn) {
    // onClickEditMode also turns edit on through here, keeping the engine and the icon in step.
    telririxEngineView.setEditOn(editOn);
    setIconSelected(ivEdit, tvEdit, editOn);
  }

  @Override
  public void onEditClosed(View v) {
    layoutEdit.setVisibility(View.GONE);
    // Closing the edit panel brings back the hair list.
    layoutHairList.setVisibility(View.VISIBLE);
  }

  @Override
  public void onTutorialFinished() {
    // The fragment is removed before its container is hidden, and the notice follows.
    getSupportFragmentManager().beginTransaction().remove(tutorialFragment).commit();
    layoutTutorial.setVisibility(View.GONE);
    showNotice();
  }

  @Override
  public void onRelatedHairClick(RelatedHair relatedHair) {
    // The sheet closes on any click, and a null related hair downloads nothing.
    if (relatedHairDialog != null) relatedHairDialog.dismiss();
    if (relatedHair != null) downloadHair(relatedHair.getIdx());
  }

  void onClickCamera() {
    new TelririxModelPopup(this, new TelririxModelPopup.PopupListener() {
      @Override
      public void onClickCancel() {
      }

      @Override
      public void onClickCamera() {
        startPhoto(TypeMedia.CAMERA, REQUEST_CAMERA);
      }

      @Override
      public void onClickGallery() {
        startPhoto(TypeMedia.GALLERY, REQUEST_GALLERY);
      }

      @Override
      public void onClickSaveFile() {
        // Reuses the saved picture without clearing the face points, so points edited on it before
        // are kept.
        useSavedPhoto();
      }

      @Override
      public void onModelSelected(StyleModel model) {
        selectModel(model);
      }
    }).show();
  }

  /** The whole window goes to the share screen, which cuts the top bar off. */
  void onClickShare() {
    View root = getWindow().getDecorView();
    // The bitmap has the decor view's size and receives everything the window draws. It is saved
    // as a quality-100 JPEG to the share path.
    Bitmap capture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(capture));
    try (FileOutputStream out = new FileOutputStream(FileManager.PathProvider.getTempShareImagePath(this))) {
      capture.compress(Bitmap.CompressFormat.JPEG, 100, out);
    } catch (Exception e) {
      // A failed write stops here, and the share screen is not opened.
      return;
    }
    startActivity(new Intent(this, TelririxShareActivity.class));
  }

  void onClickRelatedHair() {
    StyleHair hair = StyleHairManager.getInstance().getSelectedHair();
    // No selected hair, or no related hairs, means no sheet.
    if (hair == null || hair.isEmptyRelatedHairs()) return;
    relatedHairDialog = new BottomSheetDialog(this);
    relatedHairDialog.setContentView(R.layout.telririx_related_hair_popup);
    TelririxRelatedHairLayout layout = relatedHairDialog.findViewById(R.id.layout_related_hair);
    layout.setItemListener(this);
    // Each related hair is wrapped in a ListItem for the sheet's adapter.
    List<ListItem> items = new ArrayList<>();
    for (RelatedHair relatedHair : hair.getRelatedHairs()) {
      ListItem<RelatedHair> item = new ListItem<>();
      item.setData(relatedHair);
      items.add(item);
    }
    layout.adapter.addItems(items);
    relatedHairDialog.show();
  }

  /** Full view gives the whole screen to the picture; the buttons and lists come back after. */
  void onClickFullView() {
    // Turning full view on hides the left buttons, the hair list and the colour list. Turning it
    // off brings back the buttons and the hair list but leaves the colour list closed.
    boolean on = !telririxEngineView.isFullView();
    telririxEngineView.setFullView(on);
    ivFullView.setSelected(on);
    layoutLeftButtons.setVisibility(on ? View.GONE : View.VISIBLE);
    layoutHairList.setVisibility(on ? View.GONE : View.VISIBLE);
    if (on) {
      layoutColorList.setVisibility(View.GONE);
      setIconSelected(ivColor, tvColor, false);
    }
  }

  void onClickBack() {
    // Back always answers RESULT_OK, carrying the menu name in the menu extra.
    Intent data = new Intent();
    data.putExtra("menu", MENU_TELRIRIX);
    setResult(RESULT_OK, data);
    finish();
  }

  void onClickColorMode(View v) {
    // Toggles from the colour list's current visibility.
    setColorMode(layoutColorList.getVisibility() != View.VISIBLE);
  }

  void onClickEditMode(View v) {
    // Editing needs a photo, and colour mode is closed first so the edit panel takes the list's
    // place.
    if (!telririxEngineView.hasPhoto()) return;
    setColorMode(false);
    layoutEdit.setVisibility(View.VISIBLE);
    layoutHairList.setVisibility(View.GONE);
    setEditOn(true);
  }

  void onClickBlurOnOff(View v) {
    telririxEngineView.setBlur(!telririxEngineView.isBlur());
    // The icon reads the state back from the view after setting it.
    setIconSelected(ivBlur, tvBlur, telririxEngineView.isBlur());
  }

  void onClickBaldOnOff(View v) {
    telririxEngineView.setBald(!telririxEngineView.isBald());
    setIconSelected(ivBald, tvBald, telririxEngineView.isBald());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results and other request codes leave the picture as it is.
    if ((requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY) && resultCode == RESULT_OK) {
      // A new photo starts from the default outline, not the points edited on the last one.
      StyleModelManager.getInstance().setFacePoints(null);
      useSavedPhoto();
    }
  }

  @Override
  public void onBackPressed() {
    // The system back key answers the same way as the back button.
    onClickBack();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.telririx_activity);
    ButterKnife.bind(this);

    loadIntentData(getIntent());
    // hairIdx is a string extra holding a number. When it is present, the hair list does not
    // select its own first hair, and this hair is downloaded after the screen is set up.
    String hairIdx = getIntent().getStringExtra("hairIdx");
    initView(hairIdx);
    initColors();
    loadModels();
    if (!TextUtils.isEmpty(hairIdx)) downloadHair(Integer.parseInt(hairIdx));
  }

  // The listeners that the fragments keep are Parcelable; this screen is handed to them directly.
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }
}
