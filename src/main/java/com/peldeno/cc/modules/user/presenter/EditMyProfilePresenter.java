/*
 * Drives profile editing through bottom-up NiceDialog windows that collect a new mobile, tel,
 * email, nickname, sex or signature and hand the chosen string to a MyProfileCallback.showDialog.
 * saveUserInfo and saveNetName send a changed UserBean over the IM socket, and on a zero status
 * they make it the login user held by IMLoginManager. Avatars go through a longer chain:
 * compressUploadAvatar compresses the picked image, uploadAvatarImage posts a copy as multipart
 * form data, and updateAvatarUrl reports the returned URL over the socket. Only after that does it
 * update the bean, the local user table and a sticky UserInfoEvent. The presenter keeps no fields
 * of its own; the shared state it touches is the IMLoginManager login user and the user table.
 */
package com.peldeno.cc.modules.user.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.UserInfoEvent;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.HttpCustomObserver;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.common.utils.luban.Luban;
import com.peldeno.cc.common.utils.luban.OnCompressListener;
import com.peldeno.cc.common.views.ClearEditText;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.AvatarUploadResult;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.user.callback.MyProfileCallback;
import com.peldeno.cc.protobuf.IMBuddy;
import com.peldeno.common.base.BaseContract;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.FontUtil;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑我的信息
 */

public class EditMyProfilePresenter extends BasePresenter implements BaseContract.Presenter {
    /**
     * Type codes read by showInputEditTextDialog and checkInputFormat to pick the length cap, the
     * keyboard and the validation rule. PERSONAL_EDIT_TYPE_SIGNATURE is tested by neither method,
     * so it gets no filter from here and no format check.
     */
    public static final int PERSONAL_EDIT_TYPE_MOBILE = 0X01;
    public static final int PERSONAL_EDIT_TYPE_TEL = 0X02;
    public static final int PERSONAL_EDIT_TYPE_EMAIL = 0X03;
    public static final int PERSONAL_EDIT_TYPE_SIGNATURE = 0X04;

    /**
     * Shows a one-line input dialog prefilled with content. Finish delivers the trimmed text
     * through callback only when the text differs from content and passes checkInputFormat;
     * otherwise the dialog stays open. content must be non-null, because equals is called on it.
     */
    public void showInputEditTextDialog(FragmentManager fManager, String title, int type, String content, MyProfileCallback.showDialog callback) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_bottom_up_input)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        TextView view = holder.getView(R.id.tv_bottom_up_dialog_input_title);
                        view.setText(title);
                        ClearEditText et_content = holder.getView(R.id.edt_bottom_up_dialog_input);
                        // Each known type sets its own cap: tel 20 characters, mobile 11 on a
                        // number keyboard, email 64. Any other type keeps the layout's defaults.
                        if (type == PERSONAL_EDIT_TYPE_TEL) {
                            et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                            et_content.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                        }
                        if (type == PERSONAL_EDIT_TYPE_MOBILE) {
                            et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                            et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        if (type == PERSONAL_EDIT_TYPE_EMAIL) {
                            et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
                            et_content.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                        }

                        // The font grows with the user's enlarge setting. For example, an enlarge
                        // value of 1 and a dp of 3 give 2 * 1 * 3 + 20 = 26.
                        et_content.setTextSize(2 * FontUtil.Companion.getEnlargeSettingValue() * FontUtil.Companion.getDp() + 20);

                        // The text is set after the filters, so content longer than the type's cap
                        // is cut. A 25-character tel shows its first 20, and pressing Finish
                        // without edits delivers those 20, because they no longer equal content.
                        et_content.setText(content);
                        KeyboardUtils.showSoftInput(et_content);

                        holder.getView(R.id.tv_bottom_up_dialog_input_finish).setOnClickListener(v -> {
                            // Unchanged text refocuses the field and keeps the dialog open instead
                            // of reporting the same value again.
                            if (content.equals(et_content.getText().toString())) {
                                ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_input_new_value));
                                et_content.requestFocus();
                                return;
                            }
                            // On a failed check, checkInputFormat has already shown the toast and
                            // the dialog stays open for correction. On success the keyboard is
                            // hidden before dismiss, while the field still exists.
                            if(checkInputFormat(type,et_content.getText().toString())) {
                                callback.finish(getPhoneText(et_content));
                                KeyboardUtils.hideSoftInput(et_content);
                                dialog.dismiss();
                            }
                        });
                        // Cancel closes without calling back, so the caller's value stays as it
                        // was.
                        holder.getView(R.id.tv_bottom_up_dialog_input_cancel).setOnClickListener(v -> {
                            KeyboardUtils.hideSoftInput(et_content);
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(fManager);
    }

    /**
     * Returns false and shows a toast for a mobile number that fails RegexUtils.isMobileExact or
     * an email that fails RegexUtils.isEmail. Every other type, tel included, passes unchecked.
     */
    protected boolean checkInputFormat(int inputType,String value){
        if(inputType == EditMyProfilePresenter.PERSONAL_EDIT_TYPE_MOBILE){
            // Spaces are stripped only for this check. A number typed with spaces can therefore
            // pass while the callback still gets the spaced text from getPhoneText, which trims
            // only the ends.
            String original = value.replaceAll(" ","");
            if (!RegexUtils.isMobileExact(original)) {
                ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_check_phone_error));
                return false;
            }
        }else if(inputType == EditMyProfilePresenter.PERSONAL_EDIT_TYPE_EMAIL){
            // The email is checked as typed, so a leading or trailing space fails here even though
            // getPhoneText would have trimmed it.
            if (!RegexUtils.isEmail(value)) {
                ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_check_email_error));
                return false;
            }
        }
        return true;
    }

    /**
     * Opens UrlConst.IDM_MODIFY_LOGIN in whatever app handles ACTION_VIEW for it. This happens
     * only when IMLoginManager has a login user; otherwise a long toast reports that the login
     * info could not be read.
     */
    public void changeMyInformationByBrowser(Context context){
        if(IMLoginManager.instance().getLoginUser()==null){
            Toast.makeText(context, context.getString(R.string.login_info_get_failed), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(UrlConst.IDM_MODIFY_LOGIN));
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    /**
     * Used by showInputEditTextDialog for every type, not only phones. It is protected, so a
     * subclass can change how the value is read.
     */
    protected String getPhoneText(EditText et_content) {
        return et_content.getText().toString().trim();
    }

    /**
     * Nickname dialog with a 30-character cap. Finish rejects an unchanged nick with a toast,
     * sends an empty string for blank input, and otherwise sends the text untrimmed.
     */
    public void showNickChangeDialog(FragmentManager fManager, String title, String nick, MyProfileCallback.showDialog callBack) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_bottom_up_input)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        TextView view = holder.getView(R.id.tv_bottom_up_dialog_input_title);
                        view.setText(title);
                        ClearEditText et_content = holder.getView(R.id.edt_bottom_up_dialog_input);
                        // This dialog sets one cap for all nicknames and has no format check.
                        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                        et_content.setTextSize(2 * FontUtil.Companion.getEnlargeSettingValue() * FontUtil.Companion.getDp() + 20);
                        et_content.setText(nick);
                        KeyboardUtils.showSoftInput(et_content);
                        holder.getView(R.id.tv_bottom_up_dialog_input_finish).setOnClickListener(v -> {
                            if (nick.equals(et_content.getText().toString())) {
                                ToastUtils.show(CCApplication.getContext().getString(R.string.profile_dialog_textSimpleTips));
                                et_content.requestFocus();
                                return;
                            }
                            // A field that is empty or only spaces reaches the callback as the
                            // empty string. For example "  " becomes "", while " abc " is passed
                            // with its spaces.
                            if(TextUtils.isEmpty(et_content.getText().toString().trim())){
                                callBack.finish("");
                                KeyboardUtils.hideSoftInput(et_content);
                                dialog.dismiss();
                            }else{
                                callBack.finish(et_content.getText().toString());
                                KeyboardUtils.hideSoftInput(et_content);
                                dialog.dismiss();
                            }
                        });
                        holder.getView(R.id.tv_bottom_up_dialog_input_cancel).setOnClickListener(v -> {
                            KeyboardUtils.hideSoftInput(et_content);
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(fManager);
    }


    /**
     * Sex picker. The value delivered is the visible label text of tv_male or tv_female, so the
     * caller gets whatever string the layout shows. Cancel dismisses without calling back.
     */
    public void showSexSelectDialog(FragmentManager fManager, final MyProfileCallback.showDialog callback) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_select_sex)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        TextView tv_male, tv_female, tv_cancel;
                        tv_male = holder.getView(R.id.tv_male);
                        tv_female = holder.getView(R.id.tv_female);
                        tv_cancel = holder.getView(R.id.tv_cancel);
                        tv_male.setOnClickListener(v -> {
                            callback.finish(tv_male.getText().toString());
                            dialog.dismiss();
                        });
                        tv_female.setOnClickListener(v -> {
                            callback.finish(tv_female.getText().toString());
                            dialog.dismiss();
                        });
                        tv_cancel.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(fManager);
    }

    /**
     * Signature dialog with a 100-character cap. Commit delivers the text as typed, with no
     * unchanged-value check and no trimming; Cancel only closes it.
     */
    public void showInputSignatureDialog(FragmentManager fManager, String signature, MyProfileCallback.showDialog callback) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_my_profile_input_signature)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        EditText et_content = holder.getView(R.id.edt_input_signature_content);
                        et_content.setText(signature);
                        // Unlike the other dialogs, the filter is added after setText. An existing
                        // signature over 100 characters is therefore shown whole, and only later
                        // edits are capped.
                        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                        KeyboardUtils.showSoftInput(et_content);
                        holder.getView(R.id.tv_dialog_commit).setOnClickListener(view -> {
                            callback.finish(et_content.getText().toString());
                            KeyboardUtils.hideSoftInput(et_content);
                            dialog.dismiss();
                        });
                        holder.getView(R.id.tv_cancel).setOnClickListener(view -> {
                            KeyboardUtils.hideSoftInput(et_content);
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(fManager);
    }

    /**
     * Sends the whole UserBean over the IM socket. On a zero status the bean becomes the login
     * user, is written to the local user table and is announced with a sticky UserInfoEvent(1)
     * before success() runs. error() is called only when the response cannot be parsed; a non-zero
     * status, a failure or a timeout only shows a toast.
     */
    public void saveUserInfo(final UserBean userBean, final MyProfileCallback.ICallbackSaveUserInfo callbackSaveUserInfo) {
        IMUserManager.instance().sendSocketRequestUpdatePersonalData(userBean, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The response is cast to CodedInputStream and parsed as IMModifyDataRsp. A
                    // malformed body raises the IOException handled below.
                    IMBuddy.IMModifyDataRsp imModifyDataRsp = IMBuddy.IMModifyDataRsp.parseFrom((CodedInputStream) response);
                    int status = imModifyDataRsp.getStatus();
                    LogUtils.d("saveUserInfo onSuccess", "##sendSocketRequestUpdatePersonalData  ---Status: " + status);
                    if (status == 0) {
                        // Shared state is updated before the callback, so code run from success()
                        // or by a UserInfoEvent subscriber reads the new values.
                        IMLoginManager.instance().setLoginUser(userBean);
                        UserDaoHelper.instance().insertOrUpdateUser(userBean);
                        // Posted sticky, so a subscriber that registers after this point still
                        // receives the latest event.
                        EventBus.getDefault().postSticky(new UserInfoEvent(1));
                        callbackSaveUserInfo.success();
                        ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_save_success));
                    } else {
                        ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_save_fail));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callbackSaveUserInfo.error();
                    ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_save_fail));
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_save_fail));
            }

            // A timeout has its own toast, separate from the plain failure message.
            @Override
            public void onTimeout() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_save_time_out_again_later));
            }
        });
    }

    /**
     * Same flow as saveUserInfo for the net name alone. A zero result only replaces the login
     * user: the local user table is not written and no UserInfoEvent is posted.
     */
    public void saveNetName(final UserBean userBean, final MyProfileCallback.ICallbackSaveUserInfo callbackSaveUserInfo) {
        IMUserManager.instance().sendSocketRequestUpdatePersonNetName(userBean, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    IMBuddy.IMModifyNetNameRsp imModifyNetNameRsp = IMBuddy.IMModifyNetNameRsp.parseFrom((CodedInputStream) response);
                    int statues = imModifyNetNameRsp.getResult();
                    if (statues == 0) {
                        IMLoginManager.instance().setLoginUser(userBean);
                        callbackSaveUserInfo.success();
                        ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_save_success));
                    } else {
                        ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_save_fail));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callbackSaveUserInfo.error();
                    ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_save_fail));
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_save_fail));
            }

            @Override
            public void onTimeout() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_save_time_out_again_later));
            }
        });
    }

    /**
     * Compresses the image at originalPath into FileUtil.getLubanTargetDir() and hands the
     * compressed file to uploadAvatarImage. A compression error shows a toast and ends the chain
     * without calling updateMyAvatar.
     */
    public void compressUploadAvatar(Context ctx, String originalPath, final UserBean userBean, final MyProfileCallback.UpdateMyAvatar updateMyAvatar) {
        Luban.with(ctx)
                .load(originalPath)
                .ignoreBy(200)
                .setTargetDir(FileUtil.getLubanTargetDir())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadAvatarImage(file, userBean, updateMyAvatar);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.show(ctx.getString(R.string.my_setting_toast_compress_head_image_fail));
                    }
                }).launch();
    }

    /**
     * Uploads a copy of the compressed file as the multipart part "file", then passes the server's
     * result to updateAvatarUrl.
     */
    private void uploadAvatarImage(File imageFile, final UserBean userBean, final MyProfileCallback.UpdateMyAvatar updateMyAvatar) {
        // The copy sits beside the compressed file and is named by System.currentTimeMillis() with
        // no extension, so two uploads in separate milliseconds do not collide.
        File saveFile = new File(FileUtil.getLubanTargetDir().concat("/").concat(String.valueOf(System.currentTimeMillis())));
        FileUtils.copy(imageFile, saveFile);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The whole copied file becomes the part body, sent with the media type
        // multipart/form-data.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), saveFile);
        builder.addFormDataPart("file", saveFile.getName(), fileBody);
        MultipartBody multipartBody = builder.build();

        // The request runs on the IO scheduler and the result arrives on the main thread, so the
        // handlers below can show toasts.
        RetrofitManager.builder(6)
                .apiService
                .uploadMyAvatarImage(multipartBody)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCustomObserver<AvatarUploadResult>() {
                    @Override
                    public void onSuccess(AvatarUploadResult avatarUploadResult) {
                        // updateAvatarUrl only starts the socket request, so the copy is deleted
                        // as soon as the request is sent, not after the server confirms. The
                        // socket request carries the URL, not the file.
                        updateAvatarUrl(avatarUploadResult, userBean, updateMyAvatar);
                        FileUtils.delete(saveFile);
                    }
                });
    }

    /**
     * Reports the uploaded URL over the socket. On result code 0 it writes the URL into userBean,
     * stores the bean as login user and in the user table, posts a sticky UserInfoEvent(1), and
     * finally gives the URL to updateMyAvatar. A non-zero code, a failure or a timeout shows the
     * avatar-save-failed toast; a parse error is only printed.
     */
    private void updateAvatarUrl(final AvatarUploadResult avatarUploadResult, final UserBean userBean, final MyProfileCallback.UpdateMyAvatar updateMyAvatar) {
        IMUserManager.instance().sendSocketRequestUpdateAvatar(avatarUploadResult.getUrl(), new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    IMBuddy.IMChangeAvatarRsp imAvatarChangedRep = IMBuddy.IMChangeAvatarRsp.parseFrom((CodedInputStream) response);
                    if (imAvatarChangedRep.getResultCode() == 0) {
                        // userBean is changed in place only after the server accepts, so a
                        // rejected change leaves the caller's bean with its old avatar.
                        userBean.setAvatarUrl(avatarUploadResult.getUrl());
                        IMLoginManager.instance().setLoginUser(userBean);
                        UserDaoHelper.instance().insertOrUpdateUser(userBean);
                        EventBus.getDefault().postSticky(new UserInfoEvent(1));
                        updateMyAvatar.onUpdateSuccess(avatarUploadResult.getUrl());
                    } else {
                        ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_save_head_image_fail));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_save_head_image_fail));
                LogUtils.e("sendSocketReqUpdAva", "onFailure: ");
            }

            @Override
            public void onTimeout() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_save_head_image_fail));
                LogUtils.e("sendSocketReqUpdAva", "onTimeout: ");
            }
        });
    }
}
