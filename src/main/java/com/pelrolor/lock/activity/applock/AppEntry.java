package com.pelrolor.lock.activity.applock;

import android.graphics.drawable.Drawable;

/**
 * An installed app offered for app lock: its package, label, icon and whether it is locked. The
 * lists sort by label.
 */
public class AppEntry implements Comparable<AppEntry> {
    public String packageName;
    public String label;
    public Drawable icon;
    public boolean locked;

    @Override
    public int compareTo(AppEntry another) {
        String mine = this.label == null ? "" : this.label;
        String theirs = another.label == null ? "" : another.label;
        return mine.compareToIgnoreCase(theirs);
    }
}
