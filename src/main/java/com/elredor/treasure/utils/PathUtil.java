/*
 * Scans fixed folders under PhotoBitmapUtils.path for image assets while external storage is
 * mounted. getlist returns each subfolder of frame/ that holds a .png whose name contains preview.
 * getlistwater and getlistwatermarkqr return the paths of .png or .jpg files that sit directly in
 * watermark/ and watermarkqr/. Each method creates its folder if it is absent. Each returns null
 * when storage is not mounted and an empty list when the folder cannot be listed.
 */
package com.elredor.treasure.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathUtil {
	/**
	 * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 */
	public static boolean isMounte() {
		String sdcard = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; read-only or removed states return false.
		return sdcard.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取文件列表
	 */
	public static List<String> getlist() {
		List<String> list = new ArrayList<String>();
		if (!isMounte()) {
			return null;
		} else {

			File file = new File(PhotoBitmapUtils.path + "frame/");
			if (!file.exists()) {
				file.mkdirs();
			}
			// A folder that cannot be made or read lists nothing.
			if (file.listFiles() == null) {
				return list;
			}
			for (File dir : file.listFiles()) {
				String path = null;
				// Plain files at the top of frame/ are skipped; only subfolders can be returned.
				if (dir.isDirectory()) {
					Log.d("print", "文件夹名称："+dir.getAbsolutePath()+"-----"+dir.getName());
					File[] files = dir.listFiles();
					if (files != null) {
						for (File child : files) {
							Log.d("print", "文件夹下的文件："+child.getAbsolutePath());
							if (child.isFile() && child.getName().endsWith(".png") && child.getName().contains("preview")) {
								// Records the parent folder, not the file, so a folder with
								// several matching previews is still added once.
								path = child.getParent();
							}
						}

					}
					if (path != null) {
						list.add(path);
					}
				}

			}
			return list;
		}

	}


	/**
	 * 获取文件列表
	 */
	public static List<String> getlistwater() {
		List<String> list = new ArrayList<String>();
		if (!isMounte()) {
			return null;
		} else {

			File file = new File(PhotoBitmapUtils.path + "watermark/");
			if (!file.exists()) {
				file.mkdirs();
			}
			// A folder that cannot be made or read lists nothing.
			if (file.listFiles() == null) {
				return list;
			}
			for (File filewater : file.listFiles()) {
				String path = null;
				// Keeps regular files whose names end in .png or .jpg; for example, logo.jpg is
				// kept and logo.gif is not.
				if (filewater.isFile() && (filewater.isFile() && filewater.getName().endsWith(".png") || filewater.getName().endsWith(".jpg"))) {
					path = filewater.getPath();
				}
				if (path != null) {
					list.add(path);
				}
			}
			return list;
		}

	}

	/**
	 * 获取文件列表
	 */
	public static List<String> getlistwatermarkqr() {
		List<String> list = new ArrayList<String>();
		if (!isMounte()) {
			return null;
		} else {

			File file = new File(PhotoBitmapUtils.path + "watermarkqr/");
			if (!file.exists()) {
				file.mkdirs();
			}
			// A folder that cannot be made or read lists nothing.
			if (file.listFiles() == null) {
				return list;
			}
			for (File filewater : file.listFiles()) {
				String path = null;
				if (filewater.isFile() && (filewater.isFile() && filewater.getName().endsWith(".png") || filewater.getName().endsWith(".jpg"))) {
					path = filewater.getPath();
				}
				if (path != null) {
					list.add(path);
				}
			}
			return list;
		}

	}



}
