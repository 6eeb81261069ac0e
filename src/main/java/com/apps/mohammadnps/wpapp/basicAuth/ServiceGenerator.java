package com.apps.mohammadnps.wpapp.basicAuth;

import com.apps.mohammadnps.wpapp.WpAPI;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

/**
 * Creates Retrofit services of the WordPress site. The credentials given last are sent with HTTP
 * Basic auth on every later call, until blank ones end the session.
 */
public class ServiceGenerator {

    private static String authToken;

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = WpAPI.get();
        // Shares the connection pool of the site's client.
        OkHttpClient.Builder httpClient = ((OkHttpClient) retrofit.callFactory()).newBuilder();
        final String token = authToken;
        if (token != null) {
            httpClient.addInterceptor(chain -> {
                Request authorized = chain.request().newBuilder().header("Authorization", token).build();
                return chain.proceed(authorized);
            });
        }
        return retrofit.newBuilder().client(httpClient.build()).build().create(serviceClass);
    }

    public static <S> S createService(Class<S> serviceClass, String username, String password) {
        boolean blank = username.trim().isEmpty() && password.trim().isEmpty();
        authToken = blank ? null : Credentials.basic(username, password);
        return createService(serviceClass);
    }
}
