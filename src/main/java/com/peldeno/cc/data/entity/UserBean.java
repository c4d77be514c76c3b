/*
 * Model of a contact as a greenDAO row, unique on the string userId. Beyond stored fields it
 * derives state checks from status and userType. It looks up a remark name through
 * UserSettingDaoHelper and builds a one-to-one SessionBean keyed by this user. It also colors the
 * grade text. equals and hashCode use userId only, so beans for the same user merge in sets and
 * maps.
 */
package com.peldeno.cc.data.entity;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.peldeno.cc.R;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.common.base.BaseBean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 用户（通讯录人员），表 USER_BEAN，按 userId 唯一
 */
@Entity
public class UserBean extends BaseBean {

    /**
     * Local row key, null until insert.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * Stored as a String and held unique. getSenderName parses it as an int, so it must hold a
     * number for that call to work.
     */
    @Unique
    private String userId;

    private String userName;

    private String account;

    private int gender;

    private String pinyinName;

    private String pinyinFirstChars;

    private int deptId;

    private String deptName;

    private String deptFullName;

    private int status;

    private String signature;

    private String mobile;

    private String tel;

    private String email;

    private String avatarUrl;

    private int userType;

    private String oa;

    private String sap;

    private String sapOrg;

    private String positionName;

    private String netName;

    private String grade;

    /**
     * Takes every persisted column in declaration order, which is how greenDAO loads a row.
     */
    public UserBean(Long id, String userId, String userName, String account, int gender, String pinyinName, String pinyinFirstChars, int deptId, String deptName, String deptFullName, int status, String signature, String mobile, String tel, String email, String avatarUrl, int userType, String oa, String sap, String sapOrg, String positionName, String netName, String grade) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.account = account;
        this.gender = gender;
        this.pinyinName = pinyinName;
        this.pinyinFirstChars = pinyinFirstChars;
        this.deptId = deptId;
        this.deptName = deptName;
        this.deptFullName = deptFullName;
        this.status = status;
        this.signature = signature;
        this.mobile = mobile;
        this.tel = tel;
        this.email = email;
        this.avatarUrl = avatarUrl;
        this.userType = userType;
        this.oa = oa;
        this.sap = sap;
        this.sapOrg = sapOrg;
        this.positionName = positionName;
        this.netName = netName;
        this.grade = grade;
    }

    public UserBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getPinyinFirstChars() {
        return pinyinFirstChars;
    }

    public void setPinyinFirstChars(String pinyinFirstChars) {
        this.pinyinFirstChars = pinyinFirstChars;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptFullName() {
        return deptFullName;
    }

    public void setDeptFullName(String deptFullName) {
        this.deptFullName = deptFullName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getOa() {
        return oa;
    }

    public void setOa(String oa) {
        this.oa = oa;
    }

    public String getSap() {
        return sap;
    }

    public void setSap(String sap) {
        this.sap = sap;
    }

    public String getSapOrg() {
        return sapOrg;
    }

    public void setSapOrg(String sapOrg) {
        this.sapOrg = sapOrg;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getNetName() {
        return netName;
    }

    public void setNetName(String netName) {
        this.netName = netName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * 已离职
     */
    public boolean isrResignation() {
        // True only for status 1. Every other status value counts as not resigned here.
        return status == 1;
    }

    /**
     * 可以查看资料、单聊的用户（类型 7 为系统账号）
     */
    public boolean isValidUser() {
        // Only userType 7 is excluded. Every other value, including unknown ones, counts as valid.
        return userType != 7;
    }

    /**
     * 可以加入群聊的用户：在职的有效用户
     */
    public boolean isValidAddGroupUser() {
        // Requires status exactly 0 as well. A user with status 1, or any status other than 0,
        // cannot be added even when valid.
        return status == 0 && isValidUser();
    }

    /**
     * 显示的名称，有备注名时为备注名
     */
    public String getSenderName() {
        // Looks up the remark on every call. Integer.parseInt throws NumberFormatException when
        // userId is null or not numeric, for example "abc".
        String remarkName = UserSettingDaoHelper.instance().getRemarkName(Integer.parseInt(userId));
        // An empty or null remark falls back to userName, which may itself be null.
        return TextUtils.isEmpty(remarkName) ? userName : remarkName;
    }

    /**
     * 和该用户的单聊会话
     */
    public SessionBean getSessionBean() {
        SessionBean sessionBean = new SessionBean();
        // Type 1 marks a one-to-one session, so for userId "1001" the key built below is "1_1001".
        sessionBean.setType(1);
        sessionBean.setSessionId(userId);
        sessionBean.buildSessionKey();
        return sessionBean;
    }

    /**
     * 职级，强调色显示
     */
    public SpannableString getGradeSpannableString(Context context) {
        // A null grade becomes an empty span of length 0, so setSpan below covers nothing and does
        // not fail.
        SpannableString spannableString = new SpannableString(grade == null ? "" : grade);
        // The span covers the whole text. The color is resolved from the given context's theme
        // resources.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)),
                0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 同一个 userId 为同一个用户
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserBean)) return false;
        // TextUtils.equals treats two null userIds as equal, so two beans that both lack an id
        // compare equal.
        return TextUtils.equals(userId, ((UserBean) o).userId);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null userId hashes to 0, and otherwise the String hash is used, so
        // equal beans hash the same.
        return userId == null ? 0 : userId.hashCode();
    }
}
