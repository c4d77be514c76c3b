/*
 * Adapter for a two-level list of month header rows and recent file rows, built on
 * BaseMultiItemQuickAdapter. convert hands each row to DateHolder or FileHolder according to its
 * view type, and FileHolder reads the check state back from fileItemSelectList. toggle is the only
 * method here that changes that list. It asks canAdd before adding so subclasses can cap the
 * selection. getTotalSelectSize sums the lengths of whatever is selected.
 */
package com.peldeno.cc.modules.file.recentfile;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.modules.file.recentfile.date.DateHolder;
import com.peldeno.cc.modules.file.recentfile.date.FileHolder;
import com.peldeno.cc.modules.file.recentfile.date.FileItem;

import java.util.ArrayList;
import java.util.List;

public class SendAndReceiveAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int Type_Level_0 = 0;
    public static final int Type_Level_1 = 1;
    /**
     * Selected file rows. FileItem.equals compares message beans, so contains and remove match a
     * row by its message, not by its instance.
     */
    public List<FileItem> fileItemSelectList = new ArrayList<>();

    public SendAndReceiveAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(Type_Level_0, R.layout.item_file_date);
        addItemType(Type_Level_1, R.layout.item_file_recent);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case Type_Level_0:
                DateHolder dateHolder = new DateHolder(this,helper, item);
                dateHolder.register();
                break;

            case Type_Level_1:
                // The anonymous subclass lets FileHolder draw the check icon from this adapter's
                // selection list without holding the list itself.
                FileHolder fileHolder = new FileHolder(this, helper, item,mContext) {
                    @Override
                    public boolean isSelect(FileItem item) {
                        return fileItemSelectList.contains(item);
                    }
                };
                fileHolder.register();
                break;
            default:
                break;
        }
    }

    /**
     * Expects position to hold a FileItem, since the cast fails on a header row. Removal always
     * succeeds, but adding happens only when canAdd agrees. The row is redrawn either way so its
     * check icon matches the list.
     */
    public void toggle(int position) {
        FileItem fileItem = (FileItem) getData().get(position);
        if (fileItemSelectList.contains(fileItem)) {
            fileItemSelectList.remove(fileItem);
        } else {
            if (canAdd(fileItem)){
                fileItemSelectList.add(fileItem);
            }
        }
        notifyItemChanged(position);
    }

    /**
     * Hook for subclasses to veto a new selection. The base adapter accepts every item.
     */
    public boolean canAdd(FileItem fileItem) {
        return true;
    }

    public List<FileItem> getFileItemSelectList() {
        return fileItemSelectList;
    }

    /**
     * Parses each selected message's content again on every call. For example, two files with
     * lengths 1000 and 2500 give 3500.
     */
    public long getTotalSelectSize() {
        long totalSize = 0;
        for (FileItem fileItem : fileItemSelectList) {
            FileMessageBean fileMessageBean = FileMessageBean. parseMsgContent(fileItem.getMessageBean());
            totalSize += fileMessageBean.getLength();
        }
        return totalSize;
    }


}
