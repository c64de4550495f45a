/*
 * Renders one search result tile: the bound product item drives a row of color swatch images, a
 * heart icon showing the favorite state, and the main image, while clicks on the heart go to a
 * listener set from outside. setItemInfo is the entry point. It stores the item in the data
 * binding and then rebuilds the swatches and the heart from it, so the other methods that read the
 * item need it to have been called first.
 */
package com.dorritor.ja.catalogue.components.search.items.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.binding.SearchItemBinding;
import com.dorritor.ja.catalogue.components.search.items.SearchOption;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;

public class ItemTileView extends FrameLayout {
    /**
     * The layout is inflated and attached to this frame by the field initializer, which runs right
     * after the super constructor returns, so all three constructors end up with the same child
     * views.
     */
    private SearchItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_item_search_result_tile, this, true);

    public ItemTileView(Context context) {
        this(context, null);
    }

    public ItemTileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemTileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void bindColorSwatches() {
        ProductItemInfo info = binding.getItem();

        View child = binding.container.getChildAt(0);
        if (child != null) {
            child.getWidth();
        }
        binding.container.getWidth();

        // Earlier chips are removed first so that binding another item does not add its chips
        // after the old ones.
        binding.container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        SearchOption[] swatches = info.getColorChips();

        int maxCount = 8;
        for (int i = 0; i < swatches.length; i++) {
            SearchOption option = swatches[i];
            // Chips with an empty label are skipped, and the label is passed to the image loader
            // as the address of the swatch image.
            if (!TextUtils.isEmpty(option.label)) {
                ImageView swatchView = (ImageView) inflater.inflate(R.layout.view_item_color, binding.container, false);
                ImageLoader.getInstance().displayImage(option.label, swatchView);
                binding.container.addView(swatchView);
            }
        }

        // The extra "more" view depends on the item's image count, not on how many chips were
        // added: with 9 images one extra view goes after the chips, and with 8 there is none.
        if (info.getImageCount() > maxCount) {
            View morePlaceholder = inflater.inflate(R.layout.view_item_color_more, binding.container, false);
            binding.container.addView(morePlaceholder);
        }
    }

    /**
     * Reads the flag from the bound item, so it needs setItemInfo first; calling it again after
     * the flag changes refreshes only the heart.
     */
    public void updateFavoriteIcon() {
        if (binding.getItem().isFavorite()) {
            binding.favoriteButton.setImageResource(R.drawable.heart_on);
        } else {
            binding.favoriteButton.setImageResource(R.drawable.store_details_heart_inactive);
        }
    }

    public ProductItemInfo getItemInfo() {
        return binding.getItem();
    }

    public void setImageURI(@NonNull String uri) {
        // An empty or null URI is ignored, and the view keeps whatever image it already shows.
        if (!TextUtils.isEmpty(uri)) {
            ImageLoader.getInstance().displayImage(uri, binding.iconView);
        }
    }

    public void setItemInfo(@NonNull final ProductItemInfo itemInfo) {
        binding.setItem(itemInfo);
        bindColorSwatches();
        updateFavoriteIcon();
    }

    public void setOnFavoriteButtonClickListener(OnClickListener listener) {
        binding.favoriteButton.setOnClickListener(listener);
    }
}
