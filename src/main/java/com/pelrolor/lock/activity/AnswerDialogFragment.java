/*
 * Shows a dialog that the user cannot cancel by back press or outside touch. It asks either for a
 * backup password (flag 1) or for the answer to the stored security question (any other flag); on
 * a correct answer it notifies the host and may open a pattern or password setup screen.
 * newInstance stores the flag in the arguments, onCreate reads it back, onCreateDialog loads the
 * stores and builds the dialog, and onShow wires the buttons once the dialog is visible. Both the
 * typed-answer path through checkAnswer and the account path through confirmCredentials end in
 * openPasswordSetup, which relies on passwordStyle, lockStyle and lockChecker being loaded first.
 */
package com.pelrolor.lock.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.AppHelper;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockIntentUtils;
import com.pelrolor.lock.utils.relock.GoogleLoginReturnTimer;

public class AnswerDialogFragment extends android.support.v4.app.DialogFragment implements DialogInterface.OnShowListener {
    private EditText answerInput;
    private Activity hostActivity;
    private AppHelper lockChecker;
    /**
     * Copied from the "ANSWER_DIALOG_FLAG" argument in onCreate; 1 selects backup-password mode
     * for both the message text and checkAnswer, and every other value selects security-question
     * mode.
     */
    private int dialogFlag;
    private android.support.v7.app.AlertDialog dialog;
    private SharedPrefStore appSettings;
    private PreferenceStore defaultPrefs;
    private SettingsStore settingsPrefs;
    private int passwordStyle;
    private int lockStyle;
    private int selectedIndex;
    /**
     * Mirrors the "TIME_BACKUP" setting read in onCreateDialog; when true, backup-password mode in
     * checkAnswer also accepts a value that ImageUtils.matchesTimePassword matches.
     */
    private boolean timeBackupEnabled = false;

    /**
     * Implemented by the host activity to hear that the check passed; openPasswordSetup calls it
     * only when getActivity() can be cast to this type.
     */
    public interface AnswerCallback {
        void onAnswerSelected(int index);
    }

    /**
     * The flag goes into the fragment arguments, so it is restored along with the fragment when
     * the system recreates it.
     */
    public static AnswerDialogFragment newInstance(int flag) {
        AnswerDialogFragment answerDialog = new AnswerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("ANSWER_DIALOG_FLAG", flag);
        answerDialog.setArguments(args);
        return answerDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostActivity = getActivity();
        // Defaults to 0, which means security-question mode, when the argument is missing.
        this.dialogFlag = getArguments().getInt("ANSWER_DIALOG_FLAG", 0);
        // Only the dialog's own buttons can close it.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean timeBackup = false;
        this.defaultPrefs = new PreferenceStore(LockerApplication.getInstance());
        this.appSettings = SharedPrefStore.getInstance(LockerApplication.getInstance());
        this.settingsPrefs = new SettingsStore(LockerApplication.getInstance());
        this.lockChecker = new AppHelper(LockerApplication.getInstance());
        if (this.settingsPrefs.getBoolean("TIME_BACKUP", false)) {
            timeBackup = true;
        }
        this.timeBackupEnabled = timeBackup;
        // Loaded here so that openPasswordSetup can choose between pattern and password setup
        // after a correct answer.
        this.passwordStyle = this.appSettings.getInt("UNLOCK_PASSWORD_STYLE");
        this.lockStyle = this.appSettings.getInt("UNLOCK_STYLE");
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_answer, null);
        TextInputLayout answerInputTIL = (TextInputLayout) contentView.findViewById(R.id.dialog_til_pwd);
        TextView signInGoogle = (TextView) contentView.findViewById(R.id.sign_in_google);
        this.answerInput = answerInputTIL.getEditText();
        answerInputTIL.setHint(getResources().getString(R.string.setting_dialog_answer));
        this.answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        String answer;
        // For flag 1 the message is a fixed prompt; otherwise it is the selected security
        // question, plus an optional account-based way out.
        if (this.dialogFlag == 1) {
            answer = getString(R.string.backup_password);
        } else {
            String[] questions = getResources().getStringArray(R.array.confirm_questions);
            int questionIndex = this.defaultPrefs.getQuestionIndex();
            // Stored index is 1-based; 0 falls back to the first question
            answer = questions[questionIndex == 0 ? 0 : questionIndex - 1];
            // The sign-in link stays hidden unless an account is found, so this alternative exists
            // only in security-question mode.
            if (GoogleLoginReturnTimer.getGoogleAccount(getActivity()) != null) {
                signInGoogle.setVisibility(View.VISIBLE);
                signInGoogle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes this dialog and then asks the account manager to confirm the
                        // account's credentials; a confirmed result reaches openPasswordSetup from
                        // the callback.
                        AnswerDialogFragment.this.dialog.dismiss();
                        AnswerDialogFragment.this.confirmCredentials(AnswerDialogFragment.this.getActivity());
                    }
                });
            }
        }
        // Both listeners are null here; onShow later puts its own click listeners on the button
        // views, replacing the dialog's default click handling, so a wrong or empty answer keeps
        // the dialog open.
        this.dialog = new android.support.v7.app.AlertDialog.Builder(this.hostActivity).setView(contentView).setCancelable(false).setTitle(getResources().getString(R.string.security_authentication)).setPositiveButton(getResources().getString(R.string.btn_ok), null).setNegativeButton(R.string.btn_cancel, null).setMessage(answer).create();
        // AlertDialog buttons are only available after the dialog is shown, which is why their
        // setup waits for onShow.
        this.dialog.setOnShowListener(this);
        return this.dialog;
    }

    /**
     * Asks AccountManager to re-confirm the credentials of the account from
     * GoogleLoginReturnTimer.getGoogleAccount; the result arrives asynchronously in the callback.
     * The context is cast to Activity, so it must be one.
     */
    public void confirmCredentials(Context context) {
        AccountManager manager = AccountManager.get(context);
        Account account = GoogleLoginReturnTimer.getGoogleAccount(context);
        AccountManagerCallback<Bundle> callback = new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    Bundle result = future.getResult();
                    // "booleanResult" is AccountManager's KEY_BOOLEAN_RESULT; a null bundle or a
                    // false value leaves everything unchanged.
                    if (result != null && result.getBoolean("booleanResult")) {
                        // Re-reads the stores and lock styles so that openPasswordSetup acts on
                        // current values.
                        AnswerDialogFragment.this.appSettings = SharedPrefStore.getInstance(LockerApplication.getInstance());
                        AnswerDialogFragment.this.lockChecker = new AppHelper(LockerApplication.getInstance());
                        AnswerDialogFragment.this.passwordStyle = AnswerDialogFragment.this.appSettings.getInt("UNLOCK_PASSWORD_STYLE");
                        AnswerDialogFragment.this.lockStyle = AnswerDialogFragment.this.appSettings.getInt("UNLOCK_STYLE");
                        AnswerDialogFragment.this.openPasswordSetup();
                    }
                } catch (Exception e) {
                }
            }
        };
        // With no account, no confirmation starts and the callback never runs.
        if (account != null) {
            manager.confirmCredentials(account, null, (Activity) context, callback, null);
        }
    }

    /**
     * First notifies the host through AnswerCallback, then starts a setup screen as a new task. It
     * opens pattern setup when the style is a pattern style and AppHelper reports a pattern reset
     * is needed, otherwise password setup under the matching password conditions; if neither
     * holds, only the callback happens.
     */
    private void openPasswordSetup() {
        try {
            // A host that does not implement AnswerCallback throws ClassCastException, which is
            // caught here, so the setup screens below still launch.
            AnswerCallback callback = (AnswerCallback) getActivity();
            if (callback != null) {
                callback.onAnswerSelected(this.selectedIndex);
            }
        } catch (ClassCastException e) {
        }
        if (LockIntentUtils.isPatternStyle(this.passwordStyle) && this.lockChecker.needsPatternReset()) {
            Intent lockIntent = LockIntentUtils.createPatternSetIntent(LockerApplication.getInstance(), this.lockStyle);
            if (lockIntent != null) {
                // Required because the intent is started from the application context rather than
                // from an activity.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockIntent.putExtra("PASSWORD_SET_TITLE", true);
                LockerApplication.getInstance().startActivity(lockIntent);
            }
        } else if (LockIntentUtils.isPasswordStyle(this.passwordStyle) && this.lockChecker.needsPasswordReset()) {
            Intent lockIntent = LockIntentUtils.createPasswordSetIntent(LockerApplication.getInstance(), this.lockStyle);
            if (lockIntent != null) {
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockIntent.putExtra("PASSWORD_SET_TITLE", true);
                LockerApplication.getInstance().startActivity(lockIntent);
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // hostActivity is captured in onCreate; without it the buttons keep the dialog's default
        // behaviour.
        if (this.hostActivity != null) {
            Button button = ((android.support.v7.app.AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(getResources().getColor(R.color.md_dialog_ok_button));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String answer = AnswerDialogFragment.this.answerInput.getText().toString();
                    // An empty answer and a wrong answer each show their own tip and leave the
                    // dialog open; only a correct answer dismisses it and continues.
                    if (!TextUtils.isEmpty(answer)) {
                        if (!AnswerDialogFragment.this.checkAnswer(answer)) {
                            Toast.makeText(AnswerDialogFragment.this.getActivity(), AnswerDialogFragment.this.getResources().getString(R.string.settings_question_wrong_tip), Toast.LENGTH_SHORT).show();
                        } else {
                            AnswerDialogFragment.this.dialog.dismiss();
                            AnswerDialogFragment.this.openPasswordSetup();
                        }
                    } else {
                        Toast.makeText(AnswerDialogFragment.this.getActivity(), AnswerDialogFragment.this.getResources().getString(R.string.settings_question_emplty_tip), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            Button btnCancel = ((android.support.v7.app.AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
            btnCancel.setTextColor(getResources().getColor(R.color.md_dialog_cancel_button));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnswerDialogFragment.this.dialog.dismiss();
                }
            });
        }
    }

    /**
     * Backup-password mode accepts the answer when AppHelper.verifyPassword matches it, or, with
     * time backup enabled, when ImageUtils.matchesTimePassword does. Question mode requires an
     * exact, case-sensitive match with the stored security answer.
     */
    private boolean checkAnswer(String answer) {
        if (this.dialogFlag == 1) {
            if (this.lockChecker.verifyPassword(answer) || (this.timeBackupEnabled && ImageUtils.matchesTimePassword(LockerApplication.getInstance(), answer))) {
                return true;
            }
            return false;
        } else if (this.defaultPrefs.getSecurityAnswer().equals(answer)) {
            return true;
        } else {
            return false;
        }
    }
}
