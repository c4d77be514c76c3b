/*
 * Binds SettingActivity's toolbar, push checkbox, labels and row views by resource id into its
 * fields. Taps on the password, clear-cache and version-update rows go to the activity's
 * onViewClicked. unbind clears those fields and listeners, and a second call throws.
 */
package com.peldeno.cc.modules.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Click-bound views are kept here so unbind can still detach their listeners after the
   * activity's fields are nulled.
   */
  private View rlModifyPwdView;

  private View rlClearCacheView;

  private View rlVersionUpdateView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set on the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws here, naming the field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_setting, "field 'toolbar'", Toolbar.class);
    target.ckbPushToggle = Utils.findRequiredViewAsType(source, R.id.ckb_push_toggle, "field 'ckbPushToggle'", CheckBox.class);
    target.rlPushToggle = Utils.findRequiredViewAsType(source, R.id.rl_push_toggle, "field 'rlPushToggle'", RelativeLayout.class);
    // Where one view is both a field and a click source, it is fetched once and then cast; the
    // string names both bindings so an error says which one broke.
    view = Utils.findRequiredView(source, R.id.rl_setting_modify_pwd, "field 'rlModifyPwd' and method 'onViewClicked'");
    target.rlModifyPwd = Utils.castView(view, R.id.rl_setting_modify_pwd, "field 'rlModifyPwd'", RelativeLayout.class);
    rlModifyPwdView = view;
    // Debounced: a tap is dropped while an earlier debounced tap's re-enable is pending, so one
    // double tap cannot fire onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_setting_cache, "field 'tvCache'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_setting_clear_cache, "field 'rlClearCache' and method 'onViewClicked'");
    target.rlClearCache = Utils.castView(view, R.id.rl_setting_clear_cache, "field 'rlClearCache'", RelativeLayout.class);
    rlClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_setting_version_update, "field 'rlVersionUpdate' and method 'onViewClicked'");
    target.rlVersionUpdate = Utils.castView(view, R.id.rl_setting_version_update, "field 'rlVersionUpdate'", RelativeLayout.class);
    rlVersionUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind hits the check above.
    this.target = null;

    target.toolbar = null;
    target.ckbPushToggle = null;
    target.rlPushToggle = null;
    target.rlModifyPwd = null;
    target.tvCache = null;
    target.rlClearCache = null;
    target.tvVersion = null;
    target.rlVersionUpdate = null;

    // Removing the listeners matters because they hold the activity from the constructor
    // parameter, not from target.
    rlModifyPwdView.setOnClickListener(null);
    rlModifyPwdView = null;
    rlClearCacheView.setOnClickListener(null);
    rlClearCacheView = null;
    rlVersionUpdateView.setOnClickListener(null);
    rlVersionUpdateView = null;
  }
}
