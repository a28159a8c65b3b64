/*
 * Saves a Bitmap to a path as a JPEG at the highest quality, 100.
 */
package com.pelretor.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Writes the bitmap to filePath as a JPEG; the folder must exist.
	 */
	public static void saveFile(Bitmap bitmap, String filePath) throws IOException {
		FileOutputStream out = new FileOutputStream(filePath);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws; the
			// IOException still reaches the caller.
			out.close();
		}
	}
}
