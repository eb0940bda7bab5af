/*
 * Shows one class's detail screen, where a radio group of tabs switches between up to three list
 * fragments in a single container. initView reads the class id, class name and a new-public-class
 * flag from the launching intent, then shows the fragment for whichever radio button starts
 * checked. Every later tab change goes through the same showFragment path. Each fragment is
 * created on first selection and added under a fixed tag, and after that it is only hidden or
 * shown, so it keeps its state across tab switches.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.fragment.ClassMicFragment;
import com.telradex.cuotiben.fragment.MessageBoxFragment;
import com.telradex.cuotiben.fragment.MicroCourseFragment;
import com.telradex.cuotiben.request.Request;

public class MyClassActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * Intent extra key for a boolean that launchers may pass; initView reads false when it is
     * absent.
     */
    public static final String NEW_ADD_PUBLIC_CLASS_KEY = "isNewAddPublicClass"; 

    /**
     * Fragment manager tags. onCreate looks fragments up by these after recreation, so they must
     * match the tags used by showFragment's add calls.
     */
    private static final String TAG_MICRO_COURSE = "micro_course";
    private static final String TAG_CLASS_MIC = "class_mic";
    private static final String TAG_MESSAGE_BOX = "message_box";

    /**
     * Taken from the "classId" intent extra, or 0 when that extra is absent, and handed to the
     * micro course and class mic fragments.
     */
    private int classId;

    private TextView backButton;
    private TextView titleView;

    private RadioGroup classLabelGroup;

    private RadioButton messageBoxButton;

    private Fragment microCourseFragment;
    private Fragment classMicFragment;
    private Fragment messageBoxFragment;
    private Fragment extraFragment;


    /**
     * Forwarded only into the micro course fragment's arguments.
     */
    private boolean isNewPublicClass=false;

    private UserInfo userInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments restored by the system are still attached after recreation. Recovering their
        // references here lets showFragment hide or show them instead of adding a second copy
        // under the same tag.
        if (savedInstanceState != null) {
            microCourseFragment = getSupportFragmentManager().findFragmentByTag(TAG_MICRO_COURSE);
            classMicFragment = getSupportFragmentManager().findFragmentByTag(TAG_CLASS_MIC);
            messageBoxFragment = getSupportFragmentManager().findFragmentByTag(TAG_MESSAGE_BOX);
        }
        setContentView(R.layout.my_class_activity);
        // initView runs before initData, so messageBoxButton is already bound when initData hides
        // it. The first fragment is therefore shown before userInfo is loaded.
        initView();
        initData();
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
    public void onUpdate(int what, Request request) {
    }

    @Override
    public void initView() {
        String className = null;
        Intent intent = this.getIntent();
        // When there is no intent, classId keeps its previous value and the title keeps its layout
        // text.
        if (intent != null) {
            classId = intent.getIntExtra("classId", 0);
            isNewPublicClass=intent.getBooleanExtra(MyClassActivity.NEW_ADD_PUBLIC_CLASS_KEY, false);            
            className = intent.getStringExtra("className");
        }

        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(className)) {
            titleView.setText(className);
        }
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        classLabelGroup = (RadioGroup) findViewById(R.id.my_class_label);
        classLabelGroup.setOnCheckedChangeListener(this);

        messageBoxButton = (RadioButton) findViewById(R.id.message_box);

        // If no button is checked, getCheckedRadioButtonId returns -1, no case matches, and the
        // transaction only hides fragments.
        showFragment(classLabelGroup.getCheckedRadioButtonId());
    }

    @Override
    public void initData() {
        userInfo=ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
        Log.d("info","----------userType = "+userInfo.userType);
        // the message box is only shown for user type 1
        if (userInfo.userType != 1) {
            messageBoxButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The radio group calls this each time a different button becomes checked.
        showFragment(checkedId);
    }

    public int getClassId() {
        return classId;
    }

    /**
     * Builds one transaction that first hides every visible fragment, then adds the chosen
     * fragment on its first visit or shows it on later visits, and commits. For example, switching
     * from micro course to a message box not yet opened hides micro course and adds a new
     * MessageBoxFragment. An id that matches no case leaves all fragments hidden.
     */
    private void showFragment(int checkedId) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (checkedId) {
        case R.id.micro_course:
            if (microCourseFragment == null) {
                microCourseFragment = new MicroCourseFragment();
                // Arguments are set before the add, so the fragment can read the class id and flag
                // once it is attached.
                Bundle bundle = new Bundle();
                bundle.putInt("classId", getClassId());
                bundle.putBoolean("isNewPublicClass", isNewPublicClass);
                microCourseFragment.setArguments(bundle);
                transaction.add(R.id.list_content, microCourseFragment, TAG_MICRO_COURSE);
            } else {
                transaction.show(microCourseFragment);
            }
            break;
        case R.id.class_mic_list:
            if (classMicFragment == null) {
                classMicFragment = ClassMicFragment.newInstance(classId);
                transaction.add(R.id.list_content, classMicFragment, TAG_CLASS_MIC);
            } else {
                transaction.show(classMicFragment);
            }
            break;            
        case R.id.message_box:
            if (messageBoxFragment == null) {               
                messageBoxFragment=new MessageBoxFragment();
                transaction.add(R.id.list_content, messageBoxFragment, TAG_MESSAGE_BOX);
            } else {
                transaction.show(messageBoxFragment);
            }
            break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments not already hidden are hidden, so hiding an already hidden
        // fragment never happens.
        if (microCourseFragment != null && !microCourseFragment.isHidden()) {
            transaction.hide(microCourseFragment);
        }
        
        if (classMicFragment != null && !classMicFragment.isHidden()) {
            transaction.hide(classMicFragment);
        }

        if (messageBoxFragment != null && !messageBoxFragment.isHidden()) {
            transaction.hide(messageBoxFragment);
        }

    }

}
