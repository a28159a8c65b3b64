/*
 * Holds one public integer event type, expected to be one of the three TYPE_ constants; the
 * constructor does not check it.
 */
package com.pelretor.util;

public class EventManger {
    public static final int TYPE_DISMISS_ALARM = 1;
	public static final int TYPE_UP_SAVE = 2; 
	public static final int TYPE_EDIT_SAVE = 3;
	
	public int type;
	
	public EventManger(int type){
		this.type = type;
	}
}
