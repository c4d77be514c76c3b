/*
 * Binds one recent-file row with its name, date, sender, size, icon and check mark. Name, length
 * and thumbnail URL come from parsing the row's message with FileMessageBean. The sender name is
 * looked up in the user database by the message's fromId. The class is abstract so the adapter
 * that owns the selection list supplies isSelect. register is called on each bind.
 */
package com.peldeno.cc.modules.file.recentfile.date;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.db.UserDaoHelper;

public abstract class FileHolder {
    private FileItem fileItem;
    private BaseViewHolder helper;
    private BaseMultiItemQuickAdapter adapter;
    private Context mContext;

    public FileHolder(BaseMultiItemQuickAdapter adapter, BaseViewHolder helper, MultiItemEntity item,Context context) {
        this.adapter = adapter;
        this.helper = helper;
        this.fileItem = (FileItem) item;
        this.mContext=context;
    }

    public void register() {
        ImageView ivFile = helper.getView(R.id.iv_file);
        TextView tvFileName = helper.getView(R.id.tv_file_name);
        FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(fileItem.getMessageBean());
        tvFileName.setText(fileMessageBean.getName());
        helper.setText(R.id.tv_modify_date, fileItem.getDate());
        String formUserName = mContext.getString(R.string.collection_item_from_text) + UserDaoHelper.instance().getUserNameById(String.valueOf(fileItem.getMessageBean().getFromId()));
        helper.setText(R.id.tv_from_user, formUserName);
        String fileName = fileMessageBean.getName();
        // The key keeps the dot: "report.pdf" gives ".pdf", and a name with no dot is used whole.
        int index = fileName.lastIndexOf(".");
        String key;
        if (index != -1) {
            key = fileName.substring(index);
        } else {
            key = fileName;
        }
        int res = FileUtil.getResourceIdZByExtensionName(key);
        // A thumbnail URL takes priority over the extension icon and shows a small picture
        // placeholder while it loads.
        if (!TextUtils.isEmpty(fileMessageBean.getThumbUrl())) {
            GlideApp.with(helper.itemView.getContext())
                    .load(fileMessageBean.getThumbUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.file_picture_samll)
                    .centerCrop()
                    .into(ivFile);
        } else {
            // A result of 0 from FileUtil falls back to the generic file icon.
            if (res == 0) {
                res = R.mipmap.file_other_small;
            }
            GlideApp.with(mContext)
                    .load(Integer.valueOf(res))
                    .into(ivFile);
        }
        helper.setText(R.id.tv_file_size, DeviceUtils.getUnit(fileMessageBean.getLength()));
        ImageView ivSelected = helper.getView(R.id.iv_selected);
        // Both branches set an image, so a recycled row never keeps the previous item's check
        // state.
        if (isSelect(fileItem)) {
            ivSelected.setImageResource(R.mipmap.ckb_blue_cycle_checked);
        } else {
            ivSelected.setImageResource(R.mipmap.ckb_blue_cycle_nor);
        }
    }

    /**
     * Supplied by the adapter from its selection list.
     */
    public abstract boolean isSelect(FileItem item);
}
