/*
 * Abstract view that draws ImageDO's modified bitmap scaled into currentRect and lets the user pan
 * it with one finger and pinch-zoom it with two. onTouchEvent routes each action by pointer count
 * to the one- or two-finger handler. That handler measures travel against the stored baselines,
 * calls zoomAndMoveWithMiddlePoint to update the prevPic fields and currentRect, then overwrites
 * the baselines. onLayout must run before any gesture, since it creates currentRect and
 * initialRect; it can also start a 0.8 to 1.5 opening zoom that onDraw advances frame by frame
 * before telling the delegate. Subclasses supply saveCurrentImage.
 */
package com.solvalix.cs.CSFactory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.solvalix.cs.CSFactory.data.CSFactoryGlobalDO;
import com.solvalix.cs.CSFactory.data.ImageDO;
import com.solvalix.cs.CSFactory.util.ProjectUtil;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;

public abstract class TapDetectingView extends View {
	protected  TapDetectingViewDelegate viewDelegate=null;
	protected float scaleTimes=0.5f;//缩放倍数
	protected float offsetX=0,offsetY=0;
	protected int drawType=0;//重绘类型，移动或缩放后为1
	
	/**
	 * Touch baselines: the last single-finger point, the last midpoint (or single finger), and the
	 * last finger spacing; each move handler measures against them and then overwrites them.
	 */
	protected float prevFinger1X;
	protected float prevFinger1Y;
	protected float prevMiddlePointX;
	protected float prevMiddlePointY;
	protected float prevPointsDistance;
	/**
	 * The picture's working position and size; zooming multiplies these, and currentRect is
	 * rebuilt from them, so they must stay in step with currentRect.
	 */
	protected float prevPicX;
	protected float prevPicY;
	protected float prevPicWidth;
	protected float prevPicHeight;
	protected Paint picPaint;
	/**
	 * initialRect is the layout-time fit, used by reset and as the base the opening zoom scales;
	 * currentRect is where onDraw puts the picture.
	 */
	protected RectF initialRect; 
	protected RectF currentRect; 
	protected Bitmap orginPicture; 
	protected Bitmap resultPicture;
	protected Canvas resultCanvas;
	/**
	 * Set once a second finger is involved; it blocks single-finger panning until ACTION_UP clears
	 * it.
	 */
	protected boolean isMoving;
	protected boolean oneFingerMoveStart;
	protected boolean twoFingerMoveStart;
	protected PaintFlagsDrawFilter flagsDrawFilter = null;
	/**
	 * Finger positions at the last accepted two-finger step, used to measure each finger's travel.
	 */
	protected float mx1,my1;
	protected float mx2,my2;
	
	private AnimationSet startZoomAnim = null;
	protected boolean needStartZoom = false;
	private boolean zooming = false;
	private Transformation currentTransform;
	private ScaleAnimation currentScaleAnimation;
	protected ImageDO imageDO = null;
	
	/**
	 * Ends the opening zoom: clearing zooming stops onDraw from recomputing the rect, then the
	 * delegate is told.
	 */
	private Animation.AnimationListener startAnimListener = new Animation.AnimationListener(){

		@Override
		public void onAnimationEnd(Animation animation) {
			zooming = false;
			startZoomAnim = null;
			needStartZoom = false;
			if(viewDelegate != null){
				viewDelegate.startZoomDone();
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
	};
	
	public TapDetectingView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		picPaint=new Paint();
		picPaint.setAntiAlias(true);
		// Shadow of radius 0.4, offset 5 px right and down, in black at alpha 150.
		picPaint.setShadowLayer(0.4f, 5, 5, Color.argb(150, 0, 0, 0));
		// The application context must be a SolvalixCSApp whose factory global is a
		// CSFactoryGlobalDO, or these casts throw.
		SolvalixCSApp globalDO = (SolvalixCSApp)context.getApplicationContext();
		imageDO = ((CSFactoryGlobalDO) globalDO.getFactoryGlobal()).getImageDO();
		// Drawn picture is whatever getModifyBitmap returns now; later changes in ImageDO are not
		// seen unless setOrginPicture is called.
		orginPicture = imageDO.getModifyBitmap();
		
		// Adds anti-aliasing and bitmap filtering to every draw, smoothing the picture when
		// currentRect scales it.
		flagsDrawFilter = new PaintFlagsDrawFilter(0, 
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}
	public void setNeedStartZoom(boolean need){
		needStartZoom = need;
	}
	public void setTapDetectingViewDelegate(TapDetectingViewDelegate fxViewDelegate)
	{
		viewDelegate=fxViewDelegate;
	}

	/**
	 * Drops this view's references and recycles resultPicture when it is not ImageDO's modify
	 * bitmap and not already recycled; onDraw and the touch handlers use these fields, so they
	 * must not run afterwards.
	 */
	public void releaseObjects(){
		picPaint = null;
		orginPicture = null;
		if(orginPicture != null 
				&& orginPicture != this.imageDO.getModifyBitmap() 
				&& !orginPicture.isRecycled())
		{
			orginPicture.recycle();
		}
		orginPicture = null;
		currentRect = null;
		initialRect = null;
		parentView = null;
		if(resultPicture != null && resultPicture != this.imageDO.getModifyBitmap() && !resultPicture.isRecycled())
		{
			resultPicture.recycle();
		}
		resultPicture = null;
		resultCanvas = null;
		flagsDrawFilter = null;
		startZoomAnim = null;
		currentScaleAnimation = null;
		viewDelegate = null;
		currentTransform = null;
		System.gc();
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		canvas.setDrawFilter(flagsDrawFilter);
		// While the opening zoom runs, each draw recomputes currentRect and zoomCurrentRect
		// invalidates again, so frames keep coming until the animation ends.
		if(zooming){
			zoomCurrentRect();
		}
		// A null source rect draws the whole bitmap stretched to currentRect; no paint is passed.
		canvas.drawBitmap(orginPicture, null, currentRect, null);
		
	}	
	private void zoomCurrentRect()
	{
		if(startZoomAnim != null)
		{
			// Advances the animation to now and writes its scale into currentTransform; past its
			// end this also fires startAnimListener, which nulls startZoomAnim.
			startZoomAnim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), currentTransform);
		}
		// Only the scaled size is used, re-centred on initialRect: a 200x100 rect centred at
		// (150,150) at scale 1.5 becomes 300x150 spanning (0,75) to (300,225).
		RectF dstRect = new RectF();
		currentTransform.getMatrix().mapRect(dstRect, initialRect);
		
		// keep the scaled rect centred on the initial rect
		float l = initialRect.centerX() - dstRect.width() / 2.0f;
		float r = initialRect.centerX() + dstRect.width() / 2.0f;
		float t = initialRect.centerY() - dstRect.height() / 2.0f;
		float b = initialRect.centerY() + dstRect.height() / 2.0f;
		dstRect.set(l, t, r, b);
		setCurrentRect(dstRect);
		invalidate();
	}
	protected View parentView;
	@Override
	public void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);
		// Fits the picture only on the first layout that has one; later layouts keep the user's
		// pan and zoom.
		if(currentRect == null && orginPicture != null){
			setBackgroundColor(Color.TRANSPARENT);
			currentRect=new RectF();
			currentRect= ProjectUtil.calcuateRectOfPicture(orginPicture, 
					new RectF(0,0,getWidth(),getHeight()), 20, 20);
			prevPicX=currentRect.left;
			prevPicY=currentRect.top;
			prevPicWidth=currentRect.right-currentRect.left;
			prevPicHeight=currentRect.bottom-currentRect.top;
			// A copy, so currentRect.set in zoomAndMoveWithMiddlePoint leaves the layout fit
			// untouched.
			initialRect = new RectF(currentRect);
		}
		// Each layout pass while needStartZoom is still set builds and starts a fresh animation;
		// the listener clears the flag when one ends.
		if(needStartZoom){
			currentTransform = new Transformation();
			startZoomAnim = new AnimationSet(true);
			startZoomAnim.setAnimationListener(startAnimListener);
			// Scales from 0.8 to 1.5 over 500 ms; zoomCurrentRect keeps only the resulting size
			// and holds the centre fixed.
			currentScaleAnimation = new ScaleAnimation(0.8f, 1.5f, 0.8f, 1.5f
                      , Animation.RELATIVE_TO_SELF, 0.5f
                      , Animation.RELATIVE_TO_SELF, 0.5f);
			currentScaleAnimation.setDuration(500);
			currentScaleAnimation.setRepeatCount(0);
			startZoomAnim.addAnimation(currentScaleAnimation);
			startZoomAnim.startNow();
			zooming = true;
			invalidate();
		}
	}
	public void reset()
	{
		// Passes initialRect itself, not a copy, so both fields then refer to one RectF.
		setCurrentRect(initialRect);
		invalidate();
	}
	/**
	 * Scales by zoomValue about the previous midpoint and moves that point to the current
	 * midpoint. E.g. prevPicX 100, prevMiddlePointX 200, zoom 2, current midpoint 200: the left
	 * edge goes to 200-(200-100)*2 = 0 and a width of 300 becomes 600. Zoom 1 is a plain pan by
	 * the midpoint's shift. Needs currentRect from onLayout; callers update the midpoint
	 * afterwards.
	 */
	public void zoomAndMoveWithMiddlePoint(float currentMiddlePointX,float currentMiddlePointY,float zoomValue)
	{
		prevPicX=currentMiddlePointX-(prevMiddlePointX-prevPicX)*zoomValue;
		prevPicY=currentMiddlePointY-(prevMiddlePointY-prevPicY)*zoomValue;
		prevPicWidth=prevPicWidth*zoomValue;
		prevPicHeight=prevPicHeight*zoomValue;
		currentRect.set(prevPicX, prevPicY, prevPicX+prevPicWidth, prevPicY+prevPicHeight);
		drawType=1;
		invalidate();
	}
	public abstract Bitmap saveCurrentImage();

	/**
	 * Euclidean distance, e.g. (0,0) to (3,4) gives 5.
	 */
	public float calculateDistance(float x1,float y1,float x2,float y2)
	{
		return (float) Math.sqrt((x1 -x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}
	/**
	 * Seeds the baseline the first single-finger move measures from.
	 */
	public void oneFingerTouchBegan(MotionEvent e)
	{
		prevFinger1X=e.getX();
		prevFinger1Y=e.getY();
		prevMiddlePointX=prevFinger1X;
		prevMiddlePointY=prevFinger1Y;
	}
	public void oneFingerTouchMove(MotionEvent e)
	{
		// Skipped while isMoving is set, so after any two-finger step the picture stays put until
		// every finger lifts.
		if(isMoving == false)
		{
			// The first move only arms panning; from the next one on, the picture shifts by the
			// finger's travel since the previous move.
			if(oneFingerMoveStart)
			{
				zoomAndMoveWithMiddlePoint(e.getX(0),e.getY(0),1.0f);
			}
			else{
				oneFingerMoveStart=true;
			}
			prevMiddlePointX=e.getX(0);
			prevMiddlePointY=e.getY(0);
		}
		
	}
	public void oneFingerTouchEnd(MotionEvent e)
	{
	}
	public void twoFingerTouchMove(MotionEvent e)
	{
		if(twoFingerMoveStart)
		{
			float currentPointsDistance=calculateDistance(e.getX(0), e.getY(0),e. getX(1), e.getY(1));
			float zoom;
			// Both points equal give distance 0; zoom falls back to 1 instead of dividing by zero.
			if(prevPointsDistance==0)
			{
				zoom=1.0f;
			}else{
				zoom=currentPointsDistance/prevPointsDistance;
			}
			// Per-finger travel since the last accepted step, checked against the thresholds
			// below.
			float dx1 = Math.abs(e.getX(0) - mx1);
            float dx2 = Math.abs(e.getX(1) - mx2);
            float dy1 = Math.abs(e.getY(0) - my1);
            float dy2 = Math.abs(e.getY(1) - my2);
            
            // ignore jitter below 4px; a jump of 80px or more is not applied, but the baseline
            // follows the fingers
            if (dx1 >= 4 || dy1 >= 4 || dx2 >= 4 || dy2 >= 4)
			{
				// E.g. one finger jumping 100 px in one event: nothing moves, but distance,
				// midpoint and mx/my take the new positions, so the next step measures from there.
				if (dx1 < 80 && dx2 < 80 && dy1 < 80 && dy2 < 80)
				{
					zoomAndMoveWithMiddlePoint(((e.getX(0)+e.getX(1)))/2, ((e.getY(0)+e.getY(1)))/2, zoom);
				}
				prevPointsDistance=currentPointsDistance;
				prevMiddlePointX=(e.getX(0)+e.getX(1))/2;
				prevMiddlePointY=(e.getY(0)+e.getY(1))/2;
				mx1 = e.getX(0);
				my1 = e.getY(0);
				mx2 = e.getX(1);
				my2 = e.getY(1);
			}
		}
		else
		{
			// The first two-finger move after a pointer-down only records baselines; no zoom is
			// applied.
			prevPointsDistance=calculateDistance(e.getX(0), e.getY(0),e. getX(1), e.getY(1));
			twoFingerMoveStart=true;
			prevMiddlePointX=(e.getX(0)+e.getX(1))/2;
			prevMiddlePointY=(e.getY(0)+e.getY(1))/2;
			mx1 = e.getX(0);
			my1 = e.getY(0);
			mx2 = e.getX(1);
			my2 = e.getY(1);
		}
	}
	public void twoFingerTouchEnd(MotionEvent e)
	{
	}
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// getAction is compared raw, so actions carrying a pointer index above the low byte are
		// matched by their literal values below.
		int action = e.getAction();
		if (action == MotionEvent.ACTION_DOWN)//一根手指按住屏幕
		{
			if (e.getPointerCount() == 1)
				oneFingerTouchBegan(e);
		}
		else if (action == MotionEvent.ACTION_MOVE)//手指在屏幕上移动
		{
			if (e.getPointerCount() == 1)
			{
				oneFingerTouchMove(e);
			}
			else if (e.getPointerCount() == 2)
			{
				twoFingerTouchMove(e);
				// Marks the gesture as two-finger so single-finger panning stays off.
				isMoving=true;
			}
		}
		else if (action == MotionEvent.ACTION_UP)//屏幕上的所有手指离开 
		{
			if(isMoving)
				twoFingerTouchEnd(e);
			else
				oneFingerTouchEnd(e);
			// Lifting the last finger resets every gesture flag, so the next touch starts fresh.
			isMoving=false;
			twoFingerMoveStart=false;
			oneFingerMoveStart=false;
		}
		else if (action == MotionEvent.ACTION_CANCEL)//触摸事件中断
		{
			
		}
		else if (action == MotionEvent.ACTION_POINTER_1_DOWN || action == 5)//多了一个手指放到屏幕上
		{
			// With a new second finger, the next two-finger move re-baselines instead of zooming
			// from stale spacing.
			if (e.getPointerCount() == 2)
			{
				isMoving = true;
				twoFingerMoveStart=false;
			}
		}
		else if (action == 261)//action对应的值为 0x00000105
		{
			// Same handling when the down event carries the second pointer's index.
			if (e.getPointerCount() == 2)
			{
				isMoving = true;
				twoFingerMoveStart=false;
			}
		}
		else if (action == MotionEvent.ACTION_POINTER_1_UP)//一个手指离开屏幕
		{
			// Keeps isMoving set, so the finger left on screen does not pan.
			if (e.getPointerCount() == 1)
			{
				isMoving = true;
				oneFingerMoveStart=false;
			}
		}
		else if (action == 6)
		{
			if (e.getPointerCount() == 1)
			{
				isMoving = true;
				oneFingerMoveStart=false;
			}
		}
		// Consumes every event so this view keeps receiving the rest of the gesture.
		return true;
	}
	
	public float getPrevFinger1X() {
		return prevFinger1X;
	}
	public void setPrevFinger1X(float prevFinger1X) {
		this.prevFinger1X = prevFinger1X;
	}
	public float getPrevFinger1Y() {
		return prevFinger1Y;
	}
	public void setPrevFinger1Y(float prevFinger1Y) {
		this.prevFinger1Y = prevFinger1Y;
	}
	public float getPrevMiddlePointX() {
		return prevMiddlePointX;
	}
	public void setPrevMiddlePointX(float prevMiddlePointX) {
		this.prevMiddlePointX = prevMiddlePointX;
	}
	public float getPrevMiddlePointY() {
		return prevMiddlePointY;
	}
	public void setPrevMiddlePointY(float prevMiddlePointY) {
		this.prevMiddlePointY = prevMiddlePointY;
	}
	public float getPrevPointsDistance() {
		return prevPointsDistance;
	}
	public void setPrevPointsDistance(float prevPointsDistance) {
		this.prevPointsDistance = prevPointsDistance;
	}
	public float getPrevPicX() {
		return prevPicX;
	}
	public void setPrevPicX(float prevPicX) {
		this.prevPicX = prevPicX;
	}
	public float getPrevPicY() {
		return prevPicY;
	}
	public void setPrevPicY(float prevPicY) {
		this.prevPicY = prevPicY;
	}
	public float getPrevPicWidth() {
		return prevPicWidth;
	}
	public void setPrevPicWidth(float prevPicWidth) {
		this.prevPicWidth = prevPicWidth;
	}
	public float getPrevPicHeight() {
		return prevPicHeight;
	}
	public void setPrevPicHeight(float prevPicHeight) {
		this.prevPicHeight = prevPicHeight;
	}
	public float getScaleTimes() {
		return scaleTimes;
	}
	public void setScaleTimes(float scaleTimes) {
		this.scaleTimes = scaleTimes;
	}
	public float getOffsetX() {
		return offsetX;
	}
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}
	public float getOffsetY() {
		return offsetY;
	}
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
	public Paint getPicPaint() {
		return picPaint;
	}
	public void setPicPaint(Paint picPaint) {
		this.picPaint = picPaint;
	}
	public Bitmap getOrginPicture() {
		return orginPicture;
	}
	/**
	 * Does not refit currentRect; onLayout fits a picture only while currentRect is null.
	 */
	public void setOrginPicture(Bitmap orginPicture) {
		this.orginPicture = orginPicture;
	}
	public boolean isMoving() {
		return isMoving;
	}
	public void setMoving(boolean isMoving) {
		this.isMoving = isMoving;
	}
	public boolean isOneFingerMoveStart() {
		return oneFingerMoveStart;
	}
	public void setOneFingerMoveStart(boolean oneFingerMoveStart) {
		this.oneFingerMoveStart = oneFingerMoveStart;
	}
	public boolean isTwoFingerMoveStart() {
		return twoFingerMoveStart;
	}
	public void setTwoFingerMoveStart(boolean twoFingerMoveStart) {
		this.twoFingerMoveStart = twoFingerMoveStart;
	}
	public RectF getCurrentRect() {
		return currentRect;
	}
	/**
	 * Keeps the given object, not a copy, and re-seeds the prevPic fields, so the next pan or zoom
	 * starts from this rect.
	 */
	public void setCurrentRect(RectF currentRect) {
		this.currentRect = currentRect;
		prevPicX=currentRect.left;
		prevPicY=currentRect.top;
		prevPicWidth=currentRect.right-currentRect.left;
		prevPicHeight=currentRect.bottom-currentRect.top;
	}
	public int getDrawType() {
		return drawType;
	}
	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}
	public Bitmap getResultPicture() {
		return resultPicture;
	}
	/**
	 * Outside the accessors, only releaseObjects touches resultPicture, recycling it unless it is
	 * ImageDO's modify bitmap.
	 */
	public void setResultPicture(Bitmap resultPicture) {
		this.resultPicture = resultPicture;
	}
	public Canvas getResultCanvas() {
		return resultCanvas;
	}
	public void setResultCanvas(Canvas resultCanvas) {
		this.resultCanvas = resultCanvas;
	}

	public View getParentView() {
		return parentView;
	}
	/**
	 * Cleared again by releaseObjects.
	 */
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}	
}
