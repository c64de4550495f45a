/*
 * Binds each FavoriteStyleItem to a recycled tile view: getView lets the base adapter supply the
 * view, reads the FavoriteStyleBinding kept in its tag, sets the item, loads its image and
 * attaches a new FavoriteClickListener to the favourite button.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.binding.FavoriteStyleBinding;
import com.dorritor.ja.catalogue.components.collection.BindingListAdapter;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;

/**
 * お気に入りスタイリング一覧用の Adapter
 */
class FavoriteStyleAdapter extends BindingListAdapter<FavoriteStyleItem, FavoriteStyleBinding> {
    FavoriteStyleAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_favorite_style_tile;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        FavoriteStyleBinding binding = (FavoriteStyleBinding) convertView.getTag();
        FavoriteStyleItem item = getItem(position);
        binding.setFavoriteStyle(item);
        String url = item.getImageUrl();
        // An empty URL clears the image, so a recycled view does not keep the previous tile's
        // picture.
        if (url.isEmpty()) {
            binding.styleImage.setImageDrawable(null);
        } else {
            url = (ImageLoader.getInstance().isCachedUrl("http:" + url) ? "http:" : "https:") + url;
            ImageLoader.getInstance().displayImage(url, binding.styleImage);
        }
        binding.favoriteButton.setOnClickListener(new FavoriteClickListener(this, item, binding));
        return convertView;
    }

}
