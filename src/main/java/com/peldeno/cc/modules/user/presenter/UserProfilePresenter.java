/*
 * Presenter for a user-profile screen. It fetches a user over HTTP, shows a full-screen avatar,
 * and shows action sheets for a phone number or email address that can dial, send mail or copy the
 * value. It also shows a remark editor and sends mute and remark updates over the IM socket. A
 * successful socket reply is written to the local settings store through UserSettingDaoHelper,
 * which getUserRemark later reads back. The remark dialog's confirm button feeds saveUserRemark.
 * Results reach the caller through the UserProfileCallback interfaces passed into each method, and
 * failures surface as toasts.
 */
package com.peldeno.cc.modules.user.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.utils.DisplayUtil;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.data.entity.UserSettingBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.user.callback.UserProfileCallback;
import com.peldeno.cc.protobuf.IMBuddy;
import com.peldeno.cc.protobuf.helper.ProtoBuf2JavaBean;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no instance state besides constants, so each method stands alone. Shared state lives in
 * the IMUserManager and UserSettingDaoHelper singletons, in the dialogs, and in the callbacks the
 * caller supplies; bindLifecycle() comes from BasePresenter.
 */
public class UserProfilePresenter extends BasePresenter {
    /**
     * 手机
     */
    public final static int EDIT_TYPE_MOBILE = 1;
    /**
     * 电话
     */
    public final static int EDIT_TYPE_TEL = 2;
    /**
     * 邮箱
     */
    public final static int EDIT_TYPE_EMAIL = 3;


    /**
     * 获取个人资料
     *
     * @param userBean
     * @param iGetUserProfile
     */
    public void getUserById(UserBean userBean, UserProfileCallback.IGetUserProfile iGetUserProfile) {
        // Only the id is read from the passed bean; the lookup result is delivered on the main
        // thread so the callback can touch views, and as(bindLifecycle()) ties the subscription to
        // the presenter's lifecycle.
        IMUserManager.instance()
                .rxGetUserBeanWithHttp(userBean.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new CCApiObserver<UserBean>() {
                    @Override
                    public void onNext(UserBean userBean) {
                        // This userBean is the one emitted by the lookup and shadows the method
                        // parameter, so the callback receives the server's copy, not the caller's.
                        iGetUserProfile.getUserProfile(userBean);
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        // The base observer's own failure handling runs first; the toast then uses
                        // the application context, so it does not depend on any activity still
                        // being alive.
                        super.onFailed(e);
                        ToastUtils.show(CCApplication.getContext().getString(R.string.response_return_error));
                    }
                });
    }

    /**
     * 查看大图
     *
     * @param userBean
     */
    public void browserBigAvatar(Activity activity, UserBean userBean) {
        // Shows the avatar in a dialog sized to the full screen height, centered, with a fully
        // opaque dim (1.0) behind it; tapping outside cancels. The activity must be an
        // AppCompatActivity, since it is cast to get the support FragmentManager.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_full_screen_img)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ImageView imageView = holder.getView(R.id.iv_dialog_full_screen);
                        // GlideManager picks the image source from the bean itself, so no URL
                        // handling happens here.
                        GlideManager.loadSquareAvatar(imageView, userBean);
                        // The root layout covers the dialog, so a tap anywhere on the image closes
                        // it.
                        holder.getView(R.id.cl_dialog_full_screen).setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setHeight(DisplayUtil.getScreenHeight(activity))
                .setOutCancel(true)
                .setDimAmount(1.0f)
                .setGravity(Gravity.CENTER)
                .show(((AppCompatActivity) activity).getSupportFragmentManager());
    }

    /**
     * 电话选择
     *
     * @param itemName  标题
     * @param itemValue 值
     * @param copyTips  复制文本
     */
    public void showPhoneSelectDialog(androidx.fragment.app.FragmentManager fragmentManager, final Context context, String itemName, final String itemValue, String copyTips) {
        // Bottom sheet with three rows on the shared select layout: the item row dials itemValue,
        // the copy row puts it on the clipboard, and cancel closes. Outside taps do not dismiss it
        // (setOutCancel(false)), and the backdrop is dimmed to 0.3.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_user_profile_select)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvItemValue = holder.getView(R.id.tv_select_value);
                        tvItemValue.setText(itemValue);

                        // The row that shows itemName doubles as the dial button.
                        final TextView tvItemName = holder.getView(R.id.tv_select_item);
                        tvItemName.setText(itemName);

                        TextView tvCopy = holder.getView(R.id.tv_copy_item);
                        tvCopy.setText(copyTips);

                        TextView tv_cancel = holder.getView(R.id.tv_cancel);
                        // 电话
                        tvItemName.setOnClickListener(view -> {
                            // RxPermissions is built from the context, so the caller must pass a
                            // FragmentActivity; any other Context fails the cast when the row is
                            // tapped.
                            RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);

                            // requestEach emits one Permission per requested name; with CALL_PHONE
                            // as the only name, the subscriber runs once per tap.
                            rxPermissions
                                    .requestEach(Manifest.permission.CALL_PHONE)
                                    .subscribe(permission -> {
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // rather than placing the call; for itemValue "12345" the
                                        // URI becomes "tel:12345".
                                        if (permission.granted) {
                                            // `permission.name` is granted !
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            Uri data = Uri.parse("tel:" + itemValue);
                                            intent.setData(data);
                                            // resolveActivity returns null when no app handles
                                            // tel: URIs, and then nothing is started and nothing
                                            // is shown, which avoids ActivityNotFoundException.
                                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                                context.startActivity(intent);
                                            }
                                        } else if (permission.shouldShowRequestPermissionRationale) {
                                            // Denied permission without ask never again
                                            LogUtils.d("showPhoneSelectDialog", permission.name + " is denied. More info should be provided.");
                                            // Both denial branches show the same rationale toast;
                                            // they differ only in what they log.
                                            Toast.makeText(context, R.string.permission_rationale_call_phone, Toast.LENGTH_LONG).show();
                                        } else {
                                            // Denied permission with ask never again
                                            // Need to go to the settings
                                            Log.d("showPhoneSelectDialog", permission.name + " is denied.");
                                            Toast.makeText(context, R.string.permission_rationale_call_phone, Toast.LENGTH_LONG).show();
                                        }
                                    });
                            // The dialog closes right after the request is issued, without waiting
                            // for the permission result; the subscriber keeps working from the
                            // captured context and itemValue.
                            dialog.dismiss();
                        });

                        // 复制
                        tvCopy.setOnClickListener(view -> {
                            // Copies the raw value, not the label, with a null clip label.
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            if (cm != null) {
                                cm.setPrimaryClip(ClipData.newPlainText(null, itemValue));
                                if (cm.hasPrimaryClip()) {
                                    cm.getPrimaryClip().getItemAt(0).getText();
                                }
                            }
                            // The success toast and the dismissal follow the copy in the same
                            // click.
                            ToastUtils.show(context.getString(R.string.user_profile_toast_copy_success));
                            dialog.dismiss();
                        });
                        // 取消
                        tv_cancel.setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(fragmentManager);
    }

    /**
     * 电话选择
     *
     * @param itemName  标题
     * @param itemValue 值
     * @param copyTips  复制文本
     */
    public void showPhoneSelectDialogForPad(androidx.fragment.app.FragmentManager fragmentManager, final Context context, String itemName, final String itemValue, String copyTips) {
        // Tablet variant of showPhoneSelectDialog: same layout, rows and permission flow, but a
        // fixed width of 300 and centered instead of bottom-aligned. Dialing also depends on
        // PhoneUtils.isPhone().
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_user_profile_select)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvItemValue = holder.getView(R.id.tv_select_value);
                        tvItemValue.setText(itemValue);

                        final TextView tvItemName = holder.getView(R.id.tv_select_item);
                        tvItemName.setText(itemName);

                        TextView tvCopy = holder.getView(R.id.tv_copy_item);
                        tvCopy.setText(copyTips);

                        TextView tv_cancel = holder.getView(R.id.tv_cancel);
                        // 电话
                        tvItemName.setOnClickListener(view -> {
                            // As in the phone variant, the context must be a FragmentActivity for
                            // this cast.
                            RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);

                            rxPermissions
                                    .requestEach(Manifest.permission.CALL_PHONE)
                                    .subscribe(permission -> {
                                        // Even with CALL_PHONE granted, dialing happens only when
                                        // PhoneUtils.isPhone() reports a phone; otherwise the
                                        // not-supported toast is shown instead of an intent.
                                        if (permission.granted) {
                                            //通过判断确定是手机，还是pad
                                            boolean flag = PhoneUtils.isPhone();
                                            // `permission.name` is granted !
                                            if (flag) {
                                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                                Uri data = Uri.parse("tel:" + itemValue);

                                                intent.setData(data);
                                                // No handler for tel: means no activity is started
                                                // and no message is shown.
                                                if (intent.resolveActivity(context.getPackageManager()) != null) {
                                                    context.startActivity(intent);
                                                }
                                            } else {
                                                // This string is shown only on the granted path; a
                                                // denial still shows the call-phone rationale toast.
                                                ToastUtils.show(R.string.not_support_telephone);
                                            }

                                        } else if (permission.shouldShowRequestPermissionRationale) {
                                            // Denied permission without ask never again
                                            LogUtils.d("showPhoneSelectDialog", permission.name + " is denied. More info should be provided.");
                                            Toast.makeText(context, R.string.permission_rationale_call_phone, Toast.LENGTH_LONG).show();
                                        } else {
                                            // Denied permission with ask never again
                                            // Need to go to the settings
                                            Log.d("showPhoneSelectDialog", permission.name + " is denied.");
                                            Toast.makeText(context, R.string.permission_rationale_call_phone, Toast.LENGTH_LONG).show();
                                        }
                                    });
                            // Dismissal again does not wait for the permission dialog or the
                            // device check.
                            dialog.dismiss();
                        });

                        // 复制
                        tvCopy.setOnClickListener(view -> {
                            // Same clipboard copy as the phone dialogs, using the raw itemValue.
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            if (cm != null) {
                                cm.setPrimaryClip(ClipData.newPlainText(null, itemValue));
                                if (cm.hasPrimaryClip()) {
                                    cm.getPrimaryClip().getItemAt(0).getText();
                                }
                            }
                            ToastUtils.show(context.getString(R.string.user_profile_toast_copy_success));
                            dialog.dismiss();
                        });
                        // 取消
                        tv_cancel.setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setWidth(300)
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(fragmentManager);
    }

    /**
     * 邮箱选择
     *
     * @param fragmentManager
     * @param context
     * @param email
     */
    public void showEmailSelectDialog(androidx.fragment.app.FragmentManager fragmentManager, final Context context, final String email) {
        // Email version of the select sheet. It reuses the phone layout, relabels the item row as
        // a send action and the copy row with the email copy text, and keeps the same bottom
        // gravity, 0.3 dim and no outside cancel.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_user_profile_select)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvItemValue = holder.getView(R.id.tv_select_value);
                        tvItemValue.setText(email);

                        // On this layout the item row becomes the send-mail button.
                        final TextView tvSend = holder.getView(R.id.tv_select_item);
                        tvSend.setText(context.getString(R.string.userProfile_dialog_email_send_tips));

                        TextView tvCopy = holder.getView(R.id.tv_copy_item);
                        tvCopy.setText(context.getString(R.string.userProfile_dialog_email_copy_tips2));

                        TextView tv_cancel = holder.getView(R.id.tv_cancel);
                        // 发送邮件
                        tvSend.setOnClickListener(view -> {
                            Intent data = new Intent(Intent.ACTION_SENDTO);
                            data.setData(Uri.parse("mailto:".concat(email)));
                            data.putExtra(Intent.EXTRA_SUBJECT, "");
                            data.putExtra(Intent.EXTRA_TEXT, "");
                            // startActivity is wrapped because no app may handle mailto:; a thrown
                            // exception is logged and the dialog still closes.
                            try {
                                context.startActivity(data);
                            } catch (Exception e) {
                                Log.e(UserProfilePresenter.class.getName(), "civ_user_email onViewClicked: ".concat(e.getMessage()));
                            }
                            dialog.dismiss();
                        });
                        // 复制
                        tvCopy.setOnClickListener(view -> {
                            // Copies the address itself, so it can be pasted into another app.
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            if (cm != null) {
                                cm.setPrimaryClip(ClipData.newPlainText(null, email));
                                if (cm.hasPrimaryClip()) {
                                    cm.getPrimaryClip().getItemAt(0).getText();
                                }
                            }
                            ToastUtils.show(context.getString(R.string.user_profile_toast_copy_success));
                            dialog.dismiss();
                        });
                        // 取消
                        tv_cancel.setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(fragmentManager);
    }

    /**
     * 邮箱选择
     *
     * @param fragmentManager
     * @param context
     * @param email
     */
    public void showEmailSelectDialogForPad(androidx.fragment.app.FragmentManager fragmentManager, final Context context, final String email) {
        // Tablet variant of showEmailSelectDialog. It behaves the same but uses a fixed width of
        // 300 and centered gravity.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_user_profile_select)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvItemValue = holder.getView(R.id.tv_select_value);
                        tvItemValue.setText(email);

                        final TextView tvSend = holder.getView(R.id.tv_select_item);
                        tvSend.setText(context.getString(R.string.userProfile_dialog_email_send_tips));

                        TextView tvCopy = holder.getView(R.id.tv_copy_item);
                        tvCopy.setText(context.getString(R.string.userProfile_dialog_email_copy_tips2));

                        TextView tv_cancel = holder.getView(R.id.tv_cancel);
                        // 发送邮件
                        tvSend.setOnClickListener(view -> {
                            // Same mail intent as the phone-sized dialog; empty extras leave
                            // subject and body for the mail app.
                            Intent data = new Intent(Intent.ACTION_SENDTO);
                            data.setData(Uri.parse("mailto:".concat(email)));
                            data.putExtra(Intent.EXTRA_SUBJECT, "");
                            data.putExtra(Intent.EXTRA_TEXT, "");
                            // A missing mail handler is caught and logged instead of crashing.
                            try {
                                context.startActivity(data);
                            } catch (Exception e) {
                                Log.e(UserProfilePresenter.class.getName(), "civ_user_email onViewClicked: ".concat(e.getMessage()));
                            }
                            dialog.dismiss();
                        });
                        // 复制
                        tvCopy.setOnClickListener(view -> {
                            // Same clipboard copy as showEmailSelectDialog.
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            if (cm != null){
                                cm.setPrimaryClip(ClipData.newPlainText(null, email));
                                if (cm.hasPrimaryClip()) {
                                    cm.getPrimaryClip().getItemAt(0).getText();
                                }
                            }
                            ToastUtils.show(context.getString(R.string.user_profile_toast_copy_success));
                            dialog.dismiss();
                        });
                        // 取消
                        tv_cancel.setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setWidth(300)
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(fragmentManager);
    }

    /**
     * 输入备注
     */
    public void showInputRemarkDialog(final androidx.fragment.app.FragmentManager fragmentManager, final int userId, final String remark, final UserProfileCallback.ISaveUserInfo iSaveUserInfo) {
        // Bottom sheet for editing a remark. It is prefilled with the current remark and opens the
        // soft keyboard at once; outside taps do not dismiss it, so the user must confirm or
        // cancel.
        NiceDialog.init().setLayoutId(R.layout.dialog_user_profile_input_remark).
                setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        final EditText etContent = holder.getView(R.id.et_input_remark);
                        etContent.setText(remark);
                        // Typing is capped at 20 characters by the length filter.
                        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        // 多行输入
                        etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        // Together with the multi-line input type, top gravity,
                        // setSingleLine(false) and no horizontal scrolling make long remarks wrap
                        // downward from the top instead of scrolling sideways.
                        etContent.setGravity(Gravity.TOP);
                        etContent.setSingleLine(false);
                        etContent.setHorizontallyScrolling(false);

                        //弹出键盘
                        KeyboardUtils.showSoftInput(etContent);

                        // Confirm sends the text as typed, without trimming and with empty
                        // allowed, then closes at once; the server reply arrives later through
                        // saveUserRemark's listener.
                        View tv_ok = holder.getView(R.id.tv_ok);
                        //确定
                        tv_ok.setOnClickListener(view -> {
                            //保存备注
                            saveUserRemark(userId, etContent.getText().toString(), iSaveUserInfo);
                            // The keyboard is hidden while etContent is still attached, before the
                            // dialog is torn down.
                            KeyboardUtils.hideSoftInput(etContent);
                            dialog.dismiss();
                        });
                        // 取消
                        View tv_cancel = holder.getView(R.id.tv_cancel);
                        // Cancel sends nothing, so the stored remark stays as it was.
                        tv_cancel.setOnClickListener(view -> {
                            //隐藏键盘
                            KeyboardUtils.hideSoftInput(etContent);
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(fragmentManager);
    }

    /**
     * 获取用户备注
     */
    public String getUserRemark(int userId) {
        // Reads only the local settings store and makes no network call; saveUserRemark writes
        // this value after a successful reply.
        return UserSettingDaoHelper.instance().getRemarkName(userId);
    }

    /**
     * 保存免打扰
     *
     * @param userId     用户id
     * @param settingVal 免打扰设置值
     */
    public void saveUserSettingMuteValue(int userId, String settingVal, UserProfileCallback.ISaveMute saveMute) {
        //更新用户设置-免打扰
        IMUserManager.instance().sendSocketRequestUpdateUserSettingShield(userId, 1, settingVal, new BasePacketListener() {
            // The reply is parsed from the listener's extra as an IMUserSettingRes, and a result
            // code of 0 counts as success. On success the setting is saved locally under the
            // server's setting id, a sticky SessionEvent is posted, and saveMute is notified, in
            // that order. Because the event is sticky, subscribers that register later still
            // receive it.
            @Override
            public void onSuccess(Object extra) {
                LogUtils.d("saveUserSettingMuteValue", "##sendSocketRequestUpdateUserSetting()======onSuccess()");
                try {
                    // extra is expected to be a CodedInputStream positioned at the response body.
                    IMBuddy.IMUserSettingRes imUserSettingRes = IMBuddy.IMUserSettingRes.parseFrom((CodedInputStream) extra);
                    int resultCode = imUserSettingRes.getResultCode();
                    // Any non-zero code shows the save-failed toast and does not call saveMute.
                    if (resultCode == 0) {
                        //保存数据
                        UserSettingDaoHelper.instance().saveSetting(imUserSettingRes.getSettingid(),userId,1, 3, settingVal);

                        //先完成设置,然后刷新消息列表
                        EventBus.getDefault().postSticky(new SessionEvent(3));
                        // saveMute is called only after the local write and the event post, so
                        // listeners see the stored value.
                        saveMute.onSuccess();
                    } else {
                        ToastUtils.show(CCApplication.getContext().getString(R.string.user_profile_toast_save_not_disturb));
                    }
                } catch (IOException e) {
                    // A parse error is only printed; no toast is shown and saveMute is not called.
                    e.printStackTrace();
                }
            }

            // Failure and timeout both show the same toast and skip saveMute.
            @Override
            public void onFailure() {
                LogUtils.d("saveUserSettingMuteValue", "##sendSocketRequestUpdateUserSetting()======onFailure()");
                ToastUtils.show(CCApplication.getContext().getString(R.string.user_profile_toast_save_not_disturb));
            }

            @Override
            public void onTimeout() {
                // A timeout is treated the same way as a failure.
                LogUtils.d("saveUserSettingMuteValue", "##sendSocketRequestUpdateUserSetting()======onTimeout()");
                ToastUtils.show(CCApplication.getContext().getString(R.string.user_profile_toast_save_not_disturb));
            }
        });
    }

    /**
     * 保存用户备注
     */
    public void saveUserRemark(int userId, String remark, final UserProfileCallback.ISaveUserInfo iSaveUserInfo) {
        //更新用户设置-备注
        IMUserManager.instance().sendSocketRequestUpdateUserSettingRemark(userId, remark, new BasePacketListener() {
            // Unlike the mute save, every stored field comes from the server reply through
            // ProtoBuf2JavaBean rather than from the method arguments.
            @Override
            public void onSuccess(Object extra) {
                LogUtils.d("saveUserRemark", "##sendSocketRequestUpdateUserSetting()======onSuccess()");
                try {
                    IMBuddy.IMUserSettingRes imUserSettingRes = IMBuddy.IMUserSettingRes.parseFrom((CodedInputStream) extra);
                    // A result code of 0 means the server accepted the remark; any other code
                    // shows the remark-failed toast.
                    int resultCode = imUserSettingRes.getResultCode();
                    if (resultCode == 0) {
                        //根据返回结果更新数据
                        UserSettingBean userSettingBean = ProtoBuf2JavaBean.getUserSettingBean(imUserSettingRes);
                        // The reply's setting id, target, session type, setting type and value are
                        // passed straight to the store.
                        UserSettingDaoHelper.instance().saveSetting(userSettingBean.getSettingId(), userSettingBean.getTargetId()
                                , userSettingBean.getSessionType(), userSettingBean.getSettingType(), userSettingBean.getSettingValue());
                        // The callback receives the remark text that was sent, not the value
                        // echoed in the reply.
                        iSaveUserInfo.onSuccess(remark);
                    } else {
                        ToastUtils.show(CCApplication.getContext().getString(R.string.user_profile_toast_save_remark_fail));
                    }
                } catch (IOException e) {
                    // A parse failure is only printed, with no toast and no callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // A transport failure shows the remark-failed toast; iSaveUserInfo is not called.
                LogUtils.d("saveUserRemark", "##sendSocketRequestUpdateUserSetting()======onFailure()");
                ToastUtils.show(CCApplication.getContext().getString(R.string.user_profile_toast_save_remark_fail));
            }

            @Override
            public void onTimeout() {
                // A timeout gets the same toast as a failure, so the caller cannot tell the two
                // apart.
                LogUtils.d("saveUserRemark", "##sendSocketRequestUpdateUserSetting()======onTimeout()");
                ToastUtils.show(CCApplication.getContext().getString(R.string.user_profile_toast_save_remark_fail));
            }
        });
    }
}
