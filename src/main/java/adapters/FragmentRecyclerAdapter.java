/*
 * Adds the calls a recycler fragment uses to the base adapter: appending with a load type,
 * redrawing one row, and clearing.
 */
package adapters;

import java.util.List;

import callback.ViewProvider;
import com.dorvenor.hairfitapp.type.TypeLoad;
import item.ListItem;

/**
 * The adapter of a recycler fragment, whose rows come from the fragment.
 */
public class FragmentRecyclerAdapter extends BaseRecyclerAdapter {

    public FragmentRecyclerAdapter(ViewProvider fragment) {
        super(fragment);
    }

    /**
     * Appends the items; the fragment clears the list itself before a REFRESH.
     */
    public void addItems(List<? extends ListItem> list, TypeLoad typeLoad) {
        addItems(list);
    }

    public void refreshItem(int position) {
        // Rebinds just that row, for when its item's data changed in place.
        notifyItemChanged(position);
    }

    public void clearAndRefresh() {
        clear();
    }
}
