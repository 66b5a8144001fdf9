/*
 * Resolves named subfolders of the app's cache, creating each one on demand, and deletes a folder
 * tree recursively.
 */
package com.elmevia.model;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders.
 */
public class CacheHandler {
	private static File getDir(Context context, String name) {
		// Falls back to the internal cache when getExternalCacheDir returns null.
		File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getSaveWebImageCacheDir(Context context) {
		return getDir(context, "webimage");
	}

	public static File getUserSaveImageCacheDir(Context context) {
		return getDir(context, "saveimage");
	}

	public static File getOnlineTeachingCacheDir(Context context) {
		return getDir(context, "teaching");
	}

	public static void deleteDirAndFile(String path) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			// Children are deleted first because File.delete removes a folder only once it is
			// empty. listFiles is null for a plain file, which is then deleted directly.
			for (File child : files) {
				deleteDirAndFile(child.getAbsolutePath());
			}
		}
		file.delete();
	}
}
