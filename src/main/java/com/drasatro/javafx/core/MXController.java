/*
 * Base for FXML controllers that moves each instance through numbered lifecycle states and keeps
 * shared instances in a static map keyed by name. FXMLLoader calls initialize, which runs onCreate
 * and then onControl. The first onCompleteShow runs onStart and onStartRepeat, and each later call
 * runs onShow, which refreshes observables and repeats the start hooks. onHide either keeps the
 * instance or, when saveCached is false, calls onDestroy, which detaches registered observers and
 * removes handler bindings. The listener hooks are forwarded to an optional MXControllerListener.
 */
package com.drasatro.javafx.core;

import com.drasatro.frame.object.MXObjectContext;
import com.drasatro.frame.observer.MXDataObservable;
import com.drasatro.frame.observer.MXDataObserver;
import com.drasatro.frame.observer.MXDataObserverImpl;
import com.drasatro.javafx.database.MixunTableData;
import com.drasatro.javafx.handler.MXBindHandler;
import com.drasatro.javafx.handler.MXHandlers;
import com.drasatro.javafx.observer.MXDataObserverFx;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.BiConsumer;

import javafx.fxml.Initializable;
import javafx.scene.layout.Pane;

public class MXController implements Initializable {
	/**
	 * Values held by status, each set by the lifecycle method of the same name. onStartRepeat and
	 * onRepeat leave status unchanged.
	 */
	public static final int STATUS_ONCREATE = 0;
	public static final int STATUS_ONCONTROL = 1;
	public static final int STATUS_ONSTART = 2;
	public static final int STATUS_ONSHOW = 3;
	public static final int STATUS_ONHIDE = 4;
	public static final int STATUS_ONDESTROY = 5;

	/**
	 * Static registry shared by every controller. setName fills it when saveCached is true, and
	 * putController also fills it. Only delController removes entries.
	 */
	private static final HashMap<String, MXController> controllerMap = new HashMap<String, MXController>();
	protected URL location;
	private ResourceBundle resources;
	private String name;
	private boolean first = true;
	/**
	 * Gets one entry per addObservable call, so an observable added with two observers appears
	 * twice. getObservable indexes this list.
	 */
	private List<MXDataObservable<? extends Serializable>> tableObservables;
	private Pane root;
	private int status;
	private String lastTag;
	private MXControllerListener controllerListener;

	public String getLastTag() {
		return lastTag;
	}

	public void setLastTag(String lastTag) {
		this.lastTag = lastTag;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Scans only the methods declared on the concrete subclass, not inherited ones. Each
	 * MXBindHandler value is registered with MXHandlers against this instance, and onDestroy
	 * deletes the same values.
	 */
	public MXController() {
		tableObservables = new ArrayList<MXDataObservable<? extends Serializable>>();
		Class<? extends MXController> clazz = this.getClass();

		Method[] methods = clazz.getDeclaredMethods();
		for (Method method : methods) {
			if (method.isAnnotationPresent(MXBindHandler.class)) {
				MXBindHandler bindHandler = method.getAnnotation(MXBindHandler.class);
				MXHandlers.addTask(bindHandler.value(), this, method);
			}
		}
	}

	public void setControllerListener(MXControllerListener controllerListener) {
		this.controllerListener = controllerListener;
	}
	
	public MXControllerListener getControllerListener() {
		return controllerListener;
	}

	public Pane getRoot() {
		return root;
	}

	public void setRoot(Pane root) {
		this.root = root;
	}

	public String getName() {
		return name;
	}

	/**
	 * Called by MXPaneFactory after loading. The controller is put in controllerMap only when
	 * saveCached is true, and a later controller with the same name replaces the earlier one.
	 */
	void setName(String name) {
		this.name = name;
		if (saveCached()) {
			controllerMap.put(name, this);
		}
	}

	public static final <E extends MXController> E getController(String name) {
		return (E) controllerMap.get(name);
	}

	public static final boolean hasController(String name) {
		return controllerMap.containsKey(name);
	}

	/**
	 * Reads the static PANE_NAME field declared on the given class itself. If that field is
	 * missing, unreadable or not a String, the error is printed and null is returned.
	 */
	public static final <E extends MXController> E getController(Class<E> controller) {
		String name;
		try {
			Field paneName = controller.getDeclaredField("PANE_NAME");
			name = (String) paneName.get(controller);
			return getController(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static final boolean hasController(Class<?> controller) {
		String name = "";
		try {
			Field paneName = controller.getDeclaredField("PANE_NAME");
			name = (String) paneName.get(controller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return controllerMap.containsKey(name);
	}

	public static final void putController(MXController controller) {
		controllerMap.put(controller.getName(), controller);
	}

	public static final void delController(String name) {
		controllerMap.remove(name);
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		this.location = location;
		this.resources = resources;

		onCreate();
		onControl();
	}

	public String getString(String key) {
		return resources.getString(key);
	}

	public String[] getStringArray(String key) {
		return resources.getStringArray(key);
	}

	public String getBaseBundleName() {
		return resources.getBaseBundleName();
	}

	public Locale getLocale() {
		return resources.getLocale();
	}

	/**
	 * Runs only on the first show, from onCompleteShow. onStart reads root's scene, so root must
	 * be set by then.
	 */
	public final void onComplete() {
		onStart();
		onStartRepeat();
	}

	public void onShow() {
		status = STATUS_ONSHOW;
		refresh();
		onStartRepeat();
		onRepeat();
	}

	/**
	 * Sends each tracked observable its observer list from cache. An observable added twice is
	 * notified twice.
	 */
	public void refresh() {
		for (MXDataObservable tableObservable : tableObservables) {
			tableObservable.notifyObservers(cache.get(tableObservable));
		}
	}

	public void onKeyPressed(String key) {

	}

	/**
	 * 创建控制器，此步骤可以初始化root的数据，(一般用于初始化Fxml里的节点数据),重写此方法时应该调用
	 * {@code super.onCreate()}
	 */
	protected void onCreate() {
		status = STATUS_ONCREATE;
		if (controllerListener != null) {
			controllerListener.onCreate();
		}
	}

	protected void onControl() {
		status = STATUS_ONCONTROL;
	}

	protected void onStart() {
		if (root.getScene() != null) {
			root.getScene().setFill(null);// 重置背景色为透明色
		}
		status = STATUS_ONSTART;
		if (controllerListener != null) {
			controllerListener.onStart();
		}
	}

	protected void onStartRepeat() {
		MXObjectContext.injectThis(this);
		if (controllerListener != null) {
			controllerListener.onStartRepeat();
		}
	}

	protected void onRepeat() {
		if (controllerListener != null) {
			controllerListener.onRepeat();
		}
	}

	/**
	 * 隐藏面板事件
	 */
	public void onHide() {
		status = STATUS_ONHIDE;
		if (controllerListener != null) {
			controllerListener.onHide();
		}
		// Uncached controllers are torn down on every hide, which also unregisters their bind
		// handlers.
		if (!saveCached()) {
			onDestroy();
		}
	}

	public void onDestroy() {
		status = STATUS_ONDESTROY;
		// Detaches only the observers added through addObservable on this controller, then forgets
		// them.
		cache.forEach(new BiConsumer<MXDataObservable, List<MXDataObserver>>() {

			@Override
			public void accept(MXDataObservable observable, List<MXDataObserver> observers) {
				observers.forEach(observer -> observable.deleteObserver(observer));
			}

		});
		cache.clear();

		Class<? extends MXController> clazz = this.getClass();

		Method[] methods = clazz.getDeclaredMethods();
		for (Method method : methods) {
			if (method.isAnnotationPresent(MXBindHandler.class)) {
				MXBindHandler bindHandler = method.getAnnotation(MXBindHandler.class);
				MXHandlers.delTask(bindHandler.value());
			}
		}
	}

	/**
	 * Maps each observable to the observers this controller attached to it. onDestroy uses the map
	 * to detach them, and refresh sends the lists.
	 */
	private Map<MXDataObservable, List<MXDataObserver>> cache = new HashMap<>();
	
	public <T extends MixunTableData> void addObservable(MXDataObservable<T> observable, MXDataObserver<T> observer) {
		List<MXDataObserver> list;
		if (cache.containsKey(observable)) {
			list = cache.get(observable);
		} else {
			list = new ArrayList<MXDataObserver>();
			cache.put(observable, list);
		}
		list.add(observer);
		observable.addObserver(observer);
		tableObservables.add(observable);
	}

	/**
	 * Wraps the FX-style observer in an MXDataObserverImpl whose onChange forwards the list, so
	 * the wrapper is tracked and detached like any other observer.
	 */
	public <T extends MixunTableData> void addObservable(MXDataObservable<T> observable, MXDataObserverFx<T> observer) {
		MXDataObserverImpl<T> observerImpl = new MXDataObserverImpl<T>() {
			@Override
			protected void onChange(List<T> tableDatas) {
				observer.onChange(tableDatas);
			}
		};
		addObservable(observable, observerImpl);
	}

	public MXDataObservable<? extends Serializable> getObservable(int index) {
		return tableObservables.get(index);
	}

	/**
	 * setFirst(false) comes after onComplete, so a throw inside onComplete keeps the next call on
	 * the first-show path.
	 */
	public void onCompleteShow() {
		if (isFirst()) {
			onComplete();
			setFirst(false);
		} else {
			onShow();
		}
	}

	public void onBackShow() {
		status = STATUS_ONSHOW;
	}

	/**
	 * The default keeps controllers registered and alive on hide. Returning false changes both.
	 */
	protected boolean saveCached() {
		return true;
	}
}
