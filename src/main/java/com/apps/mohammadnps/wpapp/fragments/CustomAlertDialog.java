/*
 * Shows a centred modal message with a title, a body text and one OK button, filled from the
 * "title" and "message" arguments, with string resources used when those are missing or empty.
 * onCreate reads the arguments and onViewCreated fills and tints the views. onStart sizes the
 * window and onActivityCreated sets its animation. Tapping OK closes the dialog by popping the
 * host's fragment back stack.
 */
package com.apps.mohammadnps.wpapp.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.R;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;

public class CustomAlertDialog extends DialogFragment {

    public static final String TAG = "alertDialog";
    private static Animation shakeAnimation;
    private TextView mMessage;
    private TextView mTitle;
    private TextView mPositiveBtn;

    private String messageStr;
    private String titleStr;

    /**
     * Application object; its getColorp() string is parsed with Color.parseColor to tint the OK
     * button.
     */
    private WpAppApplication global;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        // getArguments() must be non-null here, so the dialog has to be given an arguments bundle
        // before it is shown; missing keys just leave the strings null.
        messageStr = getArguments().getString("message");
        titleStr = getArguments().getString("title");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Applied in onStart because the dialog's window exists by then; it spans the full
            // screen width and is only as tall as its content.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.alertlayout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        global = (WpAppApplication) getActivity().getApplication();

        mTitle = (TextView) view.findViewById(R.id.title);
        // The resource title is set first and kept unless a non-empty title argument exists; for
        // example, a title of "" still shows errorTitle.
        mTitle.setText(getResources().getString(R.string.errorTitle));
        if (!(titleStr == null || titleStr.equals(""))) {
            mTitle.setText(titleStr);
        }

        mMessage = (TextView) view.findViewById(R.id.message);
        mMessage.setText(getResources().getString(R.string.error));
        if (!(messageStr == null || messageStr.equals(""))) {
            mMessage.setText(messageStr);
        }

        mPositiveBtn = (TextView) view.findViewById(R.id.ok_Btn);
        // parseColor throws IllegalArgumentException if the application's color string is not in a
        // format it accepts, such as "#RRGGBB".
        mPositiveBtn.setTextColor(Color.parseColor(global.getColorp()));
        mPositiveBtn.setText(getResources().getString(R.string.ok));

        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closefragment();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set once the dialog has been created, so getDialog() is non-null at this point.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    public void closefragment() {
        getFragmentManager().popBackStack();
    }
}
