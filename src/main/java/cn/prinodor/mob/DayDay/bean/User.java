/*
 * A plain user profile holding a nickname, a phone number, two social union IDs and an avatar URL,
 * all stored as given with no checks. The two full constructors set the same five fields.
 */
package cn.prinodor.mob.DayDay.bean;

public class User {

    private String nickName; // 昵称
    private String phoneNum; // 手机
    private String weChatUnionID; // 微信UnionID
    private String qqUnionID; // QQ UnionID
    private String headimgurl; // 头像URL

    /**
     * 最简初始化
     */
    public User() {
    }

    public User(String nickName, String phoneNum, String weChatUnionID, String qqUnionID, String headimgurl) {
        this.nickName = nickName;
        this.phoneNum = phoneNum;
        this.weChatUnionID = weChatUnionID;
        this.qqUnionID = qqUnionID;
        this.headimgurl = headimgurl;
    }


    /**
     * The uid argument is accepted but not stored anywhere, so this behaves the same as the
     * five-argument constructor.
     */
    public User(String uid, String nickName, String phoneNum, String weChatUnionID, String qqUnionID, String headimgurl) {
        this.nickName = nickName;
        this.phoneNum = phoneNum;
        this.weChatUnionID = weChatUnionID;
        this.qqUnionID = qqUnionID;
        this.headimgurl = headimgurl;
    }

    /**
     * Returns the avatar URL held in headimgurl; it has no getter named after the field itself.
     */
    public String getPhotoUrl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getWeChatUnionID() {
        return weChatUnionID;
    }

    public void setWeChatUnionID(String weChatUnionID) {
        this.weChatUnionID = weChatUnionID;
    }

    public String getQqUnionID() {
        return qqUnionID;
    }

    public void setQqUnionID(String qqUnionID) {
        this.qqUnionID = qqUnionID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
