/*
 * Supplies the content of a name avatar. getText picks one display character from the best
 * available name, and getBgColor picks a gender palette and indexes it by the numeric id. Equality
 * uses type and id only, so requests that differ only in defaultName count as equal.
 */
package com.peldeno.cc.common.glide.text;

import android.text.TextUtils;

import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMUserManager;

import java.util.Objects;

public class GlideCCNameRequest implements TextRequest{

    public static final int TYPE_USER = 1;

    public static final int TYPE_GROUP = 2;

    public static final int TYPE_DEPT = 3;

    /**
     * Used only in hashCode; raising it changes every hash without changing equality.
     */
    private static final int VERSION = 2;


    private int type;

    private String id;

    private String defaultName;


    public static TextRequest request(@CCNameIdType int type, String id) {
        return new GlideCCNameRequest(type,id);
    }

    public GlideCCNameRequest(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public static TextRequest request(@CCNameIdType int type, String id, String defaultName) {
        return new GlideCCNameRequest(type,id,defaultName);
    }

    public GlideCCNameRequest(int type, String id, String defaultName) {
        this.type = type;
        this.id = id;
        this.defaultName = defaultName;
    }


    @Override
    public String getText(){
        // Only TYPE_USER looks anything up; group, department and unknown types fall through to
        // the default name.
        switch (type){
            case TYPE_USER:
                if (!TextUtils.isEmpty(defaultName)){
                    return shortName(defaultName);
                }
                // Parses id as an int, so a non-numeric id throws NumberFormatException here when
                // no default name is set.
                String remarkName = UserSettingDaoHelper.instance().getRemarkName(Integer.parseInt(id));
                if (!TextUtils.isEmpty(remarkName)){
                    return shortName(remarkName);
                }
                UserBean userbean = IMUserManager.instance().getUserBeanAndCheckUpdate(id);
                if (userbean != null){
                    return shortName(userbean.getUserName());
                }
                break;
            case TYPE_GROUP:
                break;
            case TYPE_DEPT:
                break;
            default:
        }
        // For a user whose name was not found, defaultName is null or empty at this point, so the
        // result is null or an empty string.
        return shortName(defaultName);
    }

    @Override
    public int getBgColor(){
        // Looks up the user by id for every request type, and parses id as an int in all three
        // branches.
        UserBean userbean = IMUserManager.instance().getUserBeanAndCheckUpdate(id);
        // 性别: 0 未知, 2 女, 其余按男
        if (userbean == null || userbean.getGender() == 0){
            return AvatarColorGenerator.GENDER_NULL.getColor(Integer.parseInt(id));
        }else if (userbean.getGender() == 2){
            return AvatarColorGenerator.FEMALE.getColor(Integer.parseInt(id));
        }else {
            return AvatarColorGenerator.MALE.getColor(Integer.parseInt(id));
        }
    }

    /**
     * Picks the first Chinese character, else the first Latin letter or underscore, else the first
     * character after trimming. For example, "李Ann" gives "李", "  bob 2" gives "b", and "42" gives
     * "4". Null returns null, and blank input is returned unchanged.
     */
    private static String shortName(String name){
        if (name == null){
            return null;
        }
        if (TextUtils.isEmpty(name.trim())){
            return name;
        }
        String tmp = name.replaceAll("[^\\u4e00-\\u9fa5]","");
        if (!TextUtils.isEmpty(tmp)){
            return tmp.substring(0,1);
        }
        tmp = name.replaceAll("[^A-Za-z_]","");
        if (!TextUtils.isEmpty(tmp)){
            return tmp.trim().substring(0,1);
        }
        return name.trim().substring(0,1);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GlideCCNameRequest that = (GlideCCNameRequest) o;
        return type == that.type &&
                Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type,VERSION);
    }

}
