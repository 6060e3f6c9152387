/*
 * ORMLite maps each public field that carries @DatabaseField to a column of tb_contacts; fields
 * inherited from SortModel without that annotation stay in memory only. The id is generated by the
 * database, so a new object holds 0 until ORMLite creates its row and writes the key back.
 */
package cube.ware.shixin.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cube.ware.shixin.bean.SortModel;

/**
 * 联系人, one row of tb_contacts in the per-user database. sortLetters (from SortModel) is not
 * stored.
 */
@DatabaseTable(tableName = "tb_contacts")
public class TbContacts extends SortModel {
    /**
     * ID
     */
    @DatabaseField(generatedId = true)
    public int id;
    /**
     * 用户ID
     */
    @DatabaseField(columnName = "user_id")
    public int userId;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "nickname")
    public String nickname;
    @DatabaseField(columnName = "email")
    public String email;
    /**
     * 头像
     */
    @DatabaseField(columnName = "face")
    public String face;
    @DatabaseField(columnName = "mobile")
    public String mobile;
    @DatabaseField(columnName = "sex")
    public int sex;
    @DatabaseField(columnName = "status")
    public int status;
    /**
     * Cube 号码
     */
    @DatabaseField(columnName = "cube")
    public String cube;

    /**
     * ORMLite builds objects through this no-argument constructor when it reads rows from the
     * table.
     */
    public TbContacts() {
    }

    /**
     * Each getter and setter only reads or assigns the matching public field, with no checks, so
     * setting the field directly gives the same result.
     */
    public String getCube() {
        return cube;
    }

    public String getFace() {
        return face;
    }

    public String getName() {
        return name;
    }

    public void setCube(String cube) {
        this.cube = cube;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFace(String face) {
        this.face = face;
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

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
