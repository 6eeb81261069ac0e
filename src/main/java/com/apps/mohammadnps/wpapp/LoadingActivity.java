/*
 * Gates the start of the app on a network check and a panel-parameters request. It shows a loader,
 * waits two seconds, then either shows a no-internet panel with shortcuts to the system settings
 * or fetches the parameters. A successful fetch stores them in WpAppApplication and opens Home,
 * which reads its colours and switches from there; an HTTP error or failed call shows a
 * no-response panel instead. The refresh and retry buttons both rerun the same check.
 */
package com.apps.mohammadnps.wpapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.agrawalsuneet.dotsloader.loaders.LazyLoader;
import com.apps.mohammadnps.wpapp.interfaces.WordpressInterface;
import com.apps.mohammadnps.wpapp.parameterdir.Parameter;
import com.apps.mohammadnps.wpapp.wpappapplication.WpAppApplication;

import mehdi.sakout.fancybuttons.FancyButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadingActivity extends AppCompatActivity {

    private WordpressInterface wpInterface;
    private WpAppApplication global;
    private LazyLoader mProgressbar;
    private LinearLayout mLinearLayoutInternet;
    private LinearLayout mLinearLayoutResponse;
    private FancyButton mRetry;
    private FancyButton mWIFISetting;
    private FancyButton mMobileSetting;
    private FancyButton mRefresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading_activity);
        // Finishing here, before any view or global is assigned, means nothing else may run in
        // this instance; Home's back handler relies on this to close the screens.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        } else {

            // ProgressBar initial
            mProgressbar = new LazyLoader(this);
            mProgressbar = (LazyLoader) findViewById(R.id.loading_progress_bar);

            // message layouts and buttons initial
            mLinearLayoutInternet = (LinearLayout) findViewById(R.id.no_internet_layout);
            mLinearLayoutResponse = (LinearLayout) findViewById(R.id.no_response_layout);
            mRefresh = new FancyButton(this);
            mRefresh = (FancyButton) findViewById(R.id.refresh_btn);
            mRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadingActivity.this.checkStatus();
                }
            });
            mRetry = new FancyButton(this);
            mRetry = (FancyButton) findViewById(R.id.response_retry_btn);
            mRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadingActivity.this.checkStatus();
                }
            });
            mWIFISetting = new FancyButton(this);
            mWIFISetting = (FancyButton) findViewById(R.id.wifi_internet_btn);
            mWIFISetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
            mMobileSetting = new FancyButton(this);
            mMobileSetting = (FancyButton) findViewById(R.id.mobile_internet_btn);
            mMobileSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
                }
            });

            global = (WpAppApplication) getApplication();

            // Called last because checkStatus uses the views and getParametersFromPanel uses
            // global, both assigned above.
            checkStatus();
        }
    }

    /**
     * Resets the screen to the loader with both messages hidden, so a retry starts from the same
     * state as the first run; the 2000 ms delay keeps the loader on screen before the check.
     */
    private void checkStatus(){
        mProgressbar.setVisibility(View.VISIBLE);
        mLinearLayoutInternet.setVisibility(View.GONE);
        mLinearLayoutResponse.setVisibility(View.GONE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isInternetAvailable()) {
                    mProgressbar.setVisibility(View.GONE);
                    mLinearLayoutInternet.setVisibility(View.VISIBLE);
                    mLinearLayoutResponse.setVisibility(View.GONE);
                } else {
                    getParametersFromPanel();
                }
            }
        }, 2000);
    }

    /**
     * Reports only whether an active network is connected, not whether the server answers; that is
     * learned from getParametersFromPanel.
     */
    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void getParametersFromPanel() {
        wpInterface = WpAPI.get().create(WordpressInterface.class);
        Call<Parameter> call = wpInterface.getPanelParameters(1);
        call.enqueue(new Callback<Parameter>() {
            @Override
            public void onResponse(Call<Parameter> call, Response<Parameter> response) {
                Log.d("Response :", "=>>>>>>>>>>>>>" + response.message());
                if (response.isSuccessful()) {
                    try {
                        // Parameters are stored before Home starts because Home.onCreate reads
                        // them straight away. If either step throws NullPointerException it is
                        // swallowed, and the loader simply stays on screen with no message.
                        global.setParameters(response.body());
                        Intent intent = new Intent(LoadingActivity.this, Home.class);
                        // This activity is not finished here, so it stays in the stack below Home,
                        // where Home's back handler reaches it with CLEAR_TOP.
                        startActivity(intent);
                    } catch (NullPointerException e) {
                        //nothing
                    }
                } else {
                    // An HTTP error status and a failed call both end on the no-response panel,
                    // whose retry button calls checkStatus again.
                    mProgressbar.setVisibility(View.GONE);
                    mLinearLayoutInternet.setVisibility(View.GONE);
                    mLinearLayoutResponse.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Parameter> call, Throwable t) {
                Log.d("Failure :", "=>>>>>>>>>>>>>" + t.getMessage());
                mProgressbar.setVisibility(View.GONE);
                mLinearLayoutInternet.setVisibility(View.GONE);
                mLinearLayoutResponse.setVisibility(View.VISIBLE);
            }
        });
    }
}
