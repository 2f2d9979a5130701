// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MXUtilsFileZip {
	/**
	 * 把一个文件作为一个条目写入zip
	 */
	public static void zipFileNotDir(ZipOutputStream zipOut, String entryName, File file) {
		try {
			zipOut.putNextEntry(new ZipEntry(entryName));
			Files.copy(file.toPath(), zipOut);
			zipOut.closeEntry();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
