/*
 * Lists the schools the logged-in pupil belongs to and opens a school's home page on tap. initData
 * sends ReqGetSchoolIcon through addReqListenser. onUpdate stores the returned list and posts
 * message 321 to a Handler, which hides the loading dialog and then shows the empty view or
 * refreshes the adapter. The adapter reads the shared schools field directly, and each row carries
 * its SchoolInfo as a tag. A detail result naming a left school removes that school, and the
 * screen closes once none remain.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqGetSchoolIcon;
import com.telradex.cuotiben.request.Request;

import java.util.Iterator;
import java.util.List;

public class SchoolListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final int REQUEST_SCHOOL_DETAIL = 2000;
    private List<SchoolInfo> schools;
    private UserInfo userInfo;
    private SchoolListAdapter adapter;
    private ListView listView;
    private View emptyView;
    private TextView backButton;
    private TextView titleView;
    /**
     * Created with the activity on the main thread, so handleMessage runs there, whatever thread
     * onUpdate was called on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is hidden for every message, including 322, which has no case below.
            showLoadingDialog(false);
            switch (msg.what) {
                case 321:
                    if (schools.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setEmptyView(emptyView);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        initView();
        initData();
    }

    @Override
    public void initView() {
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        // Clicks on this button go to onClick, which finishes the activity for btn_back.
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.text_my_school);
        listView = (ListView) findViewById(R.id.lsv_school_list);
        listView.setOnItemClickListener(this);
        emptyView = findViewById(R.id.empty_view);
    }

    @Override
    public void initData() {
        userInfo = mApplication.getApplicationModel().getLoginUser(this);
        Log.debug("SchoolListActivity----" + userInfo);
        showLoadingDialog(true);
        // The adapter is set right after this call. The handler's message is queued on the main
        // thread, which is still running initData, so the adapter exists before handleMessage can
        // run.
        addReqListenser(new ReqGetSchoolIcon(userInfo.pupilId), this);
        adapter = new SchoolListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the keyed tag that getView stored, not the ViewHolder tag.
        SchoolInfo school = (SchoolInfo) view.getTag(R.id.tag_first);
        // A null school or an id of zero or below does nothing.
        if (school != null && school.getId() > 0) {
            Intent intent = new Intent(this, PreviewSchoolHomePageActivity.class);
            intent.putExtra("key_school_id", school.getId());
            intent.putExtra("key_is_from_school_list", true);
            startActivityForResult(intent, REQUEST_SCHOOL_DETAIL);
        }
    }

    @Override
    public void onUpdate(int update, Request request) {
        switch (update) {
            case 321:

                if (request instanceof ReqGetSchoolIcon) {
                    // The list is replaced only for ReqGetSchoolIcon requests, but message 321 is
                    // posted either way.
                    schools = ((ReqGetSchoolIcon) request).getSchoolList();
                }
                handler.sendEmptyMessage(321);

                break;
            case 322:
                handler.sendEmptyMessage(322);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SCHOOL_DETAIL:
                // The default of 0 means that a result without the extra removes nothing.
                int didLeaveSchoolId = data.getIntExtra("RESULT_SCHOOL_ID", 0);
                if (didLeaveSchoolId > 0) {
                    if (schools != null && schools.size() > 0) {
                        Iterator<SchoolInfo> iterator = schools.iterator();
                        // Removes only the first school with a matching id and then stops. For
                        // example, with schools [5, 7] a result of 7 leaves [5] and refreshes the
                        // list; a later result of 5 empties the list and finishes the screen.
                        while (iterator.hasNext()) {
                            SchoolInfo schoolInfo = iterator.next();
                            if (schoolInfo.getId() == didLeaveSchoolId) {
                                iterator.remove();
                                break;
                            }
                        }
                        if (schools == null
                                || schools.isEmpty()) {
                            finish();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Finishes the screen when the list was null or already empty.
                        finish();
                    }
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.debug("SchoolListActivity---onDestroy-getTaskId=" + this.getTaskId());
    }

    class SchoolListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public SchoolListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns zero rows until onUpdate has supplied a list.
            return schools == null ? 0 : schools.size();
        }

        @Override
        public Object getItem(int position) {
            return schools.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position as the id, so ids shift when a school is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SchoolInfo school = (SchoolInfo) getItem(position);
            ViewHolder viewHolder = null;
            // A new row stores its holder in the plain tag, and a recycled row reads the holder
            // back from it.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_school_list, parent, false);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_school_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (school != null) {
                if (!TextUtils.isEmpty(school.getSchoolName())) {
                    viewHolder.nameView.setText(school.getSchoolName());
                } else {
                    // Shows placeholder text when the school name is empty.
                    viewHolder.nameView.setText("暂无学校名");
                }
            }
            // Uses a keyed tag so the SchoolInfo sits beside the holder tag and onItemClick can
            // read it; it is reset on every call so recycled rows point at their current school.
            convertView.setTag(R.id.tag_first, school);
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }
    }

}
