package com.lanvenor.azkari;

/**
 * Type of Prayers.swipeHandler, which is declared and never used.
 */
public class DetectingTouchDirection {
}
