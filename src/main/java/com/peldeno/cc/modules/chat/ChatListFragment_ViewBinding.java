/*
 * Binds a ChatListFragment's view fields to views found under a root view, and sends clicks on the
 * title avatar to the fragment's onViewClicked. The constructor looks up each required view and
 * casts it to its field type. It keeps the avatar view so that unbind can later detach its
 * listener. unbind clears the fragment's fields and that listener, and it works only once: a
 * second call throws IllegalStateException.
 */
package com.peldeno.cc.modules.chat;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mmin18.widget.RealtimeBlurView;
import com.peldeno.cc.R;
import com.peldeno.cc.common.scroll.ScrollingBackgroundView;
import com.peldeno.cc.common.views.PageHeadAvatar;

public class ChatListFragment_ViewBinding implements Unbinder {
  private ChatListFragment target;

  /**
   * Kept only so that unbind can remove the avatar's click listener.
   */
  private View view7f0902a7;

  public ChatListFragment_ViewBinding(final ChatListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_title_avatar, "field 'ivTitleAvatar' and method 'onViewClicked'");
    target.ivTitleAvatar = Utils.castView(view, R.id.iv_title_avatar, "field 'ivTitleAvatar'", PageHeadAvatar.class);
    view7f0902a7 = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks before passing the click to
    // the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvChatList = Utils.findRequiredViewAsType(source, R.id.rv_chat_list, "field 'rvChatList'", RecyclerView.class);
    target.scrollBackgroundView = Utils.findRequiredViewAsType(source, R.id.scrollBackgroundView, "field 'scrollBackgroundView'", ScrollingBackgroundView.class);
    target.toolbarBlur = Utils.findRequiredViewAsType(source, R.id.toolbar_blur, "field 'toolbarBlur'", RealtimeBlurView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so any later unbind fails at the check above.
    this.target = null;

    target.ivTitleAvatar = null;
    target.rvChatList = null;
    target.scrollBackgroundView = null;
    target.toolbarBlur = null;
    target.ivSearch = null;
    target.ivScan = null;
    view7f0902a7.setOnClickListener(null);
    view7f0902a7 = null;
  }
}
