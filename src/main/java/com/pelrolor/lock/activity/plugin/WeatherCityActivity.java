/*
 * Lets the user choose a place for weather, either by search or by automatic location. Each edit
 * posts a SEARCH_CITY message 400 ms ahead through SearchHandler, replacing any pending one. When
 * it runs, search cancels the running SearchTask, clears the results and starts a new task that
 * queries CompositePlaceProvider off the main thread. Results fill cities and cityNames in the
 * same order, so one list position indexes both. Tapping a row stores its name and woeid in
 * appPrefs, turns auto-location off and requests a sync.
 */
package com.pelrolor.lock.activity.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.lockscreen.weather.CompositePlaceProvider;
import com.pelrolor.lock.lockscreen.weather.PlaceProvider;
import com.pelrolor.lock.lockscreen.weather.WeatherPlace;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.ztui.WeakHandler;
import com.pelrolor.lock.ztui.materialdesign.SwitchButton;
import com.talvivia.android.weatherlibrary.location.PlaceLookup;
import com.talvivia.android.weatherlibrary.sync.SyncScheduler;

import java.util.ArrayList;
import java.util.List;

public class WeatherCityActivity extends BaseLockActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Preference value read at onCreate and never updated afterwards; finish compares it with the
     * stored value.
     */
    private boolean autoLocate;
    private ImageView clearButton;
    private View autoLocateLayout;
    private EditText searchInput;
    private ListView resultList;
    /**
     * Parallel to cityNames: index i of both lists describes the same place.
     */
    private List<WeatherPlace> cities;
    private List<String> cityNames;
    private ArrayAdapter cityAdapter;
    private TextView statusText;
    private SearchTask searchTask;
    /**
     * Name of the last chosen place; startSearch and finish both read it.
     */
    private String selectedCity;
    private SearchHandler searchHandler;
    private InputMethodManager inputMethod;
    private SwitchButton autoLocateSwitch;
    private PlaceProvider cityProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_city);

        cityProvider = new CompositePlaceProvider(this);
        searchHandler = new SearchHandler(this);

        cities = new ArrayList<WeatherPlace>();
        cityNames = new ArrayList<String>();

        // inputMethod stays null if the service is unavailable, and selectCity checks for that.
        Object service = getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service != null) {
            inputMethod = (InputMethodManager) service;
        }

        searchInput = (EditText) findViewById(R.id.search_editview);
        clearButton = (ImageView) findViewById(R.id.close_search_image);
        resultList = (ListView) findViewById(R.id.search_listview);
        autoLocateLayout = findViewById(R.id.auto_locate_layout);
        autoLocateSwitch = (SwitchButton) findViewById(R.id.auto_locate);
        statusText = (TextView) findViewById(R.id.search_statu_text);

        clearButton.setOnClickListener(this);
        autoLocateLayout.setOnClickListener(this);
        autoLocate = appPrefs.getBoolean("WEATHER_AUTO_LOCATION", true);
        // The state is set before the listener is attached, so opening the screen neither writes
        // the preference nor requests a location.
        autoLocateSwitch.setChecked(autoLocate);
        autoLocateSwitch.setOnCheckedChangeListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Debounce: each edit drops the pending message and posts a new one. Typing
                    // "Par" quickly and then pausing 400 ms runs one search, for "Par".
                    searchHandler.removeMessages(SearchHandler.SEARCH_CITY);
                    searchHandler.sendMessageDelayed(
                            searchHandler.obtainMessage(SearchHandler.SEARCH_CITY, s.toString()), 400);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The adapter reads cityNames itself, so filling or clearing that list and then calling
        // notifyDataSetChanged updates the rows.
        cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityNames);
        resultList.setAdapter(cityAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(position);
            }
        });

    }

    public void search(String query) {
        saveLockSettings();
        startSearch(query);
    }

    // Cancels a running search and clears the shown results
    private void saveLockSettings() {
        if ((searchTask != null) && (!searchTask.isCancelled())) {
            // A cancelled task does not reach onPostExecute, so its late results cannot overwrite
            // the lists cleared below.
            searchTask.cancel(true);
            searchTask = null;
        }
        cities.clear();
        cityNames.clear();
        cityAdapter.notifyDataSetChanged();
        setStatus("");
    }

    /**
     * Start asynchronous search.
     */
    private void startSearch(String text) {
        // An empty query only resets the icon; saveLockSettings has already cleared the results.
        if (TextUtils.isEmpty(text)) {
            clearButton.setImageResource(R.drawable.ic_search);
            return;
        }
        clearButton.setImageResource(R.drawable.ic_close);

        // selectCity puts the chosen name into the box, which fires the text watcher. This check
        // stops a new search for that name. A query equal to the chosen name is skipped.
        if (!TextUtils.isEmpty(selectedCity) && text.equals(selectedCity)) {
            return;
        }
        searchTask = new SearchTask();
        // THREAD_POOL_EXECUTOR lets a new search run without waiting behind a slow one, as it
        // would on the serial executor.
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text);
        setStatus(getResources().getString(R.string.search_ing) + " " + text);
    }

    private void setStatus(String status) {
        statusText.setText(status);
        if (cityNames.isEmpty()) {
            // The auto-locate row shows only while there are no results; INVISIBLE keeps its space
            // in the layout.
            autoLocateLayout.setVisibility(View.VISIBLE);
        } else {
            autoLocateLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void selectCity(int index) {
        // Any exception inside, such as an index outside cities, is caught and ignored. Nothing
        // happens either when the name or the woeid is empty.
        try {
            if (cities != null) {
                String cityName = cities.get(index).city;
                String woeid = cities.get(index).woeid;
                if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(woeid)) {
                    // selectedCity is set before setText below, because setText fires the text
                    // watcher and startSearch compares the query against it.
                    selectedCity = cityName;
                    appPrefs.putString("WEATHER_CUSTOME_LOCATION_NAME", cityName);
                    appPrefs.putString("WEATHER_CUSTOME_LOCATION_ID", woeid);
                    searchInput.setText(cityName);
                    if (inputMethod != null) {
                        inputMethod.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    }
                    // Auto-location goes off through the switch's listener, onCheckedChanged,
                    // which stores the preference.
                    autoLocateSwitch.setChecked(false);
                    setStatus("");
                    // Asks the weather library to sync weather for the chosen woeid.
                    SyncScheduler.requestWoeidSync(woeid);
                    ToastUtils.showLongToast(this, getResources().getString(R.string.custome_locate)+" "+cityName);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.auto_locate:
                // Every change is stored at once, and finish compares the stored value with
                // autoLocate.
                appPrefs.putBoolean("WEATHER_AUTO_LOCATION", b);
                // Switched on, the device's place is looked up and its weather synced.
                if (b) {
                    PlaceLookup.requestLocation(this);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_search_image:
                // setText also fires the watcher, which later posts an empty search that only
                // resets the icon; saveLockSettings clears the results right away.
                searchInput.setText("");
                saveLockSettings();
                break;
            case R.id.auto_locate_layout:
                // Toggles from the stored preference, which onCheckedChanged keeps equal to the
                // switch.
                if(appPrefs.getBoolean("WEATHER_AUTO_LOCATION", true)){
                    autoLocateSwitch.setChecked(false);
                } else {
                    autoLocateSwitch.setChecked(true);
                }
            break;
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set when auto-location was off at open and a place was chosen, or when the
        // stored setting differs from its value at open. Opened with auto-location on, picking a
        // city stores false, which differs from true, so the result is set. Switching off and on
        // again leaves no result.
        if((!autoLocate && !TextUtils.isEmpty(selectedCity)) ||
                autoLocate != appPrefs.getBoolean("WEATHER_AUTO_LOCATION", true)){
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private class SearchTask extends android.os.AsyncTask<String, Integer, List<WeatherPlace>> {
        @Override
        protected List<WeatherPlace> doInBackground(String... params) {
            return searchCities(params);
        }

        @Override
        protected void onPostExecute(List<WeatherPlace> cities) {
            showResults(cities);
        }

        protected List<WeatherPlace> searchCities(String... params) {
            // An empty query yields null, and showResults then leaves the lists as search cleared
            // them.
            if (!TextUtils.isEmpty(params[0]))
                return cityProvider.searchPlaces(params[0]);

            return null;
        }

        protected void showResults(List<WeatherPlace> searchResults) {
            super.onPostExecute(searchResults);

            if (isCancelled())
                return;

            if (searchResults != null) {
                cities.clear();
                cityNames.clear();
                // Only places with an address are listed, keeping both lists aligned
                for (WeatherPlace place : searchResults) {
                    if (!TextUtils.isEmpty(place.fullAddress)) {
                        cities.add(place);
                        cityNames.add(place.fullAddress);
                    }
                }
            }
            cityAdapter.notifyDataSetChanged();
            // An empty list, including one left after a null result, shows the unknown status
            // text.
            if (cityNames.isEmpty()) {
                setStatus(getResources().getString(R.string.unknown));
            } else {
                setStatus("");
            }
        }
    }

    public static class SearchHandler extends WeakHandler {
        public static final int SEARCH_CITY = 1001;

        public SearchHandler(Object context) {
            super(context);
        }

        @Override
        protected void handleWeakMessage(Object context, Message msg) {
            // A null context drops the message.
            if (context == null)
                return;

            switch (msg.what) {
                case SEARCH_CITY:
                    if (msg.obj != null)
                        ((WeatherCityActivity) context).search((String) msg.obj);
                    break;
            }
        }
    }
}
