/*
 * Shows a pupil's learning analysis report: a profile header, summary scores and rankings, a radar
 * chart and a triangle chart, a daily curve and a list of report sections. initData sends four
 * requests for the logged-in pupil. onUpdate stores each result in a field and posts a message
 * code to messageHandler, which updates the views. The loading dialog stays up until four
 * responses have been counted. Knowledge results wait on the listReady flag until the report list
 * has been shown, and the list's height is set by hand once its rows have laid out.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.AnalyseReportAdapter;
import com.telradex.cuotiben.common.AnalyseReportInfo;
import com.telradex.cuotiben.common.AnalyseReportSubItemInfo;
import com.telradex.cuotiben.common.LearnAnalyseInfo;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.ReqGetAnalyseReportForDailyTopics;
import com.telradex.cuotiben.request.ReqGetAnalyseReportForKnowledge;
import com.telradex.cuotiben.request.ReqGetAnalyseReportForSubject;
import com.telradex.cuotiben.request.ReqGetLearnAnalyseInfo;
import com.telradex.cuotiben.request.ReqGetSchoolIcon;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.AndroidShare;
import com.telradex.cuotiben.view.BezierdView;
import com.telradex.cuotiben.view.CircleImageView;
import com.telradex.cuotiben.view.DividerItemDecoration;
import com.telradex.cuotiben.view.RadarView;
import com.telradex.cuotiben.view.TriangleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 学情分析报告
 */
public class AnalyseReportActivity extends BaseActivity {
	private TextView gradeText;
	private TextView nameText;
	private TextView schoolText;

	/**
	 * Image options with disk and memory caching. If an image fails to load, the report logo
	 * drawable is shown instead.
	 */
	DisplayImageOptions displayOptions;
	private CircleImageView headerIcon;
	private LinearLayout dataInfoLayout;
	private TextView comprehensiveScoreText;
	private TextView comprehensiveRankingText;

	private TextView topicCountText;
	private TextView topicCountRankingText;
	private TextView chemistryTopicValueText;
	private TextView chemistryTopicRankingText;
	private TextView learnTimeText;
	private TextView learnTimeRankingText;
	private TextView learnEfficiencyText;
	private TextView efficiencyRankingText;
	private TextView maxValueText;

	private RadarView radarView;
	private BezierdView bezierView;
	private TriangleView triangleView;
	private RecyclerView recyclerView;

	private AnalyseReportAdapter adapter;
	private List<AnalyseReportInfo> reportInfos;
	private List<AnalyseReportSubItemInfo> knowledgeInfos;
	private List<AnalyseReportSubItemInfo> dailyTopicInfos;
	/**
	 * Holds three values, which updateCharts reads at indexes 0 to 2. It starts as zeros, and the
	 * 313 response replaces it.
	 */
	private int[] triangleValues = new int[3];
	/**
	 * Nine values shown on the radar until the 313 response replaces the array. refreshSummary
	 * reads indexes 1 to 4, so any replacement needs at least five entries.
	 */
	private int[] radarValues = { 15, 10, 50, 44, 22, 54, 33, 69, 80 };
	/**
	 * Rankings paired by index with radarValues; refreshSummary reads indexes 1 to 4.
	 */
	private int[] rankingValues = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private LearnAnalyseInfo learnAnalyseInfo;
	private UserInfo userInfo;
	private Dialog loadingDialog;

	/**
	 * Error texts and the school name are written in onUpdate and shown as a toast or text in
	 * messageHandler.
	 */
	private String learnErrorMessage;
	private String schoolName;
	private String schoolErrorMessage;
	private String hint;

	// 响应到来次数
	private int responseCount;
	// 报告列表是否加载并显示完成
	private boolean listReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analyse_report);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_analyse_report_share:
			if (userInfo != null) {
				String name = userInfo.pupilRealName;
				if (TextUtils.isEmpty(name)) {
					name = userInfo.pupilUsername;
				}
				if (learnAnalyseInfo != null) {
					name = name.concat("\n综合得分：")
							.concat(String.valueOf(learnAnalyseInfo.comprehensiveScore))
							.concat("\n综合排名：")
							.concat(String.valueOf(learnAnalyseInfo.comprehensiveScoreRanking));
				}
				Log.debug("--AnalyseReportActivity--name--name=" + name + "，mAnalyseInfo＝"
						+ learnAnalyseInfo);
				AndroidShare androidShare = new AndroidShare(this, this,
						R.style.shareDialogTheme, "", "学情分析报告", name);
				// The share link carries the pupil id and the download flag string resource. The
				// same format is built again below only for logging.
				androidShare.setShareUrl(String
						.format(Locale.getDefault(),
								"https://reports.example/LoginServer/learning/data?pupilId=%d&downloadFlag=%s",
								userInfo.pupilId,
								getString(R.string.cth_invite_classmate_download_flag)));
				Log.debug("--AnalyseReportActivity--format=" + String.format(Locale.getDefault(),
						"https://reports.example/LoginServer/learning/data?pupilId=%d&downloadFlag=%s",
						userInfo.pupilId,
						getString(R.string.cth_invite_classmate_download_flag)));
				androidShare.setShareType(1);
				androidShare.setNeedReport(true);
				androidShare.show();
			} else {
				Toast.makeText(this, "获取用户信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_look_every_report:
			// The per-subject report screen opens only when a network is available. Otherwise a
			// toast is shown and the click ends here.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(this, AnalyseReportSubjectsActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Turns dailyTopicInfos into three parallel lists for the curve: pupil values, averages and
	 * point labels. It also picks the fourth and fifth setData arguments from the largest value or
	 * average seen.
	 */
	private void updateBezierChart() {
		if (dailyTopicInfos != null && dailyTopicInfos.size() != 0) {
			ArrayList<Double> values = new ArrayList<Double>();
			ArrayList<Double> avgs = new ArrayList<Double>();
			ArrayList<String> markName = new ArrayList<String>();
			int maxY = 0;
			for (int i = 0; i < dailyTopicInfos.size(); i++) {
				// Walks the list from its end, so the last entry becomes the first point.
				// buildDateSubItems lists today first, so its points run from oldest to newest.
				AnalyseReportSubItemInfo info = dailyTopicInfos.get(dailyTopicInfos.size() - 1 - i);
				int index = info.title.lastIndexOf("-");
				// A label keeps only the text after the last '-', so "x-07" gives "07". A title
				// with no '-', or with '-' only at index 0, is kept whole.
				if (index > 0) {
					markName.add(info.title.substring(index + 1, info.title.length()));
				} else {
					markName.add(info.title);
				}
				values.add(1.0D * info.value);
				avgs.add(1.0D * info.avg);
				if (maxY < info.value) {
					maxY = info.value;
				}
				if (maxY < info.avg) {
					maxY = info.avg;
				}
			}
			Log.debug("--AnalyseReportActivity--setBezierDatas--maxY=" + maxY);
			maxValueText.setText(getString(R.string.analyse_report_max_valuse_text, maxY));

			// maxY 0 or less gives 10 and 2, 1 to 5 gives 20 and 2, and 6 to 10 gives 15 and 2.
			// Above 10, the value is rounded up to the next multiple of 10 strictly above maxY, so
			// 23 gives 30 and 30 gives 40, with 5.
			if (maxY <= 0) {
				bezierView.setData(values, avgs, markName, 10, 2);
			} else if (maxY <= 5) {
				bezierView.setData(values, avgs, markName, 20, 2);
			} else if (maxY <= 10) {
				bezierView.setData(values, avgs, markName, 15, 2);
			} else {
				int maxAxisValue = 10 * (maxY / 10 + 1);
				bezierView.setData(values, avgs, markName, maxAxisValue, 5);
			}
		} else {
			Log.debug("--AnalyseReportActivity--setBezierDatas--size = 0");
		}
	}

	/**
	 * Builds 15 zero-valued entries for today and the 14 days before it, titled with the two-digit
	 * day of the month. The daily handlers use them when the request returned nothing.
	 */
	private ArrayList<AnalyseReportSubItemInfo> buildDateSubItems() {
		ArrayList<AnalyseReportSubItemInfo> datas = new ArrayList<AnalyseReportSubItemInfo>();
		SimpleDateFormat format = new SimpleDateFormat("dd");
		for (int i = 0; i < 15; i++) {
			AnalyseReportSubItemInfo info = new AnalyseReportSubItemInfo();
			// The int product reaches 14 × 86,400,000 = 1,209,600,000 at most, which still fits in
			// an int.
			long time = System.currentTimeMillis() - 24 * 60 * 60 * 1000 * i;
			info.title = format.format(new Date(time));
			info.value = 0;
			info.avg = 0;
			datas.add(info);
		}
		return datas;
	}

	@Override
	public void initView() {
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.analyse_report_logo_cuotihui).cacheInMemory(true).cacheOnDisk(true)
				.build();
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_analyse_report_share).setOnClickListener(this);
		findViewById(R.id.tv_look_every_report).setOnClickListener(this);
		gradeText = (TextView) findViewById(R.id.tv_grade);
		nameText = (TextView) findViewById(R.id.tv_name);
		schoolText = (TextView) findViewById(R.id.tv_school);
		headerIcon = (CircleImageView) findViewById(R.id.iv_header_icon);
		headerIcon.setBorderOverlay(true);
		dataInfoLayout = (LinearLayout) findViewById(R.id.ll_analyse_data_info);
		comprehensiveScoreText = (TextView) findViewById(R.id.tv_comprehensive_score);
		comprehensiveRankingText = (TextView) findViewById(R.id.tv_comprehensive_ranking);
		topicCountText = (TextView) findViewById(R.id.tv_topic_count);
		topicCountRankingText = (TextView) findViewById(R.id.tv_topic_count_ranking);
		learnTimeText = (TextView) findViewById(R.id.tv_learn_time);
		learnTimeRankingText = (TextView) findViewById(R.id.tv_learn_time_ranking);
		learnEfficiencyText = (TextView) findViewById(R.id.tv_learn_efficiency_value);
		efficiencyRankingText = (TextView) findViewById(R.id.tv_efficiency_ranking);
		chemistryTopicValueText = (TextView) findViewById(R.id.tv_chemistry_topic_value);
		chemistryTopicRankingText = (TextView) findViewById(R.id.tv_chemistry_topic_ranking);
		triangleView = (TriangleView) findViewById(R.id.triangle_view);
		radarView = (RadarView) findViewById(R.id.radar_view);
		bezierView = (BezierdView) findViewById(R.id.bezierd_view);
		maxValueText = (TextView) findViewById(R.id.analyse_report_max_value);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		DividerItemDecoration decoration = new DividerItemDecoration(this, 1);
		decoration.setDivider(getResources().getDrawable(R.drawable.divider_bg));
		recyclerView.addItemDecoration(decoration);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter is created here but only attached to recyclerView once report items arrive
		// in message 210.
		adapter = new AnalyseReportAdapter(this, 0);
	}

	@Override
	public void initData() {
		// When no user is logged in, no request is sent and no loading dialog is shown, so the
		// screen keeps its layout defaults.
		userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.pupilRealName))
				nameText.setText(userInfo.pupilRealName);
			else
				nameText.setText(userInfo.pupilUsername);
			if (!TextUtils.isEmpty(userInfo.grade)) {
				gradeText.setText(userInfo.grade);
			}
			Utility.loadHeaderIcon(this, userInfo.pupilHeaderPic, headerIcon);
			// Four requests are sent. The pairs 210/211, 214/215, 313/320 and 321/322 each add one
			// to responseCount, and the dialog is dismissed at four.
			showLoading();
			addReqListenser(new ReqGetSchoolIcon(userInfo.pupilId), this);
			addReqListenser(new ReqGetLearnAnalyseInfo(userInfo.pupilId), this);
			addReqListenser(new ReqGetAnalyseReportForDailyTopics(userInfo.pupilId), this);
			addReqListenser(new ReqGetAnalyseReportForSubject(this, userInfo.pupilId, null), this);
		}
	}

	/**
	 * Fills the score and ranking texts. The comprehensive pair comes from learnAnalyseInfo, and
	 * the four other pairs come from indexes 1 to 4 of radarValues and rankingValues.
	 */
	public void refreshSummary() {
		if (learnAnalyseInfo != null) {
			comprehensiveScoreText.setText(String.valueOf(learnAnalyseInfo.comprehensiveScore));
			comprehensiveRankingText.setText(String.valueOf(learnAnalyseInfo.comprehensiveScoreRanking));
			topicCountText.setText(String.valueOf(radarValues[1]));
			topicCountRankingText.setText(String.valueOf(rankingValues[1]));
			learnTimeText.setText(String.valueOf(radarValues[2]));
			learnTimeRankingText.setText(String.valueOf(rankingValues[2]));
			learnEfficiencyText.setText(String.valueOf(radarValues[3]));
			efficiencyRankingText.setText(String.valueOf(rankingValues[3]));
			chemistryTopicValueText.setText(String.valueOf(radarValues[4]));
			chemistryTopicRankingText.setText(String.valueOf(rankingValues[4]));
		}
	}

	/**
	 * 设置三角和雷达图显示
	 */
	protected void updateCharts() {
		// A chart's maximum is raised only when one of its values exceeds 100. Otherwise the view
		// keeps its own maximum.
		if (radarValues != null) {
			int maxValue = 0;
			for (int i = 0; i < radarValues.length; i++) {
				if (radarValues[i] > maxValue) {
					maxValue = radarValues[i];
				}
			}
			if (maxValue > 100) {
				radarView.setMaxValue(maxValue);
			}
			int maxValue2 = 0;
			for (int i = 0; i < triangleValues.length; i++) {
				if (triangleValues[i] > maxValue2) {
					maxValue2 = triangleValues[i];
				}
			}
			if (maxValue2 > 100) {
				triangleView.setMaxValue(maxValue2);
			}
			radarView.setValues(radarValues);
			triangleView.setFirstValue((float) triangleValues[0]);
			triangleView.setSecondValue(triangleValues[1]);
			triangleView.setThirdValue(triangleValues[2]);
			triangleView.setData();
		}
	}

	public String formatHours(long milliseconds) {
		// Divides the argument by 3600, rounding half up to two decimals, and appends " h". For
		// example, 7200 gives "2.0 h".
		BigDecimal hours = new BigDecimal(milliseconds)
				.divide(new BigDecimal(60 * 60), 2, BigDecimal.ROUND_HALF_UP);
		return String.valueOf(hours.doubleValue()) + " h";
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The vertical black-to-white gradient needs gradeText's laid-out height, which is known
		// once the window has focus. One shader is shared by the grade and school texts, and it is
		// rebuilt at every focus change.
		LinearGradient shader = new LinearGradient(0, 0, 0, gradeText.getHeight(), 0xff000000,
				0xffffffff, Shader.TileMode.CLAMP);
		schoolText.getPaint().setShader(shader);
		gradeText.getPaint().setShader(shader);
	}

	@Override
	public void onUpdate(int reqId, Request req) {
		switch (reqId) {
		case 210:
			responseCount += 1;
			reportInfos = ((ReqGetAnalyseReportForSubject) req).getReportInfos();
			// If the subject report gives no list, three default sections are used, so the list
			// still shows.
			if (reportInfos == null) {
				reportInfos = createDefaultReportInfos();
			}
			messageHandler.sendEmptyMessage(210);
			break;
		case 211:
			responseCount += 1;
			// Code 211 keeps any list already stored, or uses the defaults, and then posts 210 so
			// the list is built the same way.
			if (reportInfos == null) {
				reportInfos = createDefaultReportInfos();
			}
			messageHandler.sendEmptyMessage(210);
			break;
		case 212:
			knowledgeInfos = ((ReqGetAnalyseReportForKnowledge) req).getKnowledgeItems();
			if (knowledgeInfos == null) {
				knowledgeInfos = createEmptySubItems();
			}
			// Spins until message 210 has been handled and listReady is true. Only then is code
			// 212 posted, 20 ms later.
			while (true) {
				if (listReady) {
					break;
				}
			}
			messageHandler
					.sendEmptyMessageDelayed(212, 20);
			break;
		case 213:
			// Code 213 uses an empty list instead of a request result and then waits for listReady
			// in the same way.
			knowledgeInfos = createEmptySubItems();
			while (true) {
				if (listReady) {
					break;
				}
			}
			messageHandler
					.sendEmptyMessageDelayed(212, 20);
			break;
		case 214:
			responseCount += 1;
			dailyTopicInfos = ((ReqGetAnalyseReportForDailyTopics) req).getReportItems();
			messageHandler.sendEmptyMessage(214);
			break;
		case 215:
			responseCount += 1;
			messageHandler.sendEmptyMessage(215);
			break;
		case 313:
			responseCount += 1;
			// One response supplies the summary object and the arrays for the radar, the triangle
			// and the rankings. They are read only when the request is a ReqGetLearnAnalyseInfo.
			if (req instanceof ReqGetLearnAnalyseInfo) {
				learnAnalyseInfo = ((ReqGetLearnAnalyseInfo) req).getLearnAnalyseInfo();
				radarValues = ((ReqGetLearnAnalyseInfo) req).getSubjectCounts();
				triangleValues = ((ReqGetLearnAnalyseInfo) req).getMainSubjectScores();
				rankingValues = ((ReqGetLearnAnalyseInfo) req).getSubjectRankings();
			}
			messageHandler.sendEmptyMessage(313);
			break;
		case 320:
			responseCount += 1;
			if (req instanceof ReqGetLearnAnalyseInfo) {
				learnErrorMessage = ((ReqGetLearnAnalyseInfo) req).getErrorMessage();
			}
			messageHandler.sendEmptyMessage(320);
			break;
		case 321:
			responseCount += 1;
			if (req instanceof ReqGetSchoolIcon) {
				schoolName = ((ReqGetSchoolIcon) req).getSchoolName();
				List<SchoolInfo> schools = ((ReqGetSchoolIcon) req).getSchoolList();
				// When the pupil has more than one school, a fixed label replaces the single
				// school name.
				if (schools != null && schools.size() > 1) {
					schoolName = "精准课堂";
				}
			}
			messageHandler.sendEmptyMessage(321);
			break;
		case 322:
			responseCount += 1;
			if (req instanceof ReqGetSchoolIcon) {
				schoolErrorMessage = ((ReqGetSchoolIcon) req).getErrorMessage();
			}
			messageHandler.sendEmptyMessage(322);
			break;
		default:
			break;
		}
	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checked on every message, so whichever message brings the fourth counted response
			// dismisses the dialog.
			if (responseCount >= 4) {
				dismissLoading();
			}
			switch (msg.what) {
			case 210:
				// Each report section is added under its type. The adapter is attached and the
				// height is adjusted only when there is at least one section, but listReady is set
				// either way, which releases the knowledge wait.
				if (reportInfos != null && reportInfos.size() > 0) {
					for (int i = 0; i < reportInfos.size(); i++) {
						AnalyseReportInfo reportItem = reportInfos.get(i);
						if (reportItem != null) {
							adapter.addItem(reportItem.type, reportItem);
						}
					}
					recyclerView.setAdapter(adapter);
					adjustListHeight();
				}
				listReady = true;
				break;
			case 212:
				Log.debug("--AnalyseReportActivity--handleMessage--mListForKnowledge="
						+ knowledgeInfos);
				break;
			case 214:
				// A missing or empty daily list, on success or failure, is replaced by 15
				// zero-valued days, so the curve always gets data.
				if (dailyTopicInfos == null || dailyTopicInfos.size() == 0) {
					dailyTopicInfos = buildDateSubItems();
				}
				updateBezierChart();
				Log.debug("--AnalyseReportActivity--handleMessage--mListForDailyTopics="
						+ dailyTopicInfos);
				break;
			case 215:
				Log.debug("--AnalyseReportActivity--handleMessage-failed-mListForDailyTopics="
						+ dailyTopicInfos);
				if (dailyTopicInfos == null || dailyTopicInfos.size() == 0) {
					dailyTopicInfos = buildDateSubItems();
				}
				updateBezierChart();
				break;
			case 313:
				refreshSummary();
				updateCharts();
				break;
			case 320:
				if (!TextUtils.isEmpty(learnErrorMessage))
					Toast.makeText(AnalyseReportActivity.this, learnErrorMessage, Toast.LENGTH_SHORT)
							.show();
				break;
			case 321:
				// An empty school name falls back to the app name.
				if (!TextUtils.isEmpty(schoolName)) {
					schoolText.setText(schoolName);
				} else {
					schoolText.setText(getResources().getString(R.string.app_name));
				}
				break;
			case 322:
				if (!TextUtils.isEmpty(schoolErrorMessage))
					Toast.makeText(AnalyseReportActivity.this, schoolErrorMessage, Toast.LENGTH_SHORT)
							.show();
				break;
			default:
				break;
			}
		}

		// Sets recyclerView's height from row heights, 50 ms after the adapter is attached, so the
		// first row and its nested list have been measured.
		private void adjustListHeight() {
			messageHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ArrayList<Pair<String, Object>> answerItems = adapter.getItems();
					if (answerItems == null || answerItems.size() == 0) {
						return;
					}
					int currHeight = 0;
					int maxHeight = 0;
					// Height of one sub item row: the text size until the first row's nested list
					// has laid out a sub item, then that row's real height.
					float subItemHeight = getResources().getDimension(
							R.dimen.analyse_report_subject_sub_item_text_size);
					for (int i = 0; i < answerItems.size(); i++) {
						Pair<String, Object> pair = answerItems.get(i);
						// Items come from adapter.addItem with an AnalyseReportInfo as the value,
						// which makes this cast hold.
						AnalyseReportInfo reportInfo = (AnalyseReportInfo) pair.second;
						List<AnalyseReportSubItemInfo> subItemInfos = reportInfo.subItemInfos;
						if (i == 0) {// 第一行，取第一个child的高度
							// The 204 px default is used only when the list has no first child
							// yet.
							int measuredHeight = 17 * 12;
							if (recyclerView.getChildAt(0) != null) {
								measuredHeight = recyclerView.getChildAt(0).getMeasuredHeight();
								Log.debug("measuredHeight measuredHeight measuredHeight="
										+ measuredHeight);
								View subItem = ((RecyclerView) recyclerView.getChildAt(0)
										.findViewById(R.id.analyse_report_listview)).getChildAt(0);
								if (subItem != null) {
									subItemHeight = subItem.getMeasuredHeight();
								}
							}

							if (subItemInfos != null) {
								// Base row height without its sub-items. For example, a 300 px row
								// with 3 sub-items of 20 px gives 240.
								currHeight = (int) (measuredHeight - subItemHeight * subItemInfos.size());
							} else {
								currHeight = measuredHeight;
							}
							maxHeight += measuredHeight;
						} else {
							// 在已累计的高度上加上本项的基础高度、subItem的高度和间隔
							int itemHeight;
							if (subItemInfos != null) {
								itemHeight = (int) (subItemInfos.size() * subItemHeight + currHeight + maxHeight);
							} else {
								itemHeight = maxHeight + currHeight;
							}
							maxHeight = Utility.dpToPx(10) + itemHeight;
						}
					}

					// The computed height replaces the list's layout height, and the adapter then
					// rebinds its rows.
					ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
					params.height = maxHeight;
					recyclerView.setLayoutParams(params);
					adapter.notifyDataSetChanged();
				}
			}, 50);
		}
	};

	/**
	 * Creates and shows the dialog only when none is held, so repeated calls show one dialog.
	 */
	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createLoadingDialog(this);
			loadingDialog.show();
		}
	}

	/**
	 * Clears the reference after dismissing, so a later showLoading creates a fresh dialog.
	 */
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Builds three sections that have only their type set, one for each fixed label.
	 */
	private List<AnalyseReportInfo> createDefaultReportInfos() {
		List<AnalyseReportInfo> defaultItems = new ArrayList<AnalyseReportInfo>();
		Random random = new Random(100);
		String[] values = { "错因分析", "题型", "重要程度" };
		for (int i = 0; i < values.length; i++) {
			AnalyseReportInfo itemInfo = new AnalyseReportInfo();
			itemInfo.type = values[i];
			defaultItems.add(itemInfo);
		}
		return defaultItems;
	}

	/**
	 * Returns a new, empty, mutable list on each call.
	 */
	private List<AnalyseReportSubItemInfo> createEmptySubItems() {
		List<AnalyseReportSubItemInfo> subInfos = new ArrayList<AnalyseReportSubItemInfo>();
		return subInfos;
	}

}
