// Stand-in for ML Kit common's internal logger (not served), made with a tag and a message prefix.
package z6;

public class IterableHelper {
    public IterableHelper(String tag, String prefix) {
    }
}
