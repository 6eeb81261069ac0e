/*
 * Shows a paged list of categories fetched through Retrofit and lets the user walk down into child
 * categories and back up again. The filo list is a stack of category ids seeded with the root id
 * 0. A tap pushes the id and calls loadAData, which replaces the list when children come back, or
 * pops the id and opens that category's posts when none do. Scrolling to the end of the loaded
 * rows makes loadData append the next page for parent. Back pops the stack and reloads the new
 * top, leaving the activity once the stack is empty.
 */
package com.apps.mohammadnps.wpapp.categories;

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

import com.apps.mohammadnps.wpapp.R;
import com.apps.mohammadnps.wpapp.adapters.ListCategoriesAdapters;
import com.apps.mohammadnps.wpapp.basicAuth.ServiceGenerator;
import com.apps.mohammadnps.wpapp.categoriesdir.Categories;
import com.apps.mohammadnps.wpapp.interfaces.WordpressInterface;
import com.apps.mohammadnps.wpapp.showposts.ShowCategorizedPosts;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ShowCategoriesActivity extends AppCompatActivity {

    ActionBar actionbar;
    /**
     * Built in onCreate before the first load; every fetch here calls getPagedCategories with a
     * page size, a 1-based page number and a parent id.
     */
    WordpressInterface myInterface;
    /**
     * Widgets
     */

    private RecyclerView recyclerView;


    /**
     * List Adapter
     */

    private ListCategoriesAdapters mAdapter;


    /**
     * List Categories
     */

    private List<Categories> listCategories = new ArrayList<>();

    /**
     * class variables
     */

    public int pageLimit = 5;

    /**
     * Highest page loaded for the level on screen; with pageLimit it gives the position of the
     * last loaded row, pageIndex * pageLimit - 1.
     */
    public int pageIndex = 1;

    /**
     * Id whose pages the scroll listener requests; a tap sets it before the children arrive, so it
     * can differ from shownParent until loadAData answers.
     */
    public int parent = 0;

    /**
     * The category whose children the list shows
     */
    private int shownParent = 0;

    public String parentName = "";

    public boolean loading = false;

    /**
     * Stack of visited parent category ids
     */
    public List<Integer> filo = new ArrayList<>();


    /**
     * Toolbar
     */
    private Toolbar toolbar;
    private ImageView backBT;
    private WpAppApplication global;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories_activity_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewCategories);

        global = (WpAppApplication) getApplication();

        // setStatusBarColor exists only from Lollipop on, and Color.parseColor throws
        // IllegalArgumentException if the stored color string is not a form it accepts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(global.getColorpd()));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(global.getColorp()));

        actionbar = getSupportActionBar();
        actionbar.setTitle("");
        backBT = (ImageView) findViewById(R.id.back_toolbar);
        backBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mAdapter = new ListCategoriesAdapters(listCategories);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int currentLastVisible = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                // Only downward scrolls count. With pageLimit 5 and pageIndex 1 the trigger is
                // position 4, the fifth row; page 2 is then requested and the next trigger becomes
                // position 9.
                if (dy > 0)
                    if (currentLastVisible == pageIndex * pageLimit - 1) {

                        loading = true;
                        pageIndex++;
                        loadData(parent);
                    }
            }
        });

        mAdapter.setClickCallBack(new ListCategoriesAdapters.ItemClickCallBack() {
            @Override
            public void onItemClick(final int id, String categotyName) {
                // A tap on the id already held in parent is ignored, so the same id is not pushed
                // twice in a row.
                if (id != parent) {
                    parent = id;
                    parentName = categotyName;
                    filo.add(parent);
                    ShowCategoriesActivity.this.loadAData(id, parentName);
                }
            }
        });

        myInterface = ServiceGenerator.createService(WordpressInterface.class);
        // Seeds the stack with the root id, so a back press on the root level empties it and
        // leaves the activity.
        filo.add(parent);
        loadData(parent);
    }

    private void loadData(int parent) {
        final Call<List<Categories>> callOnScroll = myInterface.getPagedCategories(pageLimit, pageIndex, parent);

        callOnScroll.enqueue(new Callback<List<Categories>>() {
            @Override
            public void onResponse(Call<List<Categories>> call, Response<List<Categories>> response) {
                // A non-2xx answer is routed to onFailure with an HttpException, so it rolls back
                // pageIndex like a network error.
                if (response.isSuccessful()) {
                    try {
                        generateDataList(response.body());

                    } catch (NullPointerException ignored) {

                    }


                } else onFailure(call, new HttpException(response));

                loading = false;
            }

            @Override
            public void onFailure(Call<List<Categories>> call, Throwable t) {
                // The rollback lets the next scroll onto the same trigger row ask again: a failed
                // page 3 leaves pageIndex at 2, so position 9 retries page 3.
                loading = false;
                // The first page of a level was never advanced.
                if (pageIndex > 1) pageIndex--;
            }
        });
    }

    /**
     * A non-empty answer replaces the list with the first page of the children of id. An empty one
     * pops id, restores parent to the new stack top and opens the posts of id.
     */
    private void loadAData(final int id, final String categoryName) {
        // Asks for page 1 of the new level; pageIndex is reset only once children arrive, so a
        // failure leaves the shown level's paging as it was.
        final Call<List<Categories>> callOnScroll = myInterface.getPagedCategories(pageLimit, 1, id);

        callOnScroll.enqueue(new Callback<List<Categories>>() {
            @Override
            public void onResponse(Call<List<Categories>> call, Response<List<Categories>> response) {
                if (response.isSuccessful()) {
                    try {


                        // Example: stack [0, 7, 12] after tapping 12 while 7's children show. If
                        // 12 has children, the list is cleared and refilled and shownParent
                        // becomes 12; if not, 12 is popped, parent returns to 7 and the posts of
                        // 12 open over 7's list.
                        if (response.body().size() > 0) {
                            listCategories.clear();
                            pageIndex = 1;
                            shownParent = id;
                            generateDataList(response.body());
                        } else {

                            // No sub-categories: step back in the stack and show the category's posts
                            filo.remove(filo.size() - 1);
                            if (filo.size() != 0) {
                                parent = filo.get(filo.size() - 1);
                            }


                            Intent intent = new Intent(ShowCategoriesActivity.this, ShowCategorizedPosts.class);
                            intent.putExtra("Category_Id", id);
                            intent.putExtra("Category_Name", categoryName);
                            startActivity(intent);
                        }


                    } catch (NullPointerException ignored) {

                    }
                } else onFailure(call, new HttpException(response));
                loading = false;
            }

            @Override
            public void onFailure(Call<List<Categories>> call, Throwable t) {
                // Example: a failed tap leaves stack [0, 7, 12] with shownParent 7, which becomes
                // [0, 7]; a failed back from 7 to 0 leaves [0], which lacks 7, so 7 is pushed
                // again. Either way parent returns to 7.
                loading = false;
                // The list still shows shownParent's children: a tapped category comes off the
                // stack again, and a level that back left goes back on it.
                if (filo.contains(shownParent)) filo.remove(filo.size() - 1);
                else filo.add(shownParent);
                parent = shownParent;
            }
        });
    }

    /**
     * Appends rather than replaces, so callers that start a new level clear listCategories first;
     * notifyDataSetChanged makes the RecyclerView redraw every row.
     */
    private void generateDataList(List<Categories> categoryList) {
        listCategories.addAll(categoryList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        // Every finish, including the one reached by back on the root level, reports RESULT_OK
        // with passed_item set to 1.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("passed_item", 1);
        setResult(RESULT_OK, returnIntent);
        super.finish();
    }

    @Override
    public void onBackPressed() {

        // Pops the level on screen: stack [0, 7] becomes [0] and the root's first page reloads,
        // while [0] becomes empty and the default back handling closes the activity.
        filo.remove(filo.size() - 1);
        if (filo.size() == 0) {
            super.onBackPressed();
        } else {
            parent = filo.get(filo.size() - 1);
            ShowCategoriesActivity.this.loadAData(parent, parentName);
        }


    }
}
