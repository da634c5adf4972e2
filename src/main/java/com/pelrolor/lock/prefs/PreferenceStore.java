package com.pelrolor.lock.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences: switches of the settings screens, notice flags and the
 * latest remote URLs.
 */
public class PreferenceStore extends PreferenceFile {

    public PreferenceStore(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()));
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
}
