/*
 * A lock-screen container that places a right-aligned top view, a bottom view, a tips layout, a
 * center dot and a tool cell layout, and moves them with a ViewDragHelper. onFinishInflate finds
 * the children by id and builds the bounce animation. onAttachedToWindow reads the sliding cell,
 * and onLayout positions the children from layoutHeight, slideOffset and toolOffset.
 * onInterceptTouchEvent decides which gestures this layout takes. onTouchEvent passes each event
 * to the helper and handles taps: a tap on the top view shows the dot and bounces the tips, and a
 * tap on the bottom view plays the tool hint. settleView and settleViews choose where released
 * views come to rest, and computeScroll keeps that motion going frame by frame.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrolor.lock.R;

/**
 * 拖拽控制类
 */
public class DragViewLayout extends RelativeLayout {


	private static final String TAG = DragViewLayout.class.getSimpleName();

	View topView; // 要拖拽的布局部分
	private  SlidingLayoutHost slidingCellLayout;
	/**
	 * Top edge of topView at rest: layoutHeight minus topHeight.
	 */
	int topY;
	/**
	 * Subtracted from the vertical positions of topView and toolsLayout at each layout, so a
	 * larger value places both higher.
	 */
	int slideOffset;
	/**
	 * Lifts bottomView and toolCellLayout by this many pixels in onLayout.
	 */
	int toolOffset;
	/**
	 * Static, so every instance shares it, and the last layout pass of any instance overwrites it.
	 */
	static int slideDistance;// 能滑到的距离
	int topWidth; // view宽度
	int topHeight; // view高度
	int layoutWidth; // layout宽度
	int layoutHeight; // layout高度

	float slideRatio = 1.0f;
	/**
	 * settleView compares this against 0.1 and 0.9 to pick a resting place.
	 */
	float slideProgress = 0.0f;

	View bottomView; // 底部view
	RelativeLayout toolsLayout; // 底部控制layout
	SlidingCell slidingCell;

	CameraOpenListener cameraOpenListener;// 打开camera的回调

	ImageView centerIcon;


    /**
     * Drops toolsLayout 150 px up in 200 ms, then bounces it back in 400 ms. playBounce starts it.
     */
    private AnimatorSet bounceAnimator;
    
    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent, so dispatchTouchEvent
     * can tell whether a child has blocked interception.
     */
    private boolean interceptDisallowed = false; 
    
    Context context;
    
    /**
     * Starts true, so drags that begin on topView are refused until setNotAllowDragCamera(false)
     * is called.
     */
    private boolean notAllowDragCamera = true;
    
    /**
     * Starts true, so drags that begin on bottomView are refused until setNotAllowDragTool(false)
     * is called.
     */
    private boolean notAllowDragTool = true;
    
    DragToolCellLayout toolCellLayout;
    
    DragToolsListener dragToolsListener;


    public void setNotAllowDragCamera(boolean notAllowDragCamera) {
        this.notAllowDragCamera = notAllowDragCamera;
    }

    public void setNotAllowDragTool(boolean notAllowDragTool) {
        this.notAllowDragTool = notAllowDragTool;
    }
    
    public void setOnDragToolsListener(DragToolsListener listener) {
        this.dragToolsListener = listener;
    }
    
    /**
     * Each tool setter forwards to toolCellLayout and does nothing when that view was not found in
     * onFinishInflate.
     */
    public void setToolTexts(String title, String text) {
        if(null != toolCellLayout) {
            toolCellLayout.setToolTexts(title, text);
        }
    }
    
    public void setToolsVisible(boolean visible){
        if(null != toolCellLayout) {
            toolCellLayout.setToolsVisible(visible);
        }
    }
    
    public void setToolsMode(int mode){
        if(null != toolCellLayout) {
            toolCellLayout.setToolsMode(mode);
        }
    }
    
    public void setLockScreen(LockScreen screen){
        if(null != toolCellLayout) {
            toolCellLayout.setLockScreen(screen);
        }
    }
    
    public void hideTools() {
        if(null != toolCellLayout) {
            toolCellLayout.hideTools();
        }
    }
    
    public void showTools(){
        if(null != toolCellLayout) {
            toolCellLayout.showTools();
        }
    }

    public DragViewLayout(Context context) {
        this(context, null);
    }

    public DragViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DragViewLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The helper is created with sensitivity 1.0f and a DragCallback bound to this layout.
        dragHelper = ViewDragHelper.create(this,1.0f, new DragCallback(this));
        draggingActive = false;

        // dragEnabled is static, so constructing any instance resets it to true for all of them.
        dragEnabled = true;
        final ViewConfiguration vc = ViewConfiguration.get(context);
        // Half the system maximum fling velocity. Example: 8000 px/s gives 4000, and settleView's
        // fast-fling test then uses 4000 / 6 = 666.
        flingThreshold = vc.getMaximumFlingVelocity() / 2;
        touchSlop = dragHelper.d();
    }

    public void setOnCameraOpenedListener(CameraOpenListener listener) {
        cameraOpenListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Measurements and children must already exist: every child found in onFinishInflate is
        // used here with no null check.
        layoutHeight = getHeight();
        layoutWidth = getWidth();

        // Room left above the bottom and tool views. Example: a height of 1920, a bottom view of
        // 300 and tools of 200 give 1420.
        slideDistance = layoutHeight - bottomView.getMeasuredHeight() - toolCellLayout.getMeasuredHeight();

        /*
         * 上部分相机滑动
         */
        topWidth = topView.getMeasuredWidth();
        topHeight = topView.getMeasuredHeight();
        // Example: a 1080 by 1920 layout with a 200 by 300 topView and slideOffset 0 places it at
        // left 880, top 1620, right 1080, bottom 1920.
        topY = layoutHeight - topHeight;
        topView.layout(layoutWidth - topWidth, topY - slideOffset, layoutWidth, layoutHeight
                - slideOffset);

        /*
         * 底部部分
         */
        int bottomWidth = bottomView.getMeasuredWidth();
        // Uses bottomView's own height, matching the resting place used by settleViews.
        bottomView.layout(l, layoutHeight - bottomView.getMeasuredHeight() - toolOffset, bottomWidth, layoutHeight - toolOffset);

        /*
         * 提示layout
         */
        toolsLayout.layout(0, -slideOffset, r, layoutHeight - slideOffset);

        /*
         *  中部小圆点
         */
        centerIcon.layout(layoutWidth / 2 - 80, layoutHeight - 220, layoutWidth / 2 + 80,
                layoutHeight - 60);
        
        /*
         * tools
         */
        toolCellLayout.layout(l, layoutHeight - toolOffset, r, layoutHeight - toolOffset + toolCellLayout.getMeasuredHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs before super, relying on onFinishInflate having already found slidingCellLayout.
        slidingCell = slidingCellLayout.getSlidingCellLayout();
        super.onAttachedToWindow();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.view_camera);
        bottomView = findViewById(R.id.rl_bottom);
        toolsLayout = (RelativeLayout) findViewById(R.id.rl_tips);
        slidingCellLayout =  (SlidingLayoutHost)findViewById(R.id.ll_drag_layout_center);
        centerIcon = (ImageView) findViewById(R.id.iv_dot);
        // Every id looked up here must exist in the inflated layout, because onLayout and the
        // touch code use these views unchecked.
        toolCellLayout = (DragToolCellLayout) findViewById(R.id.drag_cell_layout);
        
        /*
         * bounce animation
         */
        ObjectAnimator dropAnim = ObjectAnimator.ofFloat(toolsLayout, "translationY", new float[] {
                0, -150 });
        dropAnim.setDuration(200);
        dropAnim.setInterpolator(new LinearInterpolator());
        ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(toolsLayout, "translationY",
                new float[] { -150f, 0 });
        bounceAnim.setDuration(400);
        bounceAnim.setInterpolator(new BounceInterpolator());
        bounceAnimator = new AnimatorSet();
        // The two parts run one after the other, 600 ms in total, ending at translationY 0 so
        // toolsLayout returns to its laid-out place.
        bounceAnimator.playSequentially(dropAnim, bounceAnim);
    }

    // 拖拽相关

    public static boolean dragEnabled = true;
    /**
     * downX and downY are set on ACTION_DOWN in both the intercept and touch paths, and the slop
     * checks measure from them.
     */
    private float downX;
    private float downY;
    /**
     * 拖动帮助类
     */
    ViewDragHelper dragHelper;
    boolean draggingActive;
    private boolean lockedDrag = false;
    /**
     * 拖动速度门限
     */
    int flingThreshold;
    // 拖动超过此值不打开
    private int touchSlop;
    // 是否打开相机界面
    boolean opened = false;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Records the flag before passing it on, so a child's later requests are tracked too.
        interceptDisallowed = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
    
    /**
     * 对事件分发的处理
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
    	boolean result;
    	// For multi-pointer events while a child has blocked interception, it lifts the block for
    	// this one dispatch so onInterceptTouchEvent can see the event, then restores it. These
    	// calls go through the override, so interceptDisallowed ends up true again.
    	if(ev.getPointerCount()>1&&interceptDisallowed){//判断是否为多指操作
            requestDisallowInterceptTouchEvent(false);
            result =  super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
        }else{
            result =  super.dispatchTouchEvent(ev);
        }
    	return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        final int action = MotionEventCompat.a(ev);
        final float x = ev.getX();
        final float y = ev.getY();
        // Refreshes the shared static flag from the sliding cell on every intercepted event, so
        // the sliding cell's state wins over any earlier assignment.
        DragViewLayout.dragEnabled = slidingCellLayout.isDragEnabled();
        boolean onTopView = dragHelper.b(topView, (int) x, (int) y);
        boolean onBottomView = dragHelper.b(bottomView, (int) x, (int) y);
        boolean onToolCellLayout = dragHelper.b(toolCellLayout, (int) x, (int) y);

        // 不在tools区域时，除down外的事件都不拦截
        if (!onToolCellLayout && (action != MotionEvent.ACTION_DOWN)) {
            dragHelper.e();
            // Outside the tool area, every event except ACTION_DOWN falls back to RelativeLayout's
            // default interception.
            result =  super.onInterceptTouchEvent(ev);
        } else if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
            dragHelper.e();
        } else {
            // 不允许拖拽
            if (!dragEnabled) {
                dragHelper.e();
            }
            // topView不允许拖拽
            else if (notAllowDragCamera && onTopView) {
                dragHelper.e();
            }
            else if(notAllowDragTool && onBottomView){
                dragHelper.e();
            }
            // 拦截，move事件
            else {
                boolean interceptTap = false;

                switch (action) {
                    // When opened, a down that lands outside the top, bottom and tool views is
                    // taken as a tap. onTouchEvent then settles the views.
                    case MotionEvent.ACTION_DOWN: {
                        downX = x;
                        downY = y;
                        interceptTap = false;
                        if (opened && !onTopView && !onBottomView && !onToolCellLayout) {
                            interceptTap = true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        final float adx = Math.abs(x - downX);
                        final float ady = Math.abs(y - downY);
                        final int slop = touchSlop;
                        // Example: with touchSlop 16, a move of 10 px across and 12 px down is too
                        // small on both axes, so it returns false without intercepting.
                        if (adx < slop && ady < slop) { // 小于touchSlop的move不拦截
                            dragHelper.e();
                            return false;
                        } else if (onToolCellLayout || opened) { // 在指定区域内或已打开时move拦截
                            interceptTap = true;
                        }
                    }
                }
                try {
                    // Intercepts when dragHelper.a(ev) is true or the touch is over topView or
                    // bottomView or interceptTap is set. An exception from the helper leaves
                    // result false.
                    if (!dragHelper.a(ev) && !(onTopView || onBottomView || interceptTap)) {
                        result = false;
                    }else{
                        result = true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Every event is passed to the helper first, and exceptions from it are ignored so the
            // tap handling below still runs.
            dragHelper.b(ev);
        } catch (Exception e) {

        }
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                boolean onBottomView = dragHelper.b(bottomView, (int) downX, (int) downY);
                boolean onToolCellLayout = dragHelper.b(toolCellLayout, (int) downX, (int) downY);
                // A down while opened that is not on the bottom or tool views sends both back to
                // their resting places.
                if (opened && (!onBottomView && !onToolCellLayout)) {
                    settleViews();
                }
                break;

            }

            case MotionEvent.ACTION_UP: {
                final float adx = x - downX;
                final float ady = y - downY;
                final int slop = touchSlop;
                boolean onTopView = dragHelper.b(topView, (int) x, (int) y);
                boolean onBottomView = dragHelper.b(bottomView, (int) x, (int) y);
                // Compares squared distance to avoid a square root. Example: with slop 16 the
                // limit is 256, and a 10 by 10 movement gives 200, which counts as a tap.
                if (adx * adx + ady * ady < slop * slop) {
                    // Only a tap on topView while closed shows the dot and starts the bounce.
                    if (onTopView && !opened) {
                        centerIcon.setVisibility(VISIBLE);
                        openLockScreen();
                    }
                    if (onBottomView && !opened) {
                        playToolHint();
                    }

                }

                break;
            }
        }
        // Always returns true, so this layout consumes every gesture that reaches its own touch
        // handling.
        return true;
    }
    
    private void playToolHint(){
        // A fresh animator is inflated for every hint, so repeated taps each start their own copy
        // on toolCellLayout.
        Animator animator = AnimatorInflater.loadAnimator(context, R.animator.revealadjust_comment_sprt_disappearinterpolator);
        animator.setTarget(toolCellLayout);
        animator.start();
    }

    public boolean getOpened() {
        return opened;
    }

    public void settleViews() {
        // The targets are where onLayout puts these views when toolOffset is 0: bottomView's
        // bottom edge at the layout's bottom, and toolCellLayout starting just below it.
        // ViewCompat.d is called only when dragHelper.a reports true.
        if (dragHelper.a(bottomView, bottomView.getLeft(),
                (layoutHeight - bottomView.getMeasuredHeight()))) {
            ViewCompat.d(this);
        }
        if (dragHelper.a(toolCellLayout, toolCellLayout.getLeft(),
                (layoutHeight))) {
            
            ViewCompat.d(this);
        }
    }

    @Override
    public void computeScroll() {
        // Keeps calling ViewCompat.d for as long as continueSettling(true) reports that the settle
        // is still in progress.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.d(this);
        }
    }


    /*
     * 打开手机界面
     */
    private void openLockScreen() {
        playBounce(this);

    }

    /*
     * 释放后按速度和进度决定停靠位置
     */
    final void settleView(View releasedChild, float yvel, int i, int j) {
        // i and j are the two candidate tops. The i target also gets getPaddingTop added, and the
        // branches below pick between them from the velocity sign, opened and slideProgress.
        if (yvel != 0) {
            if (yvel > 0) { // 明显向下
                if (opened) {
                    // Opened and flung down: i is chosen below progress 0.9 or above
                    // flingThreshold / 6. Example: with a threshold of 4000, yvel 500 at progress
                    // 0.95 passes neither test, so it settles at j.
                    if (slideProgress < 0.9f || yvel > (flingThreshold / 6))
                        i = i + getPaddingTop();
                    else
                        i = j;
                    if (dragHelper.a(releasedChild, releasedChild.getLeft(), i)) {
                        ViewCompat.d(this);
                    }
                } else {
                    // Closed and moving down: i is chosen at progress 0.9 or less, regardless of
                    // speed.
                    if (slideProgress <= 0.9f)
                        i = i + getPaddingTop();
                    else
                        i = j;
                    if (dragHelper.a(releasedChild, releasedChild.getLeft(), i)) {
                        ViewCompat.d(this);
                    }

                }
            } else { // 明显往上
                if (opened) {
                    // Opened and moving up: i is chosen at progress 0.9 or less, otherwise j.
                    if (slideProgress <= 0.9f)
                        i = i + getPaddingTop();
                    else
                        i = j;
                    if (dragHelper.a(releasedChild, releasedChild.getLeft(), i)) {
                        ViewCompat.d(this);
                    }
                } else {
                    // Closed and moving up: i is chosen only when progress is 0.1 or less and the
                    // upward speed is at most flingThreshold / 6. Example: with a threshold of
                    // 4000, yvel -1000 exceeds 666, so it settles at j.
                    if (slideProgress <= 0.1F && -yvel <= (flingThreshold / 6))
                        i = i + getPaddingTop();
                    else
                        i = j;
                    if (dragHelper.a(releasedChild, releasedChild.getLeft(), i)) {
                        ViewCompat.d(this);
                    }

                }
            }
        } else { // 缓慢拖动 释放
            // A release with zero velocity while opened stays at j only above progress 0.9.
            if (opened) {
                if (slideProgress > 0.9F)
                    i = j;
                else
                    i = i + getPaddingTop();
                if (dragHelper.a(releasedChild, releasedChild.getLeft(), i)) {
                    ViewCompat.d(this);
                }
            } else {
                // A release with zero velocity while closed goes to j above progress 0.1. Example:
                // 0.05 settles at i plus the top padding.
                if (slideProgress > 0.1F)
                    i = j;
                else
                    i = i + getPaddingTop();
                if (dragHelper.a(releasedChild, releasedChild.getLeft(), i)) {
                    ViewCompat.d(this);
                }
            }
        }
    }

    /*
     * 播放回弹动画
     */
    private void playBounce(View releasedChild) {
        // While the animation is running, further taps are ignored instead of restarting it
        // partway through.
        if (!bounceAnimator.isRunning()) {
            bounceAnimator.start();
        }
    }

}
