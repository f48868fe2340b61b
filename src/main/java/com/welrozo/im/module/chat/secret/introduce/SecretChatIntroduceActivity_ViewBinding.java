/*
 * Butter Knife view binding for the introduction activity. The constructor looks up the header
 * view and assigns it to the activity's field, and unbind releases that field again.
 */
package com.welrozo.im.module.chat.secret.introduce;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.simba.activity.R;

import com.simba.base.widget.HeaderView;

public class SecretChatIntroduceActivity_ViewBinding implements Unbinder {
  private SecretChatIntroduceActivity target;

  @UiThread
  public SecretChatIntroduceActivity_ViewBinding(SecretChatIntroduceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecretChatIntroduceActivity_ViewBinding(SecretChatIntroduceActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or if that view is not a HeaderView.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.mHeaderView, "field 'mHeaderView'", HeaderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretChatIntroduceActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of silently nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
  }
}
