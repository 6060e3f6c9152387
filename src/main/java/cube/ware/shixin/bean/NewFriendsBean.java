/*
 * Public-field holder for a total count and a list of User records.
 */
package cube.ware.shixin.bean;

import java.util.List;

/**
 * 好友申请记录
 */
public class NewFriendsBean {

    public int total;
    public List<User> history;

    public NewFriendsBean() {
    }
}
