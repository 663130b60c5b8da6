/*
 * Plain profile holder with one getter and one setter for each field. Every field is a String that
 * starts null, and no setter checks its value.
 */
package com.melrotra;

/**
 * The user's profile, kept by UserInfoManager in the "user" preferences; sex holds its display label.
 */
public class UserBean {
    private String userName;
    private String name;
    private String sex;
    /**
     * Free text; no date format is enforced.
     */
    private String birthday;
    private String nickName;
    private String idCard;
    private String cellPhone;
    private String email;
    /**
     * Points are kept as text, so parse them before any arithmetic.
     */
    private String integral;
    /**
     * Kept as text like birthday, so comparing dates needs parsing.
     */
    private String lastReportDate;
    private String photo;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getLastReportDate() {
        return lastReportDate;
    }

    public void setLastReportDate(String lastReportDate) {
        this.lastReportDate = lastReportDate;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
