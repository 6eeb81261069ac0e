package com.apps.mohammadnps.wpapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.apps.mohammadnps.wpapp.parameterdir.Parameter;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs the app under Robolectric against a MockWebServer at the site's address, which answers
 * each request with the answer of the longest path start given to answer().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {

    static final String PARAMETERS = "{\"id\":1,\"aboutus_title\":\"About\",\"aboutus_description\":\"A test site\","
            + "\"aboutus_picture\":\"http://127.0.0.1:8080/about.png\",\"aboutus_link\":\"http://127.0.0.1:8080/\","
            + "\"aboutus_phone\":\"+15550100\",\"aboutus_telegram\":\"\",\"aboutus_instagram\":null,"
            + "\"colorp\":\"#3F51B5\",\"colorpl\":\"#757DE8\",\"colorpd\":\"#002984\",\"slider_en\":1,\"slider_num\":2,"
            + "\"post_per_page\":2,\"comment_per_page\":2,\"ad_en\":1,\"ad_pic_url\":\"http://127.0.0.1:8080/ad.png\","
            + "\"ad_link\":\"http://127.0.0.1:8080/?p=10\",\"ad_description\":\"Advert\",\"ad_contact\":\"ads@example.com\"}";

    protected final MockWebServer site = new MockWebServer();
    private final Map<String, MockResponse> answers = new HashMap<>();

    @Before
    public void startSite() throws IOException {
        site.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String best = null;
                for (String start : answers.keySet()) {
                    if (request.getPath().startsWith(start) && (best == null || start.length() > best.length())) {
                        best = start;
                    }
                }
                return best == null ? new MockResponse().setResponseCode(404) : answers.get(best);
            }
        });
        site.start(InetAddress.getByName("127.0.0.1"), 8080);
    }

    @After
    public void stopSite() throws IOException {
        site.shutdown();
    }

    protected void answer(String pathStart, String json) {
        answers.put(pathStart, new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    protected void answer(String pathStart, int httpStatus) {
        answers.put(pathStart, new MockResponse().setResponseCode(httpStatus).setBody("{}"));
    }

    /** Stores the settings as LoadingActivity does before the other screens start. */
    protected static WpAppApplication withParameters() {
        WpAppApplication global = (WpAppApplication) RuntimeEnvironment.getApplication();
        global.setParameters(new Gson().fromJson(PARAMETERS, Parameter.class));
        return global;
    }

    /** A post as WordPress sends it with _embed, trimmed to what the app reads. */
    protected static String post(int id, String title) {
        return "{\"id\":" + id + ",\"date\":\"2024-03-14T07:55:00\",\"date_gmt\":\"2024-03-14T07:55:00\","
                + "\"link\":\"http://127.0.0.1:8080/?p=" + id + "\",\"title\":{\"rendered\":\"" + title + "\"},"
                + "\"content\":{\"rendered\":\"<p>Body of " + title + "</p>\"},\"_embedded\":{"
                + "\"author\":[{\"name\":\"Site Admin\"}],"
                + "\"wp:featuredmedia\":[{\"source_url\":\"http://127.0.0.1:8080/post-" + id + ".png\"}],"
                + "\"wp:term\":[[{\"name\":\"News\"},{\"name\":\"Science\"}],[]]}}";
    }

    /** Runs the main looper until done holds, while the site answers on its own threads. */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the activity that the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<A> type = (Class<A>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
