/*
 * Feeds a RecyclerView with a list of posts, where each non-null entry becomes a post row and each
 * null entry becomes an indeterminate progress row. A post row shows the title, the featured
 * image, the first author, the age in whole days and the first term group joined as categories.
 * With a LinearLayoutManager, the constructor's scroll listener calls the OnLoadMoreListener once
 * the last visible row is within visibleThreshold of the end. It then holds the loading flag until
 * setLoaded clears it. Bookmark state lives in a Database opened in the constructor: each bind
 * reads it, the bookmark icon adds or deletes a row and its stored image file, and closeDB closes
 * it.
 */
package com.apps.mohammadnps.wpapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.R;
import com.apps.mohammadnps.wpapp.bookmarks.BookmarkEntry;
import com.apps.mohammadnps.wpapp.databaseStuff.Database;
import com.apps.mohammadnps.wpapp.imagedownloader.PicassoImageDownloader;
import com.apps.mohammadnps.wpapp.interfaces.OnLoadMoreListener;
import com.apps.mohammadnps.wpapp.postdir.Posts;
import com.apps.mohammadnps.wpapp.postdir.WpTerm_;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ListPostAdapters extends RecyclerView.Adapter {

    private List<Posts> postsList;
    /**
     * Type codes returned by getItemViewType; onCreateViewHolder inflates a post row for VIEW_ITEM
     * and a progress row for any other code.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private String pcolor;
    /**
     * How many rows before the end the scroll listener starts a load; see the check below.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set when a load-more is requested and cleared only by setLoaded, so near the end one load is
     * requested per batch rather than one on every scroll event.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private Database db;

    public ListPostAdapters(List<Posts> postsList, RecyclerView recyclerView, String pcolor) {
        this.postsList = postsList;
        this.pcolor = pcolor;
        db = new Database(recyclerView.getContext());


        // The scroll listener is attached only for a LinearLayoutManager, which provides
        // findLastVisibleItemPosition; with any other layout manager the adapter never requests
        // more items.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {


            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Fires when the end is near: with 20 items and the last visible
                            // position 15, 20 <= 15 + 5 triggers a load; at position 14, 20 <= 19
                            // does not.
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                // End has been reached
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // Set even when no listener is registered, so no later scroll
                                // fires onLoadMore until setLoaded is called.
                                loading = true;
                            }
                        }
                    });

        }

    }


    @Override
    public int getItemViewType(int position) {
        // Adding a null entry to postsList shows a spinner row at that position.
        return postsList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    /**
     * Replaces any earlier callback; with null, row taps are ignored.
     */
    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    private ItemClickCallBack clickCallBack;

    public interface ItemClickCallBack {
        void onItemClick(int p);
        void onSendItemClick(String link, String title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_recycleview, parent, false);

            vh = new PostViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progressbar, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    //This method will bind our views
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Only VIEW_ITEM positions get a PostViewHolder, so the post fetched here is non-null;
        // every other holder is a ProgressViewHolder.
        if (holder instanceof PostViewHolder) {


            final Posts post = postsList.get(position);
            ((PostViewHolder) holder).title.setText(post.getTitle().getRendered());
            final int idPost = post.getId();
            String imageurl = "";
            Context context = ((PostViewHolder) holder).image.getContext();
            // Only the first featured-media entry is used. With none, the row's earlier image and
            // load are cleared and picUrl stays empty.
            if (post.getEmbedded().getWpFeaturedmedia() != null) {
                imageurl = post.getEmbedded().getWpFeaturedmedia().get(0).getSourceUrl();
                Picasso.with(context).load(imageurl).into(((PostViewHolder) holder).image);
            } else {
                Picasso.with(context).cancelRequest(((PostViewHolder) holder).image);
                ((PostViewHolder) holder).image.setImageDrawable(null);
            }
            // Final copy for the bookmark click listener; it is empty when the post has no
            // featured media.
            final String picUrl = imageurl;
            ((PostViewHolder) holder).authorName.setText(post.getEmbedded().getAuthor().get(0).getName());
            // convertDate turns the GMT timestamp into a count of whole days since publication.
            String publishedDate = convertDate(post.getDateGmt());
            ((PostViewHolder) holder).publishedTime.setText(publishedDate);
            // Categories come from the first group of embedded terms only.
            List<WpTerm_> cats = post.getEmbedded().getWpTerm().get(0);
            String categoryNames = "";


            for (int i = 0; i < cats.size(); i++) {

                // Joins names with ", " after the first, so [News, Tech] becomes "News, Tech" and
                // an empty list leaves "".
                categoryNames = i == 0 ? categoryNames + cats.get(i).getName() : categoryNames + ", " + cats.get(i).getName();
            }
            final String Cats = categoryNames;

            if (post.getEmbedded().getReplies() != null) {
                int commQ = post.getEmbedded().getReplies().get(0).size();
            }


            ((PostViewHolder) holder).categories.setText(categoryNames);

            ((PostViewHolder) holder).parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (clickCallBack != null) {
                        // Reports the post id, not the adapter position.
                        clickCallBack.onItemClick(idPost);
                    }

                }
            });

            // The active bookmark icon is tinted with pcolor; Color.parseColor throws
            // IllegalArgumentException if pcolor is not a color string it recognises, such as
            // "#RRGGBB".
            Drawable bookmarkIcon = context.getResources()
                    .getDrawable(R.drawable.ic_bookmark_24dp);
            bookmarkIcon.setColorFilter(Color.parseColor(pcolor), PorterDuff.
                    Mode.SRC_ATOP);
            // The database decides the icon on every bind, and the post's in-memory flag is synced
            // to it, so the click handler below toggles from the stored state.
            if (db.checkExistanceByPostId(idPost)) {
                ((PostViewHolder) holder).bookmark
                        .setImageDrawable(bookmarkIcon);
                post.setAddedToBookmark(true);
            } else {
                ((PostViewHolder) holder).bookmark
                        .setImageDrawable(((PostViewHolder) holder).bookmark.getContext().getResources().getDrawable(R.drawable.ic_bookmark_gray_24dp));
                post.setAddedToBookmark(false);
            }


            final Drawable activeBookmarkIcon = bookmarkIcon;
            ((PostViewHolder) holder).bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles on the flag set at bind time; the icon is switched before the
                    // database row is changed.
                    if (post.isAddedToBookmark()) {
                        post.setAddedToBookmark(false);
                        ((PostViewHolder) holder).bookmark
                                .setImageDrawable(((PostViewHolder) holder).bookmark.getContext().getResources().getDrawable(R.drawable.ic_bookmark_gray_24dp));
                        removeFromBookmarks(post.getId());
                    } else {
                        ((PostViewHolder) holder).bookmark
                                .setImageDrawable(activeBookmarkIcon);
                        post.setAddedToBookmark(true);
                        // PicassoImageDownloader.imageDownload returns the path stored with the
                        // bookmark; picUrl may be empty when the post had no featured media.
                        String picpath = PicassoImageDownloader.imageDownload(v.getContext(), picUrl);
                        // The bookmark keeps the post's date field rather than the GMT one used
                        // for display, plus the first author and the joined category string.
                        addToBookmarks(post.getId(), post.getTitle().getRendered(), post.getLink(), picpath, post.getDate(), post.getEmbedded().getAuthor().get(0).getName(), Cats);
                    }
                }


            });


        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Re-arms the scroll trigger; after a load, onLoadMore is not called again until this runs.
     */
    public void setLoaded() {
        loading = false;
    }


    @Override
    public int getItemCount() {
        // Counts placeholder null entries as rows.
        return this.postsList.size();
    }


    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView authorName, publishedTime;
        public ImageView image;
        public LinearLayout parent;
        public TextView categories;
        public ImageView bookmark;

        public int Id = 0;

        public PostViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            image = (ImageView) view.findViewById(R.id.image);
            parent = (LinearLayout) view.findViewById(R.id.parentRow);
            authorName = (TextView) view.findViewById(R.id.author);
            publishedTime = (TextView) view.findViewById(R.id.publishedtime);
            categories = (TextView) view.findViewById(R.id.category);
            bookmark = (ImageView) view.findViewById(R.id.bookmark);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.itemProgressbar);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Parses the whole timestamp as UTC with the pattern yyyy-MM-dd'T'HH:mm:ss and counts whole
     * days from then to now. A post 50 hours old gives 2, followed by a fixed Persian suffix. A
     * string that does not match the pattern makes parseDateTime throw IllegalArgumentException,
     * and one under 9 characters already fails at substring.
     */
    private String convertDate(String postDate) {
        String shortDate = postDate.substring(0, 9);
        Log.d("Date1", postDate + " " + shortDate);
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").withZoneUTC();
        DateTime formatedPostDate = dtf.parseDateTime(postDate);
        DateTime localDate = new DateTime();
        int days = Days.daysBetween(formatedPostDate, localDate).getDays();
        String passedPostDate = days + " روز پیش ";
        return passedPostDate;

    }



    private void addToBookmarks(int postId, String title, String link, String picPath, String date, String authorName, String category) {
        Log.d("Path ", picPath);
        // Builds the bookmark entry from the values gathered at click time and inserts it through
        // the shared Database.
        BookmarkEntry newEntry = new BookmarkEntry(0, postId, title, link, picPath, date, authorName, category);

        db.addToTable(newEntry);
    }

    private void removeFromBookmarks(int postId) {

        // The stored image path is read from the bookmark row before the row is deleted, because
        // the row is gone afterwards; the file is removed only if it exists, and a failed delete
        // is only printed.
        File fdelete = new File(db.getRowByPostId(postId).getPath());
        if (fdelete.exists()) {
            if (fdelete.delete()) {
                System.out.println("file Deleted");
            } else {
                System.out.println("file not Deleted");
            }
        }
        db.deleteFromTable(postId);
    }


    /**
     * Closes the Database opened in the constructor, which every bind and bookmark click uses.
     */
    public void closeDB() {
        db.close();
    }
}
