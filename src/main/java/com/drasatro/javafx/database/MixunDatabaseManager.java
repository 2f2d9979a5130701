package com.drasatro.javafx.database;

import com.drasatro.frame.core.MXObjectParsorImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wraps one embedded Derby connection; each open query's statement is kept in a map until
 * closeResult.
 */
public abstract class MixunDatabaseManager {
	protected int databaseVertion;
	private String driver = "org.apache.derby.jdbc.EmbeddedDriver";
	private volatile Connection connection = null;

	private HashMap<ResultSet, PreparedStatement> preparedStatementMap;

	private MixunConnectListener onConnectListener = null;

	protected StringBuilder sqlBuilder;

	private String url = "";

	public MixunDatabaseManager(int version) {
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		databaseVertion = version;
		sqlBuilder = new StringBuilder();
		preparedStatementMap = new HashMap<>();
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	public void connect(String dbname, String parameter) {
		// An empty parameter gives "jdbc:derby:name"; a parameter such as "create=true" is added
		// after a semicolon.
		url = parameter.isEmpty() ? String.format("jdbc:derby:%s", dbname) : String.format("jdbc:derby:%s;%s", dbname, parameter);
		try {
			connection = DriverManager.getConnection(url);
			if (!connection.isClosed()) {
				connection.setAutoCommit(true);// 设置为自动提交，这个可以简化操作
				if (onConnectListener != null) {
					onConnectListener.connectDatabaseSucceed();
				}
			}
		} catch (SQLException e) {
			// On failure the connection is closed and cleared, so isClose() reports true after
			// this.
			close();
			if (onConnectListener != null) {
				onConnectListener.connectDatabaseFailure(e.getErrorCode());
			}
		}
	}

	public void close() {
		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean isClose() {
		if (connection != null) {
			try {
				return connection.isClosed();
			} catch (SQLException e) {
				return true;
			}
		}
		return true;
	}

	/**
	 * 自定义对象绑定类型
	 * @param preparedStatement
	 * @param i
	 * @param object
	 */
	private void setObject(PreparedStatement preparedStatement, int i, Object object) {
		// Bind index i is zero-based here and shifted to JDBC's one-based index. A bind error is
		// printed and the statement still runs; a null date, bound as "null" text, is stored as NULL.
		try {
			/* -对Derby的类型做一个默认的处理，其他类型转为JSON字符串 */
			if (object instanceof String || object instanceof Integer || object instanceof BigInteger || object instanceof BigDecimal || object instanceof Time || object instanceof Timestamp) {
				preparedStatement.setObject(i + 1, object);
			} else {
				preparedStatement.setString(i + 1, MXObjectParsorImpl.toJSONString(object));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the statement of a query that failed, since no result set records it.
	 */
	private void closeStatement(Statement statement) {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	protected PreparedStatement getPreparedStatement(String sql) {
		try {
			return connection.prepareStatement(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 向数据库中插入一条数据
	 * @param table
	 * @param columns
	 *            字段名字段间逗号隔开
	 * @param columnValues
	 * @return
	 * @throws SQLException
	 */
	public int insert(String table, String columns, ArrayList<Object> columnValues) throws SQLException {
		// Builds one placeholder for each value, so three values give "?,?,?"; an empty list still
		// gives one "?".
		String value = "";
		for (int i = 0; i < columnValues.size() - 1; i++) {
			value += "?,";
		}
		value += "?";
		String sql = "";
		// With null columns the values must follow the table's column order.
		if (columns == null) {
			sql = String.format("INSERT INTO %s VALUES(%s)", table, value);
		} else {
			sql = String.format("INSERT INTO %s(%s) VALUES(%s)", table, columns, value);
		}
		try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
			for (int i = 0; i < columnValues.size(); i++) {
				setObject(preparedStatement, i, columnValues.get(i));
			}
			return preparedStatement.executeUpdate();
		}
	}

	/**
	 * 查询表中的数据
	 * @param table
	 * @param columns
	 *            要查找的字段名，多个字段名间逗号隔开，null查询所有字段
	 * @param selections
	 *            查询条件，类似于sql语句中的where语句，？将会替换为selectArgs里面的字符串
	 * @param selectArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public ResultSet select(boolean distinct, String table, String columns, String selections, Object[] selectArgs, String groupBy, String having, String orderBy, boolean isDesc, int maxRows) {
		StringBuilder sqlBuilder = new StringBuilder("SELECT ");
		if (distinct) {
			sqlBuilder.append("DISTINCT ");
		}
		if (columns == null) {
			columns = "*";
		}
		sqlBuilder.append(columns).append(" FROM ").append(table);
		if (selections != null && !selections.trim().isEmpty()) {
			sqlBuilder.append(" WHERE ").append(selections);
		}
		if (groupBy != null) {
			sqlBuilder.append(" GROUP BY ").append(groupBy);
		}
		if (having != null) {
			sqlBuilder.append(" HAVING ").append(having);
		}
		if (orderBy != null) {
			sqlBuilder.append(" ORDER BY ").append(orderBy);
		}
		// DESC belongs to ORDER BY, so it is added only with an order column.
		if (orderBy != null && isDesc) {
			sqlBuilder.append(" DESC");
		}
		sqlBuilder.trimToSize();
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;
		try {
			// Only select reconnects a closed connection; other methods use it as it is, and a
			// null connection throws here.
			if (connection.isClosed()) {
				connection = DriverManager.getConnection(url);
				if (!connection.isClosed()) {
					connection.setAutoCommit(true);
				}
			}
			preparedStatement = connection.prepareStatement(sqlBuilder.toString().trim());
			// A maxRows of -1 means no row limit.
			if (maxRows != -1) {
				preparedStatement.setMaxRows(maxRows);
			}
			if (selectArgs != null) {
				// 跳过空的参数
				int j = 0;
				for (int i = 0; i < selectArgs.length; i++) {
					// The bind index j advances only for bound values, so the placeholders must
					// match the non-empty arguments.
					if (selectArgs[i] != null && !selectArgs[i].toString().isEmpty()) {
						setObject(preparedStatement, j, selectArgs[i]);
						j++;
					}
				}
			}
			resultSet = preparedStatement.executeQuery();
			// 语句在closeResult中关闭，这里关闭会同时关闭结果集
			preparedStatementMap.put(resultSet, preparedStatement);
		} catch (SQLException e) {
			// Any SQL error is printed and gives null.
			e.printStackTrace();
			closeStatement(preparedStatement);
			return null;
		}
		return resultSet;
	}

	/**
	 * 查询表中的数据
	 * @param table
	 * @param columns
	 *            要查找的字段名，多个字段名间逗号隔开，null查询所有字段
	 * @param selections
	 *            查询条件，类似于sql语句中的where语句，？将会替换为selectArgs里面的字符串
	 * @param selectArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public ResultSet select(String table, String columns, String selections, Object[] selectArgs, String groupBy, String having, String orderBy, boolean isDesc, int maxRows) {
		return select(false, table, columns, selections, selectArgs, groupBy, having, orderBy, isDesc, maxRows);
	}

	/**
	 * 不限制结果的条数
	 * @param table
	 * @param columns
	 * @param selections
	 * @param selectArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public ResultSet select(String table, String columns, String selections, Object[] selectArgs, String groupBy, String having, String orderBy) {
		return select(false, table, columns, selections, selectArgs, groupBy, having, orderBy, false, -1);
	}

	/**
	 * 关闭查询结果集
	 * @param resultSet
	 */
	public void closeResult(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				// 同时关闭记录的查询语句
				if (preparedStatementMap.get(resultSet) != null) {
					preparedStatementMap.get(resultSet).close();
					preparedStatementMap.remove(resultSet);
				} else {
					System.err.println("closeResult:" + resultSet.hashCode());
				}
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			System.err.println("closeResult: result is null!");
		}
	}

	/**
	 * 更改数据
	 * @param table
	 * @param columns
	 *            设置新的字段值
	 * @param selections
	 *            筛选条件
	 * @param columnValues
	 *            变化的值的arr
	 * @param selectArgs
	 *            筛选条件的arr
	 * @return 更改的行数，出错时为-1
	 */
	public int update(String table, String columns, String selections, Object[] columnValues, Object[] selectArgs) {
		int result = 0;
		// Column values are bound first, then the selection arguments follow their placeholders.
		String sql = String.format("UPDATE %s SET %s WHERE %s", table, columns, selections);
		try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
			for (int i = 0; i < columnValues.length; i++) {
				setObject(preparedStatement, i, columnValues[i]);
			}
			for (int i = 0; i < selectArgs.length; i++) {
				setObject(preparedStatement, columnValues.length + i, selectArgs[i]);
			}
			result = preparedStatement.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * 删除表中的数据
	 * @param table
	 * @param selections
	 * @param selectArgs
	 * @return 删除的行数，出错时为-1
	 */
	public int delete(String table, String selections, Object[] selectArgs) {
		int result = 0;
		// A null selections string becomes "WHERE null" through String.format.
		String sql = String.format("DELETE FROM %s WHERE %s", table, selections);
		try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
			for (int i = 0; i < selectArgs.length; i++) {
				setObject(preparedStatement, i, selectArgs[i]);
			}
			result = preparedStatement.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * Clears everything from table
	 * @param table
	 * @return
	 */
	public long clearTable(String table) {
		try {
			Statement statement = connection.createStatement();
			long deletedRows = statement.executeUpdate(String.format("DELETE FROM %s", table));
			statement.close();
			return deletedRows;
		} catch (SQLException e) {
			System.out.println("No current connection");
		}
		return 0;
	}

	/**
	 * 查询两个表中的数据
	 * @param table1
	 * @param table2
	 * @param columns
	 *            要查找的字段名，多个字段名间逗号隔开
	 * @param selectionJ
	 * @param selections
	 *            查询条件，类似于sql语句中的where语句，？将会替换为selectArgs里面的字符串
	 * @param selectArgs
	 * @return
	 */
	public ResultSet leftJoin(String table1, String table2, String columns, String selectionJ, String selections, Object[] selectArgs) {
		// Aliases a and b must be used in columns and the conditions; the result must be closed
		// with closeResult.
		String sql = String.format("SELECT %s FROM %s AS a LEFT JOIN %s AS b ON (%s) WHERE %s", columns, table1, table2, selectionJ, selections);
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = connection.prepareStatement(sql);
			for (int i = 0; i < selectArgs.length; i++) {
				setObject(preparedStatement, i, selectArgs[i]);
			}
			resultSet = preparedStatement.executeQuery();
			// 语句在closeResult中关闭，这里关闭会同时关闭结果集
			preparedStatementMap.put(resultSet, preparedStatement);
		} catch (SQLException e) {
			e.printStackTrace();
			closeStatement(preparedStatement);
		}
		return resultSet;
	}

	public void execute(String... sqls) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			for (String sql : sqls) {
				statement.execute(sql);
			}
		}
	}

	/**
	 * 开始一项事物<br>
	 * 使用示例：
	 * <pre>
	 * databaseManager.beginTransaction();
	 * databaseManager.insert("table1", null, new ArrayList(){{
	 * 		add("hello world");
	 * }});
	 * databaseManager.insert("table2", null, new ArrayList(){{
	 * 		add("open you fu");
	 * }});
	 * databaseManager.endTransaction();
	 * </pre>
	 */
	public void beginTransaction() {
		try {
			// Auto-commit is turned off until endTransaction, so the statements commit together.
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <pre>
	 * databaseManager.beginTransaction();
	 * databaseManager.insert("table1", null, new ArrayList(){{
	 * 		add("hello world");
	 * }});
	 * databaseManager.insert("table2", null, new ArrayList(){{
	 * 		add("open you fu");
	 * }});
	 * databaseManager.endTransaction();
	 * </pre>
	 */
	public void endTransaction() {
		try {
			connection.commit();
			connection.setAutoCommit(true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param onConnectListener
	 *            the onConnectListener to set
	 */
	public void setOnConnectListener(MixunConnectListener onConnectListener) {
		this.onConnectListener = onConnectListener;
	}

	/**
	 * @return the onConnectListener
	 */
	public MixunConnectListener getOnConnectListener() {
		return onConnectListener;
	}

	/**
	 * Lines are joined with no separator, so the file must hold one statement and lines must not
	 * rely on newlines between tokens.
	 */
	protected void createTablesFromFile(String sqlPath) {

		InputStream is = getClass().getResourceAsStream(sqlPath);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line = null;
		try {
			sqlBuilder.setLength(0);
			while ((line = br.readLine()) != null) {
				sqlBuilder.append(line);
			}
			br.close();
			is.close();
			execute(sqlBuilder.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Connection getConnection() {
		return connection;
	}

}
