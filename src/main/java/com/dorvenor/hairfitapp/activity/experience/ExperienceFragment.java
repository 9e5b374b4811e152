/*
 * Runs a hair try-on screen. It builds an avatar from a temporary photo or a model image, shows
 * paged hair lists by type, and applies a chosen hair after fetching that hair's details over the
 * network. Choosing a hair through onSelect stores it in the shared ManagerExperience singleton
 * and starts the fetch. setDetailPelsanex then stores the details in detailPelsanex, which must be
 * set before color, edit, save or share will proceed. The bottom area is in normal, color or edit
 * mode, and onClickFullView collapses whichever panel is active. Closing edit mode runs
 * applyListener, which checks the dragged face points and applies them to the engine on a worker
 * thread.
 */
package com.dorvenor.hairfitapp.activity.experience;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.velvavan.avatar.CirclesDrawingView;
import com.velvavan.avatar.MPAvatar;
import com.velvavan.avatar.MPAvatarView;
import com.velvavan.avatar.MPFeaturePoint;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.experience.manager.ManagerExperience;
import com.dorvenor.hairfitapp.activity.experience.popup.PopupExperienceSaveShare;
import com.dorvenor.hairfitapp.activity.permission.PermissionActivity;
import com.dorvenor.hairfitapp.base.BaseFragment;
import com.dorvenor.hairfitapp.data.Pelsanex;
import com.dorvenor.hairfitapp.network.NetworkPelsanex;
import com.dorvenor.hairfitapp.popup.SingleButtonPopupDialog;

import adapter.HairPagerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.util2.ApiClient;
import app.util2.ShareHelper;
import app.util2.ValidationHelper;

import callback.HairDownloadListener;
import callback.DataRefreshListener;

import app.pelsanex.manager.Analytics;
import app.pelsanex.manager.ConfigManager;
import app.pelsanex.manager.ErrorHandler;
import app.pelsanex.manager.HairManager;
import app.pelsanex.manager.FileManager;
import app.pelsanex.manager.HairColorManager;
import app.pelsanex.manager.HairPrefs;

import permission.PermissionType;

/**
 * Implements HairDownloadListener so each hair list page can ask this fragment to download a hair
 * and is refreshed through onDownloadComplete.
 */
public class ExperienceFragment extends BaseFragment implements HairDownloadListener {
    private final String TAG = "ExperienceFragment";
    private final int EVENT_REAL = 100;
    /**
     * Toggled by onClickFullView; true means the active bottom panel is collapsed. Switching
     * between normal, color and edit mode does not reset it.
     */
    private boolean isRootClicked = false;

    /**
     * isColorMode and isEditMode decide which panel onClickFullView collapses, and color mode is
     * checked first.
     */
    private boolean isColorMode = false;
    private boolean isEditMode = false;

    /**
     * Edit sub-mode flags. Each of setEditMove, setEditFace, setEditBald and setEditLive sets
     * exactly one of them, and setEditMode clears all four.
     */
    private boolean isEditMove = false;
    private boolean isEditFace = false;
    private boolean isEditBald = false;
    private boolean isEditLive = false;

    /**
     * isBald follows the bald toggle in the edit panel and is reapplied after face points are
     * applied. isLive follows the edit panel's live toggle, where on means an unconscious-motion
     * gain of 0.6.
     */
    private boolean isBald = false;
    private boolean isLive = false;

    /**
     * Created on the main thread in onCreateView and used to delay the hair list refresh by 300
     * ms.
     */
    private Handler handler = null;
    private View view = null;
    /**
     * A new engine instance is made in each onCreateView; createAvatar waits until it reports
     * ready.
     */
    private MPAvatar mpAvatar = null;
    private MPAvatarView avatarView = null;

    private ImageView back = null;
    /**
     * Only this view is bound by ButterKnife; the other views are looked up with findViewById in
     * onCreateView and initEditMode.
     */
    @BindView(R.id.btn_tip_edit)
    FrameLayout btnTipEdit;
    ImageView ivCamera;
    ImageView ivSave;

    LinearLayout palette;
    ImageView ivPalette;
    TextView tvPalette;

    /**
     * Holds the last hair details fetched and validated. It stays null until the first successful
     * fetch, and while it is null, color, edit, save and share each stop with a toast.
     */
    private Pelsanex detailPelsanex = null;
    LinearLayout leftLayout;
    LinearLayout rightLayout;
    LinearLayout bottomView;
    ImageView ivBottomGradation;

    LinearLayout bottomContainer;
    ImageView bottomArrowDown;

    ImageView liveOn;
    ImageView liveOff;

    LinearLayout editHair;
    ImageView ivEditHair;
    TextView tvEditHair;

    public boolean isReuse = false;

    /**
     * Set to true only inside avatarCreateListener, read through isCreatedAvatar(), and never
     * reset in this class.
     */
    private boolean isCreatedAvatar = false;

    /**
     * Counts the 200 ms readiness checks made by createAvatar. changeAvatar resets it so each new
     * avatar gets the full number of retries.
     */
    private int checkCountMPAvatarReady = 0;

    @Override
    public void onDownload(Pelsanex item) {
        HairManager.getInstance().downloadHair(getContext(), item, getProgressDialog(), this);
    }

    @Override
    public void onDownloadComplete() {
        for (Fragment fragment : hairFragments) {
            if (fragment instanceof ExperienceHairListFragment) {
                ((ExperienceHairListFragment) fragment).refresh();
            }
        }
    }

    private HairPagerAdapter adapterHair;
    /**
     * Filled by getHairFragmentList in the same order as the tab types, so the position of a page
     * here matches its tab.
     */
    List<Fragment> hairFragments = new ArrayList<>();

    /**
     * Singleton state shared with the host activity: the current hair, model mode, model index and
     * user gender.
     */
    ManagerExperience manager = ManagerExperience.getInstance();

    // 편집모드 관련 변수

    private HairManager.AvatarCreateListener avatarCreateListener = new HairManager.AvatarCreateListener() {
        @Override
        public void onCreateAvatar() {
            isCreatedAvatar = true;

            // 아바타 생성 후 머리카락 정보를 다시 불러옵니다
            if (manager.getCurrentPelsanex() != null) {
                getDetailPelsanexFromUrl(manager.getCurrentPelsanex());
            }
            mpAvatar.SetUnconsciousGain(0f);
        }
    };

    private View editView = null;
    private FrameLayout editBottomLayout;
    private ImageView editArrowDown;
    private FrameLayout editMoveGuide;
    private LinearLayout editBaldButtons;
    private LinearLayout editLiveButtons;
    ImageView baldOn;
    ImageView baldOff;

    private ImageView editMoveImage;
    private ImageView editFaceImage;
    private ImageView editBaldImage;
    private ImageView editLiveImage;

    private TextView editMoveText;
    private TextView editFaceText;
    private TextView editBaldText;
    private TextView editLiveText;

    private LinearLayout colorView;
    private FrameLayout colorContainer;
    private ImageView colorArrowDown;

    private View facePointView = null;
    private CirclesDrawingView drawingView = null;
    private MPFeaturePoint mpFeaturePoint = null;

    public ExperienceFragment() {

    }

    /**
     * Tab titles and tab types come from ConfigManager and are used as parallel lists, so entry i
     * of each refers to the same page and tab.
     */
    List<String> getHairTitleList() {
        return ConfigManager.getInstance().getTabTitles();
    }

    ArrayList<String> getHairTabTypes() {
        return ConfigManager.getInstance().getTabTypes();
    }

    /**
     * Builds one list page per hair type. Every page gets its type and, if a hair is current, that
     * hair's index. Only the start page, which is the first for female users and the last
     * otherwise, gets isFitFirstHair. For example, with three types and a male user, index is 2,
     * and because count++ compares before it increments, the third bundle gets the flag.
     */
    List<Fragment> getHairFragmentList() {
        String path = FileManager.PathProvider.getTempImagePath(getContext());
        File file = new File(path);
        // True when no temp photo exists yet and no hair was passed in, meaning no hair has been
        // fitted on this photo.
        boolean isFitFirstHair = (file.exists() == false) && manager.getCurrentPelsanex() == null;
        boolean isFemale = ManagerExperience.getInstance().isUserFemale();
        int index = isFemale ? 0 : getHairTabTypes().size() - 1;
        int count = 0;
        for (String item : getHairTabTypes()) {
            Bundle bundle = new Bundle();
            bundle.putString("PELSANEX_TYPE", item);
            if (manager.getCurrentPelsanex() != null) {
                bundle.putInt("PARAM_HAIR_IDX", manager.getCurrentPelsanex().getIdx());
            }
            if (count++ == index) {
                bundle.putBoolean("isFitFirstHair", isFitFirstHair);
            }
            ExperienceHairListFragment fragment = new ExperienceHairListFragment();
            fragment.setArguments(bundle);
            fragment.setHairDownloadListener(this);
            hairFragments.add(fragment);
        }
        return hairFragments;
    }

    /**
     * Calls onDataRefresh on each page that implements DataRefreshListener. It does nothing until
     * initHairList has created the adapter.
     */
    private void refreshHairList() {
        if (adapterHair == null) {
            return;
        }
        for (int i=0;i<adapterHair.getCount();i++) {
            if (adapterHair.getItem(i) != null &&
                    adapterHair.getItem(i) instanceof DataRefreshListener) {
                ((DataRefreshListener) adapterHair.getItem(i)).onDataRefresh();
            }
        }
    }

    /**
     * Wires the pager to the tabs. The start page follows the same gender rule as
     * getHairFragmentList, so the page given isFitFirstHair is the one shown first. The offscreen
     * limit equals the page count, which keeps every page alive while the user swipes.
     */
    private void initHairList() {
        adapterHair = new HairPagerAdapter(getChildFragmentManager());
        adapterHair.setFragments(getHairFragmentList());
        adapterHair.setTitles(getHairTitleList());
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapterHair);
        viewPager.setCurrentItem(ManagerExperience.getInstance().isUserFemale() ? 0 : getHairTitleList().size()-1);
        viewPager.setOffscreenPageLimit(getHairTitleList().size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String name = getHairTabTypes().get(position);
                HashMap<String, String> attributes = new HashMap<>();
                attributes.put("name", name);
                Analytics.getInstance().logEventWithParams("A_Exp_Hair_Tab", attributes);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        // Replaces each tab created by setupWithViewPager with the custom tab view. This relies on
        // there being one tab per title, and no tab shows the new badge.
        int i = 0;
        for (String title : getHairTitleList()) {
            tabLayout.getTabAt(i).setCustomView(createTab(title, false));
            i++;
        }
    }

    /**
     * Inflates a tab with a title and a new badge. INVISIBLE rather than GONE keeps the badge's
     * space, so titles line up whether or not the badge is shown.
     */
    private View createTab(String title, boolean isNew) {
        View root = getLayoutInflater().inflate(R.layout.experience_tab, null);
        ImageView image = root.findViewById(R.id.iv_new);
        image.setVisibility( isNew ? View.VISIBLE : View.INVISIBLE);
        TextView text = root.findViewById(R.id.tv_tab);
        text.setText(title);
        return root;
    }

    /**
     * Checks engine readiness every 200 ms. Checks 1 to 25 each schedule another try. Check 26
     * goes past the limit, so it shows a dialog that cannot be dismissed and finishes the activity
     * when its button is pressed. Once the engine is ready, model mode loads the chosen model
     * image and any other mode builds the avatar from the temporary photo. avatarCreateListener is
     * called back in both cases.
     */
    private void createAvatar() {
        if(!mpAvatar.isReady()) {
            checkCountMPAvatarReady++;
            if (checkCountMPAvatarReady > 25) {
                Dialog dialog = new SingleButtonPopupDialog(getContext(),
                        getString(R.string.pelsanex_fail_engine_message),
                        () -> {
                            getActivity().finish();
                        });
                dialog.setCancelable(false);
                dialog.show();
            } else {
                // The Handler uses the calling thread's looper, so the retry runs on the same
                // thread that first called createAvatar.
                new Handler().postDelayed(() -> {
                    createAvatar();
                }, 200);
            }
            return;
        }
        showProgressDialog();

        if (manager.isModelMode()) {
            // Clears the stored feature points and hair position before the model image is loaded.
            HairPrefs.saveFeaturePoint(getContext(), null);
            HairPrefs.saveHairPosition(getContext(), null);

            HairManager.getInstance().loadModelImage(getContext(), getProgressDialog(), manager.getModelIdx(), avatarView, mpAvatar, avatarCreateListener);
        } else {
            String userPath = FileManager.PathProvider.getTempImagePath(getContext());
            HairManager.getInstance().createAvatarFromFile(getContext(), getProgressDialog(), userPath,
                    avatarView, mpAvatar, avatarCreateListener);
        }




        // The hair edit button is disabled in model mode and enabled otherwise.
        editHair.setEnabled(!manager.isModelMode());
        ivEditHair.setEnabled(!manager.isModelMode());
        tvEditHair.setEnabled(!manager.isModelMode());
    }

    /**
     * Re-enables the palette, resets the readiness counter, and starts avatar creation again.
     */
    public void changeAvatar(boolean isReuse) {
        this.isReuse = isReuse;
        onInitialize();
        checkCountMPAvatarReady = 0;
        createAvatar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, String.format("## %s, onCreateView()", TAG));
        view = inflater.inflate(R.layout.experience_fragment, container, false);
        ButterKnife.bind(this, view);

        avatarView = view.findViewById(R.id.avatar_view);
        initHairList();

        ivCamera = view.findViewById(R.id.camera);
        ivCamera.setOnClickListener(v -> onClickCamera());

        ivSave = view.findViewById(R.id.save);
        ivSave.setOnClickListener(v -> onClickSaveShare());

        palette = view.findViewById(R.id.palette);
        palette.setOnClickListener(v -> onClickColor());
        ivPalette = view.findViewById(R.id.iv_palette);
        tvPalette = view.findViewById(R.id.tv_palette);

        back = view.findViewById(R.id.back);
        back.setOnClickListener(v -> onBackPressed());

        TextView backAr = view.findViewById(R.id.back_ar);
        backAr.setOnClickListener(v -> onBackPressed());

        ImageView live = view.findViewById(R.id.live);
        // The live button starts out selected. Its selected state is what restores the motion gain
        // after a save or a face-point apply.
        live.setSelected(true);
        live.setOnClickListener(v -> onClickLive(v));

        leftLayout = view.findViewById(R.id.layout_left_buttons);
        rightLayout = view.findViewById(R.id.layout_right_buttons);
        bottomView = view.findViewById(R.id.layer_bottom_view);
        ivBottomGradation = view.findViewById(R.id.iv_exp_bottom_bg);

        bottomContainer = view.findViewById(R.id.container_bottom_view);

        bottomArrowDown = view.findViewById(R.id.iv_bottom_arrow_down);
        bottomArrowDown.setOnClickListener(v -> onClickFullView());

        editHair = view.findViewById(R.id.edit_hair);
        editHair.setOnClickListener(v -> onClickEdit());
        ivEditHair = view.findViewById(R.id.iv_edit_hair);
        tvEditHair = view.findViewById(R.id.tv_edit_hair);

        handler = new Handler();

        mpAvatar = new MPAvatar();

        initEditMode();

        return view;
    }

    /**
     * Wires the edit panel, the color panel and the face-point overlay, which are all looked up
     * from the inflated layout.
     */
    private void initEditMode() {
        editView = view.findViewById(R.id.pelsanex_edit);
        ImageView close = editView.findViewById(R.id.edit_close);
        close.setOnClickListener(v -> onClickEditClose());

        editBottomLayout = editView.findViewById(R.id.bottom_layout);
        // Setting any listener makes the panel clickable, so taps on it are consumed instead of
        // reaching the views behind it.
        editBottomLayout.setOnClickListener(v -> {
            // skip
        });

        editArrowDown = editView.findViewById(R.id.iv_edit_arrow_down);
        editArrowDown.setOnClickListener(v -> onClickFullView());

        editMoveGuide = editView.findViewById(R.id.edit_move_guide);
        // The move guide hides itself on the first tap.
        editMoveGuide.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
        });

        LinearLayout moveButton = editView.findViewById(R.id.layer_edit_move);
        moveButton.setOnClickListener(editMoveListener);
        editMoveImage = editView.findViewById(R.id.iv_edit_move);
        editMoveText = editView.findViewById(R.id.tv_edit_move);

        LinearLayout faceButton = editView.findViewById(R.id.layer_edit_face);
        faceButton.setOnClickListener(editFaceListener);
        editFaceImage = editView.findViewById(R.id.iv_edit_face);
        editFaceText = editView.findViewById(R.id.tv_edit_face);

        LinearLayout baldButton = editView.findViewById(R.id.layer_edit_bald);
        baldButton.setOnClickListener(editBaldListener);
        editBaldButtons = editView.findViewById(R.id.edit_bald_onoff);
        editBaldImage = editView.findViewById(R.id.iv_edit_bald);
        editBaldText = editView.findViewById(R.id.tv_edit_bald);
        baldOn = editView.findViewById(R.id.iv_bald_on);
        baldOn.setOnClickListener(baldOnOffListener);
        baldOff = editView.findViewById(R.id.iv_bald_off);
        baldOff.setOnClickListener(baldOnOffListener);

        LinearLayout liveButton = editView.findViewById(R.id.layer_edit_live);
        liveButton.setOnClickListener(editLiveListener);
        editLiveButtons = editView.findViewById(R.id.edit_live_onoff);
        editLiveImage = editView.findViewById(R.id.iv_edit_live);
        editLiveText = editView.findViewById(R.id.tv_edit_live);
        liveOn = editView.findViewById(R.id.iv_live_on);
        liveOn.setOnClickListener(liveOnOffListener);
        liveOff = editView.findViewById(R.id.iv_live_off);
        liveOff.setOnClickListener(liveOnOffListener);

        colorView = view.findViewById(R.id.layer_color_view);
        colorContainer = view.findViewById(R.id.container_color_view);
        // The color fragment is added once the hair colors have loaded. commitAllowingStateLoss
        // lets the add go through even if the callback arrives after the fragment's state has been
        // saved.
        HairColorManager.getInstance().loadHairColors(getContext(), (colorID) -> {
            ExperienceColorsFragment fragment = new ExperienceColorsFragment(mpAvatar, avatarView, v -> onClickColorClose());
            getChildFragmentManager().beginTransaction().add(R.id.container_color_view, fragment).commitAllowingStateLoss();
        });

        colorArrowDown = view.findViewById(R.id.iv_color_arrow_down);
        colorArrowDown.setOnClickListener(v -> onClickFullView());

        facePointView = view.findViewById(R.id.layer_face_point_view);
        drawingView = facePointView.findViewById(R.id.overlay_avatar_view);

        ImageView backFace = facePointView.findViewById(R.id.back_face);
        backFace.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Decodes an asset image into the given view. If the asset cannot be opened, the view is left
     * unchanged.
     */
    private void setModelImage(ImageView imageView, String assetPath) {
        AssetManager assets = getContext().getAssets();
        InputStream stream;
        try {
            stream = assets.open(assetPath);
        } catch (Exception e) {
            return;
        }
        imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
    }

    /**
     * Choosing move from the edit buttons passes false, so the guide is shown only when
     * onClickEdit first enters edit mode.
     */
    private View.OnClickListener editMoveListener = (v) -> {
        Analytics.getInstance().logEvent("A_Exp_Edit_Move");

        setEditMove(false);
    };

    /**
     * Reads the engine's current feature points into a new MPFeaturePoint and shows them on the
     * overlay. The points are scaled to the avatar view's size and drawn over the temporary photo.
     * This is the only place mpFeaturePoint becomes non-null, which lets applyListener go on to
     * apply the points.
     */
    private View.OnClickListener editFaceListener = (v) -> {
        Analytics.getInstance().logEvent("A_Exp_Edit_Face");

        setEditFace();

        mpFeaturePoint = new MPFeaturePoint();
        mpAvatar.GetMpfp(mpFeaturePoint);

        for ( MPFeaturePoint.Coords coords : mpFeaturePoint.getVectorList() ) {
            Log.d(TAG, "get mpfp, x : " + coords.x + ", y : " + coords.y);
        }

        drawingView.addFeaturePoint(mpFeaturePoint, avatarView.getWidth(), avatarView.getHeight());
        drawingView.setBitmap(FileManager.PathProvider.getTempImagePath(getContext()));
    };

    private View.OnClickListener editBaldListener = (v) -> {
        Analytics.getInstance().logEvent("A_Exp_Edit_Bald");

        setEditBald();
    };

    private View.OnClickListener editLiveListener = (v) -> {
        Analytics.getInstance().logEvent("A_Exp_Edit_Live");

        setEditLive();
    };

    /**
     * A tap on the side that is already active does nothing. For example, with isBald false,
     * tapping off gives false == false and returns, while tapping on sets bald and swaps both
     * icons.
     */
    private View.OnClickListener baldOnOffListener = (v) -> {
        if ((v.getId() == R.id.iv_bald_on) == isBald) {
            return;
        }

        isBald = (v.getId() == R.id.iv_bald_on);
        if (isBald) {
            mpAvatar.SetBald();
        } else {
            mpAvatar.ClearBald();
        }

        String eventText = isBald ? "A_Exp_Edit_Bald_On" : "A_Exp_Edit_Bald_Off";
        Analytics.getInstance().logEvent(eventText);

        baldOn.setImageResource(isBald ? R.drawable.icon_exp_bald_on_sel : R.drawable.icon_exp_bald_on_nor);
        baldOff.setImageResource(isBald ? R.drawable.icon_exp_bald_off_nor : R.drawable.icon_exp_bald_off_sel);
    };

    /**
     * Works like the bald toggle but sets the motion gain to 0.6 or 0, and reuses the bald on/off
     * icons.
     */
    private View.OnClickListener liveOnOffListener = (v) -> {
        if ((v.getId() == R.id.iv_live_on) == isLive) {
            return;
        }

        isLive = (v.getId() == R.id.iv_live_on);
        mpAvatar.SetUnconsciousGain(isLive ? 0.6f : 0f);

        String eventText = isLive ? "A_Exp_Edit_Live_On" : "A_Exp_Edit_Live_Off";
        Analytics.getInstance().logEvent(eventText);

        liveOn.setImageResource(isLive ? R.drawable.icon_exp_bald_on_sel : R.drawable.icon_exp_bald_on_nor);
        liveOff.setImageResource(isLive ? R.drawable.icon_exp_bald_off_nor : R.drawable.icon_exp_bald_off_sel);
    };

    /**
     * Hides the overlay. If face mode was never opened, it stops there. Otherwise it takes the
     * dragged points and requires every coordinate to lie strictly inside (0, 1). For example, x =
     * 0.5 with y = 1.0 fails and shows a toast. Valid points are applied on a worker thread, and
     * on success they are saved and the current hair is applied again through onSelect.
     */
    private View.OnClickListener applyListener = (v) -> {
        facePointView.setVisibility(View.GONE);

        if (mpFeaturePoint == null) {
            return;
        }
        mpFeaturePoint = drawingView.getFeaturePoint();

        HairManager.getInstance().loadSavedPosition(getContext());

        // every point has to lie strictly inside the image on both axes
        boolean isValid = true;
        for ( MPFeaturePoint.Coords coords : mpFeaturePoint.getVectorList() ) {
            if ((coords.x > 0 && coords.x < 1) && (coords.y > 0 && coords.y < 1)) {
                // valid.
            } else {
                isValid = false;
                break;
            }
        }

        if (isValid == false) {
            Toast.makeText(getContext(), getResources().getString(R.string.pelsanex_fail_face_point), Toast.LENGTH_LONG).show();
            return;
        }

        showProgressDialog();

        // Decoding and the engine call run off the main thread, and dialog and hair updates are
        // posted back to the main looper.
        new Thread(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(FileManager.PathProvider.getTempImagePath(getContext()));
            // A result code of 0 means success; any other value only hides the progress dialog.
            int resultCode = mpAvatar.ApplyMpfp( bitmap, FileManager.PathProvider.getSavedUserFacePath(getContext()), mpFeaturePoint );

            if ( resultCode != 0 ) {
                Log.d( TAG, "apply result error !! error code : " + String.valueOf( resultCode ) );

                new Handler(Looper.getMainLooper()).post(() -> {
                    hideProgressDialog();
                });
            } else {
                // 적용된 featurePoint 정보 저장
                HairPrefs.saveFeaturePoint(getContext(), mpFeaturePoint);

                new Handler(Looper.getMainLooper()).post(() -> {
                    hideProgressDialog();

                    if (detailPelsanex != null) {
                        onSelect(detailPelsanex);
                    }
                });
            }
            // Runs after both success and failure. The gain is restored from the main live button
            // rather than from isLive, and bald is reapplied if it was on.
            ImageView liveButton = view.findViewById(R.id.live);
            mpAvatar.SetUnconsciousGain(liveButton.isSelected() ? 0.6f : 0f);
            if (isBald) {
                mpAvatar.SetBald();
            }

            // The bitmap is recycled only after ApplyMpfp has returned.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }).start();
    };

    /**
     * The button's selected state mirrors the gain: selected means 0.6 and not selected means 0.
     */
    private void onClickLive(View v) {
        Analytics.getInstance().logEvent("A_Exp_Live");

        // 무의식 움직임을 켜고 끕니다
        if (v.isSelected()) {
            mpAvatar.SetUnconsciousGain(0);
            v.setSelected(false);
        } else {
            mpAvatar.SetUnconsciousGain(0.6f);
            v.setSelected(true);
        }
    }

    /**
     * Asks the host to show its avatar source popup; the cast requires the host to be
     * ExperienceActivity.
     */
    private void onClickCamera() {
        Analytics.getInstance().logEvent("A_Exp_Retake");
        ((ExperienceActivity) getContext()).showPopupSelectAvatar();
    }

    private void onClickSaveShare() {
        Analytics.getInstance().logEvent("A_Exp_Store");

        // The popup cannot be cancelled, so the user must choose save or share.
        PopupExperienceSaveShare popup = new PopupExperienceSaveShare(getContext(), new PopupExperienceSaveShare.IPopupExperienceSaveShare() {
            @Override
            public void onSave() {
                onClickSave();
            }

            @Override
            public void onShare() {
                onClickShare();
            }
        });
        popup.setCancelable(false);
        popup.show();
    }

    private void onClickSave() {
        Analytics.getInstance().logEvent("A_Exp_Popup_Save");
        if (detailPelsanex == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.pelsanex_hair_experience_message), Toast.LENGTH_SHORT).show();
            return;
        }
        saveImage(false);
    }

    private void onClickShare() {
        Analytics.getInstance().logEvent("A_Exp_Popup_Share");
        if (detailPelsanex == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.pelsanex_hair_experience_message), Toast.LENGTH_SHORT).show();
            return;
        }
        saveImage(true);
    }

    /**
     * Flips the collapsed state and rotates the active panel's arrow 180 degrees while collapsed.
     * In normal mode the left buttons and the bottom container are hidden, and the right buttons
     * stay visible.
     */
    private void onClickFullView() {
        isRootClicked = !isRootClicked;
        Analytics.getInstance().logEvent(isRootClicked ? "A_Exp_Full_Off" : "A_Exp_Full_On");

        if (isColorMode) {
            colorArrowDown.setRotation(isRootClicked ? 180 : 0);
            colorContainer.setVisibility(isRootClicked ? View.GONE : View.VISIBLE);
        } else if (isEditMode) {
            editArrowDown.setRotation(isRootClicked ? 180 : 0);
            editBottomLayout.setVisibility(isRootClicked ? View.GONE : View.VISIBLE);
        } else {
            bottomArrowDown.setRotation(isRootClicked ? 180 : 0);
            leftLayout.setVisibility((isRootClicked) ? View.GONE : View.VISIBLE);
            bottomContainer.setVisibility((isRootClicked) ? View.GONE : View.VISIBLE);
        }
    }

    private void onClickColor() {
        Analytics.getInstance().logEvent("A_Exp_Color");

        if (detailPelsanex == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.pelsanex_hair_experience_message), Toast.LENGTH_SHORT).show();
            return;
        }

        setColorMode(true);
    }

    private void onClickColorClose() {
        Analytics.getInstance().logEvent("A_Exp_Color_Close");

        setColorMode(false);
    }

    /**
     * Enters edit mode and then selects move with the guide shown.
     */
    private void onClickEdit() {
        Analytics.getInstance().logEvent("A_Exp_Edit");

        if (detailPelsanex == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.pelsanex_hair_experience_message), Toast.LENGTH_SHORT).show();
            return;
        }

        setEditMode(true);
        setEditMove(true);
    }

    private void onClickEditClose() {
        Analytics.getInstance().logEvent("A_Exp_Edit_Close");

        // Closing edit mode applies any dragged face points first. applyListener does not use its
        // view argument, so null is passed.
        applyListener.onClick(null);

        setEditMode(false);
    }

    /**
     * Both read and write storage permissions are required. From API 33 the read permission is
     * READ_MEDIA_IMAGES, which PermissionActivity asks for in its place.
     */
    private boolean isStorePermission() {
        String read = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(getContext(), read) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If storage permission is missing, it opens PermissionActivity for storage with request code
     * 23 and returns without saving. Otherwise it sets the motion gain to 0 and waits 100 ms
     * before rendering the avatar to a JPEG at a path keyed by the hair's index. On success the
     * gain is restored from the live button, and the image is then either shared or added to the
     * gallery.
     */
    private void saveImage(boolean isShare) {
        // 앨범에 저장할데이터가 없으면 중지한다
        if (detailPelsanex == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.pelsanex_fail_save), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isStorePermission()) {
            Intent intent = new Intent(getContext(), PermissionActivity.class);
            intent.putExtra(PermissionType.class.getSimpleName(), (Parcelable) PermissionType.storage);
            startActivityForResult(intent, 23);
            return;
        }

        showProgressDialog();

        String saveFilePath = FileManager.getInstance().savePelsanexImage(getActivity(), detailPelsanex.getIdx());
        mpAvatar.SetUnconsciousGain(0f);

        new Handler().postDelayed(() -> {
            avatarView.makeJpg(getContext(), saveFilePath, "", isSuccess -> {
                new Handler(Looper.getMainLooper()).post(() -> {
                    hideProgressDialog();
                    if (isSuccess) {
                        ImageView liveButton = view.findViewById(R.id.live);
                        mpAvatar.SetUnconsciousGain(liveButton.isSelected() ? 0.6f : 0f);

                        if (isShare == true) {
                            shareSavedImage(saveFilePath);
                        } else {

                            // From Android Q on, the image is copied into Pictures through
                            // MediaStore. If the copy fails, a popup is shown and the saved toast
                            // is skipped. Older versions ask the media scanner to index the file.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (copyToDirectoryPictures(saveFilePath) == false) {
                                    SingleButtonPopupDialog popup = new SingleButtonPopupDialog(getContext(), "Pictures 폴더 저장에 실패하였습니다.", () -> {});
                                    popup.show();
                                    return;
                                }
                            } else {
                                // 저장된 이미지를 미디어 스캔에 알립니다.
                                getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(saveFilePath))));
                            }
                            Toast.makeText(getContext(), "이미지가 저장되었습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            });
        }, 100);
    }

    /**
     * Adds a new MediaStore image row in Pictures under a fixed display name and copies the source
     * file into it in 1 KB chunks. Any exception, including the null check on the inserted URI, is
     * logged and returns false. Below Q it returns false at once.
     */
    private boolean copyToDirectoryPictures(String srcFilepath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }

        try {
            ContentResolver resolver = getContext().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "pelsanexCapture.jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues);

            Objects.requireNonNull(imageUri);
            // Both streams close also when the copy throws.
            try (OutputStream fos = resolver.openOutputStream(imageUri);
                 InputStream inputStream = new FileInputStream(new File(srcFilepath))) {
                byte buf[]=new byte[1024];
                int len;
                while((len=inputStream.read(buf))>0)
                    fos.write(buf,0,len);

                inputStream.close();

                Objects.requireNonNull(fos);
                fos.close();
            }
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e));
            return false;
        }


        return true;
    }

    /**
     * Hides the main buttons and the bottom panel, shows the color layer, and puts the avatar view
     * into color mode; false reverses all of this.
     */
    private void setColorMode(boolean colorMode) {
        isColorMode = colorMode;

        leftLayout.setVisibility(colorMode ? View.GONE : View.VISIBLE);
        rightLayout.setVisibility(colorMode ? View.GONE : View.VISIBLE);
        bottomView.setVisibility(colorMode ? View.GONE : View.VISIBLE);
        bottomArrowDown.setVisibility(colorMode ? View.GONE : View.VISIBLE);
        ivBottomGradation.setVisibility(colorMode ? View.GONE : View.VISIBLE);

        colorView.setVisibility(colorMode ? View.VISIBLE : View.GONE);

        avatarView.setColorMode(colorMode);
    }

    /**
     * Hides or shows the main controls in the opposite way to the edit panel, and always hides the
     * face overlay. It clears all sub-mode flags, so every edit button shows as unselected until a
     * sub-mode setter runs.
     */
    private void setEditMode(boolean editMode) {
        isEditMode = editMode;
        isEditMove = false;
        isEditFace = false;
        isEditBald = false;
        isEditLive = false;

        leftLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        rightLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        bottomView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        bottomArrowDown.setVisibility(editMode ? View.GONE : View.VISIBLE);
        ivBottomGradation.setVisibility(editMode ? View.GONE : View.VISIBLE);

        editView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        facePointView.setVisibility(View.GONE);

        avatarView.setEdit(editMode);

        updateEditButtons(isEditMove, isEditFace, isEditBald, isEditLive);
    }

    /**
     * Selects the move sub-mode; guide controls whether the move guide is shown.
     */
    private void setEditMove(boolean guide) {
        editMoveGuide.setVisibility(guide ? View.VISIBLE : View.GONE);
        isEditMove = true;
        isEditFace = false;
        isEditBald = false;
        isEditLive = false;

        updateEditButtons(isEditMove, isEditFace, isEditBald, isEditLive);
    }

    private void setEditFace() {
        editMoveGuide.setVisibility(View.GONE);
        isEditMove = false;
        isEditFace = true;
        isEditBald = false;
        isEditLive = false;

        updateEditButtons(isEditMove, isEditFace, isEditBald, isEditLive);
    }

    private void setEditBald() {
        editMoveGuide.setVisibility(View.GONE);
        isEditMove = false;
        isEditFace = false;
        isEditBald = true;
        isEditLive = false;

        updateEditButtons(isEditMove, isEditFace, isEditBald, isEditLive);
    }

    private void setEditLive() {
        editMoveGuide.setVisibility(View.GONE);
        isEditMove = false;
        isEditFace = false;
        isEditBald = false;
        isEditLive = true;

        updateEditButtons(isEditMove, isEditFace, isEditBald, isEditLive);
    }

    /**
     * The face overlay, the bald toggles and the live toggles are each visible only in their own
     * sub-mode. Each button's icon and text color show whether its flag is set.
     */
    private void updateEditButtons(boolean editMove, boolean editFace, boolean editBald, boolean editLive) {
        facePointView.setVisibility(editFace ? View.VISIBLE : View.GONE);

        editBaldButtons.setVisibility(editBald ? View.VISIBLE : View.GONE);
        editLiveButtons.setVisibility(editLive ? View.VISIBLE : View.GONE);

        editMoveImage.setImageResource(editMove ? R.drawable.btn_exp_edit_move_sel : R.drawable.btn_exp_edit_move_nor);
        editFaceImage.setImageResource(editFace ? R.drawable.btn_exp_edit_face_sel : R.drawable.btn_exp_edit_face_nor);
        editBaldImage.setImageResource(editBald ? R.drawable.btn_exp_edit_bald_sel : R.drawable.btn_exp_edit_bald_nor);
        editLiveImage.setImageResource(editLive ? R.drawable.icon_exp_live_sel : R.drawable.icon_exp_live_nor);

        editMoveText.setTextColor(getResources().getColor(editMove ? R.color.exp_edit_sel : R.color.exp_edit_nor));
        editFaceText.setTextColor(getResources().getColor(editFace ? R.color.exp_edit_sel : R.color.exp_edit_nor));
        editBaldText.setTextColor(getResources().getColor(editBald ? R.color.exp_edit_sel : R.color.exp_edit_nor));
        editLiveText.setTextColor(getResources().getColor(editLive ? R.color.exp_edit_sel : R.color.exp_edit_nor));
    }

    /**
     * Logs the event and finishes the host activity, which must be an ExperienceActivity.
     */
    public void onBackPressed() {
        Analytics.getInstance().logEvent("A_Exp_Back");
        ((ExperienceActivity) getContext()).finish();
    }

    @Override
    public void onInitialize() {
        palette.setEnabled(true);
        ivPalette.setEnabled(true);
        tvPalette.setEnabled(true);
    }

    @Override
    public void onSelect(Pelsanex item) {
        manager.setCurrentPelsanex(item);
        getDetailPelsanex(item);
    }

    /**
     * Skips a null hair or index 0. It fetches the details on the io scheduler and handles the
     * result on the main thread. A result that fails validation stops there. Otherwise the details
     * are stored and the hair is applied using the passed item, not the fetched data. Errors go to
     * ErrorHandler.
     */
    void getDetailPelsanex(Pelsanex item) {
        if (item == null || item.getIdx() == 0) {
            return;
        }

        ((NetworkPelsanex) new ApiClient<>().createService(NetworkPelsanex.class)).getDetailPelsanex(item.getIdx())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (ValidationHelper.validate(getContext(), res.getResult()) == false) {
                        return;
                    }
                    setDetailPelsanex(res.getData());

                    HairManager.getInstance().applyHair(getContext(), item, mpAvatar, avatarView);
                }, error -> {
                    ErrorHandler.getInstance().showError(getContext(), TAG, error);
                });
    }

    /**
     * Like getDetailPelsanex, but it downloads and applies the hair using the fetched details. When
     * no hair is current, the lists are refreshed 300 ms later.
     */
    public void getDetailPelsanexFromUrl(Pelsanex item) {
        if (item == null || item.getIdx() == 0) {
            return;
        }

        // The palette is re-enabled before the fetch; the fetched details may disable it again.
        onInitialize();

        ((NetworkPelsanex) new ApiClient<>().createService(NetworkPelsanex.class)).getDetailPelsanex(item.getIdx())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (ValidationHelper.validate(getContext(), res.getResult()) == false) {
                        return;
                    }
                    setDetailPelsanex(res.getData());

                    // If the response has no data, setDetailPelsanex leaves detailPelsanex
                    // unchanged, so the previously fetched details are downloaded and applied.
                    HairManager.getInstance().downloadAndApplyHair(getContext(), detailPelsanex, getProgressDialog(), mpAvatar, avatarView);

                    if (manager.getCurrentPelsanex() == null) {
                        handler.postDelayed(() -> {
                            refreshHairList();
                        }, 300);
                    }
                }, error -> {
                    ErrorHandler.getInstance().showError(getContext(), TAG, error);
                });
    }

    /**
     * A null item is ignored. The palette is enabled only when the hair can be dyed, and the edit
     * tip is shown until it has been dismissed once.
     */
    private void setDetailPelsanex(Pelsanex item) {
        if (item == null) {
            return;
        }
        palette.setEnabled(item.getIsDye());
        ivPalette.setEnabled(item.getIsDye());
        tvPalette.setEnabled(item.getIsDye());

        detailPelsanex = item;

        btnTipEdit.setVisibility(HairPrefs.isExperienceEditTipShown(getContext()) ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.btn_tip_edit)
    void onClickTipEdit() {
        HairPrefs.setExperienceEditTip(getContext(), true);
        btnTipEdit.setVisibility(View.GONE);
    }

    void shareSavedImage(String path) {
        ShareHelper.getInstance().shareToOthers(getContext(), path);
    }

    /**
     * Broadcasts an intent whose action is the given string, with the like flag added as the
     * islike extra.
     */
    void sendData(String finishActivity, boolean applyLike) {
        Intent intent = new Intent(finishActivity);
        intent.putExtra("islike", applyLike);
        getContext().sendBroadcast(intent);
    }

    public boolean isCreatedAvatar() {
        return isCreatedAvatar;
    }
}
