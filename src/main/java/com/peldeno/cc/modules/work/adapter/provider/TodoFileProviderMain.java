/*
 * Renders a to-do row that carries a file message: its name, size with a transfer status, an icon
 * or thumbnail, and a download progress bar. convert parses the file bean from the row's message
 * and passes it to fileSetFileIconType and then renderFileLayout. Taps on the row or its link go
 * to UploadDownloadHelper.openOrDown with the message's download tag. The last holder passed to
 * convert is kept in mHelper and supplies the context for link taps.
 */
package com.peldeno.cc.modules.work.adapter.provider;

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
import com.peldeno.cc.modules.work.adapter.HomeToDoListAdapter;

public class TodoFileProviderMain extends BaseTodoProviderMain {

    /**
     * Holds whichever holder convert saw last, not the tapped row's holder. onLinkCLick reads only
     * its itemView context, so convert must have run at least once before a link tap.
     */
    private BaseViewHolder mHelper;

    public TodoFileProviderMain(HomeToDoListAdapter mAdapter) {
        super(mAdapter);
    }

    @Override
    public int viewType() {
        return 4;
    }

    @Override
    public int childLayout() {
        return R.layout.item_todo_file_main;
    }

    @Override
    public void convert(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        super.convert(helper, data, position);
        mHelper = helper;
        FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(data.getMessageBean());
        helper.setText(R.id.tv_title, fileMessageBean.getName());
        // This text is overwritten at the end of renderFileLayout with size plus status, because
        // that call runs after this one.
        helper.setText(R.id.tv_file_prefix, DeviceUtils.getUnit(fileMessageBean.getLength()));
        fileSetFileIconType(helper, fileMessageBean);
        renderFileLayout(helper, data.getMessageBean(), fileMessageBean);
    }

    @Override
    public void onLinkCLick(View v, RemindPageListBean.RowsBean data) {
        // The file and tag are parsed from the tapped row's data, so only the context depends on
        // mHelper.
        FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(data.getMessageBean());
        String tag = UploadDownloadHelper.getDownTag(data.getMessageBean());
        UploadDownloadHelper.openOrDown(mHelper.itemView.getContext(), tag, fileMessageBean);
    }


    @Override
    public void onClick(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        // This does the same as a link tap, but takes the context from the tapped holder itself.
        super.onClick(helper, data, position);
        FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(data.getMessageBean());
        String tag = UploadDownloadHelper.getDownTag(data.getMessageBean());
        UploadDownloadHelper.openOrDown(helper.itemView.getContext(),tag,fileMessageBean);
    }

    /**
     * 文件状态的判断（普通图标 和 缩略图）
     */
    public void fileSetFileIconType(BaseViewHolder helper, FileMessageBean fileMessageBean) {
        ImageView ivFile = helper.getView(R.id.iv_content);
        String fileName = fileMessageBean.getName();
        // Keeps the extension with its dot, so "report.pdf" gives ".pdf". A name without a dot is
        // passed whole to the icon lookup.
        int lastIndexOf = fileName.lastIndexOf(".");
        if (lastIndexOf != -1){
            fileName = fileName.substring(lastIndexOf);
        }
        int id = FileUtil.getResourceIdZByExtensionName(fileName);
        // When a thumbnail URL exists, it is used instead of the extension icon and is
        // center-cropped, with a small picture placeholder while it loads.
        if (!TextUtils.isEmpty(fileMessageBean.getThumbUrl())) {
            GlideApp.with(helper.itemView.getContext())
                    .load(fileMessageBean.getThumbUrl())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .placeholder(R.mipmap.file_picture_samll)
                    .centerCrop()
                    .into(ivFile);
        } else {
            // A new request on ivFile replaces any earlier thumbnail request left on a recycled
            // view, with the extension icon as its placeholder.
            GlideApp.with(helper.itemView.getContext())
                    .load("")
                    .placeholder(id)
                    .into(ivFile);

        }
    }

    /**
     * 文件布局渲染
     */
    public void renderFileLayout(BaseViewHolder helper, MessageBean data, FileMessageBean fileMessageBean) {
        //文字
        TextView tvSize = helper.getView(R.id.tv_file_prefix);
        String fileSize = DeviceUtils.getUnit(fileMessageBean.getLength());
        // The formatted status is joined straight onto the size string, with no separator added
        // here.
        String status = UploadDownloadHelper.format(UploadDownloadHelper.getFileStatusStr(data, fileMessageBean));
        tvSize.setText(fileSize + status);

        //状态指示（下载进度）
        Group gpProgress = helper.getView(R.id.gp_progress);
        float fraction = UploadDownloadHelper.getProgressFraction(data, fileMessageBean);
        boolean showDownProgress = UploadDownloadHelper.showDownProgress(UploadDownloadHelper.getDownTag(data), fileMessageBean);
        // INVISIBLE keeps the group's space, unlike GONE, so the row height stays the same whether
        // or not a download is in progress.
        if (showDownProgress) {
            gpProgress.setVisibility(View.VISIBLE);
            fileSetDownloadUIProgress(helper, fraction);
        } else {
            gpProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置下载进度条的宽度
     */
    private void fileSetDownloadUIProgress(BaseViewHolder helper, float fraction) {
        RCRelativeLayout rcAvailableProgress = helper.getView(R.id.rc_available_progress);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rcAvailableProgress.getLayoutParams();
        // The full bar width is the screen width minus 100dp, scaled by fraction. On a 1080px
        // screen where 100dp is 300px, a fraction of 0.5 gives (1080 - 300) * 0.5 = 390px. The int
        // cast drops any fractional pixel.
        int rcAvailableProgressWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(100);
        layoutParams.width = (int) (rcAvailableProgressWidth * fraction);
        rcAvailableProgress.setLayoutParams(layoutParams);
    }
}
