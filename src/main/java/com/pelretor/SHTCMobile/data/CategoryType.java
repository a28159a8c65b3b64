/*
 * Names two content kinds, News and QA.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public enum CategoryType implements Serializable{
	News,
	QA
}
