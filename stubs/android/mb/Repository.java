// Stand-in for ML Kit common's internal repository (not served): built on the settings.
package mb;

public class Repository {
    public final Settings settings;

    public Repository(Settings settings) {
        this.settings = settings;
    }
}
