/*
 * Finds the views of a SettingLanguageActivity in a source view and assigns them to its fields. It
 * also routes clicks on the three language rows to target.onViewClicked through debouncing
 * listeners. unbind() undoes both and works only once; a second call throws IllegalStateException.
 */
package com.peldeno.cc.modules.setting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.views.custom.ToolbarHeader;

/** Binds SettingLanguageActivity's check icons and header; the three rows send clicks to onViewClicked(View). */
public class SettingLanguageActivity_ViewBinding implements Unbinder {
  private SettingLanguageActivity target;

  /**
   * The rows are kept only so that unbind() can detach their click listeners.
   */
  private View[] rows;

  public SettingLanguageActivity_ViewBinding(SettingLanguageActivity target) {
    // The activity's decor view is the search root, so the content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public SettingLanguageActivity_ViewBinding(SettingLanguageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The string
    // names the field in that error message.
    target.ibtnChinese = Utils.findRequiredViewAsType(source, R.id.ibtn_chinese, "field 'ibtnChinese'", ImageView.class);
    target.ibtnEnglish = Utils.findRequiredViewAsType(source, R.id.ibtn_english, "field 'ibtnEnglish'", ImageView.class);
    target.ibtnSystem = Utils.findRequiredViewAsType(source, R.id.ibtn_system, "field 'ibtnSystem'", ImageView.class);
    target.tbhHeader = Utils.findRequiredViewAsType(source, R.id.tbh_header, "field 'tbhHeader'", ToolbarHeader.class);
    rows = new View[] {
        Utils.findRequiredView(source, R.id.rl_chinese, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.rl_english, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.rl_system, "method 'onViewClicked'")};
    for (View row : rows) {
      // DebouncingOnClickListener ignores further clicks until the current one has been handled,
      // so a double tap does not run onViewClicked twice.
      row.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The row itself is passed, so onViewClicked must tell the languages apart by the view's
          // id.
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    SettingLanguageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind fails at the check above.
    this.target = null;

    target.ibtnChinese = null;
    target.ibtnEnglish = null;
    target.ibtnSystem = null;
    target.tbhHeader = null;

    for (View row : rows) {
      row.setOnClickListener(null);
    }
    rows = null;
  }
}
