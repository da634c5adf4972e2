/*
 * Shows a dialog that cannot be cancelled, where the user picks a security question on a wheel and
 * types an answer, then saves both to PreferenceStore. onCreateDialog creates the stores and
 * captures the host activity. The cancel button and a successful save both end in dismiss, so
 * onDismiss runs after either one. It clears the first-question setting and, for flag 1, tells
 * MainActivity.
 */
package com.pelrolor.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.ztui.WheelView;

import java.util.Arrays;

public class QuestionDialogFragment extends DialogFragment {
    /**
     * The flag travels in the arguments bundle so it survives recreation of the fragment; onCreate
     * reads it back with 0 as the default.
     */
    public static QuestionDialogFragment newInstance(int flag) {
        QuestionDialogFragment fragment = new QuestionDialogFragment();
        Bundle args = new Bundle();
        args.putInt("QUESTION_DIALOG_FLAG", flag);
        fragment.setArguments(args);
        return fragment;
    }

    private PreferenceStore questionStore;
    private SettingsStore settingsStore;
    private Activity hostActivity;
    private int selectedQuestionIndex;
    private int questionDialogFlag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionDialogFlag = getArguments().getInt("QUESTION_DIALOG_FLAG", 0);
        // Back presses and taps outside do not close the dialog, so it ends only through the
        // cancel or save button.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        questionStore = new PreferenceStore(LockerApplication.getInstance());
        settingsStore = new SettingsStore(LockerApplication.getInstance());
        hostActivity = getActivity();
        AlertDialog.Builder builder;

        final String[] questionNames = getResources().getStringArray(R.array.confirm_questions);

        // A stored index of 0 is treated as question 1; the wheel selection is one lower, so
        // stored 3 selects wheel row 2 and stored 0 selects row 0.
        selectedQuestionIndex = questionStore.getQuestionIndex();
        if (selectedQuestionIndex == 0) {
            selectedQuestionIndex = 1;
        }
        View wheelView = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
        final EditText questionInput = (EditText) wheelView.findViewById(R.id.ed_q);
        questionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() == 0) {
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        final WheelView wv = (WheelView) wheelView.findViewById(R.id.wheel_view_wv);
        wv.setOffset(1);
        wv.setItems(Arrays.asList(questionNames));
        wv.setSeletion(selectedQuestionIndex - 1);
        // The index reported by the wheel replaces the stored one directly and is the value that
        // save writes back.
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectedQuestionIndex = selectedIndex;
            }
        });
        Button cance = (Button) wheelView.findViewById(R.id.cancel);
        cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        final Button save = (Button) wheelView.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String question = questionInput.getText().toString();
                // An empty answer saves nothing and keeps the dialog open with a toast; a
                // non-empty one stores both answer and index before dismissing.
                if (!TextUtils.isEmpty(question)) {
                    questionStore.setQuestion(question);
                    questionStore.setQuestionIndex(selectedQuestionIndex);
                    dismiss();
                } else {
                    Toast.makeText(hostActivity, getResources().getString(R.string.settings_question_emplty_tip), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder = new AlertDialog.Builder(hostActivity).setView(wheelView);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after cancel as well as save, so the first-question setting is cleared even when
        // nothing was saved.
        settingsStore.putBoolean("FIRST_UNLOCK_QUESTION", false);
        // Only flag 1 reports back, and only when the host is a MainActivity; hostActivity was
        // captured in onCreateDialog.
        if (questionDialogFlag == 1) {
            if (hostActivity != null) {
                if (hostActivity instanceof MainActivity) {
                    ((MainActivity) hostActivity).onQuestionDialogDismissed();
                }
            }
        }
    }
}
