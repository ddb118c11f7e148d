package com.brivirix.wx;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WxUtil {

	/**
	 * The bitmap's bytes as PNG, or as JPEG at full quality, for a WeChat thumbnail. needRecycle
	 * frees the bitmap afterwards.
	 */
	public static byte[] bmpToByteArray(boolean isPng, Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
