/*
 * Base controller for views built by MXPaneCellManager: the manager calls init once when the view
 * is created, then initView_ each time the view is bound to a position, which fetches that
 * position's item before the subclass initView runs.
 */
package com.drasatro.javafx.cell;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;
import javafx.scene.Node;

public abstract class MXPaneCellController<T> implements Initializable {

	protected MXPaneCellManager<T> manager;
	protected Node view;
	protected int position;
	private T data;

	@Override
	public void initialize(URL location, ResourceBundle resources) {

	}

	void init(MXPaneCellManager<T> manager, Node view) {
		this.manager = manager;
		this.view = view;
	}
	
	public Node getRoot() {
		return view;
	}

	public MXPaneCellManager<T> getManager() {
		return manager;
	}

	void initView_(int position) {
		this.position = position;
		data = manager.getItemData(position);
		initView(position);
	}

	public abstract void initView(int position);

	public T getData() {
		return data;
	}
	
	public boolean clickable() {
		return true;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Called by the manager when it hides this view.
	 */
	public void clear() {
		this.data = null;
	}

}
