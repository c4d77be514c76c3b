/*
 * Holds the shared cache of users and departments for the messaging client and keeps it in step
 * with the local database, HTTP lookups and socket notifications. loadDbUserList fills the
 * concurrent maps from the database. After that, HTTP results and socket notifies write each
 * change to both the map and the database, then post sticky EventBus events so screens refresh.
 * HTTP lookups send a token built from the login id and the current Unix seconds, encrypted by
 * Security. Settings go out as socket requests and come back either as single notifies saved
 * through the settings DAO or as a full list saved to MMKV, fetched from a stored update time.
 */
package com.peldeno.cc.imservice.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.Gson;
import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.Security;
import com.peldeno.cc.common.event.LoginEvent;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.event.UserInfoEvent;
import com.peldeno.cc.common.http.CCApiFunction;
import com.peldeno.cc.common.http.HttpResult;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.utils.CharUtils;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.DeptDaoHelper;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.data.entity.UserSettingBean;
import com.peldeno.cc.data.mmkv.TimestampMmkv;
import com.peldeno.cc.data.mmkv.UserSettingMmkv;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.protobuf.IMBaseDefine;
import com.peldeno.cc.protobuf.IMBuddy;
import com.peldeno.cc.protobuf.IMLogin;
import com.peldeno.cc.protobuf.helper.ProtoBuf2JavaBean;
import com.peldeno.common.config.LoginMmkv;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class IMUserManager extends BaseIMManager {

    /**
     * Declared volatile so that the double-checked locking in instance() hands other threads a
     * fully built object.
     */
    private static volatile IMUserManager singleton;

    /**
     * Users keyed by their id string. It is a concurrent map because HTTP results are stored from
     * Rx scheduler threads while other threads read it.
     */
    private Map<String, UserBean> userMap = new ConcurrentHashMap<>();
    private Map<String, UserSettingBean> userSettingBeanMap = new ConcurrentHashMap<>();
    /**
     * Departments keyed by their numeric id turned into a string, so id 12 is stored under "12".
     * getDeptBean must be given that string form.
     */
    private Map<String, DeptBean> deptMap = new ConcurrentHashMap<>();


    private IMUserManager() {
    }

    @Override
    public void doOnStart() {

    }


    /**
     * The first null check skips the lock once the singleton exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static IMUserManager instance() {
        if (singleton == null) {
            synchronized (IMUserManager.class) {
                if (singleton == null) {
                    singleton = new IMUserManager();
                }
            }
        }
        return singleton;
    }


    @Override
    public void reset() {

        // Only the user and department caches are emptied. A later loadDbUserList or HTTP fetch
        // refills them.
        userMap.clear();
        deptMap.clear();

    }

    /**
     * Entries already cached under the same id are replaced by the database copy, and entries the
     * database lacks stay cached.
     */
    public void loadDbUserList() {
        List<UserBean> userList = UserDaoHelper.instance().loadAllUser();
        Logger.d("##loadAllUserInfo dbSuccess##userList.size=" + userList.size());
        List<DeptBean> deptList = DeptDaoHelper.instance().getAllDeptList();
        Logger.d("##loadAllDept dbSuccess##deptList.size=" + deptList.size());
        for (UserBean user : userList) {
            userMap.put(user.getUserId(), user);
        }
        for (DeptBean dept : deptList) {
            deptMap.put("" + dept.getDeptId(), dept);
        }
    }

    /**
     * A null or empty list only logs, so an empty response never wipes the cached or stored users.
     */
    public void processHttpAllUserData(List<UserBean> userList) {
        if (userList != null && !userList.isEmpty()) {
            batchInsertOrUpdateUsers(userList);
        } else {
            LogUtils.d(TAG, "##processHttpAllUserData  userList NULL");
        }
    }

    /**
     * Pinyin fields are set on each user before it is cached, so the cache and the database
     * receive the same objects. All rows go to the DAO in a single batch call after the loop.
     */
    public void batchInsertOrUpdateUsers(List<UserBean> userList) {
        ArrayList<UserBean> updateUserData = new ArrayList<>();
        for (UserBean user : userList) {
            UserDaoHelper.instance().setUserPinyin(user);
            userMap.put(user.getUserId(), user);
            updateUserData.add(user);
        }
        UserDaoHelper.instance().batchInsertOrUpdateUser(updateUserData);
    }


    /**
     * Applies a department sync. Rows with status 0 are cached and batch-upserted, rows with
     * status 1 remove the cached department and batch-delete it, and rows with any other status
     * are ignored. A null or empty list does nothing. Otherwise both batch calls run, even when
     * one of their lists is empty.
     */
    public void processHttpAllDepartmentData(List<DeptBean> deptBeanList) {
        if (deptBeanList != null && !deptBeanList.isEmpty()) {
            ArrayList<DeptBean> updateList = new ArrayList<>();
            ArrayList<DeptBean> deleteList = new ArrayList<>();
            for (DeptBean deptBean : deptBeanList) {
                String deptId = "" + deptBean.getDeptId();
                // Every row gets a pinyin name with no separator. For status 0, setDeptPinyinName
                // then replaces it, so this value stays only on rows that are not stored.
                deptBean.setPinyinName(Pinyin.toPinyin(deptBean.getName(), ""));
                if (deptBean.getStatus() == 0) {
                    setDeptPinyinName(deptBean);
                    deptMap.put(deptId, deptBean);
                    updateList.add(deptBean);
                } else if (deptBean.getStatus() == 1) {
                    // 已删除
                    if (deptMap.containsKey(deptId)) {
                        // The delete receives the cached bean, not the incoming row. A deleted id
                        // that was never cached is skipped, so it is not deleted from the database
                        // by this call.
                        deleteList.add(deptMap.get(deptId));
                        deptMap.remove(deptId);
                    }
                }
            }
            DeptDaoHelper.instance().batchInsertOrUpdateDept(updateList);
            DeptDaoHelper.instance().batchDeleteDept(deleteList);
        }
    }

    /**
     * Builds the full pinyin and the initials from one separated pinyin string. For example, if
     * the pinyin comes back as "BEI/JING", pinyinName becomes "BEIJING" and pinyinFirstChars
     * becomes "BJ". An empty result sets both fields to "".
     */
    private void setDeptPinyinName(DeptBean dept) {
        String deptPinyin = Pinyin.toPinyin(CharUtils.getChinese(dept.getName()), "/");
        if (TextUtils.isEmpty(deptPinyin)) {
            dept.setPinyinName("");
            dept.setPinyinFirstChars("");
        } else {
            dept.setPinyinName(deptPinyin.replace("/", ""));
            // Each piece between separators is one syllable, and its first character becomes one
            // initial.
            String[] ch = deptPinyin.split("/");
            StringBuilder sb = new StringBuilder();
            for (String s : ch) {
                sb.append(s.subSequence(0, 1));
            }
            dept.setPinyinFirstChars(sb.toString());
        }
    }


    /**
     * When the user is not cached, getUserBeanAndCheckUpdate starts a background fetch and returns
     * null. In that case this avatar change is not applied here, and only the fetch refreshes that
     * user.
     */
    public void onAvatarUpdated(IMBuddy.IMAvatarChangedNotify imAvatarChangedNotify) {
        try {
            int userId = imAvatarChangedNotify.getChangedUserId();
            UserBean user = getUserBeanAndCheckUpdate(String.valueOf(userId));
            if (user == null) {
                return;
            }
            user.setAvatarUrl(imAvatarChangedNotify.getAvatarUrl());
            // User ids are numeric strings. For the logged-in user, the login copy is replaced by
            // this bean, and the old login user's net name is copied over first so the swap keeps
            // it.
            if(Integer.parseInt(user.getUserId()) == (IMLoginManager.instance().getLoginId())) {
                UserBean oldUserInfo = IMLoginManager.instance().getLoginUser();
                user.setNetName(oldUserInfo.getNetName());
                IMLoginManager.instance().setLoginUser(user);
            }
            userMap.put(user.getUserId(), user);
            UserDaoHelper.instance().insertOrUpdateUser(user);
            // The events are posted sticky, so subscribers that register after this point still
            // receive the latest ones.
            EventBus.getDefault().postSticky(new UserInfoEvent(1));
            EventBus.getDefault().postSticky(new SessionEvent(3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks the user up in the database, not the cache, so a user who is only cached is ignored.
     * Only the five fields below come from the notify. Its telephone goes to mobile and its phone
     * goes to tel, the same pairing that sendSocketRequestUpdatePersonalData uses when sending.
     */
    public void onEditUserDataNotify(IMBuddy.IMEditDataNotify imEditDataNotify) {
        try {
            UserBean user = UserDaoHelper.instance().getUserById(String.valueOf(imEditDataNotify.getChangedUserId()));
            if (user == null) {
                return;
            }
            // 可编辑字段如下
            user.setGender(imEditDataNotify.getGender());
            user.setSignature(imEditDataNotify.getSignature());
            user.setEmail(imEditDataNotify.getEmail());
            user.setMobile(imEditDataNotify.getTelephone());
            user.setTel(imEditDataNotify.getPhone());

            // The database copy, now edited, also replaces any cached bean for that id.
            UserDaoHelper.instance().insertOrUpdateUser(user);
            userMap.put(user.getUserId(), user);
            // A null login user throws here, and the outer catch absorbs it after the database and
            // cache are already updated.
            String loginId = IMLoginManager.instance().getLoginUser().getUserId();
            if (loginId.equals(String.valueOf(imEditDataNotify.getChangedUserId()))) {
                // The net name is taken from the current login user so that replacing the login
                // user does not lose it.
                user.setNetName(IMLoginManager.instance().getLoginUser().getNetName());
                // 如果是修改本人资料就需要更新本人数据
                IMLoginManager.instance().setLoginUser(user);
                EventBus.getDefault().post(new UserInfoEvent(1));
            }
            // The chat list is refreshed for edits to any user, not only the logged-in one.
            refreshChatList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the login user object changes. The user cache and the database keep their old net name,
     * and the avatar and edit handlers copy the net name back from the login user when they
     * replace it. There is no catch here, so a null login user throws to the caller.
     */
    public void onModifyNetNameNotify(IMBuddy.IMModifyNetNameNotify imModifyNetNameNotify) {
        UserBean userBean = IMLoginManager.instance().getLoginUser();
        userBean.setNetName(imModifyNetNameNotify.getNetName());
        IMLoginManager.instance().setLoginUser(userBean);
        EventBus.getDefault().post(new UserInfoEvent(1));
    }


    /**
     * Both events are posted sticky, so chat screens that open later still pick up the refresh.
     */
    private void refreshChatList() {
        EventBus.getDefault().postSticky(new SessionEvent(3));
        EventBus.getDefault().postSticky(new MessageEvent(15, new MessageBean()));

    }

    /**
     * Sends the new avatar URL for the logged-in user's id. The outcome reaches only the caller's
     * listener.
     */
    public void sendSocketRequestUpdateAvatar(String result, BasePacketListener basePacketListener) {
        int loginId = IMLoginManager.instance().getLoginId();
        IMBuddy.IMAvatarChangedNotify avatarNotify = IMBuddy.IMAvatarChangedNotify.newBuilder()
                .setChangedUserId(loginId)
                .setAvatarUrl(result)
                .build();
        int sid = 2;
        int cid = 524;
        IMSocketManager.instance().sendRequest(avatarNotify, sid, cid,basePacketListener);
    }

    public void onUpdateAvatarSocketResponse(IMBuddy.IMAvatarChangedNotify imAvatarChangedNotify) {
    }


    /**
     * Chooses the operation from the stored setting id. For example, -1 means no remark is stored
     * yet, so ADD is sent without an id. An id such as 35 is sent with MODIFY. The DAO is queried
     * with session and setting types converted to their Java values.
     */
    public void sendSocketRequestUpdateUserSettingRemark(int targetId, String settingValue, BasePacketListener basePacketListener) {
        int loginId = IMLoginManager.instance().getLoginId();
        int settingId = UserSettingDaoHelper.instance().getSettingId(targetId, ProtoBuf2JavaBean.getJavaSessionType(IMBaseDefine.SessionType.SESSION_TYPE_SINGLE), ProtoBuf2JavaBean.getJavaSettingType(IMBaseDefine.SettingType.REMARKS));
        IMBuddy.IMUserSettingReq.Builder remarkReqBuilder = IMBuddy.IMUserSettingReq.newBuilder();
        if (settingId != -1) {
            remarkReqBuilder.setSettingid(settingId);
            remarkReqBuilder.setOperationtype(IMBaseDefine.OperationType.MODIFY);
        } else {
            remarkReqBuilder.setOperationtype(IMBaseDefine.OperationType.ADD);
        }
        IMBuddy.IMUserSettingReq remarkReq = remarkReqBuilder
                .setUserId(loginId)
                .setTargetid(targetId)
                .setSessiontype(IMBaseDefine.SessionType.SESSION_TYPE_SINGLE)
                .setSetttingtype(IMBaseDefine.SettingType.REMARKS)
                .setSettingvalue(settingValue)
                .build();
        sendSocketRequestUpdateUserSetting(remarkReq, basePacketListener);
    }

    /**
     * A sessionType of 1 maps to a single session, and any other value, such as 2 or 0, maps to a
     * group. The raw int is passed to the DAO lookup. The operation is always SETUP, and the
     * setting id is attached only when one is stored.
     */
    public void sendSocketRequestUpdateUserSettingShield(int targetId, int sessionType, String settingValue, BasePacketListener basePacketListener) {
        int loginId = IMLoginManager.instance().getLoginId();
        IMBaseDefine.SessionType bdSessionType = sessionType == 1? IMBaseDefine.SessionType.SESSION_TYPE_SINGLE : IMBaseDefine.SessionType.SESSION_TYPE_GROUP;
        int settingId = UserSettingDaoHelper.instance().getSettingId(targetId, sessionType, ProtoBuf2JavaBean.getJavaSettingType(IMBaseDefine.SettingType.PUSH_SHIELD));
        IMBuddy.IMUserSettingReq.Builder shieldReqBuilder = IMBuddy.IMUserSettingReq.newBuilder();
        if (settingId != -1) {
            shieldReqBuilder.setSettingid(settingId);
        }
        IMBuddy.IMUserSettingReq shieldReq = shieldReqBuilder
                .setUserId(loginId)
                .setTargetid(targetId)
                .setSessiontype(bdSessionType)
                .setOperationtype(IMBaseDefine.OperationType.SETUP)
                .setSetttingtype(IMBaseDefine.SettingType.PUSH_SHIELD)
                .setSettingvalue(settingValue)
                .build();
        sendSocketRequestUpdateUserSetting(shieldReq, basePacketListener);
    }

    /**
     * Common send path for remark and shield requests. Both use the same service and command ids,
     * and the outcome goes to the caller's listener.
     */
    private void sendSocketRequestUpdateUserSetting(IMBuddy.IMUserSettingReq userSettingReq, BasePacketListener basePacketListener) {
        int sid = 2;
        int cid = 609;
        LogUtils.dTag(TAG, "##sendSocketRequestUpdateUserSettingShield");
        IMSocketManager.instance().sendRequest(userSettingReq, sid, cid,basePacketListener);
    }

    /**
     * A single setting change from the server is written through UserSettingDaoHelper. Settings
     * from the full sync in onGetAllUserSettingSocketResponse are written to UserSettingMmkv
     * instead.
     */
    public void onUserSettingSocketNotify(IMBuddy.IMUserSettingNotify imUserSettingNotify) {
        LogUtils.d(TAG, "##onUserSettingSocketNotify-----------NOTIFY--------------------  ");
        UserSettingBean userSettingBean = ProtoBuf2JavaBean.getUserSettingBean(imUserSettingNotify);
        UserSettingDaoHelper.instance().saveSetting(userSettingBean.getSettingId(), userSettingBean.getTargetId(), userSettingBean.getSessionType(), userSettingBean.getSettingType(), userSettingBean.getSettingValue());
        LogUtils.d(TAG, "##onUserSettingSocketNotify-----------userSettingBean-- " + new Gson().toJson(userSettingBean));
        refreshChatList();
    }


    /**
     * 获取用户信息，本地没有时通过网络获取
     */
    public Observable<UserBean> rxGetUserBeanWithHttp(String userId) {
        // A null id completes with no item, and a cached user is emitted at once without any
        // request.
        if (userId == null) {
            return Observable.empty();
        }
        if (userMap.containsKey(userId)) {
            UserBean bean = userMap.get(userId);
            return Observable.just(bean);
        }
        // On a miss, httpGetUserById caches whatever it returns, and only the first user in the
        // list is emitted. An empty list completes without emitting, so subscribers must allow for
        // no value.
        return httpGetUserById(userId).flatMap(new Function<List<UserBean>, Observable<UserBean>>() {
            @Override
            public Observable<UserBean> apply(List<UserBean> userBeanList) throws Exception {
                if (userBeanList.size() == 0) {
                    return Observable.empty();
                }
                return Observable.just(userBeanList.get(0));
            }
        });
    }

    /**
     * Returns null on a cache miss, even though a fetch has started. A later call finds the user
     * once that fetch has stored it.
     */
    public UserBean getUserBeanAndCheckUpdate(String userId) {
        if (checkAndUpdateLocal(userId)) {
            return userMap.get(userId);
        }
        return null;
    }

    /**
     * Returns true only when the id is already cached. On a miss it starts an asynchronous fetch
     * and returns false at once without waiting. A null id returns false and starts no fetch.
     */
    public boolean checkAndUpdateLocal(String userId) {
        if (userId == null) {
            return false;
        }
        if (userMap.containsKey(userId)) {
            return true;
        }
        updateUserBeans(userId);
        return false;
    }

    /**
     * A pure cache lookup that never starts a request.
     */
    public UserBean getUserBean(String userId) {
        if (userId == null) {
            return null;
        }
        if (userMap.containsKey(userId)) {
            return userMap.get(userId);
        }
        return null;
    }

    /**
     * Expects the string form of the department id, as stored by loadDbUserList and
     * processHttpAllDepartmentData.
     */
    public DeptBean getDeptBean(String deptId) {
        if (deptId == null) {
            return null;
        }
        if (deptMap.containsKey(deptId)) {
            return deptMap.get(deptId);
        }
        return null;
    }

    public Observable<List<UserBean>> getUserByKey(String key) {
        // A null or empty key yields one empty list and sends no request.
        if (StringUtil.isEmpty(key)) {
            return Observable.just(new ArrayList<>());
        }
        String loginId = IMLoginManager.instance().getLoginUser().getUserId();
        long time = System.currentTimeMillis() / 1000;
        // The token is the login id and the current Unix seconds joined by a bar. For example,
        // user 42 at time T gives "42|T" before it is encrypted.
        final String token = loginId + "|" + time;
        String tokenString = new String(Security.getInstance().EncryptMsg(token));
        HashMap<String, String> params = new HashMap<>(5);
        params.put("token", tokenString);
        params.put("dev", "Android");
        params.put("version", "6.0.2.2");
        params.put("key", key);
        // subscribeOn puts the request and the logging map on the io scheduler. observeOn then
        // moves the filtering and everything after it onto the computation scheduler, so
        // subscribers that touch views must switch threads themselves.
        return RetrofitManager.builder(3).apiService.getUserByKey(params)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResult<List<UserBean>>, HttpResult<List<UserBean>>>() {
                    @Override
                    public HttpResult<List<UserBean>> apply(HttpResult<List<UserBean>> listHttpResult) throws Exception {
                        // Only failed results whose info contains "user error" are logged and
                        // reported to Sentry, along with the sent params. The result is always
                        // passed on unchanged.
                        if (listHttpResult != null && !listHttpResult.isSuccess() && listHttpResult.getInfo().contains("user error")) {
                            Logger.e("handle getUserByKey fail !!" + new Gson().toJson(listHttpResult));
                            Sentry.capture(new EventBuilder()
                                    .withTag("module", "im")
                                    .withMessage("handle getUserByKey fail !!" + new Gson().toJson(listHttpResult) + "\n-->params:" + new Gson().toJson(params)).withLevel(Event.Level.ERROR));
                        }
                        return listHttpResult;
                    }
                }).observeOn(Schedulers.computation())
                .map(new CCApiFunction<List<UserBean>>() {
                    @Override
                    public void handleData(List<UserBean> data) {
                        // Filters the list in place through its iterator. Users of type 7 and the
                        // logged-in user are dropped, and user ids are parsed as integers for that
                        // comparison. These search results are not cached.
                        Iterator<UserBean> iter = data.iterator();
                        while (iter.hasNext()) {
                            UserBean userBean = iter.next();
                            if (userBean.getUserType() == 7 || Integer.parseInt(userBean.getUserId()) == IMLoginManager.instance().getLoginId()) {
                                iter.remove();
                            }
                        }
                    }
                });
    }


    /**
     * 阻塞执行
     */
    public UserBean getUserBeanWithHttpRequestBlocking(String userId) {
        // A null id returns null without any request.
        if (userId == null) {
            return null;
        }
        if (userMap.containsKey(userId)) {
            return userMap.get(userId);
        }
        // Blocks the calling thread until the request ends. The result is then read from the
        // cache, and it is null if the server did not return this user or the request failed.
        httpGetInCompanyUserByUserIdBlocking(userId);
        return userMap.get(userId);
    }


    /**
     * Writes only to the in-memory cache, not the database, unlike httpGetUserById. Any exception,
     * including a null result or null rows, is printed and swallowed, so the caller sees only a
     * cache miss.
     */
    public void httpGetInCompanyUserByUserIdBlocking(String userIds) {
        try {

            int loginId = IMLoginManager.instance().getLoginId();
            long time = System.currentTimeMillis() / 1000;
            final String token = loginId + "|" + time;
            String tokenString = new String(Security.getInstance().EncryptMsg(token));

            HashMap<String, String> params = new HashMap<>(5);

            params.put("token", tokenString);
            params.put("dev", "Android");
            params.put("version", "6.0.2.2");
            params.put("key", userIds);

            // blockingLast waits for the last emitted item and rethrows any stream error, which
            // the catch below absorbs.
            HttpResult<List<UserBean>> result = RetrofitManager.builder(3).apiService.getUserByUserId(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .blockingLast();

            List<UserBean> data = result.getRows();
            for (UserBean userBean : data) {
                IMUserManager.instance().getUserMap().put(userBean.getUserId(), userBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The returned Observable is cold: no request is sent until something subscribes. This lookup
     * reads the login id for the token from LoginMmkv, while the others read it from
     * IMLoginManager.
     */
    public Observable<List<UserBean>> httpGetUserById(String userIds) {
        LogUtils.d(TAG, "##================  httpRequestGetUserById() userIds==" + userIds);
        String loginId = LoginMmkv.instance().getLoginUserId();
        long time = System.currentTimeMillis() / 1000;
        final String token = loginId + "|" + time;
        String tokenString = new String(Security.getInstance().EncryptMsg(token));

        HashMap<String, String> params = new HashMap<>(4);
        params.put("token", tokenString);
        params.put("key", userIds);
        params.put("dev", "Android");
        params.put("version", "6.0.2.2");

        return RetrofitManager.builder(3).apiService.getUserById(params)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResult<List<UserBean>>, HttpResult<List<UserBean>>>() {
                    @Override
                    public HttpResult<List<UserBean>> apply(HttpResult<List<UserBean>> listHttpResult) throws Exception {
                        // Same reporting rule as in getUserByKey: only failures whose info
                        // contains "user error" reach Sentry, and the result passes through
                        // unchanged.
                        if (listHttpResult != null && !listHttpResult.isSuccess() && listHttpResult.getInfo().contains("user error")) {
                            Logger.e("handle httpGetUserById fail !!" + new Gson().toJson(listHttpResult));
                            Sentry.capture(new EventBuilder()
                                    .withTag("module", "im")
                                    .withMessage("handle httpGetUserById fail !!" + new Gson().toJson(listHttpResult) + "\n-->params:" + new Gson().toJson(params)).withLevel(Event.Level.ERROR));
                        }
                        return listHttpResult;
                    }
                }).map(new CCApiFunction<List<UserBean>>() {
                    @Override
                    public void handleData(List<UserBean> data) {
                        // Results are written to the database and the cache inside the stream, so
                        // any subscriber persists them, including the empty one in
                        // updateUserBeans.
                        IMUserManager.instance().batchInsertOrUpdateUsers(data);
                        for (UserBean userBean : data) {
                            IMUserManager.instance().userMap.put(userBean.getUserId(), userBean);
                        }
                    }
                });
    }


    /**
     * Fire-and-forget fetch used on cache misses. The item callback is empty because
     * httpGetUserById already stores the users. Errors are only logged, and the subscription is
     * not kept, so it cannot be cancelled.
     */
    private void updateUserBeans(String userIds) {
        httpGetUserById(userIds).subscribe(new Consumer<List<UserBean>>() {
            @Override
            public void accept(List<UserBean> userBeanList) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e("updateUserBeans fail " + throwable);
            }
        });
    }


    /**
     * Lists a department's users over HTTP, with the same token and failure reporting as the other
     * lookups. Resigned users are removed on the computation scheduler, and the results are not
     * cached.
     */
    public Observable<List<UserBean>> getUserByDept(String deptId) {
        LogUtils.d(TAG, "##================  httpGetUserByDept() deptId==" + deptId);
        String loginId = LoginMmkv.instance().getLoginUserId();
        long time = System.currentTimeMillis() / 1000;
        final String token = loginId + "|" + time;
        String tokenString = new String(Security.getInstance().EncryptMsg(token));

        HashMap<String, String> params = new HashMap<>(5);
        params.put("token", tokenString);
        params.put("dev", "Android");
        params.put("version", "6.0.2.2");
        params.put("key", deptId);
        return RetrofitManager.builder(3).apiService.getUserByDept(params)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResult<List<UserBean>>, HttpResult<List<UserBean>>>() {
                    @Override
                    public HttpResult<List<UserBean>> apply(HttpResult<List<UserBean>> listHttpResult) throws Exception {
                        if (listHttpResult != null && !listHttpResult.isSuccess() && listHttpResult.getInfo().contains("user error")) {
                            Logger.e("handle getUserByDept fail !!" + new Gson().toJson(listHttpResult));
                            Sentry.capture(new EventBuilder()
                                    .withTag("module", "im")
                                    .withMessage("handle getUserByDept fail !!" + new Gson().toJson(listHttpResult) + "\n-->params:" + new Gson().toJson(params)).withLevel(Event.Level.ERROR));
                        }
                        return listHttpResult;
                    }
                }).observeOn(Schedulers.computation())
                .map(new CCApiFunction<List<UserBean>>() {
                    @Override
                    public void handleData(List<UserBean> data) {
                        Iterator<UserBean> iter = data.iterator();
                        while (iter.hasNext()) {
                            UserBean userBean = iter.next();
                            if (userBean.isrResignation()) {
                                iter.remove();
                            }
                        }
                    }
                });
    }


    /**
     * Incremental settings sync. It sends the last update time stored for this login id, and
     * onGetAllUserSettingSocketResponse stores the new time on success. Failure and timeout are
     * ignored, and a parse error is only logged, so the stored time is unchanged and the next call
     * asks from the same point.
     */
    public void sendSocketRequestGetAllUsersSetting() {
        int loginId = IMLoginManager.instance().getLoginId();
        // The key includes the login id, so each account keeps its own sync time.
        int updateTime = TimestampMmkv.instance().getIntValue("setting-time" + loginId);
        IMBuddy.IMGetUserSettingReq imGetUserSettingReq = IMBuddy.IMGetUserSettingReq.newBuilder().setUserId(loginId).setUpdatetime(updateTime).setMode(IMBaseDefine.InitiateMode.INACTIVE).build();
        int sid = 2;
        int cid = 606;
        IMSocketManager.instance().sendRequest(imGetUserSettingReq, sid, cid, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                LogUtils.d(TAG, "##sendSocketRequestGetAllUsersSetting------onSuccess----");
                try {
                    // The response arrives as a CodedInputStream and is parsed into the settings
                    // response before it is applied.
                    IMBuddy.IMGetUserSettingRes imGetUserSettingRes = IMBuddy.IMGetUserSettingRes.parseFrom((CodedInputStream) response);
                    onGetAllUserSettingSocketResponse(imGetUserSettingRes);
                } catch (IOException e) {
                    Logger.e("sendSocketRequestCreateNoticeGroup parse error");
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onTimeout() {

            }
        });
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric user id before anything is
     * sent. userName is sent as the nickname, tel as phone and mobile as telephone.
     */
    public void sendSocketRequestUpdatePersonalData(UserBean userBean, BasePacketListener packetListener) {

        IMBuddy.IMModifyDataReq mdrProto = IMBuddy.IMModifyDataReq.newBuilder()
                .setChangedUserId(Integer.valueOf(userBean.getUserId()))
                .setGender(userBean.getGender())
                .setCsNickName(userBean.getUserName())
                .setPhone(userBean.getTel())
                .setTelephone(userBean.getMobile())
                .setEmail(userBean.getEmail())
                .setSignature(userBean.getSignature())
                .build();
        int sid = 2;
        int cid = 535;
        IMSocketManager.instance().sendRequest(mdrProto, sid, cid, packetListener);
    }

    /**
     * Sends only the user id and the new net name. The change is applied locally when
     * onModifyNetNameNotify arrives.
     */
    public void sendSocketRequestUpdatePersonNetName(UserBean userBean, BasePacketListener packetListener) {

        IMBuddy.IMModifyNetNameReq netNameReq = IMBuddy.IMModifyNetNameReq.newBuilder()
                .setUserid(Integer.valueOf(userBean.getUserId()))
                .setNetName(userBean.getNetName())
                .build();
        int sid = 2;
        int cid = 640;
        IMSocketManager.instance().sendRequest(netNameReq, sid, cid, packetListener);
    }


    /**
     * Any result code other than 0 leaves both the timestamp and the settings unchanged. On
     * success, the new update time is stored before the settings are applied.
     */
    public void onGetAllUserSettingSocketResponse(IMBuddy.IMGetUserSettingRes imGetUserSettingRes) {
        int resultCode = imGetUserSettingRes.getResultCode();
        if (resultCode == 0) {
            TimestampMmkv.instance().setIntValue("setting-time" + IMLoginManager.instance().getLoginId(), imGetUserSettingRes.getUpdatetime());
            List<IMBaseDefine.UserSettingInfo> userSettingInfoList = imGetUserSettingRes.getSettingvaluelistList();
            ArrayList<UserSettingBean> userSettingList = new ArrayList<>();
            for (IMBaseDefine.UserSettingInfo userSettingInfo : userSettingInfoList) {
                UserSettingBean userSettingBean = ProtoBuf2JavaBean.getUserSettingBean(userSettingInfo);
                userSettingList.add(userSettingBean);
            }
            LogUtils.d("##onGetAllUserSettingSocketResponse------userSettingList----" + userSettingList.toString());
            // A non-empty list is saved over the matching stored settings, and the other stored
            // settings are kept. An empty list keeps the existing settings untouched.
            if (!userSettingList.isEmpty()) {
                for (UserSettingBean userSettingBean : userSettingList) {
                    UserSettingMmkv.instance().saveSetting(userSettingBean.getSettingId(), userSettingBean.getTargetId(), userSettingBean.getSessionType(), userSettingBean.getSettingType(), userSettingBean.getSettingValue());
                }
                EventBus.getDefault().postSticky(new SessionEvent(3));
            }

        }
    }

    public void sendSocketRequestGetUsersDetail(ArrayList<Integer> userIds, BasePacketListener packetListener) {
        // A null or empty id list only logs and returns, so the listener is never called.
        if (userIds == null || userIds.size() <= 0) {
            Logger.i("contact#contact#reqGetDetaillUsers return,cause by null or empty");
            return;
        }

        int loginId = IMLoginManager.instance().getLoginId();
        IMBuddy.IMUsersInfoReq imUsersInfoReq = IMBuddy.IMUsersInfoReq.newBuilder()
                .setUserId(loginId)
                .addAllUserIdList(userIds).build();
        int sid = 2;
        int cid = 516;
        IMSocketManager.instance().sendRequest(imUsersInfoReq, sid, cid, packetListener);
    }

    public void onUsersDetailSocketResponse(IMBuddy.IMUsersInfoRsp imUsersInfoRsp) {
        int responseUserId = imUsersInfoRsp.getUserId();
        List<IMBaseDefine.UserInfo> userInfoList = imUsersInfoRsp.getUserInfoListList();
        ArrayList<UserBean> group = new ArrayList<>();
    }

    /**
     * Sends the caller's last update time as the latest update time for an incremental department
     * request.
     */
    public void sendSocketRequestGetDepartmentData(int lastUpdateTime) {
        Logger.i("contact#reqGetDepartment");
        int userId = IMLoginManager.instance().getLoginId();
        IMBuddy.IMDepartmentReq imDepartmentReq = IMBuddy.IMDepartmentReq.newBuilder()
                .setUserId(userId)
                .setLatestUpdateTime(lastUpdateTime).build();
        int sid = 2;
        int cid = 528;
        IMSocketManager.instance().sendRequest(imDepartmentReq, sid, cid, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onTimeout() {

            }
        });
    }

    public void sendSocketRequestGetLoginUserPcOnlineStatus() {
        // Asks for the logged-in user's own status by sending its id both as the requester and as
        // the only entry in the list.
        final int userId = IMLoginManager.instance().getLoginId();
        List<Integer> userInfoList = new ArrayList<>();
        userInfoList.add(userId);
        IMLogin.IMGetOtherUserStatusReq groupInfoListReq = IMLogin.IMGetOtherUserStatusReq.newBuilder()
                .setUserId(userId).addAllUserList(userInfoList).build();
        int sid = 1;
        int cid = 1883;
        IMSocketManager.instance().sendRequest(groupInfoListReq, sid, cid, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    IMLogin.IMGetOtherUserStatusRes imGetUserSettingRes = IMLogin.IMGetOtherUserStatusRes.parseFrom((CodedInputStream) response);

                    // Only the first status entry is read, and an empty list posts no event.
                    if (imGetUserSettingRes.getUserStatusListList() != null && !imGetUserSettingRes.getUserStatusListList().isEmpty()) {
                        IMBaseDefine.UserStatusInfo userStatusInfo = imGetUserSettingRes.getUserStatusList(0);
                        int userStatus = userStatusInfo.getUserStatus();
                        // Tests bit 0x00000004 of the status. For example, status 5 (binary 101)
                        // has the bit set and posts LoginEvent(9), while status 3 (binary 011)
                        // does not and posts LoginEvent(10).
                        if ((userStatus & 0x00000004) == 0x00000004) {
                            EventBus.getDefault().postSticky(new LoginEvent(9));
                        } else {
                            EventBus.getDefault().postSticky(new LoginEvent(10));
                        }
                    }
                } catch (IOException e) {
                    Logger.e("sendSocketRequestGetLoginUserPcOnlineStatus parse error");
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onTimeout() {

            }
        });
    }


    /**
     * Returns the live concurrent map, not a copy, so writes by callers change the cache directly.
     * httpGetInCompanyUserByUserIdBlocking stores its results through this method.
     */
    public Map<String, UserBean> getUserMap() {
        return userMap;
    }
}
