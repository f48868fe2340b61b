/*
 * Fills the activity's six @BindView fields from the view tree, looking each view up by its layout
 * id. unbind nulls them again. The one-argument constructor searches the activity's decor view,
 * and the two-argument form searches the given root view.
 */
package com.welrozo.im.module.chat.secret.chat;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.simba.activity.R;

import com.simba.base.widget.HeaderView;
import com.welrozo.im.module.chat.secret.chat.widget.SecretChatBottomView;
import com.welrozo.im.module.chat.secret.chat.widget.SecretChatInputView;
import com.welrozo.im.module.chat.widget.BaseSwipRefreshView;

public class SecretChatWindowActivity_ViewBinding implements Unbinder {
  private SecretChatWindowActivity target;

  @UiThread
  public SecretChatWindowActivity_ViewBinding(SecretChatWindowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecretChatWindowActivity_ViewBinding(SecretChatWindowActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field when the id is missing or the
    // view has another type.
    target.mRVMsgList = Utils.findRequiredViewAsType(source, R.id.mRVMsgList, "field 'mRVMsgList'", RecyclerView.class);
    target.mChatInputView = Utils.findRequiredViewAsType(source, R.id.mChatInputView, "field 'mChatInputView'", SecretChatInputView.class);
    target.mChatBottomView = Utils.findRequiredViewAsType(source, R.id.mChatBottomView, "field 'mChatBottomView'", SecretChatBottomView.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.mHeaderView, "field 'mHeaderView'", HeaderView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", BaseSwipRefreshView.class);
    target.mRLMsgList = Utils.findRequiredViewAsType(source, R.id.mRLMsgList, "field 'mRLMsgList'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretChatWindowActivity target = this.target;
    // Unbinding works once. target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRVMsgList = null;
    target.mChatInputView = null;
    target.mChatBottomView = null;
    target.mHeaderView = null;
    target.swipeRefresh = null;
    target.mRLMsgList = null;
  }
}
