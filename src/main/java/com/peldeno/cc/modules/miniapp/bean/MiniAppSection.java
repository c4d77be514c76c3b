/*
 * Wraps AppPersonal items for a sectioned list adapter: header sections carry a title and an edit
 * flag, while item sections hold one AppPersonal and keep canEdit false.
 */
package com.peldeno.cc.modules.miniapp.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MiniAppSection extends SectionEntity<AppPersonal> {

    private boolean canEdit;

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public MiniAppSection(String header) {
        super(true, header);
    }

    public MiniAppSection(String header, boolean canEdit) {
        super(true, header);
        this.canEdit = canEdit;
    }

    public MiniAppSection(AppPersonal appPersonal) {
        super(appPersonal);
    }
}
