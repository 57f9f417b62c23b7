/*
 * An immutable pair of ints, set once in the constructor and read through the two getters; no
 * range is checked.
 */
package com.lanvenor.azkari;

/**
 * The progress bar's primary and secondary values at one prayer.
 */
public class Progress {

	private int primaryValue;
	private int secondaryValue;

	public Progress(int primaryValue, int secondaryValue) {
		this.primaryValue = primaryValue;
		this.secondaryValue = secondaryValue;
	}

	public int getPrimaryValue() {
		return primaryValue;
	}

	public int getSecondaryValue() {
		return secondaryValue;
	}
}
