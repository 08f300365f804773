/*
 * Geometry helpers for image editing: map a point between two rectangles, midpoints, polar angles,
 * distances, point-in-polygon tests and rotating a point about a center. getRotatedPoint combines
 * PolarPosition and distanceBetweenPoint, turning the point into an angle and radius and back.
 * Array overloads take points as {x, y} pairs. No state is kept between calls.
 */
package com.solvalix.cs.CSFactory.util;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;

public class FTMathUtil {

	/**
	 * Scales each axis separately. Example: inRect (0,0,100,100) and toRect (10,10,210,110) give
	 * zoom 2 in x and 1 in y, so (50,50) maps to (110,60).
	 */
	@SuppressWarnings("unused")
	public static float[] coverPointInRectToRect(float pointx, float pointy,
			RectF inRect, RectF toRect) {
		float[] pt = new float[2];

		float x = pointx - inRect.left;
		float zoomx = toRect.width() / inRect.width();
		float newx = x * zoomx;
		pt[0] = toRect.left + newx;

		float y = pointy - inRect.top;
		float zoomy = toRect.height() / inRect.height();
		float newy = y * zoomy;
		pt[1] = toRect.top + newy;

		return pt;
	}

	/*
	 * 两点间的中点
	 */
	public static PointF midpointBetweenPoints(PointF a, PointF b) {
		// The int casts truncate toward zero, so the midpoint of (1,1) and (2,2) is (1,1) rather
		// than (1.5,1.5).
		float x = (a.x + b.x) / 2;
		float y = (a.y + b.y) / 2;

		return new PointF((int) x, (int) y);
	}

	/*
	 * 极坐标得到极角, 斜率是tan 正切函数，值域（-inf,inf）,
	 */
	public static float PolarPosition(PointF cen, PointF cur) {
		float ang;
		if (cen.x == cur.x) {
			if (cen.y < cur.y)
				ang = (float) (Math.PI / 2.0);
			else
				ang = (float) (-Math.PI / 2.0);
		} else {
			// atan gives (-π/2, π/2), and π is added whenever cur lies left of cen, so results
			// span [-π/2, 3π/2). Example: cen (0,0) and cur (-1,-1) give atan(1) = π/4, plus π,
			// which is 5π/4. Equal points take the vertical branch and return -π/2.
			float k = (cur.y - cen.y) / (cur.x - cen.x);
			ang = (float) Math.atan(k);
			if (cur.y > cen.y) {
				if (cur.x < cen.x)
					ang = ang + (float) (Math.PI);
			} else {
				if (cur.x < cen.x)
					ang = (float) (Math.PI) + ang;
			}
		}
		return ang;
	}

	/**
	 * Same angle rule as the PointF version, with index 0 as x and index 1 as y.
	 */
	public static float PolarPosition(float[] cen, float[] cur) {
		float ang;
		if (cen[0] == cur[0]) {
			if (cen[1] < cur[1])
				ang = (float) (Math.PI / 2.0);
			else
				ang = (float) (-Math.PI / 2.0);
		} else {
			float k = (cur[1] - cen[1]) / (cur[0] - cen[0]);
			ang = (float) Math.atan(k);
			if (cur[1] > cen[1]) {
				if (cur[0] < cen[0])
					ang = ang + (float) (Math.PI);
			} else {
				if (cur[0] < cen[0])
					ang = (float) (Math.PI) + ang;
			}
		}
		return ang;
	}

	/*
	 * 极坐标得到角度的，范围在[-90,270)
	 */
	public static float PolarPositionAngle(PointF cen, PointF cur) {
		float ang = PolarPosition(cen, cur) / (float) Math.PI * 180.0f;
		return ang;
	}

	// 弧度转换为角度
	public static float PolarToAngle(float polorAngle) {
		float ang = polorAngle / (float) Math.PI * 180.0f;
		return ang;
	}

	/*
	 * 两点间的距离
	 */
	public static float distanceBetweenPoint(PointF a, PointF b) {
		return FloatMath.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y)
				* (a.y - b.y));
	}

	public static float distanceBetweenPoint(float[] a, float[] b) {
		return FloatMath.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1])
				* (a[1] - b[1]));
	}

	/*
	 * 判断点在多边形内
	 */
	public static boolean InsidePolygon(PointF[] polygon, int N, PointF p) {
		// Ray crossing: counts edges met by a horizontal ray from p toward larger x; an odd count
		// means inside. i % N wraps the last edge back to polygon[0], so N must be at least 1 and
		// no more than the array length. Horizontal edges are skipped. Example: square
		// (0,0),(10,0),(10,10),(0,10) and p (5,5) give one crossing, on the edge at x = 10, so p
		// is inside.
		int counter = 0;
		double xinters;
		PointF p1, p2;
		p1 = polygon[0];
		for (int i = 1; i <= N; i++) {
			p2 = polygon[i % N];
			if (p.y > Math.min(p1.y, p2.y)) {
				if (p.y <= Math.max(p1.y, p2.y)) {
					if (p.x <= Math.max(p1.x, p2.x)) {
						if (p1.y != p2.y) {
							xinters = (p.y - p1.y) * (p2.x - p1.x)
									/ (p2.y - p1.y) + p1.x;
							if (p1.x == p2.x || p.x <= xinters)
								counter++;
						}
					}
				}
			}
			p1 = p2;
		}

		if (counter % 2 == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean InsidePolygon(float[] polygon, int N, float[] p) {
		int counter = 0;
		double xinters;
		// polygon holds N vertices as x,y pairs, so it needs at least 2N values. p1 and p2 are
		// copied element by element so that p1 keeps the previous vertex when p2 is overwritten.
		float[] p1 = new float[2];
		float[] p2 = new float[2];
		p1[0] = polygon[0];
		p1[1] = polygon[1];
		for (int i = 1; i <= N; i++) {
			p2[0] = polygon[(i % N) * 2];
			p2[1] = polygon[(i % N) * 2 + 1];
			if (p[1] > Math.min(p1[1], p2[1])) {
				if (p[1] <= Math.max(p1[1], p2[1])) {
					if (p[0] <= Math.max(p1[0], p2[0])) {
						if (p1[1] != p2[1]) {
							xinters = (p[1] - p1[1]) * (p2[0] - p1[0])
									/ (p2[1] - p1[1]) + p1[0];
							if (p1[0] == p2[0] || p[0] <= xinters)
								counter++;
						}
					}
				}
			}
			p1[0] = p2[0];
			p1[1] = p2[1];
		}

		if (counter % 2 == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
	 * 得到旋转后的点
	 */
	public static PointF getRotatedPoint(PointF center, PointF currentPoint,
			float angle) {
		// angle is in radians and added to the point's polar angle. Example: center (0,0), point
		// (1,0) and angle π/2 give radius 1 and angle π/2, so the result is about (0,1).
		float ang = PolarPosition(center, currentPoint);
		float r = distanceBetweenPoint(center, currentPoint);
		float resultx = center.x + FloatMath.cos(ang + angle) * r;
		float resulty = center.y + FloatMath.sin(ang + angle) * r;
		return new PointF(resultx, resulty);
	}
}
