/*
 * Offers one static helper that shows a message as a long toast in the given context.
 */
package com.apps.mohammadnps.wpapp;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class App extends Application {


    public static void ToastMaker(Context c , String mes) {
        Toast.makeText(c,mes, Toast.LENGTH_LONG).show();
    }
}
