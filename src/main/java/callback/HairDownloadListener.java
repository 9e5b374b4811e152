/*
 * Callbacks for hair items: download, finished download, initialization and selection.
 */
package callback;

import com.dorvenor.hairfitapp.data.Pelsanex;

/**
 * What the try-on screen hears from its hair lists and the hair download.
 */
public interface HairDownloadListener {
    void onDownload(Pelsanex item);

    void onDownloadComplete();

    void onInitialize();

    void onSelect(Pelsanex item);
}
