/*
 * Pairs a message code with a reflected method and the controller it runs on; execute forwards the
 * arguments through MXObjectContext.proxyMethod.
 */
package com.drasatro.javafx.handler;

import com.drasatro.frame.object.MXObjectContext;
import com.drasatro.javafx.core.MXController;

import java.lang.reflect.Method;

public class MXHanlderTask {
	public int what;
	private Method method;
	public MXController target;

	public MXHanlderTask(int what, Method method, MXController target) {
		this.what = what;
		this.method = method;
		this.target = target;
		// Done once at construction, so private handler methods can later be invoked through
		// reflection.
		method.setAccessible(true);
	}

	public void execute(Object... args) {
		MXObjectContext.proxyMethod(method, target, args);
	}

}
