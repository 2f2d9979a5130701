/*
 * Callbacks the manager invokes after an attempt to connect.
 */
package com.drasatro.javafx.database;

public interface MixunConnectListener {
    public void connectDatabaseSucceed();

	/**
	 * @param errorCode
	 *            连接失败时的SQL错误码
	 */
	public void connectDatabaseFailure(int errorCode);

}
