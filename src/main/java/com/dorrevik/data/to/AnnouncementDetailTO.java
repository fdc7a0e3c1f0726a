package com.dorrevik.data.to;

import com.google.gson.annotations.SerializedName;

/**
 * One announcement as the message centre keeps it: title, link, rich and plain text, and when it
 * was published.
 */
public class AnnouncementDetailTO {
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("contentHTML")
    private String content;
    @SerializedName("contentTXT")
    private String contentText;
    /**
     * The JSON key is createTime, so getCreateTime and getPublishTime return this same value.
     */
    @SerializedName("createTime")
    private long publishTime;

    public AnnouncementDetailTO() {
    }

    public final String getTitle() { return title; }

    public final void setTitle(String title) { this.title = title; }

    public final String getUrl() { return url; }

    public final void setUrl(String url) { this.url = url; }

    /**
     * getLinkUrl is the same field as getUrl, so setUrl changes both.
     */
    public final String getLinkUrl() { return url; }

    public final String getContent() { return content; }

    public final void setContent(String content) { this.content = content; }

    /**
     * getHtmlContent, getContentHtml and getContent all read "contentHTML"; setContent never
     * touches the plain-text field.
     */
    public final String getHtmlContent() { return content; }

    public final String getContentHtml() { return content; }

    public final String getContentText() { return contentText; }

    public final void setContentText(String contentText) { this.contentText = contentText; }

    public final long getPublishTime() { return publishTime; }

    public final void setPublishTime(long publishTime) { this.publishTime = publishTime; }

    public final long getCreateTime() { return publishTime; }
}
