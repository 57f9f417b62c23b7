/*
 * Shapes text with one shared ICU shaper, created when the class loads and reused by every call.
 */
package com.lanvenor.arabic;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/** Joins Arabic letters into their contextual presentation forms for display. */
public class ArabicUtilities {

	private static final ArabicShaping SHAPER = new ArabicShaping(
			ArabicShaping.LETTERS_SHAPE | ArabicShaping.LENGTH_GROW_SHRINK);

	public static String reshape(String text) {
		try {
			return SHAPER.shape(text);
		} catch (ArabicShapingException e) {
			// Shaping errors fall back to the unshaped input.
			return text;
		}
	}
}
