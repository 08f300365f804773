/*
 * Keeps the geometry of an on-screen crop frame laid over a displayed background image: four
 * corners, a 4×4 grid of handle points around them, four rotation blocks beyond the edge
 * midpoints, an angle in radians and a size. touchBegan picks a gesture state from the hit region
 * under the finger, touchMoved then translates, rotates or resizes every point by that state, and
 * touchEnded returns to Default. onDraw paints a shaded mask outside the frame, then the outline,
 * handles, size and angle label and an optional thirds grid. ClipImage maps the frame from view
 * coordinates into bitmap pixels and renders the rotated crop, trimmed to the image, into a new
 * bitmap. After corners or pointL change, updateClipPoints must run to refresh width, height,
 * center and the hit polygons, and releaseObjects must be the last call.
 */
package com.solvalix.cs.CSFactory.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.FloatMath;

import com.solvalix.cs.CSFactory.util.FTMathUtil;

/**
 * Holds all crop-frame state in one mutable object; the touch methods, the drawing methods and the
 * cut methods all read and write the same point arrays, so they are meant to run on one thread in
 * the order press, moves, release, draw.
 */
public class CropFrameMask {

	/**
	 * Half the side of every handle square: pointL sits this far from each corner on both axes, so
	 * a 36 px square surrounds each corner.
	 */
	private static final int half_clipInitCornerWidth = 18;// px
	/**
	 * Full handle side; a rotation block reaches from half this distance to one and a half times
	 * it beyond its edge, that is from 18 to 54 px.
	 */
	private static final int clipInitCornerWidth = half_clipInitCornerWidth * 2;// px
	/**
	 * Smallest width or height (72 px) that touchMoved lets a drag shrink the frame to; at this
	 * size the inner handle squares of opposite corners just meet.
	 */
	private static final int clipInitCornerWidth_2 = clipInitCornerWidth * 2;// px
	/**
	 * Tags stored in currentRotateCDirect; touchBegan sets tag k when the finger lands in
	 * rotateClipFramePoints[k], and the drawing code enlarges the matching block, so the tag
	 * values double as row indexes.
	 */
	private static final int kRotateCDirect_Up = 0;
	private static final int kRotateCDirect_Down = 1;
	private static final int kRotateCDirect_Left = 2;
	private static final int kRotateCDirect_Right = 3;

	/**
	 * Shape used for the mask, the outline and the cut: the rect is the frame itself, the triangle
	 * runs from the two top corners to the bottom-edge midpoint, and the arc is the ellipse
	 * inscribed in the frame.
	 */
	public enum ClipFrameType {
		kClipFrameType_Rect, kClipFrameType_Triangle, kClipFrameType_Arc
	}

	/**
	 * Ratio choices read by resetClipPointsWithProportion; the fixed ones lock the ratio, Now
	 * locks the current ratio and All unlocks it.
	 */
	public enum ProportionType {
		kType_proportion1to1, kType_proportion2to3, kType_proportion3to2, kType_proportion3to4, kType_proportion4to3, kType_proportion9to16, kType_proportion16to9, kType_proportionNow, kType_proportionAll
	}

	boolean previewImage;// 预览效果时，禁止调整裁剪框
	boolean showGrid;
	/**
	 * Finger offset from the frame center at press time; both this pair and the
	 * clipCenterStartOffset pair get the same values in touchBegan.
	 */
	float clipStartOffsetX;
	float clipStartOffsetY;
	/**
	 * touchMoved subtracts this offset from the finger so the frame center keeps the same distance
	 * from the finger that it had at press time instead of jumping under it.
	 */
	float clipCenterStartOffsetX;// 平移时使用
	float clipCenterStartOffsetY;
	/**
	 * Frame size in view pixels, measured along the frame's own axes, so rotation does not change
	 * it.
	 */
	float clipFrameWidth;
	float clipFrameHeight;
	/**
	 * Frame rotation in radians about centerPoint; drawing code converts it with
	 * FTMathUtil.PolarToAngle because Canvas.rotate takes degrees.
	 */
	float clipFrameAngle;
	float clipStartAngleOffset;// 旋转时使用

	float backGroundStartOffsetX;// 手指距背景左上角的距离
	float backGroundStartOffsetY;

	float bgUpDownMirroredScale;// 背景图像 上下翻转 缩放
	float bgLeftRightMirroredScale;// 背景图像 左右翻转 缩放

	/** 用于手动旋转图片附加角度 */
	float bgRotateAngle;
	int rotate2_PITimes;
	private static final int BGContextOrientationUp = 0;// Origin 0,0 Top-Left

	int currentBGContextOrien = BGContextOrientationUp;// 默认 0点

	/**
	 * 裁剪框外围的手势判断区域，角由左上方顺时针0123
	 * */
	PointF outerClipFramePoints[] = new PointF[4];
	/** 裁剪框中间区域，在其中拖动为平移 */
	PointF centerClipFramePoints[] = new PointF[4];

	/**
	 * These edge and corner polygons hold the same PointF objects as pointL, so moving pointL
	 * moves them too; updateClipPoints must re-link them whenever pointL gets new objects.
	 */
	PointF UpClipFramePoints[] = new PointF[4];
	PointF DownClipFramePoints[] = new PointF[4];
	PointF LeftClipFramePoints[] = new PointF[4];
	PointF RightClipFramePoints[] = new PointF[4];

	PointF LeftUpClipFramePoints[] = new PointF[4];
	PointF RightUpClipFramePoints[] = new PointF[4];
	PointF LeftDownClipFramePoints[] = new PointF[4];
	PointF RightDownClipFramePoints[] = new PointF[4];

	// 四边中点外侧的旋转块，用于拖动旋转裁剪框
	// 左上 pointL[0][0] pointL[0][1] pointL[1][0] pointL[1][1]
	PointF rotateClipFramePoints[][] = new PointF[4][4];
	/**
	 * Handle grid: rows 0 and 1 lie 18 px above and below the top corners, rows 2 and 3 above and
	 * below the bottom corners; columns 0 and 1 lie left and right of the left corners, columns 2
	 * and 3 left and right of the right corners.
	 */
	PointF pointL[][] = new PointF[4][4];
	/**
	 * Frame corners clockwise from top-left at angle zero: 0 top-left, 1 top-right, 2
	 * bottom-right, 3 bottom-left.
	 */
	PointF cornerPoint[] = new PointF[4];

	/**
	 * Placeholder only; initialize replaces it with the background center.
	 */
	PointF imageCenterPoint = new PointF(160, 240);
	PointF startFingerPoint = null;
	PointF centerPoint = null;// 裁剪框 中心点

	/**
	 * Width divided by height; it is enforced during edge drags only while lockProportion is true.
	 */
	float whproportion;// 宽高 比例

	/**
	 * Where the background image is drawn in view coordinates; every view-to-bitmap scale factor
	 * divides by its width and height, so a zero-sized rect yields infinite factors.
	 */
	RectF backGroundRect = null;// 背景图像 在绘图区域中的Rect
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Path mPath = new Path();
	/**
	 * Pixel size of the background image, read only by the size label to turn view sizes into
	 * pixels.
	 */
	int backGroundImageSize[];
	/**
	 * Gesture chosen at press time; touchMoved branches on it and the drawing code enlarges the
	 * handle it names.
	 */
	CropFingerStation currentState;
	CropFingerStation lastState;
	/**
	 * When true, each edge drag also moves an adjacent edge so width divided by height stays at
	 * whproportion.
	 */
	boolean lockProportion;
	float zoomMax;
	float zoomMin;
	float startClipFrameWidth, startClipFrameHeight, startClipOffsetFrameWidth, startClipOffsetFrameHeight;
	float lastDistance;

	/**
	 * -1:非旋转区; 0: Up, 1:Down 2:Left, 3:Right
	 *
	 */
	int currentRotateCDirect;
	/**
	 * Width and height of the drawing area; drawMask clips to it before shading.
	 */
	float frameBounds[] = new float[2];// 绘制区域宽高

	ClipFrameType currentClipFrameType;
	/**
	 * Display label for the chosen ratio, such as "16:9" or "1.50:1"; the shown code only writes
	 * it.
	 */
	String currentProportionType = null;

	private Paint mTextPaint = new Paint();

	/**
	 * Keeps the caller's RectF and arrays by reference, so later changes the caller makes to them
	 * are seen by this object.
	 */
	public CropFrameMask(RectF bgRect, int[] bgBoundsSize, float[] framebounds) {
		frameBounds = framebounds;
		currentClipFrameType = ClipFrameType.kClipFrameType_Rect;
		backGroundRect = bgRect;
		backGroundImageSize = bgBoundsSize;
		initialize();
	}

	void initialize() {
		previewImage = false;
		showGrid = true;
		clipFrameAngle = 0;
		bgUpDownMirroredScale = 1;// 背景图像 上下翻转 缩放
		bgLeftRightMirroredScale = 1;// 背景图像 左右翻转 缩放
		bgRotateAngle = 0.0f;
		rotate2_PITimes = 0;
		currentBGContextOrien = BGContextOrientationUp;

		lockProportion = false;
		// ----------------设置裁剪框 矩形框初始位置------------------
		centerPoint = new PointF(backGroundRect.centerX(), backGroundRect.centerY());
		// Aliases the new center object; initClipPoints then replaces centerPoint with a fresh
		// copy, so imageCenterPoint stays at the background center.
		imageCenterPoint = centerPoint;

		// The first frame is half the background's width and height, centered on it; for a 400×300
		// background it is 200×150.
		float clipSizeHalfWidth = backGroundRect.width() / 2;
		float clipSizeHalfHeight = backGroundRect.height() / 2;

		// Runs with clipFrameAngle already zero, so the first frame is axis-aligned.
		initClipPoints(imageCenterPoint, new float[] { clipSizeHalfWidth, clipSizeHalfHeight });

		// The starting ratio is the background's; with lockProportion false it only matters once a
		// ratio is locked or reapplied.
		whproportion = backGroundRect.width() / backGroundRect.height();

		// Both states start at Default, so a move before any press changes nothing but the refresh
		// done at the end of touchMoved.
		currentState = CropFingerStation.Default;
		lastState = CropFingerStation.Default;
		currentRotateCDirect = -1;
	}

	/**
	 * 按中心点和大小重建裁剪框的各个点
	 * 
	 * @param centerpos 中心点
	 * @param bsize 边框（w,h）
	 */
	void initClipPoints(PointF centerpos, float[] bsize) {
		// bsize holds the full width and height; each corner sits half of it from the center.
		clipFrameWidth = bsize[0];// w
		clipFrameHeight = bsize[1];// h

		// Copies the center so the caller's point is never moved by later updates.
		centerPoint = new PointF(centerpos.x, centerpos.y);
		// Corners are built axis-aligned first; the loops below rotate them by clipFrameAngle.
		cornerPoint[0] = new PointF(centerpos.x - bsize[0] / 2, centerpos.y - bsize[1] / 2);// 左上
		cornerPoint[1] = new PointF(centerpos.x + bsize[0] / 2, centerpos.y - bsize[1] / 2);// 右上
		cornerPoint[2] = new PointF(centerpos.x + bsize[0] / 2, centerpos.y + bsize[1] / 2);// 右下
		cornerPoint[3] = new PointF(centerpos.x - bsize[0] / 2, centerpos.y + bsize[1] / 2);// 左下

		// 左上
		pointL[0][0] = new PointF(cornerPoint[0].x - half_clipInitCornerWidth, cornerPoint[0].y - half_clipInitCornerWidth);
		// Every handle point is a corner offset by ±18 px on each axis, giving four 36×36 squares
		// that the row and column indexes then join into edge, corner and inner hit polygons.
		pointL[0][1] = new PointF(cornerPoint[0].x + half_clipInitCornerWidth, cornerPoint[0].y - half_clipInitCornerWidth);
		pointL[1][0] = new PointF(cornerPoint[0].x - half_clipInitCornerWidth, cornerPoint[0].y + half_clipInitCornerWidth);
		pointL[1][1] = new PointF(cornerPoint[0].x + half_clipInitCornerWidth, cornerPoint[0].y + half_clipInitCornerWidth);
		// 右上
		pointL[0][2] = new PointF(cornerPoint[1].x - half_clipInitCornerWidth, cornerPoint[1].y - half_clipInitCornerWidth);
		pointL[0][3] = new PointF(cornerPoint[1].x + half_clipInitCornerWidth, cornerPoint[1].y - half_clipInitCornerWidth);
		pointL[1][2] = new PointF(cornerPoint[1].x - half_clipInitCornerWidth, cornerPoint[1].y + half_clipInitCornerWidth);
		pointL[1][3] = new PointF(cornerPoint[1].x + half_clipInitCornerWidth, cornerPoint[1].y + half_clipInitCornerWidth);
		// 右下
		pointL[2][2] = new PointF(cornerPoint[2].x - half_clipInitCornerWidth, cornerPoint[2].y - half_clipInitCornerWidth);
		pointL[2][3] = new PointF(cornerPoint[2].x + half_clipInitCornerWidth, cornerPoint[2].y - half_clipInitCornerWidth);
		pointL[3][2] = new PointF(cornerPoint[2].x - half_clipInitCornerWidth, cornerPoint[2].y + half_clipInitCornerWidth);
		pointL[3][3] = new PointF(cornerPoint[2].x + half_clipInitCornerWidth, cornerPoint[2].y + half_clipInitCornerWidth);
		// 左下
		pointL[2][0] = new PointF(cornerPoint[3].x - half_clipInitCornerWidth, cornerPoint[3].y - half_clipInitCornerWidth);
		pointL[2][1] = new PointF(cornerPoint[3].x + half_clipInitCornerWidth, cornerPoint[3].y - half_clipInitCornerWidth);
		pointL[3][0] = new PointF(cornerPoint[3].x - half_clipInitCornerWidth, cornerPoint[3].y + half_clipInitCornerWidth);
		pointL[3][1] = new PointF(cornerPoint[3].x + half_clipInitCornerWidth, cornerPoint[3].y + half_clipInitCornerWidth);

		// 下边的 旋转块
		rotateClipFramePoints[0][0] = new PointF((cornerPoint[2].x + cornerPoint[3].x) / 2 - half_clipInitCornerWidth, cornerPoint[3].y + half_clipInitCornerWidth);
		// Row 0 is the block below the bottom edge, row 1 above the top edge, row 2 left of the
		// left edge and row 3 right of the right edge; each is 36 px wide, centered on its edge
		// midpoint and 18 to 54 px away from the edge.
		rotateClipFramePoints[0][1] = new PointF((cornerPoint[2].x + cornerPoint[3].x) / 2 + half_clipInitCornerWidth, cornerPoint[3].y + half_clipInitCornerWidth);
		rotateClipFramePoints[0][2] = new PointF((cornerPoint[2].x + cornerPoint[3].x) / 2 + half_clipInitCornerWidth, cornerPoint[3].y + (clipInitCornerWidth + half_clipInitCornerWidth));
		rotateClipFramePoints[0][3] = new PointF((cornerPoint[2].x + cornerPoint[3].x) / 2 - half_clipInitCornerWidth, cornerPoint[3].y + (clipInitCornerWidth + half_clipInitCornerWidth));

		// 上边的 旋转块
		rotateClipFramePoints[1][0] = new PointF((cornerPoint[0].x + cornerPoint[1].x) / 2 - half_clipInitCornerWidth, cornerPoint[0].y - (clipInitCornerWidth + half_clipInitCornerWidth));
		rotateClipFramePoints[1][1] = new PointF((cornerPoint[0].x + cornerPoint[1].x) / 2 + half_clipInitCornerWidth, cornerPoint[0].y - (clipInitCornerWidth + half_clipInitCornerWidth));
		rotateClipFramePoints[1][2] = new PointF((cornerPoint[0].x + cornerPoint[1].x) / 2 + half_clipInitCornerWidth, cornerPoint[0].y - half_clipInitCornerWidth);
		rotateClipFramePoints[1][3] = new PointF((cornerPoint[0].x + cornerPoint[1].x) / 2 - half_clipInitCornerWidth, cornerPoint[0].y - half_clipInitCornerWidth);

		// 左边的 旋转块
		rotateClipFramePoints[2][0] = new PointF(cornerPoint[0].x - (clipInitCornerWidth + half_clipInitCornerWidth), (cornerPoint[0].y + cornerPoint[3].y) / 2 - half_clipInitCornerWidth);
		rotateClipFramePoints[2][1] = new PointF(cornerPoint[0].x - half_clipInitCornerWidth, (cornerPoint[0].y + cornerPoint[3].y) / 2 - half_clipInitCornerWidth);
		rotateClipFramePoints[2][2] = new PointF(cornerPoint[0].x - half_clipInitCornerWidth, (cornerPoint[0].y + cornerPoint[3].y) / 2 + half_clipInitCornerWidth);
		rotateClipFramePoints[2][3] = new PointF(cornerPoint[0].x - (clipInitCornerWidth + half_clipInitCornerWidth), (cornerPoint[0].y + cornerPoint[3].y) / 2 + half_clipInitCornerWidth);

		// 右边的 旋转块
		rotateClipFramePoints[3][0] = new PointF(cornerPoint[1].x + half_clipInitCornerWidth, (cornerPoint[1].y + cornerPoint[2].y) / 2 - half_clipInitCornerWidth);
		rotateClipFramePoints[3][1] = new PointF(cornerPoint[1].x + (clipInitCornerWidth + half_clipInitCornerWidth), (cornerPoint[1].y + cornerPoint[2].y) / 2 - half_clipInitCornerWidth);
		rotateClipFramePoints[3][2] = new PointF(cornerPoint[1].x + (clipInitCornerWidth + half_clipInitCornerWidth), (cornerPoint[1].y + cornerPoint[2].y) / 2 + half_clipInitCornerWidth);
		rotateClipFramePoints[3][3] = new PointF(cornerPoint[1].x + half_clipInitCornerWidth, (cornerPoint[1].y + cornerPoint[2].y) / 2 + half_clipInitCornerWidth);

		// ----------
		// 将所有点绕中心旋转 clipFrameAngle
		float angleOffset = 0;
		float distance = 0;

		// Rotates each point about the center: its angle from FTMathUtil.PolarPosition plus
		// clipFrameAngle, at its unchanged distance, gives the new position, so an existing angle
		// survives a rebuild.
		for (int i = 0; i < 4; i++) {
			angleOffset = FTMathUtil.PolarPosition(centerPoint, cornerPoint[i]);
			distance = FTMathUtil.distanceBetweenPoint(centerPoint, cornerPoint[i]);

			cornerPoint[i].x = centerPoint.x + FloatMath.cos(clipFrameAngle + angleOffset) * distance;
			cornerPoint[i].y = centerPoint.y + FloatMath.sin(clipFrameAngle + angleOffset) * distance;
		}

		// The same rotation for the rotation blocks; every point must turn by the same angle or
		// the hit areas would drift off the drawn frame.
		for (int i = 0; i < 4; i++) {// 行
			for (int j = 0; j < 4; j++) {// 列
				angleOffset = FTMathUtil.PolarPosition(centerPoint, rotateClipFramePoints[i][j]);
				distance = FTMathUtil.distanceBetweenPoint(centerPoint, rotateClipFramePoints[i][j]);

				rotateClipFramePoints[i][j].x = centerPoint.x + FloatMath.cos(clipFrameAngle + angleOffset) * distance;
				rotateClipFramePoints[i][j].y = centerPoint.y + FloatMath.sin(clipFrameAngle + angleOffset) * distance;
			}
		}
		// The handle grid turns last, and the updateClipPoints call after it re-links the hit
		// polygons to these new PointF objects.
		for (int i = 0; i < 4; i++) {// 行
			for (int j = 0; j < 4; j++) {// 列
				angleOffset = FTMathUtil.PolarPosition(centerPoint, pointL[i][j]);
				distance = FTMathUtil.distanceBetweenPoint(centerPoint, pointL[i][j]);

				pointL[i][j].x = centerPoint.x + FloatMath.cos(clipFrameAngle + angleOffset) * distance;
				pointL[i][j].y = centerPoint.y + FloatMath.sin(clipFrameAngle + angleOffset) * distance;
			}
		}
		// ---------

		updateClipPoints();

	}

	/**
	 * Refreshes every value derived from cornerPoint and pointL; call it after any change to them
	 * so hit testing and drawing use the current geometry.
	 */
	void updateClipPoints() {
		// Width and height come from corner distances rather than axis differences, so they stay
		// correct when the frame is rotated.
		clipFrameWidth = FTMathUtil.distanceBetweenPoint(cornerPoint[0], cornerPoint[1]);
		clipFrameHeight = FTMathUtil.distanceBetweenPoint(cornerPoint[0], cornerPoint[3]);

		// The outer polygon is the frame widened by 18 px on each side; a press inside it counts
		// as a press on the frame.
		outerClipFramePoints[0] = pointL[0][0];// left up
		outerClipFramePoints[1] = pointL[0][3];// right up
		outerClipFramePoints[2] = pointL[3][3];// right down
		outerClipFramePoints[3] = pointL[3][0];// left down

		// The inner polygon is the frame shrunk by 18 px on each side; a press inside it moves the
		// whole frame.
		centerClipFramePoints[0] = pointL[1][1];
		centerClipFramePoints[1] = pointL[1][2];
		centerClipFramePoints[2] = pointL[2][2];
		centerClipFramePoints[3] = pointL[2][1];

		// top and down enlarge points
		UpClipFramePoints[0] = pointL[0][1];
		UpClipFramePoints[1] = pointL[0][2];
		UpClipFramePoints[2] = pointL[1][2];
		UpClipFramePoints[3] = pointL[1][1];

		DownClipFramePoints[0] = pointL[2][1];
		DownClipFramePoints[1] = pointL[2][2];
		DownClipFramePoints[2] = pointL[3][2];
		DownClipFramePoints[3] = pointL[3][1];

		// left and right enlarge pints
		LeftClipFramePoints[0] = pointL[1][0];
		LeftClipFramePoints[1] = pointL[1][1];
		LeftClipFramePoints[2] = pointL[2][1];
		LeftClipFramePoints[3] = pointL[2][0];

		RightClipFramePoints[0] = pointL[1][2];
		RightClipFramePoints[1] = pointL[1][3];
		RightClipFramePoints[2] = pointL[2][3];
		RightClipFramePoints[3] = pointL[2][2];

		// right and left up down pints
		LeftUpClipFramePoints[0] = pointL[0][0];
		LeftUpClipFramePoints[1] = pointL[0][1];
		LeftUpClipFramePoints[2] = pointL[1][1];
		LeftUpClipFramePoints[3] = pointL[1][0];

		LeftDownClipFramePoints[0] = pointL[2][0];
		LeftDownClipFramePoints[1] = pointL[2][1];
		LeftDownClipFramePoints[2] = pointL[3][1];
		LeftDownClipFramePoints[3] = pointL[3][0];

		RightUpClipFramePoints[0] = pointL[0][2];
		RightUpClipFramePoints[1] = pointL[0][3];
		RightUpClipFramePoints[2] = pointL[1][3];
		RightUpClipFramePoints[3] = pointL[1][2];

		RightDownClipFramePoints[0] = pointL[2][2];
		RightDownClipFramePoints[1] = pointL[2][3];
		RightDownClipFramePoints[2] = pointL[3][3];
		RightDownClipFramePoints[3] = pointL[3][2];

		// The center is the midpoint of the 0–2 diagonal; it is written into the existing object
		// so aliases of centerPoint follow it.
		centerPoint.x = (cornerPoint[0].x + cornerPoint[2].x) / 2;
		centerPoint.y = (cornerPoint[0].y + cornerPoint[2].y) / 2;

	}

	/**
	 * 将裁剪框整体平移到新的中心点
	 * 
	 * @param newCenter
	 */
	void updateClipPointsWithCenter(PointF newCenter) {
		// Each delta is computed against the old centerPoint, which is only replaced after all
		// three loops, so every point moves by the same amount.
		for (int i = 0; i < 4; i++) {
			cornerPoint[i].x += (newCenter.x - centerPoint.x);
			cornerPoint[i].y += (newCenter.y - centerPoint.y);
		}

		for (int i = 0; i < 4; i++) {// 行
			for (int j = 0; j < 4; j++) {// 列
				rotateClipFramePoints[i][j].x += (newCenter.x - centerPoint.x);
				rotateClipFramePoints[i][j].y += (newCenter.y - centerPoint.y);
			}
		}
		for (int i = 0; i < 4; i++) {// 行
			for (int j = 0; j < 4; j++) {// 列
				pointL[i][j].x += (newCenter.x - centerPoint.x);
				pointL[i][j].y += (newCenter.y - centerPoint.y);
			}
		}
		// Keeps the passed object itself as the center; touchMoved always passes a freshly built
		// point, so no other field shares it.
		centerPoint = newCenter;
	}

	/////////////////////////
	/**
	 * 移动左边
	 * 
	 * @param distance
	 *            沿裁剪框水平方向的移动距离
	 */
	void scaleLeft(float distance) {
		float xdalt = 0;
		float ydalt = 0;

		// The shift runs along the frame's width axis; a positive distance moves the left edge
		// toward the right, narrowing the frame. At angle zero, distance 10 gives xdalt 10 and
		// ydalt 0.
		xdalt = distance * FloatMath.cos(clipFrameAngle);
		ydalt = distance * FloatMath.sin(clipFrameAngle);

		cornerPoint[0].x += xdalt;
		cornerPoint[0].y += ydalt;
		cornerPoint[3].x += xdalt;
		cornerPoint[3].y += ydalt;

		// Columns 0 and 1 of pointL belong to the two left corners, so all eight of those points
		// move with the edge.
		pointL[0][0].x += xdalt;
		pointL[0][1].x += xdalt;
		pointL[1][0].x += xdalt;
		pointL[1][1].x += xdalt;
		pointL[2][0].x += xdalt;
		pointL[2][1].x += xdalt;
		pointL[3][0].x += xdalt;
		pointL[3][1].x += xdalt;

		pointL[0][0].y += ydalt;
		pointL[0][1].y += ydalt;
		pointL[1][0].y += ydalt;
		pointL[1][1].y += ydalt;
		pointL[2][0].y += ydalt;
		pointL[2][1].y += ydalt;
		pointL[3][0].y += ydalt;
		pointL[3][1].y += ydalt;

		// Row 2 is the left rotation block, which moves with its edge by the full distance.
		rotateClipFramePoints[2][0].x += xdalt;
		rotateClipFramePoints[2][1].x += xdalt;
		rotateClipFramePoints[2][2].x += xdalt;
		rotateClipFramePoints[2][3].x += xdalt;

		rotateClipFramePoints[2][0].y += ydalt;
		rotateClipFramePoints[2][1].y += ydalt;
		rotateClipFramePoints[2][2].y += ydalt;
		rotateClipFramePoints[2][3].y += ydalt;

		// 上下两边的旋转块在边的中点，只移动一半
		rotateClipFramePoints[0][0].x += xdalt / 2;
		rotateClipFramePoints[0][1].x += xdalt / 2;
		rotateClipFramePoints[0][2].x += xdalt / 2;
		rotateClipFramePoints[0][3].x += xdalt / 2;

		rotateClipFramePoints[0][0].y += ydalt / 2;
		rotateClipFramePoints[0][1].y += ydalt / 2;
		rotateClipFramePoints[0][2].y += ydalt / 2;
		rotateClipFramePoints[0][3].y += ydalt / 2;

		rotateClipFramePoints[1][0].x += xdalt / 2;
		rotateClipFramePoints[1][1].x += xdalt / 2;
		rotateClipFramePoints[1][2].x += xdalt / 2;
		rotateClipFramePoints[1][3].x += xdalt / 2;

		rotateClipFramePoints[1][0].y += ydalt / 2;
		rotateClipFramePoints[1][1].y += ydalt / 2;
		rotateClipFramePoints[1][2].y += ydalt / 2;
		rotateClipFramePoints[1][3].y += ydalt / 2;
		// ----------
	}

	/**
	 * A positive distance moves the right edge outward along the frame's width axis, widening the
	 * frame; columns 2 and 3 of pointL and rotation block row 3 move with it.
	 */
	void scaleRight(float distance) {
		float xdalt = 0;
		float ydalt = 0;

		xdalt = distance * FloatMath.cos(clipFrameAngle);
		ydalt = distance * FloatMath.sin(clipFrameAngle);

		cornerPoint[1].x += xdalt;
		cornerPoint[1].y += ydalt;
		cornerPoint[2].x += xdalt;
		cornerPoint[2].y += ydalt;

		pointL[0][2].x += xdalt;
		pointL[0][3].x += xdalt;
		pointL[1][2].x += xdalt;
		pointL[1][3].x += xdalt;
		pointL[2][2].x += xdalt;
		pointL[2][3].x += xdalt;
		pointL[3][2].x += xdalt;
		pointL[3][3].x += xdalt;

		pointL[0][2].y += ydalt;
		pointL[0][3].y += ydalt;
		pointL[1][2].y += ydalt;
		pointL[1][3].y += ydalt;
		pointL[2][2].y += ydalt;
		pointL[2][3].y += ydalt;
		pointL[3][2].y += ydalt;
		pointL[3][3].y += ydalt;
		// -------------

		rotateClipFramePoints[3][0].x += xdalt;
		rotateClipFramePoints[3][1].x += xdalt;
		rotateClipFramePoints[3][2].x += xdalt;
		rotateClipFramePoints[3][3].x += xdalt;

		rotateClipFramePoints[3][0].y += ydalt;
		rotateClipFramePoints[3][1].y += ydalt;
		rotateClipFramePoints[3][2].y += ydalt;
		rotateClipFramePoints[3][3].y += ydalt;

		// 上下两边的旋转块在边的中点，只移动一半
		rotateClipFramePoints[0][0].x += xdalt / 2;
		rotateClipFramePoints[0][1].x += xdalt / 2;
		rotateClipFramePoints[0][2].x += xdalt / 2;
		rotateClipFramePoints[0][3].x += xdalt / 2;

		rotateClipFramePoints[0][0].y += ydalt / 2;
		rotateClipFramePoints[0][1].y += ydalt / 2;
		rotateClipFramePoints[0][2].y += ydalt / 2;
		rotateClipFramePoints[0][3].y += ydalt / 2;

		rotateClipFramePoints[1][0].x += xdalt / 2;
		rotateClipFramePoints[1][1].x += xdalt / 2;
		rotateClipFramePoints[1][2].x += xdalt / 2;
		rotateClipFramePoints[1][3].x += xdalt / 2;

		rotateClipFramePoints[1][0].y += ydalt / 2;
		rotateClipFramePoints[1][1].y += ydalt / 2;
		rotateClipFramePoints[1][2].y += ydalt / 2;
		rotateClipFramePoints[1][3].y += ydalt / 2;
		// ----------
	}

	/**
	 * The shift runs along the frame's height axis; a positive distance moves the top edge away
	 * from the center, making the frame taller.
	 */
	void scaleUp(float distance) {// 离中心距离 负的 是 缩小，正的是 放大；
		float xdalt = 0;
		float ydalt = 0;

		// sin(π − a) equals sin a and cos(π − a) equals −cos a, so at angle zero distance 10 gives
		// xdalt 0 and ydalt −10, moving the top edge 10 px up the screen.
		xdalt = distance * FloatMath.sin((float) Math.PI - clipFrameAngle);
		ydalt = distance * FloatMath.cos((float) Math.PI - clipFrameAngle);

		cornerPoint[0].x += xdalt;
		cornerPoint[0].y += ydalt;
		cornerPoint[1].x += xdalt;
		cornerPoint[1].y += ydalt;

		// Rows 0 and 1 of pointL belong to the two top corners, so all eight of those points move,
		// together with rotation block row 1.
		pointL[0][0].x += xdalt;
		pointL[0][1].x += xdalt;
		pointL[1][0].x += xdalt;
		pointL[1][1].x += xdalt;

		pointL[0][2].x += xdalt;
		pointL[0][3].x += xdalt;
		pointL[1][2].x += xdalt;
		pointL[1][3].x += xdalt;

		pointL[0][0].y += ydalt;
		pointL[0][1].y += ydalt;
		pointL[1][0].y += ydalt;
		pointL[1][1].y += ydalt;

		pointL[0][2].y += ydalt;
		pointL[0][3].y += ydalt;
		pointL[1][2].y += ydalt;
		pointL[1][3].y += ydalt;

		rotateClipFramePoints[1][0].x += xdalt;
		rotateClipFramePoints[1][1].x += xdalt;
		rotateClipFramePoints[1][2].x += xdalt;
		rotateClipFramePoints[1][3].x += xdalt;

		rotateClipFramePoints[1][0].y += ydalt;
		rotateClipFramePoints[1][1].y += ydalt;
		rotateClipFramePoints[1][2].y += ydalt;
		rotateClipFramePoints[1][3].y += ydalt;

		//--------------------------------------
		// 左右两边的旋转块在边的中点，只移动一半
		rotateClipFramePoints[2][0].x += xdalt / 2;
		rotateClipFramePoints[2][1].x += xdalt / 2;
		rotateClipFramePoints[2][2].x += xdalt / 2;
		rotateClipFramePoints[2][3].x += xdalt / 2;

		rotateClipFramePoints[2][0].y += ydalt / 2;
		rotateClipFramePoints[2][1].y += ydalt / 2;
		rotateClipFramePoints[2][2].y += ydalt / 2;
		rotateClipFramePoints[2][3].y += ydalt / 2;

		rotateClipFramePoints[3][0].x += xdalt / 2;
		rotateClipFramePoints[3][1].x += xdalt / 2;
		rotateClipFramePoints[3][2].x += xdalt / 2;
		rotateClipFramePoints[3][3].x += xdalt / 2;

		rotateClipFramePoints[3][0].y += ydalt / 2;
		rotateClipFramePoints[3][1].y += ydalt / 2;
		rotateClipFramePoints[3][2].y += ydalt / 2;
		rotateClipFramePoints[3][3].y += ydalt / 2;
		// ----------------------------------
	}

	/**
	 * Uses the same direction vector as scaleUp, so a positive distance moves the bottom edge up
	 * the screen, making the frame shorter; touchMoved passes a negative value to pull the bottom
	 * edge down.
	 */
	void scaleDown(float distance) {
		float xdalt = 0;
		float ydalt = 0;

		xdalt = distance * FloatMath.sin((float) Math.PI - clipFrameAngle);
		ydalt = distance * FloatMath.cos((float) Math.PI - clipFrameAngle);

		cornerPoint[2].x += xdalt;
		cornerPoint[2].y += ydalt;
		cornerPoint[3].x += xdalt;
		cornerPoint[3].y += ydalt;

		// Rows 2 and 3 of pointL belong to the two bottom corners; rotation block row 0 sits below
		// this edge and moves fully.
		pointL[2][2].x += xdalt;
		pointL[2][3].x += xdalt;
		pointL[3][2].x += xdalt;
		pointL[3][3].x += xdalt;

		pointL[2][0].x += xdalt;
		pointL[2][1].x += xdalt;
		pointL[3][0].x += xdalt;
		pointL[3][1].x += xdalt;

		pointL[2][2].y += ydalt;
		pointL[2][3].y += ydalt;
		pointL[3][2].y += ydalt;
		pointL[3][3].y += ydalt;

		pointL[2][0].y += ydalt;
		pointL[2][1].y += ydalt;
		pointL[3][0].y += ydalt;
		pointL[3][1].y += ydalt;

		rotateClipFramePoints[0][0].x += xdalt;
		rotateClipFramePoints[0][1].x += xdalt;
		rotateClipFramePoints[0][2].x += xdalt;
		rotateClipFramePoints[0][3].x += xdalt;

		rotateClipFramePoints[0][0].y += ydalt;
		rotateClipFramePoints[0][1].y += ydalt;
		rotateClipFramePoints[0][2].y += ydalt;
		rotateClipFramePoints[0][3].y += ydalt;

		// ----------------------
		// 左右两边的旋转块在边的中点，只移动一半
		rotateClipFramePoints[2][0].x += xdalt / 2;
		rotateClipFramePoints[2][1].x += xdalt / 2;
		rotateClipFramePoints[2][2].x += xdalt / 2;
		rotateClipFramePoints[2][3].x += xdalt / 2;

		rotateClipFramePoints[2][0].y += ydalt / 2;
		rotateClipFramePoints[2][1].y += ydalt / 2;
		rotateClipFramePoints[2][2].y += ydalt / 2;
		rotateClipFramePoints[2][3].y += ydalt / 2;

		rotateClipFramePoints[3][0].x += xdalt / 2;
		rotateClipFramePoints[3][1].x += xdalt / 2;
		rotateClipFramePoints[3][2].x += xdalt / 2;
		rotateClipFramePoints[3][3].x += xdalt / 2;

		rotateClipFramePoints[3][0].y += ydalt / 2;
		rotateClipFramePoints[3][1].y += ydalt / 2;
		rotateClipFramePoints[3][2].y += ydalt / 2;
		rotateClipFramePoints[3][3].y += ydalt / 2;
		// ----------
	}

	/**
	 * 绘制 裁剪框以外区域的遮罩
	 */
	void drawMask(Canvas canvas) {

		// The clips below are undone by the matching restore, so the outline drawn afterwards is
		// not clipped by the mask.
		canvas.save();
		// Limits the shading to the drawing area given to the constructor.
		canvas.clipRect(0, 0, frameBounds[0], frameBounds[1]);

		mPath.reset();

		// Each case cuts the frame shape out of the clip with DIFFERENCE, so only the area outside
		// the frame gets shaded.
		switch (currentClipFrameType) {
		case kClipFrameType_Rect: {

			mPath.moveTo(cornerPoint[0].x, cornerPoint[0].y);

			mPath.lineTo(cornerPoint[0].x, cornerPoint[0].y);
			mPath.lineTo(cornerPoint[1].x, cornerPoint[1].y);
			mPath.lineTo(cornerPoint[2].x, cornerPoint[2].y);
			mPath.lineTo(cornerPoint[3].x, cornerPoint[3].y);

			canvas.clipPath(mPath, Region.Op.DIFFERENCE);

		}
			break;
		case kClipFrameType_Triangle: {
			// The triangle's apex is the bottom-edge midpoint and its base joins the two top
			// corners, following the frame's rotation.
			PointF firstcenter = FTMathUtil.midpointBetweenPoints(cornerPoint[2], cornerPoint[3]);
			mPath.moveTo(firstcenter.x, firstcenter.y);

			mPath.lineTo(firstcenter.x, firstcenter.y);
			mPath.lineTo(cornerPoint[0].x, cornerPoint[0].y);
			mPath.lineTo(cornerPoint[1].x, cornerPoint[1].y);

			canvas.clipPath(mPath, Region.Op.DIFFERENCE);
		}
			break;
		case kClipFrameType_Arc: {

			// The ellipse is built axis-aligned around the origin, so the canvas is moved to the
			// frame center and turned by the frame angle in degrees first.
			canvas.translate(centerPoint.x, centerPoint.y);
			canvas.rotate(FTMathUtil.PolarToAngle(clipFrameAngle));

			mPath.reset();
			RectF oval = new RectF(-clipFrameWidth / 2f, -clipFrameHeight / 2f, clipFrameWidth / 2f, clipFrameHeight / 2f);
			mPath.addArc(oval, 0, 360);
			canvas.clipPath(mPath, Region.Op.DIFFERENCE);

		}
			break;

		default:
			break;
		}
		// drawColor fills only the current clip, which here is the drawing area minus the frame
		// shape, giving a translucent white veil outside the frame.
		canvas.drawColor(0x88ffffff);
		canvas.restore();

	}

	/**
	 * 绘制方形的边框
	 */
	void drawRectWithCornerPoints(PointF[] corPoints, Canvas canvas, float[] offset) {
		// Uses whatever color mPaint already has; callers set it first and draw twice with
		// opposite half-pixel offsets for a two-tone edge.
		mPath.reset();
		mPaint.setStyle(Paint.Style.STROKE);
		mPath.moveTo(corPoints[0].x + offset[0], corPoints[0].y + offset[1]);
		mPath.lineTo(corPoints[1].x + offset[0], corPoints[1].y + offset[1]);
		mPath.lineTo(corPoints[2].x + offset[0], corPoints[2].y + offset[1]);
		mPath.lineTo(corPoints[3].x + offset[0], corPoints[3].y + offset[1]);
		mPath.lineTo(corPoints[0].x + offset[0], corPoints[0].y + offset[1]);

		canvas.drawPath(mPath, mPaint);
	}

	/**
	 * 绘制一个线段，用黑色和白细线分布
	 */
	void drawBlackWhiteLine(PointF startpt, PointF endpt, Canvas canvas) {
		mPath.reset();
		// A white line shifted half a pixel one way and a black line shifted the other way, so the
		// line shows on both light and dark images.
		mPaint.setColor(0xaaffffff);
		mPaint.setStyle(Paint.Style.STROKE);
		mPath.moveTo(startpt.x - 0.5f, startpt.y + 0.5f);
		mPath.lineTo(endpt.x - 0.5f, endpt.y + 0.5f);
		canvas.drawPath(mPath, mPaint);

		mPaint.setColor(0xaa000000);
		mPath.reset();
		mPath.moveTo(startpt.x + 0.5f, startpt.y - 0.5f);
		mPath.lineTo(endpt.x + 0.5f, endpt.y - 0.5f);
		canvas.drawPath(mPath, mPaint);
	}

	void drawCropFrameSizeText(Canvas canvas) {
		mTextPaint.setTextSize(12.0f);

		// 文字框大小

		PointF textStartpt = new PointF(cornerPoint[0].x, cornerPoint[0].y);
		// Converts the frame size from view pixels to image pixels by the image-to-display ratio
		// on each axis; an image 2000 px wide shown 500 px wide turns a 200 px frame into 800.
		float currentClipFrameWidth = clipFrameWidth * (backGroundImageSize[0] / backGroundRect.width());
		float currentClipFrameHeight = clipFrameHeight * (backGroundImageSize[1] / backGroundRect.height());
		String frameInfoText = String.valueOf((int) currentClipFrameWidth) + "x" + String.valueOf((int) currentClipFrameHeight);

		float currentAngle = FTMathUtil.PolarToAngle(clipFrameAngle);
		// Wraps negative degrees into 0..360, so −30 is shown as 330.
		if (currentAngle < 0) {
			currentAngle = 360 + currentAngle;
		}

		// angle

		String angleInfoText = String.valueOf((int) currentAngle);

		canvas.save();

		Rect rect = new Rect();
		mTextPaint.getTextBounds(frameInfoText, 0, angleInfoText.length(), rect);

		// The label is drawn at the top-left corner and turned with the frame, so it stays aligned
		// with the top edge.
		canvas.translate(textStartpt.x, textStartpt.y);
		canvas.rotate(currentAngle);

		// top

		mTextPaint.setColor(0x88000000);
		// Each text is drawn twice, a dark copy offset by one pixel first and green on top, for a
		// shadow effect.
		canvas.drawText(frameInfoText, 6, -3, mTextPaint);

		mTextPaint.setColor(Color.GREEN);
		canvas.drawText(frameInfoText, 5, -2, mTextPaint);

		mTextPaint.setColor(0x88000000);
		canvas.drawText(angleInfoText, 6, rect.height() + 2, mTextPaint);

		mTextPaint.setColor(Color.GREEN);
		canvas.drawText(angleInfoText, 5, rect.height() + 3, mTextPaint);

		canvas.restore();

	}

	/**
	 * 绘画裁减框 中心点和其他点，四边框的边界线和点，
	 */
	void drawBoarderLineAndPoints(Canvas canvas) {
		mPath.reset();

		// 绘制裁减区域大小标示 文本
		drawCropFrameSizeText(canvas);

		// 绘制 裁剪框的边线
		switch (currentClipFrameType) {
		// The rect outline is drawn white then black with opposite half-pixel offsets; the other
		// shapes use one dark stroke.
		case kClipFrameType_Rect: {
			float[] offset = new float[2];
			offset[0] = .5f;
			offset[1] = -.5f;
			mPaint.setColor(0x88ffffff);
			mPaint.setStyle(Paint.Style.STROKE);
			drawRectWithCornerPoints(cornerPoint, canvas, offset);

			mPaint.setColor(0x88000000);
			offset[0] = -.5f;
			offset[1] = .5f;
			drawRectWithCornerPoints(cornerPoint, canvas, offset);
		}
			break;
		case kClipFrameType_Triangle: {

			// Outlines the same triangle that drawMask cuts out, closed back at the bottom-edge
			// midpoint.
			PointF firstcenter = FTMathUtil.midpointBetweenPoints(cornerPoint[2], cornerPoint[3]);
			mPath.moveTo(firstcenter.x, firstcenter.y);

			mPath.lineTo(firstcenter.x, firstcenter.y);
			mPath.lineTo(cornerPoint[0].x, cornerPoint[0].y);
			mPath.lineTo(cornerPoint[1].x, cornerPoint[1].y);
			mPath.lineTo(firstcenter.x, firstcenter.y);

			mPaint.setColor(0x88000000);
			mPaint.setStyle(Paint.Style.STROKE);

			canvas.drawPath(mPath, mPaint);
		}
			break;
		case kClipFrameType_Arc: {

			// A separate save and restore keeps the translate and rotate from reaching the handles
			// drawn later.
			canvas.save();

			canvas.translate(centerPoint.x, centerPoint.y);
			canvas.rotate(FTMathUtil.PolarToAngle(clipFrameAngle));

			mPath.reset();
			RectF oval = new RectF(-clipFrameWidth / 2f, -clipFrameHeight / 2f, clipFrameWidth / 2f, clipFrameHeight / 2f);
			mPath.addArc(oval, 0, 360);

			mPaint.setColor(0x88000000);
			mPaint.setStyle(Paint.Style.STROKE);

			canvas.drawPath(mPath, mPaint);

			canvas.restore();

		}
			break;
		default:
			break;
		}
		mPath.reset();

		// Four segments join each edge midpoint to the center of its rotation block, taken as the
		// midpoint of the block's diagonal between points 0 and 2.
		mPaint.setStyle(Paint.Style.STROKE);

		// 绘制 四边中点到旋转块的连线
		mPath.moveTo((cornerPoint[2].x + cornerPoint[3].x) / 2, (cornerPoint[2].y + cornerPoint[3].y) / 2);

		mPath.lineTo((rotateClipFramePoints[0][0].x + rotateClipFramePoints[0][2].x) / 2, (rotateClipFramePoints[0][0].y + rotateClipFramePoints[0][2].y) / 2);
		mPath.moveTo((cornerPoint[0].x + cornerPoint[1].x) / 2, (cornerPoint[0].y + cornerPoint[1].y) / 2);

		mPath.lineTo((rotateClipFramePoints[1][0].x + rotateClipFramePoints[1][2].x) / 2, (rotateClipFramePoints[1][0].y + rotateClipFramePoints[1][2].y) / 2);
		mPath.moveTo((cornerPoint[0].x + cornerPoint[3].x) / 2, (cornerPoint[0].y + cornerPoint[3].y) / 2);

		mPath.lineTo((rotateClipFramePoints[2][0].x + rotateClipFramePoints[2][2].x) / 2, (rotateClipFramePoints[2][0].y + rotateClipFramePoints[2][2].y) / 2);
		mPath.moveTo((cornerPoint[1].x + cornerPoint[2].x) / 2, (cornerPoint[1].y + cornerPoint[2].y) / 2);

		mPath.lineTo((rotateClipFramePoints[3][0].x + rotateClipFramePoints[3][2].x) / 2, (rotateClipFramePoints[3][0].y + rotateClipFramePoints[3][2].y) / 2);

		canvas.drawPath(mPath, mPaint);

		// 内部中心红色点
		mPaint.setStyle(Paint.Style.FILL);
		// A small red dot marks the frame center.
		mPaint.setColor(0xffff0000);

		mPath.reset();
		mPath.addCircle(centerPoint.x, centerPoint.y, 4, Path.Direction.CCW);
		canvas.drawPath(mPath, mPaint);

		// 四个角点，正在拖动的角点画大
		for (int i = 0; i < 4; i++) {
			// A corner circle grows from radius 5 to 17 while its corner state is active; a white
			// ring 2 px larger is drawn under the blue fill.
			int radius = 5;
			if (currentState == CropFingerStation.SCALE_LEFT_UP && i == 0) {
				radius = 17;
			} else if (currentState == CropFingerStation.SCALE_RIGHT_UP && i == 1) {
				radius = 17;
			} else if (currentState == CropFingerStation.SCALE_RIGHT_DOWN && i == 2) {
				radius = 17;
			} else if (currentState == CropFingerStation.SCALE_LEFT_DOWN && i == 3) {
				radius = 17;
			}
			mPaint.setColor(0x88ffffff);
			mPath.reset();
			mPath.addCircle(cornerPoint[i].x, cornerPoint[i].y, radius + 2, Path.Direction.CCW);
			canvas.drawPath(mPath, mPaint);

			mPaint.setColor(0x880000ff);
			mPath.reset();
			mPath.addCircle(cornerPoint[i].x, cornerPoint[i].y, radius, Path.Direction.CCW);
			canvas.drawPath(mPath, mPaint);
		}
		PointF temppt;

		// 四边中点的旋转块，正在拖动的画大
		float rotateradius;
		// Row 0 holds the block below the bottom edge and is tagged kRotateCDirect_Up, so this
		// circle grows while a rotation started from that block.
		if (currentState == CropFingerStation.ROTATE && currentRotateCDirect == kRotateCDirect_Up) {
			rotateradius = 17.0f;
		} else {
			rotateradius = 5.0f;
		}
		temppt = new PointF((rotateClipFramePoints[0][0].x + rotateClipFramePoints[0][2].x) / 2, (rotateClipFramePoints[0][0].y + rotateClipFramePoints[0][2].y) / 2);
		mPaint.setColor(0x88ffffff);

		mPath.reset();
		mPath.addCircle(temppt.x, temppt.y, rotateradius + 2, Path.Direction.CCW);
		canvas.drawPath(mPath, mPaint);

		mPaint.setColor(0x8800ff00);

		mPath.reset();
		mPath.addCircle(temppt.x, temppt.y, rotateradius, Path.Direction.CCW);
		canvas.drawPath(mPath, mPaint);
		// --------------
		if (currentState == CropFingerStation.ROTATE && currentRotateCDirect == kRotateCDirect_Down) {
			rotateradius = 17.0f;
		} else {
			rotateradius = 5.0f;
		}
		// Row 1, the block above the top edge, is tagged kRotateCDirect_Down; row 3 below is
		// tagged Right and row 2 Left.
		temppt = FTMathUtil.midpointBetweenPoints(rotateClipFramePoints[1][0], rotateClipFramePoints[1][2]);
		mPaint.setColor(0x88ffffff);

		mPath.reset();
		mPath.addCircle(temppt.x, temppt.y, rotateradius + 2, Path.Direction.CCW);
		canvas.drawPath(mPath, mPaint);

		mPaint.setColor(0x8800ff00);

		mPath.reset();
		mPath.addCircle(temppt.x, temppt.y, rotateradius, Path.Direction.CCW);
		canvas.drawPath(mPath, mPaint);

		// ------
		if (currentState == CropFingerStation.ROTATE && currentRotateCDirect == kRotateCDirect_Right) {
			rotateradius = 17.0f;
		} else {
			rotateradius = 5.0f;
		}
		temppt = FTMathUtil.midpointBetweenPoints(rotateClipFramePoints[3][0], rotateClipFramePoints[3][2]);
		mPaint.setColor(0x88ffffff);

		mPath.reset();
		mPath.addCircle(temppt.x, temppt.y, rotateradius + 2, Path.Direction.CCW);
		canvas.drawPath(mPath, mPaint);

		mPaint.setColor(0x8800ff00);

		mPath.reset();
		mPath.addCircle(temppt.x, temppt.y, rotateradius, Path.Direction.CCW);
		canvas.drawPath(mPath, mPaint);

		// ---------
		if (currentState == CropFingerStation.ROTATE && currentRotateCDirect == kRotateCDirect_Left) {
			rotateradius = 17.0f;
		} else {
			rotateradius = 5.0f;
		}
		temppt = FTMathUtil.midpointBetweenPoints(rotateClipFramePoints[2][0], rotateClipFramePoints[2][2]);
		mPaint.setColor(0x88ffffff);

		mPath.reset();
		mPath.addCircle(temppt.x, temppt.y, rotateradius + 2, Path.Direction.CCW);
		canvas.drawPath(mPath, mPaint);

		mPaint.setColor(0x8800ff00);

		mPath.reset();
		mPath.addCircle(temppt.x, temppt.y, rotateradius, Path.Direction.CCW);
		canvas.drawPath(mPath, mPaint);

		// ---绘制四个边中心的 缩放正方形点
		float widthRect;
		// Holds the negated angle in degrees; rotate(-currentClipFrameAngle) therefore turns each
		// edge square by the frame's own angle.
		float currentClipFrameAngle = -FTMathUtil.PolarToAngle(clipFrameAngle);
		// 正方形 是旋转的，上下左右 用正方形表示
		if (currentState == CropFingerStation.SCALE_LEFT) {
			widthRect = 16.0f;
		} else {
			widthRect = 6.0f;
		}

		canvas.save();

		// Each edge square is drawn around the origin after moving the canvas to its edge
		// midpoint, so the square turns about its own center; the active edge draws it at
		// half-size 16 instead of 6.
		canvas.translate((cornerPoint[0].x + cornerPoint[3].x) / 2, (cornerPoint[0].y + cornerPoint[3].y) / 2);

		canvas.rotate(-currentClipFrameAngle);

		mPaint.setColor(0x88ffffff);
		canvas.drawRect(-widthRect, -widthRect, widthRect, widthRect, mPaint);

		mPaint.setColor(0x880000ff);
		canvas.drawRect(-widthRect + 2, -widthRect + 2, widthRect - 2, widthRect - 2, mPaint);

		canvas.restore();
		// ------

		if (currentState == CropFingerStation.SCALE_UP) {
			widthRect = 16.0f;
		} else {
			widthRect = 6.0f;
		}
		canvas.save();

		canvas.translate((cornerPoint[0].x + cornerPoint[1].x) / 2, (cornerPoint[0].y + cornerPoint[1].y) / 2);
		canvas.rotate(-currentClipFrameAngle);

		mPaint.setColor(0x88ffffff);
		canvas.drawRect(-widthRect, -widthRect, widthRect, widthRect, mPaint);

		mPaint.setColor(0x880000ff);
		canvas.drawRect(-widthRect + 2, -widthRect + 2, widthRect - 2, widthRect - 2, mPaint);

		canvas.restore();
		// ------
		if (currentState == CropFingerStation.SCALE_RIGHT) {
			widthRect = 16.0f;
		} else {
			widthRect = 6.0f;
		}

		canvas.save();

		canvas.translate((cornerPoint[1].x + cornerPoint[2].x) / 2, (cornerPoint[1].y + cornerPoint[2].y) / 2);
		canvas.rotate(-currentClipFrameAngle);

		mPaint.setColor(0x88ffffff);
		canvas.drawRect(-widthRect, -widthRect, widthRect, widthRect, mPaint);

		mPaint.setColor(0x880000ff);
		canvas.drawRect(-widthRect + 2, -widthRect + 2, widthRect - 2, widthRect - 2, mPaint);

		canvas.restore();

		// ------
		if (currentState == CropFingerStation.SCALE_DOWN) {
			widthRect = 16.0f;
		} else {
			widthRect = 6.0f;
		}
		canvas.save();

		canvas.translate((cornerPoint[2].x + cornerPoint[3].x) / 2, (cornerPoint[2].y + cornerPoint[3].y) / 2);
		canvas.rotate(-currentClipFrameAngle);

		mPaint.setColor(0x88ffffff);
		canvas.drawRect(-widthRect, -widthRect, widthRect, widthRect, mPaint);

		mPaint.setColor(0x880000ff);
		canvas.drawRect(-widthRect + 2, -widthRect + 2, widthRect - 2, widthRect - 2, mPaint);

		canvas.restore();
		// ----------------------------------------------
		// 画 九宫格
		if (showGrid) {
			canvas.save();

			// For the ellipse the thirds grid is clipped to the ellipse; the transform is needed
			// only to build the clip.
			if (currentClipFrameType == ClipFrameType.kClipFrameType_Arc) {

				canvas.translate(centerPoint.x, centerPoint.y);
				canvas.rotate(-currentClipFrameAngle);

				mPath.reset();
				RectF oval = new RectF(-clipFrameWidth / 2f, -clipFrameHeight / 2f, clipFrameWidth / 2f, clipFrameHeight / 2f);
				mPath.addArc(oval, 0, 360);

				// INTERSECT keeps the grid inside the ellipse.
				canvas.clipPath(mPath, Region.Op.INTERSECT);

				// Undoes the translate and rotate so the grid points, which are in view
				// coordinates, land in place, while the clip already set stays where it was.
				canvas.rotate(currentClipFrameAngle);
				canvas.translate(-centerPoint.x, -centerPoint.y);

			}
			// 3等分竖线 上边到下边

			PointF newpt1 = new PointF((cornerPoint[0].x + cornerPoint[1].x * 2) / 3, (cornerPoint[0].y + cornerPoint[1].y * 2) / 3);// 上边
			// (p0 + 2·p1)/3 lies two thirds of the way from p0 to p1; the pairs built here cut
			// each edge into thirds and join opposite points, giving two vertical and two
			// horizontal lines that follow the frame's rotation.
			PointF newpt2 = new PointF((cornerPoint[2].x * 2 + cornerPoint[3].x) / 3, (cornerPoint[2].y * 2 + cornerPoint[3].y) / 3);// 下边
			drawBlackWhiteLine(newpt1, newpt2, canvas);

			newpt1 = new PointF((cornerPoint[0].x * 2 + cornerPoint[1].x) / 3, (cornerPoint[0].y * 2 + cornerPoint[1].y) / 3);// 上边
			newpt2 = new PointF((cornerPoint[2].x + cornerPoint[3].x * 2) / 3, (cornerPoint[2].y + cornerPoint[3].y * 2) / 3);// 下边
			drawBlackWhiteLine(newpt1, newpt2, canvas);
			// 3等分横线 左边到右边
			newpt1 = new PointF((cornerPoint[0].x + cornerPoint[3].x * 2) / 3, (cornerPoint[0].y + cornerPoint[3].y * 2) / 3);// 左边
			newpt2 = new PointF((cornerPoint[1].x + cornerPoint[2].x * 2) / 3, (cornerPoint[1].y + cornerPoint[2].y * 2) / 3);// 右边
			drawBlackWhiteLine(newpt1, newpt2, canvas);

			newpt1 = new PointF((cornerPoint[0].x * 2 + cornerPoint[3].x) / 3, (cornerPoint[0].y * 2 + cornerPoint[3].y) / 3);// 左边
			newpt2 = new PointF((cornerPoint[1].x * 2 + cornerPoint[2].x) / 3, (cornerPoint[1].y * 2 + cornerPoint[2].y) / 3);// 右边
			drawBlackWhiteLine(newpt1, newpt2, canvas);

			canvas.restore();
		}
	}

	/**
	 * 按手指按下的位置确定操作状态：平移、缩放、旋转裁剪框或移动背景
	 * 
	 * @param curPoint
	 */
	void touchBegan(PointF curPoint) {
		// While previewing, presses are ignored and the state stays as it was.
		if (previewImage) {
			return;
		}

		// Inside the frame's outer band the hit is refined below; outside it, only the rotation
		// blocks are tested before the press falls through to the background.
		if (FTMathUtil.InsidePolygon(outerClipFramePoints, 4, curPoint)) {
			// These offsets let touchMoved keep the finger's distance to the center when the frame
			// is dragged.
			clipStartOffsetX = curPoint.x - centerPoint.x;// 距中心距离
			clipStartOffsetY = curPoint.y - centerPoint.y;
			clipCenterStartOffsetX = curPoint.x - centerPoint.x;
			clipCenterStartOffsetY = curPoint.y - centerPoint.y;
			startFingerPoint = curPoint;

			// 按下点相对 centerPoint 的角度与裁剪框角度之差
			clipStartAngleOffset = FTMathUtil.PolarPosition(centerPoint, curPoint) - clipFrameAngle;

			// The inner area is tested first, then the four edges, the four corners and the
			// rotation blocks; the first polygon that contains the point decides the state. If
			// none matches, currentState keeps its previous value.
			if (FTMathUtil.InsidePolygon(centerClipFramePoints, 4, curPoint)) {
				currentState = CropFingerStation.MOVING;
			} else if (FTMathUtil.InsidePolygon(UpClipFramePoints, 4, curPoint)) {
				currentState = CropFingerStation.SCALE_UP;
			} else if (FTMathUtil.InsidePolygon(LeftClipFramePoints, 4, curPoint)) {
				currentState = CropFingerStation.SCALE_LEFT;
			} else if (FTMathUtil.InsidePolygon(RightClipFramePoints, 4, curPoint)) {
				currentState = CropFingerStation.SCALE_RIGHT;
			} else if (FTMathUtil.InsidePolygon(DownClipFramePoints, 4, curPoint)) {
				currentState = CropFingerStation.SCALE_DOWN;
			} else if (FTMathUtil.InsidePolygon(LeftUpClipFramePoints, 4, curPoint)) {
				currentState = CropFingerStation.SCALE_LEFT_UP;
			} else if (FTMathUtil.InsidePolygon(LeftDownClipFramePoints, 4, curPoint)) {
				currentState = CropFingerStation.SCALE_LEFT_DOWN;
			} else if (FTMathUtil.InsidePolygon(RightUpClipFramePoints, 4, curPoint)) {// 右上
				currentState = CropFingerStation.SCALE_RIGHT_UP;
			} else if (FTMathUtil.InsidePolygon(RightDownClipFramePoints, 4, curPoint)) {// 右下
				currentState = CropFingerStation.SCALE_RIGHT_DOWN;

			} else if (FTMathUtil.InsidePolygon(rotateClipFramePoints[0], 4, curPoint)) {
				// Rotation blocks lie outside the outer band, so they are also tested in the
				// branch below for presses beyond the frame.
				currentState = CropFingerStation.ROTATE;
				currentRotateCDirect = kRotateCDirect_Up;
			} else if (FTMathUtil.InsidePolygon(rotateClipFramePoints[1], 4, curPoint)) {
				currentState = CropFingerStation.ROTATE;
				currentRotateCDirect = kRotateCDirect_Down;
			} else if (FTMathUtil.InsidePolygon(rotateClipFramePoints[2], 4, curPoint)) {
				currentState = CropFingerStation.ROTATE;
				currentRotateCDirect = kRotateCDirect_Left;
			} else if (FTMathUtil.InsidePolygon(rotateClipFramePoints[3], 4, curPoint)) {
				currentState = CropFingerStation.ROTATE;
				currentRotateCDirect = kRotateCDirect_Right;
			}

			// Refreshes derived values so width, height and center match the corners before the
			// drag starts.
			updateClipPoints();
		} else if (FTMathUtil.InsidePolygon(rotateClipFramePoints[0], 4, curPoint) || FTMathUtil.InsidePolygon(rotateClipFramePoints[1], 4, curPoint) || FTMathUtil.InsidePolygon(rotateClipFramePoints[2], 4, curPoint) || FTMathUtil.InsidePolygon(rotateClipFramePoints[3], 4, curPoint)) {

			// Sets which block is enlarged while dragging; the rotation itself uses only
			// clipStartAngleOffset.
			if (FTMathUtil.InsidePolygon(rotateClipFramePoints[0], 4, curPoint)) {
				currentRotateCDirect = kRotateCDirect_Up;
			} else if (FTMathUtil.InsidePolygon(rotateClipFramePoints[1], 4, curPoint)) {
				currentRotateCDirect = kRotateCDirect_Down;
			} else if (FTMathUtil.InsidePolygon(rotateClipFramePoints[2], 4, curPoint)) {
				currentRotateCDirect = kRotateCDirect_Left;
			} else if (FTMathUtil.InsidePolygon(rotateClipFramePoints[3], 4, curPoint)) {
				currentRotateCDirect = kRotateCDirect_Right;
			}

			clipStartOffsetX = curPoint.x - centerPoint.x;// 距中心距离
			clipStartOffsetY = curPoint.y - centerPoint.y;
			clipCenterStartOffsetX = curPoint.x - centerPoint.x;
			clipCenterStartOffsetY = curPoint.y - centerPoint.y;
			startFingerPoint = curPoint;
			clipStartAngleOffset = FTMathUtil.PolarPosition(centerPoint, curPoint) - clipFrameAngle;

			currentState = CropFingerStation.ROTATE;

			updateClipPoints();
		} else {

			// A press anywhere else selects MOVING_BACKGROUND; touchMoved has no branch of its own
			// for it, so in the general branch none of the edge tests match and only
			// startFingerPoint advances.
			backGroundStartOffsetX = curPoint.x - backGroundRect.left;// 距背景 backGroundRect 左上角的距离
			backGroundStartOffsetY = curPoint.y - backGroundRect.top;
			currentState = CropFingerStation.MOVING_BACKGROUND;
			startFingerPoint = curPoint;
		}
	}

	/**
	 * @param curPoint
	 */
	void touchMoved(PointF curPoint) {

		// Preview mode blocks moves as well as presses.
		if (previewImage) {
			return;
		}
		if (currentState == CropFingerStation.MOVING) {// 单一手指 移动,curPoint==PointF移动到的点

			// The new center keeps the offset recorded at press time, so the frame does not jump
			// under the finger.
			float curCLIPCENTERX = curPoint.x - clipCenterStartOffsetX;// X轴
			float curCLIPCENTERY = curPoint.y - clipCenterStartOffsetY;// Y轴

			// Only the center is kept inside the background; the frame may still hang over its
			// edge by up to half its size, and the cut methods trim that overhang. With left at 20
			// and a computed x of 15, the center stays at 20.
			if (curCLIPCENTERX < backGroundRect.left) {
				curCLIPCENTERX = backGroundRect.left;
			}
			if (curCLIPCENTERX > backGroundRect.right) {
				curCLIPCENTERX = backGroundRect.right;
			}

			if (curCLIPCENTERY < backGroundRect.top) {
				curCLIPCENTERY = backGroundRect.top;
			}
			if (curCLIPCENTERY > backGroundRect.bottom) {
				curCLIPCENTERY = backGroundRect.bottom;
			}

			// The center is cut to whole pixels before moving the frame.
			curPoint = new PointF((int) curCLIPCENTERX, (int) curCLIPCENTERY);

			updateClipPointsWithCenter(curPoint);

		} else if (currentState == CropFingerStation.ROTATE) {// 旋转
			// Keeps the previous angle so each point's angle relative to the frame can be
			// recovered below.
			float currentAngleOffset = clipFrameAngle;
			// The new angle is the finger's polar angle minus the difference recorded at press
			// time, so the frame turns exactly as far as the finger has turned about the center.
			// Pressed at 1.0 rad with the frame at 0.2, the difference is 0.8; with the finger at
			// 1.3 the frame goes to 0.5.
			clipFrameAngle = FTMathUtil.PolarPosition(centerPoint, curPoint) - clipStartAngleOffset;

			// 角度调整作用于各点
			float angleOffset = 0;
			float distance = 0;

			for (int i = 0; i < 4; i++) {
				// Subtracting the old frame angle gives each point's angle in frame axes, and
				// adding the new one places it again, so repeated moves never add up rotation
				// twice.
				angleOffset = FTMathUtil.PolarPosition(centerPoint, cornerPoint[i]) - currentAngleOffset;
				distance = FTMathUtil.distanceBetweenPoint(centerPoint, cornerPoint[i]);

				cornerPoint[i].x = centerPoint.x + FloatMath.cos(clipFrameAngle + angleOffset) * distance;
				cornerPoint[i].y = centerPoint.y + FloatMath.sin(clipFrameAngle + angleOffset) * distance;
			}

			for (int i = 0; i < 4; i++) {// 行
				for (int j = 0; j < 4; j++) {// 列
					angleOffset = FTMathUtil.PolarPosition(centerPoint, rotateClipFramePoints[i][j]) - currentAngleOffset;
					distance = FTMathUtil.distanceBetweenPoint(centerPoint, rotateClipFramePoints[i][j]);

					rotateClipFramePoints[i][j].x = centerPoint.x + FloatMath.cos(clipFrameAngle + angleOffset) * distance;
					rotateClipFramePoints[i][j].y = centerPoint.y + FloatMath.sin(clipFrameAngle + angleOffset) * distance;
				}
			}
			for (int i = 0; i < 4; i++) {// 行
				for (int j = 0; j < 4; j++) {// 列
					angleOffset = FTMathUtil.PolarPosition(centerPoint, pointL[i][j]) - currentAngleOffset;
					distance = FTMathUtil.distanceBetweenPoint(centerPoint, pointL[i][j]);

					pointL[i][j].x = centerPoint.x + FloatMath.cos(clipFrameAngle + angleOffset) * distance;
					pointL[i][j].y = centerPoint.y + FloatMath.sin(clipFrameAngle + angleOffset) * distance;
				}
			}
			// ---------

		} else if (currentState != CropFingerStation.Default)

		{
			// distance ratio of currentPoint and startPoint to the Boarder's
			// centerPoint 的绝对距离，以及角度
			float dstart, angStart;
			// Converts the previous and current finger positions to distance and polar angle about
			// the frame center.
			dstart = FTMathUtil.distanceBetweenPoint(startFingerPoint, centerPoint);
			angStart = FTMathUtil.PolarPosition(centerPoint, startFingerPoint);

			float dcur, angCur;
			dcur = FTMathUtil.distanceBetweenPoint(curPoint, centerPoint);
			angCur = FTMathUtil.PolarPosition(centerPoint, curPoint);

			// same Y vector
			float daltStartY, daltCurY;
			// Subtracting the frame angle projects both positions onto the frame's own axes, so a
			// resize follows the edge direction even when the frame is rotated.
			daltStartY = dstart * FloatMath.sin(angStart - clipFrameAngle);
			daltCurY = dcur * FloatMath.sin(angCur - clipFrameAngle);
			// same X vector
			float daltStartX, daltCurX;
			daltStartX = dstart * FloatMath.cos(angStart - clipFrameAngle);
			daltCurX = dcur * FloatMath.cos(angCur - clipFrameAngle);

			float curOffsetY;
			float curOffsetX;

			// The Y difference is start minus current because scaleUp and scaleDown move the edge
			// up for positive values. At angle zero, moving from frame y −50 to −60 gives 10, and
			// scaleUp(10) raises the top edge 10 px.
			curOffsetY = daltStartY - daltCurY;
			curOffsetX = daltCurX - daltStartX;// 方向不同

			// A corner state also matches one of the left or right tests below, so a corner drag
			// changes both a vertical and a horizontal edge in one move.
			if ((currentState == CropFingerStation.SCALE_UP) || (currentState == CropFingerStation.SCALE_LEFT_UP) || (currentState == CropFingerStation.SCALE_RIGHT_UP)) {
				// 限制最小高度
				if (curOffsetY < 0 && clipFrameHeight <= clipInitCornerWidth_2)
				{
					// When the frame is already 72 px tall or less, a shrinking step is replaced
					// by one that pushes back toward 72: at height 70 the offset becomes 2, which
					// raises the top edge.
					curOffsetY = clipInitCornerWidth_2 - clipFrameHeight;
				}
				scaleUp(curOffsetY);
				// Height is measured from the corners here because updateClipPoints has not run
				// yet in this move; the right edge then moves by the width difference. With ratio
				// 1.5, height 110 and width 150, the target is 165, so scaleRight(15).
				if (lockProportion) {// 处理对边
					clipFrameHeight = FTMathUtil.distanceBetweenPoint(cornerPoint[0], cornerPoint[3]);
					float newClipFrameWidth = clipFrameHeight * whproportion;
					scaleRight(newClipFrameWidth - clipFrameWidth);
				}
			}
			if ((currentState == CropFingerStation.SCALE_DOWN) || (currentState == CropFingerStation.SCALE_LEFT_DOWN) || (currentState == CropFingerStation.SCALE_RIGHT_DOWN)) {
				if (curOffsetY > 0 && clipFrameHeight <= clipInitCornerWidth_2)
				{
					// For the bottom edge a positive offset shrinks, so the clamp yields a value
					// of zero or less, which grows the frame back toward 72 px.
					curOffsetY = clipFrameHeight - clipInitCornerWidth_2;
				}
				scaleDown(curOffsetY);
				if (lockProportion) {// 处理对边
					clipFrameHeight = FTMathUtil.distanceBetweenPoint(cornerPoint[0], cornerPoint[3]);
					float newClipFrameWidth = clipFrameHeight * whproportion;
					// A positive argument moves the left edge inward, so a shrinking height
					// narrows the frame: ratio 1, width 100, height cut to 90 gives scaleLeft(10).
					scaleLeft(clipFrameWidth - newClipFrameWidth);
				}
			}
			if ((currentState == CropFingerStation.SCALE_LEFT) || (currentState == CropFingerStation.SCALE_LEFT_UP) || (currentState == CropFingerStation.SCALE_LEFT_DOWN)) {
				// For the left edge a positive X offset shrinks the width, so the clamp sign is
				// the reverse of the right-edge case below.
				if (curOffsetX > 0 && clipFrameWidth <= clipInitCornerWidth_2) {
					curOffsetX = clipFrameWidth - clipInitCornerWidth_2;
				}
				scaleLeft(curOffsetX);
				if (lockProportion) {// 处理对边
					clipFrameWidth = FTMathUtil.distanceBetweenPoint(cornerPoint[0], cornerPoint[1]);
					float newClipFrameHeight = clipFrameWidth / whproportion;
					// With a locked ratio the top edge follows: ratio 1, width 90 and height 100
					// give scaleUp(−10), lowering the top edge by 10.
					scaleUp(newClipFrameHeight - clipFrameHeight);
				}
			}
			// For the right edge a negative X offset shrinks, so at 72 px or less the clamp turns
			// it into a growth of 72 minus the width.
			if ((currentState == CropFingerStation.SCALE_RIGHT) || (currentState == CropFingerStation.SCALE_RIGHT_UP) || (currentState == CropFingerStation.SCALE_RIGHT_DOWN)) {
				if (curOffsetX < 0 && clipFrameWidth <= clipInitCornerWidth_2) {
					curOffsetX = clipInitCornerWidth_2 - clipFrameWidth;
				}
				scaleRight(curOffsetX);
				if (lockProportion) {// 处理对边
					clipFrameWidth = FTMathUtil.distanceBetweenPoint(cornerPoint[0], cornerPoint[1]);
					float newClipFrameHeight = clipFrameWidth / whproportion;

					scaleUp(newClipFrameHeight - clipFrameHeight);

				}
			}
			// Offsets are computed step by step from the last move, so the start point advances
			// after each step.
			startFingerPoint = curPoint;// 重新设置
		}

		// Runs after every move, including Default, so width, height, center and the hit polygons
		// always match the corners.
		updateClipPoints();
	}

	/**
	 * 手指抬起，记录上一次状态并回到默认状态
	 * 
	 * @param pt
	 */
	void touchEnded(PointF pt) {
		if (previewImage) {
			return;
		}
		// The finished gesture is kept in lastState; currentState goes back to Default so the
		// handle drawn large shrinks back.
		lastState = currentState;
		currentState = CropFingerStation.Default;

	}

	public void onDraw(Canvas canvas) {
		// The mask must come first so the outline, handles and grid are drawn on top of the
		// shading.
		drawMask(canvas);
		drawBoarderLineAndPoints(canvas);

	}

	/**
	 * Drops the references to points, paint, path and the caller's arrays; any later draw, touch
	 * or clip call would then dereference null, so this must be the last call.
	 */
	public void releaseObjects() {
		outerClipFramePoints = null;
		centerClipFramePoints = null;
		UpClipFramePoints = null;
		DownClipFramePoints = null;
		LeftClipFramePoints = null;
		RightClipFramePoints = null;
		LeftUpClipFramePoints = null;
		RightUpClipFramePoints = null;
		LeftDownClipFramePoints = null;
		RightDownClipFramePoints = null;
		rotateClipFramePoints = null;
		pointL = null;
		cornerPoint = null;
		imageCenterPoint = null;
		startFingerPoint = null;
		centerPoint = null;
		backGroundImageSize = null;
		backGroundRect = null;
		mPaint = null;
		mPath = null;
		frameBounds = null;

		System.gc();
	}

	/**
	 * Builds the rectangular crop: maps the frame into bitmap pixels, trims it to the part covered
	 * by the image, and draws the image rotated so the frame's axes become the bitmap's axes.
	 * ClipImage calls it only for the rect type.
	 */
	private Bitmap cutRectImage(Bitmap bgImage, PaintFlagsDrawFilter paintFlagsDrawFilter) {
		Bitmap resBitmap = null;
		// ---------
		float oldclipframewidth, oldclipframeheight;
		oldclipframewidth = clipFrameWidth;
		oldclipframeheight = clipFrameHeight;

		// --------------- 边框点
		float w = bgImage.getWidth();
		float h = bgImage.getHeight();

		// View-to-bitmap scale per axis; a 2000 px wide image shown 500 px wide gives 4.
		float zoonImageW = w / backGroundRect.width();
		float zoonImageH = h / backGroundRect.height();

		float zoomclipFrameWidth = clipFrameWidth * zoonImageW;
		float zoomclipFrameHeight = clipFrameHeight * zoonImageH;
		// The frame center measured from the background's top-left corner and scaled to bitmap
		// pixels.
		float zoomCenterX = (centerPoint.x - backGroundRect.left) * zoonImageW;
		float zoomCenterY = (centerPoint.y - backGroundRect.top) * zoonImageH;

		float currentClipFrameAngle = FTMathUtil.PolarToAngle(clipFrameAngle);

		float rotateArc = 0.0f;

		PointF resultCenter = new PointF(0, 0);
		PointF resultCornerPoint[] = new PointF[4];

		// The image corners relative to the frame center, turned by the negative frame angle about
		// the origin, give the image's outline in frame axes.
		resultCornerPoint[0] = FTMathUtil.getRotatedPoint(resultCenter, new PointF(-zoomCenterX, -zoomCenterY), rotateArc - clipFrameAngle);
		resultCornerPoint[1] = FTMathUtil.getRotatedPoint(resultCenter, new PointF(-zoomCenterX + w, -zoomCenterY), rotateArc - clipFrameAngle);
		resultCornerPoint[2] = FTMathUtil.getRotatedPoint(resultCenter, new PointF(-zoomCenterX + w, -zoomCenterY + h), rotateArc - clipFrameAngle);
		resultCornerPoint[3] = FTMathUtil.getRotatedPoint(resultCenter, new PointF(-zoomCenterX, -zoomCenterY + h), rotateArc - clipFrameAngle);

		// Seeds with chosen corners, but the loop below checks all four, so these become the true
		// bounding box of the turned image.
		float minx = resultCornerPoint[0].x;
		float miny = resultCornerPoint[0].y;
		float maxx = resultCornerPoint[1].x;
		float maxy = resultCornerPoint[2].y;
		// ----------
		for (int i = 0; i < 4; i++) {

			if (resultCornerPoint[i].x < minx) {
				minx = resultCornerPoint[i].x;
			}

			if (resultCornerPoint[i].y < miny) {
				miny = resultCornerPoint[i].y;
			}

			if (resultCornerPoint[i].x > maxx) {
				maxx = resultCornerPoint[i].x;
			}

			if (resultCornerPoint[i].y > maxy) {
				maxy = resultCornerPoint[i].y;
			}
		}

		// The frame spans plus and minus half its size around its own center in frame axes.
		float oldMinX = -zoomclipFrameWidth / 2;
		float oldMinY = -zoomclipFrameHeight / 2;

		float oldMaxX = zoomclipFrameWidth / 2;
		float oldMaxY = zoomclipFrameHeight / 2;

		float frameCenterX = zoomCenterX;
		float frameCenterY = zoomCenterY;
		// 裁剪框超出图像的部分裁掉
		if (minx > oldMinX) {
			// Where the image's box stops short of a frame edge, the frame loses that gap and its
			// center moves half the gap inward. With width 400 (±200) and minx −150, the width
			// becomes 350 and the center moves 25 right.
			zoomclipFrameWidth -= minx - oldMinX;
			zoomCenterX += (minx - oldMinX) / 2;
		}

		if (miny > oldMinY) {
			zoomclipFrameHeight -= miny - oldMinY;
			zoomCenterY += (miny - oldMinY) / 2;
		}

		if (maxx < oldMaxX) {
			zoomclipFrameWidth -= oldMaxX - maxx;
			zoomCenterX -= (oldMaxX - maxx) / 2;
		}

		if (maxy < oldMaxY) {
			zoomclipFrameHeight -= oldMaxY - maxy;
			zoomCenterY -= (oldMaxY - maxy) / 2;
		}
		// The center shift above is in frame axes; turn it by clipFrameAngle into image axes.
		float shiftX = zoomCenterX - frameCenterX;
		float shiftY = zoomCenterY - frameCenterY;
		// This is a standard 2D rotation by the frame angle; at angle zero the shift is kept
		// unchanged.
		zoomCenterX = frameCenterX + shiftX * FloatMath.cos(clipFrameAngle) - shiftY * FloatMath.sin(clipFrameAngle);
		zoomCenterY = frameCenterY + shiftX * FloatMath.sin(clipFrameAngle) + shiftY * FloatMath.cos(clipFrameAngle);
		// -----------------------
		resBitmap = Bitmap.createBitmap((int) zoomclipFrameWidth, (int) zoomclipFrameHeight, Bitmap.Config.ARGB_8888);

		// The bitmap size is cut to whole pixels; a trimmed size below one pixel would leave a
		// zero dimension, which Bitmap.createBitmap does not accept.
		Canvas resultctxt = new Canvas(resBitmap);

		// ---------- draw OriginBackRect
		resultctxt.setDrawFilter(paintFlagsDrawFilter);
		// Opaque black fills any corner the rotated image does not reach.
		resultctxt.drawColor(0xff000000);

		resultctxt.save();

		// Turns the canvas about the bitmap center by the negative frame angle and then moves the
		// origin there, so the image point at the trimmed center is drawn at the bitmap center and
		// the frame's edges lie along the bitmap's.
		resultctxt.rotate(rotateArc - currentClipFrameAngle, zoomclipFrameWidth / 2, zoomclipFrameHeight / 2);
		resultctxt.translate(zoomclipFrameWidth / 2, zoomclipFrameHeight / 2);

		// Draws the whole image offset by the trimmed center; only the part under the frame falls
		// inside the bitmap.
		resultctxt.drawBitmap(bgImage, null, new RectF(-zoomCenterX, -zoomCenterY, -zoomCenterX + w, -zoomCenterY + h), null);

		resultctxt.restore();
		// ------------clip
		switch (currentClipFrameType) {
		case kClipFrameType_Triangle: {

			mPath.reset();

			mPath.moveTo(zoomclipFrameWidth / 2, zoomclipFrameHeight);
			mPath.lineTo(zoomclipFrameWidth / 2, zoomclipFrameHeight);

			mPath.lineTo(0, 0);
			mPath.lineTo(zoomclipFrameWidth, 0);

			resultctxt.clipPath(mPath, Region.Op.DIFFERENCE);
		}
			break;
		case kClipFrameType_Arc: {

			mPath.reset();

			RectF oval = new RectF(0, 0, zoomclipFrameWidth, zoomclipFrameHeight);
			mPath.addArc(oval, 0, 360);

			resultctxt.clipPath(mPath, Region.Op.DIFFERENCE);

		}
			break;
		default:
			break;
		}
		clipFrameWidth = oldclipframewidth;
		clipFrameHeight = oldclipframeheight;

		return resBitmap;

	}

	/**
	 * Builds the ellipse crop: trims the bitmap to the image in the same way as the rect cut, but
	 * clips the ellipse at its untrimmed size and position so the curve keeps its shape where the
	 * image ends.
	 */
	private Bitmap cutArcImage(Bitmap bgImage, PaintFlagsDrawFilter paintFlagsDrawFilter) {
		Bitmap resBitmap = null;
		// ---------
		float oldclipframewidth, oldclipframeheight;
		oldclipframewidth = clipFrameWidth;
		oldclipframeheight = clipFrameHeight;

		// --------------- 边框点
		float w = bgImage.getWidth();
		float h = bgImage.getHeight();

		float zoonImageW = w / backGroundRect.width();
		float zoonImageH = h / backGroundRect.height();

		// The scale and bounding-box steps below match cutRectImage; unlike it, the center shift
		// here is not turned back into image axes.
		float zoomclipFrameWidth = clipFrameWidth * zoonImageW;
		float zoomclipFrameHeight = clipFrameHeight * zoonImageH;
		float zoomCenterX = (centerPoint.x - backGroundRect.left) * zoonImageW;
		float zoomCenterY = (centerPoint.y - backGroundRect.top) * zoonImageH;

		float rotateArc = 0.0f;

		PointF resultCenter = new PointF(0, 0);
		PointF resultCornerPoint[] = new PointF[4];

		resultCornerPoint[0] = FTMathUtil.getRotatedPoint(resultCenter, new PointF(-zoomCenterX, -zoomCenterY), rotateArc - clipFrameAngle);
		resultCornerPoint[1] = FTMathUtil.getRotatedPoint(resultCenter, new PointF(-zoomCenterX + w, -zoomCenterY), rotateArc - clipFrameAngle);
		resultCornerPoint[2] = FTMathUtil.getRotatedPoint(resultCenter, new PointF(-zoomCenterX + w, -zoomCenterY + h), rotateArc - clipFrameAngle);
		resultCornerPoint[3] = FTMathUtil.getRotatedPoint(resultCenter, new PointF(-zoomCenterX, -zoomCenterY + h), rotateArc - clipFrameAngle);

		float minx = resultCornerPoint[0].x;
		float miny = resultCornerPoint[0].y;
		float maxx = resultCornerPoint[1].x;
		float maxy = resultCornerPoint[2].y;
		// ----------
		for (int i = 0; i < 4; i++) {

			if (resultCornerPoint[i].x < minx) {
				minx = resultCornerPoint[i].x;
			}

			if (resultCornerPoint[i].y < miny) {
				miny = resultCornerPoint[i].y;
			}

			if (resultCornerPoint[i].x > maxx) {
				maxx = resultCornerPoint[i].x;
			}

			if (resultCornerPoint[i].y > maxy) {
				maxy = resultCornerPoint[i].y;
			}
		}

		float oldMinX = -zoomclipFrameWidth / 2;
		float oldMinY = -zoomclipFrameHeight / 2;

		float oldMaxX = zoomclipFrameWidth / 2;
		float oldMaxY = zoomclipFrameHeight / 2;

		// -----mask size offset
		// large
		float oldzoomWidth = zoomclipFrameWidth;
		float oldzoomHeight = zoomclipFrameHeight;
		// center offset
		float oldzoomCenterX = zoomCenterX;
		float oldzoomCenterY = zoomCenterY;

		// Trimming follows the same rule as cutRectImage: each gap shrinks the size by its width
		// and moves the center by half of it.
		if (minx > oldMinX) {
			zoomclipFrameWidth -= minx - oldMinX;
			zoomCenterX += (minx - oldMinX) / 2;
		}

		if (miny > oldMinY) {
			zoomclipFrameHeight -= miny - oldMinY;
			zoomCenterY += (miny - oldMinY) / 2;
		}

		if (maxx < oldMaxX) {
			zoomclipFrameWidth -= oldMaxX - maxx;
			zoomCenterX -= (oldMaxX - maxx) / 2;
		}

		if (maxy < oldMaxY) {
			zoomclipFrameHeight -= oldMaxY - maxy;
			zoomCenterY -= (oldMaxY - maxy) / 2;
		}

		float currentClipFrameAngle = FTMathUtil.PolarToAngle(clipFrameAngle);

		// -----------------------
		resBitmap = Bitmap.createBitmap((int) zoomclipFrameWidth, (int) zoomclipFrameHeight, Bitmap.Config.ARGB_8888);

		Canvas resultctxt = new Canvas(resBitmap);

		// ---------- draw OriginBackRect
		resultctxt.setDrawFilter(paintFlagsDrawFilter);
		resultctxt.drawColor(0xff000000);
		// ------------clip
		mPath.reset();

		// left large offset
		float leftLarges = (oldzoomCenterX - zoomCenterX) + (zoomclipFrameWidth - oldzoomWidth) / 2;
		// top large offset
		float topLarges = (oldzoomCenterY - zoomCenterY) + (zoomclipFrameHeight - oldzoomHeight) / 2;

		// The ellipse keeps the untrimmed frame size; only its origin moves.
		float edgwidth = oldzoomWidth;
		float edgheight = oldzoomHeight;

		// draw arc
		RectF oval = new RectF(leftLarges, topLarges, leftLarges + edgwidth, topLarges + edgheight);
		// leftLarges is where the untrimmed ellipse starts relative to the trimmed bitmap.
		// Trimming 50 px on the left moves the center 25 right and narrows by 50, giving −25 +
		// (−25) = −50, so the cut-off part of the ellipse lies left of the bitmap.
		mPath.addArc(oval, 0, 360);
		// INTERSECT keeps only pixels inside the ellipse; the black fill drawn earlier stays
		// outside it.
		resultctxt.clipPath(mPath, Region.Op.INTERSECT);

		// ---------- draw OriginBackRect
		resultctxt.save();

		// Centers the drawing on the untrimmed ellipse, which is where the untrimmed frame center
		// falls.
		resultctxt.translate(leftLarges + edgwidth / 2, topLarges + edgheight / 2);

		resultctxt.rotate(rotateArc - currentClipFrameAngle);

		// Draws the image offset by the untrimmed center, so the frame center sits at the ellipse
		// center; the canvas has already been turned by the negative frame angle.
		resultctxt.drawBitmap(bgImage, null, new RectF(-oldzoomCenterX, -oldzoomCenterY, -oldzoomCenterX + w, -oldzoomCenterY + h), null);

		resultctxt.restore();

		clipFrameWidth = oldclipframewidth;
		clipFrameHeight = oldclipframeheight;

		return resBitmap;

	}

	/**
	 * 获取裁剪后的返回的图像
	 * 
	 * @return 裁剪结果，三角形裁剪框时为 null
	 */
	public Bitmap ClipImage(Bitmap bgImage, PaintFlagsDrawFilter paintFlagsDrawFilter) {

		// Returns null for the triangle type and for any type not handled below.
		Bitmap resultBitmap = null;
		switch (currentClipFrameType) {
		case kClipFrameType_Rect: {
			resultBitmap = cutRectImage(bgImage, paintFlagsDrawFilter);
			break;
		}
		case kClipFrameType_Triangle: {

			break;
		}
		case kClipFrameType_Arc: {
			resultBitmap = cutArcImage(bgImage, paintFlagsDrawFilter);
			break;
		}
		default:
			break;
		}

		return resultBitmap;
	}

	/**
	 * 获取剪切框的大小信息
	 * 
	 * @return
	 */
	public float[] getCurrentBounds(Bitmap bgImage) {

		// Uses the same scaling and bounding-box trim as the cut methods, without building a
		// bitmap.
		float w = bgImage.getWidth();
		float h = bgImage.getHeight();

		float zoonImageW = w / backGroundRect.width();
		float zoonImageH = h / backGroundRect.height();

		float zoomclipFrameWidth = clipFrameWidth * zoonImageW;
		float zoomclipFrameHeight = clipFrameHeight * zoonImageH;
		float zoomCenterX = (centerPoint.x - backGroundRect.left) * zoonImageW;
		float zoomCenterY = (centerPoint.y - backGroundRect.top) * zoonImageH;

		float rotateArc = 0.0f;

		PointF resultCenter = new PointF(0, 0);
		PointF resultCornerPoint[] = new PointF[4];

		resultCornerPoint[0] = FTMathUtil.getRotatedPoint(resultCenter, new PointF(-zoomCenterX, -zoomCenterY), rotateArc - clipFrameAngle);
		resultCornerPoint[1] = FTMathUtil.getRotatedPoint(resultCenter, new PointF(-zoomCenterX + w, -zoomCenterY), rotateArc - clipFrameAngle);
		resultCornerPoint[2] = FTMathUtil.getRotatedPoint(resultCenter, new PointF(-zoomCenterX + w, -zoomCenterY + h), rotateArc - clipFrameAngle);
		resultCornerPoint[3] = FTMathUtil.getRotatedPoint(resultCenter, new PointF(-zoomCenterX, -zoomCenterY + h), rotateArc - clipFrameAngle);

		float minx = resultCornerPoint[0].x;
		float miny = resultCornerPoint[0].y;
		float maxx = resultCornerPoint[1].x;
		float maxy = resultCornerPoint[2].y;
		// ----------
		for (int i = 0; i < 4; i++) {

			if (resultCornerPoint[i].x < minx) {
				minx = resultCornerPoint[i].x;
			}

			if (resultCornerPoint[i].y < miny) {
				miny = resultCornerPoint[i].y;
			}

			if (resultCornerPoint[i].x > maxx) {
				maxx = resultCornerPoint[i].x;
			}

			if (resultCornerPoint[i].y > maxy) {
				maxy = resultCornerPoint[i].y;
			}
		}
		float oldMinX = -zoomclipFrameWidth / 2;
		float oldMinY = -zoomclipFrameHeight / 2;

		float oldMaxX = zoomclipFrameWidth / 2;
		float oldMaxY = zoomclipFrameHeight / 2;

		// Only the size is trimmed here; the center shift does not affect the result.
		if (minx > oldMinX) {
			zoomclipFrameWidth -= minx - oldMinX;
		}

		if (miny > oldMinY) {
			zoomclipFrameHeight -= miny - oldMinY;
		}

		if (maxx < oldMaxX) {
			zoomclipFrameWidth -= oldMaxX - maxx;
		}

		if (maxy < oldMaxY) {
			zoomclipFrameHeight -= oldMaxY - maxy;
		}

		// Dividing by the scale factors turns the trimmed size back into view pixels: a trimmed
		// 800 px width at scale 4 is returned as 200.
		return new float[] { zoomclipFrameWidth / zoonImageW, zoomclipFrameHeight / zoonImageH };

	}

	/**
	 * 按指定宽高比例重设裁剪框，保持面积不变
	 * 
	 * @param proportiontype
	 */
	public void resetClipPointsWithProportion(ProportionType proportiontype) {

		// Each case sets the width-to-height ratio and whether drags keep it; the code after the
		// switch then reshapes the frame to that ratio.
		switch (proportiontype) {
		case kType_proportion1to1:
			whproportion = 1.0f;
			lockProportion = true;
			currentProportionType = "1:1";
			break;
		case kType_proportion2to3:
			whproportion = (float) 2 / 3;
			lockProportion = true;
			currentProportionType = "2:3";
			break;
		case kType_proportion3to2:
			whproportion = (float) 3 / 2;
			lockProportion = true;
			currentProportionType = "3:2";
			break;
		case kType_proportion3to4:
			whproportion = (float) 3 / 4;
			lockProportion = true;
			currentProportionType = "3:4";
			break;
		case kType_proportion4to3:
			whproportion = (float) 4 / 3;
			lockProportion = true;
			currentProportionType = "4:3";
			break;
		case kType_proportion9to16:
			whproportion = (float) 9 / 16;
			lockProportion = true;
			currentProportionType = "9:16";
			break;
		case kType_proportion16to9:
			whproportion = (float) 16 / 9;
			lockProportion = true;
			currentProportionType = "16:9";
			break;
		case kType_proportionNow:
			// Takes the frame's current ratio, so the size below stays the same and the ratio
			// becomes locked; a zero height would give an infinite ratio.
			whproportion = (float) clipFrameWidth / clipFrameHeight;
			lockProportion = true;
			currentProportionType = String.format("%.2f", whproportion) + ":1";

			break;
		// Same ratio as Now, but dragging edges may change it afterwards.
		case kType_proportionAll:
			whproportion = (float) clipFrameWidth / clipFrameHeight;
			lockProportion = false;
			currentProportionType = "?:?";

			break;
		default:
			break;
		}
		// Keeps the area: width √(r·A) times height √(A/r) gives A, and width over height gives r.
		// A 300×200 frame (A 60000) at ratio 1 becomes about 244.9×244.9.
		float squreSize = clipFrameWidth * clipFrameHeight;
		clipFrameWidth = FloatMath.sqrt(whproportion * squreSize);
		clipFrameHeight = FloatMath.sqrt(squreSize / whproportion);

		// Rebuilds every point about the same center, and because initClipPoints reapplies
		// clipFrameAngle, the frame keeps its rotation.
		initClipPoints(centerPoint, new float[] { clipFrameWidth, clipFrameHeight });

	}

	/**
	 * Only changes the shape used for masking, outlining and cutting; the frame points are not
	 * touched.
	 */
	public void setClipFrameType(ClipFrameType type) {
		currentClipFrameType = type;
	}

}
