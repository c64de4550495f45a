/*
 * Builds the rows of a check-in store screen from the host controller's integrated list, choosing
 * a binder by each item's kind, while include-area items are flagged as column sections and handed
 * to IncludeAreaManager through getColumns and getRowView. The favorited flag is state shared by
 * binding and tapping: it picks which label detail a multi-label tile shows and whether a tap
 * creates or deletes the favorite, and every change is followed by notifyDataSetChanged so tiles
 * are rebuilt. Link taps are rewritten by resolveUri using the store at the head of
 * CheckInStoreQueue. setHost must be called before any section method, since they all read host.
 */
package com.dorritor.ja.catalogue.components.check_in;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.dialog.CommonToast;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.components.axes.chirashi.ChirashiItem;
import com.dorritor.ja.catalogue.components.axes.chirashi.ChirashiListAdapter;
import com.dorritor.ja.catalogue.components.common.view.AspectRatioImageView;
import com.dorritor.ja.catalogue.components.common.view.CommonItemTileView;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaListAdapter;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaManager;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.CheckInLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

public class CheckInListAdapter extends IncludeAreaListAdapter {

    @NonNull
    private Uri resolveUri(@NonNull String hostUrl) {

        CheckInStore storeExtras = CheckInStoreQueue.getInstance().peekStore();
        String scheme = Uri.parse(hostUrl).getHost();

        // Resolve '__CHECK_IN_STORE_NO__'
        if ((TextUtils.equals(scheme, Uri.parse("shopapp://store_detail").getHost()) ||
                TextUtils.equals(scheme, Uri.parse("shopapp://inventory").getHost()) ||
                TextUtils.equals(scheme, Uri.parse("shopapp://inventory_store").getHost())) &&
                storeExtras != null) {
            hostUrl = hostUrl.replace("__CHECK_IN_STORE_NO__", storeExtras.getStoreNo());
        }

        UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder(hostUrl);

        // Push store extra parameters to the URI if scheme needs it
        if ((TextUtils.equals(scheme, Uri.parse("shopapp://inventory").getHost()) ||
                TextUtils.equals(scheme, Uri.parse("shopapp://inventory_store").getHost())) &&
                storeExtras != null) {
            storeExtras.addQueryTo(builder);
        }

        // Set title to 'Pay at store' if the title query is missing
        if (TextUtils.equals(scheme, Uri.parse("shopapp://itemsearch").getHost()) &&
                Uri.parse(hostUrl).getQueryParameter("title") == null) {
            // The title check reads the link after the placeholder step, so an existing title
            // query is kept and only a missing one is filled in.
            builder.addQuery("title", new BaseBindingResources().store_checkin_pay_at_store);
        }

        return builder.build();
    }

    /**
     * Reuses convertView only when it is already a CommonItemTileView; any other view is discarded
     * for a new tile.
     */
    @NonNull
    private View bindCheckInLayout(@NonNull CheckInItem item, @Nullable View convertView, ViewGroup parent) {
        CommonItemTileView tile = (convertView instanceof CommonItemTileView) ? (CommonItemTileView) convertView : new CommonItemTileView(parent.getContext());

        CheckInLayout.Result.Icon checkInLayoutIcon = item.getCheckInLayoutIcon();

        // label_detail must hold at least one entry. Only the first two are ever used.
        CheckInLayout.Result.Icon.LabelDetail labelDetail;
        Boolean isFavorite;

        // If the number of LabelDetail is one, regardless of whether the favorite is ON / OFF, LabelDetail's [0] is used
        if (checkInLayoutIcon.label_detail.length == 1)  {
            labelDetail = checkInLayoutIcon.label_detail[0];
            // A null isFavorite tells bindLabel to treat a tap as following the link rather than
            // toggling the favorite.
            isFavorite = null;
        } else {
            // Index 1 is the favorited look. For example, with favorited true, entry [1] is shown
            // and a tap deletes the favorite.
            labelDetail = checkInLayoutIcon.label_detail[favorited ? 1 : 0];
            isFavorite = favorited;
        }

        bindLabel(tile, labelDetail, isFavorite, checkInLayoutIcon);

        return tile;
    }

    /**
     * Builds a fresh LinearLayout on every call and lets IncludeAreaManager fill it with the given
     * columns. The analytics name uses the host's store number, such as "/stores/42/".
     */
    @NonNull
    private View bindIncludeArea(@NonNull CheckInItem item, @Nullable View convertView, ViewGroup parent, IncludeAreaLayout.Results.IncludeAreaColumn columns[], int index) {
        LinearLayout container = new LinearLayout(parent.getContext());
        String analyticsName = String.format("/stores/%s/", host.storeNo);
        IncludeAreaManager.getInstance().addColumnsView(container, dataSource, columns, analyticsName, index);
        return container;
    }

    private void bindLabel(@NonNull CommonItemTileView tile, @NonNull CheckInLayout.Result.Icon.LabelDetail labelDetail, final Boolean isFavorite, @NonNull CheckInLayout.Result.Icon icon) {

        tile.setText(labelDetail.name);

        // When a recycled tile gets a label without an image, its drawable is cleared and the icon
        // hidden, so the previous row's image does not show.
        if (!TextUtils.isEmpty(labelDetail.img_path)) {
            tile.getIconImageView().setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(labelDetail.img_path, tile.getIconImageView());
        } else {
            tile.getIconImageView().setImageDrawable(null);
            tile.getIconImageView().setVisibility(View.GONE);
        }

        tile.setGravity(Gravity.CENTER);
        // INVISIBLE rather than GONE keeps the arrow's space, so text stays aligned whether or not
        // the arrow shows.
        tile.setArrowVisible(icon.arrow_flg == 1 ? View.VISIBLE : View.INVISIBLE);
        CheckInLayout.Result.Icon.Color backgroundColor = icon.background_color;
        tile.setBackgroundColor(Color.rgb(backgroundColor.R, backgroundColor.G, backgroundColor.B));
        CheckInLayout.Result.Icon.Color textColor = icon.text_color;
        tile.setTextColor(Color.rgb(textColor.R, textColor.G, textColor.B));
        // A tile with no link is disabled.
        tile.setEnabled(!TextUtils.isEmpty(labelDetail.link));
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isFavorite is captured at bind time, so the action and toast follow the state
                // the tile was drawn with, not later changes to favorited.
                if (isFavorite == null) { //Happens when LabelDetail.length = 1

                    if(!TextUtils.isEmpty(labelDetail.link)) {

                        // Track taps on store flyer links
                        if (labelDetail.link.startsWith("http://chirashi.example/")) {
                            AnalyticsTracker tracker = new AnalyticsTracker();
                            tracker.trackTap(labelDetail.link, String.format("/stores/%s/", host.storeNo));
                        }

                        // The Uri is resolved at tap time, so it uses whatever store is at the
                        // head of the queue when the tile is pressed.
                        Uri uri = resolveUri(labelDetail.link);
                        host.transitionManager.routeUri(uri);
                    }

                } else { // Happens when LabelDetail.length > 1

                    // Toggling is skipped entirely unless DeepLinkGuard allows favorites.
                    if (DeepLinkGuard.getInstance().isFavoriteAllowed()) {
                        ResponseCallback<CollectionApiStatus> callback = new ResponseCallback<CollectionApiStatus>() {
                            @Override
                            public void onSuccess(@NonNull CollectionApiStatus value) {
                                String toastMessage = isFavorite ? new BaseBindingResources().store_checkin_removed_to_favorites : new BaseBindingResources().store_checkin_added_to_favorites;
                                CommonToast.create(v.getContext(), toastMessage, Toast.LENGTH_SHORT).show();

                                // The flag is flipped only after the server reports success. A
                                // failed call leaves the tile as it was.
                                CheckInListAdapter.this.favorited = !CheckInListAdapter.this.favorited;

                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int errorCode, @Nullable CollectionApiStatus result) {
                            }
                        };

                        if (isFavorite) {
                            CollectionModel.getInstance().deleteFavoriteStore(host.storeNo, callback);
                        } else {
                            CollectionModel.getInstance().createFavoriteStore(host.storeNo, callback);
                        }
                    }
                }

            }
        });
    }

    @NonNull
    private View bindStoreImage(@NonNull CheckInItem item, @Nullable View convertView, ViewGroup parent) {
        AspectRatioImageView imageView = (convertView instanceof AspectRatioImageView) ? (AspectRatioImageView) convertView : new AspectRatioImageView(parent.getContext());

        String imageUrl = item.getStoreImageUrl();
        if (imageUrl != null) {
            imageView.setImageURI(imageUrl);
        }

        return imageView;
    }

    @NonNull
    private View bindStoreNews(@NonNull CheckInItem item, @Nullable View convertView, ViewGroup parent) {
        // Wraps the store news data as a StoreNews ChirashiItem and lets
        // ChirashiListAdapter.bindTile build and bind the view, passing the host's transition
        // manager for taps.
        ChirashiItem chirashiItem = new ChirashiItem(ChirashiItem.ChirashiItemKind.StoreNews, item.getStoreNewsData());
        String analyticsName = String.format("/stores/%s/", host.storeNo);
        return ChirashiListAdapter.bindTile(chirashiItem, convertView, parent, host.transitionManager, true, analyticsName);
    }

    /**
     * Draws a plain white header with black text, no arrow, no icon and no ripple, and with no
     * click listener.
     */
    @NonNull
    private View bindStoreNewsLabel(@NonNull CheckInItem item, @Nullable View convertView, ViewGroup parent) {
        CommonItemTileView tile;
        if (convertView instanceof CommonItemTileView) {
            tile = (CommonItemTileView) convertView;

            // Drop any listener left from a previous binding. In case of pressed, be nothing happen.
            tile.setOnClickListener(null);
        } else {
            tile = new CommonItemTileView(parent.getContext());
        }

        tile.setGravity(Gravity.CENTER);
        tile.setText(item.getStoreNewsLabel());
        tile.setArrowVisible(View.GONE);
        tile.setIcon(null);
        tile.setBackgroundColor(Color.WHITE);
        tile.setTextColor(Color.BLACK);

        tile.setRippleEffectLayerVisibility(View.INVISIBLE);

        return tile;
    }

    /**
     * Supplies the integrated list, store number, transition manager and layout. It is null until
     * setHost is called.
     */
    private CheckInController host;
    /**
     * Passed to IncludeAreaManager as the data source for include-area columns. It can be replaced
     * by setDataSource.
     */
    private TransitionManager dataSource;

    /**
     * Starts false, so multi-label tiles first show entry [0] until setFavorite or a successful
     * toggle changes it.
     */
    private boolean favorited = false;

    public CheckInListAdapter(TransitionManager dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int getSectionCount() {
        return host.getIntegratedList().size();
    }

    @Override
    public View getSectionView(int position, View convertView, ViewGroup parent) {
        CheckInItem item = (CheckInItem) getSectionItem(position);
        View retVal = convertView;

        // IncludeArea returns convertView unchanged here. Those positions are flagged by
        // isColumnSection, and their rows are built in getRowView.
        switch (item.getKind()) {
            case CheckInLayout:  retVal = bindCheckInLayout(item, retVal, parent);  break;
            case IncludeArea:    break;
            case StoreImage:     retVal = bindStoreImage(item, retVal, parent); break;
            case StoreNewsLabel: retVal = bindStoreNewsLabel(item, retVal, parent);  break;
            case StoreNewsData:  retVal = bindStoreNews(item, retVal, parent);  break;
        }

        return retVal;
    }

    @Override
    protected IncludeAreaLayout.Results.IncludeAreaColumn[][] getColumns(int position) {
        CheckInItem item = (CheckInItem) getSectionItem(position);
        if (item != null) {
            return item.getIncludeArea();
        } else {
            return null;
        }
    }

    @Override
    public Object getSectionItem(int position) {
        return host.getIntegratedList().get(position);
    }

    @Override
    protected boolean isColumnSection(int position) {
        return ((CheckInItem) getSectionItem(position)).getKind() == CheckInItem.ItemKind.IncludeArea;
    }

    @Override
    public View getRowView(int position, View convertView, ViewGroup parent, int index, IncludeAreaLayout.Results.IncludeAreaColumn columns[]) {
        return bindIncludeArea((CheckInItem) getSectionItem(position), convertView, parent, columns, index);
    }

    public void setHost(@NonNull CheckInController host) {
        this.host = host;
    }

    public void setDataSource(TransitionManager dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * An unchanged value returns early, which avoids a needless redraw.
     */
    public void setFavorite(boolean favorite) {
        if (favorited == favorite) {
            return;
        }

        favorited = favorite;

        // Rebuild layout because favorited store will have different tile interface
        notifyDataSetChanged();
    }

    /**
     * Returns true only when the host has a layout and the first result's order lists
     * "store_news". For example, order ["icons", "store_news"] gives true, while a null layout
     * gives false.
     */
    public boolean rebuildPositions() {
        if (host.checkInLayout == null) {
            // No previous check in layout data, hence no changes
            return false;
        } else {
            CheckInLayout layout = host.checkInLayout;
            String[] order = layout.results[0].order;

            // If store_news is listed in the layout, we'll force a rebuild of the tiles
            for (String pos : order) {
                if (TextUtils.equals(pos, "store_news")) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }
}
