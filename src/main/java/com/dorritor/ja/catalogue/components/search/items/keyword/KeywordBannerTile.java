/*
 * Builds a date heading for the search-history list: a RelativeLayout that inflates a one-line
 * text layout into itself and shows a left-aligned, vertically centred title.
 */
package com.dorritor.ja.catalogue.components.search.items.keyword;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorritor.es.catalogue.R;

public class KeywordBannerTile extends RelativeLayout {

    private TextView textView;
    /**
     * Set by the first applyText call, which the constructor makes, so the layout is inflated into
     * this tile only once; later applyText or setText calls return at once.
     */
    private boolean bound;

    public KeywordBannerTile(Context context) {
        super(context);
        applyText("");
    }

    /**
     * Text after construction is written straight to textView here, because applyText has already
     * run from the constructor.
     */
    public static KeywordBannerTile create(Context context, String title) {
        KeywordBannerTile tile = new KeywordBannerTile(context);
        if (tile.textView == null) {
            return null;
        }
        tile.textView.setText(title);
        tile.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        return tile;
    }

    private void applyText(@NonNull String title) {
        if (bound) {
            return;
        }

        bound = true;
        textView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_item_search_keyword_banner_tile, this)
                .findViewById(R.id.textViewKeywordBannerTile);
        textView.setText(title);
    }

    public void setText(@NonNull String title) {
        applyText(title);
    }

}
