/*
 * Maps the rows of one table to entity objects of type E and back, handing all SQL to a
 * MixunDatabaseManager. The column names and entity class come from the reflection given to the
 * constructor. Reads call select and pass the returned ResultSet to getDataListFromResultSet,
 * which builds one new entity per row, converts text columns to each field's type and closes the
 * result set when done. Writes take their values from the entity through its reflection. When an
 * observable is set, it is told after each insert or update.
 */
package com.drasatro.javafx.database;

import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.observer.MXDataObservable;
import com.drasatro.frame.reflection.MXClassReflection;

import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

public abstract class MixunBaseTable<E extends MixunTableData> {
	protected MixunDatabaseManager databaseManager;/* 数据库管理器对象 */
	protected String tableName;/* 表名 */
	protected String columnStr;
	public String[] columns;/* 字段名 */
	/**
	 * Rows are created with newInstance, so E needs an accessible no-argument constructor.
	 */
	private Class<E> typeClass;/* 存的实体类对象。 */
	private MXDataObservable<E> tableObservable = null;

	public MixunBaseTable(MixunDatabaseManager databaseManager, String tableName, MXClassReflection reflection) {
		this.databaseManager = databaseManager;
		this.tableName = tableName;
		this.columns = reflection.getFieldNameArr();
		this.typeClass = reflection.getClazz();
	}

	public HashMap<Long, E> changeDataList2Map(final List<E> dataList) {
		final HashMap<Long, E> hashMap = new HashMap<>();
		dataList.forEach(new Consumer<E>() {

			@Override
			public void accept(E t) {
				// Entries are keyed by id, so a later entity with the same id replaces an earlier
				// one.
				hashMap.put(t.getId(), t);
			}
		});
		return hashMap;
	}

	private Object[] createColumnValues(E object, String[] columns) {
		// The values follow the order of columns, which matches the "=?" placeholders built in
		// update.
		Object[] values = new Object[columns.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = object.getValue(columns[i]);
		}
		return values;
	}

	public ArrayList<E> getDataListFromResultSet(ResultSet resultSet, String[] columns) {
		ArrayList<E> dataList = new ArrayList<>();
		if (resultSet != null) {
			E data = null;
			try {
				while (resultSet.next()) {
					data = typeClass.newInstance();
					// If the manager or the result set closes partway through, the loop stops, and
					// the partly filled entity is still added.
					for (int i = 0; i < columns.length && !databaseManager.isClose() && !resultSet.isClosed(); i++) {
						Object object = resultSet.getObject(columns[i]);
						// The target type is the return type of the getter registered for this
						// column name.
						Class<?> myType = data.getReflection().getGetMethodMap().get(columns[i]).getReturnType();
						if (object != null) {
							// A non-string value, or a string going into a String field, is stored
							// as it is. Only text headed for another type is parsed, since
							// setObject in the manager writes such values as JSON text.
							if (object.getClass() != String.class || myType == String.class) {
								data.setValue(columns[i], object);
							} else {
								String value = (String) object;
								if (value.isEmpty()) {
									data.setValue(columns[i], null);
								} else {
									if (List.class.isAssignableFrom(myType)) {
										// The text "null" stands for a stored null list.
										if (value.equals("null") || value.isEmpty()) {
											data.setValue(columns[i], null);
										} else {
											// 非JSON格式时按逗号分隔的列表处理
											if (!value.startsWith("{") && !value.startsWith("[")) {
												// For example, "a,b" is split into {"a","b"} and
												// turned into JSON text, which is then parsed with
												// the getter's generic return type.
												String[] vs = value.split(",");
												value = MXObjectParsorImpl.toJSONString(vs);
											}
											data.setValue(columns[i], MXObjectParsorImpl.parseObject(value, data.getReflection().getGetMethodMap().get(columns[i]).getGenericReturnType()));
										}
									} else {
										// Any other non-string field is parsed from its JSON text
										// by the field's class.
										data.setValue(columns[i], MXObjectParsorImpl.parseObject(value, myType));
									}
								}
							}
						} else {
							data.setValue(columns[i], object);
						}
					}
					dataList.add(data);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} finally {
				// Closed after a full read or an error, together with its statement.
				databaseManager.closeResult(resultSet);
			}
		}
		return dataList;
	}

	public ArrayList<E> getDataListFromResultSet(ResultSet resultSet) {
		return getDataListFromResultSet(resultSet, columns);
	}

	public E getDataFromResultSet(ResultSet resultSet) {
		if (resultSet == null) {
			return null;
		}
		// The whole result set is read and closed, but only the first row is returned. Null is
		// returned when there are no rows.
		ArrayList<E> dataList = getDataListFromResultSet(resultSet);
		if (dataList.size() > 0)
			return dataList.get(0);
		return null;
	}

	public E getDataFromResultSet(ResultSet resultSet, String[] columns) {
		ArrayList<E> dataList = getDataListFromResultSet(resultSet, columns);
		if (dataList.size() > 0)
			return dataList.get(0);
		return null;
	}

	public void addData(E data) {
		try {
			// The column list and the values both come from the same reflection field order. A
			// failed insert is dropped without any signal, and the observable is not told.
			databaseManager.insert(tableName, data.getReflection().getFieldNameString(), data.getFieldValueList());
			if (tableObservable != null) {
				tableObservable.dataAdded(data);
			}
		} catch (SQLException e) {
		}
	}

	public void addDataList(final List<E> dataList) {
		for (E data : dataList) {
			addData(data);
		}
	}

	public void addDataListLarge(final ArrayList<E> dataList) {
		// Auto-commit stays off until endTransaction, so all successful inserts commit together.
		databaseManager.beginTransaction();
		addDataList(dataList);
		databaseManager.endTransaction();
	}

	public void update(final E entity, final String[] columns) {
		final StringBuilder stringBuilder = new StringBuilder();
		// For example, columns {"name","age"} give "name=?,age=?" once the trailing comma is
		// removed, and the id is bound after those values.
		for (int i = 0; i < columns.length; i++) {
			stringBuilder.append(columns[i]).append("=?,");
		}
		if (stringBuilder.length() > 0) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		stringBuilder.trimToSize();
		// The row count returned by the manager is ignored, and the observable is told either way.
		databaseManager.update(tableName, stringBuilder.toString(), "id = ?", createColumnValues(entity, columns), new String[] { String.valueOf(entity.getId()) });
		if (tableObservable != null) {
			tableObservable.dataUpdated(entity);
		}
	}

	public int delete(String selection, Object[] values) {
		return databaseManager.delete(tableName, selection, values);
	}

	public void updateList(final List<E> dataList) {
		for (E entity : dataList) {
			update(entity);
		}
	}

	public void update(final E entity) {
		update(entity, columns);
	}

	public void updateList(final ArrayList<E> dataList, final String[] columns) {
		for (E entity : dataList) {
			update(entity, columns);
		}
	}

	/**
	 * @return 获取该表中所有数据的列表
	 */
	public ArrayList<E> getAllDataList() {
		// All columns are read, ordered by id ascending.
		return getDataListFromResultSet(databaseManager.select(tableName, null, null, null, null, null, "id"));
	}

	/**
	 * @return 获取该表中所有数据的列表
	 */
	public ArrayList<E> getAllDataList(String columns) {
		// The comma-separated column string is split into the names read from each row.
		return getDataListFromResultSet(databaseManager.select(tableName, columns, null, null, null, null, "id"), columns.split(","));
	}

	/**
	 * @return 取第一条数据
	 */
	public E getFirstData() {
		// Ascending order with a one-row limit returns the lowest id. Null is returned when the
		// table is empty.
		return getDataFromResultSet(databaseManager.select(tableName, null, null, null, null, null, "id", false, 1));
	}

	/**
	 * @return 取最后一条数据
	 */
	public E getLastData() {
		// Descending order with a one-row limit returns the highest id.
		return getDataFromResultSet(databaseManager.select(tableName, null, null, null, null, null, "id", true, 1));
	}

	/**
	 * @return 表中数据的条数
	 */
	public long getAllCount() {
		long count = 0;
		// The count is the single value of one row. It stays 0 when the query fails or returns
		// null, and the result set is closed in every case.
		ResultSet resultSet = databaseManager.select(tableName, "count(*)", null, null, null, null, null);
		try {
			if (resultSet != null && resultSet.next()) {
				count = resultSet.getLong(1);
			}
		} catch (SQLException e) {
		} finally {
			databaseManager.closeResult(resultSet);
		}
		return count;
	}

	protected E findDataByKey(String key, String value) {
		return getDataFromResultSet(databaseManager.select(tableName, null, key + "=?", new String[] { value }, null, null, null, false, 1));
	}

	protected E findDataByKey(String key, BigInteger value) {
		// There is no row limit here. Only the first row is kept.
		return getDataFromResultSet(databaseManager.select(tableName, null, key + "=?", new BigInteger[] { value }, null, null, null));
	}

	protected E findDataByKey(String[] keys, String[] values) {
		// Keys that are blank are dropped from the clause, and select skips null or empty values.
		// The remaining values must therefore line up with the remaining keys.
		return getDataFromResultSet(databaseManager.select(tableName, null, doWithArrayOperator(keys, values, "=?").toString(), values, null, null, null));
	}

	protected ArrayList<E> findDataListByKey(String key, String value) {
		return getDataListFromResultSet(databaseManager.select(tableName, null, key + "=?", new String[] { value }, null, null, null));
	}

	protected ArrayList<E> findDataListNotKey(String key, String value) {
		return getDataListFromResultSet(databaseManager.select(tableName, null, key + "<>?", new String[] { value }, null, null, null));
	}

	protected ArrayList<E> findDataListByKey(String[] keys, String[] values) {
		return findDataListByKeyAndOperator(keys, values, "=?", false, -1);
	}

	protected ArrayList<E> findDataListNotKey(String[] keys, String[] values) {
		return findDataListByKeyAndOperator(keys, values, "<>?", false, -1);
	}

	protected ArrayList<E> findDataListByKey(String[] keys, String[] values, boolean isDesc, int maxRows) {
		return findDataListByKeyAndOperator(keys, values, "=?", isDesc, maxRows);
	}

	protected ArrayList<E> findDataListNotKey(String[] keys, String[] values, boolean isDesc, int maxRows) {
		return findDataListByKeyAndOperator(keys, values, "<>?", isDesc, maxRows);
	}

	protected ArrayList<E> findDataListByKeyAndOperator(String[] keys, String[] values, String operator, boolean isDesc, int maxRows) {
		// A maxRows of -1 means no limit; rows are ordered by id, descending when isDesc.
		return getDataListFromResultSet(databaseManager.select(tableName, null, doWithArrayOperator(keys, values, operator).toString(), values, null, null, "id", isDesc, maxRows));
	}

	protected ArrayList<E> findDataListByKeyAndOperator(String[] keys, String[] values) {
		// With an empty operator, each key must carry its own operator and placeholder. For
		// example, {"age>?","name=?"} gives "age>? and name=?".
		return getDataListFromResultSet(databaseManager.select(tableName, null, doWithArrayOperator(keys, values).toString(), values, null, null, null));
	}

	protected E findDataByKey(String key, String value, String columns) {
		return getDataFromResultSet(databaseManager.select(tableName, columns, key + "=?", new String[] { value }, null, null, null), columns.split(","));
	}

	protected E findDataByKey(String[] keys, String[] values, String columns) {
		return getDataFromResultSet(databaseManager.select(tableName, columns, doWithArrayOperator(keys, values, "=?").toString(), values, null, null, null), columns.split(","));
	}

	protected ArrayList<E> findDataListByKey(String key, String value, String columns) {
		return getDataListFromResultSet(databaseManager.select(tableName, columns, key + "=?", new String[] { value }, null, null, null), columns.split(","));
	}

	protected ArrayList<E> findDataListByKey(String[] keys, String[] values, String columns) {
		return getDataListFromResultSet(databaseManager.select(tableName, columns, doWithArrayOperator(keys, values, "=?").toString(), values, null, null, null), columns.split(","));
	}

	/**
	 * 清空该表中所有数据
	 */
	public long clearTable() {
		// Returns the number of deleted rows, or 0 on error.
		return databaseManager.clearTable(tableName);
	}

	/**
	 * 内部自定义格式化逻辑：用 and 连接各个key及其运算符
	 */
	private StringBuilder doWithArrayOperator(String[] keys, String[] values, String operator) {
		final StringBuilder key = new StringBuilder();
		// For example, keys {"a","","b"} with "=?" build " and a=? and b=?", and the first five
		// characters are then removed. If every key is blank, the result is empty and select adds
		// no WHERE clause.
		for (int i = 0; i < keys.length; i++) {
			if (!keys[i].trim().isEmpty()) {
				key.append(" and ").append(keys[i]);
				key.append(operator);
			}
		}
		// 去掉开头的 " and "
		if (key.length() >= 5) {
			key.delete(0, 5).trimToSize();
		}
		return key;
	}

	/**
	 * 内部自定义格式化逻辑：用 and 连接非空的key
	 */
	private StringBuilder doWithArrayOperator(String[] keys, String[] values) {
		return doWithArrayOperator(keys, values, "");
	}

	public MXDataObservable<E> getTableObservable() {
		return tableObservable;
	}

	public void setTableObservable(MXDataObservable<E> tableObservable) {
		// Setting null stops all add and update notifications.
		this.tableObservable = tableObservable;
	}
}
