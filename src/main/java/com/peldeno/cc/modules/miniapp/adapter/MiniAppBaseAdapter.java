/*
 * Grid adapter that shows AppPersonal items as TagItemView cells and gives each cell tap and
 * long-press actions. A tap on an item whose app type is -1 calls the IAddAppItem callback; a tap
 * on any other item launches the app through CordovaLaunch with the adapter's context. When
 * setLongPress(true) has been called, a long press opens a popup that adds the app to the
 * logged-in user's common-app list in the greenDAO session, capped at eight entries. A successful
 * add tells the context through OnAddCommonAppListener and posts a MiniMessageEvent on the
 * EventBus. Subclasses share the data list and the wheShowIcon flag.
 */
package com.peldeno.cc.modules.miniapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.data.db.DbManager;
import com.peldeno.cc.greendao.gen.DaoSession;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.CordovaLaunch;
import com.peldeno.cc.modules.miniapp.bean.AppCommon;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.bean.MiniMessageEvent;
import com.peldeno.cc.modules.miniapp.customerview.TagItemView;
import com.peldeno.cc.modules.miniapp.utils.DBUtil;
import com.peldeno.common.utils.toast.ToastUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

/**
 * 我的应用adapter
 */
public class MiniAppBaseAdapter extends BaseAdapter {

    protected Context context;
    protected List<AppPersonal> data;
    /**
     * The GridView this adapter fills, captured from the first getView call.
     */
    protected GridView mGridView;
    protected boolean wheShowIcon;//是否展示icon 标签，显示即编辑状态
    private boolean needLongPress;
    /**
     * Read from the logged-in user when the adapter is built; it stays null if that lookup throws.
     */
    protected String sapNum;
    public IAddAppItem iAddAppItem;

    public void setiAddAppItem(IAddAppItem iAddAppItem) {
        this.iAddAppItem = iAddAppItem;
    }

    /**
     * The list is held by reference, and a failure reading the login user is printed and ignored,
     * so the adapter is still built.
     */
    public MiniAppBaseAdapter(Context context, List<AppPersonal> data) {
        super();
        this.context = context;
        this.data = data;
        try {
            sapNum = IMLoginManager.instance().getLoginUser().getSap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list counts as empty, so the grid shows nothing instead of failing.
     */
    @Override
    public int getCount() {
        if (data != null)
            return data.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses a TagItemView for the cell, sets its delete-icon state and data, then
     * attaches fresh tap and long-press listeners on every call, since a recycled view may have
     * served another position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppPersonal appPersonal = data.get(position);
        // The cast requires this adapter to be attached to a GridView.
        if (mGridView == null) {
            mGridView = (GridView) parent;
        }
        TagItemView tagItemView;
        if (convertView == null) {
            tagItemView = new TagItemView(context);
            convertView = tagItemView;
        } else {
            tagItemView = (TagItemView) convertView;
        }
        tagItemView.showDeleteIcon(wheShowIcon);
        tagItemView.setData(data.get(position));
        // An app type of -1 marks the add-app cell, which calls IAddAppItem instead of launching
        // anything.
        if (appPersonal.getAppType() == -1) {
            tagItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iAddAppItem != null) {
                        iAddAppItem.addItemClick();
                    }

                }
            });
        } else {
            tagItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at tap time, so after updateData the tap launches
                    // whatever sits at that position in the new list; the context must be a
                    // FragmentActivity.
                    CordovaLaunch.INSTANCE.launch((FragmentActivity) context, data.get(position), null);
                }
            });

        }
        final TagItemView finalConvertView = tagItemView;
        tagItemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when long press is off lets the view go on with its normal
                // handling.
                if (needLongPress) {
                    QuickPopupBuilder.with(context)
                            .contentView(R.layout.item_add_commond_app)
                            .config(new QuickPopupConfig()
                                    .gravity(Gravity.TOP)
                                    .withClick(R.id.tv_add_commond_app, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Common apps are stored per user, keyed by the login
                                            // id turned into a string.
                                            DaoSession daoSession = DbManager.instance().getMiniAppDaoSession();
                                            String userId = IMLoginManager.instance().getLoginId() + "";
                                            List<AppCommon> appsCommonList = DBUtil.getAppsCommon(daoSession, userId);
                                            // A null list and a full list both end in the limit
                                            // toast; with 3 entries the new app is added with sort
                                            // 4, with 8 it is refused.
                                            if (appsCommonList != null && appsCommonList.size() < 8) {
                                                AppCommon appCommon = new AppCommon();
                                                appCommon.setAppId(data.get(position).getAppId());
                                                appCommon.setSort(appsCommonList.size() + 1);
                                                appCommon.setUid(userId);
                                                // If no DAO session is available, nothing is written
                                                // and no toast is shown.
                                                if (daoSession != null) {
                                                    // A second add of the same app for the same user is
                                                    // refused with a toast instead of written.
                                                    AppCommon appCommonDB = DBUtil.getAppCommon(daoSession, userId, data.get(position).getAppId());
                                                    if (appCommonDB == null) {
                                                        daoSession.insertOrReplace(appCommon);
                                                        ToastUtils.show(CCApplication.getContext().getString(R.string.mini_app_toast_add_common_use_tab_success));
                                                        // The context must implement OnAddCommonAppListener,
                                                        // since it is cast and called after every successful
                                                        // insert.
                                                        OnAddCommonAppListener  db = (OnAddCommonAppListener) context;
                                                        db.onAddCommonApp();
                                                        // Other listeners learn of the added app through the
                                                        // event's last argument.
                                                        EventBus.getDefault().post(new MiniMessageEvent(null, null, null, null, data.get(position)));
                                                    } else {
                                                        ToastUtils.show(context.getString(R.string.mini_app_toast_check_haved_add));

                                                    }
                                                }

                                            } else {
                                                ToastUtils.show(context.getString(R.string.mini_app_toast_check_common_add_max_8));

                                            }

                                        }
                                    }, true)
                            )
                            .show(finalConvertView);

                    // Returning true consumes the long press after the popup is shown.
                    return true;
                } else {
                    return false;
                }
            }
        });
        return convertView;
    }

    private void deleteDir(File dir) {

        if (!dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                dir.delete();
            }
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }

    /**
     * Swaps the list without a refresh, so the grid changes only on its next redraw.
     */
    void setData(List<AppPersonal> data) {
        this.data = data;
    }

    /**
     * Swaps the list by reference and refreshes the grid at once.
     */
    public void updateData(List<AppPersonal> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Long press does nothing unless this is set to true.
     */
    public void setLongPress(boolean longPress) {
        needLongPress = longPress;
    }

    public interface OnAddCommonAppListener {
        void onAddCommonApp();
    }

    public interface IAddAppItem {
        void addItemClick();
    }
}
