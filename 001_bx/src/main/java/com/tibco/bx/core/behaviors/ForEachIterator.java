/*
 * Holds an iterator in a serializable holder; the field is transient, so it is null after
 * deserialization.
 */
package com.tibco.bx.core.behaviors;

import java.io.Serializable;
import java.util.Iterator;

public class ForEachIterator implements Serializable {
	transient Iterator itr;

	public Iterator getItr() {
		return itr;
	}

	public void setItr(Iterator itr) {
		this.itr = itr;
	}

}
