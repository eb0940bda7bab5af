/*
 * Walks the user through a chain of single-choice lists (province, city, district, school, grade,
 * class) and then sends the chosen school, grade and class to update the logged-in user's profile.
 * Province-to-school lists come from ApplicationModel queries whose results arrive in
 * schoolInfoCallback, which rebuilds the shared items list and posts message 1 so the handler
 * refreshes the tip text and adapter. Grade and class lists are read from string-array resources
 * and each gets a fresh adapter. currentMode is the shared state that both the click code and the
 * adapter read to decide which step and which list are active. Request outcomes reach onUpdate and
 * are turned into handler messages that show toasts or finish the screen.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.common.SchoolInfoCallback;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.request.ReqCompleteUserInfo;
import com.telradex.cuotiben.request.ReqGetSchoolInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Row selection state lives in ViewHolder objects stored as view tags: tag_first holds the holder,
 * tag_second holds the row's string, or null for the select-all row.
 */
public class SchoolSelectActivity extends BaseActivity {

	/**
	 * Replaced by a new instance whenever the grade or class list is shown, so any check marks
	 * held by the old adapter's holders are dropped with it.
	 */
	private ItemSelectAdapter adapter;
	private ListView listView;

	/**
	 * Flipped by each tap on the select-all row in multiple-choice mode; it decides between
	 * selectAll and deselectAll.
	 */
	private boolean allChecked = false;
	/**
	 * Initially taken from the intent extras; schoolInfoCallback later clears and refills this
	 * same list, and the adapter keeps a reference to it rather than a copy.
	 */
	private List<String> items;
	/**
	 * Set once in initView to the first element of items, before the adapter can insert its null
	 * select-all row.
	 */
	private String defaultItem;
	private String selectArray[];
	/**
	 * When true the adapter prepends a select-all row and taps toggle check marks; when false each
	 * tap advances the drill-down.
	 */
	private boolean multipleChoice = true;
	/**
	 * Left at the index of the last checked row found by collectCheckedItems.
	 */
	private int lastCheckedIndex;
	private Dialog progressDialog;
	private ApplicationModel model;
	private UserInfo userInfo;

	/**
	 * The six values chosen so far; the confirm button needs school, grade and className to be
	 * non-empty.
	 */
	private String province;
	private String city;
	private String district;
	private String school;
	private String grade;
	private String className;

	private TextView titleView;

	private TextView confirmButton;
	private TextView backButton;

	private TextView tipsView;

	private static final int FIRST_POSITION = 0;
	private static final int POSITION_ONE = 1;
	private static final int POSITION_TWO = 2;
	private static final int POSITION_THREE = 3;

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_EXIT_CONFIRM = 1;

	class ViewHolder {
		ImageView selectedIcon;
		TextView nameView;
		/**
		 * Persists across rebinds because the adapter keeps one holder per position rather than
		 * per view.
		 */
		boolean checked = false;
	}

	/**
	 * Declared in the order the user moves through the steps; the back button walks this order in
	 * reverse.
	 */
	private enum SelectMode {
		PROVINCE, CITY, DISTRICT, SCHOOL, GRADE, CLASS
	}

	private SelectMode currentMode = SelectMode.PROVINCE;
	/**
	 * Step to fall back to when a query returns no rows; null until the first single-choice tap.
	 */
	private SelectMode previousMode = null;

	private SchoolInfoCallback schoolInfoCallback = new SchoolInfoCallback() {

		@Override
		public int onSchoolInfoCount(int count) {
			// A zero count means the local school table has no rows: the loading dialog is shown
			// through message 3 and a ReqGetSchoolInfo request is registered with this activity as
			// listener.
			if (count == 0) {
				handler.sendEmptyMessage(3);
				ReqGetSchoolInfo reqGetSchoolInfo = new ReqGetSchoolInfo(SchoolSelectActivity.this, null);
				addReqListenser(reqGetSchoolInfo, SchoolSelectActivity.this);
				
			}
			return count;
		}

		@Override
		public void onSchoolInfo(List<SchoolInfo> schoolInfos) {
			// currentMode has already been advanced before the query runs, so rows for a chosen
			// province are turned into city names; contains() drops repeats, e.g. three schools in
			// one city give one city row.
			if (schoolInfos != null && schoolInfos.size() > 0) {

				int count;
				if (currentMode == SelectMode.CITY) {
					if (items != null && items.size() > 0) {
						items.clear();
					}
					count = schoolInfos.size();
					for (int i = 0; i < count; i++) {
						SchoolInfo info = schoolInfos.get(i);
						String city = info.city;
						if (!items.contains(city)) {
							items.add(city);
						}
					}
				} else if (currentMode == SelectMode.DISTRICT) {
					if (items != null && items.size() > 0) {
						items.clear();
					}
					count = schoolInfos.size();
					for (int i = 0; i < count; i++) {
						SchoolInfo info = schoolInfos.get(i);
						String district = info.district;
						if (!items.contains(district)) {
							items.add(district);
						}
					}
				} else if (currentMode == SelectMode.SCHOOL) {
					if (items != null && items.size() > 0) {
						items.clear();
					}
					count = schoolInfos.size();
					for (int i = 0; i < count; i++) {
						SchoolInfo info = schoolInfos.get(i);
						String school = info.school;
						if (!items.contains(school)) {
							items.add(school);
						}
					}
				}
				// The list is only redrawn after a non-empty result; on an empty one the old rows
				// stay on screen.
				handler.sendEmptyMessage(1);
			} else {// 返回为空
				// Each branch sets currentMode to the same value as previousMode, rolling back the
				// step that produced no rows.
				if (previousMode != null) {
					if (previousMode == SelectMode.PROVINCE) {
						currentMode = SelectMode.PROVINCE;
					} else if (previousMode == SelectMode.CITY) {
						currentMode = SelectMode.CITY;
					} else if (previousMode == SelectMode.DISTRICT) {
						currentMode = SelectMode.DISTRICT;
					} else if (previousMode == SelectMode.SCHOOL) {
						currentMode = SelectMode.SCHOOL;
					} else if (previousMode == SelectMode.GRADE){
						currentMode = SelectMode.GRADE;
					} else if (previousMode == SelectMode.CLASS) {
						currentMode = SelectMode.CLASS;
					}
				}
			}
		}
	};

	/**
	 * Message codes: 1 redraws the list, 2 returns RESULT_OK and closes, 3 shows the loading
	 * dialog, 168 and 169 dismiss it with a success or failure toast, 108 reports a failed update.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (currentMode == SelectMode.PROVINCE) {
					tipsView.setText(R.string.select_province);
				} else if (currentMode == SelectMode.CITY) {
					tipsView.setText(R.string.select_city);
				} else if (currentMode == SelectMode.DISTRICT) {
					tipsView.setText(R.string.select_district);
				} else if (currentMode == SelectMode.SCHOOL) {
					tipsView.setText(R.string.select_school);
				} else if (currentMode == SelectMode.GRADE) {
					tipsView.setText(R.string.select_grade);
				} else if (currentMode == SelectMode.CLASS) {
					tipsView.setText(R.string.select_class);
				}
				// In multiple-choice mode setItems also inserts the null select-all row at index 0
				// of the list the callback just rebuilt.
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				break;
			case 2://修改成功，返回结果并关闭界面
				SchoolSelectActivity.this.setResult(RESULT_OK);
				SchoolSelectActivity.this.finish();
				break;
			case 3://弹出Loading
				progressDialog = DialogUtils.createLoadingDialog(SchoolSelectActivity.this);
				progressDialog.show();
				break;
			case 168:
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
				// The dismiss is guarded because 168 and 169 can arrive when message 3 was never
				// sent and the dialog does not exist.
				Toast.makeText(SchoolSelectActivity.this, "加载成功!", Toast.LENGTH_SHORT).show();
				break;
			case 169:
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(SchoolSelectActivity.this, "加载失败!", Toast.LENGTH_SHORT).show();
				break;
			case 108:
				Toast.makeText(SchoolSelectActivity.this, "更新失败，请重试!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onUpdate(int requestId, Request request) {
		switch(requestId) {
			case 168:
				handler.sendEmptyMessage(168);
				break;
			case 169:
				handler.sendEmptyMessage(169);
				break;
			case 107:
				//获取数据成功，修改本地数据库
				model.updateUserInfo(SchoolSelectActivity.this, userInfo, false);
				handler.sendEmptyMessage(2);
				break;
			case 108://更新失败
				handler.sendEmptyMessage(108);
				break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
        switch(id) {
        case DIALOG_EXIT_CONFIRM:
        	dialog = Utility.createConfirmDialog(this, "温馨提示", "是否真的要放弃修改?",
        			new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	SchoolSelectActivity.this.finish();
        					SchoolSelectActivity.this.overridePendingTransition(0, R.anim.anim_activity_fade_out);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // User clicked Cancel button.
                        }
                    }
            );
        		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
        			@Override
        			public void onDismiss(DialogInterface dialog){
        			}
        		});
            break;
        default:
            dialog = super.onCreateDialog(id, args);
            break;
        }
        return dialog;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_select_layout);
		initView();
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		confirmButton = (TextView) findViewById(R.id.btn_common);
		confirmButton.setText(R.string.buttonOK);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(this);
		model = ClientApplication.getInstance().getApplicationModel();
		// Starts the row count that decides whether school data must first be loaded remotely; the
		// answer arrives through onSchoolInfoCount.
		model.countSchools(this, schoolInfoCallback);//查询学校表的数据条数
		listView = (ListView) findViewById(R.id.listview_items);
		adapter = new ItemSelectAdapter(this);
		tipsView = (TextView) findViewById(R.id.select_tips);
		tipsView.setText(R.string.select_province);
		
		//返回标题
		String backTitle = null;
		// 取出传进来的参数
		Intent intent = getIntent();
		if (intent != null) {
			// Rows may arrive as an ArrayList extra or, failing that, as a plain String array that
			// is copied into a new list.
			items = intent.getStringArrayListExtra("select_items");
			//选择的数据有可能是直接传递进来的
			if(items == null) {
				selectArray = intent.getStringArrayExtra("select_array");
				if(selectArray != null) {
					items = new ArrayList<String>();
					for (int i = 0; i < selectArray.length; i++) {
						items.add(selectArray[i]);
					}
				}
			}
			//是否是多选的,默认是
			multipleChoice = intent.getBooleanExtra("multiple_choice", true);
			backTitle = intent.getStringExtra("back_title");
			if(!TextUtils.isEmpty(backTitle)) {
				//设置返回按钮显示
				backButton.setText(backTitle);
			}
		}
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setVisibility(View.VISIBLE);
		// 设置默认标题，也可以使用外来的title
		titleView.setText(R.string.choose_subject);
		if (intent != null) {
			// Whenever an intent exists its "title" extra replaces the default title set just
			// above.
			titleView.setText(intent.getStringExtra("title"));
		}
		if (items != null) {
			// Read before setItems so the first real item is taken, not the null select-all row.
			defaultItem = items.get(0);
			adapter.setItems(items);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
	}

	/**
	 * 判断是否全部选中
	 * 
	 * @return true 全部选中，否则false
	 */
	private boolean isAllChecked() {
		// Only real rows, whose tag_second is non-null, must be checked; the select-all row is
		// ignored, and an adapter with no real rows returns true.
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View itemView = getItemViewAt(i);
			ViewHolder holder = (ViewHolder) itemView.getTag(R.id.tag_first);
			if (itemView.getTag(R.id.tag_second) != null && !holder.checked) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 根据索引返回视图
	 * 
	 * @param index
	 *            索引值
	 * @return 返回视图
	 */
	private View getItemViewAt(int index) {
		// Visible rows are taken from the ListView's children, e.g. first visible 5 with 10
		// children covers 5 to 14, so index 7 is child 2; rows off screen are built by the
		// adapter, whose holder comes from its per-position cache, so changing holder.checked
		// still sticks.
		int first = listView.getFirstVisiblePosition();
		int last = first + listView.getChildCount() - 1;

		View result;
		if (index >= first && index <= last) {
			result = listView.getChildAt(index - first);
		} else {
			result = listView.getAdapter().getView(index, null, listView);
		}

		return result;
	}

	/**
	 * 选择所有，供全选使用
	 */
	private void selectAll() {
		// Marks every row's holder checked, including the select-all row; the redraw then shows
		// the check icons.
		View itemView;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			itemView = getItemViewAt(i);
			ViewHolder holder = (ViewHolder) itemView.getTag(R.id.tag_first);

			if (holder != null) {
				holder.checked = true;
			}

			itemView.setTag(R.id.tag_first, holder);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 取消全部选中
	 */
	private void deselectAll() {
		// Mirror of selectAll, clearing every row's holder.
		View itemView;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			itemView = getItemViewAt(i);
			ViewHolder holder = (ViewHolder) itemView.getTag(R.id.tag_first);

			if (holder != null) {
				holder.checked = false;
			}

			itemView.setTag(R.id.tag_first, holder);
			adapter.notifyDataSetChanged();
		}
	}

	private List<String> collectCheckedItems() {
		// Returns the checked real rows' strings in list order, skipping the select-all row.
		List<String> result = new ArrayList<String>();
		View itemView;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			itemView = getItemViewAt(i);
			ViewHolder holder = (ViewHolder) itemView.getTag(R.id.tag_first);
			if (itemView.getTag(R.id.tag_second) != null && holder.checked) {
				result.add((String) itemView.getTag(R.id.tag_second));
				lastCheckedIndex = i;
			}
		}
		return result;
	}

	/**
	 * item点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//如果是可多选的
			if(multipleChoice) {
				// A null string tag identifies the select-all row.
				if (view.getTag(R.id.tag_second) == null) {
					allChecked = !allChecked;
					if (allChecked) {
						selectAll();
					} else {
						deselectAll();
					}
				} else {
					ViewHolder holder = (ViewHolder) view.getTag(R.id.tag_first);
					if (holder != null) {
						if (holder.checked) {
							// Unchecking one row while all were checked also clears the select-all
							// row at index 0 by changing its holder object directly.
							if (isAllChecked()) {
								View itemView = getItemViewAt(0);
								ViewHolder viewHolder = (ViewHolder) itemView.getTag(R.id.tag_first);
								viewHolder.checked = false;
								itemView.setTag(R.id.tag_first);
							}
							holder.checked = holder.checked ? false : true;
							view.setTag(R.id.tag_first, holder);
							adapter.notifyDataSetChanged();
						} else {
							holder.checked = !holder.checked;
							view.setTag(R.id.tag_first, holder);

							// Checking the last unchecked row marks the select-all row at index 0
							// as checked too.
							if (isAllChecked()) {
								View itemView = getItemViewAt(0);
								ViewHolder viewHolder = (ViewHolder) itemView.getTag(R.id.tag_first);
								viewHolder.checked = true;
								itemView.setTag(R.id.tag_first);
							}
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else {//如果是单选的
				// Each single-choice step records the tapped value, moves previousMode and
				// currentMode forward, then queries the model; schoolInfoCallback fills the next
				// list.
				if(currentMode == SelectMode.PROVINCE) {
					ViewHolder holder = (ViewHolder) view.getTag(R.id.tag_first);
					province = (String) view.getTag(R.id.tag_second);
					previousMode = SelectMode.PROVINCE;
					currentMode = SelectMode.CITY;
					model.querySchoolsByProvince(SchoolSelectActivity.this, province, schoolInfoCallback);
				} else if(currentMode == SelectMode.CITY) {
					previousMode = SelectMode.CITY;
					currentMode = SelectMode.DISTRICT;
					ViewHolder holder = (ViewHolder) view.getTag(R.id.tag_first);
					city = (String) view.getTag(R.id.tag_second);
					//显示对应的区域
					model.querySchoolsByCity(SchoolSelectActivity.this, city, schoolInfoCallback);
				} else if(currentMode == SelectMode.DISTRICT) {
					previousMode = SelectMode.DISTRICT;
					currentMode = SelectMode.SCHOOL;
					ViewHolder holder = (ViewHolder) view.getTag(R.id.tag_first);
					district = (String) view.getTag(R.id.tag_second);
					//显示选中，显示出对应的学校列表
					model.querySchoolsByDistrict(SchoolSelectActivity.this, district, schoolInfoCallback);
				} else if(currentMode == SelectMode.SCHOOL) {
					previousMode = SelectMode.SCHOOL;
					// currentMode becomes GRADE here, before the rest of this branch runs, so
					// getCount already reads the grade list from this point.
					currentMode = SelectMode.GRADE;
					ViewHolder holder = (ViewHolder) view.getTag(R.id.tag_first);
					holder.checked = holder.checked ? false : true;
					school = (String) view.getTag(R.id.tag_second);
					view.setTag(R.id.tag_first, holder);
					int count = adapter.getCount();
					for (int i = 0; i < count; i++) {
						View itemView = getItemViewAt(i);
						if (!view.equals(itemView)) {
							ViewHolder viewHolder = (ViewHolder) itemView.getTag(R.id.tag_first);
							//如果之前有选中的，只更新一个选中
							if (holder.checked && viewHolder.checked) {
								viewHolder.checked = false;
								itemView.setTag(R.id.tag_first, viewHolder);
							}
						}
					}
					adapter.notifyDataSetChanged();
					//延迟100毫秒再显示年级列表
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							//显示年级列表
							currentMode = SelectMode.GRADE;
							List<String> gradeList = new ArrayList<String>();
							String[] grades = getResources().getStringArray(R.array.grade_list);
							for (int i = 0; i < grades.length; i++) {
								gradeList.add(grades[i]);
							}
							adapter = new ItemSelectAdapter(SchoolSelectActivity.this);
							adapter.setGradeItems(gradeList);
							listView.setAdapter(adapter);
						}
					}, 100);
				} else if(currentMode == SelectMode.GRADE) {
					previousMode = SelectMode.GRADE;
					currentMode = SelectMode.CLASS;
					// The class list comes from resources; a new adapter starts with fresh holders
					// so no row is checked.
					grade = (String) view.getTag(R.id.tag_second);
					//显示对应的班级
					List<String> classes = new ArrayList<String>();
					String[] cls = getResources().getStringArray(R.array.select_classes);
					for (int i = 0; i < cls.length; i++) {
						classes.add(cls[i]);
					}
					adapter = new ItemSelectAdapter(SchoolSelectActivity.this);
					adapter.setClassItems(classes);
					listView.setAdapter(adapter);
				} else if(currentMode == SelectMode.CLASS) {
					previousMode = SelectMode.CLASS;
					ViewHolder holder = (ViewHolder) view.getTag(R.id.tag_first);
					// Toggles the tapped class; the loop then unchecks any other checked row so at
					// most one class is checked.
					holder.checked = holder.checked ? false : true;
					className = (String) view.getTag(R.id.tag_second);
					view.setTag(R.id.tag_first, holder);
					int count = adapter.getCount();
					for (int i = 0; i < count; i++) {
						View itemView = getItemViewAt(i);
						if (!view.equals(itemView)) {
							ViewHolder viewHolder = (ViewHolder) itemView.getTag(R.id.tag_first);
							//如果之前有选中的，只更新一个选中
							if (holder.checked && viewHolder.checked) {
								viewHolder.checked = false;
								itemView.setTag(R.id.tag_first, viewHolder);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Back steps up one level: at province it asks to exit, at city it reloads provinces from
		// resources, at district, school and grade it re-queries the model with the previously
		// chosen value, and at class it shows the grade list again.
		switch (view.getId()) {
		case R.id.btn_back:
			if(currentMode == SelectMode.PROVINCE) {
				showDialog(DIALOG_EXIT_CONFIRM);
			}else if(currentMode == SelectMode.CITY) {
				currentMode = SelectMode.PROVINCE;
				previousMode = SelectMode.PROVINCE;
				tipsView.setText(R.string.select_province);
				//加载省的列表
				List<String> provinceList = new ArrayList<String>();
				String[] provinces = getResources().getStringArray(R.array.province);
				for (int i = 0; i < provinces.length; i++) {
					provinceList.add(provinces[i]);
				}
				// Reuses the current adapter, so in multiple-choice mode another select-all row is
				// inserted into the new province list.
				adapter.setItems(provinceList);
				adapter.notifyDataSetChanged();
			} else if(currentMode == SelectMode.DISTRICT) {
				currentMode = SelectMode.CITY;
				previousMode = SelectMode.CITY;
				tipsView.setText(R.string.select_city);
				//显示选中省份对应的城市列表
				model.querySchoolsByProvince(SchoolSelectActivity.this, province, schoolInfoCallback);
			} else if(currentMode == SelectMode.SCHOOL) {
				currentMode = SelectMode.DISTRICT;
				previousMode = SelectMode.DISTRICT;
				tipsView.setText(R.string.select_district);
				//显示选中城市对应的区域列表
				model.querySchoolsByCity(SchoolSelectActivity.this, city, schoolInfoCallback);
			} else if(currentMode == SelectMode.GRADE) {
				currentMode = SelectMode.SCHOOL;
				previousMode = SelectMode.SCHOOL;
				tipsView.setText(R.string.select_school);
				//显示选中区域包含的学校列表
				model.querySchoolsByDistrict(SchoolSelectActivity.this, district, schoolInfoCallback);
			} else if(currentMode == SelectMode.CLASS) {
				tipsView.setText(R.string.select_grade);
				currentMode = SelectMode.GRADE;
				previousMode = SelectMode.GRADE;
				//显示年级列表
				List<String> gradeList = new ArrayList<String>();
				String[] grades = getResources().getStringArray(R.array.grade_list);
				for (int i = 0; i < grades.length; i++) {
					gradeList.add(grades[i]);
				}
				adapter = new ItemSelectAdapter(SchoolSelectActivity.this);
				adapter.setGradeItems(gradeList);
				listView.setAdapter(adapter);
			}
			break;
		case R.id.btn_common:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			List<String> checkedItems = collectCheckedItems();
			// All three of school, grade and className must be non-empty to send the update.
			if(TextUtils.isEmpty(school) || TextUtils.isEmpty(grade) || TextUtils.isEmpty(className)) {
				Toast.makeText(SchoolSelectActivity.this, "学校、年级、班级至少选择一项!", Toast.LENGTH_SHORT).show();
			} else {
				if(userInfo == null) {
					// The logged-in user is loaded only once and reused if confirm is pressed
					// again.
					userInfo = ClientApplication.getInstance().getApplicationModel().getLoginUser(SchoolSelectActivity.this);
				}
				//只更新已经选中的数据，没有选中的就不更新
				if(!TextUtils.isEmpty(school)) {
					userInfo.school = school;
				}
				if(!TextUtils.isEmpty(grade)) {
					if(!TextUtils.isEmpty(grade) && 
							(!grade.contains(getResources().getString(R.string.str_gaosan))
									&& !grade.contains(getResources().getString(R.string.str_chusan)))) {//高三初三是不需要上下学期的
						// Calendar.MONTH counts from 0. So September (8) to January (0) adds
						// "上", while February (1) to August (7) adds "下".
						Calendar calendar = Calendar.getInstance();//日历对象  
						int month = calendar.get(Calendar.MONTH);//获取月份
						int day = calendar.get(Calendar.DAY_OF_MONTH);//月份的天数
						// Example: a grade containing neither the senior-three nor the
						// junior-three text, confirmed in October (month 9), gets "上" appended
						// before being stored.
						if(month >= 8 || month < 1) {//上学期
							grade += "上";
						} else {//下学期
							grade += "下";
						}
					}
					userInfo.grade = grade;
				}
				if(!TextUtils.isEmpty(className)) {
					userInfo.pupilClass = className;
				}
				
				// The server's answer comes back through onUpdate as 107 on success or 108 on
				// failure.
				ReqCompleteUserInfo request = new ReqCompleteUserInfo(userInfo, this);
				addReqListenser(request, this);// 发送请求
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key always asks for confirmation, unlike the on-screen back button,
		// which only does so at the province step.
		showDialog(DIALOG_EXIT_CONFIRM);
	}

	/**
	 * Holds three lists and picks one by currentMode: GRADE uses gradeItems, CLASS uses
	 * classItems, every other mode uses items.
	 */
	private class ItemSelectAdapter extends BaseAdapter {
		private Context context;
		private List<String> items = new ArrayList<String>();
		private List<String> gradeItems = new ArrayList<String>();
		private List<String> classItems = new ArrayList<String>();
		/**
		 * One holder per position, kept for the adapter's lifetime, so check state follows the row
		 * index rather than the recycled view.
		 */
		private final SparseArray<ViewHolder> holders = new SparseArray<ViewHolder>();
		private final LayoutInflater inflater;

		public ItemSelectAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Keeps the caller's list itself; in multiple-choice mode a null entry at index 0 becomes
		 * the select-all row.
		 */
		public void setItems(List<String> items) {
			if (items != null) {
				this.items = items;
				if (multipleChoice) {
					this.items.add(0, null);
				}
			}
		}
		
		public void setGradeItems(List<String> gradeItems) {
			if (gradeItems != null) {
				this.gradeItems = gradeItems;
				if (multipleChoice) {
					this.gradeItems.add(0, null);
				}
			}
		}
		
		public void setClassItems(List<String> classItems) {
			if (classItems != null) {
				this.classItems = classItems;
				if (multipleChoice) {
					this.classItems.add(0, null);
				}
			}
		}

		@Override
		public int getCount() {
			return currentMode == SelectMode.GRADE ? gradeItems.size() : currentMode == SelectMode.CLASS ? classItems.size() : items.size();
		}

		@Override
		public Object getItem(int position) {
			return currentMode == SelectMode.GRADE ? gradeItems.get(position) : currentMode == SelectMode.CLASS ? classItems.get(position) : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given, binds the cached holder for this position, shows the
			// select-all text for a null item and sets the two tags the click code reads back.
			String item = currentMode == SelectMode.GRADE ? gradeItems.get(position) : currentMode == SelectMode.CLASS ? classItems.get(position) : items.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select, parent,
						false);
			}

			ViewHolder holder = holders.get(position);
			if (holder == null) {
				holder = new ViewHolder();
				holders.put(position, holder);
			}

			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			if (item != null) {
				holder.nameView.setText(item);
			} else {
				holder.nameView.setText(R.string.item_select_all);
			}

			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.item_selected);
			holder.selectedIcon.setVisibility(holder.checked ? View.VISIBLE : View.GONE);

			convertView.setTag(R.id.tag_first, holder);
			convertView.setTag(R.id.tag_second, item);

			return convertView;
		}

	}

}
