package com.dorritor.ja.catalogue.components.api_clients.platforms.story;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.story.TopicList;

/**
 * Response wrapper whose body is parsed as a TopicList.
 */
public class ReadTopicsResult extends ApiResponse<TopicList> {
}
