/*
 * One list row: the no-argument constructor makes an include-area row with no topic, and the other
 * constructor makes a Topic row carrying its topic.
 */
package com.dorritor.ja.catalogue.components.axes.story;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.models.api.story.TopicList;

import java.io.Serializable;

public class StoryItem implements Serializable {

    public enum ItemKind {
        IncludeArea, Topic

    }

    public ItemKind kind;
    public TopicList.Topic topic;

    public StoryItem() {
        kind = ItemKind.IncludeArea;
    }

    public StoryItem(@NonNull TopicList.Topic topic) {
        this.kind = ItemKind.Topic;
        this.topic = topic;
    }
}
