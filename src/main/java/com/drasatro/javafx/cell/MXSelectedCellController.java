/*
 * Cell controller that marks its view selected or not after each rebinding, by asking the manager,
 * which must be a MXSelectedCellManager, whether the bound item is among its selected data.
 */
package com.drasatro.javafx.cell;

import javafx.collections.ObservableList;
import javafx.scene.Node;

public abstract class MXSelectedCellController<T> extends MXPaneCellController<T> {

	
	public MXSelectedCellController() {
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void init(MXPaneCellManager<T> manager, Node view) {
		super.init(manager, view);
	}
	
	@Override
	void initView_(int position) {
		super.initView_(position);
		if(getManager().isOnPage(position)) {
			onSeleted(getManager().getSelectedDatas().contains(getData()));
		}
	}
	
	@Override
	public MXSelectedCellManager<T> getManager() {
		return (MXSelectedCellManager<T>) manager;
	}
	
	/**
	 * Swaps the single-default and single-selected style classes so the view carries the one
	 * matching flag.
	 */
	protected void onSeleted(boolean flag) {
		ObservableList<String> styles = view.getStyleClass();
		if (flag){
			if (styles.contains("single-default")) {
				styles.remove("single-default");
			}
			if (!styles.contains("single-selected")) {
				styles.add("single-selected");
			}
		}else {
			if (!styles.contains("single-default")) {
				styles.add("single-default");
			}
			if (styles.contains("single-selected")) {
				styles.remove("single-selected");
			}
		}
	}


}
