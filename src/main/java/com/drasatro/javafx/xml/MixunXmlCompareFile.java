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
	 * Records change, add and delete entries in path_update_xml, and returns the files to ship
	 * keyed by entry name.
	 */
	public static HashMap<String, File> compareFile(String path_1, String path_2, String path_update_xml) {
		ArrayList<String> changeNames = new ArrayList<>();
		ArrayList<String> addNames = new ArrayList<>();
		ArrayList<String> deleteNames = new ArrayList<>();

		HashMap<String, File> updateMap = MXCompareFileHelper.getDeferentFileMd5(path_1, path_2, changeNames, addNames,
				deleteNames);
		MixunXmlCompareFile compareFile = getNewFastXmlCompareFile(path_update_xml);
		for (String string : changeNames) {
			compareFile.addElementByTagName("change", string);
		}
		for (String string : addNames) {
			compareFile.addElementByTagName("add", string);
		}
		for (String string : deleteNames) {
			compareFile.addElementByTagName("delete", string);
		}

		compareFile.saveConfig(path_update_xml);

		return updateMap;
	}
	
	public static void compareFileAndSaveZip(String path_1, String path_2, String path_zip) {
		// The XML is written to update.xml in the working directory, then zipped and deleted.
		HashMap<String, File> updateMap = compareFile(path_1, path_2, "update.xml");
		try {
			// If the zip file cannot be opened, nothing is zipped and update.xml is deleted.
			ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(path_zip));
			//保存差异文件
			updateMap.forEach(new BiConsumer<String, File>() {
				@Override
				public void accept(String t, File u) {
					MXUtilsFileZip.zipFileNotDir(zipOut, t, u);
				}
			});
			//将更新用的xml文件也zip化
			File file = new File("update.xml");
			// Added after the difference files, so it is the last entry in the archive.
			MXUtilsFileZip.zipFileNotDir(zipOut, file.getName(), file);
			//关闭zip流
			try {
				// Close errors are only logged; the temporary XML is still deleted.
				zipOut.closeEntry();
				zipOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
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
