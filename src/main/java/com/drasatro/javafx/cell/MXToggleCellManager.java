/*
 * Shows data items as ToggleButton cells and records the chosen data objects in selectedDatas,
 * which MXToggleCellController reads to sync each button. The single-choice factories put every
 * button into one ToggleGroup, whose selectedToggle listener updates the list and calls the
 * optional ChooseListener. In cancelable mode a deselection empties the choice; in the other mode
 * a deselected button is reselected. The multi and custom-handler factories use no group, and
 * clicks alone change the list.
 */
package com.drasatro.javafx.cell;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public class MXToggleCellManager<T> extends MXPaneCellManager<T> {
    /**
     * Stays null for instances built with a custom click handler; group-dependent methods then do
     * nothing.
     */
    private ToggleGroup toggleGroup;
    /**true 可取消，false 不可取消*/
    private boolean cancelable = false;
    private ChooseListener<T> chooseListener;
    /**
     * Holds at most one entry in the group modes and any number in multi mode.
     */
    protected List<T> selectedDatas = new ArrayList<>();

    private MXToggleCellManager(Pane pane, Class<? extends MXToggleCellController<T>> controllerClazz) {
        super(pane, ToggleButton.class, controllerClazz);
        // Only this constructor creates the group, so only the single-choice factories get group
        // behaviour.
        initGroup();
    }

    /**
     * No group: buttons toggle independently and selection follows the supplied click handler.
     */
    private MXToggleCellManager(Pane pane, Class<? extends MXToggleCellController<T>> controllerClazz, EventHandler<MouseEvent> onMouseClicked) {
        super(pane, ToggleButton.class, controllerClazz, onMouseClicked);
    }

    public List<T> getSelectedDatas() {
        return selectedDatas;
    }

    public interface ChooseListener<T> {
        void onChoose(T data);
    }

    private void initGroup() {
        toggleGroup = new ToggleGroup();
        toggleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
            @Override
            public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
                // Cancelable: every change replaces the list with the new toggle's data, or
                // empties it on deselection, and onChoose then receives null.
                if (cancelable) {
                    selectedDatas.clear();
                    if (newValue != null) {
                        MXToggleCellController<T> controller = (MXToggleCellController<T>) newValue.getUserData();
                        selectedDatas.add(controller.getData());
                    }
                    if (chooseListener != null) {
                        chooseListener.onChoose(getSelectedData());
                    }
                } else {
                    // Non-cancelable: a new toggle replaces the recorded data and notifies; a null
                    // new value is the current button being deselected.
                    if (newValue != null) {
                        MXToggleCellController<T> controller = (MXToggleCellController<T>) newValue.getUserData();
                        selectedDatas.clear();
                        selectedDatas.add(controller.getData());
                        if (chooseListener != null) {
                            chooseListener.onChoose(getSelectedData());
                        }
                    } else {
                        //反选操作不作处理
                        MXToggleCellController<T> controller = (MXToggleCellController<T>) oldValue.getUserData();
                        // If the deselected button still holds the recorded data it is reselected,
                        // so the choice stays; onChoose is not called and the list is unchanged.
                        if (!oldValue.isSelected() && getSelectedData() == controller.getData()) {
                            oldValue.setSelected(true);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected Node createItemView() {
        ToggleButton item = (ToggleButton) super.createItemView();
        // Without a group each button toggles on its own.
        if (toggleGroup != null) {
            item.setToggleGroup(toggleGroup);
        }
        return item;
    }

    @Override
    public void clear() {
        // The base data is cleared first, then the recorded selection.
        super.clear();
        selectedDatas.clear();
    }

    public ToggleGroup getToggleGroup() {
        return toggleGroup;
    }

    public T getSelectedData() {
        if (selectedDatas.isEmpty()) {
            return null;
        }
        return selectedDatas.get(0);
    }

    /**取消当前选中*/
    public void cancelSelected() {
        if (toggleGroup != null) {
            // Clearing the group fires the listener: cancelable mode empties the choice, while the
            // other mode reselects the old button, leaving the selection in place.
            toggleGroup.selectToggle(null);
        }
    }

    @Override
    public void initDatas(List<T> datas, Object... objects) {
        // The old selection is dropped so show can default to the first button for the new data.
        selectedDatas.clear();
        super.initDatas(datas, objects);
    }


    @Override
    protected void show() {
        super.show();
        // With nothing chosen, the first toggle in the group is selected, which fires the listener
        // and records its data.
        if (getSelectedData() == null && toggleGroup != null && toggleGroup.getToggles().size() > 0) {
            toggleGroup.getToggles().get(0).setSelected(true);
        }
    }

    public void selectPosition(int position) {
        // Position indexes the group's toggle list, not the data list: with 3 toggles, positions 0
        // to 2 work and 3 or -1 are ignored.
        if (toggleGroup != null && toggleGroup.getToggles().size() > 0 && toggleGroup.getToggles().size() > position && position > -1) {
            toggleGroup.getToggles().get(position).setSelected(true);
        }
    }

    /**自定义多选*/
    public static <T> MXToggleCellManager<T> createInstance(Pane pane, Class<? extends MXToggleCellController<T>> controllerClazz, EventHandler<MouseEvent> onMouseClicked) {
        return new MXToggleCellManager<T>(pane, controllerClazz, onMouseClicked);
    }


    public static <T> MXToggleCellManager<T> createInstanceMulti(Pane pane, Class<? extends MXToggleCellController<T>> controllerClazz) {
        // Each click flips the data's membership in selectedDatas; no ChooseListener is involved
        // and the button's own state changes independently.
        MXToggleCellManager<T> instance = new MXToggleCellManager<T>(pane, controllerClazz, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                ToggleButton button = (ToggleButton) event.getSource();
                MXToggleCellController<T> controller = (MXToggleCellController<T>) button.getUserData();
                if (controller.getManager().getSelectedDatas().contains(controller.getData())) {
                    controller.getManager().getSelectedDatas().remove(controller.getData());
                } else {
                    controller.getManager().getSelectedDatas().add(controller.getData());
                }

            }
        });
        // Gives the instance a fresh empty list in place of the one made at construction.
        instance.selectedDatas = new ArrayList<>();
        return instance;
    }

    /**单选可取消*/
    public static <T> MXToggleCellManager<T> createInstanceSingle(Pane pane, Class<? extends MXToggleCellController<T>> controllerClazz, ChooseListener<T> chooseListener) {
        MXToggleCellManager<T> instance = new MXToggleCellManager<T>(pane, controllerClazz);
        instance.chooseListener = chooseListener;
        // Cancelable means clicking the selected button deselects it and clears the choice.
        instance.cancelable = true;
        return instance;
    }

    /**单选不可取消*/
    public static <T> MXToggleCellManager<T> createInstanceSingleM(Pane pane, Class<? extends MXToggleCellController<T>> controllerClazz, ChooseListener<T> chooseListener) {
        MXToggleCellManager<T> instance = new MXToggleCellManager<T>(pane, controllerClazz);
        instance.chooseListener = chooseListener;
        // Non-cancelable means the group listener reselects a button the user tries to deselect.
        instance.cancelable = false;
        return instance;
    }

    /**单选可取消*/
    public static <T> MXToggleCellManager<T> createInstanceSingle(Pane pane, Class<? extends MXToggleCellController<T>> controllerClazz) {
        MXToggleCellManager<T> instance = new MXToggleCellManager<T>(pane, controllerClazz);
        instance.cancelable = true;
        return instance;
    }


    /**单选不可取消*/
    public static <T> MXToggleCellManager<T> createInstanceSingleM(Pane pane, Class<? extends MXToggleCellController<T>> controllerClazz) {
        MXToggleCellManager<T> instance = new MXToggleCellManager<T>(pane, controllerClazz);
        instance.cancelable = false;
        return instance;
    }

}
