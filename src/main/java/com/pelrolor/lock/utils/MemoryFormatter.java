package com.pelrolor.lock.utils;

import java.util.Locale;

/**
 * The memory that a boost freed, as the battery-saving result tells it: whole megabytes while the
 * count runs, one decimal once it ends.
 */
public class MemoryFormatter {

    public static String formatPartial(float megabytes) {
        return String.format(Locale.US, "%d MB", (int) megabytes);
    }

    public static String formatFinal(float megabytes) {
        return String.format(Locale.US, "%.1f MB", megabytes);
    }
}
