/*
 * Edits one mistake-book topic. Up to three question images and three answer images come from the
 * camera or gallery, pass through the ProMosaic crop screen, and are cached in a temp folder. The
 * form also collects an option or text answer, a summary or voice note, tags, importance and
 * knowledge points. Image slots are tracked in three-entry key lists that use "empty" as a
 * placeholder and are filled by initUrlSlots. Saving joins the keys, copies the temp cache, writes
 * the topic through ApplicationModel and, on Wi-Fi or with user consent, uploads it. Server
 * replies reach onUpdate and start media uploads on worker threads.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.KnowledgePointsCallback;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.RecordCallback;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.TreeNode;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.model.IData;
import com.telradex.cuotiben.model.ItemDefineSortData;
import com.telradex.cuotiben.model.SearchResponseData;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.promosaic.ProMosaic;
import com.telradex.cuotiben.request.ReqGetKnowledgePoints;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.TopicUploadRequest;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.RecordUtils;
import com.telradex.cuotiben.utils.UmengEvents;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.AutoLineRadioGroup;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照录题的编辑界面
 */
public class EditTopicViewActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, RecordCallback {
	/**
	 * Dialog id that saveTopic shows on mobile data and that onCreateDialog builds.
	 */
	private static final int DIALOG_SYNC_CLOUD = 1;

	/**
	 * Request codes for ProMosaic crop results; onActivityResult chains each capture or pick code
	 * to one of these crop codes.
	 */
	private static final int REQUEST_CROP_PICK_TOPIC = 3;
	private static final int REQUEST_CROP_CAPTURE_ANSWER = 4;
	private static final int REQUEST_CROP_PICK_ANSWER = 5;
	/**
	 * Equals the literal 6 passed when TagActivity is started in onClick, so that result is routed
	 * to showTagsFromIntent.
	 */
	private static final int REQUEST_SELECT_TAGS = 6;
	/**
	 * Camera and gallery request codes; in onActivityResult the code, not captureTarget, decides
	 * which temp file name is checked before cropping.
	 */
	private static final int REQUEST_CAPTURE_TOPIC = 7;
	private static final int REQUEST_CROP_CAPTURE_TOPIC = 8;
	private static final int REQUEST_CAPTURE_ANSWER = 20;
	private static final int REQUEST_PICK_TOPIC = 39;
	private static final int REQUEST_PICK_ANSWER = 50;

	/**
	 * Matched in onRequestPermissionsResult, which resumes the gallery or camera action once the
	 * permission is granted.
	 */
	private static final int PERMISSION_REQUEST_PICK = 101;
	private static final int PERMISSION_REQUEST_CAMERA = 102;
	private static final int PERMISSION_REQUEST_CAMERA_ANSWER = 103;

	/**
	 * Starting value of the answer text built in saveTopic; it stays as is when the topic has no
	 * category.
	 */
	private static final String EMPTY_TEXT = "";

	private RelativeLayout menuLayout;
	private UserInfo userInfo;
	private ApplicationModel appModel;
	/**
	 * Filled from the "result" extra of any successful activity result.
	 */
	private List<String> resultList;
	/**
	 * Latest decoded mosaic image for a question slot, stored in bitmapCache under a freshly
	 * created key.
	 */
	private Bitmap mosaicBitmap;
	/**
	 * Shared by several methods that each set its cache directory first, because the directory
	 * switches between IMG_TEMP_PATH for new images and TOPIC_INFO_CACHE_PATH for saved ones.
	 */
	private BitmapCacheUtil bitmapCache;

	private TextView topicTab;
	private TextView answerTab;

	private TextView subjectText, questionTypeText;

	private View recordPopup;
	private LinearLayout loadingHint;
	private LinearLayout recordingHint;
	private LinearLayout tooShortHint;

	private TextView countDownText;
	private ImageView recordImage;
	private LinearLayout deleteRecordLayout;
	private ImageView volumeImage;

	/**
	 * Built as pupilId followed by the start time in milliseconds; it also becomes mVoiceMsgUrl,
	 * so playback reads IMG_TEMP_PATH plus this name.
	 */
	private String voiceFileName;

	/**
	 * Whole seconds of a recording are (recordEndTime - recordStartTime) / 1000, truncated. So
	 * 1999 ms counts as 1 s, while 999 ms counts as 0 s and is rejected as too short.
	 */
	private long recordStartTime;
	private long recordEndTime;
	private RecordUtils recordUtils;

	// 录音与文字切换btn

	public ImageView recordSummaryImage;
	private ImageView answerImage1;
	private ImageView answerImage2;
	private ImageView answerImage3;
	private RelativeLayout answerLayout1;
	private RelativeLayout answerLayout2;
	private RelativeLayout answerLayout3;

	private RelativeLayout allTagLayout;
	private AutoLineRadioGroup topicTagGroup;

	/**
	 * Set to "save", "resume" or "saveAndShare" before saveTopic runs; finishAfterSave returns
	 * topicInfo as the result only for "save".
	 */
	private String submitAction;

	private TextView saveEditButton;

	private AutoLineRadioGroup knowledgePointGroup;
	private LinearLayout knowledgeLayout;

	private RatingBar importanceRating;
	private Dialog loadingDialog;

	private ScrollView topicScrollView;

	private RelativeLayout otherOptionLayout;// 其他题目选项布局
	private LinearLayout singleOptionLayout;// 单选题选项布局

	private ImageView topicImage1;
	private ImageView topicImage2;
	private ImageView topicImage3;

	private TextView titleText;
	// 单选题的标签
	private CheckBox optionCheckBoxA;
	private CheckBox optionCheckBoxB;
	private CheckBox optionCheckBoxC;
	private CheckBox optionCheckBoxD;
	private CheckBox optionCheckBoxE;
	private CheckBox optionCheckBoxF;
	private CheckBox optionCheckBoxG;
	private CheckBox optionCheckBoxH;

	/**
	 * Created lazily on the first checkbox change; for single-option topics saveTopic concatenates
	 * it, in check order, into mTextAnswer.
	 */
	private ArrayList<String> selectedOptions;

	private EditText answerEdit;
	private FrameLayout topicSlot1;
	private FrameLayout topicSlot2;

	private FrameLayout topicSlot3;

	private Button cancelButton;
	private Button saveButton;
	private Button resumeButton;
	private Button saveAndShareButton;

	public TextView recordButton;
	public EditText summaryEdit;
	// 语音区域

	public RelativeLayout voiceLayout;
	public TextView voiceText;
	public TextView voiceTimeText;
	DisplayImageOptions imageOptions;
	public String importances[];

	private TextView backButton;

	/**
	 * Topic being edited. When a draft is loaded it becomes the very object received in the
	 * intent, so later edits change that object too.
	 */
	private CreateTopicInfo topicInfo;
	/**
	 * Topic passed in the "topicInfo" extra. It supplies the category when none is given, the
	 * draft contents, and the old key used to update an existing row.
	 */
	private CreateTopicInfo originalTopicInfo;
	private SubjectInfo subjectInfo;
	private List<TreeNode> knowledgeTree;
	private LinearLayout menuContainer;

	/**
	 * True when the intent extra "fromDraft" is set; it selects loadDraft in initData and
	 * update-in-place in submitTopic.
	 */
	private boolean fromDraft = false;
	private Context context = this;
	// 录音状态的机器状态
	private int recordState = 1;
	/**
	 * 标记录音时长，是否太短 如果录音少于1s，则为true
	 */
	private boolean recordTooShort = false;

	/**
	 * Reused for every playback through reset(); released in onDestroy, after which it must not be
	 * used.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * Current icon frame of the playback animation, 0, 1 or 2, advanced by updateVoiceFrame.
	 */
	int voiceFrame = 0; // 标记声音帧的状态
	/**
	 * Counts of filled question and answer slots, 0 to 3 each; updateAddButton hides the matching
	 * add tab at 3.
	 */
	private int topicImageCount = 0;
	private int answerImageCount = 0;
	/**
	 * Set by the tab clicks before the source menu opens. It selects file names and request codes
	 * in openCamera and openGalleryPicker, and which ready-handler runs after cropping.
	 */
	private int captureTarget = 1; // 1: 题目, 2: 答案

	/**
	 * Decided in saveTopic from the network type or by the sync dialog; read by submitTopic and
	 * reset by finishAfterSave.
	 */
	private boolean syncToCloud = false;

	/**
	 * Wrapper used only to turn the fetched items into a uniform IData list before the tree is
	 * built.
	 */
	private SearchResponseData searchResponse = null;
	private List<ItemDefineSortData> knowledgeItems = null;

	/**
	 * Receives knowledge points from appModel.queryKnowledgePoints. A non-empty list is turned
	 * into knowledgeTree here. An empty one makes the activity ask the server with
	 * ReqGetKnowledgePoints, and that reply is handled as 151 or 152 in onUpdate. infos must not
	 * be null, since its size is read.
	 */
	private KnowledgePointsCallback knowledgePointsCallback = new KnowledgePointsCallback() {
		/**
		 * 获取知识点信息回调函数
		 */
		@Override
		public void onKnowledgePointsInfo(List<ItemDefineSortData> infos,
				SubjectInfo subjectInfo) {
			// 获取新数据前，需要清除先前获取的
			if (knowledgeItems != null) {
				// Old items are cleared first so that an empty or failed refresh leaves no stale
				// entries for the selector.
				knowledgeItems.clear();
			}
			if (knowledgeTree != null) {
				knowledgeTree.clear();
			}
			if (infos.size() > 0) {
				knowledgeItems = infos;
				searchResponse = new SearchResponseData();
				if (knowledgeItems != null) {
					List<IData> newList = new ArrayList<IData>();
					newList.addAll(knowledgeItems);
					searchResponse.setList(newList);
				}

				knowledgeTree = new ArrayList<TreeNode>();

				if (searchResponse != null) {
					List<IData> list = searchResponse.getList();

					// Each IData is cast back to ItemDefineSortData; the list holds only the items
					// added just above, so the cast holds.
					List<ItemDefineSortData> items = new ArrayList<ItemDefineSortData>();
					for (IData iData : list) {
						ItemDefineSortData itemDefineSortData = (ItemDefineSortData) iData;
						items.add(itemDefineSortData);
					}

					// Every item whose pid is "0" becomes a root, and buildTree hangs its
					// descendants below it. For items (id 1, pid 0), (id 2, pid 1) and (id 3, pid
					// 2) the result is one root 1 with child 2 and grandchild 3.
					if (items.size() > 0) {
						// 1，在列表中查找pid为0的节点
						for (ItemDefineSortData sortData : items) {
							// 如果该节点没有父节点。将其设为Root节点
							if (sortData.getPid().equals("0")) {
								TreeNode rootNode = new TreeNode(
										sortData.getName(), sortData.getId());
								// 获取所有以这个节点为父节点的对象
								buildTree(items, rootNode, sortData.getId());
								knowledgeTree.add(rootNode);
							}
						}
					}
				}
			} else {
				// Grade names that contain the str_gaosan or str_chusan resource text are blanked,
				// which skips the mapping below and sends the request with an empty grade.
				String gradeName = "";
				if (userInfo != null) {
					gradeName = userInfo.grade;
				}
				if (!TextUtils.isEmpty(gradeName)
						&& (gradeName.contains(getResources().getString(
								R.string.str_gaosan)) || gradeName
								.contains(getResources().getString(
										R.string.str_chusan)))) {
					gradeName = "";
				}
				if (!TextUtils.isEmpty(gradeName)) {
					// Same school-level mapping as resolveGradeName; a grade matching none of the
					// three checks is sent unchanged.
					if (Utility.isSeniorHighGrade(EditTopicViewActivity.this, gradeName)) {
						// 高中
						gradeName = getResources().getString(
								R.string.str_senior_high_school);
					} else if (Utility.isJuniorHighGrade(EditTopicViewActivity.this, gradeName)) {
						// 初中
						gradeName = getResources().getString(
								R.string.str_junior_high_school);

					} else if (Utility.isPrimaryGrade(EditTopicViewActivity.this, gradeName)) {
						// 小学
						gradeName = getResources().getString(
								R.string.str_primary_high_school);
					}
				}
				// Without a network only a toast is shown and any open loading dialog is closed.
				// No request is made, so the tree stays empty and the next knowledge click queries
				// again.
				if (!NetworkUtils.isNetworkAvailable(EditTopicViewActivity.this)) {
					Toast.makeText(EditTopicViewActivity.this,
							getResources().getString(R.string.no_network),
							Toast.LENGTH_SHORT).show();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				} else {
					// This dialog is closed by onUpdate when the reply arrives as 151 or 152.
					loadingDialog = DialogUtils
							.createLoadingDialog(EditTopicViewActivity.this);
					loadingDialog.show();
					ReqGetKnowledgePoints getKnowledgePoints = new ReqGetKnowledgePoints(
							EditTopicViewActivity.this, subjectInfo,
							gradeName, null);
					// Registers the request with this activity as listener, so its outcome reaches
					// onUpdate.
					addReqListenser(getKnowledgePoints,
							EditTopicViewActivity.this);
				}
			}
		}
	};

	/**
	 * 根据父节点 构造树
	 * 
	 * @param items
	 * @param parentNode
	 * @param pid
	 */
	private void buildTree(List<ItemDefineSortData> items,
			TreeNode parentNode, String pid) {
		// 把pid等于父节点id的数据挂到父节点下，并继续为其查找子节点
		for (ItemDefineSortData sortData : items) {
			// Depth-first: each matching item is attached and then searched for its own children,
			// with the whole list scanned at every node. The pid and id links must not form a
			// cycle, since nothing stops the recursion from revisiting a node.
			if (sortData.getPid().equals(pid)) {
				TreeNode childNode = new TreeNode(sortData.getName(),
						sortData.getId());
				childNode.setParent(parentNode);
				parentNode.add(childNode);
				buildTree(items, childNode, sortData.getId());
			}
		}
	}

	/**
	 * Number used in the temp file names of the next capture, such as temp1.jpg and then
	 * temp2.jpg. It grows after each ready image, so files do not collide within one session.
	 */
	private int topicImageIndex = 1;
	private int answerImageIndex = 1;

	/**
	 * Keys of the images loaded from a draft, one per slot. Deletions do not change them, so
	 * comparing them with the current key lists reveals removed draft images and new captures.
	 */
	private ArrayList<String> topicUrls = new ArrayList<String>();
	private ArrayList<String> answerUrls = new ArrayList<String>();
	// 这是上传地址里面提交的数据key数据
	private ArrayList<String> topicImageKeys = new ArrayList<String>(3);
	/**
	 * Current key per slot. Both lists start empty and need three "empty" entries from
	 * initUrlSlots before any get or set by index.
	 */
	private ArrayList<String> answerImageKeys = new ArrayList<String>(3);

	/**
	 * initView must run first, because initData reads views and appModel that initView assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_topic_view);
		initView();
		initData();
	}

	/**
	 * Builds the sync question. The positive button only sets syncToCloud, and submitTopic then
	 * runs from the dismiss listener. The negative button submits at once with syncToCloud false.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SYNC_CLOUD:
			final CustomAlertDialog alertDialog = Utility.createConfirmDialog(this, "",
					"是否同步错题到云端", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {
							syncToCloud = true;
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							syncToCloud = false;
							submitTopic();
						}
					});
			dialog = alertDialog;
			// When the dialog is dismissed with syncToCloud true, the submission happens here.
			// With false it only cancels, since the negative button has already submitted.
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (syncToCloud) {
						submitTopic();
					} else {
						alertDialog.cancel();
					}
				}
			});
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	/**
	 * Finalizes and stores topicInfo after saveTopic has filled its keys. It first asks the server
	 * to drop draft answer images the user removed. It then sets the draft flag, default analysis,
	 * owner and times, starts an upload when syncing, and writes the row through appModel.
	 */
	private void submitTopic() {

		// answerUrls holds three slots. A draft key that is no longer in answerImageKeys was
		// deleted on this screen, so submitTopicUpload requests its removal and clears its cached
		// file.
		for (int i = 0; i < 3; i++) {
			String answerUrl = answerUrls.get(i);
			if (!"empty".equals(answerUrl)) {
				if (!answerImageKeys.contains(answerUrl)) {
					submitTopicUpload(answerUrl);
				}
			}
		}

		topicInfo.isDraft = 0; // 0 表示非草稿

		// 设置错误分析
		String[] fatures = getResources().getStringArray(R.array.fault_anilysis);
		if (TextUtils.isEmpty(topicInfo.mFaultAnilysis)) {
			topicInfo.mFaultAnilysis = fatures[fatures.length - 1];
		}

		// 将错题标记为学生或家长添加
		if (userInfo.userType == 1) {
			// userType 1 stores mIsParentTopic 0; any other user type stores 1.
			topicInfo.mIsParentTopic = 0;
		} else {
			topicInfo.mIsParentTopic = 1;
		}

		// Creation and last-modified times are the same instant for each save.
		topicInfo.mCreateTime = System.currentTimeMillis();
		topicInfo.mLastModify = topicInfo.mCreateTime;
		topicInfo.pupilId = userInfo.pupilId;
		// 排除编辑后数据库已经有这个错题
		boolean topicExist = appModel.isTopicExist(context,
				topicInfo.mTopUrlKey);
		// Request type 2 carries the whole topic. onUpdate receives 157 on success, which then
		// uploads the images and voice, or 158 on failure.
		if (syncToCloud) {
			// 同步到云端
			TopicUploadRequest request = new TopicUploadRequest(
					EditTopicViewActivity.this, topicInfo, userInfo);
			request.setRequestType(2);
			addReqListenser(request, EditTopicViewActivity.this);
		}

		// When a draft is edited, the existing row is updated by the draft's old key; otherwise
		// the row is deleted and written again.
		if (topicExist) {
			if (fromDraft) {
				appModel.updateTopicByUrl(EditTopicViewActivity.this, topicInfo,
						originalTopicInfo.mTopUrlKey, false);
			} else {
				appModel.deleteTopic(EditTopicViewActivity.this, topicInfo,
						false);
				appModel.saveTopic(context, topicInfo, false);
			}
		} else {
			// New topics are counted in unsyncedCount before being written. Without a cloud upload
			// the screen finishes here, and finishAfterSave still runs to send the broadcasts.
			unsyncedCount += 1;
			appModel.saveTopic(context, topicInfo, false);
			if (!syncToCloud) {
				finish();
			}
		}
		finishAfterSave();

	}

	/**
	 * Announces the saved topic with the "create_topic_success" action, both as a system broadcast
	 * and through LocalBroadcastManager, so receivers of either kind are reached.
	 */
	private void finishAfterSave() {
		syncToCloud = false;
		Intent intent = new Intent("create_topic_success");
		sendBroadcast(intent);

		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(EditTopicViewActivity.this);
		broadcastManager.sendBroadcast(intent);

		// Only the "save" action hands topicInfo back as the result and closes the screen here;
		// "resume" and "saveAndShare" do not.
		if ("save".equals(submitAction)) {// 仅保存
			Intent data = new Intent();
			data.putExtra("topicInfo",
					topicInfo);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Uploads one answer image on a worker thread and records the outcome in the flag that
	 * threadIndex picks: 0 sets mAnswerBitmapUploaded, 1 sets mAnswerBitmapUploaded1 and 2 sets
	 * mAnswerBitmapUploaded2. Status 200 sets the flag to 1 and any other result sets it to 0; the
	 * topic is saved in both cases.
	 */
	private class AnswerTopicUrlThread extends Thread {
		private int threadIndex;
		private CreateTopicInfo answerTopic;
		private File imgFile;

		public AnswerTopicUrlThread(int index, File file, CreateTopicInfo topic) {
			threadIndex = index;
			imgFile = file;
			answerTopic = topic;
		}

		@Override
		public void run() {
			int result = Utility.uploadImageFile(imgFile,
					ProtocolAddressManager.SERVER_ADDRESS,
					answerTopic.mAnswerUrlKey, false, userInfo);
			if (result == 200) {
				if (threadIndex == 0) {
					answerTopic.mAnswerBitmapUploaded = 1;
				} else if (threadIndex == 1) {
					answerTopic.mAnswerBitmapUploaded1 = 1;
				} else if (threadIndex == 2) {
					answerTopic.mAnswerBitmapUploaded2 = 1;
				}
				appModel.saveTopic(EditTopicViewActivity.this, answerTopic,
						false);
			} else {
				if (threadIndex == 0) {
					answerTopic.mAnswerBitmapUploaded = 0;
				} else if (threadIndex == 1) {
					answerTopic.mAnswerBitmapUploaded1 = 0;
				} else if (threadIndex == 2) {
					answerTopic.mAnswerBitmapUploaded2 = 0;
				}
				appModel.saveTopic(EditTopicViewActivity.this, answerTopic,
						false);
			}
		}
	}

	/**
	 * Same pattern for question images, using the three mTopicBitmapUploaded flags and mTopUrlKey
	 * as the upload key.
	 */
	private class TopicUrlThread extends Thread {
		private int threadIndex;
		private CreateTopicInfo topicUploadInfo;
		private File imageFile;

		public TopicUrlThread(int index, File file, CreateTopicInfo topic) {
			threadIndex = index;
			imageFile = file;
			topicUploadInfo = topic;
		}

		@Override
		public void run() {
			int result = Utility.uploadImageFile(imageFile,
					ProtocolAddressManager.SERVER_ADDRESS,
					topicUploadInfo.mTopUrlKey, true, userInfo);
			if (result == 200) {
				if (threadIndex == 0) {
					topicUploadInfo.mTopicBitmapUploaded = 1;
				} else if (threadIndex == 1) {
					topicUploadInfo.mTopicBitmapUploaded1 = 1;
				} else if (threadIndex == 2) {
					topicUploadInfo.mTopicBitmapUploaded2 = 1;
				}
				appModel.saveTopic(EditTopicViewActivity.this, topicUploadInfo,
						false);
			} else {
				if (threadIndex == 0) {
					topicUploadInfo.mTopicBitmapUploaded = 0;
				} else if (threadIndex == 1) {
					topicUploadInfo.mTopicBitmapUploaded1 = 0;
				} else if (threadIndex == 2) {
					topicUploadInfo.mTopicBitmapUploaded2 = 0;
				}

				appModel.saveTopic(EditTopicViewActivity.this, topicUploadInfo,
						false);
			}
		}
	}

	/**
	 * 上传答案图片和语音
	 * 
	 * @param topicUploadInfo
	 */
	@SuppressWarnings("resource")
	private void uploadMedia(final CreateTopicInfo topicUploadInfo) {
		// Runs from uploadHandler after the server has accepted the topic. Each non-empty answer
		// slot whose key was not loaded from the draft is read from IMG_TEMP_PATH under the MD5 of
		// its key. It is uploaded on its own thread, and the slot index selects the flag to set.
		if (answerImageCount > 0) {
			for (int i = 0; i < answerImageKeys.size(); i++) {
				if (!"empty".equals(answerImageKeys.get(i))) {
					// 草稿中原有的答案图片不再上传
					if (!answerUrls.contains(answerImageKeys.get(i))) {
						String key = BitmapCacheUtil.toMd5(answerImageKeys
								.get(i));
						File imageFile = new File(Event.IMG_TEMP_PATH + key);
						AnswerTopicUrlThread topicUrlThread = new AnswerTopicUrlThread(
								i, imageFile, topicUploadInfo);
						topicUrlThread.start();
					}
				}
			}
		}

		// The voice file sits in IMG_TEMP_PATH under its plain name, not an MD5. The outcome is
		// written with updateTopicById, which depends on the id set from the server reply.
		if (!TextUtils.isEmpty(topicUploadInfo.mVoiceMsgUrl)) {
			final File voiceFile = new File(Event.IMG_TEMP_PATH
					+ topicUploadInfo.mVoiceMsgUrl);
			new Thread(new Runnable() {
				@Override
				public void run() {
					int result = Utility.uploadVoiceFile(voiceFile,
							ProtocolAddressManager.VOICE_FILE_UPLOAD,
							userInfo);
					if (result == 200) {
						topicUploadInfo.mVoiceFileUploaded = 1;
						appModel.updateTopicById(EditTopicViewActivity.this,
								topicUploadInfo, false);
					} else {
						topicUploadInfo.mVoiceFileUploaded = 0;
						appModel.updateTopicById(EditTopicViewActivity.this,
								topicUploadInfo, false);
					}
				}
			}).start();
		}
	}

	/**
	 * 为已从草稿中移除的答案图片发出请求，并删除其缓存文件
	 * 
	 * @param url
	 *            答案图片的KEY
	 */
	private void submitTopicUpload(String url) {
		// Request type 6 names one draft answer image key, and its cached copy in
		// TOPIC_INFO_CACHE_PATH is then deleted. This moves the shared cache directory, so later
		// writers set it again before use.
		TopicUploadRequest request = new TopicUploadRequest(
				EditTopicViewActivity.this, topicInfo, userInfo);
		request.setFileUrl(url);
		request.setRequestType(6);
		addReqListenser(request, EditTopicViewActivity.this);
		bitmapCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
		String key = BitmapCacheUtil.toMd5(url);
		bitmapCache.deleteCacheFile(key);
	}

	/**
	 * Both 157 and 160 lead to uploadMedia, so media uploads start on the handler's thread after
	 * the server reply instead of inside onUpdate.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 157:
				uploadMedia(topicInfo);
				break;
			case 160:
				uploadMedia(topicInfo);
				break;
			}
		}

	};

	/**
	 * Passes the topic and subject to TopicViewActivityNew and closes this screen.
	 */
	public void openTopicView() {
		Intent intent = new Intent(EditTopicViewActivity.this,
				TopicViewActivityNew.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topicInfo", topicInfo);
		bundle.putSerializable("subjectInfo", subjectInfo);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Adds three "empty" placeholders to each list. Each list gets this call once, since a second
	 * call would grow it to six entries and shift the slot indexes.
	 */
	private void initUrlSlots(ArrayList<String> topics, ArrayList<String> answers) {
		topics.add(0, "empty");
		topics.add(1, "empty");
		topics.add(2, "empty");

		answers.add(0, "empty");
		answers.add(1, "empty");
		answers.add(2, "empty");
	}

	@Override
	public void onUpdate(int cmd, Request request) {
		switch (cmd) {
		// Clearing both lists leaves knowledgeTree empty, so the next knowledge click queries
		// again instead of opening an empty selector.
		case 151: // 获取知识点失败
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (knowledgeItems != null) {
				knowledgeItems.clear();
			}
			if (knowledgeTree != null) {
				knowledgeTree.clear();
			}
			break;
		case 152: // 获取知识点成功
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (knowledgeItems != null) {
				knowledgeItems.clear();
			}

			// The reply's items go through the same IData round trip and root search as in
			// knowledgePointsCallback, so both paths produce the same tree shape.
			if (request instanceof ReqGetKnowledgePoints) {
				knowledgeItems = ((ReqGetKnowledgePoints) request)
						.getItemSortDataList();

				searchResponse = new SearchResponseData();
				if (knowledgeItems != null) {
					List<IData> newList = new ArrayList<IData>();
					newList.addAll(knowledgeItems);
					searchResponse.setList(newList);
				}

				knowledgeTree = new ArrayList<TreeNode>();

				if (searchResponse != null) {
					List<IData> list = searchResponse.getList();

					List<ItemDefineSortData> items = new ArrayList<ItemDefineSortData>();
					for (IData iData : list) {
						ItemDefineSortData itemDefineSortData = (ItemDefineSortData) iData;
						items.add(itemDefineSortData);
					}

					if (items.size() > 0) {
						// 1，在列表中查找pid为0的节点
						for (ItemDefineSortData sortData : items) {
							// 如果该节点没有父节点。将其设为Root节点
							if (sortData.getPid().equals("0")) {
								TreeNode rootNode = new TreeNode(
										sortData.getName(), sortData.getId());
								// 获取所有以这个节点为父节点的对象
								buildTree(items, rootNode, sortData.getId());
								knowledgeTree.add(rootNode);
							}
						}
					}
				}
			}
			break;
		// The id returned by the server replaces the local id, and the topic is saved again before
		// the media upload is queued.
		case 157: // 错题上传成功
			if (request instanceof TopicUploadRequest) {
				// 使用服务器返回的id更新本地错题
				int newId = ((TopicUploadRequest) request).getResultId();
				topicInfo.id = newId;
				appModel.saveTopic(EditTopicViewActivity.this,
						topicInfo, true);
				uploadHandler.sendEmptyMessage(157);
			}
			UmengEvents.sendEvent(EditTopicViewActivity.this,
					"menu_upload_topic_success");
			break;
		case 158: // 错题上传失败
			UmengEvents.sendEvent(EditTopicViewActivity.this,
					"menu_upload_topic_failed");
			break;
		// Another reply code that also starts the media upload through uploadHandler.
		case 160:
			uploadHandler.sendEmptyMessage(160);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标签选择
		case R.id.rl_select_topic_tag:
			// TagActivity receives the current tag values and returns with request code 6, which
			// showTagsFromIntent handles.
			Intent intent = new Intent(EditTopicViewActivity.this,
					TagActivity.class);
			intent.putExtra("errorAnalyse", topicInfo.mFaultAnilysis);
			intent.putExtra("importance", topicInfo.mImportance);
			intent.putExtra("custom_tag", topicInfo.topicTag);
			intent.putExtra("topicSource", topicInfo.topicSource);
			intent.putExtra("topicType", topicInfo.mTopicType);
			intent.putExtra("subject", subjectInfo.subjectType);
			startActivityForResult(intent, 6);
			break;
		// 预览图片
		case R.id.iv_answer_image01:// 点击第一张分步骤解答的照片
			// The preview opens only for slots that hold a key; "empty" slots are ignored.
			previewImage(0, answerImageKeys);
			break;
		case R.id.iv_answer_image02:// 点击第二张分步骤解答的照片
			previewImage(1, answerImageKeys);
			break;
		case R.id.iv_answer_image03:// 点击第三张分步骤解答的照片
			previewImage(2, answerImageKeys);
			break;
		case R.id.iv_image01:// 点击第一张题目照片
			previewImage(0, topicImageKeys);
			break;
		case R.id.iv_image02:// 点击第二张题目照片
			previewImage(1, topicImageKeys);
			break;
		case R.id.iv_image03:// 点击第三张题目照片
			previewImage(2, topicImageKeys);
			break;
		case R.id.iv_record_and_summary:// 录音与文字描述切换
			toggleSummary();
			break;
		case R.id.tv_save_edit:// 保存
			// Each save button stores its action first, because finishAfterSave reads submitAction
			// to decide whether to return a result.
			submitAction = "save";
			saveTopic();
			break;
		case R.id.tv_camper_answer:// 拍摄答案
			// The target must be set before the menu opens, because the camera, gallery and crop
			// steps all read it.
			captureTarget = 2;
			toggleAnswerMenu();
			break;
		// 拍摄题目照片
		case R.id.tv_camper_topic:
			captureTarget = 1;
			toggleTopicMenu();
			break;
		// Leaving without saving still asks the caller to refresh its topic list.
		case R.id.btn_back:
			Intent backIntent = new Intent();
			backIntent.putExtra("isNeedUpdateTopics", true);
			setResult(RESULT_OK, backIntent);
			finish();
			break;
		case R.id.btn_resume_create:
			submitAction = "resume";
			saveTopic();
			break;
		case R.id.btn_save_and_share:
			submitAction = "saveAndShare";
			saveTopic();
			break;
		case R.id.btn_save_create:
			submitAction = "save";
			saveTopic();
			UmengEvents.sendEvent(EditTopicViewActivity.this,
					"menu_save_topic_click");
			break;
		// 点击了删除第一个图片
		case R.id.tv_delete_ansewer_image_01:
			// Deleting hides the slot so that the add methods, which take the first hidden slot,
			// reuse it. The key becomes "empty" so save and upload skip it, while answerUrls keeps
			// the draft key for submitTopic to notice.
			answerImageCount--;
			answerLayout1.setVisibility(View.GONE);
			updateAddButton(answerImageCount, answerTab);
			answerImageKeys.set(0, "empty");
			break;
		case R.id.tv_delete_ansewer_image_02:
			answerImageCount--;
			answerLayout2.setVisibility(View.GONE);
			updateAddButton(answerImageCount, answerTab);
			answerImageKeys.set(1, "empty");
			break;
		case R.id.tv_delete_ansewer_image_03:
			answerImageCount--;
			answerLayout3.setVisibility(View.GONE);
			updateAddButton(answerImageCount, answerTab);
			answerImageKeys.set(2, "empty");
			break;
		// Tapping the backdrop or the cancel entry closes the source menu.
		case R.id.rl_menu:
		case R.id.tv_cancle_menu:
			hideMenu();
			break;
		case R.id.tv_shot_picture:// 点击拍摄照片
			// From API 23 the camera permission is checked at run time; after a grant,
			// onRequestPermissionsResult opens the camera.
			if (Build.VERSION.SDK_INT >= 23) {
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					requestPermissionWithRationale(Manifest.permission.CAMERA,
							getString(R.string.mis_permission_rationale),
							PERMISSION_REQUEST_CAMERA);
				} else {
					openCamera();
				}
			} else {
				openCamera();
			}
			break;
		case R.id.tv_come_from_picture:// 点击本地照片
			// From API 23 reading the gallery needs READ_EXTERNAL_STORAGE; a grant resumes through
			// openGalleryPicker.
			if (Build.VERSION.SDK_INT >= 23) {
				if (ActivityCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissionWithRationale(
							Manifest.permission.READ_EXTERNAL_STORAGE,
							getString(R.string.mis_permission_rationale),
							PERMISSION_REQUEST_PICK);
				} else {
					openGalleryPicker();
				}
			} else {
				openGalleryPicker();
			}
			break;
		case R.id.tv_voice_content:
			// 点击播放声音按钮
			if (mediaPlayer.isPlaying()) {
				// A second tap stops playback, removes the frame runnable and restores the idle
				// icon.
				mediaPlayer.stop();
				mHandler.removeCallbacks(voiceProgressRunnable);
				voiceText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.yuyin3, 0, 0, 0);
			} else {
				// The voice note is played from IMG_TEMP_PATH plus mVoiceMsgUrl.
				playVoice(Event.IMG_TEMP_PATH + topicInfo.mVoiceMsgUrl);
			}
			break;
		// 点击知识点
		case R.id.rl_select_knowledge:
			// With no tree yet the query runs again, and the user taps once more to pick.
			// Otherwise the tree goes to the selector with request code 22, which onActivityResult
			// tests as 0x16.
			if (knowledgeTree == null || knowledgeTree.size() <= 0) {
				String gradeName = resolveGradeName("");
				appModel.queryKnowledgePoints(this, subjectInfo, gradeName,
						knowledgePointsCallback);
			} else {
				Intent intent1 = new Intent(EditTopicViewActivity.this,
						KnowledgePointSelectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("knowledge_point",
						(Serializable) knowledgeTree);
				bundle.putSerializable("subjectInfo",
						subjectInfo);
				intent1.putExtras(bundle);
				startActivityForResult(intent1, 22);
			}
			break;
		case R.id.img1:
			// Tapping the microphone image in the popup ends the recording like lifting the
			// finger, with the same length check.
			recordButton.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
			setRecordingHintVisible(false);
			recordUtils.stopRecording();
			recordState = 1;
			recordEndTime = System.currentTimeMillis();
			int voiceTime = (int) ((recordEndTime - recordStartTime) / 1000);
			if (voiceTime < 1) { // 录音时间过短，功能无效
				recordTooShort = true;
				showRecordTooShort();
				return;
			}
			recordButton.setText(R.string.press_to_record);
			topicInfo.mVoiceMsgTime = "" + voiceTime;
			refreshVoice();
			recordTooShort = false;
			break;
		}

	}

	/**
	 * 打开相册选择本地图片
	 */
	private void openGalleryPicker() {
		// Uses ACTION_PICK on external images. The request code tells onActivityResult whether to
		// build question or answer file names for the crop.
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if (captureTarget == 1) {
			startActivityForResult(intentFromGallery, REQUEST_PICK_TOPIC);
		} else {
			startActivityForResult(intentFromGallery, REQUEST_PICK_ANSWER);
		}
	}

	/**
	 * 打开相机拍摄照片
	 */
	private void openCamera() {
		// The camera writes straight to a file in IMG_PATH named from the target and index; for
		// example, index 2 gives temp2.jpg or answer_temp2.jpg. onActivityResult looks for that
		// same file.
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (captureTarget == 1) {
			Uri takePhotoUri = Uri.fromFile(new File(Event.IMG_PATH, "temp"
					+ topicImageIndex + ".jpg"));
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
			startActivityForResult(intentCamera, REQUEST_CAPTURE_TOPIC);
		} else {
			Uri takePhotoUri = Uri.fromFile(new File(Event.IMG_PATH,
					"answer_temp" + answerImageIndex + ".jpg"));
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
			startActivityForResult(intentCamera, REQUEST_CAPTURE_ANSWER);
		}
	}

	/**
	 * 申请权限，需要时先弹框说明
	 */
	private void requestPermissionWithRationale(final String permission,
			String rationale, final int requestCode) {
		// When the system says a rationale should be shown, a dialog explains the request first,
		// and OK then asks for the permission; Cancel does nothing. Otherwise the request goes out
		// directly.
		Log.d("info", "------showRequest = "
				+ ActivityCompat.shouldShowRequestPermissionRationale(this,
						permission));
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				permission)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.mis_permission_dialog_title)
					.setMessage(rationale)
					.setPositiveButton(R.string.buttonOK,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ActivityCompat.requestPermissions(
											EditTopicViewActivity.this,
											new String[] { permission },
											requestCode);
								}
							}).setNegativeButton(R.string.buttonCancle, null)
					.create().show();
		} else {
			ActivityCompat.requestPermissions(this,
					new String[] { permission }, requestCode);
		}
	}

	private void previewImage(int index, ArrayList<String> keys) {
		// index must be 0 to 2, the slots created by initUrlSlots.
		if (!"empty".equals(keys.get(index))) {
			Intent intent = new Intent(context,
					LargeImagePreviewActivity.class);
			intent.putExtra("image_url", keys.get(index));
			startActivity(intent);
		}
	}

	private void saveTopic() {
		// For single-option topics the checked options are concatenated in check order; other
		// categories take the answer field text. With no category the answer stays empty.
		String answerText = EMPTY_TEXT;
		if (topicInfo.mTopicCategory != null) {
			if ("singleOption".equals(topicInfo.mTopicCategory)) {
				if (selectedOptions != null && selectedOptions.size() > 0) {
					for (int i = 0; i < selectedOptions.size(); i++) {
						answerText += selectedOptions.get(i);
					}
				}
			} else {
				answerText = answerEdit.getText().toString();
			}
		}
		topicInfo.mTextAnswer = answerText;

		// The summary is overwritten only when the field has text, so an empty field keeps any
		// summary from the draft.
		if (!TextUtils.isEmpty(summaryEdit.getText().toString())) {
			topicInfo.mSummarize = summaryEdit.getText().toString();
		}

		// Without a question image nothing is saved; only a toast appears.
		if (topicImageCount <= 0) {
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		} else {
			// With one image, the loop keeps the only non-empty key it finds.
			if (topicImageCount <= 1) {
				// 只有一张图
				for (int i = 0; i < topicImageKeys.size(); i++) {
					if (!"empty".equals(topicImageKeys.get(i))) {
						topicInfo.mTopUrlKey = topicImageKeys.get(i);
					}
				}
			} else {
				// 有两张图以上图
				ArrayList<String> topicImageList = new ArrayList<String>();
				// Several images are joined in slot order without the placeholders; for example,
				// ["k1", "empty", "k3"] gives "k1,k3".
				for (int i = 0; i < topicImageKeys.size(); i++) {
					if (!"empty".equals(topicImageKeys.get(i))) {
						topicImageList.add(topicImageKeys.get(i));
					}
				}

				String topUrlKeys = "";
				for (int i = 0; i < topicImageList.size(); i++) {
					if (i == (topicImageList.size() - 1)) {
						topUrlKeys += topicImageList.get(i);
					} else {
						topUrlKeys += topicImageList.get(i) + ",";
					}
				}

				topicInfo.mTopUrlKey = topUrlKeys;
			}

			buildAnswerUrlKeys();

			// New images are copied from the temp cache into the topic cache, because onDestroy
			// wipes IMG_TEMP_PATH. Mobile data is checked first and asks the user through the
			// dialog, while Wi-Fi syncs without asking.
			BitmapCacheUtil.copyFolder(Event.IMG_TEMP_PATH,
					Event.TOPIC_INFO_CACHE_PATH);

			// 保存到本地
			if (NetworkUtils.isMobileConnected(context)) {
				// 移动网络
				showDialog(DIALOG_SYNC_CLOUD, null);
			} else if (NetworkUtils.isWifiConnected(context)) {
				// wifi
				syncToCloud = true;
				submitTopic();
			} else {
				// With neither connection the topic is written locally only.
				syncToCloud = false;
				submitTopic();
			}
		}
	}

	private void buildAnswerUrlKeys() {
		// Joins the filled answer slots the same way; for example, ["empty", "a2", "empty"] gives
		// "a2", and with all slots empty mAnswerUrlKey becomes "".
		if (answerImageCount >= 0) {
			ArrayList<String> answerImageList = new ArrayList<String>();
			for (int i = 0; i < answerImageKeys.size(); i++) {
				if (!"empty".equals(answerImageKeys.get(i))) {
					answerImageList.add(answerImageKeys.get(i));
				}
			}
			String answerUrlKeys = "";
			for (int i = 0; i < answerImageList.size(); i++) {
				if (i == (answerImageList.size() - 1)) {
					answerUrlKeys += answerImageList.get(i);
				} else {
					answerUrlKeys += answerImageList.get(i) + ",";
				}
			}
			topicInfo.mAnswerUrlKey = answerUrlKeys;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The list is created lazily here on the first change, so saveTopic checks it for null.
		if (selectedOptions == null) {
			selectedOptions = new ArrayList<String>();
		}
		switch (buttonView.getId()) {
		case R.id.cb_a:
			updateSelectedOption(isChecked, "");
			break;
		case R.id.cb_b:
			updateSelectedOption(isChecked, "");
			break;
		case R.id.cb_c:
			updateSelectedOption(isChecked, "");
			break;
		case R.id.cb_d:
			updateSelectedOption(isChecked, "");
			break;
		case R.id.cb_e:
			updateSelectedOption(isChecked, "");
			break;
		case R.id.cb_f:
			updateSelectedOption(isChecked, "");
			break;
		case R.id.cb_g:
			updateSelectedOption(isChecked, "");
			break;
		case R.id.cb_h:
			updateSelectedOption(isChecked, "");
			break;
		default:
			updateSelectedOption(isChecked, "");
			break;
		}

	}

	private void updateSelectedOption(boolean isChecked, String option) {
		// A checked box appends its option and an unchecked one removes the first equal entry, so
		// the order in the saved answer follows the order of checking.
		if (isChecked) {// 选中
			selectedOptions.add(option);
		} else {// 取消选中
			if (selectedOptions.contains(option)) {
				selectedOptions.remove(option);
			}
		}
	}

	@Override
	public void initView() {
		// The camera output files are written into IMG_PATH, so the folder must exist before any
		// capture.
		File imgCache = new File(Event.IMG_PATH);
		if (!imgCache.exists()) {
			imgCache.mkdirs();
		}

		// A rating of n stars maps to importances[n - 1] in the rating listener below.
		importances = getResources().getStringArray(R.array.topic_importances);
		topicImage1 = (ImageView) findViewById(R.id.iv_image01);
		topicImage1.setOnClickListener(this);
		topicImage2 = (ImageView) findViewById(R.id.iv_image02);
		topicImage2.setOnClickListener(this);
		topicImage3 = (ImageView) findViewById(R.id.iv_image03);
		topicImage3.setOnClickListener(this);

		answerImage1 = (ImageView) findViewById(R.id.iv_answer_image01);
		answerImage1.setOnClickListener(this);
		answerImage2 = (ImageView) findViewById(R.id.iv_answer_image02);
		answerImage2.setOnClickListener(this);
		answerImage3 = (ImageView) findViewById(R.id.iv_answer_image03);
		answerImage3.setOnClickListener(this);
		findViewById(R.id.tv_delete_ansewer_image_01).setOnClickListener(this);
		findViewById(R.id.tv_delete_ansewer_image_02).setOnClickListener(this);
		findViewById(R.id.tv_delete_ansewer_image_03).setOnClickListener(this);

		answerLayout1 = (RelativeLayout) findViewById(R.id.rl_layout_answer_01);
		answerLayout2 = (RelativeLayout) findViewById(R.id.rl_layout_answer_02);
		answerLayout3 = (RelativeLayout) findViewById(R.id.rl_layout_answer_03);
		// 答案内容
		answerEdit = (EditText) findViewById(R.id.et_input_answer);
		cancelButton = (Button) findViewById(R.id.btn_cancel_create);
		cancelButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.btn_save_create);
		saveButton.setOnClickListener(this);
		resumeButton = (Button) findViewById(R.id.btn_resume_create);
		resumeButton.setOnClickListener(this);
		saveAndShareButton = (Button) findViewById(R.id.btn_save_and_share);
		saveAndShareButton.setOnClickListener(this);

		topicSlot1 = (FrameLayout) findViewById(R.id.rl_layout_01);
		topicSlot2 = (FrameLayout) findViewById(R.id.rl_layout_02);
		topicSlot3 = (FrameLayout) findViewById(R.id.rl_layout_03);

		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.txt_title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("");

		otherOptionLayout = (RelativeLayout) findViewById(R.id.rl_otherOption_layout);
		singleOptionLayout = (LinearLayout) findViewById(R.id.ll_singOption_layout);

		voiceLayout = (RelativeLayout) findViewById(R.id.rl_voice_content);
		voiceText = (TextView) findViewById(R.id.tv_voice_content);
		voiceText.setOnClickListener(this);
		voiceTimeText = (TextView) findViewById(R.id.tv_voice_time);

		// New captures are cached in the temp folder by default; loadDraft moves the cache to the
		// saved-topic folder.
		bitmapCache = new BitmapCacheUtil(this);
		bitmapCache.setCacheDir(Event.IMG_TEMP_PATH);

		subjectText = (TextView) findViewById(R.id.tv_set_subject);
		questionTypeText = (TextView) findViewById(R.id.tv_set_question_type);
		// 答案栏目
		answerTab = (TextView) findViewById(R.id.tv_camper_answer);
		answerTab.setOnClickListener(this);
		// 题目栏目
		topicTab = (TextView) findViewById(R.id.tv_camper_topic);
		topicTab.setOnClickListener(this);

		recordSummaryImage = (ImageView) findViewById(R.id.iv_record_and_summary);
		recordSummaryImage.setOnClickListener(this);
		recordButton = (TextView) findViewById(R.id.btn_record);
		recordButton.setOnTouchListener(recordTouchListener);
		summaryEdit = (EditText) findViewById(R.id.et_input_summary);

		findViewById(R.id.rl_select_knowledge).setOnClickListener(this);
		findViewById(R.id.rl_select_topic_tag).setOnClickListener(this);

		recordPopup = findViewById(R.id.rcChat_popup);
		recordingHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		loadingHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		tooShortHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);

		countDownText = (TextView) findViewById(R.id.count_down_time);
		recordImage = (ImageView) findViewById(R.id.img1);
		recordImage.setOnClickListener(this);
		deleteRecordLayout = (LinearLayout) findViewById(R.id.del_re);
		volumeImage = (ImageView) findViewById(R.id.volume);
		// appModel and userInfo are read later by initData and by the save, upload and
		// key-building code.
		appModel = ClientApplication.getInstance().getApplicationModel();
		userInfo = appModel.getLoginUser(this);

		menuLayout = (RelativeLayout) findViewById(R.id.rl_menu);
		menuLayout.setOnClickListener(this);
		menuContainer = (LinearLayout) findViewById(R.id.ll_select_menu);

		findViewById(R.id.tv_shot_picture).setOnClickListener(this);
		findViewById(R.id.tv_come_from_picture).setOnClickListener(this);
		findViewById(R.id.tv_shot_small_video).setOnClickListener(this);
		findViewById(R.id.tv_cancle_menu).setOnClickListener(this);

		// RecordUtils draws volume and countdown into the given views. Because this activity is
		// its callback, it calls onRecordTimeEnd when its timer runs out.
		recordUtils = new RecordUtils(mHandler, volumeImage, countDownText);
		recordUtils.setRecordCallback(this);

		topicScrollView = (ScrollView) findViewById(R.id.topic_scrollView);
		// Posted so that the scroll of 330 pixels happens after the first layout, when the scroll
		// view knows its content size.
		topicScrollView.post(new Runnable() {
			@Override
			public void run() {
				topicScrollView.scrollBy(0, 330);
			}
		});

		optionCheckBoxA = (CheckBox) findViewById(R.id.cb_a);
		optionCheckBoxA.setOnCheckedChangeListener(EditTopicViewActivity.this);
		optionCheckBoxB = (CheckBox) findViewById(R.id.cb_b);
		optionCheckBoxB.setOnCheckedChangeListener(EditTopicViewActivity.this);
		optionCheckBoxC = (CheckBox) findViewById(R.id.cb_c);
		optionCheckBoxC.setOnCheckedChangeListener(EditTopicViewActivity.this);
		optionCheckBoxD = (CheckBox) findViewById(R.id.cb_d);
		optionCheckBoxD.setOnCheckedChangeListener(EditTopicViewActivity.this);
		optionCheckBoxE = (CheckBox) findViewById(R.id.cb_e);
		optionCheckBoxE.setOnCheckedChangeListener(EditTopicViewActivity.this);
		optionCheckBoxF = (CheckBox) findViewById(R.id.cb_f);
		optionCheckBoxF.setOnCheckedChangeListener(EditTopicViewActivity.this);
		optionCheckBoxG = (CheckBox) findViewById(R.id.cb_g);
		optionCheckBoxG.setOnCheckedChangeListener(EditTopicViewActivity.this);
		optionCheckBoxH = (CheckBox) findViewById(R.id.cb_h);
		optionCheckBoxH.setOnCheckedChangeListener(EditTopicViewActivity.this);

		allTagLayout = (RelativeLayout) findViewById(R.id.rl_all_tag);
		topicTagGroup = (AutoLineRadioGroup) findViewById(R.id.autoLine_all_topic_tag);

		saveEditButton = (TextView) findViewById(R.id.tv_save_edit);
		saveEditButton.setOnClickListener(this);

		knowledgePointGroup = (AutoLineRadioGroup) findViewById(R.id.edit_knowledge_point_rg);
		knowledgeLayout = (LinearLayout) findViewById(R.id.ll_knowledge_layout);

		importanceRating = (RatingBar) findViewById(R.id.rat_importance);
		importanceRating
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// A rating of 0 clears the importance. A rating r from 1 up to the array
						// length stores importances[r - 1], so 3 stars store importances[2].
						// fromUser is not checked, so programmatic changes are handled too.
						if ((int) rating == 0) {
							topicInfo.mImportance = "";
						} else {
							if (rating <= importances.length) {
								topicInfo.mImportance = importances[(int) rating - 1];
							}
						}
					}
				});
	}

	@Override
	public void initData() {
		// Shared by every ImageLoader call here: loading and failure placeholders, memory and disk
		// caching, EXIF rotation, and corners rounded by 10 pixels.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.topic_load_fail)
				.showImageOnLoading(R.drawable.topic_loading)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();

		// A fresh topic; loadDraft replaces it with the draft object.
		topicInfo = new CreateTopicInfo();
		Intent intent = getIntent();
		if (intent != null) {
			String topicTypeName = intent
					.getStringExtra("topicCategory");
			String topicSubjectName = intent
					.getStringExtra("topicSubject");
			fromDraft = intent
					.getBooleanExtra("fromDraft", false);
			originalTopicInfo = (CreateTopicInfo) intent
					.getSerializableExtra("topicInfo");
			// 通过科目中文名称设置科目
			if (topicSubjectName != null) {
				// The subject is matched by display name or by type code, and the last match wins.
				// A match must exist, because subjectInfo is dereferenced right after.
				List<SubjectInfo> subjectsInfo = BasePreference.getInstance()
						.getSubjectsInfos();
				if (subjectsInfo != null) {
					for (int i = 0; i < subjectsInfo.size(); i++) {
						SubjectInfo tmpInfo = subjectsInfo.get(i);
						// 根据中文科目名称和code设置subjectCode和subjectInfo
						if (tmpInfo.subjectName.equals(topicSubjectName)
								|| tmpInfo.subjectType.equals(topicSubjectName)) {
							topicInfo.mSubjectType = tmpInfo.subjectType;
							subjectInfo = tmpInfo;
						}
					}
				}
				subjectText.setText(subjectInfo.subjectName);
			}
			// Without a topicCategory extra, the category comes from the passed topic, which must
			// then be present.
			if (topicTypeName != null) {
				topicInfo.mTopicCategory = topicTypeName;
				updateQuestionType();
			} else {
				topicInfo.mTopicCategory = originalTopicInfo.mTopicCategory;
				updateQuestionType();
			}
		}

		// 知识点一级目录查询
		String gradeName = resolveGradeName("");
		// A new topic starts with an error count of 1.
		topicInfo.mErrorNum = 1;
		// Knowledge points are queried at start so that the selector can open on the first click.
		appModel.queryKnowledgePoints(this, subjectInfo, gradeName,
				knowledgePointsCallback);

		// Current slots are created before loadDraft fills them from the draft keys.
		initUrlSlots(topicImageKeys, answerImageKeys);

		if (fromDraft) {
			loadDraft();
		} else {
			initUrlSlots(topicUrls, answerUrls);
		}
	}

	private void loadDraft() {
		// From here on, topicInfo and originalTopicInfo are the same object.
		topicInfo = originalTopicInfo;

		// The saved answer is restored either to the option boxes or to the answer field, matching
		// how saveTopic built it.
		if (!TextUtils.isEmpty(originalTopicInfo.mTopicCategory)
				&& !TextUtils.isEmpty(originalTopicInfo.mTextAnswer)) {
			if ("singleOption".equals(originalTopicInfo.mTopicCategory)) {
				if (originalTopicInfo.mTextAnswer.contains("")) {
					optionCheckBoxA.setChecked(true);
				}
				if (originalTopicInfo.mTextAnswer.contains("")) {
					optionCheckBoxB.setChecked(true);
				}
				if (originalTopicInfo.mTextAnswer.contains("")) {
					optionCheckBoxC.setChecked(true);
				}
				if (originalTopicInfo.mTextAnswer.contains("")) {
					optionCheckBoxD.setChecked(true);
				}
				if (originalTopicInfo.mTextAnswer.contains("")) {
					optionCheckBoxE.setChecked(true);
				}
				if (originalTopicInfo.mTextAnswer.contains("")) {
					optionCheckBoxF.setChecked(true);
				}
				if (originalTopicInfo.mTextAnswer.contains("")) {
					optionCheckBoxG.setChecked(true);
				}
				if (originalTopicInfo.mTextAnswer.contains("")) {
					optionCheckBoxH.setChecked(true);
				}
			} else {
				answerEdit.setText(originalTopicInfo.mTextAnswer);
			}
		}
		// Draft slots are created before addTopicImage and addAnswerImage record draft keys into
		// them.
		initUrlSlots(topicUrls, answerUrls);

		// Stored points are comma separated, and each becomes one chip.
		if (!TextUtils.isEmpty(originalTopicInfo.mKnowledgePoint)) {
			if (originalTopicInfo.mKnowledgePoint.contains(",")) {
				String[] knowledgeArray = originalTopicInfo.mKnowledgePoint
						.split(",");
				showKnowledgePoints(knowledgeArray);
			} else {
				showKnowledgePoints(new String[] { originalTopicInfo.mKnowledgePoint });
			}
		}

		// Draft images live in the saved-topic cache, so both the bitmap cache and the image
		// loader point there before the slots are filled.
		bitmapCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
		ClientApplication.getInstance().initImageLoaderDir(
				Event.TOPIC_INFO_CACHE_PATH);
		// Each key fills the next hidden slot in turn, so slot positions follow the order of the
		// stored keys.
		if (!TextUtils.isEmpty(originalTopicInfo.mTopUrlKey)) {
			if (originalTopicInfo.mTopUrlKey.contains(",")) {
				String[] topicURLKeyArray = originalTopicInfo.mTopUrlKey
						.split(",");// 题目图片
				for (int i = 0; i < topicURLKeyArray.length; i++) {
					addTopicImage(topicURLKeyArray[i]);
				}
			} else {
				addTopicImage(originalTopicInfo.mTopUrlKey);
			}
		}
		if (!TextUtils.isEmpty(originalTopicInfo.mAnswerUrlKey)) {
			if (originalTopicInfo.mAnswerUrlKey.contains(",")) {
				String[] answerURLKeyArray = originalTopicInfo.mAnswerUrlKey
						.split(",");// 分步骤解答栏目的图片
				for (int i = 0; i < answerURLKeyArray.length; i++) {
					addAnswerImage(answerURLKeyArray[i]);
				}
			} else {
				addAnswerImage(originalTopicInfo.mAnswerUrlKey);
			}
		}

		// Tags, rating, summary and voice are restored last, after topicInfo already points at the
		// draft.
		showTopicTags();
		setImportanceRating(originalTopicInfo);
		loadSummaryAndVoice();

		copyShareImages();
	}

	private void setImportanceRating(CreateTopicInfo mTopicInfo) {
		// Called for the draft and after returning from TagActivity; a value matching none of the
		// branches leaves the bar at 0 stars.
		if ("".equals(mTopicInfo.mImportance)) {
			importanceRating.setRating(1f);

		} else if ("".equals(mTopicInfo.mImportance)) {
			importanceRating.setRating(2f);

		} else if ("".equals(mTopicInfo.mImportance)) {
			importanceRating.setRating(3f);

		} else if ("".equals(mTopicInfo.mImportance)) {
			importanceRating.setRating(4f);

		} else if ("".equals(mTopicInfo.mImportance)) {
			importanceRating.setRating(5f);

		} else {

			importanceRating.setRating(0f);
		}
	}

	public void showKnowledgePoints(String[] knowledgePoints) {
		// Earlier chips are removed so the group shows only the given points; an empty array hides
		// the section.
		if (knowledgePointGroup.getChildCount() > 0) {
			knowledgePointGroup.removeAllViews();
		}
		// One LayoutParams with 5 dp margins is shared by all chips created in this call.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(Utility.dp2px(5),
				Utility.dp2px(5),
				Utility.dp2px(5),
				Utility.dp2px(5));

		if (knowledgePoints.length > 0) {
			for (int i = 0; i < knowledgePoints.length; i++) {
				final TextView knowledgeText = new TextView(
						EditTopicViewActivity.this);
				knowledgeText.setText(knowledgePoints[i]);
				knowledgeText.setLayoutParams(params);
				knowledgeText.setPadding(Utility.dp2px(8),
						Utility.dp2px(5),
						Utility.dp2px(8),
						Utility.dp2px(5));
				knowledgeText.setBackgroundResource(R.drawable.bg_topic_alltag_unchecked);
				knowledgeText.setTextSize(12f);
				knowledgeText.setTextColor(getResources().getColor(
						R.color.tag_text_color));
				knowledgePointGroup.addView(knowledgeText);
			}

			knowledgeLayout.setVisibility(View.VISIBLE);
		} else {
			knowledgeLayout.setVisibility(View.GONE);
		}
	}

	private void loadSummaryAndVoice() {
		// refreshVoice reads topicInfo, which at this point is the draft, and shows the voice bar
		// only when a recorded length exists.
		if (!TextUtils.isEmpty(originalTopicInfo.mSummarize)) {
			summaryEdit.setText(originalTopicInfo.mSummarize);
		}

		if (!TextUtils.isEmpty(originalTopicInfo.mVoiceMsgUrl)) {
			refreshVoice();
		}
	}

	private void copyShareImages() {
		// Copies saved question images on a worker thread to SHARE_FILE_PATH, named as key plus
		// ".jpg". The source file is named by the MD5 of the key in the topic cache.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (fromDraft) {
					if (originalTopicInfo.mTopUrlKey.contains(",")) {
						String[] temp = originalTopicInfo.mTopUrlKey.split(",");
						File shareFile = new File(Event.SHARE_FILE_PATH);
						if (!shareFile.exists()) {
							shareFile.mkdirs();
						}
						for (int i = 0; i < temp.length; i++) {
							if (i < (temp.length - 1)) {
								String fileNameKey = Event.TOPIC_INFO_CACHE_PATH
										+ BitmapCacheUtil.toMd5(temp[i]);
								FileUtil.copyFile(fileNameKey,
										Event.SHARE_FILE_PATH + temp[i] + ".jpg");
							}
						}
					} else {
						String fileNameKey = Event.TOPIC_INFO_CACHE_PATH
								+ BitmapCacheUtil.toMd5(originalTopicInfo.mTopUrlKey);
						FileUtil.copyFile(fileNameKey,
								Event.SHARE_FILE_PATH + originalTopicInfo.mTopUrlKey + ".jpg");
					}
				}
			}
		}).start();
	}

	private void addTopicImage(String key) {
		// The count rises before a slot is found. The image is shown from COVER_DOWNLOAD_ADDRESS
		// plus the key's MD5. The key goes into both the draft list and the current list, so it is
		// later treated as already stored.
		topicImageCount++;
		String uri = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
				+ BitmapCacheUtil.toMd5(key);

		if (topicSlot1.getVisibility() == View.GONE) {
			topicUrls.set(0, key);
			topicImageKeys.set(0, key);

			ImageLoader.getInstance().displayImage(uri, topicImage1, imageOptions, null);
			topicSlot1.setVisibility(View.VISIBLE);
		} else if (topicSlot2.getVisibility() == View.GONE) {
			topicUrls.set(1, key);
			topicImageKeys.set(1, key);

			ImageLoader.getInstance().displayImage(uri, topicImage2, imageOptions, null);
			topicSlot2.setVisibility(View.VISIBLE);
		} else if (topicSlot3.getVisibility() == View.GONE) {
			topicUrls.set(2, key);
			topicImageKeys.set(2, key);

			ImageLoader.getInstance().displayImage(uri, topicImage3, imageOptions, null);
			topicSlot3.setVisibility(View.VISIBLE);
		}
	}

	private void addAnswerImage(String key) {
		// Same steps as addTopicImage for answers, followed by a refresh of the add tab.
		answerImageCount++;
		String uri = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
				+ BitmapCacheUtil.toMd5(key);

		if (answerLayout1.getVisibility() == View.GONE) {
			answerUrls.set(0, key);
			answerImageKeys.set(0, key);
			answerLayout1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(uri, answerImage1, imageOptions, null);
		} else if (answerLayout2.getVisibility() == View.GONE) {
			answerUrls.set(1, key);
			answerImageKeys.set(1, key);

			ImageLoader.getInstance().displayImage(uri, answerImage2, imageOptions, null);
			answerLayout2.setVisibility(View.VISIBLE);
		} else if (answerLayout3.getVisibility() == View.GONE) {
			answerUrls.set(2, key);
			answerImageKeys.set(2, key);

			ImageLoader.getInstance().displayImage(uri, answerImage3, imageOptions, null);
			answerLayout3.setVisibility(View.VISIBLE);
		}

		updateAddButton(answerImageCount, answerTab);
	}

	private void showTopicTags() {
		// 显示之前的标签
		ArrayList<String> tagList = new ArrayList<String>();
		// Chips are collected from the custom tag, fault analysis, importance, source and type, in
		// that order, each split on commas.
		if (!TextUtils.isEmpty(originalTopicInfo.topicTag)) {
			splitIntoTags(tagList, originalTopicInfo.topicTag);
		}

		if (!TextUtils.isEmpty(originalTopicInfo.mFaultAnilysis)) {
			splitIntoTags(tagList, originalTopicInfo.mFaultAnilysis);
		}
		if (!TextUtils.isEmpty(originalTopicInfo.mImportance)) {
			splitIntoTags(tagList, originalTopicInfo.mImportance);
		}
		if (!TextUtils.isEmpty(originalTopicInfo.topicSource)) {
			splitIntoTags(tagList, originalTopicInfo.topicSource);
		}
		if (!TextUtils.isEmpty(originalTopicInfo.mTopicType)) {
			splitIntoTags(tagList, originalTopicInfo.mTopicType);
		}

		// Unlike showTagsFromIntent, these chips get no margins.
		if (tagList.size() > 0) {
			for (int i = 0; i < tagList.size(); i++) {
				TextView tagTextView = new TextView(this);
				tagTextView.setPadding(Utility.dp2px(5), Utility.dp2px(5),
						Utility.dp2px(5), Utility.dp2px(5));
				tagTextView.setText(tagList.get(i));
				tagTextView
						.setBackgroundResource(R.drawable.bg_topic_alltag_unchecked);
				tagTextView.setTextSize(12);
				tagTextView.setTextColor(getResources().getColor(
						R.color.tag_text_color));
				topicTagGroup.addView(tagTextView);
			}
			allTagLayout.setVisibility(View.VISIBLE);
		} else {
			allTagLayout.setVisibility(View.GONE);
		}
	}

	private void updateQuestionType() {
		// Single-option topics show the option boxes; every other category shows the text answer
		// field.
		if ("singleOption".equals(topicInfo.mTopicCategory)) {
			questionTypeText.setText("");
			singleOptionLayout.setVisibility(View.VISIBLE);
			otherOptionLayout.setVisibility(View.GONE);
		} else {
			questionTypeText.setText("");
			singleOptionLayout.setVisibility(View.GONE);
			otherOptionLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// A grant resumes the interrupted action, and a denial goes to the base class. The
		// record-audio request uses code 0, which falls to default, so the user presses the record
		// button again after granting.
		switch (requestCode) {
		case PERMISSION_REQUEST_PICK:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openGalleryPicker();
			} else {
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
			}
			break;
		case PERMISSION_REQUEST_CAMERA:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
			}
			break;
		case PERMISSION_REQUEST_CAMERA_ANSWER:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results change nothing, so backing out of the camera or cropper keeps the
		// slots as they were.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				resultList = (List<String>) data.getSerializableExtra("result");
				if (resultList != null) {
					String selects = "";
					for (int i = 0; i < resultList.size(); i++) {
						if (i == 0) {
							selects += resultList.get(i); // 第一个数据
						} else {
							selects += "," + resultList.get(i);
						}
					}
				}
			}

			// The crop screen gets the captured file and the cropped name with the same index,
			// such as temp1.jpg and temp_croped1.jpg. onTopicImageReady later reads
			// temp_croped1_mosaic.jpg from IMG_PATH, so that file must exist by then.
			if (requestCode == REQUEST_CAPTURE_TOPIC) {
				File file = new File(Event.IMG_PATH, "temp"
						+ topicImageIndex + ".jpg");
				if (file.exists()) {
					// 拍照进入剪切模式
					Intent intentCrop = new Intent(this, ProMosaic.class);
					intentCrop.putExtra("original_fileName", "temp"
							+ topicImageIndex + ".jpg");
					intentCrop.putExtra("croped_filename", "temp_croped"
							+ topicImageIndex + ".jpg");
					intentCrop.putExtra("action", "capture");
					startActivityForResult(intentCrop,
							REQUEST_CROP_CAPTURE_TOPIC);
				}
			} else if (requestCode == REQUEST_CAPTURE_ANSWER) {
				// Answer captures follow the same naming with the answer_temp prefix.
				File file = new File(Event.IMG_PATH, "answer_temp"
						+ answerImageIndex + ".jpg");
				if (file.exists()) {
					// 拍照进入剪切模式
					Intent intentCrop = new Intent(this, ProMosaic.class);
					intentCrop.putExtra("original_fileName", "answer_temp"
							+ answerImageIndex + ".jpg");
					intentCrop.putExtra("croped_filename", "answer_temp_croped"
							+ answerImageIndex + ".jpg");
					intentCrop.putExtra("action", "captureAnswer");
					startActivityForResult(intentCrop,
							REQUEST_CROP_CAPTURE_ANSWER);
				}
			}
			// 直接选取之后回调
			if (requestCode == REQUEST_PICK_TOPIC) {
				// Picked images reach the crop screen as the intent data, with the same file names
				// as a capture.
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						Intent intentCrop = new Intent(this, ProMosaic.class);
						intentCrop.putExtra("original_fileName", "temp"
								+ topicImageIndex + ".jpg");
						intentCrop.putExtra("croped_filename", "temp_croped"
								+ topicImageIndex + ".jpg");
						intentCrop.putExtra("action", "pick");
						intentCrop.setData(uri);
						startActivityForResult(intentCrop,
								REQUEST_CROP_PICK_TOPIC);
					}
				}
			} else if (requestCode == REQUEST_PICK_ANSWER) {
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						Intent intentCrop = new Intent(this, ProMosaic.class);
						intentCrop.putExtra("original_fileName", "answer_temp"
								+ answerImageIndex + ".jpg");
						intentCrop.putExtra("croped_filename",
								"answer_temp_croped" + answerImageIndex
										+ ".jpg");
						intentCrop.putExtra("action", "pickAnswer");
						intentCrop.setData(uri);
						startActivityForResult(intentCrop,
								REQUEST_CROP_PICK_ANSWER);
					}
				}
			}
			// 从剪切界面回来
			if (requestCode == REQUEST_CROP_CAPTURE_ANSWER
					|| requestCode == REQUEST_CROP_CAPTURE_TOPIC) {
				// Both crop results are handled the same way: captureTarget, not the request code,
				// decides which slot list receives the image.
				hideMenu();
				if (captureTarget == 1) {
					onTopicImageReady();
				} else {
					onAnswerImageReady();
				}
			} else if (requestCode == REQUEST_CROP_PICK_TOPIC
					|| requestCode == REQUEST_CROP_PICK_ANSWER) {
				hideMenu();
				// 通过这些参数来辨别保存到那个对象中
				if (captureTarget == 1) {
					onTopicImageReady();
				} else {
					onAnswerImageReady();
				}
			}
			if (requestCode == REQUEST_SELECT_TAGS) {
				// 选中一系列的标签
				showTagsFromIntent(data);
			}
			// 已经选择了知识点
			if (requestCode == 0x16) {
				// 0x16 is 22, the code used to start KnowledgePointSelectActivity. The returned
				// points replace the chips and, when any are chosen, are joined with commas, so
				// ["A", "B"] gives "A,B". An empty choice hides the chips and keeps the old
				// mKnowledgePoint.
				List<String> selectKnowldge = data
						.getStringArrayListExtra("result");
				showKnowledgePoints(
						selectKnowldge.toArray(new String[selectKnowldge.size()]));
				if (selectKnowldge != null && selectKnowldge.size() > 0) {
					String selectKnowledge = "";
					for (int j = 0; j < selectKnowldge.size(); j++) {
						if (j == (selectKnowldge.size() - 1)) {
							selectKnowledge += selectKnowldge.get(j);
						} else {
							selectKnowledge += selectKnowldge.get(j) + ",";
						}
					}

					topicInfo.mKnowledgePoint = selectKnowledge;
				}
			}
		}
	}

	private void showTagsFromIntent(Intent data) {
		// 选择标签返回，重新显示下之前的标签值
		String topicImportance = data.getStringExtra("importance");
		// Here importance is shown on the rating bar instead of as a chip.
		topicInfo.mImportance = topicImportance;
		setImportanceRating(topicInfo);
		ArrayList<String> tagList = new ArrayList<String>();
		if (topicTagGroup.getChildCount() > 0) {
			topicTagGroup.removeAllViews();
		}
		// Each returned value is stored on topicInfo even when empty; splitIntoTags then skips
		// empty values.
		String topicTagValue = data.getStringExtra("custom_tag");
		topicInfo.topicTag = topicTagValue;
		splitIntoTags(tagList, topicTagValue);

		String topicAnalyseValue = data.getStringExtra("errorAnalyse");
		topicInfo.mFaultAnilysis = topicAnalyseValue;
		splitIntoTags(tagList, topicAnalyseValue);

		String topicSourceValue = data.getStringExtra("topicSource");
		topicInfo.topicSource = topicSourceValue;
		splitIntoTags(tagList, topicSourceValue);

		String topicTypeValue = data.getStringExtra("topicType");
		topicInfo.mTopicType = topicTypeValue;
		splitIntoTags(tagList, topicTypeValue);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(Utility.dp2px(5),
				Utility.dp2px(5),
				Utility.dp2px(5),
				Utility.dp2px(5));
		if (tagList.size() > 0) {
			for (int i = 0; i < tagList.size(); i++) {
				TextView tagTextView = new TextView(this);
				tagTextView.setText(tagList.get(i));
				tagTextView.setLayoutParams(params);
				tagTextView.setPadding(Utility.dp2px(8),
						Utility.dp2px(5),
						Utility.dp2px(8),
						Utility.dp2px(5));
				tagTextView.setBackgroundResource(R.drawable.bg_topic_alltag_unchecked);
				tagTextView.setTextSize(12f);
				tagTextView.setTextColor(getResources().getColor(
						R.color.tag_text_color));
				topicTagGroup.addView(tagTextView);
			}
			allTagLayout.setVisibility(View.VISIBLE);
		} else {
			allTagLayout.setVisibility(View.GONE);
		}
	}

	private void splitIntoTags(ArrayList<String> tagList, String source) {
		// "a,b" adds a and b, and "a" adds a. String.split drops trailing empty parts, so "a,b,"
		// also adds only a and b.
		if (!TextUtils.isEmpty(source)) {
			if (source.contains(",")) {
				String[] tags = source.split(",");
				for (int i = 0; i < tags.length; i++) {
					tagList.add(tags[i]);
				}
			} else {
				tagList.add(source);
			}
		}
	}

	public void onTopicImageReady() {
		// The cropper's mosaic output is decoded and cached under a new key made of pupilId plus a
		// suffix. uploadMedia later finds it in IMG_TEMP_PATH under the MD5 of that key.
		mosaicBitmap = decodeBitmap(Uri.fromFile(new File(Event.IMG_PATH,
				"temp_croped" + topicImageIndex + "_mosaic.jpg")));
		// The image loader and cache are pointed at the temp folder so that the new image can be
		// shown from its COVER_DOWNLOAD_ADDRESS URI.
		ClientApplication.getInstance().initImageLoaderDir(Event.IMG_TEMP_PATH);
		bitmapCache.setCacheDir(Event.IMG_TEMP_PATH);
		String key = userInfo.pupilId + Utility.createKeySuffix();
		bitmapCache.putBitmap(key, mosaicBitmap);

		String topicUri = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
				+ BitmapCacheUtil.toMd5(key);
		// Only topicImageKeys gets the key, not topicUrls, which keeps new images apart from draft
		// ones.
		topicImageCount++;
		if (topicSlot1.getVisibility() == View.GONE) {
			topicImageKeys.set(0, key);
			topicSlot1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(topicUri, topicImage1, imageOptions, null);

		} else if (topicSlot2.getVisibility() == View.GONE) {
			topicImageKeys.set(1, key);
			topicSlot2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(topicUri, topicImage2, imageOptions, null);
		} else if (topicSlot3.getVisibility() == View.GONE) {
			topicImageKeys.set(2, key);
			topicSlot3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(topicUri, topicImage3, imageOptions, null);
		}

		updateAddButton(topicImageCount, topicTab);
		// The index moves on so that the next capture uses new file names.
		topicImageIndex++;
	}

	// 根据图片数量来更新添加按钮显示状态
	private void updateAddButton(int imageCount, TextView tab) {
		// With three images the tab is hidden; deleting one brings the count to 2 and shows it
		// again.
		if (imageCount == 3) {
			tab.setVisibility(View.GONE);
		} else {
			tab.setVisibility(View.VISIBLE);
		}
	}

	public void onAnswerImageReady() {
		Bitmap bitmap = decodeBitmap(Uri.fromFile(new File(Event.IMG_PATH,
				"answer_temp_croped" + answerImageIndex + "_mosaic.jpg")));
		String key = userInfo.pupilId + Utility.createKeySuffix();
		ClientApplication.getInstance().initImageLoaderDir(Event.IMG_TEMP_PATH);
		bitmapCache.setCacheDir(Event.IMG_TEMP_PATH);
		bitmapCache.putBitmap(key, bitmap);

		// Same steps as onTopicImageReady using the answer lists. Only answerImageKeys gets the
		// key, so uploadMedia treats the image as new.
		answerImageCount++;
		String uri = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(key);
		if (answerLayout1.getVisibility() == View.GONE) {
			answerImageKeys.set(0, key);
			answerLayout1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(uri, answerImage1, imageOptions, null);
		} else if (answerLayout2.getVisibility() == View.GONE) {
			answerImageKeys.set(1, key);
			answerLayout2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(uri, answerImage2, imageOptions, null);
		} else if (answerLayout3.getVisibility() == View.GONE) {
			answerImageKeys.set(2, key);
			answerLayout3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(uri, answerImage3, imageOptions, null);
		}
		updateAddButton(answerImageCount, answerTab);
		answerImageIndex++;
	}

	private String resolveGradeName(String gradeName) {
		// The argument comes back unchanged only when there is no user or the grade is empty.
		// Otherwise the user's grade is mapped to the senior, junior or primary school string, or
		// kept as is when none matches.
		if (userInfo != null) {
			gradeName = userInfo.grade;
		}
		if (!TextUtils.isEmpty(gradeName)) {
			if (Utility.isSeniorHighGrade(EditTopicViewActivity.this,
					gradeName)) {
				// 高中
				gradeName = getResources().getString(
						R.string.str_senior_high_school);
			} else if (Utility.isJuniorHighGrade(
					EditTopicViewActivity.this, gradeName)) {
				// 初中
				gradeName = getResources().getString(
						R.string.str_junior_high_school);

			} else if (Utility.isPrimaryGrade(
					EditTopicViewActivity.this, gradeName)) {
				// 小学
				gradeName = getResources().getString(
						R.string.str_primary_high_school);
			}
		}
		return gradeName;
	}

	public void toggleTopicMenu() {
		// toggleTopicMenu and toggleAnswerMenu share this body. The fade-out starts on the
		// container while both views are hidden at once.
		if (menuLayout.isShown()) {
			Animation animation = AnimationUtils.loadAnimation(
					EditTopicViewActivity.this, R.anim.anim_fade_out);
			menuContainer.startAnimation(animation);
			menuLayout.setVisibility(View.GONE);
			menuContainer.setVisibility(View.GONE);
		} else {
			menuLayout.setVisibility(View.VISIBLE);
			menuContainer.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(
					EditTopicViewActivity.this, R.anim.anim_fade_in);
			menuContainer.startAnimation(animation);
		}
	}

	public void toggleAnswerMenu() {
		if (menuLayout.isShown()) {
			Animation animation = AnimationUtils.loadAnimation(
					EditTopicViewActivity.this, R.anim.anim_fade_out);
			menuContainer.startAnimation(animation);
			menuLayout.setVisibility(View.GONE);
			menuContainer.setVisibility(View.GONE);
		} else {
			menuLayout.setVisibility(View.VISIBLE);
			menuContainer.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(
					EditTopicViewActivity.this, R.anim.anim_fade_in);
			menuContainer.startAnimation(animation);
		}
	}

	public void hideMenu() {
		// Does nothing when the menu is already hidden.
		if (menuLayout.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(
					EditTopicViewActivity.this, R.anim.anim_fade_out);
			menuContainer.startAnimation(animation);
			menuLayout.setVisibility(View.GONE);
			menuContainer.setVisibility(View.GONE);
		}
	}

	public void refreshVoice() {
		if (!TextUtils.isEmpty(topicInfo.mVoiceMsgTime)) {
			voiceLayout.setVisibility(View.VISIBLE);
			voiceText.setVisibility(View.VISIBLE);
			// The bar width grows with the length: width = seconds × (screen width − 60 dp) / 60,
			// multiplied before dividing. On a 1080 px screen where 60 dp is 180 px, 10 s gives 10
			// × 900 / 60 = 150 px. mVoiceMsgTime must hold a plain integer.
			int voiceTime = Integer.parseInt(topicInfo.mVoiceMsgTime);
			int width = voiceTime
					* (ClientApplication.getScreenWidth() - Utility.dip2px(60)) / 60;
			voiceText.setWidth(width);
			voiceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuyin3,
					0, 0, 0);
			voiceTimeText.setText(topicInfo.mVoiceMsgTime + "\"");
		} else {
			voiceLayout.setVisibility(View.GONE);
			recordButton.setText(R.string.press_to_record);
		}
	}

	public void toggleSummary() {
		// Switches between the record button and the summary field, changing the toggle icon each
		// way.
		if (recordButton.isShown()) {
			recordSummaryImage
					.setBackgroundResource(R.drawable.topic_record);
			recordButton.setVisibility(View.GONE);
			summaryEdit.setVisibility(View.VISIBLE);
		} else {
			recordSummaryImage
					.setBackgroundResource(R.drawable.topic_summary);
			summaryEdit.setVisibility(View.GONE);
			recordButton.setVisibility(View.VISIBLE);
		}
	}

	private View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			UmengEvents.sendEvent(context, "count_sound_recording_click");
			// Returning false on ACTION_DOWN, here and in the permission branch, ends the gesture,
			// so the view gets no later events for it.
			if (!Environment.getExternalStorageDirectory().exists()) {
				Toast.makeText(context, "No SDCard", Toast.LENGTH_LONG)
						.show();
				return false;
			}

			// Recording starts only on ACTION_DOWN in state 1 and stops only on ACTION_UP in state
			// 2, so stray events cannot restart the recorder or stop it twice.
			if (Build.VERSION.SDK_INT < 23
					|| ContextCompat.checkSelfPermission(
							EditTopicViewActivity.this,
							Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& recordState == 1) {
					v.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
					((TextView) v).setText(R.string.release_to_end);
					// The popup receives the too-short flag of the previous attempt.
					showRecordPopup(recordTooShort);
					recordStartTime = System.currentTimeMillis();
					voiceFileName = userInfo.pupilId + recordStartTime + "";
					// Any previous voice file is deleted from the current bitmap cache folder
					// before the new name replaces mVoiceMsgUrl.
					if (!TextUtils.isEmpty(topicInfo.mVoiceMsgUrl)) {
						bitmapCache.deleteCacheFile(topicInfo.mVoiceMsgUrl);
					}
					recordUtils.prepare();
					topicInfo.mVoiceMsgUrl = voiceFileName;
					recordUtils.startRecording(voiceFileName);
					recordState = 2;
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& recordState == 2) {
					v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
					setRecordingHintVisible(false);
					recordUtils.stopRecording();
					recordEndTime = System.currentTimeMillis();
					recordState = 1;
					// A 1500 ms press gives 1 s and is kept; an 800 ms press gives 0 s and shows
					// the too-short hint.
					int voiceTime = (int) ((recordEndTime - recordStartTime) / 1000);
					if (voiceTime < 1) { // 录音时间过短，功能无效
						recordTooShort = true;
						showRecordTooShort();

						recordButton.setText(R.string.press_to_record);
						return false;
					}
					recordButton.setText(R.string.press_to_record);
					topicInfo.mVoiceMsgTime = "" + voiceTime;
					refreshVoice();
					recordTooShort = false;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					// A cancelled gesture ends the recording the same way as lifting the finger.
					v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
					setRecordingHintVisible(false);
					recordState = 1;
					recordUtils.stopRecording();
					recordEndTime = System.currentTimeMillis();
					int voiceTime = (int) ((recordEndTime - recordStartTime) / 1000);
					if (voiceTime < 1) { // 录音时间过短，功能无效
						recordTooShort = true;
						showRecordTooShort();
						return false;
					}
					recordButton.setText(R.string.press_to_record);
					topicInfo.mVoiceMsgTime = "" + voiceTime;
					refreshVoice();
					recordTooShort = false;
				}
			} else {
				requestPermissionWithRationale(Manifest.permission.RECORD_AUDIO,
						getString(R.string.mis_permission_rationale),
						0);
				return false;
			}
			// Returning true keeps the MOVE and UP events of this gesture coming to the listener.
			return true;
		}
	};

	public CreateTopicInfo getTopicInfo() {
		return topicInfo;
	}

	public void showRecordPopup(final boolean isTooShort) {
		// The loading hint shows for 300 ms, then the recording hint replaces it unless isTooShort
		// is true.
		recordPopup.setVisibility(View.VISIBLE);
		loadingHint.setVisibility(View.VISIBLE);
		recordingHint.setVisibility(View.GONE);
		tooShortHint.setVisibility(View.GONE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isTooShort) {
					loadingHint.setVisibility(View.GONE);
					recordingHint.setVisibility(View.VISIBLE);
				}
				loadingHint.setVisibility(View.GONE);
			}
		}, 300);
		recordImage.setVisibility(View.VISIBLE);
		deleteRecordLayout.setVisibility(View.GONE);
	}

	/**
	 * Draws the next icon frame every 300 ms by reposting itself, until a stop, completion or
	 * onDestroy removes it.
	 */
	private Runnable voiceProgressRunnable = new Runnable() {
		@Override
		public void run() {
			updateVoiceFrame(voiceFrame);
			mHandler.postDelayed(voiceProgressRunnable, 300);
		}
	};

	private void playVoice(String voiceUrl) {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			// reset() returns the reused player to its idle state, which setDataSource needs;
			// prepare() loads the file synchronously before start().
			mediaPlayer.reset();
			mediaPlayer.setDataSource(voiceUrl);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mHandler.post(voiceProgressRunnable);
						}
					});
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							voiceFrame = 0;
							voiceText
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.yuyin3, 0, 0, 0);
							mHandler.removeCallbacks(voiceProgressRunnable);
						}
					});

		} catch (Exception e) {
			// Any failure to open or play the file is printed, and playback does not start.
			e.printStackTrace();
		}
	}

	public void releasePlayer() {
		// After release() the player cannot be reused, so this is called only from onDestroy.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
	}

	private void updateVoiceFrame(int frame) {
		// Frames cycle 0 → 1 → 2 → 0, showing yuyin1, yuyin2 and then yuyin3, one step per 300 ms
		// tick.
		switch (frame) {
		case 0:
			voiceFrame = voiceFrame + 1;
			voiceText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.yuyin1, 0, 0, 0);
			break;
		case 1:
			voiceFrame = voiceFrame + 1;
			voiceText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.yuyin2, 0, 0, 0);
			break;
		case 2:
			voiceFrame = 0;
			voiceText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.yuyin3, 0, 0, 0);
			break;
		}

	}

	public void showRecordTooShort() {
		// The too-short hint stays for 500 ms, then the whole popup closes.
		recordingHint.setVisibility(View.GONE);
		loadingHint.setVisibility(View.GONE);
		tooShortHint.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tooShortHint.setVisibility(View.GONE);
				recordPopup.setVisibility(View.GONE);
				loadingHint.setVisibility(View.GONE);
			}
		}, 500);

	}

	public void setRecordingHintVisible(boolean isVisible) {
		recordingHint.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Opens the file URI through the content resolver; a missing file or an out-of-memory error
	 * gives null instead of an exception.
	 */
	private Bitmap decodeBitmap(Uri filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			return BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the source menu if it is open; otherwise it leaves with the refresh flag,
		// like the back button. The back key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menuContainer.isShown()) {
				hideMenu();
			} else {
				Intent backIntent = new Intent();
				backIntent.putExtra("isNeedUpdateTopics", true);
				setResult(RESULT_OK, backIntent);
				finish();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Temp images and captures are deleted, and saved ones survive because saveTopic copied
		// them to the topic cache. The image loader is pointed back at the topic cache folder.
		BitmapCacheUtil.deleteFilesInDir(Event.IMG_TEMP_PATH);
		BitmapCacheUtil.deleteFilesInDir(Event.IMG_PATH);

		releasePlayer();
		mHandler.removeCallbacks(voiceProgressRunnable);
		ClientApplication.getInstance().initImageLoaderDir(
				Event.TOPIC_INFO_CACHE_PATH);
	}

	/**
	 * Counts topics newly written by submitTopic.
	 */
	private int unsyncedCount = 0;

	/**
	 * 录音计时结束时回调
	 */
	@Override
	public void onRecordTimeEnd() {
		// Called when the recording timer runs out; it ends the recording with the same length
		// check as lifting the finger.
		recordButton.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
		setRecordingHintVisible(false);
		recordUtils.stopRecording();
		recordState = 1;
		recordEndTime = System.currentTimeMillis();
		int voiceTime = (int) ((recordEndTime - recordStartTime) / 1000);
		if (voiceTime < 1) { // 录音时间过短，功能无效
			recordTooShort = true;
			showRecordTooShort();
			return;
		}
		recordButton.setText(R.string.press_to_record);
		topicInfo.mVoiceMsgTime = "" + voiceTime;
		refreshVoice();
		recordTooShort = false;
	}

}
