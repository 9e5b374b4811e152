/*
 * Callback that tells a listener its data has been refreshed.
 */
package callback;

public interface DataRefreshListener {
    void onDataRefresh();
}
