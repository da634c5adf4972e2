/*
 * Turns an integer weather condition code into either a drawable resource id or a localized
 * description string. Both static methods switch over the same codes (-1, 0 through 47, and 3200)
 * and send every other value to the not-available resource, so no code value is left without a
 * result. The icon table puts many codes onto one shared drawable, while the description table
 * gives each code from 0 to 47 its own string resource. A caller that shows both for one code
 * therefore gets specific text beside a picture that other codes may also use. Neither method
 * keeps any state between calls.
 */
package com.talvivia.android.weatherlibrary.condition;

import android.content.Context;

import com.talvivia.android.weatherlibrary.R;

public class ConditionMapper {

    /**
     * The class has no fields, so this constructor builds an empty instance; both methods are
     * static and need no instance.
     */
    public ConditionMapper() {
    }

    /**
     * Returns an R.drawable id by exact match on code, and every branch, including default,
     * assigns resource, so it is never left unset. Example: code 27 hits the cloudy_night case,
     * while 48 or -5 fall to default and get the not-available drawable.
     */
    public static int getConditionIcon(int code) {
        int resource;
        switch(code){
            // -1 is matched on its own case but gets the same not-available drawable as 3200 and
            // the default branch.
            case -1 :
                resource = R.drawable.nbt_libs_weather_condition_icon_not_available;
                break;
            // 0, 1 and 2 share the tornado drawable, so the icon alone can't tell them apart;
            // getConditionDescription keeps a separate string for each.
            case 0 :
                resource = R.drawable.nbt_libs_weather_condition_icon_tornado;
                break;
            case 1 :
                resource = R.drawable.nbt_libs_weather_condition_icon_tornado;
                break;
            case 2 :
                resource = R.drawable.nbt_libs_weather_condition_icon_tornado;
                break;
            // 3 and 4 use the thunderstorm drawable, as do 37, 38, 39, 45 and 47 further down, so
            // changing that drawable changes all seven codes.
            case 3 :
                resource = R.drawable.nbt_libs_weather_condition_icon_thunderstorm;
                break;
            case 4 :
                resource = R.drawable.nbt_libs_weather_condition_icon_thunderstorm;
                break;
            // rain_snow serves six codes: 5, 6 and 7 here, and 14, 42 and 46 below.
            case 5 :
                resource = R.drawable.nbt_libs_weather_condition_icon_rain_snow;
                break;
            case 6 :
                resource = R.drawable.nbt_libs_weather_condition_icon_rain_snow;
                break;
            case 7 :
                resource = R.drawable.nbt_libs_weather_condition_icon_rain_snow;
                break;
            // 8, 9 and 10 map to rain_1 and 11 and 12 to rain_3; rain_2 is used only by code 40.
            case 8 :
                resource = R.drawable.nbt_libs_weather_condition_icon_rain_1;
                break;
            case 9 :
                resource = R.drawable.nbt_libs_weather_condition_icon_rain_1;
                break;
            case 10 :
                resource = R.drawable.nbt_libs_weather_condition_icon_rain_1;
                break;
            case 11 :
                resource = R.drawable.nbt_libs_weather_condition_icon_rain_3;
                break;
            case 12 :
                resource = R.drawable.nbt_libs_weather_condition_icon_rain_3;
                break;
            // 13 and 15 use snow_1, while 14 between them uses rain_snow, so the snow codes are
            // not one contiguous range.
            case 13 :
                resource = R.drawable.nbt_libs_weather_condition_icon_snow_1;
                break;
            case 14 :
                resource = R.drawable.nbt_libs_weather_condition_icon_rain_snow;
                break;
            case 15 :
                resource = R.drawable.nbt_libs_weather_condition_icon_snow_1;
                break;
            // 16 is the only code on snow_2; snow_3 is used by 41 and 43.
            case 16 :
                resource = R.drawable.nbt_libs_weather_condition_icon_snow_2;
                break;
            // Hail covers 17 and 18 here and also 35 further down.
            case 17 :
                resource = R.drawable.nbt_libs_weather_condition_icon_hail;
                break;
            case 18 :
                resource = R.drawable.nbt_libs_weather_condition_icon_hail;
                break;
            // 19 through 22 all resolve to mist.
            case 19 :
                resource = R.drawable.nbt_libs_weather_condition_icon_mist;
                break;
            case 20 :
                resource = R.drawable.nbt_libs_weather_condition_icon_mist;
                break;
            case 21 :
                resource = R.drawable.nbt_libs_weather_condition_icon_mist;
                break;
            case 22 :
                resource = R.drawable.nbt_libs_weather_condition_icon_mist;
                break;
            // 23 and 25 use the clear drawable, while 24 between them is the only code mapped to
            // wind.
            case 23 :
                resource = R.drawable.nbt_libs_weather_condition_icon_clear;
                break;
            case 24 :
                resource = R.drawable.nbt_libs_weather_condition_icon_wind;
                break;
            case 25 :
                resource = R.drawable.nbt_libs_weather_condition_icon_clear;
                break;
            // From here the codes alternate: 26, 28 and 30 take cloudy and 27 and 29 take
            // cloudy_night; 44 also maps to cloudy.
            case 26 :
                resource = R.drawable.nbt_libs_weather_condition_icon_cloudy;
                break;
            case 27 :
                resource = R.drawable.nbt_libs_weather_condition_icon_cloudy_night;
                break;
            case 28 :
                resource = R.drawable.nbt_libs_weather_condition_icon_cloudy;
                break;
            case 29 :
                resource = R.drawable.nbt_libs_weather_condition_icon_cloudy_night;
                break;
            case 30 :
                resource = R.drawable.nbt_libs_weather_condition_icon_cloudy;
                break;
            // 31 and 33 take clear_night and 32, 34 and 36 take clear; with 23 and 25, five codes
            // share the clear drawable.
            case 31 :
                resource = R.drawable.nbt_libs_weather_condition_icon_clear_night;
                break;
            case 32 :
                resource = R.drawable.nbt_libs_weather_condition_icon_clear;
                break;
            case 33 :
                resource = R.drawable.nbt_libs_weather_condition_icon_clear_night;
                break;
            case 34 :
                resource = R.drawable.nbt_libs_weather_condition_icon_clear;
                break;
            case 35 :
                resource = R.drawable.nbt_libs_weather_condition_icon_hail;
                break;
            case 36:
                resource = R.drawable.nbt_libs_weather_condition_icon_clear;
                break;
            case 37 :
                resource = R.drawable.nbt_libs_weather_condition_icon_thunderstorm;
                break;
            case 38 :
                resource = R.drawable.nbt_libs_weather_condition_icon_thunderstorm;
                break;
            case 39 :
                resource = R.drawable.nbt_libs_weather_condition_icon_thunderstorm;
                break;
            case 40 :
                resource = R.drawable.nbt_libs_weather_condition_icon_rain_2;
                break;
            case 41 :
                resource = R.drawable.nbt_libs_weather_condition_icon_snow_3;
                break;
            case 42 :
                resource = R.drawable.nbt_libs_weather_condition_icon_rain_snow;
                break;
            case 43 :
                resource = R.drawable.nbt_libs_weather_condition_icon_snow_3;
                break;
            case 44 :
                resource = R.drawable.nbt_libs_weather_condition_icon_cloudy;
                break;
            case 45 :
                resource = R.drawable.nbt_libs_weather_condition_icon_thunderstorm;
                break;
            case 46 :
                resource = R.drawable.nbt_libs_weather_condition_icon_rain_snow;
                break;
            case 47 :
                resource = R.drawable.nbt_libs_weather_condition_icon_thunderstorm;
                break;
            // 3200 has its own case but resolves exactly like default, so removing this case would
            // not change the result.
            case 3200 :
                resource = R.drawable.nbt_libs_weather_condition_icon_not_available;
                break;
            default:
                resource = R.drawable.nbt_libs_weather_condition_icon_not_available;
                break;
        }
        return resource;
    }

    /**
     * Resolves the text with context.getString, so the result follows the context's current
     * resources and locale. Every branch calls it, so context must be non-null for any code.
     * Example: code 12 reads weather_condition_code12_desc, and 48 reads the notavailable string.
     */
    public static String getConditionDescription(Context context, int code){
        String desc;
        switch(code){
            // -1, 3200 and every unlisted code share weather_condition_code_notavailable_desc,
            // matching the icon method's fallback.
            case -1 :
                desc = context.getString(R.string.weather_condition_code_notavailable_desc);
                break;
            // Unlike the icon table, each code from 0 to 47 has its own resource named after its
            // number. Adding a new code therefore needs a string resource plus a case in both
            // methods.
            case 0 :
                desc = context.getString(R.string.weather_condition_code0_desc);
                break;
            case 1 :
                desc = context.getString(R.string.weather_condition_code1_desc);
                break;
            case 2 :
                desc = context.getString(R.string.weather_condition_code2_desc);
                break;
            case 3 :
                desc = context.getString(R.string.weather_condition_code3_desc);
                break;
            case 4 :
                desc = context.getString(R.string.weather_condition_code4_desc);
                break;
            case 5 :
                desc = context.getString(R.string.weather_condition_code5_desc);
                break;
            case 6 :
                desc = context.getString(R.string.weather_condition_code6_desc);
                break;
            case 7 :
                desc = context.getString(R.string.weather_condition_code7_desc);
                break;
            case 8 :
                desc = context.getString(R.string.weather_condition_code8_desc);
                break;
            case 9 :
                desc = context.getString(R.string.weather_condition_code9_desc);
                break;
            case 10 :
                desc = context.getString(R.string.weather_condition_code10_desc);
                break;
            case 11 :
                desc = context.getString(R.string.weather_condition_code11_desc);
                break;
            case 12 :
                desc = context.getString(R.string.weather_condition_code12_desc);
                break;
            case 13 :
                desc = context.getString(R.string.weather_condition_code13_desc);
                break;
            case 14 :
                desc = context.getString(R.string.weather_condition_code14_desc);
                break;
            case 15 :
                desc = context.getString(R.string.weather_condition_code15_desc);
                break;
            case 16 :
                desc = context.getString(R.string.weather_condition_code16_desc);
                break;
            case 17 :
                desc = context.getString(R.string.weather_condition_code17_desc);
                break;
            case 18 :
                desc = context.getString(R.string.weather_condition_code18_desc);
                break;
            case 19 :
                desc = context.getString(R.string.weather_condition_code19_desc);
                break;
            case 20 :
                desc = context.getString(R.string.weather_condition_code20_desc);
                break;
            case 21 :
                desc = context.getString(R.string.weather_condition_code21_desc);
                break;
            case 22 :
                desc = context.getString(R.string.weather_condition_code22_desc);
                break;
            case 23 :
                desc = context.getString(R.string.weather_condition_code23_desc);
                break;
            case 24 :
                desc = context.getString(R.string.weather_condition_code24_desc);
                break;
            case 25 :
                desc = context.getString(R.string.weather_condition_code25_desc);
                break;
            case 26 :
                desc = context.getString(R.string.weather_condition_code26_desc);
                break;
            case 27 :
                desc = context.getString(R.string.weather_condition_code27_desc);
                break;
            case 28 :
                desc = context.getString(R.string.weather_condition_code28_desc);
                break;
            case 29 :
                desc = context.getString(R.string.weather_condition_code29_desc);
                break;
            case 30 :
                desc = context.getString(R.string.weather_condition_code30_desc);
                break;
            case 31 :
                desc = context.getString(R.string.weather_condition_code31_desc);
                break;
            case 32 :
                desc = context.getString(R.string.weather_condition_code32_desc);
                break;
            case 33 :
                desc = context.getString(R.string.weather_condition_code33_desc);
                break;
            case 34 :
                desc = context.getString(R.string.weather_condition_code34_desc);
                break;
            case 35 :
                desc = context.getString(R.string.weather_condition_code35_desc);
                break;
            case 36 :
                desc = context.getString(R.string.weather_condition_code36_desc);
                break;
            case 37 :
                desc = context.getString(R.string.weather_condition_code37_desc);
                break;
            case 38 :
                desc = context.getString(R.string.weather_condition_code38_desc);
                break;
            case 39 :
                desc = context.getString(R.string.weather_condition_code39_desc);
                break;
            case 40 :
                desc = context.getString(R.string.weather_condition_code40_desc);
                break;
            case 41 :
                desc = context.getString(R.string.weather_condition_code41_desc);
                break;
            case 42 :
                desc = context.getString(R.string.weather_condition_code42_desc);
                break;
            case 43 :
                desc = context.getString(R.string.weather_condition_code43_desc);
                break;
            case 44 :
                desc = context.getString(R.string.weather_condition_code44_desc);
                break;
            case 45 :
                desc = context.getString(R.string.weather_condition_code45_desc);
                break;
            case 46 :
                desc = context.getString(R.string.weather_condition_code46_desc);
                break;
            case 47 :
                desc = context.getString(R.string.weather_condition_code47_desc);
                break;
            // Same result as default; only codes 0 to 47 produce distinct text.
            case 3200 :
                desc = context.getString(R.string.weather_condition_code_notavailable_desc);
                break;
            default:
                desc = context.getString(R.string.weather_condition_code_notavailable_desc);
                break;
        }
        return desc;
    }
}
