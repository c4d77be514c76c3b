/*
 * Binds the emoji page's delete button and list into NormalEmojiFragment. The constructor looks
 * both up, assigns the fields and routes delete taps to onViewClicked, and unbind clears the
 * fields and the listener. The button is also kept in a field of its own, so unbind can still
 * detach the listener after the fragment's field is nulled.
 */
package com.peldeno.cc.modules.conversation.tabbar.emojiLayout;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Butter Knife binding: finds the views and sends clicks on iv_delete to onViewClicked, and clears
 * everything in unbind.
 */
public class NormalEmojiFragment_ViewBinding implements Unbinder {
  private NormalEmojiFragment target;

  private View ivDeleteView;

  public NormalEmojiFragment_ViewBinding(final NormalEmojiFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    // One lookup serves both the field, checked here to be an ImageView, and the click binding.
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    // Debounced, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NormalEmojiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDelete = null;
    target.rvContent = null;

    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
  }
}
