/*
 * Shows the logged-in user's own profile screen. loadUserInfo reads the login user from
 * IMLoginManager and fills the avatar, name, gender icon, signature, position or department, grade
 * and account lines. It runs from initData and again whenever a UserInfoEvent of type 1 arrives on
 * the main thread. initView sets up the toolbar, pushes the bottom header image down by the
 * font-enlarge setting and attaches a blurred header to the scroll view. Clicks either hand
 * loginUser to the presenter or open other screens, so they rely on loadUserInfo having already
 * set loginUser.
 */
package com.peldeno.cc.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.event.UserInfoEvent;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.views.BlurHeaderHelperKt;
import com.peldeno.cc.common.views.scroll.Compat23NestedScrollView;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.collection.ui.CollectionActivity;
import com.peldeno.cc.modules.setting.SettingActivity;
import com.peldeno.cc.modules.user.presenter.MyProfilePresenter;
import com.peldeno.common.utils.DarkThemeUtils;
import com.peldeno.common.utils.FontUtil;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息详情
 */
public class MyProfileActivity extends BaseMvpActivity<MyProfilePresenter> {

    /**
     * Set by loadUserInfo and read by the avatar and signature click handlers; it stays null until
     * the first load.
     */
    UserBean loginUser;
    @BindView(R.id.tb_header)
    Toolbar toolbar;
    @BindView(R.id.tv_my_profile_version_test)
    TextView tvVersionTest;
    @BindView(R.id.iv_avatar)
    ImageView ivMyAvatar;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_signature)
    TextView tvMySignature;
    @BindView(R.id.iv_user_sex)
    ImageView ivUserSex;
    @BindView(R.id.tv_my_info)
    TextView tvMyInfo;
    @BindView(R.id.tv_my_position)
    TextView tvPosition;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.iv_head_bottom)
    ImageView ivHeadBottom;

    private String nick;
    private String netName;
    private boolean showContract = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_profile;
    }

    @Override
    protected void initData() {
        loadUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadUserInfo() {
        //显示测试版号
        if (!AppUtils.isReleaseBuildType()) {
            tvVersionTest.setVisibility(View.VISIBLE);
            tvVersionTest.setText(getString(R.string.version_test, "20250226-0925"));
        }

        loginUser = IMLoginManager.instance().getLoginUser();
        GlideManager.loadAvatar(ivMyAvatar, loginUser);
        tvUserName.setText(loginUser.getUserName());

        // Gender 2 selects the female icon and 1 the male icon; any other value hides the icon
        // altogether.
        if (loginUser.getGender() == 2) {
            ivUserSex.setImageResource(R.mipmap.user_info_sex_female);
        } else if (loginUser.getGender() == 1) {
            ivUserSex.setImageResource(R.mipmap.user_info_sex_male);
        }else {
            ivUserSex.setVisibility(View.GONE);
        }

        // An empty or null signature is replaced by a hint string drawn in the prompt color.
        if (TextUtils.isEmpty(loginUser.getSignature())) {
            tvMySignature.setText(R.string.default_hint_not_signature);
            tvMySignature.setTextColor(getResources().getColor(R.color.colorPromptText));
        } else {
            tvMySignature.setText(loginUser.getSignature());
        }


        // 部门
        DeptBean deptBean = IMUserManager.instance().getDeptBean(loginUser.getDeptId() + "");
        // The position line is written only when the department lookup finds a department with a
        // name. The dept id is turned into a string key, e.g. 42 becomes "42". A set position name
        // wins over the department name, and a newline is appended either way.
        if (deptBean != null && !TextUtils.isEmpty(deptBean.getName())) {
            if (TextUtils.isEmpty(loginUser.getPositionName())) {
                tvPosition.setText(deptBean.getName() + "\n");
            } else {
                tvPosition.setText(loginUser.getPositionName() + "\n");
                // The grade is read from the local user table, not from the login user. The view
                // is emptied and then appended to, so the styled span from getGradeSpannableString
                // keeps its styling.
                UserBean my = UserDaoHelper.instance().getUserById(loginUser.getUserId());
                if (!TextUtils.isEmpty(my.getGrade())) {
                    tvGrade.setVisibility(View.VISIBLE);
                    tvGrade.setText("");
                    tvGrade.append(my.getGradeSpannableString(this));
                }
            }
        }

        // Builds three lines: account, OA id and SAP id, each empty OA or SAP replaced by the
        // not-set string. For example, account "u1", an empty OA and SAP "9" give "u1\n(not set
        // text)\n9".
        String myInfo = "";
        myInfo = myInfo.concat(loginUser.getAccount()).concat("\n");
        myInfo = myInfo.concat(StringUtil.isEmpty(loginUser.getOa()) ? getString(R.string.not_set) : loginUser.getOa()).concat("\n");
        myInfo = myInfo.concat(StringUtil.isEmpty(loginUser.getSap()) ? getString(R.string.not_set) : loginUser.getSap());

        tvMyInfo.setText(myInfo);

    }

    @Override
    protected MyProfilePresenter createPresenter() {
        return new MyProfilePresenter();
    }

    @Override
    protected void initView() {
        // Up navigation and the toolbar title are both turned off; requireNonNull fails at once if
        // no action bar was installed.
        setSupportActionBar(toolbar);
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // This local lookup uses the same id as the bound ivHeadBottom field and hides it inside
        // this method.
        ImageView ivHeadBottom = findViewById(R.id.iv_head_bottom);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivHeadBottom.getLayoutParams();
        // The top margin grows by four times the FontUtil enlarge setting; a setting of 3 adds 12
        // to the existing margin.
        layoutParams.topMargin += FontUtil.Companion.getEnlargeSettingValue() * 4;
        ivHeadBottom.setLayoutParams(layoutParams);

        Compat23NestedScrollView scrollView = (Compat23NestedScrollView) findViewById(R.id.scrollview);
        View blurView = findViewById(R.id.head_container);
        // Links the header container to the scroll view through the blur header helper.
        BlurHeaderHelperKt.attachBlurHeader(scrollView, blurView);

        // Gives the bottom header image its night-mode picture through DarkThemeUtils.
        DarkThemeUtils.INSTANCE.setDarkImage(ivHeadBottom, R.mipmap.head_image_bottom_night);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.iv_avatar, R.id.rl_my_info, R.id.tv_signature, R.id.ll_favorite, R.id.ll_setting, R.id.ll_help})
    public void onViewClicked(View view) {
        // Every bound click target arrives here and is told apart by its view id.
        switch (view.getId()) {
            case R.id.iv_avatar:
                presenter.browserBigAvatar(this, loginUser);
                break;
            case R.id.rl_my_info:       //我的信息
                startActivity(new Intent(this, MyProfileEditActivity.class));
                break;
            case R.id.tv_signature:
                // The long-text dialog opens only when the user has a real signature, so tapping
                // the hint text does nothing. The dialog shows the trimmed text that is currently
                // displayed.
                if (!TextUtils.isEmpty(this.loginUser.getSignature())) {
                    DialogUtils.showCommonSingleTitleLongContentDialog(this, getString(R.string.signature),
                            tvMySignature.getText().toString().trim());
                }
                break;
            case R.id.ll_favorite:
                startActivity(new Intent(this, CollectionActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.ll_help:
                startActivity(new Intent(MyProfileActivity.this, HelpActivity.class));
                break;
        }

    }

    /**
     * 刷新个人信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPersonData(UserInfoEvent event) {
        // Only event type 1 reloads the profile; other event types are ignored.
        if (event.getEventType() == 1) {
            loadUserInfo();
        }

    }


}
