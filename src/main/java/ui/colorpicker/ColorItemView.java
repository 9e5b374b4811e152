/*
 * Shows one dye as a list row. The constructor inflates the layout into this view and caches its
 * image, selection frame and name label. onUpdateData then fills them from the bound Dye each time
 * the row is bound. The selected look follows the Dye's own selected flag; the view keeps no
 * selection state of its own.
 */
package ui.colorpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.data.Dye;

import app.util2.GlideHelper;

import itemview.Bindable;

public class ColorItemView extends RelativeLayout implements Bindable<Dye> {
    private ImageView colorImage = null;
    private FrameLayout selectFrame = null;
    private TextView colorName;
    private Dye dye = null;

    public ColorItemView(Context context) {
        super(context);
        initViews();
    }
    private void initViews() {
        // With this view passed as root, the layout's children are attached directly to it, so the
        // lookups below search that inflated tree.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.telririx_color_item_view, this);
        colorImage = itemView.findViewById(R.id.iv_color);
        selectFrame = itemView.findViewById(R.id.layout_select_color);
        colorName = itemView.findViewById(R.id.tv_color_name);
    }

    /**
     * When selected, the frame is shown and the selected text color is used; otherwise the frame
     * is set to GONE, so it takes no layout space, and the normal color is used.
     */
    private void updateSelectionState(boolean sel) {
        selectFrame.setVisibility(sel ? VISIBLE : GONE);
        colorName.setTextColor(getResources().getColor(sel ? R.color.hair_sel : R.color.hair_nor));
    }

    @Override
    public void onUpdateData(int position, Dye item) {
        this.dye = item;
        // Requests a sized thumbnail by appending a query to the image address, e.g. "x.png"
        // becomes "x.png?d=100x100".
        String strThumbUrl = String.format("%s?d=100x100", item.getImage());
        GlideHelper.getInstance().loadImage(getContext(), colorImage, strThumbUrl, true);
        colorName.setText(item.getDyeName());
        updateSelectionState(item.isSelected());
    }

}
