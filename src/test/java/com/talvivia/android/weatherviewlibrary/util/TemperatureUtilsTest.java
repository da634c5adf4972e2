/*
 * Checks formatting of Fahrenheit strings: unit 1 converts to rounded Celsius (100 gives 38, 31
 * gives -1), and unit 2 keeps Fahrenheit.
 */
package com.talvivia.android.weatherviewlibrary.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TemperatureUtilsTest {

    @Test
    public void fahrenheitIsShownInCelsiusOrAsIs() {
        assertEquals("38\u00b0C", TemperatureUtils.formatTemperature("100", 1));
        assertEquals("-1\u00b0C", TemperatureUtils.formatTemperature("31", 1));
        // -40 is the same in both scales, and formatDegrees leaves out the unit letter.
        assertEquals("-40\u00b0", TemperatureUtils.formatDegrees("-40", 1));
        assertEquals("72\u00b0F", TemperatureUtils.formatTemperature("72", 2));
    }
}
