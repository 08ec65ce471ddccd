/*
 * Wraps one story segment string for a multi-type list adapter. It reports the segment's view type
 * from the marker the string begins with. Text is returned when the string begins with no known
 * marker.
 */
package com.belremex.ec.android.model.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class StoryMultiItemEntity implements MultiItemEntity, Serializable {

    private static final long serialVersionUID = 1L;

    // 故事文本
    public static final String STORY_KEY_TEXT = "[text]";
    // 故事图片
    public static final String STORY_KEY_IMG = "[img_";
    // 故事视频
    public static final String STORY_KEY_VIDEO = "[video]";
    // 故事缀
    public static final String STORY_KEY_END = "]";

    /**
     * These three values are the view types returned by getItemType.
     */
    public static final int TEXT = 0;
    public static final int IMG = 1;
    public static final int VIDEO = 2;

    private String story;

    public StoryMultiItemEntity(String story) {
        this.story = story;
    }

    @Override
    public int getItemType() {
        // The prefixes are checked in order: text, then image, then video. For example,
        // "[img_2]..." gives IMG and "plain words" gives TEXT. A null story throws
        // NullPointerException at the first startsWith call.
        if (story.startsWith(STORY_KEY_TEXT)) {
            // 故事文本
            return TEXT;
        }
        if (story.startsWith(STORY_KEY_IMG)) {
            // 故事图片
            return IMG;
        }
        if (story.startsWith(STORY_KEY_VIDEO)) {
            // 故事视频
            return VIDEO;
        }
        // Any string without a known marker is shown as text.
        return TEXT;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }
}
