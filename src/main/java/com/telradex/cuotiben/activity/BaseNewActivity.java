/*
 * Template for newer screens. onCreate inflates getLayoutId, binds Butter Knife views, registers
 * with ClientApplication and wires an optional toolbar. It then calls initView and initData in
 * that order, so bound fields and the toolbar are ready in both. onDestroy removes the activity
 * from ClientApplication again.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.utils.DialogUtils;

public abstract class BaseNewActivity extends AppCompatActivity {

    protected ClientApplication application;
    public Toolbar toolbar;
    private Dialog loadingDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding needs the content view set above; without it the required views cannot be found.
        ButterKnife.bind(this);
        application = ClientApplication.getInstance2();
        application.addActivity(this);

        // toolbar stays null when the layout has no R.id.toolbar, and onToolbarReady is then never
        // called.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            onToolbarReady();
        }
        ActionBar actionBar = getSupportActionBar();
        // Turns off the action bar's own title text, whether the bar came from the toolbar or from
        // the theme.
        if (actionBar != null) {
            //默认toolbar的文字显示
            actionBar.setDisplayShowTitleEnabled(false);
        }

        initView();
        initData();
    }

    protected void onToolbarReady() {
    }

    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    public void showLoadingDialog(boolean show) {
        // Created lazily and reused for every show and hide.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (application != null) {
            application.removeActivity(this);
        }
        super.onDestroy();
    }
}
