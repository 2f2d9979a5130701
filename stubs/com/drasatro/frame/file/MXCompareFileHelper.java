// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * 按MD5比较两个目录中的文件
 */
public class MXCompareFileHelper {

	/**
	 * @return 新目录中修改和新增的文件，键为以'/'分隔的相对路径
	 */
	public static HashMap<String, File> getDeferentFileMd5(String oldDir, String newDir, ArrayList<String> changeNames,
			ArrayList<String> addNames, ArrayList<String> deleteNames) {
		Map<String, File> oldFiles = listFiles(oldDir);
		Map<String, File> newFiles = listFiles(newDir);
		HashMap<String, File> result = new HashMap<>();
		newFiles.forEach((name, file) -> {
			File old = oldFiles.get(name);
			if (old == null) {
				addNames.add(name);
				result.put(name, file);
			} else if (!md5(old).equals(md5(file))) {
				changeNames.add(name);
				result.put(name, file);
			}
		});
		oldFiles.keySet().stream().filter(name -> !newFiles.containsKey(name)).forEach(deleteNames::add);
		return result;
	}

	private static Map<String, File> listFiles(String dir) {
		Map<String, File> files = new TreeMap<>();
		Path root = Paths.get(dir);
		if (!Files.isDirectory(root)) {
			return files;
		}
		try (Stream<Path> paths = Files.walk(root)) {
			paths.filter(Files::isRegularFile)
					.forEach(path -> files.put(root.relativize(path).toString().replace(File.separatorChar, '/'), path.toFile()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return files;
	}

	private static String md5(File file) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
