/*
 * Wraps ORMLite DAOs for any mapped class behind one set of create, query, update and delete
 * calls, all against the shared DatabaseHelper. Each method looks up the Dao for the entity's
 * runtime class or the passed Class, then builds and runs the statement. It catches the failure,
 * prints it, and returns a sentinel where there is a result: -1 for counts, false, an empty list,
 * or null from search. The batch methods run their per-item loops inside one ORMLite transaction,
 * so a batch commits or rolls back as a whole, and they treat null input as nothing to do.
 */
package com.teltedor.measure.layout;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.text.TextUtils;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * [数据访问层]
 * 用于定义数据访问层操作
 */
@SuppressWarnings("unchecked")
public class GenericDao<T> {

    /**
     * Public and settable, so a caller can point this DAO at another helper; every method reads it
     * at call time.
     */
    public DatabaseHelper databaseHelper;

    /**
     * Binds to the application-wide helper, so every GenericDao instance shares one database.
     */
    public GenericDao() {
        setDatabaseHelper(DatabaseHelper
                .getInstance(FWApplication.getInstance()));
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public void setDatabaseHelper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Uses t's runtime class to pick the Dao. Returns ORMLite's inserted-row count, normally 1, or
     * -1 after an SQLException.
     */
    public int create(Object t) {
        int createNumber = -1;
        try {
            Dao itemDao = databaseHelper.getDao(t.getClass());
            createNumber = itemDao.create(t);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return createNumber;
    }

    /**
     * 判断是否存在
     */
    public boolean exists(Object t, Map<String, Object> fieldValues) {
        // queryForFieldValues matches rows where every map entry equals its column. For example,
        // {no: A1, design_no: D2} needs both to hold, and any match gives true. Only t's class is
        // used, not its field values; an SQLException also gives false.
        try {
            Dao itemDao = databaseHelper.getDao(t.getClass());
            List existsHouseLayout = itemDao
                    .queryForFieldValues(fieldValues);
            if (existsHouseLayout.size() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 插入唯一实例
     */
    public int createIfNotExists(Object t, Map<String, Object> fieldValues) {

        // Query, then insert. Returns the create count when nothing matched, and -1 both when a
        // matching row already exists and when an SQLException occurs.
        try {
            Dao itemDao = databaseHelper.getDao(t.getClass());
            List existsHouseLayout = itemDao.queryForFieldValues(fieldValues);

            if (existsHouseLayout.size() < 1) {
                return itemDao.create(t);
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 通过指定字段 获取一项Item
     *
     * @param keyName  字段名称
     * @param keyValue 字段值
     */
    public List<T> queryByEq(Class<T> cls, String keyName, Object keyValue) {
        List<T> itemList = new ArrayList<>();
        try {
            Dao dao = databaseHelper.getDao(cls);
            // On failure the empty list built above is returned, so this method never returns
            // null.
            itemList = (List<T>) dao.queryForEq(keyName, keyValue);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return itemList;
    }

    /**
     * 删除传入的实例对象数据
     */
    public int delete(Object t) {
        int deleteNum = -1;
        try {
            Dao itemDao = databaseHelper.getDao(t.getClass());
            // ORMLite deletes by the object's id field, so t needs its key set. Returns the rows
            // removed, which is 0 when no row has that id.
            deleteNum = itemDao.delete(t);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return deleteNum;
    }

    /**
     * 根据【字段-值】 删除数据
     *
     * @param key   字段名
     * @param value 字段值
     */
    public int deleteByField(Class<T> cls, String key, Object value) {
        int number = -1;
        try {
            Dao dao = databaseHelper.getDao(cls);
            // Builds DELETE FROM the class's table WHERE key = value and returns how many rows
            // went.
            DeleteBuilder table = dao.deleteBuilder();
            table.where().eq(key, value);
            number = table.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * 根据【字段-值】更新 【contentValues】数据
     */
    @TargetApi(11)
    public int updateByField(Class<T> cls, ContentValues contentValues, String key, Object value) {
        int all = -1;
        try {
            Dao dao = databaseHelper.getDao(cls);
            UpdateBuilder table = dao.updateBuilder();
            table.where().eq(key, value);
            // Each contentValues entry becomes one SET column = value. For example,
            // {progress_state: 2} with key no and value A1 gives UPDATE ... SET progress_state = 2
            // WHERE no = A1. keySet() exists only from API level 11, which is why @TargetApi(11)
            // is on this method.
            for (String key2 : contentValues.keySet()) {
                table.updateColumnValue(key2, contentValues.get(key2));
            }
            all = table.update();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return all;
    }

    public int update(Object t) {
        int updateNum = -1;
        try {
            Dao itemDao = databaseHelper.getDao(t.getClass());

            // Writes every mapped field of t to the row with the same id. Returns the rows
            // changed, which is 0 when that id is absent.
            updateNum = itemDao.update(t);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return updateNum;
    }

    /**
     * 查询所有数据
     */

    public List<T> queryAll(Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            Dao dao = databaseHelper.getDao(cls);
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 按 keyName 查询,按照modify_time排序
     *
     * @param cls      [参数说明]
     * @param keyName  字段名称
     * @param keyValue 字段值
     * @param isLargeTo :true小排到大 控制排序跟字段的顺序
     * @return List<T>
     */
    public List<T> queryOrdered(Class<T> cls, String keyName, Object keyValue,
                                boolean isLargeTo) {
        List<T> list = new ArrayList<>();
        try {
            Dao dao = databaseHelper.getDao(cls);

            QueryBuilder orderItem = dao.queryBuilder();

            // keyValue is cast to String, so any other type throws ClassCastException, which this
            // method does not catch. The table for cls needs a modify_time column, and isLargeTo
            // is passed as ORMLite's ascending flag, so true sorts smallest first.
            orderItem.where().eq(keyName, (String) keyValue);
            orderItem.orderBy(
                    "modify_time",
                    isLargeTo);

            list = orderItem.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 清空表格数据
     */

    public int deleteAll(Class<T> cls) {
        int deleteNum = -1;
        try {
            Dao itemDao = databaseHelper.getDao(cls);
            // A DeleteBuilder with no where clause removes every row of the table; the count
            // deleted is returned.
            DeleteBuilder deleteAll = itemDao.deleteBuilder();
            deleteNum = deleteAll.delete();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return deleteNum;
    }

    /**
     * 创建或覆盖
     */
    public void createOrUpdate(Object t) {
        try {
            Dao itemDao = databaseHelper.getDao(t.getClass());
            // Inserts when no row has t's id and updates that row otherwise; the status ORMLite
            // returns is discarded.
            itemDao.createOrUpdate(t);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public List<T> queryPage(Class<T> cls, String keyName, Object keyValue, String orderByName, boolean isLargeTo,
                             long offset, long limit) {
        List<T> list = new ArrayList<>();
        try {
            Dao dao = databaseHelper.getDao(cls);
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq(keyName, keyValue);
            // Paging applies only with a non-negative offset and a positive limit. For example,
            // page 3 at 20 rows is offset 40 and limit 20, while a limit of 0 returns every match.
            if (offset >= 0 && limit > 0) {
                queryBuilder.offset(offset).limit(limit);
            }
            // TextUtils.isEmpty is true for both null and "", so either one leaves the order
            // unspecified.
            if (!TextUtils.isEmpty(orderByName)) {
                queryBuilder.orderBy(orderByName, isLargeTo);
            }
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * 模糊查询
     *
     * @param likeColumn 模糊查询的列
     * @param likeValue  模糊查询的值,完整的 如"%你好%"
     */
    public List<T> search(Class<T> cls, String keyName, String keyValue, String likeColumn, String likeValue) {
        // Starts at null rather than an empty list, so an SQLException makes this return null.
        List<T> result = null;
        try {
            Dao<T, ?> itemDao = databaseHelper.getDao(cls);
            QueryBuilder<T, ?> QueryBuilder = itemDao.queryBuilder();
            Where<T, ?> itemWhere = QueryBuilder.where();
            // With keyName null the query is the LIKE test alone; otherwise the equality and the
            // LIKE are joined by and().
            if (keyName != null) {
                itemWhere.eq(keyName, keyValue);
                itemWhere.and();
            }
            // likeValue is used as given, so the caller supplies the wildcards, such as %abc% for
            // a contains match.
            itemWhere.like(likeColumn, likeValue);
            result = itemDao.query(QueryBuilder.prepare());
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean createOrUpdateAllInTransaction(final List<T> items, Class<T> cls) {
        // Null returns true without opening a transaction; an empty list also returns true, after
        // an empty transaction.
        if (items == null) {
            return true;
        }

        try {
            final Dao<T, ?> dao = getDatabaseHelper().getDao(cls);
            // 事务操作
            TransactionManager transaction = new TransactionManager(databaseHelper.getConnectionSource());
            // An exception from any createOrUpdate stops the loop. callInTransaction then rolls
            // back the earlier items and rethrows, which lands in the catch below and returns
            // false.
            Callable<Boolean> callable = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    for (Object obj : items) {
                        dao.createOrUpdate((T) obj);
                    }
                    return true;
                }
            };

            // Measures the transaction's elapsed milliseconds and logs them with the tag Test.
            long time = System.currentTimeMillis();
            boolean result = transaction.callInTransaction(callable);
            long endTime = System.currentTimeMillis();
            Logger.e("Test", "create time is " + (endTime - time));

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteAllInTransaction(final List<T> items, Class<T> cls) {
        if (items == null) {
            return true;
        }

        try {
            final Dao<T, ?> dao = getDatabaseHelper().getDao(cls);
            // 事务操作
            TransactionManager transaction = new TransactionManager(databaseHelper.getConnectionSource());
            Callable<Boolean> callable = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    for (Object obj : items) {
                        // Each object is deleted by its id within the one transaction, so a
                        // failure undoes the deletes already made.
                        dao.delete((T) obj);
                    }
                    return true;
                }
            };

            long time = System.currentTimeMillis();
            boolean result = transaction.callInTransaction(callable);

            long endTime = System.currentTimeMillis();
            Logger.e("Test", "create time is " + (endTime - time));

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 按指定字段值组批量删除,事务执行.
     *
     * @param ids    删除值
     * @param idName 字段名
     * @param cls    classType
     */
    public boolean deleteByIdsInTransaction(final String[] ids, final String idName, Class<T> cls) {
        // A null array or column name returns true without touching the database.
        if (ids == null || idName == null) {
            return true;
        }

        TransactionManager transationManager = new TransactionManager(databaseHelper.getConnectionSource());
        try {
            final Dao<T, ?> dao = getDatabaseHelper().getDao(cls);
            Callable<Boolean> callable = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    DeleteBuilder delBuilder = dao.deleteBuilder();
                    // One DeleteBuilder is reused. Each pass sets its where clause to idName = id
                    // and runs the delete, and an id that matches no row simply deletes nothing.
                    for (String id : ids) {
                        delBuilder.where().eq(idName, id);
                        delBuilder.delete();
                    }
                    return true;
                }
            };

            long time = System.currentTimeMillis();
            boolean result = transationManager.callInTransaction(callable);

            long endTime = System.currentTimeMillis();
            Logger.e("Test", "create time is " + (endTime - time));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateByIdsInTransaction(final List<String> ids, final String idName, final ContentValues contentValues, Class<T> cls) {
        // Any null argument returns true with no update made.
        if (idName == null || ids == null || contentValues == null) {
            return true;
        }

        TransactionManager transationManager = new TransactionManager(databaseHelper.getConnectionSource());
        try {
            final Dao<T, ?> dao = getDatabaseHelper().getDao(cls);
            Callable<Boolean> callable = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // For each id, the contentValues columns are set on the rows where idName
                    // equals that id. All the updates share the transaction, so the call succeeds
                    // or rolls back as a whole.
                    UpdateBuilder updateBuilder = dao.updateBuilder();
                    for (String id : ids) {
                        updateBuilder.where().eq(idName, id);
                        for (String key2 : contentValues.keySet()) {
                            updateBuilder.updateColumnValue(key2, contentValues.get(key2));
                        }
                        updateBuilder.update();
                    }
                    return true;
                }
            };

            long time = System.currentTimeMillis();
            boolean result = transationManager.callInTransaction(callable);
            long endTime = System.currentTimeMillis();
            Logger.e("Test", "create time is " + (endTime - time));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 多条件,先用第一个参数 检索,然后在用特定字段比较值过滤, 并排序,limit ,offset 查询作为翻页
     *
     * @param cls          classType
     * @param firstKey     第一个字段名
     * @param firstValue   第一个字段值
     * @param compareKey   用于比较的字段名
     * @param compareValue 用于比较的字段值
     * @param lessThan     true 小于
     * @param orderBy      排序字段
     * @param desc         是否：true小排到大 控制排序跟字段的顺序
     * @param offset       偏移量
     * @param limit        限制量
     */
    public List<T> queryByFieldCompare(Class<T> cls, String firstKey, Object firstValue,
                                       String compareKey, Object compareValue, boolean lessThan, String orderBy,
                                       boolean desc, long offset, long limit) {
        List<T> list = new ArrayList<T>();
        try {
            Dao dao = databaseHelper.getDao(cls);
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(firstKey, firstValue);
            where.and();
            // Comparisons are strict: lessThan true gives compareKey < compareValue, and false
            // gives >. The row equal to compareValue is therefore never returned, which lets a
            // caller page onward from the last row it saw.
            if (lessThan) {
                where.lt(compareKey, compareValue);
            } else {
                where.gt(compareKey, compareValue);
            }
            if (offset >= 0 && limit > 0) {
                queryBuilder.offset(offset).limit(limit);
            }
            if (!TextUtils.isEmpty(orderBy)) {
                // desc is passed as ORMLite's ascending flag, so true sorts smallest first.
                queryBuilder.orderBy(orderBy, desc);
            }
            list = queryBuilder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

}
