/*
 * Binds a HomePagerPublicClassHolder's icon, title and student-count views to children of the
 * public-class item layout, and later clears them. Each lookup by id throws if the view is absent
 * or of the wrong type. unbind may run once, and afterwards the holder's three view fields are
 * null.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class HomePagePublicClassAdapter$HomePagerPublicClassHolder_ViewBinding implements Unbinder {
  private HomePagePublicClassAdapter.HomePagerPublicClassHolder target;

  @UiThread
  public HomePagePublicClassAdapter$HomePagerPublicClassHolder_ViewBinding(HomePagePublicClassAdapter.HomePagerPublicClassHolder target,
      View source) {
    this.target = target;

    target.ivPublicClassIcon = Utils.findRequiredViewAsType(source, R.id.iv_public_class_icon, "field 'ivPublicClassIcon'", ImageView.class);
    target.tvPublicClassTitle = Utils.findRequiredViewAsType(source, R.id.tv_public_class_title, "field 'tvPublicClassTitle'", TextView.class);
    target.tvClassStuNum = Utils.findRequiredViewAsType(source, R.id.tv_class_stu_num, "field 'tvClassStuNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePagePublicClassAdapter.HomePagerPublicClassHolder target = this.target;
    // Guards against a repeated unbind, since the first call nulls target right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPublicClassIcon = null;
    target.tvPublicClassTitle = null;
    target.tvClassStuNum = null;
  }
}
