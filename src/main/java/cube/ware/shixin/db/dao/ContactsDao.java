/*
 * Wraps an ORMLite Dao for TbContacts rows in the database that DatabaseHelper returns for the
 * current user's cube value, offering insert, delete-all and lookups. Every SQLException is
 * printed and swallowed, so callers see a null result or no effect instead of an exception.
 */
package cube.ware.shixin.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import cube.ware.shixin.db.DatabaseHelper;
import cube.ware.shixin.db.bean.TbContacts;
import cube.ware.shixin.ui.AppContext;

import java.sql.SQLException;
import java.util.List;

/**
 * 联系人数据的相关操作
 */
public class ContactsDao {

    private DatabaseHelper databaseHelper = null;
    private Dao<TbContacts, Integer> contactsDao = null;

    public ContactsDao(Context context) {
        try {
            // AppContext.user must be set before construction; reading cube from a null user
            // throws NullPointerException, which this catch does not handle.
            this.databaseHelper = DatabaseHelper.getHelper(context, AppContext.user.cube);
            contactsDao = databaseHelper.getDao(TbContacts.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(TbContacts contacts) {
        try {
            contactsDao.create(contacts);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            DeleteBuilder<TbContacts, Integer> deleteBuilder = contactsDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<TbContacts> queryAll() {
        List<TbContacts> contacts = null;
        try {
            contacts = contactsDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    public TbContacts queryByCube(String cube) {
        TbContacts contact = null;
        try {
            // Returns null both when no row has this cube and when the query fails; with several
            // matches, only the first row the database yields comes back.
            contact = contactsDao.queryBuilder().where().eq("cube", cube).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contact;
    }
}
