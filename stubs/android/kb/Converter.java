// Stand-in for ML Kit common's internal converter (not served): built on the context object.
package kb;

import mb.IterableHelper;

public class Converter {
    public final IterableHelper context;

    public Converter(IterableHelper context) {
        this.context = context;
    }
}
