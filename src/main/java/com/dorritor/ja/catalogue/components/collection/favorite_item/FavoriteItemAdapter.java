/*
 * Binds each favorite item view model to a tile for the list. The view returned by the base
 * adapter carries its binding as its tag. getView fills that binding with the item, resources and
 * image, and attaches a listener that toggles the item's favorite state on the server.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.FavoriteItemTileBinding;
import com.dorritor.ja.catalogue.components.collection.BindingListAdapter;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;

class FavoriteItemAdapter extends BindingListAdapter<FavoriteItemViewModel, FavoriteItemTileBinding> {

    FavoriteItemAdapter(@NonNull final Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_favorite_item_tile;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row is disabled when its item is not available, meaning no matching or default SKU was
        // found, or the SKU found is inactive.
        FavoriteItemViewModel item = getItem(position);
        return item.isAvailable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        FavoriteItemTileBinding binding = (FavoriteItemTileBinding) view.getTag();

        FavoriteItemViewModel item = getItem(position);
        BaseBindingResources resources = new BaseBindingResources();

        binding.setFavoriteItem(item);
        binding.setResources(resources);

        ImageLoader.getInstance().displayImage(item.getImageUrl(), binding.imageIcon);
        // A recycled view may keep a zero height from an earlier row, so the height is set in both
        // cases: zero when there is no price label, wrap-content otherwise.
        binding.textTax.getLayoutParams().height = item.getPriceLabel().isEmpty() ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;

        binding.favoriteCheckBox.setOnClickListener(new ToggleClickListener(this, item, binding));

        return view;
    }
}
