/*
 * Renders file to-do rows (type 4). It parses the row's MessageBean into a FileMessageBean, then
 * shows the name, an icon or thumbnail, and the size followed by the download status. A download
 * progress bar appears only while UploadDownloadHelper reports a download in progress. Clicking
 * the row opens the file or downloads it, keyed by the tag UploadDownloadHelper derives from the
 * message.
 */
package com.peldeno.cc.modules.todo.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.UploadDownloadHelper;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.common.views.clickView.RCRelativeLayout;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.todo.TodoAdapter;

public class TodoFileProvider extends BaseTodoProvider {

    public TodoFileProvider(TodoAdapter adapter) {
        super(adapter);
    }

    @Override
    public int viewType() {
        return 4;
    }

    @Override
    public int childLayout() {
        return R.layout.item_todo_file;
    }

    @Override
    public void convert(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        super.convert(helper, data, position);
        FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(data.getMessageBean());
        helper.setText(R.id.tv_title, fileMessageBean.getName());
        // This size text is replaced in renderFileLayout by the size followed by the status.
        helper.setText(R.id.tv_size, DeviceUtils.getUnit(fileMessageBean.getLength()));
        fileSetFileIconType(helper, fileMessageBean);
        renderFileLayout(helper, data.getMessageBean(), fileMessageBean);
    }

    @Override
    public void onClick(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        super.onClick(helper, data, position);
        FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(data.getMessageBean());
        String tag = UploadDownloadHelper.getDownTag(data.getMessageBean());
        UploadDownloadHelper.openOrDown(helper.itemView.getContext(), tag, fileMessageBean);
    }

    /**
     * 文件加载缩略图，使用fileType
     */
    public void fileSetFileIconType(BaseViewHolder helper, FileMessageBean fileMessageBean) {
        ImageView ivFile = helper.getView(R.id.iv_content);
        String fileName = fileMessageBean.getName();
        // The extension keeps its dot: "report.pdf" gives ".pdf", and a name with no dot is passed
        // in whole.
        int dotIndex = fileName.lastIndexOf(".");
        String extension;
        if (dotIndex != -1) {
            extension = fileName.substring(dotIndex);
        } else {
            extension = fileName;
        }
        int resourceId = FileUtil.getResourceIdZByExtensionName(extension);
        if (!TextUtils.isEmpty(fileMessageBean.getThumbUrl())) {
            GlideApp.with(helper.itemView.getContext()).load(fileMessageBean.getThumbUrl())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .placeholder(R.mipmap.file_picture_samll)
                    .centerCrop()
                    .into(ivFile);
        } else {
            // With no thumbnail, an empty URL is loaded so the icon chosen from the extension
            // shows as the placeholder.
            GlideApp.with(helper.itemView.getContext()).load("").placeholder(resourceId).into(ivFile);
        }
    }

    public void renderFileLayout(BaseViewHolder helper, MessageBean data, FileMessageBean fileMessageBean) {
        TextView tvSize = helper.getView(R.id.tv_size);
        String fileSize = DeviceUtils.getUnit(fileMessageBean.getLength());
        // The displayed text is the size followed by the formatted status string; both are
        // recomputed on every bind.
        String status = UploadDownloadHelper.format(UploadDownloadHelper.getFileStatusStr(data, fileMessageBean));
        tvSize.setText(fileSize + status);
        Group gpProgress = helper.getView(R.id.gp_progress);
        float fraction = UploadDownloadHelper.getProgressFraction(data, fileMessageBean);
        boolean showDownProgress = UploadDownloadHelper.showDownProgress(UploadDownloadHelper.getDownTag(data), fileMessageBean);
        if (showDownProgress) {
            gpProgress.setVisibility(View.VISIBLE);
            fileSetDownloadUIProgress(helper, fraction);
        } else {
            // INVISIBLE rather than GONE, so the progress views keep their space and the row
            // height does not change.
            gpProgress.setVisibility(View.INVISIBLE);
        }
    }

    private void fileSetDownloadUIProgress(BaseViewHolder helper, float fraction) {
        RCRelativeLayout rcAvailableProgress = helper.getView(R.id.rc_available_progress);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rcAvailableProgress.getLayoutParams();
        // Bar width is the screen width less 100 dp, scaled by fraction. On a 1080 px screen at
        // density 3, a fraction of 0.5 gives (1080 - 300) * 0.5 = 390 px.
        int rcAvailableProgressWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(100);
        layoutParams.width = (int) (rcAvailableProgressWidth * fraction);
        rcAvailableProgress.setLayoutParams(layoutParams);
    }
}
