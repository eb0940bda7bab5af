/*
 * Lists a team's announcements. start() passes the team id as EXTRA_TID. onCreate builds the title
 * bar first, then initData looks the team up in TeamDataCache, parses its announcement field with
 * AnnouncementHelper and shows one text row per announcement in a plain ArrayAdapter. The empty
 * view takes over when there are none.
 */
package com.vallavo.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.BaseActivity;
import com.telradex.cuotiben.request.Request;
import com.netease.nimlib.sdk.team.model.Team;
import com.vallavo.datacache.TeamDataCache;
import com.vallavo.team.helper.AnnouncementHelper;
import com.vallavo.team.model.Announcement;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组公告: the team's announcements, newest last.
 */
public class AdvancedTeamAnnounceActivity extends BaseActivity {

    /**
     * The id travels under the key EXTRA_TID, which initData reads back, so the two keys must stay
     * the same.
     */
    public static void start(Activity activity, String teamId) {
        Intent intent = new Intent(activity, AdvancedTeamAnnounceActivity.class);
        intent.putExtra("EXTRA_TID", teamId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_team_announce_activity);
        initView();
        initData();
    }

    @Override
    public void initView() {
        TextView back = (TextView) findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setVisibility(View.VISIBLE);
        title.setText("讨论组公告");
    }

    @Override
    public void initData() {
        Team team = TeamDataCache.getInstance().getTeamById(getIntent().getStringExtra("EXTRA_TID"));
        List<String> texts = new ArrayList<>();
        // If the cache doesn't know the id, texts stays empty and the list shows announce_empty
        // instead of failing.
        if (team != null) {
            for (Announcement a : AnnouncementHelper.getAnnouncements(team.getAnnouncement())) {
                // A titled announcement becomes two lines, e.g. title "考试" and content "周五" give
                // "考试\n周五". An untitled one, such as plain text that AnnouncementHelper could not
                // parse as JSON, shows only its content.
                texts.add(a.getTitle().isEmpty() ? a.getContent() : a.getTitle() + "\n" + a.getContent());
            }
        }
        ListView listView = (ListView) findViewById(R.id.announce_list);
        // An empty list and an unknown team both end in this view.
        listView.setEmptyView(findViewById(R.id.announce_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
    }

    /**
     * initView registered this activity as the back button's listener, so a tap there ends the
     * screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Nothing on this screen reacts to request results.
     */
    @Override
    public void onUpdate(int code, Request request) {
    }
}
