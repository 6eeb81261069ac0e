/*
 * Shows the stored bookmarks, opens a post when its row is tapped, and deletes a bookmark along
 * with its saved image file on request. Rows are read once from the Database helper in onCreate.
 * Each deletion updates the database and the list in memory and sets a flag. finish reports that
 * flag to the caller as passed_item 1, or 0 when nothing was deleted. The toolbar and status bar
 * colours come from the application object.
 */
package com.apps.mohammadnps.wpapp.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import com.apps.mohammadnps.wpapp.adapters.ListBookmarkAdapters;
import com.apps.mohammadnps.wpapp.databaseStuff.Database;
import com.apps.mohammadnps.wpapp.showposts.ShowPosts;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookmarkActivity extends AppCompatActivity {

    ActionBar actionbar;
    private Toolbar toolbar;
    private ImageView backBT;
    private WpAppApplication global;
    private ListBookmarkAdapters mAdapter;
    private Database db;
    private List<BookmarkEntry> listPosts = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Set by the first deletion and read only in finish.
     */
    private boolean change=false;

    private ArrayList<Integer> DeletedItems=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmarks_activity_layout);

        // The cast requires the app's Application class to be WpAppApplication.
        global = ((WpAppApplication) getApplication());

        // The status bar colour can only be set from API 21 on, so older devices keep the default.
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
        backBT = (ImageView)findViewById(R.id.back_toolbar);
        backBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BookmarkActivity.this.onBackPressed();
            }
        });

        db = new Database(this);
        // A snapshot taken once; after this the list changes only through the deletions below.
        listPosts.addAll(db.getRows());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewBookmarks);

        mAdapter = new ListBookmarkAdapters(listPosts, global.getColorp());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        mAdapter.setClickCallBack(new ListBookmarkAdapters.ItemClickCallBack() {

            @Override
            public void onItemClick(int id) {
                loadPostById(id);
            }
            @Override
            public void onDeleteClick(int id,int position){
                // The database entry goes first, then the same position is removed from the list.
                removeFromBookmarks(id);

                listPosts.remove(position);
                mAdapter.notifyItemRemoved(position);
                // Later rows rebind with their new positions: deleting position 2 of 6 leaves 5
                // rows, so positions 2 to 4 are refreshed.
                mAdapter.notifyItemRangeChanged(position, listPosts.size() - position);
                change=true;

            }
        });


    }

    private void loadPostById(int id){
        Intent i = new Intent(BookmarkActivity.this, ShowPosts.class);
        // The post id is passed under the key post_Id.
        i.putExtra("post_Id",id);
        startActivity(i);
    }

    private void shareTextUrl(String subject,String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("message/rfc822");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, text);

        startActivity(Intent.createChooser(share, "Share link!"));
    }

    @Override
    public void finish() {
        // The result is always RESULT_OK; only the passed_item value tells the caller whether it
        // must reload.
        Intent returnIntent = new Intent();
        if (change){
            returnIntent.putExtra("passed_item", 1);
        }else{

            returnIntent.putExtra("passed_item", 0);
        }

        setResult(Activity.RESULT_OK, returnIntent);
        super.finish();
    }

    private void removeFromBookmarks(int postid){
        // A row must exist for postid; the image file goes first, then the row is deleted whatever
        // the file result.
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

    public void closeDB(){
        db.close();
    }

    @Override
    protected void onDestroy() {
        // The database is closed before the rest of the teardown.
        closeDB();
        super.onDestroy();
    }


}
