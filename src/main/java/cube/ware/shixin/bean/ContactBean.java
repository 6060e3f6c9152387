/*
 * Holds a list of User contacts; the list stays null until assigned.
 */
package cube.ware.shixin.bean;

import java.util.List;

public class ContactBean {

    public List<User> contacts;

    public ContactBean() {
    }


}
