/*
 * Toggle-button cell controller that mirrors MXToggleCellManager's selectedDatas onto its button
 * each time the cell view is initialised.
 */
package com.drasatro.javafx.cell;

import javafx.scene.Node;
import javafx.scene.control.ToggleButton;

public abstract class MXToggleCellController<T> extends MXPaneCellController<T> {
    @Override
    protected void init(MXPaneCellManager<T> manager, Node view) {
        super.init(manager, view);
    }

    @Override
    void initView_(int position) {
        super.initView_(position);
        //按管理器中的已选数据同步按钮选中状态
        if (getView().isSelected()) {
            if (getManager().selectedDatas.isEmpty() || !getManager().selectedDatas.contains(getData())) {
                getView().setSelected(false);
            }
        } else {
            if (!getManager().selectedDatas.isEmpty() && getManager().selectedDatas.contains(getData())) {
                getView().setSelected(true);
            }
        }
    }

    /**
     * The cast holds because MXToggleCellManager builds its cells as ToggleButtons.
     */
    public ToggleButton getView() {
        return (ToggleButton) view;
    }

    @Override
    public MXToggleCellManager<T> getManager() {
        return (MXToggleCellManager<T>) manager;
    }
}
