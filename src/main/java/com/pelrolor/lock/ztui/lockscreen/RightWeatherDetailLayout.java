/*
 * Shows a weather detail page with location, current conditions, atmosphere details, a forecast
 * table and one native ad card, all inside a pull-to-refresh scroll view. The constructor reads
 * the latest stored weather and starts an ad load. onFinishInflate looks up the views, sizes the
 * status-bar spacer and calls reload(), which rebinds through bindWeather and bindForecast. While
 * scrolling, onScrollTouch and onScrollChanged share touch and offset fields to fade the profile
 * block and snap a partly folded offset to 0 or to the fold height through settleScroll and
 * animateScrollTo. Clicks and ad callbacks hand off to LockScreenManager, send a broadcast or
 * start another app.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;
import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.lockscreen.LockScreenManager;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.MarketUtils;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.Logger;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.ads.BaseAdManager;
import com.pelrolor.lock.utils.ads.CoverImageView;
import com.pelrolor.lock.utils.ads.ToolAdManager;
import com.pelrolor.lock.ztui.ObservableScrollView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.talvivia.android.weatherlibrary.condition.ConditionMapper;
import com.talvivia.android.weatherlibrary.sync.SyncScheduler;
import com.talvivia.android.weatherviewlibrary.bean.Astronomy;
import com.talvivia.android.weatherviewlibrary.bean.Atmosphere;
import com.talvivia.android.weatherviewlibrary.bean.Channel;
import com.talvivia.android.weatherviewlibrary.bean.Forecast;
import com.talvivia.android.weatherviewlibrary.bean.Item;
import com.talvivia.android.weatherviewlibrary.bean.Results;
import com.talvivia.android.weatherviewlibrary.bean.YahooWeather;
import com.talvivia.android.weatherviewlibrary.util.DateHelper;
import com.talvivia.android.weatherviewlibrary.util.TemperatureUtils;
import com.talvivia.android.weatherviewlibrary.util.WeatherCursorReader;
import com.dorlelor.mobileads.AdMobAdvanceNativeAd;

import java.util.List;

/**
 * Acts as its own refresh, click, ad and scroll listener, so every callback reads and writes the
 * same fields declared below.
 */
public class RightWeatherDetailLayout extends ShakeLayout implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        BaseAdManager.AdListener,
        ObservableScrollView.ScrollListener {

    private static final String TAG = RightWeatherDetailLayout.class.getSimpleName();

    private ObservableScrollView scrollView;

    private ImageView conditionImg;

    private TextView currentTemperatureTxt;

    private TextView currentTextTxt;

    private ViewGroup currentWeatherInfo;

    private ViewGroup profileLayout;

    private ViewGroup todaySummaryLayout;

    private ImageView todayConditionImg;

    private ImageView moveImg;

    private TextView todayConditionTxt;

    private TextView todayTempRangeTxt;

    private LinearLayout dayRow;

    private LinearLayout dateRow;

    private LinearLayout iconRow;

    private LinearLayout maxTempRow;

    private LinearLayout minTempRow;

    private RelativeLayout adLayout;

    private NativeContentAdView contentAdView;

    private NativeAppInstallAdView installAdView;

    private CoverImageView coverImg;

    private TextView adContentTxt, adButton;

    private ImageView adAppIcon;

    private TextView adAppName;

    /**
     * Pixel height given to the status-bar spacer; onFinishInflate recomputes it from the
     * preference before applying it.
     */
    private int statusBarHeight;

    private View statusBarView;

    /**
     * Latest weather snapshot from the content provider; null when nothing is stored, in which
     * case reload() binds nothing and onRefresh requests no sync.
     */
    private YahooWeather yahooWeather;

    private ToolAdManager adManager;

    /**
     * True only while a move event finds the scroll view exactly at its bottom edge; it stops the
     * settle animation from calling smoothScrollTo.
     */
    private boolean scrollAtBottom;

    /**
     * Scroll offset at which the current-weather block is fully passed: that block's height plus
     * the profile top margin, recomputed on every scroll change.
     */
    private int foldHeight;

    /**
     * Last vertical offset reported by onScrollChanged; settleScroll uses it as the animation
     * start.
     */
    private int scrollY;

    private int touchSlop;

    /**
     * True between a down or move event and the following up or cancel.
     */
    private boolean touchActive;

    /**
     * Direction of the last scroll change; true when the offset grew. It picks which threshold
     * settleScroll applies.
     */
    private boolean scrollingDown;

    /**
     * True when the last scroll step moved more than touchSlop pixels, which is read as a fling
     * still in progress, so no snap is started yet.
     */
    private boolean scrolledBeyondSlop;

    /**
     * Set when a snap animation starts and cleared only by a down or other unlisted touch action,
     * so at most one snap runs per gesture.
     */
    private boolean settling;

    private Analytics tracker;

    /**
     * Top margin of the profile block in pixels, added to the info block height to give
     * foldHeight.
     */
    private int profileMarginTop;

    private AnimatorSet hintAnimatorSet;

    /**
     * Most recent snap animator, kept so a new snap can cancel it first.
     */
    private ValueAnimator scrollAnimator;

    private ScrollUpdateListener scrollUpdateListener;

    private TextView locationTxt;

    private TextView updateTimeTxt;

    private SwipeRefreshLayout refreshLayout;

    public RightWeatherDetailLayout(Context context) {
        this(context, null);
    }

    public RightWeatherDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs after the superclass constructor, and it touches no child views because they are
     * not inflated yet.
     */
    public RightWeatherDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the constructor, before inflation, so no child views can be touched here. The
     * weather is read from the content provider here and read again by every later reload().
     */
    private void init(Context context) {
        tracker = Analytics.getInstance(this.context);
        yahooWeather = WeatherCursorReader.loadLatestWeather(this.context.getApplicationContext().getContentResolver());
        statusBarHeight = ScreenMetrics.getInstance().statusBarHeight;

        // Scaled touch slop in pixels; onScrollChanged compares each scroll step against it to
        // tell a fling from a slow drag.
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        profileMarginTop = this.context.getResources().getDimensionPixelSize(R.dimen.item_weather_detail_weather_profile_margin_top);

        // The ad manager is shared through getInstance, so registering this view as its listener
        // sends later ad callbacks here.
        adManager = ToolAdManager.getInstance(context);
        adManager.setListener(this);
        adManager.loadAd();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusBarView = (View) findViewById(R.id.weather_detail_status_bar);
        // With the status bar hidden, the spacer keeps ScreenMetrics' status-bar height only when
        // overlay is supported on API 23 and above. Otherwise it collapses to 0 so content starts
        // at the top.
        if (unitPrefs.getBoolean("HIDE_STATUS_BAR", false)) {
            if (TimeUtils.isCustomRom() && Build.VERSION.SDK_INT >= 23) {
                statusBarHeight = ScreenMetrics.getInstance().statusBarHeight;
            } else {
                statusBarHeight = 0;
            }
        } else {
            statusBarHeight = ScreenMetrics.getInstance().statusBarHeight;
        }
        // Height is changed on the existing params object; passing it back through setLayoutParams
        // makes the spacer lay out again with the new size.
        statusBarView.getLayoutParams().height = statusBarHeight;
        statusBarView.setLayoutParams(statusBarView.getLayoutParams());

        scrollView = (ObservableScrollView) findViewById(R.id.scrollview_container_lyt);
        scrollView.setScrollViewListener(this);
        locationTxt = (TextView) findViewById(R.id.weather_detail_location_txt);
        updateTimeTxt = (TextView) findViewById(R.id.weather_detail_update_time_txt);

        // The city is shown only when the whole chain from results to city is non-null; otherwise
        // the inflated text stays.
        if (yahooWeather != null) {
            Results results = yahooWeather.getQuery().getResults();
            if (results != null && results.getChannel() != null && results.getChannel().getLocation() != null && results.getChannel().getLocation().getCity() != null) {
                locationTxt.setText(results.getChannel().getLocation().getCity());
            }
        }

        findViewById(R.id.weather_back).setOnClickListener(this);
        findViewById(R.id.weather_detail_settings_imb).setOnClickListener(this);
        // isDefaultCity reads locationTxt, so that view must be looked up first. It holds the city
        // set above, or its inflated text, because reload() runs later.
        findViewById(R.id.weather_detail_location_img).setVisibility(isDefaultCity() ? View.VISIBLE : View.GONE);
        profileLayout = (ViewGroup) findViewById(R.id.weather_profile_rLyt);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // All three ad containers start hidden; onAdLoaded2 shows exactly one of them, depending
        // on the ad network and type.
        adLayout = (RelativeLayout) refreshLayout.findViewById(R.id.ps_selection_ad_main_rl);
        contentAdView = (NativeContentAdView) refreshLayout.findViewById(R.id.admob_content_ad_selection_ad_main_rl);
        installAdView = (NativeAppInstallAdView) refreshLayout.findViewById(R.id.admob_install_ad_selection_ad_main_rl);
        adLayout.setVisibility(View.GONE);
        contentAdView.setVisibility(View.GONE);
        installAdView.setVisibility(View.GONE);

        conditionImg = (ImageView) refreshLayout.findViewById(R.id.weather_condition_img);
        currentTemperatureTxt = (TextView) refreshLayout.findViewById(R.id.weather_current_temperature);
        currentTextTxt = (TextView) refreshLayout.findViewById(R.id.weather_current_text);
        todaySummaryLayout = (ViewGroup) refreshLayout.findViewById(R.id.weather_today_summary_lLyt);
        todaySummaryLayout.setOnClickListener(this);
        todayConditionImg = (ImageView) refreshLayout.findViewById(R.id.today_current_condition_img);
        todayConditionTxt = (TextView) refreshLayout.findViewById(R.id.today_current_condition_txt);
        todayTempRangeTxt = (TextView) refreshLayout.findViewById(R.id.today_current_temperature_range);
        currentWeatherInfo = (ViewGroup) refreshLayout.findViewById(R.id.current_weather_info);
        moveImg = (ImageView) findViewById(R.id.weather_move_img);

        ViewGroup forecastLayout = (ViewGroup) refreshLayout.findViewById(R.id.weather_forecast_tLyt);
        dayRow = (LinearLayout) forecastLayout.findViewById(R.id.tablerow_day);
        dateRow = (LinearLayout) forecastLayout.findViewById(R.id.tablerow_date);
        iconRow = (LinearLayout) forecastLayout.findViewById(R.id.tablerow_icon);
        maxTempRow = (LinearLayout) forecastLayout.findViewById(R.id.tablerow_max_tem);
        minTempRow = (LinearLayout) forecastLayout.findViewById(R.id.tablerow_min_tem);
        findViewById(R.id.yahoo_weather_imb).setOnClickListener(this);
        findViewById(R.id.solo_weather_lLyt).setOnClickListener(this);

        // One listener instance is reused by every snap animator that animateScrollTo creates.
        scrollUpdateListener = new ScrollUpdateListener();

        // initHintAnimator needs moveImg, and reload() needs refreshLayout and the forecast rows,
        // so both calls come after the lookups above.
        initHintAnimator();
        reload();
    }

    /**
     * True only when the location text equals the default city string resource, for example before
     * any real city has been bound.
     */
    private boolean isDefaultCity() {
        return TextUtils.equals(
                context.getResources().getString(R.string.child_weather_title_city),
                locationTxt.getText());
    }

    /**
     * Builds the one-shot hint: moveImg rises 200 pixels while fading from opaque to clear over
     * 500 ms. onScrollTouch starts it on the first drag that is not at the bottom.
     */
    private void initHintAnimator() {
        hintAnimatorSet = new AnimatorSet();

        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(moveImg, "translationY", 0, -200);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(moveImg, "alpha", 1.0f, 0.0f);
        hintAnimatorSet.playTogether(translateAnimator, fadeAnimator);
        hintAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The image becomes visible when the hint starts and gone when it ends; because
                // onScrollTouch only starts the hint while the image is visible, it plays at most
                // once in this view.
                moveImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                moveImg.setVisibility(View.GONE);
            }
        });
        hintAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        hintAnimatorSet.setDuration(500);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The shared ad manager is destroyed when this view leaves the window, so ad resources do
        // not outlive the page.
        super.onDetachedFromWindow();
        if (adManager != null) {
            adManager.destroy();
        }
    }

    @Override
    public void onAdLoaded2(com.dorlelor.adsdk.model.NativeAdData adData) {
        tracker.logEvent("天气页广告加载成功的次数");
        try {
            // The network name is compared ignoring case, so "AdMob" and "admob" both take this
            // branch; an AdMob ad whose type is neither content nor install leaves every ad view
            // hidden.
            if (adData.getNetworkName() != null && adData.getNetworkName().equalsIgnoreCase("admob")) {
                if (((AdMobAdvanceNativeAd) adData).getAdType().equalsIgnoreCase("content")) {
                    adManager.bindContentAd(((AdMobAdvanceNativeAd) adData).getNativeContentAd(), contentAdView, false);
                    adManager.attachView(contentAdView.getCallToActionView());
                    contentAdView.setVisibility(View.VISIBLE);
                } else if (((AdMobAdvanceNativeAd) adData).getAdType().equalsIgnoreCase("install")) {
                    adManager.bindAppInstallAd(((AdMobAdvanceNativeAd) adData).getNativeInstallAd(), installAdView, false);
                    adManager.attachView(installAdView.getCallToActionView());
                    installAdView.setVisibility(View.VISIBLE);
                }

            } else {
                // The generic card's child views are looked up on each load instead of once at
                // inflation, so they are only filled here.
                coverImg = (CoverImageView) refreshLayout.findViewById(R.id.selection_ad_cover_img);
                adContentTxt = (TextView) refreshLayout.findViewById(R.id.ad_content_txt);
                adButton = (TextView) refreshLayout.findViewById(R.id.ad_btn);
                adAppIcon = (ImageView) refreshLayout.findViewById(R.id.ad_app_icon);
                adAppName = (TextView) refreshLayout.findViewById(R.id.ad_app_name);
                adAppName.setText(adData.getTitle());
                adContentTxt.setText(adData.getDescription());
                adButton.setText(adData.getAdCallToAction());

                // Glide loads the icon asynchronously into adAppIcon, while the texts and the
                // cover are set right away.
                Glide.with(context).load(adData.getIconUrl()).into(adAppIcon);
                coverImg.bind(adData);
                adManager.attachView(adLayout);
                adLayout.setVisibility(VISIBLE);
            }
        } catch (OutOfMemoryError e) {
        }
    }

    @Override
    public void onAdClicked2() {
        tracker.logEvent("点击天气页面卡片广告的次数");
        launchActivity("EXTRA_ADS_URL");
    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weather_back:
                LockScreenManager.getInstance(context).showWeatherDetail();
                break;
            case R.id.weather_detail_settings_imb:
                launchActivity("com.pelrolor.lock.activity.plugin.WeatherSettingActivity");
                break;
            case R.id.yahoo_weather_imb:
                sendNewsBroadcast();
                break;
            case R.id.solo_weather_lLyt:
                openSoloWeatherPlugin();
                break;
            case R.id.weather_today_summary_lLyt:
                // Hiding the block also detaches this scroll listener, so the fade and snap logic
                // stops, and resets the profile to fully opaque because a fade may have left it
                // part-transparent. Showing it reattaches the listener.
                if (isSummaryShown()) {
                    todaySummaryLayout.setBackgroundColor(0);
                    currentWeatherInfo.setVisibility(GONE);
                    scrollView.setScrollViewListener(null);
                    profileLayout.setAlpha(1.0f);
                } else {
                    todaySummaryLayout.setBackgroundColor(context.getResources().getColor(R.color.weather_item_summary_background));
                    currentWeatherInfo.setVisibility(VISIBLE);
                    scrollView.setScrollViewListener(this);
                }
                break;
        }
    }

    /**
     * The string is stored as LockScreenManager's message package and the message panel is
     * refreshed; what happens next is decided by LockScreenManager.
     */
    private void launchActivity(String packageName) {
        LockScreenManager.getInstance(context).setMessagePackage(packageName);
        LockScreenManager.getInstance(context).refreshMessagePanel();
    }

    private boolean isSummaryShown() {
        // The null check lets this run safely before onFinishInflate has looked up the view, which
        // then counts as hidden.
        return currentWeatherInfo != null && currentWeatherInfo.getVisibility() == VISIBLE;
    }

    /**
     * Sends an app-specific broadcast carrying a news action code of 0 and a page URL; whichever
     * receiver handles that action opens the page.
     */
    private void sendNewsBroadcast() {
        Intent intent = new Intent("com.pelrolor.lock.action.ACTION_NEWS");
        intent.putExtra("EXTRA_ACTION_NEWS", 0);
        intent.putExtra("EXTRA_NEWS_URL", "http://weather.yahoo.com");
        context.sendBroadcast(intent);
    }

    private void openSoloWeatherPlugin() {
        // The marker is passed to LockScreenManager before either branch, so it happens whether or
        // not the plugin is installed.
        launchActivity("EXTRA_ADS_URL");
        String pkgName = "home.solo.plugin.weather";
        if (AppUtils.isPackageInstalled(context, pkgName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // getLaunchIntentForPackage may return null for a package with no launcher
                // activity; putExtra then throws, and the surrounding catch drops it, so nothing
                // is started.
                Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
                intent.putExtra("gotoEditView", false);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context here need not be an
                // Activity, and Android refuses to start an activity from a non-Activity context
                // without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            // Without the plugin installed, the store page for that package is opened instead.
            MarketUtils.openMarket(context, MarketUtils.getMarketUrl(pkgName));
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped at once and a toast is shown. With a network, a
        // sync is requested when weather is present, and reload() rebinds the stored weather.
        if (!AppUtils.isNetworkAvailable(context)) {
            refreshLayout.setRefreshing(false);
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        } else {
            if (yahooWeather != null) {
                SyncScheduler.requestWoeidSync(yahooWeather.getWoeid());
            }
            reload();
        }
    }

    /**
     * Public entry point that stops the refresh spinner, reads the newest stored weather again and
     * rebinds it. It relies on onFinishInflate having run, since refreshLayout is dereferenced
     * directly.
     */
    public void reload() {
        refreshLayout.setRefreshing(false);
        yahooWeather = WeatherCursorReader.loadLatestWeather(context.getApplicationContext().getContentResolver());
        bindWeather(yahooWeather);
    }

    /**
     * Fills the location, update-time and atmosphere views, then calls bindForecast. The whole
     * body is inside one catch, so a null anywhere in the results chain or an unparsable number
     * stops binding at that point: views already set keep their new text, and later views keep
     * their earlier text.
     */
    private void bindWeather(YahooWeather yahooWeather) {
        try {
            // Null weather leaves every view unchanged.
            if (yahooWeather != null) {

                // The city comes from the field rather than the parameter; reload() passes the
                // field, so both refer to the same snapshot there.
                locationTxt.setText(this.yahooWeather.getQuery().getResults().getChannel().getLocation().getCity());

                //last update time
                long lastUpdateTime = System.currentTimeMillis();
                // The update text shows the moment of binding, formatted by DateHelper, not any
                // time taken from the weather data.
                String formatUpdateTime = DateHelper.formatTime(context, lastUpdateTime);
                updateTimeTxt.setText(context.getResources().getString(R.string.weather_last_update_time, formatUpdateTime));

                //Right detail info
                Atmosphere atmosphere = yahooWeather.getQuery().getResults().getChannel().getAtmosphere();
                // Each detail follows the same rule: a null or empty value shows the default
                // no-data string, and otherwise the value is placed into its units string
                // resource.
                TextView humidityTxt = (TextView) currentWeatherInfo.findViewById(R.id.txt_humidity);
                String humidity = atmosphere.getHumidity();
                if (TextUtils.isEmpty(humidity)) {
                    humidityTxt.setText(context.getResources().getString(R.string.default_no_data));
                } else {
                    humidityTxt.setText(context.getResources().getString(R.string.child_weather_detail_units_humidity, humidity));
                }

                TextView pressureTxt = (TextView) currentWeatherInfo.findViewById(R.id.txt_pressure);
                String pressure = atmosphere.getPressure();
                if (TextUtils.isEmpty(pressure)) {
                    pressureTxt.setText(context.getResources().getString(R.string.default_no_data));
                } else {
                    pressureTxt.setText(context.getResources().getString(R.string.child_weather_detail_units_pressure, pressure));
                }

                TextView visibilityTxt = (TextView) currentWeatherInfo.findViewById(R.id.txt_visibility);
                String visibility = atmosphere.getVisibility();
                if (TextUtils.isEmpty(visibility)) {
                    visibilityTxt.setText(context.getResources().getString(R.string.default_no_data));
                } else {
                    visibilityTxt.setText(context.getResources().getString(R.string.child_weather_detail_units_visibility, visibility));
                }

                Astronomy astronomy = yahooWeather.getQuery().getResults().getChannel().getAstronomy();
                TextView sunRiseTxt = (TextView) currentWeatherInfo.findViewById(R.id.txt_sunrise);
                String sunRise = astronomy.getSunrise();
                if (TextUtils.isEmpty(sunRise)) {
                    sunRiseTxt.setText(context.getResources().getString(R.string.default_no_data));
                } else {
                    // Sunrise and sunset are shown as stored, with no formatting or units.
                    sunRiseTxt.setText(sunRise);
                }

                TextView sunSetTxt = (TextView) currentWeatherInfo.findViewById(R.id.txt_sunset);
                String sunSet = astronomy.getSunset();
                if (TextUtils.isEmpty(sunSet)) {
                    sunSetTxt.setText(context.getResources().getString(R.string.default_no_data));
                } else {
                    sunSetTxt.setText(sunSet);
                }


                Channel channel = yahooWeather.getQuery().getResults().getChannel();
                TextView windSpeedTxt = (TextView) currentWeatherInfo.findViewById(R.id.txt_wind_speed);
                if (TextUtils.isEmpty(channel.getWind().getSpeed())) {
                    windSpeedTxt.setText(context.getResources().getString(R.string.default_no_data));
                } else {
                    // Speed and unit are joined with one space; for example a speed of "12" and a
                    // unit of "km/h" give "12 km/h".
                    windSpeedTxt.setText(channel.getWind().getSpeed() + " " + channel.getUnits().getSpeed());
                }

                //bind weather info
                bindForecast(yahooWeather);
            }
        } catch (Exception e) {
            // Any exception from binding, including ones thrown inside bindForecast, ends up only
            // in this log line.
            Logger.logInfo(TAG, "invalid weather:" + e);
        }
    }

    /**
     * Binds the current condition icon, description and temperature, then the forecast table
     * column by column. The condition code is parsed as an integer, so a non-numeric code throws
     * NumberFormatException into bindWeather's catch.
     */
    private void bindForecast(YahooWeather yahooWeather) {

        //bind condition, temperature, condition_text title
        Item item = yahooWeather.getQuery().getResults().getChannel().getItem();

        // The current block and the today summary show the same icon and description, both mapped
        // from the one condition code.
        conditionImg.setImageResource(ConditionMapper.getConditionIcon(Integer.parseInt(item.getCondition().getCode())));
        todayConditionImg.setImageResource(ConditionMapper.getConditionIcon(Integer.parseInt(item.getCondition().getCode())));

        String conditionDescription = ConditionMapper.getConditionDescription(context, Integer.parseInt(item.getCondition().getCode()));
        currentTextTxt.setText(conditionDescription);
        todayConditionTxt.setText(conditionDescription);

        //set temperature
        int weatherUnit = 1;
        // get units from shared prefs

        switch (new PreferenceStore(this.getContext()).getInt("WEATHER_UNIT", 0)){
            // A stored unit preference of 0 maps to 1 and 1 maps to 2; any other value keeps the
            // default of 1.
            case 0:
                weatherUnit = 1;
                break;
            case 1:
                weatherUnit = 2;
                break;
        }
        // The current temperature uses formatTemperature, while the forecast cells below use
        // formatDegrees, with the same unit.
        currentTemperatureTxt.setText(TemperatureUtils.formatTemperature(item.getCondition().getTemp(), weatherUnit));


        List<Forecast> forecastList = item.getForecast();
        int size = forecastList.size();
        // Column i of every row shows forecast entry i, so each row must have at least as many
        // children as there are entries; past the last child getChildAt returns null and the next
        // setText throws into bindWeather's catch.
        for (int i = 0; i < size; i++) {
            TextView dateTitle = (TextView) dateRow.getChildAt(i);
            String date = forecastList.get(i).getDate();
            String startDate = DateHelper.formatMonthDay(date);
            dateTitle.setText(startDate);

            ImageView imageView = (ImageView) iconRow.getChildAt(i);
            String code = forecastList.get(i).getCode();
            int conditionIcon = ConditionMapper.getConditionIcon(Integer.parseInt(code));
            imageView.setImageResource(conditionIcon);


            // For example, with three entries, columns 0 to 2 get a date, an icon and a high and a
            // low temperature each.
            String lowTemperature = TemperatureUtils.formatDegrees(forecastList.get(i).getLow(), weatherUnit);
            String highTemperature = TemperatureUtils.formatDegrees(forecastList.get(i).getHigh(), weatherUnit);
            TextView maxTemperatureTxt = (TextView) maxTempRow.getChildAt(i);
            TextView minTemperatureTxt = (TextView) minTempRow.getChildAt(i);

            maxTemperatureTxt.setText(context.getResources().getString(R.string.child_weather_detail_forecast_temperature, highTemperature));
            minTemperatureTxt.setText(context.getResources().getString(R.string.child_weather_detail_forecast_temperature, lowTemperature));

            // Entry 0 also fills the today summary with its low then high temperature, and its
            // day-name cell is left as inflated; only columns from 1 on get a short weekday name.
            if (i == 0) {
                todayTempRangeTxt.setText(context.getResources().getString(R.string.child_weather_detail_temperature_range, lowTemperature, highTemperature));
            } else if (i > 0) {
                TextView dayTitle = (TextView) dayRow.getChildAt(i);
                dayTitle.setText(DateHelper.getShortWeekday(forecastList.get(i).getDay()));
            }
        }
    }

    @Override
    public void onScrollTouch(MotionEvent event) {
        // Down, and any action not listed here, start a fresh gesture: the snap lock is cleared
        // and touch is marked active.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
            default:
                settling = false;
                touchActive = true;
                scrollAtBottom = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Offset plus viewport height equal to the content height means the view is
                // exactly at its bottom; the hint is not started there.
                if (scrollView.getScrollY() + scrollView.getHeight() == scrollView.getChildAt(0).getMeasuredHeight()) {
                    touchActive = true;
                    scrollAtBottom = true;
                    break;
                }

                scrollAtBottom = false;
                // The hint starts on the first drag away from the bottom while moveImg is still
                // visible and the hint is not already running.
                if (moveImg.getVisibility() == VISIBLE && !hintAnimatorSet.isRunning()) {
                    hintAnimatorSet.start();
                }
                break;
            // Cancel only ends the touch; unlike up, it starts no snap.
            case MotionEvent.ACTION_CANCEL: {
                touchActive = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchActive = false;
                // Up snaps right away only when the last scroll step was within touch slop; after
                // a fast step, onScrollChanged snaps once the steps slow below the slop.
                if (!scrolledBeyondSlop && !settling) {
                    settleScroll();
                }
                break;
            }
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        // The fold height is read on every change because the info block can be hidden or resized
        // between scrolls.
        foldHeight = currentWeatherInfo.getHeight() + profileMarginTop;
        scrollY = t;
        scrolledBeyondSlop = (Math.abs(t - oldt) > touchSlop);
        scrollingDown = (t > oldt);
        // Inside the fold, a fast step or an active touch updates the fade directly, and a slow
        // step with no touch and no running snap triggers a snap.
        if (scrollY < foldHeight) {
            if (scrolledBeyondSlop || touchActive) {
                updateProfileAlpha(scrollY);
            } else if (!scrolledBeyondSlop && !settling) {
                settleScroll();
            }
        } else if (oldt < foldHeight) {
            // When a step jumps from inside the fold to past it, the fade is set once at
            // foldHeight so it does not stay at the last in-fold value.
            updateProfileAlpha(foldHeight);
        }
    }

    /**
     * Snaps a partly folded offset to 0 or to foldHeight, with a bias in the direction of motion.
     * With foldHeight 500, scrolling down snaps to 0 only below 50 and otherwise to 500; scrolling
     * up snaps to 0 below 450 and otherwise to 500. Offsets of 500 or more are left alone.
     */
    private void settleScroll() {
        int fullThreshold = foldHeight;
        if (scrollingDown) {
            if (scrollY < fullThreshold * 0.1) {
                animateScrollTo(scrollY, 0);
            } else if (scrollY < fullThreshold) {
                animateScrollTo(scrollY, fullThreshold);
            }
        } else {
            if (scrollY < fullThreshold * 0.9) {
                animateScrollTo(scrollY, 0);
            } else if (scrollY < fullThreshold) {
                animateScrollTo(scrollY, fullThreshold);
            }
        }
    }

    /**
     * Starts an 80 ms linear animation from the current offset to the target, unless a snap
     * already started in this gesture; the settling flag stays set until the next down event.
     */
    private synchronized void animateScrollTo(int from, int to) {
        if (!settling) {
            settling = true;
            // Any earlier animator is cancelled before being replaced, so two snap animations
            // never drive the scroll view at once.
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
                scrollAnimator = null;
            }
            scrollAnimator = ValueAnimator.ofInt(from, to);
            scrollAnimator.setInterpolator(new LinearInterpolator());
            scrollAnimator.setDuration(80);
            scrollAnimator.addUpdateListener(scrollUpdateListener);
            scrollAnimator.start();
        }
    }

    /**
     * Sets the profile alpha to 1 minus scrollY over the profile height, with scrollY first capped
     * at that height. For example, with height 200 and scrollY 50, k is 1.25 and alpha 0.75; any
     * scrollY of 200 or more gives 0.
     */
    private void updateProfileAlpha(int scrollY) {
        int profileHeight = profileLayout.getHeight();
        scrollY = scrollY > profileHeight ? profileHeight : scrollY;
        // The cast applies to the sum before the division, so k is a float ratio and not a
        // truncated integer.
        float k = (float) (profileHeight + scrollY) / profileHeight;
        profileLayout.setAlpha(2.0f - k);
    }

    /**
     * Drives a snap one frame at a time: each animated value sets the profile fade and, unless the
     * user is touching or the view is at its bottom, scrolls there.
     */
    private class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int animatedValue = (Integer) animation.getAnimatedValue();
            updateProfileAlpha(animatedValue);
            if (!touchActive && !scrollAtBottom) {
                // smoothScrollTo causes further onScrollChanged calls; with the settling flag set,
                // these update the fade or do nothing, and they do not start a second snap.
                scrollView.smoothScrollTo(0, animatedValue);
            }
        }
    }

}
