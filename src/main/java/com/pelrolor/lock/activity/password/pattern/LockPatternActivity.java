/*
 * Lets the user choose the pattern lock's look from pages of built-in shapes and downloaded
 * pictures, and shows it on a demo lock and a preview pattern view. onShapeSelected and
 * onPictureSelected write the choice into a PatternConfig, with type 1001 for local and 1002 for
 * online, and refreshViews redraws both views from it. saveStyleSettings stores that config in
 * appPrefs and marks the pattern as the in-app unlock style. The pager is built from PatternDao
 * rows, seeded with four built-ins when empty, and rebuilt after the manager screen returns OK. A
 * download reaching status 8 adds a page.
 */
package com.pelrolor.lock.activity.password.pattern;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.password.pattern.adapter.PatternPagerAdapter;
import com.pelrolor.lock.activity.password.pattern.online.PatternDownloader;
import com.pelrolor.lock.activity.password.pattern.storage.LocalPatternItem;
import com.pelrolor.lock.activity.password.pattern.storage.PatternDao;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.utils.PatternCell;
import com.pelrolor.lock.utils.download.BaseDownloader;
import com.pelrolor.lock.ztui.LockPatternView;
import com.pelrolor.lock.ztui.TabPageIndicator;
import com.pelrolor.lock.ztui.lockstyle.LockPatternDemo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LockPatternActivity extends PatternBaseActivity implements BaseDownloader.Listener {

  private ViewPager viewPager;
  TabPageIndicator tabIndicator;
  private ImageButton addButton;

  private PatternPagerAdapter pagerAdapter;
  private LockPatternDemo lockerDemo;
  private LockPatternView previewView;
  private PatternConfig patternSelection;
  private PatternDownloader patternManager;
  private PatternDao patternRepository;

  private Handler handler = new Handler();

  /**
   * Read from the launching intent and passed to finishWithResult when request 1 returns OK.
   */
  private boolean verifyPassword;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lock_pattern);

    Intent intent = getIntent();
    if (intent != null) {
      verifyPassword = intent.getBooleanExtra("verify_password", false);
    }

    setTranslucentStatus(true);

    lockerDemo = (LockPatternDemo) findViewById(R.id.locker);
    previewView = (LockPatternView) findViewById(R.id.preview);

    // Loaded from appPrefs, so the page opens with the saved choice.
    patternSelection = new PatternConfig(appPrefs);
    initPreview();

    // The drawn pattern is cleared once it is complete, so the preview only demonstrates the look.
    previewView.setOnPatternListener(new LockPatternView.PatternListener() {
      @Override
      public void onPatternStart() {

      }

      @Override
      public void onPatternCleared() {

      }

      @Override
      public void onPatternCellAdded(List<PatternCell> pattern) {

      }

      @Override
      public void onPatternDetected(List<PatternCell> pattern) {
        previewView.clearPattern();
      }
    });

    patternManager = new PatternDownloader(this, false);
    patternManager.setListener(this);

    patternRepository = new PatternDao(this);

    viewPager = (ViewPager) findViewById(R.id.pager);
    // Keeps two pages on each side of the current one alive.
    viewPager.setOffscreenPageLimit(2);

    tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);

    addButton = (ImageButton) findViewById(R.id.add_pattern);
    addButton.setOnClickListener(this);

    setupPager();

    findViewById(R.id.float_button_share).setVisibility(View.VISIBLE);
    // Stays the result unless a finish path replaces it, so leaving without saving reports
    // RESULT_CANCELED.
    setResult(RESULT_CANCELED, getIntent());
  }

  private void initPreview() {
    // A local type with category -1 resets both views to their default style instead of applying
    // the config.
    if (patternSelection.getResourceType() == 1001
        && patternSelection.getLocalCategory() == -1) {
      lockSettings.patternSource = "PATTERN_IN_APP";
      lockerDemo.resetStyle();
      lockerDemo.invalidate();
      previewView.resetStyle(false, 1.0f);
      previewView.invalidate();
    } else {
      refreshViews();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      if (requestCode == 1) {
        lockSettings.patternSource = "PATTERN_IN_APP";
        lockSettings.unlockStyle = 1;

        finishWithResult(verifyPassword);
      } else if (requestCode == 2) {
        setupPager();
      }
    }
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);

    switch (view.getId()) {
      case R.id.float_button_share:
      // The share button and the add button both open the manager screen with request 2.
      case R.id.add_pattern: {
        startActivityForResult(new Intent(this, LockPatternManagerActivity.class), 2);
        break;
      }

      case R.id.button_apply: {
        bindViews();
        break;
      }

      case R.id.float_button_apply: {
        saveStyleSettings();
        break;
      }
    }
  }

  @Override
  protected void saveStyleSettings() {
    // Posted to the main thread's handler, so it runs after the current click has been handled.
    handler.post(new Runnable() {
      @Override
      public void run() {
        lockSettings.patternSource = "PATTERN_IN_APP";
        lockSettings.unlockStyle = 1;
        lockSettings.passwordStyle = 2;

        // The config is written before saveStyle and before verification, so a later screen reads
        // the new values.
        appPrefs.putInt("PATTERN_RESOURCE_TYPE", patternSelection.getResourceType());
        appPrefs.putInt("PATTERN_LOCAL_CATEGORY", patternSelection.getLocalCategory());
        appPrefs.putInt("PATTERN_LOCAL_CATEGORY_INDEX", patternSelection.getLocalCategoryIndex());
        appPrefs.putString("PATTERN_ONLINE_NORMAL", patternSelection.getOnlineNormal());
        appPrefs.putString("PATTERN_ONLINE_PRESSED", patternSelection.getOnlinePressed());

        lockerDemo.saveStyle();

        appPrefs.putString("LOCK_PATTERN_SOURCE", lockSettings.patternSource);

        // When startPasswordVerify returns false, the activity finishes at once with a true
        // result.
        if (!startPasswordVerify()) {
          finishWithResult(true);
        }
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (patternManager != null) {
      patternManager.start();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (patternManager != null) {
      patternManager.onLoadMore();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (lockerDemo != null) {
      lockerDemo.release();
    }
    if (previewView != null) {
      previewView.release();
    }

    if (patternManager != null) {
      patternManager.release();
    }
  }

  private void setupPager() {
    List<LocalPatternItem> items = patternRepository.queryAll();
    // Seed the database with the built-in local patterns on first use.
    if (items == null || (items != null && items.size() == 0)) {
      items = new ArrayList<LocalPatternItem>();

      List<ContentValues> list = new ArrayList<ContentValues>();
      for (int i = 0; i < 4; i++) {
        LocalPatternItem item = new LocalPatternItem();
        item.resourceType = 1001;
        item.title = LockAssets.patternNames[i];
        item.category = i;
        item.openState = 1;
        item.order = i;
        items.add(item);
        list.add(patternRepository.toValues(item));
      }
      patternRepository.insertAll(list);
    }

    // An existing adapter is emptied and refilled rather than replaced.
    if (pagerAdapter != null) {
      pagerAdapter.removeAllFragments();
    } else {
      pagerAdapter = new PatternPagerAdapter(getSupportFragmentManager());
    }

    for (LocalPatternItem item : items) {
      // Only rows with openState 1 get a page. Local rows use their category, and other rows use
      // their file path.
      if (item.openState == 1) {
        if (item.resourceType == 1001) {
          pagerAdapter.addFragment(NumberShapeFragment.newInstance(item.category),
              String.valueOf(LockAssets.patternIds[item.category]));
        } else {
          pagerAdapter.addFragment(PictureFragment.newInstance(item.filePath),
              ImageUtils.getPicturePath(item.filePath, 1));
        }
      }
    }

    // The adapter is attached once. Later rebuilds only refresh it through notifyDataSetChanged.
    if (viewPager.getAdapter() == null) {
      viewPager.setAdapter(pagerAdapter);
      tabIndicator.setViewPager(viewPager, 2);
    }

    pagerAdapter.notifyDataSetChanged();
  }

  /**
   * A local pick sets type 1001 and an online pick sets 1002, which initPreview and
   * saveStyleSettings then read back.
   */
  @Override
  public void onShapeSelected(int category, int index) {
    patternSelection.setResourceType(1001);
    patternSelection.setLocalCategory(category);
    patternSelection.setLocalCategoryIndex(index);

    refreshViews();
  }

  @Override
  public void onPictureSelected(String normal, String pressed) {
    patternSelection.setResourceType(1002);
    patternSelection.setOnlineNormal(normal);
    patternSelection.setOnlinePressed(pressed);

    refreshViews();
  }

  /**
   * Applies the same config to both views so the demo lock and the preview stay in step.
   */
  private void refreshViews() {
    lockerDemo.applyConfig(patternSelection);
    lockerDemo.invalidate();

    previewView.applyConfig(patternSelection);
    previewView.invalidate();
  }

  @Override
  public void onProgress(String url, int status, int progress, String title) {
    // Only status 8 is handled. A missing file cancels that download, and otherwise the pattern is
    // stored and a page is appended.
    if (status == 8) {
      File file = new File(ImageUtils.getDownloadFilePath(this, url));
      if (!file.exists()) {
        patternManager.cancelDownload(url, title);
      } else {
        LocalPatternItem item = patternManager.downloadPattern(url, title);
        if (item != null) {
          pagerAdapter.addFragment(PictureFragment.newInstance(item.filePath),
              ImageUtils.getPicturePath(item.filePath, 1));
          pagerAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  /**
   * Status changes are ignored; only onProgress acts.
   */
  @Override
  public void onStatus(int position, int status, int progress) {
  }
}
