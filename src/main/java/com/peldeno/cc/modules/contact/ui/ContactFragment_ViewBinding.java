/*
 * Fills ContactFragment's fields from a root view the caller supplies. The four clickable views
 * get a debouncing listener that passes the tapped view to onViewClicked, and they are kept here
 * as well, so unbind can detach the listeners after nulling the fragment's fields.
 */
package com.peldeno.cc.modules.contact.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Binds the contact tab's header, tab titles and pager, and routes clicks on search, add group
 * and the two tab titles to onViewClicked. unbind() reverses this and may run only once.
 */
public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  /**
   * Kept apart from the fragment's fields because unbind nulls those first and still needs these
   * views to remove their listeners.
   */
  private View ivSearchView;

  private View ivAddGroupView;

  private View tvOrgView;

  private View tvGroupView;

  /**
   * The only constructor; the caller passes the fragment's inflated root, and the fields are empty
   * until this has run.
   */
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type, naming the field from the
    // description string, so a layout change fails at bind time.
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    // The listener captures target and debounces, so a fast double tap on search reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_group, "field 'ivAddGroup' and method 'onViewClicked'");
    target.ivAddGroup = Utils.castView(view, R.id.iv_add_group, "field 'ivAddGroup'", ImageView.class);
    ivAddGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_org, "field 'tvOrg' and method 'onViewClicked'");
    target.tvOrg = Utils.castView(view, R.id.tv_org, "field 'tvOrg'", TextView.class);
    tvOrgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two point views are plain Views with no cast and no listener.
    target.cvOrgPoint = Utils.findRequiredView(source, R.id.cv_org_point, "field 'cvOrgPoint'");
    view = Utils.findRequiredView(source, R.id.tv_group, "field 'tvGroup' and method 'onViewClicked'");
    target.tvGroup = Utils.castView(view, R.id.tv_group, "field 'tvGroup'", TextView.class);
    tvGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cvGroupPoint = Utils.findRequiredView(source, R.id.cv_group_point, "field 'cvGroupPoint'");
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ContactFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSearch = null;
    target.ivAddGroup = null;
    target.vpContent = null;
    target.tvOrg = null;
    target.cvOrgPoint = null;
    target.tvGroup = null;
    target.cvGroupPoint = null;
    target.clMain = null;

    // Clearing the listeners releases the fragment captured by each anonymous listener.
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    ivAddGroupView.setOnClickListener(null);
    ivAddGroupView = null;
    tvOrgView.setOnClickListener(null);
    tvOrgView = null;
    tvGroupView.setOnClickListener(null);
    tvGroupView = null;
  }
}
