/*
 * Wires the three child views of a NormalImageHolder from its item view when constructed, failing
 * if any required id is missing or has another view type. It clears them again on unbind. The
 * holder reference is kept only between those two calls.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class AddImageAdapter$NormalImageHolder_ViewBinding implements Unbinder {
  private AddImageAdapter.NormalImageHolder target;

  @UiThread
  public AddImageAdapter$NormalImageHolder_ViewBinding(AddImageAdapter.NormalImageHolder target,
      View source) {
    this.target = target;

    target.itemImageNormalContent = Utils.findRequiredViewAsType(source, R.id.item_image_normal_content, "field 'itemImageNormalContent'", ImageView.class);
    target.itemImageNormalDel = Utils.findRequiredViewAsType(source, R.id.item_image_normal_del, "field 'itemImageNormalDel'", ImageButton.class);
    target.itemImageNormalRoot = Utils.findRequiredViewAsType(source, R.id.item_image_normal_root, "field 'itemImageNormalRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddImageAdapter.NormalImageHolder target = this.target;
    // A second unbind finds target already null and throws, so unbind may run at most once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImageNormalContent = null;
    target.itemImageNormalDel = null;
    target.itemImageNormalRoot = null;
  }
}
