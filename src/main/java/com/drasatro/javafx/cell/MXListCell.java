/*
 * Supplies ListView cell factories whose cells each load one view from an FXML file once and reuse
 * it for every item they show. On each non-empty update the view's user data, which must be a
 * MXListCellController, is given the cell index and item before the view is set as the graphic.
 */
package com.drasatro.javafx.cell;

import com.drasatro.javafx.core.MXPaneFactory;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

/**
 * 自定义列表单元格
 *
 */
public class MXListCell<T> extends ListCell<T>{
	
	/**
	 * For cell factory callback.
	 *
	 * @param <T> the generic type
	 * @param dataClazz the data clazz
	 * @param fxml the fxml
	 * @return the callback
	 */
	public static <T> Callback<ListView<T>, ListCell<T>> forListView(Class<T> dataClazz, String fxml) {  
        // dataClazz only fixes the type parameter; it is not read.
        return listView -> {  
        	MXListCell listCell = new MXListCell<>();  
            listCell.createNode(fxml,null);  
            return listCell;  
        };  
    }
	
	public static <T> Callback<ListView<T>, ListCell<T>> forListView(Class<T> dataClazz, String fxml, EventHandler<MouseEvent> onMouseClicked) {  
        return listView -> {  
        	MXListCell listCell = new MXListCell<>();
            listCell.createNode(fxml,onMouseClicked);  
            return listCell;  
        };  
    }

	private Node view = null;
	
	/**
	 * Constructor
	 */
	public MXListCell() {
		super();
		this.getStyleClass().add("fast-list-cell");
	}
	
	protected void createNode(String fxml,EventHandler<MouseEvent> onMouseClicked) {  
		view = MXPaneFactory.createCellPane(fxml);
        if (onMouseClicked!=null) {
			view.setOnMouseClicked(onMouseClicked);
		}
    } 


	/**
	 * @see ListCell#updateItem(Object, boolean)
	 */
	@Override
	protected final void updateItem(T item, boolean empty) {
		super.updateItem(item, empty);
		// Clearing text and graphic keeps a recycled cell that became empty from showing its
		// previous item.
		if (empty||item == null) {
			setText(null);
			setGraphic(null);
		} else {
			//注意接口编写规范性，提供index可能的话
			((MXListCellController<T>)view.getUserData()).initView(this.getIndex(),item,empty);
			setGraphic(view);
		}
	}
	
}
