/*
 * Exercises the input fields, labelled fields, table cell factories and star rating from the view
 * package on the FX thread. Most field checks use type, which sets whole texts one after another
 * and reads back what the field kept, so a rejected text leaves the previously accepted one in
 * place. Key events and focus changes are sent to fields placed in a shown window, built with show
 * and closed at the end of the test. The table test commits edits through the real cell editor and
 * then checks the converted values on the row's properties.
 */
package com.drasatro.javafx.view;

import static org.junit.jupiter.api.Assertions.*;

import com.drasatro.javafx.FxTest;
import com.drasatro.javafx.view.field.MXFieldDecimal;
import com.drasatro.javafx.view.field.MXFieldInteger;
import com.drasatro.javafx.view.field.MXFieldLong;
import com.drasatro.javafx.view.field.MXFieldNumber;
import com.drasatro.javafx.view.field.MXFieldSeries;
import com.drasatro.javafx.view.field.MXFieldSeriesNum;
import com.drasatro.javafx.view.field.MXFieldTime;
import com.drasatro.javafx.view.labelfield.MixunLabelFieldDecimal;
import com.drasatro.javafx.view.labelfield.MixunLabelFieldInteger;
import com.drasatro.javafx.view.labelfield.MixunLabelFieldPassword;
import com.drasatro.javafx.view.table.MixunTableCellFactoryBigDecimal;
import com.drasatro.javafx.view.table.MixunTableCellFactoryInteger;
import com.drasatro.javafx.view.table.MixunTableCellFactoryString;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ControlsTest {

	@BeforeAll
	static void startFx() {
		FxTest.start();
	}

	/** Sets each text in turn, as typing would, and returns what the field shows. */
	private static String type(TextInputControl field, String... texts) {
		for (String text : texts) {
			field.setText(text);
		}
		return field.getText();
	}

	/**
	 * Builds a new 400 by 300 stage on each call; the caller must close it.
	 */
	private static Stage show(Parent root) {
		Stage stage = new Stage();
		stage.setScene(new Scene(root, 400, 300));
		stage.show();
		return stage;
	}

	@Test
	void numberFieldsKeepOnlyValidInput() {
		FxTest.run(() -> {
			MXFieldDecimal decimal = new MXFieldDecimal();
			// .5 is shown as 0.5. A second decimal point is rejected, so 1.2 stays.
			assertEquals("0.5", type(decimal, ".5"));
			assertEquals("1.2", type(decimal, "1.2", "1.2.3"));
			decimal.setMaxDecimal(new BigDecimal("10"));
			decimal.setMinDecimal(new BigDecimal("1"));
			// With the range 1 to 10, 11 is over the maximum and 0.5 is under the minimum, so both
			// are rejected and 9 stays.
			assertEquals("9", type(decimal, "9", "11"));
			assertEquals("9", type(decimal, "0.5"));
			assertEquals(new BigDecimal("9"), decimal.getBigDecimal());

			MXFieldInteger integer = new MXFieldInteger();
			integer.setMaxInt(100);
			// 12a is not a number, 101 is over the maximum of 100, and 9999999999 does not fit an
			// int, so each one leaves 12 in place.
			assertEquals("12", type(integer, "12", "12a", "101", "9999999999"));
			// setValue takes a double and shows it as a whole number.
			integer.setValue(3.0);
			assertEquals("3", integer.getText());
			assertEquals(3, integer.getValue());

			MXFieldLong longField = new MXFieldLong();
			// A value beyond the int range is kept by the long field; a trailing letter is
			// rejected.
			assertEquals("9000000000", type(longField, "9000000000", "9000000000x"));
			longField.setMaxLong(10);
			// An empty text is accepted and 11 is over the maximum of 10. getLong reads the empty
			// field as 0.
			assertEquals("", type(longField, "", "11"));
			assertEquals(0, longField.getLong());

			MXFieldNumber number = new MXFieldNumber();
			number.setMaxLength(3);
			// Leading zeros are kept because only digits and length are checked. 0071 is over the
			// length of 3, and 00a has a letter.
			assertEquals("007", type(number, "007", "0071", "00a"));

			MXFieldSeries series = new MXFieldSeries();
			// Eight digits are split into two groups of four with a space. getValue on the numeric
			// variant gives them back without the space.
			assertEquals("1234 5678", type(series, "12345678"));
			MXFieldSeriesNum seriesNum = new MXFieldSeriesNum();
			assertEquals("1234 5678", type(seriesNum, "12345678", "1234 5678a"));
			assertEquals("12345678", seriesNum.getValue());

			MXFieldTime time = new MXFieldTime();
			// Neither 2599 nor the overlong 23:591 is kept as typed; the field ends at 23:59.
			assertEquals("23:59", type(time, "2599", "23:591"));
			MXFieldTime minutes = new MXFieldTime();
			minutes.minutesType();
			// In minutes mode, a five-digit text leaves the field empty.
			assertEquals("", type(minutes, "12345"));
			MXFieldTime seconds = new MXFieldTime();
			seconds.secondsType();
			// In seconds mode, six digits are formatted as hh:mm:ss, and a seventh digit does not
			// change the text.
			assertEquals("12:34:56", type(seconds, "123456", "12:34:567"));
		});
	}

	@Test
	void timeAndSeriesFieldsDropATypedSeparator() {
		MXFieldTime time = new MXFieldTime();
		MXFieldSeriesNum seriesNum = new MXFieldSeriesNum();
		Stage stage = FxTest.call(() -> show(new VBox(time, seriesNum)));
		FxTest.run(() -> {
			// Key-typed events are used instead of setText because the separator is dropped as it
			// is typed. The digit typed before it is kept.
			Event.fireEvent(time, FxTest.typed("1"));
			Event.fireEvent(time, FxTest.typed(":"));
			Event.fireEvent(seriesNum, FxTest.typed("2"));
			Event.fireEvent(seriesNum, FxTest.typed(" "));
			assertEquals("1", time.getText());
			assertEquals("2", seriesNum.getText());
			stage.close();
		});
	}

	@Test
	void labelFieldsCheckTheirInputAndReportFocus() {
		MixunLabelFieldInteger integer = new MixunLabelFieldInteger();
		MixunLabelFieldDecimal decimal = new MixunLabelFieldDecimal();
		MixunLabelFieldPassword password = new MixunLabelFieldPassword();
		List<Boolean> focus = new ArrayList<>();
		Stage stage = FxTest.call(() -> {
			// Empty fields read as 0 and BigDecimal.ZERO.
			assertEquals(0, integer.getInt());
			assertEquals(BigDecimal.ZERO, decimal.getDecimal());
			assertEquals("42", type(integer.getTextField(), "42", "42x"));
			assertEquals(42, integer.getInt());
			// This field keeps .5 as typed, unlike MXFieldDecimal, which shows 0.5, yet it still
			// reads the value as 0.5.
			assertEquals(".5", type(decimal.getTextField(), ".5", ".5.1"));
			assertEquals(new BigDecimal("0.5"), decimal.getDecimal());
			integer.setLabelText("数量");
			assertEquals("数量", integer.getLabel().getText());
			// The password variant uses a PasswordField for its text field.
			assertTrue(password.getTextField() instanceof PasswordField);
			integer.setFocusedListener(focus::add);
			// The button is placed first in the box. Moving focus to the integer field and then to
			// the password field must give the listener true and then false.
			return show(new VBox(new Button("first"), integer, password));
		});
		FxTest.run(() -> {
			integer.getTextField().requestFocus();
			password.getTextField().requestFocus();
		});
		assertEquals(List.of(true, false), focus);
		FxTest.run(stage::close);
	}

	/**
	 * Each column's cell value factory returns one of these properties.
	 */
	public static class Row {
		final ObjectProperty<String> name = new SimpleObjectProperty<>("");
		final ObjectProperty<Integer> amount = new SimpleObjectProperty<>(0);
		final ObjectProperty<BigDecimal> price = new SimpleObjectProperty<>(BigDecimal.ZERO);
	}

	private static <T> TableColumn<Row, T> column(TableView<Row> table, Callback<TableColumn<Row, T>, TableCell<Row, T>> factory,
			Function<Row, ObjectProperty<T>> property) {
		TableColumn<Row, T> column = new TableColumn<>();
		// Returning the property itself lets JavaFX's default edit-commit handler write the edited
		// value back into the row.
		column.setCellValueFactory(data -> property.apply(data.getValue()));
		column.setCellFactory(factory);
		table.getColumns().add(column);
		return column;
	}

	private static void edit(TableView<Row> table, TableColumn<Row, ?> column, String text) {
		table.edit(0, column);
		// Takes the first .text-field in the table, which is the open editor because no other text
		// field is shown.
		TextField editor = (TextField) table.lookup(".text-field");
		editor.setText(text);
		// An ActionEvent on the editor commits the edit, and the factory's converted value goes to
		// the row.
		editor.fireEvent(new ActionEvent());
	}

	@Test
	void tableCellFactoriesCommitConvertedValues() {
		Row row = new Row();
		FxTest.run(() -> {
			TableView<Row> table = new TableView<>();
			table.setEditable(true);
			table.getItems().add(row);
			TableColumn<Row, String> name = column(table, new MixunTableCellFactoryString<>(), r -> r.name);
			TableColumn<Row, Integer> amount = column(table, new MixunTableCellFactoryInteger<>(), r -> r.amount);
			TableColumn<Row, BigDecimal> price = column(table, new MixunTableCellFactoryBigDecimal<>(), r -> r.price);
			Stage stage = show(table);
			// layout creates the cells, so table.edit has a cell to open.
			table.layout();
			edit(table, name, "tea");
			edit(table, amount, "42");
			edit(table, price, "3.50");
			stage.close();
		});
		// Checked as typed values: 42 as an Integer, and 3.50 keeping its scale, which
		// BigDecimal.equals compares.
		assertEquals("tea", row.name.get());
		assertEquals(42, row.amount.get());
		assertEquals(new BigDecimal("3.50"), row.price.get());
	}

	@Test
	void starRatingFollowsClicksWhileEnabled() {
		FxTest.run(() -> {
			MXStarEvaluation stars = new MXStarEvaluation();
			// setStart(3) lights the first three of the five stars. The lit image is taken from
			// the first star and compared by identity.
			stars.setStart(3);
			List<ImageView> views = new ArrayList<>();
			stars.getChildren().forEach(node -> views.add((ImageView) node));
			var yellow = views.get(0).getImage();
			assertEquals(List.of(true, true, true, false, false), views.stream().map(v -> v.getImage() == yellow).toList());
			assertNotSame(yellow, views.get(4).getImage());

			// Clicking the fourth star sets the rating to 4. Once the control is disabled, a click
			// changes nothing.
			Event.fireEvent(views.get(3), FxTest.click());
			assertEquals(4, stars.getStart());
			assertSame(yellow, views.get(3).getImage());
			stars.setEnable(false);
			Event.fireEvent(views.get(1), FxTest.click());
			assertEquals(4, stars.getStart());
		});
	}
}
