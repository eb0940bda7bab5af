/*
 * Lets the user pick knowledge points from a tree and returns the checked names to the caller. The
 * tree comes either from a list passed in the intent or from one fetched through the application
 * model. A ListView shows one level of TreeNodes through the inner ItemSelectAdapter. Tapping a
 * node that has children opens a right-hand drawer, whose ExpandableListView shows that node's
 * children through KnowledgeSecCategoryAdapter. Network and search results arrive in mCallback,
 * which rebuilds mResultList and posts MSG_REFRESH_ADAPTER to mHandler so the list adapter is
 * replaced there. Nodes that are shown or clicked are collected in mSelected, and each node's own
 * checked flag decides whether the confirm button reports it.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.KnowledgeSecCategoryAdapter;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.KnowledgePointsCallback;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.TreeNode;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.model.IData;
import com.telradex.cuotiben.model.ItemDefineSortData;
import com.telradex.cuotiben.model.SearchResponseData;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.HorizontalSlideView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the back and confirm title buttons itself; numbered load notices arrive
 * through onUpdate and are turned into handler messages.
 */
public class KnowledgePointSelectActivity extends BaseActivity implements View.OnClickListener {

    /**常量**/
    private static final int MSG_REFRESH_ADAPTER = 1;
    /**
     * Codes that mHandler's switch dispatches on; each one maps to exactly one case there.
     */
    private static final int MSG_LOAD_FINISHED = 2;
    private static final int MSG_DISMISS_DIALOG = 3;
    private static final int MSG_SHOW_DIALOG = 4097;
    /**抽屉菜单**/
    private HorizontalSlideView mSlideView;
    /**
     * The list inside the drawer; it gets a new adapter each time a node with children is opened.
     */
    private ExpandableListView mSecondCatalogListView;
    
    /**变量**/
    private CreateTopicInfo mCreateTopicInfo;
    /**
     * Flipped by taps on the select-all row in multiple-choice mode and returned to the caller as
     * isAllSelect.
     */
    private boolean mIsAllSelect = false;
    private Dialog mLoadingDialog;
    private TextView mTitleTextView;
    private TextView mCommonTextView;
    private TextView mBackTextView;
    private ListView mItemListView;
    private ItemSelectAdapter mItemSelectAdapter;
    private String mFirstItem;
    private List<String> mSelectedItems;
    private String[] mSelectItems;
    private int mSaveCount;
    private EditText mSearchEditView;
    private View mPrevClickedView;
    private List<TreeNode> mKnowledgePoints;
    // 第二级目录listview的adapter
    private KnowledgeSecCategoryAdapter m2ndLevelAdapter;
    // 当前请求属于的年级信息
    private UserInfo mUserInfo;
    // 科目信息
    private SubjectInfo mSubjectInfo;
    // 知识点搜索结果
    private List<TreeNode> mResultList;
    // 是否显示多选
    private boolean mIsMultipleChoice = false;
    /**
     * Starts empty. The String.contains filter in mCallback therefore accepts every non-empty name
     * for a fetch made before anything is typed.
     */
    private String mSearchKey = "";
    private boolean mIsKnowledgeInfoLoaded = false;
    /**
     * A copy of the passed-in list, filled once in initViews.
     */
    private List<TreeNode> mAllKnowledgePoints = new ArrayList<TreeNode>();
    // 记录第二级目录listview上次点击的group
    private int mPrevClickedGroup = -1;
    /**
     * Holds every node that has been shown, or clicked in the drawer, as a candidate. Whether a
     * node is reported depends on its checked flag, not on its presence here.
     */
    private List<TreeNode> mSelected = new ArrayList<TreeNode>();
    // 错题本中备选题目的知识点总个数
    private int mKnowledgeCounts = 0;
    private ApplicationModel mAppModel;
    /**
     * Rebuilt on each non-empty response; it only carries the filtered items on their way to
     * mResultList.
     */
    private SearchResponseData mRsponseData = null;
    private List<ItemDefineSortData> mSearchItem = null;
    
    // 搜索知识点响应回调接口实现
    private KnowledgePointsCallback mCallback = new KnowledgePointsCallback() {
        
        // Turns a knowledge-point response into mResultList and asks the handler to redraw. An
        // empty response only clears the old results and, when offline, tells the user. A
        // non-empty one is filtered by mSearchKey and by a suffix check, wrapped as IData,
        // unwrapped again and turned into parentless TreeNodes.
        @Override
        public void onKnowledgePointsInfo(List<ItemDefineSortData> result,
                SubjectInfo subjectInfo) {
            ItemDefineSortData item = null;
            // Both result holders are emptied first, so each response replaces the earlier results
            // instead of adding to them.
            if (mSearchItem != null) {
                mSearchItem.clear();
            }
            if (mResultList != null) {
                mResultList.clear();
            }
            // 搜索结果为空时检查网络
            if (result.size() <= 0) {
                // With an empty response, the school-stage label worked out below is used only in
                // the debug log.
                String grade = "";
                if (mUserInfo != null) {
                    grade = mUserInfo.grade;
                }
                
                if (!TextUtils.isEmpty(grade)) {
                    // Checks senior high first, then junior high, then primary. A grade that
                    // matches none of them keeps its own text.
                    if (Utility.isSeniorHighGrade(KnowledgePointSelectActivity.this,grade)) {
                        grade = getResources().getString(R.string.str_senior_high_school);// "高中"
                    } else if(Utility.isJuniorHighGrade(KnowledgePointSelectActivity.this,grade)) {
                        grade = getResources().getString(R.string.str_junior_high_school);// "初中"
                    } else if (Utility.isPrimaryGrade(KnowledgePointSelectActivity.this,grade)) {
                        grade = getResources().getString(R.string.str_primary_high_school);// "小学"
                    }
                }
                Log.debug("KnowledgeSelect-------grade="+grade);
                // 提示网络错误
                if (!NetworkUtils.isNetworkAvailable(KnowledgePointSelectActivity.this)) {
                    Toast.makeText(KnowledgePointSelectActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                }
            } else {
                final int count = result.size();
                // A fresh list per response. An item is kept when its name is non-empty, contains
                // the current search key, and is not a suffix of a name kept earlier.
                mSearchItem = new ArrayList<ItemDefineSortData>();
                for (int i = 0; i < count; i++) {
                    item = result.get(i);
                    if (!TextUtils.isEmpty(item.getName())) {
                        if (item.getName().contains(mSearchKey)) {
                            // Example: once "linear functions" has been kept, a later "functions"
                            // is dropped because the kept name ends with it. A later "linear
                            // functions table" is still kept.
                            if (!hasItemEndingWith(item.getName())) {
                                mSearchItem.add(item);
                            }
                        }
                    }
                }
                
                // The kept items pass through SearchResponseData as IData and are cast back to
                // ItemDefineSortData just below. The cast holds because only ItemDefineSortData
                // was put in.
                mRsponseData = new SearchResponseData();
                if (mSearchItem != null) {
                    List<IData> list = new ArrayList<IData>();
                    list.addAll(mSearchItem);
                    mRsponseData.setList(list);
                }
                mResultList = new ArrayList<TreeNode>();
                if (mRsponseData != null) {
                    // 接收知识点搜索结果
                    List<IData> mList = mRsponseData.getList();
                    List<ItemDefineSortData> searchList = new ArrayList<ItemDefineSortData>();
                    for (IData iData : mList) {
                        ItemDefineSortData searchItem = (ItemDefineSortData) iData;
                        searchList.add(searchItem);
                    }
                    // 搜索结果不为空，设置
                    if (searchList.size() > 0) {
                        for (ItemDefineSortData searchItem : searchList) {
                            // 组装成树状数据结构（仅适配器需要）
                            TreeNode child = new TreeNode(searchItem.getName(),searchItem.getId());
                            // 加入到结果列表中
                            mResultList.add(child);
                        }
                    }
                    // The adapter swap is posted rather than done here, so it runs on the
                    // handler's thread, which is the thread that created the activity.
                    mHandler.sendEmptyMessage(MSG_REFRESH_ADAPTER);
                }
            }    
        }
        
    };
    
    /**事件**/
    // 搜索结果项的选择CheckedChangeListener事件
    private CheckedCallback checkedCallback = new CheckedCallback() {
        
        // Keeps mSelected in step with checkbox changes reported by the drawer adapter. The
        // contains checks stop a node from being added twice and skip removing one that is absent.
        @Override
        public void onCheckedChanged(boolean isChecked, TreeNode node) {
            if (isChecked) {
                if (!mSelected.contains(node)) {
                    mSelected.add(node);
                }
            } else{
                if (mSelected.contains(node)) {
                    mSelected.remove(node);
                }
            }
            
        }
    };
    
    /**Handler**/
    private Handler mHandler = new Handler() {
        // Every change to the dialog and the list adapter that comes from callbacks and onUpdate
        // goes through here.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REFRESH_ADAPTER:
                // Replaces the adapter instead of notifying the old one, so any level the user had
                // moved into is lost and the list starts again at level 0.
                mItemSelectAdapter = new ItemSelectAdapter(KnowledgePointSelectActivity.this,mResultList);
                mItemListView.setAdapter(mItemSelectAdapter);
                break;
                
            case MSG_DISMISS_DIALOG:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                break;
                
            // After a load notice the dialog closes. If no list was passed in, knowledge points
            // are queried again the same way initViews does.
            case MSG_LOAD_FINISHED:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (mKnowledgePoints == null) {
                    List<SubjectInfo> subjectInfos = BasePreference.getInstance().getSubjectsInfos();
                    if (subjectInfos != null) {
                        // 知识点搜索接口参数初始化
                        if (mCreateTopicInfo == null) {
                            // Leaves the whole switch: with no topic info there is no subject type
                            // to match.
                            break;
                        }
                        // Every stored subject whose type equals the topic's subject type starts
                        // its own query, and each answer comes back through mCallback.
                        for (int i = 0; i < subjectInfos.size(); ++i) {
                            SubjectInfo subjectInfo = subjectInfos.get(i);
                            if(subjectInfo.subjectType.equals(mCreateTopicInfo.mSubjectType)) {
                                String grade = "";
                                if (mUserInfo != null) {
                                    grade = mUserInfo.grade;
                                }
                                if (!TextUtils.isEmpty(grade)) {
                                    if(Utility.isSeniorHighGrade(KnowledgePointSelectActivity.this,grade)) {
                                        grade = getResources().getString(R.string.str_senior_high_school);// "高中"
                                    } else if(Utility.isJuniorHighGrade(KnowledgePointSelectActivity.this,grade)) {
                                        grade = getResources().getString(R.string.str_junior_high_school);//"初中"
                                    } else if (Utility.isPrimaryGrade(KnowledgePointSelectActivity.this,grade)) {
                                        grade = getResources().getString(R.string.str_primary_high_school);//"小学"
                                    }
                                }
                                
                                mAppModel.queryKnowledgePoints(KnowledgePointSelectActivity.this,subjectInfo, grade, mCallback);
                            }
                            
                        }
                    }
                }
                break;
            // Builds a fresh dialog on every request and drops the reference to the previous one.
            case MSG_SHOW_DIALOG:
                try {
                        mLoadingDialog = DialogUtils.createLoadingDialog(KnowledgePointSelectActivity.this);
                        mLoadingDialog.show();
                    } catch (WindowManager.BadTokenException e) {
                        if (mLoadingDialog != null) {
                            if (mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                            mLoadingDialog = null;
                        }
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
                
            default:
                break;
            }
        }

     
    };
    
    // 已收集的结果中是否有以该名称结尾的项
    private boolean hasItemEndingWith(String name) {
        // Scans the items kept so far in mSearchItem. It must only be called after mSearchItem has
        // been created for the current response.
        int  size = mSearchItem.size();
        ItemDefineSortData item = null;
        for (int i = 0; i < size; i++) {
            item = mSearchItem.get(i);
            if (item.getName().endsWith(name)) {
                return true;
            }
        }   
        
        return false;
    }
    
    /**
     * Runs a search on each edit. Only onTextChanged does any work.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // The key is stored before the query because mCallback filters the response against
            // it. mPrevClickedView is cleared because the rows are about to be rebuilt.
            mSearchKey = s.toString();
            mPrevClickedView = null;
            // 搜索关键词不为空
            if (!TextUtils.isEmpty(mSearchKey)) {
                // A non-empty key queries by content for the subject from the intent; results come
                // back through mCallback.
                mAppModel.queryKnowledgePointsByContent(KnowledgePointSelectActivity.this,
                        mSubjectInfo,
                        mSearchKey, mCallback);
            } else {
                // An emptied box brings back the passed-in list, or an empty list when none was
                // passed, without a network call.
                if (mResultList != null) {
                    mResultList.clear();
                } else {
                    mResultList = new ArrayList<TreeNode>();
                }
                if (mKnowledgePoints != null) {
                    mResultList.addAll(mKnowledgePoints);
                }
                mHandler.sendEmptyMessage(MSG_REFRESH_ADAPTER);
            }

            // 抽屉菜单若打开则关闭
            if (mSlideView.isRightMenuOpen()) {
                // Any edit closes an open drawer, since its contents belong to the node tapped
                // before the search changed.
                mSlideView.closeRightMenu();
            }
            
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };
    
    // 知识点列表项的点击事件
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // In multiple-choice mode, the row whose TreeNode tag is null is treated as
            // select-all; getView labels a null node with the item_select_all text. In
            // single-choice mode every tap goes to a node, and a node with children opens the
            // drawer.
            Log.debug("--KnowledgePointSelectActivity------onItemClick--mIsMultipleChoice="+mIsMultipleChoice+",position="+position);
            // 隐藏键盘
            hideKeyboard();
            // 多选
            if (mIsMultipleChoice) {
                // 第一个为全选
                if (view.getTag(R.id.tag_second) == null) {
                    // 处理全选功能
                    mIsAllSelect = !mIsAllSelect;
                    // Each tap on select-all flips mIsAllSelect, so two taps in a row check
                    // everything and then clear everything.
                    if (mIsAllSelect) {
                        // 全选动作执行
                        selectAllItems();
                        
                    }else {
                        // 全不选动作执行
                        deselectAllItems();
                    }
                } else {  // 非第一个项（非全选）
                    // The holder comes from the row's tag_first, which getView sets on every bind.
                    ViewHolder holder = (ViewHolder)view.getTag(R.id.tag_first);
                    if (holder != null) {
                        // 处于选中状态的项被单击，则变为非选中
                        if (holder.checked){
                            // When every item was checked, unchecking one also clears the
                            // select-all row's holder; that row is reached at position 0 through
                            // getChildViewAt.
                            if (isAllItemsChecked()) {
                                View itemView = getChildViewAt(0);
                                ViewHolder fistViewHolder = (ViewHolder) itemView.getTag(R.id.tag_first);
                                fistViewHolder.checked = false;
                                itemView.setTag(R.id.tag_first);
                            }
                            // The result is always false here, because this branch runs only when
                            // checked was true. The node copies it so getView draws the row
                            // unchecked.
                            holder.checked = holder.checked ? false : true;
                            ((TreeNode) view.getTag(R.id.tag_second)).setChecked(holder.checked);
                            view.setTag(R.id.tag_first, holder);
                            mItemSelectAdapter.notifyDataSetChanged();
                        }else {
                            // This turns the holder to true. If that completes the set, the row at
                            // position 0 is marked checked as well.
                            holder.checked = !holder.checked;
                            ((TreeNode) view.getTag(R.id.tag_second)).setChecked(holder.checked);
                            view.setTag(R.id.tag_first, holder);
                            if (isAllItemsChecked()) {
                                View v = getChildViewAt(0);
                                ViewHolder vh = (ViewHolder) v.getTag(R.id.tag_first);
                                vh.checked = true;
                                v.setTag(R.id.tag_first);
                            }
                            mItemSelectAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // 单选
            else {
                // The node comes from the tag getView stored. A leaf only flips its own flag.
                TreeNode node = (TreeNode) view.getTag(R.id.tag_second);
                if (node.isLeaf()) {
                    node.setChecked(!node.isChecked());
                    view.setTag(R.id.tag_second, node);
                }else {
                    node.setChecked(!node.isChecked());
                    // Remembered so that a group click in the drawer can clear this parent's flag
                    // when the user picks inside it.
                    mPrevClickedView = view;
                    mItemSelectAdapter.onNodeSelected(node);
                }
                // Rows are redrawn from the node flags. The back button reads "last step" only
                // when the adapter is below the top level.
                mItemSelectAdapter.notifyDataSetChanged();
                // 上一步操作文字显示的控制
                if (mItemSelectAdapter.isTopLevel()) {
                    mBackTextView.setText("");
                } else {
                    mBackTextView.setText(R.string.last_step);
                }
            }
        }
    };
    
    /**
     * Walks every adapter position and returns false at the first real item whose holder is
     * unchecked. The select-all row, whose node tag is null, is skipped. With no items, or only
     * the select-all row, it returns true.
     */
    private boolean isAllItemsChecked() {
        int count = mItemSelectAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = getChildViewAt(i);
            ViewHolder holder = (ViewHolder) v.getTag(R.id.tag_first);
            if (v.getTag(R.id.tag_second) != null && !holder.checked) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Returns the on-screen row when the position is visible; otherwise it asks the adapter for a
     * newly bound view that is not attached to the list. Example: first visible 5 with 4 children
     * gives last 8, so index 6 maps to getChildAt(1) and index 10 gets a fresh view.
     */
    private View getChildViewAt(int index) {
        int firstIndex = mItemListView.getFirstVisiblePosition();
        int lastIndex = firstIndex + mItemListView.getChildCount() - 1;
        View view = null;
        if (index >= firstIndex && index <= lastIndex) {
            view =  mItemListView.getChildAt(index - firstIndex);
        } else
            view = mItemListView.getAdapter().getView(index, null, mItemListView);
        return view;
    }
    
    /**
     * Checks every position. For rows that are off screen, only the node's flag lasts, because
     * their holders belong to throwaway views; getView rebuilds the look from that flag anyway.
     */
    private void selectAllItems() {
        int count = mItemSelectAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = getChildViewAt(i);
            ViewHolder holder = (ViewHolder) v.getTag(R.id.tag_first);
            if (holder != null) {
                holder.checked = true;
            }
            TreeNode node = (TreeNode) v.getTag(R.id.tag_second);
            if (node != null) {
                node.setChecked(true);
            }
            v.setTag(R.id.tag_first, holder);
            // Called once per position inside the loop, so a list of n rows posts n redraw
            // requests.
            mItemSelectAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Mirror of selectAllItems: every holder and node found is set unchecked, and the list is
     * redrawn once per position.
     */
    private void deselectAllItems() {
        int count = mItemSelectAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = getChildViewAt(i);
            ViewHolder holder = (ViewHolder) v.getTag(R.id.tag_first);
            if (holder != null) {
                holder.checked = false;
            }
            TreeNode node = (TreeNode) v.getTag(R.id.tag_second);
            if (node != null) {
                node.setChecked(false);
            }
            v.setTag(R.id.tag_first, holder);
            mItemSelectAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Maps the adapter's checked nodes to their display text, in the order the nodes entered
     * mSelected.
     */
    private List<String> getSelectedNames() {
        List<String> result = new ArrayList<String>();
        List<TreeNode> list = mItemSelectAdapter.getCheckedNodes();
        if (list == null) {
            return null;
        } else {
            Log.debug("tester-------------count:"+list.size());
            int size = list.size();
            for (int i = 0; i < size; i++) {
                result.add(list.get(i).getText());
                Log.debug("tester--------------"+list.get(i).getText());
            }
        }
        
        return result;
        
    }
    
    /**
     * Uses the list's window token, so the keyboard opened for the search box closes when a row is
     * tapped. HIDE_NOT_ALWAYS leaves a keyboard that was explicitly forced open.
     */
    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.debug("-------manager.isActive() = "+manager.isActive());
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(mItemListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * Back steps up one level, or closes the drawer, or leaves the screen. Confirm returns the
     * checked names.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back: {
            // At the top level, back closes an open drawer before it finishes the activity. The
            // fade transition is requested in both cases.
            if (mItemSelectAdapter.isTopLevel()) {
                // 隐藏第二目录抽屉
                if (mSlideView.isRightMenuOpen()) {
                    mSlideView.closeRightMenu();
                } else
                    finish();
                overridePendingTransition(0, R.anim.anim_activity_fade_out);
            } else {
                // Below the top level, back only climbs one level, and the "last step" text is
                // cleared once the top is reached again.
                mItemSelectAdapter.goBack();
                if (mItemSelectAdapter.isTopLevel()) {
                    mBackTextView.setText("");
                }
            }
        }
            break;
        case R.id.btn_common: {
            // The drawer is closed before the result is collected, whether or not anything is
            // checked.
            if (mSlideView.isRightMenuOpen()) {
                mSlideView.closeRightMenu();
            }
            
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            List<String> result = getSelectedNames();
            // With nothing checked, the user is warned and the activity stays open.
            if (result.size()>0) {

                // The name list travels as one Serializable under "result", next to the firstItem,
                // isAllSelect and SaveCount extras.
                bundle.putSerializable("result", (Serializable)result);
                it.putExtra("firstItem", mFirstItem);
                it.putExtra("isAllSelect",mIsAllSelect);
                it.putExtra("SaveCount", mSaveCount);
                it.putExtras(bundle);
                setResult(RESULT_OK, it);
                finish();
            }else {
                Toast.makeText(this, "请至少选择一项!", Toast.LENGTH_SHORT).show();
            }
        }
            break;
        }
    }
    
    /**系统级接口重写**/

    @Override
    public void onBackPressed() {
        // With a non-empty passed-in list, the system back key behaves like the title back button
        // at the top level. Otherwise it finishes at once, without the fade.
        if (mKnowledgePoints != null && mKnowledgePoints.size() > 0) {
            if (mSlideView.isRightMenuOpen()) {
                mSlideView.closeRightMenu();
            } else {
                finish();
                overridePendingTransition(0, R.anim.anim_activity_fade_out);
            }
        } else {
            finish();
        }
        
        return;
    }

    /**
     * Maps the two load notices onto handler messages so the dialog and list are touched only
     * through mHandler. Any other code is ignored.
     */
    @Override
    public void onUpdate(int arg, Request request) {
        switch (arg) {
        /**推荐做题：加载知识点错误**/
        case 151:
            mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            break;
            /**推荐做题：加载知识点完成**/
        case 152:
            mHandler.sendEmptyMessage(MSG_LOAD_FINISHED);
            break;
        default:
            break;
        }
        return;
    }

    @Override
    public void initData() {
        
    }

    @Override
    public void initView() {
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view by id.
        setContentView(R.layout.knowledge_point_select_activity);
        initViews();
    }
    
    /**
     * Finds the views, reads the intent extras and, when no list was passed, starts a
     * knowledge-point fetch.
     */
    private void initViews() {
        mAppModel = ClientApplication.getInstance()
                .getApplicationModel();
        // The logged-in user's grade decides the school stage sent with each fetch.
        mUserInfo = mAppModel.getLoginUser(this);
        
        mBackTextView = (TextView) findViewById(R.id.btn_back);
        mBackTextView.setVisibility(View.VISIBLE);
        mBackTextView.setOnClickListener(this);
        mCommonTextView = (TextView) findViewById(R.id.btn_common);
        mCommonTextView.setText(R.string.buttonOK);
        mCommonTextView.setVisibility(View.VISIBLE);
        mCommonTextView.setOnClickListener(this);
        mSearchEditView = (EditText)findViewById(R.id.search_knowledge);
        mSearchEditView.addTextChangedListener(searchWatcher);
        mItemListView = (ListView) findViewById(R.id.listview_items);
        Intent intent = getIntent();
        if (intent != null) {
            // 错题本中备选题目的知识点总个数
            mKnowledgeCounts = intent.getIntExtra("mKnowledgeCounts", 0);
            if (mKnowledgeCounts > 0) {
                // mRemoved is created only for a positive count and stays null otherwise.
                mRemoved = new  boolean[mKnowledgeCounts];
            }
            // The list is cast straight from the serializable extra. When present, it is also what
            // an emptied search box brings back.
            mKnowledgePoints = (List<TreeNode>) intent
                    .getSerializableExtra("knowledge_point");
            if (mKnowledgePoints != null) {
                mAllKnowledgePoints.addAll(mKnowledgePoints);
            }
            // 科目信息
            mSubjectInfo = (SubjectInfo) intent
                    .getSerializableExtra("subjectInfo");
            // 获取创建话题的参数信息
            mCreateTopicInfo = (CreateTopicInfo) intent.getSerializableExtra("topicInfo");
            // Built from the passed list; a null list gives an adapter with no rows.
            mItemSelectAdapter = new ItemSelectAdapter(this,mKnowledgePoints);
            mSelectedItems = intent.getStringArrayListExtra("select_items");
            // Falls back to a String array extra and copies it into a list when no ArrayList extra
            // was given.
            if (mSelectedItems == null) {
                mSelectItems = intent.getStringArrayExtra("select_array");
                if (mSelectItems != null) {
                    mSelectedItems = new ArrayList<String>();
                    for(int index = 0; index < mSelectItems.length; index++) {
                        mSelectedItems.add(mSelectItems[index]);
                    }
                }
            }
            // Defaults to single choice, where a tap on a node with children opens the drawer.
            mIsMultipleChoice = intent.getBooleanExtra("multiple_choice", false);
            String backText = intent.getStringExtra("back_title");
            if (!TextUtils.isEmpty(backText)) {
                mBackTextView.setText(backText);
            }
        }
        
        mTitleTextView = (TextView)findViewById(R.id.txt_title);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.choose_knowledge_point);
        // The adapter is attached before the click listener, so taps always find bound rows with
        // tags.
        mItemListView.setAdapter(mItemSelectAdapter);
        mItemListView.setOnItemClickListener(mItemClickListener);
        // 抽屉菜单
        mSlideView = (HorizontalSlideView) findViewById(R.id.horizontalslideview);
        // Opening from the right side is turned off for the slide view here. In the shown code,
        // the drawer is opened by onNodeSelected.
        mSlideView.setRightEnabled(false);
        mSlideView.setChildIndexes(3, 4, 1);
        
        // 第二级目录列表
        mSecondCatalogListView = (ExpandableListView)findViewById(R.id.listview_items_second_catalog);
        
        // 未传入知识点时加载知识点列表
        if (mKnowledgePoints == null && (mResultList == null || mResultList.size() <= 0)) {
            // 知识点搜索接口参数初始化
            if (mCreateTopicInfo == null) {
                // Without topic info there is no subject type to match, so no fetch is made and
                // the list stays empty.
                return;
            }
            List<SubjectInfo> subjectInfos = BasePreference.getInstance().getSubjectsInfos();
            // Loops over subjects kept in preferences. Each one whose type matches is queried with
            // the grade turned into a school-stage label, as in the handler.
            for (int i = 0; i < subjectInfos.size(); ++i) {
                SubjectInfo subjectInfo = subjectInfos.get(i);
                if(subjectInfo.subjectType.equals(mCreateTopicInfo.mSubjectType)) {
                    String grade = "";
                    if (mUserInfo != null) {
                        grade = mUserInfo.grade;
                    }
                    if (!TextUtils.isEmpty(grade)) {
                        if(Utility.isSeniorHighGrade(KnowledgePointSelectActivity.this,grade)) {
                            grade = getResources().getString(R.string.str_senior_high_school);// "高中"
                        } else if(Utility.isJuniorHighGrade(KnowledgePointSelectActivity.this,grade)) {
                            grade = getResources().getString(R.string.str_junior_high_school);
                        } else if (Utility.isPrimaryGrade(KnowledgePointSelectActivity.this,grade)) {
                            grade = getResources().getString(R.string.str_primary_high_school);//"小学"
                        }
                    }
                    mAppModel.queryKnowledgePoints(KnowledgePointSelectActivity.this, subjectInfo, grade, mCallback);
                }
                
            }
        }
    }
    
    // 是否选中集合
    private boolean[] mRemoved;
    
    /**
     * One per row view, stored under tag_first. checked is the row's own flag, separate from its
     * TreeNode's flag.
     */
    class ViewHolder {
        boolean checked = false;
        TextView nameView;
        ImageView icon;
    }
    
    /**
     * Shows one level of the tree at a time in visibleNodes. A bound row carries its ViewHolder
     * under tag_first and its TreeNode under tag_second. The selection icon carries the same two
     * tags plus the row itself as its plain tag, and the click listeners read their data from
     * these tags.
     */
    private class ItemSelectAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<TreeNode> allNodes;
        private List<TreeNode> visibleNodes = new ArrayList<TreeNode>();
        // 当前列表项所处的层级
        private int mLevel = 0;
        private Context mContext;

        /**
         * Fills visibleNodes with the nodes that have no parent and whose level equals mLevel,
         * which is 0 here. Each one also joins mSelected. Example: roots A and B at level 0 plus a
         * child A1 whose parent is A give two rows.
         */
        public ItemSelectAdapter(Context context, List<TreeNode> knowledgePoints) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            allNodes = knowledgePoints;
            // 填充第一层数据
            if (knowledgePoints != null) {
                for (TreeNode node: knowledgePoints) {
                    int level = node.getLevel();
                    Log.debug("dev--Know--ItemSelectAdapter--getLevel="+level);
                    if ((node.getParent() == null) && (level == mLevel)) {
                        addVisibleNode(node);
                    }
                }
            }
        }
        
        /**
         * Drives the back button's text and whether back climbs a level or leaves the screen.
         */
        public boolean isTopLevel() {
            return (mLevel == 0);
        }
        
        /**
         * Climbs using the grandparent of the first visible row. With no grandparent, the
         * parentless nodes in mSelected become the rows; otherwise the grandparent's children do.
         * Example: rows under B, whose parent is A, are replaced by A's children. An empty list
         * does nothing.
         */
        public void goBack() {
            if (visibleNodes == null || visibleNodes.size() <= 0) {
                return;
            }
            TreeNode parent = visibleNodes.get(0).getParent().getParent();
            if (parent == null) {
                clearVisibleNodes();
                mLevel--;
                for (TreeNode item: mSelected) {
                    if (item.getParent() == null) {
                        addVisibleNode(item);
                    }
                }
                notifyDataSetChanged();
            } else {
                clearVisibleNodes();
                mLevel--;
                for (int i = 0; i < parent.getChildren().size(); i++) {
                    addVisibleNode(parent.getChildren().get(i));
                }
                notifyDataSetChanged();
            }
        }
        
        /**
         * Counts the list the adapter was built with, or 0 when none was given.
         */
        private int getNodeCount() {
            return allNodes == null ? 0 : allNodes.size();
        }
        
        private void clearVisibleNodes() {
            if (visibleNodes != null) {
                visibleNodes.clear();
            }
        }
        
        // 单选接口
        public void onNodeSelected(TreeNode node) {
            // Tapping a leaf only closes the drawer and redraws. Tapping a node with children
            // fills the drawer with those children and sets up its group and child click handling.
            if (node.isLeaf()) {
                if (mSlideView.isRightMenuOpen()) {
                    mSlideView.closeRightMenu();
                }
                notifyDataSetChanged();
            } else {
                // 第二级目录未开启的情况，开启抽屉菜单
                if (!mSlideView.isRightMenuOpen()) {
                    mSlideView.openRightMenu();
                }
                // 添加第二级目录
                List<TreeNode> secondCatalogList = new ArrayList<TreeNode>();
                for (int i = 0; i < node.getChildren().size(); i++) {
                    secondCatalogList.add(node.getChildren().get(i));
                }
                // A new drawer adapter per opened node, so checked state in the drawer is kept
                // only on the shared TreeNodes.
                m2ndLevelAdapter = new KnowledgeSecCategoryAdapter(mContext,secondCatalogList);
                m2ndLevelAdapter.setCheckedCallback(checkedCallback);
                mSecondCatalogListView.setGroupIndicator(null);
                mSecondCatalogListView.setAdapter(m2ndLevelAdapter);
                // -1 means no group has been clicked yet in this drawer; the group click handler
                // compares against it.
                mPrevClickedGroup = -1;
                // 点击第二级目录项的操作
                mSecondCatalogListView
                        .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            // Moves the drawer selection to the clicked group. The main list's
                            // last tapped parent is unchecked, a leaf group flips, and a group
                            // with children becomes checked while all its children are cleared.
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,	long id) {
                                TreeNode item = (TreeNode) v.getTag(R.id.tag_second);
                                // 上次点击的项，重置选中状态
                                if (mPrevClickedView != null) {
                                    ((TreeNode) mPrevClickedView.getTag(R.id.tag_second))
                                            .setChecked(false);
                                    // Redraws the main list so the parent unchecked above no
                                    // longer looks selected.
                                    mItemSelectAdapter.notifyDataSetChanged();
                                }
                                
                                if (item.isLeaf()) {
                                    item.setChecked(!item.isChecked());
                                    v.setTag(R.id.tag_second, item);
                                } else {
                                    item.setChecked(true);
                                    List<TreeNode> child = item.getChildren();
                                    if (child != null && child.size() > 0) {
                                        for (TreeNode i:child ) {
                                            i.setChecked(false);
                                        }
                                    }
                                    v.setTag(R.id.tag_second, item);
                                }
                                
                                // 未点击二级目录的情况
                                if (mPrevClickedGroup == -1) {
                                    // The first click in a new drawer always expands the clicked
                                    // group.
                                    mSecondCatalogListView.expandGroup(groupPosition);
                                }
                                
                                // 切换二级目录的情况
                                if (mPrevClickedGroup != -1 && mPrevClickedGroup != groupPosition) {
                                    // Switching groups expands the new one and unchecks the
                                    // previous group when it has children. A previous leaf group
                                    // keeps its own flag.
                                    mSecondCatalogListView.expandGroup(groupPosition);
                                    // 将前一个选中的group设为非选中状态
                                    TreeNode prevItem = m2ndLevelAdapter.getGroupNode(mPrevClickedGroup);
                                    if (!prevItem.isLeaf()) {
                                        prevItem.setChecked(false);
                                    }
                                } else if (mPrevClickedGroup == groupPosition && !mSecondCatalogListView.isGroupExpanded(groupPosition)) { // 上一次点击的为当前项
                                    // 原状态为折叠，展开之
                                    mSecondCatalogListView.expandGroup(groupPosition);
                                }
                                // Recorded after the comparisons above, so the next click is
                                // judged against this group.
                                mPrevClickedGroup = groupPosition;
                                
                                
                                // Added whatever its new state; getCheckedNodes later filters by
                                // the flag.
                                if (!mSelected.contains(item)) {
                                    mSelected.add(item);
                                }
                                
                                m2ndLevelAdapter.notifyDataSetChanged();
                                // Returning true consumes the click, so ExpandableListView does
                                // not toggle the group itself. A second click on an already
                                // expanded group therefore leaves it open.
                                return true;
                            }
                        });
                
                // 点击第二级知识点最下级目录的监听器
                mSecondCatalogListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    
                    // A child click flips a leaf, unchecks its group and records the leaf, so a
                    // group and its children are never reported together from one click.
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                        TreeNode item = (TreeNode) view.getTag(R.id.tag_second);
                        if (item.isLeaf()) {
                            item.setChecked(!item.isChecked());
                            view.setTag(R.id.tag_second, item);
                        }
                        // 取消group的选中状态
                        m2ndLevelAdapter.getGroupNode(groupPosition).setChecked(false);
                        // 将点击项加入到选中集合中
                        if (item.isLeaf() && !mSelected.contains(item)) {
                            // Only leaves are added. Unchecking one leaves it in mSelected, and
                            // its cleared flag keeps it out of the result.
                            mSelected.add(item);
                        }

                        m2ndLevelAdapter.notifyDataSetChanged();
                        return true;
                    }
                });
            }
        }
        
        /**
         * Each node shown once joins mSelected, which is why mSelected holds candidates and not
         * only picks.
         */
        private void addVisibleNode(TreeNode node) {
            visibleNodes.add(node);
            if (!mSelected.contains(node)) {
                mSelected.add(node);
            }
        }

        // 获取Adapter选中项
        public List<TreeNode> getCheckedNodes() {
            // Filters mSelected by each node's own flag and keeps mSelected's order. A node that
            // is checked but was never added to mSelected is not reported.
            List<TreeNode> retList = new ArrayList<TreeNode>();
            for (int i = 0; i < mSelected.size(); i++) {
                TreeNode node = mSelected.get(i);
                if (node.isChecked()) {
                    retList.add(node);
                }
            }
            
            return retList;
        }
        
        /***列表项始终从0～n开始***/
        @Override
        public int getCount() {
            // Counts only the current level, so positions always run from 0 to the number of
            // visible rows minus one.
            return visibleNodes != null ? visibleNodes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return visibleNodes != null ? visibleNodes.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; ids change whenever the level changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's background, text color and icon follow node.isChecked() alone. Other code
            // therefore redraws a row by changing the node's flag and calling
            // notifyDataSetChanged.
            TreeNode node = visibleNodes.get(position);
            
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.knowledge_point_item, parent, false);
            }
            
            View view = convertView;
            
            ViewHolder holder;
            // A recycled view keeps its holder; a new view gets one.
            if (convertView.getTag(R.id.tag_first) == null) {
                holder = new ViewHolder();
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.tag_first);
            }
            
            // Views are looked up again on every bind, even when the holder is reused.
            holder.nameView = (TextView)convertView.findViewById(R.id.item_name);
            holder.icon = (ImageView)convertView.findViewById(R.id.item_selected);
            // 容器中的自定义控件的onChecked状态改变接口
            holder.icon.setOnClickListener(new View.OnClickListener() {
                // The listener is replaced on every bind. It reads the row, holder and node from
                // the tags set at the end of getView, and returns early on an icon that was never
                // tagged.
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    TreeNode node1 = (TreeNode) v.getTag(R.id.tag_second);
                    if (null == node1) {
                        return;
                    }
                    ViewHolder holder = (ViewHolder)v.getTag(R.id.tag_first);
                    // Flips the node and restyles the row at once. The redraw at the end repaints
                    // it the same way from the flag.
                    node1.setChecked(!node1.isChecked());
                    v.setTag(R.id.tag_second, node1);
                    // 图标所在的列表项
                    View lastView = (View) v.getTag();
                    // 项被选中的情况下
                    if (node1.isChecked()) {
                        lastView.setBackgroundResource(R.drawable.knowledge_sec_category_item);
                        holder.nameView.setTextColor(Color.WHITE);
                        // The last row checked through its icon is remembered, so unchecking can
                        // reset that row's colors.
                        mPrevClickedView = lastView; 
                        holder.icon.setImageResource(R.drawable.knowledge_selected);
                    } else { // 项非选中
                        // Unchecking repaints the remembered row, which may not be the row whose
                        // icon was tapped.
                        if (mPrevClickedView != null) { // 非上次点击的项不更改
                            mPrevClickedView.setBackgroundColor(Color.WHITE);
                            ((ViewHolder)mPrevClickedView.getTag(R.id.tag_first)).nameView.setTextColor(Color.BLACK);
                        }
                        holder.icon.setImageResource(R.drawable.knowledge_unselected);
                    }
                    
                    lastView.setTag(R.id.tag_first, holder);
                    lastView.setTag(R.id.tag_second, node1);
                    // The icon keeps mSelected in step with the flag, so here unchecking removes
                    // the node instead of only clearing it.
                    if (node1.isChecked()) {
                        if (!mSelected.contains(node1)) {
                            mSelected.add(node1);
                        }
                    }else { // 点击之前为选中态，从已选集合中删除
                        if (mSelected.contains(node1)) {
                            mSelected.remove(node1);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // A null node is drawn as the select-all row, with plain text and no styling of its
            // own.
            if (node != null) {
                holder.nameView.setText(node.getText());
                if (null != holder) {
                    // 选中态设置
                    if (node.isChecked()) {
                        view.setBackgroundResource(R.drawable.knowledge_sec_category_item);
                        holder.nameView.setTextColor(Color.WHITE);
                        holder.icon.setImageResource(R.drawable.knowledge_selected);
                    } else { // 非选中态
                        view.setBackground(new ColorDrawable(Color.WHITE));
                        holder.nameView.setTextColor(Color.BLACK);
                        holder.icon.setImageResource(R.drawable.knowledge_unselected);
                    } 
                }
            
            } else {
                holder.nameView.setText(R.string.item_select_all);
            }
            
            // These tags must be set after binding; the list's item click handler and the icon
            // listener read them back.
            view.setTag(R.id.tag_first, holder);
            view.setTag(R.id.tag_second, node);
            // The icon's plain tag is the row itself, so the icon listener can restyle the whole
            // row.
            holder.icon.setTag(view);
            holder.icon.setTag(R.id.tag_first, holder);
            holder.icon.setTag(R.id.tag_second, node);
            
            
            return view;
        }
    }
    
    // 搜索结果项的选中状态发生改变的接口
    public interface CheckedCallback {
        /**
         * Called by the drawer adapter with the node whose checkbox changed and its new state.
         */
        void onCheckedChanged(boolean checked, TreeNode cur);
    }
}
