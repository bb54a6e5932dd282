package com.evneno.android.pkandroidlibrary.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView whose text size shrinks, from the size set in XML down to MIN_TEXT_SIZE_SP, until its
 * text fits on one line of the view's width. Shorter text grows back up to the XML size.
 */
public class PKAutoResizeTextView extends TextView {
	static final float MIN_TEXT_SIZE_SP = 8;
	/**
	 * Size from the layout, in pixels; the text never gets larger than this.
	 */
	private final float maxTextSize;
	private final float minTextSize;

	public PKAutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw)
			fitText(w);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText(getWidth());
	}

	private void fitText(int width) {
		int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Nothing to fit before the first layout; the super constructor also lands here, before
		// maxTextSize is set, with a width of 0.
		if (available <= 0 || maxTextSize <= 0)
			return;
		String text = getText().toString();
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		while (size > minTextSize && paint.measureText(text) > available) {
			size = Math.max(minTextSize, size - 1);
			paint.setTextSize(size);
		}
		// setTextSize asks for a new layout, so it is only called on a real change.
		if (size != getTextSize())
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
