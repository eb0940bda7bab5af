/*
 * Collects user feedback and submits it as a request: a type picked in a dialog list, free text
 * and a contact way. A tap on a fixed number opens the dialer. onClick routes every tap; commit
 * checks the three inputs in order and, if all are filled, builds a UserFeedBackInfo and passes a
 * send request with this activity to addReqListenser. onUpdate forwards result codes 153 and 154
 * to a Handler made on the activity's thread, so the toast and finish run there. In the type
 * dialog, each row's checked flag lives in a ViewHolder stored as the row view's tag.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.UserFeedBackInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqSendUserFeedBack;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.CustomAlertDialog;

public class FeedBackActivity extends BaseActivity {

    private TextView titleView;

    private TextView backButton;
    private TextView commitButton;

    private EditText contentEdit;
    private EditText contactEdit;

    /**************反馈类型对话框**************/
    private View typeSelectView;
    /**
     * Null while no type dialog is open; the dismiss listener resets it.
     */
    private CustomAlertDialog selectDialog = null;
    private ListView checkSelectList;
    private TextView feedbackTypeView; //反馈类型
    private CheckSelectAdapter checkSelectAdapter;
    /**************反馈类型对话框**************/

    private TextView phoneNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity);
        initView();
    }

    @Override
    public void initView() {
        titleView = (TextView)findViewById(R.id.txt_title);
        titleView.setText(R.string.feed_back_title);
        titleView.setVisibility(View.VISIBLE);
        backButton = (TextView)findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        // This activity is the click listener for every view set up here, and onClick tells them
        // apart by id.
        backButton.setOnClickListener(this);

        feedbackTypeView = (TextView)findViewById(R.id.feedback_type);
        feedbackTypeView.setOnClickListener(this);

        commitButton = (TextView)findViewById(R.id.btn_common);
        commitButton.setOnClickListener(this);
        commitButton.setText(R.string.commit);
        commitButton.setVisibility(View.VISIBLE);
        contentEdit = (EditText)findViewById(R.id.feedback_content);
        contactEdit = (EditText)findViewById(R.id.contact_way);

        phoneNumberView = (TextView)findViewById(R.id.my_contact_way_phone_number);
        phoneNumberView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    // 153: 反馈发送成功, 154: 反馈发送失败
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 153:
                    Toast.makeText(FeedBackActivity.this, "发送成功!", Toast.LENGTH_SHORT).show();
                    // Only the success code closes the screen. On failure the activity stays with
                    // its inputs in place, so the user can send again.
                    FeedBackActivity.this.finish();
                    // Called right after finish, this replaces the exit animation: 0 gives no
                    // enter animation to the screen underneath, and this one slides out to the
                    // right.
                    FeedBackActivity.this.overridePendingTransition(0,R.anim.anim_activity_finish_translate_to_right);
                    break;
                case 154:
                    Toast.makeText(FeedBackActivity.this, "发送失败!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_back:
                finish();
                overridePendingTransition(0,R.anim.anim_activity_finish_translate_to_right);
                break;
            case R.id.btn_common:
                showChannelInfo(); //提交的时候显示当前的apk的渠道ID
                Log.d("FeedBackActivity--toastTest--btn_common=");
                UserFeedBackInfo feedBackInfo = new UserFeedBackInfo();
                //反馈类型
                String feedbackType = feedbackTypeView.getText().toString();
                // The checks run as type, then content, then contact. The first empty one shows a
                // toast and returns, so nothing is sent and the later fields are not checked.
                if(TextUtils.isEmpty(feedbackType)){
                    Toast.makeText(FeedBackActivity.this, "请选择反馈类型!", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    feedBackInfo.setFeedbackType(feedbackType);
                }
                String content = contentEdit.getText().toString();
                if(TextUtils.isEmpty(content)){
                    Toast.makeText(FeedBackActivity.this, "请输入您想反馈的内容!", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    feedBackInfo.setFeedbackContent(content);
                }

                String contact = contactEdit.getText().toString();
                // TextUtils.isEmpty only tests for null or zero length, so a contact of only
                // spaces passes.
                if(TextUtils.isEmpty(contact)){
                    Toast.makeText(FeedBackActivity.this, "请留下您的联系方式，以便我们能够及时回复您的反馈!", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    feedBackInfo.setUserContactWay(contact);
                }
                //开始向服务器发送请求，将反馈的内容上传到服务器
                ReqSendUserFeedBack reqSendUserFeedBack = new ReqSendUserFeedBack(feedBackInfo); //提交意见反馈
                // onUpdate below handles codes 153 and 154 and passes them to the handler.
                addReqListenser(reqSendUserFeedBack,this);

                break;

            case R.id.my_contact_way_phone_number:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4001234567");
                intent.setData(data);//会将data赋值给intent
                // resolveActivity returns null when no installed app handles ACTION_DIAL. The tap
                // then does nothing, instead of startActivity throwing ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;

            case R.id.feedback_type:
                showTypeSelectDialog();
                break;
        }
    }

    /*** 取得指定位置项的View ****/
    public View getItemViewAt(int index, ListView listView) {
        // Rows on screen are returned as the ListView's own children. With first visible position
        // 3 and 5 children, indexes 3 to 7 map to children 0 to 4. Any other index gets a new view
        // from the adapter's getView with no convertView, which carries a fresh ViewHolder, not
        // the state shown on screen.
        int firstPosition = listView.getFirstVisiblePosition();
        int visibleSize = listView.getChildCount();
        int lastPosition = visibleSize + firstPosition - 1;
        if(index >= firstPosition && index <= lastPosition){
            return listView.getChildAt(index - firstPosition);
        }else
            return listView.getAdapter().getView(index, null, listView);
    }

    /***********获取apk的渠道ID****************/
    private void showChannelInfo() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            // metaData holds the manifest's meta-data entries. A numeric-looking value comes back
            // as an Integer rather than a String, so each channel value is turned into text either
            // way.
            Object value = ai.metaData.get("CTH_CHANNEL");
            Object umengValue = ai.metaData.get("UMENG_CHANNEL");

            String cth_channel = null;
            if (value instanceof Integer) {
                cth_channel = "" + value;
                Log.d("FeedBackActivity--toastTest-(cth_channel instanceof Integer)");
            }else {
                cth_channel = (String) value;
            }
            String umeng_channel = null;
            if (umengValue instanceof Integer) {
                Log.d("FeedBackActivity--toastTest-(umeng_channel instanceof Integer)");
                umeng_channel = "" + umengValue;
            }else {
                umeng_channel = (String) umengValue;
            }
            // Shown on every commit tap, before any input is checked.
            toastMessage("umeng=" + umeng_channel + ",cth=" + cth_channel + ",packageName="+ ai.packageName + "，info.name=" + ai.name);
            Log.d("FeedBackActivity--toastTest--umeng=" + umeng_channel + ",cth=" + cth_channel + ",packageName="+ ai.packageName + "，info.name=" + ai.name);
        } catch (PackageManager.NameNotFoundException e) {
            toastMessage("NameNotFoundException=" + e);
            Log.d("FeedBackActivity--toastTest--e=" + e);
            e.printStackTrace();
        }
    }

    /***
     * 还原其他项的Icon
     * @param except 除外项
     */
    private void clearOtherChecks(int except, ListView listView){
        // Unchecks every row but except, which keeps the choice single. Only indexes below the
        // number of attached children are visited, and each is treated as an adapter position.
        int count = listView.getChildCount();
        int i=0;
        while(i<count){
            if(i!=except){
                View child = getItemViewAt(i, listView);
                ViewHolder holder = (ViewHolder)child.getTag();
                if(holder.checked){
                    holder.checked = false;
                }
                child.setTag(holder);
            }
            i++;
        }
    }


    /***取得选中项************/
    private void applySelectedType(){
        // If several rows were checked, the last one wins, because each sets the text in turn. If
        // none is checked, the type field keeps its earlier text.
        int count = checkSelectList.getChildCount();
        int i=0;
        for(;i<count;i++){
            View view = getItemViewAt(i,checkSelectList);
            ViewHolder holder = (ViewHolder)view.getTag();
            if(holder.checked){
                feedbackTypeView.setText(holder.label.getText().toString());
            }
        }
    }

    /***************选择反馈类型**************************/
    public void showTypeSelectDialog(){
        // A new view, adapter and dialog are built on each opening, so checked state from an
        // earlier opening is not carried over.
        typeSelectView = LayoutInflater.from(this).inflate(R.layout.check_list_select_view, null);
        checkSelectList = (ListView)typeSelectView.findViewById(R.id.check_select_list);
        checkSelectAdapter = new CheckSelectAdapter(this);
        checkSelectList.setAdapter(checkSelectAdapter);
        checkSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewHolder holder = (ViewHolder)view.getTag();
                if(holder==null){
                    holder.checked = true;
                }else{
                    // A tap toggles the row's flag. A newly checked row clears all the others, and
                    // notifyDataSetChanged makes getView redraw each icon from its holder's flag.
                    holder.checked = holder.checked?false:true;
                }
                view.setTag(holder);
                if(holder.checked){
                    clearOtherChecks(position,checkSelectList);
                }
                checkSelectAdapter.notifyDataSetChanged();
            }
        });
        selectDialog = new CustomAlertDialog.Builder(this)
                .setTitle(R.string.feed_back_type_select)
                .setView(typeSelectView)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applySelectedType();
                        dialog.dismiss();
                    }
                })
                .create();
        selectDialog.show();
        // The listener is attached after show(). Once the dialog closes, selectDialog goes back to
        // null.
        selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectDialog = null;
            }
        });
    }

    /**
     * Per-row state kept as the row view's tag. checked is the only record of the user's choice,
     * and icon and label are that row's views.
     */
    class ViewHolder{
        boolean checked = false;
        ImageView icon;
        TextView label;
    }

    class CheckSelectAdapter extends BaseAdapter {
        private Context context;
        public CheckSelectAdapter(Context c){
            this.context = c;
            types = c.getResources().getStringArray(R.array.feedback_types);
        }
        /**
         * Declared below the constructor, but its null initializer runs before the constructor
         * body, so the array loaded there is kept.
         */
        private String[] types = null;

        @Override
        public int getCount() {
            return types!=null?types.length:0;
        }

        @Override
        public Object getItem(int position) {
            // Past the end this returns null instead of throwing: with 3 types, position 3 gives
            // null.
            return (types!=null&&types.length>=position+1)?types[position]:null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.check_select_item,null);
            }
            ViewHolder holder = null;
            // A recycled row keeps its ViewHolder, and with it its checked flag. A newly inflated
            // row starts unchecked.
            if(convertView.getTag() == null){
                holder = new ViewHolder();
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.icon = (ImageView)convertView.findViewById(R.id.check_select_icon);
            holder.label = (TextView)convertView.findViewById(R.id.check_select_item);
            holder.label.setText(types[position]);
            // The icon's background follows the holder's flag, which is how a toggle or clear
            // becomes visible after notifyDataSetChanged.
            holder.icon.setBackgroundResource(holder.checked?R.drawable.radio_button_bg_checked:R.drawable.radio_button_bg_unchecked);
            convertView.setTag(holder);
            return convertView;
        }
    }
    /***************选择反馈类型**************************/


    @Override
    public void onUpdate(int reqCode, Request req) {
        // Only codes 153 and 154 are acted on; any other code is ignored.
        switch (reqCode){
            case 153:
                handler.sendEmptyMessage(153);
                break;
            case 154:
                handler.sendEmptyMessage(154);
                break;
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Uses the same slide-right exit animation as the back button and a successful send.
        FeedBackActivity.this.overridePendingTransition(0, R.anim.anim_activity_finish_translate_to_right);
    }
}
