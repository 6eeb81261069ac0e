/*
 * Feeds a RecyclerView with comments, where each non-null entry becomes a comment row and each
 * null entry an indeterminate progress row. A comment row shows the author and avatar, the content
 * decoded as HTML, a reply icon tinted with pcolor, and like and dislike toggles. When the comment
 * embeds in-reply-to data, the row also shows the first replied-to comment's author and text. Like
 * and dislike are exclusive: turning one on turns the other off. That state is kept only on the
 * Comment objects, so each bind redraws both icons from it. Reply taps go to ItemClickCallBack
 * with the comment's id and author name.
 */
package com.apps.mohammadnps.wpapp.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.R;
import com.apps.mohammadnps.wpapp.commentdir.Comment;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListPostCommentAdapters extends RecyclerView.Adapter {
    private List<Comment> commentsList;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Color string that Color.parseColor reads on every comment bind to tint the reply icon.
     */
    private String pcolor;

    public ListPostCommentAdapters(List<Comment> commentsList) {

        this.commentsList = commentsList;

    }

    public ListPostCommentAdapters(List<Comment> commentsList, RecyclerView recyclerView, String pcolor) {
        this.commentsList = commentsList;
        // Must be a form Color.parseColor accepts, such as "#RRGGBB"; otherwise binding a comment
        // row throws IllegalArgumentException.
        this.pcolor = pcolor;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {


            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();


        }

    }


    @Override
    public int getItemViewType(int position) {
        // A null entry in commentsList becomes a progress row; any non-null entry becomes a
        // comment row.
        return commentsList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    /**
     * Replaces any earlier callback; with null, reply taps do nothing.
     */
    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    private ItemClickCallBack clickCallBack;

    /**
     * Both methods take a comment id and its author's name; in this adapter only the reply button
     * calls back, through onReplyBtnClick.
     */
    public interface ItemClickCallBack {
        void onItemClick(int id, String authorName);
        void onReplyBtnClick(int id,String authorName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.post_comment_row, parent, false);
            vh = new CommentViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    //This method will bind our views
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof CommentViewHolder) {


            // The row's current layout params; both branches below set them back on the row, and
            // setLayoutParams requests a new layout of it.
            ViewGroup.LayoutParams params = ((CommentViewHolder) holder).parent.getLayoutParams();

            final Comment reply = commentsList.get(position);

            // Final copies for the click listeners, which run after the bind returns.
            final int commentId = reply.getId();
            int postId = reply.getPost().intValue();
            final String authorName = reply.getAuthorName();
            ((CommentViewHolder) holder).author.setText(reply.getAuthorName());
            // Loads the URL from get96 asynchronously; Picasso cancels any earlier request for the
            // same recycled ImageView, so a fast scroll does not leave another comment's avatar in
            // place.
            String imageurl = reply.getAuthorAvatarUrls().get96();
            Context context = ((CommentViewHolder) holder).authorImage.getContext();
            Picasso.with(context).load(imageurl).into(((CommentViewHolder) holder).authorImage);
            String mHtmlString = reply.getContent().getRendered();
            // Content is decoded twice. The first pass turns the rendered HTML, including escaped
            // markup, into text. The second renders any markup that text still holds, so
            // "&lt;b&gt;x&lt;/b&gt;" ends up as a bold x.
            if (mHtmlString != null) {
                ((CommentViewHolder) holder).content.setText(Html.fromHtml(Html.fromHtml(mHtmlString).toString()));
            }

            Drawable replyIcon = context.getResources()
                    .getDrawable(R.drawable.ic_reply_24dp_p);
            replyIcon.setColorFilter(Color.parseColor(pcolor), PorterDuff.
                    Mode.SRC_ATOP);
            ((CommentViewHolder) holder).replyBtn.setImageDrawable(replyIcon);
            ((CommentViewHolder) holder).parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            ((CommentViewHolder) holder).likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping like on a liked comment only unlikes it. Otherwise it likes the
                    // comment, clears any dislike and swaps both icons, so the two are never on
                    // together. A disliked comment tapped on like ends liked and not disliked.
                    if (reply.getLikeState()){
                        reply.setLikeState(false);
                        ((CommentViewHolder) holder).likeBtn
                                .setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_like_24dp_t));

                    }else{
                        reply.setLikeState(true);
                        reply.setDislikeState(false);
                        ((CommentViewHolder) holder).likeBtn
                                .setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_like_24dp));
                        ((CommentViewHolder) holder).dislikeBtn
                                .setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_dislike_24dp_t));
                    }
                }
            });

            // Redraws the like icon from the Comment on every bind, since a recycled row may still
            // show the icon set for another comment.
            if (reply.getLikeState()){
                ((CommentViewHolder) holder).likeBtn
                        .setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_24dp));

            }else{
                ((CommentViewHolder) holder).likeBtn
                        .setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_24dp_t));
            }

            ((CommentViewHolder) holder).dislikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of the like toggle: turning dislike on clears the like state and
                    // resets the like icon.
                    if (reply.getDislikeState()){
                        reply.setDislikeState(false);
                        ((CommentViewHolder) holder).dislikeBtn
                                .setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_dislike_24dp_t));

                    }else{
                        reply.setDislikeState(true);
                        reply.setLikeState(false);
                        ((CommentViewHolder) holder).dislikeBtn
                                .setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_dislike_24dp));
                        ((CommentViewHolder) holder).likeBtn
                                .setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_like_24dp_t));
                    }
                }
            });

            // Same redraw for the dislike icon, which keeps both icons in step with the Comment's
            // state.
            if (reply.getDislikeState()){
                ((CommentViewHolder) holder).dislikeBtn
                        .setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dislike_24dp));

            }else{
                ((CommentViewHolder) holder).dislikeBtn
                        .setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dislike_24dp_t));
            }

            ((CommentViewHolder) holder).replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends this comment's own id and author, captured at bind time, so a reply
                    // targets the comment that was tapped.
                    if (clickCallBack != null) {
                        clickCallBack.onReplyBtnClick(commentId,authorName);
                    }

                }
            });

            // The in-reply section is shown only when the embedded in-reply-to list exists.
            // Without that list the section is hidden and its texts are cleared, so a recycled row
            // shows no reply left from an earlier bind.
            if (reply.getEmbedded().getInReplyTo() != null) {

                ((CommentViewHolder) holder).inReplyLayout.setVisibility(View.VISIBLE);
                ((CommentViewHolder) holder).parent.setLayoutParams(params);

                // Only the first in-reply-to entry is shown.
                if (reply.getEmbedded().getInReplyTo().size() > 0) {

                    Log.d("Check Reply", " Parent " + reply.getParent() + " " + reply.getAuthor() + " " + reply.getEmbedded().getInReplyTo().get(0).getAuthorName());
                    ((CommentViewHolder) holder).inreplyAuthor.setText(reply.getEmbedded().getInReplyTo().get(0).getAuthorName());
                    // Decoded twice, the same way as the main content above.
                    String mHtmlStringInReply = reply.getEmbedded().getInReplyTo().get(0).getContent().getRendered();
                    ((CommentViewHolder) holder).inreplyContent.setText(Html.fromHtml(Html.fromHtml(mHtmlStringInReply).toString()));

                }
            } else {
                ((CommentViewHolder) holder).parent.setLayoutParams(params);
                ((CommentViewHolder) holder).inReplyLayout.setVisibility(View.GONE);
                ((CommentViewHolder) holder).inreplyAuthor.setText("");
                ((CommentViewHolder) holder).inreplyContent.setText("");
            }

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        // Includes placeholder null entries.
        return this.commentsList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding does not search the view
     * tree again.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parent;
        public ImageView replyBtn;
        public ImageView likeBtn,dislikeBtn;
        public LinearLayout inReplyLayout, replyLayout;
        public ImageView authorImage;
        public TextView inreplyAuthor;
        public TextView inreplyContent;
        public TextView author;
        public TextView content;
        private WpAppApplication global;
        public int Id = 0;

        public CommentViewHolder(View view) {
            super(view);
            parent = (LinearLayout) view.findViewById(R.id.parentRow);
            replyBtn = (ImageView) view.findViewById(R.id.replyBtn);
            likeBtn = (ImageView) view.findViewById(R.id.like);
            dislikeBtn = (ImageView) view.findViewById(R.id.dislike);
            inReplyLayout = (LinearLayout) view.findViewById(R.id.inreplylayout);
            replyLayout = (LinearLayout) view.findViewById(R.id.replylayout);
            authorImage = (ImageView) view.findViewById(R.id.image);
            inreplyAuthor = (TextView) view.findViewById(R.id.inreplyauthor);
            inreplyContent = (TextView) view.findViewById(R.id.inreplyauthorcontent);
            author = (TextView) view.findViewById(R.id.author);
            content = (TextView) view.findViewById(R.id.content);
        }
    }

    /**
     * Row for null entries; its bar is set to indeterminate at bind.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.itemProgressbar);
        }
    }


    /**
     * Converts dp to pixels with the system's display density, not a Context's, rounding to the
     * nearest int: 8 dp at density 2.625 is 21.0, giving 21.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }


}
