/*
 * Opens the app's ORMLite-backed SQLite database as one shared helper per process and keeps its
 * schema at version 7. A fresh install goes through onCreate, which builds all four tables from
 * their annotated classes. An existing database goes through onUpgrade, which picks the branch for
 * the stored version and runs that step plus every later step in order. The steps mix ORMLite
 * table creation with raw ALTER TABLE statements on houselayout. Some steps catch and print
 * exceptions, while others let them propagate.
 */
package com.teltedor.measure.layout;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.teltedor.measure.model.HousePicModel;
import com.teltedor.measure.model.ScheduleModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * [数据库管理]
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Shared helper, created lazily by getInstance; GenericDao obtains it through that method, so
     * all DAOs use one connection source.
     */
    private static DatabaseHelper instance;

    // 数据库名称
    private static String databaseName = "houselayout.db";
    // 数据库版本
    private static int databaseVersion = 7;

    /**
     * Calls are serialized by the method lock, and only the first call constructs the helper.
     * Later calls return it unchanged, whatever context they pass.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {

        // Keeps the application context rather than the caller's, so the long-lived helper does
        // not hold on to a short-lived Activity.
        Context context2 = context.getApplicationContext();
        if (null == instance) {
            synchronized (DatabaseHelper.class) {
                if (null == instance) {
                    instance = new DatabaseHelper(context2);
                }
            }
        }

        return instance;
    }

    /**
     * 默认的构造方法
     */
    public DatabaseHelper(Context context) {
        // Uses the fixed name and version, with no cursor factory and no ORMLite config file;
        // getInstance relies on this form.
        this(context, databaseName, null, databaseVersion);
    }

    /**
     * These overloads pass straight to OrmLiteSqliteOpenHelper and let a caller choose another
     * name, version or table-config source.
     */
    public DatabaseHelper(Context context, String databaseName,
                          SQLiteDatabase.CursorFactory factory, int databaseVersion,
                          File configFile) {
        super(context, databaseName, factory, databaseVersion, configFile);
    }

    public DatabaseHelper(Context context, String databaseName,
                          SQLiteDatabase.CursorFactory factory, int databaseVersion,
                          InputStream stream) {
        super(context, databaseName, factory, databaseVersion, stream);
    }

    public DatabaseHelper(Context context, String databaseName,
                          SQLiteDatabase.CursorFactory factory, int databaseVersion,
                          int configFileId) {
        super(context, databaseName, factory, databaseVersion, configFileId);
    }

    public DatabaseHelper(Context context, String databaseName,
                          SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase,
                         ConnectionSource connectionSource) {
        // Runs only when the database file is new, so every table is created at its current shape.
        // If one createTable throws, the tables after it in this block are skipped and the error
        // is only printed.
        try {
            TableUtils.createTable(connectionSource, HouseLayout.class);
            TableUtils.createTable(connectionSource, DesignData.class);
            TableUtils.createTable(connectionSource, HousePicModel.class);
            TableUtils.createTable(connectionSource, ScheduleModel.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Each branch runs its own step and every later one. For example, a database at version 3
        // gets designdata, then the house pic table plus detail_info, then the schedule table,
        // then detail_area and flatData. Any oldVersion outside 1 to 6 runs nothing.
        if (oldVersion == 1) {
            addVersionColumns(sqLiteDatabase);
            addQuotationDataColumn(sqLiteDatabase);
            createDesignDataTable(sqLiteDatabase);
            upgradeHousePicTable(sqLiteDatabase, connectionSource);
            createScheduleTable(sqLiteDatabase, connectionSource);
            addFlatDataColumns(sqLiteDatabase, connectionSource);
        } else if (oldVersion == 2) {
            addQuotationDataColumn(sqLiteDatabase);
            createDesignDataTable(sqLiteDatabase);
            upgradeHousePicTable(sqLiteDatabase, connectionSource);
            createScheduleTable(sqLiteDatabase, connectionSource);
            addFlatDataColumns(sqLiteDatabase, connectionSource);
        } else if (oldVersion == 3) {
            createDesignDataTable(sqLiteDatabase);
            upgradeHousePicTable(sqLiteDatabase, connectionSource);
            createScheduleTable(sqLiteDatabase, connectionSource);
            addFlatDataColumns(sqLiteDatabase, connectionSource);
        } else if (oldVersion == 4) {
            upgradeHousePicTable(sqLiteDatabase, connectionSource);
            createScheduleTable(sqLiteDatabase, connectionSource);
            addFlatDataColumns(sqLiteDatabase, connectionSource);
        } else if (oldVersion == 5) {
            createScheduleTable(sqLiteDatabase, connectionSource);
            addFlatDataColumns(sqLiteDatabase, connectionSource);
        } else if (oldVersion == 6) {
            addFlatDataColumns(sqLiteDatabase, connectionSource);
        }
    }

    /**
     * 新增【面积明细detail_area】 与  【平面图绘制数据flatData】 字段
     */
    private void addFlatDataColumns(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Both columns share one try block. If the first ALTER throws, for instance because
            // detail_area already exists, flatData is not added and the error is only printed.
            sqLiteDatabase.execSQL("ALTER TABLE houselayout ADD  detail_area STRING ");
            sqLiteDatabase.execSQL("ALTER TABLE houselayout ADD flatData STRING ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createScheduleTable(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Same table creation as onCreate, run for databases older than version 6.
            TableUtils.createTable(connectionSource, ScheduleModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void upgradeHousePicTable(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Creates the house pic table and adds detail_info to houselayout in the same step, so
            // both belong to the upgrade from version 4.
            TableUtils.createTable(connectionSource, HousePicModel.class);

            sqLiteDatabase.execSQL("ALTER TABLE houselayout ADD  detail_info STRING ");

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void createDesignDataTable(SQLiteDatabase sqLiteDatabase) {
        // Same columns as DesignData.CREATE_TABLE_SQL. The "if not exists" clause lets this step
        // run on a database that already has the table without failing.
        String SQL = "create table if not exists designdata ( no TEXT primary key   "
                + ""
                + ",design_style TEXT ,progress_state TEXT,design_no TEXT,create_time TEXT,modify_time TEXT );";
        sqLiteDatabase.execSQL(SQL);
        Log.d("upgradeToV4", "upgradeToV4");

    }

    /**
     * 通过SQL方法 更新database 添加3个字段（版本信息，原始数据，软装数据）；
     */
    private void addVersionColumns(SQLiteDatabase sqLiteDatabase) {
        // Runs only when upgrading from version 1 and has no try block, so an exception here
        // leaves onUpgrade before any later step runs.
        sqLiteDatabase.execSQL("ALTER TABLE houselayout ADD  version STRING ");
        sqLiteDatabase.execSQL("ALTER TABLE houselayout ADD  origin STRING ;");
        sqLiteDatabase.execSQL("ALTER TABLE houselayout ADD  softdata STRING ;");
    }

    /**
     * 使用SQL语句 向HouseLayout表中添加QUOTATION_DATA字段
     *
     * @param sqLiteDatabase 数据库
     */
    private void addQuotationDataColumn(SQLiteDatabase sqLiteDatabase) {
        // Step taken from version 1 or 2; like addVersionColumns, it lets any execSQL exception
        // propagate.
        sqLiteDatabase.execSQL("ALTER TABLE houselayout ADD  quotation_data STRING ");
    }

}
