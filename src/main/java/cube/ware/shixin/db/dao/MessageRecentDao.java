/*
 * Keeps TbMessageRecent rows in the per-user database from DatabaseHelper, with methods to insert,
 * clear all rows or those of one contact, and read them ordered by send_time. Failures are printed
 * and swallowed, so queries return null on SQLException and deletes silently do nothing.
 */
package cube.ware.shixin.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import cube.ware.shixin.db.DatabaseHelper;
import cube.ware.shixin.db.bean.TbMessageRecent;
import cube.ware.shixin.ui.AppContext;

import java.sql.SQLException;
import java.util.List;

/**
 * 最近消息的相关操作
 */
public class MessageRecentDao {

    private DatabaseHelper databaseHelper = null;
    private Dao<TbMessageRecent, Integer> messageDao = null;

    public MessageRecentDao(Context context) {
        try {
            this.databaseHelper = DatabaseHelper.getHelper(context, AppContext.user.cube);
            messageDao = databaseHelper.getDao(TbMessageRecent.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(TbMessageRecent message) {
        try {
            messageDao.create(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            DeleteBuilder<TbMessageRecent, Integer> deleteBuilder = messageDao.deleteBuilder();
            // Without a where clause this clears the whole recent-message table.
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByCube(String cube) {
        try {
            DeleteBuilder<TbMessageRecent, Integer> deleteBuilder = messageDao.deleteBuilder();
            Where<TbMessageRecent, Integer> where = deleteBuilder.where();
            where.eq("sender", cube).or().eq("receiver", cube);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<TbMessageRecent> queryAll() {
        List<TbMessageRecent> tbMessageRecents = null;
        try {
            QueryBuilder<TbMessageRecent, Integer> queryBuilder = messageDao.queryBuilder();
            // Ascending send_time puts the oldest entry first in the returned list.
            queryBuilder.orderBy("send_time", true);
            tbMessageRecents = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tbMessageRecents;
    }

    public List<TbMessageRecent> queryHistory(long start, long end) {
        List<TbMessageRecent> tbMessageRecents = null;
        try {
            QueryBuilder<TbMessageRecent, Integer> queryBuilder = messageDao.queryBuilder();
            Where<TbMessageRecent, Integer> where = queryBuilder.where();
            where.between("send_time", start, end);
            queryBuilder.orderBy("send_time", true);
            tbMessageRecents = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tbMessageRecents;
    }

}
