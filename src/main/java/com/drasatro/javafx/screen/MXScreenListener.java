/*
 * Polls screen geometry on tasks scheduled through MXThreadManager and calls a listener when it
 * changes. Each registration method schedules its own Runnable, which takes a snapshot of the
 * sizes in its instance initializer, so the first run compares against the state at registration
 * and no callback fires for that state. Each run compares current bounds with the snapshot using
 * exact double equality. On a difference the snapshot is rebuilt first and then passed on, so
 * callbacks receive the new values.
 */
package com.drasatro.javafx.screen;

import com.drasatro.frame.thread.MXThreadManager;

import java.util.ArrayList;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

public final class MXScreenListener {
	/**
	 * 屏幕发生任何更改时回调 屏幕移动也属于一种更改
	 * 
	 * @param anyResolutionListener
	 *            由于屏幕移动或更改导致任何屏幕分辨率改变都将被调用
	 */
	public static void addAnyResolutionListener(final AnyResolutionListener anyResolutionListener) {
		// 初始化
		MXThreadManager.scheduleWithFixedDelay(1, new Runnable() {
			private int count;
			// Sizes are kept in the same order as Screen.getScreens(), so entry i is compared with
			// screen i; each rebuild makes a fresh list, so a list handed to the listener is not
			// refilled later.
			private ArrayList<MXScreenSize> mixunScreenSizes;

			{
				onPreExecute();
			}

			private void onPreExecute() {
				count = Screen.getScreens().size();
				mixunScreenSizes = new ArrayList<MXScreenSize>();
				for (int i = 0; i < Screen.getScreens().size(); i++) {
					Rectangle2D bounds = Screen.getScreens().get(i).getBounds();
					mixunScreenSizes.add(new MXScreenSize(bounds.getWidth(), bounds.getHeight()));
				}
			}

			@Override
			public void run() {
				// A change in screen count alone triggers a callback, even if every remaining
				// screen kept its size.
				if (count != Screen.getScreens().size()) {
					onPreExecute();
					anyResolutionListener.onAnyResolutionListen(count,mixunScreenSizes);
				} else {
					for (int i = 0; i < mixunScreenSizes.size(); i++) {
						MXScreenSize mixunScreenSize = mixunScreenSizes.get(i);
						Screen screen = Screen.getScreens().get(i);
						if (mixunScreenSize.getWidth() != screen.getBounds().getWidth()
								|| mixunScreenSize.getHeight() != screen.getBounds().getHeight()) {
							onPreExecute();
							anyResolutionListener.onAnyResolutionListen(count,mixunScreenSizes);
							// The snapshot was just rebuilt, so comparing further in this run is
							// pointless; at most one callback fires per run.
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * 屏幕分辨率改变时进行回调
	 * 
	 * @param resolutionListener
	 *            监听的接口回调
	 * @param index
	 *            监听屏幕序号
	 */
	public static void addResolutionListener(final ResolutionListener resolutionListener, final int index) {
		MXThreadManager.scheduleWithFixedDelay(1, new Runnable() {
			private double width;
			private double height;

			{
				onPreExecute();
			}

			private void onPreExecute() {
				// index must be valid in Screen.getScreens() both at registration and on every
				// run; otherwise get throws IndexOutOfBoundsException.
				Rectangle2D bounds = Screen.getScreens().get(index).getBounds();
				width = bounds.getWidth();
				height = bounds.getHeight();
			}

			@Override
			public void run() {
				Rectangle2D bounds = Screen.getScreens().get(index).getBounds();
				if (width != bounds.getWidth() || height != bounds.getHeight()) {
					onPreExecute();
					resolutionListener.onResolutionListen(width, height);
				}
			}
		});
	}

	/**
	 * 主屏幕分辨率改变时进行回调
	 * 
	 * @param resolutionListener
	 *            监听的接口回调
	 */
	public static void addPrimaryResolutionListener(final ResolutionListener resolutionListener) {
		// Same comparison as addResolutionListener but on the primary screen, scheduled with a
		// delay argument of 2000 instead of 1.
		MXThreadManager.scheduleWithFixedDelay(2000, new Runnable() {
			private double width;
			private double height;

			{
				onPreExecute();
			}

			private void onPreExecute() {
				Rectangle2D bounds = Screen.getPrimary().getBounds();
				width = bounds.getWidth();
				height = bounds.getHeight();
			}

			@Override
			public void run() {
				Rectangle2D bounds = Screen.getPrimary().getBounds();
				if (width != bounds.getWidth() || height != bounds.getHeight()) {
					onPreExecute();
					resolutionListener.onResolutionListen(width, height);
				}
			}
		});
	}

	public interface AnyResolutionListener {
		/**
		 * 屏幕发生任何更改时回调 屏幕移动也属于一种更改
		 * 
		 * @param screenCount
		 *            更改之后的屏幕数量
		 * @param screenSizes
		 *            更改之后的屏幕大小集合
		 */
		public abstract void onAnyResolutionListen(int screenCount, ArrayList<MXScreenSize> screenSizes);

	}

	public interface ResolutionListener {
		/**
		 * 屏幕分辨率改变时回调
		 * 
		 * @param width
		 *            改变后屏幕宽度
		 * @param height
		 *            改变后屏幕高度
		 */
		public abstract void onResolutionListen(double width, double height);
	}

}
