/*
 * Adds no behaviour to Spinner; its single constructor passes the context and the XML attributes
 * straight to the superclass.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Spinner the query condition layouts use (by short name).
 */
public class customSpinner extends Spinner {

	public customSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
