/*
 * Maps one row of the designdata table through ORMLite annotations, keyed by the text column no.
 * The column-name constants feed both the field annotations and CREATE_TABLE_SQL, so the two stay
 * in step. The same column list also appears as a literal in DatabaseHelper's upgrade step. Three
 * extra fields carry no annotation and are never stored.
 */
package com.teltedor.measure.layout;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = DesignData.TABLE_NAME)
public class DesignData {
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "designdata";
	public static final String COLUMN_NO = "no";
	/**
	 * 风格
	 */
	public static final String COLUMN_DESIGN_STYLE = "design_style";
	/**
	 * 当前设计进度状态
	 */
	public static final String COLUMN_PROGRESS_STATE = "progress_state";
	public static final String COLUMN_DESIGN_NO = "design_no";
	/** 修改时间 */
	public static final String COLUMN_MODIFY_TIME = "modify_time";
	/** 创建时间 */
	public static final String COLUMN_CREATE_TIME = "create_time";
	/**
	 * 创建表格的SQL语句
	 */
	public static final String CREATE_TABLE_SQL = "create table if not exists "
			+ TABLE_NAME
			+ " ( "
			+ COLUMN_NO
			+ " TEXT primary key   "
			+ ","
			+ COLUMN_DESIGN_STYLE
			+ " TEXT "
			+ ","
			+ COLUMN_PROGRESS_STATE
			+ " TEXT"
			+ ","
			+ COLUMN_DESIGN_NO
			+ " TEXT"
			+ ","
			+ COLUMN_CREATE_TIME
			+ " TEXT"
			+ ","
			+ COLUMN_MODIFY_TIME
			+ " TEXT" + "" + " );";
	/**
	 * id = true makes this the key that ORMLite's update, delete and createOrUpdate match on, so
	 * it must be set before those calls.
	 */
	@DatabaseField(columnName = COLUMN_NO, id = true)
	private String no;
	@DatabaseField(columnName = COLUMN_DESIGN_STYLE)
	private String design_style;
	@DatabaseField(columnName = COLUMN_PROGRESS_STATE)
	private String progress_state;
	@DatabaseField(columnName = COLUMN_DESIGN_NO)
	private String design_no;
	@DatabaseField(columnName = COLUMN_CREATE_TIME)
	private String create_time;
	/**
	 * Stored as TEXT, so ordering by modify_time, as GenericDao.queryOrdered does, compares the
	 * strings character by character.
	 */
	@DatabaseField(columnName = COLUMN_MODIFY_TIME)
	private String modify_time;
	// 预留字段
	private String extraOne;
	/**
	 * Like extraOne, kept in memory only; a value set here is gone after the row is saved and read
	 * back.
	 */
	private String extraTwo;
	private String extraThree;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	/**
	 * Accessors use camelCase names while the fields keep the column spelling. ORMLite reads and
	 * writes the annotated fields directly, not through these methods.
	 */
	public String getDesignStyle() {
		return design_style;
	}

	public void setDesignStyle(String design_style) {
		this.design_style = design_style;
	}

	public String getProgressState() {
		return progress_state;
	}

	public void setProgressState(String progress_state) {
		this.progress_state = progress_state;
	}

	public String getDesignNo() {
		return design_no;
	}

	public void setDesignNo(String design_no) {
		this.design_no = design_no;
	}

	public String getModifyTime() {
		return modify_time;
	}

	public void setModifyTime(String modify_time) {
		this.modify_time = modify_time;
	}

	public String getCreateTime() {
		return create_time;
	}

	public void setCreateTime(String create_time) {
		this.create_time = create_time;
	}

	public String getExtraOne() {
		return extraOne;
	}

	public void setExtraOne(String extraOne) {
		this.extraOne = extraOne;
	}

	public String getExtraTwo() {
		return extraTwo;
	}

	public void setExtraTwo(String extraTwo) {
		this.extraTwo = extraTwo;
	}

	public String getExtraThree() {
		return extraThree;
	}

	public void setExtraThree(String extraThree) {
		this.extraThree = extraThree;
	}

}
