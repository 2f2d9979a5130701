// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 被观察的数据列表，添加或更新后把列表交给每个观察者
 */
public class MXDataObservable<T> {
	private final List<T> datas;
	private final List<MXDataObserver<T>> observers = new CopyOnWriteArrayList<>();

	public MXDataObservable(List<T> datas) {
		this.datas = datas;
	}

	public void addObserver(MXDataObserver<T> observer) {
		observers.add(observer);
	}

	public void deleteObserver(MXDataObserver<T> observer) {
		observers.remove(observer);
	}

	public void dataAdded(T data) {
		datas.add(data);
		notifyObservers(observers);
	}

	/**
	 * 替换列表中与之相等的元素
	 */
	public void dataUpdated(T data) {
		int index = datas.indexOf(data);
		if (index != -1) {
			datas.set(index, data);
		}
		notifyObservers(observers);
	}

	public void notifyObservers(List<MXDataObserver<T>> observers) {
		for (MXDataObserver<T> observer : observers) {
			observer.update(datas);
		}
	}
}
