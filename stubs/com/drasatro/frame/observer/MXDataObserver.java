// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.observer;

import java.util.List;

/**
 * 数据观察者，被观察的数据变化时收到全部数据
 */
public interface MXDataObserver<T> {
	void update(List<T> datas);
}
