/*
 * Pairs a row's value with its view type through plain setters; data stays null until setData is
 * called.
 */
package item;

/**
 * One row of a recycler list: its data and the view type that shows it (0 unless set).
 */
public class ListItem<T> {
    private T data;
    private int viewType;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
