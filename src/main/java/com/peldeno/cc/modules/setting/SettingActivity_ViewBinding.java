/*
 * ButterKnife binding for SettingActivity: the constructor resolves each required view under the
 * given root, fills the activity's fields and attaches a debouncing click listener to each
 * clickable row. Every listener forwards the clicked view to onViewClicked. Nine views get
 * listeners, and five of them (language, log upload, function introduce, logout, font) have no
 * activity field and are held only here. unbind nulls the fields and detaches every listener, and
 * it may run only once.
 */
package com.peldeno.cc.modules.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each of these View fields holds a clicked view only so that unbind can clear its listener.
   */
  private View ckbPushToggleView;

  private View rlModifyPwdView;

  private View rlClearCacheView;

  private View rlVersionUpdateView;

  private View rlLanguageView;

  private View rlUploadLogView;

  private View rlFunctionIntroduceView;

  private View btnLoginOutView;

  private View rlSettingFontView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // The default root is the window's decor view, so the layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // One local variable is reused for every clickable view, and each lookup fails at once if its
    // id is missing.
    View view = Utils.findRequiredView(source, R.id.ckb_push_toggle, "field 'ckbPushToggle' and method 'onViewClicked'");
    target.ckbPushToggle = Utils.castView(view, R.id.ckb_push_toggle, "field 'ckbPushToggle'", CheckBox.class);
    ckbPushToggleView = view;
    // The clicked view is passed on so the activity's switch can tell rows apart by id. Debouncing
    // drops extra clicks until the listener re-enables itself on the next main-thread pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain fields such as rlPushToggle, tvCache and tvTitle are bound without listeners.
    target.rlPushToggle = Utils.findRequiredViewAsType(source, R.id.rl_push_toggle, "field 'rlPushToggle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_setting_modify_pwd, "field 'rlModifyPwd' and method 'onViewClicked'");
    target.rlModifyPwd = Utils.castView(view, R.id.rl_setting_modify_pwd, "field 'rlModifyPwd'", RelativeLayout.class);
    rlModifyPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_setting_cache, "field 'tvCache'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_setting_clear_cache, "field 'rlClearCache' and method 'onViewClicked'");
    target.rlClearCache = Utils.castView(view, R.id.rl_setting_clear_cache, "field 'rlClearCache'", RelativeLayout.class);
    rlClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'tvVersion'", TextView.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_setting_version_update, "field 'rlVersionUpdate' and method 'onViewClicked'");
    target.rlVersionUpdate = Utils.castView(view, R.id.rl_setting_version_update, "field 'rlVersionUpdate'", RelativeLayout.class);
    rlVersionUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // From here on only a listener is attached, so the description string names just the method.
    view = Utils.findRequiredView(source, R.id.rl_setting_language, "method 'onViewClicked'");
    rlLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_upload_log, "method 'onViewClicked'");
    rlUploadLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_function_introduce, "method 'onViewClicked'");
    rlFunctionIntroduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_out, "method 'onViewClicked'");
    btnLoginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_font, "method 'onViewClicked'");
    rlSettingFontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first, then the listeners, through the views this binding
    // kept.
    target.ckbPushToggle = null;
    target.rlPushToggle = null;
    target.rlModifyPwd = null;
    target.tvCache = null;
    target.rlClearCache = null;
    target.tvVersion = null;
    target.tvLanguage = null;
    target.rlVersionUpdate = null;
    target.tvTitle = null;

    // Each listener captures the activity through target, so detaching it drops that reference.
    ckbPushToggleView.setOnClickListener(null);
    ckbPushToggleView = null;
    rlModifyPwdView.setOnClickListener(null);
    rlModifyPwdView = null;
    rlClearCacheView.setOnClickListener(null);
    rlClearCacheView = null;
    rlVersionUpdateView.setOnClickListener(null);
    rlVersionUpdateView = null;
    rlLanguageView.setOnClickListener(null);
    rlLanguageView = null;
    rlUploadLogView.setOnClickListener(null);
    rlUploadLogView = null;
    rlFunctionIntroduceView.setOnClickListener(null);
    rlFunctionIntroduceView = null;
    btnLoginOutView.setOnClickListener(null);
    btnLoginOutView = null;
    rlSettingFontView.setOnClickListener(null);
    rlSettingFontView = null;
  }
}
