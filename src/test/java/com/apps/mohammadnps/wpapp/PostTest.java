/*
 * Tests the post screen and its comment dialog against the mock site. openPost stores the
 * settings, answers the post and the first comment page, builds ShowPosts for post 10, and waits
 * until both comments are shown. The comment JSON lists a reply before the comment it quotes, so
 * row 0 is a reply and row 1 is the original. The dialog is a fragment found by its tag after the
 * looper has run, and the tests check its fields, its errors, and the form body that the site
 * received.
 */
package com.apps.mohammadnps.wpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.apps.mohammadnps.wpapp.fragments.FullScreenDialog;
import com.apps.mohammadnps.wpapp.showposts.ShowPosts;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

/** The post screen with its comments, and the comment dialog. */
public class PostTest extends SiteTest {

    /**
     * The page number and "&post=10" are appended; per_page=2 matches comment_per_page in the
     * settings.
     */
    private static final String COMMENTS = "/wp-json/wp/v2/comments?_embed=true&per_page=2&page=";

    private ShowPosts screen;
    private RecyclerView comments;

    /** A comment as WordPress sends it with _embed; a reply quotes its parent in in-reply-to. */
    private static String comment(int id, String author, String text, String repliedAuthor, String repliedText) {
        // The "in-reply-to" entry is added only when repliedAuthor is given; for example,
        // comment(6, "Bob", ..., "Alice", "Nice post") quotes Alice's comment.
        String embedded = "\"up\":[{\"id\":10}]" + (repliedAuthor == null ? "" : ",\"in-reply-to\":[{\"author_name\":\""
                + repliedAuthor + "\",\"content\":{\"rendered\":\"<p>" + repliedText + "</p>\"}}]");
        // "parent" is always 0 here, so the reply shows only through the embedded quote; the
        // rendered content ends in a newline, which the tests trim.
        return "{\"id\":" + id + ",\"post\":10,\"parent\":0,\"author\":0,\"author_name\":\"" + author + "\","
                + "\"content\":{\"rendered\":\"<p>" + text + "</p>\\n\"},"
                + "\"author_avatar_urls\":{\"96\":\"http://127.0.0.1:8080/avatar.png\"},\"_embedded\":{" + embedded + "}}";
    }

    private void openPost() {
        openPost(post(10, "First"));
    }

    private void openPost(String post) {
        withParameters();
        // The post has its own path; the comment answers are registered separately.
        answer("/wp-json/wp/v2/posts/10?_embed=true", post);
        // Newest first: Bob's reply (6), then Alice's comment (5).
        answer(COMMENTS + "1&post=10", "[" + comment(6, "Bob", "Me too", "Alice", "Nice post") + ","
                + comment(5, "Alice", "Nice post", null, null) + "]");
        // The post id is passed as the post_Id extra that ShowPosts reads.
        screen = Robolectric.buildActivity(ShowPosts.class, new Intent().putExtra("post_Id", 10)).setup().get();
        comments = screen.findViewById(R.id.recyclerViewComments);
        waitUntil(() -> comments.getAdapter().getItemCount() == 2);
    }

    @Test
    public void postScreenShowsThePostItsBodyAndItsCommentsAndSharesTheLink() {
        openPost();
        View page = screen.getWindow().getDecorView();
        assertEquals("First", text(page, R.id.title));
        assertEquals("Site Admin", text(page, R.id.author));
        assertEquals("3 روز پیش ", text(page, R.id.publishedtime));
        // The shadow records the last HTML that was loaded into the web view.
        ShadowWebView.LoadDataWithBaseURL body = shadowOf((WebView) screen.findViewById(R.id.postContent)).getLastLoadDataWithBaseURL();
        // The asset base lets the page's "style.css" link load from the app's assets.
        assertEquals("file:///android_asset/", body.baseUrl);
        assertTrue(body.data.startsWith("<HTML dir=\"rtl\" ><HEAD><LINK href=\"style.css\""));
        assertTrue(body.data.contains("<p>Body of First</p>"));

        View reply = row(comments, 0);
        assertEquals("Bob", text(reply, R.id.author));
        // Trimmed, because the rendered paragraph ends in a newline.
        assertEquals("Me too", text(reply, R.id.content).trim());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.inreplylayout).getVisibility());
        assertEquals("Alice", text(reply, R.id.inreplyauthor));
        assertEquals("Nice post", text(reply, R.id.inreplyauthorcontent).trim());
        // Alice's comment has no quote, so its reply block is gone.
        assertEquals(View.GONE, row(comments, 1).findViewById(R.id.inreplylayout).getVisibility());

        screen.findViewById(R.id.share).performClick();
        // The share is wrapped in a chooser, and the ACTION_SEND intent is in its EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("First", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The post's link is shared as the text.
        assertEquals("http://127.0.0.1:8080/?p=10", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void postWithoutFeaturedImageShowsItsTextAndComments() {
        // A post without "wp:featuredmedia" still shows its title and body.
        openPost(postWithoutImage(10, "Plain"));
        assertEquals("Plain", text(screen.getWindow().getDecorView(), R.id.title));
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.postContent)).getLastLoadDataWithBaseURL().data.contains("Body of Plain"));
    }

    @Test
    public void commentsLoadTheNextPageOnScrollBehindAProgressRow() {
        openPost();
        // A single comment ends the comment list.
        answer(COMMENTS + "2&post=10", "[" + comment(4, "Carol", "Older", null, null) + "]");
        scrollToEnd(comments);
        // A progress row of type 0 is appended at once: 2 comments + 1 = 3.
        assertEquals(3, comments.getAdapter().getItemCount());
        assertEquals(0, comments.getAdapter().getItemViewType(2));

        // The next page's request waits on the looper, which is moved two seconds ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The progress row becomes Carol's comment (type 1), so the count stays at 3.
        waitUntil(() -> comments.getAdapter().getItemViewType(comments.getAdapter().getItemCount() - 1) == 1);
        assertEquals(3, comments.getAdapter().getItemCount());
        assertEquals("Carol", text(row(comments, 2), R.id.author));
    }

    @Test
    public void likeAndDislikeToggleAndExcludeEachOther() {
        openPost();
        View row = row(comments, 0);
        // The icons ending in _t mark "off". Trace: like turns like on; dislike turns dislike on
        // and like off; like turns dislike off and like on; like again turns like off.
        assertEquals(R.drawable.ic_like_24dp_t, icon(row, R.id.like));
        row.findViewById(R.id.like).performClick();
        assertEquals(R.drawable.ic_like_24dp, icon(row, R.id.like));

        row.findViewById(R.id.dislike).performClick();
        assertEquals(R.drawable.ic_dislike_24dp, icon(row, R.id.dislike));
        assertEquals(R.drawable.ic_like_24dp_t, icon(row, R.id.like));

        row.findViewById(R.id.like).performClick();
        assertEquals(R.drawable.ic_dislike_24dp_t, icon(row, R.id.dislike));
        row.findViewById(R.id.like).performClick();
        assertEquals(R.drawable.ic_like_24dp_t, icon(row, R.id.like));
        assertEquals(R.drawable.ic_dislike_24dp_t, icon(row, R.id.dislike));
    }

    /** Runs the panel's slide to its end, frame by frame, as drawing the screen would. */
    private static void slide(SlidingUpPanelLayout panel) {
        // 100 frames of 16 ms give the panel 1.6 s to settle.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll advances the panel's slide by one step, as a drawn frame would.
            panel.computeScroll();
        }
    }

    @Test
    public void backCollapsesAnOpenCommentsPanelBeforeLeaving() {
        openPost();
        SlidingUpPanelLayout panel = screen.findViewById(R.id.sliding_layout);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        slide(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        // The first back only collapses the open panel.
        screen.onBackPressed();
        slide(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        // With the panel collapsed, back finishes the screen.
        assertTrue(screen.isFinishing());
    }

    private View dialog() {
        // Runs the looper so that the dialog's fragment transaction has been carried out.
        shadowOf(Looper.getMainLooper()).idle();
        FullScreenDialog dialog = (FullScreenDialog) screen.getSupportFragmentManager().findFragmentByTag(FullScreenDialog.TAG);
        return dialog == null ? null : dialog.getView();
    }

    @Test
    public void floatingButtonOpensANewCommentAndAReplyButtonAReplyToItsAuthor() {
        openPost();
        screen.findViewById(R.id.fab_comment).performClick();
        View dialog = dialog();
        assertEquals(screen.getString(R.string.insertComment), text(dialog, R.id.type));
        // A new comment has no author in its title.
        assertEquals("", text(dialog, R.id.title));
        // Closes the first dialog before opening the reply.
        screen.getSupportFragmentManager().popBackStackImmediate();

        // Row 1 is Alice's comment, id 5.
        row(comments, 1).findViewById(R.id.replyBtn).performClick();
        dialog = dialog();
        assertEquals(screen.getString(R.string.insertReply), text(dialog, R.id.type));
        assertEquals("Alice", text(dialog, R.id.title));

        View send = dialog.findViewById(R.id.submitReplyBtn);
        // Send stays off while the comment is empty, and follows the comment text as it changes.
        assertFalse(send.isClickable());
        type(dialog, R.id.new_comment, "Thanks");
        assertTrue(send.isClickable());
        type(dialog, R.id.new_comment, "");
        assertFalse(send.isClickable());
    }

    @Test
    public void invalidNameOrEmailIsMarkedAndShakenAndNothingIsSent() throws InterruptedException {
        openPost();
        screen.findViewById(R.id.fabReply).performClick();
        View dialog = dialog();
        type(dialog, R.id.new_comment, "Hello");
        // Empty name, empty email, and an email with no dot in its domain; each is paired by index
        // with the field marked and the message expected.
        String[][] forms = {{"", "a@example.com"}, {"Dan", ""}, {"Dan", "dan@example"}};
        int[] marked = {R.id.author_name, R.id.author_email, R.id.author_email};
        int[] message = {R.string.authorError, R.string.authorEmailError, R.string.authorEmailInvalid};
        for (int i = 0; i < forms.length; i++) {
            type(dialog, R.id.author_name, forms[i][0]);
            type(dialog, R.id.author_email, forms[i][1]);
            // Clears the field's animation so that the check sees one started by this click.
            dialog.findViewById(marked[i]).clearAnimation();
            dialog.findViewById(R.id.submitReplyBtn).performClick();
            EditText field = dialog.findViewById(marked[i]);
            assertEquals(screen.getString(message[i]), String.valueOf(field.getError()));
            assertNotNull(field.getAnimation());
        }
        Thread.sleep(1000); // time for a comment, had one been sent, to reach the site
        // The last comments call is still the list's GET, so no comment was POSTed.
        assertEquals("GET", lastCall("/wp-json/wp/v2/comments").getMethod());
        // The dialog stays open after invalid input.
        assertNotNull(dialog());
    }

    @Test
    public void validReplyIsPostedWithItsParentAndTheDialogClosesOnTheAnswer() {
        openPost();
        // Matches only the bare path, because the longer COMMENTS start still takes the paged GET
        // calls.
        answer("/wp-json/wp/v2/comments", "{\"id\":7}");
        row(comments, 1).findViewById(R.id.replyBtn).performClick();
        View dialog = dialog();
        type(dialog, R.id.new_comment, "Thanks Alice");
        type(dialog, R.id.author_name, "Dan");
        type(dialog, R.id.author_email, "dan@my-site.example.com");
        dialog.findViewById(R.id.submitReplyBtn).performClick();
        // The dialog closes when the site answers.
        waitUntil(() -> dialog() == null);

        RecordedRequest sent = lastCall("/wp-json/wp/v2/comments");
        assertEquals("POST", sent.getMethod());
        assertEquals("/wp-json/wp/v2/comments", sent.getPath());
        // parent=5 is Alice's comment; the space and the @ are percent-encoded in the form body.
        assertEquals("post=10&parent=5&content=Thanks%20Alice&author_name=Dan&author_email=dan%40my-site.example.com",
                sent.getBody().readUtf8());
    }

    @Test
    public void rejectedCommentStaysInTheDialogMarkedAndAClosedDialogIgnoresItsAnswer() throws InterruptedException {
        openPost();
        // A 409 answer rejects the comment.
        answer("/wp-json/wp/v2/comments", 409);
        screen.findViewById(R.id.fab_comment).performClick();
        View dialog = dialog();
        type(dialog, R.id.new_comment, "Same again");
        type(dialog, R.id.author_name, "Dan");
        type(dialog, R.id.author_email, "dan@example.com");
        dialog.findViewById(R.id.submitReplyBtn).performClick();
        EditText content = dialog.findViewById(R.id.new_comment);
        waitUntil(() -> content.getError() != null);
        assertEquals(screen.getString(R.string.error), String.valueOf(content.getError()));
        // The typed text is kept, so the user can send it again.
        assertEquals("Same again", text(dialog(), R.id.new_comment));

        answer("/wp-json/wp/v2/comments", "{\"id\":8}");
        dialog.findViewById(R.id.submitReplyBtn).performClick();
        // The dialog is closed before the second answer arrives.
        dialog.findViewById(R.id.back).performClick();
        assertNull(dialog());
        // Only the POSTs have this exact path, because the GETs carry a query, so this counts the
        // two submissions.
        waitUntil(() -> requests().stream().filter("/wp-json/wp/v2/comments"::equals).count() == 2);
        Thread.sleep(500); // time for the answer to reach the app
        shadowOf(Looper.getMainLooper()).idle();
        // The late answer for the closed dialog leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
