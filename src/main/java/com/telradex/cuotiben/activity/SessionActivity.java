/*
 * Hosts the session list fragment under a toolbar titled "消息", whose back arrow closes the screen.
 * Views are bound with ButterKnife before initView uses them, and the static start helper opens
 * the screen from any Context.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.fragment.SessionListFragment;
import com.telradex.cuotiben.request.Request;

public class SessionActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static void start(Context context) {
        Intent intent = new Intent(context, SessionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session);
        // Binding must come before initView, which uses the title and toolbar fields.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        title.setText("消息");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SessionListFragment fragment = new SessionListFragment();
        // commitNowAllowingStateLoss runs the replace at once, so the fragment is attached before
        // onCreate returns, and the commit does not throw if the state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commitNowAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpdate(int code, Request request) {

    }
}
