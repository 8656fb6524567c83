/*
 * Holds the fields of a link message (title, description, thumbnail, URL, mark and two colors) as
 * a custom attachment. parseData fills the fields from a JSON object, and packData writes them
 * back under the same keys. There are no setters, so values only arrive through parseData.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;

public class LinkAttachment extends CustomAttachment {
    /**
     * These keys are used by both parseData and packData, so renaming one changes both the read
     * and write format.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_THUMB_IMAGE = "thumbImage";
    private static final String KEY_URL = "url";
    private static final String KEY_MARK = "mark";
    private static final String KEY_PROGRESS_BAR_COLOR = "progressBarColor";
    private static final String KEY_STATUS_BAR_COLOR = "statusBarColor";

    private String title;
    private String description;
    private String thumbImage;
    private String url;
    private String mark;
    private String progressBarColor;
    private String statusBarColor;

    public LinkAttachment() {
        // custom attachment type id of link messages
        super(5);
    }

    @Override
    protected void parseData(JSONObject data) {
        // fastjson's getString returns null for an absent key, so a missing field leaves that
        // property null instead of throwing.
        title = data.getString(KEY_TITLE);
        description = data.getString(KEY_DESCRIPTION);
        thumbImage = data.getString(KEY_THUMB_IMAGE);
        url = data.getString(KEY_URL);
        mark = data.getString(KEY_MARK);
        progressBarColor = data.getString(KEY_PROGRESS_BAR_COLOR);
        statusBarColor = data.getString(KEY_STATUS_BAR_COLOR);
    }

    @Override
    protected JSONObject packData() {
        // Each field goes under the key it was read from, so parsing this output restores the same
        // values.
        JSONObject data = new JSONObject();
        data.put(KEY_TITLE, title);
        data.put(KEY_DESCRIPTION, description);
        data.put(KEY_THUMB_IMAGE, thumbImage);
        data.put(KEY_URL, url);
        data.put(KEY_MARK, mark);
        data.put(KEY_PROGRESS_BAR_COLOR, progressBarColor);
        data.put(KEY_STATUS_BAR_COLOR, statusBarColor);
        return data;
    }

    /**
     * Getters return null when the key was absent or parseData never ran.
     */
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getUrl() {
        return url;
    }

    public String getMark() {
        return mark;
    }

    public String getProgressBarColor() {
        return progressBarColor;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

}
