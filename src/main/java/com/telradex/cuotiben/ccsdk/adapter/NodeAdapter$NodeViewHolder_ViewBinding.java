/*
 * Finds the name TextView, delay TextView and select-icon ImageView of one line row by id and
 * stores them in a NodeViewHolder. unbind nulls all three after checking that the binding is still
 * live.
 */
package com.telradex.cuotiben.ccsdk.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public final class NodeAdapter$NodeViewHolder_ViewBinding implements Unbinder {
  private NodeAdapter.NodeViewHolder target;

  @UiThread
  public NodeAdapter$NodeViewHolder_ViewBinding(NodeAdapter.NodeViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType looks the id up under source and casts the view to the given class.
    // The quoted field name appears in its error when the view is missing.
    target.mNodeName = Utils.findRequiredViewAsType(source, R.id.id_node_name, "field 'mNodeName'", TextView.class);
    target.mNodeDelay = Utils.findRequiredViewAsType(source, R.id.id_node_delay, "field 'mNodeDelay'", TextView.class);
    target.mNodeSelectIcon = Utils.findRequiredViewAsType(source, R.id.id_node_select_icon, "field 'mNodeSelectIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    NodeAdapter.NodeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNodeName = null;
    target.mNodeDelay = null;
    target.mNodeSelectIcon = null;
  }
}
