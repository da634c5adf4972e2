/*
 * Edits one timer record on a single screen. The launching Intent supplies a TimerItem and a
 * request code (1 add, 2 update), and these fill the title, date and switches. The user picks a
 * date and time in a dialog, which sets timeSelected, timeMillis and timerState. The apply button
 * copies these fields back into the item, inserts or updates it through TimerDao, and finishes
 * with RESULT_OK. For sub type 100201 the screen also shows two couple images: on add it seeds
 * them with a placeholder picture, it sends picked images on to CropShapeActivity, and it reloads
 * them in onResume.
 */
package com.pelrolor.lock.activity.plugin.timer;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.activity.plugin.timer.database.TimerDao;
import com.pelrolor.lock.activity.plugin.timer.database.TimerItem;
import com.pelrolor.lock.custom.CropShapeActivity;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.ztui.DateTimePicker;
import com.pelrolor.lock.ztui.RecyclingImageView;
import com.pelrolor.lock.ztui.materialdesign.SwitchButton;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class TimerDetailsActivity extends BaseLockActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Falls back to 1 through the getIntExtra default, but stays 0 when there is no Intent at all;
     * in that case apply neither inserts nor updates.
     */
    private int timerRequest; // 1 add; 2 update.
    /**
     * Apply refuses to save while this is false. It starts true when editing an existing item and
     * otherwise becomes true only when the dialog accepts a time.
     */
    private boolean timeSelected; // Did user select set date.
    private boolean notifyEnabled = true;
    private boolean notificationBarEnabled = true;
    private boolean borderEnabled = true;

    private TimerDao timerDao;

    private Toolbar toolbar;
    private TimerItem timerData;
    /**
     * Holds the item's subType, which decides the UI: 100000 to 100002 unlock the title, and
     * 100201 shows the couples section.
     */
    private int timerType;
    /**
     * Written back as the item's type. It is 1001 when the timer still notifies, and 1002 when a
     * picked time is already past for any sub type other than 100001.
     */
    private int timerState;

    private EditText titleEdit;
    private RelativeLayout dateLayout;
    private TextView dateText;

    private RecyclingImageView leftCoupleImage;
    private RecyclingImageView rightCoupleImage;
    /**
     * Records which image was tapped so that onActivityResult, which runs later, knows whether to
     * crop into the left or the right file.
     */
    private boolean isLeftCouple = true;
    /**
     * Set only for sub type 100201, yet copied into iconPath on every apply, so other timers save
     * an empty path.
     */
    private String imageDir = "";

    private RelativeLayout notifyLayout;
    private SwitchButton notifySwitch;
    private RelativeLayout notificationBarLayout;
    private SwitchButton notificationBarSwitch;

    private RelativeLayout borderLayout;
    private SwitchButton borderSwitch;

    /**
     * Starts as now for an add, or as the stored time for an update, and is replaced whenever the
     * dialog accepts a pick.
     */
    private long timeMillis;
    /**
     * Created by initCalendar and reused by the dialog to split picked millis into hour and
     * minute.
     */
    private Calendar calendar;
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;
    private int pickerHour;
    private int pickerMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_timer_details);

        if (Build.VERSION.SDK_INT < 16) {
            setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        } else {
            setTheme(android.R.style.Theme_Holo_Light);
        }

        // SRC_ATOP paints the colour only where the icon has pixels, so the close glyph is
        // recoloured while its shape and transparency are kept.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_clear_white_24dp);
        if (upArrow != null) {
            upArrow.setColorFilter(getResources().getColor(R.color.text_color_0), PorterDuff.Mode.SRC_ATOP);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0.0F);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        Intent intent = getIntent();
        if (null != intent) {
            // May be null. Then every item-based setup step is skipped, and apply simply finishes
            // without saving.
            timerData = (TimerItem) intent.getSerializableExtra("PLUGIN_TIMER_DATA");
            timerRequest = intent.getIntExtra("PLUGIN_TIMER_REQUEST", 1);
        }

        timerDao = new TimerDao(this.getApplicationContext());
        // Get preference value.
        borderEnabled = appPrefs.getBoolean("PLUGIN_TIMER_COUPLES_BORDER", true);

        titleEdit = (EditText) findViewById(R.id.edit_plug_timer_title);
        titleEdit.requestFocus();
        // Stays disabled for every sub type except 100000 to 100002, which re-enable it below.
        titleEdit.setEnabled(false);
        dateLayout = (RelativeLayout) findViewById(R.id.rl_plug_timer_date);
        dateText = (TextView) findViewById(R.id.tv_plug_timer_date);

        notifyLayout = (RelativeLayout) findViewById(R.id.rl_plug_timer_notify);
        notifySwitch = (SwitchButton) findViewById(R.id.sbtn_plug_timer_notify);

        notificationBarLayout = (RelativeLayout) findViewById(R.id.rl_plug_timer_notification_bar);
        notificationBarSwitch = (SwitchButton) findViewById(R.id.sbtn_plug_timer_notification_bar);

        // Couples
        borderLayout = (RelativeLayout) findViewById(R.id.rl_plug_timer_border);
        borderSwitch = (SwitchButton) findViewById(R.id.sbtn_plug_timer_border);

        if (null != timerData) {
            // A new item starts at the current time with timeSelected still false, so the user
            // must confirm a time in the dialog before apply will save.
            if (timerRequest == 1) {
                timeMillis = System.currentTimeMillis();
                notifyEnabled = true;
                notificationBarEnabled = true;

            } else {
                // An existing item counts as already timed, so apply works without reopening the
                // dialog; its state is restored from type.
                timeMillis = timerData.time;
                timerState = timerData.type;
                timeSelected = true;
                dateText.setText(ImageUtils.formatDate(TimerDetailsActivity.this, new Date(timerData.time)));

                // Mirrors what the dialog does for a past time: a 1002 timer has no notify option,
                // so the row stays hidden.
                if (timerState == 1002) {
                    notifyLayout.setVisibility(View.GONE);
                }

                // Stored as ints; only the value 1 means on, so 0 or any other value loads as off.
                if (timerData.notifySwitch == 1) {
                    notifyEnabled = true;
                } else {
                    notifyEnabled = false;
                }

                if (timerData.notificationBarSwitch == 1) {
                    notificationBarEnabled = true;
                } else {
                    notificationBarEnabled = false;
                }
            }

            timerType = timerData.subType;
            // Seeds the picker fields so the dialog opens at the item's time, or at now for an
            // add.
            initCalendar(timeMillis);

            switch (timerType) {
                case 100000:
                    titleEdit.setEnabled(true);
                    titleEdit.setSelection(titleEdit.length());
                    break;

                case 100001:
                    titleEdit.setEnabled(true);
                    titleEdit.setSelection(titleEdit.length());
                    break;

                case 100002:
                    titleEdit.setEnabled(true);
                    titleEdit.setSelection(titleEdit.length());
                    break;

                case 100201: // Couples Theme

                    imageDir = ImageUtils.getCouplesImageDir(TimerDetailsActivity.this);
                    // Only on add are both image files overwritten with the placeholder. A new
                    // couples timer therefore starts blank, while an update keeps the pictures
                    // already chosen.
                    if (timerRequest == 1) {
                        Bitmap bitmap = BitmapFactory.decodeResource(LockerApplication.getInstance().getResources(),
                                R.drawable.plug_timer_pitcure_add);
                        // decodeResource returns null when it cannot decode, in which case no file
                        // is written.
                        if (bitmap != null) {
                            ImageUtils.saveBitmap(ImageUtils.getLeftImagePath(imageDir), bitmap, Bitmap.CompressFormat.PNG);
                        }
                        if (bitmap != null) {
                            // The bitmap exists only to be written out, so its pixel memory is
                            // released right after saving.
                            bitmap.recycle();
                        }

                        Bitmap bitmap2 = BitmapFactory.decodeResource(LockerApplication.getInstance().getResources(),
                                R.drawable.plug_timer_pitcure_add);
                        if (bitmap2 != null) {
                            ImageUtils.saveBitmap(ImageUtils.getRightImagePath(imageDir), bitmap2, Bitmap.CompressFormat.PNG);
                        }
                        if (bitmap2 != null) {
                            bitmap2.recycle();
                        }
                    }

                    // These views are looked up only for this sub type, so they stay null for
                    // other timers, which onResume checks before using them.
                    leftCoupleImage = (RecyclingImageView) findViewById(R.id.img_plug_timer_couples_left);
                    rightCoupleImage = (RecyclingImageView) findViewById(R.id.img_plug_timer_couples_right);

                    // Couples timers never show the notify row, whatever their time.
                    notifyLayout.setVisibility(View.GONE);
                    notificationBarLayout.setVisibility(View.VISIBLE);

                    borderLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_plug_timer_couples).setVisibility(View.VISIBLE);

                    leftCoupleImage.setOnClickListener(this);
                    rightCoupleImage.setOnClickListener(this);
                    break;
            }

            titleEdit.setText(timerData.title);
        }

        // The checked states are set before the listeners are attached below, so this initial
        // setup does not run onCheckedChanged or write the border preference.
        notifySwitch.setChecked(notifyEnabled);
        notificationBarSwitch.setChecked(notificationBarEnabled);

        dateLayout.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
        notifySwitch.setOnCheckedChangeListener(this);

        notificationBarLayout.setOnClickListener(this);
        notificationBarSwitch.setOnCheckedChangeListener(this);

        borderLayout.setOnClickListener(this);
        borderSwitch.setChecked(borderEnabled);
        borderSwitch.setOnCheckedChangeListener(this);

        findViewById(R.id.button_apply).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs again when returning from CropShapeActivity, which is expected to have rewritten
        // the image files, so the new pictures appear.
        if (leftCoupleImage != null) {
            leftCoupleImage.setBackgroundDrawable(ImageUtils.loadLeftImage(imageDir));
        }
        if (rightCoupleImage != null) {
            rightCoupleImage.setBackgroundDrawable(ImageUtils.loadRightImage(imageDir));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_plug_timer_couples_left:
                isLeftCouple = true;
                ImageUtils.pickImage(TimerDetailsActivity.this);
                break;

            case R.id.img_plug_timer_couples_right:
                isLeftCouple = false;
                ImageUtils.pickImage(TimerDetailsActivity.this);
                break;

            case R.id.rl_plug_timer_date:
                // Only opens the date and time dialog; nothing is stored until its confirm button
                // accepts a time.
                saveLockSettings();
                break;

            case R.id.rl_plug_timer_notify:
                // Tapping the row flips the switch, and the switch's change listener then updates
                // the flag, which keeps flag and switch in step.
                if (notifyEnabled) {
                    notifySwitch.setChecked(false);
                } else {
                    notifySwitch.setChecked(true);
                }
                break;

            case R.id.rl_plug_timer_notification_bar:
                if (notificationBarEnabled) {
                    notificationBarSwitch.setChecked(false);
                } else {
                    notificationBarSwitch.setChecked(true);
                }
                break;

            case R.id.rl_plug_timer_border:
                if (borderEnabled) {
                    borderSwitch.setChecked(false);
                } else {
                    borderSwitch.setChecked(true);
                }
                break;

            case R.id.button_apply:
                // When use timer theme, should be set time for it, or else
                // nothing to do.
                if (!timeSelected) {
                    ToastUtils.showToast(TimerDetailsActivity.this,
                            TimerDetailsActivity.this.getString(R.string.plugin_timer_choose_time));
                    return;
                }

                // With no item, nothing is saved and no result is set, but the screen still
                // finishes.
                if (null != timerData) {
                    if (notifyEnabled) {
                        timerData.notifySwitch = 1;
                    } else {
                        timerData.notifySwitch = 0;
                    }

                    if (notificationBarEnabled) {
                        timerData.notificationBarSwitch = 1;
                    } else {
                        timerData.notificationBarSwitch = 0;
                    }

                    // Every edited value is copied back here, including iconPath, which is empty
                    // for non-couples timers.
                    timerData.type = timerState;
                    timerData.subType = timerType;
                    timerData.title = titleEdit.getText().toString();
                    timerData.iconPath = imageDir;
                    timerData.time = timeMillis;

                    if (timerRequest == 2) {
                        // An update sends values that include the row id; an insert below sends
                        // values without it.
                        ContentValues values = timerDao.toContentValuesWithId(timerData);
                        timerDao.update(values);
                    } else if (timerRequest == 1) {
                        // The new uuid is the int hashCode of a random UUID string.
                        timerData.uuid = UUID.randomUUID().toString().hashCode();
                        ContentValues values = timerDao.toContentValues(timerData);
                        timerDao.insert(values);
                    }

                    // Couples timers trigger an extra refresh once the record is stored.
                    if (timerData.subType == 100201) {
                        ImageUtils.updateCouplesTimer(LockerApplication.getInstance());
                    }

                    // RESULT_OK is set only when a record was written.
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only request code 16 is handled, and results other than RESULT_OK are ignored.
                case 16:
                    if (data != null) {
                        // The returned Intent, which still carries the picked image, is retargeted
                        // to the crop screen. It is started without expecting a result, so
                        // onResume does the reload.
                        data.setClass(TimerDetailsActivity.this, CropShapeActivity.class);

                        if (isLeftCouple) {
                            // Chooses the output file name from isLeftCouple, as set by the tap in
                            // onClick.
                            data.putExtra("PLUGIN_TIMER_COUPLES_BITMAP_PATH", "ptleft.png");
                        } else {
                            data.putExtra("PLUGIN_TIMER_COUPLES_BITMAP_PATH", "ptright.png");
                        }
                        startActivity(data);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sbtn_plug_timer_notify:
                notifyEnabled = isChecked;
                break;

            case R.id.sbtn_plug_timer_notification_bar:
                notificationBarEnabled = isChecked;
                break;

            case R.id.sbtn_plug_timer_border:
                // The border choice goes to preferences at once, independent of apply, so it
                // persists even if the screen is closed without saving.
                borderEnabled = isChecked;
                if (isChecked) {
                    appPrefs.putBoolean("PLUGIN_TIMER_COUPLES_BORDER", true);
                } else {
                    appPrefs.putBoolean("PLUGIN_TIMER_COUPLES_BORDER", false);
                }
                break;
        }
    }

    private void saveLockSettings() {
        // A new dialog is built on each open, and its listeners capture this picker and dialog.
        final Dialog dialog = new Dialog(TimerDetailsActivity.this, R.style.Theme_Custom_Dialog);
        RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_time_dialog, null);

        final DateTimePicker picker = (DateTimePicker) view.findViewById(R.id.dateTimePicker);
        // Opens at the last accepted or initial time; month is Calendar's 0-based value.
        picker.updateDateTime(pickerYear, pickerMonth, pickerDay, pickerHour, pickerMinute);

        view.findViewById(R.id.setDateTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeSelected becomes true only after the couples check below accepts the time.
                picker.clearFocus();

                // The picker fields are updated before the couples check below. A rejected pick is
                // therefore still shown when the dialog reopens, even though timeMillis keeps its
                // old value.
                pickerYear = picker.get(Calendar.YEAR);
                pickerMonth = picker.get(Calendar.MONTH);
                pickerDay = picker.get(Calendar.DAY_OF_MONTH);
                // Hour and minute come from the calendar, updated to the picked time.
                calendar.setTimeInMillis(picker.getDateTimeMillis());
                pickerHour = calendar.get(Calendar.HOUR_OF_DAY);
                pickerMinute = calendar.get(Calendar.MINUTE);

                long currentMillis = System.currentTimeMillis();
                long pickedMillis = picker.getDateTimeMillis();
                // A couples timer must not be in the future. For example, with now at 10:00 and
                // 10:05 picked, the difference is positive, so the toast shows and the dialog
                // stays open.
                if ((pickedMillis - currentMillis) > 0 && timerType == 100201) {
                    // Set input valid time tip.
                    ToastUtils.showToastRes(TimerDetailsActivity.this, R.string.time_input_tip);
                    return;
                }
                timeSelected = true;
                timeMillis = pickedMillis;
                // A picked time equal to now gives 0 and counts as already started.
                if ((timeMillis - currentMillis) <= 0) {
                    // Timer theme is already start, notify or tip to user.
                    if (timerType == 100001) {
                        notifyEnabled = true;
                        timerState = 1001;

                    } else {
                        notifyEnabled = false;

                        // Set the notify layout hide.
                        notifyLayout.setVisibility(View.GONE);

                        timerState = 1002;
                    }
                } else {
                    // Time is in the future, enable notification.
                    notifyEnabled = true;
                    timerState = 1001;

                    // Set the notify layout visible.
                    notifyLayout.setVisibility(View.VISIBLE);
                }

                // Moves the switch to the new flag value; its listener then writes back that same
                // value.
                notifySwitch.setChecked(notifyEnabled);
                dateText.setText(ImageUtils.formatDate(TimerDetailsActivity.this, new Date(timeMillis)));
                // The dialog is dismissed only when a time is accepted.
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.cancelDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling changes no field.
                dialog.cancel();
            }
        });

        // Android requires window features to be requested before content is set; otherwise it
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
    }

    private void initCalendar(long time) {
        // Uses the device default time zone and locale; for example, a January time yields month
        // 0, because Calendar.MONTH is 0-based.
        calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(time);
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        pickerHour = calendar.get(Calendar.HOUR_OF_DAY);
        pickerMinute = calendar.get(Calendar.MINUTE);
    }
}
