/*
 * Previews one online pattern passed in by intent and drives its download from a progress button.
 * Downloader callbacks update the PatternItem's state and its order field, which holds progress.
 * finish hands the updated item back so the manager can add it locally. Downloader start,
 * onLoadMore and release follow onResume, onStop and onDestroy, each only when a pattern was
 * supplied.
 */
package com.pelrolor.lock.activity.password.pattern;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.dd.progressbutton.ProgressButton;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.activity.password.pattern.online.PatternDownloader;
import com.pelrolor.lock.activity.password.pattern.online.PatternItem;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.download.BaseDownloader;
import com.pelrolor.lock.ztui.materialdesign.ProgressWheel;

import java.io.File;

public class LockPatternPreviewActivity extends BaseLockActivity implements View.OnClickListener, BaseDownloader.Listener {

    // ui
    private ProgressWheel progressWheel;
    private TextView titleView;
    private ProgressButton progressButton;
    private ImageView previewImage;

    // downloader
    private PatternDownloader downloader;

    // data
    private PatternItem patternInfo;
    /**
     * -1 when the caller gave no position; returned unchanged in finish.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pattern_preview);
        downloader = new PatternDownloader(getApplicationContext(), true);
        // This activity receives the downloader's onStatus and onProgress callbacks.
        downloader.setListener(this);
        // data
        if (getIntent() != null) {
            position = getIntent().getIntExtra("EXTRA_POSITION", -1);
            patternInfo = (PatternItem) getIntent().getSerializableExtra("EXTRA_PATTERN_INFO");
        }
        // views
        titleView = (TextView) findViewById(R.id.title);
        progressButton = (ProgressButton) findViewById(R.id.progress_button);
        previewImage = (ImageView) findViewById(R.id.preview);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        // preview
        if (patternInfo != null) {
            titleView.setText(patternInfo.getTitle());
            // Button setup reads patternInfo, so it runs only inside this null check.
            saveLockSettings();
            // Both callbacks hide the loading wheel, on success or failure; returning false lets
            // Glide set the image or error drawable itself.
            Glide.with(this).load(patternInfo.getPreview()).fitCenter().listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                    progressWheel.setVisibility(View.GONE);
                    return false;
                }


                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    progressWheel.setVisibility(View.GONE);
                    return false;
                }
            }).into(previewImage);
        }
    }

    private void saveLockSettings() {
        // Resets the button to state 0 with the download label and shows the stored progress, e.g.
        // an item with order 40 shows 40.
        progressButton.setNormalText(getResources().getString(R.string.download_text));
        progressButton.setState(0);
        progressButton.setProgress(patternInfo.getOrder());
        progressButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (patternInfo != null && downloader != null) {
            downloader.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (patternInfo != null && downloader != null) {
            downloader.onLoadMore();
        }
    }

    @Override
    public void finish() {
        // A result is set only when a pattern was supplied, carrying the state and order changed
        // by callbacks; otherwise the manager ignores the default result.
        if (patternInfo != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("EXTRA_POSITION", position);
            resultIntent.putExtra("EXTRA_PATTERN_INFO", patternInfo);
            setResult(RESULT_OK, resultIntent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (patternInfo != null && downloader != null) {
            downloader.release();
        }
    }

    @Override
    public void onClick(View v) {
        if (patternInfo != null && v.getId() == R.id.progress_button) {
            startDownload(patternInfo);
        }
    }

    private void startDownload(PatternItem item) {
        // State 1 starts a download with index 0, states 2, 4 and 16 cancel it, and every other
        // state ignores the click.
        switch (item.getState()) {
            case 1: {
                if (downloader != null) {
                    downloader.startDownload(0, item.getPattern(), item.getTitle());
                }
            }
            break;
            case 2:
            case 4:
            case 16: {
                if (downloader != null) {
                    downloader.cancelDownload(item.getPattern(), item.getTitle());
                }
            }
            break;
            default: {

            }
            break;
        }
    }

    @Override
    public void onStatus(int cur, int status, int progress) {
        // Copies status and progress into the item without checking which download they belong to,
        // then moves the button.
        if (patternInfo != null) {
            patternInfo.setState(status);
            patternInfo.setOrder(progress);
            updateProgress(progress);
        }
    }

    @Override
    public void onProgress(String url, int status, int progress, String title) {
        if (patternInfo != null) {
            // Only updates for this pattern's URL apply; url must be non-null, since equals is
            // called on it.
            if (url.equals(patternInfo.getPattern())) {
                // At status 8, a missing file cancels the download and returns before the state is
                // stored; an existing file triggers downloadPattern and the status is then
                // recorded.
                if (status == 8) { // 判断对应的预览图是否存在
                    File preview = new File(ImageUtils.getDownloadFilePath(this, url));
                    if (!preview.exists()) {
                        downloader.cancelDownload(url, title);
                        return;
                    } else {
                        downloader.downloadPattern(url, title);
                    }
                }
                patternInfo.setState(status);
                // Order doubles as progress, which saveLockSettings shows on the button.
                patternInfo.setOrder(progress);
                updateProgress(progress);
            }
        }
    }

    private void updateProgress(int progress) {
        progressButton.setProgress(progress);
    }
}
