/*
 * Connects a HomePageSubjectAdapter.Holder to its item layout. The constructor looks up the icon,
 * name and sync-count views by id in the item view and stores them in the holder's fields, and
 * unbind() clears those fields again.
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

public class HomePageSubjectAdapter$Holder_ViewBinding implements Unbinder {
  private HomePageSubjectAdapter.Holder target;

  @UiThread
  public HomePageSubjectAdapter$Holder_ViewBinding(HomePageSubjectAdapter.Holder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // missing any of these views fails when the holder is created.
    target.subjectIcon = Utils.findRequiredViewAsType(source, R.id.subject_icon, "field 'subjectIcon'", ImageView.class);
    target.subjectName = Utils.findRequiredViewAsType(source, R.id.subject_name, "field 'subjectName'", TextView.class);
    target.syncCount = Utils.findRequiredViewAsType(source, R.id.sync_count, "field 'syncCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageSubjectAdapter.Holder target = this.target;
    // A second unbind finds target already null and fails here rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subjectIcon = null;
    target.subjectName = null;
    target.syncCount = null;
  }
}
