/*
 * Loads a page of story topics and uses the newest topic's id to decide whether to put a new-mark
 * badge on the story entry. readTopics sends the page number merged with the caller's params. On
 * success it first passes the result to handleSucceed, then compares ids against the value stored
 * in AppPreferences under last_story_id. A failure only goes to handleError.
 */
package com.dorritor.ja.catalogue.models.api.story;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.api_clients.platforms.story.ReadTopicsClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.story.ReadTopicsResult;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.core.api.NumberParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.managers.badge.BadgeManager;
import com.dorritor.ja.catalogue.managers.badge.BadgeManager.BadgeType;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

public class StoryModel extends ApiRequestHandler {
    public static StoryModel getInstance() {
        return MainApplication.getInstance().getSingleton(StoryModel.class);
    }


    private StoryModel() {
    }


    public void readTopics(int page, @NonNull final ResponseCallback<TopicList> responseCallback, @NonNull StringParam... params) {
        final ReadTopicsClient client = new ReadTopicsClient(getContext());
        client.addListener(new Listener<ReadTopicsResult>() {
            @Override
            public void onSuccess(@NonNull ReadTopicsResult result) {
                handleSucceed(client, result, responseCallback);
                TopicList topicList = result.getResponseBody();
                // A null or empty topics array leaves both the stored id and the badge untouched.
                // Only topics[0] is compared, so the newest story must come first in the response.
                if (topicList.topics != null && topicList.topics.length > 0) {
                    AppPreferences preferences = new AppPreferences(getContext());
                    // The default "0" means the first fetch with any positive id sets the badge.
                    // Example: stored "120" and topics[0].id "125" stores "125" and sets the
                    // badge; "118" or "120" does nothing.
                    String lastStoryId = preferences.getString("last_story_id", "0");
                    try {
                        // 前回保存したストーリーIDより新しければ新着としてバッジをつける
                        if (Long.parseLong(topicList.topics[0].id) > Long.parseLong(lastStoryId)) {
                            preferences.edit().putString("last_story_id", topicList.topics[0].id).apply();
                            // The badge key is the host part of the story URI, which is "story".
                            BadgeManager.getInstance().setBadge(Uri.parse("uniqloapp://story").getHost(), BadgeType.NEW_MARK, 0);
                        }
                    } catch (NumberFormatException e) {
                        // 無視
                    }
                }
            }

            @Override
            public void onFailure(@NonNull ReadTopicsResult result) {
                handleError(client, result, responseCallback);
            }
        });
        client.execute(merge(params, new NumberParam("page", page)));
    }
}
