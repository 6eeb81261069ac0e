/*
 * Tests the home screen against the mock site that SiteTest runs. Each test registers answers for
 * the paged post list and the newest posts, stores the site settings with withParameters, and only
 * then builds Home, because building it is what starts the loading. The tests then run the main
 * looper with waitUntil until the list or slider fills. Helpers read the slider's adapter and the
 * refresh listener by reflection, and read the queue of started intents to check navigation. The
 * settings ask for two posts per page, so a two-post first page counts as full and a one-post page
 * ends the list.
 */
package com.apps.mohammadnps.wpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.apps.mohammadnps.wpapp.bookmarks.BookmarkActivity;
import com.apps.mohammadnps.wpapp.categories.ShowCategoriesActivity;
import com.apps.mohammadnps.wpapp.loginsignup.DetailUserInfoActivity;
import com.apps.mohammadnps.wpapp.loginsignup.UserLoginActivity;
import com.apps.mohammadnps.wpapp.showposts.SearchPost;
import com.apps.mohammadnps.wpapp.showposts.ShowPosts;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;
import com.daimajia.slider.library.SliderAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Home: its post list, paging, refresh and slider. */
public class HomeTest extends SiteTest {

    /**
     * The page number is appended to this start; per_page=2 matches post_per_page in the stored
     * settings.
     */
    private static final String PAGE = "/wp-json/wp/v2/posts?_embed=true&per_page=2&page=";
    /**
     * The dispatcher picks the longest matching start, so paged calls get the PAGE answers and
     * other post-list calls get this one.
     */
    private static final String NEWEST = "/wp-json/wp/v2/posts?_embed=true";

    /**
     * Set by home(), and read by the waitUntil conditions; null until home() runs.
     */
    private RecyclerView list;

    private Home home() {
        // setup() carries the activity through create, start and resume, so its views exist when
        // it returns.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        list = home.findViewById(R.id.recyclerView);
        return home;
    }

    private Home homeWithFirstPage() {
        // A two-post answer fills a whole page, so scrolling to its end asks for page 2.
        answer(PAGE + "1", posts(10, "First", "Second"));
        // The slider takes slider_num = 2 of these three posts and puts the advert in front of
        // them.
        answer(NEWEST, posts(20, "Newest", "Newer", "New"));
        withParameters();
        Home home = home();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        return home;
    }

    /** The drawable's colour, opaque: the collapsing scrim is transparent while expanded. */
    private static int colour(Drawable drawable) {
        // For example, an expanded scrim of 0x003F51B5 becomes 0xFF3F51B5, which equals
        // Color.parseColor("#3F51B5").
        return ((ColorDrawable) drawable).getColor() | 0xFF000000;
    }

    private static SliderAdapter slides(Home home) {
        // Reads the slider library's private field by name; this depends on that field existing.
        return ReflectionHelpers.getField(home.findViewById(R.id.slider), "mSliderAdapter");
    }

    /** Runs what a pull on the list starts. */
    private static void pullToRefresh(Home home) {
        SwipeRefreshLayout pull = home.findViewById(R.id.pullToRefresh);
        // Calls the listener directly instead of faking a drag gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
    }

    private static Class<?> next(Home home) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // one.
        Intent next = shadowOf(home).getNextStartedActivity();
        // Loads the class through the activity's own class loader, so that it compares equal to
        // the test's class literals.
        return next == null ? null : ReflectionHelpers.loadClass(home.getClassLoader(), next.getComponent().getClassName());
    }

    @Test
    public void homeShowsTheFirstPageAndTheSliderInTheSiteColours() {
        Home home = homeWithFirstPage();
        // Three slides: the advert plus the two newest posts.
        waitUntil(() -> slides(home).getCount() == 3);

        int primary = Color.parseColor("#3F51B5");
        // The status bar takes the dark colour colorpd, while the other views take colorp.
        assertEquals(Color.parseColor("#002984"), home.getWindow().getStatusBarColor());
        assertEquals(primary, colour(home.findViewById(R.id.appbar_layout).getBackground()));
        assertEquals(primary, colour(((CollapsingToolbarLayout) home.findViewById(R.id.collapsing_layout)).getContentScrim()));
        assertEquals(primary, colour(((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).getBackground()));
        assertEquals(primary, colour(home.findViewById(R.id.slider).getBackground()));

        View first = row(list, 0);
        assertEquals("First", text(first, R.id.title));
        assertEquals("Site Admin", text(first, R.id.author));
        assertEquals("News, Science", text(first, R.id.category));
        // post() dates every post three days back, so this is the app's relative wording for that
        // age.
        assertEquals("3 روز پیش ", text(first, R.id.publishedtime));
        assertTrue(requests().contains(PAGE + "1"));

        // Slide 0 comes from the ad_description and ad_pic_url settings; the later slides follow
        // the order of the newest answer and use each post's featured image.
        assertEquals("Advert", slides(home).getSliderView(0).getDescription());
        assertEquals("http://127.0.0.1:8080/ad.png", slides(home).getSliderView(0).getUrl());
        assertEquals("Newest", slides(home).getSliderView(1).getDescription());
        assertEquals("http://127.0.0.1:8080/post-20.png", slides(home).getSliderView(1).getUrl());
        assertEquals("Newer", slides(home).getSliderView(2).getDescription());
    }

    @Test
    public void scrollingToTheEndOfAFullPageLoadsTheNextPageBehindAProgressRow() {
        Home home = homeWithFirstPage();
        // Page 2 is registered after page 1 is shown and before the scroll that asks for it.
        answer(PAGE + "2", posts(12, "Third"));

        // A progress row of view type 0 is appended at once, which gives 2 posts + 1 = 3 items.
        scrollToEnd(list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(2));
        // The request is not sent at once; it waits on the main looper, which idleFor then moves
        // two seconds ahead.
        assertFalse(requests().contains(PAGE + "2"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The progress row is replaced by the post "Third" (type 1), so the count stays at 3.
        waitUntil(() -> list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 1);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Third", text(row(list, 2), R.id.title));

        // The short second page ends the list: scrolling again asks for nothing.
        scrollToEnd(list);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedNextPageDropsItsProgressRowAndIsAskedForAgain() {
        Home home = homeWithFirstPage();
        answer(PAGE + "2", 400);
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Reads the activity's own loading flag until the failed call has been handled.
        waitUntil(() -> !home.loading);
        // The progress row is removed, leaving the two posts of page 1.
        assertEquals(2, list.getAdapter().getItemCount());

        answer(PAGE + "2", posts(12, "Third"));
        // A list already at its end would not move, so it is scrolled back up for the next scroll
        // to reach the end again.
        list.scrollBy(0, -20_000);
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> !home.loading);
        assertEquals("Third", text(row(list, 2), R.id.title));
    }

    @Test
    public void aFailedFirstPageHidesTheProgressBarAndPullToRefreshAsksAgain() {
        // The connection closes before any answer, so the first load fails.
        failCalls(PAGE + "1");
        withParameters();
        Home home = home();
        // The progress bar is hidden even though no posts arrived.
        waitUntil(() -> home.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        answer(PAGE + "1", posts(10, "First"));
        pullToRefresh(home);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // After the refresh succeeds, the list shows its one post.
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aRowBoundToAPostWithoutImageDropsThePictureItShowed() {
        // Post 10 has a featured image and post 11 has none.
        answer(PAGE + "1", "[" + post(10, "First") + "," + postWithoutImage(11, "Plain") + "]");
        withParameters();
        home();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        ImageView image = row(list, 0).findViewById(R.id.image);
        // Gives the row a picture, as a loaded image would.
        image.setImageDrawable(new ColorDrawable(Color.RED));
        // Reuses the row of post 10 for post 11, as recycling does.
        bind(list, 0, 1);
        assertNull(image.getDrawable());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() {
        Home home = homeWithFirstPage();
        answer(PAGE + "1", posts(30, "Fresh"));
        pullToRefresh(home);

        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Fresh", text(row(list, 0), R.id.title));
        // Page 1 is requested once at start and once on the pull, and the list is replaced rather
        // than extended, so it holds only "Fresh".
        assertEquals(2, requests().stream().filter((PAGE + "1")::equals).count());
    }

    @Test
    public void sliderIsHiddenAndNotLoadedWhenBothItsPartsAreOff() {
        answer(PAGE + "1", posts(10, "First"));
        WpAppApplication global = withParameters();
        global.setSliderEn(0);
        // With slider_en and ad_en both 0, the slider has nothing to show.
        global.setAdEn(0);
        Home home = home();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(View.GONE, home.findViewById(R.id.slider).getVisibility());
        assertEquals(0, slides(home).getCount());
        // requests() holds exact paths, and NEWEST is the full path of that call.
        assertFalse(requests().contains(NEWEST));
    }

    @Test
    public void slidesPostsAndDrawerItemsOpenTheirScreens() {
        Home home = homeWithFirstPage();
        waitUntil(() -> slides(home).getCount() == 3);

        slides(home).getSliderView(0).getView().performClick();
        Intent advert = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, advert.getAction());
        // The advert slide opens ad_link in a viewer.
        assertEquals("http://127.0.0.1:8080/?p=10", advert.getDataString());

        slides(home).getSliderView(1).getView().performClick();
        // peekNextStartedActivity leaves the intent queued, so next() still sees the same one.
        assertEquals(20, shadowOf(home).peekNextStartedActivity().getIntExtra("post_Id", -1));
        assertEquals(ShowPosts.class, next(home));

        // Row 1 shows post 11, the second of posts(10, "First", "Second").
        row(list, 1).findViewById(R.id.parentRow).performClick();
        assertEquals(11, shadowOf(home).peekNextStartedActivity().getIntExtra("post_Id", -1));
        assertEquals(ShowPosts.class, next(home));

        home.findViewById(R.id.search).performClick();
        assertEquals(SearchPost.class, next(home));

        NavigationView drawer = home.findViewById(R.id.nav_view);
        // With no user logged in, only the login item is shown.
        assertTrue(drawer.getMenu().findItem(R.id.nav_login).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.nav_user_information).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.nav_logout).isVisible());
        // Items and screens are paired by index; hidden items still start their screen when run by
        // id.
        int[] items = {R.id.nav_login, R.id.nav_user_information, R.id.nav_categories, R.id.nav_bookmarks, R.id.nav_about_us};
        Class<?>[] screens = {UserLoginActivity.class, DetailUserInfoActivity.class, ShowCategoriesActivity.class,
                BookmarkActivity.class, ShowAbout.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], next(home));
        }
    }

    @Test
    public void backClosesTheAppThroughTheStartScreen() {
        Home home = homeWithFirstPage();
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        // Back starts the start screen with EXIT set and CLEAR_TOP, which clears the activities
        // above it.
        assertEquals(LoadingActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("EXIT", false));
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // No second activity is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
