/*
 * Shows a mixed list of directory rows and file rows through two item providers, and keeps the
 * user's file selection. Each row's view type is its FileBean.type, so directories go to
 * DirectoryProvider and files to FileProvider. toggle removes a selected row or, if canAdd allows,
 * adds it, then redraws that row so its check icon follows.
 */
package com.peldeno.cc.modules.file.localfile;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.peldeno.cc.modules.file.localfile.provider.DirectoryProvider;
import com.peldeno.cc.modules.file.localfile.provider.FileProvider;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends MultipleItemRvAdapter<FileBean, BaseViewHolder> {
    /**
     * Live selection list. contains and remove go through FileBean.equals, which compares absolute
     * paths, so a row rebuilt after a reload still counts as selected.
     */
    private List<FileBean> select = new ArrayList<>();

    public FileAdapter(List<FileBean> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(FileBean fileBean) {
        return fileBean.type;
    }

    @Override
    public void registerItemProvider() {

        mProviderDelegate.registerProvider(new DirectoryProvider());
        mProviderDelegate.registerProvider(new FileProvider() {
            @Override
            public boolean isSelect(FileBean item) {
                return select.contains(item);
            }
        });

    }


    public void toggle(int position) {
        FileBean fileBean = getData().get(position);

        if (select.contains(fileBean)) {
            select.remove(fileBean);
        } else if (canAdd(fileBean)) {
            select.add(fileBean);
        }

        notifyItemChanged(position);
    }

    public boolean canAdd(FileBean fileBean) {
        return true;
    }

    public List<FileBean> getSelect() {
        return select;
    }

    public long getTotalSelectSize() {
        long totalSize = 0;
        for (FileBean fileBean : select) {
            totalSize += FileUtils.getLength(fileBean.file);
        }
        return totalSize;
    }
}
