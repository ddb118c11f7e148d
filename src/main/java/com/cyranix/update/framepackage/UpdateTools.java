/*
 * Chooses a download directory, preferring a mounted SD card and falling back to the app's
 * internal data directory. Either one needs more than 40 MB free, measured with StatFs in whole
 * megabytes. init replaces the shared folder name, so it must run before getDownloadPath for the
 * new name to apply.
 */
package com.cyranix.update.framepackage;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class UpdateTools {

	public static class FileProp {
		/**
		 * Not final, because init overwrites it.
		 */
		public static String DOWNLOAD_FLODER_NAME = "OdaoGameDownload";
		public static final int INTERNAL_SRORAGE_VALID = 2;
		public static final int SD_SRORAGE_VALID = 1;
		public static final int SRORAGE_INVALID = 0;
		public static final String DOWNLOAD_CASH_DATA_FILE_NAME = "AppCashData.xml";
		/**
		 * In megabytes. The checks use strictly greater, so exactly 40 MB free counts as too
		 * little.
		 */
		public static final int MINIMUM_STORAGE_SIZE = 40;

	}

	/**
	 * Returns an absolute directory path ending in "/", creating the directory first, or null when
	 * neither storage has enough space.
	 */
	public static String getDownloadPath(Activity pActivity) {
		switch (isStorageValid()) {
		case FileProp.SD_SRORAGE_VALID: {
			File mPath = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ UpdateTools.FileProp.DOWNLOAD_FLODER_NAME);
			if (!mPath.exists()) {
				mPath.mkdirs();
			}
			OdaoTools.print(pActivity, 5, "使用SD卡存储空间，可用空间为："
					+ getSDCardFreeSize());
			return mPath.getAbsolutePath() + "/";
		}
		case FileProp.INTERNAL_SRORAGE_VALID: {
			File mPath = new File(pActivity.getApplicationInfo().dataDir + "/"
					+ UpdateTools.FileProp.DOWNLOAD_FLODER_NAME);
			if (!mPath.exists()) {
				mPath.mkdirs();
			}
			OdaoTools.print(pActivity, 5, "使用手机存储空间，可用空间为："
					+ getPhoneCardFreeSize());
			return mPath.getAbsolutePath() + "/";
		}
		default:
			return null;
		}
	}

	/*
	 * 获取本机内存的可用空间
	 */
	public static long getPhoneCardFreeSize() {
		StatFs statfs = new StatFs(Environment.getDataDirectory().getPath());
		// Both factors are cast to long before multiplying. For example, 4096-byte blocks ×
		// 1,048,576 blocks is 4 GiB, which would overflow int; dividing gives 4096 MB, with any
		// remainder truncated.
		long nSize = (long) statfs.getBlockSize() * (long) statfs.getAvailableBlocks()
				/ (1024 * 1024);
		return nSize;
	}

	/*
	 * 获取SD卡的可用空间
	 */
	public static long getSDCardFreeSize() {
		StatFs statfs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// 空闲SD卡内存
		long freeSpace = ((long) statfs.getBlockSize() * (long) statfs
				.getAvailableBlocks()) / (1024 * 1024);
		return freeSpace;
	}

	/*
	 * 初始化
	 */
	public static void init(String pApkName) {
		UpdateTools.FileProp.DOWNLOAD_FLODER_NAME = pApkName;
	}

	public static boolean isExternalStorageValid() {

		return isSDcardMounted()
				&& getSDCardFreeSize() > FileProp.MINIMUM_STORAGE_SIZE;
	}

	public static boolean isInternalStorageValid() {
		return getPhoneCardFreeSize() > UpdateTools.FileProp.MINIMUM_STORAGE_SIZE;
	}

	public static boolean isSDcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * The SD card is tested first, so internal storage is chosen only when the card is unmounted
	 * or has 40 MB or less free.
	 */
	public static int isStorageValid() {

		if (isExternalStorageValid())
			return UpdateTools.FileProp.SD_SRORAGE_VALID;
		if (isInternalStorageValid())
			return UpdateTools.FileProp.INTERNAL_SRORAGE_VALID;
		return UpdateTools.FileProp.SRORAGE_INVALID;
	}

}
