/*
 * Progress viewer that shows nothing while a task runs. When the task ends with a
 * TaskExceptionInfo, it turns the error into a message through MiscHelpers.translateErrorMessage
 * and shows it. The default message, given as text or as a resource id, is passed to that
 * translation and returned to subclasses by getDefaultMessage.
 */
package com.pelretor.SHTCMobile.cyrarex;

import android.app.Activity;
import android.content.Context;

import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.MiscHelpers;

import cyrarex.android.tasks.IProgressViewer;
import cyrarex.android.tasks.ProgressResultType;
import cyrarex.android.tasks.TaskExceptionInfo;
import cyrarex.android.utilities.EmptyUtil;

public class TaskSilentExceptsErrorViewer implements IProgressViewer {
	private String defaultMessage;
	private Integer defaultMessageResId;

	public TaskSilentExceptsErrorViewer() {
		this(null);
	}

	public TaskSilentExceptsErrorViewer(String defaultMessage) {
		this.defaultMessage = defaultMessage;
	}

	public TaskSilentExceptsErrorViewer(int defaultMessageResId) {
		this.defaultMessageResId = defaultMessageResId;
	}

	/**
	 * A resource id, when set, takes precedence over the text. The no-argument constructor leaves
	 * both null, so it returns null.
	 */
	public String getDefaultMessage(Context context) {
		return this.defaultMessageResId != null ? context.getResources().getString(
				this.defaultMessageResId.intValue()) : this.defaultMessage;
	}
	
	@Override
	public void startingExecution(Context context) { }

	@Override
	public void setProgress(Long currentProgress, Long totalProgress) {}

	@Override
	public void setCancelCallback(ICancelCallback callback) { }

	@Override
	public void executionCompleted(Context context, ProgressResultType resultType, IProgressResultExtraInfo resultExtraInfo) {
		if (resultExtraInfo instanceof TaskExceptionInfo) {
			Throwable error = ((TaskExceptionInfo) resultExtraInfo).getError();
			String msg = MiscHelpers.translateErrorMessage(context, error, this.defaultMessage, this.defaultMessageResId);
			if (!EmptyUtil.isEmpty(msg)) {
				// Activities get a modal alert and other contexts get a toast. One fixed message
				// text is never alerted on an Activity, though it is still toasted in other
				// contexts.
				if (context instanceof Activity) {
					if(!msg.equals("读取数据时发生错误。请检查网络状态是否完好并且重新尝试。")){
						Behaviors.alertMessage(context, msg, null, null);
					}
				} else {
					Behaviors.toastMessage(context, msg, null);
				}
			}
		}
	}

}
