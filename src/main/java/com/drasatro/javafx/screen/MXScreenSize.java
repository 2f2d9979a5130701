/*
 * An immutable pair holding a screen width and height, both set in the constructor.
 */
package com.drasatro.javafx.screen;

/**
 * 屏幕大小
 */
public class MXScreenSize {
	private double width;
	private double height;

	public MXScreenSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
