/*
 * Immutable row description set once through the constructor; nothing here checks that inputType
 * is one of the listed codes 0 to 4, so callers must pass a valid one.
 */
package com.pelretor.SHTCMobile.data;

/**
 * One row of DeviceEditFragment: request key, label shown, input type
 * (0 choose, 1 input, 2 hidden, 3 read only, 4 scan).
 */
public class DeviceEdit {
	private String key;
	private String displayKey;
	private int inputType;

	public DeviceEdit(String key, String displayKey, int inputType) {
		this.key = key;
		this.displayKey = displayKey;
		this.inputType = inputType;
	}
	public String getKey() {
		return key;
	}
	public String getDisplayKey() {
		return displayKey;
	}
	public int getInputType() {
		return inputType;
	}
}
