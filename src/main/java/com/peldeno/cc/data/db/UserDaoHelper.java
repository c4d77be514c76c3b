/*
 * Reads and writes user rows through greenDAO's UserBeanDao, held by a singleton rebuilt while the
 * DAO is missing. Group-member lookups turn the group's comma-separated member id string into a
 * list for an IN clause. getValidUserBeans then drops users with status 1 and moves the group
 * admin to the front. Inserts store beans as given, so setUserPinyin has to run beforehand for
 * pinyin searches to match. With no database session, every method returns an empty result or does
 * nothing.
 */
package com.peldeno.cc.data.db;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.peldeno.cc.common.utils.CharUtils;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.greendao.gen.UserBeanDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public class UserDaoHelper {

    private static UserDaoHelper userDaoHelper;
    private UserBeanDao userBeanDao;

    public static UserDaoHelper instance() {
        // A helper created before the session existed is replaced on the next call.
        if (null == userDaoHelper || null == userDaoHelper.userBeanDao) userDaoHelper = new UserDaoHelper();
        return userDaoHelper;
    }

    public UserDaoHelper() {
        if (DbManager.instance().getCCDaoSession() != null)
            userBeanDao = DbManager.instance().getCCDaoSession().getUserBeanDao();
    }

    public void insertOrUpdateUser (UserBean userBean) {
        if (userBeanDao == null) return;
        // The bean is written as it is; its pinyin fields are not recomputed here.
        userBeanDao.insertOrReplace(userBean);
    }

    public void batchInsertOrUpdateUser(List<UserBean> userBeanList) {
        if (userBeanList.isEmpty()) return;
        if (userBeanDao == null) return;
        userBeanDao.insertOrReplaceInTx(userBeanList);
    }

    public List<UserBean> getGroupUsers(GroupBean groupBean) {
        if (null == userBeanDao) return new ArrayList<>();
        try {
            // Returns all members whose UserId is in the parsed id list, ordered by PinyinName,
            // with no status filter or admin reordering; any exception yields an empty list.
            List<UserBean> userBeanList = userBeanDao.queryBuilder().where(UserBeanDao.Properties.UserId.in(parseUserIds(groupBean.getGroupUserIds())))
                    .orderAsc(UserBeanDao.Properties.PinyinName)
                    .build().list();
            return userBeanList;
        } catch (Exception e) {
            LogUtils.e("queryUserByIds", "queryUserByIds: " + e.getMessage());
            return new ArrayList<>();
        }
    }


    //群员要删除离职人员，并将管理员放到第一个
    public List<UserBean> getValidGroupUsers(GroupBean groupBean) {
        if (null == userBeanDao) return new ArrayList<>();
        try {
            // Detaching makes the query return fresh objects, so the in-place list edits below
            // never act on cached entities. The query keeps only Status 0 rows, so a member with a
            // different status, the admin included, never reaches getValidUserBeans.
            userBeanDao.detachAll();
            List<UserBean> userBeans = userBeanDao.queryBuilder().where(UserBeanDao.Properties.UserId.in(parseUserIds(groupBean.getGroupUserIds())), UserBeanDao.Properties.Status.eq(0))
                    .orderAsc(UserBeanDao.Properties.PinyinName)
                    .build().list();
            return getValidUserBeans(groupBean, userBeans);
        } catch (Exception e) {
            LogUtils.e("queryUserByIds", "queryUserByIds: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Splits on commas, trims, and strips one pair of surrounding single quotes; e.g. "'12', 34
     * ,''" gives "12", "34" and an empty value that is dropped, so the result is [12, 34]. A null
     * or empty input gives an empty list.
     */
    private static List<String> parseUserIds(String userIds) {
        List<String> ids = new ArrayList<>();
        if (TextUtils.isEmpty(userIds)) return ids;
        for (String id : userIds.split(",")) {
            String value = id.trim();
            // The length check keeps a lone "'" from reaching substring(1, 0), which would throw.
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            if (!value.isEmpty()) ids.add(value);
        }
        return ids;
    }

    /**
     * Makes one pass over the list and edits it in place. The admin is found by comparing UserId
     * with adminId as a string, removed from its pinyin position and put back at index 0 only if
     * its status is not 1; other status 1 users are removed. E.g. [A, Admin, C(status 1)] becomes
     * [Admin, A].
     */
    private List<UserBean> getValidUserBeans(GroupBean groupBean, List<UserBean> userBeans) {
        Iterator<UserBean> iterator = userBeans.iterator();
        UserBean userBeanAdmin = null;
        while (iterator.hasNext()) {
            UserBean userBean = iterator.next();
            if (userBean.getUserId().equals(String.valueOf(groupBean.getAdminId()))) {
                userBeanAdmin = userBean;
                iterator.remove();
            } else if (userBean.getStatus() == 1) {
                iterator.remove();
            }
        }
        if (userBeanAdmin != null && userBeanAdmin.getStatus() != 1) {
            userBeans.add(0, userBeanAdmin);
        }
        return userBeans;
    }


    //按关键字搜索群员
    public List<UserBean> queryGroupUsers(GroupBean groupBean, String key) {
        if (null == userBeanDao) return new ArrayList<>();
        try {
            // The key is not checked for null or empty. The query keeps members in the id list who
            // match the key in any of six fields, and getValidUserBeans then applies the status
            // and admin rules.
            List<UserBean> userBeans = userBeanDao.queryBuilder().where(UserBeanDao.Properties.UserId.in(parseUserIds(groupBean.getGroupUserIds())))
                    .whereOr(UserBeanDao.Properties.UserName.like("%" + key + "%"),
                            UserBeanDao.Properties.Oa.like("%" + key + "%"),
                            UserBeanDao.Properties.Account.like("%" + key + "%"),
                            UserBeanDao.Properties.Sap.like("%" + key + "%"),
                            UserBeanDao.Properties.PinyinName.like("%" + key + "%"),
                            UserBeanDao.Properties.PinyinFirstChars.like("%" + key + "%"))
                    .orderAsc(UserBeanDao.Properties.PinyinName).build().list();
            return getValidUserBeans(groupBean, userBeans);
        } catch (Exception e) {
            LogUtils.e("queryUserByIds", "queryUserByIds: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    public List<UserBean> loadAllUser(){
        if (null == userBeanDao) return new ArrayList<>();
        return userBeanDao.loadAll();
    }

    public UserBean getUserById(String userId) {
        if (null == userBeanDao) return null;
        // unique() returns null when no row has this userId.
        Query<UserBean> userBeanQuery = userBeanDao.queryBuilder()
                .where(UserBeanDao.Properties.UserId.eq(userId))
                .build();
        if (userBeanQuery.unique() == null) return null;
        return userBeanQuery.unique();
    }

    public String getUserNameById (String userId) {
        // Returns "" both when there is no DAO and when the user is not found.
        if (null == userBeanDao) return "";
        UserBean userBean = getUserById(String.valueOf(userId));
        if (null != userBean) {
            return userBean.getUserName();
        }
        return "";
    }

    //set user pinyin name
    public void setUserPinyin (UserBean userBean) {
        // Same conversion as the group pinyin: "LI/SI" gives pinyinName "LISI" and
        // pinyinFirstChars "LS".
        String gPinyin = Pinyin.toPinyin(CharUtils.getChinese(userBean.getUserName()), "/");
        if (TextUtils.isEmpty(gPinyin)) {
            userBean.setPinyinName("");
            userBean.setPinyinFirstChars("");
        } else {
            String s_Pinyin = gPinyin.replace("/", "");
            userBean.setPinyinName(s_Pinyin);
            String [] ch = gPinyin.split("/");
            StringBuilder builder = new StringBuilder();
            for (String s : ch) {
                builder.append(s.subSequence(0, 1));
            }
            String str = builder.toString();
            userBean.setPinyinFirstChars(str);
        }
    }

    public static void reset() {
        // Clearing the DAO on the old instance makes any held reference a no-op.
        if (userDaoHelper != null) {
            userDaoHelper.userBeanDao = null;
        }
        userDaoHelper = null;
    }
}
