/*
 * Looks up each view the conference screen uses in the given root by id and stores it in the
 * activity's field. For the six tappable views it also installs a ButterKnife
 * DebouncingOnClickListener that calls the matching activity method. The constructor must run on
 * the UI thread after the layout is set. unbind reverses all of it and may run only once.
 */
package com.welrozo.im.module.newteleconference.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.simba.activity.R;

import com.simba.base.widget.HeaderView;

/**
 * Binds the start and control views, and routes their taps to the @OnClick methods; a tap is
 * dropped while another one is still being handled in the same frame.
 */
public class NewConferenceMainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind finds it null and throws.
   */
  private NewConferenceMainActivity target;

  /**
   * Each view* field keeps a tappable view so unbind can remove its listener. viewIvCallingOver
   * has no matching activity field.
   */
  private View viewLlCallingMicPress;

  private View viewIvStartConf;

  private View viewLlCallingHfNromal;

  private View viewLlCallingHfPress;

  private View viewLlCallingMicNormal;

  private View viewIvCallingOver;

  @UiThread
  public NewConferenceMainActivity_ViewBinding(NewConferenceMainActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewConferenceMainActivity_ViewBinding(final NewConferenceMainActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing from the layout or the view is not of the given class; the
    // quoted text names the field in that error.
    target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'tvRecord'", TextView.class);
    // Both mic views call onMicOffClick, so the method must tell them apart by the view it
    // receives.
    view = Utils.findRequiredView(source, R.id.ll_calling_mic_press, "field 'll_calling_mic_off_press' and method 'onMicOffClick'");
    target.ll_calling_mic_off_press = Utils.castView(view, R.id.ll_calling_mic_press, "field 'll_calling_mic_off_press'", LinearLayout.class);
    viewLlCallingMicPress = view;
    // ButterKnife's debounce flag is shared by every DebouncingOnClickListener, so a tap on any
    // other bound view in the same frame is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicOffClick(p0);
      }
    });
    target.tvMute = Utils.findRequiredViewAsType(source, R.id.tv_mute, "field 'tvMute'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_start_conf, "field 'iv_start_conf' and method 'startConf'");
    target.iv_start_conf = Utils.castView(view, R.id.iv_start_conf, "field 'iv_start_conf'", ImageView.class);
    viewIvStartConf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startConf(p0);
      }
    });
    target.conf_start_layout = Utils.findRequiredViewAsType(source, R.id.conf_start_layout, "field 'conf_start_layout'", LinearLayout.class);
    target.conf_control_layout = Utils.findRequiredViewAsType(source, R.id.conf_control_layout, "field 'conf_control_layout'", LinearLayout.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.mHeaderView, "field 'mHeaderView'", HeaderView.class);
    target.muteLayout = Utils.findRequiredViewAsType(source, R.id.conf_all_mute, "field 'muteLayout'", LinearLayout.class);
    target.recoderLayout = Utils.findRequiredViewAsType(source, R.id.conf_recoder, "field 'recoderLayout'", LinearLayout.class);
    // The id and the field name are spelled differently, so renaming one does not rename the
    // other.
    view = Utils.findRequiredView(source, R.id.ll_calling_hf_nromal, "field 'll_calling_hf_normal' and method 'onRecordClick'");
    target.ll_calling_hf_normal = Utils.castView(view, R.id.ll_calling_hf_nromal, "field 'll_calling_hf_normal'", LinearLayout.class);
    viewLlCallingHfNromal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordClick(p0);
      }
    });
    // Both record views call onRecordClick.
    view = Utils.findRequiredView(source, R.id.ll_calling_hf_press, "field 'll_calling_hf_press' and method 'onRecordClick'");
    target.ll_calling_hf_press = Utils.castView(view, R.id.ll_calling_hf_press, "field 'll_calling_hf_press'", LinearLayout.class);
    viewLlCallingHfPress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_calling_mic_normal, "field 'll_calling_mic_off_normal' and method 'onMicOffClick'");
    target.ll_calling_mic_off_normal = Utils.castView(view, R.id.ll_calling_mic_normal, "field 'll_calling_mic_off_normal'", LinearLayout.class);
    viewLlCallingMicNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicOffClick(p0);
      }
    });
    target.ll_calling_keyboard_icon = Utils.findRequiredViewAsType(source, R.id.ll_calling_keyboard_icon, "field 'll_calling_keyboard_icon'", LinearLayout.class);
    // Only a tap target: no activity field is set, and only viewIvCallingOver holds this view.
    view = Utils.findRequiredView(source, R.id.iv_calling_over, "method 'onConfOverClick'");
    viewIvCallingOver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfOverClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so a second unbind reaches the exception.
    NewConferenceMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity must not use these fields after unbind, because they are null from here on.
    target.tvRecord = null;
    target.ll_calling_mic_off_press = null;
    target.tvMute = null;
    target.iv_start_conf = null;
    target.conf_start_layout = null;
    target.conf_control_layout = null;
    target.mHeaderView = null;
    target.muteLayout = null;
    target.recoderLayout = null;
    target.ll_calling_hf_normal = null;
    target.ll_calling_hf_press = null;
    target.ll_calling_mic_off_normal = null;
    target.ll_calling_keyboard_icon = null;

    // Removing the listeners keeps a late tap from calling into the unbound activity.
    viewLlCallingMicPress.setOnClickListener(null);
    viewLlCallingMicPress = null;
    viewIvStartConf.setOnClickListener(null);
    viewIvStartConf = null;
    viewLlCallingHfNromal.setOnClickListener(null);
    viewLlCallingHfNromal = null;
    viewLlCallingHfPress.setOnClickListener(null);
    viewLlCallingHfPress = null;
    viewLlCallingMicNormal.setOnClickListener(null);
    viewLlCallingMicNormal = null;
    viewIvCallingOver.setOnClickListener(null);
    viewIvCallingOver = null;
  }
}
