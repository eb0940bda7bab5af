/*
 * Shows the logged-in user's friends grouped by leading letter and returns the one tapped. start
 * packs an Option into the intent; onCreate reads it, initView builds the list and adapter, and
 * initData starts the adapter's load. A tap on a contact row goes through select, which either
 * finishes at once or waits on a confirm dialog, and finishWith sets RESULT_OK. Leaving by the
 * back button sets no result, so the caller sees Android's default RESULT_CANCELED.
 */
package com.vallavo.contact_selector.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.BaseActivity;
import com.telradex.cuotiben.request.Request;
import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.contact.core.item.ItemTypes;
import com.vallavo.contact.core.model.ContactDataAdapter;
import com.vallavo.contact.core.model.ContactGroupStrategy;
import com.vallavo.contact.core.provider.ContactDataProvider;
import com.vallavo.contact.core.viewholder.ContactHolder;
import com.vallavo.contact.core.viewholder.LabelHolder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Picks a friend. The chosen account comes back as a one-item list under "RESULT_DATA", after
 * the option's confirm dialog when it asks for one.
 */
public class ContactSelectActivity extends BaseActivity {

    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String RESULT_DATA = "RESULT_DATA";

    /**
     * Sent as a Serializable extra under EXTRA_DATA; this activity reads its title, isShowDialog
     * and dialogContent.
     */
    public static class Option implements Serializable {
        public boolean multi = true;
        public String title = "选择联系人";
        public int maxSelectNum = 2000;
        public boolean showContactSelectArea = true;
        public boolean isShowDialog = false;
        public String dialogContent;
    }

    private Option option;
    private ContactDataAdapter adapter;

    public static void start(Activity context, Option option, int requestCode) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra(EXTRA_DATA, option);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_contact_select_activity);
        // Read before initView, which uses option.title.
        option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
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
        title.setText(option.title);
        ListView listView = (ListView) findViewById(R.id.contact_list_view);
        listView.setEmptyView(findViewById(R.id.contact_empty));
        // Rows without a group land in "?", ordered -1 with an empty title, so they come first
        // with no label; A to Z share order 0 and so sort alphabetically, each under its letter.
        ContactGroupStrategy groupStrategy = new ContactGroupStrategy() {
            {
                add(GROUP_NULL, -1, "");
                addABC(0);
            }
        };
        adapter = new ContactDataAdapter(this, groupStrategy, new ContactDataProvider(ItemTypes.FRIEND));
        // Only label and friend rows get holders, matching the single FRIEND type the provider is
        // asked for.
        adapter.addViewHolder(ItemTypes.LABEL, LabelHolder.class);
        adapter.addViewHolder(ItemTypes.FRIEND, ContactHolder.class);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AbsContactItem item = (AbsContactItem) adapter.getItem(position);
                // Label rows are ignored; a contact row passes its contact id on.
                if (item instanceof ContactItem) {
                    select(((ContactItem) item).getContact().getContactId());
                }
            }
        });
    }

    @Override
    public void initData() {
        adapter.load(true);
    }

    private void select(String account) {
        final ArrayList<String> selected = new ArrayList<>();
        selected.add(account);
        // Cancel just dismisses the dialog and leaves the picker open for another choice.
        if (option.isShowDialog) {
            new AlertDialog.Builder(this).setMessage(option.dialogContent)
                    .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWith(selected);
                        }
                    })
                    .setNegativeButton(R.string.str_cancel, null)
                    .show();
        } else {
            finishWith(selected);
        }
    }

    private void finishWith(ArrayList<String> selected) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_DATA, selected);
        // finish follows setResult so the result is delivered to the caller's onActivityResult.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Request callbacks from the base activity need no handling here.
     */
    @Override
    public void onUpdate(int code, Request request) {
    }
}
