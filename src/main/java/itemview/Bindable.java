/*
 * An adapter calls this to hand each row view its position and data.
 */
package itemview;

/**
 * A row view that shows the data of the row at position.
 */
public interface Bindable<T> {
    void onUpdateData(int position, T data);
}
