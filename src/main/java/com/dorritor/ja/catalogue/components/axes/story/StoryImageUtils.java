/*
 * Picks a topic's display image and builds its URL from the story_img_url template in the cached
 * Start configuration.
 */
package com.dorritor.ja.catalogue.components.axes.story;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.api.story.TopicList;

import java.io.Serializable;

public class StoryImageUtils implements Serializable {
	private StoryImageUtils() {
	}

	@NonNull
	public static String getStoryImageUrl(@NonNull final TopicList.Topic topic) {
		final Start start = MobileAppModel.getInstance().getCachedStart();
		if (start == null) {
			return "";
		}
		final String IMAGE_URL = "story_img_url";
		final String PUD_TEXT = "__PUBLISH_DIR__";
		final String NME_TEXT = "__NAME__";
		String imageUrl = start.get(IMAGE_URL);
		if (!TextUtils.isEmpty(imageUrl)) {
			TopicList.Topic.Images.Image image = getTopicImageFromContentsType(topic);
			if (image != null && image.size_l != null && topic.publish_dir != null && image.size_l.name != null) {
				imageUrl = imageUrl.replace(PUD_TEXT, topic.publish_dir);
				imageUrl = imageUrl.replace(NME_TEXT, image.size_l.name);
			}
		}
		return imageUrl == null ? "" : imageUrl;
	}

	@Nullable
	public static TopicList.Topic.Images.Image getTopicImageFromContentsType(@NonNull TopicList.Topic topic) {
		if (topic.images != null) {
			final String contentsType = "1";
			return (TextUtils.equals(contentsType, topic.contents_type)) ? topic.images.movie : topic.images.main;
		}
		return null;
	}
}
