/*
 * Callback pair for repeated percentage updates and a final file with result code.
 */
package com.pelretor.SHTCMobile.service;

import java.io.File;

public interface OnProgressListener {
	public void onProgress(int nPercent);

	public void onProgressFinished(File file, int resultCode);
}
