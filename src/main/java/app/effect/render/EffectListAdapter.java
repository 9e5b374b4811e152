/*
 * Lists each EffectType as a centred text row built in code; the selected row gets the main colour
 * and the others white, and a tap selects it and tells the listener. Nothing is marked until a
 * first selection, as selected starts at -1.
 */
package app.effect.render;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvenor.hairfitapp.R;

import java.util.List;

import app.effect.param.EffectType;

/**
 * The camera's list of adjustments, one name each; the chosen one is marked and handed on.
 */
public class EffectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnTypeSelectedListener {
        void onTypeSelected(EffectType type);
    }

    private final Context context;
    private final List<EffectType> types;
    private OnTypeSelectedListener listener;
    private int selected = -1;

    public EffectListAdapter(Context context, List<EffectType> types) {
        this.context = context;
        this.types = types;
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Also the way to preselect from code; it notifies the listener too, so calling it before
     * setOnTypeSelectedListener marks the row without telling anyone.
     */
    public void setSelectedPosition(int position) {
        selected = position;
        // Every row is rebound, since both the old and the new selected row change colour.
        notifyDataSetChanged();
        if (listener != null) listener.onTypeSelected(types.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.camera_effect_padding);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(types.get(position).title);
        view.setTextColor(ContextCompat.getColor(context, position == selected ? R.color.main_color : R.color.white));
        // The position is read from the holder at click time, not captured at bind, so it stays
        // right after the list shifts.
        view.setOnClickListener(v -> setSelectedPosition(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return types.size();
    }
}
