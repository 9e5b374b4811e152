/*
 * Runs a live camera preview with selectable effects and photo capture. onCreateView builds the
 * CameraController over the GL view and overlay, wires the effect-type list, intensity slider and
 * buttons, copies filter assets, and then calls initRenderers. initRenderers creates the
 * EffectRenderer and applies the first catalog filter, which loadEffect turns into an Effect
 * chain. A capture plays an animation, asks the effect manager to capture, then has ConfigLoader
 * write an image to a temp path and notifies the result callback. Lifecycle methods pause, resume
 * and release the controller, and onDestroy also releases the renderer and orientation manager.
 */
package app.camera;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvenor.camera.detector.GraphicOverlay;
import com.dorvenor.camera.gl.GLRootView;
import com.dorvenor.camera.ui.CaptureAnimation;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.base.BaseFragment;

import orientation.OrientationManager;

import callback.StepResultCallback;
import app.config.ConfigLoader;
import app.context.AppGlobals;
import com.dorvenor.camera.CameraController;
import app.effect.BasicFilter;
import app.effect.DefaultEffectFilter;
import app.effect.Effect;
import app.effect.EffectDataLoader;
import app.effect.EffectStage;
import app.effect.curve.CurveConfig;
import app.effect.curve.CurveEffect;
import app.effect.image.EffectData;
import app.effect.image.ImageEffect;
import app.effect.param.EffectConfig;
import app.effect.param.EffectParameter;
import app.effect.param.EffectType;
import app.effect.render.EffectListAdapter;
import app.effect.render.EffectRenderer;
import app.filter.FilterAssets;
import app.filter.FilterCatalog;
import app.filter.FilterPaths;
import app.pelsanex.manager.FileManager;
import app.tips.CloneFaceTips;
import app.tips.TipsConfig;
import app.tips.TipsEffect;
import app.tips.TwoPeopleSwitchTips;
import app.tracker.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CameraFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    private final String tag = "FCamActivity";
    /**
     * Effect currently handed to the renderer: a plain default chain after initRenderers, replaced
     * by applyFilterItem, and null after releaseRenderer.
     */
    protected Effect currentEffect;
    protected OrientationManager orientationManager;
    private EffectRenderer effectRenderer;
    private GLRootView glView;
    /**
     * Set only by the controller's size-changed callback and used as the output size in
     * takePicture; both stay 0 until that callback fires.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Null until setResultCallback is called, and notifyResult does nothing while it is null.
     */
    private StepResultCallback<Boolean> resultCallback = null;
    private GraphicOverlay overlay = null;
    private CameraController cameraController = null;
    private CaptureAnimation captureAnimation = null;
    private RecyclerView recyclerView = null;
    private EffectListAdapter effectAdapter = null;
    /**
     * Passed to the renderer stage as its level; applyFilterItem caps it at 5 but sets no lower
     * bound.
     */
    private int level = 1;
    /**
     * Intensity parameter of the selected effect type; null when that type has no config, so
     * slider moves are then ignored.
     */
    private EffectParameter intensityController = null;

    /**
     * Loads the item's effect from the filter directory, installs it with the current device
     * orientation, then pushes the capped level to the stage. For an item named n, the path is
     * FilterPaths.baseDir + "/" + n.
     */
    private void applyFilterItem(FilterCatalog.FilterItem filterItem)
    {
        String path = FilterPaths.baseDir + "/" + filterItem.name;
        Effect effect = loadEffect(filterItem.type, path);

        // Without an effect renderer, or when loading failed, the loaded effect is dropped and
        // currentEffect keeps its previous value.
        if (effectRenderer != null && effect != null) {
            currentEffect = effect;
            currentEffect.setOrientation(orientationManager.getOrientation());
            effectRenderer.setEffect(currentEffect);
        }

        if (level > 5){
            level = 5;
        }

        // The stage may be null, so the level is applied only when one exists.
        if (effectRenderer != null && effectRenderer.getStage() != null){
           effectRenderer.getStage().setLevel(level);
        }
    }

    /**
     * Invoked by the controller's size listener; the capture animation is resized so it covers the
     * same area as the preview.
     */
    private void updateScreenSize(int w, int h){
        Log.d(tag, "updateScreenSize : " + w + ", " + h);
        screenWidth = w;
        screenHeight = h;
        captureAnimation.resize(w, h);
    }

    /**
     * Hides the slider and clears the parameter first, so a type with no config, or a
     * non-adjustable one, leaves the slider hidden. setProgress may fire onProgressChanged, which
     * writes the same value back because intensityController is already set.
     */
    private void applyFilterType(SeekBar seekBar, EffectType type){
        intensityController = null;
        seekBar.setVisibility(View.GONE);
        EffectConfig config = cameraController.getEffectManager().getConfig(type);
        if (config != null){
            intensityController = new EffectParameter(config);
            if (intensityController.isAdjustable()){
                seekBar.setVisibility(View.VISIBLE);
                seekBar.setProgress(intensityController.getIntensity());
            }
        }
    }

    /**
     * Called from the processImage completion lambda with the written file path.
     */
    private void notifyResult(String filePath){
        if (resultCallback != null){
            resultCallback.onResult(false);
        }
    }
    /**
     * The image goes to the temp path that the filter screen later reads, sized to the last
     * reported screen size; the effect manager is refreshed right after processImage returns.
     */
    private void takePicture(){
        String filePath = FileManager.PathProvider.getTempImageFilePath(getContext());
        ConfigLoader.processImage(screenWidth, screenHeight, AppGlobals.appContext, filePath,
                v -> notifyResult(v));
        cameraController.getEffectManager().refresh();
    }

    /**
     * The animation starts before the capture request; takePicture runs only when the effect
     * manager invokes the completion, and flash is turned off after the request is made.
     */
    private void startCapture(){
        captureAnimation.setVisibility(View.VISIBLE);
        captureAnimation.start();

        cameraController.getEffectManager().capture(() -> takePicture());
        cameraController.getSettings().setFlashEnabled(false);
    }

    /**
     * Orientation tracking is stopped before the renderer is released. Fields are nulled so
     * initRenderers can build fresh ones, and the null checks let this run more than once.
     */
    protected void releaseRenderer()
    {
        if (orientationManager != null) {
            orientationManager.stop();
            orientationManager = null;
        }

        if (effectRenderer != null) {
            effectRenderer.release();
            effectRenderer = null;
        }

        currentEffect = null;
    }

    /**
     * Requires cameraController to exist, since its effect manager and settings are read here. An
     * existing orientation manager is reused; otherwise one is created and started.
     */
    protected void initRenderers()
    {
        Tracker.init(AppGlobals.appContext);

        currentEffect = new DefaultEffectFilter();
        currentEffect.addFilter(new BasicFilter());

        if (orientationManager == null) {
            orientationManager = new OrientationManager(getContext(), false);
            orientationManager.start();
        }

        effectRenderer = new EffectRenderer(getContext(), cameraController.getEffectManager());
        effectRenderer.setOrientationManager(orientationManager);

        // The stage is set up from the camera's rotation and the effect manager's preview size
        // before any filter is applied.
        effectRenderer.getStage().configure(
                cameraController.getSettings().getRotation(),
                cameraController.getEffectManager().getPreviewSize(),
                false);

        // Needs FilterCatalog.items to be non-empty and the item's files to be on disk, which is
        // why FilterAssets.copyAll runs before this method.
        applyFilterItem(FilterCatalog.items.get(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any setup failure is logged and null is returned, so the fragment then shows no view.
        try{
            View view = inflater.inflate(R.layout.media_camera_fragment, container, false);
            glView = view.findViewById(R.id.gl_root_view);
            overlay = view.findViewById(R.id.graphic_overlay);

            cameraController = new CameraController(getContext(), glView, overlay);
            cameraController.setOnSizeChangedListener((w, h) -> updateScreenSize(w,h));

            captureAnimation = view.findViewById(R.id.capture_animation_view);

            SeekBar seekBar = view.findViewById(R.id.seekbar);
            seekBar.setOnSeekBarChangeListener(this);

            recyclerView = view.findViewById(R.id.recycler_view);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            // Collects every EffectType constant, in declaration order, as the list's entries.
            List<EffectType> types = new ArrayList<>();
            for (int i = 0; i < EffectType.values().length; i++){
                types.add(EffectType.values()[i]);
            }

            effectAdapter = new EffectListAdapter(getContext(), types);
            effectAdapter.setOnTypeSelectedListener(effectType -> applyFilterType(seekBar, effectType));
            effectAdapter.setSelectedPosition(1);
            recyclerView.setAdapter(effectAdapter);

            // back button
            ImageView backButton = view.findViewById(R.id.btn_back);
            // Leaves the screen by finishing the host activity.
            backButton.setOnClickListener(v -> getActivity().finish());

            ImageView rotateButton = view.findViewById(R.id.btn_rotate);
            rotateButton.setOnClickListener(v -> cameraController.getEffectManager().switchCamera());

            ImageView captureButton = view.findViewById(R.id.btn_capture);
            captureButton.setOnClickListener(v -> startCapture());

            // Copies filter assets so that loadEffect can read them from file paths.
            FilterAssets.copyAll(getContext());
            initRenderers();

            return view;

        } catch (Exception e){
            Log.e(tag, "on create view error !!", e);
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The camera controller is released before the renderer that draws its frames.
        if (cameraController != null){
            cameraController.release();
        }
        releaseRenderer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraController != null){
            cameraController.pause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used directly as the intensity; nothing happens while no parameter is
        // selected.
        if (intensityController != null){
            intensityController.setIntensity(progress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraController != null){
            cameraController.resume();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Public entry point doing the same as the capture button.
     */
    public void triggerCapture(){
        startCapture();
    }

    /**
     * Builds a DefaultEffectFilter starting with a BasicFilter and appends a type-specific stage:
     * 0 loads a curve config, 1 image effect data and 2 a tips config from the path. Types 5 and 6
     * append a built-in tips filter without reading any file. Negative or other values return just
     * the basic chain. For example, type 1 gives BasicFilter followed by an ImageEffect built from
     * the parsed data.
     */
    protected Effect loadEffect(int effectType, String filterFilePath)
    {
        try {
            Effect decoratorEffect = new DefaultEffectFilter();
            decoratorEffect.addFilter(new BasicFilter());

            if (effectType < 0){
                return decoratorEffect;
            }

            EffectStage filtersEffect = null;

            if (effectType == 0)
            { // curve
                CurveConfig curveConfig = EffectDataLoader.loadCurveConfig(filterFilePath);
                filtersEffect = new CurveEffect(filterFilePath, curveConfig);
            }
            else if (effectType == 1) { // image
                EffectData data = EffectDataLoader.loadEffectData(filterFilePath);
                filtersEffect = new ImageEffect(filterFilePath, data);
            }
            else if (effectType == 2){
                TipsConfig tipsConfig = EffectDataLoader.loadTipsConfig(filterFilePath);
                filtersEffect = new TipsEffect(filterFilePath, tipsConfig);
            }
            else if (effectType == 5){
                decoratorEffect.addFilter(new TwoPeopleSwitchTips());
                return decoratorEffect;
            }
            else if (effectType == 6){
                decoratorEffect.addFilter(new CloneFaceTips());
                return decoratorEffect;
            }
            else {
                return decoratorEffect;
            }

            // Reached only for types 0, 1 and 2, which set filtersEffect.
            decoratorEffect.addFilter(filtersEffect);

            return decoratorEffect;

        } catch (IOException e) {
            Log.e(tag, "read effect filter data failed !!", e);
        } catch (JSONException e) {
            Log.e(tag, "parse effect filter data failed !!", e);
        }

        // Null after a read or parse failure, which applyFilterItem treats as keeping the previous
        // effect; other exceptions propagate.
        return null;
    }

    /**
     * Takes a raw callback type, which is stored into the Boolean-typed field.
     */
    public void setResultCallback(StepResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
