package com.drasatro.javafx.observer;

import java.util.List;

/**
 * 数据观察者
 */
public interface MXDataObserverFx<T> {

	/**
	 * 当观察内容变化时将返回值发给观察者
	 */
	void onChange(List<T> change);

}
