/*
 * Group header for an expandable recent-files list: it holds FileBean children and reports a fixed
 * level and item type, with its title and subtitle assigned by whoever builds it.
 */
package com.peldeno.cc.modules.file.recentfile.date;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.modules.file.localfile.FileBean;

public class FileIItem extends AbstractExpandableItem<FileBean> implements MultiItemEntity {
    public String subTitle;
    public String title;

    public int getLevel() {
        return 1;
    }

    public int getItemType() {
        return 1;
    }


    public FileIItem() {
        this.subTitle = subTitle;
        this.title = title;
    }
}
