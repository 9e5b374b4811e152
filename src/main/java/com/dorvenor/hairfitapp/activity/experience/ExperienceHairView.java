/*
 * Displays one row of the hair list: a style's thumbnail, its name and whether it is selected.
 * Taps are forwarded to a HairDownloadListener. onUpdateData binds the Pelsanex and checks the
 * disk for its files. On a tap the fragment calls onInitialize and then either onDownload or
 * onSelect, and both of those mark the row selected before notifying the listener.
 */
package com.dorvenor.hairfitapp.activity.experience;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.data.Pelsanex;

import app.pelsanex.manager.FileManager;
import app.util2.GlideHelper;
import itemview.Bindable;
import callback.HairDownloadListener;

public class ExperienceHairView extends RelativeLayout implements Bindable<Pelsanex> {
    private HairDownloadListener hairDownloadListener = null;
    private ImageView imageView = null;
    private FrameLayout selectHair = null;
    private ImageView ivNew;
    private TextView tvHairName;

    /**
     * The last item bound. Rows are recycled, so onUpdateData replaces it on every bind.
     */
    private Pelsanex pelsanex = null;

    public ExperienceHairView(Context context) {
        super(context);
        init();
    }


    public ExperienceHairView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExperienceHairView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * layout init
     */
    private void init(){

        // Inflating with this row as the parent attaches the layout to it, so the lookups below
        // search inside the row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.experience_hair_view, this);

        this.imageView = view.findViewById(R.id.hair);
        this.selectHair = view.findViewById(R.id.select_hair);
        this.ivNew = view.findViewById(R.id.iv_new);
        this.tvHairName = view.findViewById(R.id.tv_hair_name);
    }

    private void updateSelect(boolean select) {
        // GONE removes the overlay from the layout when the row is not selected. The name colour
        // switches between hair_sel and hair_nor.
        selectHair.setVisibility(select ? VISIBLE : GONE);
        tvHairName.setTextColor(getResources().getColor(select ? R.color.hair_sel : R.color.hair_nor));
    }

    /**
     * Requires onUpdateData to have bound a Pelsanex and a callback to be set. The row is marked as
     * on disk and selected before the listener is told.
     */
    public void onDownload(){
        pelsanex.setFiled(true);
        pelsanex.setSelected(true);
        this.updateSelect(true);
        hairDownloadListener.onDownload(pelsanex);
    }

    public void onInitialize(){
        // Only notifies the listener and leaves the row's state unchanged.
        hairDownloadListener.onInitialize();
    }

    public void onSelect(){
        // Unlike onDownload, this leaves the filed flag as it is.
        pelsanex.setSelected(true);
        this.updateSelect(true);
        hairDownloadListener.onSelect(pelsanex);
    }


    @Override
    public void onUpdateData(int position, Pelsanex item) {
        this.pelsanex = item;

        // The size is requested with a query suffix, so a model path P becomes "P?d=100x100".
        String url = String.format("%s?d=100x100", item.getModelPath());
        GlideHelper.getInstance().loadImage(this.getContext(), this.imageView, url, true);
        // Recomputed on every bind, so a recycled row reflects what is on disk rather than an
        // earlier tap.
        item.setFiled(FileManager.getInstance().isPelsanexDownloaded(getContext(), item));
        tvHairName.setText(item.getHairName());
        updateSelect(item.isSelected());
    }

    public void setHairDownloadListener(HairDownloadListener hairDownloadListener) {
        this.hairDownloadListener = hairDownloadListener;
    }
}
