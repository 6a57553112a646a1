package com.jallazo.busniess.community.bean;

/**
 * Settings one list shares with all its rows: whether rows hide their topic tags (a topic's own
 * list) and which screen block was touched last.
 */
public class DynamicExtra {
    private String touchBlock;
    private boolean topicHidden;

    public void setString(String touchBlock) {
        this.touchBlock = touchBlock;
    }

    public void setFlag(boolean topicHidden) {
        this.topicHidden = topicHidden;
    }

    public boolean isTopicHidden() {
        return topicHidden;
    }
}
