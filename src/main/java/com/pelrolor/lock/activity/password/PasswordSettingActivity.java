/*
 * onCreate picks one of four modes from the intent and the stored settings: the settings list, a
 * text box for the backup password, a pattern grid, or a number keypad. Keypad input builds up
 * entry through onInput and onInputFinished, while patterns arrive in onPatternDetected and text
 * through the OK button. Each of these paths ends in accept. When verifying, accept compares the
 * code with lockHelper. Otherwise it runs a two-entry confirmation held in firstEntry, and save
 * runs once both entries match. verifying and verifyBackup are fixed in onCreate and decide which
 * path accept takes.
 */
package com.pelrolor.lock.activity.password;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.activity.QuestionDialogFragment;
import com.pelrolor.lock.utils.LockIntentUtils;
import com.pelrolor.lock.utils.PatternCell;
import com.pelrolor.lock.ztui.LockPatternView;
import com.pelrolor.lock.ztui.LockPictureView;
import com.pelrolor.lock.ztui.NumberKeyView;

import java.util.List;

/**
 * The lock password screen. With VERIFY_TYPE or CLOSE_PELROLOR it asks for the stored password
 * (the backup password with VERIFY_BACKUP), then opens the page VERIFY_TYPE names and returns
 * RESULT_OK. With UNLOCK_STYLE it sets a new password for that style, entered twice. With neither
 * it lists the password settings, or sets a first password while none is stored.
 */
public class PasswordSettingActivity extends BaseLockActivity implements LockPictureView.OnPictureListener,
        LockPatternView.PatternListener, AdapterView.OnItemClickListener {
    /** The choices of the password delay, in ms; 0 asks every time. */
    private static final long[] DELAY_TIMES = {0L, 30000L, 60000L, 300000L, 900000L};

    private TextView titleView;
    private LinearLayout digitLinear;
    private LockPatternView patternView;
    private EditText textEntry;
    /**
     * The unlock style being checked or set; -1 only when the settings list is shown.
     */
    private int style;
    /**
     * Read from UNLOCK_PASSWORD_DIGIT; it sets both the number of dots and the code length the
     * keypad expects.
     */
    private int digitCount;
    private boolean verifying;
    private boolean verifyBackup;
    /**
     * Digits typed so far; it is emptied whenever a full code is handed to accept.
     */
    private String entry = "";
    /**
     * Null until the first new entry is taken, and reset to null after a mismatch so that the user
     * starts over.
     */
    private String firstEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_setting);
        Intent intent = getIntent();
        // CLOSE_PELROLOR alone also verifies; VERIFY_TYPE then defaults to 0, so no page is opened
        // afterwards.
        this.verifying = intent.hasExtra("VERIFY_TYPE") || intent.getBooleanExtra("CLOSE_PELROLOR", false);
        this.verifyBackup = this.verifying && intent.getBooleanExtra("VERIFY_BACKUP", false);
        int storedStyle = this.passwordStore.getInt("UNLOCK_STYLE");
        // Verification always checks the stored style, while setting a password uses the intent's
        // style, which is -1 when the extra is absent.
        this.style = this.verifying ? storedStyle : intent.getIntExtra("UNLOCK_STYLE", -1);
        if (this.style == -1 && this.lockHelper.isPinSet()) {
            ListView settings = (ListView) findViewById(R.id.settings_list);
            settings.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                    getResources().getStringArray(R.array.password_settings)));
            settings.setOnItemClickListener(this);
            settings.setVisibility(View.VISIBLE);
            // Returning here leaves titleView and the input views unset, so none of the input
            // callbacks are wired in this mode.
            return;
        }
        // The first password: for the stored style if it has one, else a number password.
        if (this.style == -1) {
            this.style = LockIntentUtils.isLockDisabled(storedStyle) ? 2 : storedStyle;
        }
        this.titleView = (TextView) findViewById(R.id.password_title);
        this.titleView.setVisibility(View.VISIBLE);
        // The backup password takes priority over the style: its text is checked with
        // verifyPassword instead of matches.
        if (this.verifyBackup) {
            this.textEntry = (EditText) findViewById(R.id.text_entry);
            findViewById(R.id.text_entry_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accept(textEntry.getText().toString());
                }
            });
            this.titleView.setText(R.string.enter_backup_password);
        } else if (LockIntentUtils.isPatternPassword(this.style)) {
            this.patternView = (LockPatternView) findViewById(R.id.lock_pattern);
            this.patternView.setOnPatternListener(this);
            this.patternView.setVisibility(View.VISIBLE);
            this.titleView.setText(this.verifying ? R.string.unlock_draw_pattern : R.string.password_new_pattern);
        } else {
            this.digitCount = this.passwordStore.getInt("UNLOCK_PASSWORD_DIGIT");
            this.digitLinear = (LinearLayout) findViewById(R.id.digit_linear);
            // One NumberKeyView per digit, so with digitCount 4 four dots are shown.
            for (int i = 0; i < this.digitCount; i++) {
                this.digitLinear.addView(new NumberKeyView(this));
            }
            this.digitLinear.setVisibility(View.VISIBLE);
            LockPictureView keypad = (LockPictureView) findViewById(R.id.digit_locker);
            keypad.setPasswordDigit(this.digitCount);
            keypad.setOnPictureListener(this);
            keypad.setVisibility(View.VISIBLE);
            this.titleView.setText(this.verifying ? R.string.unlock_enter_password : R.string.password_new_digits);
        }
    }

    @Override
    public void onInput(String str) {
        // The keypad sends "Cancel" to delete the last digit; on an empty entry it does nothing.
        if ("Cancel".equals(str)) {
            if (this.entry.length() > 0) {
                this.entry = this.entry.substring(0, this.entry.length() - 1);
            }
        } else {
            this.entry += str;
        }
        updateDigitViews();
    }

    @Override
    public void onInputFinished(String str) {
        // With digitCount 4 and entry "1234", the entry and dots are cleared before accept("1234")
        // runs; if the lengths differ, the entry is kept as it is.
        if (this.entry.length() == this.digitCount) {
            String code = this.entry;
            this.entry = "";
            updateDigitViews();
            accept(code);
        }
    }

    /** Fills one dot per digit entered. */
    private void updateDigitViews() {
        // For example, with entry "12" and four dots, the first two dots are filled and the rest
        // are empty.
        for (int i = 0; i < this.digitLinear.getChildCount(); i++) {
            ((NumberKeyView) this.digitLinear.getChildAt(i)).setmHasPut(i < this.entry.length());
        }
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<PatternCell> pattern) {
    }

    @Override
    public void onPatternDetected(List<PatternCell> pattern) {
        // Cleared before any check, so the grid is ready for the next try whether or not the
        // pattern is accepted.
        this.patternView.clearPattern();
        // A new pattern joins at least four dots.
        if (!this.verifying && pattern.size() < 4) {
            showMessage(R.string.password_pattern_short);
            return;
        }
        accept(PatternCell.toCode(pattern));
    }

    /** Checks the stored password, or takes the new one: first entry, then the same again. */
    private void accept(String code) {
        if (this.verifying) {
            if (this.verifyBackup ? this.lockHelper.verifyPassword(code) : this.lockHelper.matches(code)) {
                int page = getIntent().getIntExtra("VERIFY_TYPE", 0);
                // A VERIFY_TYPE of 0, or a missing one, opens no page.
                if (page != 0) {
                    openPage(page);
                }
                // The starting intent goes back as the result data, so the caller gets its own
                // extras back.
                setResult(RESULT_OK, getIntent());
                finish();
            } else {
                showMessage(R.string.password_wrong);
            }
        } else if (this.firstEntry == null) {
            this.firstEntry = code;
            this.titleView.setText(R.string.password_confirm);
        } else if (this.firstEntry.equals(code)) {
            save(code);
        } else {
            // After a mismatch the next entry counts as a new first entry.
            this.firstEntry = null;
            showMessage(R.string.password_mismatch);
        }
    }

    /**
     * Puts the new password and its style in the pending settings. They are stored here when no
     * screen waits for the result, or when verify_password says so; else the caller stores them.
     */
    private void save(String code) {
        this.lockSettings.unlockStyle = this.style;
        // 1 for pattern styles, 2 for all others.
        this.lockSettings.passwordStyle = LockIntentUtils.isPatternPassword(this.style) ? 1 : 2;
        this.lockSettings.setPasswordData(code);
        // getCallingActivity is null when this screen was started without asking for a result.
        if (getCallingActivity() == null || getIntent().getBooleanExtra("verify_password", false)) {
            finishUnlockSetup();
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }

    private void showMessage(int textId) {
        this.titleView.setText(textId);
        shakeView(this.titleView);
    }

    /** The settings rows: backup password, security question, password delay. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The positions follow the order of the password_settings array.
        if (position == 0) {
            final EditText backup = new EditText(this);
            backup.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            new AlertDialog.Builder(this).setTitle(R.string.backup_password_title).setView(backup)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Empty text keeps the current backup password.
                            if (!TextUtils.isEmpty(backup.getText())) {
                                appPrefs.putString("BACKUP_PASSWORD", backup.getText().toString());
                            }
                        }
                    }).setNegativeButton(R.string.btn_cancel, null).show();
        } else if (position == 1) {
            QuestionDialogFragment.newInstance(0).show(getSupportFragmentManager(), "question");
        } else {
            long delay = this.appPrefs.getLong("DELAY_PASSWORD_TIME ", 0L);
            // A stored delay that is not in DELAY_TIMES leaves the first choice (0) checked.
            int checked = 0;
            for (int i = 0; i < DELAY_TIMES.length; i++) {
                if (DELAY_TIMES[i] == delay) {
                    checked = i;
                }
            }
            new AlertDialog.Builder(this).setTitle(R.string.password_delay_title)
                    .setSingleChoiceItems(R.array.password_delay_times, checked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes DELAY_TIMES, so password_delay_times must list the
                            // same five choices in the same order.
                            appPrefs.put("DELAY_PASSWORD_TIME ", DELAY_TIMES[which]);
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
}
