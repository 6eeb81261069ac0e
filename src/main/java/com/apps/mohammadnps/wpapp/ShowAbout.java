/*
 * Shows the app's about page, with its texts, colors and picture all read from the
 * WpAppApplication instance. onCreate tints the status bar and app bar with the application's
 * color strings, then calls initViews to look up the views. Only after that does it set the
 * collapsing toolbar's scrim color, the back button listener and the content through setAbout,
 * because those steps use fields that stay null until initViews runs. setAbout hides each contact
 * row whose value is null or empty, and makes the phone number open the dialer.
 */
package com.apps.mohammadnps.wpapp;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;
import com.squareup.picasso.Picasso;

public class ShowAbout extends AppCompatActivity {

    private ImageView image;
    private TextView title, description, phone, link, telegram, instagram;
    private LinearLayout llPhone, llLink, llTelegram, llInstagram;


    private Toolbar toolbar;
    private CollapsingToolbarLayout mCollapsingLayout;
    private AppBarLayout mAppBarLayout;
    private NestedScrollView mNestedView;

    ActionBar actionbar;
    private ImageView backBT;
    private WpAppApplication global;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_about_activity);
        // The application object must be a WpAppApplication, or this cast throws
        // ClassCastException; it is the single source of colors and about texts in this activity.
        global = (WpAppApplication) getApplication();


        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
        // getColorpd and getColorp must return values such as "#RRGGBB".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(global.getColorpd()));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mAppBarLayout.setBackgroundColor(Color.parseColor(global.getColorp()));

        // Must run before the lines below, which use mCollapsingLayout and backBT and, inside
        // setAbout, the text and layout fields that initViews assigns.
        initViews();


        mCollapsingLayout.setContentScrimColor(Color.parseColor(global.getColorp()));

        backBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's back image behaves the same as the system back key.
                onBackPressed();
            }
        });

        setAbout();
    }


    private void initViews() {

        mCollapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_layout);
        mNestedView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        title = (TextView) findViewById(R.id.title);
        description = (TextView) findViewById(R.id.description);
        phone = (TextView) findViewById(R.id.phone);
        link = (TextView) findViewById(R.id.link);
        telegram = (TextView) findViewById(R.id.telegram);
        instagram = (TextView) findViewById(R.id.instagram);
        llPhone = (LinearLayout) findViewById(R.id.phone_layout);
        llLink = (LinearLayout) findViewById(R.id.link_layout);
        llTelegram = (LinearLayout) findViewById(R.id.telegram_layout);
        llInstagram = (LinearLayout) findViewById(R.id.instagram_layout);
        backBT = (ImageView) findViewById(R.id.back_toolbar);
        image = (ImageView) findViewById(R.id.img);

    }


    /**
     * Each optional row is shown only when its value is non-null and non-empty; a null Telegram
     * value, for example, sets llTelegram to GONE, so the row takes no space. Title and
     * description are set without any check.
     */
    private void setAbout() {

        title.setText(global.getAboutusTitle());
        description.setText(global.getAboutusDescription());
        if (global.getAboutusPhone() != null && !global.getAboutusPhone().equals("")) {
            llPhone.setVisibility(View.VISIBLE);
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed. When no app handles it, startActivity throws
                        // ActivityNotFoundException, which the catch turns into a toast.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + global.getAboutusPhone()));
                        startActivity(intent);
                    } catch (Exception e) {
                        App.ToastMaker(ShowAbout.this, "به نظر میرسد دستگاه از تماس پشتیبانی نمیکند");
                    }
                }
            });
            phone.setText(global.getAboutusPhone());
        } else {
            llPhone.setVisibility(View.GONE);

        }
        if (global.getAboutusLink() != null && !global.getAboutusLink().equals("")) {
            llLink.setVisibility(View.VISIBLE);
            link.setText(global.getAboutusLink());
        } else {
            llLink.setVisibility(View.GONE);

        }
        if (global.getAboutusTelegram() != null && !global.getAboutusTelegram().equals("")) {
            llTelegram.setVisibility(View.VISIBLE);
            telegram.setText(global.getAboutusTelegram());
        } else {
            llTelegram.setVisibility(View.GONE);

        }
        if (global.getAboutusInstagram() != null && !global.getAboutusInstagram().equals("")) {
            llInstagram.setVisibility(View.VISIBLE);
            instagram.setText(global.getAboutusInstagram());
        } else {
            llInstagram.setVisibility(View.GONE);

        }
        // Picasso loads the picture asynchronously and puts it into image once it is ready.
        Picasso.with(this).load(global.getAboutusPicture()).into(image);

    }

    /**
     * Only forwards to the default behavior, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
