/*
 * Base for screens that call their own initView and initData. onCreate registers the activity with
 * ClientApplication, onDestroy removes it, and a destroy flag is kept for API levels below 17.
 * Requests go out through addReqListenser to RequestManager, and results come back through the
 * ReqListener interface this class declares. A main-thread Handler forwards each message to the
 * overridable handleMessage. The class also offers soft-keyboard helpers, a fragment swap into the
 * fragment's own container, and a loading dialog created once and reused.
 */
package com.telradex.cuotiben.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqListener;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.RequestManager;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.Utility;
import com.vallavo.common.fragment.TFragment;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ReqListener {
    protected ClientApplication mApplication;
    protected BasePreference mBasePref;
    private Dialog mDialog;

    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity, the
     * main thread; showKeyboardDelayed also posts through it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    /** What mHandler receives, on the main thread; screens that post to it override this. */
    public void handleMessage(Message msg) {
    }

    /**
     * False from onCreate and set true only after super.onDestroy returns; isDestroyedCompatible
     * reads it below API 17.
     */
    public boolean destroy;

    protected UserInfo getUserInfo() {
        return ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBasePref = BasePreference.getInstance();
        mApplication = (ClientApplication) getApplication();
        if (mApplication != null) {
            mApplication.addActivity(this);
        }
        destroy = false;
    }

    public abstract void initView();

    public abstract void initData();

    /**
     * The listener is attached before RequestManager receives the request, so it is in place for
     * the whole run.
     */
    public void addReqListenser(Request req, ReqListener listenser) {
        req.addListener(listenser);
        RequestManager.getInstance().execute(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mApplication != null) {
            mApplication.removeActivity(this);
        }
        super.onDestroy();
        destroy = true;
    }

    public void toastMessage(String msg) {
        if (!Utility.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showKeyboardDelayed(final View view) {
        if (view != null) {
            view.requestFocus();
        }
        // After 200 ms the keyboard is shown only if the view still holds focus, or when no view
        // was given.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view == null || view.isFocused()) {
                    showKeyboard(true);
                }
            }
        }, 200);
    }

    protected void showKeyboard(boolean on) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (on) {
            // With nothing focused there is no view to target, so the keyboard is toggled with
            // SHOW_FORCED; hiding likewise needs a focused view for its window token.
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public TFragment switchContent(TFragment uiFragment) {
        return switchContent(uiFragment, false);
    }

    /**
     * Replaces whatever sits in the fragment's own container. commitAllowingStateLoss lets the
     * swap run even after state was saved, and any exception from the commit is swallowed, so the
     * same fragment is returned either way.
     */
    protected TFragment switchContent(TFragment uiFragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(uiFragment.getContainerId(), uiFragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }

        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        return uiFragment;
    }

    public void showLoadingDialog(boolean show) {
        // Created on first use and reused afterwards, so repeated show and hide calls act on one
        // dialog.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this);
        }
        if (show) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    public boolean isDestroyedCompatible() {
        // From API 17 the platform's isDestroyed answers; before that, the destroy flag or
        // isFinishing is used in its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyedCompatible17();
        } else {
            return destroy || super.isFinishing();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompatible17() {
        return super.isDestroyed();
    }

    protected boolean isCompatible(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
