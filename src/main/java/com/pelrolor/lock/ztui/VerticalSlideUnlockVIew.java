/*
 * Draws a column of three arrows that rise in a loop, each fading in and then out, as a hint to
 * slide upward to unlock. The arrow bitmap is decoded once in the constructor and tinted with a
 * color matrix built from the stored VERTICAL_UNLOCK_COLOR setting. onMeasure derives the slide
 * range and view height from the bitmap's aspect ratio and then calls setProgress, which starts a
 * repeating ValueAnimator. The animator's listener writes slideOffset and requests a redraw, and
 * onDraw turns that offset into each arrow's position and alpha. Detaching the view cancels the
 * animator through startAnimation.
 */
package com.pelrolor.lock.ztui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.receiver.ScreenStateHelper;

public class VerticalSlideUnlockVIew extends AnimatedProgressView{

	/**
	 * slideRange is the distance over which one arrow fades in and back out; slideOffset is the
	 * animator's current value in pixels.
	 */
	private int slideRange,slideOffset,measuredWidth,measuredHeight,scaledImageHeight;
	private int bitmapWidth,bitmapHeight,unlockColor;
	private Matrix arrowMatrix;
	/**
	 * Guards setProgress so repeated measure passes do not stack several animators; startAnimation
	 * clears it.
	 */
	private boolean animating = false;
	private ValueAnimator slideAnimator;
	private Paint arrowPaint;
	private Bitmap arrowBitmap = null;
	private SettingsStore prefs;

	public VerticalSlideUnlockVIew(Context context) {
		this(context, null);
	}
	
	public VerticalSlideUnlockVIew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public VerticalSlideUnlockVIew(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		prefs = new SettingsStore(context);
		arrowPaint = new Paint();
		arrowPaint.setAntiAlias(true);
		arrowMatrix = new Matrix();
		arrowBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.arrow_up);
		if(arrowBitmap != null){
			bitmapWidth = arrowBitmap.getWidth();
			bitmapHeight = arrowBitmap.getHeight();
		}
		// The tint color defaults to white when no value is stored.
		unlockColor = prefs.getInt("VERTICAL_UNLOCK_COLOR",Color.WHITE);
		applyColorFilter();
	}
	
    /**
     * Scales each channel by target divided by the reference color 0xfff0f0f0, so a pixel of
     * exactly that color becomes unlockColor. For example, white gives a red, green and blue
     * factor of 255/240, about 1.06, and an alpha factor of 1.
     */
    private void applyColorFilter() {
		//把arrow的抹成自已要的颜色
		int defColor = 0xfff0f0f0;
		float[] colorChange = new float[] {
				(float) Color.red(unlockColor) / Color.red(defColor), 0, 0, 0, 0,
		        0, (float) Color.green(unlockColor) / Color.green(defColor), 0, 0, 0,
		        0, 0, (float) Color.blue(unlockColor) / Color.blue(defColor), 0, 0,
		        0, 0, 0, (float) Color.alpha(unlockColor) / Color.alpha(defColor), 0
		};
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorChange);
		arrowPaint.setColorFilter(colorFilter);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredWidth = measureSize(widthMeasureSpec, getSuggestedMinimumWidth());
		// The width is never smaller than the bitmap, so the scale computed in drawArrow is always
		// clamped to 1.
		measuredWidth = Math.max(measuredWidth, bitmapWidth);
		// Example: width 100 with a 50x40 bitmap gives scaledImageHeight 80, slideRange 200 and a
		// view height of 500.
		scaledImageHeight = (int) ((float)measuredWidth / bitmapWidth * bitmapHeight);
		slideRange = (int) (scaledImageHeight * 2.5f);
		measuredHeight = (int) (slideRange * 2.5f);
		setMeasuredDimension(measuredWidth, measuredHeight);
		// The value passed is ignored; the call only starts the loop once slideRange is known.
		setProgress(1);
	}
	
    private int measureSize(int measureSpec, int defaultSize) {
        int result = defaultSize;
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
        case MeasureSpec.UNSPECIFIED:
            result = defaultSize;
            break;
        case MeasureSpec.AT_MOST:
            result = Math.min(specSize, defaultSize);
            break;
        case MeasureSpec.EXACTLY:
        default:
            result = specSize;
            break;
        }
        return result;
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// startAnimation is what cancels the running animator, so the loop stops when the view
		// leaves the window.
		startAnimation();
	}

	@Override
	public synchronized void setProgress(float progress) {
		// Starts the loop only once, only after measuring has set slideRange, and only while
		// ScreenStateHelper reports the screen on.
		if(!animating && slideRange > 0 && ScreenStateHelper.screenOn){
			animating = true;
			// Runs past 2.5 times slideRange, so the last arrow has fully faded before the loop
			// restarts.
			slideAnimator = ValueAnimator.ofInt(0,(int) (slideRange * 3.5f));
			slideAnimator.setDuration(2800);
			slideAnimator.addUpdateListener(updateListener);
			slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
			slideAnimator.start();
		}
	}
	
	@Override
	public synchronized void startAnimation() {
		if(animating){
			animating = false;
			if(slideAnimator != null){
				slideAnimator.removeAllUpdateListeners();
				slideAnimator.cancel();
			}
		}
	}

	@Override
    protected void onDraw(Canvas canvas) {
		try {
			if(arrowBitmap != null && (arrowBitmap != null && !arrowBitmap.isRecycled())){
				drawArrow(canvas, 0, measuredHeight - slideOffset,computeAlpha((slideOffset)));
				// The second and third arrows trail by 0.75 and 1.5 arrow heights and feed their
				// own shifted offsets to computeAlpha, so they fade in one after another.
				drawArrow(canvas, 0, measuredHeight - slideOffset + (int)(scaledImageHeight * 0.75f),computeAlpha((slideOffset - (int)(scaledImageHeight * 0.75f))));
				drawArrow(canvas, 0, measuredHeight - slideOffset + (int)(scaledImageHeight * 1.5f),computeAlpha((slideOffset - (int)(scaledImageHeight * 1.5f))));
			}
		} catch (Exception e) {
		}
    }
	   
	private void drawArrow(Canvas canvas,int offsetX, int offsetY,int alpha) {
		// Centers the unscaled bitmap horizontally; the pre-translates then scale it about its own
		// center.
		int leftPadding = (int) ((measuredWidth - (float)bitmapWidth * 1)/2f);
		int topPadding = (int) ((scaledImageHeight - (float)bitmapHeight * 1)/2f);
		final float scale = Math.min((float)measuredWidth / bitmapWidth, 1.0f);
		arrowMatrix.setTranslate(leftPadding + offsetX, topPadding + offsetY);
		arrowMatrix.preTranslate(bitmapWidth/2, bitmapHeight/2);
		arrowMatrix.preScale(scale, scale);
		arrowMatrix.preTranslate(-bitmapWidth/2, -bitmapHeight/2);
		arrowPaint.setAlpha(alpha);
		canvas.drawBitmap(arrowBitmap, arrowMatrix, arrowPaint);
	}
	
	private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
		public void onAnimationUpdate(ValueAnimator animation) {
			try {
				slideOffset = Integer.parseInt(animation.getAnimatedValue().toString());
			} catch (Exception e) {
			}
			// postInvalidate lets the redraw request come from the animator callback rather than a
			// direct draw.
			postInvalidate();
		}
	};
	
	/**
	 * Alpha is 0 below half of slideRange, ramps up to 255 at 1.5 times, ramps back down to 0 at
	 * 2.5 times, and is 0 beyond. With slideRange 100: y 50 gives 0, y 100 gives 127, y 150 gives
	 * 255, y 200 gives 127.
	 */
	private int computeAlpha(int y) {
		int alpha = 0;
		if(y < slideRange/2f){
			alpha = 0;
		} else if(y < slideRange * 1.5f){
			alpha = (int) (255 * ((y - slideRange/2f)/slideRange));
		} else if(y < slideRange * 2.5f){
			alpha = (int) (255*(2.5f - ((float)y)/((float)slideRange)));
		}
		return alpha;
	}
}
