/*
 * Adapts the story list for a ListView, where each StoryItem is either an include-area row or a
 * topic tile. Include-area rows are built from the story columns of the cached include-area
 * layout. Topic tiles show an image, the category name with an optional new mark, the topic title
 * and the publish date. The controller replaces the whole item list through setItems after each
 * load. Tiles take their image URL and detail link from the cached Start configuration, and a tap
 * records an analytics event before routing the link through the TransitionManager.
 */
package com.dorritor.ja.catalogue.components.axes.story;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.binding.StoreItemBinding;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.ViewUtils;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaListAdapter;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaManager;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.api.story.TopicList;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoryAdapter extends IncludeAreaListAdapter {
	/**
	 * Holds the adapter's own copy of the rows; setItems copies into it, so later changes to the
	 * caller's list show only after another setItems call.
	 */
	private final List<StoryItem> items = new ArrayList<>();
	private final LayoutInflater inflater;
	private final TransitionManager navigator;

	public StoryAdapter(@NonNull Context context, @NonNull TransitionManager navigator) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.navigator = navigator;
	}

	@Override
	public int getSectionCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Parses a yyyy-MM-dd publish date with the configured locale and reformats it with the
	 * story_date_format resource; on a ParseException it logs the error and returns an empty
	 * string, which leaves the subtitle blank.
	 */
	@NonNull
	private String formatDate(@NonNull String date) {
		java.text.DateFormat inputTimeFormat = new SimpleDateFormat("yyyy-MM-dd", CatalogueConfig.getInstance().getLocale());
		try {
			Date date2 = inputTimeFormat.parse(date);
			java.text.DateFormat format = new SimpleDateFormat(new BaseBindingResources().story_date_format, CatalogueConfig.getInstance().getLocale());
			return format.format(date2);
		} catch (ParseException e) {
			final String CATEGORY = StoryAdapter.class.getName();
			AppLog.logInfo(CATEGORY, e.getMessage(), e);
		}
		return "";
	}

	/**
	 * Builds only Topic rows here; an item of any other kind, or a Topic item without a topic,
	 * gets convertView back unchanged.
	 */
	@Override
	public View getSectionView(int position, View convertView, ViewGroup parent) {
		StoreItemBinding binding;
		View view = convertView;
		StoryItem item = items.get(position);
		switch (item.kind) {
			case Topic:
				final TopicList.Topic topic = item.topic;
				if (topic == null) {
					return view;
				}
				// A recycled LinearLayout, the type getRowView returns, is not reused as a tile,
				// so a fresh tile is inflated; other recycled views carry their binding in the
				// tag.
				if (convertView == null || convertView instanceof LinearLayout) {
					binding = DataBindingUtil.inflate(inflater, R.layout.view_story_tile, parent, false);
					view = binding.getRoot();
					view.setTag(binding);
				} else {
					view = convertView;
					binding = (StoreItemBinding) view.getTag();
				}
				final Start start = MobileAppModel.getInstance().getCachedStart();
				final String thumbUrl = StoryImageUtils.getStoryImageUrl(topic);
				applyImageAspect(view.getContext(), binding, topic);
				ImageLoader.getInstance().displayImage(thumbUrl, binding.image);
				binding.title.setText(topic.category_name);
				if (topic.new_.equals("new")) {
					binding.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_mark, 0, 0, 0);
				} else {
					binding.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				// The distance view shows the topic title, and the subtitle shows the formatted
				// publish date.
				binding.distance.setText(topic.title.toString());
				String date = formatDate(topic.publish_date);
				binding.subtitle.setText(date);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						// The detail link is the Start template with __PUBLISH_DIR__ replaced by
						// the topic's directory; the tap is tracked as /story_detail/<id>/ from
						// the /story/ screen before the link is routed.
						String url = start.get("story_detail_url");
						if (!TextUtils.isEmpty(url)) {
							url = url.replace("__PUBLISH_DIR__", topic.publish_dir);
						}
						final String CLICK = "/story_detail/%s/";
						final String screenName = String.format(CLICK, topic.id);
						new AnalyticsTracker().trackTap(screenName, "/story/");
						Uri uri = new UrlSchemeHandler.SchemeUrlBuilder(url).build();
						navigator.routeUri(uri);
					}
				});
				break;
		}
		return view;
	}

	@Override
	public View getRowView(int position, View convertView, ViewGroup parent, int spanCount, IncludeAreaLayout.Results.IncludeAreaColumn[] columns) {
		// Creates a new LinearLayout on every call instead of reusing convertView, and fills it
		// with the given columns under the /story/ screen name.
		LinearLayout layout = new LinearLayout(parent.getContext());
		IncludeAreaManager manager = IncludeAreaManager.getInstance();
		manager.addColumnsView(layout, navigator, columns, "/story/", spanCount);
		return layout;
	}

	public void setItems(List<StoryItem> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	protected IncludeAreaLayout.Results.IncludeAreaColumn[][] getColumns(int position) {
		// Returns null while no include-area layout is cached; otherwise returns the story columns
		// of the first result.
		if (!hasCachedLayout()) {
			return null;
		}
		IncludeAreaLayout layout = MobileAppModel.getInstance().getCachedIncludeAreaLayout();
		return layout.results[0].story;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getSectionItem(int position) {
		return items.get(position);
	}

	@Override
	protected boolean isColumnSection(int position) {
		return items.get(position).kind == StoryItem.ItemKind.IncludeArea;
	}

	/**
	 * Sizes the image to the full screen width and scales its height by the large image's ratio:
	 * an 800x600 image on a 1080-pixel-wide screen gets a height of 600/800*1080 = 810. Without a
	 * large size, the layout params stay as inflated.
	 */
	private void applyImageAspect(@NonNull Context context, @NonNull StoreItemBinding binding, @NonNull TopicList.Topic topic) {
		TopicList.Topic.Images.Image image = StoryImageUtils.getTopicImageFromContentsType(topic);
		if (image != null && image.size_l != null) {
			int widthImage = Math.round(image.size_l.width);
			int heightImage = Math.round(image.size_l.height);
			DisplayMetrics metrix = ViewUtils.getDisplayMetrics(context);
			int width = metrix.widthPixels;
			int height = Math.round(((heightImage / (float)widthImage)) * width);
			binding.image.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		}
	}
}
