/*
 * Shows the signed-in user's profile (avatar, name, email and roles) fetched from the server, lets
 * the user edit name and email and send them back, and reports results through a custom alert
 * dialog. onCreate colours the window and views from colour strings held by the application
 * object, wires the update button, and only then requests the profile, so the views exist before
 * the asynchronous reply fills them. Two fields carry state between the callbacks and the back
 * button: user holds the latest server reply, and change records a successful update. Each alert
 * goes onto the back stack under the tag "alertDialog", and onBackPressed looks for that tag
 * before anything else.
 */
package com.apps.mohammadnps.wpapp.loginsignup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.Home;
import com.apps.mohammadnps.wpapp.R;
import com.apps.mohammadnps.wpapp.basicAuth.ServiceGenerator;
import com.apps.mohammadnps.wpapp.basicAuth.Services;
import com.apps.mohammadnps.wpapp.fragments.CustomAlertDialog;
import com.apps.mohammadnps.wpapp.models.userdir.User;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;
import com.squareup.picasso.Picasso;

import mehdi.sakout.fancybuttons.FancyButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailUserInfoActivity extends AppCompatActivity{

    private EditText fullName, emailId;
    private TextView role;
    private ImageView userAvatar;
    private FancyButton updateButton;
    private User user;
    /**
     * Set to true only after a successful update; onBackPressed then opens Home with the updated
     * user instead of leaving normally.
     */
    private boolean change = false;

    private LinearLayout mLinearLayout;

    private WpAppApplication global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailinfo_layout);

        global = ((WpAppApplication) (this.getApplication()));

        // Colouring the status bar needs API 21 or later; older devices keep the theme's default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the colour getters must return values like "#RRGGBB" or onCreate fails here.
            window.setStatusBarColor(Color.parseColor(global.getColorpd()));
        }

        // Must run before the lines below, which use mLinearLayout, fullName, emailId and
        // updateButton that initViews assigns.
        initViews();

        mLinearLayout.setBackgroundColor(Color.parseColor(global.getColorp()));

        Drawable authorNameIcon = getResources().getDrawable(R.drawable.ic_author_p_24dp);
        authorNameIcon.setColorFilter(Color.parseColor(global.getColorp()), PorterDuff.Mode.SRC_ATOP);
        fullName.setCompoundDrawablesWithIntrinsicBounds(null,null,authorNameIcon,null);
        Drawable emailIcon = getResources().getDrawable(R.drawable.email_p);
        emailIcon.setColorFilter(Color.parseColor(global.getColorp()), PorterDuff.Mode.SRC_ATOP);
        emailId.setCompoundDrawablesWithIntrinsicBounds(null,null,emailIcon,null);

        updateButton.setBackgroundColor(Color.parseColor(global.getColorp()));
        updateButton.setFocusBackgroundColor(Color.parseColor(global.getColorpl()));
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so the request carries whatever is in the fields
                // then, including empty strings, since nothing checks them first.
                updateNewDetail(fullName.getText().toString(),
                        emailId.getText().toString());
            }
        });

        basicViewDetail();
    }

    /**
     * Relies on setContentView having loaded detailinfo_layout; otherwise each findViewById
     * returns null and the later calls throw.
     */
    private void initViews(){
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/vazir.ttf");
        mLinearLayout = findViewById(R.id.main_linear_layout);
        userAvatar = findViewById(R.id.userAvatar);
        fullName = findViewById(R.id.detailFullName);
        fullName.setTypeface(typeface);
        emailId = findViewById(R.id.detailuserEmailId);
        emailId.setTypeface(typeface);
        role = findViewById(R.id.detailRole);
        updateButton = new FancyButton(this);
        updateButton = findViewById(R.id.upDateBtn);
    }

    private void basicViewDetail(){

        Services loginService = ServiceGenerator.createService(Services.class);

        // enqueue runs the request off the main thread; Retrofit delivers the callbacks on the
        // Android main thread, so they may touch views directly.
        Call<User> call = loginService.editLogin();

        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()){
                    // A null body, avatar map or role list stops the fill at that point and shows
                    // the error alert. Fields already set keep their values.
                    try {
                        user = response.body();
                        Context c = userAvatar.getContext();
                        Picasso.with(c)
                                .load(user.getAvatarUrls().get96())
                                .into(userAvatar);
                        fullName.setText(user.getName());
                        emailId.setText(user.getEmail());
                        // Roles are joined with a trailing space each, e.g. ["administrator",
                        // "editor"] becomes "administrator editor ".
                        String roleTxt = "";
                        for (int i = 0; i < user.getRoles().size(); i++) {
                            roleTxt += user.getRoles().get(i).toString() + " ";
                        }
                        role.setText(roleTxt);
                    }catch (NullPointerException e){
                        // Shown with an empty title and message.
                        showAlert("","");
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
            }
        });
    }

    /**
     * The parameters shadow the fields, so inside this method fullName is the submitted string,
     * not the EditText.
     */
    private void updateNewDetail(String fullName, String email){

        Services updateService = ServiceGenerator.createService(Services.class);
        Call<User> call = updateService.updateUser(fullName,email);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    try {
                        user = response.body();
                        // Both fields are set before the alert, so a later back press sees the new
                        // user and change true.
                        change = true;
                        showAlert(getResources().getString(R.string.congratulation),
                                getResources().getString(R.string.successfulUpdate));
                    }catch (Exception e){
                            showAlert("","");
                    }
                }
            }
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // A transport failure shows the empty alert here.
                showAlert("","");
            }
        });
    }

    /**
     * The dialog is shown through a transaction added to the back stack with the tag
     * "alertDialog", which onBackPressed looks up.
     */
    private void showAlert(String title, String message){
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title );
        bundle.putString("message" , message);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
        customAlertDialog.setArguments(bundle);
        customAlertDialog.show(ft,"alertDialog");
    }

    @Override
    public void onBackPressed() {
        Fragment Alert_Fragment = getSupportFragmentManager().findFragmentByTag("alertDialog");
        // While the alert is present, popping the back stack dismisses it and the activity stays
        // open.
        if (Alert_Fragment != null){
            getSupportFragmentManager().popBackStack();
        } else if (change){
            // Passes Home the same extras Login_Fragment sends after login, now taken from the
            // updated user; this activity is not finished, so Home opens on top of it.
            Intent intent = new Intent(DetailUserInfoActivity.this, Home.class);
            intent.putExtra("AuthenticatedUser_Name",user.getName());
            intent.putExtra("AuthenticatedUser_Id",user.getId());
            intent.putExtra("AuthenticatedUser_Avatar",user.getAvatarUrls().get48());
            intent.putExtra("AuthenticatedUser",true);
            startActivity(intent);
        }
        else {
            super.onBackPressed();
        }
    }
}
