/*
 * A vertical staggered-grid layout manager whose per-item span comes from an outside
 * ColumnProvider. copyWithColumnWidth clones a SpanEntry and sets the copy's span to the
 * provider's column count, divided by the item's span size unless the item is full span.
 * setColumnProvider must be called before copyWithColumnWidth, since computeColumnWidth reads the
 * provider directly.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.adobe.creativesdk.foundation.internal.twowayview.TwoWayLayoutManager;
import com.adobe.creativesdk.foundation.internal.twowayview.widget.StaggeredGridLayoutManager;

public class AdobeWaterFallLayoutManager extends StaggeredGridLayoutManager
{

	/**
	 * Every constructor sets this to -1.
	 */
	private int columnOverride;

	private ColumnProvider columnProvider;

	public AdobeWaterFallLayoutManager(final int maxNumOfRows)
	{
		super(TwoWayLayoutManager.Orientation.VERTICAL, maxNumOfRows, 1); // Int Size = Number of
														// Spans
		this.columnOverride = -1;
	}

	public AdobeWaterFallLayoutManager(final Context context,
			final AttributeSet aSet)
	{
		super(context, aSet);
		this.columnOverride = -1;
	}

	public AdobeWaterFallLayoutManager(final Context context,
			final AttributeSet aSet, final int OrientationVal)
	{
		super(context, aSet, OrientationVal);
		this.columnOverride = -1;
	}

	/**
	 * Full-span items get the whole column count; others get it integer-divided by their span
	 * size. For example, 4 columns with span size 2 gives 2, and span size 3 gives 1. A span size
	 * of 0 throws ArithmeticException.
	 */
	private int computeColumnWidth(final int itemPosition,
			final boolean fullSpan)
	{
		int reAdjustedColumnSpan = this.columnProvider.getColumnCount();
		if (!fullSpan)
		{
			reAdjustedColumnSpan = reAdjustedColumnSpan
					/ this.columnProvider.getSpanSize(itemPosition);
		}
		return reAdjustedColumnSpan;
	}

	/**
	 * Re-adjusts a copy of the given layout entry to be the right width.
	 * 
	 * @param strickView
	 *            , The layout entry to copy.
	 * @return A copy of the entry with the adjusted span.
	 */
	public StaggeredGridLayoutManager.SpanEntry copyWithColumnWidth(
			final StaggeredGridLayoutManager.SpanEntry strickView,
			final int itemPosition, final boolean fullSpan)
	{
		final StaggeredGridLayoutManager.SpanEntry strickViewForController = new StaggeredGridLayoutManager.SpanEntry(
				strickView);
		// Only the copy's span is overwritten; the entry passed in is not modified here.
		strickViewForController.span = computeColumnWidth(itemPosition, fullSpan);
		return strickViewForController;
	}

	public void setColumnProvider(ColumnProvider columnProvider)
	{
		this.columnProvider = columnProvider;
	}

	/**
	 * Supplies the total column count and each position's span size; getSpanSize is called only
	 * for items that are not full span.
	 */
	public interface ColumnProvider
	{
		public int getColumnCount();

		public int getSpanSize(int position);
	}
}
