package com.valmelia.reporter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.util.CustomProgressDialog;

import unnamed.NetworkUtils;
import unnamed.UserPrefs;

/**
 * Base of the citizen-reporter screens: title and back views (found by the subclass), a loading
 * dialog, a message dialog builder, the network check and the reporter server's base URL. Views
 * given this as their listener are passed on to onClickListener.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    protected LinearLayout backLayout;
    protected TextView titleView;
    protected AlertDialog.Builder dialogBuilder;
    // isNetworkAvailable is static; the field only keeps the subclasses' netUtil.isNetworkAvailable(context) calls.
    protected NetworkUtils netUtil;
    private CustomProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogBuilder = new AlertDialog.Builder(this);
        loadingDialog = new CustomProgressDialog(this);
    }

    protected String getBaseUrl() {
        return UserPrefs.getBaseUrl(this);
    }

    protected void showLoading() {
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        onClickListener(v);
    }

    public void onClickListener(View v) {
    }
}
