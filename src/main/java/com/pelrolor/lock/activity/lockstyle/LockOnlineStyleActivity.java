/*
 * Shows a style described by a named style file and lets the user fill its picture slots, set a
 * background blur and apply it. onCreate reads the file name from the launching intent, loads it
 * with a StyleLoader sized to the screen and hands the result to the online shape view. When that
 * view reports a slot through onStyleDetected, the slot details are kept in fields and the image
 * picker opens. The picked image goes through CropOnLinePictureActivity and then back into the
 * view. A blur panel slides in and out from below, and its seek bar applies a new level when a
 * drag ends. Applying saves on a worker thread behind a loading dialog, then returns to the main
 * thread to broadcast the change, set RESULT_OK and finish.
 */
package com.pelrolor.lock.activity.lockstyle;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BlurWallpaperActivity;
import com.pelrolor.lock.activity.lockstyle.pattern.model.OnlineStyleInfo;
import com.pelrolor.lock.custom.CropOnLinePictureActivity;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.StyleLoader;
import com.pelrolor.lock.ztui.lockstyle.LockStyleOnlineShapeView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class LockOnlineStyleActivity extends BlurWallpaperActivity implements View.OnClickListener,LockStyleOnlineShapeView.OnViewDetectedListener{

    /**
     * Taken from EXTRA_MAINSCREEN_STYLE_FILE_NAME and returned in the result intent when the style
     * is applied.
     */
    private String styleFileName;

    private StyleLoader styleLoader;

    /**
     * Assigned only when the intent carries a non-empty file name, so it can be null; onDestroy
     * checks for that.
     */
    private LockStyleOnlineShapeView onlineShapeView;

    private ScreenMetrics screenMetrics;

    /**
     * Becomes true only when the slide-in animation ends and false when the slide-out ends; it
     * decides whether back closes the panel or leaves the screen.
     */
    private boolean blurPanelShown = false;


    private Dialog loadingDialog;

    /**
     * Created with the activity on the main thread, so runnables posted from the save thread run
     * on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Copied from the loaded style info and saved as ONLINE_PIC_WIDTH and ONLINE_PIC_HEIGHT; both
     * stay 0 if no style loads.
     */
    private int picWidth;
    private int picHeight;

    private View blurPanel;
    private DiscreteSeekBar blurSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_online_style);

        blurLevel = appPrefs.getInt("ONLINE_BACKGROUND_BLUR_PROGRESS", 0);
        setTranslucentStatus(false);
        screenMetrics = ScreenMetrics.getInstance();
        Intent intent = getIntent();
        if(intent != null){
            styleFileName = intent.getStringExtra("EXTRA_MAINSCREEN_STYLE_FILE_NAME");
            if(!TextUtils.isEmpty(styleFileName)){
                // The loader is sized to the screen width and height from ScreenMetrics.
                styleLoader = new StyleLoader(screenMetrics.width,screenMetrics.height);
                onlineShapeView = (LockStyleOnlineShapeView) findViewById(R.id.view_style_online);
                OnlineStyleInfo onlineStyleInfo = styleLoader.loadStyle(styleFileName);
                // If loading returns null, the view gets no style and no listener, so
                // onStyleDetected is never called.
                if(onlineStyleInfo != null){
                    picWidth = onlineStyleInfo.getPicWidth();
                    picHeight = onlineStyleInfo.getPicHeight();
                    onlineShapeView.setUpView(onlineStyleInfo);
                    onlineShapeView.setOnViewDetectedListener(this);
                }
            }
        }

        findViewById(R.id.background_bg).setOnClickListener(this);
        findViewById(R.id.btn_style_edit).setOnClickListener(this);
        findViewById(R.id.btn_style_apply).setOnClickListener(this);
        // Registering a listener makes the blur panel consume taps; onClick has no case for its
        // id, so taps on the panel do nothing instead of reaching the background behind it.
        findViewById(R.id.ll_main_screen_style_online_blur).setOnClickListener(this);

        blurPanel = findViewById(R.id.ll_main_screen_style_online_blur);
        blurSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_main_screen_style_online_blur);
        blurSeekBar.setOnProgressChangeListener(new ProgressListener());
        // Range 0 to 100, starting at the saved ONLINE_BACKGROUND_BLUR_PROGRESS, which defaults to
        // 0.
        blurSeekBar.setMax(100);
        blurSeekBar.setProgress(blurLevel);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_loading_large,null);
        // Full-screen translucent dialog holding the large loading layout; it is shown only while
        // saveStyleSettings runs.
        loadingDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        loadingDialog.setContentView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 16: image picked from the gallery, 256: cropped image ready
            if (requestCode == 16 && data != null) {
                // Redirects the picker's result intent to the crop activity, passing the file name
                // and size kept from onStyleDetected.
                data.setClass(this, CropOnLinePictureActivity.class);
                data.putExtra("EXTRA_FILE_NAME",imageFileName);
                data.putExtra("EXTRA_IMAGE_SIZE",imageSize);
                startActivityForResult(data, 256);
            } else if (requestCode == 256) {
                // Loads the cropped file into the slot, using the width saved by the same
                // onStyleDetected call.
                onlineShapeView.updateImage(imageWidth,imageFileName);
            }
        }
    }

    /**
     * These three hold the reported slot across the picker and crop round trips; a later detection
     * overwrites them.
     */
    private int imageWidth;
    private int imageSize;
    private String imageFileName;
    @Override
    public void onStyleDetected(int width,int size,String fileName) {
        imageWidth = width;
        imageSize = size;
        imageFileName = fileName;
        // The picked image comes back to onActivityResult, which starts the crop.
        ImageUtils.pickImage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(onlineShapeView != null){
            onlineShapeView.release();
        }

        // A dialog left showing when its activity is destroyed is reported by Android as a leaked
        // window, so it is dismissed here.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // With the panel open, the first back press closes it and keeps the screen.
        if(blurPanelShown){
            loadWallpaper();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.background_bg:
                // Tapping the background closes the blur panel if it is open.
                loadWallpaper();
                break;
            case R.id.btn_style_edit:
                bindViews();
                break;
            case R.id.btn_style_apply:
                saveStyleSettings();
                break;
        }
    }

    /**
     * 展开模糊选择面板
     */
    private void bindViews(){
        // Slides the panel up from its own height below to its place over 300 ms, e.g. a 240 px
        // panel starts at translationY 240 and ends at 0. The panel becomes visible when the
        // animation starts, and the shown flag is set only at its end.
        if(!blurPanelShown){
            ObjectAnimator animator =  ObjectAnimator.ofFloat(blurPanel, "translationY",
                    new float[]{blurPanel.getHeight(), 0});
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    blurPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    blurPanelShown = true;
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    /**
     * 手动关闭面板
     */
    private void loadWallpaper() {
        // Moves the panel back down by its height over 300 ms; visibility is left unchanged, only
        // the offset changes.
        if(blurPanelShown){
            ObjectAnimator animator =  ObjectAnimator.ofFloat(blurPanel, "translationY",
                    new float[]{0,blurPanel.getHeight()});
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    blurPanelShown = false;
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    @Override
    protected void saveStyleSettings() {
        // Shown on the UI thread before the worker starts; each path out of the worker dismisses
        // it through handler.
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The qualified form calls the parent's saveStyleSettings; a plain super here
                    // would refer to the anonymous Runnable's parent, Object.
                    LockOnlineStyleActivity.super.saveStyleSettings();
                    passwordStore.putInt("MAIN_SCREEN_STYLE", 4);
                    appPrefs.putInt("ONLINE_PIC_WIDTH",picWidth);
                    appPrefs.putInt("ONLINE_PIC_HEIGHT",picHeight);
                    appPrefs.putInt("ONLINE_BACKGROUND_BLUR_PROGRESS", blurLevel);
                    saveBlurSettings();
                    // Renders the shape view to a bitmap and writes it as PNG to the online image
                    // path.
                    ImageUtils.saveBitmap(ImageUtils.getOnlineImagePath(LockOnlineStyleActivity.this),
                            ImageUtils.getShapeBitmap(onlineShapeView), Bitmap.CompressFormat.PNG);
                    // Bitmaps are freed and the view released here because the activity finishes
                    // right after a successful save.
                    onlineShapeView.recycleBitmaps();
                    onlineShapeView.release();
                    // Back on the main thread: dismiss the dialog, broadcast the change, return
                    // the launching intent plus the style file name as RESULT_OK, then finish.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(loadingDialog != null){
                                loadingDialog.dismiss();
                            }
                            Intent intent = new Intent("com.pelrolor.lock.action.ACTION_CHANGE_MYPHOTO");
                            sendBroadcast(intent);
                            Intent data = getIntent();
                            data.putExtra("EXTRA_MAINSCREEN_STYLE_FILE_NAME",styleFileName);
                            setResult(RESULT_OK,data);
                            finish();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    // On failure only the dialog is closed; nothing is broadcast and the activity
                    // stays open.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(loadingDialog != null){
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private class ProgressListener implements DiscreteSeekBar.OnProgressChangeListener{

        /**
         * Last value reported during a drag.
         */
        int progress ;
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            progress = value;
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            // The level is applied once when the finger lifts rather than at each step, e.g.
            // dragging from 10 to 60 calls setBlurProgress(60) only.
            setBlurProgress(progress);
        }
    }

    private void setBlurProgress(int which) {
        // Delegates to the inherited setBlurLevel.
        super.setBlurLevel(which);
    }

}
