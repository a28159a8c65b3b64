/*
 * Four states for a Q&A item, declared in the order NEW, ACTIVE, FINISH, ARCHIVE.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public enum QAInfoStatus implements Serializable{
	NEW,
	ACTIVE,
	FINISH,
	ARCHIVE
}
