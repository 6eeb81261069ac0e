/*
 * Activity that lists the posts of one category, passed in through intent extras, loading them
 * page by page through Retrofit as the list is scrolled. onCreate reads the extras, wires the
 * toolbar, adapter and scroll listener, creates the service and only then requests page 1. The
 * scroll listener advances pageIndex before each request, and loadData appends successful pages to
 * listPosts, which the adapter shares. Failures roll pageIndex back so the same scroll position
 * can retry. Tapping a row opens ShowPosts, and the share action sends the post title and link
 * through a chooser.
 */
package com.apps.mohammadnps.wpapp.showposts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.R;
import com.apps.mohammadnps.wpapp.adapters.ListCategorizedPostAdapters;
import com.apps.mohammadnps.wpapp.basicAuth.ServiceGenerator;
import com.apps.mohammadnps.wpapp.interfaces.WordpressInterface;
import com.apps.mohammadnps.wpapp.postdir.Posts;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ShowCategorizedPosts extends AppCompatActivity {
    ActionBar actionbar;
    private Toolbar toolbar;
    private ImageView backBT;
    private WpAppApplication global;
    private TextView title;
    private WordpressInterface wpInterface;
    private RecyclerView recyclerView;
    private ListCategorizedPostAdapters mAdapter;
    private List<Posts> listPosts = new ArrayList<>();
    /**
     * Replaced in onCreate by global.getPostPerPage(); it is both the page size sent to the server
     * and the step of the scroll threshold.
     */
    public int pageLimit = 5;
    /**
     * 1-based index of the newest requested page, advanced before its request is sent.
     */
    public int pageIndex = 1;
    public boolean loading = false;
    int categoryId;
    String categoryName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categorized_post_activity_layout);
        global = (WpAppApplication) getApplication();

        // Status bar tinting needs API 21 and the system-bar flag; parseColor throws on a
        // malformed colour string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(global.getColorpd()));
        }
        pageLimit = global.getPostPerPage();


        /*Category_Id is -1 if it was not passed*/
        categoryId = getIntent().getIntExtra("Category_Id",-1);
        // Category_Name is null when it was not passed, and the title then shows no text.
        categoryName = getIntent().getStringExtra("Category_Name");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(global.getColorp()));
        actionbar = getSupportActionBar();
        actionbar.setTitle("");
        title = (TextView)findViewById(R.id.title);
        title.setText(categoryName);
        backBT = (ImageView) findViewById(R.id.back_toolbar);
        backBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewCategorizedPosts);

        /*List of Categorized Posts adapter*/
        mAdapter = new ListCategorizedPostAdapters(listPosts, recyclerView, global.getColorp());
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int currentLastVisible = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();

                    // Fires when the last visible row is the final row of the loaded pages, for
                    // example pageLimit 10 and pageIndex 1 at position 9. Raising pageIndex first
                    // moves the threshold to 19, so later scroll events at row 9 don't repeat the
                    // request.
                    if (dy > 0 && currentLastVisible == pageIndex * pageLimit - 1) {
                        pageIndex++;
                        loadData();
                    }

            }
        });

        mAdapter.setClickCallBack(new ListCategorizedPostAdapters.ItemClickCallBack() {
            @Override
            public void onItemClick(int id) {
                loadPostById(id);
            }

            @Override
            public void onSendItemClick(String title,String link) {
                shareTextUrl(title,link);
            }
        });

        wpInterface = ServiceGenerator.createService(WordpressInterface.class);
        // Page 1 is requested only after wpInterface exists, since loadData dereferences it.
        loadData();


    }

    private void loadData() {

        /*Get Lists of Posts By Come in Category ID*/
        Call<List<Posts>> callOnScroll = wpInterface.getcategprizedPagedPosts(pageLimit, pageIndex,categoryId);
        callOnScroll.enqueue(new Callback<List<Posts>>() {
            @Override
            public void onResponse(Call<List<Posts>> call, Response<List<Posts>> response) {
                // A non-2xx response is sent to onFailure as an HttpException, so it gets the same
                // pageIndex rollback as a network error.
                if (response.isSuccessful()) {
                    try {
                        generateDataList(response.body());
                    } catch (NullPointerException e) {

                    }
                } else onFailure(call, new HttpException(response));
                loading = false;

            }

            @Override
            public void onFailure(Call<List<Posts>> call, Throwable t) {
                loading = false;
                // Rolls the threshold back, so scrolling to the same row retries the failed page.
                // The first page was never advanced.
                if (pageIndex > 1) pageIndex--;
            }
        });

    }

    /**
     * Opens ShowPosts with the tapped post's id under the same "post_Id" extra the search screen
     * uses.
     */
    private void loadPostById(int id) {
        /*Go to Activity that Show post By ID*/
        Intent intent = new Intent(this, ShowPosts.class);
        intent.putExtra("post_Id", id);
        startActivity(intent);
    }

    /**
     * Appends the page to the shared list and redraws the whole adapter.
     */
    private void generateDataList(List<Posts> postList) {
        listPosts.addAll(postList);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Asks for apps that accept the message/rfc822 MIME type; the subject carries the post title
     * and the body carries the link.
     */
    private void shareTextUrl(String title,String url) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("message/rfc822");
        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET drops the share target from this task if the task is
        // later reset from the launcher.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, url);

        startActivity(Intent.createChooser(share, "Share link!"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
