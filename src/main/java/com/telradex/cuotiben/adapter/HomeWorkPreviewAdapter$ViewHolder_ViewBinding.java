/*
 * Fills a HomeWorkPreviewAdapter.ViewHolder with its clickable container, selection checkbox,
 * position label and image, each looked up by id in the item view, and clears all four in
 * unbind(). Each lookup throws if its id is missing, and the typed lookups also throw when the
 * view has another type.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class HomeWorkPreviewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeWorkPreviewAdapter.ViewHolder target;

  @UiThread
  public HomeWorkPreviewAdapter$ViewHolder_ViewBinding(HomeWorkPreviewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.previewContainer = Utils.findRequiredView(source, R.id.item_hw_preview_container, "field 'previewContainer'");
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeWorkPreviewAdapter.ViewHolder target = this.target;
    // A binding can be released only once; a second call meets a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewContainer = null;
    target.cbSelect = null;
    target.tvPosition = null;
    target.ivImage = null;
  }
}
