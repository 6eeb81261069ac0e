/*
 * Bottom-anchored form for posting a WordPress comment or a reply to one. It takes the post title
 * ("name"), the parent comment id ("id") and the post id ("postId") from its arguments, then
 * collects an author name, an email and the comment text. The submit icon is clickable only while
 * the text is non-empty; a tap runs checkValidation, which calls sendComment only when every check
 * passes. sendComment posts through WordpressInterface.sendComments and closes the dialog on
 * success, or marks the text field with an error. The application's accent color tints the header
 * and icons.
 */
package com.apps.mohammadnps.wpapp.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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
import com.apps.mohammadnps.wpapp.interfaces.WordpressInterface;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FullScreenDialog extends DialogFragment {
    public static final String TAG = "commentDialog";
    /**
     * Static, so every instance shares the last animation loaded in onCreateView; checkValidation
     * relies on it already being loaded by then.
     */
    private static Animation shakeAnimation;
    public String name = "";
    public int postId;
    /**
     * Zero means a top-level comment; any other value is the comment being replied to, and it is
     * sent as the "parent" form field.
     */
    public int parentId;
    private ImageView backBtn;
    private TextView mTitle, mType;
    private EditText authorName;
    private WpAppApplication global;
    private EditText authorEmail, content;
    private LinearLayout mCommentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            // Anchored to the bottom of the screen at full width, with the height of the form's
            // content.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        name = getArguments().getString("name");
        // Defaults to 0 when "id" is absent, which gives the "insert comment" heading and a
        // top-level post.
        parentId = getArguments().getInt("id", 0);
        postId = getArguments().getInt("postId", 0);

        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);


        View rootView = getActivity().getLayoutInflater().inflate(R.layout.reply_dialog, container, false);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The font is loaded from the app's assets each time the view is created.
        Typeface khodkar_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/vazir.ttf");
        global = (WpAppApplication) getActivity().getApplication();

        mCommentLayout = (LinearLayout) view.findViewById(R.id.commentLayout);
        mCommentLayout.setBackgroundColor(Color.parseColor(global.getColorp()));

        backBtn = (ImageView) view.findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

        mType = (TextView) view.findViewById(R.id.type);
        mTitle = (TextView) view.findViewById(R.id.title);
        if (parentId != 0) {
            mType.setText(getContext().getString(R.string.insertReply));
        } else
            mType.setText(getContext().getString(R.string.insertComment));
        mTitle.setText(name);

        authorEmail = (EditText) view.findViewById(R.id.author_email);
        Drawable authorMailIcon = getContext().getResources().getDrawable(R.drawable.ic_email_24dp);
        authorMailIcon.setColorFilter(Color.parseColor(global.getColorp()),
                PorterDuff.Mode.SRC_ATOP);
        authorEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, authorMailIcon, null);
        authorEmail.setTypeface(khodkar_font);

        authorName = (EditText) view.findViewById(R.id.author_name);
        Drawable authorNameIcon = getContext().getResources().getDrawable(R.drawable.ic_author_p_24dp);
        authorNameIcon.setColorFilter(Color.parseColor(global.getColorp()),
                PorterDuff.Mode.SRC_ATOP);
        authorName.setCompoundDrawablesWithIntrinsicBounds(null, null, authorNameIcon, null);
        authorName.setTypeface(khodkar_font);

        ImageView replyBtn = (ImageView) view.findViewById(R.id.submitReplyBtn);
        // Tinted icon for the enabled state; final so the TextWatcher below can capture it.
        final Drawable replyBtnIcon = getContext().getResources().getDrawable(R.drawable.ic_submit_24dp_p);
        replyBtnIcon.setColorFilter(Color.parseColor(global.getColorp()),
                PorterDuff.Mode.SRC_ATOP);

        content = (EditText) view.findViewById(R.id.new_comment);
        content.setTypeface(khodkar_font);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing one character enables the button and shows the tinted icon,
                // while deleting the last character disables it and shows the plain icon.
                if (s.length() > 0) {
                    replyBtn.setClickable(true);
                    replyBtn.setImageDrawable(replyBtnIcon);
                } else {
                    replyBtn.setClickable(false);
                    replyBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_submit_24dp));
                }
            }
        });

        replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });

        // Must follow setOnClickListener, because that call marks the view clickable; without this
        // line, an empty comment could be submitted before any text is typed.
        replyBtn.setClickable(false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    private void sendComment(String content, String authorname, String authoremail
                             ) {
        WordpressInterface WpService = ServiceGenerator.createService(WordpressInterface.class);
        Log.d("Comment Test"," ===>>> "+ "" + postId+ " " + parentId +" "+ content + " " + authorname + " " + authoremail);

        // Posts the form-encoded fields; parentId is sent even when it is 0.
        Call<ResponseBody> call = WpService.sendComments(postId, parentId, content, authorname, authoremail);
        // Retrofit calls onResponse for any HTTP reply, including error status codes. The dialog
        // closes on success; on an error status or a network failure it stays open with the
        // comment and marks it with the error message.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A dialog that was closed meanwhile has nothing left to close.
                if (!isAdded()) return;
                // A non-2xx reply, such as 400, is wrapped in an HttpException and passed to
                // onFailure, so it gets the same error marker as a network failure.
                if (response.isSuccessful()) backPressed();
                else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                // Qualified with FullScreenDialog.this because the String parameter named content
                // shadows the EditText field.
                FullScreenDialog.this.content.setError(getResources().getString(R.string.error),
                        getResources().getDrawable(R.drawable.ic_error_24dp));
            }
        });
    }

    /**
     * Checks run in order (name, email present, email format), and only the first failing field
     * gets an error and the shake. The comment text is not checked here, because the button is
     * clickable only when it is non-empty.
     */
    private void checkValidation() {


        String getAuthorName = authorName.getText().toString();
        String getAuthorEmail = authorEmail.getText().toString();
        final String EMAIL_PATTERN =
                "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(getAuthorEmail);

        // Both tests check for an empty string, so a name of only spaces passes.
        if (getAuthorName.equals("") || getAuthorName.length() == 0) {
            authorName.setError(getResources().getString(R.string.authorError),
                    getResources().getDrawable(R.drawable.ic_error_24dp));

            authorName.startAnimation(shakeAnimation);

        } else if (getAuthorEmail.equals("") || getAuthorEmail.length() == 0) {
            authorEmail.setError(getResources().getString(R.string.authorEmailError),
                    getResources().getDrawable(R.drawable.ic_error_24dp));
            authorEmail.startAnimation(shakeAnimation);
        } else if (!matcher.find()) {
            authorEmail.setError(getResources().getString(R.string.authorEmailInvalid),
                    getResources().getDrawable(R.drawable.ic_error_24dp));

            authorEmail.startAnimation(shakeAnimation);
        } else {
            // Re-reads the fields rather than reusing the strings already checked; the content is
            // sent untrimmed.
            sendComment(content.getText().toString(), authorName.getText().toString(),
                    authorEmail.getText().toString());
        }

    }

    /**
     * Pops the activity's support back stack only when it has entries; with zero entries nothing
     * happens and the dialog stays open.
     */
    private void backPressed() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

}
