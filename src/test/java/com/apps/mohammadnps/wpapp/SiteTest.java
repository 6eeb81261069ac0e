package com.apps.mohammadnps.wpapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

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
    private final List<String> requests = new ArrayList<>();
    private final List<RecordedRequest> calls = new ArrayList<>();
    private int taken;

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

    /** Requests to pathStart fail: the connection closes before any answer. */
    protected void failCalls(String pathStart) {
        answers.put(pathStart, new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
    }

    /**
     * The paths of the app's calls to wp-json that the site has received so far, in order. Images
     * are left out: Picasso may still fetch those of an earlier test.
     */
    protected List<String> requests() {
        for (; site.getRequestCount() > taken; taken++) {
            RecordedRequest call;
            try {
                call = site.takeRequest();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (call.getPath().startsWith("/wp-json/")) {
                calls.add(call);
                requests.add(call.getPath());
            }
        }
        return requests;
    }

    /** The last of the app's calls whose path starts with pathStart, or null. */
    protected RecordedRequest lastCall(String pathStart) {
        requests();
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).getPath().startsWith(pathStart)) {
                return calls.get(i);
            }
        }
        return null;
    }

    /** Stores the settings as LoadingActivity does before the other screens start. */
    protected static WpAppApplication withParameters() {
        WpAppApplication global = (WpAppApplication) RuntimeEnvironment.getApplication();
        global.setParameters(new Gson().fromJson(PARAMETERS, Parameter.class));
        return global;
    }

    /** The local time days ago as WordPress writes dates, such as 2026-12-14T09:05:00. */
    protected static String daysAgo(int days) {
        return LocalDateTime.now().minusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    /** A post of three days ago as WordPress sends it with _embed, trimmed to what the app reads. */
    protected static String post(int id, String title) {
        String date = daysAgo(3);
        String gmt = LocalDateTime.now(ZoneOffset.UTC).minusDays(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        return "{\"id\":" + id + ",\"date\":\"" + date + "\",\"date_gmt\":\"" + gmt + "\","
                + "\"link\":\"http://127.0.0.1:8080/?p=" + id + "\",\"title\":{\"rendered\":\"" + title + "\"},"
                + "\"content\":{\"rendered\":\"<p>Body of " + title + "</p>\"},\"_embedded\":{"
                + "\"author\":[{\"name\":\"Site Admin\"}],"
                + "\"wp:featuredmedia\":[{\"source_url\":\"http://127.0.0.1:8080/post-" + id + ".png\"}],"
                + "\"wp:term\":[[{\"name\":\"News\"},{\"name\":\"Science\"}],[]]}}";
    }

    /** The post as WordPress sends it when it has no featured image. */
    protected static String postWithoutImage(int id, String title) {
        return post(id, title).replaceAll("\"wp:featuredmedia\":\\[[^]]*],", "");
    }

    /** posts(1, "A", "B") is the JSON list of posts 1 "A" and 2 "B". */
    protected static String posts(int firstId, String... titles) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < titles.length; i++) {
            json.append(i == 0 ? "" : ",").append(post(firstId + i, titles[i]));
        }
        return json.append("]").toString();
    }

    /** Lays the view out 720 pixels wide and height high, as a screen of that size shows it. */
    protected static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, height);
    }

    /** The view of the list's row at position, with every row laid out. */
    protected static View row(RecyclerView list, int position) {
        layout(list, 20_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Binds the row that shows position `from` to the item at position `to`, as scrolling would. */
    @SuppressWarnings("unchecked")
    protected static void bind(RecyclerView list, int from, int to) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(list.findViewHolderForAdapterPosition(from), to);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** The drawable resource that the image view with that id shows. */
    protected static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Scrolls the list, shown 100 pixels high, down to its end, as a user's finger would. */
    protected static void scrollToEnd(RecyclerView list) {
        layout(list, 100);
        list.scrollBy(0, 20_000);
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
