/*
 * Controller for the example form. After creation it labels the name field and fills the items box
 * with three cells built from the example_item fxml; the cell tests show that createInstance
 * selects one item at a time, starting with the first. save shows every field's value and the
 * selected item in a toast, with a duration argument of 2.
 */
package com.drasatro.javafx.example;

import com.drasatro.javafx.aspectj.MXCheckText;
import com.drasatro.javafx.cell.MXSelectedCellManager;
import com.drasatro.javafx.core.MXController;
import com.drasatro.javafx.view.MXStarEvaluation;
import com.drasatro.javafx.view.dialog.MXDialogHelper;
import com.drasatro.javafx.view.field.MXFieldInteger;
import com.drasatro.javafx.view.field.MXFieldTime;
import com.drasatro.javafx.view.labelfield.MixunLabelField;

import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.layout.VBox;

public class ExampleController extends MXController {
	@FXML
	private MixunLabelField name;
	@FXML
	private MXFieldInteger amount;
	@FXML
	private MXFieldTime time;
	@FXML
	private MXStarEvaluation stars;
	@FXML
	private VBox items;
	private MXSelectedCellManager<String> itemManager;

	@Override
	protected void onCreate() {
		super.onCreate();
		name.setLabelText("名称");
		itemManager = MXSelectedCellManager.createInstance(items, "example_item");
		itemManager.initDatas(List.of("苹果", "香蕉", "橙子"));
	}

	/**
	 * The aspect test shows that a method with this annotation runs only when the named field has
	 * text; otherwise the toast shows the given message.
	 */
	@FXML
	@MXCheckText(value = { "name" }, message = { "请输入名称" })
	void save() {
		MXDialogHelper.showToastDialog(String.format("%s 数量%d 时间%s 评分%d 选中%s", name.getText(), amount.getValue(),
				time.getText(), stars.getStart(), itemManager.getSelectedData()), 2);
	}
}
