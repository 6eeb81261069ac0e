/*
 * Hosts the login and sign-up fragments. It colors the status bar and background from the
 * application's theme strings, places Login_Fragment in frameContainer on first creation, and lets
 * a fragment switch back to login through replaceLoginFragment. Back first closes an open alert,
 * then returns from sign-up to login, and only otherwise leaves the activity.
 */
package com.apps.mohammadnps.wpapp.loginsignup;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.apps.mohammadnps.wpapp.R;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;

public class UserLoginActivity extends AppCompatActivity {
    private FragmentManager fragmentManager;
    private RelativeLayout mRelativeLayout;
    private WpAppApplication global;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlogin_layout);
        global=(WpAppApplication) getApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(global.getColorpd()));
        }
        mRelativeLayout=(RelativeLayout)this.findViewById(R.id.relativelayout);
        mRelativeLayout.setBackgroundColor(Color.parseColor(global.getColorp()));

        fragmentManager = getSupportFragmentManager();

        // If savedInstanceState is null then replace login fragment
        if (savedInstanceState == null) {
            // Skipped after recreation, because the fragment manager restores the earlier fragment
            // itself and a second replace would reset the screen.
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.frameContainer,
                            new Login_Fragment(), "Login_Fragment")
                    .commit();
        }
        findViewById(R.id.close_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserLoginActivity.this.finish();
            }
        });
    }

    // Replace Login Fragment with animation
    protected void  replaceLoginFragment() {
        // This transaction is not added to the back stack, so Back afterwards leaves the activity
        // unless an alert or the sign-up tag is found.
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_down, R.anim.slide_up)
                .replace(R.id.frameContainer, new Login_Fragment(), "Login_Fragment")
                .commit();
    }

    @Override
    public void onBackPressed() {


        // The lookup is by tag, so this branch works only if the sign-up fragment was added with
        // the tag "SignUp_Fragment".
        Fragment frag = fragmentManager.findFragmentByTag("SignUp_Fragment");
        Fragment frag2 = fragmentManager.findFragmentByTag("alertDialog");
        if (frag2 != null) {
            fragmentManager.popBackStack();
        }else if (frag != null)
            replaceLoginFragment();
        else
            super.onBackPressed();
    }
}
