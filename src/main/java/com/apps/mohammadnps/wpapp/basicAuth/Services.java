/*
 * Declares the Retrofit calls for user accounts: get the current user, list users, register, and
 * update name and email. The paths are relative, so the base URL must end with a slash, and
 * credentials must come from the client.
 */
package com.apps.mohammadnps.wpapp.basicAuth;

import com.apps.mohammadnps.wpapp.models.userdir.User;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface Services {
    @GET("wp-json/wp/v2/users/me")
    Call<User> basicLogin();

    @GET("wp-json/wp/v2/users/me?context=edit")
    Call<User> editLogin();

    @GET("wp-json/wp/v2/users")
    Call<List<User>> listUsers();

    /**
     * The same listing as listUsers, returned as a raw body that is not parsed.
     */
    @GET("wp-json/wp/v2/users")
    Call<ResponseBody> getTestAllUsers();

    @FormUrlEncoded
    @POST("wp-json/wp/v2/users")
    Call<User> basicRegister(
            @Field("username") String username,
            @Field("password") String password,
            @Field("email") String email
    );

    @FormUrlEncoded
    @POST("wp-json/wp/v2/users/me")
    Call<User> updateUser(

            @Field("name") String nickName,
            @Field("email") String email
    );

}
