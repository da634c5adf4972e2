/*
 * Switches the screen between a preview mode and an edit mode with property animations, and tracks
 * the mode in state as 1 or 2. setContentView caches the preview, locker, edit and float-button
 * layouts plus the animator image, and registers the click listeners. A tap on the edit float
 * button runs loadWallpaper: it fades the preview into the locker layout while the animator image
 * blows up, the edit panel fades in and the float buttons slide down. bindViews plays the reverse
 * and returns to state 1, and finish calls it instead of closing while in edit mode. Each
 * transition leaves its outgoing views shrunk, faded and offset, and the opposite transition
 * resets them because its animators start from explicit or freshly read values.
 */
package com.pelrolor.lock.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;

import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.ztui.RecyclingImageView;

public class PreviewSwitchActivity extends BlurWallpaperActivity implements View.OnClickListener {
    private View previewLayout;
    private View lockerLayout;
    private View editLayout;
    private View floatButtonLayout;
    private RecyclingImageView animatorImage;
    /**
     * Set in onCreate; loadWallpaper reads its height to size the float-button slide, so it must
     * be set before any click arrives.
     */
    protected ScreenMetrics settings;
    /**
     * 1 means preview mode and 2 means edit mode; each transition runs only from the opposite
     * mode, and the edit-panel set listeners flip the value when that set starts.
     */
    private int state = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = ScreenMetrics.getInstance();
    }

    /**
     * The lookups follow super.setContentView so the inflated views exist; the layout must contain
     * every id here, because the last four results are used without a null check.
     */
    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        previewLayout = findViewById(R.id.layout_preview);
        lockerLayout = findViewById(R.id.layout_locker);
        editLayout = findViewById(R.id.layout_edit);
        floatButtonLayout = findViewById(R.id.layout_float_button);
        animatorImage = (RecyclingImageView) findViewById(R.id.image_animator);
        findViewById(R.id.float_button_edit).setOnClickListener(this);
        findViewById(R.id.float_button_share).setOnClickListener(this);
        findViewById(R.id.float_button_apply).setOnClickListener(this);
        findViewById(R.id.button_apply).setOnClickListener(this);
    }

    /**
     * Four buttons are registered, but only the edit float button is acted on here; the other ids
     * fall through the switch.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.float_button_edit:
                loadWallpaper();
                break;
        }
    }

    /**
     * Enters edit mode unless already in it; the preview/locker swap and the edit-panel reveal are
     * two separate animator sets started one after the other.
     */
    private void loadWallpaper() {
        if (state != 2) {
            ObjectAnimator p1, p2, p3, p4, l1;
            p1 = ObjectAnimator.ofFloat(
                    previewLayout,
                    "scaleX",
                    1.0f,
                    0.8f
            );
            p1.setDuration(180);

            p2 = ObjectAnimator.ofFloat(
                    previewLayout,
                    "scaleY",
                    1.0f,
                    0.8f
            );
            p2.setDuration(180);

            p3 = ObjectAnimator.ofFloat(
                    previewLayout,
                    "alpha",
                    1.0f,
                    0.0f
            );

            // The fade takes 120 ms against 180 ms for the scale and lift, so the preview is gone
            // before it stops shrinking.
            p3.setDuration(120);

            // The int height is divided before conversion, so a 1000 px preview rises by 333 px,
            // not 333.33.
            p4 = ObjectAnimator.ofFloat(
                    previewLayout,
                    "translationY",
                    0,
                    -previewLayout.getMeasuredHeight() / 3
            );
            p4.setDuration(180);

            // The locker starts half its height above its place and slides down to rest, e.g. from
            // -600 for a 1200 px layout, while it is still invisible.
            l1 = ObjectAnimator.ofFloat(
                    lockerLayout,
                    "translationY",
                    -lockerLayout.getMeasuredHeight() / 2,
                    0
            );
            l1.setDuration(180);
            final AnimatorSet previewAnimator = new AnimatorSet();
            previewAnimator.playTogether(p1, p2, p3, p4, l1);
            // During the first phase the locker is kept invisible and the preview visible; at the
            // end they swap, so the locker only shows once lockerAnimator fades it in.
            previewAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    lockerLayout.setVisibility(View.INVISIBLE);
                    previewLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    lockerLayout.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });

            ObjectAnimator b1, b2, b3;
            b1 = ObjectAnimator.ofFloat(
                    lockerLayout,
                    "scaleX",
                    0.8f,
                    1.0f
            );

            b2 = ObjectAnimator.ofFloat(
                    lockerLayout,
                    "scaleY",
                    0.8f,
                    1.0f
            );

            b3 = ObjectAnimator.ofFloat(
                    lockerLayout,
                    "alpha",
                    0.0f,
                    1.0f
            );
            final AnimatorSet lockerAnimator = new AnimatorSet();
            // The set's duration overrides its children's, so all three animators last 150 ms.
            lockerAnimator.setDuration(150);
            lockerAnimator.playTogether(b1, b2, b3);

            final AnimatorSet wallpaperAnimator = new AnimatorSet();
            // The swap runs back to back: about 180 ms for the preview phase, then 150 ms for the
            // locker phase.
            wallpaperAnimator.playSequentially(previewAnimator, lockerAnimator);
            wallpaperAnimator.start();

            // Raises the edit panel above its siblings so it draws over the preview while it fades
            // in.
            editLayout.bringToFront();

            ObjectAnimator t1, t2, t3, t4, t5, t6;
            // The image grows thirtyfold over 240 ms and fades only from 240 to 300 ms, so it
            // stays fully opaque while it expands.
            t1 = ObjectAnimator.ofFloat(
                    animatorImage,
                    "scaleX",
                    1.0f,
                    30f
            );
            t1.setDuration(240);

            t2 = ObjectAnimator.ofFloat(
                    animatorImage,
                    "scaleY",
                    1.0f,
                    30f
            );
            t2.setDuration(240);

            t3 = ObjectAnimator.ofFloat(
                    animatorImage,
                    "alpha",
                    1.0f,
                    0
            );
            t3.setDuration(60);
            t3.setStartDelay(240);

            // The edit panel fades in and rises 20 px between 180 and 240 ms, landing as the image
            // expansion ends.
            t4 = ObjectAnimator.ofFloat(
                    editLayout,
                    "alpha",
                    0.0f,
                    1.0f
            );
            t4.setDuration(60);
            t4.setStartDelay(180);

            t5 = ObjectAnimator.ofFloat(
                    editLayout,
                    "translationY",
                    20f,
                    0
            );
            t5.setDuration(60);
            t5.setStartDelay(180);

            // Moves the buttons down until their top reaches settings.height; with a height of
            // 1920 and a top of 1700 they travel 220 px.
            t6 = ObjectAnimator.ofFloat(
                    floatButtonLayout,
                    "translationY",
                    0,
                    settings.height - floatButtonLayout.getTop()
            );
            t6.setDuration(240);

            final AnimatorSet t = new AnimatorSet();
            t.playTogether(t1, t2, t3, t4, t6, t5);
            // The 60 ms delay applies to the whole set, so every child delay above is counted from
            // that point.
            t.setStartDelay(60);
            t.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    // The mode becomes 2 here, when the set starts; the edit panel is shown at
                    // alpha 0 so t4 fades it in from nothing, and the image is forced opaque
                    // before it scales.
                    state = 2;
                    editLayout.setVisibility(View.VISIBLE);
                    editLayout.setAlpha(0.0f);
                    animatorImage.setVisibility(View.VISIBLE);
                    animatorImage.setAlpha(1.0f);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    // Only visibility is reset; the image keeps its 30x scale, which bindViews
                    // reads back as its starting point.
                    animatorImage.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
            t.start();
        }
    }

    /**
     * Leaves edit mode for preview mode, reversing loadWallpaper; does nothing when already in
     * preview mode.
     */
    protected void bindViews() {
        ObjectAnimator p1, p2, p3, p4, l1;
        if (state != 1) {
            // Brings the locker above the preview so it draws on top while it shrinks and fades
            // away.
            lockerLayout.bringToFront();
            p1 = ObjectAnimator.ofFloat(
                    lockerLayout,
                    "scaleX",
                    1.0f,
                    0.8f
            );
            p1.setDuration(180);

            p2 = ObjectAnimator.ofFloat(
                    lockerLayout,
                    "scaleY",
                    1.0f,
                    0.8f
            );
            p2.setDuration(180);

            p3 = ObjectAnimator.ofFloat(
                    lockerLayout,
                    "alpha",
                    1.0f,
                    0.0f
            );
            p3.setDuration(120);
            // Fading from 60 to 180 ms, the locker becomes fully transparent just as its shrink
            // finishes.
            p3.setStartDelay(60);

            // Moves the locker down by a third, opposite to loadWallpaper's lift, e.g. 300 px for
            // a 900 px layout.
            p4 = ObjectAnimator.ofFloat(
                    lockerLayout,
                    "translationY",
                    0,
                    lockerLayout.getMeasuredHeight() / 3
            );
            p4.setDuration(180);

            // Resets the preview that loadWallpaper left lifted, sliding it from half its height
            // above back to rest.
            l1 = ObjectAnimator.ofFloat(
                    previewLayout,
                    "translationY",
                    -previewLayout.getMeasuredHeight() / 2,
                    0
            );
            l1.setDuration(180);
            final AnimatorSet lockerAnimator = new AnimatorSet();
            lockerAnimator.playTogether(p1, p2, p3, p4, l1);
            // While the locker phase runs the preview stays hidden; at the end the preview becomes
            // visible so previewAnimator can fade it in.
            lockerAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    lockerLayout.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    lockerLayout.setVisibility(View.INVISIBLE);
                    previewLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });

            ObjectAnimator b1, b2, b3;
            // Starting from the current scale, normally 0.8 after loadWallpaper, avoids a jump if
            // that value differs.
            b1 = ObjectAnimator.ofFloat(
                    previewLayout,
                    "scaleX",
                    previewLayout.getScaleX(),
                    1.0f
            );

            b2 = ObjectAnimator.ofFloat(
                    previewLayout,
                    "scaleY",
                    previewLayout.getScaleY(),
                    1.0f
            );

            b3 = ObjectAnimator.ofFloat(
                    previewLayout,
                    "alpha",
                    0.0f,
                    1.0f
            );
            final AnimatorSet previewAnimator = new AnimatorSet();
            previewAnimator.setDuration(150);
            previewAnimator.playTogether(b1, b2, b3);

            final AnimatorSet wallpaperAnimator = new AnimatorSet();
            // The whole sequence waits 60 ms, then runs the locker phase and the 150 ms preview
            // phase in order.
            wallpaperAnimator.setStartDelay(60);
            wallpaperAnimator.playSequentially(lockerAnimator, previewAnimator);
            wallpaperAnimator.start();

            animatorImage.bringToFront();

            ObjectAnimator t1, t2, t3, t4, t6;
            // Shrinks the image from its left-over scale, 30 after loadWallpaper, back to 1 while
            // fading it in, so it collapses onto its place.
            t1 = ObjectAnimator.ofFloat(
                    animatorImage,
                    "scaleX",
                    animatorImage.getScaleX(),
                    1.0f
            );
            t1.setDuration(240);

            t2 = ObjectAnimator.ofFloat(
                    animatorImage,
                    "scaleY",
                    animatorImage.getScaleY(),
                    1.0f
            );
            t2.setDuration(240);

            t3 = ObjectAnimator.ofFloat(
                    animatorImage,
                    "alpha",
                    0.0f,
                    1.0f
            );
            t3.setDuration(240);

            // The edit panel fades out in 150 ms and is made invisible only in onAnimationEnd.
            t4 = ObjectAnimator.ofFloat(
                    editLayout,
                    "alpha",
                    1.0f,
                    0.0f
            );
            t4.setDuration(150);

            // Returns the float buttons from wherever loadWallpaper left them to their layout
            // position.
            t6 = ObjectAnimator.ofFloat(
                    floatButtonLayout,
                    "translationY",
                    floatButtonLayout.getTranslationY(),
                    0
            );
            t6.setDuration(240);

            final AnimatorSet t = new AnimatorSet();
            t.playTogether(t1, t2, t3, t4, t6);
            t.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    // The mode returns to 1 as the set starts; the image is made transparent
                    // before it becomes visible so it doesn't flash at full opacity.
                    state = 1;
                    animatorImage.setAlpha(0.0f);
                    animatorImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    editLayout.setVisibility(View.INVISIBLE);
                    animatorImage.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
            t.start();
        }
    }

    /**
     * In edit mode a finish request plays the reverse transition and keeps the activity open; only
     * a call made in preview mode closes it.
     */
    @Override
    public void finish() {
        if (state == 2) {
            bindViews();
        } else {
            super.finish();
        }
    }
}
