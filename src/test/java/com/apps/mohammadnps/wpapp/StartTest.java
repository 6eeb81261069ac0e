/*
 * Drives LoadingActivity under Robolectric against canned HTTP replies, covering five cases: the
 * online path to Home, the offline panel, the HTTP-error panel, the failed-call panel and the exit
 * extra. Each test registers its replies before start(), because start() builds the activity and
 * then runs the main looper's delayed work. Later assertions wait on a started activity or a
 * visible panel, since replies arrive off the main thread. setOnline swaps the active network the
 * activity sees.
 */
package com.apps.mohammadnps.wpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** The start screen. */
public class StartTest extends SiteTest {

    /**
     * The one request the loading screen makes first; the tests answer it with parameters, with a
     * 500 status, or with a failing call.
     */
    private static final String PARAMETERS_PATH = "/wp-json/WpAppParameters/parameters?id=1";

    /**
     * setup() takes the activity through create, start and resume, and only then is the two-second
     * delay run.
     */
    private LoadingActivity start() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        checkAfterTwoSeconds();
        return loading;
    }

    /**
     * Advances the paused main looper's clock by two seconds and runs everything posted with a
     * delay up to that point.
     */
    private static void checkAfterTwoSeconds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static boolean shows(LoadingActivity loading, int id) {
        return loading.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * true installs a connected Wi-Fi NetworkInfo; false clears the active network, so
     * getActiveNetworkInfo returns null. The cast expects the test application to be a
     * WpAppApplication.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) WpAppApplication.class.cast(
                org.robolectric.RuntimeEnvironment.getApplication()).getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void startFetchesParametersAndOpensHomeWithThePosts() {
        answer(PARAMETERS_PATH, PARAMETERS);
        // The page-1 query carries per_page=2, the same count the test later reads back from
        // getPostPerPage.
        answer("/wp-json/wp/v2/posts?_embed=true&per_page=2&page=1", posts(10, "First", "Second"));
        answer("/wp-json/wp/v2/posts?_embed=true", "[]");

        LoadingActivity loading = start();
        // Polls, because Home is only requested once the parameters reply has been handled.
        waitUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);

        // The parameters reply is stored on the application object, where the next screens read
        // it.
        WpAppApplication global = (WpAppApplication) loading.getApplication();
        assertEquals("#3F51B5", global.getColorp());
        assertEquals("http://127.0.0.1:8080/?p=10", global.getAdLink());
        assertEquals(Integer.valueOf(2), global.getPostPerPage());

        Home home = startNext(loading);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Waits for both rows, since the posts reply reaches the adapter asynchronously.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("First", text(row(list, 0), R.id.title));
        assertEquals("Second", text(row(list, 1), R.id.title));
    }

    @Test
    public void offlineShowsTheInternetPanelWhoseButtonsOpenSettingsAndRefreshChecksAgain() {
        answer(PARAMETERS_PATH, PARAMETERS);
        setOnline(false);
        LoadingActivity loading = start();

        assertTrue(shows(loading, R.id.no_internet_layout));
        assertTrue(!shows(loading, R.id.loading_progress_bar) && !shows(loading, R.id.no_response_layout));
        // While offline the activity sends nothing, not even the parameters request.
        assertEquals(0, requests().size());

        loading.findViewById(R.id.wifi_internet_btn).performClick();
        // getNextStartedActivity consumes the intent, so the next check sees only the
        // mobile-settings one.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(loading).getNextStartedActivity().getAction());
        loading.findViewById(R.id.mobile_internet_btn).performClick();
        assertEquals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, shadowOf(loading).getNextStartedActivity().getAction());

        setOnline(true);
        loading.findViewById(R.id.refresh_btn).performClick();
        // Refresh shows the progress bar at once, before the delayed check runs.
        assertTrue(shows(loading, R.id.loading_progress_bar) && !shows(loading, R.id.no_internet_layout));
        checkAfterTwoSeconds();
        waitUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        assertEquals(Home.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void httpErrorShowsTheResponsePanelAndRetryFetchesAgain() {
        answer(PARAMETERS_PATH, 500);
        LoadingActivity loading = start();
        waitUntil(() -> shows(loading, R.id.no_response_layout));
        assertTrue(!shows(loading, R.id.loading_progress_bar) && !shows(loading, R.id.no_internet_layout));
        // A failed fetch stores no parameters, so the colour stays null.
        assertNull(((WpAppApplication) loading.getApplication()).getColorp());

        answer(PARAMETERS_PATH, PARAMETERS);
        loading.findViewById(R.id.response_retry_btn).performClick();
        assertTrue(!shows(loading, R.id.no_response_layout));
        checkAfterTwoSeconds();
        waitUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        // The failed fetch plus the retried one.
        assertEquals(2, requests().size());
    }

    @Test
    public void failedCallShowsTheResponsePanel() {
        failCalls(PARAMETERS_PATH);
        LoadingActivity loading = start();
        waitUntil(() -> shows(loading, R.id.no_response_layout));
        // A call that fails without a status still leaves the activity on its panel.
        assertNull(shadowOf(loading).peekNextStartedActivity());
    }

    @Test
    public void exitFinishesAtOnce() {
        // With the EXIT extra, create() alone finishes the activity before it sends any request.
        Intent exit = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoadingActivity.class).putExtra("EXIT", true);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, exit).create().get();
        assertTrue(loading.isFinishing());
        assertEquals(0, requests().size());
    }
}
