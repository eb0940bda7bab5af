/*
 * Lets the user pick knowledge points for a subject passed in the intent and returns them as a
 * comma-separated "knowledge" extra. initData reads the logged-in user and the subject, attaches
 * the adapter, and sends a ReqGetSubjectAndMicNumber request while a loading dialog is shown.
 * onUpdate stores the list or the error text and posts a message. messageHandler then hides the
 * dialog and either fills the list or shows the error in a toast. Row taps toggle selection in the
 * adapter, and confirming requires at least one selected item.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.SubjectMicNumberAdapter;
import com.telradex.cuotiben.common.SubjectAndMicNumber;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqGetSubjectAndMicNumber;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;

import java.util.List;

public class SelectFilterKnowledgeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra key holding the subject to request knowledge points for.
     */
    public static final String EXTRA_CURRENT_SUBJECT = "currentSubject";
    private TextView backButton;
    private TextView titleView;
    private TextView confirmButton;
    private ListView knowledgeListView;
    /**
     * Stays null until a successful response; onUpdate writes it and messageHandler reads it.
     */
    private List<SubjectAndMicNumber> knowledgeList;
    private SubjectMicNumberAdapter knowledgeAdapter;
    private UserInfo userInfo;
    private View emptyView;
    private String currentSubject;
    private Dialog loadingDialog;
    /**
     * Written by onUpdate on failure and shown by messageHandler in a toast.
     */
    private String errorMessage;
    /**
     * The no-argument Handler binds to the thread that creates the activity, so the list and toast
     * updates in handleMessage run on the main thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is hidden for every message, before the code is checked.
            hideLoading();
            switch (msg.what) {
                // knowledge list loaded
                case 336:
                    knowledgeAdapter.setItems(knowledgeList);
                    // The empty view is attached only when the response held zero items.
                    if (knowledgeList.size() == 0){
                        knowledgeListView.setEmptyView(emptyView);
                    }
                    break;
                // loading the knowledge list failed
                case 337:
                    Toast.makeText(SelectFilterKnowledgeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_filter_knowledge);
        initView();
        initData();
    }

    @Override
    public void initView() {
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        // All three header views send clicks to onClick, but it has no case for the title, so
        // tapping the title does nothing.
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(getString(R.string.text_search));
        titleView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(this);

        confirmButton = (TextView) findViewById(R.id.btn_common);
        confirmButton.setText(getString(R.string.buttonOK));
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);

        emptyView = findViewById(R.id.include_empty_view);
        knowledgeListView = (ListView) findViewById(R.id.lsv_knowledge);
        knowledgeListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The user's pupilId is needed to build the request.
        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
        Intent intent = getIntent();
        if (intent != null) {
            // currentSubject stays null when the extra is absent, and that null is sent with the
            // request.
            currentSubject = intent.getStringExtra(EXTRA_CURRENT_SUBJECT);
        }
        // The adapter starts with knowledgeList still null; items arrive later through setItems.
        knowledgeAdapter = new SubjectMicNumberAdapter(this, knowledgeList);
        knowledgeAdapter.setShowKnowledge(true);
        knowledgeListView.setAdapter(knowledgeAdapter);
        requestKnowledgeList();
    }

    private void requestKnowledgeList() {
        // showLoading creates a dialog only when none exists, so repeated calls do not stack
        // dialogs.
        showLoading();
        // Registers this activity as the listener, so the response comes back through onUpdate.
        addReqListenser(new ReqGetSubjectAndMicNumber(userInfo.pupilId, currentSubject), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Finishes with RESULT_OK but no data, so the caller can only tell a cancel by the
                // missing "knowledge" extra.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_common:
                List<SubjectAndMicNumber> selectedItems = knowledgeAdapter.getSelectedItems();
                if (selectedItems != null && selectedItems.size()>0){
                    String knowledgeString = joinKnowledgePoints(selectedItems);
                    Intent data = new Intent();
                    data.putExtra("knowledge", knowledgeString);
                    setResult(RESULT_OK, data);
                    finish();
                }else {
                    Toast.makeText(this, "请选择知识点", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Joins the items in list order with commas and no trailing separator; for example, items A,
     * B, C give "A,B,C" and a single item gives "A".
     */
    private String joinKnowledgePoints(List<SubjectAndMicNumber> data) {
        StringBuilder builder = new StringBuilder();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            SubjectAndMicNumber number = data.get(i);
            String knowledgePoint = number.knowledgePoint;
            if (i != size - 1){
                builder.append(knowledgePoint).append(",");
            }else {
                builder.append(knowledgePoint);
            }
        }
        return builder.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as is, because this list adds no header rows.
        knowledgeAdapter.toggleSelection(position);
    }

    @Override
    public void onUpdate(int resultCode, Request req) {
        switch (resultCode) {
            case 336:
                // Fields are read only from ReqGetSubjectAndMicNumber requests, but the message is
                // posted either way.
                if (req instanceof ReqGetSubjectAndMicNumber) {
                    ReqGetSubjectAndMicNumber response = (ReqGetSubjectAndMicNumber) req;
                    knowledgeList = response.getSubjectAndMicNumbers();
                }
                messageHandler.sendEmptyMessage(336);
                break;
            case 337:
                if (req instanceof ReqGetSubjectAndMicNumber) {
                    ReqGetSubjectAndMicNumber response = (ReqGetSubjectAndMicNumber) req;
                    errorMessage = response.getErrorMessage();
                }
                messageHandler.sendEmptyMessage(337);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back returns the same result as the back button: RESULT_OK with no data.
        setResult(RESULT_OK);
        finish();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Clearing the field lets the next showLoading create a fresh dialog.
            loadingDialog = null;
        }
    }
}
