/*
 * Drives the home, category, search and bookmarks screens under Robolectric and checks the
 * bookmarks table and the saved image files after each tap. Each test gives answer a path and a
 * JSON body before it builds a screen, waits for the list adapter to fill, taps views in the rows,
 * and reads the table through a new Database on the test application. The bookmarks screen is
 * seeded straight through addToTable, with image files written by savedImage. Its passed_item
 * result is read after finish to see what Home is told.
 */
package com.apps.mohammadnps.wpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.apps.mohammadnps.wpapp.bookmarks.BookmarkActivity;
import com.apps.mohammadnps.wpapp.bookmarks.BookmarkEntry;
import com.apps.mohammadnps.wpapp.databaseStuff.Database;
import com.apps.mohammadnps.wpapp.showposts.SearchPost;
import com.apps.mohammadnps.wpapp.showposts.ShowCategorizedPosts;
import com.apps.mohammadnps.wpapp.showposts.ShowPosts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.stream.Collectors;

/** Bookmarks in the post lists and the bookmarks screen. */
public class BookmarksTest extends SiteTest {

    /**
     * First page of posts, two to a page; home() waits for two rows, so tests answer this path
     * with two posts.
     */
    private static final String FIRST_PAGE = "/wp-json/wp/v2/posts?_embed=true&per_page=2&page=1";

    /**
     * Each call builds a new Database on the test application; the tests read the table through it
     * after each tap.
     */
    private static Database database() {
        return new Database(RuntimeEnvironment.getApplication());
    }

    private static RecyclerView list(Home home) {
        return home.findViewById(R.id.recyclerView);
    }

    /**
     * Answers the bare _embed query with an empty list, then waits for two rows. The caller must
     * answer FIRST_PAGE with two posts first, or the wait is never met.
     */
    private Home home() {
        answer("/wp-json/wp/v2/posts?_embed=true", "[]");
        withParameters();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        waitUntil(() -> list(home).getAdapter().getItemCount() == 2);
        return home;
    }

    @Test
    public void bookmarkIconStoresThePostWithItsSavedImageAndTappedAgainRemovesBoth() {
        answer(FIRST_PAGE, posts(10, "First", "Second"));
        // Answers the featured image path, so the download started by the bookmark tap has bytes
        // to write.
        answer("/post-10.png", "image bytes");
        RecyclerView list = list(home());
        assertEquals(R.drawable.ic_bookmark_gray_24dp, icon(row(list, 0), R.id.bookmark));

        row(list, 0).findViewById(R.id.bookmark).performClick();
        assertEquals(R.drawable.ic_bookmark_24dp, icon(row(list, 0), R.id.bookmark));
        assertEquals(1, database().getTotalRowNumbers());
        BookmarkEntry entry = database().getRowByPostId(10);
        assertEquals("First", entry.getTitle());
        assertEquals("http://127.0.0.1:8080/?p=10", entry.getLink());
        assertEquals("Site Admin", entry.getAuthor());
        assertEquals("News, Science", entry.getCategory());
        // Only the first ten characters, the day, are compared, so the time part of the stored
        // date does not matter.
        assertEquals(LocalDate.now().minusDays(3).toString(), entry.getDate().substring(0, 10));
        File image = new File(entry.getPath());
        // The file is written only once the image load completes, so the test waits for it rather
        // than asserting at once.
        waitUntil(image::exists);

        // A list bound again shows the stored state.
        assertEquals(R.drawable.ic_bookmark_24dp, icon(row(list(home()), 0), R.id.bookmark));

        // The tap goes to the first Home's list, whose row still shows the bookmarked state, so
        // this tap removes the bookmark.
        row(list, 0).findViewById(R.id.bookmark).performClick();
        assertEquals(R.drawable.ic_bookmark_gray_24dp, icon(row(list, 0), R.id.bookmark));
        assertFalse(database().checkExistanceByPostId(10));
        // Removing the bookmark deletes the saved image too, not only the row.
        assertFalse(image.exists());
    }

    /**
     * A post without a featured image is still stored and removed; its stored path names no file.
     */
    @Test
    public void postWithoutFeaturedImageIsBookmarkedAndRemovedToo() {
        answer(FIRST_PAGE, "[" + post(10, "First") + "," + postWithoutImage(11, "Plain") + "]");
        RecyclerView list = list(home());

        row(list, 1).findViewById(R.id.bookmark).performClick();
        assertEquals("Plain", database().getRowByPostId(11).getTitle());
        // getPath still gives a path, but no file exists at it.
        assertFalse(new File(database().getRowByPostId(11).getPath()).exists());

        row(list, 1).findViewById(R.id.bookmark).performClick();
        assertEquals(0, database().getTotalRowNumbers());
    }

    /**
     * Category and search lists write to the same table as Home: posts 20 and 30 are stored from
     * those screens, and a second tap on the search row removes post 30.
     */
    @Test
    public void categoryAndSearchListsBookmarkTheirPosts() {
        withParameters();
        answer("/wp-json/wp/v2/posts?_embed=true&per_page=2&page=1&categories=5", posts(20, "In category"));
        answer("/wp-json/wp/v2/posts?_embed=true&per_page=2&page=1&search=found", posts(30, "Found"));

        Intent category = new Intent().putExtra("Category_Id", 5).putExtra("Category_Name", "News");
        Activity posts = Robolectric.buildActivity(ShowCategorizedPosts.class, category).setup().get();
        RecyclerView categoryList = posts.findViewById(R.id.recyclerViewCategorizedPosts);
        waitUntil(() -> categoryList.getAdapter().getItemCount() == 1);
        row(categoryList, 0).findViewById(R.id.bookmark).performClick();

        SearchPost search = Robolectric.buildActivity(SearchPost.class).setup().get();
        ((EditText) search.findViewById(R.id.searchInput)).setText("found");
        RecyclerView searchList = search.findViewById(R.id.recyclerView);
        // Setting the text starts the search; the wait covers the reply arriving later.
        waitUntil(() -> searchList.getAdapter().getItemCount() == 1);
        row(searchList, 0).findViewById(R.id.bookmark).performClick();

        assertEquals("In category", database().getRowByPostId(20).getTitle());
        assertEquals("Found", database().getRowByPostId(30).getTitle());
        row(searchList, 0).findViewById(R.id.bookmark).performClick();
        assertFalse(database().checkExistanceByPostId(30));
    }

    /**
     * Writes a three-byte file under the app's files directory and returns it, so the entry's path
     * names a file that exists.
     */
    private static File savedImage(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void bookmarksScreenListsOpensAndDeletesAndTellsHomeToRedraw() throws IOException {
        withParameters();
        File first = savedImage("first.png");
        // Stored date four days back, which the row should show as an age of four days.
        String date = daysAgo(4);
        database().addToTable(new BookmarkEntry(0, 10, "First", "http://127.0.0.1:8080/?p=10", first.getPath(), date, "Site Admin", "News"));
        database().addToTable(new BookmarkEntry(0, 11, "Second", "http://127.0.0.1:8080/?p=11", savedImage("second.png").getPath(), date, "Site Admin", "Tips"));

        BookmarkActivity screen = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewBookmarks);
        View row = row(list, 0);
        assertEquals("First", text(row, R.id.title));
        assertEquals("News", text(row, R.id.category));
        assertEquals("Site Admin", text(row, R.id.author));
        // The age shows in Persian with a trailing space, and the text is matched exactly.
        assertEquals("4 روز پیش ", text(row, R.id.publishedtime));
        assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());

        // Row 1 is tapped, so the post id 11 in the intent shows that it follows the tapped row,
        // not the first one.
        row(list, 1).findViewById(R.id.parentRow).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowPosts.class.getName(), open.getComponent().getClassName());
        assertEquals(11, open.getIntExtra("post_Id", -1));

        // row still holds the first row's view, so this deletes post 10. The list drops to one
        // item, with Second now at position 0.
        row.findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Second", text(row(list, 0), R.id.title));
        assertFalse(database().checkExistanceByPostId(10));
        assertFalse(first.exists());

        // After a delete, finishing puts 1 in passed_item; the last test shows 0 when nothing was
        // deleted.
        screen.finish();
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("passed_item", -1));
    }

    @Test
    public void bookmarkRowsFollowTheTableAndARowWithoutItsImageFileShowsNone() throws IOException {
        withParameters();
        String link = "http://127.0.0.1:8080/?p=10";
        database().addToTable(new BookmarkEntry(0, 10, "First", link, savedImage("first.png").getPath(), daysAgo(1), "Site Admin", "News"));
        database().addToTable(new BookmarkEntry(0, 11, "Second", link, "/gone.png", daysAgo(1), "Site Admin", "Tips"));
        BookmarkActivity screen = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewBookmarks);
        ImageView image = row(list, 0).findViewById(R.id.image);
        assertNotNull(image.getDrawable());
        // After bind with 0 and 1, the same ImageView that showed First's image has no drawable. A
        // row whose file is missing clears an image left from an earlier bind.
        bind(list, 0, 1);
        assertNull(image.getDrawable());

        Database db = database();
        db.deleteFromTable(10);
        db.addToTable(new BookmarkEntry(0, 12, "Third", link, "/gone.png", daysAgo(1), "Site Admin", "Tips"));
        // Second stays ahead of Third after post 10 is deleted, so getRows returns rows in the
        // order they were added.
        assertEquals("Second Third", db.getRows().stream().map(BookmarkEntry::getTitle).collect(Collectors.joining(" ")));
    }

    @Test
    public void leavingWithoutDeletingReturnsZeroAndHomeRedrawsItsIconsOnOne() {
        answer(FIRST_PAGE, posts(10, "First", "Second"));
        Home home = home();
        RecyclerView list = list(home);
        row(list, 0).findViewById(R.id.bookmark).performClick();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_bookmarks, 0);
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;

        // A separate BookmarkActivity is built because Robolectric only records the one Home
        // started and does not run it.
        BookmarkActivity unchanged = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        unchanged.finish();
        assertEquals(0, shadowOf(unchanged).getResultIntent().getIntExtra("passed_item", -1));

        // Post 10 leaves the table without Home knowing, so only a redraw when the result is 1 can
        // turn its icon gray.
        database().deleteFromTable(10);
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("passed_item", 1));
        assertEquals(R.drawable.ic_bookmark_gray_24dp, icon(row(list, 0), R.id.bookmark));
    }
}
