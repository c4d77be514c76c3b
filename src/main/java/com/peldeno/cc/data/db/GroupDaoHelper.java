/*
 * Wraps greenDAO access to the group table behind a lazily rebuilt singleton whose GroupBeanDao
 * comes from the current DbManager session. Every method checks the DAO first and does nothing, or
 * returns an empty list or null, while no session exists. The single insert fills the pinyin
 * fields first, and the search methods then match keys against those fields with LIKE. Both read
 * paths detach cached entities before querying, so they return freshly loaded rows. reset() clears
 * the cached helper so the next instance() call binds to whatever session is current.
 */
package com.peldeno.cc.data.db;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.peldeno.cc.common.utils.CharUtils;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.greendao.gen.GroupBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;

public class GroupDaoHelper {

    /**
     * Cached instance; instance() replaces it whenever it or its DAO is null.
     */
    private static GroupDaoHelper groupDaoHelper;
    private GroupBeanDao groupBeanDao;

    public static GroupDaoHelper instance() {
        // Rebuilding when the DAO is null lets a helper created before the session existed pick it
        // up on a later call; there is no synchronization, so concurrent first calls may each
        // build one.
        if (null == groupDaoHelper || null == groupDaoHelper.groupBeanDao) {
            groupDaoHelper = new GroupDaoHelper();
        }
        return groupDaoHelper;
    }

    /**
     * If the session is null the DAO stays null, and every method then falls back to its no-op or
     * empty result.
     */
    public GroupDaoHelper() {
        if (DbManager.instance().getCCDaoSession() != null)
            groupBeanDao = DbManager.instance().getCCDaoSession().getGroupBeanDao();
    }

    public void insertOrUpdateGroup(GroupBean groupBean) {
        if (groupBeanDao == null) return;
        // Pinyin is computed before the write so the stored row can be found by pinyin search.
        setGroupPinyinName(groupBean);
        groupBeanDao.insertOrReplace(groupBean);
    }

    public void batchInsertOrUpdateGroup(List<GroupBean> groupBeanList) {
        // The list must not be null; the empty check runs before the DAO check. Pinyin fields are
        // written exactly as each bean already carries them.
        if (groupBeanList.isEmpty()) return;
        if (null == groupBeanDao) return;
        groupBeanDao.insertOrReplaceInTx(groupBeanList);
    }

    public void batchDeleteGroup(List<GroupBean> groupBeanList) {
        if (groupBeanList.isEmpty()) return;
        if (null == groupBeanDao) return;
        try {
            // Each id goes through deleteGroup, which catches its own DaoException, so one failed
            // delete does not stop the rest.
            for (GroupBean groupBean : groupBeanList) {
                deleteGroup(groupBean.getGroupId());
            }
        } catch (DaoException e) {
            LogUtils.e(GroupDaoHelper.class.getName(), "batchDeleteGroup: ", e.getMessage());
        }
    }

    public void deleteGroup(int groupId) {
        if (groupBeanDao == null) return;
        try {
            DeleteQuery<GroupBean> bq = groupBeanDao.queryBuilder()
                    .where(GroupBeanDao.Properties.GroupId.eq(groupId)).buildDelete();
            // Rows are deleted by SQL without detaching matching cached entities, which is one
            // reason the read methods call detachAll first.
            bq.executeDeleteWithoutDetachingEntities();
        } catch (DaoException e) {
            LogUtils.e(GroupDaoHelper.class.getName(), "deleteGroup: ", e.getMessage());
        }
    }

    public List<GroupBean> getAllGroupList() {
        if (null == groupBeanDao) return new ArrayList<>();
        // Clearing the identity scope makes the query build new objects instead of returning
        // possibly stale cached ones; results are newest Created first.
        groupBeanDao.detachAll();
        List<GroupBean> dataList = groupBeanDao.queryBuilder()
                .orderDesc(GroupBeanDao.Properties.Created).list();
        return dataList;
    }

    //set group pinyin name
    private void setGroupPinyinName(GroupBean groupBean) {
        // Only the Chinese characters kept by CharUtils.getChinese are converted, with syllables
        // joined by "/"; e.g. a result "ZHANG/SAN" gives pinyinName "ZHANGSAN" and
        // pinyinFirstChars "ZS".
        String gPinyin = Pinyin.toPinyin(CharUtils.getChinese(groupBean.getName()), "/");
        // No convertible characters, so both pinyin fields are blanked rather than left at old
        // values.
        if (TextUtils.isEmpty(gPinyin)) {
            groupBean.setPinyinName("");
            groupBean.setPinyinFirstChars("");
        } else {
            String s_Pinyin = gPinyin.replace("/", "");
            groupBean.setPinyinName(s_Pinyin);
            String[] ch = gPinyin.split("/");
            StringBuilder builder = new StringBuilder();
            for (String s : ch) {
                builder.append(s.subSequence(0, 1));
            }
            String str = builder.toString();
            groupBean.setPinyinFirstChars(str);
        }
    }

    public GroupBean getGroupBean(long groupId) {
        if (null == groupBeanDao) return null;
        // Detaching first makes unique() load a fresh row; unique() returns null when no row has
        // this groupId.
        groupBeanDao.detachAll();
        Query<GroupBean> groupBeanQuery = groupBeanDao.queryBuilder()
                .where(GroupBeanDao.Properties.GroupId.eq(groupId)).build();
        if (groupBeanQuery.unique() == null) return null;
        return groupBeanQuery.unique();
    }

    //获取用户自己常规群的群聊数据列表
    public List<GroupBean> getUserNormalGroupList() {
        if (null == groupBeanDao) return new ArrayList<>();
        // Only rows with Type 1, newest first; any exception is logged and turned into an empty
        // list.
        try {
            List<GroupBean> dataList = groupBeanDao.queryBuilder()
                    .where(GroupBeanDao.Properties.Type.eq(1))
                    .orderDesc(GroupBeanDao.Properties.Created).list();
            return dataList;
        } catch (Exception e) {
            Log.e("getUserNormalGroupList", "getUserNormalGroupList: " + e.getMessage());
            return new ArrayList<>();
        }

    }

    //获取用户自己常规群的群聊数据搜索列表
    public List<GroupBean> getUserNormalGroupList(String key) {
        if (null == groupBeanDao) return new ArrayList<>();
        try {
            // A null or empty key returns an empty list without querying; the key goes straight
            // into the LIKE pattern, so % or _ inside it act as wildcards.
            if (null != key && !key.equals("")) {
                // The where and whereOr conditions are ANDed: Type is 1 and at least one of name,
                // pinyin or initials contains the key.
                List<GroupBean> dataList = groupBeanDao.queryBuilder()
                        //常规群类型
                        .where(GroupBeanDao.Properties.Type.eq(1))
                        .whereOr(GroupBeanDao.Properties.Name.like("%" + key + "%"),
                                GroupBeanDao.Properties.PinyinName.like("%" + key + "%"),
                                GroupBeanDao.Properties.PinyinFirstChars.like("%" + key + "%"))
                        .orderDesc(GroupBeanDao.Properties.Created).list();
                return dataList;
            }
            return new ArrayList<>();
        } catch (Exception e) {
            Log.e("getUserNormalGroupList", "getUserNormalGroupList: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    //获取用户自己能看到的全部群聊数据搜索列表
    public List<GroupBean> getUserAllGroupList(String key) {
        if (null == groupBeanDao) return new ArrayList<>();
        try {
            if (null != key && !key.equals("")) {
                // Same three-field match as the normal-group search, but without the Type filter,
                // so every stored group can match.
                List<GroupBean> dataList = groupBeanDao.queryBuilder()
                        .whereOr(GroupBeanDao.Properties.Name.like("%" + key + "%"),
                                GroupBeanDao.Properties.PinyinName.like("%" + key + "%"),
                                GroupBeanDao.Properties.PinyinFirstChars.like("%" + key + "%"))
                        .orderDesc(GroupBeanDao.Properties.Created).list();
                return dataList;
            }
            return new ArrayList<>();
        } catch (Exception e) {
            Log.e("getUserNormalGroupList", "getUserNormalGroupList: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    public static void reset() {
        // Nulling the old instance's DAO turns any reference a caller still holds into a no-op
        // helper.
        if (groupDaoHelper != null) {
            groupDaoHelper.groupBeanDao = null;
        }
        groupDaoHelper = null;
    }

}
