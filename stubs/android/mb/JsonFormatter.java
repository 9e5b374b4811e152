// Stand-in for ML Kit common's internal formatter (not served): it takes the parser through a provider.
package mb;

import com.google.firebase.inject.Provider;

public class JsonFormatter {
    public final Provider<JsonParser> parser;

    public JsonFormatter(Provider<JsonParser> parser) {
        this.parser = parser;
    }
}
