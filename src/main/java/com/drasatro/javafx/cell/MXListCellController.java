/*
 * Controller contract for MXListCell views: the empty initialize default leaves only initView to
 * implement.
 */
package com.drasatro.javafx.cell;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public interface MXListCellController<T> extends Initializable{

	@Override
	default void initialize(URL location, ResourceBundle resources) {
		
	}
	
	void initView(int position, T item, boolean empty);
	
	
	
}
