/*
 * Serves forecast rows from a single SQLite table through a content provider, addressed either by
 * the forecasts URI or by one row under it. Each request maps its URI through uriMatcher, builds a
 * selection with SelectionBuilder and runs it on the database that DatabaseHelper opens. Writes
 * then notify observers of the requested URI. Queries attach that URI as the cursor's notification
 * URI, so loaded cursors learn of later writes. Unknown URIs raise UnsupportedOperationException
 * in every operation.
 */
package com.talvivia.android.weatherlibrary.sync.weather;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.talvivia.android.weatherlibrary.sync.SelectionBuilder;

/**
 * ContentProvider for weather info
 */
public class WeatherProvider extends ContentProvider {
  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  private static final int FORECASTS = 1;
  private static final int FORECAST_ID = 2;

  static {
    // This authority must equal the one in WeatherContract, or every contract URI falls through to
    // NO_MATCH.
    uriMatcher.addURI("com.talvivia.android.weatherlibrary.sync.weather2", "forecasts", FORECASTS);
    uriMatcher.addURI("com.talvivia.android.weatherlibrary.sync.weather2", "forecasts/*", FORECAST_ID);
  }

  private DatabaseHelper dbHelper;

  /**
   * Only creates the helper; the database file is opened or created on the first
   * getReadableDatabase or getWritableDatabase call.
   */
  @Override public boolean onCreate() {
    dbHelper = new DatabaseHelper(getContext());
    return true;
  }

  /**
   * Returns the directory type for the table URI and the item type for a single row.
   */
  @Override public String getType(Uri uri) {
    final String type;

    switch (uriMatcher.match(uri)) {
      case FORECASTS:
        type = "vnd.android.cursor.dir/vnd.weather.forecasts";
        break;
      case FORECAST_ID:
        type = "vnd.android.cursor.item/vnd.weather.forecast";
        break;
      default:
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    return type;
  }

  @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
    int deleteRows = 0;

    final SelectionBuilder queryBuilder = new SelectionBuilder();

    final SQLiteDatabase db = dbHelper.getWritableDatabase();

    switch (uriMatcher.match(uri)) {
      case FORECASTS:
        deleteRows = queryBuilder.table("forecast")
            .where(selection, selectionArgs)
            .delete(db);
        break;

      // The row id from the last path segment is applied in addition to any selection the caller
      // passes.
      case FORECAST_ID:
        final String id = uri.getLastPathSegment();
        deleteRows = queryBuilder.table("forecast")
            .where("_id=?", id)
            .where(selection, selectionArgs)
            .delete(db);
        break;
      default:
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    final Context context = getContext();
    assert context != null;
    // Observers of the exact URI used are notified even when no row was deleted.
    context.getContentResolver().notifyChange(uri, null, false);

    return deleteRows;
  }

  @Override public Uri insert(Uri uri, ContentValues values) {
    final SQLiteDatabase db = dbHelper.getWritableDatabase();

    assert db != null;

    final Uri returnUri;

    switch (uriMatcher.match(uri)) {
      case FORECASTS:
        // insertOrThrow raises SQLException on failure instead of returning -1, so a failed insert
        // never produces an item URI.
        final long id = db.insertOrThrow("forecast", null, values);
        // Builds the item URI from the new row id; for example, id 3 gives the forecasts URI
        // followed by /3.
        returnUri = Uri.parse(WeatherContract.ForecastEntry.CONTENT_URI + "/" + id);
        break;
      // Inserting into a single-row URI is rejected; inserts must go to the table URI.
      case FORECAST_ID:
        throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
      default:
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    final Context context = getContext();
    assert context != null;
    context.getContentResolver().notifyChange(uri, null, false);

    return returnUri;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    final SQLiteDatabase db = dbHelper.getReadableDatabase();
    final SelectionBuilder queryBuilder = new SelectionBuilder();

    // The table URI leaves the selection entirely to the caller, while an item URI adds its id
    // condition first.
    switch (uriMatcher.match(uri)) {
      case FORECASTS:
        break;
      case FORECAST_ID:
        String id = uri.getLastPathSegment();
        queryBuilder.where("_id=?", id);
        break;
      default:
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    // The table and the caller's selection are added after the switch so that both cases share
    // them.
    queryBuilder.table("forecast").where(selection, selectionArgs);

    final Cursor cursor = queryBuilder.query(db, projection, sortOrder);

    assert getContext() != null;
    // Lets the returned cursor be told about changes notified on this URI.
    cursor.setNotificationUri(getContext().getContentResolver(), uri);

    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    int updateRows = 0;

    final SelectionBuilder queryBuilder = new SelectionBuilder();
    final SQLiteDatabase db = dbHelper.getWritableDatabase();

    switch (uriMatcher.match(uri)) {
      case FORECASTS:
        updateRows = queryBuilder.table("forecast")
            .where(selection, selectionArgs)
            .update(db, values);
        break;

      // As in delete, the id condition is applied together with the caller's selection;
      // SyncAdapter itself uses the table URI with a location_flag selection.
      case FORECAST_ID:
        final String id = uri.getLastPathSegment();

        updateRows = queryBuilder.table("forecast")
            .where("_id=?", id)
            .where(selection, selectionArgs)
            .update(db, values);
        break;

      default:
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    final Context context = getContext();
    assert context != null;
    // Notified even when zero rows changed.
    context.getContentResolver().notifyChange(uri, null, false);

    return updateRows;
  }

  /**
   * Owns the weather.db file at schema version 1.
   */
  private static class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
      super(context, "weather.db", null, 1);
    }

    @Override public void onCreate(SQLiteDatabase db) {
      // update_time holds milliseconds from System.currentTimeMillis; its declared type LONG gives
      // the column SQLite's NUMERIC affinity.
      db.execSQL("CREATE TABLE forecast (_id INTEGER PRIMARY KEY,woeid TEXT,forecast_data TEXT,update_time LONG,location_flag INTEGER)");
    }

    /**
     * Any version change drops the table and recreates it, discarding all stored forecasts.
     */
    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      db.execSQL("DROP TABLE IF EXISTS forecast");
      onCreate(db);
    }
  }
}
