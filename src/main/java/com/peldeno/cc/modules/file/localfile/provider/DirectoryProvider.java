/*
 * Binds directory rows (view type 0, matching FileBean.Type_Directory), showing the folder name
 * and a fixed label followed by subFilesCount.
 */
package com.peldeno.cc.modules.file.localfile.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.file.localfile.FileBean;

public class DirectoryProvider extends BaseItemProvider<FileBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_directory;
    }

    @Override
    public void convert(BaseViewHolder helper, FileBean data, int position) {
        helper.setText(R.id.tv_name, data.file.getName());
        // Shows zero on the first emission, which has no counts, and the real count after the
        // second scan.
        helper.setText(R.id.tv_sub_file_count, String.format("%s%d", "文件:", data.subFilesCount));
    }
}
