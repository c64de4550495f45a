/*
 * Backs a sectioned list of ChirashiItems on top of IncludeAreaListAdapter, picking how each
 * section is drawn from the item's kind. Chirashi and StoreNews items become tiles through
 * bindTile, which fills a data-bound tile, sizes its image pager from the screen width and gives
 * tile and pages one click listener. ChirashiIncludeArea and StoreNewsIncludeArea items are column
 * sections whose rows are filled from the include-area layout cached in MobileAppModel, taken from
 * results[0].chirashi or results[0].chirashi_storenews. A tap routes through the TransitionManager
 * to a URL chosen by kind, and store news taps are also logged with AnalyticsTracker.
 */
package com.dorritor.ja.catalogue.components.axes.chirashi;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.binding.AbstractBaseBinding;
import com.dorritor.ja.catalogue.binding.AbstractFavoriteStoreBinding;
import com.dorritor.ja.catalogue.components.common.ViewUtils;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaListAdapter;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaManager;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

import java.util.ArrayList;
import java.util.List;

public class ChirashiListAdapter extends IncludeAreaListAdapter {
    /**
     * The adapter keeps its own copy; setItems replaces the contents, so later changes to a
     * caller's list show only after setItems is called again.
     */
    private final List<ChirashiItem> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private final TransitionManager navigator;

    public ChirashiListAdapter(@NonNull Context context, @NonNull TransitionManager navigator) {
        this.inflater = LayoutInflater.from(context);
        this.navigator = navigator;
        setIncludeEmpty(true);
    }

    /**
     * The URL is chosen when the tap happens, so the cached start map is read at click time, not
     * at bind time. Kinds other than Chirashi and StoreNews return without navigating, and only
     * StoreNews taps are tracked, and only when trackKind is non-null.
     */
    private static View.OnClickListener createClickListener(ChirashiItem item, TransitionManager navigator, String trackKind) {
        return new View.OnClickListener() {
            @Override public void onClick(View view) {
                String url;
                switch (item.getKind()) {
                    case Chirashi:
                        url = MobileAppModel.getInstance().getCachedStart().get("chirashi_url");
                        break;
                    case StoreNews:
                        url = ChirashiListController.generateStoreNewsDetailUrl(item.getId());
                        if (trackKind != null) {
                            // With "/chirashi/" the label wraps the id, so id 42 is logged as
                            // "store_news(42)"; any other trackKind logs the bare "42".
                            if ("/chirashi/".equals(trackKind)) {
                                new AnalyticsTracker().trackTap(String.format("store_news(%s)", String.valueOf(item.getId())), trackKind);
                            } else {
                                new AnalyticsTracker().trackTap(String.valueOf(item.getId()), trackKind);
                            }
                        }
                        break;
                    default:
                        return;
                }
                // The chosen URL is turned into a Uri by SchemeUrlBuilder, and the
                // TransitionManager routes that Uri.
                Uri navigationUri = new UrlSchemeHandler.SchemeUrlBuilder(url).build();
                navigator.routeUri(navigationUri);
            }
        };
    }

    /**
     * Inflates a new binding on every call, so include-area rows never reuse convertView. The
     * last-row flag passed to addColumnsView is true only when this is the last row and the cached
     * layout really has at least one row of columns for the type.
     */
    private View createIncludeAreaView(View convertView, ViewGroup parent,
                                       IncludeAreaLayout.Results.IncludeAreaColumn[] columns, boolean isLastRow, IncludeAreaManager.IncludeAreaType includeAreaType, @NonNull TransitionManager transitionManager, @Nullable String trackKind, int rowIndex) {
        AbstractBaseBinding tileBinding = DataBindingUtil.inflate(inflater, R.layout.view_chirashi_include_area, parent, false);
        View tileBindingView = tileBinding.getRoot();
        IncludeAreaManager.getInstance().addColumnsView((LinearLayout) tileBindingView, transitionManager, columns, trackKind, rowIndex, isLastRow && hasColumns(includeAreaType));
        return tileBindingView;
    }

    /**
     * Static so a tile can be bound outside this adapter. The binding is kept as the root view's
     * tag, so a recycled tile skips inflation and only its texts, flags, pager and sizes are set
     * again.
     */
    public static View bindTile(@NonNull ChirashiItem item, @Nullable View convertView, ViewGroup parent, @NonNull TransitionManager transitionManager, boolean isLastRow, @Nullable String trackKind) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AbstractFavoriteStoreBinding tileBinding;
        // A recycled view whose tag is not this binding type is not reused; a fresh tile is
        // inflated in its place.
        if (convertView != null && convertView.getTag() instanceof AbstractFavoriteStoreBinding) {
            tileBinding = (AbstractFavoriteStoreBinding) convertView.getTag();
        } else {
            tileBinding = DataBindingUtil.inflate(inflater, R.layout.view_chirashi_tile, parent, false);
            convertView = tileBinding.getRoot();
            convertView.setTag(tileBinding);
        }

        tileBinding.setQuaternaryText(item.getChirashiTitle());
        tileBinding.setSecondaryText(item.getChirashiContents());
        tileBinding.setPrimaryText(item.getDate());
        tileBinding.setTertiaryText(item.getStoreName());
        tileBinding.setVisibleFlag(item.getKind() == ChirashiItem.ChirashiItemKind.Chirashi);
        tileBinding.setResources(new BaseBindingResources());
        // The enabled flag carries the caller's last-row value; getSectionView passes true for
        // every Chirashi tile and for a StoreNews tile only at the final index.
        tileBinding.setEnabledFlag(isLastRow);

        final AbstractFavoriteStoreBinding finalTileBinding = tileBinding;

        // One listener instance serves both the tile container and every pager page, so a tap on
        // either routes the same way.
        View.OnClickListener clickListener = createClickListener(item, transitionManager, trackKind);
        ChirashiImagePagerAdapter pagerAdapter = new ChirashiImagePagerAdapter(inflater.getContext(), item, transitionManager, clickListener);
        tileBinding.container.setOnClickListener(clickListener);
        tileBinding.pager.setAdapter(pagerAdapter);
        ViewPager pager = tileBinding.pager;
        ViewGroup.LayoutParams pagerParams = pager.getLayoutParams();
        // The pager height scales the image height by screen width over image width. For a 1080 px
        // wide screen and a 540 x 800 image the ratio is 2.0 and the height 1600.
        // MeasureSpec.getSize only masks off mode bits, so a plain pixel width comes back
        // unchanged.
        float imageWidth = View.MeasureSpec.getSize(ViewUtils.getDisplayMetrics(inflater.getContext()).widthPixels);
        float imageRatio = imageWidth / item.getImageSize().getWidth();
        // The value stored as a LayoutParams height is a plain pixel count.
        pagerParams.height = Math.round(item.getImageSize().getHeight() * imageRatio);
        pager.setLayoutParams(pagerParams);

        ViewGroup.MarginLayoutParams footerParams = (ViewGroup.MarginLayoutParams) tileBinding.footerView.getLayoutParams();
        // The title must be non-null here. An empty title collapses the footer to zero height with
        // no bottom margin; otherwise the footer wraps its content with a 14 dp bottom margin.
        if (item.getChirashiTitle().isEmpty()) {
            footerParams.height = 0;
            footerParams.setMargins(footerParams.leftMargin, footerParams.topMargin, footerParams.rightMargin, 0);
        } else {
            footerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int footerMargin = Math.round(ViewUtils.dpToPx(inflater.getContext(), 14));
            footerParams.setMargins(footerParams.leftMargin, footerParams.topMargin, footerParams.rightMargin, footerMargin);
        }

        final TextView subtitleView = tileBinding.subtitleView;
        subtitleView.setText(item.getChirashiContents());
        // The line count is only known after the subtitle has been laid out, so the label is sized
        // in a posted task: it wraps its content when the subtitle has 4 or more lines and is
        // collapsed to 0 height otherwise.
        subtitleView.post(new Runnable() {
            @Override
            public void run() {
                TextView labelView = finalTileBinding.labelView;
                ViewGroup.LayoutParams labelParams = labelView.getLayoutParams();
                labelParams.height = subtitleView.getLineCount() >= 4 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
                labelView.setLayoutParams(labelParams);
            }
        });

        // Chirashi tiles zero the height and margins of footer, subtitle and label, set the logo's
        // height to 0 and drop the header margins.
        if (item.getKind() == ChirashiItem.ChirashiItemKind.Chirashi) {
            resetLayoutParams(tileBinding.footerView);
            resetLayoutParams(tileBinding.subtitleView);
            resetLayoutParams(tileBinding.labelView);
            tileBinding.logoView.getLayoutParams().height = 0;
            ViewGroup.MarginLayoutParams headerLayoutParams = (ViewGroup.MarginLayoutParams) tileBinding.headerLayout.getLayoutParams();
            headerLayoutParams.setMargins(0, 0, 0, 0);
        }

        return convertView;
    }

    /**
     * The view's params must be MarginLayoutParams, or the cast throws ClassCastException.
     */
    private static void resetLayoutParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 0;
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
    }

    /**
     * Reads results[0], so the cached layout must hold at least one result. Returns false for a
     * missing layout, for any other type or for a null array, and otherwise true only when there
     * is at least one row.
     */
    private boolean hasColumns(IncludeAreaManager.IncludeAreaType includeAreaType) {
        IncludeAreaLayout includeAreaLayout = MobileAppModel.getInstance().getCachedIncludeAreaLayout();
        if (includeAreaLayout == null ) {
            return false;
        }
        IncludeAreaLayout.Results.IncludeAreaColumn[][] listColumns = null;
        switch (includeAreaType) {
            case Chirashi:
                listColumns = includeAreaLayout.results[0].chirashi;
                break;
            case ChirashiStoreNews:
                listColumns = includeAreaLayout.results[0].chirashi_storenews;
                break;
        }
        if (listColumns == null) {
            return false;
        } else {
            return listColumns.length > 0;
        }
    }

    @Override
    public int getSectionCount() {
        return items.size();
    }

    @Override
    public View getSectionView(int position, View convertView, ViewGroup parent) {
        // For a StoreNews item the last-row flag is true only at the final index: with 4 items,
        // index 3 gives true and index 2 gives false.
        ChirashiItem item = items.get(position);
        View view = convertView;
        switch (item.getKind()) {
            case StoreNews:
                view = bindTile(item, view, parent, navigator, position == (items.size()-1), "/chirashi/");
                break;
            case Chirashi:
                view = bindTile(item, view, parent, navigator, true ,"/chirashi/");
                break;
        }
        return view;
    }

    @Override
    public View getRowView(int position, View convertView, ViewGroup parent, int rowIndex, IncludeAreaLayout.Results.IncludeAreaColumn[] columns) {
        // Without a cached layout holding at least one result, the passed convertView or an empty
        // LinearLayout is returned so the list still gets a row.
        if (MobileAppModel.getInstance().getCachedIncludeAreaLayout() == null || MobileAppModel.getInstance().getCachedIncludeAreaLayout().results == null || MobileAppModel.getInstance().getCachedIncludeAreaLayout().results.length == 0) {
            return convertView == null ? new LinearLayout(parent.getContext()) : convertView;
        }

        ChirashiItem item = items.get(position);
        View view = convertView;
        switch (item.getKind()) {
            case ChirashiIncludeArea:
                // Last row when the array is null or rowIndex reaches its final index: with 3
                // rows, rowIndex 2 is the last.
                boolean isChirashiLastRow = MobileAppModel.getInstance().getCachedIncludeAreaLayout().results[0].chirashi == null
                        || MobileAppModel.getInstance().getCachedIncludeAreaLayout().results[0].chirashi.length - 1 <= rowIndex;
                view = createIncludeAreaView(view, parent, columns, isChirashiLastRow, IncludeAreaManager.IncludeAreaType.Chirashi, navigator, "/chirashi/", rowIndex);
                break;
            case StoreNewsIncludeArea:
                boolean isStoreNewsLastRow = MobileAppModel.getInstance().getCachedIncludeAreaLayout().results[0].chirashi_storenews == null
                        || MobileAppModel.getInstance().getCachedIncludeAreaLayout().results[0].chirashi_storenews.length - 1 <= rowIndex;
                // Also requires that this section is not the final item: with 4 items, position 3
                // gives false even on its last column row.
                boolean lastRow = items.size() - 1 > position && isStoreNewsLastRow;
                view = createIncludeAreaView(view, parent, columns, lastRow, IncludeAreaManager.IncludeAreaType.ChirashiStoreNews, navigator, "/chirashi/", rowIndex);
                break;
        }
        return view;
    }

    @Override
    public Object getSectionItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever setItems changes the list.
        return position;
    }

    @Override
    public int getSectionViewType(int position) {
        // The kind's ordinal is the view type and getViewTypeCount returns the number of kinds, so
        // every type falls in 0 to count - 1 and each kind gets its own type.
        return items.get(position).getKind().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return ChirashiItem.ChirashiItemKind.values().length;
    }

    /**
     * Copies the given list before notifying, so passing a list that the caller keeps changing is
     * allowed.
     */
    public void setItems(List<ChirashiItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    protected IncludeAreaLayout.Results.IncludeAreaColumn[][] getColumns(int position) {
        // Without a cached layout no columns are returned for any section.
        if (!hasCachedLayout()) {
            return null;
        }
        ChirashiItem item = items.get(position);
        switch (item.getKind()) {
            case ChirashiIncludeArea:
                return MobileAppModel.getInstance().getCachedIncludeAreaLayout().results[0].chirashi;
            case StoreNewsIncludeArea:
                return MobileAppModel.getInstance().getCachedIncludeAreaLayout().results[0].chirashi_storenews;
        }
        return null;
    }

    @Override
    protected boolean isColumnSection(int position) {
        ChirashiItem item = items.get(position);
        switch (item.getKind()) {
            case ChirashiIncludeArea:
            case StoreNewsIncludeArea:
                return true;
        }
        return false;
    }
}
