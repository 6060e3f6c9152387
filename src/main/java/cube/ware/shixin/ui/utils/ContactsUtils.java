/*
 * Replaces the stored contacts with the given users. The table is emptied first, then each user is
 * copied field by field into a new row and added one at a time.
 */
package cube.ware.shixin.ui.utils;

import android.content.Context;

import cube.ware.shixin.bean.User;
import cube.ware.shixin.db.bean.TbContacts;
import cube.ware.shixin.db.dao.ContactsDao;

import java.util.List;

public class ContactsUtils {
    
    /**
     * 保存联系人到数据库
     *
     * @param contacts
     */
    public static void saveContactsToDB(List<User> contacts, Context context) {
        ContactsDao dao = new ContactsDao(context);
        // The clear runs before the loop, so an empty list leaves no contacts stored and users
        // missing from the new list are dropped.
        dao.deleteAll();
        for (int i = 0; i < contacts.size(); i++) {
            User bean = contacts.get(i);
            TbContacts temp = new TbContacts();
            temp.setUserId(bean.getId());
            temp.setName(bean.getName());
            temp.setNickname(bean.getNickname());
            temp.setEmail(bean.getEmail());
            temp.setFace(bean.getFace());
            temp.setMobile(bean.getMobile());
            temp.setSex(bean.getSex());
            temp.setStatus(bean.getStatus());
            temp.setCube(bean.getCube());
            //保存联系人简要信息
            dao.add(temp);
        }
    }
}
