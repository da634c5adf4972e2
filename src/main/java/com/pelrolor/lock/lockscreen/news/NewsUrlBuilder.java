/*
 * Builds the headline news content URL from the given category, op, time and viewed values plus
 * the device id and app version code, always asking for 10 items.
 */
package com.pelrolor.lock.lockscreen.news;

import android.content.Context;
import android.text.TextUtils;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.TimeUtils;

public class NewsUrlBuilder {

    public static String buildNewsUrl(Context context, String cate, int op, String time, int viewed) {
        String country = new PreferenceStore(LockerApplication.getInstance()).getString("NEWS_CURRENT_COUNTRY_CODE", "");
        String did = TimeUtils.getDeviceId(context);
        String bpackage = "com.pelrolor.lock";
        int version = TimeUtils.getVersionCode(context, bpackage);
        String locale = context.getResources().getConfiguration().locale.getCountry().toLowerCase();

        StringBuffer url = new StringBuffer();
        url.append("http://www.newsapi.example/v0/lockheadlines/news/content");
        url.append("?size=");url.append(10);
        url.append("&category=");url.append(cate);
        url.append("&op=");url.append(String.valueOf(op));
        url.append("&time=");url.append(time);
        url.append("&viewed=");url.append(viewed);
        url.append("&device_id=");url.append(did);
        url.append("&version_code=");url.append(version);

        // A stored country code takes priority and adds flag=0; otherwise the lowercased locale
        // country is used. Example: a stored in gives campaign=in&flag=0, while an empty store
        // with locale country DE gives campaign=de.
        if(TextUtils.isEmpty(country)){
            url.append("&campaign=");url.append(locale);
        }else {
            url.append("&campaign=");url.append(country);
            url.append("&flag=");url.append(0);
        }
        return url.toString();
    }

}
