/*
 * Shows and edits the logged-in user's contact details. initData copies the login user into the
 * text views and avatar, taking the grade from the local user table, and runs again on a type-1
 * UserInfoEvent. Each editable row opens a presenter dialog. The dialog callback writes the new
 * value into userBean and asks the presenter to save it; on error it restores both the bean and
 * the view to the value captured before the dialog opened. The avatar rows launch the Matisse
 * picker, and onActivityResult passes the first picked file to the presenter for compression and
 * upload.
 */
package com.peldeno.cc.modules.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.event.RemindAddEvent;
import com.peldeno.cc.common.event.UserInfoEvent;
import com.peldeno.cc.common.matisse.Matisse;
import com.peldeno.cc.common.matisse.MimeType;
import com.peldeno.cc.common.matisse.engine.impl.GlideEngine;
import com.peldeno.cc.common.matisse.internal.entity.CaptureStrategy;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.user.callback.MyProfileCallback;
import com.peldeno.cc.modules.user.presenter.EditMyProfilePresenter;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProfileEditActivity extends BaseMvpActivity<EditMyProfilePresenter> {

    /**
     * Request code for the avatar picker, matched in onActivityResult.
     */
    private static final int REQ_CODE_SELECT_AVATAR = 15567;
    /**
     * The login user object returned by IMLoginManager. Dialog callbacks change it before each
     * save and roll it back on error.
     */
    private UserBean userBean;
    @BindView(R.id.civ_head_image)
    ImageView civHeadImage;
    @BindView(R.id.tv_profile_phone)
    TextView tvPhone;
    @BindView(R.id.tv_my_profile_tel)
    TextView tvTel;
    @BindView(R.id.tv_my_profile_email)
    TextView tvEmail;
    @BindView(R.id.tv_cc)
    TextView tvCC;
    @BindView(R.id.tv_oa)
    TextView tvOA;
    @BindView(R.id.tv_sap)
    TextView tvSap;
    @BindView(R.id.tv_position_value)
    TextView tvPosition;
    @BindView(R.id.tv_my_profile_signature)
    TextView tvSignature;

    /**
     * Not bound by annotation; initView looks it up by id.
     */
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_my_profile;
    }

    @Override
    protected void initData() {
        userBean = IMLoginManager.instance().getLoginUser();
        // Copies the grade from the local user table onto the login user before the fields are
        // filled.
        UserBean user = UserDaoHelper.instance().getUserById(userBean.getUserId());
        userBean.setGrade(user.getGrade());

        tvPhone.setText(userBean.getMobile());
        tvSignature.setText(userBean.getSignature());
        tvTel.setText(userBean.getTel());
        tvEmail.setText(userBean.getEmail());
        tvPosition.setText(userBean.getPositionName());
        tvCC.setText(userBean.getAccount());
        tvOA.setText(userBean.getOa());
        tvSap.setText(userBean.getSap());

        GlideManager.loadAvatar(civHeadImage, userBean);

    }

    @Override
    protected EditMyProfilePresenter createPresenter() {
        return new EditMyProfilePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        // The toolbar is looked up here by hand before it is installed as the action bar.
        toolbar = findViewById(R.id.tb_header);
        setSupportActionBar(toolbar);
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tvTitle.setText(getString(R.string.my_profile_info));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.rl_head_image, R.id.rl_signature, R.id.rl_tel, R.id.rl_email, R.id.rl_phone_num, R.id.civ_head_image})
    public void onViewClicked(View view) {
        // 登录状态不可用时不处理点击
        if (!IMLoginManager.instance().isAvailable()) return;


        // Each value is captured before its dialog opens, so the error callbacks can restore the
        // text shown before the edit.
        final String email;
        final String phone;
        final String tel;
        final String signature;
        switch (view.getId()) {
            case R.id.rl_head_image:
            // The avatar row and the avatar image both open the picker. It allows a single image
            // with camera capture through the app's ".provider" authority, locks portrait
            // orientation and caps the original size at 10.
            case R.id.civ_head_image:
                Matisse.from(this).choose(MimeType.ofImage(), false)
                        .showSingleMediaType(true)
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, AppUtils.getAppPackageName() + ".provider", "picture"))
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .originalEnable(true)
                        .maxOriginalSize(10)
                        .autoHideToolbarOnSingleTap(true)
                        .forResult(REQ_CODE_SELECT_AVATAR);
                break;
            case R.id.rl_signature:
                signature = tvSignature.getText().toString();
                // The bean is updated and saved. The view shows the new signature only after a
                // successful save and reverts to the old one on error.
                presenter.showInputSignatureDialog(getSupportFragmentManager(), signature, content -> {
                    userBean.setSignature(content);

                    presenter.saveUserInfo(userBean, new MyProfileCallback.ICallbackSaveUserInfo() {
                        @Override
                        public void success() {
                            tvSignature.setText(content);
                        }

                        @Override
                        public void error() {
                            tvSignature.setText(signature);
                            userBean.setSignature(signature);
                        }
                    });

                });
                break;
            case R.id.rl_tel:
                tel = tvTel.getText().toString();
                // The telephone dialog starts from the current text, and the save and rollback
                // follow the same steps as the signature.
                presenter.showInputEditTextDialog(getSupportFragmentManager(), getString(R.string.input_telephone_dialog_title),
                        2, tel,
                        content -> {
                            userBean.setTel(content);

                            presenter.saveUserInfo(userBean, new MyProfileCallback.ICallbackSaveUserInfo() {
                                @Override
                                public void success() {
                                    tvTel.setText(content);
                                }

                                @Override
                                public void error() {
                                    userBean.setTel(tel);
                                    tvTel.setText(tel);
                                }
                            });
                        });
                break;
            case R.id.rl_email:
                // 登陆类型为B才可以修改Email
                if (IMLoginManager.instance().isLoginAccountTypeB()) {
                    // Accounts of type B edit the email in place; all other accounts are sent to
                    // the browser by the presenter.
                    email = tvEmail.getText().toString();
                    presenter.showInputEditTextDialog(getSupportFragmentManager(), getString(R.string.input_Email_dialog_title),
                            3, email
                            , content -> {
                                userBean.setEmail(content);

                                presenter.saveUserInfo(userBean, new MyProfileCallback.ICallbackSaveUserInfo() {
                                    @Override
                                    public void success() {
                                        tvEmail.setText(content);
                                    }

                                    @Override
                                    public void error() {
                                        tvEmail.setText(email);
                                        userBean.setEmail(email);
                                    }
                                });
                            });
                } else {
                    presenter.changeMyInformationByBrowser(this);
                }
                break;
            case R.id.rl_phone_num:
                // 登陆类型为B才可以修改电话
                if (IMLoginManager.instance().isLoginAccountTypeB()) {
                    // The mobile number follows the same type-B rule as the email, with the same
                    // browser fallback.
                    phone = tvPhone.getText().toString();
                    presenter.showInputEditTextDialog(getSupportFragmentManager(), getString(R.string.input_phone_dialog_title),
                            1,
                            phone
                            , content -> {
                                userBean.setMobile(content);

                                presenter.saveUserInfo(userBean, new MyProfileCallback.ICallbackSaveUserInfo() {
                                    @Override
                                    public void success() {
                                        tvPhone.setText(content);
                                    }

                                    @Override
                                    public void error() {
                                        tvPhone.setText(phone);
                                        userBean.setMobile(phone);
                                    }
                                });
                            });
                } else {
                    presenter.changeMyInformationByBrowser(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQ_CODE_SELECT_AVATAR:
                final List<Uri> selectedPic = Matisse.obtainResult(data);
                // An empty selection stops here, before any path is read.
                if (selectedPic.isEmpty()) return;
                // maxSelectable(1) allows at most one pick, so only the first path is used.
                String picPath = Matisse.obtainPathResult(data).get(0);
                //压缩图片，上传图片
                presenter.compressUploadAvatar(this, picPath, userBean, latestAvatarUrl -> {
                    // Runs after the upload callback. The avatar is shown from the uploaded
                    // latestAvatarUrl.
                    userBean.setAvatarUrl(latestAvatarUrl);
                    // Reloads the avatar view from the updated bean and posts a RemindAddEvent on
                    // the default EventBus.
                    GlideManager.loadAvatar(civHeadImage, userBean);
                    EventBus.getDefault().post(new RemindAddEvent());
                });

                break;
            default:
                break;


        }
    }

    /**
     * 刷新个人信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPersonData(UserInfoEvent event) {
        // Event type 1 reruns initData, which reloads every field from the login manager and the
        // local table.
        if (event.getEventType() == 1) {
            initData();
        }
    }
}
