/*
 * Lists the homework corrections passed in by intent and lets the user open a topic's image full
 * size. A print mode lets the user pick topics, and their ids go into a print page URL opened in a
 * web view. The print panel's visibility is the shared state. The toolbar arrow, the back key and
 * the print icon all check it. Every toggle both animates the panel and sets the adapter's print
 * mode to match. With type 2 a start-answer button passes the id and the list to
 * StartAnswerActivity and closes this screen.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.HomeWorkPreviewAdapter;
import com.telradex.cuotiben.common.HomeworkCorrectInfo;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class HomeWorkPreviewActivity extends BaseNewActivity implements View.OnClickListener {

    /**
     * Can be null if the extra is missing. It goes to the adapter as is, and the item click
     * listener indexes it by position.
     */
    private ArrayList<HomeworkCorrectInfo> topicList;
    private HomeWorkPreviewAdapter adapter;
    /**
     * -1 when the intent carries no id.
     */
    private int hwId;

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.iv_confirm)
    ImageView ivPrint;
    @BindView(R.id.rv_hw_list)
    RecyclerView recyclerView;
    @BindView(R.id.ll_print_container)
    LinearLayout llPrintContainer;
    @BindView(R.id.btn_start_answer)
    Button btnStartAnswer;

    /**
     * The list goes as a Serializable extra; type only decides whether the start-answer button is
     * shown.
     */
    public static void start(Context context, int type, int hwId, ArrayList<HomeworkCorrectInfo> topicList) {
        Intent intent = new Intent(context, HomeWorkPreviewActivity.class);
        intent.putExtra("topicList", topicList);
        intent.putExtra("hwId", hwId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_work_preview;
    }

    @Override
    protected void initView() {
        tvTitle.setText("作业预览");
        ivPrint.setImageResource(R.drawable.ic_print_black);
        ivPrint.setVisibility(View.VISIBLE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the panel is open the arrow closes it instead of leaving, the same as
                // onBackPressed.
                if (llPrintContainer.getVisibility() == View.VISIBLE) {
                    togglePrintPanel(false);
                } else {
                    finish();
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            hwId = intent.getIntExtra("hwId", -1);
            topicList = (ArrayList<HomeworkCorrectInfo>) intent.getSerializableExtra("topicList");
            int type = intent.getIntExtra("type", -1);
            // Only type 2 shows the button; any other value, including the -1 default, hides it.
            if (type == 2) {
                btnStartAnswer.setVisibility(View.VISIBLE);
            } else {
                btnStartAnswer.setVisibility(View.GONE);
            }
        }

        adapter = new HomeWorkPreviewAdapter(this, topicList);
        // The listener field is set during construction, before initData runs, so it is not null
        // here.
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    private OnRecyclerItemClickListener itemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onRecyclerItemClick(int position) {
            // The position is an index into topicList, so the adapter's rows must be in the same
            // order as that list.
            String imgUrl = topicList.get(position).getTopicInfo().getTopicUrl();
            ViewBigImageActivity.openByUrlKey(HomeWorkPreviewActivity.this, imgUrl, 0);
        }
    };

    @Override
    @OnClick({R.id.iv_confirm, R.id.btn_start_answer, R.id.btn_cancel_print, R.id.btn_print_topic})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_confirm:
                // Opens the panel only when it is GONE; any other state, INVISIBLE included,
                // closes it.
                togglePrintPanel(llPrintContainer.getVisibility() == View.GONE);
                break;
            case R.id.btn_print_topic:
                printTopics();
                break;
            case R.id.btn_cancel_print:
                togglePrintPanel(false);
                break;
            case R.id.btn_start_answer:
                StartAnswerActivity.start(HomeWorkPreviewActivity.this, hwId, topicList);
                finish();
                break;
        }
    }

    /**
     * An empty id string, whether from no selection or a missing adapter, gives a toast. Otherwise
     * the ids go into the topicIds query parameter in whatever format getSelectedIds returns them.
     * The page then opens in WebViewLoadUrlActivity with type 1.
     */
    public void printTopics() {
        String ids = "";
        if (adapter != null) {
            ids = adapter.getSelectedIds();
        }
        if (TextUtils.isEmpty(ids)) {
            showToast("请选择打印的作业");
        } else {
            String url = String.format("https://print.example/LoginServer/resources/topic/printnew.html?topicIds=%s", ids);
            WebViewLoadUrlActivity.startWithType(HomeWorkPreviewActivity.this, url, "分享", 1);
        }
    }

    /**
     * Starts the fade animation before it changes visibility. It then sets the adapter's print
     * mode to the same flag, so the list and the panel stay in step.
     */
    private void togglePrintPanel(boolean show) {
        if (show) {
            Animation an = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
            llPrintContainer.startAnimation(an);
            llPrintContainer.setVisibility(View.VISIBLE);
        } else {
            Animation an = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
            llPrintContainer.startAnimation(an);
            llPrintContainer.setVisibility(View.GONE);
        }
        adapter.setPrintMode(show);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel first, and only a second press leaves the screen.
        if (llPrintContainer.getVisibility() == View.VISIBLE) {
            togglePrintPanel(false);
        } else {
            super.onBackPressed();
        }
    }
}
