/*
 * Runs the sign-up form: it tints its icons and button with color strings read from the
 * application object, wires the click and text listeners, and on the sign-up button checks the
 * four fields before sending a registration request through Retrofit. Validation runs in a fixed
 * order: no empty field, then an email that matches a regular expression, then two equal
 * passwords. The first check that fails shakes the layout and shows an alert. onCreateView must
 * set view and global before initViews runs, and setListeners relies on the views that initViews
 * found. Success and failure of the request are both reported through showAlert.
 */
package com.apps.mohammadnps.wpapp.loginsignup;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.R;
import com.apps.mohammadnps.wpapp.basicAuth.ServiceGenerator;
import com.apps.mohammadnps.wpapp.basicAuth.Services;
import com.apps.mohammadnps.wpapp.fragments.CustomAlertDialog;
import com.apps.mohammadnps.wpapp.models.userdir.User;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mehdi.sakout.fancybuttons.FancyButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUp_Fragment extends Fragment implements View.OnClickListener {
    private View view;
    private EditText fullName, emailId,
            password, confirmPassword;
    private TextView alreadyUser;
    private FancyButton signupButton;
    /**
     * True while the password field masks its text; each tap on showPassword flips it together
     * with the field's input type, so the two must stay in step.
     */
    private boolean hiddenPass = true;
    private boolean hiddenConfirmedPass = true;
    private ImageView showPassword;
    private ImageView showConfirmedPassword;
    private LinearLayout signUpLayout;
    private Animation shakeAnimation;
    private ImageView signupIcon;
    /**
     * Supplies the theme color strings; it is assigned in onCreateView before initViews, which
     * reads it for every tint.
     */
    private WpAppApplication global;
    public SignUp_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.signup_layout, container, false);
        // Must come before initViews, because every color filter there parses a string taken from
        // global.
        global=(WpAppApplication)getActivity().getApplication();
        initViews();
        setListeners();
        return view;
    }
    private void initViews() {
        // One font instance is loaded from assets and applied to all four input fields.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/vazir.ttf");
        Drawable mIcon = getContext().getResources().getDrawable(R.drawable.ic_person_add);
        // Color.parseColor throws IllegalArgumentException if the stored string is not a color
        // such as "#RRGGBB", and the same holds for every parse below.
        mIcon.setColorFilter(Color.parseColor(global.getColorpd()), PorterDuff.Mode.SRC_ATOP);
        signupIcon=(ImageView)view.findViewById(R.id.signup_icon);
        signupIcon.setImageDrawable(mIcon);
        Drawable mIcon2 = getContext().getResources().getDrawable(R.drawable.ic_author_p_24dp);
        mIcon2.setColorFilter(Color.parseColor(global.getColorp()), PorterDuff.Mode.SRC_ATOP);
        fullName = (EditText) view.findViewById(R.id.signup_username);
        fullName.setCompoundDrawablesWithIntrinsicBounds(null, null, mIcon2, null);
        fullName.setTypeface(font);
        Drawable mEmailIcon = getContext().getResources().getDrawable(R.drawable.email_p);
        mEmailIcon.setColorFilter(Color.parseColor(global.getColorp()), PorterDuff.Mode.SRC_ATOP);
        emailId = (EditText) view.findViewById(R.id.signup_email);
        emailId.setTypeface(font);
        emailId.setCompoundDrawablesWithIntrinsicBounds(null, null, mEmailIcon, null);
        Drawable mPassIcon = getContext().getResources().getDrawable(R.drawable.password_p);
        mPassIcon.setColorFilter(Color.parseColor(global.getColorp()), PorterDuff.Mode.SRC_ATOP);
        password = (EditText) view.findViewById(R.id.signup_password);
        password.setCompoundDrawablesWithIntrinsicBounds(null, null, mPassIcon, null);
        password.setTypeface(font);
        confirmPassword = (EditText) view.findViewById(R.id.signup_confirmed_password);
        // Both password fields share the same tinted drawable instance, so a later change to its
        // color filter would show on both.
        confirmPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, mPassIcon, null);
        confirmPassword.setTypeface(font);
        Drawable mShowPassIcon = getContext().getResources().getDrawable(R.drawable.ic_show_password_24dp);
        mShowPassIcon.setColorFilter(Color.parseColor(global.getColorp()), PorterDuff.Mode.SRC_ATOP);
        showPassword = (ImageView) view.findViewById(R.id.show_password);
        showPassword.setImageDrawable(mShowPassIcon);
        showConfirmedPassword = (ImageView) view.findViewById(R.id.show_confirmed_password);
        // The two eye icons also share one drawable, tinted once above.
        showConfirmedPassword.setImageDrawable(mShowPassIcon);
        alreadyUser = (TextView) view.findViewById(R.id.already_user);
        signupButton=new FancyButton(getContext());
        signupButton = (FancyButton) view.findViewById(R.id.signUpBtn);
        signupButton.setBackgroundColor(Color.parseColor(global.getColorp()));
        signupButton.setFocusBackgroundColor(Color.parseColor(global.getColorpl()));
        signUpLayout = (LinearLayout) view.findViewById(R.id.signup_layout);
        // Loaded once here and replayed on signUpLayout for each validation failure.
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.shake);
    }

    private void setListeners() {
        signupButton.setOnClickListener(this);
        alreadyUser.setOnClickListener(this);
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye icon is shown only while the field holds text. With zero characters it
                // becomes INVISIBLE, which keeps its layout space, and it stops taking taps.
                if (s.length() > 0) {
                    showPassword.setVisibility(View.VISIBLE);
                    showPassword.setClickable(true);
                } else {
                    showPassword.setVisibility(View.INVISIBLE);
                    showPassword.setClickable(false);
                }
            }
        });
        confirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    showConfirmedPassword.setVisibility(View.VISIBLE);
                    showConfirmedPassword.setClickable(true);
                } else {
                    showConfirmedPassword.setVisibility(View.INVISIBLE);
                    showConfirmedPassword.setClickable(false);
                }
            }
        });
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both the input type and the transformation method keeps the keyboard
                // mode and the displayed characters in agreement. Plain text with
                // HideReturnsTransformationMethod shows the characters, and the password variation
                // with PasswordTransformationMethod masks them.
                if (hiddenPass) {
                    hiddenPass = false;
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    hiddenPass = true;
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });
        showConfirmedPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same toggle as the password field, with its own flag, so each field
                // is shown or masked on its own.
                if (hiddenConfirmedPass) {
                    hiddenConfirmedPass = false;
                    confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    confirmPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    hiddenConfirmedPass = true;
                    confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered with this in setListeners reach here, and any other id
        // falls through without effect.
        switch (v.getId()) {
            case R.id.already_user:
                // Replace Login Fragment on Click
                UserLoginActivity loginactivity = (UserLoginActivity) getActivity();
                loginactivity.replaceLoginFragment();
                break;
            case R.id.signUpBtn:
                // Call checkValidation method
                checkValidation();
                break;
        }
    }

    // Check Validation Method
    private void checkValidation() {
        // Get all edittext texts
        String getFullName = fullName.getText().toString();
        String getEmailId = emailId.getText().toString();
        String getPassword = password.getText().toString();
        String getConfirmPassword = confirmPassword.getText().toString();
        // Pattern for email id validation
        String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(EMAIL_PATTERN);
        Matcher m = p.matcher(getEmailId);
        // Check if any string is empty
        if (getFullName.equals("") || getFullName.length() == 0
                || getEmailId.equals("") || getEmailId.length() == 0
                || getPassword.equals("") || getPassword.length() == 0
                || getConfirmPassword.equals("")
                || getConfirmPassword.length() == 0) {
            // The empty check runs first, so an empty email gets the empty-field message rather
            // than the invalid-address one. Text made only of spaces has a nonzero length and
            // passes this test.
            signUpLayout.startAnimation(shakeAnimation);
            showAlert("", getResources().getString(R.string.emptyfield));
        }
        // Check if email id valid or not
        else if (!m.find())
        {
            signUpLayout.startAnimation(shakeAnimation);
            showAlert("", getResources().getString(R.string.authorEmailInvalid));
        }


        // Check if both password should be equal
        else if (!getConfirmPassword.equals(getPassword)) {
            // The comparison is exact and case-sensitive. Here the alert is shown before the
            // shake, the reverse of the branches above, but both still run.
            showAlert("", getResources().getString(R.string.mismatchedPassword));
            signUpLayout.startAnimation(shakeAnimation);

        }
        // Else do signup
        else {
            // The fields are read again rather than reusing the strings above. Arguments go as
            // name, password, email to match basicRegister's parameter order.
            basicRegister(fullName.getText().toString(), password.getText().toString(), emailId.getText().toString());

        }
    }

    private void basicRegister(String username, String password, String emailaddr) {
        // A new client is built on each submission, with a username and password taken from string
        // resources rather than from what the user typed.
        Services serv = ServiceGenerator.createService(Services.class, getResources().getString(R.string.usermakerusername), getResources().getString(R.string.usermakerpassword));
        Call<User> call = serv.basicRegister(username, password, emailaddr);

        // enqueue runs the request asynchronously. The callbacks arrive later, possibly after the
        // fragment has been detached, which is why each one first checks isAdded.
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // A form that was left meanwhile has no activity to answer in.
                if (!isAdded()) return;
                // Any 2xx status counts as success. The alert comes first, so a null body or
                // email, which makes the log line throw, still shows it.
                if (response.isSuccessful()) {
                    try {
                        showAlert(getResources().getString(R.string.congratulation), getResources().getString(R.string.successfulRegister));

                        Log.d("successfulRegister", response.body().getEmail());
                    }catch (NullPointerException e){

                    }
                } else showAlert("", getResources().getString(R.string.unsuccessfulRegister));
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (!isAdded()) return;
                // Network errors and failures while handling the response land here and show the
                // same message as a non-2xx status.
                showAlert("", getResources().getString(R.string.unsuccessfulRegister));
            }
        });
    }

    /**
     * Passes the title and message to CustomAlertDialog as arguments under the keys "title" and
     * "message". Error alerts pass an empty title.
     */
    private void showAlert(String title, String message) {
        CustomAlertDialog mDialog = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        // Adding the dialog to the back stack under the tag "alertDialog" lets
        // UserLoginActivity.onBackPressed find it and pop it. getActivity() is non-null only while
        // attached, which the callbacks check before calling here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
        mDialog.setArguments(bundle);
        mDialog.show(ft, "alertDialog");

    }
}
