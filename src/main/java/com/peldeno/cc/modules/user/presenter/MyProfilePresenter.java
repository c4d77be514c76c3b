/*
 * Shows two profile dialogs. One dialog shows a text field only when it has content. The other is
 * a full-screen black view of the user's avatar that closes on tap.
 */
package com.peldeno.cc.modules.user.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.DisplayUtil;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.user.MyProfileActivity;
import com.peldeno.common.base.BaseContract;
import com.peldeno.common.base.BasePresenter;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

public class MyProfilePresenter extends BasePresenter implements BaseContract.Presenter {

    /**
     * 展示详细资料的dialog
     */
    public void showDetailDialog(FragmentActivity context, String contentString, int titleResId) {
        // An empty or null value opens no dialog, so the call does nothing for blank fields.
        if (!TextUtils.isEmpty(contentString)) {
            DialogUtils.showCommonSingleTitleContentDialog(context, context.getString(titleResId), contentString);
        }
    }

    //查看大图
    public void browserBigAvatar(Activity context, UserBean userBean) {
        // The dialog's height is set to the screen height and its dim is 1, so the backdrop is
        // fully opaque behind the enlarged avatar.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_full_screen_img)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ImageView ivFullScreen = holder.getView(R.id.iv_dialog_full_screen);
                        GlideManager.loadSquareAvatar(ivFullScreen, userBean);
                        View clFullScreen = holder.getView(R.id.cl_dialog_full_screen);
                        // Tapping anywhere on the full-screen container closes the dialog.
                        clFullScreen.setOnClickListener(v -> dialog.dismiss());
                    }
                })
                .setHeight(DisplayUtil.getScreenHeight(context))
                .setOutCancel(true)
                .setDimAmount(1f)
                .setGravity(Gravity.CENTER)
                .show(((MyProfileActivity) context).getSupportFragmentManager());
    }
}
