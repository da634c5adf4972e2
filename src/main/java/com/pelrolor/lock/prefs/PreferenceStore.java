package com.pelrolor.lock.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences: switches of the settings screens, notice flags and the
 * latest remote URLs. The put and set forms of a value are the same write.
 */
public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return this.prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return this.prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }

    /**
     * The 1-based index of the chosen security question, 0 when none was chosen.
     */
    public int getQuestionIndex() {
        return this.prefs.getInt("SECURITY_QUESTION_INDEX", 0);
    }

    public String getSecurityAnswer() {
        return this.prefs.getString("SECURITY_ANSWER", "");
    }

    /** Stores the answer to the security question (the question is stored by its index). */
    public void setQuestion(String answer) {
        putString("SECURITY_ANSWER", answer);
    }

    public void setQuestionIndex(int index) {
        putInt("SECURITY_QUESTION_INDEX", index);
    }

    public void putBoolean(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setLong(String key, long value) {
        putLong(key, value);
    }

    public void setString(String key, String value) {
        putString(key, value);
    }
}
