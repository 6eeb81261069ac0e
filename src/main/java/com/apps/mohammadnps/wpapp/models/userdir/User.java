/*
 * Holds a site user as Gson reads it: id, name, email, roles and avatar addresses. It has getters
 * only, so its values come only from parsing.
 */
package com.apps.mohammadnps.wpapp.models.userdir;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a WordPress user. email and roles come only with context=edit.
 */
public class User {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Stays null when the JSON has no roles key, as in replies asked for without context=edit.
     * Check it for null before reading it.
     */
    @SerializedName("roles")
    @Expose
    private List<String> roles = null;
    @SerializedName("avatar_urls")
    @Expose
    private AvatarUrls avatarUrls;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public List<String> getRoles() {
        return roles;
    }

    public AvatarUrls getAvatarUrls() {
        return avatarUrls;
    }

}
