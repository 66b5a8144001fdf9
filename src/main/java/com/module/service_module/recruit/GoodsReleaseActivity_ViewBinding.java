/*
 * Looks up GoodsReleaseActivity's photo RecyclerView under the given root view, or under the
 * window decor view when no root is passed, and clears it again on unbind.
 */
package com.module.service_module.recruit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zc.hsxy.R;

public class GoodsReleaseActivity_ViewBinding implements Unbinder {
  private GoodsReleaseActivity target;

  @UiThread
  public GoodsReleaseActivity_ViewBinding(GoodsReleaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsReleaseActivity_ViewBinding(GoodsReleaseActivity target, View source) {
    this.target = target;

    // Throws if the view is missing from the layout or has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_public_photo, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsReleaseActivity target = this.target;
    // A second unbind call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
