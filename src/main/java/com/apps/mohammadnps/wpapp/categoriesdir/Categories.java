/*
 * Carries one category's id and name as Gson fills them from the site's JSON. The id is the value
 * that later goes out as parent or Category_Id.
 */
package com.apps.mohammadnps.wpapp.categoriesdir;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a WordPress category.
 */
public class Categories {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
