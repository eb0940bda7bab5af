/*
 * Shows the public class list screen. start passes a flag in the intent. onCreate sets the layout,
 * shows a back button and title, then adds an ActiveListFragment built from that flag to the
 * container. The back button finishes the activity, and onUpdate does nothing.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.fragment.ActiveListFragment;
import com.telradex.cuotiben.request.Request;

public class ActiveListActivity extends BaseActivity {

    private TextView backButton;
    private TextView titleView;

    /**
     * Intent extra key read in initData; a missing extra counts as false.
     */
    public static final String EXTRA_SHOW_MY_PUBLIC_CLASS = "extral_show_my_public_class";

    public static void start(Context context, boolean showMyPublicClass) {
        Intent intent = new Intent(context, ActiveListActivity.class);
        intent.putExtra(EXTRA_SHOW_MY_PUBLIC_CLASS, showMyPublicClass);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_list);
        initView();
        initData();
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        // The activity itself is the click listener, and clicks are routed through onClick below.
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.public_class_list_title);
    }

    @Override
    public void initData() {
        boolean showMyPublicClass = getIntent().getBooleanExtra(EXTRA_SHOW_MY_PUBLIC_CLASS, false);
        FragmentManager mUserInfoFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment, so adding again
        // would put a second list in the container.
        if (mUserInfoFragmentManager.findFragmentById(R.id.ll_active_list_container) != null) {
            return;
        }
        FragmentTransaction mUserInfoFragmentTransaction = mUserInfoFragmentManager.beginTransaction();
        mUserInfoFragmentTransaction.add(R.id.ll_active_list_container, ActiveListFragment.newInstance(showMyPublicClass));
        mUserInfoFragmentTransaction.commit();
    }

    /**
     * Request updates are ignored by this screen.
     */
    @Override
    public void onUpdate(int target, Request obj) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

}
