// Stand-in for ML Kit common's internal settings object (not served), made by create().
package mb;

public class Settings {
    public static Settings create() {
        return new Settings();
    }
}
