/*
 * Runs each frame through an ordered chain of stages, each taking the previous one's output, and
 * keeps every stage's orientation in step with its own whether the stage was added before or after
 * setOrientation.
 */
package app.effect;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera effect: its stages, run in the order they were added, on each frame the renderer draws.
 */
public abstract class Effect {
    private final List<EffectStage> stages = new ArrayList<>();
    private int orientation;

    public void addFilter(EffectStage stage) {
        stage.orientation = orientation;
        stages.add(stage);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        for (EffectStage stage : stages) stage.orientation = orientation;
    }

    public List<EffectStage> getStages() {
        // The live list is returned, so callers changing it change the chain.
        return stages;
    }

    public Bitmap apply(Bitmap frame) {
        for (EffectStage stage : stages) frame = stage.apply(frame);
        return frame;
    }

    public void onCapture() {
        for (EffectStage stage : stages) stage.onCapture();
    }
}
