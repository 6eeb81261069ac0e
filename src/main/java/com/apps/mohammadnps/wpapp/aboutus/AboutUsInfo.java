/*
 * Declares an activity whose onCreate only calls the superclass, so it sets no layout and shows no
 * content.
 */
package com.apps.mohammadnps.wpapp.aboutus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class AboutUsInfo extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
