/*
 * Turns a list of OrderHistoryRow objects into list views, one layout per row kind: a warning
 * text, an order tile or a no-data text. Each builder reuses a recycled view only when its tag
 * holds the matching binding; otherwise it inflates a new view and tags it. An order tile shows a
 * review button only when a review URL can be built from the cached start settings, and pressing
 * it passes the row and URL to the registered RowClickListener.
 */
package com.dorritor.ja.catalogue.components.axes.order_history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.OrderHistoryItemBinding;
import com.dorritor.ja.catalogue.binding.TextBinding;
import com.dorritor.ja.catalogue.binding.TextViewValueBinding;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryAdapter extends BaseAdapter {
	/**
	 * Holds its own copy of the rows, so changes to the caller's list show only after the next
	 * setItems.
	 */
	private final List<OrderHistoryRow> items = new ArrayList<>();
	/**
	 * One resources object is shared by every order tile binding.
	 */
	private final BaseBindingResources resources = new BaseBindingResources();
	private RowClickListener rowClickListener;
	private final LayoutInflater inflater;

	public interface RowClickListener {
		void onRowClick(OrderHistoryRow item, String reviewUrl);
	}

	public OrderHistoryAdapter(@NonNull Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Nullable
	private String getReviewUrl(@NonNull OrderHistoryRow item) {
		Start start = MobileAppModel.getInstance().getCachedStart();
		if (start == null) return null;
		String url = start.get("post_product_reviews_url");
		if (TextUtils.isEmpty(url)) return null;
		if (!item.getActive()) return null;

		String productId = item.getTransaction().onlineID;
		if (TextUtils.isEmpty(productId)) return null;

		return url.replace("__PRODUCT__", productId);
	}

	public void setRowClickListener(RowClickListener listener) {
		rowClickListener = listener;
	}

	/**
	 * Replaces the whole row set and redraws; an empty list shows no rows.
	 */
	public void setItems(@NonNull List<OrderHistoryRow> newItems) {
		items.clear();
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows carry no ids of their own, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final OrderHistoryRow item = items.get(position);
		switch (item.getKind()) {
			case Warning:
				view = createWarningView(item, view, parent);
				break;

			case ItemOrderInformation:
				view = createItemView(item, view, parent);
				break;

			case NoDataInformation:
				view = createNoDataView(item, view, parent);
				break;
		}
		return view;
	}

	@NonNull
	private View createWarningView(@NonNull OrderHistoryRow item, @Nullable View convertView, ViewGroup parent) {
		TextViewValueBinding binding;
		View view;
		// ListView may hand over a view built for another row kind, so the tag's binding type is
		// checked before the view is reused.
		if (convertView != null && convertView.getTag() instanceof TextViewValueBinding) {
			binding = (TextViewValueBinding) convertView.getTag();
			view = convertView;
		} else {
			binding = DataBindingUtil.inflate(inflater, R.layout.view_order_history_warning, parent, false);
			view = binding.getRoot();
			view.setTag(binding);
		}
		binding.setLabel(item.getWarningText());

		return view;
	}

	@NonNull
	private View createItemView(@NonNull OrderHistoryRow row, @Nullable View convertView, ViewGroup parent) {
		OrderHistoryItemBinding binding;
		View view;
		if (convertView != null && convertView.getTag() instanceof OrderHistoryItemBinding) {
			binding = (OrderHistoryItemBinding) convertView.getTag();
			view = convertView;
		} else {
			binding = DataBindingUtil.inflate(inflater, R.layout.view_order_history_tile, parent, false);
			view = binding.getRoot();
			view.setTag(binding);
		}
		binding.setResources(resources);
		binding.setOrderHistory(row);

		// The button is shown or hidden on every bind, because a recycled tile may come from a row
		// with a different review state. The listener captures this row and its URL.
		final String reviewUrl = getReviewUrl(row);
		if (TextUtils.isEmpty(reviewUrl)) {
			binding.actionButton.setVisibility(View.GONE);
		} else {
			binding.actionButton.setVisibility(View.VISIBLE);
			binding.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rowClickListener != null) {
						rowClickListener.onRowClick(row, reviewUrl);
					}
				}
			});
		}

		// The URL is empty when the transaction lacks image data.
		ImageLoader.getInstance().displayImage(row.getItemImageUrl(), binding.imageView);

		return view;
	}

	@NonNull
	private View createNoDataView(@NonNull OrderHistoryRow item, @Nullable View convertView, ViewGroup parent) {
		TextBinding binding;
		View view;
		if (convertView != null && convertView.getTag() instanceof TextBinding) {
			binding = (TextBinding) convertView.getTag();
			view = convertView;
		} else {
			binding = DataBindingUtil.inflate(inflater, R.layout.view_order_history_no_data, parent, false);
			view = binding.getRoot();
			view.setTag(binding);
		}
		binding.setText(item.getNoDataText());

		// Removes any click listener left on this view.
		view.setOnClickListener(null);

		return view;
	}
}
