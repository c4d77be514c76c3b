/*
 * Links the fragment's rvContent field to the RecyclerView with id rv_member in the given root
 * view, and clears that link again in unbind. The constructor fails if the view is missing or has
 * another type.
 */
package com.peldeno.cc.modules.contact.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class SearchAllFragment_ViewBinding implements Unbinder {

    private SearchAllFragment target;

    public SearchAllFragment_ViewBinding(SearchAllFragment target, View source) {

        this.target = target;
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvContent'", RecyclerView.class);


    }

    @Override
    public void unbind() {

        SearchAllFragment target = this.target;
        // A second unbind on the same binding throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvContent = null;

    }
}
