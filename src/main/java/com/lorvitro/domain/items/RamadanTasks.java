package com.lorvitro.domain.items;

/**
 * In-app product for Azkari Ramadan Tasks 
 * 
 */
public class RamadanTasks {
	
    /**
     * Product id for this in-app item in Google Play billing. Changing it refers to a different
     * product.
     */
    public static final String SKU = "azkari.ramada.tasklist_001";
}
