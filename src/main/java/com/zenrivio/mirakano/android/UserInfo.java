/*
 * Serializable holder for one user's profile, with plain setters and getters plus a few derived
 * values. Nickname and comment are stored encoded and are decoded from base64 through MirakanoUtil
 * only when read for display. setBirth works out the age from the birth string, and getBirthDate
 * reformats the same string.
 */
package com.zenrivio.mirakano.android;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfo implements Serializable {

    private String gender;

    private int region;
    private String birth;
    /**
     * Stays 0 until setBirth is called; no other method changes it.
     */
    private int age;
    private int imageCount;
    private String statusMessage;
    private String profileUrl;
    private String nickname;
    private int userId;
    private String comment;
    private String memo;
    private String wechatId, skypeId, kakaoId, lineId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Decodes on every call while the stored value stays encoded; a null nickname is passed on to
     * decodeBase64 as it is.
     */
    public String getNicknameDisplay() throws UnsupportedEncodingException {
        return MirakanoUtil.currentInstance().decodeBase64(nickname);
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public void setSkypeId(String skypeId) {
        this.skypeId = skypeId;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setKakaoId(String kakaoId) {
        this.kakaoId = kakaoId;
    }

    public String getSkypeId() {
        return skypeId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getKakaoId() {
        return kakaoId;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getLineId() {
        return lineId;
    }

    /**
     * The string must start with a four-digit year, or substring or parseInt throws before any
     * field changes. Age is the current calendar year minus that year, without comparing month or
     * day, so it holds one value for a whole calendar year.
     */
    public void setBirth(String oldBirth) throws ParseException {

        int birthYear = Integer.parseInt(oldBirth.substring(0, 4));

        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy");

        // Formatting the current time with the pattern yyyy gives the four-digit year in the
        // device's default time zone.
        int currentYear = Integer.parseInt(formatter.format(date));

        age = currentYear - birthYear;

        this.birth = oldBirth;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    /**
     * Needs setBirth to have stored at least 10 characters. The first 10 are kept and each '-'
     * becomes '/', so a value shaped yyyy-MM-ddTHH:mm returns yyyy/MM/dd.
     */
    public String getBirthDate() {

        String birthDdate = birth.substring(0, 10)
                .replaceAll("[-]", "/");
        return birthDdate;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getRegion() {
        return region;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    /**
     * Decoded on each call, the same way as getNicknameDisplay.
     */
    public String getCommentDisplay() throws UnsupportedEncodingException {
        return MirakanoUtil.currentInstance().decodeBase64(comment);
    }

    public String getMemo() {
        return memo;
    }

}
