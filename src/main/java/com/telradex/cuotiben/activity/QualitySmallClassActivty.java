/*
 * Hosts a ClassShopFragment under a toolbar whose confirm button is shown, relabelled as share,
 * and opens the fragment's share dialog when tapped. initView places the fragment into
 * content_container; initData has nothing to load. The setTitle override copies any non-empty
 * title into the toolbar's text view, so calls to setTitle on the activity change the visible
 * heading.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.fragment.ClassShopFragment;
import com.telradex.cuotiben.request.Request;

/**
 * Description:
 * 优质小班课
 */

public class QualitySmallClassActivty extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_confirm)
    TextView mToolbarConfirm;
    /**
     * Created in initView; onViewClicked calls into it, so it must exist before the share button
     * can be tapped.
     */
    private ClassShopFragment shopFragment;

    public static void start(Context context) {
        Intent starter = new Intent(context, QualitySmallClassActivty.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_small_class);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText(R.string.text_quality_small_class);
        mToolbarConfirm.setVisibility(View.VISIBLE);
        mToolbarConfirm.setText(R.string.text_share);

        shopFragment = ClassShopFragment.newInstance();
        // Using replace swaps out whatever fragment already sits in content_container instead of
        // stacking a second one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_container, shopFragment)
                .commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A null or empty title still reaches super, but leaves the toolbar text as it was.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onUpdate(int id, Request request) {

    }

    /**
     * Reached through the click listener that the view binding attaches to toolbar_confirm.
     */
    @OnClick(R.id.toolbar_confirm)
    public void onViewClicked() {
        shopFragment.showShareDialog();
    }
}
