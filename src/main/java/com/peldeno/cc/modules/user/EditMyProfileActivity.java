/*
 * Shows the signed-in user's profile, read from MMKV storage, and lets the user change the avatar,
 * phone, signature, landline and email. initData copies the stored UserBean into the bound views.
 * Each row click opens a presenter dialog and writes the new value into the shared userBean before
 * asking the presenter to save it. A failed save puts the old value back in both the bean and the
 * view. Avatar clicks launch the Matisse picker, and onActivityResult hands the chosen file to the
 * presenter for compression and upload.
 */
package com.peldeno.cc.modules.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.matisse.Matisse;
import com.peldeno.cc.common.matisse.MimeType;
import com.peldeno.cc.common.matisse.engine.impl.GlideEngine;
import com.peldeno.cc.common.matisse.internal.entity.CaptureStrategy;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.clickView.ClickImageView;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.common.config.LoginMmkv;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.user.callback.MyProfileCallback;
import com.peldeno.cc.modules.user.presenter.EditMyProfilePresenter;

import java.util.List;
import java.util.Objects;

//编辑我的资料
public class EditMyProfileActivity extends BaseMvpActivity<EditMyProfilePresenter> {

    @BindView(R.id.civ_head_image)
    ClickImageView civHeadImage;
    @BindView(R.id.tv_profile_phone)
    TextView tvPhone;
    @BindView(R.id.tv_my_profile_gender)
    TextView tvGender;
    @BindView(R.id.tv_my_profile_signature)
    TextView tvSignature;
    @BindView(R.id.tv_my_profile_tel)
    TextView tvTel;
    @BindView(R.id.tv_my_profile_email)
    TextView tvEmail;

    /**
     * The one bean that every edit callback and the avatar upload change and send. Because each
     * save posts the whole object, every field in it must hold its last confirmed value. It is
     * filled in initData and read afterwards without a null check.
     */
    UserBean userBean;

    /**
     * Links the Matisse launch in onViewClicked to the branch in onActivityResult. Results with
     * any other request code are ignored.
     */
    private static final int REQ_CODE_SELECT_AVATAR = 15567;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_my_profile;
    }

    @Override
    protected void initData() {
        // Whatever object was last stored under the "UserBean" key becomes the starting state for
        // every edit on this screen.
        userBean = LoginMmkv.instance().getObject("UserBean", UserBean.class);
        tvPhone.setText(userBean.getMobile());
        // A gender of 1 shows 男, and any other value, including 0, shows 女.
        tvGender.setText(userBean.getGender() == 1 ? "男" : "女");
        tvSignature.setText(userBean.getSignature());
        tvTel.setText(userBean.getTel());
        tvEmail.setText(userBean.getEmail());
        // Loads the avatar URL as a circle into the head image. The white colour and default
        // avatar resources are passed along with it.
        GlideManager.loadUrlCir(this, userBean.getAvatarUrl(), civHeadImage, R.color.white, R.mipmap.default_avatar);
    }

    @Override
    protected EditMyProfilePresenter createPresenter() {
        return new EditMyProfilePresenter();
    }

    @Override
    protected void initView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_my_profile));
        // requireNonNull fails at once if setSupportActionBar did not install the toolbar. The
        // title is hidden next, so the toolbar shows only the up arrow.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen. Every other item falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.rl_head_image, R.id.rl_phone_num, R.id.rl_email,
            R.id.rl_signature, R.id.rl_tel, R.id.civ_head_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clicks on the round image and on its row fall through to the same picker. The picker
            // takes one image or a camera capture, stored via the FileProvider authority
            // packageName + ".provider" under "picture", in portrait, with original images capped
            // at 10.
            case R.id.civ_head_image:
            case R.id.rl_head_image:
                // 头像
                Matisse.from(this)
                        .choose(MimeType.ofImage(), false)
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
            case R.id.rl_phone_num:
                // Only a type B login edits the phone inside the app. Other accounts are sent to
                // browser editing instead.
                if (IMLoginManager.instance().isLoginAccountTypeB()) {
                    // 手机号  创客B登入才可以设置
                    final String oldValue = tvPhone.getText().toString();
                    // oldValue is read from the TextView before the dialog opens, so error() can
                    // restore it. Phone, landline and email pass 1, 2 and 3 as the dialog's third
                    // argument.
                    presenter.showInputEditTextDialog(getSupportFragmentManager(), "请填写手机号", 1, oldValue,
                            newValue -> {
                                // The bean is changed before the save so the presenter sends the
                                // new number. The TextView changes only when success() is called.
                                userBean.setMobile(newValue);
                                presenter.saveUserInfo(userBean, new MyProfileCallback.ICallbackSaveUserInfo() {
                                    @Override
                                    public void success() {
                                        tvPhone.setText(newValue);
                                    }

                                    @Override
                                    public void error() {
                                        // Both the view and the bean are rolled back. Otherwise a
                                        // later save of another field would send the rejected
                                        // number again.
                                        tvPhone.setText(oldValue);
                                        userBean.setMobile(oldValue);
                                    }
                                });
                            });
                } else {
                    //跳转到浏览器编辑
                    presenter.changeMyInformationByBrowser(this);
                }
                break;
            case R.id.rl_signature:
                // 个性签名
                final String oldSignatureValue = tvSignature.getText().toString();
                // The signature uses its own dialog rather than the generic text input, but
                // follows the same change, save and roll-back order.
                presenter.showInputSignatureDialog(getSupportFragmentManager(), oldSignatureValue,
                        newValue -> {
                            userBean.setSignature(newValue);
                            presenter.saveUserInfo(userBean, new MyProfileCallback.ICallbackSaveUserInfo() {
                                @Override
                                public void success() {
                                    tvSignature.setText(newValue);
                                }

                                @Override
                                public void error() {
                                    tvSignature.setText(oldSignatureValue);
                                    userBean.setSignature(oldSignatureValue);
                                }
                            });
                        });
                break;

            case R.id.rl_tel:
                // 座机
                final String oldTelValue = tvTel.getText().toString();
                // Unlike phone and email, the landline has no account-type check, so every account
                // edits it inside the app.
                presenter.showInputEditTextDialog(getSupportFragmentManager(), "请填写座机号", 2, oldTelValue,
                        newValue -> {
                            userBean.setTel(newValue);
                            presenter.saveUserInfo(userBean, new MyProfileCallback.ICallbackSaveUserInfo() {
                                @Override
                                public void success() {
                                    tvTel.setText(newValue);
                                }

                                @Override
                                public void error() {
                                    // Restores the bean and the view to the landline shown before
                                    // the dialog opened.
                                    userBean.setTel(oldTelValue);
                                    tvTel.setText(oldTelValue);
                                }
                            });
                        });
                break;
            case R.id.rl_email:
                // 邮箱
                if (IMLoginManager.instance().isLoginAccountTypeB()) {
                    final String oldEmailValue = tvEmail.getText().toString();
                    presenter.showInputEditTextDialog(getSupportFragmentManager(), "请填写Email", 3, oldEmailValue,
                            newValue -> {
                                userBean.setEmail(newValue);
                                presenter.saveUserInfo(userBean, new MyProfileCallback.ICallbackSaveUserInfo() {
                                    @Override
                                    public void success() {
                                        tvEmail.setText(newValue);
                                    }

                                    @Override
                                    public void error() {
                                        tvEmail.setText(oldEmailValue);
                                        // Without this reset, the rejected email would stay in
                                        // userBean and go out with the next successful save.
                                        userBean.setEmail(oldEmailValue);
                                    }
                                });
                            });
                } else {
                    //跳转到浏览器编辑
                    presenter.changeMyInformationByBrowser(this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here, so the current avatar and userBean stay as they
        // were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQ_CODE_SELECT_AVATAR) {
            List<Uri> selectedUris = Matisse.obtainResult(data);
            // Returns when the list is empty, so the get(0) calls below never index an empty
            // result.
            if (selectedUris.isEmpty()) {
                return;
            }
            // Only the first path is used, since the picker allows at most one. The file path goes
            // to compression, while the Uri list is kept for display.
            String selectedPath = Matisse.obtainPathResult(data).get(0);
            // When the upload callback fires, the circle view reloads from the locally chosen Uri,
            // not from the url argument the callback receives.
            presenter.compressUploadAvatar(this, selectedPath, userBean,
                    url -> GlideManager.loadUrlCir(EditMyProfileActivity.this,
                            selectedUris.get(0).toString(), civHeadImage, R.mipmap.default_avatar));
        }
    }
}
