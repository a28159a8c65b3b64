/*
 * Base for the app's background tasks. The one-argument constructor uses
 * TaskSilentExceptsErrorViewer, which shows no progress and reports only errors.
 */
package com.pelretor.SHTCMobile.cyrarex;

import android.content.Context;

import cyrarex.android.tasks.IProgressViewer;
import cyrarex.android.tasks.TaskBase;

public abstract class AppTaskBase<TParameter, TResult>  extends TaskBase<TParameter, TResult> {
	public AppTaskBase(Context context)
	{
			super(context, new TaskSilentExceptsErrorViewer());
	}
	
	public AppTaskBase(Context context, IProgressViewer progressViewer)
	{
		super(context, progressViewer);
	}
}
