/*
 * Resolves application resources by kind (fxml, css, images, html, ini, xml, json) in two places:
 * a data folder under the working directory, and the classpath. Static blocks run once at class
 * load. One builds file URL roots from the absolute path of "data"; the other builds relative path
 * prefixes from "data/". The getDataXxx methods join a name onto these roots or prefixes, and the
 * getResXxx methods look the name up as a classpath resource. The combined getters try the data
 * folder first and fall back to the classpath, so a data file overrides a packaged one. Failures
 * come back as null, not as exceptions.
 */
package com.drasatro.javafx.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javafx.scene.image.Image;

/**
 * 资源管理器<br>
 * 资源分为res内资源和data内资源
 */
public class MXResourcesManager {

	//-----------------------------------------------URL路径-----------------------------------------------//
	
	private static String dataRoot = "";
	private static String fxmlRoot = "";
	private static String cssRoot = "";
	private static String imageRoot = "";
	private static String htmlRoot = "";
	private static String iniRoot = "";
	private static String xmlRoot = "";
	private static String jsonRoot = "";
	
	static {
		// Built once, when the class loads, from the working directory at that moment. Each root
		// below appends a folder name and a slash to it, so a name can be appended directly.
		dataRoot = String.format("file:///%s/", new File("data").getAbsolutePath());
		fxmlRoot = dataRoot + "fxml/";
		cssRoot = dataRoot + "css/";
		imageRoot = dataRoot + "image/";
		htmlRoot = dataRoot + "html/";
		iniRoot = dataRoot + "ini/";
		xmlRoot = dataRoot + "xml/";
		jsonRoot = dataRoot + "json/";
	}
	
	//-----------------------------------------------数据相对路径-----------------------------------------------//
	
	private static String dataPath = "";
	private static String fxmlPath = "";
	private static String cssPath = "";
	private static String imagePath = "";
	private static String htmlPath = "";
	private static String iniPath = "";
	private static String xmlPath = "";
	private static String jsonPath = "";
	
	static {
		// These are relative prefixes for java.io file access, which resolves them against the
		// working directory on each call, unlike the URL roots fixed above. For example, fxmlPath
		// is "data/fxml/".
		dataPath = "data/";
		fxmlPath = dataPath + "fxml/";
		cssPath = dataPath + "css/";
		imagePath = dataPath + "image/";
		htmlPath = dataPath + "html/";
		iniPath = dataPath + "ini/";
		xmlPath = dataPath + "xml/";
		jsonPath = dataPath + "json/";
	}
	
	
	//-----------------------------------------------获得资源文件（先data后res）-----------------------------------------------//
	
	/**
	 * 获得fxml路径<br>
	 * 先获取data内，如果没有再获取res内
	 * @param path
	 * @return
	 */
	public static URL getFxmlURL(String path) {
		// The data folder is tried first so a file placed there overrides the packaged resource of
		// the same name.
		URL url = getDataFxmlURL(path);
		// url.getFile() gives the URL's path part. If no file exists there, the classpath copy
		// /fxml/<path>.fxml is used, and that lookup is itself null when the resource is absent.
		if(url == null || !new File(url.getFile()).exists()) {
			url = getResFxmlURL(path);
		}
		return url;
	}
	
	/**
	 * 获得css路径<br>
	 * 先获取data内，如果没有再获取res内
	 * @param path
	 * @return
	 */
	public static URL getCssURL(String path) {
		URL url = getDataCssURL(path);
		// Same fallback as getFxmlURL, with the .css extension added on both sides.
		if(url == null || !new File(url.getFile()).exists()) {
			url = getResCssURL(path);
		}
		return url;
	}
	
	/**
	 * 获得图片路径<br>
	 * 先获取data内，如果没有再获取res内
	 * @param path
	 * @return
	 */
	public static URL getImageURL(String path) {
		URL url = getDataImageURL(path);
		// Image names carry their own extension, so neither lookup adds one.
		if(url == null || !new File(url.getFile()).exists()) {
			url = getResImageURL(path);
		}
		return url;
	}

	/**
	 * 获得html路径<br>
	 * 先获取data内，如果没有再获取res内
	 * @param path
	 * @return
	 */
	public static URL getHtmlURL(String path) {
		URL url = getDataHtmlURL(path);
		// Same data-then-classpath fallback, with .html added on both sides.
		if(url == null || !new File(url.getFile()).exists()) {
			url = getResHtmlURL(path);
		}
		return url;
	}
	
	/**
	 * 获得fxml内容输入流<br>
	 * 先获取data内，如果没有再获取res内
	 * @param path
	 * @return
	 */
	public static InputStream getFxmlStream(String path) {
		// The data stream is non-null only if the file opened; otherwise the classpath is tried,
		// and null means neither place has it. The caller owns the returned stream and must close
		// it.
		InputStream is = getDataFxmlInputStream(path);
		if(is == null) {
			is = getResFxmlStream(path);
		}
		return is;
	}
	
	/**
	 * 获得css内容输入流<br>
	 * 先获取data内，如果没有再获取res内
	 * @param path
	 * @return
	 */
	public static InputStream getCssStream(String path) {
		// Same order as getFxmlStream, with .css appended.
		InputStream is = getDataCssInputStream(path);
		if(is == null) {
			is = getResCssStream(path);
		}
		return is;
	}
	
	/**
	 * 获得图片内容输入流<br>
	 * 先获取data内，如果没有再获取res内
	 * @param path
	 * @return
	 */
	public static InputStream getImageStream(String path) {
		// The name is used with its own extension in both places.
		InputStream is = getDataImageInputStream(path);
		if(is == null) {
			is = getResImageStream(path);
		}
		return is;
	}
	
	/**
	 * 获得图片<br>
	 * 先获取data内，如果没有再获取res内
	 * @param path
	 * @return
	 */
	public static Image getImage(String path) {
		// Null when the image is in neither place.
		return readImage(getImageStream(path));
	}

	/**
	 * Reads the image and closes its stream; a null stream, a missing image, gives null.
	 */
	private static Image readImage(InputStream is) {
		// Try-with-resources skips closing when is is null, so the null check inside is enough.
		// JavaFX's Image reads the stream in its constructor, so closing it right afterwards is
		// fine.
		try (is) {
			return is == null ? null : new Image(is);
		} catch (IOException e) {
			// Only close can throw IOException here. In that case the image already built is
			// discarded and null is returned.
			return null;
		}
	}
	
	/**
	 * 获得html内容输入流<br>
	 * 先获取data内，如果没有再获取res内
	 * @param path
	 * @return
	 */
	public static InputStream getHtmlStream(String path) {
		// Same order as getFxmlStream, with .html appended.
		InputStream is = getDataHtmlInputStream(path);
		if(is == null) {
			is = getResHtmlStream(path);
		}
		return is;
	}

	
	
	//-----------------------------------------------获得res资源文件URL-----------------------------------------------//
	
	/**
	 * 获得res内fxml文件URL
	 * @param path
	 * @return
	 */
	public static URL getResFxmlURL(String path) {
		// The leading slash makes the lookup absolute from the classpath root, not relative to
		// this class's package. For example, "main" becomes /fxml/main.fxml.
		return MXResourcesManager.class.getResource(String.format("/fxml/%s.fxml", path));
	}
	
	/**
	 * 获得res内css文件URL
	 * @param path
	 * @return
	 */
	public static URL getResCssURL(String path) {
		return MXResourcesManager.class.getResource(String.format("/css/%s.css", path));
	}
	
	/**
	 * 获得res内图片URL
	 * @param path
	 * @return
	 */
	public static URL getResImageURL(String path) {
		// No extension is added; the caller passes the full file name, as with the data image
		// lookups.
		return MXResourcesManager.class.getResource(String.format("/image/%s", path));
	}
	
	/**
	 * 获得res内html文件URL
	 * @param path
	 * @return
	 */
	public static URL getResHtmlURL(String path) {
		return MXResourcesManager.class.getResource(String.format("/html/%s.html", path));
	}
	
	/**
	 * 获得res内fxml文件输入流
	 * @param path
	 * @return
	 */
	public static InputStream getResFxmlStream(String path) {
		// Returns null when the resource is not on the classpath.
		return MXResourcesManager.class.getResourceAsStream(String.format("/fxml/%s.fxml", path));
	}
	
	/**
	 * 获得res内css文件输入流
	 * @param path
	 * @return
	 */
	public static InputStream getResCssStream(String path) {
		return MXResourcesManager.class.getResourceAsStream(String.format("/css/%s.css", path));
	}
	
	/**
	 * 获得res内图片输入流
	 * @param path
	 * @return
	 */
	public static InputStream getResImageStream(String path) {
		return MXResourcesManager.class.getResourceAsStream(String.format("/image/%s", path));
	}
	
	/**
	 * 获得res内图片
	 * @param path
	 * @return
	 */
	public static Image getResImage(String path) {
		// Null when the image is not on the classpath.
		return readImage(getResImageStream(path));
	}
	
	/**
	 * 获得res内html文件输入流
	 * @param path
	 * @return
	 */
	public static InputStream getResHtmlStream(String path) {
		return MXResourcesManager.class.getResourceAsStream(String.format("/html/%s.html", path));
	}
	
	
	
	//-----------------------------------------------获得data资源文件URL-----------------------------------------------//
	
	/**
	 * 获得data内资源文件URL<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static URL getDataURL(String path) {
		try {
			// A path starting with "/" is a full file path, given the file scheme.
			if(path.startsWith("/")) {
				return new URL("file:" + path);
			}else {
				// A relative name is appended to dataRoot as given, with no extension. For
				// example, "cfg/a.txt" becomes dataRoot + "cfg/a.txt".
				return new URL(dataRoot + path);
			}
		} catch (MalformedURLException e) {
			// Malformed input gives null, which the combined getters treat like a missing file.
			return null;
		}
	}
	
	
	/**
	 * 获得data内fxml文件URL<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static URL getDataFxmlURL(String path) {
		try {
			// An absolute path skips both the fxml folder and the extension, so the caller must
			// give the full file name including .fxml.
			if(path.startsWith("/")) {
				return new URL("file:" + path);
			}else {
				// For example, "login" becomes fxmlRoot + "login.fxml".
				return new URL(fxmlRoot + path + ".fxml");
			}
		} catch (MalformedURLException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内css文件URL<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static URL getDataCssURL(String path) {
		try {
			if(path.startsWith("/")) {
				return new URL("file:" + path);
			}else {
				return new URL(cssRoot + path + ".css");
			}
		} catch (MalformedURLException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内图片URL<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static URL getDataImageURL(String path) {
		try {
			if(path.startsWith("/")) {
				return new URL("file:" + path);
			}else {
				// Image names already include their extension, so none is added.
				return new URL(imageRoot + path);
			}
		} catch (MalformedURLException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内html文件URL<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static URL getDataHtmlURL(String path) {
		try {
			if(path.startsWith("/")) {
				return new URL("file:" + path);
			}else {
				return new URL(htmlRoot + path + ".html");
			}
		} catch (MalformedURLException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内ini文件URL<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static URL getDataIniURL(String path) {
		try {
			if(path.startsWith("/")) {
				return new URL("file:" + path);
			}else {
				return new URL(iniRoot + path + ".ini");
			}
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * 获得data内xml文件URL<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static URL getDataXmlURL(String path) {
		try {
			if(path.startsWith("/")) {
				return new URL("file:" + path);
			}else {
				return new URL(xmlRoot + path + ".xml");
			}
		} catch (MalformedURLException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内json文件URL<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static URL getDataJsonURL(String path) {
		try {
			if(path.startsWith("/")) {
				return new URL("file:" + path);
			}else {
				// The name is appended unchanged, so the caller includes any extension.
				// getDataJsonInputStream and getDataJsonOutputStream add .json themselves.
				return new URL(jsonRoot + path);
			}
		} catch (MalformedURLException e) {
			return null;
		}
	}
	
	/**
	 * 是否有data内xml文件<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static boolean hasDataXmlURL(String path) {
		File file = null;
		// Checks the file system directly instead of building a URL; a leading slash is taken as
		// an absolute path.
		if(path.startsWith("/")) {
			file = new File(path);
		}else {
			// Resolved against the working directory. For example, "user" checks
			// data/xml/user.xml.
			file = new File(xmlPath + path + ".xml");
		}
		return file.exists();
	}
	
	//-----------------------------------------------获得data资源文件输入流-----------------------------------------------//
	
	/**
	 * 获得data内资源文件输入流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileInputStream getDataInputStream(String path) {
		try {
			if(path.startsWith("/")) {
				// FileInputStream throws FileNotFoundException for a missing, unreadable or
				// directory path, and each such case returns null. The caller must close the
				// stream.
				return new FileInputStream(path);
			}else {
				// dataPath is relative, so this resolves against the current working directory.
				return new FileInputStream(dataPath + path);
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内fxml文件输入流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileInputStream getDataFxmlInputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileInputStream(path);
			}else {
				// For example, "login" opens data/fxml/login.fxml.
				return new FileInputStream(fxmlPath + path + ".fxml");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内css文件输入流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileInputStream getDataCssInputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileInputStream(path);
			}else {
				return new FileInputStream(cssPath + path + ".css");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内图片输入流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileInputStream getDataImageInputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileInputStream(path);
			}else {
				// Image names keep their own extension.
				return new FileInputStream(imagePath + path);
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内图片<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static Image getDataImage(String path) {
		// Null when the file is missing.
		return readImage(getDataImageInputStream(path));
	}
	
	/**
	 * 获得data内html文件输入流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileInputStream getDataHtmlInputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileInputStream(path);
			}else {
				return new FileInputStream(htmlPath + path + ".html");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内ini文件输入流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileInputStream getDataIniInputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileInputStream(path);
			}else {
				return new FileInputStream(iniPath + path + ".ini");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内xml文件输入流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileInputStream getDataXmlInputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileInputStream(path);
			}else {
				return new FileInputStream(xmlPath + path + ".xml");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内json文件输入流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileInputStream getDataJsonInputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileInputStream(path);
			}else {
				// For example, "settings" opens data/json/settings.json.
				return new FileInputStream(jsonPath + path + ".json");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	
	//-----------------------------------------------获得data资源文件输出流-----------------------------------------------//
	
	/**
	 * 获得data内资源文件输出流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileOutputStream getDataOutputStream(String path) {
		try {
			if(path.startsWith("/")) {
				// FileOutputStream creates the file or truncates an existing one. It does not
				// create missing parent folders; that case throws FileNotFoundException and
				// returns null.
				return new FileOutputStream(path);
			}else {
				return new FileOutputStream(dataPath + path);
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内fxml文件输出流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileOutputStream getDataFxmlOutputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileOutputStream(path);
			}else {
				return new FileOutputStream(fxmlPath + path + ".fxml");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内css文件输出流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileOutputStream getDataCssOutputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileOutputStream(path);
			}else {
				return new FileOutputStream(cssPath + path + ".css");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内图片输出流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileOutputStream getDataImageOutputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileOutputStream(path);
			}else {
				// Writes to data/image/<name>, with the name's own extension.
				return new FileOutputStream(imagePath + path);
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内html文件输出流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileOutputStream getDataHtmlOutputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileOutputStream(path);
			}else {
				return new FileOutputStream(htmlPath + path + ".html");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内ini文件输出流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileOutputStream getDataIniOutputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileOutputStream(path);
			}else {
				// For example, "app" writes data/ini/app.ini.
				return new FileOutputStream(iniPath + path + ".ini");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * 获得data内xml文件输出流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileOutputStream getDataXmlOutputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileOutputStream(path);
			}else {
				return new FileOutputStream(xmlPath + path + ".xml");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * 获得data内json文件输出流<br>
	 * 如果以"/"开头则当做完整路径
	 * @param path
	 * @return
	 */
	public static FileOutputStream getDataJsonOutputStream(String path) {
		try {
			if(path.startsWith("/")) {
				return new FileOutputStream(path);
			}else {
				// Adds .json, unlike getDataJsonURL.
				return new FileOutputStream(jsonPath + path + ".json");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	
	
	//-----------------------------------------------getter-----------------------------------------------//
	
	public static String getDataRoot() {
		// The *Root getters return file URL strings fixed at class load; the *Path getters below
		// return prefixes relative to the working directory.
		return dataRoot;
	}

	public static String getFxmlRoot() {
		return fxmlRoot;
	}

	public static String getCssRoot() {
		return cssRoot;
	}

	public static String getImageRoot() {
		return imageRoot;
	}

	public static String getHtmlRoot() {
		return htmlRoot;
	}

	public static String getIniRoot() {
		return iniRoot;
	}

	public static String getXmlRoot() {
		return xmlRoot;
	}

	public static String getJsonRoot() {
		return jsonRoot;
	}

	public static String getDataPath() {
		return dataPath;
	}

	public static String getFxmlPath() {
		return fxmlPath;
	}

	public static String getCssPath() {
		return cssPath;
	}

	public static String getImagePath() {
		return imagePath;
	}

	public static String getHtmlPath() {
		return htmlPath;
	}

	public static String getIniPath() {
		return iniPath;
	}

	public static String getXmlPath() {
		return xmlPath;
	}

	public static String getJsonPath() {
		return jsonPath;
	}
	
}
