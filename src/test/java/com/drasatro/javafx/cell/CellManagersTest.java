/*
 * Exercises the cell managers against fxml item files that are written into the data folder before
 * the tests run. It covers paged pane cells, single and multi selection cells, toggle button cells
 * in three modes, and list view cells. Each test builds its pane or list on the JavaFX thread,
 * drives it with clicks or fire, then checks the visible cells, selected data, listener calls and
 * style classes. Three of the nested controllers are bound to those files by fx:controller;
 * ToggleCell is instead passed to the toggle managers as a class.
 */
package com.drasatro.javafx.cell;

import static org.junit.jupiter.api.Assertions.*;

import com.drasatro.javafx.FxTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class CellManagersTest {

	/**
	 * Pane cell whose label shows its string data; visibleTexts reads this label through each
	 * view's user data.
	 */
	public static class TextCell extends MXPaneCellController<String> {
		@FXML
		public Label label;

		@Override
		public void initView(int position) {
			label.setText(getData());
		}
	}

	public static class SelectedCell extends MXSelectedCellController<String> {
		@Override
		public void initView(int position) {
		}
	}

	/**
	 * ToggleCell has no fxml file: getView() is the toggle button itself, which is why button()
	 * casts the pane's children to ToggleButton.
	 */
	public static class ToggleCell extends MXToggleCellController<String> {
		@Override
		public void initView(int position) {
			getView().setText(getData());
		}
	}

	/**
	 * Implements the list cell interface directly; initView receives the position and item, so the
	 * label reads like 0:x.
	 */
	public static class ListItem implements MXListCellController<String> {
		@FXML
		public Label label;

		@Override
		public void initView(int position, String item, boolean empty) {
			label.setText(position + ":" + item);
		}
	}

	@BeforeAll
	static void writeItems() {
		FxTest.start();
		FxTest.writeFxml("cell_text", TextCell.class, "<Label fx:id=\"label\"/>");
		FxTest.writeFxml("cell_selected", SelectedCell.class, "");
		FxTest.writeFxml("cell_list", ListItem.class, "<Label fx:id=\"label\"/>");
	}

	/**
	 * Keeps only visible views, in pane order, and reads each one's TextCell controller from its
	 * user data.
	 */
	private static List<String> visibleTexts(VBox pane) {
		return pane.getChildren().stream().filter(Node::isVisible)
				.map(node -> ((TextCell) node.getUserData()).label.getText()).collect(Collectors.toList());
	}

	@Test
	void paneCellsShowOnePageAtATime() {
		List<String> items = IntStream.range(0, 25).mapToObj(i -> "item" + i).collect(Collectors.toList());
		FxTest.run(() -> {
			VBox pane = new VBox();
			MXPaneCellManager<String> manager = new MXPaneCellManager<>(pane, "cell_text");
			manager.setPageSize(10);
			manager.initDatas(items);
			assertEquals(items.subList(0, 10), visibleTexts(pane));
			// With 25 items and a page size of 10, the pages hold 10, 10 and 5 items, so there are
			// 3 pages.
			assertEquals(3, manager.getPageCount());
			assertTrue(manager.nextPage());
			assertTrue(manager.nextPage());
			assertFalse(manager.hasNext());
			// On the last page hasNext is false, and nextPage returns false without moving.
			assertFalse(manager.nextPage());
			assertEquals(items.subList(20, 25), visibleTexts(pane));
			// The 5-item page still has ten child views, so unused views are hidden rather than
			// removed.
			assertEquals(10, pane.getChildren().size());
			// lastPage steps back one page, to items 10 through 19.
			assertTrue(manager.lastPage());
			assertEquals(items.subList(10, 20), visibleTexts(pane));
			// getController takes a position in the whole list, not in the page; position 13 is on
			// the second page.
			assertEquals("item13", manager.getController(13).getData());
		});
	}

	@Test
	void selectedCellsFollowClicks() {
		List<String> heard = new ArrayList<>();
		FxTest.run(() -> {
			VBox pane = new VBox();
			MXSelectedCellManager.OnSelectedListener<String> listener = new MXSelectedCellManager.OnSelectedListener<String>() {
				@Override
				public void onSelected(Node selectedNode, String selectedData) {
					heard.add("selected " + selectedData);
				}

				@Override
				public void unSelected(Node selectedNode, String selectedData) {
					heard.add("unselected " + selectedData);
				}
			};
			// With single selection, initDatas selects the first item, so the listener has already
			// heard selected a before any click.
			MXSelectedCellManager<String> single = MXSelectedCellManager.createInstance(pane, "cell_selected", listener);
			single.initDatas(List.of("a", "b", "c"));
			assertEquals("a", single.getSelectedData());
			Event.fireEvent(pane.getChildren().get(1), FxTest.click());
			assertEquals("b", single.getSelectedData());
			// A click reports the new selection first and the unselection of the old one second.
			assertEquals(List.of("selected a", "selected b", "unselected a"), heard);
			// The selected view carries the single-selected style class, and the old one loses it.
			assertTrue(pane.getChildren().get(1).getStyleClass().contains("single-selected"));
			assertFalse(pane.getChildren().get(0).getStyleClass().contains("single-selected"));

			// the old selection is on page 1, so it has no view on page 2 but is still unselected
			MXSelectedCellManager<String> paged = MXSelectedCellManager.createInstance(new VBox(), "cell_selected", listener);
			paged.setPageSize(2);
			paged.initDatas(List.of("a", "b", "c"));
			// Clearing here drops the events from initDatas' default selection, leaving only those
			// caused by the select call.
			heard.clear();
			paged.nextPage();
			paged.select(2);
			assertEquals(List.of("selected c", "unselected a"), heard);

			VBox multiPane = new VBox();
			// Multi selection starts empty and keeps each clicked item.
			MXSelectedCellManager<String> multi = MXSelectedCellManager.createInstanceMulti(multiPane, "cell_selected");
			multi.initDatas(List.of("a", "b", "c"));
			assertTrue(multi.getSelectedDatas().isEmpty());
			Event.fireEvent(multiPane.getChildren().get(0), FxTest.click());
			Event.fireEvent(multiPane.getChildren().get(2), FxTest.click());
			assertEquals(List.of("a", "c"), multi.getSelectedDatas());
			// Multi mode marks selected views with the same single-selected style class.
			assertTrue(multiPane.getChildren().get(2).getStyleClass().contains("single-selected"));
		});
	}

	private static ToggleButton button(VBox pane, int index) {
		return (ToggleButton) pane.getChildren().get(index);
	}

	@Test
	void toggleCellsChooseCancelOrToggle() {
		List<String> chosen = new ArrayList<>();
		FxTest.run(() -> {
			VBox pane = new VBox();
			// createInstanceSingle passes each choice to the callback, and passes null when the
			// chosen button is fired again.
			MXToggleCellManager<String> cancelable = MXToggleCellManager.createInstanceSingle(pane, ToggleCell.class, chosen::add);
			cancelable.initDatas(List.of("a", "b", "c"));
			assertEquals("b", button(pane, 1).getText());
			button(pane, 1).fire();
			button(pane, 1).fire();
			// Trace: initDatas chooses a, the first fire chooses b, and the second fire on b
			// cancels it, so the callback hears a, b, then null and nothing is selected.
			assertEquals(List.of("a", "b"), chosen.subList(0, 2));
			assertEquals(3, chosen.size());
			assertNull(chosen.get(2));
			assertNull(cancelable.getSelectedData());

			VBox fixedPane = new VBox();
			// createInstanceSingleM keeps one button selected: firing the selected button again
			// leaves b chosen and pressed.
			MXToggleCellManager<String> fixed = MXToggleCellManager.createInstanceSingleM(fixedPane, ToggleCell.class);
			fixed.initDatas(List.of("a", "b"));
			button(fixedPane, 1).fire();
			button(fixedPane, 1).fire();
			assertEquals("b", fixed.getSelectedData());
			assertTrue(button(fixedPane, 1).isSelected());

			VBox multiPane = new VBox();
			MXToggleCellManager<String> multi = MXToggleCellManager.createInstanceMulti(multiPane, ToggleCell.class);
			multi.initDatas(List.of("a", "b", "c"));
			assertTrue(multi.getSelectedDatas().isEmpty());
			Event.fireEvent(button(multiPane, 0), FxTest.click());
			Event.fireEvent(button(multiPane, 2), FxTest.click());
			Event.fireEvent(button(multiPane, 0), FxTest.click());
			// Clicks turn a on, c on, then a off again, leaving only c.
			assertEquals(List.of("c"), multi.getSelectedDatas());
		});
	}

	@Test
	void listCellsShowTheirFxmlItem() {
		ListView<String> list = new ListView<>();
		Stage stage = FxTest.call(() -> {
			// The cells load cell_list for each item; the wait below finds them by their
			// fast-list-cell style class.
			list.setCellFactory(MXListCell.forListView(String.class, "cell_list"));
			list.getItems().addAll("x", "y");
			Stage s = new Stage();
			s.setScene(new Scene(list, 200, 200));
			s.show();
			return s;
		});
		// Polls on the JavaFX thread until the shown cells' graphics, each the fxml VBox with its
		// label first, read 0:x and 1:y. Cells without a graphic are skipped.
		FxTest.waitUntilFx(() -> list.lookupAll(".fast-list-cell").stream()
				.map(cell -> ((ListCell<?>) cell).getGraphic()).filter(graphic -> graphic != null)
				.map(graphic -> ((Label) ((VBox) graphic).getChildren().get(0)).getText()).collect(Collectors.toSet())
				.equals(Set.of("0:x", "1:y")));
		// Closes the extra stage so it does not stay open for later tests.
		FxTest.run(stage::close);
	}
}
