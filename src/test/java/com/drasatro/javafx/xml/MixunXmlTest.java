/*
 * Tests MXXmlConfig, which stores typed values in an XML file, and MixunXmlCompareFile, which
 * compares two folder trees, using JUnit temporary folders. twoVersions builds an old and a new
 * tree with one changed file, one unchanged file, one file only in the old tree and one only in
 * the new, so each category holds exactly one path.
 */
package com.drasatro.javafx.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.drasatro.javafx.config.MXXmlConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MixunXmlTest {

	@Test
	void configSavesAndReadsBack(@TempDir Path dir) {
		String path = dir.resolve("config.xml").toString();
		MXXmlConfig config = MXXmlConfig.getNewXmlConfig(path);
		// setValue returns the config, so the calls chain. The Chinese text checks that non-ASCII
		// text survives saving and reading back.
		config.setValue("name", "收银台").setValue("count", 7).setValue("enabled", true);
		config.setValue("empty", "");
		config.saveConfig();

		MXXmlConfig read = MXXmlConfig.getXmlConfig(path);
		assertEquals("收银台", read.getString("name", ""));
		assertEquals(7, read.getInt("count", 0));
		assertTrue(read.getBoolean("enabled", false));
		// An empty stored value gives the caller's default for both int and string reads.
		assertEquals(5, read.getInt("empty", 5));
		assertEquals("none", read.getString("empty", "none"));
	}

	private static Path[] twoVersions(Path dir) throws IOException {
		Path oldDir = dir.resolve("old"), newDir = dir.resolve("new");
		Files.createDirectories(oldDir.resolve("sub"));
		Files.createDirectories(newDir.resolve("sub"));
		Files.writeString(oldDir.resolve("a.txt"), "1");
		Files.writeString(newDir.resolve("a.txt"), "2");
		Files.writeString(oldDir.resolve("sub/same.txt"), "same");
		Files.writeString(newDir.resolve("sub/same.txt"), "same");
		Files.writeString(oldDir.resolve("gone.txt"), "x");
		Files.writeString(newDir.resolve("sub/new.txt"), "n");
		return new Path[] { oldDir, newDir };
	}

	@Test
	void compareFileListsChangesInUpdateXml(@TempDir Path dir) throws IOException {
		Path[] versions = twoVersions(dir);
		String xml = dir.resolve("update.xml").toString();
		// The map holds only changed and added files, keyed by path relative to the new folder
		// with / separators and pointing at the new copy. Deleted and unchanged files are left
		// out, hence the size of 2.
		HashMap<String, File> files = MixunXmlCompareFile.compareFile(versions[0].toString(), versions[1].toString(), xml);

		assertEquals(versions[1].resolve("a.txt").toFile(), files.get("a.txt"));
		assertEquals(versions[1].resolve("sub/new.txt").toFile(), files.get("sub/new.txt"));
		assertEquals(2, files.size());
		MXXmlConfig update = MXXmlConfig.getXmlConfig(xml);
		// Each category holds one path here, so it reads back as a single string.
		assertEquals("a.txt", update.getString("change", ""));
		assertEquals("sub/new.txt", update.getString("add", ""));
		assertEquals("gone.txt", update.getString("delete", ""));
	}

	@Test
	void compareFileAndSaveZipPacksFilesAndUpdateXml(@TempDir Path dir) throws IOException {
		Path[] versions = twoVersions(dir);
		File zip = dir.resolve("update.zip").toFile();
		// The zip must hold the changed and added files plus update.xml and nothing else, with
		// a.txt taken from the new folder.
		MixunXmlCompareFile.compareFileAndSaveZip(versions[0].toString(), versions[1].toString(), zip.getPath());

		List<String> entries = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				entries.add(entry.getName());
				if (entry.getName().equals("a.txt")) {
					assertEquals("2", new String(in.readAllBytes()));
				}
			}
		}
		assertTrue(entries.containsAll(List.of("a.txt", "sub/new.txt", "update.xml")));
		assertEquals(3, entries.size());
		// update.xml must not be left behind in the working folder after packing.
		assertFalse(new File("update.xml").exists());
	}
}
