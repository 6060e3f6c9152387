/*
 * Carries one user's profile, login and client fields as public fields. Each field also has a
 * getter and setter that read or write that same field, so direct access and accessors always see
 * one value. Java serialization writes only the fields declared here: SortModel is not
 * Serializable, so on deserialization its no-arg constructor runs and number and sortLetters come
 * back null. Unset strings are null, ints and longs 0 and booleans false.
 */
package cube.ware.shixin.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 用户信息
 */
public class User extends SortModel implements Serializable {

    /**
     * Fixed stream version; changing it makes User objects serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    public int id;
    public String token;
    public String name;
    public String pwd;
    public String nickname;
    public String email;
    public String face;
    public String mobile;
    public int sex;
    public int status;
    public String cube;
    /**
     * Transient: neither Gson (the saved USER_JSON) nor Java serialization writes the image.
     */
    public transient Bitmap bitmap;
    public boolean direct;
    public String plat;
    public String version;
    public String vendor;
    public boolean isFriend;
    public String largeFace;
    public String smallFace;
    public long applyTime;
    public long index;
    public int type;
    public int state;

    /**
     * Leaves every field at its default, for code that fills the object field by field or through
     * reflection.
     */
    public User() {
    }

    /**
     * Returns a long that stays 0 until set; no field in this class is converted or validated on
     * the way in or out.
     */
    public long getApplyTime() {
        return applyTime;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getCube() {
        return cube;
    }

    public String getEmail() {
        return email;
    }

    public String getFace() {
        return face;
    }

    public int getId() {
        return id;
    }

    public long getIndex() {
        return index;
    }

    public String getLargeFace() {
        return largeFace;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPlat() {
        return plat;
    }

    public String getPwd() {
        return pwd;
    }

    public int getSex() {
        return sex;
    }

    public String getSmallFace() {
        return smallFace;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }

    public boolean isDirect() {
        return direct;
    }

    /**
     * JavaBeans introspection reads this getter as property friend, while setIsFriend maps to a
     * separate property isFriend.
     */
    public boolean isFriend() {
        return isFriend;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCube(String cube) {
        this.cube = cube;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stores the long as given; it has no link to the inherited sortLetters, which is set
     * separately through setSortLetters.
     */
    public void setIndex(long index) {
        this.index = index;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public void setLargeFace(String largeFace) {
        this.largeFace = largeFace;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * No range check: any int is stored as is.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSmallFace(String smallFace) {
        this.smallFace = smallFace;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Builds a debug string of the fields declared in User, in declaration order, leaving out the
     * inherited number and sortLetters. Unset strings print as null, so a fresh User gives
     * User{id=0, token='null', name='null', ...}.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", token='" + token + '\'' +
                ", name='" + name + '\'' +
                ", pwd='" + pwd + '\'' +
                ", nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", face='" + face + '\'' +
                ", mobile='" + mobile + '\'' +
                ", sex=" + sex +
                ", status='" + status + '\'' +
                ", cube='" + cube + '\'' +
                ", bitmap=" + bitmap +
                ", direct=" + direct +
                ", plat='" + plat + '\'' +
                ", version='" + version + '\'' +
                ", vendor='" + vendor + '\'' +
                ", isFriend=" + isFriend +
                ", largeFace='" + largeFace + '\'' +
                ", smallFace='" + smallFace + '\'' +
                ", applyTime=" + applyTime +
                ", index=" + index +
                ", type=" + type +
                ", state=" + state +
                '}';
    }
}
