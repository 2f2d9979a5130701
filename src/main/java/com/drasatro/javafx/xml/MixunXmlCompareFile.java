/*
 * Compares two file trees by MD5 through a helper. The helper fills name lists for changed, added
 * and deleted entries and returns the files to ship. compareFile writes each name to an XML file
 * as a change, add or delete element under the root. compareFileAndSaveZip then packs the shipped
 * files plus that XML into one zip and deletes the XML afterwards.
 */
package com.drasatro.javafx.xml;

import com.drasatro.frame.file.MXCompareFileHelper;
import com.drasatro.frame.utils.MXUtilsFileZip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BiConsumer;
import java.util.zip.ZipOutputStream;

import javax.xml.transform.Transformer;

import org.w3c.dom.Document;

public class MixunXmlCompareFile  extends MixunXmlEditor{
	public MixunXmlCompareFile(Transformer transformer, Document document, String name) {
		super(transformer, document, name);
	}

	/**
	 * Records change, add and delete entries in updateXmlPath, and returns the files to ship
	 * keyed by entry name.
	 */
	public static HashMap<String, File> compareFile(String oldPath, String newPath, String updateXmlPath) {
		// Empty lists that the helper fills; their order sets the order of the XML elements.
		ArrayList<String> changeNames = new ArrayList<>();
		ArrayList<String> addNames = new ArrayList<>();
		ArrayList<String> deleteNames = new ArrayList<>();

		HashMap<String, File> updateMap = MXCompareFileHelper.getDeferentFileMd5(oldPath, newPath, changeNames, addNames,
				deleteNames);
		MixunXmlCompareFile compareFile = getNewFastXmlCompareFile(updateXmlPath);
		for (String string : changeNames) {
			compareFile.addElementByTagName("change", string);
		}
		for (String string : addNames) {
			compareFile.addElementByTagName("add", string);
		}
		for (String string : deleteNames) {
			compareFile.addElementByTagName("delete", string);
		}

		compareFile.saveConfig(updateXmlPath);

		return updateMap;
	}
	
	public static void compareFileAndSaveZip(String oldPath, String newPath, String zipPath) {
		// The XML goes to "update.xml" in the working directory. The same relative path is
		// reopened below for zipping and deletion, so both places must stay in step.
		HashMap<String, File> updateMap = compareFile(oldPath, newPath, "update.xml");
		try {
			// If the zip file cannot be opened, nothing is zipped and update.xml is deleted.
			ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipPath));
			//保存差异文件
			updateMap.forEach(new BiConsumer<String, File>() {
				@Override
				public void accept(String name, File file) {
					MXUtilsFileZip.zipFileNotDir(zipOut, name, file);
				}
			});
			//将更新用的xml文件也zip化
			File file = new File("update.xml");
			// The XML is added last, under its bare file name, after all changed and added files.
			MXUtilsFileZip.zipFileNotDir(zipOut, file.getName(), file);
			//关闭zip流
			try {
				// The entry is closed before the stream so the last entry is finished before the
				// zip directory is written.
				zipOut.closeEntry();
				zipOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs even when closing failed, so the working directory holds no update.xml after
			// the call either way.
			file.delete();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			new File("update.xml").delete();
		}
	}

	public static MixunXmlCompareFile getNewFastXmlCompareFile(String name) {
		return MixunXmlFactory.getNewXmlCompareFile(name);
	}
}
