package com.apps.mohammadnps.wpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends SiteTest {

    @Test
    public void startFetchesParametersAndOpensHomeWithThePosts() {
        answer("/wp-json/WpAppParameters/parameters?id=1", PARAMETERS);
        answer("/wp-json/wp/v2/posts?_embed=true&per_page=2&page=1", "[" + post(11, "First") + "," + post(10, "Second") + "]");
        answer("/wp-json/wp/v2/posts?_embed=true", "[]");

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);

        WpAppApplication global = (WpAppApplication) loading.getApplication();
        assertEquals("#3F51B5", global.getColorp());
        assertEquals(Integer.valueOf(2), global.getPostPerPage());

        Home home = startNext(loading);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.title);
        assertNotNull(firstTitle);
        assertEquals("First", firstTitle.getText().toString());
    }
}
