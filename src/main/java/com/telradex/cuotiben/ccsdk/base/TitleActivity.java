/*
 * Builds a screen inside a title bar. onCreate lays out the shared bar, inflates the subclass
 * layout from getLayoutId() into the content frame, then asks for a view holder and binds it.
 * Subclasses fill the bar through either setTitleOptions overload, which also stores the listener
 * that onLeftClick and onRightClick consult. A loading popup, the shared session, a preference
 * helper and a Handler are ready for subclasses. The popup exists only after onCreate, so
 * showLoading and dismissLoading must come later.
 */
package com.telradex.cuotiben.ccsdk.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sskt.CCInteractSession;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.ccsdk.popup.LoadingPopup;
import com.telradex.cuotiben.ccsdk.util.SPUtil;

import butterknife.ButterKnife;

/**
 * A live-class screen under a title bar. The subclass gives its content layout and a view holder
 * for it: createViewHolder/bindViewHolder, or createViewHolder2 and a {@link TitleViewHolder}.
 */
public abstract class TitleActivity extends AppCompatActivity {

    public static class ViewHolder {
        public ViewHolder(View view) {
            // Binds the fields of this holder found in the given view; TitleActivity builds
            // holders from rootView.
            ButterKnife.bind(this, view);
        }
    }

    public static class TitleViewHolder extends ViewHolder {
        public TitleViewHolder(View view) {
            super(view);
        }
    }

    Toolbar mTitleBar;
    ImageView mLeft;
    TextView mTitle;
    TextView mRight;
    FrameLayout mContent;

    protected View rootView;
    protected CCInteractSession interactSession = CCInteractSession.getInstance();
    /**
     * mSession and mPreferences alias interactSession and preferences, so both names reach the
     * same objects.
     */
    protected CCInteractSession mSession = interactSession;
    protected SPUtil preferences = SPUtil.getInstance();
    protected SPUtil mPreferences = preferences;
    /**
     * Made along with the activity, so it posts to the looper of the thread that created it.
     */
    protected Handler mHandler = new Handler();
    private LoadingPopup loadingPopup;
    private TitleOptions.OnTitleClickListener titleClickListener;
    private TitleConfig.OnLeftClickListener leftClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_activity_title);
        ButterKnife.bind(this);
        // Inflated with mContent as parent but not attached, so its layout params come from
        // mContent; addView then attaches it.
        rootView = LayoutInflater.from(this).inflate(getLayoutId(), mContent, false);
        mContent.addView(rootView);
        loadingPopup = new LoadingPopup(this);
        // createViewHolder2 is tried first; createViewHolder runs only when it returns null. The
        // static type picks which bindViewHolder overload is called, so a subclass overriding
        // neither gets bindViewHolder(ViewHolder) with null.
        TitleViewHolder titleHolder = createViewHolder2(rootView);
        if (titleHolder != null) {
            bindViewHolder(titleHolder);
        } else {
            bindViewHolder(createViewHolder(rootView));
        }
    }

    protected abstract int getLayoutId();

    protected ViewHolder createViewHolder(View view) {
        return null;
    }

    protected void bindViewHolder(ViewHolder holder) {
    }

    protected TitleViewHolder createViewHolder2(View view) {
        return null;
    }

    protected void bindViewHolder(TitleViewHolder holder) {
    }

    private static int visibility(int status) {
        // Only STATUS_HIDE hides; any other status shows the view.
        return status == TitleOptions.STATUS_HIDE ? View.GONE : View.VISIBLE;
    }

    protected void setTitleOptions(TitleOptions options) {
        mTitle.setVisibility(visibility(options.titleStatus));
        mTitle.setText(options.title);
        mLeft.setVisibility(visibility(options.leftTextStatus));
        mRight.setVisibility(visibility(options.rightTextStatus));
        mRight.setText(options.rightText);
        titleClickListener = options.titleClickListener;
    }

    protected void setTitleOptions(TitleConfig config) {
        mLeft.setVisibility(config.leftType == TitleConfig.TYPE_HIDE ? View.GONE : View.VISIBLE);
        // A resource id of 0 keeps whatever image the layout already set.
        if (config.leftResId != 0) {
            mLeft.setImageResource(config.leftResId);
        }
        mRight.setVisibility(config.rightType == TitleConfig.TYPE_HIDE ? View.GONE : View.VISIBLE);
        mTitle.setVisibility(config.titleType == TitleConfig.TYPE_HIDE ? View.GONE : View.VISIBLE);
        mTitle.setText(config.title);
        // Each overload stores only its own listener, so one set earlier through the other
        // overload stays in force.
        leftClickListener = config.onLeftClickListener;
    }

    void onLeftClick() {
        // The TitleConfig listener comes first, then the TitleOptions listener; with neither, the
        // screen just closes.
        if (leftClickListener != null) {
            leftClickListener.onLeftClick();
        } else if (titleClickListener != null) {
            titleClickListener.onLeftClick();
        } else {
            finish();
        }
    }

    void onRightClick() {
        // With no TitleOptions listener, a right tap does nothing.
        if (titleClickListener != null) {
            titleClickListener.onRightClick();
        }
    }

    protected void showToast(String message) {
        // Null or empty messages are dropped rather than shown as a blank toast.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showLoading() {
        // Shown centred in rootView's window, so rootView must be attached by then.
        loadingPopup.show(rootView);
    }

    protected void dismissLoading() {
        loadingPopup.dismiss();
    }

    protected void go(Class<?> target) {
        startActivity(new Intent(this, target));
    }
}
