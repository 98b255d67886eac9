/*
 * Connects an ImageAdapter row holder to its row layout. The constructor fills the card container,
 * product image and title from the row. unbind clears all three and the target, so a second unbind
 * throws.
 */
package com.dranerel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranerel.R;

public class ImageAdapter$MyViewHolder_ViewBinding implements Unbinder {
  public ImageAdapter.MyViewHolder target;

  @UiThread
  public ImageAdapter$MyViewHolder_ViewBinding(ImageAdapter.MyViewHolder target, View source) {
    this.target = target;

    // All three lookups are optional, so a layout lacking one of these ids leaves that field null
    // rather than throwing while binding.
    target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", CardView.class);
    target.imgProduct = Utils.findOptionalViewAsType(source, R.id.imgProduct, "field 'imgProduct'", ImageView.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.imgProduct = null;
    target.tvTitle = null;
  }
}
