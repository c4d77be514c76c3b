/*
 * Turns a token bean into a letter-and-digit string: fields are joined with '|' and
 * Base64-encoded, and encrypt decodes those bytes and rewrites their decimal values through two
 * replacement rounds.
 */
package com.peldeno.cc.common.utils;

import android.util.Base64;

import com.peldeno.cc.data.bean.AppTokenBean;

public class EdfxEncryptUtil {

    /**
     * Writes each signed byte in decimal joined by '-', e.g. bytes 12 and 3 give "12-3", then
     * replaces digit-dash pairs and after that doubled digits; each replace works on the previous
     * one's result, so order matters.
     */
    public static String encrypt(String result) {
        byte[] myByte = Base64.decode(result, Base64.DEFAULT);
        StringBuilder bNum = new StringBuilder();
        for (byte i : myByte) {
            bNum.append(i).append("-");
        }

        // Drops the trailing dash; an empty decoded array makes substring(0, -1) throw.
        StringBuilder bNum1 = new StringBuilder(bNum.substring(0, bNum.length() - 1));
        bNum1 = new StringBuilder(bNum1.toString().replace("0-", "l")
                .replace("1-", "e")
                .replace("2-", "s")
                .replace("3-", "o")
                .replace("4-", "z")
                .replace("5-", "y")
                .replace("6-", "c")
                .replace("7-", "h")
                .replace("8-", "f")
                .replace("9-", "w"));

        bNum1 = new StringBuilder(bNum1.toString().replace("00", "a")
                .replace("11", "q")
                .replace("22", "g")
                .replace("33", "t")
                .replace("44", "i")
                .replace("55", "n")
                .replace("66", "k")
                .replace("77", "j")
                .replace("88", "u")
                .replace("99", "p"));
        return bNum1.toString();
    }

    public static String createEdfxUrl(String edfxUrl, AppTokenBean entity) {
        String unEnc = entity.getUser_id() + "|"
                + entity.getName() + "|"
                + entity.getSapgh() + "|"
                + entity.getOanum() + "|"
                + entity.getToken();
        try {
            String firstEnc = Base64.encodeToString(unEnc.getBytes(), Base64.DEFAULT);
            return encrypt(firstEnc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // edfxUrl is returned only if building the string throws; otherwise the result is the
        // encoded string alone.
        return edfxUrl;
    }
}
