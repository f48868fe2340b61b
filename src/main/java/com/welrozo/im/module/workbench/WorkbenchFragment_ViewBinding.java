/*
 * Binds the required mRVEnterprise RecyclerView from the root view into the fragment after the
 * base browser binding, and clears it again on unbind.
 */
package com.welrozo.im.module.workbench;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.simba.activity.R;

import com.welrozo.im.module.browser.fragment.BrowserFragment_ViewBinding;

public class WorkbenchFragment_ViewBinding extends BrowserFragment_ViewBinding {
  private WorkbenchFragment target;

  @UiThread
  public WorkbenchFragment_ViewBinding(WorkbenchFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRVEnterprise = Utils.findRequiredViewAsType(source, R.id.mRVEnterprise, "field 'mRVEnterprise'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WorkbenchFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call before the field is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRVEnterprise = null;

    super.unbind();
  }
}
