/*
 * Adapts a paged list of posts to RecyclerView rows with endless scrolling and bookmarking. A null
 * entry becomes a spinner row, and any other entry a post row with title, featured image, author,
 * days since publication and a bookmark toggle tinted with colorp. The constructor's scroll
 * listener calls onLoadMore when the last visible row nears the end, then sets loading so nothing
 * fires until setLoaded. Bookmark state lives in a Database opened here: binding reads it, and a
 * toggle either adds a row with a downloaded image path or deletes the row and its image file.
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
import com.apps.mohammadnps.wpapp.postdir.Author_;
import com.apps.mohammadnps.wpapp.postdir.Posts;
import com.apps.mohammadnps.wpapp.postdir.WpFeaturedmedium_;
import com.apps.mohammadnps.wpapp.postdir.WpTerm_;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ListCategorizedPostAdapters extends RecyclerView.Adapter {

    private OnLoadMoreListener onLoadMoreListener;
    private List<Posts> postsList;
    private String colorp;
    /**
     * Opened in the constructor and shared by all rows; closeDB must be called once the adapter is
     * no longer used.
     */
    private Database db;

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * With 20 items and last visible position 15, 20 <= 15 + 5 holds and a load starts; at
     * position 14 it does not.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load is triggered until setLoaded is called.
     */
    private boolean loading;


    public ListCategorizedPostAdapters(List<Posts> postsList, RecyclerView recyclerView, String colorp) {
        this.postsList = postsList;
        this.colorp = colorp;
        db = new Database(recyclerView.getContext());
        // The listener is added only if a LinearLayoutManager, or a subclass, is already set on
        // recyclerView when the adapter is built; otherwise more pages are never requested.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {

                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when there is no listener, so no later scroll triggers a load
                        // until setLoaded.
                        loading = true;
                    }
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives VIEW_PROG, so the caller can append null to show a spinner row at the
        // end of the list.
        return postsList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    private ItemClickCallBack clickCallBack;

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }


    public interface ItemClickCallBack {
        void onItemClick(int p);
        void onSendItemClick(String title, String link);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_categorized_post_recycleview, parent, false);
            vh = new PostViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progressbar, parent, false);

            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
        // The holder class matches the view type chosen in getItemViewType, so post rows never
        // receive a null post.
        if (vHolder instanceof PostViewHolder) {
            final PostViewHolder holder = (PostViewHolder) vHolder;
            final Posts post = postsList.get(position);

            // Assumes embedded data with at least one author and one term list; if either is
            // missing, binding throws.
            holder.title.setText(post.getTitle().getRendered());
            final int idPost = post.getId();
            Context c = holder.image.getContext();
            String imageurl = "";
            // Only the first featured media is used. Without one, picUrl stays "" and the row's
            // earlier image and load are cleared.
            if (post.getEmbedded().getWpFeaturedmedia() != null) {
                // When the media list is present it must hold at least one entry, since get(0) is
                // read.
                imageurl = post.getEmbedded().getWpFeaturedmedia().get(0).getSourceUrl();
                Picasso.with(c).load(imageurl).into(holder.image);
            } else {
                Picasso.with(c).cancelRequest(holder.image);
                holder.image.setImageDrawable(null);
            }
            final String picUrl = imageurl;
            holder.authorName.setText(post.getEmbedded().getAuthor().get(0).getName());
            String varDate = convertDate(post.getDateGmt());
            holder.publishedTime.setText(varDate);

            // Names are joined with ", ", so terms A, B and C give "A, B, C"; the result is only
            // stored with a new bookmark.
            List<WpTerm_> cats = post.getEmbedded().getWpTerm().get(0);
            String varCats = "";
            for (int i = 0; i < cats.size(); i++) {
                if (i == 0) {
                    varCats += cats.get(i).getName();
                } else {
                    varCats += ", " + cats.get(i).getName();
                }
            }
            final String Cats = varCats;
            int commentsCount = 0;
            if (post.getEmbedded().getReplies() != null) {
                commentsCount = post.getEmbedded().getReplies().get(0).size();
            }

            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickCallBack != null) {
                        clickCallBack.onItemClick(idPost);
                    }
                }
            });

            // The icon and the post's isAddedToBookmark flag are reset from the database on every
            // bind, so the toggle below always starts from the stored state.
            Drawable bookmarkImg = c.getResources().getDrawable(R.drawable.ic_bookmark_24dp);
            bookmarkImg.setColorFilter(Color.parseColor(this.colorp), PorterDuff.Mode.SRC_ATOP);
            if (db.checkExistanceByPostId(idPost)) {
                holder.bookmark.setImageDrawable(bookmarkImg);
                post.setAddedToBookmark(true);
            } else {
                holder.bookmark.setImageDrawable(holder.bookmark.getContext().getResources().getDrawable(R.drawable.ic_bookmark_gray_24dp));
                post.setAddedToBookmark(false);
            }
            holder.bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Un-bookmarking turns the icon gray and deletes the stored row and image.
                    // Bookmarking saves the image locally first and stores the returned path with
                    // the post's data.
                    if (post.isAddedToBookmark()) {
                        post.setAddedToBookmark(false);
                        holder.bookmark.setImageDrawable(holder.bookmark.getContext().getResources().getDrawable(R.drawable.ic_bookmark_gray_24dp));
                        removeFromBookmarks(post.getId());
                    } else {
                        holder.bookmark.setImageDrawable(holder.bookmark.getContext().getResources().getDrawable(R.drawable.ic_bookmark_24dp));
                        post.setAddedToBookmark(true);

                        String picpath = PicassoImageDownloader.imageDownload(view.getContext(), picUrl);

                        addToBookmarks(post.getId(), post.getTitle().getRendered(), post.getLink(), picpath, post.getDate(), post.getEmbedded().getAuthor().get(0).getName(), Cats);
                    }
                }
            });
        } else {
            // A spinner row only needs its progress bar set to spin without a fixed value.
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) vHolder;
            progressViewHolder.progressBar.setIndeterminate(true);
        }
    }


    /**
     * Call this after a requested page is added, or onLoadMore is never called again.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return postsList.size();
    }


    /**
     * Called by the scroll listener when the list nears its end; it may stay null.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView title, categories, authorName, publishedTime;
        public int Id = 0;
        public ImageView image, bookmark;
        public LinearLayout parent;


        public PostViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            image = (ImageView) view.findViewById(R.id.image);
            parent = (LinearLayout) view.findViewById(R.id.parentRow);
            authorName = (TextView) view.findViewById(R.id.author);
            publishedTime = (TextView) view.findViewById(R.id.publishedtime);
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


    // Returns the number of whole days between the given GMT date and now, as "N days ago"
    private String convertDate(String postDate) {
        // withZoneUTC reads the GMT string as UTC. The date must match the pattern exactly or
        // parseDateTime throws IllegalArgumentException, and the logged substring throws on
        // strings shorter than nine characters. A post 47 hours old gives 1, since daysBetween
        // counts whole days.
        String varStr = postDate.substring(0, 9);
        Log.d("Date1", postDate + " " + varStr);
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").withZoneUTC();
        DateTime formatedPostDate = dtf.parseDateTime(postDate);
        DateTime localDate = new DateTime();
        int days = Days.daysBetween(formatedPostDate, localDate).getDays();
        return days + " روز پیش ";
    }


    private void addToBookmarks(int postId, String title, String link, String picPath, String date, String author, String category) {

        Log.d("Path ", picPath);

        BookmarkEntry newEntry = new BookmarkEntry(0, postId, title, link, picPath, date, author, category);
        db.addToTable(newEntry);

    }

    // Deletes the locally saved image of the bookmark, then the bookmark row itself
    private void removeFromBookmarks(int postId) {

        // Needs a stored row for postId with a non-null path, because new File throws
        // NullPointerException on null; a missing file is simply skipped.
        File fdelete = new File(db.getRowByPostId(postId).getPath());
        if (fdelete.exists()) {
            if (fdelete.delete()) {
                System.out.println("file Deleted");
            } else {
                System.out.println("file not Deleted");
            }
        }

        // The row is deleted whether or not the file deletion succeeded.
        db.deleteFromTable(postId);

    }

    /**
     * Releases the database opened in the constructor; call it only once the adapter is done,
     * since every bind queries db.
     */
    public void closeDB() {
        db.close();
    }


}
