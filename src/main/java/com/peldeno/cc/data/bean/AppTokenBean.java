/*
 * Mutable holder that pairs a user id and a client id with a token string, an app type code and
 * three more string fields. It only offers plain getters and setters, with no validation or
 * derived values.
 */
package com.peldeno.cc.data.bean;

public class AppTokenBean {
    /**
     * Three distinct codes, 1 to 3. setApp_type accepts any int and never checks it against them.
     */
    public static final int APP_TOKEN_OA = 0x1;
    public static final int APP_TOKEN_BMS = 0x2;
    public static final int APP_TOKEN_EDFX = 0x3;

    /**
     * The primitive ids read 0 until they are set, so a stored 0 cannot be told apart from an id
     * that was never assigned.
     */
    private int user_id;
    private int client_id;
    private String token;
    private int app_type;
    private String sapgh;
    private String oanum;
    private String name;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public int getClient_id() {
        return client_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getApp_type() {
        return app_type;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }

    public String getSapgh() {
        return sapgh;
    }

    public void setSapgh(String sapgh) {
        this.sapgh = sapgh;
    }

    public String getOanum() {
        return oanum;
    }

    public void setOanum(String oanum) {
        this.oanum = oanum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
