package com.apps.mohammadnps.wpapp.commentdir;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the embedded comment that a reply answers.
 */
public class InReplyTo_ {

    @SerializedName("author_name")
    @Expose
    private String authorName;
    @SerializedName("content")
    @Expose
    private Content content;

    public String getAuthorName() {
        return authorName;
    }

    public Content getContent() {
        return content;
    }

}
