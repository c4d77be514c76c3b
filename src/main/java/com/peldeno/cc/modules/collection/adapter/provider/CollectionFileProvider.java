/*
 * Binds one collected file entry to a list row and keeps its download status current. convert
 * fills the file name, the sender-and-time header, the type icon or thumbnail and the cached size
 * text, highlighting the first match of the search key in the name and header, then calls
 * refreshProgress. refreshProgress can be called again later to redraw only the size, status and
 * progress bar. The size text is cached per collection id in the sizeStrMap field, so
 * refreshProgress depends on convert having run for that item first.
 */
package com.peldeno.cc.modules.collection.adapter.provider;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.UploadDownloadHelper;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.utils.LengthFilter;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.views.NumberProgressBar;
import com.peldeno.cc.common.views.clickView.RCRelativeLayout;
import com.peldeno.cc.data.bean.FileMessageBeanInfo;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.modules.collection.CollectionTypeTool;
import com.peldeno.cc.modules.collection.adapter.CollectionAdapter;
import com.peldeno.cc.modules.collection.adapter.CollectionDateUtil;

import java.util.HashMap;

public class CollectionFileProvider {
    /**
     * Static, so one filter instance built with 10 is shared by every provider and every row.
     */
    private static LengthFilter lengthFilter = new LengthFilter(10);
    /**
     * Formatted size text keyed by collection id; written by convert only when missing and read
     * back on every refreshProgress call.
     */
    private HashMap<Integer, String> sizeStrMap = new HashMap<>() ;
    private Context context;
    public CollectionFileProvider(Context context) {
        this.context= context;
    }

    /**
     * Fills every view of the row; key is the current search text, and when it is empty no span is
     * added.
     */
    public void convert(BaseViewHolder helper, final CollectionBean item , String key) {
        String userName = UserDaoHelper.instance().getUserNameById(String.valueOf(item.getSenderId()));
        // Header is FROM_HEAD_TEXT, then the filtered sender name, a space, then the short form of
        // the collection time; getCollectionTime must parse as a long or this throws.
        String fromHeadText = CollectionAdapter.FROM_HEAD_TEXT.concat(lengthFilter.filter(userName)).concat(" ").concat(CollectionDateUtil.getTimeStringAutoShort(Long.parseLong(item.getCollectionTime()), true));
        FileMessageBeanInfo fileMessageBeanInfo = CollectionTypeTool.getInstance().getFileMessageBeanInfo(item.getContent());
        // Uses the file name when present, otherwise falls back to the stored path so the row
        // never shows a blank title.
        if (! TextUtils.isEmpty(fileMessageBeanInfo.getName())){
            SpannableString name = new SpannableString(fileMessageBeanInfo.getName());
            if (!StringUtil.isEmpty(key) && fileMessageBeanInfo.getName().contains(key)) {
                // indexOf marks only the first occurrence; for name "report_report.pdf" and key
                // "report" the span covers characters 0 to 6.
                int startIndex = fileMessageBeanInfo.getName().indexOf(key);
                name.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorAccent)), startIndex, startIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            helper.setText(R.id.tv_item_collection_file_name, name);
        }else {
            // Same highlighting rule as the name branch, applied to the path.
            SpannableString name = new SpannableString(fileMessageBeanInfo.getPath());
            if (!StringUtil.isEmpty(key) && fileMessageBeanInfo.getPath().contains(key)) {
                int startIndex = fileMessageBeanInfo.getPath().indexOf(key);
                name.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorAccent )), startIndex, startIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            helper.setText(R.id.tv_item_collection_file_name, name);
        }
        SpannableString toString = new SpannableString(fromHeadText);
        if (!StringUtil.isEmpty(key) && fromHeadText.contains(key)) {
            int startIndex = fromHeadText.indexOf(key);
            toString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorAccent)), startIndex, startIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_collection_from, toString);
        ImageView ivFileType = helper.getView(R.id.iv_item_collection_file_type);
        // Without a thumbnail URL, a local icon is picked from getSuggix of the file name; with
        // one, the remote image loads with default_pic as its placeholder.
        if (StringUtil.isEmpty(fileMessageBeanInfo.getThumbUrl())){
            int imageRes = CollectionTypeTool.getInstance().getImageRes(CollectionTypeTool.getInstance().getSuggix(fileMessageBeanInfo.getName()));
            GlideApp.with(helper.itemView.getContext()).load(imageRes).into(ivFileType);
        }else{
            GlideManager.loadNormalUrl(context, fileMessageBeanInfo.getThumbUrl(), ivFileType, R.mipmap.default_pic);
        }
        // The size is formatted once per collection id, so later binds of the same item skip
        // DeviceUtils.getUnit.
        if (TextUtils.isEmpty(sizeStrMap.get(item.getCollectionId()))) {
            String sizeStr = DeviceUtils.getUnit(fileMessageBeanInfo.getSize());
            sizeStrMap.put(item.getCollectionId(), sizeStr);
        }
        // Runs last so the size text cached just above is already in the map.
        refreshProgress(helper, item);
    }
    /**
     * 刷新文件下载进度信息
     */
    public void refreshProgress(BaseViewHolder holder, CollectionBean item) {
        //更新下载进度
        String downTag = UploadDownloadHelper.getDownTag(item);
        String fileId = CollectionTypeTool.getFileId(item);
        // Status code comes from the download tag and file id, then is turned into text that is
        // appended directly after the size.
        int downFileStatus = UploadDownloadHelper.getDownFileStatusStr(downTag, fileId);
        String fileStatus = UploadDownloadHelper.format(downFileStatus);
        String sizeStr = sizeStrMap.get(item.getCollectionId());
        holder.setText(R.id.tv_item_collection_file_size, sizeStr + fileStatus);
        RCRelativeLayout rcRelativeLayout = holder.getView(R.id.rcrl_progress);
        // The progress container is hidden with GONE, not INVISIBLE, so it takes no space when no
        // download is shown.
        boolean show = UploadDownloadHelper.showDownProgress(downTag, fileId);
        rcRelativeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            float progress = UploadDownloadHelper.getDownloadProgressFraction(downTag);
            NumberProgressBar progressBar = holder.getView(R.id.npb_download);
            // Turns the fraction into a whole percent, truncating; 0.425 becomes 42.
            int p = (int) (progress / 1 * 100);
            progressBar.setProgress(p);
        }
    }
}
