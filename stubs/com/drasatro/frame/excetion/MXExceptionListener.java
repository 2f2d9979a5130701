// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.excetion;

import java.util.Map;

public interface MXExceptionListener {
	/**
	 * @param information 线程名、异常类、信息、堆栈和时间
	 */
	void doWithException(Map<String, String> information);

	/**
	 * @return true时该异常不再处理
	 */
	boolean interceptException(Thread thread, Throwable throwable);
}
