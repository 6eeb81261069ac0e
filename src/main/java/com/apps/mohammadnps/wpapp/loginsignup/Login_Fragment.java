/*
 * A login form fragment that takes a username and password, checks that neither is empty, and
 * sends them with a basic-auth service; on success it opens Home with the user's name, id and 48px
 * avatar URL. onCreateView inflates the layout, then initViews looks up and colours the views,
 * then setListeners attaches handlers, and that order is needed because the listeners go onto
 * views initViews assigns. The fragment is its own click listener for the login button, the
 * forgot-password link and the sign-up link. It also toggles password visibility, opens a
 * forgot-password page in a browser, and can swap itself for the sign-up form. Errors appear as a
 * custom alert dialog or a toast.
 */
package com.apps.mohammadnps.wpapp.loginsignup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.App;
import com.apps.mohammadnps.wpapp.Home;
import com.apps.mohammadnps.wpapp.R;
import com.apps.mohammadnps.wpapp.basicAuth.ServiceGenerator;
import com.apps.mohammadnps.wpapp.basicAuth.Services;
import com.apps.mohammadnps.wpapp.fragments.CustomAlertDialog;
import com.apps.mohammadnps.wpapp.models.userdir.User;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;

import mehdi.sakout.fancybuttons.FancyButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login_Fragment extends Fragment implements View.OnClickListener {
    /**
     * Each onCreateView assigns the views of this instance.
     */
    private View view;

    private EditText emailid, password;
    private FancyButton loginButton;
    private TextView forgotPassword, signUp;
    private ImageView showPassword, loginIcon;
    private Animation shakeAnimation;
    private FragmentManager fragmentManager;
    private LinearLayout loginLayout;
    /**
     * True while the password is masked; each tap on the eye icon flips it and the input type
     * together.
     */
    private boolean hidenPass = true;

    private WpAppApplication global;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_layout, container, false);

        // getActivity is non-null during onCreateView, which this cast and the later getContext
        // calls rely on.
        global = ((WpAppApplication) getActivity().getApplication());

        // setListeners needs the views initViews assigns, so it must come second.
        initViews();
        setListeners();
        return view;
    }

    private void initViews() {

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/vazir.ttf");

        Drawable loginIconDrawable = getContext().getResources().getDrawable(R.drawable.ic_person);
        loginIconDrawable.setColorFilter(Color.parseColor(global.getColorpd()), PorterDuff.Mode.SRC_ATOP);
        loginIcon =  view.findViewById(R.id.login_icon);
        loginIcon.setImageDrawable(loginIconDrawable);

        fragmentManager = getActivity().getSupportFragmentManager();

        Drawable emailIdDrawable = getContext().getResources().getDrawable(R.drawable.ic_author_p_24dp);
        emailIdDrawable.setColorFilter(Color.parseColor(global.getColorp()), PorterDuff.Mode.SRC_ATOP);
        emailid =  view.findViewById(R.id.login_emailid);
        emailid.setCompoundDrawablesWithIntrinsicBounds(null,null,emailIdDrawable,null);
        emailid.setTypeface(typeface);

        Drawable passwordDrawable = getContext().getResources().getDrawable(R.drawable.password_p);
        passwordDrawable.setColorFilter(Color.parseColor(global.getColorp()), PorterDuff.Mode.SRC_ATOP);
        password =  view.findViewById(R.id.login_password);
        password.setCompoundDrawablesWithIntrinsicBounds(null,null,passwordDrawable,null);
        password.setTypeface(typeface);

        Drawable passwordIconDrawable = getContext().getResources().getDrawable(R.drawable.ic_show_password_24dp);
        passwordIconDrawable.setColorFilter(Color.parseColor(global.getColorp()), PorterDuff.Mode.SRC_ATOP);
        showPassword =  view.findViewById(R.id.show_password);
        showPassword.setImageDrawable(passwordIconDrawable);

        loginButton = new FancyButton(getContext());
        loginButton =  view.findViewById(R.id.loginBtn);
        loginButton.setBackgroundColor(Color.parseColor(global.getColorp()));
        loginButton.setFocusBackgroundColor(Color.parseColor(global.getColorpl()));
        forgotPassword =  view.findViewById(R.id.forgot_password);
        signUp =  view.findViewById(R.id.createAccount);
        loginLayout = view.findViewById(R.id.login_layout);

        // Played on loginLayout by checkValidation when either field is empty.
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.shake);

    }

    private void setListeners() {
        loginButton.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        signUp.setOnClickListener(this);

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye icon is shown and clickable only while the password has text; INVISIBLE
                // keeps its space in the layout, so the field does not shift.
                if (s.length() > 0) {
                    showPassword.setVisibility(View.VISIBLE);
                    showPassword.setClickable(true);
                } else {
                    showPassword.setVisibility(View.INVISIBLE);
                    showPassword.setClickable(false);
                }
            }
        });

        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hidenPass) {
                    hidenPass = false;
                    // Plain text input without the password variation, with a transformation that
                    // shows the characters.
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    hidenPass = true;
                    // Restores masking: the password variation flag plus
                    // PasswordTransformationMethod hide the characters again.
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.loginBtn:

                // The request is sent only when both fields are non-empty.
                if (checkValidation())
                    basicLogin(emailid.getText().toString(),password.getText().toString());

                break;

            case R.id.forgot_password:
                // The URL comes from a string resource and opens in whatever app handles
                // ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.myWordPressUrlForgotPassword)));
                startActivity(browserIntent);
                break;
            case R.id.createAccount:

                // replace puts SignUp_Fragment into frameContainer under the tag
                // "SignUp_Fragment"; with no addToBackStack, Back does not bring this form back by
                // popping.
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_down, R.anim.slide_up)
                        .replace(R.id.frameContainer, new SignUp_Fragment(),
                                "SignUp_Fragment").commit();
                break;
        }

    }

    private boolean checkValidation() {
        boolean getValidationResult = true;

        String getEmailId = emailid.getText().toString();
        String getPassword = password.getText().toString();

        // Both tests on each string are the same check; a field holding only spaces is not empty
        // and passes.
        if (getEmailId.equals("") || getEmailId.length() == 0
                || getPassword.equals("") || getPassword.length() == 0) {

            loginLayout.startAnimation(shakeAnimation);

            getValidationResult = false;
        }
        return getValidationResult;
    }

    /**
     * The password parameter shadows the EditText field; a new service carrying these credentials
     * is built for every attempt.
     */
    private void basicLogin(String username, String password){

        Services loginService = ServiceGenerator.createService(Services.class, username, password);

        Call<User> call = loginService.basicLogin();

        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // A form that was left meanwhile has no activity to answer in.
                if (!isAdded()) return;
                // Any non-2xx status, such as rejected credentials, falls to the else branch and
                // shows the empty alert.
                if (response.isSuccessful()){
                    try {
                        // A null body or avatar map aborts before Home is started and shows the
                        // error alert.
                        User user = response.body();
                        // Home reads these four extras; the boolean marks the user as signed in.
                        Intent intent = new Intent(getActivity(),Home.class);
                        intent.putExtra("AuthenticatedUser_Name",user.getName());
                        intent.putExtra("AuthenticatedUser_Id",user.getId());
                        intent.putExtra("AuthenticatedUser_Avatar",user.getAvatarUrls().get48());
                        intent.putExtra("AuthenticatedUser",true);
                        startActivity(intent);
                    }catch (NullPointerException e){
                        showAlert("","");
                    }
                }
                else showAlert("","");
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (!isAdded()) return;
                // Network or conversion failures get a short toast instead of the alert.
                App.ToastMaker(getActivity(),"Error "  );
            }
        });
    }

    private void showAlert(String title, String message){
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title );
        bundle.putString("message" , message);
        // Uses the activity's fragment manager and the tag "alertDialog", the same tag
        // DetailUserInfoActivity checks when Back is pressed.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
        customAlertDialog.setArguments(bundle);
        customAlertDialog.show(ft,"alertDialog");
    }
}
