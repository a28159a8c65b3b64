/*
 * Names two render types, PullRefresh and Paging, as IRenderTypeInfo values for activity
 * extenders.
 */
package com.pelretor.SHTCMobile.cyrarex;

import cyrarex.android.activities.extenders.IRenderTypeInfo;

public enum RenderTypeKind implements IRenderTypeInfo {
	PullRefresh,
	Paging
}
