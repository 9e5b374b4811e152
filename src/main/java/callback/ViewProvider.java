/*
 * Callback that builds a view for a given view type.
 */
package callback;

import android.view.View;

/**
 * Makes the row view for a view type.
 */
public interface ViewProvider {
    View getView(int viewType);
}
