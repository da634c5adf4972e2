/*
 * Slides a wallpaper screen's title bar and five button images off-screen and back into place.
 * onFinishInflate looks up the child views by id, so slideIn and slideOut work only after
 * inflation has finished. Each call builds six ObjectAnimators and runs them together in one
 * AnimatorSet over 300 ms. Both methods record their argument in the static animating flag, which
 * all instances share. slideIn also makes the controls visible as its animation starts.
 */
package com.pelrolor.lock.activity.wallpaper.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrolor.lock.R;

public class WallPaperAnimationView extends RelativeLayout {
	/**
	 * Static, so every instance shares one value. It holds whatever the most recent slideIn or
	 * slideOut was given.
	 */
	public static boolean	animating;
	public boolean	isShown;
	private LinearLayout titleLayout;
	private LinearLayout bottomBar;
	private ImageView wallpaperRight;
	private ImageView wallpaperLeft;
	private ImageView wallpaperClick;
	private ImageView wallpaperDownload;
	private ImageView wallpaperShare;
	private Context context;
	/**
	 * The distance in pixels that the title bar moves, read from R.dimen.pageindicator_height.
	 */
	private float indicatorHeight;

	public WallPaperAnimationView(Context context) {
		super(context);
		this.context=context;
	}

	public WallPaperAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// Only this constructor loads indicatorHeight. With the one-argument constructor it stays
		// 0, so the title bar does not move.
		indicatorHeight = getResources().getDimensionPixelSize(R.dimen.pageindicator_height);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each lookup expects the inflated layout to contain that id. If an id is missing, its
		// field stays null.
		bottomBar=(LinearLayout) findViewById(R.id.bottom_bar);
		titleLayout=(LinearLayout) findViewById(R.id.title_ll);

		wallpaperRight=(ImageView) findViewById(R.id.wallpaper_right);
		wallpaperLeft=(ImageView) findViewById(R.id.wallpaper_left);
		wallpaperClick=(ImageView) findViewById(R.id.wallpaper_click);
		wallpaperDownload=(ImageView) findViewById(R.id.wallpaper_download);
		wallpaperShare=(ImageView) findViewById(R.id.wallpaper_share);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	// Moves the title bar and the buttons from off-screen back into place.
	public	void	slideIn(boolean isAnimating){
		animating=isAnimating;
		// The title starts one indicator height above its place. The right button starts 100 px to
		// the right and the left button 100 px to the left. The three bottom buttons start 250 px
		// below. Every view ends at translation 0.
		ObjectAnimator y0=ObjectAnimator.ofFloat(titleLayout, "translationY", -indicatorHeight, 0);

		ObjectAnimator y1=ObjectAnimator.ofFloat(wallpaperRight, "translationX", 100,0);

		ObjectAnimator y2=ObjectAnimator.ofFloat(wallpaperLeft, "translationX", -100,0);

		ObjectAnimator y3=ObjectAnimator.ofFloat(wallpaperClick, "translationY", 250,0);
		ObjectAnimator y4=ObjectAnimator.ofFloat(wallpaperDownload, "translationY", 250,0);
		ObjectAnimator y5=ObjectAnimator.ofFloat(wallpaperShare, "translationY", 250,0);

		AnimatorSet aSet=new AnimatorSet();
		// Each play(a).with(b) links one pair of animators. Chained from y0 to y5, the pairs make
		// all six animators start at the same moment.
		aSet.play(y0).with(y1);
		aSet.play(y1).with(y2);
		aSet.play(y2).with(y3);
		aSet.play(y3).with(y4);
		aSet.play(y4).with(y5);
		aSet.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// The controls are made visible at the start, so they are seen sliding in rather
				// than popping up at the end.
				showControls();
			}
		});
		aSet.setDuration(300);
		aSet.start();
		// This is set as soon as start() returns, while the animation is still running.
		isShown=false;
	}

	public void	showControls(){
		wallpaperRight.setVisibility(VISIBLE);
		titleLayout.setVisibility(VISIBLE);
		wallpaperLeft.setVisibility(VISIBLE);
		bottomBar.setVisibility(VISIBLE);
	}

	// Moves the title bar and the buttons off-screen.
	public	void	slideOut(boolean isAnimating){
		animating=isAnimating;
		// This mirrors slideIn: each view moves from 0 to the offset that slideIn starts from. No
		// listener hides the views, so they stay VISIBLE and are only translated out of sight.
		ObjectAnimator y0=ObjectAnimator.ofFloat(titleLayout, "translationY", 0, -indicatorHeight);
		ObjectAnimator y1=ObjectAnimator.ofFloat(wallpaperRight, "translationX", 0, 100);
		ObjectAnimator y2=ObjectAnimator.ofFloat(wallpaperLeft, "translationX", 0, -100);

		ObjectAnimator y3=ObjectAnimator.ofFloat(wallpaperClick, "translationY", 0,250);
		ObjectAnimator y4=ObjectAnimator.ofFloat(wallpaperDownload, "translationY", 0,250);
		ObjectAnimator y5=ObjectAnimator.ofFloat(wallpaperShare, "translationY", 0,250);

		AnimatorSet aSet=new AnimatorSet();
		aSet.play(y0).with(y1);
		aSet.play(y1).with(y2);
		aSet.play(y2).with(y3);
		aSet.play(y3).with(y4);
		aSet.play(y4).with(y5);
		aSet.setDuration(300);
		aSet.start();
	}
}
