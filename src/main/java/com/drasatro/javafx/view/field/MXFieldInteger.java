/*
 * Keeps a text field to integer text no greater than maxInt by reverting any change the listener
 * rejects, and reads it back through getValue, which maps empty text to 0.
 */
package com.drasatro.javafx.view.field;

import com.drasatro.frame.utils.MXUtilsMath;

import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;

public class MXFieldInteger extends TextField {
    private int maxInt = Integer.MAX_VALUE;

    public MXFieldInteger() {
        super();
        this.textProperty().addListener((observable, oldValue, newValue) -> {
            // Empty text is accepted so that the field can be cleared.
            if (newValue.isEmpty()) return;
            if (!MXUtilsMath.isInteger(newValue))
                this.setText(oldValue);
            else {
                // The length check runs first, so at most 10 digits are parsed, as a long so that a
                // 10-digit value above Integer.MAX_VALUE is rejected without overflowing.
                if (MXUtilsMath.isNotInteger(oldValue, newValue) || newValue.length() > String.valueOf(Integer.MAX_VALUE).length() || Long.parseLong(newValue) > maxInt)
                    this.setText(oldValue);
            }
        });
        this.setTooltip(new Tooltip("请输入整数"));
    }

    @Deprecated
    public int getInt() {
        return getValue();
    }

    public int getValue() {
        // Covers the empty text that the listener allows, because Integer.parseInt throws on "".
        if (getText().isEmpty()) return 0;
        return Integer.parseInt(getText(), 10);
    }

    public void setMaxInt(int maxInt) {
        this.maxInt = maxInt;
    }

    public int getMaxInt() {
        return maxInt;
    }

    public void setValue(int value) {
        // setText goes through the same listener, so a value above maxInt leaves the previous text
        // in place.
        setText(String.valueOf(value));
    }

    public void setValue(double value) {
        // The cast truncates toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
        setValue((int) value);
    }
}
