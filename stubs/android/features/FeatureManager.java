// Stand-in for the Facebook SDK's feature gate for the features that facebook-core 8.2.0 lacks
// (IapLoggingLib2). The gates come from Facebook's servers, which can't be had: every feature is
// off until a caller turns it on.
package features;

import java.util.EnumSet;
import java.util.Set;

public final class FeatureManager {
    public enum Feature { IapLoggingLib2 }

    private static final Set<Feature> enabled = EnumSet.noneOf(Feature.class);

    public static synchronized boolean isEnabled(Feature feature) {
        return enabled.contains(feature);
    }

    public static synchronized void setEnabled(Feature feature, boolean on) {
        if (on) enabled.add(feature);
        else enabled.remove(feature);
    }
}
