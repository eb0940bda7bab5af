/*
 * Lists the teams that ContactDataProvider supplies for the itemTypes value passed to start, and
 * opens a team chat when a team row is tapped. onCreate builds a ContactDataAdapter with a
 * grouping strategy that puts type-2 items in one group, registers row holders for labels and
 * contacts, and loads the data. A TeamDataCache observer registered in onCreate and removed in
 * onDestroy reloads the adapter whenever teams change. The empty-view hint is attached only after
 * the adapter has delivered data.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.Request;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.contact.core.model.AbsContactDataList;
import com.vallavo.contact.core.model.ContactDataAdapter;
import com.vallavo.contact.core.model.ContactGroupStrategy;
import com.vallavo.contact.core.provider.ContactDataProvider;
import com.vallavo.contact.core.viewholder.ContactHolder;
import com.vallavo.contact.core.viewholder.LabelHolder;
import com.vallavo.datacache.TeamDataCache;
import com.vallavo.session.activity.TeamMessageActivity;

import java.util.List;

public class TeamListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent key for the item-type value read in onCreate.
     */
    private final static String ITEM_TYPES_EXTRA_KEY = "EXTRA_DATA_ITEM_TYPES";

    private int itemTypes;

    private ListView listView;
    private ContactDataAdapter adapter;

    private View emptyView;

    private TextView titleView;
    private TextView backButton;
    private TextView hintView;


    /**
     * Maps type-2 items to the single group registered in the constructor; any other type gets no
     * group (null).
     */
    private static class GroupStrategy extends ContactGroupStrategy {

        static final String GROUP_FRIEND = "?";

        GroupStrategy() {
            add(GROUP_FRIEND, 0, "");
        }

        @Override
        public String getGroup(AbsContactItem item) {
            switch (item.getItemType()) {
                case 2:
                    return GROUP_FRIEND;
            }

            return null;
        }
    }

    /**
     * Launch helper; the value passed here selects what ContactDataProvider loads and which
     * empty-team toast can appear.
     */
    public static final void start(Context context, int itemTypes) {
        Intent intent = new Intent();
        intent.setClass(context, TeamListActivity.class);
        intent.putExtra(ITEM_TYPES_EXTRA_KEY, itemTypes);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("讨论组");
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        emptyView = findViewById(R.id.empty_view_layout);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, 131074 is used, the same value that selects the Advanced team type
        // below.
        itemTypes = getIntent().getIntExtra(ITEM_TYPES_EXTRA_KEY, 131074);
        setContentView(R.layout.group_list_activity);
        initView();
        listView = (ListView) findViewById(R.id.group_list);
        GroupStrategy groupStrategy = new GroupStrategy();
        ContactDataProvider dataProvider = new ContactDataProvider(itemTypes);
        adapter = new ContactDataAdapter(this, groupStrategy, dataProvider) {
            @Override
            protected List<AbsContactItem> createExtraItems() {
                return null;
            }

            @Override
            protected void onPreLoad() {

            }

            @Override
            protected void updateData(AbsContactDataList data, String searchString, boolean grouped, int itemCount) {
                super.updateData(data, searchString, grouped, itemCount);

                // Set 200 ms after each update, so the empty view is never attached before the
                // first load has delivered data.
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.setEmptyView(emptyView);
                    }
                }, 200);
            }
        };
        // Rows of type -1 are drawn with LabelHolder and type 2 with ContactHolder, matching the
        // types GroupStrategy and onItemClick handle.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(2, ContactHolder.class);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        // 131074 queries Advanced teams and any other value Normal ones; a zero count shows a
        // toast only for 131074 or 131073, so other values stay silent.
        if (NIMClient.getService(TeamService.class).queryTeamCountByTypeBlock(itemTypes == 131074 ? TeamTypeEnum.Advanced : TeamTypeEnum.Normal) == 0) {
            if (itemTypes == 131074) {
                Toast.makeText(this, R.string.no_team, Toast.LENGTH_SHORT).show();
            } else if (itemTypes == 131073) {
                Toast.makeText(this, R.string.no_normal_team, Toast.LENGTH_SHORT).show();
            }
        }
        adapter.load(true);
        // The observer is registered after the first load; each later team change calls load(true)
        // again.
        observeTeamData(true);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the cache stops calling back into this
        // finished activity.
        observeTeamData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only type-2 items open TeamMessageActivity, passing the contact id; other rows such as
        // labels do nothing.
        AbsContactItem item = (AbsContactItem) adapter.getItem(i);
        switch (item.getItemType()) {
            case 2:
                ContactItem contactItem = (ContactItem) item;
                TeamMessageActivity.start(this, contactItem.getContact().getContactId(), null, null);
                break;
        }

    }

    private void observeTeamData(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataObserver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdate(int protocolCode, Request req) {

    }

    /**
     * Both callbacks reload the whole list regardless of which team changed.
     */
    TeamDataCache.TeamDataChangedObserver teamDataObserver = new TeamDataCache.TeamDataChangedObserver() {

        @Override
        public void onTeamsChanged(List<Team> teams) {
            adapter.load(true);
        }

        @Override
        public void onTeamChanged(Team team) {
            adapter.load(true);
        }
    };
}
