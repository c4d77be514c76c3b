/*
 * Shows one group's profile: its name, a letter avatar, a grid of member heads, the newest notice
 * and a do-not-disturb switch, and lets the user rename, leave or dissolve the group. initData
 * loads the group row and fills the views and adapter, and initView reads the groupBean that
 * initData assigns. Taps go to onViewClicked, which hands dialogs and saving to
 * GroupProfilePresenter and receives results through GroupCallBack listeners. GroupEvent
 * broadcasts of types 1 to 5 re-run initData and initRoleEdit so the screen follows group changes.
 * Dissolving posts a sticky MessageEvent, and toggling mute posts a sticky SessionEvent.
 */
package com.peldeno.cc.modules.group.ui;

import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cy.androidview.shapeview.ButtonShape;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.event.GroupEvent;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.views.BlurHeaderHelperKt;
import com.peldeno.cc.common.views.TextDrawable;
import com.peldeno.cc.common.views.scroll.Compat23NestedScrollView;
import com.peldeno.cc.data.bean.GroupNoticeBean;
import com.peldeno.cc.data.bean.UserHeadBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.group.adpater.GroupProfileHeadListAdapter;
import com.peldeno.cc.modules.group.callback.GroupCallBack;
import com.peldeno.cc.modules.group.presenter.GroupProfilePresenter;
import com.peldeno.cc.modules.history.HistoryMessageActivity;
import com.peldeno.common.utils.DarkThemeUtils;
import com.peldeno.common.utils.FontUtil;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupProfileActivity extends BaseMvpActivity<GroupProfilePresenter> {

    /**
     * Intent extra key holding the int group id; a missing extra reads as 0.
     */
    public static final String GROUP_ID_PARAMETER = "GroupId";

    public static final int MAX_SHOW_USER_COUNT = 4;

    public static final int REQUEST_CODE_DEFAULT = 0;
    public static final int RESULT_CODE_APPEND_USER = 1;
    public static final int RESULT_CODE_DELETE_USER = 2;
    public static final int RESULT_CODE_CHANGE_ADMIN = 3;
    public static final int RESULT_CODE_DISSOLVE = 4;

    Set<String> topChatSet;

    @BindView(R.id.tv_group_name)
    TextView tvGroupName;

    @BindView(R.id.tv_newest_notice)
    TextView tvNewestNotice;

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;

    @BindView(R.id.tv_profile_remark)
    TextView tvProfileRemark;

    @BindView(R.id.btn_delete)
    ButtonShape btnDelete;
    @BindView(R.id.btn_exit)
    ButtonShape btnExit;

    @BindView(R.id.rl_change_manager)
    RelativeLayout rlChangeManager;

    @BindView(R.id.rv_user_head)
    RecyclerView rvUserHead;

    @BindView(R.id.ckb_do_not_disturb)
    CheckBox ckbDoNotDisturb;

    @BindView(R.id.ll_notice)
    LinearLayout llNotice;

    @BindView(R.id.iv_head_bottom)
    ImageView ivHeadBottom;

    /**
     * Never null after initData, which substitutes an empty GroupBean when the database has no row
     * for the id.
     */
    private GroupBean groupBean;
    GroupProfileHeadListAdapter adapter;

    List<UserHeadBean> userHeadBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_info;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the key from session type 2 and the group id, so group 17 gives "2_17"; with no group
     * it returns an empty string.
     */
    private String getSessionKey() {
        return groupBean == null ? "" :
                "2_" + groupBean.getGroupId();
    }

    @Override
    protected void initData() {
        // With no extra the id is 0, which then goes to the database lookup, the mute lookup and
        // the notice request.
        int groupId = getIntent().getIntExtra(GROUP_ID_PARAMETER, 0);

        groupBean = GroupDaoHelper.instance().getGroupBean(groupId);
        if (groupBean == null) {
            groupBean = new GroupBean();
        }

        tvGroupName.setText(groupBean.getName());
        tvProfileRemark.setText(groupBean.getName());

        // Session type 2 is the group type, the same value this class sends as Session_Type to the
        // history screen.
        boolean isMute = UserSettingDaoHelper.instance().isMute(groupId, 2);
        ckbDoNotDisturb.setChecked(isMute);

        // Five member heads per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        adapter = new GroupProfileHeadListAdapter(userHeadBeanList, this);
        rvUserHead.setLayoutManager(gridLayoutManager);
        rvUserHead.setAdapter(adapter);

        // The presenter's database list is shown at once and is then replaced when
        // getLocalUserHeadList's callback delivers its list.
        adapter.setNewData(presenter.getDataBaseUserHeadBean(groupBean));
        getLocalUserHeadList();

        presenter.getNewestNotice(groupId, new GroupCallBack.ISearchNewestNotice() {
            @Override
            public void callbackNewestNotice(GroupNoticeBean noticeBean) {
                // The notice line appears only when the presenter calls back with a notice.
                tvNewestNotice.setVisibility(View.VISIBLE);
                tvNewestNotice.setText(noticeBean.getName());
            }
        });

    }

    private void getLocalUserHeadList() {
        presenter.getGroupLocalHeadList(groupBean, new GroupCallBack.IGetGroupUserHead() {
            @Override
            public void callbackSearchUser(List<UserHeadBean> userHeadBeans) {
                adapter.setNewData(userHeadBeans);
                // Scrolling to the index equal to the item count moves the grid to its last row.
                rvUserHead.smoothScrollToPosition(adapter.getData().size());
            }
        });
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.tb_header);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        ImageView iv_head_bottom = findViewById(R.id.iv_head_bottom);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_head_bottom.getLayoutParams();
        // Pushes the header image down by four units per step of the font-enlarge setting, so a
        // setting of 2 adds 8 pixels to the margin.
        layoutParams.topMargin = layoutParams.topMargin + FontUtil.Companion.getEnlargeSettingValue() * 4;
        iv_head_bottom.setLayoutParams(layoutParams);

        initRoleEdit(groupBean);

        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // skipped when it is already active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The round letter avatar is drawn only for a non-empty name; its background colour is
        // chosen from the group id, so a group keeps the same colour.
        if (groupBean.getName() != null && groupBean.getName().length() > 0) {
            TextDrawable ic1 = TextDrawable.builder().buildRound(groupBean.getName(),
                    0xffffffff, AvatarColorGenerator.DEFAULT.getColor(groupBean.getGroupId()));
            ivAvatar.setImageDrawable(ic1);
        }

        Compat23NestedScrollView scrollView = findViewById(R.id.scrollview);
        View block = findViewById(R.id.block);

        BlurHeaderHelperKt.attachBlurHeader(scrollView, block);

        // From Android 10 the header image is excluded from system force-dark, and the night image
        // is set when the app's dark setting is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            iv_head_bottom.setForceDarkAllowed(false);
            if (DarkThemeUtils.INSTANCE.isDarkSetting(this)) {
                iv_head_bottom.setImageResource(R.mipmap.head_image_bottom_night);
            }
        }
    }

    /**
     * Only the group admin, the logged-in id equal to adminId, sees Delete and Change Manager;
     * everyone else sees Exit. Type 3 groups hide the notice row and, even for the admin, the
     * change-manager row.
     */
    private void initRoleEdit(GroupBean groupBean) {
        if (groupBean.getType() == 3) {
            llNotice.setVisibility(View.GONE);
        } else {
            llNotice.setVisibility(View.VISIBLE);
        }

        if (IMLoginManager.instance().getLoginId() != groupBean.getAdminId()) {
            btnDelete.setVisibility(View.GONE);
            btnExit.setVisibility(View.VISIBLE);
            rlChangeManager.setVisibility(View.GONE);
        } else {
            btnDelete.setVisibility(View.VISIBLE);
            btnExit.setVisibility(View.GONE);
            rlChangeManager.setVisibility(View.VISIBLE);
            if (groupBean.getType() == 3) {
                rlChangeManager.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected GroupProfilePresenter createPresenter() {
        return new GroupProfilePresenter(this);
    }

    @OnClick({R.id.btn_delete, R.id.btn_exit, R.id.rl_group_member, R.id.ckb_do_not_disturb,
            R.id.rl_group_history, R.id.rl_remark, R.id.tv_group_name, R.id.rl_change_manager, R.id.ll_notice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_group_name:
            case R.id.rl_remark:
                // Non-admins get a read-only dialog with the current name. The admin gets the
                // rename dialog, and its callback updates tvGroupName only.
                if (groupBean.getAdminId() != IMLoginManager.instance().getLoginId()) {
                    DialogUtils.showCommonSingleTitleContentDialog(this,
                            getString(R.string.group_name), tvGroupName.getText().toString());
                } else {
                    presenter.showModifyGroupTitleDialog(getSupportFragmentManager(), groupBean, new GroupCallBack.IFinishModifyName() {
                        @Override
                        public void finishModifyName(String newName) {
                            tvGroupName.setText(newName);
                        }
                    });
                }
                break;
            case R.id.rl_change_manager:
                if (groupBean == null) {
                    return;
                }
                Intent intent1 = new Intent(GroupProfileActivity.this, SelectGroupAdminActivity.class);
                intent1.putExtra(GROUP_ID_PARAMETER, groupBean.getGroupId());
                startActivity(intent1);
                break;
            case R.id.rl_group_history:
                Intent intentH = new Intent(GroupProfileActivity.this, HistoryMessageActivity.class);
                intentH.putExtra("Session_Id", groupBean.getGroupId());
                intentH.putExtra("Session_Type", 2);
                startActivity(intentH);
                break;
            case R.id.rl_group_member:
                if (groupBean == null) {
                    return;
                }

                Intent intent = new Intent(GroupProfileActivity.this, DeleteGroupUserActivity.class);
                intent.putExtra(GROUP_ID_PARAMETER, groupBean.getGroupId());
                startActivity(intent);
                break;
            case R.id.btn_delete:
                presenter.showDismissGroupAlterDialog(groupBean.getGroupId(), iFinishDismissGroup);
                break;
            case R.id.btn_exit:
                // Leaving closes the screen only on success; on failure or timeout the screen
                // stays open.
                presenter.showExitGroupAlterDialog(getSupportFragmentManager(), groupBean.getGroupId(), new GroupCallBack.IFinishRemoveUser() {
                    @Override
                    public void finishRemoveUser() {
                        GroupProfileActivity.this.finish();
                    }

                    @Override
                    public void failureDelete() {
                    }

                    @Override
                    public void timeOutDelete() {

                    }
                });
                break;
            case R.id.ckb_do_not_disturb:
                // The new value is read from the stored setting, not from the checkbox. Stored
                // mute true sends "0", and on success the box is unchecked.
                boolean isMute = UserSettingDaoHelper.instance().isMute(groupBean.getGroupId(), 2);
                String newSettingValue;
                if (isMute) {
                    newSettingValue = "0";
                } else {
                    newSettingValue = "1";
                }
                presenter.saveUserSettingMuteValue(groupBean.getGroupId(), newSettingValue, new GroupCallBack.ISaveMute() {
                    @Override
                    public void onSuccess() {
                        // The checkbox changes only once the save succeeds.
                        ckbDoNotDisturb.setChecked(!isMute);
                    }
                });
                // Posted right after the save request, whether or not that save has succeeded yet.
                EventBus.getDefault().postSticky(new SessionEvent(3));
                break;
            case R.id.ll_notice:
                GroupNoticeListActivity.start(GroupProfileActivity.this, groupBean);
                break;
        }
    }

    /**
     * Created with the activity and read by the dismiss dialog. When called, it uses groupBean as
     * it then stands.
     */
    GroupCallBack.IFinishDismissGroup iFinishDismissGroup = new GroupCallBack.IFinishDismissGroup() {
        @Override
        public void finishDismissGroup() {
            ToastUtils.show(groupBean.getName().concat(getString(R.string.group_dismiss_toast_concant_content)));
            MessageBean messageBean = new MessageBean();
            // The session key is taken from groupBean before the screen closes. The event is
            // sticky, so subscribers that register later still receive it.
            messageBean.setSessionKey(getSessionKey());
            GroupProfileActivity.this.finish();
            EventBus.getDefault().postSticky(new MessageEvent(12, messageBean));
        }
    };

    /**
     * Delivered on the main thread because the handler updates views. Each reload through initData
     * builds a new layout manager and adapter for the member grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupEvent event) {
        int type = event.getEvent();
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                initData();
                initRoleEdit(groupBean);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
