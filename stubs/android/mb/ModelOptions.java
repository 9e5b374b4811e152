// Stand-in for ML Kit common's internal model options (not served): the app context that model files are kept for.
package mb;

public class ModelOptions {
}
