/*
 * Shows one WordPress post in a collapsing-toolbar screen, with a sliding panel of its comments,
 * tinted with colours from the application object. onCreate wires the views and listeners, then
 * loadPostById fetches the post. When the post arrives, setPost fills the header, image and web
 * body and starts the first comment page through loadCommentsByPost. Further pages load as the
 * comment list is scrolled; the scroll listener and the comment callbacks share a null placeholder
 * row, the loading flag and pageIndex. The floating buttons and the adapter's reply buttons set
 * parentIdReply and open a comment dialog, and back presses first collapse the panel.
 */
package com.apps.mohammadnps.wpapp.showposts;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.R;
import com.apps.mohammadnps.wpapp.WpAPI;
import com.apps.mohammadnps.wpapp.adapters.ListPostCommentAdapters;
import com.apps.mohammadnps.wpapp.basicAuth.ServiceGenerator;
import com.apps.mohammadnps.wpapp.commentdir.Comment;
import com.apps.mohammadnps.wpapp.fragments.FullScreenDialog;
import com.apps.mohammadnps.wpapp.interfaces.WordpressInterface;
import com.apps.mohammadnps.wpapp.postdir.Posts;
import com.apps.mohammadnps.wpapp.postdir.WpFeaturedmedium_;
import com.apps.mohammadnps.wpapp.postdir.WpTerm_;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ShowPosts extends AppCompatActivity {
    private NestedScrollView mNestedView;
    private CollapsingToolbarLayout mCollapsingLayout;
    private LinearLayout mDragView;
    private TextView title;
    private TextView postAuthor;
    private TextView postPublishTime;
    private ImageView backBT;
    private FloatingActionButton commentBtn;
    private FloatingActionButton commentBtnUpPanel;
    private ImageView postImage;
    private WebView postBody;
    private WordpressInterface wpInterface;
    private WpAppApplication global;
    /**
     * List handed to the adapter; a null entry is the placeholder row that marks a page load in
     * progress. Every change made here is followed by an adapter notify call.
     */
    private List<Comment> listReplies = new ArrayList<>();
    private RecyclerView recyclerView;
    private ListPostCommentAdapters mAdapter;
    private TextView slidingHeadar;
    protected android.os.Handler handler;
    /**
     * Comments per page; onCreate replaces this default with the application's setting before any
     * request is made.
     */
    private int pageLimit = 5;
    /**
     * One-based page number sent with the next comment request. It is raised when a
     * scroll-triggered load starts and lowered again if that load fails.
     */
    private int pageIndex = 1;
    int postId;
    ActionBar actionbar;
    private Toolbar toolbar;
    private AppBarLayout mAppBarLayout;
    /**
     * Set by the scroll listener when a page load is scheduled and cleared by either comment
     * callback, so only one extra page is pending at a time.
     */
    private boolean loading = false;
    private ImageView shareBT;
    /**
     * Stays true until the first comment response succeeds. While it is true, callbacks skip
     * removing a placeholder, because the first load from setPost adds none.
     */
    private boolean initlistComments = true;
    private SlidingUpPanelLayout mLayout;
    private ProgressBar progBar;
    /**
     * Id of the comment being replied to, or 0 for a top-level comment; read by itemClicked and
     * sendComment.
     */
    int parentIdReply = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_post_activity);

        // toolbar fancy stuff

        global = ((WpAppApplication) getApplication());

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        // Color.parseColor throws IllegalArgumentException if the stored colour string is
        // malformed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(global.getColorpd()));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mAppBarLayout.setBackgroundColor(Color.parseColor(global.getColorp()));
        // Must run before the scrim colour and the sliding header are set, since those fields are
        // only assigned inside initViews.
        initViews();
        mCollapsingLayout.setContentScrimColor(Color.parseColor(global.getColorp()));




        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("Slide", "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i("Slide", "onPanelStateChanged " + newState);
                // An anchored panel is snapped to collapsed at once, so the panel only rests
                // collapsed or expanded.
                if(newState.equals(SlidingUpPanelLayout.PanelState.ANCHORED))
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // Becomes -1 when the launching intent carries no post id; that value is still sent to the
        // API unchanged.
        postId = this.getIntent().getIntExtra("post_Id", -1);

        pageLimit = global.getCommentPerPage();
        slidingHeadar.setTextColor(Color.parseColor(global.getColorp()));
        //fab comment  stuff
        commentBtn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(global.getColorp())));
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to 0 makes the dialog post a top-level comment, even after a reply
                // button has set a parent id earlier.
                parentIdReply = 0;
                itemClicked("");
            }
        });
        commentBtnUpPanel.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(global.getColorp())));
        commentBtnUpPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentIdReply = 0;
                itemClicked("");
            }
        });

        //load comment Lists!
        handler = new android.os.Handler();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewComments);
        mAdapter = new ListPostCommentAdapters(listReplies, recyclerView, global.getColorp());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // set pagination listener!
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                             @Override
                                             public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                                 super.onScrolled(recyclerView, dx, dy);
                                                 int currentLastVisible = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();

                                                 // Fires only while scrolling down, when the last
                                                 // visible row is the final row of the pages loaded
                                                 // so far. With pageLimit 5 and pageIndex 1 that is
                                                 // position 4, and after page 2 it is position 9. If
                                                 // a page returns fewer rows, that position is never
                                                 // reached again, so no further page is requested.
                                                 if (!loading && dy > 0 && currentLastVisible == (pageIndex * pageLimit - 1) ) {
                                                     loading = true;
                                                     // The null row marks a load in progress;
                                                     // loadCommentsByPost removes it before the new page
                                                     // is appended.
                                                     listReplies.add(null);
                                                     mAdapter.notifyItemInserted(listReplies.size() - 1);
                                                     // pageIndex is raised only when the delayed request
                                                     // actually starts, two seconds later.
                                                     handler.postDelayed(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             pageIndex++;
                                                             loadCommentsByPost();
                                                         }
                                                     }, 2000);
                                                 }

                                                 // && binds tighter than ||, so any downward scroll
                                                 // hides the button, and an upward scroll hides it
                                                 // only while it is showing. It reappears when
                                                 // scrolling stops.
                                                 if (dy > 0 ||dy<0 && commentBtnUpPanel.isShown())
                                                     commentBtnUpPanel.hide();

                                             }

                                             @Override
                                             public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                 if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                     commentBtnUpPanel.show();
                                                 }
                                                 super.onScrollStateChanged(recyclerView, newState);
                                             }
                                         }
        );

        // click call back for comments
        mAdapter.setClickCallBack(new ListPostCommentAdapters.ItemClickCallBack() {
            @Override
            public void onItemClick(int parentId, String name) {}

            @Override
            public void onReplyBtnClick(int _id, String _name) {
                // open dialog.
                parentIdReply = _id;
                // The reply target is stored in parentIdReply so that itemClicked passes it to the
                // dialog.
                itemClicked(_name);
            }
        });

        backBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //load posts
        loadPostById(postId);
    }


    private void loadPostById(int Id){
        // wpInterface is assigned here and reused by loadCommentsByPost, so comments can only be
        // requested after this call.
        wpInterface = WpAPI.get().create(WordpressInterface.class);
        Call<Posts> call = wpInterface.getPostById(Id);
        call.enqueue(new Callback<Posts>() {
            @Override
            public void onResponse(Call<Posts> call, Response<Posts> response) {
                if(response.isSuccessful()) {
                    Posts mypost;
                    try {
                        mypost = response.body();
                        // A null body or a missing nested field throws a NullPointerException
                        // inside setPost, which is caught here and leaves the screen without post
                        // content. Failed and unsuccessful calls leave the screen unchanged as
                        // well.
                        setPost(mypost);
                    } catch (NullPointerException e) {
                    }
                }

            }
            @Override
            public void onFailure(Call<Posts> call, Throwable t) {
            }
        });
    }

    /**
     * Looks up the views by id, so it must follow setContentView.
     */
    private void initViews(){
        mCollapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_layout);
        slidingHeadar = (TextView) findViewById(R.id.name);
        commentBtn = (FloatingActionButton) findViewById(R.id.fab_comment);
        shareBT = (ImageView) findViewById(R.id.share);
        commentBtnUpPanel = (FloatingActionButton) findViewById(R.id.fabReply);
        mNestedView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        title = (TextView) findViewById(R.id.title);
        postImage = (ImageView) findViewById(R.id.postImg);
        postBody = (WebView) findViewById(R.id.postContent);
        postAuthor = (TextView) findViewById(R.id.author);
        postPublishTime = (TextView) findViewById(R.id.publishedtime);
        backBT = (ImageView) findViewById(R.id.back_toolbar);

    }
    /**
     * Fills the header, image, web body and share action from the fetched post, then starts the
     * comment load. The embedded author list and the first term group must be non-empty.
     */
    private void setPost(Posts mypost) {
            // A null media list gives a null image URL; a non-null list must have at least one
            // entry.
            List<WpFeaturedmedium_> wpFeaturedmedia = mypost.getEmbedded().getWpFeaturedmedia();
            // A post without a featured image shows none.
            String imageurl = wpFeaturedmedia == null ? null : wpFeaturedmedia.get(0).getSourceUrl();
            title.setText(mypost.getTitle().getRendered());
            postAuthor.setText(mypost.getEmbedded().getAuthor().get(0).getName());
            String varDate = convertDate(mypost.getDateGmt());
            postPublishTime.setText(varDate);
        // Joins the names of the first embedded term group with commas, so the names News and Tech
        // give "News, Tech", and an empty group gives an empty string.
        String varCats = "";
        List<WpTerm_> Cats;
            Cats = mypost.getEmbedded().getWpTerm().get(0);
        for (int i = 0; i < Cats.size(); i++) {
                if (i == 0) {
                    varCats = varCats + Cats.get(i).getName();
                } else {
                    varCats = varCats + ", " + Cats.get(i).getName();
                }
            }

            // set post Image
            Context c = postImage.getContext();
            Picasso.with(c).load(imageurl).into(postImage);


            // set post body
        Log.d("post content ", "===>>> " + mypost.getContent().getRendered());
        String rendered=mypost.getContent().getRendered();
            // Wraps the rendered HTML in a right-to-left page. The asset base URL lets the
            // relative style.css link resolve from the app's assets folder.
            postBody.loadDataWithBaseURL("file:///android_asset/","<HTML dir=\"rtl\" ><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>"+rendered+"</body></HTML>", "text/html", "utf-8", null);
        postBody.getSettings().setJavaScriptEnabled(true);
        // Final copies captured by the share listener; the share button has no listener until a
        // post has loaded.
        final String title = mypost.getTitle().getRendered();
        final String link = mypost.getLink();
            // set click listener for share button!
            shareBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTextUrl(title, link);
                }
            });
            // Requests the first comment page while pageIndex is still 1 and initlistComments is
            // still true, so no placeholder is removed.
            loadCommentsByPost();
    }


    private void loadCommentsByPost(){
        // Requests pageLimit comments from page pageIndex of postId, using the interface created
        // in loadPostById.
        Call<List<Comment>> callOnScroll = wpInterface.getPostComments(pageLimit,pageIndex,postId);
            callOnScroll.enqueue(new Callback<List<Comment>>() {
                @Override
                public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                    // A non-2xx response is sent to onFailure wrapped in an HttpException, so
                    // placeholder cleanup and the page rollback happen in one place.
                    if(response.isSuccessful()) {
                        List<Comment> mycommentList;
                        try {
                            // Later responses remove the placeholder first. After the removal, the
                            // list size equals the placeholder's old position, which is the value
                            // notifyItemRemoved receives.
                            if (initlistComments==true){
                                initlistComments = false;
                            } else {
                                // drop the loading placeholder added on scroll
                                listReplies.remove(listReplies.size() - 1);
                                mAdapter.notifyItemRemoved(listReplies.size());
                            }
                            mycommentList = response.body();
                            generateCommentList(mycommentList);
                        } catch (NullPointerException e) {
                        }
                    } else onFailure(call, new HttpException(response));
                    // Cleared on either path, which lets the scroll listener schedule the next
                    // page.
                    loading = false;
                }
                @Override
                public void onFailure(Call<List<Comment>> call, Throwable t) {
                    loading = false;
                    // Only scroll-triggered loads added a placeholder, so only they remove one.
                    // Lowering pageIndex makes the same page be requested again once the threshold
                    // row is reached. A failed first load keeps initlistComments true, so the next
                    // success also skips the removal.
                    if (initlistComments == false) {
                        // drop the loading placeholder and step back to ask for the page again
                        listReplies.remove(listReplies.size() - 1);
                        mAdapter.notifyItemRemoved(listReplies.size());
                        pageIndex--;
                    }
                }
            });
        }


    private void generateCommentList(List<Comment> mycommentList) {
        // Appends the page after the existing rows. A null list throws a NullPointerException,
        // which the caller catches.
        listReplies.addAll(mycommentList);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Passes the replied-to name, parentIdReply and postId to the dialog as arguments; an empty
     * name with id 0 stands for a new top-level comment. Adding the transaction to the back stack
     * lets the back key dismiss the dialog.
     */
    public void itemClicked(String name) {

        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("id", parentIdReply);
        bundle.putInt("postId",postId);
        FullScreenDialog dialog = new FullScreenDialog();
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction().addToBackStack( null );
        dialog.setArguments(bundle);
        dialog.show(ft,"commentDialog");
    }


    /**
     * Posts a comment on postId under whatever parentIdReply holds at call time. It uses a service
     * from ServiceGenerator rather than WpAPI, and both callbacks ignore the outcome.
     */
    private void sendComment(String content,String authorname,String authoremail) {
        WordpressInterface WpService =  ServiceGenerator.createService(WordpressInterface.class);
        Call<ResponseBody> call = WpService.sendComments(postId, parentIdReply, content ,authorname ,authoremail);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }



    private void shareTextUrl(String title ,String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type makes the chooser list apps that handle that mail type. The post
        // title becomes the subject and its link the message text.
        share.setType("message/rfc822");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(share, "Share link!"));
    }

    /**
     * Turns the GMT post time into whole days elapsed, followed by a fixed Persian phrase. The
     * input must be at least 9 characters long for the substring call and must match
     * yyyy-MM-dd'T'HH:mm:ss, or parseDateTime throws IllegalArgumentException.
     */
    private String convertDate(String postDate){
        String varDate;
        String varStr = postDate.substring(0, 9);
        Log.d("Date1", postDate + " " + varStr);
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").withZoneUTC();
        DateTime formatedPostDate = dtf.parseDateTime(postDate);
        DateTime localDate = new DateTime();
        // Counts only whole days, so a post from 2 days 5 hours ago gives 2, and one less than a
        // day old gives 0.
        int days = Days.daysBetween(formatedPostDate,localDate).getDays();
        varDate =  days +" روز پیش ";
        return varDate;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded or anchored comment panel; in any other panel state it
        // leaves the screen.
        if (mLayout != null &&
                (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

}
