/*
 * Shows the locally stored wallpapers in a three-column grid, lets the user add one from the
 * camera or gallery, choose one through a preview screen, delete entries in edit mode, and apply
 * the chosen one as the lock wallpaper. Every route that adds a file ends in reloadWallpapers: a
 * crop result, a download broadcast, or a name left in preferences. reloadWallpapers refills the
 * adapter list and works out backgroundIndex and currentFileName in the shared AppSettings object.
 * applyWallpaperInBackground then saves both to SettingsStore and decodes and installs the bitmap
 * on a worker thread. That thread calls finish itself when asked to, so the back key leaves only
 * after it ends.
 */
package com.pelrolor.lock.activity.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.activity.wallpaper.adapter.LocalWallpaperAdapter;
import com.pelrolor.lock.custom.CropBackgroundActivity;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.utils.image.BitmapCache;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.InputStream;

public class WallpaperLocalActivity extends BaseLockActivity implements View.OnClickListener, LocalWallpaperAdapter.OnItemActionListener {
    private static final String TAG = WallpaperLocalActivity.class.getSimpleName();

    /**
     * Set once the options menu exists and null until then, which is why every use checks it
     * first.
     */
    private MenuItem menuEdit;

    private FloatingActionsMenu floatMenu;

    private RecyclerView recyclerView;
    private LocalWallpaperAdapter wallpaperAdapter;

    private PreferenceStore tempPrefs;
    private SettingsStore bgPrefs;
    private AppSettings wallpaperConfig;

    private WallpaperDownloadReceiver receiver;

    /**
     * Toggled by the edit menu item; the adapter receives it as footer-hidden and
     * setTranslucentStatus uses it to pick the item's icon and title.
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_local);
        // The receiver is registered here and unregistered in onDestroy, so downloads are picked
        // up for the whole life of the screen, even while it is in the background.
        this.receiver = new WallpaperDownloadReceiver();
        registerDownloadReceiver();
        // wallpaperConfig must be set before initViews, because reloadWallpapers reads and clamps
        // backgroundIndex.
        wallpaperConfig = AppSettings.getInstance(LockerApplication.getInstance());
        tempPrefs = new PreferenceStore(LockerApplication.getInstance());
        // bgPrefs must also exist before initViews, which reads the last saved file name from it.
        bgPrefs = new SettingsStore(LockerApplication.getInstance());

        initViews();
    }

    private void initViews() {
        floatMenu = (FloatingActionsMenu) findViewById(R.id.float_menu_add);

        findViewById(R.id.select_camera).setOnClickListener(this);
        findViewById(R.id.select_photo).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_wallpaper_local);
        recyclerView.setHasFixedSize(true);
        wallpaperAdapter = new LocalWallpaperAdapter(this);
        wallpaperAdapter.bindSwitch(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Movements of four pixels or less are ignored so small jitter does not flip the
                // menu. Scrolling down (dy > 0) hides the add buttons and scrolling up shows them.
                if (Math.abs(dy) > 4) {
                    if (dy > 0) {
                        floatMenu.hide(true);
                    } else {
                        floatMenu.show(true);
                    }
                }
            }
        });
        recyclerView.setAdapter(wallpaperAdapter);

        // An empty saved name makes reloadWallpapers take the name of the entry at the stored
        // index instead of searching for a match.
        reloadWallpapers(bgPrefs.getString("CURRENT_BACKGROUND_FILE_NAME", ""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallpaper, menu);
        menuEdit = menu.findItem(R.id.menu_edit);
        // initViews already ran reloadWallpapers while menuEdit was still null, so the item's
        // visibility is brought in line here.
        refreshEditItem();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                editMode = !editMode;
                // Besides choosing the icon and title, this call makes the item visible.
                setTranslucentStatus(editMode);
                wallpaperAdapter.setFooterHidden(editMode);
                break;
            case android.R.id.home:
                // Saves the selection and, through the true flag, finishes once the worker thread
                // is done.
                applyWallpaperInBackground(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true swallows the key, so the screen closes only through the worker
            // thread's finish call after the wallpaper has been written.
            applyWallpaperInBackground(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK, such as a cancelled picker or camera, are ignored, and any
        // exception thrown in the branches below is caught and dropped.
        if (resultCode == RESULT_OK) {
            try {
                // The picked image is forwarded to Crop and cropped into a fixed "cropped" file in
                // the cache dir.
                if (requestCode == 9162) {
                    final Uri source = intent.getData();
                    Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
                    Crop.of(source, destination).withAspect(ScreenMetrics.getInstance().width,
                            ScreenMetrics.getInstance().height).start(this);
                } else if (requestCode == 6709) {
                    // The crop screen's result: the cropped photo becomes a saved wallpaper.
                    String path = WallpaperFileHelper.backgroundDir(this) + WallpaperFileHelper.newBackgroundName();
                    // The cropped cache file is scaled to screen size into a newly named file in
                    // the wallpaper folder; passing that path makes reloadWallpapers select it.
                    ImageUtils.scaleImage(new File(getCacheDir(), "cropped").getAbsolutePath(), path,
                            ScreenMetrics.getInstance().width, ScreenMetrics.getInstance().height);
                    loadWallpaper(path, false);
                } else if (requestCode == 16 && intent != null) {
                    // The incoming intent is reused as the crop request, so its data and extras
                    // reach CropBackgroundActivity along with the gallery marker.
                    Intent cropIntent = intent;
                    cropIntent.setClass(this, CropBackgroundActivity.class);
                    cropIntent.putExtra("EXTRA_IMAGE_FROM", "EXTRA_IMAGE_FROM_GALLERY");
                    startActivityForResult(cropIntent, 32);
                } else if (requestCode == 17) {
                    Intent cropIntent = new Intent();
                    cropIntent.setClass(this, CropBackgroundActivity.class);
                    cropIntent.putExtra("EXTRA_IMAGE_FROM", "EXTRA_IMAGE_FROM_CAMERA");
                    startActivityForResult(cropIntent, 32);
                } else if (requestCode == 32 && intent != null) {
                    String finalPath = intent.getStringExtra("final_path");
                    loadWallpaper(finalPath, false);
                } else if (requestCode == 48 && intent != null) {
                    ToastUtils.showToastRes(this, R.string.set_wallpaper);
                    int position = intent.getIntExtra("position", -1);
                    selectBackground(position);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Wallpaper 背景选择
     */
    private void selectBackground(int position) {
        // Does nothing when the position is already selected. Otherwise the position is clamped to
        // the list: with 5 entries, 9 becomes 4 and -1 becomes 0. The wallpaper is then applied
        // without closing the screen.
        int preIndex = wallpaperConfig.backgroundIndex;
        if (preIndex == position) return;
        int max = wallpaperAdapter.getItemCount();

        int newIndex;
        if (position <= 0) {
            newIndex = 0;
        } else if (position >= max) {
            newIndex = max - 1;
        } else {
            newIndex = position;
        }

        wallpaperConfig.backgroundIndex = newIndex;
        wallpaperConfig.currentFileName = wallpaperAdapter.getItems().get(newIndex);
        wallpaperAdapter.getItem(newIndex);

        // Both positions are refreshed so the adapter redraws the entry that lost the selection
        // and the one that gained it.
        wallpaperAdapter.notifyItemChanged(preIndex);
        wallpaperAdapter.notifyItemChanged(newIndex);
        applyWallpaperInBackground(false);
        refreshEditItem();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The preference acts as a one-shot message. It is cleared before use so the same file is
        // not reloaded on the next resume.
        String newFile = tempPrefs.getString("NEW_WALLPAPER_FILE", "");
        if (!TextUtils.isEmpty(newFile)) {
            tempPrefs.putString("NEW_WALLPAPER_FILE", "");
            reloadWallpapers(newFile);
            // Only the index is saved here; the file name reaches bgPrefs on the next
            // applyWallpaperInBackground.
            bgPrefs.putInt("CURRENT_BACKGROUND_INDEX", wallpaperConfig.backgroundIndex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide's in-memory cache is cleared, and the receiver is released so it no longer calls
        // into this destroyed screen.
        Glide.get(this).clearMemory();
        unregisterDownloadReceiver();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_camera:
                openCamera();
                floatMenu.collapse();
                break;
            case R.id.select_photo:
                Crop.pickImage(this);
                floatMenu.collapse();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Opens the preview at the tapped entry; its result comes back as request 48.
        Intent intent = new Intent(this, WallpaperLocalPreviewActivity.class);
        intent.putExtra("position", position);
        startActivityForResult(intent, 48);
    }

    @Override
    public void onDeleteClick(int position, String item) {
        // Removes both the entry's own file and the file that existingPathOf resolves for it.
        new File(item).delete();
        new File(WallpaperFileHelper.existingPathOf(this, item)).delete();
        // Shifting the index keeps it on the same wallpaper: with entry 4 selected, deleting entry
        // 2 puts the selected file at 3. Deleting the selected entry itself leaves the index
        // unchanged.
        if (position < wallpaperConfig.backgroundIndex) {
            wallpaperConfig.backgroundIndex--;
        }

        wallpaperAdapter.getItem(wallpaperConfig.backgroundIndex);

        wallpaperAdapter.removeItem(position);
        // When no entries other than entry 0 and the selected one are left, the edit item is
        // hidden.
        if (!hasMultipleWallpapers()) {
            saveLockSettings();
        }
        // With fewer than seven entries the add buttons are shown again.
        if (wallpaperAdapter.getItemCount() < 7) {
            floatMenu.show(true);
        }
    }

    /**
     * Hides the edit item; the null check covers calls made before the menu is created.
     */
    public void saveLockSettings() {
        if (menuEdit != null) {
            menuEdit.setVisible(false);
        }
    }

    /**
     * true shows the confirm icon with the btn_ok title (edit mode on); false shows the edit icon
     * with the edit_select title.
     */
    protected void setTranslucentStatus(boolean b) {
        if (menuEdit != null) {
            menuEdit.setVisible(true);
            if (!b) {
                menuEdit.setIcon(R.drawable.background_edit);
                menuEdit.setTitle(b ? R.string.btn_ok : R.string.edit_select);
            } else {
                menuEdit.setIcon(R.drawable.background_ok);
                menuEdit.setTitle(b ? R.string.btn_ok : R.string.edit_select);
            }
        }
    }

    /**
     * Asks the camera to write the photo to the path from ImageUtils; with no path the camera is
     * not started. Any exception, such as no app able to take the intent, is dropped.
     */
    private void openCamera() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String path = ImageUtils.getCameraOutputPath();
            if (!TextUtils.isEmpty(path)) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
                startActivityForResult(intent, 17);
            }
        } catch (Exception e) {
        }
    }

    private void registerDownloadReceiver() {
        if(receiver != null){
            receiver.register();
        }
    }

    private void unregisterDownloadReceiver(){
        if(receiver != null){
            receiver.unregister();
        }
    }

    /**
     * LocalActivity活动的下载的广播接收器
     */
    private class WallpaperDownloadReceiver extends BroadcastReceiver {

        /**
         * Guards both calls. A second register is skipped, and unregistering a receiver that is
         * not registered, which throws IllegalArgumentException, is avoided.
         */
        boolean registered = false;

        public void register() {
            if (!registered) {
                registered = true;
                IntentFilter filter = new IntentFilter("com.pelrolor.lock.action.WALLPAPER_DOWNLOAD_RECEIVE");

                // From Android 13 the receiver is registered as not exported, so only this app's
                // own broadcasts reach it. Older versions instead require senders to hold the
                // app's receiver permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(this, filter, LockerApplication.RECEIVER_PERMISSION, null);
                }
            }
        }

        public void unregister() {
            if (registered) {
                registered = false;
                unregisterReceiver(this);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A download adds a file and selects it; the wallpaper is applied but the screen stays
            // open.
            String filename = intent.getStringExtra("DOWNLOAD_FILENAME");
            loadWallpaper(filename, false);
        }
    }

    /**
     * bl is passed through to applyWallpaperInBackground, where true finishes the screen after
     * applying.
     */
    private void loadWallpaper(String filename, boolean bl) {
        reloadWallpapers(filename);
        applyWallpaperInBackground(bl);
    }

    public void reloadWallpapers(String currentFileName) {
        // The count is taken before clearing so the removal can be announced for the old size; the
        // whole new list is announced as inserted at the end.
        int count = wallpaperAdapter.getItemCount();
        wallpaperAdapter.getItems().clear();
        wallpaperAdapter.notifyItemRangeRemoved(0, count);

        WallpaperFileHelper.loadWallpaperList(wallpaperAdapter.getItems(), this);
        // The stored index is clamped to the new list: with 5 entries, 7 becomes 4.
        int newIndex = wallpaperConfig.backgroundIndex;
        int max = wallpaperAdapter.getItemCount();
        if (newIndex <= 0) {
            newIndex = 0;
        } else if (newIndex >= max) {
            newIndex = max - 1;
        }

        wallpaperConfig.backgroundIndex = newIndex;

        // A given name is always recorded, and if it matches an entry the index moves there. If it
        // matches none, the clamped index stays while the name still changes.
        if (!TextUtils.isEmpty(currentFileName)) {
            wallpaperConfig.currentFileName = currentFileName;
            for (String item : wallpaperAdapter.getItems()) {
                if (currentFileName.equals(item)) {
                    wallpaperConfig.backgroundIndex = wallpaperAdapter.getItems().indexOf(item);
                    break;
                }
            }
        } else {
            // Without a name, the name follows the clamped index instead.
            wallpaperConfig.currentFileName = wallpaperAdapter.getItems().get(wallpaperConfig.backgroundIndex);
        }

        wallpaperAdapter.getItem(wallpaperConfig.backgroundIndex);
        wallpaperAdapter.notifyItemRangeInserted(0, wallpaperAdapter.getItemCount());
        // The list size may have changed, so the edit item is shown or hidden again.
        refreshEditItem();
    }

    /**
     * Shows the edit item in the current mode's look when hasMultipleWallpapers holds, and hides
     * it otherwise.
     */
    private void refreshEditItem() {
        if (hasMultipleWallpapers()) {
            setTranslucentStatus(editMode);
        } else {
            saveLockSettings();
        }
    }

    /**
     * Counts entries that are neither entry 0 nor the selected one and returns true when at least
     * one exists. For example, 3 entries with index 0 give 2, while 2 entries with index 1 give 0.
     */
    private boolean hasMultipleWallpapers() {
        int size = wallpaperAdapter.getItemCount();

        int length = size - 1;

        if (wallpaperConfig.backgroundIndex >= 1) {
            length--;
        }

        return length > 0;
    }

    private void applyWallpaperInBackground(final boolean bl) {
        // Preferences are written on the calling thread before the worker starts. The index, name
        // and asset entry are copied into finals so later changes to wallpaperConfig do not affect
        // this run.
        bgPrefs.putInt("CURRENT_BACKGROUND_INDEX", wallpaperConfig.backgroundIndex);
        bgPrefs.putString("CURRENT_BACKGROUND_FILE_NAME", wallpaperConfig.currentFileName);
        final int index = wallpaperConfig.backgroundIndex;
        final String currentFileName = wallpaperConfig.currentFileName;
        // Only entry 0 is read as an asset, so its entry is fetched only then; for file entries it
        // stays null.
        final String assetItem = index >= 1 ? null : wallpaperAdapter.getItems().get(index);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap newBitmap = null;
                try {
                    // File wallpapers are read from the chosen entry (its full-size copy when there
                    // is one) and decoded at screen size. Entry 0 is read from the app assets.
                    if (index >= 1) {
                        newBitmap = BitmapCache.decodeBitmap(null, WallpaperFileHelper.existingPathOf(WallpaperLocalActivity.this, currentFileName), ScreenMetrics.getInstance().width, ScreenMetrics.getInstance().height);
                    } else {
                        // Asset entries carry a 22-character prefix before the asset path
                        String filename = assetItem.substring(22);
                        InputStream in = LockerApplication.getInstance().getAssets().open(filename);
                        try {
                            newBitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    }
                    // The decoded bitmap is saved as the wallpaper before the blur and locker
                    // wallpaper updates run.
                    ImageUtils.saveWallpaperBitmap(WallpaperLocalActivity.this, newBitmap);
                    ImageUtils.updateWallpaperBlur(WallpaperLocalActivity.this);
                    ImageUtils.updateLockerWallpaper(WallpaperLocalActivity.this);
                } catch (Exception ignored) {
                    //Can not open file,just ignore it
                } catch (OutOfMemoryError error) {
                } finally {
                    // The bitmap is recycled after saving is done or has failed.
                    if (newBitmap != null && !newBitmap.isRecycled()) {
                        newBitmap.recycle();
                    }
                    // Finishing sits in finally, so leaving by back or home still happens when
                    // decoding or saving fails.
                    if (bl) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        }).start();
    }
}
