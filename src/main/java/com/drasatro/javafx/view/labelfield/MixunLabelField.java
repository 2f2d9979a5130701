/*
 * A text field with a label laid over its left edge, both inside an AnchorPane. The field is
 * anchored to all four sides. The label is anchored top, bottom and left by the padding passed to
 * the constructor. On each layout pass the field's left padding is widened to make room for the
 * label, so typed text starts to the right of it. Subclasses hook in through setListener, which
 * the constructor calls last; overrides therefore run before the subclass's own constructor body.
 */
package com.drasatro.javafx.view.labelfield;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;

public class MixunLabelField extends AnchorPane {
	protected Label label;
	protected TextField textField;
	/**
	 * Holds the constructor's padding until the first layout pass, which overwrites it with the
	 * field's current padding; the label anchors keep the original values.
	 */
	protected Insets textFieldPadding;

	protected MixunLabelField(Insets textFieldPadding,TextField textField) {
		super();
		this.getStyleClass().add("fast-label-field");

		this.textField = textField;
		this.textFieldPadding = textFieldPadding;

		label = new Label();
		this.getChildren().addAll(this.textField, label);

		 textField.setMaxWidth(textField.getWidth());

		// 让控件自行充满周围的空间
		AnchorPane.setTopAnchor(textField, 0.0);
		AnchorPane.setLeftAnchor(textField, 0.0);
		AnchorPane.setRightAnchor(textField, 0.0);
		AnchorPane.setBottomAnchor(textField, 0.0);

		// 让label按textFieldPadding与上、下、左边保持间距
		AnchorPane.setTopAnchor(label, textFieldPadding.getTop());
		AnchorPane.setBottomAnchor(label, textFieldPadding.getBottom());
		AnchorPane.setLeftAnchor(label, textFieldPadding.getLeft());

		// 监听鼠标click事件
		// Label控件接收到鼠标事件时，让textField获取焦点
		EventHandler<javafx.event.Event> handler = new EventHandler<javafx.event.Event>() {
			@Override
			public void handle(javafx.event.Event event) {
				textField.requestFocus();
			}
		};
		label.setOnMouseClicked(handler);

		// 绑定label的text
		labelText = new SimpleStringProperty(this, "labelText", "");
		label.textProperty().bind(labelText);
		
		// Called from the superclass constructor, so an override can use textField and label but
		// not fields the subclass has yet to initialise.
		setListener();
	}

	protected void layoutChildren() {
		super.layoutChildren();

		// Reads the padding fresh each pass, so a padding set from outside or by an earlier pass
		// is the base for the check below.
		textFieldPadding = textField.getPadding();
		double widthBig = label.getWidth();
		double widthSmall = textField.getPadding().getLeft();

		// 左内边距不足以容纳label时，在原内边距上再加上label的宽度
		if (widthSmall < widthBig) {
			Insets more = textField.getPadding();
			textField.setPadding(
					new Insets(more.getTop(), more.getRight(), more.getBottom(), textFieldPadding.getLeft() + widthBig));
		}
	}

	public MixunLabelField(Insets padding) {
		this(padding, new TextField());
	}

	public MixunLabelField() {
		this(new Insets(10));
	}

	protected void setListener() {
	}


	public final Label getLabel() {
		return label;
	}

	public final TextField getTextField() {
		return textField;
	}
	
	public final void setTooltip(String msg) {
		textField.setTooltip(new Tooltip(msg));
	}

	private StringProperty labelText;

	public final StringProperty labelTextProperty() {
		return labelText;
	}

	public final void setLabelText(String value) {
		labelTextProperty().setValue(value);
	}

	public final String getLabelText() {
		// Falls back to "" when the property is unset. The constructor always creates it, so this
		// path is only a guard.
		return (labelText == null) ? "" : labelText.getValue();
	}

	public final void setPromptText(String value) {
		textField.setPromptText(value);
	}
	
	public final void setEditable(boolean value) {
		textField.setEditable(value);
	}

    /**
     * Returns the text with surrounding whitespace removed; the numeric subclasses parse this
     * trimmed value.
     */
    public String getText() {
        return getTextField().getText().trim();
    }
    
    public void setText(String value) {
        getTextField().setText(value);
    }
    
	private FocusedListener listener;
	
	/**
	 * Only the first call with no stored listener attaches a focus listener. Later calls just swap
	 * the stored object, which that one focus listener reads each time.
	 */
	public void setFocusedListener(FocusedListener listener) {
		if(this.listener==null) {
			getTextField().focusedProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
					// Forwards the field's current focus state, which equals newValue at this
					// point.
					MixunLabelField.this.listener.onFocused(getTextField().isFocused());					
				}				
			});
		}
		this.listener=listener;
	}
	
	public static interface FocusedListener{
		void onFocused(boolean focused);
	}

}
