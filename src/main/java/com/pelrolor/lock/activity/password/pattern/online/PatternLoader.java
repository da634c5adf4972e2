/*
 * Fetches one page of online patterns through the shared Volley queue and reports the result to a
 * single listener. loadPage builds the URL and queues a GET request tagged with this class name.
 * On a response, it parses the "items_data" array into PatternItem objects, and then exactly one
 * of onLoaded, onEmpty or onError follows. detach clears the listener and cancels the tagged
 * requests, so a late reply reaches no one; release cancels the tagged requests and then calls
 * cancelAll on RequestManager.
 */
package com.pelrolor.lock.activity.password.pattern.online;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.pelrolor.lock.utils.RequestManager;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.net.HotWordRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatternLoader {
	private static final String TAG = PatternLoader.class.getName();
	private Context context;
	private RequestQueue requestQueue;
	/**
	 * May be null; every notify method checks for null first, so replies that arrive after detach
	 * are dropped.
	 */
	private PatternListener listener;

	public PatternLoader(Context context) {
		this.context = context;
		requestQueue = RequestManager.getInstance().getRequestQueue();
	}

	public void setListener(PatternListener listener) {
		this.listener = listener;
	}

	public void loadPage(int page) {
		// 0 = GET
		HotWordRequest dataRequest = new HotWordRequest(0,
				this.buildUrl(page), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject rootObject = new JSONObject(
									response);
							JSONArray previewIcon = rootObject
									.optJSONArray("items_data");
							if (previewIcon != null
									&& previewIcon.length() > 0) { // 有数据

								List<PatternItem> items = new ArrayList<PatternItem>();
								for (int i = 0; i < previewIcon
										.length(); i++) {
									JSONObject subObject = previewIcon
											.getJSONObject(i);

									// optString returns "" and optBoolean returns false for a
									// missing key, so an element with missing fields still gives
									// an item instead of an error.
									String title = subObject
											.optString("title");
									String pattern = subObject
											.optString("pattern");
									String preview = subObject.optString("preview");
									String icon = subObject
											.optString("icon");
									boolean free = subObject.optBoolean("free");
									String sku = subObject.optString("sku");

									PatternItem item = new PatternItem(
											i, title, pattern, preview, icon, free, sku);
									items.add(item);
								}
								if (items != null && items.size() > 0) {
									notifyLoaded(items);
								} else {
									notifyEmpty();
								}
							} else { // 无数据
								notifyEmpty();
							}
						} catch (Exception e) {
							// fail to load data
							notifyError();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(com.android.volley.VolleyError error) {
						// error to load data
						notifyError();
					}
				});

		// The tag lets release and detach cancel only the requests queued by this class through
		// cancelAll(TAG).
		dataRequest.setTag((Object) TAG);

		requestQueue.add(dataRequest);
	}

	public void release() {
		if (requestQueue != null) {
			requestQueue.cancelAll(TAG);
		}
		RequestManager.getInstance().cancelAll();
	}

	public void detach() {
		setListener(null);
		if (requestQueue != null) {
			requestQueue.cancelAll(TAG);
		}
	}

	/**
	 * The page size is fixed at 10: for page 2 the query starts "?page=2&size=10", followed by the
	 * device id, the current locale's country code in lower case as campaign, and the version code
	 * of "com.pelrolor.lock".
	 */
	protected String buildUrl(int page) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("https://api.example/v1/pelrolor/pattern");
		buffer.append("?page=").append(page);
		buffer.append("&size=").append(10);
		buffer.append("&device_id=").append(TimeUtils.getDeviceId(context));
		buffer.append("&campaign=").append(
				context.getResources().getConfiguration().locale.getCountry()
						.toLowerCase());
		buffer.append("&version_code=").append(TimeUtils.getVersionCode(context, "com.pelrolor.lock"));

		return buffer.toString();
	}

	private void notifyLoaded(List<PatternItem> items) {
		if (listener != null) {
			listener.onLoaded(items);
		}
	}

	private void notifyError() {
		if (listener != null) {
			listener.onError();
		}
	}

	private void notifyEmpty() {
		if (listener != null) {
			listener.onEmpty();
		}
	}

	public interface PatternListener {
		public void onLoaded(List<PatternItem> items);

		public void onError();

		public void onEmpty();
	}

}
