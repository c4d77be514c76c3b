/*
 * Binds file rows (view type 1) with an icon, name, size, modification date and a selected mark.
 * The adapter supplies isSelect from its selection list.
 */
package com.peldeno.cc.modules.file.localfile.provider;

import android.widget.ImageView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.modules.file.localfile.FileBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class FileProvider extends BaseItemProvider<FileBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_file;
    }

    @Override
    public void convert(BaseViewHolder helper, FileBean data, int position) {
        ImageView ivFile = (ImageView) helper.getView(R.id.iv_file);

        int resourceId = FileUtil.getResourceIdByExtension(data.file);

        // A known extension gets its own icon resource. With no match (0) or the picture icon, the
        // file itself is loaded through Glide and center-cropped, so images show a thumbnail.
        if (resourceId != 0 && resourceId != R.mipmap.file_picture_samll) {
            GlideApp.with(mContext).load(resourceId).transition(new DrawableTransitionOptions().crossFade()).into(ivFile);
        } else {
            GlideApp.with(mContext).load(data.file).transition(new DrawableTransitionOptions().crossFade()).centerCrop().into(ivFile);
        }
        helper.setText(R.id.tv_name, data.file.getName());
        helper.setText(R.id.tv_size, DeviceUtils.getUnit(FileUtils.getLength(data.file)));
        // Shows month and day only, in the device's default time zone, so a file last changed on 5
        // March shows "03-05".
        String result = new SimpleDateFormat("MM-dd").format(new Date(FileUtils.getFileLastModified(data.file)));
        helper.setText(R.id.tv_modify_date, result);
        ImageView iv_selected = (ImageView) helper.getView(R.id.iv_selected);
        // Both branches set the icon because rows are recycled and would otherwise keep the
        // previous row's mark.
        if (isSelect(data)) {
            iv_selected.setImageResource(R.mipmap.ckb_blue_cycle_checked);
        } else {
            iv_selected.setImageResource(R.mipmap.ckb_blue_cycle_nor);
        }
    }

    public abstract boolean isSelect(FileBean item);
}
