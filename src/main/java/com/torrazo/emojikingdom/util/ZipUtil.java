/*
 * Extracts a zip archive into a directory, writing each entry through one shared 8 KB buffer.
 */
package com.torrazo.emojikingdom.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具类
 */
public class ZipUtil {

	/**
	 * 把 srcDir + zipName 解压到 destDir
	 * @return 解压成功返回true
	 */
	public static boolean unzip(Context context, String srcDir, String destDir, String zipName) {
		// The two strings are joined directly, so srcDir must end with a separator.
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(srcDir + zipName))) {
			byte[] buffer = new byte[8192];
			// The trailing separator keeps a sibling folder such as "dest2" from matching "dest"
			// in the prefix check.
			String destPath = new File(destDir).getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(destDir, entry.getName());
				// Stops at any entry that resolves outside destDir, for example one named "../x".
				if (!file.getCanonicalPath().startsWith(destPath)) {
					throw new IOException("Entry outside destination: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Entries may come without their directory entries, so parent folders are created
				// first.
				file.getParentFile().mkdirs();
				try (FileOutputStream fos = new FileOutputStream(file)) {
					int len;
					while ((len = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
