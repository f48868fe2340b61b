/*
 * Butter Knife view binding for the session list activity. The constructor assigns the header and
 * RecyclerView fields from the given root view, and unbind drops the target and sets both fields
 * back to null.
 */
package com.welrozo.im.module.chat.secret.session;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.simba.activity.R;

import com.simba.base.widget.HeaderView;

public class SecretSessionActivity_ViewBinding implements Unbinder {
  private SecretSessionActivity target;

  @UiThread
  public SecretSessionActivity_ViewBinding(SecretSessionActivity target) {
    // An activity is bound against its window decor view, which contains the whole inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecretSessionActivity_ViewBinding(SecretSessionActivity target, View source) {
    this.target = target;

    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.mHeaderView, "field 'mHeaderView'", HeaderView.class);
    // Throws if the layout lacks mRVSession or if that view is not a RecyclerView.
    target.mRVSession = Utils.findRequiredViewAsType(source, R.id.mRVSession, "field 'mRVSession'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretSessionActivity target = this.target;
    // A second unbind throws here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mRVSession = null;
  }
}
