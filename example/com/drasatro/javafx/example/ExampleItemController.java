/*
 * Cell controller that puts its string data into the label when the cell view is initialised.
 */
package com.drasatro.javafx.example;

import com.drasatro.javafx.cell.MXSelectedCellController;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

public class ExampleItemController extends MXSelectedCellController<String> {
	@FXML
	private Label label;

	@Override
	public void initView(int position) {
		label.setText(getData());
	}
}
