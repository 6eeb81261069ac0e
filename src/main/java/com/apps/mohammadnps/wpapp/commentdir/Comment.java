/*
 * Holds a comment as Gson reads it, with its avatar addresses, content and embedded data as their
 * own model types, plus two flags that only the app sets.
 */
package com.apps.mohammadnps.wpapp.commentdir;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a WordPress comment asked for with _embed. The like and dislike states are not in
 * the JSON: they live in memory and start false.
 */
public class Comment {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("post")
    @Expose
    private Integer post;
    /**
     * Id of the comment that this one answers; WordPress sends 0 for a comment that answers no
     * other.
     */
    @SerializedName("parent")
    @Expose
    private Integer parent;
    @SerializedName("author")
    @Expose
    private Integer author;
    @SerializedName("author_name")
    @Expose
    private String authorName;
    @SerializedName("author_avatar_urls")
    @Expose
    private AuthorAvatarUrls authorAvatarUrls;
    @SerializedName("content")
    @Expose
    private Content content;
    /**
     * With no import, this is the Embedded type of this package, not the one in the post package.
     */
    @SerializedName("_embedded")
    @Expose
    private Embedded embedded;

    /**
     * Gson skips transient fields, so every parsed comment starts with both flags false, and a new
     * request drops whatever was set on the old objects.
     */
    private transient boolean likeState;
    private transient boolean dislikeState;

    public Integer getId() {
        return id;
    }

    public Integer getPost() {
        return post;
    }

    public Integer getParent() {
        return parent;
    }

    public Integer getAuthor() {
        return author;
    }

    public String getAuthorName() {
        return authorName;
    }

    public AuthorAvatarUrls getAuthorAvatarUrls() {
        return authorAvatarUrls;
    }

    public Content getContent() {
        return content;
    }

    public Embedded getEmbedded() {
        return embedded;
    }

    public boolean getLikeState() {
        return likeState;
    }

    public void setLikeState(boolean likeState) {
        this.likeState = likeState;
    }

    public boolean getDislikeState() {
        return dislikeState;
    }

    public void setDislikeState(boolean dislikeState) {
        this.dislikeState = dislikeState;
    }

}
