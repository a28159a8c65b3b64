/*
 * Shows no progress and, when the task ends, toasts one of two messages depending on whether the
 * result type is SUCCESS. Messages come either as resource ids or as text. The constructor used
 * decides which pair is set, and the other pair stays null when passed to Behaviors.toastMessage.
 */
package com.pelretor.SHTCMobile.cyrarex;

import android.content.Context;

import com.pelretor.SHTCMobile.Behaviors;

import cyrarex.android.tasks.IProgressViewer;
import cyrarex.android.tasks.ProgressResultType;

public class ToastResultProgressViewer implements IProgressViewer {

	private String successMessage;
	private Integer successMessageResId;

	private String failMessage;
	private Integer failMessageResId;

	public ToastResultProgressViewer(int successMessageResId, int failMessageResId) {
		this.successMessageResId = successMessageResId;
		this.failMessageResId = failMessageResId;
	}

	public ToastResultProgressViewer(String successMessage, String failMessage) {
		this.successMessage = successMessage;
		this.failMessage = failMessage;
	}

	@Override
	public void startingExecution(Context context) { }

	@Override
	public void setProgress(Long currentProgress, Long totalProgress) {}

	@Override
	public void setCancelCallback(ICancelCallback callback) { }

	@Override
	public void executionCompleted(Context context, ProgressResultType resultType, IProgressResultExtraInfo resultExtraInfo) {
		// Any result type other than SUCCESS gets the fail message.
		if (resultType == ProgressResultType.SUCCESS) {
			Behaviors.toastMessage(context, this.successMessage, this.successMessageResId);
		} else {
			Behaviors.toastMessage(context, this.failMessage, this.failMessageResId);
		}
	}

}
