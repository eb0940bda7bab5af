/*
 * Draws a one-row section header inside a vlayout DelegateAdapter list. Its left label and click
 * action depend on the type passed to the constructor. VIEW_PLAYBACK shows a playback title and
 * opens the recording list for recordId, while CONTINUE_COURSE shows its own title and opens the
 * recommended-class list. The right-hand label shows the select-all text only when
 * setRightVisible(true) was called before binding.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.SmallClassRecommendListActivity;
import com.telradex.cuotiben.activity.VideoRecardListActivity;

public class SmallClassDetailPartHeaderAdapter extends DelegateAdapter.Adapter {

    /**
     * Only these two values are handled. Any other type leaves the left label as inflated and
     * makes clicks do nothing.
     */
    public final static int VIEW_PLAYBACK = 1;
    public final static int CONTINUE_COURSE = 2;

    private int type;
    /**
     * Read from resources in createPartHeaderHolder, so it stays null until a holder has been
     * created. The RecyclerView creates a holder before binding it.
     */
    private String selectAllText;

    /**
     * Defaults to false, so the right label is hidden unless this is set. A change shows only
     * after the next bind.
     */
    private boolean rightVisible;

    public void setRightVisible(boolean rightVisible) {
        this.rightVisible = rightVisible;
    }

    public SmallClassDetailPartHeaderAdapter(int type) {
        this.type = type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPartHeaderHolder((PartHeaderHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPartHeaderHolder(parent, viewType);
    }


    @Override
    public int getItemViewType(int position) {
        return 22222;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setDividerHeight(1);
        return linearLayoutHelper;
    }

    public PartHeaderHolder createPartHeaderHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The layout is inflated with a null parent, so the root's layout params from the XML are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.include_small_class_new_part_header, null);
        selectAllText = context.getString(R.string.item_select_all);
        return new PartHeaderHolder(view);
    }

    public void bindPartHeaderHolder(PartHeaderHolder holder, int position) {
        Context context = holder.itemView.getContext();
        holder.homePagePartRight.setVisibility(View.VISIBLE);
        // Clears any compound drawables on the left label, so a recycled view shows text only.
        holder.homePagePartLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        switch (type) {
            case VIEW_PLAYBACK:
                holder.homePagePartLeft.setText("查看回放");
                break;
            case CONTINUE_COURSE:
                holder.homePagePartLeft.setText("续班课程");
                break;
        }
        // GONE rather than INVISIBLE, so the hidden label takes up no space in the row.
        holder.homePagePartRight.setVisibility(rightVisible ? View.VISIBLE : View.GONE);
        holder.homePagePartRight.setText(selectAllText);
        // The whole header row is clickable, not only the right label.
        holder.itemView.setOnClickListener(clickListener);
    }
    /**
     * Used only by VIEW_PLAYBACK. A null or empty id makes the click do nothing.
     */
    private String recordId;

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // type is read at click time, but only the constructor assigns it, so each header
            // keeps one action.
            switch (type) {
                case VIEW_PLAYBACK:
                    {
                        if (!TextUtils.isEmpty(recordId)) {
                            VideoRecardListActivity.launch(context, recordId);
                        }
                    }
                    break;
                case CONTINUE_COURSE:
                    {
                        // Opens the recommended-class list without passing any value from this
                        // adapter.
                        SmallClassRecommendListActivity.start3(context);
                    }
                    break;
            }
        }
    };

    @Override
    public int getItemCount() {
        // Exactly one header row, whatever the type.
        return 1;
    }


    public static class PartHeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.home_page_part_left)
        TextView homePagePartLeft;
        @BindView(R.id.home_page_part_right)
        TextView homePagePartRight;

        public PartHeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
