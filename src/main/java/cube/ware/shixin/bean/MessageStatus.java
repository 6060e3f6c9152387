/*
 * Read-state int constants; UNREAD equals 0, an int field's default value.
 */
package cube.ware.shixin.bean;

public class MessageStatus {

    // 已读
    public static final int READ = 1;
    // 未读
    public static final int UNREAD = 0;
}
