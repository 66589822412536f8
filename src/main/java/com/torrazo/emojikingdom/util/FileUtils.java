/*
 * File-system helpers: copying with an optional overwrite, recursive deletion, choosing cache or
 * files directories with fallbacks, creating directories, deleting a single file, saving a bitmap
 * as PNG or JPEG by extension, and notifying the media scanner through the MEDIA_SCANNER_SCAN_FILE
 * broadcast sent from the application instance. deleteDirectory sends a scan broadcast for each
 * file it removes. Errors mostly become false returns or toasts instead of exceptions.
 */
package com.torrazo.emojikingdom.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.torrazo.emojikingdom.MyApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件处理的工具类
 * 
 *
 */
public class FileUtils {

	/**
	 * 复制文件
	 * 
	 * @param src
	 * @param des
	 * @param replace
	 * @return
	 */
	public static boolean copyFile(File src, File des, Boolean replace) {
		// Nothing is touched unless src is a readable regular file. An existing des is deleted
		// only when replace is true; otherwise the method returns false. replace must be non-null
		// when des exists, because it is unboxed there.
		if (src.exists() && src.isFile() && src.canRead()) {
			if (!des.getParentFile().exists()) {
				des.getParentFile().mkdirs();
			}
			if (des.exists() && replace) {
				des.delete();
			} else if (des.exists()) {
				return false;
			}
			boolean isSucess = false;
			FileInputStream istream = null;
			FileOutputStream ostream = null;
			try {
				istream = new FileInputStream(src);
				ostream = new FileOutputStream(des);
				byte[] buffer = new byte[1024];
				int length;
				// Copies in 1 KB chunks until read returns -1.
				while ((length = istream.read(buffer)) > 0) {
					ostream.write(buffer, 0, length);
				}
				isSucess = true;
			} catch (Exception e) {
				Log.e("readfile", e.getMessage());
				// Removes the partial output so a failed copy does not leave a truncated file.
				if (des.exists()) {
					des.delete();
				}
			} finally {
				try {
					if (istream != null)
						istream.close();
					if (ostream != null)
						ostream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return isSucess;
		}
		return false;
	}

	/**
	 * 删除文件夹和文件夹里面的文件
	 * 
	 * @param file
	 */
	public static void deleteDirectory(File file) {
		// Acts only on an existing directory whose reported length is nonzero. Files are deleted
		// and broadcast for rescan, subdirectories recurse, and then the directory itself is
		// deleted, which succeeds only once it is empty.
		if (file != null && file.exists() && file.isDirectory() && file.length() > 0) {
			if (file.listFiles() != null && file.listFiles().length > 0) {
				for (File file1 : file.listFiles()) {
					if (!file1.isDirectory()) {
						file1.delete();
						scanMediaFile(file1.getAbsolutePath());
					} else {
						deleteDirectory(file1);
					}
				}
			}
			file.delete();
		}
	}

	/**
	 * 获取缓存目录
	 * 
	 * @param context
	 * @return
	 */
	public static String getCacheDirectory(Context context) {
		// External cache is chosen when storage is mounted or not removable. getExternalCacheDir
		// can still return null, and the internal cache is used in that case.
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable();
		/**
		 * 防止在部份手机或特殊情况下取出的值为null
		 */
		File cacheFile = null;
		if (sdCardExist) {
			// 外部缓存目录
			cacheFile = context.getExternalCacheDir();

		} else {
			// 内部缓存目录
			cacheFile = context.getCacheDir();
		}
		if (cacheFile != null) {
			return cacheFile.getAbsolutePath();
		} else {
			cacheFile = context.getCacheDir();
		}
		return cacheFile.getAbsolutePath();
	}

	/**
	 * 获取应用的外部文件目录，取不到时用缓存目录
	 */
	public static String getExternalFilesDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		// Falls back to getCacheDirectory when external files storage is unavailable.
		return dir != null ? dir.getAbsolutePath() : getCacheDirectory(context);
	}

	/**
	 * 确保目录存在
	 * 
	 * @param dir
	 */
	public static File ensureDirectory(String dir) {
		File desFile = new File(dir);
		if (!desFile.exists()) {
			// mkdirs also creates any missing parent directories.
			desFile.mkdirs();
		}
		return desFile;
	}

	/**
	 * 删除单个文件
	 * 
	 * @param fileName
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	public static boolean deleteFile(String fileName) {
		// Returns true only when an existing non-directory was deleted. A null name, a missing
		// path, a directory or an exception all give false.
		boolean flag = false;
		try {
			if (fileName != null) {
				File file = new File(fileName);
				// 路径为文件且不为空则进行删除
				if (file != null && file.exists() && !file.isDirectory()) {
					return file.delete();
				}
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 保存bitmap图片的格式
	 * @param bitmap
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		try {
			File fileImage = new File(path);
			if (!fileImage.getParentFile().exists()) {
				fileImage.getParentFile().mkdirs();
			}
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileImage));
			boolean flag;
			// The extension check ignores case, so "a.PNG" saves as PNG. Any other name saves as
			// JPEG at quality 100, which drops transparency; PNG ignores the quality value.
			if (path.toLowerCase().endsWith(".png")) {
				flag = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			} else {
				flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			}
			bos.flush();
			bos.close();
			return flag;
		} catch (FileNotFoundException e) {
			ToastUtil.show(MyApplication.getInstance(), "文件创建失败");
		} catch (IOException e) {
			ToastUtil.show(MyApplication.getInstance(), "保存图片失败");
		}
		return false;
	}

	/**
	 * 扫描那个文件
	 * @param filePath
	 */
	public static void scanMediaFile(String filePath){
		Uri data = Uri.parse("file://" + filePath);
		MyApplication.getInstance().sendBroadcast(
				new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", data));
	}
	
	/**
	 * 递归扫描文件夹下的所有 文件
	 * @param fileUrl
	 */
	public static void scanRecursively(String fileUrl){
		File tempFile = new File(fileUrl);
		// A non-directory path is scanned directly. For a directory, files are scanned and
		// subdirectories recurse, so every file beneath it gets one broadcast.
		if (tempFile.isDirectory() == false) {
			scanMediaFile(tempFile.getAbsolutePath());
		} else {
			File[] files = tempFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				File temp = files[i];
				if (temp.isFile()) {
					temp.getName();
					scanMediaFile(temp.getAbsolutePath());
				} else {
					scanRecursively(temp.getAbsolutePath());
				}
			}
		}
	}
}
