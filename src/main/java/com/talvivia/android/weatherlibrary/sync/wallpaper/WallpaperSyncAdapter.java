/*
 * Sync adapter that downloads the wallpaper list over HTTP, parses it as a JSON array of
 * ConditionWallpaper, and turns every condition code into an update on the wallpaper provider.
 * onPerformSync opens the stream, hands it to parseAndApply and closes it, recording failures in
 * SyncResult instead of throwing them. parseAndApply collects all updates into a single applyBatch
 * call and then notifies observers of the wallpaper URI.
 */
package com.talvivia.android.weatherlibrary.sync.wallpaper;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talvivia.android.weatherlibrary.bean.ConditionWallpaper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

class WallpaperSyncAdapter extends AbstractThreadedSyncAdapter {
    /**
     * Taken from the constructor's context and used for both applyBatch and notifyChange.
     */
    private final ContentResolver resolver;

    public WallpaperSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        resolver = context.getContentResolver();
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        try {
            final URL location = new URL("http://api1.weather-service.example/v2/weather/backgounds");
            InputStream stream = null;

            try {
                stream = openUrlStream(location);
                parseAndApply(stream, syncResult);
            } finally {
                // Closing in finally releases the stream even when parsing or the batch throws.
                if (stream != null)
                    stream.close();
            }

        } catch (MalformedURLException e) {
            // A malformed URL is counted as a parse exception.
            syncResult.stats.numParseExceptions += 1;
        } catch (IOException e) {
            syncResult.stats.numIoExceptions += 1;
        } catch (RemoteException | OperationApplicationException e) {
            // Failures from applyBatch mark the sync as a database error.
            syncResult.databaseError = true;
        }
    }

    public void parseAndApply(InputStream stream, SyncResult syncResult) throws OperationApplicationException, RemoteException, IOException {
        // readLine strips line terminators, which only removes whitespace between JSON tokens.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        String resultStr = builder.toString();
        try {
            // A null result skips both the batch and the change notification.
            List<ConditionWallpaper> wallpapers = JSON.parseArray(resultStr, ConditionWallpaper.class);
            if (wallpapers != null) {
                ArrayList<ContentProviderOperation> batchOperations = new ArrayList<>();
                int wallpaperSetSize = wallpapers.size();
                for (int index = 0; index < wallpaperSetSize; index++) {
                    ConditionWallpaper conditionWallpaper = wallpapers.get(index);
                    String day_url = conditionWallpaper.getDay_url();
                    String night_url = conditionWallpaper.getNight_url();
                    String day_color = conditionWallpaper.getDay_color();
                    String night_color = conditionWallpaper.getNight_color();
                    List<Integer> key = conditionWallpaper.getCondition_code();
                    // Each wallpaper fans out into one update per condition code; for example,
                    // codes [26, 27] give two operations with the same URLs and colors.
                    int conditionMapSize = key.size();
                    for (int mapIndex = 0; mapIndex < conditionMapSize; mapIndex++) {
                        Integer conditionId = key.get(mapIndex);
                        ContentProviderOperation.Builder wallpaperBuilder = ContentProviderOperation.newUpdate(WallpaperContract.WallpaperEntry.wallpaperUri)
                                .withValue("condition_code", conditionId).withValue("day_url", day_url).withValue("night_url", night_url).withValue("day_color", day_color).withValue("night_color", night_color);
                        batchOperations.add(wallpaperBuilder.build());
                    }
                }
                // All updates go to the provider in one batch, and an empty list still reaches
                // applyBatch and notifyChange.
                resolver.applyBatch("com.talvivia.android.weatherlibrary.sync.wallpaper2", batchOperations);
                // Passing false for syncToNetwork keeps this notification from requesting another
                // sync.
                resolver.notifyChange(WallpaperContract.WallpaperEntry.wallpaperUri, null, false);
            }
        } catch (JSONException e) {
            // Parsing happens before any operation is built, so a JSON error applies nothing.
            syncResult.stats.numParseExceptions += 1;
        }
    }

    private InputStream openUrlStream(URL location) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) location.openConnection();
        // Timeouts are in milliseconds: 10 seconds to read and 15 seconds to connect.
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.connect();
        // For an error status, getInputStream throws an IOException, which onPerformSync counts as
        // an I/O error.
        return connection.getInputStream();
    }
}
