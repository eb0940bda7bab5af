/*
 * Shows and edits the logged-in user's profile: header picture, names, gender, signature, grade,
 * school, a cached QR code, two preference switches and logout. initView loads the user from
 * ApplicationModel and wires each row to onClick, which opens editor screens with request codes.
 * onActivityResult copies the returned values into the shared userInfo object and saves it through
 * ApplicationModel; for nick name, real name, gender and signature it also sends a
 * ReqCompleteUserInfo request, and a grade change sends ReqGetSubjectsByGrade. Request results
 * come back through onUpdate, which hands them to updateHandler for the view work. On leaving, the
 * flags nameChanged, subjectsUpdated and userInfoUpdated are packed into the result intent for the
 * caller.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.EventInfo;
import com.telradex.cuotiben.common.GradeInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqCompleteUserInfo;
import com.telradex.cuotiben.request.ReqGetSubjectsByGrade;
import com.telradex.cuotiben.request.ReqUploadDeviceToken;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.UmengEvents;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.version.CheckVersionTask;
import com.telradex.cuotiben.view.CircleImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.vallavo.datacache.NimUIKit;
import com.vallavo.ui.widget.SwitchButton;
import com.vallavo.uinfo.LoginSyncDataStatusObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 
 * @ClassName: PersonalPageActivity 
 * @Description: 个人中心页面
 */
public class  PersonalPageActivity extends BaseActivity {
	/**
	 * Request codes for startActivityForResult; each value must stay distinct because
	 * onActivityResult picks its branch by comparing against them, and REQUEST_NICK_NAME and
	 * REQUEST_SCHOOL_GRADE are also stored in editField.
	 */
	private static final int REQUEST_NICK_NAME = 1;
	private static final int REQUEST_GENDER = 2;
	private static final int REQUEST_CHANGE_PASSWORD = 3;
	
	private static final int REQUEST_SIGNATURE = 5;
	
	private static final int REQUEST_REAL_NAME = 9;
	private static final int REQUEST_SCHOOL_GRADE = 10;
	
	private static final int REQUEST_USER_NAME = 11; //修改用户名
	
	private static final int REQUEST_SCHOOL = 12;//修改学校
	
	/**
	 * Loaded once in initView and changed in place by every edit; the same object is passed to the
	 * requests and to ApplicationModel.updateUserInfo, so its fields are what gets uploaded and
	 * saved.
	 */
	private UserInfo userInfo;
	
	/**
	 * Set only when the nick-name or grade editor is opened and never reset, so it holds whichever
	 * of those two was opened last; updateHandler skips the cache and header refresh on a
	 * successful update while it equals REQUEST_NICK_NAME.
	 */
	public int editField;//编辑字段
	
	private CircleImageView headerImage;
	
	private TextView nickNameText;
	
	private TextView userNameText;
	
	private TextView realNameText;
	
	private TextView signatureText;
	
	private TextView gradeText;
	
	private TextView genderText;
	
	private ImageView qrCodeImage;
	
	/*头像\二维码缓存*/
	private BitmapCacheUtil bitmapCache;

	private TextView titleText;
	
	private TextView backButton;

	private ApplicationModel appModel;
	
	/**修改姓名、用户名等信息**/
	private boolean nameChanged;
	
	/**是否已更新了用户信息**/
	private boolean userInfoUpdated = false;
	
	/**修改了年级，更新了科目**/
	private boolean subjectsUpdated;
	
	/**退出登录选择层**/
	private RelativeLayout selectorLayout;
	
	/**
	 * Both switches take their starting state from BasePreference in initView and write back to it
	 * on every change.
	 */
	private SwitchButton  calculationSwitch,todayFocusSwitch;
	
	private TextView schoolNameText;//所在学校

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_page_activity);
		// Pairs with the unregister in onDestroy; onHeaderUpdateEvent receives header changes only
		// while registered.
		EventBus.getDefault().register(this);
		
		// initView must run first: it loads userInfo and creates bitmapCache and the views that
		// initData fills.
		initView();
		initData();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null; 
		switch (v.getId()) {
	
		case R.id.user_header_container:
		{
			CompleteHeaderActivity.start(this);
		}
		break;
		
		case R.id.full_name_container:{//姓名
				intent = new Intent(this, ContentEditActivity.class);
				intent.putExtra("title", getResources().getString(R.string.full_name));
				intent.putExtra("tips", getResources().getString(R.string.full_tips));
				// userType 1 edits the pupil's real name and any other type edits the parent's;
				// onActivityResult writes the result back to the field chosen by the same test.
				if(userInfo.userType == 1){
					if(!TextUtils.isEmpty(userInfo.pupilRealName))
						intent.putExtra("editContent", userInfo.pupilRealName);
				}else{
					if(!TextUtils.isEmpty(userInfo.parentRealName))
						intent.putExtra("editContent", userInfo.parentRealName);
				}
				startActivityForResult(intent, REQUEST_REAL_NAME);
		}
		break;
		
		case R.id.change_password_container:
		{//修改密码
			intent = new Intent(this, ChangePasswordActivity.class);
			startActivityForResult(intent, REQUEST_CHANGE_PASSWORD);
		}
		break;
		
		case R.id.school_info_container: {//年级
			// Recorded so that a later successful user-info update is not treated as a nick-name
			// update.
			editField = REQUEST_SCHOOL_GRADE;
			intent = new Intent(this, SelectGradeActivity.class);
			intent.putExtra("updateType", 2);
			startActivityForResult(intent, REQUEST_SCHOOL_GRADE);
		}
		break;
		case R.id.qr_code_container:{//二维码
			startActivity(new Intent(this, QRCodeActivity.class));
		}
		break;
		
		// Reuses the subject picker as a single-choice list of the gender strings; the choice
		// comes back as a serializable list under "result" and is joined in onActivityResult.
		case R.id.user_gender_container:{//性别
			String[] items = getResources().getStringArray(R.array.user_gender);
			Intent intent2 = new Intent(this, SubjectSelectActivity.class);
			ArrayList<String> arrayList = new ArrayList<String>();
			Collections.addAll(arrayList, items);
			intent2.putStringArrayListExtra("select_items", arrayList);
			intent2.putExtra("multiple_choice", false);
			intent2.putExtra("title", R.string.user_gender);
			intent2.putExtra("back_title", getResources().getString(R.string.persion_info_title));
			startActivityForResult(intent2, REQUEST_GENDER);
		}
		break;
		
		case R.id.user_signature_container:{//个性签名
			 intent = new Intent(this, ContentEditActivity.class);
			 intent.putExtra("title", getResources().getString(R.string.pupil_gignature));
			 if(!TextUtils.isEmpty(userInfo.signature)){
				 intent.putExtra("editContent", userInfo.signature);
			 }
			 startActivityForResult(intent, REQUEST_SIGNATURE);
		}
		break;

		// Toggles the logout confirmation layer with a fade; when hiding, the fade-out starts
		// before GONE is set, and when showing, VISIBLE is set before the fade-in so the animation
		// is drawn.
		case R.id.exit_login:{//显示或隐藏列表
			if(selectorLayout.isShown()){
				Animation animation=AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
				selectorLayout.startAnimation(animation);
				selectorLayout.setVisibility(View.GONE);
			}else{
				selectorLayout.setVisibility(View.VISIBLE);
				Animation animation=AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
				selectorLayout.startAnimation(animation);
			}
		}
		break;
		
		case R.id.btn_exit_login:{//退出登录
			// The device-token request is built with the current userInfo before the local login
			// data is deleted in the following steps.
			ReqUploadDeviceToken req = new ReqUploadDeviceToken(PersonalPageActivity.this, null);
			req.setUserInfo(userInfo);
			addReqListenser(req, PersonalPageActivity.this);
			
			appModel.deleteLoginUser(PersonalPageActivity.this);
			appModel.deleteJoinedSchools();
			// Resets cached subjects, recharge subject, the today-focus flag and its timestamp to
			// defaults so the next account starts without this user's state.
			mBasePref.setSubjectsInfos("");
			mBasePref.setRechargeSubject("");
			mBasePref.setShowTodayFocus(true);
			mBasePref.setShowMostTopiTimec(0L);
			//删除校园广告\学习报告日期
			FileUtil.deleteFile(Event.ADVERTISE_PATH + "advertisement");
			deleteFile("learnReportDate");
			
			//清除搜索历史记录
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					PersonalPageActivity.this,
					"com.cuotiben.jingzhunketang.HomeSearchRecentSuggestionsProvider", 
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			// SearchRecentSuggestions locates its database by the authority string above, so it
			// must match the provider that records the home search queries for this call to clear
			// them.
			suggestions.clearHistory();
			
			mApplication.clearLoginInfo(PersonalPageActivity.this);
			mApplication.resetState();
			// Ends the IM session after the app's own login info is cleared; see logout3.
			logout3();
			Intent loginIntent = new Intent(PersonalPageActivity.this, LoginActivity.class);
			PersonalPageActivity.this.startActivity(loginIntent);
			mApplication.getApplicationModel().logout(PersonalPageActivity.this);
			finish();
		}
		break;
		
		case R.id.btn_cancel_unlogin_select:{//取消
			if(selectorLayout.isShown()){
				Animation animation=AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
				selectorLayout.startAnimation(animation);
				selectorLayout.setVisibility(View.GONE);
			}
		}
		break;
		
		case R.id.btn_back:{
			// Builds the same result as onBackPressed, but does not clear bitmapCache's memory
			// cache; isUserInfoUpdate is always present and is false unless a non-nick-name update
			// succeeded.
			Intent backIntent = new Intent();
			if(nameChanged){
				backIntent.putExtra("userName", userInfo.pupilUsername);
				backIntent.putExtra("realName", userInfo.pupilRealName);
			}
			if(subjectsUpdated){
				backIntent.putExtra("isUpdateSubject", subjectsUpdated);
			}
			
			backIntent.putExtra("isUserInfoUpdate", userInfoUpdated);
			setResult(RESULT_OK, backIntent);
			finish();
		}
		break;
		
		case R.id.exit_tips:{//退出
			if(selectorLayout.isShown()){
				Animation animation=AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
				selectorLayout.startAnimation(animation);
				selectorLayout.setVisibility(View.GONE);
			}
		}
		break;
		
		case R.id.update_version_container:{//更新版本
			new CheckVersionTask(this,false).execute();
		}
		break;
		
		case R.id.contact_us:{//联系我们

			startActivity(new Intent(this, FeedBackActivity.class));
		}
		break;
		case R.id.rl_show_or_hide_selector:{
			if(selectorLayout.isShown()){
				Animation animation=AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
				selectorLayout.startAnimation(animation);
				selectorLayout.setVisibility(View.GONE);
			}
		}
		break;
		
		// The school and user-name editors get an updateUserInfo flag, and onActivityResult sends
		// no request for either, only copying the returned text into userInfo and the label.
		case R.id.rl_school_container:{//学校
			intent = new Intent(this, ContentEditActivity.class);
			intent.putExtra("updateUserInfo", 2);
			intent.putExtra("title", "所在学校");
			if(!TextUtils.isEmpty(userInfo.school))
				intent.putExtra("editContent", userInfo.school);
			startActivityForResult(intent, REQUEST_SCHOOL);
		}
		break;
		
		case R.id.rl_user_name_container:{//用户名
			intent = new Intent(this, ContentEditActivity.class);
			intent.putExtra("title", getResources().getString(R.string.users_name));
			intent.putExtra("updateUserInfo", 1);
			intent.putExtra("editContent", userInfo.pupilUsername);
			startActivityForResult(intent, REQUEST_USER_NAME);
		}
		break;
		
		case R.id.nick_name_container:{//昵称
			editField = REQUEST_NICK_NAME;
			intent = new Intent(this, ContentEditActivity.class);
			 intent.putExtra("title", getResources().getString(R.string.nick_name));
			 intent.putExtra("tips", getResources().getString(R.string.nickname_tips));
			 if(userInfo.userType == 1){
				 if(!TextUtils.isEmpty(userInfo.pupilNickName))
					 intent.putExtra("editContent", userInfo.pupilNickName);
			 }else{
				 if(!TextUtils.isEmpty(userInfo.parentNickName))
					 intent.putExtra("editContent", userInfo.parentNickName);
			 }
			 startActivityForResult(intent, REQUEST_NICK_NAME);
		}
		break;
		}
	}
	
	/**
	 * Created with the activity, so it runs on the thread that built it; onUpdate posts request
	 * results here and every view change for those results happens in this method.
	 */
	private Handler updateHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 107://用户信息更新成功
				// While editField is REQUEST_NICK_NAME a success changes nothing here, so
				// userInfoUpdated stays as it was.
				if(editField != REQUEST_NICK_NAME){
					userInfoUpdated = true; //表示缓存信息已经被更新
					// Temporary images are copied into the topic cache folder and the temp folder
					// emptied before bitmapCache is pointed back at the cache folder, so the
					// header display below reads the copied files.
					BitmapCacheUtil.copyFolder(Event.IMG_TEMP_PATH,Event.TOPIC_INFO_CACHE_PATH);
					BitmapCacheUtil.deleteFilesInDir(Event.IMG_TEMP_PATH);
					bitmapCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
					
					
					// Saves the updated userInfo locally with the same false flag used by every
					// other call in this class.
					appModel.updateUserInfo(PersonalPageActivity.this, userInfo, false);
					if(userInfo == null) return;
					// Pupils load the header URL through Glide with a placeholder; other users are
					// shown from bitmapCache only when a parent picture name exists.
					if(userInfo.userType == 1){
						String url = Utility.getHeaderUrl(userInfo.pupilHeaderPic);
						Glide.with(PersonalPageActivity.this)
		         		.load(url)
		         		.placeholder(R.drawable.studentself_simple)
		         		.into(headerImage);
					}else{
						if(!TextUtils.isEmpty(userInfo.parentHeaderPic)){
							bitmapCache.displayImage(userInfo.parentHeaderPic,
								headerImage, PersonalPageActivity.this);
						}
					}
				}
				break;
			case 108://用户信息更新失败
				userInfoUpdated = false;
				Toast.makeText(PersonalPageActivity.this, "更新失败，请重试!", Toast.LENGTH_SHORT).show();
				break;
			case 105://获取年级科目成功
				subjectsUpdated = true;
				showLoadingDialog(false);
				// Sent through LocalBroadcastManager, so only receivers registered in this app's
				// process for this action see the grade change.
				Intent intent = new Intent("com.cuotiben.jingzhunketang.GRADE_CHANGED");
				LocalBroadcastManager.getInstance(PersonalPageActivity.this).sendBroadcast(intent);
				break;
			// Subject loading failed: only the loading dialog shown by loadSubjectsForGrade is
			// dismissed and subjectsUpdated keeps its value.
			case 106:
				showLoadingDialog(false);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Stores the GIF-tips preference each time the calculation switch flips; initView reads the
	 * same preference for the switch's starting state.
	 */
	private SwitchButton.OnChangedListener gifTipsListener=new SwitchButton.OnChangedListener() {
		
		@Override
		public void onChanged(View v, boolean checkState) {
			Log.debug("-------checkState = "+checkState);
			mBasePref.setCreateTopicGifTips(checkState);
		}
	};
	/**
	 * Logs out of the IM SDK, then its UI kit, resets the login sync observer and clears the
	 * stored IM token.
	 */
	private void logout3(){
		// 注销SDK
		NIMClient.getService(AuthService.class).logout();

		// 注销UI
		NimUIKit.logout();

		// 注销的时候将应该清除的状态都清除
		LoginSyncDataStatusObserver.getInstance().reset();

		// 清理缓存
		BasePreference.getInstance().setImToken(null);
	};
	
	@Override
	public void onUpdate(int action, Request req) {
		switch (action) {
		case 105:
			updateHandler.sendEmptyMessage(105);
			break;
		case 106:
			updateHandler.sendEmptyMessage(106);
			break;
		case 107:
			updateHandler.sendEmptyMessage(107);
			break;
		case 108:
			updateHandler.sendEmptyMessage(108);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the base teardown so no header event is delivered to this activity
		// once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * (改变了年级，需要加载指定年级下的所有科目)
	 */
	private void loadSubjectsForGrade() {
		// An empty grade means nothing to load, so no dialog is shown and no request is sent.
		if(!TextUtils.isEmpty(userInfo.grade)){
			String grade = userInfo.grade;
			// Drops the term suffix from the first 上 or 下 onward: a grade such as "三年级上" becomes
			// "三年级", the plain name looked up by getGradeByName; a grade with neither is used
			// whole.
			if(userInfo.grade.contains("上")){
				grade = grade.substring(0, grade.indexOf("上"));
			}else if(userInfo.grade.contains("下")){
				grade = grade.substring(0, grade.indexOf("下"));
			}
			
			showLoadingDialog(true);
			// Cached subjects are cleared before the request, so the old grade's subjects are not
			// kept while the new ones load.
			mBasePref.setSubjectsInfos("");//置空
			GradeInfo gradeIno = appModel.getGradeByName(PersonalPageActivity.this, grade);
			// -1 is sent when the name is not in ApplicationModel's grade list; the outcome
			// arrives as action 105 or 106 through onUpdate.
			if(gradeIno != null)
				addReqListenser(new ReqGetSubjectsByGrade(gradeIno.id, userInfo), PersonalPageActivity.this);
			else
				addReqListenser(new ReqGetSubjectsByGrade(-1, userInfo), PersonalPageActivity.this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Only this back path clears the memory cache; the title-bar back button builds the same
		// result without it.
		bitmapCache.clearMemoryCache();//清除中间存储
		Intent backIntent = new Intent();
		if(nameChanged){
			backIntent.putExtra("userName", userInfo.pupilUsername);
			backIntent.putExtra("realName", userInfo.pupilRealName);
		}
		if(subjectsUpdated){
			backIntent.putExtra("isUpdateSubject", subjectsUpdated);
		}
		
		backIntent.putExtra("isUserInfoUpdate", userInfoUpdated);
		setResult(RESULT_OK, backIntent);
		finish();
		
	}
	
	@Override
	public void initView() {
		mBasePref = BasePreference.getInstance();
		appModel = ClientApplication.getInstance2().getApplicationModel();
		userInfo = appModel.getLoginUser(this);
		// Without a logged-in user a toast is shown and finish is requested; none of the views or
		// bitmapCache are set up in that case.
		if(userInfo == null){
			Toast.makeText(this, "用户信息为空，请确定您是否处于登录状态!", Toast.LENGTH_SHORT).show();
			finish();
			
		}else{
			bitmapCache = new BitmapCacheUtil(this);
			// bitmapCache reads and writes in the topic cache folder, where initData looks for the
			// QR file and updateHandler places the copied images.
			bitmapCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);//设置中间存储路径
			
			titleText = (TextView) findViewById(R.id.txt_title);
			titleText.setText(R.string.persion_info_title);
			titleText.setVisibility(View.VISIBLE);
			
			backButton = (TextView) findViewById(R.id.btn_back);
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(this);
			
			headerImage = (CircleImageView) findViewById(R.id.user_header_pic);
			nickNameText = (TextView) findViewById(R.id.nick_name);
			userNameText = (TextView) findViewById(R.id.user_name);
			realNameText = (TextView) findViewById(R.id.real_name);
			
			findViewById(R.id.user_header_container).setOnClickListener(this);
			findViewById(R.id.full_name_container).setOnClickListener(this);
			findViewById(R.id.change_password_container).setOnClickListener(this);
			findViewById(R.id.school_info_container).setOnClickListener(this);
			findViewById(R.id.qr_code_container).setOnClickListener(this);
			findViewById(R.id.user_gender_container).setOnClickListener(this);
			findViewById(R.id.user_signature_container).setOnClickListener(this);
			findViewById(R.id.rl_user_name_container).setOnClickListener(this);
			findViewById(R.id.nick_name_container).setOnClickListener(this);
			
			gradeText = (TextView) findViewById(R.id.school_info);
			genderText = (TextView) findViewById(R.id.user_gender);
			signatureText = (TextView) findViewById(R.id.user_signature);
			qrCodeImage = (ImageView) findViewById(R.id.user_qrCode);
			findViewById(R.id.exit_login).setOnClickListener(this);
			findViewById(R.id.btn_cancel_unlogin_select).setOnClickListener(this);
			findViewById(R.id.exit_tips).setOnClickListener(this);
			findViewById(R.id.btn_exit_login).setOnClickListener(this);
			selectorLayout=(RelativeLayout) findViewById(R.id.rl_show_or_hide_selector);
			selectorLayout.setOnClickListener(this);
			calculationSwitch=(SwitchButton)findViewById(R.id.switch_topic_calculation);
			calculationSwitch.setOnChangedListener(gifTipsListener);
			// The starting state is applied after the listener is attached.
			calculationSwitch.setChecked( mBasePref.getTopicGifTips());
			
			todayFocusSwitch=(SwitchButton)findViewById(R.id.most_topic_button);
			todayFocusSwitch.setOnChangedListener(new SwitchButton.OnChangedListener() {
				
				@Override
				public void onChanged(View v, boolean checkState) {
					// Every change is counted as an analytics event, turning the switch off also
					// counts a close event, and the new state is then stored.
					UmengEvents.sendEvent(PersonalPageActivity.this, " today_focus_click_count");
					if(!checkState){
						UmengEvents.sendEvent(PersonalPageActivity.this, " today_focus_close_countnt");
					}
					mBasePref.setShowTodayFocus(checkState);
					
				}
			});
			todayFocusSwitch.setChecked(mBasePref.getShowTodayFocus());
			findViewById(R.id.update_version_container).setOnClickListener(this);
			findViewById(R.id.contact_us).setOnClickListener(this);
			findViewById(R.id.rl_school_container).setOnClickListener(this);
			schoolNameText = (TextView) findViewById(R.id.tv_school_name);
		}
		
	}







	@Override
	public void initData() {
		if(userInfo != null){
			// The QR image is keyed by pupilId; the file on disk is named by BitmapCacheUtil.toMd5
			// of this key, so the existence check must use the same key that generateQrCode saves
			// under.
			final String imageName = "student_" + userInfo.pupilId;
			//获取缓存中的二维码，如果缓存存在，直接加载缓存中的二维码
			String fileName = BitmapCacheUtil.toMd5(imageName);
			String path = Event.TOPIC_INFO_CACHE_PATH + fileName;
			File imgCache = new File(path);
			if(imgCache.exists()){
				bitmapCache.displayImage(imageName, qrCodeImage, this);//将本地缓存中的二维码画出来
			}else{
				//本地缓存不存在,需要重新生成二维码
				String imToken = BasePreference.getInstance().getImAccount();
				// No QR code is built when the stored IM account is empty; the image then stays
				// blank until a later visit finds an account.
				if(!TextUtils.isEmpty(imToken)){
					// The encoded text carries the pupil id, the user type "student" and the IM
					// account.
					String content = "51cth://userId/" + userInfo.pupilId + "/userType/student/accid/"+imToken;
					generateQrCode(content);
				}
			}
			
			//设置头像
			if(userInfo.userType == 1){
				String url = Utility.getHeaderUrl(userInfo.pupilHeaderPic);
				Glide.with(this)
         		.load(url)
         		.placeholder(R.drawable.studentself_simple)
         		.into(headerImage);
			}
			if(userInfo.userType == 1){
				if(!TextUtils.isEmpty(userInfo.pupilNickName))
					nickNameText.setText(userInfo.pupilNickName);
				userNameText.setText(userInfo.pupilUsername);
			}
			// Each remaining label is set only when its value is non-empty, so the layout's
			// default text stays otherwise.
			if(!TextUtils.isEmpty(userInfo.pupilRealName))
				realNameText.setText(userInfo.pupilRealName);
			if(!TextUtils.isEmpty(userInfo.school))
				schoolNameText.setText(userInfo.school);
			if(!TextUtils.isEmpty(userInfo.gender))
				genderText.setText(userInfo.gender);
			if(!TextUtils.isEmpty(userInfo.signature))
				signatureText.setText(userInfo.signature);
			if(!TextUtils.isEmpty(userInfo.grade))
				gradeText.setText(userInfo.grade);
		}
	}
	
	/**
	 * Builds a square black-and-white QR bitmap 80dp per side, saves it through bitmapCache under
	 * "student_" plus pupilId, and shows it.
	 */
	private void generateQrCode(String string) {
	       
        try {
        	QRCodeWriter writer = new QRCodeWriter();
            // Null or empty input returns before any bitmap is made.
            if (string == null || "".equals(string) || string.length() < 1) {
                return;
            }
            int len = Utility.dp2px(80);
            // This first encoding without hints is only used to log its size; the bitmap comes
            // from the UTF-8 encoding below.
            BitMatrix wbm = writer.encode(string,BarcodeFormat.QR_CODE,len, len);
            int w = wbm.getWidth();
            int h = wbm.getHeight();
            System.out.println("w:" + w+"h:"+h);
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer1 = new QRCodeWriter();
            BitMatrix bitMatrix = writer1.encode(string,
                    BarcodeFormat.QR_CODE, len, len, hst);
            int width = len;
            int height = len;
            // One ARGB int per pixel in row order: where 80dp is 240px the array holds 57,600 ints
            // and pixel (x, y) sits at y*240+x.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black and clear ones opaque white.
                    if (bitMatrix.get(x, y))
                        pixels[y * width + x] = 0xff000000;
                    else
                        pixels[y * width + x] = 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			String imageName = "student_" + userInfo.pupilId;
			// Saved under the same key initData checks, so the next visit loads the file instead
			// of encoding again.
			bitmapCache.saveBitmapToFile(imageName, bitmap);
            qrCodeImage.setImageBitmap(bitmap);
        }catch (WriterException e) {
            e.printStackTrace();
        }
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor changes nothing.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_SCHOOL){
				String schoolName = data.getStringExtra("editContent");
				if(!TextUtils.isEmpty(schoolName)){
					userInfo.school=schoolName;
					schoolNameText.setText(userInfo.school);
				}
			}else if(requestCode == REQUEST_USER_NAME){
				// Set before the emptiness check, so even an empty returned name puts the current
				// names into the result intent.
				nameChanged = true;
				String userName = data.getStringExtra("editContent");
				if(!TextUtils.isEmpty(userName)){
					userInfo.pupilUsername = userName;
					userNameText.setText(userName);
				}
			}
			else {
				if(requestCode == REQUEST_SCHOOL_GRADE){
					String gradeResult = data.getStringExtra("grade");
					if(!TextUtils.isEmpty(gradeResult)){
						if(!TextUtils.isEmpty(userInfo.grade)){
							// An unchanged grade does nothing.
							if(!gradeResult.equals(userInfo.grade)){
								gradeText.setText(gradeResult);
								
								List<String> strList = Arrays.asList(getResources().getStringArray(R.array.grade_by_id));
								// When both the old and the new grade appear in the grade_by_id
								// list, only the label changes: userInfo.grade keeps its old value
								// and no subjects are loaded; otherwise the new grade is stored
								// and its subjects fetched.
								if(strList.contains(gradeResult)&&strList.contains(userInfo.grade)){
									Log.debug("---------------- 一 ··· 九");								
								}else{
									userInfo.grade = gradeResult;
									loadSubjectsForGrade();
								}
							}
						}else{
							// With no previous grade, any returned grade is stored, shown and its
							// subjects loaded.
							userInfo.grade = gradeResult;
							gradeText.setText(gradeResult);
							loadSubjectsForGrade();
						}
					}
				}
				else if(requestCode == REQUEST_NICK_NAME){//修改昵称
					String content = null;
					if(data != null)
						content = data.getStringExtra("editContent");
					if(!TextUtils.isEmpty(content)){
						nickNameText.setText(content);
						if(userInfo.userType == 1 ){
							userInfo.pupilNickName = content;	
						}else {
							userInfo.parentNickName = content;
						}
						
						// The server request and the local save run together; the outcome returns
						// as 107 or 108, and since editField is REQUEST_NICK_NAME at this point a
						// success leaves the header and cache alone.
						addReqListenser(new ReqCompleteUserInfo(userInfo, this), this);
						appModel.updateUserInfo(this, userInfo, false);
					}
					
				}else if(requestCode == REQUEST_REAL_NAME){//修改姓名
					// Set even when the editor returns empty text.
					nameChanged = true;
					String content = null;
					if(data != null)
						content = data.getStringExtra("editContent");
					if(!TextUtils.isEmpty(content)){
						realNameText.setText(content);
						if(userInfo.userType == 1){
							userInfo.pupilRealName = content;
						}else{
							userInfo.parentRealName = content;
						}
						
						// A success here refreshes the header and cache unless the last editor
						// opened was the nick-name one.
						addReqListenser(new ReqCompleteUserInfo(userInfo, this), this);
						appModel.updateUserInfo(this, userInfo, false);
					}
				}else if(requestCode == REQUEST_GENDER){//修改性别
					String content = "";
					if(data != null){
						 // Items are joined with commas: ["a"] gives "a" and ["a", "b"] gives
						 // "a,b"; an empty or missing list leaves content empty and nothing is
						 // saved.
						 List<String> list = (List<String>) data.getSerializableExtra("result");
						 if(list != null){
							 for (int i= 0; i<list.size(); i++) {
								if(i == 0){
									content += list.get(i);
								}else{
									content += "," + list.get(i);
								}
							 }
							 
						 }
					}
					if(!TextUtils.isEmpty(content)){
						userInfo.gender = content;
						
						addReqListenser(new ReqCompleteUserInfo(userInfo, this), this);
						appModel.updateUserInfo(this, userInfo, false);
			        	
			        	// The label is updated only after the request is queued and the local copy
			        	// saved.
			        	genderText.setText(content);
					}
				}else if(requestCode == REQUEST_SIGNATURE){//修改个性签名
					String content = null;
					if(data != null)
						content = data.getStringExtra("editContent");
					if(!TextUtils.isEmpty(content)){
						signatureText.setText(content);
						// The signature is not tied to userType, so one field serves every user.
						userInfo.signature = content;
						
						addReqListenser(new ReqCompleteUserInfo(userInfo, this), this);
						appModel.updateUserInfo(this, userInfo, false);
					}
				}
			}
		}
	}
	
	/**
	 * 更新头像
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHeaderUpdateEvent(EventInfo event){
		// Type 1001 carries the updated UserInfo in msg; the header reloads from its
		// pupilHeaderPic whatever the current user's type.
		switch (event.type) {
		case 1001:{//头像
			UserInfo user = (UserInfo) event.msg;
			String url = Utility.getHeaderUrl(user.pupilHeaderPic);
			Glide.with(PersonalPageActivity.this)
     		.load(url)
     		.placeholder(R.drawable.studentself_simple)
     		.into(headerImage);
		}
		break;
		
		default:
			break;
		}
	}
}
