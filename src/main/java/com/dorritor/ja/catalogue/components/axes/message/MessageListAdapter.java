package com.dorritor.ja.catalogue.components.axes.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.AbstractMessageItemBinding;
import com.dorritor.ja.catalogue.binding.NoDataMessageBinding;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaListAdapter;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaManager;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Section 0 is always the Banner item supplied by the controller. Banner sections take their
 * content from the include-area columns through getRowView. Every other section is built in
 * getSectionView.
 */
public class MessageListAdapter extends IncludeAreaListAdapter {

    private final List<MessageItem> items;//メッセージアイテム(表示用)
    private final LayoutInflater inflater;
    private final TransitionManager controller;

    public MessageListAdapter(Context context, TransitionManager controller) {
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.controller = controller;
    }

    /**
     * バナー(リストの上にあるモバイルアプリのビュー)の表示
     */
    private View createBannerView(View convertView, ViewGroup parent, IncludeAreaLayout.Results.IncludeAreaColumn[] columns, String screenName, int widthInDp) {
        LinearLayout item;
        item = (LinearLayout) inflater.inflate(R.layout.view_message_list_item_banner, parent, false);
        IncludeAreaManager.getInstance().addColumnsView(item, controller, columns, screenName, widthInDp);
        return item;
    }

    /**
     * データなしメッセージの表示
     */
    @NonNull
    private View createNoDataView(@NonNull MessageItem messageItem, @Nullable View convertView, ViewGroup parent) {
        NoDataMessageBinding binding;
        View item;
        // A recycled view is reused only when its tag holds the matching binding type. Otherwise a
        // new view is inflated and tagged with its binding.
        if (convertView != null && convertView.getTag() instanceof NoDataMessageBinding) {
            binding = (NoDataMessageBinding) convertView.getTag();
            item = convertView;
        } else {
            binding = DataBindingUtil.inflate(inflater, R.layout.view_message_list_no_data, parent, false);
            item = binding.getRoot();
            item.setTag(binding);
        }
        binding.setNoDataText(messageItem.getNoDataText());
        // The listener is cleared so a recycled view carries no click handler. Taps on rows go
        // through the controller's OnItemClickListener.
        item.setOnClickListener(null);
        return item;
    }

    /**
     * メッセージビューの表示
     */
    private View createMessageView(@NonNull MessageItem messageItem, @Nullable View convertView, ViewGroup parent, int position) {
        AbstractMessageItemBinding binding;
        View item;
        if (convertView != null && convertView.getTag() instanceof AbstractMessageItemBinding) {
            binding = (AbstractMessageItemBinding) convertView.getTag();
            item = convertView;
        } else {
            binding = DataBindingUtil.inflate(inflater, R.layout.view_message_list_item, parent, false);
            item = binding.getRoot();
            item.setTag(binding);
        }
        binding.setMessage(messageItem);
        binding.setResources(new BaseBindingResources());
        // Only the last item is marked selected.
        binding.setSelected(position == items.size() - 1);
        ImageLoader.getInstance().displayImage(messageItem.getIconPath(), binding.iconView);
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    protected IncludeAreaLayout.Results.IncludeAreaColumn[][] getColumns(int position) {
        // With no cached layout there are no banner columns.
        if (!hasCachedLayout()) {
            return null;
        }
        IncludeAreaLayout forMessage = MobileAppModel.getInstance().getCachedIncludeAreaLayout();
        // The position is ignored; the first result's message columns are always used.
        return forMessage.results[0].message;
    }

    @Override
    public int getSectionCount() {
        return items.size();
    }

    /**
     * MessageItemの ItemType にあったViewを生成(MessageItem or NoData)
     */
    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        MessageItem item = this.items.get(section);
        switch (item.itemType) {
            case Message:
                return createMessageView(item, convertView, parent, section);
            case NoDataMessage:
                return createNoDataView(item, convertView, parent);
            default:
                break;
        }
        // A Banner section gets convertView back unchanged, because isColumnSection marks it for
        // row views.
        return convertView;
    }

    @Override
    public Object getSectionItem(int section) {
        return items.get(section);
    }

    /**
     * Bunner用のView生成
     */
    @Override
    public View getRowView(int section, View convertView, ViewGroup parent, int widthInDp, IncludeAreaLayout.Results.IncludeAreaColumn[] columns) {
        // convertView is not reused here. Each call inflates a new banner view.
        return createBannerView(convertView, parent, columns, "/oshirase/", widthInDp);
    }

    /**
     * MessageItemのリストをセット
     */
    public void setItems(@NonNull List<MessageItem> items) {
        // The contents are copied into the adapter's own list. Later changes to the caller's list
        // show only after another setItems.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Bunnerの判定
     */
    @Override
    protected boolean isColumnSection(int section) {
        return items.get(section).itemType == MessageItem.ItemType.Banner;
    }
}
