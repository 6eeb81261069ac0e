/*
 * Runs the main post screen against a WordPress-style REST backend: a paged post list that grows
 * as the user scrolls down, an image slider of posts plus an optional advert slide, and a
 * navigation drawer. Colours, page size and the slider and advert switches all come from the
 * shared WpAppApplication object, so panel parameters must already be stored there when onCreate
 * runs. The scroll listener, loadData and the refresh listener share paging state through
 * pageIndex, loading, initlistPosts and a null placeholder at the end of listPosts. Login state
 * arrives only through intent extras, and logout goes through basicLogin, which restarts this
 * activity with or without those extras.
 */
package com.apps.mohammadnps.wpapp;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.adapters.ListPostAdapters;
import com.apps.mohammadnps.wpapp.basicAuth.ServiceGenerator;
import com.apps.mohammadnps.wpapp.basicAuth.Services;
import com.apps.mohammadnps.wpapp.bookmarks.BookmarkActivity;
import com.apps.mohammadnps.wpapp.categories.ShowCategoriesActivity;
import com.apps.mohammadnps.wpapp.interfaces.WordpressInterface;
import com.apps.mohammadnps.wpapp.loginsignup.DetailUserInfoActivity;
import com.apps.mohammadnps.wpapp.loginsignup.UserLoginActivity;
import com.apps.mohammadnps.wpapp.models.userdir.User;
import com.apps.mohammadnps.wpapp.postdir.Posts;
import com.apps.mohammadnps.wpapp.showposts.SearchPost;
import com.apps.mohammadnps.wpapp.showposts.ShowPosts;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class Home extends AppCompatActivity {

    /**
     * Retrofit service built in onCreate; loadData and loadPosts both use it, so neither may run
     * before that assignment.
     */
    private WordpressInterface wpInterface;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; besides posts it can hold one trailing null, the
     * loading-row placeholder that the scroll listener adds and loadData removes.
     */
    private List<Posts> listPosts = new ArrayList<>();
    private WpAppApplication global;
    /**
     * Posts per page; the default 5 is replaced from the panel in onCreate, and the same value
     * sets the row at which the scroll listener asks for the next page.
     */
    public int pageLimit = 5;
    private CollapsingToolbarLayout mCollapsing;
    private AppBarLayout mAppBarLayout;
    private TextView recTitle;
    private ListPostAdapters mAdapter;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * Runs the delayed next-page loads; onRefresh empties its queue so a scheduled load can't
     * append to a refreshed list.
     */
    protected Handler handler;
    private SliderLayout mSlider;
    private DefaultSliderView defaultSliderView;
    private PagerIndicator mPagerIndicator;
    private ProgressBar progBar;
    private ImageView searchBtn;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;

    /**
     * One-based number of the last page requested; raised just before each next-page load and
     * lowered again if that load fails.
     */
    public int pageIndex = 1;
    /**
     * True from the moment a next page is scheduled until its response or failure arrives, so a
     * burst of scroll events schedules at most one load.
     */
    public boolean loading = false;
    /**
     * True until the first page has been handled; while true a response has no placeholder to
     * remove and must instead reveal the list and hide the progress bar.
     */
    private Boolean initlistPosts = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_navigationdrawer_layout);

        // Every colour and switch read below comes from this object; LoadingActivity stores the
        // panel parameters in it before starting this activity.
        global = (WpAppApplication) getApplication();

        //Force RTL layout direction
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        //Android statusbar color LOLLIPOP or Upper
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Color.parseColor throws IllegalArgumentException for a string it can't parse, so
            // each panel colour must be in a form such as #RRGGBB.
            window.setStatusBarColor(Color.parseColor(global.getColorpd()));
        }

        pageLimit = global.getPostPerPage();

        // Collapsing Toolbar initial
        mCollapsing = (CollapsingToolbarLayout)findViewById(R.id.collapsing_layout);
        mCollapsing.setContentScrimColor(Color.parseColor(global.getColorp()));

        // Toolbar initial
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        // The home-as-up button is reused as the drawer opener; onOptionsItemSelected maps
        // android.R.id.home to openDrawer.
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_menu); // Custom Drawer Icon
        actionbar.setTitle("");

        // AppBarLayout
        mAppBarLayout = (AppBarLayout)findViewById(R.id.appbar_layout);
        mAppBarLayout.setBackgroundColor(Color.parseColor(global.getColorp()));

        // SearchBtn
        searchBtn = (ImageView)findViewById(R.id.search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, SearchPost.class);
                // Request code 73 is the one onActivityResult checks for the search screen.
                startActivityForResult(intent , 73);
            }
        });

        // Drawer initial
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        navigationView = (NavigationView)findViewById(R.id.nav_view);
        navigationView.getHeaderView(0).setBackgroundColor(Color.parseColor(global.getColorp()));

        // basicLogin fills these extras when it restarts this activity; when they are absent,
        // sessionCheck is false and the drawer shows the logged-out menu.
        String sessionName = getIntent().getStringExtra("AuthenticatedUser_Name");
        boolean sessionCheck = getIntent().getBooleanExtra("AuthenticatedUser" , false);
        String sessionUserAvatar = getIntent().getStringExtra("AuthenticatedUser_Avatar");

        initDrawer(sessionCheck , sessionName , sessionUserAvatar);

        // Slider
        mSlider = (SliderLayout)findViewById(R.id.slider);
        //Check Slider Enabled or not in Panel
        if (global.getSliderEn() == 1 || global.getAdEn() ==1) {
            mSlider.setVisibility(View.VISIBLE);
        }else {
            mSlider.setVisibility(View.GONE);
        }
        //Check for Advertising Enabled or not in Panel
        if (global.getAdEn() == 1) {
            //Load Slider with advertising image
            loadSliderAd();
        }
        mSlider.setBackgroundColor(Color.parseColor(global.getColorp()));

        //RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        handler = new Handler();

        //ProgressBar For first Loading
        progBar = (ProgressBar) findViewById(R.id.progressBar);

        //Adapter
        recyclerView.setVisibility(View.GONE);
        mAdapter = new ListPostAdapters(listPosts, recyclerView,global.getColorp());
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //Lets check if user is on the bottom of list !
                int currentLastVisible = ((LinearLayoutManager)mLayoutManager).findLastVisibleItemPosition();
                // Fires only when the last visible row is the final row of the pages loaded so
                // far: with pageLimit 5 and pageIndex 1 that is position 4, with pageIndex 2 it is
                // position 9. If a page returns fewer than pageLimit posts, that position never
                // exists, so no further page is requested. dy > 0 limits this to downward scrolls.
                if (!loading && dy > 0 && (currentLastVisible == pageIndex*pageLimit - 1)) {
                    // Set before the 2000 ms wait so further scroll events during it can't add a
                    // second placeholder.
                    loading = true;
                    //Adding null to list for ProgressBar to show before loading posts
                    listPosts.add(null);
                    // loadData's success and failure paths both treat this null as the last
                    // element and remove it.
                    mAdapter.notifyItemInserted(listPosts.size() - 1);
                    //Delay before loading the next page
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // pageIndex is raised only inside the delayed run, so during the wait
                            // the trigger position is still computed from the old page.
                            pageIndex++;
                            loadData();
                        }
                    } , 2000);
                }
            }
        });

        //Adapter Callback
        mAdapter.setClickCallBack(new ListPostAdapters.ItemClickCallBack() {
            @Override
            public void onItemClick(int id) {
                //Post id
                loadPostById(id);
            }

            @Override
            public void onSendItemClick(String title, String link) {

            }
        });

        // WpAPI.get() supplies the Retrofit instance; this must come before loadData and loadPosts
        // below.
        wpInterface = WpAPI.get().create(WordpressInterface.class);
        initlistPosts = true;
        loadData();

        //If slider enabled
        if (global.getSliderEn() == 1) loadPosts();

        //Swipe to refresh
        pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting this makes the next response append to the emptied list without trying
                // to remove a placeholder.
                initlistPosts = true;
                // A next page that is still waiting for its delay is dropped with the old list.
                handler.removeCallbacksAndMessages(null);
                // Cleared here because a cancelled delayed load would never reach loadData's
                // callbacks, which are what normally reset it; left true, scrolling could never
                // load another page.
                loading = false;
                listPosts.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData();
                // Slides are rebuilt from scratch; without this each refresh would append another
                // copy of every slide.
                mSlider.removeAllSliders();
                if (global.getAdEn() ==1 ) loadSliderAd();
                if (global.getSliderEn() ==1 ) loadPosts();
                // stop refreshing indicator
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        else return super.onOptionsItemSelected(item);
    }

    /**
     * Sets which drawer entries and header parts show for the logged-in or logged-out state, then
     * wires the item handler. Menu items are looked up by position from integer resources, so
     * those values must match the item order in the drawer menu.
     */
    private void initDrawer(Boolean auth , String userName , String avatar) {
        if(auth) {
            navigationView.getMenu().getItem(getResources().getInteger(R.integer.nav_login_index)).setVisible(false);
            navigationView.getMenu().getItem(getResources().getInteger(R.integer.nav_user_detail_index)).setVisible(true);
            navigationView.getMenu().getItem(getResources().getInteger(R.integer.nav_logout_index)).setVisible(true);
            ImageView imgProgile = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.img_profile);
            Picasso.with(this)
                    .load(avatar)
                    .into(imgProgile);

            TextView userNameView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.Header_userName);
            userNameView.setText(userName);
        } else {
            navigationView.getMenu().getItem(getResources().getInteger(R.integer.nav_login_index)).setVisible(true);
            navigationView.getMenu().getItem(getResources().getInteger(R.integer.nav_user_detail_index)).setVisible(false);
            navigationView.getMenu().getItem(getResources().getInteger(R.integer.nav_logout_index)).setVisible(false);
            View imgProgile = navigationView.getHeaderView(0).findViewById(R.id.img_profile);
            // INVISIBLE rather than GONE keeps the header's layout size the same in both states.
            imgProgile.setVisibility(View.INVISIBLE);
            TextView userNameView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.Header_userName);
            userNameView.setText("");
        }
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Each branch compares against a different item id, so one click starts at most one screen
        // or action.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                if (menuItem.getItemId()==R.id.nav_login){
                    Intent intent = new Intent(Home.this, UserLoginActivity.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId()==R.id.nav_user_information){
                    Intent intent = new Intent(Home.this, DetailUserInfoActivity.class);
                    startActivity(intent);
                }

                if (menuItem.getItemId()==R.id.nav_categories){
                    Intent intent = new Intent(Home.this, ShowCategoriesActivity.class);
                    // Request codes 65 here and 1010 below, with 73 for search, are the ones
                    // onActivityResult checks.
                    startActivityForResult(intent , 65);
                }

                if (menuItem.getItemId()==R.id.nav_bookmarks){
                    Intent intent = new Intent(Home.this, BookmarkActivity.class);
                    startActivityForResult(intent , 1010);
                }

                if (menuItem.getItemId()==R.id.nav_logout){
                    // finish session
                    basicLogin(" " , " ");
                }

                if (menuItem.getItemId()==R.id.nav_about_us){
                    Intent intent = new Intent(Home.this, ShowAbout.class);
                    startActivity(intent);
                }

                Handler handler = new Handler();
                // Returning true below marks the clicked item as checked, so the reset is delayed
                // 100 ms to run after that and leave no entry highlighted.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int size = navigationView.getMenu().size();
                        for(int i=0;i<size;i++){
                            navigationView.getMenu().getItem(i).setChecked(false);
                        }
                    }
                }, 100);

                mDrawerLayout.closeDrawers();
                return true;
            }
        });
    }

    /**
     * Appends a page after the current rows; addAll on a null body throws NullPointerException,
     * which loadData catches.
     */
    private void generateDataList(List<Posts> postList) {
        listPosts.addAll(postList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Requests page pageIndex of pageLimit posts and appends it to the list. A non-successful HTTP
     * status is routed into onFailure with an HttpException, so both kinds of error share the
     * rollback there.
     */
    private void loadData() {
        Call<List<Posts>> callOnScroll = wpInterface.getPagedPosts(pageLimit , pageIndex);
        callOnScroll.enqueue(new Callback<List<Posts>>() {
            @Override
            public void onResponse(Call<List<Posts>> call, Response<List<Posts>> response) {
                if (response.isSuccessful()) {

                    try {
                        if (initlistPosts){
                            //initial posts
                            recyclerView.setVisibility(View.VISIBLE);
                            progBar.setVisibility(View.GONE);
                            initlistPosts = false;
                        } else {
                            // Removes the placeholder: 5 posts plus the null give size 6, the null
                            // at index 5 is removed, and the new size 5 is exactly the position
                            // passed to notifyItemRemoved.
                            listPosts.remove(listPosts.size() - 1);
                            mAdapter.notifyItemRemoved(listPosts.size());
                        }
                        generateDataList(response.body());
                    } catch (NullPointerException e) {
                        // nothing
                    }
                } else onFailure(call, new HttpException(response));
                // Cleared after every response, including a null body whose NullPointerException
                // was swallowed, so scrolling can trigger the next page again.
                loading = false;
            }

            @Override
            public void onFailure(Call<List<Posts>> call, Throwable t) {
                loading = false;
                if (initlistPosts) {
                    // The first page: the empty list shows, and pull to refresh asks again.
                    recyclerView.setVisibility(View.VISIBLE);
                    progBar.setVisibility(View.GONE);
                } else {
                    // Drops the placeholder and steps back so the next trigger requests the same
                    // page again.
                    listPosts.remove(listPosts.size() - 1);
                    mAdapter.notifyItemRemoved(listPosts.size());
                    pageIndex = pageIndex - 1 ;
                }
            }
        });
    }

    /**
     * Fetches posts for the slider only; an HTTP error or network failure just leaves the slider
     * without post slides.
     */
    private void loadPosts() {
        Call<List<Posts>> call = wpInterface.getAllPosts();
        call.enqueue(new Callback<List<Posts>>() {
            @Override
            public void onResponse(Call<List<Posts>> call, Response<List<Posts>> response) {
                if (response.isSuccessful()) {
                    // A post whose title or embedded media data is null makes loadSliderContent
                    // throw NullPointerException here; slides added before that post stay in the
                    // slider.
                    try {
                        loadSliderContent(response.body());
                    } catch (NullPointerException e) {
                        // nothing
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Posts>> call, Throwable t) {

            }
        });
    }

    /**
     * Adds at most getSliderNum slides, one per post in response order: with getSliderNum 3 and 10
     * posts it adds 3, with 2 posts it adds 2. Each slide shows the rendered title over the first
     * featured media URL, and because post is final per pass each click listener opens its own
     * post.
     */
    private void loadSliderContent(List<Posts> photoList){
        //Load Slider title and photo from api
        for (int i = 0; i < global.getSliderNum() && i < photoList.size(); i++){
            TextSliderView textSliderView = new TextSliderView(this);
            final Posts post = photoList.get(i);
            textSliderView
                    .description(post.getTitle().getRendered())
                    .image(post.getEmbedded().getWpFeaturedmedia().get(0).getSourceUrl())
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    //Post id
                    loadPostById(post.getId());
                }
            });
            mSlider.addSlider(textSliderView);
        }
    }

    /**
     * Builds the single advert slide from panel values; tapping it sends getAdLink as an
     * ACTION_VIEW intent, handled by whatever app claims that URI.
     */
    private void loadSliderAd() {
        //Load the advertising image and description into the slider
        TextSliderView textSliderView = new TextSliderView(this);
        textSliderView
                .description(global.getAdDescription())
                .image(global.getAdPicUrl())
                .setScaleType(BaseSliderView.ScaleType.Fit);
        textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(global.getAdLink()));
                startActivity(browserIntent);
            }
        });
        mSlider.addSlider(textSliderView);
    }

    /**
     * Both list-row clicks and slider clicks end here; ShowPosts receives the id under the key
     * post_Id.
     */
    private void loadPostById(int id) {
        Intent intent = new Intent(this, ShowPosts.class);
        intent.putExtra("post_Id", id);
        startActivity(intent);
    }

    /**
     * Logs in with the given credentials and restarts Home with the outcome: on success with the
     * user's name, id, get48 avatar URL and AuthenticatedUser true, which onCreate reads back to
     * build the drawer; on an unsuccessful status with no extras at all. A null user or avatar map
     * throws NullPointerException, which is swallowed with no restart.
     */
    private void basicLogin(String username , String password){
        final Services loginService = ServiceGenerator.createService(Services.class, username, password);
        Call<User> call = loginService.basicLogin();
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    try {
                        User user = response.body();
                        Intent intent = new Intent(Home.this, Home.class);
                        intent.putExtra("AuthenticatedUser_Name", user.getName());
                        intent.putExtra("AuthenticatedUser_Id", user.getId());
                        intent.putExtra("AuthenticatedUser_Avatar", user.getAvatarUrls().get48());
                        intent.putExtra("AuthenticatedUser", true);
                        startActivity(intent);
                    }catch (NullPointerException e){
                        //nothing
                    }

                } else {
                    // user unAuthenticated
                    Log.d("FailREsponse" , response.errorBody().toString());
                    Intent intent = new Intent(Home.this, Home.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                App.ToastMaker(Home.this,"Error : ");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each of the three request codes matches one startActivityForResult call in this class;
        // when the child reports passed_item 1, the adapter rebinds its current rows without
        // fetching posts again.
        super.onActivityResult(requestCode, resultCode, data);

        // result from BookmarkActivity
        if(requestCode==1010 && resultCode == RESULT_OK)
        {
            int passedItem = data.getExtras().getInt("passed_item");
            Log.d("OnActivityResult" , "passedItem" + passedItem);
            if (passedItem == 1){
                mAdapter.notifyDataSetChanged();
            }
        }

        // result from ShowCategoriesActivity
        if(requestCode==65 && resultCode == RESULT_OK)
        {
            int passedItem = data.getExtras().getInt("passed_item");
            Log.d("OnActivityResult" , "passedItem" + passedItem);
            if (passedItem == 1){
                mAdapter.notifyDataSetChanged();
            }
        }

        // result from SearchPost
        if(requestCode==73 && resultCode == RESULT_OK)
        {
            int passedItem = data.getExtras().getInt("passed_item");
            Log.d("OnActivityResult" , "passedItem" + passedItem);
            if (passedItem == 1){
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onBackPressed()
    {
        // CLEAR_TOP removes the activities above an existing LoadingActivity, and
        // LoadingActivity.onCreate finishes at once when it sees EXIT, so back closes these
        // screens instead of returning to earlier ones.
        Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        // The adapter's database is closed before the activity is torn down; the adapter must not
        // be used after this call.
        mAdapter.closeDB();
        super.onDestroy();
    }
}
