/*
 * Fills a Pane with item views for a list of data, showing either every item or one page of
 * pageSize items, and reuses child nodes by slot instead of rebuilding them. Each view carries a
 * MXPaneCellController as user data; the manager creates it once, then rebinds it to a data
 * position whenever show runs. show runs after every data change and page change; setPageSize
 * alone does not redraw. The data list is read and changed under the manager's lock, while curPage
 * and pageSize are not.
 */
package com.drasatro.javafx.cell;

import com.drasatro.javafx.core.MXPaneFactory;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

/**
 * 在MXPaneFactory基础上，根据cell 加上控制器，可以根据已知总数，每一页显示的条目数，在可见范围添加数据的功能
 * 但是部分功能目前处于测试阶段，请谨慎使用
 * @param <T>泛型
 */
public class MXPaneCellManager<T> {
	

	private Pane pane;
	private String fxml;
	private Class<? extends Node> cell;
	private Class<? extends MXPaneCellController> controllerClazz;
	private EventHandler<MouseEvent> onMouseClicked = null;
	
	private List<T> datas;
	/**
	 * Zero means no paging: every item is shown and a slot index equals the data position.
	 */
	private int pageSize;
	/**
	 * One-based page number.
	 */
	private int curPage=1;
	private Object[] objects;
	
	public MXPaneCellManager(Pane pane,String fxml,EventHandler<MouseEvent> onMouseClicked) {
		this(pane, fxml);
		this.onMouseClicked = onMouseClicked;
	}
	
	public MXPaneCellManager(Pane pane,String fxml) {
		this.pane = pane;
		this.fxml = fxml;
		datas = new ArrayList<>();
	}
	
	public MXPaneCellManager(Pane pane,Class<? extends Node> cell,Class<? extends MXPaneCellController> controllerClazz) {
		this.pane = pane;
		this.cell = cell;
		this.controllerClazz = controllerClazz;
		datas = new ArrayList<>();
	}
	
	public MXPaneCellManager(Pane pane,Class<? extends Node> cell,Class<? extends MXPaneCellController> controllerClazz,EventHandler<MouseEvent> onMouseClicked) {
		this(pane, cell, controllerClazz);
		this.onMouseClicked = onMouseClicked;
	}
	
	/**
	 * @return 事件监听
	 */
	public EventHandler<MouseEvent> getOnMouseClicked() {
		return onMouseClicked;
	}
	
	
	/**
	 * 初始化所要显示的数据
	 * @param datas 数据
	 * @param objects 其他表现,一般不用
	 */
	public void initDatas(List<T> datas,Object... objects) {
		synchronized (this) {
			// The caller's list is copied into the manager's own list, so later changes to it are
			// not seen here.
			this.datas.clear();
			this.datas.addAll(datas);
		}
		this.objects = objects;
		curPage = 1;
		show();
	}
	
	
	public Object[] getObjects() {
		return objects;
	}
	
	/**
	 * 在最后添加一个数据
	 * @param t 数据
	 */
	public void addData(T t) {
		synchronized (this) {
			datas.add(t);
		}
		show();
	}
	
	public void delData(T t) {
		synchronized (this) {
			datas.remove(t);
		}
		show();
	}
	
	
	/**
	 * @return 所有已添加的数据
	 */
	public List<T> getDatas() {
		return new ArrayList<>(datas);
	}
	
	
	/**
	 * 删除所有数据
	 */
	public void clear() {
		synchronized (this) {
			this.datas.clear();
		}
		curPage = 1;
		// With no data the range is empty, so refresh hides every existing child.
		refresh();
	}
	
	
	/**
	 * 显示数据 ，可手动调用，或直接调用refresh()
	 */
	protected void show() {
		int start=0,end=0;
		// Locks the manager, as the list methods do, so the size cannot change while it is read.
		synchronized (this) {
			int size = datas.size();
			if (pageSize==0) {
				end = size;
			}else {
				// With pageSize 10, curPage 3 and 25 items, the range is 20 to 25.
				start = pageSize*(curPage-1);
				end = pageSize*curPage;
				if (end>size) {
					end = size;
				}
			}
		}
		initView(start, end);
	}
	
	/**
	 * 刷新布局
	 */
	public void refresh() {
		show();
	}

	/**
	 * 通过模板和对应的控制器，根据数据来确定个数，并对每个显示数据进行赋值
	 * @param start 开始的角标
	 * @param end 截至的角标
	 */
	private void initView(int start,int end) {
		ObservableList<Node> oldNodes = pane.getChildren();
		int need = end-start;
		// Surplus children past the needed count are hidden and unmanaged rather than removed, and
		// their controllers drop their data; with 5 needed and 10 children, slots 5 to 9 are
		// hidden.
		if (need<oldNodes.size()) {//如果需求数量少于现有组件数量，则废弃多余组件.优化策略暂时采用隐藏的处理方式来代替直接下入回收池，
			for (int i = need; i < oldNodes.size(); i++) {
				Node temp = oldNodes.get(i);
				temp.setVisible(false);
				temp.setManaged(false);
				MXPaneCellController controller = ((MXPaneCellController)temp.getUserData());
				controller.clear();
			}
		}
		synchronized (this) {
			if (datas != null) {// 当数据加载完成后添加新的View
				for (int i=start;i<end;i++) {
					if (i<datas.size()) {
						initItemView(i);
					}
					
				}
			}
		}
		
	}
	
	
	
	
	private void initItemView(int position) {
		Node view = findItemView(position);
		// A new view has no parent and is appended; positions are visited in ascending order, so
		// it lands at the slot index findItemView computed.
		if (view.getParent()==null) {
			pane.getChildren().add(view);
		}else if(!view.isVisible()){
			view.setVisible(true);
			view.setManaged(true);
		}
		@SuppressWarnings("unchecked")
		MXPaneCellController<T> controller = ((MXPaneCellController<T>)view.getUserData());
		controller.initView_(position);
	}
	
	private Node findItemView(int position) {
		int index;
		if (pageSize==0) {
			index = position;
		}else {
			// With pageSize 10, position 23 maps to slot 3 on page 3.
			index = position%pageSize;
		}
		Node view = null;
		if (pane.getChildren().size() <= index) {// 如果View没有加载完成.创建view并初始化其监听事件
			view = createItemView();
			@SuppressWarnings("unchecked")
			MXPaneCellController<T> controller = ((MXPaneCellController<T>)view.getUserData());
			// The click handler is attached only once, at creation, and only when the controller
			// reports itself clickable.
			if (onMouseClicked!=null&&controller.clickable()) {
				view.setOnMouseClicked(onMouseClicked);
			}
			controller.init(this, view);
		} else {
			view = pane.getChildren().get(index);
		}
		return view;
	}
	
	/**
	 * 提供给子类扩展
	 * @return 项布局
	 */
	protected Node createItemView() {
		Node view = null;
		// Without a cell class the view comes from the FXML via MXPaneFactory; otherwise the node
		// and controller are instantiated reflectively and the controller is stored as the node's
		// user data. On a reflection failure the stack trace is printed and null is returned.
		if (cell==null) {
			view = MXPaneFactory.createCellPane(fxml);
		}else {
			try {
				view = cell.newInstance();
				@SuppressWarnings("unchecked")
				MXPaneCellController<T> controller = controllerClazz.newInstance();
				view.setUserData(controller);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		return view;
	}
	
	/**
	 * 通过角标获取可见范围内的具体项
	 * @param position 角标，一般不要超过可见范围
	 * @return 单元项
	 */
	public Node getItemView(int position) {
		// Indexes children by slot, so a position off the current page yields the view of the
		// on-page item sharing that slot.
		if (pageSize==0) {
			return pane.getChildren().get(position);
		}else {
			return pane.getChildren().get(position%pageSize);
		}
		
	}
	
	/**
	 * 通过数据获取数据所在控件，会遍历所有数据，所以请小心操作
	 * @param data 数据
	 * @return 数据对应的view
	 */
	public Node getItemView(T data) {
		int position = 0;
		synchronized (this) {
			position = datas.indexOf(data);
		}
		// Data off the current page has no view of its own; its slot shows another item.
		if (position==-1||!isOnPage(position)) {
			return null;
		}else {
			return getItemView(position);
		}
	}
	
	
	/**
	 * 通过角标获取所处数据
	 * @param position 角标
	 * @return 数据
	 */
	public T getItemData(int position) {
		synchronized (this) {
			// Positions past the end yield null rather than throwing.
			if(position<datas.size()) {
				return datas.get(position);
			}else {
				return null;
			}
		}
	}
	
	/**
	 * 通过角标获取对应的控制器
	 * @param position 角标
	 * @return 控制器
	 */
	public MXPaneCellController<T> getController(int position){
		Node itemView = getItemView(position);
		if (itemView !=null ) {
			return ((MXPaneCellController<T>)itemView.getUserData());
		}
		return null;
	}
	
	
	/**
	 * 是否可以加载下一页
	 * @return 是否可以加载下一页
	 */
	public boolean hasNext() {
		synchronized (this) {
			if (datas==null||datas.isEmpty()) {
				return false;
			}else if (pageSize!=0&&curPage*pageSize < datas.size()) {
				return true;
			}else {
				return false;
			}
		}
	}
	
	/**
	 * 是否可以回到上一页
	 * @return 是否可以回到上一页
	 */
	public boolean hasLast() {
		if(curPage>1) {
			return true;
		}
		return false;
	}
	
	/**
	 * 加载下一页
	 * @return 是否能够显示下一页
	 */
	public boolean nextPage() {
		if (hasNext()) {
			curPage++;
			show();
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * @return 回到上一页，成功就返回true,不能后退就返回false
	 */
	public boolean lastPage() {
		if (hasLast()) {
			curPage--;
			show();
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * 设置数据页,显示数据大于此后未显示部分将在需要时显示
	 * @param pageSize 将要显示的数据数量,已经显示的数据不做删除
	 */
	public void setPageSize(int pageSize) {
		// Does not redraw; the new size takes effect on the next show, such as refresh or
		// initDatas.
		this.pageSize = pageSize;
	}
	
	/**
	 * @return 获取页面单页显示数量
	 */
	public int getPageSize() {
		return pageSize;
	}
	
	/**
	 * @return 当前页码
	 */
	public int getCurPage() {
		return curPage;
	}
	
	/**
	 * 设置将要显示第几页
	 * @param curPage 第几页，最小为1
	 */
	public void setCurPage(int curPage) {
		// Pages above getPageCount() are ignored and leave the display unchanged.
		if (curPage>getPageCount()) {
			return;
		}
		this.curPage = curPage;
		show();
	}
	
	/**
	 * @return 获取可以分页显示的总页数
	 */
	public int getPageCount() {
		int count = 0;
		synchronized (this) {
			if (datas==null||datas.isEmpty()) {
				return 0;
			}else if(pageSize==0){
				return 1;
			}else {
				// 25 items with pageSize 10 give ceil(2.5) = 3 pages.
				count = (int) Math.ceil(datas.size()/(double)pageSize);
				return count;
			}
		}
		
	}
	
	/**
	 * 查看数据是否处于当前页
	 * @param data 数据本身
	 * @return 是否处于当前页
	 */
	public boolean isOnPage(T data) {
		// An absent item has index -1, which is never on the page.
		return isOnPage(getDatas().indexOf(data));
	}
	
	/**
	 * 查看数据是否处于当前页
	 * @param position 数据角标
	 * @return 是否处于当前页
	 */
	public boolean isOnPage(int position) {
		if(pageSize==0) {
			// Without paging any valid data index is on the page.
			return position>=0&&position<datas.size();
		}
		int start = pageSize*(curPage-1);
		int end = pageSize*curPage;
		if (end>getDatas().size()) {
			end = getDatas().size();
		}
		if (position>=start&&position< end) {
			return true;
		}else {
			return false;
		}
		
	}
	
	public boolean isEmpty() {
		return datas.isEmpty();
	}

}
