/*
 * Exercises the category browser, a category's post list and search under Robolectric, with
 * replies set for each request path. Category pages are asked for five at a time and post pages
 * two at a time, and the paging tests fill page 1 so that scrolling to the end asks for page 2.
 * The helpers build category JSON, read the visible row texts with loading rows marked, and check
 * that a tapped row starts ShowPosts with its post id. Some tests read the screens' loading and
 * parent fields directly.
 */
package com.apps.mohammadnps.wpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.apps.mohammadnps.wpapp.categories.ShowCategoriesActivity;
import com.apps.mohammadnps.wpapp.showposts.SearchPost;
import com.apps.mohammadnps.wpapp.showposts.ShowCategorizedPosts;
import com.apps.mohammadnps.wpapp.showposts.ShowPosts;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Categories, a category's posts and search. */
public class CategoriesAndSearchTest extends SiteTest {

    /**
     * Prefix for category pages. The page number and a parent id are appended, with parent=0 for
     * the top level.
     */
    private static final String CATEGORIES = "/wp-json/wp/v2/categories?per_page=5&page=";
    /**
     * Post query with two to a page. Category tests append the page and categories, search tests
     * the page and search, so one prefix serves both.
     */
    private static final String SEARCH = "/wp-json/wp/v2/posts?_embed=true&per_page=2&page=";

    /**
     * Builds a JSON array with ids counting up from firstId. For example, categories(2, "News",
     * "Tips") gives [{"id":2,"name":"News"},{"id":3,"name":"Tips"}]. The ids matter because a
     * tapped category's id becomes the next parent.
     */
    private static String categories(int firstId, String... names) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < names.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"id\":").append(firstId + i).append(",\"name\":\"").append(names[i]).append("\"}");
        }
        return json.append("]").toString();
    }

    /**
     * Joins, with commas, the text of the view with the given id at every adapter position. A row
     * without that view is taken for the loading row and written as progress, as in "Blue
     * sky,Night sky,progress".
     */
    private static String names(RecyclerView list, int id) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            boolean progress = row(list, i).findViewById(id) == null;
            names.append(i == 0 ? "" : ",").append(progress ? "progress" : text(row(list, i), id));
        }
        return names.toString();
    }

    /**
     * Taps the row and checks that the next started activity is ShowPosts with the given post_Id.
     * getNextStartedActivity consumes that intent, so later checks see only newer starts.
     */
    private static void openPost(android.app.Activity screen, RecyclerView list, int position, int postId) {
        row(list, position).findViewById(R.id.parentRow).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowPosts.class.getName(), open.getComponent().getClassName());
        assertEquals(postId, open.getIntExtra("post_Id", -1));
    }

    /**
     * Tapping a category with children replaces the list with them. Tapping one whose child page
     * is empty starts ShowCategorizedPosts. Back climbs one level at a time and finishes only from
     * the top.
     */
    @Test
    public void categoriesWalkDownToALeafThatOpensItsPostsAndBackWalksUp() {
        withParameters();
        answer(CATEGORIES + "1&parent=0", categories(2, "News", "Tips"));
        answer(CATEGORIES + "1&parent=2", categories(3, "Science", "Tech"));
        // Science's child page is empty, which makes it the leaf of this walk.
        answer(CATEGORIES + "1&parent=3", "[]");
        ShowCategoriesActivity screen = Robolectric.buildActivity(ShowCategoriesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewCategories);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("News,Tips", names(list, R.id.categoriesName));

        row(list, 0).findViewById(R.id.parentRow).performClick();
        waitUntil(() -> names(list, R.id.categoriesName).equals("Science,Tech"));

        row(list, 0).findViewById(R.id.parentRow).performClick();
        // The start waits on the empty child reply, so the test polls for it instead of checking
        // at once.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent leaf = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowCategorizedPosts.class.getName(), leaf.getComponent().getClassName());
        assertEquals(3, leaf.getIntExtra("Category_Id", -1));
        assertEquals("Science", leaf.getStringExtra("Category_Name"));
        // The leaf tap leaves the current level in the list.
        assertEquals("Science,Tech", names(list, R.id.categoriesName));

        // The first back shows the top level without finishing; the second, already at the top,
        // finishes the screen.
        screen.onBackPressed();
        waitUntil(() -> names(list, R.id.categoriesName).equals("News,Tips"));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void topLevelCategoriesLoadPageByPageAndAFailedPageIsAskedForAgain() {
        withParameters();
        answer(CATEGORIES + "1&parent=0", categories(1, "A", "B", "C", "D", "E"));
        // Page 2 fails first, so the screen must ask for it again after the failure.
        failCalls(CATEGORIES + "2&parent=0");
        ShowCategoriesActivity screen = Robolectric.buildActivity(ShowCategoriesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewCategories);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);

        scrollToEnd(list);
        // loading drops back to false after the failed page, which lets the next scroll try again.
        waitUntil(() -> !screen.loading);
        answer(CATEGORIES + "2&parent=0", categories(6, "F"));
        // Scrolling up first makes the retry come from a new scroll to the end.
        list.scrollBy(0, -20_000);
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("A,B,C,D,E,F", names(list, R.id.categoriesName));
        // Exactly two requests for page 2: the failed one and the retry.
        assertEquals(2, requests().stream().filter((CATEGORIES + "2&parent=0")::equals).count());
    }

    /**
     * After the top level has paged to page 2, tapping A starts its children at page 1, and A's
     * own page 2 still loads on scroll.
     */
    @Test
    public void aCategoryTappedAfterPagingShowsItsChildrenFromTheFirstPage() {
        withParameters();
        answer(CATEGORIES + "1&parent=0", categories(1, "A", "B", "C", "D", "E"));
        answer(CATEGORIES + "2&parent=0", categories(6, "F"));
        answer(CATEGORIES + "1&parent=1", categories(11, "A1", "A2", "A3", "A4", "A5"));
        answer(CATEGORIES + "2&parent=1", categories(16, "A6"));
        ShowCategoriesActivity screen = Robolectric.buildActivity(ShowCategoriesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewCategories);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 6);

        row(list, 0).findViewById(R.id.parentRow).performClick();
        // Only A's first page shows, so the top level's page count did not carry into the child
        // request.
        waitUntil(() -> names(list, R.id.categoriesName).equals("A1,A2,A3,A4,A5"));
        list.scrollBy(0, -20_000);
        scrollToEnd(list);
        waitUntil(() -> names(list, R.id.categoriesName).equals("A1,A2,A3,A4,A5,A6"));
    }

    /**
     * A failed request leaves the shown level and parent as they were, both going down and going
     * back.
     */
    @Test
    public void aFailedStepKeepsTheLevelShownAndItsWayBack() {
        withParameters();
        answer(CATEGORIES + "1&parent=0", categories(2, "News", "Tips"));
        failCalls(CATEGORIES + "1&parent=2");
        ShowCategoriesActivity screen = Robolectric.buildActivity(ShowCategoriesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewCategories);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.parentRow).performClick();
        // parent stays 0 after the failed child request, so the top level and its way back are
        // kept.
        waitUntil(() -> screen.parent == 0);

        answer(CATEGORIES + "1&parent=2", categories(3, "Science", "Tech"));
        // The same tap, now that the reply exists, goes down to Science and Tech.
        row(list, 0).findViewById(R.id.parentRow).performClick();
        waitUntil(() -> names(list, R.id.categoriesName).equals("Science,Tech"));
        failCalls(CATEGORIES + "1&parent=0");
        screen.onBackPressed();
        // Back fails while the top level fails, leaving parent at 2 and the screen open, so back
        // can be tried again.
        waitUntil(() -> screen.parent == 2);

        answer(CATEGORIES + "1&parent=0", categories(2, "News", "Tips"));
        screen.onBackPressed();
        waitUntil(() -> names(list, R.id.categoriesName).equals("News,Tips"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void categoryPostsShowTheNameAndLoadPageByPage() {
        withParameters();
        answer(SEARCH + "1&categories=5", posts(10, "First", "Second"));
        answer(SEARCH + "2&categories=5", posts(12, "Third"));
        Intent category = new Intent().putExtra("Category_Id", 5).putExtra("Category_Name", "Tips");
        ShowCategorizedPosts screen = Robolectric.buildActivity(ShowCategorizedPosts.class, category).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewCategorizedPosts);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The category name from the intent extra shows in the window's title view.
        assertEquals("Tips", text(screen.getWindow().getDecorView(), R.id.title));

        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Rows from page 2 follow those of page 1 rather than replacing them.
        assertEquals("First,Second,Third", names(list, R.id.title));
        assertEquals("Site Admin", text(row(list, 2), R.id.author));
        // Opens the third row, which came from page 2, to check that its post id, 12, reached the
        // row.
        openPost(screen, list, 2, 12);
    }

    private SearchPost search() {
        withParameters();
        return Robolectric.buildActivity(SearchPost.class).setup().get();
    }

    /**
     * Empty text sends nothing. Typing sends a search for the text, and the list ends with the
     * reply for the last text. Finishing reports 1 in passed_item.
     */
    @Test
    public void searchShowsResultsAsTheUserTypesAndRestartsWithTheLatestText() {
        answer(SEARCH + "1&search=rain", posts(10, "Rain"));
        answer(SEARCH + "1&search=rainbow", posts(20, "Rainbow"));
        SearchPost screen = search();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        EditText input = screen.findViewById(R.id.searchInput);

        input.setText("");
        // No request of any path is made for empty text.
        assertEquals(0, requests().size());

        input.setText("rain");
        input.setText("rainbow");
        waitUntil(() -> !screen.loading);
        assertEquals("Rainbow", names(list, R.id.title));
        // Only search paths are kept, and only the first and last are checked: rain goes first and
        // rainbow last, whatever came between.
        List<String> searches = requests().stream().filter(path -> path.startsWith(SEARCH)).collect(Collectors.toList());
        assertEquals(SEARCH + "1&search=rain", searches.get(0));
        assertEquals(SEARCH + "1&search=rainbow", searches.get(searches.size() - 1));
        openPost(screen, list, 0, 20);

        screen.finish();
        // Finishing the search screen gives 1 in passed_item even though no bookmark changed here.
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("passed_item", -1));
    }

    @Test
    public void searchResultsPageOnScrollBehindAProgressRowRemovedOnSuccessAndOnFailure() {
        answer(SEARCH + "1&search=sky", posts(10, "Blue sky", "Night sky"));
        failCalls(SEARCH + "2&search=sky");
        SearchPost screen = search();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        ((EditText) screen.findViewById(R.id.searchInput)).setText("sky");
        waitUntil(() -> !screen.loading && list.getAdapter().getItemCount() == 2);

        scrollToEnd(list);
        // Right after the scroll, a progress row is the last item while page 2 is asked for.
        assertEquals("Blue sky,Night sky,progress", names(list, R.id.title));
        // Moves the main looper one second ahead, so tasks posted with a delay up to then run
        // before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> !screen.loading);
        // The failed page leaves only the two results; the progress row is removed on failure too.
        assertEquals("Blue sky,Night sky", names(list, R.id.title));

        answer(SEARCH + "2&search=sky", posts(12, "Sky at dawn"));
        list.scrollBy(0, -20_000);
        scrollToEnd(list);
        assertEquals("Blue sky,Night sky,progress", names(list, R.id.title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> !screen.loading);
        // On success, the progress row gives way to the row from page 2.
        assertEquals("Blue sky,Night sky,Sky at dawn", names(list, R.id.title));
    }
}
