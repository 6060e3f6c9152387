/*
 * Stores and reads TbMessage rows in the per-user database from DatabaseHelper, with queries that
 * order or filter on the send_time column. send_time also serves as the key for single messages:
 * queryBySendTime finds one and updateFilePathBySendTime rewrites its file_path. SQLException is
 * printed and swallowed everywhere, so list queries return null on failure rather than an empty
 * list.
 */
package cube.ware.shixin.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import cube.ware.shixin.db.DatabaseHelper;
import cube.ware.shixin.db.bean.TbMessage;
import cube.ware.shixin.ui.AppContext;

import java.sql.SQLException;
import java.util.List;

/**
 * 消息的相关操作:CRUD
 */
public class MessageDao {

    private DatabaseHelper databaseHelper = null;
    private Dao<TbMessage, Integer> messageDao = null;

    public MessageDao(Context context) {
        try {
            this.databaseHelper = DatabaseHelper.getHelper(context, AppContext.user.cube);
            messageDao = databaseHelper.getDao(TbMessage.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(TbMessage message) {
        try {
            messageDao.create(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            // A DeleteBuilder with no where clause removes every row in the table.
            DeleteBuilder<TbMessage, Integer> deleteBuilder = messageDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<TbMessage> queryAll() {
        List<TbMessage> tbMessages = null;
        try {
            QueryBuilder<TbMessage, Integer> queryBuilder = messageDao.queryBuilder();
            // Ascending order, so the oldest message comes first.
            queryBuilder.orderBy("send_time", true);
            tbMessages = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tbMessages;
    }

    public List<TbMessage> queryByCube(String cube) {
        List<TbMessage> tbMessages = null;
        try {
            // Matches messages where cube is either side of the conversation; no orderBy is set,
            // so rows come back in whatever order the database returns.
            Where<TbMessage, Integer> where = messageDao.queryBuilder().where();
            where.eq("sender", cube).or().eq("receiver", cube);
            tbMessages = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tbMessages;
    }

    public TbMessage queryBySendTime(long sendTime) {
        TbMessage message = null;
        try {
            Where<TbMessage, Integer> where = messageDao.queryBuilder().where();
            // Exact match on send_time; if two messages share the same value, only the first row
            // found is returned, and null means either no match or a failed query.
            message = where.eq("send_time", sendTime).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return message;
    }

    public List<TbMessage> queryHistory(long start, long end) {
        List<TbMessage> tbMessages = null;
        try {
            QueryBuilder<TbMessage, Integer> queryBuilder = messageDao.queryBuilder();
            Where<TbMessage, Integer> where = queryBuilder.where();
            where.between("send_time", start, end);
            queryBuilder.orderBy("send_time", true);
            tbMessages = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tbMessages;
    }

    public void updateFilePathBySendTime(String filePath, long sendTime) {
        try {
            UpdateBuilder<TbMessage, Integer> updateBuilder = messageDao.updateBuilder();
            updateBuilder.updateColumnValue("file_path", filePath);
            // Every row with this send_time gets the new path; when none matches, update changes
            // nothing and raises no error.
            updateBuilder.where().eq("send_time", sendTime);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
