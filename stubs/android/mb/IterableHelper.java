// Stand-in for ML Kit common's internal context object (not served), which the model file helper also takes as its
// model options.
package mb;

public class IterableHelper extends ModelOptions {
}
