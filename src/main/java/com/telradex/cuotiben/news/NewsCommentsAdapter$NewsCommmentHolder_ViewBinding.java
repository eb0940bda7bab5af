/*
 * Binds the views of one comment row to its holder. The constructor finds each required view in
 * the inflated row by resource ID, casts it, and stores it in the matching holder field. Calling
 * unbind releases the holder and nulls those fields, so views are not held after the row is gone.
 */
package com.telradex.cuotiben.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class NewsCommentsAdapter$NewsCommmentHolder_ViewBinding implements Unbinder {
  private NewsCommentsAdapter.NewsCommmentHolder target;

  @UiThread
  public NewsCommentsAdapter$NewsCommmentHolder_ViewBinding(NewsCommentsAdapter.NewsCommmentHolder target,
      View source) {
    this.target = target;

    // The quoted field name goes into the error raised when a required view is missing or has the
    // wrong type.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvCommentTime = Utils.findRequiredViewAsType(source, R.id.tv_comment_time, "field 'tvCommentTime'", TextView.class);
    target.tvCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'tvCommentContent'", TextView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsCommentsAdapter.NewsCommmentHolder target = this.target;
    // The binding can be cleared once only, because the target is nulled right after. A second
    // unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvCommentTime = null;
    target.tvCommentContent = null;
    target.tvLike = null;
  }
}
