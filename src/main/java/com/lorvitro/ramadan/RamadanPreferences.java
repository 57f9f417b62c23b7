/*
 * Shared key names: the preferences file name and flag keys, plus the extra keys for the selected
 * type and day.
 */
package com.lorvitro.ramadan;

import com.lanvenor.constants.ApplicationConstants;

public class RamadanPreferences {
    /**
     * Uses the application-wide preferences file, so these keys share it with the rest of the app.
     */
    public static final String AZKARI_PREFERENCES = ApplicationConstants.APPLICATION_PREFERENCES;
    public static final String PreferencesRamadanIsHintShown = "PreferencesRamadanIsHintShown";
    public static final String PreferencesRamadanTFPaid = "IsRTFPaid";
    public static final String PreferencesRamadanDBCreated = "PreferencesRamadanDBCreated";
    public static final String ExtrasSelectedType = "ExtrasSelectedType";
    public static final String ExtrasSelectedDay = "ExtrasSelectedDay";
}
