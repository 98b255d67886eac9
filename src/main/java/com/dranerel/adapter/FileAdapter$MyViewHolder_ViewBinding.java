/*
 * Connects a FileAdapter row holder to its row layout. The constructor fills the title TextView
 * and the container view from the row, and unbind drops both along with the target.
 */
package com.dranerel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranerel.R;

public class FileAdapter$MyViewHolder_ViewBinding implements Unbinder {
  public FileAdapter.MyViewHolder target;

  @UiThread
  public FileAdapter$MyViewHolder_ViewBinding(FileAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Both lookups are required, so a row layout missing either id makes construction throw
    // instead of leaving a null field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FileAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.container = null;
  }
}
