/*
 * A list cell that inflates its own layout, fills an image and two names from the RelatedHair it
 * is handed, and forwards taps to the listener given at construction. The recycler calls
 * onUpdateData on each rebind, which stores the item and redraws the cell. onClick later reports
 * whichever item was bound last.
 */
package com.dorvenor.hairfitapp.activity.telririx.related_hair;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.data.RelatedHair;
import com.dorvenor.hairfitapp.data.Shop;
import com.dorvenor.hairfitapp.data.Stylist;
import com.dorvenor.hairfitapp.view.DynamicSquareImageView;

import java.util.List;

import app.util2.GlideHelper;

import itemview.Bindable;

public class TelririxRelatedHairItem extends RelativeLayout implements View.OnClickListener, Bindable<RelatedHair> {
    @BindView(R.id.iv_related_hair)
    DynamicSquareImageView ivRelatedHair;

    @BindView(R.id.tv_stylist_name)
    TextView tvStylistName;

    @BindView(R.id.tv_shop_name)
    TextView tvShopName;

    /**
     * Item currently shown; null until the first onUpdateData, and replaced on every rebind.
     */
    RelatedHair relatedHair;
    RelatedHairClickListener listener;

    public TelririxRelatedHairItem(Context context, RelatedHairClickListener listener) {
        super(context);
        this.listener = listener;

        initView();
    }

    /**
     * A missing stylist, shop or name leaves its text empty, and a null or empty URL list clears
     * the image, so a recycled cell shows nothing of its previous item. Only the first URL is shown.
     */
    private void bindData() {
        if (relatedHair == null) return;

        List<String> imageUrls = relatedHair.getImageUrls();
        if (imageUrls != null && !imageUrls.isEmpty()) {
            GlideHelper.getInstance().loadImage(getContext(), ivRelatedHair, imageUrls.get(0), true);
        } else {
            // Clearing also cancels any load still running for an earlier item, so that image
            // cannot arrive late in this cell.
            Glide.with(getContext()).clear(ivRelatedHair);
        }

        tvStylistName.setText(null);
        tvShopName.setText(null);
        Stylist stylist = relatedHair.getStylist();
        if (stylist != null) {
            String stylistName = stylist.getName();
            if (!TextUtils.isEmpty(stylistName)) {
                tvStylistName.setText(stylistName);
            }

            Shop shop = stylist.getStyleShop();
            if (shop != null) {
                String name = shop.getName();
                if (!TextUtils.isEmpty(name)) {
                    tvShopName.setText(name);
                }
            }
        }
    }

    void initView() {
        // With this cell as root and attach on, inflate adds the layout to the cell and returns
        // the cell itself, so rootView is this.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.telririx_related_hair_item, this);
        // Binding the cell fills the three annotated views; bindData relies on them being set.
        ButterKnife.bind(rootView);

        setOnClickListener(this);
    }

    @Override
    public void onUpdateData(int dataIndex, RelatedHair data) {
        relatedHair = data;
        bindData();
    }

    @Override
    public void onClick(View v) {
        // Reports the item bound at tap time, not one fixed at construction.
        listener.onRelatedHairClick(relatedHair);
    }
}
