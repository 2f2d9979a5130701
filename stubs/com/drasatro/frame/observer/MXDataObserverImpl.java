// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.observer;

import java.util.List;

public abstract class MXDataObserverImpl<T> implements MXDataObserver<T> {
	@Override
	public void update(List<T> datas) {
		onChange(datas);
	}

	protected abstract void onChange(List<T> datas);
}
