/*
 * Shows news comments as one linear section inside a vlayout DelegateAdapter. Each row displays
 * the commenter's avatar, name, comment time, text and like count. The like view of every row
 * carries its comment as a tag and shares a single click listener, so one handler can tell which
 * comment was tapped. The comment list is kept by reference, not copied.
 */
package com.telradex.cuotiben.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsCommentsAdapter extends DelegateAdapter.Adapter<NewsCommentsAdapter.NewsCommmentHolder> {
    /**
     * Binding reads this listener, so set it before rows are bound. A row bound earlier keeps the
     * listener it had until it is bound again.
     */
    private View.OnClickListener onCommentClickListener;

    public void setOnCommentClickListener(View.OnClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    private Context context;
    /**
     * getItemCount treats a null list as empty. onBindViewHolder indexes the list directly.
     */
    List<NewsCommentInfo> commentInfos;
    private DisplayImageOptions options;

    public NewsCommentsAdapter(Context context, List<NewsCommentInfo> commentInfos) {
        this.context = context;
        this.commentInfos = commentInfos;
        // A failed avatar load shows the launcher icon. Images are cached in memory but not on
        // disk.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(false).build();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row returns the same type, 30, so any comment holder can be recycled for any
        // position.
        return 30;
    }

    @Override
    public NewsCommmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_* attributes on the row's root element are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_news_comment, null);
        return new NewsCommmentHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsCommmentHolder holder, int position) {
        NewsCommentInfo commentInfo = commentInfos.get(position);
        holder.tvCommentTime.setText(commentInfo.getDate());
        holder.tvCommentContent.setText(commentInfo.getContent());
        holder.tvUserName.setText(commentInfo.getUsername());
        holder.tvLike.setText(String.valueOf(commentInfo.getLikes()));
        Log.print("devuser--getContent--position=" + position + ",commentInfo=" + commentInfo);
        // Both branches set the icon and the color, so a recycled row never keeps the like state
        // of a previous comment. Liked comments show red (0xffff0000); others show grey
        // (0xff888888).
        if (commentInfo.isLike()) {
            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_like_selected, 0, 0, 0);
            holder.tvLike.setTextColor(0xffff0000);

        } else {
            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_like_normal, 0, 0, 0);
            holder.tvLike.setTextColor(0xff888888);
        }
        // The tag is how the shared listener finds the comment behind a tapped like view.
        holder.tvLike.setTag(commentInfo);
        holder.tvLike.setOnClickListener(onCommentClickListener);
        // The avatar URL is the cover download address followed by the MD5 of the avatar value.
        String imageUri = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(commentInfo.getAvatar());
        ImageLoader.getInstance().displayImage(imageUri,
                holder.ivAvatar, options);
    }

    @Override
    public int getItemCount() {
        return commentInfos == null ? 0 : commentInfos.size();
    }

    /**
     * Non-static inner class. ButterKnife.bind fills the annotated fields through the generated
     * binding class.
     */
    public class NewsCommmentHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_comment_time)
        TextView tvCommentTime;
        @BindView(R.id.tv_comment_content)
        TextView tvCommentContent;
        @BindView(R.id.tv_like)
        TextView tvLike;

        public NewsCommmentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
