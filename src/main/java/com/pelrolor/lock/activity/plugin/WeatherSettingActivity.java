/*
 * Shows and edits the weather settings: temperature unit, place and notifications. The unit lives
 * in defaultPrefs under "WEATHER_UNIT" and is picked in a dialog built on SingleChoiceAdapter. The
 * place row opens WeatherCityActivity with request code 1001 and refreshes its label when that
 * screen returns. The notification switch writes "WEATHER_NOTIFY" on each change, and the place
 * label is derived from the appPrefs keys that WeatherCityActivity writes.
 */
package com.pelrolor.lock.activity.plugin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.ztui.materialdesign.SwitchButton;

public class WeatherSettingActivity extends BaseLockActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView unitText;
    private TextView cityText;

    /**
     * Unit codes: 0 is Celsius, any other value is Fahrenheit.
     */
    private int selectedUnit, savedUnit;
    private SwitchButton notifySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_setting);

        // With no stored unit, the default 0 selects Celsius.
        savedUnit = defaultPrefs.getInt("WEATHER_UNIT", 0);
        selectedUnit = savedUnit;

        findViewById(R.id.weather_city_layout).setOnClickListener(this);
        findViewById(R.id.weather_unit_layout).setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.weather_city);
        unitText = (TextView) findViewById(R.id.weather_unit);
        updateUnitText();
        updateCityText();
        findViewById(R.id.rl_weather_notify).setOnClickListener(this);
        notifySwitch = (SwitchButton) findViewById(R.id.sbtn_weather_notify);
        // The checked state is set before the listener is attached, so startup writes nothing.
        notifySwitch.setChecked(defaultPrefs.getBoolean("WEATHER_NOTIFY", true));
        notifySwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weather_city_layout:
                startActivityForResult(new Intent(this, WeatherCityActivity.class), 1001);
                break;
            case R.id.weather_unit_layout:
                saveLockSettings();
                break;
            case R.id.rl_weather_notify:
                // Toggles from the stored value, which onCheckedChanged keeps equal to the switch.
                if(defaultPrefs.getBoolean("WEATHER_NOTIFY", true)){
                    notifySwitch.setChecked(false);
                } else {
                    notifySwitch.setChecked(true);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.sbtn_weather_notify:
                defaultPrefs.putBoolean("WEATHER_NOTIFY", b);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the label refreshes whether or not
        // WeatherCityActivity set RESULT_OK.
        if (requestCode == 1001)
            updateCityText();
    }

    // Shows the temperature unit picker; the choice is stored when OK is pressed
    public void saveLockSettings() {
        String[] units = new String[] { getResources().getString(R.string.unit_celsius),
                getResources().getString(R.string.unit_fahrenheit) };
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.temperature_unit);
        // The adapter starts from selectedUnit, so the dialog opens with the current unit checked.
        final SingleChoiceAdapter adapter = new SingleChoiceAdapter(this, units, selectedUnit, R.layout.view_single_dialog, false);
        builder.setSingleChoiceItems(adapter, selectedUnit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedUnit = which;

                // The adapter draws the check from its own index, so that index must be updated
                // and the list redrawn for the radio to move.
                adapter.setSelectedIndex(which);
                adapter.notifyDataSetChanged();
            }
        });
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The label and the stored unit change only when OK is pressed.
                updateUnitText();

                defaultPrefs.putInt("WEATHER_UNIT", selectedUnit);
                dialog.dismiss();
            }
        });

        // getButton is called on the dialog that show returns, since its buttons exist only once
        // it is shown.
        builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.md_dialog_ok_button));

    }

    private void updateUnitText() {
        if (selectedUnit == 0) {
            unitText.setText(R.string.unit_celsius);
        } else {
            unitText.setText(R.string.unit_fahrenheit);
        }
    }

    /**
     * Shows the stored name only when both name and id are stored and auto-location is off. With
     * either key empty, auto-location is forced on and the label reads auto_locate.
     */
    private void updateCityText() {
        String name = appPrefs.getString("WEATHER_CUSTOME_LOCATION_NAME", "");
        String code = appPrefs.getString("WEATHER_CUSTOME_LOCATION_ID", "");
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
            if (appPrefs.getBoolean("WEATHER_AUTO_LOCATION", true)) {
                cityText.setText(R.string.auto_locate);
            } else {
                cityText.setText(name);
            }
        } else {
            if (!appPrefs.getBoolean("WEATHER_AUTO_LOCATION", true)) {
                appPrefs.putBoolean("WEATHER_AUTO_LOCATION", true);
            }
            cityText.setText(R.string.auto_locate);
        }
    }
}
