/*
 * Only holds the Neighbors callback type; the private constructor keeps the class from being
 * instantiated.
 */
package graph;

/** Walks a graph whose nodes name their neighbours through a Neighbors. */
public final class GraphWalker {
    private GraphWalker() {
    }

    /** The nodes next to a node. */
    public interface Neighbors {
        Iterable getNeighbors(Object node);
    }
}
