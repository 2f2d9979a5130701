/*
 * Limits a text field by a utility check on the old and new text and by a character count,
 * reverting any change that fails either; the text is never parsed, so no numeric range applies.
 */
package com.drasatro.javafx.view.field;

import com.drasatro.frame.utils.MXUtilsMath;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;

public class MXFieldNumber extends TextField {
    private int maxLength = Integer.MAX_VALUE;

    public MXFieldNumber() {
        super();
        this.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (newValue.isEmpty()) return;
                // maxLength counts characters, so with a value of 3 a fourth character restores
                // the old text.
                if (MXUtilsMath.isNotInteger(oldValue, newValue) || newValue.length() > maxLength) setText(oldValue);
            }
        });
        this.setTooltip(new Tooltip("请输入整数"));
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return this.maxLength;
    }
}
