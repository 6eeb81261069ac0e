/*
 * Holds one post as Gson reads it with _embed. Title and content are wrapped in their own types,
 * and author, featured image and terms sit under embedded.
 */
package com.apps.mohammadnps.wpapp.postdir;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a WordPress post asked for with _embed. addedToBookmark is not in the JSON: the
 * post lists keep there whether the post is bookmarked.
 */
public class Posts {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Kept as the text the site sends; no parsing happens here.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("date_gmt")
    @Expose
    private String dateGmt;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("title")
    @Expose
    private Title title;
    @SerializedName("content")
    @Expose
    private Content content;
    @SerializedName("_embedded")
    @Expose
    private Embedded embedded;

    /**
     * Gson skips transient fields, so every parsed post starts with false whatever the bookmarks
     * table holds, until a list sets it.
     */
    private transient boolean addedToBookmark;

    public Integer getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getDateGmt() {
        return dateGmt;
    }

    public String getLink() {
        return link;
    }

    public Title getTitle() {
        return title;
    }

    public Content getContent() {
        return content;
    }

    public Embedded getEmbedded() {
        return embedded;
    }

    public boolean isAddedToBookmark() {
        return addedToBookmark;
    }

    public void setAddedToBookmark(boolean addedToBookmark) {
        this.addedToBookmark = addedToBookmark;
    }

}
