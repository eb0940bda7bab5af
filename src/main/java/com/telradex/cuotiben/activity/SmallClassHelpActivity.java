/*
 * Shows a static help page: it binds the title and toolbar, sets the title text and closes when
 * the navigation button is pressed; the other required callbacks do nothing.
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
import com.telradex.cuotiben.request.Request;

public class SmallClassHelpActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Starts the help screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SmallClassHelpActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onUpdate(int command, Request request) {
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_class_help);
        // Binding must come before title and toolbar are used.
        ButterKnife.bind(this);
        title.setText(R.string.text_help_list);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
