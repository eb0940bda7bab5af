/*
 * Shows a list of recommended topics for the user's grade and the subject passed in through the
 * arguments. onActivityCreated reads the subject, sets up the list, and sends one request with no
 * paging. A response is used only when its flag is 0, and then a new adapter is installed with its
 * data. The inner adapter shows each topic with a 1-based number, its knowledge point, and HTML
 * content in which answer options are moved onto separate lines and base64 inline images are drawn
 * at four times their size.
 */
package com.telradex.cuotiben.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.RecommendTopicInfo;
import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.view.LinearDividerItemDecoration;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class HighFrequencyTopicFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    Unbinder binding;

    private UserInfo userInfo;

    private HighFrequencyTopicAdapter topicAdapter;

    /**
     * Holds the single topic request; onDestroyView disposes it before unbinding the views.
     */
    private Disposable topicsDisposable;

    private String subjectType;//学科

    public static HighFrequencyTopicFragment newInstance(String subjectType) {
        Bundle args = new Bundle();
        args.putString("subjectType", subjectType);
        HighFrequencyTopicFragment fragment = new HighFrequencyTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_high_frequency_topic, container, false);
        binding = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments subjectType stays null and is sent as it is.
            subjectType = bundle.getString("subjectType");
        }
        setupViews();
        loadTopics();
    }

    private void setupViews() {
        // userInfo is loaded here, and loadTopics reads its grade, so setupViews must run first.
        userInfo = UserInfoUtil.getInstance().getUserInfo();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        LinearDividerItemDecoration itemDecoration = new LinearDividerItemDecoration(activity, R.drawable.item_divider_color_f8f8f8, 1);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void loadTopics() {

        topicsDisposable = ApiClient.getInstance().getSimilarTopics(userInfo.grade, subjectType)
                .map(new Function<ResultListInfo<RecommendTopicInfo>, List<RecommendTopicInfo>>() {
                    @Override
                    public List<RecommendTopicInfo> apply(@NonNull ResultListInfo<RecommendTopicInfo> infoResultListInfo) throws Exception {
                        int flag = infoResultListInfo.getFlag();
                        // Flag 0 is treated as success; only then is the data list passed on.
                        return flag == 0 ? infoResultListInfo.getData() : null;
                    }
                })
                .subscribe(new Consumer<List<RecommendTopicInfo>>() {
                    @Override
                    public void accept(@NonNull List<RecommendTopicInfo> infos) throws Exception {
                        // Every response builds a new adapter that replaces any earlier one.
                        topicAdapter = new HighFrequencyTopicAdapter(getActivity(), infos);
                        recyclerView.setAdapter(topicAdapter);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Errors are only logged, so the list stays empty.
                        Log.b("--------getTopicList---error = " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (topicsDisposable != null) {
            topicsDisposable.dispose();
        }
        binding.unbind();
    }

    class HighFrequencyTopicAdapter extends RecyclerView.Adapter<HighFrequencyTopicAdapter.ViewHolder> {

        private List<RecommendTopicInfo> topics;
        private LayoutInflater inflater;

        HighFrequencyTopicAdapter(Context context, List<RecommendTopicInfo> topics) {
            inflater = LayoutInflater.from(context);
            this.topics = topics;
        }

        @Override
        public int getItemCount() {
            // A null topic list gives zero rows.
            return topics == null ? 0 : topics.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_high_frequency_topic_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            RecommendTopicInfo info = topics.get(position);
            // Numbers are 1-based: the row at position 0 shows "1".
            holder.tvPosition.setText(String.valueOf(position + 1));
            holder.tvKnowledge.setText(info.getKnowledgePoint());

            String html = info.getContent();

            // Inserts two line breaks before every "B.", "C." and "D." unless the text already has
            // a break right before that option; for example "A.x B.y" becomes "A.x <br/><br/>B.y".
            if (!html.contains("<br/>B.")) {
                html = html.replace("B.", "<br/><br/>B.");
            }

            if (!html.contains("<br/>C.")) {
                html = html.replace("C.", "<br/><br/>C.");
            }

            if (!html.contains("<br/>D.")) {
                html = html.replace("D.", "<br/><br/>D.");
            }

            // The image getter supplies each img tag's picture; no tag handler is passed.
            holder.tvHtmlContent.setText(Html.fromHtml(html, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // Takes the part after the first comma of a data URI as the base64 payload,
                    // for example "data:image/png;base64,XXXX" gives "XXXX".
                    byte[] decode = Base64.decode(source.split(",")[1], Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // Draws the image at four times its intrinsic size: a 30 by 20 bitmap is shown
                    // as 120 by 80 pixels.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 4, drawable.getIntrinsicHeight() * 4);
                    Log.b("--------getIntrinsicWidth = " + drawable.getIntrinsicWidth());
                    Log.b("--------getIntrinsicHeight = " + drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null));

        }

        class ViewHolder extends RecyclerView.ViewHolder {

            View itemView;

            @BindView(R.id.tv_position)
            TextView tvPosition;

            @BindView(R.id.tv_knowledge)
            TextView tvKnowledge;

            @BindView(R.id.tv_html_content)
            TextView tvHtmlContent;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                // Fills tvPosition, tvKnowledge and tvHtmlContent from the row view before
                // onBindViewHolder uses them.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
