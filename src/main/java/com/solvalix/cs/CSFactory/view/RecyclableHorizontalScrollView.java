/*
 * Lays out a horizontal strip of variable-width slots, binding only the cells whose slots overlap
 * the visible window and recycling the rest. Each layout pass walks every adapter position and
 * adds up slot widths into a running left edge. It compares each slot with the range from scrollX
 * to scrollX plus width. shownCells maps positions to attached children, and freeCells holds
 * detached children that the next newly visible position reuses. Drags become clamped scrollTo
 * calls followed by requestLayout, so every move re-runs the binding pass.
 */
package com.solvalix.cs.CSFactory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally dragged strip whose cells are its direct children. Cell i sits centred in a slot
 * of adapter.getItemWidth(i); only the cells in view are bound, and cells leaving the view are
 * handed back to the adapter as convertView.
 */
public class RecyclableHorizontalScrollView extends ViewGroup {
	/**
	 * While this is null, layout returns at once and moves do not scroll.
	 */
	private RecyclableHorizontalScrollViewAdapter adapter = null;
	/**
	 * Holds an entry only while that position's slot overlaps the visible range.
	 */
	private final SparseArray<View> shownCells = new SparseArray<View>();
	/**
	 * Taken from the end, so the most recently hidden cell is rebound first.
	 */
	private final List<View> freeCells = new ArrayList<View>();
	private final int touchSlop;
	private float lastX;
	private boolean dragging = false;

	public RecyclableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Drops every attached and pooled cell, since they came from the old adapter, and restarts at
	 * scroll 0.
	 */
	public void setAdapter(RecyclableHorizontalScrollViewAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		shownCells.clear();
		freeCells.clear();
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The content width plays no part here; scrolling covers any overflow.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter == null) {
			return;
		}
		// Example: scrollX 250 and width 400 give the window 250 to 650; with 300-wide slots,
		// positions 0 to 2 overlap it and position 3, at 900, does not.
		int from = getScrollX(), to = from + getWidth(), left = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			int slot = adapter.getItemWidth(i);
			View cell = shownCells.get(i);
			if (left + slot > from && left < to) {
				if (cell == null) {
					cell = adapter.getView(i, freeCells.isEmpty() ? null : freeCells.remove(freeCells.size() - 1), this);
					shownCells.put(i, cell);
					LayoutParams lp = cell.getLayoutParams();
					// Adding in layout avoids asking for another layout from inside this pass.
					addViewInLayout(cell, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
				}
				LayoutParams lp = cell.getLayoutParams();
				cell.measure(childSpec(lp.width, slot), childSpec(lp.height, getHeight()));
				// Example: a 240-wide cell in a 300 slot starting at 600 is placed at x 630.
				int x = left + (slot - cell.getMeasuredWidth()) / 2;
				int y = (getHeight() - cell.getMeasuredHeight()) / 2;
				cell.layout(x, y, x + cell.getMeasuredWidth(), y + cell.getMeasuredHeight());
			} else if (cell != null) {
				shownCells.remove(i);
				removeViewInLayout(cell);
				freeCells.add(cell);
			}
			// Advanced for hidden positions too, so later slots keep their offsets.
			left += slot;
		}
	}

	/**
	 * MATCH_PARENT and WRAP_CONTENT are negative, so they become at-most the room; a fixed size is
	 * exact.
	 */
	private static int childSpec(int size, int room) {
		return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(room, MeasureSpec.AT_MOST);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
			lastX = ev.getX();
			dragging = true;
		}
		// Once the slop is passed, the rest of the gesture is taken from the children.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && adapter != null) {
			int content = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				content += adapter.getItemWidth(i);
			}
			int x = getScrollX() + (int) (lastX - ev.getX());
			// Example: content 1200 and width 400 cap scrollX at 800; content narrower than the
			// view gives a negative cap, which max turns into 0.
			scrollTo(Math.max(0, Math.min(x, content - getWidth())), 0);
			lastX = ev.getX();
			requestLayout();
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
		}
		// Returning true keeps the later moves coming to this view.
		return true;
	}
}
