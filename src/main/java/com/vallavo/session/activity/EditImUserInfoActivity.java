/*
 * Shows a screen with one text field, prefilled from the intent's alias extra, and saves the
 * trimmed text as the alias of the friend in the account extra through the IM SDK's friend
 * service. initView must run before initData, because initData writes into the EditText that
 * initView looks up. A result code of 200 returns RESULT_OK to the caller and closes the screen;
 * any other code keeps it open with a toast.
 */
package com.vallavo.session.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.BaseActivity;
import com.telradex.cuotiben.request.Request;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the alias of a friend (extras "account" and "alias"); RESULT_OK once it is saved.
 */
public class EditImUserInfoActivity extends BaseActivity {

    /**
     * The friend whose alias is updated; taken from the launching intent in initData.
     */
    private String account;
    private EditText aliasEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_edit_user_info_activity);
        // Order matters: initData fills aliasEdit, which initView assigns.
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
        title.setText("备注名");
        aliasEdit = (EditText) findViewById(R.id.edit_alias);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void initData() {
        account = getIntent().getStringExtra("account");
        aliasEdit.setText(getIntent().getStringExtra("alias"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_save) {
            // Trimmed, so an alias made only of spaces counts as empty and is rejected before any
            // request is made.
            String alias = aliasEdit.getText().toString().trim();
            if (TextUtils.isEmpty(alias)) {
                Toast.makeText(this, "备注名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<FriendFieldEnum, Object> fields = new HashMap<>();
            fields.put(FriendFieldEnum.ALIAS, alias);
            NIMClient.getService(FriendService.class).updateFriendFields(account, fields).setCallback(new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int code, Void result, Throwable exception) {
                    // The caller sees RESULT_OK only on code 200. Leaving with back or the back
                    // button keeps Android's default RESULT_CANCELED.
                    if (code == 200) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(EditImUserInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onUpdate(int code, Request request) {
    }
}
