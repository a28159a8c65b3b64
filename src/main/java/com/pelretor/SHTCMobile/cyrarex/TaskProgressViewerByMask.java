/*
 * Adds a modal ProgressDialog with the default message while a task runs, on top of the parent's
 * error reporting.
 */
package com.pelretor.SHTCMobile.cyrarex;

import android.app.ProgressDialog;
import android.content.Context;

import cyrarex.android.tasks.IProgressViewer;
import cyrarex.android.tasks.ProgressResultType;

public class TaskProgressViewerByMask extends TaskSilentExceptsErrorViewer {
	public TaskProgressViewerByMask() { super(); }

	public TaskProgressViewerByMask(String defaultMessage) { super(defaultMessage); }

	public TaskProgressViewerByMask(int defaultMessageResId) { super(defaultMessageResId); }

	private ProgressDialog dialog;

	@Override
	public void startingExecution(Context context) {
		super.startingExecution(context);
		// A dialog that is already showing is reused, so a second start does not stack another
		// dialog.
		if (dialog == null || !dialog.isShowing()) {
			dialog = ProgressDialog.show(context, null, this.getDefaultMessage(context));
		}
	}

	@Override
	public void executionCompleted(Context context, ProgressResultType resultType, IProgressViewer.IProgressResultExtraInfo resultExtraInfo) {
		// The dialog is dismissed before the parent may show an error message, and the field is
		// cleared so the next start creates a fresh dialog.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.executionCompleted(context, resultType, resultExtraInfo);
	}
}
