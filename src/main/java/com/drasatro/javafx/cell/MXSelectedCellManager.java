/*
 * Adds click-driven selection on top of MXPaneCellManager's paged cells and keeps the chosen data
 * objects in selectedDatas. A click on a cell reads the controller from the node's user data and
 * routes to the private select(Node, T). That method updates the list, calls the cell controller's
 * onSeleted only while the item is on the current page, and informs the optional
 * OnSelectedListener. Single mode keeps at most one entry and replaces it on each new pick, while
 * multi mode accumulates entries until they are unselected or cleared.
 */
package com.drasatro.javafx.cell;

import java.util.ArrayList;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public class MXSelectedCellManager<T> extends MXPaneCellManager<T> {
    protected List<T> selectedDatas;
    protected OnSelectedListener<T> listener;
    /**
     * Only the createInstanceMulti factories set this to false, so plain createInstance yields a
     * single-selection manager.
     */
    private boolean single = true;
    private MXSelectedCellManager(Pane pane, String fxml) {
        // Mouse handler handed to the base class; it needs each cell node's user data to be its
        // MXSelectedCellController, whose manager then performs the selection.
        super(pane, fxml, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                Node node = (Node) event.getSource();
                MXSelectedCellController<T> controller = (MXSelectedCellController) node.getUserData();
                controller.getManager().select(node, controller.getData());
            }
        });
        selectedDatas = new ArrayList<>();
    }

    public static <T> MXSelectedCellManager<T> createInstance(Pane pane, String fxml) {
        return new MXSelectedCellManager(pane, fxml);
    }


    /**多选，不带回调*/
    public static <T> MXSelectedCellManager<T> createInstanceMulti(Pane pane, String fxml) {
        MXSelectedCellManager<T> instance = new MXSelectedCellManager(pane, fxml);
        instance.single = false;
        return instance;
    }

    public static <T> MXSelectedCellManager<T> createInstance(Pane pane, String fxml, OnSelectedListener<T> listener) {
        MXSelectedCellManager<T> instance = new MXSelectedCellManager(pane, fxml);
        instance.listener = listener;
        return instance;
    }


    /**多选，带回调*/
    public static <T> MXSelectedCellManager<T> createInstanceMulti(Pane pane, String fxml, OnSelectedListener<T> listener) {
        MXSelectedCellManager<T> instance = new MXSelectedCellManager(pane, fxml);
        instance.listener = listener;
        instance.single = false;
        return instance;
    }

    /**单选时获取已选中项*/
    public T getSelectedData() {
        // In multi mode this returns the earliest entry still selected, not the most recent one.
        if (selectedDatas.isEmpty()) {
            return null;
        }
        return selectedDatas.get(0);
    }

    /**
     * Returns the live list, so callers that modify it change the selection without notifying
     * controllers or the listener.
     */
    public List<T> getSelectedDatas() {
        return selectedDatas;
    }

    public synchronized void select(int position) {
        // Only the upper bound is checked: with 5 datas, position 5 is ignored, but a negative
        // position reaches getItemView unchecked.
        if (getDatas().size() > position) {
            Node node = getItemView(position);
            T t = getItemData(position);

            select(node, t);
        }
    }

    public synchronized void unSelect(int position) {
        // Acts only when the item at this position is currently selected, removing it from the
        // list before notifying.
        if (getDatas().size() > position && selectedDatas.contains(getItemData(position))) {
            Node node = getItemView(position);
            T t = getItemData(position);
            selectedDatas.remove(getItemData(position));
            unSelect(node, t);
        }
    }

    private synchronized void unSelect(Node selectedNode, T selectedData) {
        MXSelectedCellController<T> controller = null;
        // Off-page items have no live node to restyle, so the controller is looked up only when
        // the data is on the current page.
        if (isOnPage(selectedData)) {
            controller = (MXSelectedCellController) selectedNode.getUserData();
        }
        if (controller != null) {
            controller.onSeleted(false);
        }
        if (listener != null) {
            listener.unSelected(selectedNode, selectedData);
        }
    }

    private synchronized void select(Node selectedNode, T selectedData) {
        //单选时，若已选中则不操作
        T previousData = null;
        Node previousNode = null;
        // Single mode: reselecting the same object (identity compare) is a no-op; otherwise the
        // old entry is remembered and the list emptied, e.g. [A] then B gives previous A and list
        // [].
        if (single) {
            if (!selectedDatas.isEmpty()) {
                if (selectedDatas.get(0) == selectedData) {
                    return;
                } else {
                    previousData = selectedDatas.get(0);
                    previousNode = getItemView(previousData);
                }
            }
            selectedDatas.clear();
        }
        // The contains check keeps multi mode from adding a duplicate or firing onSelected twice
        // for the same data.
        if (!selectedDatas.contains(selectedData)) {
            selectedDatas.add(selectedData);
            if (isOnPage(selectedData)) {
                MXSelectedCellController<T> controller = (MXSelectedCellController) selectedNode.getUserData();
                controller.onSeleted(true);
            }
            if (listener != null) {
                listener.onSelected(selectedNode, selectedData);
            }
        }
        //选中新项后 后remove上一选中项
        if (single && previousData != null) {
            unSelect(previousNode, previousData);
        }
    }

    /**全选或取消全选当前页*/
    public void selectPage(boolean flag) {
        if (flag) {
            selectedPage();
        } else {
            unSelectedPage();
        }
    }

    /**选中当前页*/
    public void selectedPage() {
        int curPage = getCurPage();
        // Page numbers start at 1: page 2 with page size 10 covers indices 10 to 19.
        int start = (curPage - 1) * getPageSize();
        int end = (curPage) * getPageSize();
        for (int i = start; i < end; i++) {
            T item = getItemData(i);
            // A null item marks the end of the data, so a short last page stops early.
            if (item == null) {
                return;
            }
            // In single mode each select replaces the previous one, so only the last item of the
            // page ends up selected.
            select(i);
        }
    }


    /**取消当前页选中*/
    public void unSelectedPage() {
        int curPage = getCurPage();
        int start = (curPage - 1) * getPageSize();
        int end = (curPage) * getPageSize();
        for (int i = start; i < end; i++) {
            T item = getItemData(i);
            if (item == null) {
                return;
            }
            unSelect(i);
        }
    }

    /**select后refresh会默认选择上次，此处清除定位到0*/
    public void clearSelected() {
        // The list is emptied without per-item onSeleted(false) or listener callbacks; refresh is
        // relied on to redraw the cells.
        selectedDatas.clear();
        refresh();
    }

    /**切换item数据源，清除已选状态*/
    @Override
    public void clear() {
        // The selection is dropped before the base clear so stale data objects are not kept as
        // selected.
        selectedDatas.clear();
        super.clear();
    }

    @Override
    protected Node createItemView() {
        Node item = super.createItemView();
        // Each cell starts with the single-default style class, whatever the selection mode.
        item.getStyleClass().add("single-default");
        return item;
    }

    @Override
    protected void show() {
        super.show();
        // Single mode always shows one selection: with nothing chosen, the first data (if any) is
        // selected after drawing.
        if (single && selectedDatas.isEmpty()) {
            select(0);
        }
    }

    public interface OnSelectedListener<T> {
        void onSelected(Node selectedNode, T selectedData);
        /**
         * Default no-op, so listeners that only care about new selections implement onSelected
         * alone.
         */
        default void unSelected(Node selectedNode, T selectedData) {}
    }
}
