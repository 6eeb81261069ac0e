/*
 * Adapts a list of saved bookmark entries to RecyclerView rows that show title, category, author,
 * age in days, a locally stored image and a delete icon tinted with pcolor. Taps on a row or on
 * its delete icon go to the optional ItemClickCallBack with the post id, plus the bound position
 * for deletes. The adapter never edits bookmarkLists itself, so the caller must change the list
 * and notify the adapter.
 */
package com.apps.mohammadnps.wpapp.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.R;
import com.apps.mohammadnps.wpapp.bookmarks.BookmarkEntry;

import java.io.File;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ListBookmarkAdapters extends RecyclerView.Adapter<ListBookmarkAdapters.MyViewHolder> {

    /**
     * Held by reference, not copied, so the caller's changes appear only after a notify call.
     */
    private List<BookmarkEntry> bookmarkLists;
    /**
     * Parsed with Color.parseColor on every bind, so it must be a color string such as "#RRGGBB".
     */
    private String pcolor;

    private ItemClickCallBack clickCallBack;

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }


    public interface ItemClickCallBack {
        void onItemClick(int p);
        /**
         * position is the adapter position captured when the row was bound.
         */
        void onDeleteClick(int p, int position);
    }


    public ListBookmarkAdapters(List<BookmarkEntry> bookmarkLists, String pcolor) {
        this.bookmarkLists = bookmarkLists;
        this.pcolor = pcolor;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_bookmark_recycleview, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Runs for each row as it comes into view; the listeners are reassigned every time because
        // holders are reused for other entries.
        final BookmarkEntry bookmark = bookmarkLists.get(position);
        Log.d("Hello : ", " " + bookmark.getTitle());

        holder.title.setText(bookmark.getTitle());
        final int idPost = bookmark.getPostId();
        holder.categories.setText(bookmark.getCategory());
        holder.authorName.setText(bookmark.getAuthor());
        String date = convertDate(bookmark.getDate());
        holder.publishedTime.setText(date);

        // The image is set only when the stored path exists as a file. Otherwise the image view is
        // left empty.
        holder.image.setImageDrawable(null);
        if (bookmark.getPath() != null) {
            File file = new File(bookmark.getPath());
            if (file.exists()) {
                Uri uri = Uri.parse(bookmark.getPath());
                holder.image.setImageURI(uri);
            }
        }


        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(idPost);
                }
            }
        });

        // SRC_ATOP paints pcolor over the icon's opaque pixels only, so the icon keeps its shape.
        Drawable delImg = holder.deleteBtn.getContext().getResources().getDrawable(R.drawable.ic_delete_forever_24dp);
        delImg.setColorFilter(Color.parseColor(pcolor), PorterDuff.Mode.SRC_ATOP);
        holder.deleteBtn.setImageDrawable(delImg);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack != null) {
                    clickCallBack.onDeleteClick(idPost, position);
                }
            }
        });

    }


    // Returns the number of whole days between the given date and now, as "N days ago"
    private String convertDate(String postDate) {
        // postDate must match yyyy-MM-dd'T'HH:mm:ss exactly, or parseDateTime throws
        // IllegalArgumentException, and it is read in the device's default zone. The first nine
        // characters only go to the log, yet substring throws if the string is shorter than that.
        // daysBetween counts whole days, so a date 47 hours ago gives 1.
        String varStr = postDate.substring(0, 9);
        Log.d("Date1", postDate + " " + varStr);
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
        DateTime formatedPostDate = dtf.parseDateTime(postDate);
        DateTime localDate = new DateTime();
        int days = Days.daysBetween(formatedPostDate, localDate).getDays();
        return days + " روز پیش ";
    }


    @Override
    public int getItemCount() {
        // Counts every entry, since this adapter adds no extra rows.
        return bookmarkLists.size();
    }

    /**
     * Finds each row's views once, when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, authorName, publishedTime, categories;
        public ImageView image, deleteBtn;
        public LinearLayout parent;


        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            image = (ImageView) view.findViewById(R.id.image);
            parent = (LinearLayout) view.findViewById(R.id.parentRow);
            authorName = (TextView) view.findViewById(R.id.author);
            publishedTime = (TextView) view.findViewById(R.id.publishedtime);
            categories = (TextView) view.findViewById(R.id.category);
            deleteBtn = (ImageView) view.findViewById(R.id.delete);

        }


    }
}
