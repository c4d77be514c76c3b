/*
 * Links the fragment's rvOrgDir and rvOrgContent fields to the RecyclerViews with ids rv_org_dir
 * and rv_org_content, and clears both in unbind. Construction fails if either view is missing or
 * has another type.
 */
package com.peldeno.cc.modules.contact.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class SearchDepContactFragment_ViewBinding implements Unbinder {
    private SearchDepContactFragment target;

    public SearchDepContactFragment_ViewBinding(SearchDepContactFragment target, View source) {
        this.target = target;

        target.rvOrgDir = Utils.findRequiredViewAsType(source, R.id.rv_org_dir, "field 'rvOrgDir'", RecyclerView.class);
        target.rvOrgContent = Utils.findRequiredViewAsType(source, R.id.rv_org_content, "field 'rvOrgContent'", RecyclerView.class);


    }

    @Override
    public void unbind() {


        SearchDepContactFragment target = this.target;
        // A second unbind throws, so a binding can be released only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;


        // Both fields are cleared so that the fragment holds no references to the released view
        // tree.
        target.rvOrgDir = null;
        target.rvOrgContent = null;


    }
}
