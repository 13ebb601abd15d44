/*
 * Serializable JSON holder for a user profile: text fields, a Boolean app flag, a birthday Date,
 * thumbnail URLs in four sizes and a list of addresses. Most properties map to a key of the same
 * name, but the app flag uses "hasApp". Addresses are not decoded through the plain setter, which
 * is marked ignore. Instead the nested JsonObject subclass receives the raw "addresses" text and
 * turns either a JSON array or a single JSON object into the list, so decoding into JsonObject is
 * what fills in the addresses.
 */
package com.galratix.asdk.api;

import net.arnx.jsonic.JSONHint;
import net.arnx.jsonic.JSON;
import net.arnx.jsonic.TypeReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 人を表す DMM.comユーザのデータクラス
 */
public class DmmPerson implements Serializable {

    private static final long serialVersionUID = 5484786612278276325L;

    private String aboutMe;
    private List<DmmAddress> addresses;
    private String age;
    /** ユーザがアプリをインストールしているかどうかです **/
    private Boolean app;
    private Date birthday;
    private String bloodType;
    private String displayName;
    private String gender;
    private String grade;
    private String id;
    private String nickname;
    /** ユーザのサムネイル画像 */
    private String thumbnailUrl;
    /** ユーザのサムネイル画像（特大） */
    private String thumbnailUrlHuge;
    /** ユーザのサムネイル画像（大） */
    private String thumbnailUrlLarge;
    /** ユーザのサムネイル画像（小） */
    private String thumbnailUrlSmall;
    /**
     * ユーザの種類
     */
    private String userType;

    @JSONHint(name = "aboutMe")
    public String getAboutMe() {
        return aboutMe;
    }

    @JSONHint(name = "addresses")
    public List<DmmAddress> getAddresses() {
        return addresses;
    }

    @JSONHint(name = "age")
    public String getAge() {

        return age;
    }

    /**
     * The JSON key is "hasApp", which differs from the field name and the accessor names.
     */
    @JSONHint(name = "hasApp")
    public Boolean getApp() {

        return app;
    }

    @JSONHint(name = "birthday")
    public Date getBirthday() {

        return birthday;
    }

    @JSONHint(name = "bloodType")
    public String getBloodType() {

        return bloodType;
    }

    @JSONHint(name = "displayName")
    public String getDisplayName() {

        return displayName;
    }

    @JSONHint(name = "gender")
    public String getGender() {

        return gender;
    }

    @JSONHint(name = "grade")
    public String getGrade() {

        return grade;
    }

    @JSONHint(name = "id")
    public String getId() {

        return id;
    }

    @JSONHint(name = "nickname")
    public String getNickname() {

        return nickname;
    }

    @JSONHint(name = "thumbnailUrl")
    public String getThumbnailUrl() {

        return thumbnailUrl;
    }

    @JSONHint(name = "thumbnailUrlHuge")
    public String getThumbnailUrlHuge() {

        return thumbnailUrlHuge;
    }

    @JSONHint(name = "thumbnailUrlLarge")
    public String getThumbnailUrlLarge() {

        return thumbnailUrlLarge;
    }

    @JSONHint(name = "thumbnailUrlSmall")
    public String getThumbnailUrlSmall() {

        return thumbnailUrlSmall;
    }

    @JSONHint(name = "userType")
    public String getUserType() {

        return userType;
    }

    @JSONHint(name = "aboutMe")
    public void setAboutMe(String aboutMe) {

        this.aboutMe = aboutMe;
    }

    /**
     * 住所情報を設定します。
     * JSONからは {@link JsonObject#setAddressesJson(String)} を経由して設定されます。
     * @param addresses 住所情報
     */
    @JSONHint(ignore = true)
    public void setAddresses(List<DmmAddress> addresses) {
        this.addresses = addresses;
    }

    @JSONHint(name = "age")
    public void setAge(String age) {
        this.age = age;
    }

    @JSONHint(name = "hasApp")
    public void setApp(Boolean app) {
        this.app = app;
    }

    @JSONHint(name = "birthday")
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    @JSONHint(name = "bloodType")
    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    @JSONHint(name = "displayName")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @JSONHint(name = "gender")
    public void setGender(String gender) {
        this.gender = gender;
    }

    @JSONHint(name = "grade")
    public void setGrade(String grade) {
        this.grade = grade;
    }

    @JSONHint(name = "id")
    public void setId(String id) {
        this.id = id;
    }

    @JSONHint(name = "nickname")
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @JSONHint(name = "thumbnailUrl")
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @JSONHint(name = "thumbnailUrlHuge")
    public void setThumbnailUrlHuge(String thumbnailUrlHuge) {
        this.thumbnailUrlHuge = thumbnailUrlHuge;
    }

    @JSONHint(name = "thumbnailUrlLarge")
    public void setThumbnailUrlLarge(String thumbnailUrlLarge) {
        this.thumbnailUrlLarge = thumbnailUrlLarge;
    }

    @JSONHint(name = "thumbnailUrlSmall")
    public void setThumbnailUrlSmall(String thumbnailUrlSmall) {
        this.thumbnailUrlSmall = thumbnailUrlSmall;
    }

    @JSONHint(name = "userType")
    public void setUserType(String userType) {
        this.userType = userType;
    }

    public static class JsonObject extends DmmPerson {
        /**
         * addressesは配列でも単一のオブジェクトでも受け付けます。
         */
        @JSONHint(name = "addresses", serialized = true)
        public void setAddressesJson(String addresses) {
            // A null value leaves any existing addresses untouched.
            if (addresses != null) {
                String trimmed = addresses.trim();
                // Trimming lets leading whitespace still count as an array; for example
                // [{"formatted":"a"},{"formatted":"b"}] yields a list of two entries.
                if (trimmed.startsWith("[")) {
                    // The anonymous TypeReference subclass keeps ArrayList<DmmAddress> visible at
                    // runtime despite erasure. The parsed list replaces any earlier addresses.
                    ArrayList<DmmAddress> list = JSON.decode(trimmed, new TypeReference<ArrayList<DmmAddress>>() {
                    });
                    setAddresses(list);
                } else {
                    // Any other text is decoded as a single object; for example {"formatted":"a"}
                    // yields a one-element list. The fresh list is set first so that getAddresses
                    // is non-null for the add, and it replaces any earlier list.
                    setAddresses(new ArrayList<DmmAddress>());
                    DmmAddress adr = JSON.decode(addresses, DmmAddress.class);
                    getAddresses().add(adr);
                }
            }
        }
    }
}
