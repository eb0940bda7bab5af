/*
 * Shows a help detail page whose layout is picked from an int extra sent by the launching screen,
 * sets a fixed help title, and wires a back button that closes the screen with a
 * slide-to-the-right exit animation. The system back key gets the same animation.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.Request;

public class HelpListDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent key for the int that picks the layout: 0, or no extra at all, gives
     * activity_help_list_detail, and 1 gives the concentrate variant.
     */
    public static final String EXTRA_POSITION = "position";

    private TextView titleView;
    private TextView backButton;

    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null) {
            int position = intent.getIntExtra(EXTRA_POSITION, 0);
            switch (position) {
                case 0:
                    setContentView(R.layout.activity_help_list_detail);
                    break;
                case 1:
                    setContentView(R.layout.activity_help_list_detail_concentrate);
                    break;
                default:
                    break;
            }
        } else {
            setContentView(R.layout.activity_help_list_detail);
        }
        // Runs after setContentView because initView looks up its views in the layout chosen
        // above.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                // Enter animation 0 leaves the screen underneath still, while the closing screen
                // slides out to the right.
                overridePendingTransition(0, R.anim.anim_activity_finish_translate_to_right);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("帮助说明");

        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onUpdate(int protocol, Request req) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the default back handling has finished the screen, so that back matches
        // the back button.
        overridePendingTransition(0, R.anim.anim_activity_finish_translate_to_right);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(HelpListDetailActivity.this, null);
        startActivity(intent);
    }
}
