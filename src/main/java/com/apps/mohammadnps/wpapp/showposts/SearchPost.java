/*
 * Activity that searches posts by typed text and shows the hits in a RecyclerView, fetching them
 * page by page through Retrofit as the list is scrolled. Text changes and scroll-triggered loads
 * both lead to loadData, which enqueues an asynchronous call and appends results to listPosts, the
 * list the adapter also holds. The loading flag keeps one request running at a time.
 * textHasChanged lets a running request restart the search with the newest text, and loadMore
 * marks that a placeholder row was appended and must be removed. onCreate creates the adapter and
 * service that every later call uses.
 */
package com.apps.mohammadnps.wpapp.showposts;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.R;
import com.apps.mohammadnps.wpapp.adapters.ListSearchPostAdapters;
import com.apps.mohammadnps.wpapp.basicAuth.ServiceGenerator;
import com.apps.mohammadnps.wpapp.interfaces.WordpressInterface;
import com.apps.mohammadnps.wpapp.postdir.Posts;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchPost extends AppCompatActivity {
    ActionBar actionbar;
    private Toolbar toolbar;
    private ImageView backBT;
    private WpAppApplication global;
    private TextView title;
    private WordpressInterface wpInterface;
    private RecyclerView recyclerView;
    private EditText mSearch;
    private ListSearchPostAdapters mAdapter;
    /**
     * Owned here but handed to the adapter, so every change must be followed by the matching
     * notify call on mAdapter.
     */
    private List<Posts> listPosts = new ArrayList<>();
    protected Handler handler;
    /**
     * Starts at 5 but is replaced by global.getPostPerPage() in onCreate; it is both the page size
     * sent and the step of the scroll threshold.
     */
    public int pageLimit = 5;
    /**
     * 1-based number of the newest requested page; row pageIndex * pageLimit - 1 is the one that
     * triggers the next page.
     */
    public int pageIndex = 1;
    /**
     * True while a request is queued or running, or a delayed load is pending; the text watcher
     * and the scroll listener both skip new loads while it is set.
     */
    public boolean loading = false;
    public boolean textHasChanged = false;
    public boolean loadMore = false;
    int categoryId;
    String categoryName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_post_activity_layout);
        global = (WpAppApplication) getApplication();

        // setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for the colour to show; Color.parseColor throws IllegalArgumentException if the
        // stored string is not a colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(global.getColorpd()));
        }
        pageLimit = global.getPostPerPage();

        final Typeface vazir = Typeface.createFromAsset(getAssets(), "fonts/vazir.ttf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(global.getColorp()));
        actionbar = getSupportActionBar();
        actionbar.setTitle("");
        backBT = (ImageView) findViewById(R.id.back_toolbar);
        backBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The search icon is tinted with the primary colour through SRC_ATOP and placed as the
        // EditText's right-hand compound drawable.
        Drawable searchIcon = this.getResources().getDrawable(R.drawable.ic_search_24dp_p);
        searchIcon.setColorFilter(Color.parseColor(global.getColorp()), PorterDuff.Mode.SRC_ATOP);

        mSearch = (EditText) findViewById(R.id.searchInput);
        mSearch.setCompoundDrawablesWithIntrinsicBounds(null,null,searchIcon,null);
        mSearch.setTypeface(vazir);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                Log.d("Helllllo", "hello1"+textHasChanged +" "+ loading);
                // Set on every edit, so a request already running restarts with the new text when
                // it responds.
                textHasChanged = true;
                // With nothing loading, a fresh search starts from page 1; the list is cleared and
                // the adapter notified before the request, so old hits disappear at once.
                if (!loading) {
                    loading = true;
                    pageIndex = 1;
                    listPosts.clear();
                    mAdapter.notifyDataSetChanged();
                    loadData(mSearch.getText().toString());
                }

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        handler = new Handler();
        mAdapter = new ListSearchPostAdapters(listPosts, recyclerView, global.getColorp());
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int currentLastVisible = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();

                if (!loading) {
                    if (dy > 0) {
                        // Loads the next page when the last visible row is the last row of all
                        // pages loaded so far; for example, pageLimit 5 and pageIndex 2 trigger at
                        // position 9. A short final page never reaches the threshold, so loading
                        // stops there.
                        if (currentLastVisible == pageIndex * pageLimit - 1) {
                            loadMore = true;
                            loading = true;
                            // A null entry is appended as the bottom placeholder row; loadMore
                            // tells the response handler to remove it again.
                            listPosts.add(null);
                            mAdapter.notifyItemInserted(listPosts.size() - 1);

                            // pageIndex advances only inside this Runnable, 500 ms later, and
                            // loading is already true, so no second trigger can start meanwhile;
                            // the Handler was made on the main thread, so the Runnable runs on the
                            // UI thread.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    pageIndex++;
                                    loadData(mSearch.getText().toString());
                                }
                            }, 500);
                        }
                    }
                }

            }
        });

        mAdapter.setClickCallBack(new ListSearchPostAdapters.ItemClickCallBack() {
            @Override
            public void onItemClick(int id) {
                loadPostById(id);
            }

            @Override
            public void onSendItemClick(String title, String link) {

            }
        });

        // loadData dereferences this service, so it must exist before the first text change or
        // scroll starts a load.
        wpInterface = ServiceGenerator.createService(WordpressInterface.class);


    }


    private void loadData(String search) {

        // An empty query sends no request and clears loading, so a cleared box leaves the list
        // empty and the next edit can start a new search.
        if(search.equals("")|search==null) {
            loading = false;
            return;
        }
        /*Return List of Filtered posts By Text*/

        Call<List<Posts>> callOnScroll = wpInterface.getSearchPagedPosts(pageLimit, pageIndex, search);
        callOnScroll.enqueue(new Callback<List<Posts>>() {
            @Override
            public void onResponse(Call<List<Posts>> call, Response<List<Posts>> response) {


                // The placeholder must go before new posts are appended, or they would land after
                // the null row; after removal, size() equals the removed position, for example 10
                // posts plus the placeholder removes index 10.
                if (loadMore) {
                    loadMore = false;
                    listPosts.remove(listPosts.size() - 1);
                    mAdapter.notifyItemRemoved(listPosts.size());
                }

                if (response.isSuccessful()) {
                    try {
                        Log.d("Helllllo", "hello2"+" "+response.body().size());
                        generateDataList(response.body());
                    } catch (NullPointerException e) {

                    }
                }
                else {
                    Log.d("Helllllo", "hello3");
                    // Steps back as onFailure does, so scrolling asks for the page again.
                    pageIndex--;
                }

                // If the text changed while this request ran, its results are discarded and page 1
                // of the current text is requested; returning here keeps loading true through the
                // chained request.
                if (textHasChanged) {
                    textHasChanged = false;
                    pageIndex = 1;
                    listPosts.clear();
                    mAdapter.notifyDataSetChanged();
                    loadData(mSearch.getText().toString());
                    return;
                }

                loading = false;
            }

            @Override
            public void onFailure(Call<List<Posts>> call, Throwable t) {
                if (loadMore) {
                    loadMore = false;
                    listPosts.remove(listPosts.size() - 1);
                    mAdapter.notifyItemRemoved(listPosts.size());
                }
                loading = false;
                pageIndex--;
            }
        });

    }

    private void loadPostById(int id) {
        /*Go to Activity that Show post By ID*/
        Intent intent = new Intent(this, ShowPosts.class);
        // Opens ShowPosts for the tapped post, passing its id under the "post_Id" extra.
        intent.putExtra("post_Id", id);
        startActivity(intent);
    }

    /**
     * Appends a page to the shared list and redraws the whole adapter; results are not
     * deduplicated.
     */
    private void generateDataList(List<Posts> postList) {
        listPosts.addAll(postList);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Every exit, including the default back handling that ends in finish(), reports RESULT_OK to
     * the caller with "passed_item" set to 1.
     */
    @Override
    public void finish() {
        // Prepare data intent
        Intent returnIntent = new Intent();

        returnIntent.putExtra("passed_item", 1);

        // Activity finished ok, return the data
        setResult(RESULT_OK, returnIntent);

        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
