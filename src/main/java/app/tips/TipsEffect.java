/*
 * Built from the result of EffectDataLoader.loadTipsConfig; each image name is resolved against
 * the JSON file's folder, and the stage count comes from config.count.
 */
package app.tips;

import java.io.File;

/**
 * A tip from the filter catalogue: its images are files beside its JSON file.
 */
public class TipsEffect extends ExtraEffect {
    private final TipsConfig config;

    public TipsEffect(String path, TipsConfig config) {
        this.config = config;
        for (String image : config.paths) addImage(new File(new File(path).getParentFile(), image).getPath());
    }

    @Override
    protected int getTipType() {
        return TipType.TIPS;
    }

    @Override
    protected int getImageCount() {
        return config.count;
    }

    @Override
    protected int[] getInitialValues() {
        // All zeros, one per image.
        return new int[config.count];
    }
}
