/*
 * Binds a list of posts to a RecyclerView and shows a null list entry as a spinner row. The
 * constructor adds a scroll listener that calls the OnLoadMoreListener when the last visible row
 * comes within five rows of the end. It then holds the loading flag until the caller calls
 * setLoaded. Each post row shows the title, the first featured image through Picasso, the author,
 * the age in days, the categories and a bookmark toggle. The toggle reads and writes the Database
 * helper made in the constructor, which the owner closes through closeDB.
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

public class ListSearchPostAdapters extends RecyclerView.Adapter {

    private List<Posts> postsList;
    /**
     * Number of rows from the end at which the next page is asked for: with 20 items, a last
     * visible index of 15 triggers it because 20 <= 15 + 5.
     */
    private int visibleThreshold =5;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load-more request fires until setLoaded clears it, so later scroll
     * events don't send repeat requests.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; the progress type is
     * chosen only for null entries in postsList.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private String pcolor;
    private Database db;
    private ItemClickCallBack clickCallBack;

    public ListSearchPostAdapters(List<Posts> postList, RecyclerView recycleView, String pcolor) {
        this.postsList = postList;
        this.pcolor = pcolor;
        // The helper is built from the RecyclerView's context and lives as long as the adapter,
        // until closeDB.
        this.db = new Database(recycleView.getContext());

        // The layout manager must already be set on the RecyclerView before this adapter is built;
        // otherwise no listener is added and onLoadMore never fires.
        if (recycleView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycleView
                    .getLayoutManager();

            recycleView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // Both counts are read again on each scroll event, so rows appended
                            // after a load are counted once the adapter has been notified.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                // End has been reached
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // This is set even when no listener is registered, so after the
                                // first trigger paging stays off until setLoaded is called.
                                loading = true;
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row, so callers add null to show the spinner and
        // remove it once the page arrives.
        return postsList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public interface ItemClickCallBack {
        void onItemClick(int id);

        void onSendItemClick(String title, String text);
    }

    public void setClickCallBack(final ItemClickCallBack itemClickCallBack) {
        this.clickCallBack = itemClickCallBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_search_post_recycleview, parent, false);

            vh = new PostViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progressbar, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PostViewHolder) {

            // Only non-null entries reach here, because PostViewHolder is made only for the item
            // view type.
            final Posts post = postsList.get(position);
            ((PostViewHolder) holder).title.setText(post.getTitle().getRendered());

            final int idPost = post.getId();
            String imageurl = "";
            Context c = ((PostViewHolder) holder).image.getContext();
            // Only the first featured media entry is used; an empty but non-null list would throw
            // at get(0).
            if ( post.getEmbedded().getWpFeaturedmedia()!=null){
                 imageurl = post.getEmbedded().getWpFeaturedmedia().get(0).getSourceUrl();
                Picasso.with(c)
                        .load(imageurl)
                        .into(((PostViewHolder) holder).image);
            } else {
                // Without one, the row's earlier image and load are cleared.
                Picasso.with(c).cancelRequest(((PostViewHolder) holder).image);
                ((PostViewHolder) holder).image.setImageDrawable(null);
            }
            // Captured for the bookmark click listener; it stays an empty string when the post has
            // no featured media.
            final String picUrl=imageurl;

            ((PostViewHolder) holder).authorName.setText(post.getEmbedded().getAuthor().get(0).getName());
            // The GMT date is turned into a whole-day age such as 3 followed by the fixed suffix.
            String publishedDate = convertDate(post.getDateGmt());

            ((PostViewHolder) holder).publishedTime.setText(publishedDate);

            // Only the first group of terms is shown: the names A, B and C become "A, B, C", and
            // an empty group gives an empty string.
            List<List<WpTerm_>> allCats = post.getEmbedded().getWpTerm();
            String Cats = "";
            List<WpTerm_> cats = allCats.get(0);
            for (int i = 0; i < cats.size(); i++) {
                if (i == 0) {
                    Cats += cats.get(i).getName();
                } else {
                    Cats += ", " + cats.get(i).getName();
                }
            }

            final String categoryNames = Cats;

            if (post.getEmbedded().getReplies()!=null){
                post.getEmbedded().getReplies().get(0).size();}

            ((PostViewHolder) holder).categories.setText(categoryNames);

            ((PostViewHolder) holder).parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap anywhere on the row passes the post id; with no callback set it does
                    // nothing.
                    if (clickCallBack != null) clickCallBack.onItemClick(idPost);
                }
            });

            // The icon is fetched and tinted on each bind; pcolor must be a string
            // Color.parseColor accepts, such as "#FF5722", or this throws.
            final Drawable bookmarkIcon = c.getResources().getDrawable(R.drawable.ic_bookmark_24dp);
            bookmarkIcon.setColorFilter(Color.parseColor(pcolor), PorterDuff.Mode.SRC_ATOP);

            // The database is checked on each bind and its answer is written to the post, so the
            // toggle below starts from the stored state.
            if (db.checkExistanceByPostId(idPost)) {
                ((PostViewHolder) holder).bookmark.setImageDrawable(bookmarkIcon);
                post.setAddedToBookmark(true);
            } else {
                ((PostViewHolder) holder).bookmark.setImageDrawable(((PostViewHolder) holder).bookmark.getContext().getResources().getDrawable(R.drawable.ic_bookmark_gray_24dp));
                post.setAddedToBookmark(false);
            }

            ((PostViewHolder) holder).bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag and the icon flip at once, before the database call, so the row
                    // shows the new state right away.
                    if (post.isAddedToBookmark()) {
                        post.setAddedToBookmark(false);
                        ((PostViewHolder) holder).bookmark.setImageDrawable(((PostViewHolder) holder).bookmark.getContext().getResources().getDrawable(R.drawable.ic_bookmark_gray_24dp));
                        // This deletes the saved image file and then the database row for this
                        // post.
                        removeFromBookmarks(post.getId());
                    } else {
                        ((PostViewHolder) holder).bookmark.setImageDrawable(bookmarkIcon);
                        post.setAddedToBookmark(true);
                        // The path returned for picUrl is stored with the entry, and
                        // removeFromBookmarks later deletes the file at that path.
                        String picpath = PicassoImageDownloader.imageDownload(view.getContext(), picUrl);
                        addToBookmarks(post.getId(), post.getTitle().getRendered(), post.getLink(), picpath, post.getDate(), post.getEmbedded().getAuthor().get(0).getName(), categoryNames);
                    }

                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Call this after a page has been appended, or the scroll listener never asks for another.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // The count includes any null spinner entries.
        return postsList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds the row views found once per inflated row, so binding doesn't search the layout again.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView categories,authorName,publishedTime;
        public LinearLayout parent;
        public ImageView image;
        public TextView title;
        public ImageView bookmark;
        public int Id = 0;

        public PostViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            image = view.findViewById(R.id.image);
            parent = view.findViewById(R.id.parentRow);
            authorName=view.findViewById(R.id.author);
            publishedTime=view.findViewById(R.id.publishedtime);
            categories=view.findViewById(R.id.category);
            bookmark=view.findViewById(R.id.bookmark);
        }
    }

    /**
     * Holder for the spinner row that is shown for null entries.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.itemProgressbar);
        }
    }


    /**
     * Parses a GMT "yyyy-MM-dd'T'HH:mm:ss" value and returns the count of whole days up to
     * now, followed by a fixed suffix. For example, a post from 3 days and 5 hours ago gives 3.
     * Input in any other format throws IllegalArgumentException.
     */
    private String convertDate(String postDate){

        // postDate must have at least nine characters, or substring throws.
        String shortDate = postDate.substring(0, 9);
        Log.d("Date1", postDate + " " + shortDate);

        // withZoneUTC makes the GMT text be read as a UTC instant, not in the device's zone.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").withZoneUTC();

        DateTime formatedPostDate = formatter.parseDateTime(postDate);

        DateTime localDate = new DateTime();

        // daysBetween counts only whole elapsed days; a date in the future gives zero or a
        // negative count.
        int daysCount = Days.daysBetween(formatedPostDate, localDate).getDays();

        String result=String.valueOf(daysCount)+" روز پیش ";

        return result;
    }

    private void addToBookmarks(int postid, String title, String link, String picPath, String date, String author, String category) {
        Log.d("Path ", picPath);

        BookmarkEntry newEntry = new BookmarkEntry(0, postid, title, link, picPath, date, author, category);
        db.addToTable(newEntry);
    }

    /**
     * A row must exist for postid, because the result of getRowByPostId is dereferenced directly;
     * the row is deleted whether or not the file delete succeeds.
     */
    private void removeFromBookmarks(int postid) {
        File fdelete = new File(db.getRowByPostId(postid).getPath());

        if (fdelete.exists()) {
            if (fdelete.delete()) {
                System.out.println("file Deleted");
            } else {
                System.out.println("file not Deleted");
            }
        }

        db.deleteFromTable(postid);
    }

    /**
     * The adapter never calls this itself; the owner calls it once it is done with the adapter.
     */
    public void closeDB(){
        db.close();
    }
}
