/*
 * Keeps the IM client's single login session: the credentials, login type, server user id and
 * cached user, which every caller reaches through instance(). manualLogin, autoLogin and reLogin
 * only store credentials and a login type, then ask IMSocketManager for the message server
 * address. sendSocketRequestLogin builds the encrypted login request and passes its reply through
 * onLoginSocketResponse to onLoginSuccess. onLoginSuccess opens the per-user database, saves the
 * user and credentials in LoginMmkv, and starts getBasicData, an RxJava chain that downloads base
 * data, stores it through initBaseData, waits for history preload and unread counts, and retries
 * on failure. Logout sends a request and then resets the managers, DAO caches, push, calendar data
 * and sticky events whether or not the send worked; login and logout are also recorded on a server
 * with the external IP and encrypted device details.
 */
package com.peldeno.cc.imservice.manager;

import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.protobuf.CodedInputStream;
import com.peldeno.calendar.CCCalendarSDK;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.common.event.LoginEvent;
import com.peldeno.cc.common.event.LoginSuccessEvent;
import com.peldeno.cc.common.event.OrganizeEvent;
import com.peldeno.cc.common.event.QueueHandleEvent;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.event.SessionListFetchFinishEvent;
import com.peldeno.cc.common.event.UserInfoEvent;
import com.peldeno.cc.common.http.CCApiFunction;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.common.push.CCPushManager;
import com.peldeno.cc.common.utils.AesUtil;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.CCThreadPoolExecutor;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.utils.EdfxEncryptUtil;
import com.peldeno.cc.common.utils.PeldenoNetworkUtils;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.config.Const;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.BaseDataBean;
import com.peldeno.cc.data.bean.BaseDataResult;
import com.peldeno.cc.data.db.CollectionDaoHelper;
import com.peldeno.cc.data.db.DbManager;
import com.peldeno.cc.data.db.DeptDaoHelper;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.data.db.RecentFileDaoHelper;
import com.peldeno.cc.data.db.SessionDaoHelper;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.SessionBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.data.mmkv.TimestampMmkv;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.callback.IMCallback;
import com.peldeno.cc.imservice.manager.message.IMMessageManager;
import com.peldeno.cc.imservice.manager.message.IMUnreadManager;
import com.peldeno.cc.imservice.socket.IMTime;
import com.peldeno.cc.protobuf.IMBaseDefine;
import com.peldeno.cc.protobuf.IMBuddy;
import com.peldeno.cc.protobuf.IMLogin;
import com.peldeno.common.config.LoginMmkv;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责登陆相关的管理
 */
public class IMLoginManager extends BaseIMManager {
    /**
     * Created eagerly, so all login state below lives on this one object and is shared by every
     * caller of instance().
     */
    private static final IMLoginManager inst = new IMLoginManager();
    /**
     * Set to true by manualLogin and to false by autoLogin. onLoginSuccess reads it to decide
     * whether to clear the DAO caches and run doLocalLogin again after the server has confirmed
     * the id.
     */
    private boolean isManualLogin = false;

    /**
     * 登录时的用户名密码
     */
    private String loginAccount;
    /**
     * Kept as typed so reLogin can resend it. It is encrypted only while the login request is
     * built, and onLoginSuccess saves it to LoginMmkv so that autoLogin can read it back.
     */
    private String loginPwd;
    /**
     * 1 for manual and automatic login and 2 for reLogin, as the log text states. It is sent in
     * the login request, and initBaseData checks it so that no login log is written on a
     * reconnection.
     */
    private int mLoginType;
    /**
     * Server user id. reset sets it to -1, autoLogin parses it from the stored user, and
     * onLoginSuccess replaces it with the id from the response. It keys the per-user database, the
     * TimestampMmkv entries and the base-data token.
     */
    private int loginId;
    /**
     * In-memory copy of the user that setLoginUser also stores in LoginMmkv under the key
     * "UserBean".
     */
    private UserBean loginUser;
    /**
     * Type of the last LoginEvent that went through triggerEvent. reset and onMsgServerDisconnect
     * set it back to 1.
     */
    private int loginStatus = 1;

    /**
     * True from the login-success task until getBasicData finishes, is disposed, or reaches its
     * second retry.
     */
    public boolean isFetchingMsg = false;


    public boolean isManualLogin() {
        return isManualLogin;
    }

    private IMLoginManager() {
    }

    public static IMLoginManager instance() {
        return inst;
    }

    public int getLoginType() {
        return mLoginType;
    }

    @Override
    public void doOnStart() {

    }

    /**
     * Clears only the session identity, so isAvailable returns false afterwards. loginAccount,
     * loginPwd, mLoginType and isManualLogin are kept, so reLogin can still use the old account
     * and password after a logout.
     */
    @Override
    public void reset() {
        loginId = -1;
        loginUser = null;
        loginStatus = 1;
    }

    /**
     * 判断是否已经登录成功了
     */
    public boolean isAvailable() {
        // Both conditions are needed: loginId is -1 after reset, and loginUser stays null until
        // autoLogin, setLoginUser or onLoginSuccess fills it.
        if (loginId == -1 || loginUser == null) {
            return false;
        }
        return true;
    }

    public void triggerEvent(LoginEvent event) {
        // The status is recorded before posting, so getLoginStatus matches the last sticky event.
        // Sticky posting also reaches subscribers that register later. Events this class posts
        // straight to EventBus (the PC status and password-change events) leave loginStatus
        // unchanged.
        loginStatus = event.getEventType();
        EventBus.getDefault().postSticky(event);
    }

    public void onMsgServerDisconnect() {
        LogUtils.w(TAG, " #onMsgServerDisconnect");
        // Only the status changes. loginId and loginUser stay set, so isAvailable keeps returning
        // true after the message server drops.
        loginStatus = 1;
    }

    /**
     * 触发退出登录
     *
     * @param loginOutType
     */
    public void doLogout(int loginOutType) {
        // Disposes the most recent getBasicData subscription first, so its pipeline stops before
        // the managers and DAO caches below are reset.
        instance().disposeGetBaseData();
        // Type 3 is logged as a user-initiated logout. Any other type, such as the 4 passed by
        // onKickedOut and onPwdModifiedByPCSocketNotify, is logged as a passive one. The log
        // starts before the socket request and the teardown.
        if (loginOutType == 3) {
            saveLoginOrLogoutLogs(2, "主动退出登录");
        } else {
            saveLoginOrLogoutLogs(2, "被动退出登录");
        }

        sendSocketRequestLogout(loginOutType);
    }

    /**
     * 通过tcp长连接通道 请求退出请求
     */
    private void sendSocketRequestLogout(int loginOutType) {

        // The request carries only the logout type. It is sent with the sid/cid pair used here and
        // no listener, so no reply handling is tied to this call.
        IMLogin.IMLogoutReq imLogoutReq = IMLogin.IMLogoutReq.newBuilder().setLoginoutType(loginOutType).build();
        // Whatever the send does, including throwing because the socket is already gone, the
        // finally block tears the session down, so logout always completes locally.
        try {
            int sid = 1;
            int cid = 261;
            IMSocketManager.instance().sendRequest(imLogoutReq, sid, cid);
        } catch (Exception e) {
            Logger.e("#sendSocketRequestLogout#  ERROR,cause by" + e.toString());
        } finally {
            // Teardown order: heartbeat and reconnect are reset first, then the socket is
            // disconnected and reset, and only then are the login, session, user, group,
            // collection and message managers cleared.
            Logger.d("##sendSocketRequestLogout-----------------------------------------");
            // 设置成未登录态
            IMHeartBeatManager.instance().reset();
            IMReconnectManager.instance().reset();
            IMSocketManager.instance().disconnectMsgServer();
            IMSocketManager.instance().reset();
            // The same as calling reset() on this object: loginId becomes -1 and loginUser null,
            // so isAvailable turns false.
            IMLoginManager.instance().reset();
            IMSessionManager.instance().reset();
            IMUserManager.instance().reset();
            IMGroupManager.instance().reset();
            IMCollectionManager.instance().reset();
            IMMessageManager.instance().reset();
            // Clears the per-helper caches, so the next account does not see data cached for this
            // one.
            resetDaoHelper();
            // After the managers are cleared, push is turned off, calendar data is cleared and
            // every sticky event is removed. LoginEvents, SessionEvents and fetch-finish events
            // posted during this session are therefore not delivered to screens opened after
            // logout.
            CCPushManager.turnOffPush(ctx);

            // 退出，清空日历数据
            CCCalendarSDK.INSTANCE.clear(ctx);

            // 退出后移除所有EventBus粘性数据
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * 重置各DaoHelper的缓存
     */
    private void resetDaoHelper(){
        // Called at logout, and in onLoginSuccess for manual logins before DbManager is
        // initialised for the new loginId, so no helper keeps the cache of the previous account.
        CollectionDaoHelper.reset();
        DeptDaoHelper.reset();
        GroupDaoHelper.reset();
        MessageDaoHelper.reset();
        RecentFileDaoHelper.reset();
        SessionDaoHelper.reset();
        UserDaoHelper.reset();
        UserSettingDaoHelper.reset();
    }

    /**
     * 退出登录后的 SocketResponse数据
     *
     * @param imLogoutRsp
     */
    public void onLogoutSocketResponse(IMLogin.IMLogoutRsp imLogoutRsp) {
        imLogoutRsp.getResultCode();
    }

    /**
     * 主动登录 触发
     */
    public void manualLogin(String account, String password) {
        // Nothing is sent here. sendSocketRequestLogin takes no arguments and reads loginAccount,
        // loginPwd and mLoginType from these fields, so they must be set before it runs.
        isManualLogin = true;
        loginAccount = account;
        loginPwd = password;
        mLoginType = 1;

        IMSocketManager.instance().getMsgServerIpAddress();

    }


    /**
     * 判断登录账号是否为B类账号
     * @return
     */
    public boolean isLoginAccountTypeB() {
        // Decided from loginAccount alone, so the answer only reflects the current account after a
        // login method or setLoginAccount has set it.
        return Const.isAccountTypeB(loginAccount);
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // Rebuilds the session from what an earlier onLoginSuccess saved. Setting the flag to
        // false makes onLoginSuccess skip the DAO reset and the second local load, because
        // doLocalLogin already runs in this method.
        isManualLogin = false;

        UserBean autoUser = getLoginUser();
        // getLoginUser returns an empty UserBean rather than null when nothing is stored, so the
        // empty user id is what detects that no earlier login was saved.
        if (autoUser == null || TextUtils.isEmpty(autoUser.getUserId())) {
            triggerEvent(new LoginEvent(5, CCApplication.getContext().getString(R.string.login_error_empty_message)));
            return;
        }
        // Writes the same user back, which caches it in loginUser and stores it again in
        // LoginMmkv.
        setLoginUser(autoUser);

        loginAccount = autoUser.getAccount();
        loginPwd = LoginMmkv.instance().getLoginPwd();
        // Integer.parseInt throws NumberFormatException for a non-numeric stored id. The empty
        // case was already rejected above.
        loginId = Integer.parseInt(autoUser.getUserId());

        if (TextUtils.isEmpty(loginAccount) || TextUtils.isEmpty(loginPwd)) {
            triggerEvent(new LoginEvent(5, CCApplication.getContext().getString(R.string.login_error_empty_message)));
            return;
        }

        // 先离线登录，再连接消息服务器
        Logger.w("##L--------------autoLogin()---------doLocalLogin  离线登录  ");
        // Opens the local database and posts the cached sessions before any network work, so data
        // can be shown offline. doLocalLogin needs loginId > 0, which the parse above provides.
        doLocalLogin();
        mLoginType = 1;
        IMSocketManager.instance().getMsgServerIpAddress();
    }

    /**
     * Reuses the credentials from the previous login, which reset does not clear. Login type 2 is
     * sent to the server and makes initBaseData skip the login log.
     */
    public void reLogin() {
        if (TextUtils.isEmpty(loginAccount) || TextUtils.isEmpty(loginPwd)) {
            Logger.d("## relogin() #  loginAccount or loginPwd is Empty!!");
            triggerEvent(new LoginEvent(5, CCApplication.getContext().getString(R.string.login_error_empty_message)));
            return;
        }
        Logger.d("## relogin()------loginAccount：" + loginAccount);
        mLoginType = 2;
        IMSocketManager.instance().getMsgServerIpAddress();
    }

    private void doLocalLogin() {
        // Does nothing unless loginId is positive, so the -1 set by reset and the initial 0 both
        // skip it. Order matters: DbManager must be initialised for this id before the user, group
        // and session lists are loaded from it.
        Logger.i("##-------doLocalLogin()-----loginId==" + loginId);
        long start = System.currentTimeMillis();
        if (loginId > 0) {
            // 1. imservice加载本地数据库
            DbManager.instance().init(ctx.getApplicationContext(), loginId);
            IMUserManager.instance().loadDbUserList();
            IMGroupManager.instance().loadDbGroupList();
            IMSessionManager.instance().loadDbSessionList();
            // 2. 允许重连了
            IMReconnectManager.instance().onLocalLoginOk();
            Logger.i("##--------doLocalLogin()------cost:" + (System.currentTimeMillis() - start) + "ms");
            LogUtils.d(TAG, "##--------doLocalLogin()------postSticky---SessionEvent.SESSION_LIST_SUCCESS----------");
            // The sticky SessionEvent(1) tells screens that the local session list is ready; the
            // log line names it SESSION_LIST_SUCCESS.
            EventBus.getDefault().postSticky(new SessionEvent(1));
        }
    }

    public void sendSocketRequestLogin() {
        // Posts the in-progress event first, so loginStatus is 2 while the request is in flight.
        // Only a parse error, a reply or a timeout changes it after that.
        triggerEvent(new LoginEvent(2, "正在登录"));

        String loginEncryptedPwd;
        // Choice of encryption: non-dev builds use EncryptMsg for ordinary accounts and
        // EncryptPass for client-son and public accounts, while dev builds always use EncryptPass.
        // For example, an ordinary account in a release build takes the EncryptMsg branch.
        if (!AppUtils.isDevBuildType()) {
            if (!Const.isClientSonAccount(loginAccount) && !Const.isPublicAccount(loginAccount)) {
                loginEncryptedPwd = new String(Security.getInstance().EncryptMsg(loginPwd));
            } else {
                loginEncryptedPwd = new String(Security.getInstance().EncryptPass(loginPwd));
            }
        } else {
            loginEncryptedPwd = new String(Security.getInstance().EncryptPass(loginPwd));
        }
        String version = AppUtils.getAppVersionName(ctx);
        IMLogin.IMLoginReq imLoginReq = IMLogin.IMLoginReq.newBuilder()
                .setUserName(loginAccount)
                .setPassword(loginEncryptedPwd)
                .setLoginType(mLoginType)
                .setOnlineStatus(IMBaseDefine.UserStatType.USER_STATUS_ONLINE)
                .setClientType(AppUtils.getClientType())
                .setClientVersion(version)
                .build();
        LogUtils.d("##--------登录类型-----主动1 重连2---" + mLoginType);
        LogUtils.d("##--------loginAccount----- " + loginAccount);
        int sid = 1;
        int cid = 259;
        // Captured by the listener below to log how long the login round trip took.
        long start = System.currentTimeMillis();
        IMSocketManager.instance().sendRequest(imLoginReq, sid, cid, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The listener receives a raw CodedInputStream that must be parsed here. An
                    // IOException turns into a type-3 parse-failure LoginEvent instead of reaching
                    // the socket layer.
                    IMLogin.IMLoginRes imLoginRes = IMLogin.IMLoginRes.parseFrom((CodedInputStream) response);
                    Logger.i("login cost:" + (System.currentTimeMillis() - start) + "ms");
                    // fix 服务器时间
                    if (imLoginRes.hasServerTime()) {
                        // The server time is in seconds. fix receives milliseconds, for example
                        // 120 s becomes 120000 ms, and the L suffix makes the multiplication use
                        // long arithmetic. setLastMsgTime keeps the value in seconds.
                        IMTime.fix(imLoginRes.getServerTime() * 1000L);
                        // 更新心跳包接收时间
                        IMTime.setLastMsgTime(imLoginRes.getServerTime());
                    }

                    onLoginSocketResponse(imLoginRes);
                } catch (IOException e) {
                    triggerEvent(new LoginEvent(3, CCApplication.getContext().getString(R.string.login_error_parse_fail)));
                    LogUtils.e("login failed,cause by %s", e);
                }
                LogUtils.d("##sendSocketRequestLogin-------onSuccess");
            }

            @Override
            public void onFailure() {
                // Only logged. No LoginEvent is posted, so loginStatus stays at the in-progress
                // value set at the top of this method.
                LogUtils.e("##sendSocketRequestLogin-------onFailure");
            }

            @Override
            public void onTimeout() {
                LogUtils.e("##sendSocketRequestLogin-------onTimeout");
                LogUtils.e("sendSocketRequestLogin() onTimeout() ", "登录连接超时");
                // A timeout has its own event type, 15, with the connect-timeout text, separate
                // from the generic failure type 5.
                triggerEvent(new LoginEvent(15, CCApplication.getContext().getString(R.string.login_error_connect_timeout)));
            }
        });
    }

    /**
     * 返回的结果码 没有问题的情况下需要去拉取 基本数据
     *
     * @param loginRes
     */
    public void onLoginSocketResponse(IMLogin.IMLoginRes loginRes) {
        // Turns the server's result code into a LoginEvent. Only LOGIN_SUCCESS goes on to
        // onLoginSuccess and the base-data fetch; every other branch reports a failure type.
        LogUtils.i("##onLoginSocketResponse()");

        if (loginRes == null) {
            LogUtils.e("##onLoginSocketResponse() LoginResponse null  ");
            // A null reply is reported as a login failure with type 3, the same type used for a
            // parse error.
            triggerEvent(new LoginEvent(3, CCApplication.getContext().getString(R.string.login_error_login_fail)));
            return;
        }

        // The detail code is turned into display text once here, and most branches use that text
        // as the event message.
        IMBaseDefine.ErrorDetailCode errorDetailCode = loginRes.getErrorDetail();
        String resultString = IMLoginManager.getDetailLoginErrorStr(errorDetailCode);
        IMBaseDefine.LoginResultCode code = loginRes.getResultcode();
        Logger.d("##S--onLoginSocketResponse()---LoginResultCode == " + code + "---detailCode==" + errorDetailCode + " ---resultString = " + resultString);
        switch (code) {
            case UNKNOWN_ERROR:
                LogUtils.e("##UNKNOWN_ERROR## " + resultString);
                triggerEvent(new LoginEvent(5, resultString));
                break;
            case LOGIN_FAILURE:
                LogUtils.e("##LOGIN_FAILURE## " + resultString);
                triggerEvent(new LoginEvent(5, resultString));
                break;
            case LOGIN_SUCCESS:
                // Copied into a new local because resultString is assigned again in later cases.
                // That makes it not effectively final, so the Runnable cannot capture it directly.
                String finalResultString = resultString;
                // onLoginSuccess opens the database and loads lists, and this moves that work onto
                // CCThreadPoolExecutor's single thread, off the thread that delivered the socket
                // reply.
                CCThreadPoolExecutor.runInSingleThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("##LOGIN_SUCCESS##  登录成功");
                        onLoginSuccess(loginRes.getUserInfo());
                        isFetchingMsg = true;
                        // The success events are posted only if the socket is still connected when
                        // the task runs. If it dropped meanwhile, onLoginSuccess has still run and
                        // the base-data fetch has already started.
                        if (IMSocketManager.instance().isSocketConnect()) {
                            triggerEvent(new LoginEvent(6, finalResultString));

                            EventBus.getDefault().postSticky(new LoginSuccessEvent());
                        }
                    }
                });


                break;
            case SERVICE_ERROR: {
                String tempResultString = IMLoginManager.getDetailLoginErrorStr(errorDetailCode);
                if (!TextUtils.isEmpty(tempResultString)) {
                    resultString = tempResultString;
                }
                LogUtils.e("##SERVICE_ERROR## " + resultString);
                // Falls back to the text computed above when the detail string is empty, and
                // reports the generic failure type 5.
                triggerEvent(new LoginEvent(5, resultString));

            }
            break;
            case PASSWD_ERROR:
                // 需重定向到IDM修改密码H5页面
                LogUtils.e("##PASSWD_ERROR## IDM修改密码H5页 " + resultString);
                // Uses its own event type, 4, instead of the generic 5, so subscribers can tell a
                // password problem apart from other failures.
                triggerEvent(new LoginEvent(4, resultString));
                break;
            case NORETRY_ERROR: {
                String tempResultString = IMLoginManager.getDetailLoginErrorStr(errorDetailCode);
                if (!TextUtils.isEmpty(tempResultString)) {
                    resultString = tempResultString;
                }
                LogUtils.e("##NORETRY_ERROR## " + resultString);
                // Other no-retry details fall back to the generic type 5 with the detail text.
                if (errorDetailCode == IMBaseDefine.ErrorDetailCode.OLD_CLIENT_VERSION) {
                    //触发客户端版本过低
                    triggerEvent(new LoginEvent(16, resultString));
                } else {
                    triggerEvent(new LoginEvent(5, resultString));
                }


            }
            break;
            default:
                LogUtils.e("##LOGIN_FAILED  default## " + resultString);
                // Result codes not listed above are reported like the generic failures, using the
                // detail text.
                triggerEvent(new LoginEvent(5, resultString));
        }
    }

    /**
     * 登录完成之后 开启客户端IM service
     *
     * @param repUser
     */
    public void onLoginSuccess(IMBaseDefine.UserInfo repUser) {
        LogUtils.d("##-----------------onLoginSuccess()--------------------------------");
        // The server's id replaces loginId first, because the database, the same-user check and
        // the saved user id below are all keyed on it.
        loginId = repUser.getUserId();
        // A manual login may be for a different account than before, so the DAO caches are cleared
        // before the database is opened for the new id and the local lists are loaded again. An
        // automatic login already did this in autoLogin.
        if (isManualLogin) {
            resetDaoHelper();
        }
        DbManager.instance().init(ctx.getApplicationContext(), loginId);
        Logger.w("##L--------------onLoginSuccess() isManualLogin ==" + isManualLogin);
        if (isManualLogin) {
            Logger.w("##L--------------onLoginSuccess()------isManualLogin---doLocalLogin  离线登录");
            doLocalLogin();
        }

        // The previous user is the in-memory one if set, otherwise the one saved in LoginMmkv. It
        // is read before loginUser is overwritten below, and its id chooses between an incremental
        // and a full base-data fetch.
        UserBean lastLoginUser = loginUser != null ? loginUser : (UserBean) LoginMmkv.instance().getObject("UserBean", UserBean.class);
        String lastLoginUserId = lastLoginUser == null ? null : lastLoginUser.getUserId();
        // An existing bean is filled in place, so any of its fields not set below keep their
        // earlier values.
        if (loginUser == null) {
            loginUser = new UserBean();
        }

        // The id is stored as text, and autoLogin later reads it back with Integer.parseInt.
        loginUser.setUserId("" + repUser.getUserId());
        loginUser.setUserName(repUser.getUserNickName());
        loginUser.setAccount(loginAccount);
        loginUser.setGender(repUser.getUserGender());
        loginUser.setPinyinName(repUser.getUserDomain());
        loginUser.setDeptId(repUser.getDepartmentId());
        loginUser.setStatus(repUser.getStatus());
        loginUser.setSignature(repUser.getSignInfo());

        loginUser.setMobile(repUser.getUserTel());
        loginUser.setEmail(repUser.getEmail());
        loginUser.setTel(repUser.getTelephone());
        loginUser.setAvatarUrl(repUser.getAvatarUrl());

        loginUser.setUserType(repUser.getUserType());
        loginUser.setOa(repUser.getOanum());
        loginUser.setSap(repUser.getSapgh());
        loginUser.setSapOrg(repUser.getSapVkorg());
        loginUser.setPositionName(repUser.getPosition());
        loginUser.setNetName(repUser.getNetName());
        LogUtils.d("#onLoginSuccess() loginUser:" + loginUser.toString());
        // 同一用户再次登录时只增量更新基础数据
        if (("" + loginId).equals(lastLoginUserId)) {
            Logger.i("##L--------------onLoginSuccess() getBasicData == UPDATE ");
            getBasicData(true);
        } else {
            Logger.i("##L--------------onLoginSuccess() getBasicData == ALL ");
            getBasicData(false);
        }

        // Saves the auto-login flag, id, account and password so that a later autoLogin can
        // rebuild the session. setLoginUser then stores the whole bean under "UserBean" as well.
        LoginMmkv.instance().setAutoLogin(true);
        LoginMmkv.instance().saveLoginUserId(loginUser.getUserId());
        LoginMmkv.instance().saveLoginAccount(loginAccount);
        LoginMmkv.instance().saveLoginPwd(loginPwd);
        setLoginUser(loginUser);
        /** 开启心跳包 */
        IMHeartBeatManager.instance().onLoginNetSuccess();

        // Runs last, after DbManager was initialised for this loginId above.
        MessageDaoHelper.instance().resetSendingMsg();
    }


    public UserBean getLoginUser() {
        // Loads the stored user lazily on first use. If nothing is stored, a new empty UserBean is
        // returned without being cached, so callers never get null but loginUser stays null and
        // isAvailable stays false.
        if (loginUser == null) {
            loginUser = (UserBean) LoginMmkv.instance().getObject("UserBean", UserBean.class);
            if (loginUser == null) {
                return new UserBean();
            }
        }

        return loginUser;
    }

    public void setLoginUser(UserBean userBean) {
        // Keeps memory and LoginMmkv in step. getLoginUser and onLoginSuccess read the stored copy
        // when loginUser is null.
        loginUser = userBean;
        LoginMmkv.instance().setObject("UserBean", userBean);
    }

    /**
     * Subscription of the last incremental fetch, which getBasicData disposes before it starts
     * another. Full fetches are not stored here.
     */
    private Disposable basicDataDisposable;
    /**
     * Subscription of the most recent fetch of either kind; disposeGetBaseData disposes it on
     * logout.
     */
    private Disposable basicDataDisposableManager;
    /**
     * Request parameters of the current fetch, kept for the failure log and the Sentry message.
     * Each getBasicData call clears them.
     */
    private HashMap<String, String> paramsSessionDataLog = new HashMap<>();

    public void disposeGetBaseData() {
        if (basicDataDisposableManager != null) {
            basicDataDisposableManager.dispose();
        }
    }

    /**
     * With isUpdate true, the stored per-user timestamps are sent so only changes come back; with
     * false, zeros are sent and everything is downloaded.
     */
    public void getBasicData(boolean isUpdate) {

        //防止第一次没完成 又发起第二次
        if (basicDataDisposable != null) {
            // Cancels the subscription held in basicDataDisposable, which only ever holds an
            // incremental fetch.
            basicDataDisposable.dispose();
        }

        paramsSessionDataLog.clear();

        // Parameters are built lazily inside flatMap, so every retry resubscription rebuilds them
        // with a fresh token time and adds them to the log map again. The HTTP call and all later
        // steps run on io threads.
        Disposable temp = Observable.just(isUpdate).flatMap(aBoolean -> {
            HashMap<String, String> params = getBasicDataRequestMapParams(aBoolean);
            paramsSessionDataLog.putAll(params);
            LogUtils.d("##S  getBasicDataRequestMapParams: " + params.toString());
            return RetrofitManager.builder(3).apiService.getBaseSessionData(params);

        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .map(baseDataBeanHttpResult -> {
                    // An unsuccessful result is logged, sent to Sentry with the parameters, and
                    // turned into an exception, so the retry operator below runs the whole chain
                    // again from the parameter step.
                    if (!baseDataBeanHttpResult.isSuccess()) {
                        Logger.e("handle getBaseSessionData fail !! params:" + paramsSessionDataLog.toString()
                                + new Gson().toJson(baseDataBeanHttpResult));

                        Sentry.capture(new EventBuilder()
                                .withTag("module", "im")
                                .withMessage("handle getBaseSessionData fail !! params:" + paramsSessionDataLog.toString()
                                        + new Gson().toJson(baseDataBeanHttpResult))
                                .withLevel(Event.Level.ERROR));

                        throw new RuntimeException("handle getBaseSessionData fail !!");
                    }
                    return baseDataBeanHttpResult;
                }).map(new CCApiFunction<>())
                .map(this::initBaseData).flatMap(sessions -> {
                    // zip waits for one item from each source and passes the original sessions on,
                    // so the chain emits only after the history preload and the unread-count
                    // request have both emitted.
                    Observable<List<SessionBean>> observablepreloadHistory = IMMessageManager.instance().preloadHistoryMessage(sessions);
                    Observable<Boolean> observableUnread = IMSessionManager.instance().sendSocketRequestGetUnreadMsgCount();
                    return Observable.zip(observablepreloadHistory, observableUnread, (ss, b) -> sessions);
                })
                .doOnSubscribe(disposable -> Logger.i("getBasicData  START--->")).retry((retryCount, throwable) -> {
                    // retryCount starts at 1 and the predicate always returns true, so the chain
                    // keeps retrying. Attempts 1 and 2 sleep 300 ms and attempt 3 onward sleeps
                    // 180000 ms (60 * 1000 * 3), on an io thread.
                    Logger.i("retry get getBasicData" + String.valueOf(retryCount));
                    /*
                     * 3次以内 300ms 重试
                     * 3次以外 3分钟 重试
                     */
                    Thread.sleep(retryCount < 3 ? 300 : (60 * 1000 * 3));

                    // On the second retry the flag is cleared and the finish event posted, so
                    // screens waiting for the session list are released while retries continue.
                    if (retryCount == 2) {
                        isFetchingMsg = false;
                        EventBus.getDefault().postSticky(new SessionListFetchFinishEvent(true));
                    }
                    return true;
                }).doFinally(() -> {
                    // doFinally runs on completion, error and dispose, so disposeGetBaseData at
                    // logout also clears the flag and posts the finish event.
                    Logger.i("getBasicData  END--->");
                    isFetchingMsg = false;
                    EventBus.getDefault().postSticky(new SessionListFetchFinishEvent(true));
                }).subscribe(sessionBeanList -> {

                }, throwable -> {
                    // 界面提示获取列表失败
                    if (!isUpdate) {
                        // Shown only when isUpdate is false, so a failing incremental update gives
                        // no toast.
                        ToastUtils.showShort(R.string.response_return_error_session);
                    }
                });

        // Only incremental subscriptions are kept for the cancel-on-restart check at the top.
        // Every subscription becomes the one disposeGetBaseData cancels.
        if (isUpdate) {
            basicDataDisposable = temp;
        }

        basicDataDisposableManager = temp;
    }


    private List<SessionBean> initBaseData(BaseDataBean baseData) {
        // Runs on an io thread inside getBasicData. A null bean returns an empty list at once,
        // with no storage, no timestamps and no login log.
        if (baseData == null) {
            Logger.e("baseData == null!");
            return new ArrayList<>();
        }
        // When the flag is 1, all local data is cleared before any of the lists below are written.
        if (baseData.getFlag() == 1) {
            long start = System.currentTimeMillis();
            Logger.e(" dbResetFlag == 1! =========== clear data!");
            DbManager.instance().clearCCData();
            Logger.e("dbResetFlag clear data! cost:" + (System.currentTimeMillis() - start) + "ms");
        }
        // Each list is processed only when it is non-empty. getUser, getDept, getGroup, getSession
        // and getTime must not return null, or these calls throw and the retry operator runs the
        // chain again.
        if (baseData.getUser().size() > 0) {
            Logger.d("##handleBasicDataResponse userData.size()==: " + baseData.getUser().size());
            IMUserManager.instance().processHttpAllUserData(baseData.getUser());
            // 通知刷新用户
            EventBus.getDefault().postSticky(new UserInfoEvent(2));
        }

        if (baseData.getDept().size() > 0) {
            IMUserManager.instance().processHttpAllDepartmentData(baseData.getDept());
        }

        if (baseData.getGroup().size() > 0) {
            Logger.d("##handleBasicDataResponse GroupData.size()==: " + baseData.getGroup().size());
            IMGroupManager.instance().processHttpAllGroupData(baseData.getGroup());
        }

        // Posted, not sticky, after users, departments and groups have been handled, even when all
        // three lists were empty.
        EventBus.getDefault().post(new OrganizeEvent(1));

        // The session list is returned unchanged for the zip step in getBasicData, including when
        // it is empty.
        List<SessionBean> sessionBeanList = baseData.getSession();
        if (sessionBeanList.size() > 0) {
            Logger.d("##handleBasicDataResponse SessionData.size: " + sessionBeanList.size());
            IMSessionManager.instance().processHttpAllSessionData(sessionBeanList);
            // 会话列表更新			会话成功
            IMUnreadManager.INSTANCE.onLoginSuccess(sessionBeanList);
        }

        BaseDataBean.TimeBean timeBean = baseData.getTime();

        // Each timestamp is saved under a key that ends with loginId; for user 42 the user time
        // goes under "user-time42". getBasicDataRequestMapParams reads these keys for the next
        // incremental fetch.
        TimestampMmkv.instance().setStringValue("role-time" + loginId, timeBean.getRole_time() + "");
        TimestampMmkv.instance().setStringValue("user-time" + loginId, timeBean.getUser_time() + "");
        TimestampMmkv.instance().setStringValue("dept-time" + loginId, timeBean.getDept_time() + "");
        TimestampMmkv.instance().setStringValue("group-time" + loginId, timeBean.getGroup_time() + "");
        TimestampMmkv.instance().setStringValue("session-time" + loginId, timeBean.getSession_time() + "");

        // These requests start after the base data and timestamps are stored, from the io thread
        // that runs initBaseData.
        IMUserManager.instance().sendSocketRequestGetAllUsersSetting();
        IMUserManager.instance().sendSocketRequestGetLoginUserPcOnlineStatus();

        // Reads the session map that processHttpAllSessionData has just filled.
        updateAllSingleSessionUserByHttp();

        CCPushManager.saveDeviceToken2CCServer();
        // 非重连时记录登录日志
        if (mLoginType != 2) {
            // Reached for login types other than 2. That covers manual and automatic logins, while
            // reLogin reconnections write no log entry.
            saveLoginOrLogoutLogs(1, "登录成功");
        }
        return sessionBeanList;
    }

    /**
     * 基础数据请求参数，附带加密token
     *
     * @return
     */
    private HashMap<String, String> getBasicDataRequestMapParams(boolean isUpdate) {
        // The token is "loginId|seconds", encrypted with EncryptMsg. For example, id 42 at 1000 s
        // gives "42|1000" before encryption.
        HashMap<String, String> params = new HashMap<>(10);
        long time = System.currentTimeMillis() / 1000;
        String token = loginId + "|" + time;
        token = new String(Security.getInstance().EncryptMsg(token));
        String roleTime = "0", userTime = "0", deptTime = "0", groupTime = "0", sessionTime = "0";
        // TimestampMmkv is initialised before the first read or write below.
        TimestampMmkv.instance().init();
        if (isUpdate) {
            roleTime = TimestampMmkv.instance().getStringValue("role-time" + loginId);
            userTime = TimestampMmkv.instance().getStringValue("user-time" + loginId);
            deptTime = TimestampMmkv.instance().getStringValue("dept-time" + loginId);
            groupTime = TimestampMmkv.instance().getStringValue("group-time" + loginId);
            sessionTime = TimestampMmkv.instance().getStringValue("session-time" + loginId);
        } else {
            // A full fetch sends "0" for all five times and also zeroes the per-user setting-time
            // entry.
            TimestampMmkv.instance().setIntValue("setting-time" + loginId, 0);
        }


        params.put("token", token);
        params.put("dev", "Android");
        params.put("role_time", roleTime);
        params.put("user_time", userTime);
        params.put("dept_time", deptTime);
        params.put("group_time", groupTime);
        params.put("session_time", sessionTime);
        // The version parameter is a fixed string, separate from the app version sent in the login
        // request.
        params.put("version", "6.0.2.2");
        return params;
    }

    /*****************
     * 普通扩展
     ********************/

    /**
     * 通知被踢
     *
     * @param imKickUser
     */
    public void onKickedOut(IMLogin.IMKickUser imKickUser) {
        LogUtils.d("##--------onKickedOut-----登录类型-----主动1 重连2---" + mLoginType);
        LogUtils.d("##--------loginAccount----- " + loginAccount);
        // The socket manager is told first, then the session is logged out with type 4, which the
        // logout log records as passive.
        IMSocketManager.instance().onKickedOut();
        doLogout(4);
    }

    /**
     * PC端修改密码通知
     */
    public void onPwdModifiedByPCSocketNotify() {
        LogUtils.d("##--------onPwdModifiedByPCSocketNotify-----");
        LogUtils.d("##--------登录类型-----主动1 重连2---" + mLoginType);
        LogUtils.d("##--------loginAccount----- " + loginAccount);
        // Logs out with type 4 first. LoginEvent(13) is posted after sendSocketRequestLogout has
        // removed all sticky events, so it survives the logout, and because it skips triggerEvent,
        // loginStatus stays at the value reset set.
        doLogout(4);

        EventBus.getDefault().postSticky(new LoginEvent(13));
    }

    /**
     * PC登录状态通知(登陆登出)
     *
     * @param statusNotify
     */
    public void onPCLoginStatusSocketNotify(IMBuddy.IMPCLoginStatusNotify statusNotify) {
        // Posted before the id check, so it goes out for notifications about any user.
        EventBus.getDefault().post(new QueueHandleEvent(1));

        int userId = statusNotify.getUserId();
        // Only notifications about the logged-in user continue. Before any login, loginId is 0 or
        // -1 and no real user matches it.
        if (userId != loginId) {
            LogUtils.i("login#onLoginStatusNotify userId ≠ loginId");
            return;
        }
        // Only online and offline produce events, and other states are ignored. Both events are
        // posted directly, so loginStatus does not change.
        switch (statusNotify.getLoginStat()) {
            case USER_STATUS_ONLINE:
                EventBus.getDefault().postSticky(new LoginEvent(9, "PC端在线"));
                break;
            case USER_STATUS_OFFLINE:
                EventBus.getDefault().postSticky(new LoginEvent(10, "PC端下线"));
                break;
        }
    }


    /**
     * 修改密码
     *
     * @param oldPswString
     * @param newPswString
     */
    public void sendSocketRequestUpdatePwd(String oldPswString, String newPswString, BasePacketListener basePacketListener) {
        // Needs a logged-in session, since the request takes the user id from getLoginId. The
        // caller supplies the password strings and the listener and handles the reply.
        IMLogin.IMModifyPassReq imModifyPassReq = IMLogin.IMModifyPassReq.newBuilder()
                .setUserId(instance().getLoginId())
                .setOldPass(oldPswString)
                .setNewPass(newPswString)
                .setClientType(2)
                .build();
        int sid = 1;
        int cid = 272;
        IMSocketManager.instance().sendRequest(imModifyPassReq, sid, cid, basePacketListener);
    }

    private void updateAllSingleSessionUserByHttp() {
        // Collects the ids of type-1 sessions into a comma list. Each id gets a leading comma and
        // substring(1) drops the first one, so ids 7 and 9 give ",7,9" and then "7,9". No request
        // is made when none match.
        Map<String, SessionBean> sessionMap = IMSessionManager.instance().getSessionMap();
        String userIds = "";
        for (SessionBean sessionBean : sessionMap.values()) {
            if (sessionBean.getType() == 1)
                userIds += "," + sessionBean.getSessionId();
        }
        if (!TextUtils.isEmpty(userIds)) {
            // When the user list arrives, a SessionEvent(3) is posted, not sticky.
            IMUserManager.instance().httpGetUserById(userIds.substring(1))
                    .subscribe(new CCApiObserver<List<UserBean>>() {
                        @Override
                        public void onNext(List<UserBean> userBeanList) {
                            // 通知刷新会话
                            EventBus.getDefault().post(new SessionEvent(3));
                        }
                    });

        }
    }


    /**
     * 踢出PC端
     */
    public void sendSocketRequestKickoutPC() {
        // The outcome is reported through triggerEvent, so loginStatus follows it: 11 on success,
        // and 12 on failure or timeout. The success reply is not parsed.
        IMLogin.IMKickPCClientReq req = IMLogin.IMKickPCClientReq.newBuilder()
                .setUserId(loginId)
                .build();
        int sid = 1;
        int cid = 266;
        IMSocketManager.instance().sendRequest(req, sid, cid, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                triggerEvent(new LoginEvent(11, "踢出PC端成功"));
            }

            @Override
            public void onFailure() {
                triggerEvent(new LoginEvent(12, "踢出PC端失败"));
            }

            @Override
            public void onTimeout() {
                triggerEvent(new LoginEvent(12, "踢出PC端超时"));
            }
        });
    }

    /**
     * 记录近期登录登出
     */
    public void saveLoginOrLogoutLogs(int logType, String desc) {
        // The current loginUser is passed as an argument, so the asynchronous chain keeps this
        // bean even after reset nulls the field during logout.
        getIpBySohuUrl(loginUser, logType, desc);
    }

    /**
     * 通过搜狐的接口 获取外网来源ip
     */
    private void getIpBySohuUrl(UserBean loginUser, int logType, String desc) {
        // Looks up the external IP first and then always sends the log. The parsed address is used
        // when the reply has the expected prefix; an empty string is used after an HTTP error, a
        // missing prefix, or a JSON or IO failure.
        LogUtils.wTag(TAG, "#getIpBySohuUrl --------- logType  " + logType + desc);
        RetrofitManager.builder(0)
                .apiService.dynamicUrl("http://pv.sohu.com/cityjson")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCustomObserver2<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        // Sending with an empty IP means a failed lookup does not lose the log
                        // entry.
                        sendSaveLoginOrLogoutLogsRequest(loginUser, "", logType, desc);
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(ResponseBody response) {
                        try {
                            String responseString = response.string();
                            LogUtils.dTag(IMLoginManager.this.TAG, "##------getIpBySohuUrl - onResponse --responseString:  " + responseString);
                            String SOHU_STR_RSP_PRE = "var returnCitySN = ";
                            if (responseString.contains(SOHU_STR_RSP_PRE)) {

                                // Removing the assignment prefix leaves text that is parsed as a
                                // JSON object, and its cip field is sent as the IP.
                                String finalRspStr = responseString.replace(SOHU_STR_RSP_PRE, "");
                                JSONObject sohuRspObj = new JSONObject(finalRspStr);
                                String cip = sohuRspObj.getString("cip");
                                sendSaveLoginOrLogoutLogsRequest(loginUser, cip, logType, desc);
                            } else {
                                sendSaveLoginOrLogoutLogsRequest(loginUser, "", logType, desc);
                            }
                        } catch (JSONException | IOException e) {
                            sendSaveLoginOrLogoutLogsRequest(loginUser, "", logType, desc);
                        }
                    }
                });


    }

    /**
     * 发送请求 保存登录记录
     */
    private void sendSaveLoginOrLogoutLogsRequest(UserBean loginUser, String ip, int logType, String desc) {
        // The parameters go out as a UTF-8 JSON body. The outcome is only logged, with no retry.
        JSONObject paramsObj = getSaveLoginOrLogoutParams(loginUser, ip, logType, desc);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody jsonBody = RequestBody.create(JSON, paramsObj.toString());
        RetrofitManager.builder(8)
                .apiService.saveLoginLogoutLogs(jsonBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCustomObserver2<BaseDataResult>() {

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.eTag(IMLoginManager.this.TAG, "## sendSaveLoginOrLogoutLogsRequest   onError" + e.toString());
                    }

                    @Override
                    public void onSuccess(BaseDataResult response) {
                        LogUtils.iTag(IMLoginManager.this.TAG, "## sendSaveLoginOrLogoutLogsRequest   数据请求成功## jsonObject==" + response.toString());
                    }
                });
    }

    /**
     * 获取保存登录记录请求参数
     *
     * @return
     */
    private JSONObject getSaveLoginOrLogoutParams(UserBean loginUser, String ip, int logType, String desc) {
        /*获取设备信息*/
        String deviceModel = DeviceUtils.getModel();
        // Builds a device object, two IP entries (type 0 with the Wi-Fi IP, type 1 with the
        // external IP) and the log fields. Identifying strings are AES-encrypted, while sizes,
        // types and ids are sent as plain values.
        int availableStorage = DeviceUtils.getAvailableStorage();
        int availableMem = DeviceUtils.getAvailableMem(ctx);
        String systemVersion = "Android" + DeviceUtils.getSystemVersion();
        String wifiIp = PeldenoNetworkUtils.getWifiIp(ctx);
        String androidId = DeviceUtils.getAndroidId(ctx);
        /*组装参数*/
        JSONObject deviceDtoObj = new JSONObject();
        JSONObject ipDtoObj0 = new JSONObject();
        JSONObject ipDtoObj1 = new JSONObject();
        JSONArray ipDtoArray = new JSONArray();
        JSONObject paramsObj = new JSONObject();

        // Any exception here is caught, including a null loginUser at the desc line, and the
        // partly filled object is still returned and sent.
        try {
            deviceDtoObj.put("diskCapacity", availableStorage);
            deviceDtoObj.put("meid", getAesEncryptedParams(androidId));
            deviceDtoObj.put("memory", availableMem);
            deviceDtoObj.put("name", getAesEncryptedParams(deviceModel));
            deviceDtoObj.put("os", getAesEncryptedParams(systemVersion));
            deviceDtoObj.put("type", DeviceUtils.getCCDeviceType());


            ipDtoObj0.put("domain", "");
            ipDtoObj0.put("ip", getAesEncryptedParams(wifiIp));
            ipDtoObj0.put("port", "");
            ipDtoObj0.put("type", 0);
            ipDtoArray.put(ipDtoObj0);

            ipDtoObj1.put("domain", "");
            ipDtoObj1.put("ip", getAesEncryptedParams(ip));
            ipDtoObj1.put("port", "");
            ipDtoObj1.put("type", 1);
            ipDtoArray.put(ipDtoObj1);

            paramsObj.put("ccDeviceDto", deviceDtoObj);
            paramsObj.put("ccIpDtos", ipDtoArray);

            // Example: account "u1", name "N1" and desc "登录成功" give "[u1/N1]，登录成功", which is then
            // encrypted.
            String logDesc = "[" + loginUser.getAccount() + "/" + loginUser.getUserName() + "]，" + desc;
            paramsObj.put("desc", getAesEncryptedParams(logDesc));
            paramsObj.put("status", 0);
            paramsObj.put("type", logType);
            paramsObj.put("userId", loginUser.getUserId());
            paramsObj.put("clientType", Configs.getClientType());
            paramsObj.put("clientVersion", AppUtils.getAppVersionName(ctx));
            paramsObj.put("tenantCode", "PELDENO");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramsObj;

    }

    /**
     * 记录登陆登出 AES加密参数
     *
     * @param strValue
     * @return
     */
    private String getAesEncryptedParams(String strValue) {
        // Every encrypted field of every log entry uses the same key and offset constants from
        // UrlConst.
        return AesUtil.encrypt(UrlConst.AES_KEY_LOGIN_LOGOUT_LOG, UrlConst.AES_OFFSET_LOGIN_LOGOUT_LOG, strValue);
    }


    /*********getter/setter*****************/
    public int getLoginId() {
        return loginId;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginUserName) {
        this.loginAccount = loginUserName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    /**
     * 详细错误提示
     *
     * @param loginErrorDetailCode
     * @return
     */
    public static String getDetailLoginErrorStr(IMBaseDefine.ErrorDetailCode loginErrorDetailCode) {
        // Null gives null, which the SERVICE_ERROR and NORETRY_ERROR branches treat as empty.
        // Known codes map to localized strings, and EVERYTHING_OK, the other plain-name cases and
        // the default return the enum name.
        if (loginErrorDetailCode == null) {
            return null;
        }
        switch (loginErrorDetailCode) {
            case EVERYTHING_OK:
                return loginErrorDetailCode.name();
            case OLD_CLIENT_VERSION:  // 客户端版本过低，老版本
                return CCApplication.getContext().getString(R.string.login_detail_error_old_client_version);
            case UNKNOWN_EXCEPTION:
                return loginErrorDetailCode.name();

            case SIGNIN_EXCEPTION:
                return loginErrorDetailCode.name();

            case PWD_ERROR_TOO_MUCH: //密码错误次数过多
                return CCApplication.getContext().getString(R.string.login_detail_error_error_too_much);
            case USER_EXCEPTION: // when user exception
                return loginErrorDetailCode.name();
            case USER_NOT_EXIST: //用户不存在
                return CCApplication.getContext().getString(R.string.login_detail_error_user_not_exist);
            case USER_NOT_ALLOW: //用户不允许登陆
                return CCApplication.getContext().getString(R.string.login_detail_error_user_not_allow);
            case USER_NOT_ACTIVATED: // 用户未激活
                return CCApplication.getContext().getString(R.string.login_detail_error_user_not_activated);
            case USER_UNAVAILABLE: // 用户不可用
                return CCApplication.getContext().getString(R.string.login_detail_error_user_unavailable);
            case USER_RESTRICTED:  // 登录被禁止
                return CCApplication.getContext().getString(R.string.login_detail_error_user_restricted);
            case USER_INTRANET_ONLY: //只能内网访问
                return CCApplication.getContext().getString(R.string.login_detail_error_user_intranet_only);

            case PWD_EXCEPTION: //  密码异常
                return loginErrorDetailCode.name();
            case PWD_ERROR:    // 密码错误
                return CCApplication.getContext().getString(R.string.login_detail_error_pwd_error);
            case PWD_NEED_RESET:  // 需要修改密码
                return CCApplication.getContext().getString(R.string.login_detail_error_pwd_need_reset);
            case PWD_EXPIRED:  // 密码过期
                return CCApplication.getContext().getString(R.string.login_detail_error_pwd_expired);

            case DISCONNECT_ECEPTION: //连接异常
                return CCApplication.getContext().getString(R.string.login_detail_error_disconnect_exception);
            case DISCONNECT_BY_SAME_CLIENT: // 被相同ClientType踢
            case DISCONNECT_BY_MUTI_CLIENT: // 超过最大允许连接数
            case DISCONNECT_BY_HEARTBEAT_TIMEOUT: // 心跳超时解除连接
            case DISCONNECT_BY_UNSIGNED_TIMEOUT: // 未签名认证超时解除连接
                // These four codes share the disconnect text with ':' and the enum's protobuf
                // number appended; a code numbered N gives the text followed by ":N".
                return CCApplication.getContext().getString(R.string.login_detail_error_disconnect_exception) + ":" + loginErrorDetailCode.getNumber();

            case SERVER_EXCEPTION: // 服务异常
                return CCApplication.getContext().getString(R.string.login_detail_error_server_exception);
            case DB_SERVER_EXCEPTION: // DB服务异常
            case LOGIN_SERVER_EXCEPTION: // Login服务异常
            case ROUTE_SERVER_EXCEPTION: // route服务异常
                // The three sub-service codes share the server-exception text with the code number
                // appended, which keeps them apart from plain SERVER_EXCEPTION.
                return CCApplication.getContext().getString(R.string.login_detail_error_server_exception) + ":" + loginErrorDetailCode.getNumber();

            case IDM_EXCEPTION: // IDM异常
                return CCApplication.getContext().getString(R.string.login_detail_error_idm_error);
            case IDM_VERIFY_TIMEOUT: // IDM验证超时
                return CCApplication.getContext().getString(R.string.login_detail_error_idm_verify_timeout);
            case IDM_VERSION_UNMATCH: // IDM版本不符
                return CCApplication.getContext().getString(R.string.login_detail_error_idm_version_unmatch);
            case IDM_SERVER_ERROR: // IDM服务异常
                // IDM_SERVER_ERROR reuses the generic IDM text but appends its number, unlike
                // IDM_EXCEPTION.
                return CCApplication.getContext().getString(R.string.login_detail_error_idm_error) + ":" + loginErrorDetailCode.getNumber();
            default:
                return loginErrorDetailCode.name();
        }
    }

    /**
     * 获取应用登录token，加密后回调
     */
    public void sendSocketRequestGetLoginToken(IMCallback.CallbackLoginToken callbackLoginToken) {
        // Requests an app token for the current loginId with fixed client and app types. The
        // callback fires only when the result code is 0 and encoding succeeds; failure, timeout,
        // parse errors and a non-zero code produce no callback.
        int userId = IMLoginManager.instance().getLoginId();
        int clientType = 7;
        int appType = 4;
        IMLogin.IMSetAppTokenReq imSetAppTokenReq = IMLogin.IMSetAppTokenReq.newBuilder()
                .setUserId(userId)
                .setClientIp("")
                .setClientType(clientType)
                .setAppType(appType)
                .build();

        int sid = 7;
        int cid = 1864;
        IMSocketManager.instance().sendRequest(imSetAppTokenReq, sid, cid, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    IMLogin.IMSetAppTokenRes appTokenResp = IMLogin.IMSetAppTokenRes.parseFrom((CodedInputStream) response);
                    if (appTokenResp.getResultCode() == 0) {
                        try {
                            // The token string is userId|name|sapgh|oanum|token. getBytes uses the
                            // platform charset, and Base64.DEFAULT adds line breaks before
                            // EdfxEncryptUtil encrypts the result for the callback.
                            String unEnc = appTokenResp.getUserId() + "|" + appTokenResp.getName() + "|" + appTokenResp.getSapgh() + "|" + appTokenResp.getOanum() + "|" + appTokenResp.getToken();
                            String firstEnc = Base64.encodeToString(unEnc.getBytes(), Base64.DEFAULT);
                            callbackLoginToken.onCallbackToken(EdfxEncryptUtil.encrypt(firstEnc));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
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

}
