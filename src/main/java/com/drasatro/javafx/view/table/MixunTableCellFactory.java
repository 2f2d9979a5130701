/*
 * Table column cell factory that gives each cell an editable TextFieldTableCell. Every cell shares
 * the one converter given at construction, which turns values into text and parses edits back.
 */
package com.drasatro.javafx.view.table;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * 可编辑的文本单元格工厂，按converter转换值
 */
public class MixunTableCellFactory<S, T> implements Callback<TableColumn<S, T>, TableCell<S, T>> {
	private StringConverter<T> stringConverter;

	public MixunTableCellFactory(StringConverter<T> stringConverter) {
		this.stringConverter = stringConverter;
	}

	@Override
	public TableCell<S, T> call(TableColumn<S, T> param) {
		return new TextFieldTableCell<S, T>(stringConverter);
	}
}
