/*
 * A process-wide mutable list filled by FilterAssets.copyAll in catalogue order; it stays empty
 * until that call has read the catalogue.
 */
package app.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters the camera offers, as listed by the catalogue; the first is the one it starts with.
 */
public class FilterCatalog {
    public static final List<FilterItem> items = new ArrayList<>();

    public static class FilterItem {
        /** 0 curve, 1 image, 2 tips, 5 two people switch, 6 clone face; below 0 none. */
        public final int type;
        /** The filter's file under FilterPaths.baseDir. */
        public final String name;

        public FilterItem(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }
}
