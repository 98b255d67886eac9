/*
 * Binds the pager and toolbar fields of PhotoDetailsCommonNewActivity to views looked up by id in
 * the source view, and nulls them on unbind. A missing or wrongly typed view makes the constructor
 * fail with a message naming the field. unbind clears the target first, so calling it twice throws
 * IllegalStateException.
 */
package com.dranerel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.view.CustomViewPager;

public class PhotoDetailsCommonNewActivity_ViewBinding implements Unbinder {
  public PhotoDetailsCommonNewActivity target;

  @UiThread
  public PhotoDetailsCommonNewActivity_ViewBinding(PhotoDetailsCommonNewActivity target,
      View source) {
    this.target = target;

    target.mTabPager = Utils.findRequiredViewAsType(source, R.id.pagerPhoto, "field 'mTabPager'", CustomViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoDetailsCommonNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabPager = null;
    target.toolbar = null;
  }
}
