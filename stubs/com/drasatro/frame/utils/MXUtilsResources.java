// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.utils;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MXUtilsResources {
	/**
	 * 应用的"strings"资源包，没有时为空资源包
	 */
	public static ResourceBundle getDefaultResourceBundle() {
		try {
			return ResourceBundle.getBundle("strings");
		} catch (MissingResourceException e) {
			return new ListResourceBundle() {
				@Override
				protected Object[][] getContents() {
					return new Object[0][];
				}
			};
		}
	}
}
