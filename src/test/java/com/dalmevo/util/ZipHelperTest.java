/*
 * Zips a folder of two files, one with non-ASCII content, then reads the archive back with
 * ZipInputStream. The test expects the same names and the same contents.
 */
package com.dalmevo.util;

import static org.junit.Assert.assertEquals;

import com.dorvotix.AppTestCase;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipHelperTest extends AppTestCase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zipUnzipsBackToTheSameFiles() throws Exception {
		File folder = tmp.newFolder("photos");
		Map<String, String> files = new HashMap<String, String>();
		files.put("a.jpg", "first photo");
		files.put("b.jpg", "第二张");
		for (Map.Entry<String, String> f : files.entrySet()) {
			Files.write(new File(folder, f.getKey()).toPath(), f.getValue().getBytes("UTF-8"));
		}
		// The archive is written beside the folder, not inside it.
		String zipPath = tmp.getRoot() + "/file.zip";
		// The archive path comes first, then the folder to pack.
		new ZipHelper().zip(zipPath, folder.getPath());

		Map<String, String> unzipped = new HashMap<String, String>();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			// readAllBytes stops at the end of the current entry, so each entry's bytes are read
			// on their own.
			unzipped.put(e.getName(), new String(in.readAllBytes(), "UTF-8"));
		}
		in.close();
		// Entry names must be the bare file names, with no folder prefix, for the two maps to
		// match.
		assertEquals(files, unzipped);
	}
}
