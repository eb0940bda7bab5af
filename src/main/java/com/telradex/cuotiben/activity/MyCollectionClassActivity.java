package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.fragment.ChargeClassListFragment;
import com.telradex.cuotiben.request.Request;

/**
 * The fee classes the pupil has collected; un-collecting one in its detail removes it here.
 */
public class MyCollectionClassActivity extends BaseActivity {

    private ChargeClassListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_h);
        initView();
        initData();
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title)).setText("我的收藏");
    }

    @Override
    public void initData() {
        fragment = ChargeClassListFragment.newInstance(ChargeClassListFragment.CHARGE_TYPE_THREE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    // The detail screen is started from this activity; its collect result goes to the list.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onUpdate(int requestId, Request request) {
    }
}
