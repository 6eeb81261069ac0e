/*
 * Retrofit service declaring WordPress REST endpoints as relative paths, which are resolved
 * against the base URL of the instance ServiceGenerator creates. Each method returns a Call that
 * the caller enqueues or executes. List endpoints page with per_page and page, and the @Query
 * values are appended after the fixed query string in the path. Methods returning ResponseBody
 * give the raw reply instead of parsed model objects.
 */
package com.apps.mohammadnps.wpapp.interfaces;

import com.apps.mohammadnps.wpapp.categoriesdir.Categories;
import com.apps.mohammadnps.wpapp.commentdir.Comment;
import com.apps.mohammadnps.wpapp.parameterdir.Parameter;
import com.apps.mohammadnps.wpapp.postdir.Posts;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WordpressInterface {

    //-------------------------POSTS-------------------------//
    @GET("wp-json/wp/v2/posts?_embed=true")
    Call<List<Posts>> getAllPosts();

    /**
     * Same request as getAllPosts, but the body is left unparsed.
     */
    @GET("wp-json/wp/v2/posts?_embed=true")
    Call<ResponseBody> getTestAllPosts();

    /**
     * For example, per_page 10 and page 2 request
     * wp-json/wp/v2/posts?_embed=true&per_page=10&page=2.
     */
    @GET("wp-json/wp/v2/posts?_embed=true")
    Call<List<Posts>> getPagedPosts(
            @Query("per_page") int per_page,
            @Query("page") int page);

    /**
     * Adds a categories filter, so only posts in that category id are returned.
     */
    @GET("wp-json/wp/v2/posts?_embed=true")
    Call<List<Posts>> getcategprizedPagedPosts(
            @Query("per_page") int per_page,
            @Query("page") int page,
            @Query("categories") int categoryid);

    /**
     * The search phrase is URL-encoded by Retrofit as a query value.
     */
    @GET("wp-json/wp/v2/posts?_embed=true")
    Call<List<Posts>> getSearchPagedPosts(
            @Query("per_page") int per_page,
            @Query("page") int page,
            @Query("search") String searchPhrase);

    /**
     * The int is inserted into the path as is; for example, 42 gives
     * wp-json/wp/v2/posts/42?_embed=true.
     */
    @GET("wp-json/wp/v2/posts/{Id}?_embed=true")
    Call<Posts> getPostById(@Path(value = "Id", encoded = true) int postId);


    //-------------------------USERS-------------------------//
    @GET("wp-json/wp/v2/users")
    Call<ResponseBody> getTestAllUsers();


    //-------------------------CATEGORIES-------------------------//
    @GET("wp-json/wp/v2/categories")
    Call<List<Categories>> getPagedCategories(
            @Query("per_page") int per_page,
            @Query("page") int page,
            @Query("parent") int parent);


    //-------------------------COMMENTS-------------------------//
    @FormUrlEncoded
    @POST("wp-json/wp/v2/comments")
    Call<ResponseBody> sendComments(
            @Field("post") int postId,
            @Field("parent") int parentId,
            @Field("content") String content,
            @Field("author_name") String authorName,
            @Field("author_email") String authorEmail
    );

    /**
     * Pages through one post's comments regardless of their parent.
     */
    @GET("wp-json/wp/v2/comments?_embed=true")
    Call<List<Comment>> getPostComments(
            @Query("per_page") int per_page,
            @Query("page") int page,
            @Query("post") int postId);

    /**
     * Unpaged; returns the comments of one post whose parent is the given id, where 0 gives
     * top-level comments.
     */
    @GET("wp-json/wp/v2/comments?_embed=true")
    Call<List<Comment>> getPostCommentsbyParent(
            @Query("post") int postId,
            @Query("parent") int parentId);

    //-------------------------PARAMETERS-------------------------//

    @GET("wp-json/WpAppParameters/parameters")
    Call<Parameter> getPanelParameters(@Query("id") int userId);

    /**
     * Fixed id of 1 in the path, with the raw body returned.
     */
    @GET("wp-json/WpAppParameters/parameters?id=1")
    Call<ResponseBody> getPanelParametersTest();

}
