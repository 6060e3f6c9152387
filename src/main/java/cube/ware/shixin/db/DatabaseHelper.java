/*
 * Opens one SQLite database per user through OrmLite, keeping one cached helper per user id and
 * one DAO cache per helper. Callers get a helper from getHelper and then DAOs from getDao. A new
 * file gets its three tables in onCreate, and a higher schema version makes onUpgrade drop and
 * recreate them.
 */
package cube.ware.shixin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import cube.ware.shixin.db.bean.TbContacts;
import cube.ware.shixin.db.bean.TbMessage;
import cube.ware.shixin.db.bean.TbMessageRecent;
import cube.ware.shixin.utils.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {


    /**
     * Raising this makes existing files go through onUpgrade, which drops all rows. A column
     * change in a table class reaches existing databases only that way.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Helpers keyed by user id, read and written only inside the synchronized getHelper.
     */
    private static Map<String,DatabaseHelper> instanceMap = new HashMap<>();

    /**
     * Keyed by simple class name, so a later class with an already cached simple name gets the DAO
     * cached first.
     */
    private Map<String,Dao> daos = new HashMap<>();

    /**
     * Repeated calls with one userId return one helper, built on the application context. Example:
     * userId 42 opens file shixin_42.db.
     */
    public static synchronized DatabaseHelper getHelper(Context context, String userId){
        Context applicationContext = context.getApplicationContext();
        DatabaseHelper helper = instanceMap.get(userId);
        if (helper == null) {
            String databaseName = "shixin_"+userId+".db";
            helper = new DatabaseHelper(applicationContext,databaseName);
            instanceMap.put(userId,helper);
        }
        return helper;
    }


    public DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
        LogUtil.i("数据库名称："+databaseName);
    }

    @Override
    public void close() {
        super.close();
        Iterator<String> iterator = daos.keySet().iterator();
        while (iterator.hasNext()){
            String next = iterator.next();
            Dao dao = daos.get(next);
        }
    }

    /**
     * Synchronized so two threads cannot both miss the cache and build separate DAOs for one
     * class.
     */
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao=null;
        String daoName = clazz.getSimpleName();
        if(daos.containsKey(daoName)){
            dao = daos.get(daoName);
        }
        if (dao==null){
            dao = super.getDao(clazz);
            daos.put(daoName,dao);
        }
        return dao;
    }

    /**
     * Runs only for a new database file; an SQLException is printed, not rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TbContacts.class);
            TableUtils.createTable(connectionSource, TbMessage.class);
            TableUtils.createTable(connectionSource, TbMessageRecent.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores both version numbers. Each upgrade drops all three tables, with ignoreErrors true so
     * a missing table does not throw, then recreates them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, TbContacts.class, true);
            TableUtils.dropTable(connectionSource, TbMessage.class, true);
            TableUtils.dropTable(connectionSource, TbMessageRecent.class, true);
            onCreate(database,connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
