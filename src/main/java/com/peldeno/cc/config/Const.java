package com.peldeno.cc.config;

import java.util.Locale;

/**
 * Account classes, told by the form of the account name: "b_…" accounts (type B) change their
 * password over the IM socket instead of the IDM pages; client sub-accounts ("…@…") and public
 * accounts ("pub_…") send their password hashed (Security.EncryptPass) at login.
 */
public class Const {

    public static boolean isAccountTypeB(String account) {
        return account != null && account.toLowerCase(Locale.ROOT).startsWith("b_");
    }

    public static boolean isClientSonAccount(String account) {
        return account != null && account.indexOf('@') > 0;
    }

    public static boolean isPublicAccount(String account) {
        return account != null && account.toLowerCase(Locale.ROOT).startsWith("pub_");
    }
}
