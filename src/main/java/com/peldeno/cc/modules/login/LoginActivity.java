/*
 * Login screen that fills the fields from the saved account and remembered password, checks that
 * both fields are non-empty, then shows the presenter's loading dialog and calls
 * LoginPresenter.login. Results come back as EventBus LoginEvent and SocketEvent calls on the main
 * thread. Type 6 opens MainActivity, posts the account as a sticky DeviceInfoEvent and finishes.
 * The other handled types dismiss the loader and show an error dialog. An error type and message
 * can also come in as intent extras: initData reads them and initView shows them, so initData must
 * run before initView. All error dialogs are deduplicated by the time of the last accepted click.
 */
package com.peldeno.cc.modules.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.appupdate.CCUpdateManager;
import com.peldeno.cc.common.event.LoginEvent;
import com.peldeno.cc.common.event.SocketEvent;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.modules.login.presenter.LoginPresenter;
import com.peldeno.cc.modules.miniapp.bean.DeviceInfoEvent;
import com.peldeno.common.config.LoginMmkv;
import com.peldeno.common.utils.FontUtil;
import com.peldeno.common.utils.RxLifecycleUtils;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseMvpActivity<LoginPresenter> {

    /**
     * Page the browser opens when the user confirms the version-error dialog.
     */
    public static final String CC_DOWNLOAD_URL ="http://imapp.example/apps/";

    /**
     * Intent extra keys read in initData. A caller that sets them makes the screen open with an
     * error dialog for types 3, 4, 5, 13 or 14.
     */
    public static final String KEY_LOGIN_ERROR_TYPE = "error-type";
    public static final String KEY_LOGIN_ERROR_MSG = "error-msg";

    /**
     * Minimum gap in milliseconds between handled clicks; taps that come sooner after the last
     * accepted one are dropped.
     */
    private static final long CLICK_INTERVAL = 100L;

    @BindView(R.id.edt_login)
    EditText edtAccount;
    @BindView(R.id.edt_password)
    EditText edtPwd;
    @BindView(R.id.iv_password_show)
    ImageView ivPwdVisibility;
    @BindView(R.id.ckb_login_remember_pwd)
    CheckBox ckbRememberPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.v_divide_line)
    View vDivideLinePw;
    @BindView(R.id.iv_account_clear)
    ImageView ivAccountClear;
    @BindView(R.id.iv_password_clear)
    ImageView ivPasswordClear;
    @BindView(R.id.tv_login_version_info)
    TextView tvVersion;

    CCUpdateManager ccUpdateManager;
    /**
     * Null until the first login click assigns it from the presenter.
     */
    BaseNiceDialog loadingDialog;
    /**
     * Defaults to 0, which matches no case in checkIsShowErrorDialog, so no dialog is shown.
     */
    private int loginErrorType;
    private boolean isPwdVisible = false;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * Also serves as the key for error-dialog deduplication, not just for the click debounce.
     */
    private long lastClickTime = 0;
    /**
     * initData replaces this with the intent extra, and getStringExtra returns null when that
     * extra is absent.
     */
    private String loginErrorMsg = CCApplication.getContext().getString(R.string.login_toast_login_error);
    /**
     * Click times for which an error dialog has already been shown, which allows at most one error
     * dialog per accepted click. Entries are added and never removed.
     */
    private Set<Long> hasShowErrorDialogClickTime = new HashSet<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the update manager reports its install-permission flag, the APK install is tried
        // again on every resume.
        if (ccUpdateManager != null && ccUpdateManager.isHasRequestInstallPermission()) {
            ccUpdateManager.installApk();
        }
    }

    @Override
    protected void initView() {
        String versionName = AppUtils.getAppVersionName(this);
        tvVersion.setText(getString(R.string.current_version, versionName));

        checkIsShowErrorDialog();//展示各自错误提示对话框
        initAccountEditText();
        initPasswordEditText();
        // The watchers are registered before the fields are filled, so text restored from storage
        // fires them and the icons and clear buttons match the content.
        initAccountPasswordInput();
    }

    private void initPasswordEditText() {
        edtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty password hides the clear button and divider. The visibility toggle is
                // made INVISIBLE rather than GONE, so it keeps its layout space.
                if (edtPwd.length() == 0) {
                    ivPasswordClear.setVisibility(View.GONE);
                    ivPwdVisibility.setVisibility(View.INVISIBLE);
                    vDivideLinePw.setVisibility(View.GONE);
                    Drawable drawable = ContextCompat.getDrawable(LoginActivity.this, R.mipmap.login_password_not_edit);
                    if (drawable == null) {
                        throw new AssertionError();
                    }
                    // setCompoundDrawables draws nothing unless bounds are set, so bounds are
                    // taken from the drawable's minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    edtPwd.setCompoundDrawables(drawable, null, null, null);
                } else {
                    ivPasswordClear.setVisibility(View.VISIBLE);
                    ivPwdVisibility.setVisibility(View.VISIBLE);
                    vDivideLinePw.setVisibility(View.VISIBLE);
                    Drawable drawable = ContextCompat.getDrawable(LoginActivity.this, R.mipmap.login_password_in_edit);
                    if (drawable == null) {
                        throw new AssertionError();
                    }
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    edtPwd.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });
    }

    private void initAccountEditText() {
        edtAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same scheme as the password field but without a null check, so a missing
                // drawable would fail on setBounds.
                if (edtAccount.length() == 0) {
                    ivAccountClear.setVisibility(View.GONE);
                    Drawable drawable = ContextCompat.getDrawable(LoginActivity.this, R.mipmap.login_account_not_edit);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    edtAccount.setCompoundDrawables(drawable, null, null, null);
                } else {
                    ivAccountClear.setVisibility(View.VISIBLE);
                    Drawable drawable = ContextCompat.getDrawable(LoginActivity.this, R.mipmap.login_account_in_edit);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    edtAccount.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });

    }

    private void initAccountPasswordInput() {
        FontUtil.Companion.enlargeNormalTextSize(ckbRememberPwd, ckbRememberPwd.getTextSize());
        ckbRememberPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each toggle is stored at once, and unchecking also erases the stored password. The
            // setChecked(true) call further down fires this listener too.
            LoginMmkv.instance().setRememberPwd(isChecked);
            if (!isChecked) {
                LoginMmkv.instance().saveLoginPwd("");
            }
        });

        String account = LoginMmkv.instance().getLoginAccount();
        // Without a saved account nothing is restored, and the checkbox stays unchecked whatever
        // the stored flag says.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        edtAccount.setText(account);

        if (LoginMmkv.instance().isRememberPwd()) {
            ckbRememberPwd.setChecked(true);
            String pwd = LoginMmkv.instance().getLoginPwd();
            LogUtils.d(TAG, "##S    ------------- initAccountPasswordInput   -------------");
            // If the flag is set but the stored password is empty, the box is checked and the
            // field is left blank.
            if (TextUtils.isEmpty(pwd)) {
                return;
            }
            edtPwd.setText(pwd);
            // Places the caret after the restored password.
            edtPwd.setSelection(pwd.length());
        }
    }

    private void checkIsShowErrorDialog() {
        // Maps error codes to dialogs: 3 and 5 use the login-error title, 4 offers the
        // change-password link, and 13 and 14 use the kickout title.
        switch (loginErrorType) {
            case 3:
            case 5:
                showCommonErrorDialog(getString(R.string.dialog_title_login_error), loginErrorMsg);
                break;
            case 4:
                showIdmPwdErrorDialog(loginErrorMsg);
                break;
            case 13:
            case 14:
                showCommonErrorDialog(getString(R.string.dialog_title_kickout), loginErrorMsg);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        loginErrorType = getIntent().getIntExtra(KEY_LOGIN_ERROR_TYPE, 0);
        loginErrorMsg = getIntent().getStringExtra(KEY_LOGIN_ERROR_MSG);
        ccUpdateManager = new CCUpdateManager(this);
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Reaching this screen always turns automatic login off in storage.
        LoginMmkv.instance().setAutoLogin(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.btn_login, R.id.tv_login_check_update, R.id.tv_login_forgot_pwd, R.id.iv_password_clear, R.id.iv_password_show, R.id.iv_account_clear})
    public void onViewClicked(View view) {
        long currentTime = System.currentTimeMillis();
        // Example: with accepted taps at 1000 ms, a tap at 1050 is dropped and a tap at 1150 is
        // accepted. Only accepted taps update lastClickTime.
        if (currentTime - lastClickTime < CLICK_INTERVAL) {
            return;
        }
        lastClickTime = currentTime;
        switch (view.getId()) {
            case R.id.btn_login:
                Editable loginAccount = Objects.requireNonNull(edtAccount.getText());
                // The account is trimmed but the password is not, so spaces in the password are
                // kept.
                String account = loginAccount.toString().trim();
                String pwd = edtPwd.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.show(getString(R.string.login_toast_check_login_account_empty));
                    return;
                }

                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.show(getString(R.string.login_toast_check_login_password_empty));
                    return;
                }

                // The loader is shown before login is called, and only the event handlers dismiss
                // it.
                loadingDialog = presenter.getLoadingDialog();
                loadingDialog.show(getSupportFragmentManager());
                presenter.login(account, pwd);
                break;
            case R.id.iv_account_clear:
                edtAccount.setText("");
                break;
            case R.id.iv_password_clear:
                edtPwd.setText("");
                break;
            case R.id.iv_password_show:
                // HideReturnsTransformationMethod shows the password as plain text, and the
                // password transformation masks it again.
                if (isPwdVisible) {
                    isPwdVisible = false;
                    edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivPwdVisibility.setImageResource(R.mipmap.eyes_close);
                } else {
                    isPwdVisible = true;
                    edtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivPwdVisibility.setImageResource(R.mipmap.eyes_on);
                }

                edtPwd.postInvalidate();
                // Changing the transformation method moves the caret, so it is put back at the
                // end. The cast holds because an EditText's text is Editable, which is Spannable.
                CharSequence charSequence = edtPwd.getText();
                if (charSequence != null) {
                    Selection.setSelection((Spannable) charSequence, charSequence.length());
                }

                break;
            case R.id.tv_login_check_update:
                ccUpdateManager.checkByCityAreaInfo();
                break;
            case R.id.tv_login_forgot_pwd:
                if (TextUtils.isEmpty(UrlConst.IDM_RETRIEVE_PWD)) {
                    ToastUtils.show(getString(R.string.login_toast_check_change_password_url_empty));
                    return;
                }
                // The trimmed account is appended as the userid query value without URL encoding.
                startWebActivityByBrowser(UrlConst.IDM_RETRIEVE_PWD + "?userid=" + edtAccount.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        LogUtils.d(TAG, "##----------  onLoginEvent()---------- " + loginEvent.getEventType() + loginEvent.getEventMsg());

        // Types 3, 5 and 15 show the generic error, 4 the password dialog, 6 means success, and 16
        // a version error. Other types are ignored. These branches dismiss without a null check,
        // so they assume a login click has created the loader.
        switch (loginEvent.getEventType()) {
            case 3:
            case 5:
            case 15:
                loadingDialog.dismiss();
                showCommonErrorDialog(getString(R.string.dialog_title_login_error), loginEvent.getEventMsg());
                break;
            case 4:
                loadingDialog.dismiss();
                showIdmPwdErrorDialog(loginEvent.getEventMsg());
                break;
            case 6:
                loadingDialog.dismiss();
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK is added because the intent starts MainActivity while this screen
                // finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Posted sticky, so a subscriber that registers after this post still receives the
                // account. The account is read before finish.
                EventBus.getDefault().postSticky(new DeviceInfoEvent(edtAccount.getText().toString().trim()));
                finish();
                break;
            case 16:
                loadingDialog.dismiss();
                showVersionErrorDialog(loginEvent.getEventMsg());
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketEvent(SocketEvent event) {
        LogUtils.d(TAG, "##----------  onSocketEvent()---------- " + event);
        // Each of the three socket failures dismisses the loader if there is one and shows a
        // login-error dialog. Other socket events are ignored.
        if (event == SocketEvent.CONNECT_MSG_SERVER_FAILED) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            showCommonErrorDialog(getString(R.string.dialog_title_login_error), getString(R.string.connect_msg_server_failed));
        } else if (event == SocketEvent.GET_MSG_SERVER_IP_FAILED) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            showCommonErrorDialog(getString(R.string.dialog_title_login_error), getString(R.string.get_msg_server_ip_failed));
        } else if (event == SocketEvent.MSG_SERVER_DISCONNECTED) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            //延迟500毫秒后再展示错误提示
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Disconnection reuses the connect-failed message text.
                            showCommonErrorDialog(getString(R.string.dialog_title_login_error), getString(R.string.connect_msg_server_failed));
                        }
                    });
        }
    }

    //----------------------------展示各自错误的dialog------------------------------------

    private void showVersionErrorDialog(String msg) {
        // Deduplication is keyed on lastClickTime. Example: an error shown from intent extras at
        // startup stores 0, so a socket failure that comes before any click, while lastClickTime
        // is still 0, is suppressed.
        if (hasShowErrorDialogClickTime.contains(lastClickTime)) {
            return;
        }
        hasShowErrorDialogClickTime.add(lastClickTime);
        DialogUtils.showCommonSingleTitleContentDialog(this,
                getString(R.string.dialog_title_login_error), msg, new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // Confirming sends the user to the download page in the browser.
                        startWebActivityByBrowser(CC_DOWNLOAD_URL);
                    }
                });
    }

    private void showIdmPwdErrorDialog(String msg) {
        if (hasShowErrorDialogClickTime.contains(lastClickTime)) {
            return;
        }
        hasShowErrorDialogClickTime.add(lastClickTime);
        DialogUtils.showCommonSingleTitleContentDialog(this,
                getString(R.string.dialog_title_login_error), msg, new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // Confirming opens the change-password page with the current trimmed
                        // account as userid.
                        startWebActivityByBrowser(UrlConst.IDM_MODIFY_PWD+"?userid="+edtAccount.getText().toString().trim());
                    }
                });
    }

    private void showCommonErrorDialog(String title, String msg) {
        if (hasShowErrorDialogClickTime.contains(lastClickTime)) {
            return;
        }
        hasShowErrorDialogClickTime.add(lastClickTime);
        DialogUtils.showCommonSingleTitleContentDialog(this, title, msg);
    }

    //----------------------------业务相关------------------------------------

    private void startWebActivityByBrowser(String url) {
        // If no app can handle the URL, or the URL is malformed, the exception is only printed and
        // the user sees nothing.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));//Url 就是你要打开的网址
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent); //启动浏览器
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 3000 ms exit the app. Example: a press at 10000 shows the
            // toast, a press at 12000 exits, and a press at 14000 instead of 12000 would show the
            // toast again.
            if (System.currentTimeMillis() - mExitTime > 3000) {
                ToastUtils.show(getString(R.string.login_exit_toast));
                mExitTime = System.currentTimeMillis();
            } else {
                com.blankj.utilcode.util.AppUtils.exitApp();
            }
            // Consuming the back key stops the default back handling from finishing this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
