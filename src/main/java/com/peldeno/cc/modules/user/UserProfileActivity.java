/*
 * Shows another user's profile. It reads a user id and session key from the launching intent and
 * fills the screen from the local user database, or from a placeholder when that user is not
 * stored. It then asks the presenter for fresh data and redraws with the result. setUserData
 * renders a UserBean into the bound views and runs for both the local copy and the fresh copy.
 * onViewClicked sends taps to chat, history, mute toggling, remark editing and contact or detail
 * dialogs, all driven by the userBean field that initData sets; taps are ignored while that field
 * is null. onResume and onPause resume and pause this activity's Glide image requests.
 */
package com.peldeno.cc.modules.user;

import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.views.BlurHeaderHelperKt;
import com.peldeno.cc.common.views.scroll.Compat23NestedScrollView;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.history.HistoryMessageActivity;
import com.peldeno.cc.modules.user.callback.UserProfileCallback;
import com.peldeno.cc.modules.user.presenter.UserProfilePresenter;
import com.peldeno.common.utils.DarkThemeUtils;
import com.peldeno.common.utils.FontUtil;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class UserProfileActivity extends BaseMvpActivity<UserProfilePresenter> {
    public static final String USER_ID_PARAMETER = "UserId";
    public static final String SESSION_KEY = "SessionKey";
    @BindView(R.id.iv_avatar)
    ImageView ivProfileAvatar;
    @BindView(R.id.tv_profile_remark)
    TextView tvProfileRemark;
    @BindView(R.id.tv_profile_name)
    TextView tvProfileName;
    @BindView(R.id.iv_user_sex)
    ImageView ivUserSex;
    @BindView(R.id.tv_title_position)
    TextView tvPositionTitle;
    @BindView(R.id.tv_my_position)
    TextView tvPosition;
    @BindView(R.id.tv_my_info)
    TextView tvUserInfo;
    @BindView(R.id.tv_phone_title)
    TextView tvPhoneTitle;
    @BindView(R.id.tv_phone_content)
    TextView tvPhoneContent;
    @BindView(R.id.tv_telephone_title)
    TextView tvTelephoneTitle;
    @BindView(R.id.tv_telephone_content)
    TextView tvTelephoneContent;
    @BindView(R.id.tv_email_title)
    TextView tvEmailTitle;
    @BindView(R.id.tv_email_content)
    TextView tvEmailContent;
    @BindView(R.id.tv_dept)
    TextView tvDept;
    @BindView(R.id.ckb_do_not_disturb)
    CheckBox ckbDoNotDisturb;
    @BindView(R.id.tv_signature)
    TextView tvSignature;
    @BindView(R.id.iv_head_bottom)
    ImageView ivHeadBottom;
    /**
     * Zero when the intent carries no user id. In that case nothing is loaded and userBean stays
     * null.
     */
    private int userId;
    private String sessionKey = "";
    private UserBean userBean;
    private String userPosition;


    /**
     * Called from initData with a stored or placeholder bean, and again from the presenter
     * callback. The avatar is loaded from the userBean field rather than the parameter, so callers
     * set the field first, as both call sites do.
     */
    public void setUserData(UserBean userBean) {
        tvProfileName.setText(userBean.getUserName());
        // Gender 1 picks the male icon and 2 the female icon. Any other value hides the icon.
        if (userBean.getGender() == 1) {
            ivUserSex.setImageResource(R.mipmap.user_info_sex_male);
        } else if (userBean.getGender() == 2) {
            ivUserSex.setImageResource(R.mipmap.user_info_sex_female);
        } else {
            ivUserSex.setVisibility(View.GONE);
        }
        // The department is looked up by its id turned into a string, e.g. deptId 166 becomes
        // "166".
        DeptBean deptBean = IMUserManager.instance().getDeptBean(userBean.getDeptId() + "");

        tvPositionTitle.setText(getString(R.string.position) + ":");
        // The position is set only when the department is known and has a name; otherwise
        // tvPosition keeps its earlier text. Example: department "Sales" and position "Manager"
        // give "Sales·Manager " followed by the grade span.
        if (deptBean != null && !TextUtils.isEmpty(deptBean.getName())) {
            if (TextUtils.isEmpty(userBean.getPositionName())) {
                tvPosition.setText(deptBean.getName());
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(deptBean.getName() + "·" + userBean.getPositionName() + " ");
                builder.append(userBean.getGradeSpannableString(this));
                tvPosition.setText(builder);
            }
        }
        // Builds three lines: account, OA and SAP. An empty OA or SAP shows the not_set string,
        // e.g. "jdoe", "" and "123" give "jdoe\n<not set>\n123". String.concat throws on null, so
        // getAccount must not return null here.
        String userInfo = "";
        userInfo = userInfo.concat(userBean.getAccount()).concat("\n");
        userInfo = userInfo.concat(StringUtil.isEmpty(userBean.getOa()) ? getString(R.string.not_set) : userBean.getOa()).concat("\n");
        userInfo = userInfo.concat(StringUtil.isEmpty(userBean.getSap()) ? getString(R.string.not_set) : userBean.getSap());
        tvUserInfo.setText(userInfo);
        tvPhoneTitle.setText(getString(R.string.mobile2).concat(":"));
        tvTelephoneTitle.setText(getString(R.string.tel2).concat(":"));
        tvEmailTitle.setText(getString(R.string.email).concat(":"));
        tvPhoneContent.setText(StringUtil.isEmpty(userBean.getMobile()) ? getString(R.string.not_set) : userBean.getMobile());
        tvTelephoneContent.setText(StringUtil.isEmpty(userBean.getTel()) ? getString(R.string.not_set) : userBean.getTel());
        tvEmailContent.setText(StringUtil.isEmpty(userBean.getEmail()) ? getString(R.string.not_set) : userBean.getEmail());
        // An empty full department name leaves the previous text in place instead of blanking it.
        if (!TextUtils.isEmpty(userBean.getDeptFullName())) {
            tvDept.setText(userBean.getDeptFullName());
        }
        tvSignature.setText(userBean.getSignature());
        // The user id string must be numeric, or Integer.parseInt throws NumberFormatException.
        // The mute flag is read from the local settings store.
        int userId = Integer.parseInt(userBean.getUserId());
        boolean isMute = UserSettingDaoHelper.instance().isMute(userId, 1);
        ckbDoNotDisturb.setChecked(isMute);
        GlideManager.loadAvatar(ivProfileAvatar, this.userBean);
        // On Android 10 and later, force dark is turned off for the bottom image so the system
        // does not recolour it. The night image is swapped in when the dark setting is on.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ivHeadBottom.setForceDarkAllowed(false);
            if (DarkThemeUtils.INSTANCE.isDarkSetting(this)) {
                ivHeadBottom.setImageResource(R.mipmap.head_image_bottom_night);
            }
        }
    }

    /**
     * Wraps the whole grade text in one custom span carrying the given background and text
     * colours.
     */
    private SpannableString getGradeLabel(String grade, int backgroundColor, int textColor) {
        SpannableString spanText = new SpannableString(grade);
        UserProfileBackgroundColorSpan span = new UserProfileBackgroundColorSpan(backgroundColor, textColor, 13);
        spanText.setSpan(span, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_profile;
    }

    @Override
    protected void initData() {
        // A missing user id extra falls back to 0. A missing session key extra makes sessionKey
        // null, replacing its "" default.
        userId = getIntent().getIntExtra(USER_ID_PARAMETER, 0);
        sessionKey = getIntent().getStringExtra(SESSION_KEY);
        // The remark is requested even when userId is 0.
        tvProfileRemark.setText(presenter.getUserRemark(userId));
        if (userId != 0) {
            UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(userId));
            if (userBean == null) {
                // A placeholder filled with "loading" text and fixed values, so the screen can
                // render at once while the presenter fetches the real user.
                UserBean defaultUserBean = new UserBean();
                defaultUserBean.setUserName(getString(R.string.loading));
                defaultUserBean.setAccount(getString(R.string.loading));
                defaultUserBean.setGender(1);
                defaultUserBean.setPinyinName(getString(R.string.loading));
                defaultUserBean.setPinyinFirstChars(getString(R.string.loading));
                defaultUserBean.setDeptId(166);
                defaultUserBean.setDeptFullName(getString(R.string.loading));
                defaultUserBean.setStatus(1);
                defaultUserBean.setSignature(getString(R.string.loading));
                defaultUserBean.setUserId(String.valueOf(userId));
                // The field is set before setUserData because the avatar load reads the field.
                this.userBean = defaultUserBean;
                setUserData(defaultUserBean);
            } else {
                this.userBean = userBean;
                setUserData(userBean);
            }
            // The presenter's result replaces the field and triggers a full re-render.
            presenter.getUserById(this.userBean, new UserProfileCallback.IGetUserProfile() {
                @Override
                public void getUserProfile(UserBean userBean) {
                    UserProfileActivity.this.userBean = userBean;
                    setUserData(UserProfileActivity.this.userBean);
                }
            });
        }
    }

    @Override
    protected UserProfilePresenter createPresenter() {
        return new UserProfilePresenter();
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.tb_header);
        setSupportActionBar(toolbar);
        // Fails fast if no action bar was installed from the toolbar. Both the up arrow and the
        // title are hidden.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageView ivHeadBottom = findViewById(R.id.iv_head_bottom);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivHeadBottom.getLayoutParams();
        // Pushes the bottom image down by 4 per step of the font enlargement setting, e.g. a
        // setting of 2 adds 8 to its top margin.
        layoutParams.topMargin = layoutParams.topMargin + (FontUtil.Companion.getEnlargeSettingValue() * 4);
        ivHeadBottom.setLayoutParams(layoutParams);
        Compat23NestedScrollView scrollView = findViewById(R.id.scrollview);
        View blurView = this.findViewById(R.id.blur_header);
        // Links the scroll view to the blur header view so the header can react to scrolling.
        BlurHeaderHelperKt.attachBlurHeader(scrollView, blurView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.civ_user_phone, R.id.rl_user_history, R.id.ckb_do_not_disturb, R.id.civ_user_tel, R.id.iv_avatar, R.id.tv_send_msg, R.id.tv_profile_name, R.id.civ_user_email, R.id.rl_dept, R.id.tv_signature, R.id.rl_remark})
    public void onViewClicked(View view) {
        // Ignores every tap until a user bean exists. This covers userId 0 and any tap before
        // initData has run.
        if (userBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_send_msg:
                ConversationActivity.start(1, userId, userBean.getUserName());
                break;
            case R.id.ckb_do_not_disturb:
                // The current mute state is read from the store, not from the checkbox. The new
                // value is "1" when the user is not muted and "0" when muted. The checkbox is set
                // to the opposite of the stored state only after the presenter reports success.
                boolean isMute = UserSettingDaoHelper.instance().isMute(userId, 1);
                String newSettingValue;
                if (isMute) {
                    newSettingValue = "0";
                } else {
                    newSettingValue = "1";
                }
                presenter.saveUserSettingMuteValue(userId, newSettingValue, new UserProfileCallback.ISaveMute() {
                    @Override
                    public void onSuccess() {
                        ckbDoNotDisturb.setChecked(!isMute);
                    }
                });
                break;
            case R.id.iv_avatar:
                presenter.browserBigAvatar(this, userBean);
                break;
            case R.id.tv_profile_name:
                // Shows the name exactly as currently displayed, which may still be the
                // placeholder text.
                DialogUtils.showCommonSingleTitleContentDialog(this, getString(R.string.name), tvProfileName.getText().toString());
                break;
            case R.id.civ_user_phone:
                // Mobile and desk phone use the same presenter dialog with different tip strings.
                // An empty number shows a toast instead.
                if (StringUtils.isEmpty(userBean.getMobile())) {
                    ToastUtils.show(getString(R.string.user_profile_toast_check_phone_empty));
                    return;
                }
                presenter.showPhoneSelectDialog(this.getSupportFragmentManager(), this, this.getString(R.string.userProfile_dialog_phone_call_tips), userBean.getMobile(), this.getString(R.string.userProfile_dialog_phone_copy_tips));
                break;
            case R.id.rl_user_history:
                Intent intentH = new Intent(this, HistoryMessageActivity.class);
                // History is opened by user id with session type 1, the same type passed when
                // starting a conversation.
                intentH.putExtra("Session_Id", userId);
                intentH.putExtra("Session_Type", 1);
                startActivity(intentH);
                break;
            case R.id.rl_remark:
                // The dialog is pre-filled with the shown remark. On success it updates the label
                // and posts a sticky SessionEvent and a sticky MessageEvent carrying sessionKey.
                // Because the events are sticky, subscribers that register later still receive the
                // latest ones.
                presenter.showInputRemarkDialog(getSupportFragmentManager(), userId, tvProfileRemark.getText().toString(), new UserProfileCallback.ISaveUserInfo() {
                    @Override
                    public void onSuccess(String remark) {
                        tvProfileRemark.setText(remark);
                        SessionEvent sessionEvent = new SessionEvent(3);
                        EventBus.getDefault().postSticky(sessionEvent);
                        MessageBean messageBean = new MessageBean();
                        messageBean.setSessionKey(sessionKey);
                        MessageEvent messageEvent = new MessageEvent(15, messageBean);
                        EventBus.getDefault().postSticky(messageEvent);
                        ToastUtils.show(getString(R.string.user_profile_toast_save_remark_success));
                    }
                });
                break;
            case R.id.civ_user_email:
                if (StringUtils.isEmpty(userBean.getEmail())) {
                    ToastUtils.show(getString(R.string.user_profile_toast_check_email_empty));
                    return;
                }
                presenter.showEmailSelectDialog(getSupportFragmentManager(), this, userBean.getEmail());
                break;
            case R.id.civ_user_tel:
                if (StringUtils.isEmpty(userBean.getTel())) {
                    ToastUtils.show(getString(R.string.user_profile_toast_check_telephone_empty));
                    return;
                }
                presenter.showPhoneSelectDialog(this.getSupportFragmentManager(), this, this.getString(R.string.userProfile_dialog_telephone_call_tips), userBean.getTel(), this.getString(R.string.userProfile_dialog_telephone_copy_tips));
                break;
            case R.id.rl_dept:
                DialogUtils.showCommonSingleTitleContentDialog(this, getString(R.string.dept), userBean.getDeptFullName());
                break;
            case R.id.tv_signature:
                // The signature dialog opens only when a signature is set. Tapping an empty one
                // does nothing.
                if (!StringUtil.isEmpty(userBean.getSignature())) {
                    DialogUtils.showCommonSingleTitleLongContentDialog(UserProfileActivity.this, getString(R.string.signature), userBean.getSignature());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Glide.with(this) is only reached on the main thread, so pausing and resuming act on the
        // request manager tied to this activity.
        if (Util.isOnMainThread()) {
            Glide.with(this).resumeRequests();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Util.isOnMainThread()) {
            Glide.with(this).pauseRequests();
        }
    }

}
