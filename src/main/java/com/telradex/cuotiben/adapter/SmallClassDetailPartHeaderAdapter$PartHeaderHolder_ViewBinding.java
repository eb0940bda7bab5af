/*
 * Assigns and clears the two TextViews of SmallClassDetailPartHeaderAdapter.PartHeaderHolder for
 * ButterKnife. The left title and the right action label are looked up by id in the header view.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SmallClassDetailPartHeaderAdapter$PartHeaderHolder_ViewBinding implements Unbinder {
  private SmallClassDetailPartHeaderAdapter.PartHeaderHolder target;

  @UiThread
  public SmallClassDetailPartHeaderAdapter$PartHeaderHolder_ViewBinding(
      SmallClassDetailPartHeaderAdapter.PartHeaderHolder target, View source) {
    this.target = target;

    // Both lookups throw if the id is missing or the view is not a TextView.
    target.homePagePartLeft = Utils.findRequiredViewAsType(source, R.id.home_page_part_left, "field 'homePagePartLeft'", TextView.class);
    target.homePagePartRight = Utils.findRequiredViewAsType(source, R.id.home_page_part_right, "field 'homePagePartRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassDetailPartHeaderAdapter.PartHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeated unbind throws rather than clearing the
    // fields twice.
    this.target = null;

    target.homePagePartLeft = null;
    target.homePagePartRight = null;
  }
}
