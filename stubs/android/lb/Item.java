// Stand-in for ML Kit common's internal key type of a set binding (not served).
package lb;

public class Item {
}
