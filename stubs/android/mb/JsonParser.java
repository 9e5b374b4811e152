// Stand-in for ML Kit common's internal parser (not served).
package mb;

public class JsonParser {
}
