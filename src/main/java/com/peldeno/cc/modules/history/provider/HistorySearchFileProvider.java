/*
 * Binds file messages in the history search results into layout item_history_file. convert fills
 * three parts: the file name, with the adapter's current keyword highlighted; a type icon, or a
 * thumbnail when one exists; and an info line of date, sender name, size and transfer status.
 * Unlike the other providers it extends BaseItemProvider directly. It reads only the keyword from
 * its adapter. Tapping a row opens HistoryFileDetailActivity with the whole message.
 */
package com.peldeno.cc.modules.history.provider;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.UploadDownloadHelper;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.modules.history.HistoryFileDetailActivity;
import com.peldeno.cc.modules.history.adapter.HistorySearchAdapter;
import com.peldeno.common.utils.DateUtil;

public class HistorySearchFileProvider extends BaseItemProvider<MessageBean, BaseViewHolder> {
    /**
     * Kept so setFileNameText can read the adapter's keyword each time a row is bound.
     */
    private HistorySearchAdapter adapter;

    public HistorySearchFileProvider(HistorySearchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int viewType() {
        return 302;
    }

    @Override
    public int layout() {
        return R.layout.item_history_file;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {

        FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(item);
        //设置文件名字
        setFileNameText(helper, fileMessageBean.getName());

        //设置文件头像
        ImageView ivFileType = helper.getView(R.id.iv_item_history_file_type);
        setFileTypeIcon(ivFileType, fileMessageBean);

        // The status text comes from UploadDownloadHelper, which is given the same bean for both
        // arguments, and is then formatted by it.
        String fileFormat = UploadDownloadHelper.format(UploadDownloadHelper.getFileStatusStr(fileMessageBean, fileMessageBean));

        // The pieces are joined with two spaces, giving "date  sender  size  status", with the
        // sender name looked up by the message's from id.
        StringBuilder mFileDes = new StringBuilder();

        mFileDes.append(DateUtil.getShortDateStr(item.getMsgTime()));
        mFileDes.append("  ");
        mFileDes.append(UserDaoHelper.instance().getUserNameById(String.valueOf(item.getFromId())));
        mFileDes.append("  ");
        mFileDes.append(DeviceUtils.getUnit(fileMessageBean.getLength()));
        mFileDes.append("  ");
        mFileDes.append(fileFormat);

        helper.setText(R.id.tv_item_history_file_info, mFileDes);
    }

    /**
     * An empty or null name returns before the TextView is touched.
     */
    private void setFileNameText(BaseViewHolder helper, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        TextView tvTitle = helper.getView(R.id.tv_item_history_file_name);
        SpannableString string = new SpannableString(fileName);
        // Only the first occurrence is coloured: with keyword "rep" and name "report.rep", indexOf
        // gives 0 and the span covers characters 0 to 3. The match is case-sensitive, so the
        // keyword "Rep" would not match "report.rep".
        if (fileName.contains(adapter.keyword)) {
            int i = fileName.indexOf(adapter.keyword);
            string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), i, i + adapter.keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTitle.setText(string);
    }


    /**
     * The extension is taken from the last dot on, dot included. For example, "notes.final.pdf"
     * gives ".pdf", while "README" has no dot and is passed whole to FileUtil.
     */
    public void setFileTypeIcon(ImageView ivFileType, FileMessageBean fileMessageBean) {


        String strFileName = fileMessageBean.getName();
        int lastIndex = strFileName.lastIndexOf(".");
        String strExtendName;
        if (lastIndex != -1) {
            strExtendName = strFileName.substring(lastIndex);
        } else {
            strExtendName = strFileName;
        }
        int resourceId = FileUtil.getResourceIdZByExtensionName(strExtendName);

        // A thumbnail URL, when present, is loaded centre-cropped with a cross-fade and
        // file_picture_samll as placeholder; otherwise the extension's icon resource is given as
        // the placeholder.
        if (!TextUtils.isEmpty(fileMessageBean.getThumbUrl())) {
            GlideApp.with(mContext)
                    .load(fileMessageBean.getThumbUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.mipmap.file_picture_samll)
                    .centerCrop()
                    .into(ivFileType);
        } else {
            GlideApp.with(mContext)
                    .load("")
                    .placeholder(resourceId)
                    .into(ivFileType);
        }
    }

    /**
     * Any tap on a row opens the detail screen, with the full MessageBean sent under "MsgBean".
     */
    @Override
    public void onClick(BaseViewHolder helper, MessageBean item, int position) {
        Intent intent = new Intent(mContext, HistoryFileDetailActivity.class);
        intent.putExtra("MsgBean", item);
        mContext.startActivity(intent);
    }
}
