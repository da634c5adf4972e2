/*
 * Loads the pattern selection from SettingsStore once, in the constructor, and holds it in memory.
 * Resource type 1001 reads a local category and index. Any other type reads the online normal and
 * pressed strings, and the fields not read keep their Java defaults of 0 or null. The setters
 * change only these fields and write nothing back.
 */
package com.pelrolor.lock.activity.password.pattern;

import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.LockAssets;

public class PatternConfig {
    private int resourceType;
    private int localCategory;
    private int localCategoryIndex;
    private String onlineNormal;
    private String onlinePressed;

    public PatternConfig(SettingsStore settingsStore) {
        resourceType = settingsStore.getInt("PATTERN_RESOURCE_TYPE", 1001);
        if (resourceType == 1001) {
            // Defaults to -1 when no category is stored.
            localCategory = settingsStore.getInt("PATTERN_LOCAL_CATEGORY", -1);
            localCategoryIndex = settingsStore.getInt("PATTERN_LOCAL_CATEGORY_INDEX", 0);
        } else {
            onlineNormal = settingsStore.getString("PATTERN_ONLINE_NORMAL", "");
            onlinePressed = settingsStore.getString("PATTERN_ONLINE_PRESSED", "");
        }
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getLocalCategory() {
        return localCategory;
    }

    public int getLocalCategoryIndex() {
        return localCategoryIndex;
    }

    /**
     * Valid only when localCategory and localCategoryIndex are in range for the LockAssets arrays.
     * The stored default of -1, or a non-1001 config, makes the indexing throw.
     */
    public int getNormalResource() {
        return LockAssets.normalPatternIds[localCategory][localCategoryIndex];
    }

    public int getPressedResource() {
        return LockAssets.pressedPatternIds[localCategory][localCategoryIndex];
    }

    public String getOnlineNormal() {
        return onlineNormal;
    }

    public String getOnlinePressed() {
        return onlinePressed;
    }

    public void setResourceType(int type) {
        resourceType = type;
    }

    public void setLocalCategory(int category) {
        localCategory = category;
    }

    public void setLocalCategoryIndex(int index) {
        localCategoryIndex = index;
    }

    public void setOnlineNormal(String path) {
        onlineNormal = path;
    }

    public void setOnlinePressed(String path) {
        onlinePressed = path;
    }

}
