/*
 * Binds four views of SelectMemberFragment by id when constructed and clears them on unbind;
 * unbind must follow the constructor and may be called only once.
 */
package com.welrozo.im.module.newteleconference.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.simba.activity.R;

import com.progress.animation.style.AVLoadingIndicatorView;

public class SelectMemberFragment_ViewBinding implements Unbinder {
  private SelectMemberFragment target;

  @UiThread
  public SelectMemberFragment_ViewBinding(SelectMemberFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the layout lacks the id or the view
    // has another type.
    target.rv_member_state = Utils.findRequiredViewAsType(source, R.id.conf_rv_personState, "field 'rv_member_state'", RecyclerView.class);
    target.rv_members = Utils.findRequiredViewAsType(source, R.id.conf_main_rv_showMember, "field 'rv_members'", RecyclerView.class);
    target.loading_layout = Utils.findRequiredViewAsType(source, R.id.lloading_layout, "field 'loading_layout'", LinearLayout.class);
    target.mReceiveProgressBar = Utils.findRequiredViewAsType(source, R.id.chatmessage_progressbar_he, "field 'mReceiveProgressBar'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMemberFragment target = this.target;
    // A second unbind finds target null and throws, because the reference is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are nulled so that it no longer holds these views after unbinding.
    target.rv_member_state = null;
    target.rv_members = null;
    target.loading_layout = null;
    target.mReceiveProgressBar = null;
  }
}
