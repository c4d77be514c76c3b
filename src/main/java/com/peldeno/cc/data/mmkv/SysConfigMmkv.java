/*
 * Stores app-wide settings as typed values in the encrypted MMKV store "SysConfigKV", under the
 * key constants declared here. Missing values fall back to fixed defaults: null for strings, 0 for
 * ints, and false for booleans unless a default is passed. The sticky-top chat set is kept per
 * user by appending IMLoginManager's current login ID to its key. As with the other stores, init()
 * must run before any accessor.
 */
package com.peldeno.cc.data.mmkv;

import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.tencent.mmkv.MMKV;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Set;

/**
 * @Description 全局配置的存储
 **/
public class SysConfigMmkv {

    // 配置信息类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigType {
    }

    public static final String IS_FIRST_SPLASH = "is_first_splash";// 是否是第一次进入启动页

    public static final String GLOBAL_PUSH_TOGGLE = "global_push_toggle";

    public static final String SPLASH_IMAGE_HASH = "splash_image_hash"; // 缓存的启动页图片的hashCode值

    public static final String SPLASH_IMAGE_TIME = "splash_image_time"; // 缓存的启动页图片的时间

    public static final String SPLASH_IMAGE_CLICK_URL = "splash_image_click"; // 缓存的启动页图片的点击跳转地址

    public static final String STICKY_TOP_CHAT = "sticky_top_chat";//置顶聊天的

    public static final String LOGIN_SOCKET_SERVER_IP = "login_socket_server_ip"; // 登录IM消息服务器地址

    public static final String OLD_FILE_SERVER_IP = "old_file_server_ip";//云空间服务器地址

    protected final String TAG = getClass().getSimpleName();

    private static SysConfigMmkv sysConfigKv;
    private MMKV mmkv;

    private SysConfigMmkv() {
    }

    public static SysConfigMmkv instance() {
        if (sysConfigKv == null) {
            synchronized (SysConfigMmkv.class) {
                sysConfigKv = new SysConfigMmkv();
            }
        }
        return sysConfigKv;
    }

    public void init() {
        mmkv = MMKV.mmkvWithID("SysConfigKV", MMKV.SINGLE_PROCESS_MODE, "MMKV_CRYPT_KEY");
    }

    /**
     * 获取字符串类型的数据
     */
    public String getStringConfig(final @ConfigType String key) {
        // Returns null when the key was never saved.
        return mmkv.decodeString(key);
    }

    /**
     * 存储字符串类型的数据
     */
    public void setStringConfig(final @ConfigType String key, final String content) {
        mmkv.encode(key, content);
    }


    /**
     * 获取 int 类型的数据，默认0
     */
    public int getIntConfig(final @ConfigType String key) {
        return mmkv.decodeInt(key, 0);
    }

    /**
     * 存储 int 类型的数据
     */
    public void setIntConfig(final @ConfigType String key, final int content) {
        mmkv.encode(key, content);
    }


    /**
     * 获取Boolean类型的值，默认false
     */
    public boolean getBooleanConfig(@ConfigType final String key) {
        return mmkv.decodeBool(key, false);
    }

    /**
     * 获取Boolean类型的值，默认defValue
     */
    public boolean getBooleanConfig(@ConfigType final String key, boolean defValue) {
        // Example: if the key was never written, getBooleanConfig(key, true) returns true.
        return mmkv.decodeBool(key, defValue);
    }

    /**
     * 设置Boolean类型的值
     */
    public void setBooleanConfig(final @ConfigType String key, final boolean content) {
        mmkv.encode(key, content);
    }

    /**
     * 获取置顶的聊天IDs（按登录用户区分）
     */
    public Set<String> getStickyTopChatSet() {
        // Key example: with login ID "u1" the key is "sticky_top_chatu1", with no separator. An
        // empty new HashSet is returned when nothing is stored.
        return mmkv.decodeStringSet(STICKY_TOP_CHAT + IMLoginManager.instance().getLoginId(), new HashSet<>());
    }

    /**
     * 保存置顶的聊天IDs（按登录用户区分）
     */
    public void saveStickyTopChatSet(Set<String> contactIds) {
        // The key uses the login ID at call time, so saving after a user switch writes to the new
        // user's set and leaves the previous user's set unchanged.
        mmkv.encode(STICKY_TOP_CHAT + IMLoginManager.instance().getLoginId(), contactIds);
    }

}
