/*
 * Hosts the chat of one team. It reads the team id from the "account" extra, titles the screen
 * with the cached team name, and attaches a MessageFragment that gets the intent's extras plus a
 * Team session type. Because start uses FLAG_ACTIVITY_SINGLE_TOP, a new start for the instance on
 * top arrives in onNewIntent, which switches the fragment to the new team unless the team is
 * unchanged. The members screen is opened for a result, and RESULT_OK from it closes the chat.
 * Results with any other request code go to the fragment, which routes them to its actions.
 */
package com.vallavo.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.BaseActivity;
import com.telradex.cuotiben.request.Request;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.datacache.TeamDataCache;
import com.vallavo.session.SessionCustomization;
import com.vallavo.session.fragment.MessageFragment;
import com.vallavo.team.activity.AdvancedTeamMemberActivity;

/**
 * 讨论组聊天界面; the button on the right opens the team's members, and leaving the team there
 * closes the chat.
 */
public class TeamMessageActivity extends BaseActivity {

    /**
     * With nothing above the low byte, 1 would decode to index -1 in MessageFragment; it is
     * handled here and never forwarded there.
     */
    private static final int REQUEST_TEAM_INFO = 1;

    private String teamId;
    private TextView titleView;
    private MessageFragment messageFragment;

    public static void start(Context context, String teamId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent(context, TeamMessageActivity.class);
        // The fragment reads the session id from this same "account" key.
        intent.putExtra("account", teamId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        // Reuses the chat already on top instead of stacking a second one; the new extras then
        // arrive in onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // teamId still holds the previous team here, because initData has not run yet, so an equal
        // id means there is nothing to reload.
        if (intent.getStringExtra("account").equals(teamId)) {
            return;
        }
        // setIntent comes first so that initData reads the new extras. initData finds the existing
        // fragment and only updates teamId and the title, which is why the fragment is switched
        // explicitly with reload.
        setIntent(intent);
        initData();
        messageFragment.reload(teamId, SessionTypeEnum.Team);
    }

    @Override
    public void initView() {
        TextView backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        ImageView infoButton = (ImageView) findViewById(R.id.btn_message);
        infoButton.setImageResource(R.drawable.message_group_nim);
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        teamId = getIntent().getStringExtra("account");
        titleView.setText(TeamDataCache.getInstance().getTeamName(teamId));
        Bundle bundle = getIntent().getExtras();
        // getExtras returns a copy, so the added type reaches only a newly created fragment's
        // arguments, not the intent.
        bundle.putSerializable("type", SessionTypeEnum.Team);
        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.ll_message_fragment);
        // After recreation the fragment manager has already restored the fragment with its
        // arguments, so a new one is added only the first time.
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
            messageFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_message_fragment, messageFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_message) {
            // Opened with REQUEST_TEAM_INFO, the code that onActivityResult checks below.
            AdvancedTeamMemberActivity.start(this, teamId, REQUEST_TEAM_INFO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TEAM_INFO) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            // Results started by the fragment's actions, such as the camera or the picker, come
            // back to the activity and are passed on so the fragment can route them by index.
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUpdate(int code, Request request) {
    }
}
