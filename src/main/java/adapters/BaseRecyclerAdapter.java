/*
 * Backs a RecyclerView with one list of ListItems, and each row's view comes from a ViewProvider
 * by the item's view type. Items are appended, removed or cleared through methods that also send
 * the matching change notice. Binding hands the item's data to row views that are Bindable, and
 * other views are shown unbound.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import callback.ViewProvider;
import item.ListItem;
import itemview.Bindable;

/**
 * Shows a list of ListItems. The provider makes each row's view from the item's view type, and a
 * row view that is Bindable gets the item's data.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<ListItem> items = new ArrayList<>();
    private final ViewProvider viewProvider;

    public BaseRecyclerAdapter(ViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    /**
     * Null or empty input sends no notice. Example: with 3 items, adding 2 notifies an insert of 2
     * at position 3.
     */
    public void addItems(List<? extends ListItem> list) {
        if (list == null || list.isEmpty()) return;
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewProvider.getView(viewType);
        // The cast and getLayoutManager need a RecyclerView parent with a layout manager already
        // set.
        if (view.getLayoutParams() == null) {
            // A row of a sideways list keeps its own width; a row of a list going down fills it.
            boolean sideways = ((RecyclerView) parent).getLayoutManager().canScrollHorizontally();
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    sideways ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // An empty anonymous holder: the adapter keeps no per-row references, and binding works on
        // itemView directly.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is unchecked, so the item's getData must return the type that view's Bindable
        // expects.
        if (holder.itemView instanceof Bindable) {
            ((Bindable<Object>) holder.itemView).onUpdateData(position, items.get(position).getData());
        }
    }
}
