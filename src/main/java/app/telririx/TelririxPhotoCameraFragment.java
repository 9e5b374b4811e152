/*
 * Runs a camera preview screen with a horizontal list of effect types, an intensity slider, and
 * back, switch-camera and capture buttons. onCreateView wires the views to a CameraController,
 * copies the filter assets, then initCamera builds the renderer and applies the first catalog
 * filter. The lifecycle callbacks pass pause, resume and release on to the controller. Picking an
 * effect type replaces mEffectParam, which the slider then edits. Capturing plays an animation and
 * asks the effect manager to capture; the capture callback then processes the image into a temp
 * file and reports Boolean.FALSE to the result callback.
 */
package app.telririx;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppGlobals;
import app.tips.CloneFaceTips;
import app.tips.ExtraEffect;
import app.tips.TipsConfig;
import app.tips.TipsEffect;
import app.tips.TwoPeopleSwitchTips;

import callback.StepResultCallback;

import app.config.ConfigLoader;

import com.dorvenor.camera.detector.GraphicOverlay;
import com.dorvenor.camera.gl.GLRootView;
import com.dorvenor.camera.ui.CaptureAnimation;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.base.BaseFragment;

import com.dorvenor.camera.CameraController;

import app.effect.curve.CurveConfig;
import app.effect.curve.CurveEffect;

import app.effect.BasicFilter;
import app.effect.DefaultEffectFilter;
import app.effect.Effect;
import app.effect.EffectDataLoader;
import app.effect.EffectStage;

import app.filter.FilterAssets;
import app.filter.FilterCatalog;
import app.filter.FilterPaths;

import app.effect.image.EffectData;
import app.effect.image.ImageEffect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import orientation.OrientationManager;

import org.json.JSONException;

import app.effect.param.EffectConfig;
import app.effect.param.EffectParameter;
import app.effect.param.EffectType;

import app.effect.render.EffectListAdapter;
import app.effect.render.EffectRenderer;

import app.pelsanex.manager.FileManager;

import app.tracker.Tracker;

/**
 * camera fragment for Telririx photo
 */
public class TelririxPhotoCameraFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    private final String TAG = "TelririxPhotoCameraFragment";

    protected OrientationManager orientationManager;
    private EffectRenderer renderer;
    private GLRootView glRootView;
    private GraphicOverlay graphicOverlay;
    private CameraController cameraCtrl = null;
    protected Effect currentEffect;
    private CaptureAnimation captureAnimation = null;
    private int screenWidth, screenHeight;
    private RecyclerView recyclerView = null;
    private EffectListAdapter adapter = null;
    /**
     * Starts at 1 and is clamped to at most 5 in applyStyle before it is passed to the stage as
     * its level.
     */
    private int effectIntensity = 1;
    /**
     * Null until an effect type with a config is chosen; the slider writes its progress here.
     */
    private EffectParameter mEffectParam = null;

    /**
     * Receives only Boolean.FALSE, when a capture finishes; nothing is reported if no callback was
     * set.
     */
    private StepResultCallback<Boolean> callback = null;

    public TelririxPhotoCameraFragment() {

    }

    /**
     * Accepts a raw StepResultCallback, which is assigned to the Boolean-typed field unchecked.
     */
    public void setResultCallback(StepResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception during setup is logged and the method returns null, so the fragment then
        // has no view.
        try {
            View view = inflater.inflate(R.layout.telririx_photo_camera_fragment, container, false);
            glRootView = view.findViewById(R.id.gl_root_view);
            graphicOverlay = view.findViewById(R.id.graphic_overlay);
            cameraCtrl = new CameraController(getContext(), glRootView, graphicOverlay);
            // The listener keeps screenWidth and screenHeight current for processCapture; they
            // stay 0 until it fires.
            cameraCtrl.setOnSizeChangedListener((width, height) -> updateScreenSize(width, height));

            captureAnimation = view.findViewById(R.id.capture_animation_view);

            SeekBar seekBar = view.findViewById(R.id.seekbar);
            seekBar.setOnSeekBarChangeListener(this);

            recyclerView = view.findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            // Holds one entry for each EffectType constant, in declaration order.
            final List<EffectType> effectList = new ArrayList<EffectType>();
            for (int i = 0; i < EffectType.values().length; i++) {
                effectList.add(EffectType.values()[i]);
            }
            adapter = new EffectListAdapter(getContext(), effectList);
            // The lambda captures the local seekBar so that applyEffectType can show, hide and set
            // it.
            adapter.setOnTypeSelectedListener(type -> applyEffectType(seekBar, type));
            adapter.setSelectedPosition(1);
            recyclerView.setAdapter(adapter);

            ImageView btnBack = view.findViewById(R.id.btn_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            ImageView btnRotate = view.findViewById(R.id.btn_rotate);
            btnRotate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraCtrl.getEffectManager().switchCamera();
                }
            });

            ImageView btnCapture = view.findViewById(R.id.btn_capture);
            btnCapture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    capturePhoto();
                }
            });

            // Runs before initCamera, which loads the first FilterCatalog entry from
            // FilterPaths.baseDir.
            FilterAssets.copyAll(getContext());
            // Must run after cameraCtrl is created above, because initCamera reads its effect
            // manager and settings.
            initCamera();
            return view;
        } catch (Exception e) {
            Log.e(TAG, "on create view error !!", e);
        }
        return null;
    }

    private void updateScreenSize(int width, int height) {
        Log.d(TAG, "updateScreenSize : " + width + ", " + height);
        screenWidth = width;
        screenHeight = height;
        captureAnimation.resize(width, height);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraCtrl != null) {
            cameraCtrl.release();
        }
        releaseResources();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraCtrl != null) {
            cameraCtrl.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraCtrl != null) {
            cameraCtrl.resume();
        }
    }

    /**
     * Clears the parameter and hides the slider first, so a type without a config or with a
     * non-adjustable parameter leaves no stale parameter for the slider. BEAUTY starts at
     * intensity 25; when the slider is shown, setProgress can fire onProgressChanged, which writes
     * the same value back.
     */
    private void applyEffectType(SeekBar seekBar, EffectType efType) {
        mEffectParam = null;
        seekBar.setVisibility(View.GONE);
        // load parameter of effect
        EffectConfig efConfig = cameraCtrl.getEffectManager().getConfig(efType);
        if (efConfig != null) {
            mEffectParam = new EffectParameter(efConfig);
            if (efType == EffectType.BEAUTY) {
                mEffectParam.setIntensity(25);
            }
            if (mEffectParam.isAdjustable()) {
                seekBar.setVisibility(View.VISIBLE);
                seekBar.setProgress(mEffectParam.getIntensity());
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mEffectParam != null) {
            mEffectParam.setIntensity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Tracker is initialized with AppGlobals.appContext, which stays null until assigned
     * elsewhere. The orientation manager is created only when missing, so a repeated call reuses
     * it. The renderer is configured with the controller's rotation and preview size, and then
     * FilterCatalog.items.get(0) is applied, which needs a non-empty catalog.
     */
    protected void initCamera() {
        Tracker.init(AppGlobals.appContext);
        currentEffect = new DefaultEffectFilter();
        currentEffect.addFilter(new BasicFilter());
        if (orientationManager == null) {
            orientationManager = new OrientationManager(getContext(), false);
            orientationManager.start();
        }

        renderer = new EffectRenderer(getContext(), cameraCtrl.getEffectManager());
        renderer.setOrientationManager(orientationManager);
        renderer.getStage().configure(cameraCtrl.getSettings().getRotation(), cameraCtrl.getEffectManager().getPreviewSize(), false);

        applyStyle(FilterCatalog.items.get(0));
    }

    /**
     * Nulls each field after stopping or releasing it, so a later initCamera creates fresh ones.
     */
    protected void releaseResources() {
        if (orientationManager != null) {
            orientationManager.stop();
            orientationManager = null;
        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        currentEffect = null;
    }

    private void applyStyle(FilterCatalog.FilterItem filterItem) {
        // Example: baseDir "/x" and name "f.json" give "/x/f.json".
        String modelPath = FilterPaths.baseDir + "/" + filterItem.name;
        // loadEffect returns null on read or parse failure; the check below then keeps the
        // previous currentEffect.
        Effect effect = loadEffect(filterItem.type, modelPath);
        if (renderer != null && effect != null) {
            // The loaded effect replaces currentEffect only while a renderer exists and it loaded.
            currentEffect = effect;
            // orientationManager is non-null here when initCamera has run, because it creates the
            // manager before calling this method.
            currentEffect.setOrientation(orientationManager.getOrientation());
            renderer.setEffect(currentEffect);
        }

        // If the intensity is bigger than 5, set it to 5.
        if (effectIntensity > 5) {
            effectIntensity = 5;
        }
        // The level is set even when the new effect failed to load, so it applies to whichever
        // effect the renderer still holds.
        if (renderer != null && renderer.getStage() != null) {
            renderer.getStage().setLevel(effectIntensity);
        }
    }

    /**
     * Load the different type of effect filter according to the given effectType and data source
     * <p/>
     * effectType - effect type, dataSource - data source of the effect
     *
     * @return return the loaded filter, or null if its data could not be read or parsed
     */
    protected Effect loadEffect(int effectType, String dataSource) {
        // Every result starts as a DefaultEffectFilter holding one BasicFilter; a negative type
        // returns this base without reading dataSource.
        Effect effect = null;
        try {
            effect = new DefaultEffectFilter();
            effect.addFilter(new BasicFilter());
            if (effectType < 0) return effect;

            EffectStage effectStage = null;
            // Types 0, 1 and 2 read dataSource as a curve, image or tips config. Types 5 and 6 add
            // an extra tips filter without reading any data. Any other non-negative type, for
            // example 3, returns just the base.
            switch (effectType) {
                case 0:
                    CurveConfig curConf = EffectDataLoader.loadCurveConfig(dataSource);
                    effectStage = new CurveEffect(dataSource, curConf);
                    break;
                case 1:
                    EffectData imgData = EffectDataLoader.loadEffectData(dataSource);
                    effectStage = new ImageEffect(dataSource, imgData);
                    break;
                case 2:
                    TipsConfig tipsConf = EffectDataLoader.loadTipsConfig(dataSource);
                    effectStage = new TipsEffect(dataSource, tipsConf);
                    break;
                case 5:
                case 6:
                    ExtraEffect extraEffect;
                    if (effectType == 5) {
                        extraEffect = new TwoPeopleSwitchTips();
                    } else {
                        extraEffect = new CloneFaceTips();
                    }
                    effect.addFilter(extraEffect);
                    break;
            }
            // The stage is added after the base filters, so it is the last filter in the effect.
            if (effectStage != null) {
                effect.addFilter(effectStage);
            }
        } catch (IOException e) {
            Log.e(TAG, "read effect filter data failed !!", e);
            effect = null;
        } catch (JSONException e) {
            Log.e(TAG, "parse effect filter data failed !!", e);
            effect = null;
        }

        return effect;
    }

    private void onCaptureFinished(String bgPath) {
        // Reports Boolean.FALSE whatever path is passed in.
        if (this.callback != null) {
            this.callback.onResult(Boolean.FALSE);
        }
    }

    private void processCapture() {
        // Uses the last screen size reported by the controller and writes the processed image to
        // the temp image file path.
        ConfigLoader.processImage(screenWidth, screenHeight, AppGlobals.appContext,
                FileManager.PathProvider.getTempImageFilePath(getContext()),
                path -> onCaptureFinished(path));
        // refresh is called right after the processImage call returns.
        cameraCtrl.getEffectManager().refresh();
    }

    /**
     * capture a photo
     */
    private void capturePhoto() {
        // The animation is shown and started before the capture request, and the preview is
        // disabled right after the request is issued.
        captureAnimation.setVisibility(View.VISIBLE);
        captureAnimation.start();
        cameraCtrl.getEffectManager().capture(() -> processCapture());
        cameraCtrl.getSettings().setPreviewEnabled(false);
    }

    public void retake() {
        // Takes a new photo through the same path as the capture button.
        capturePhoto();
    }
}
