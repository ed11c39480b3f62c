/*
 * Records one span of a text: start index, exclusive end index, the substring and its length.
 * Callers can add a hit rectangle and baseline coordinates. TwitterUtils.linkify creates these for
 * mentions, hashtags and links.
 */
package com.syvavo.livewallpaper.utils;

import android.graphics.RectF;

public class SpanHelper {
	public String text;
	public int startIndex;
	public int endIndex;
	public RectF hitRect;
	public float baselineX;
	public float baselineY;
	public int length;

	public SpanHelper(int start, int end, String wholeText) {
		startIndex = start;
		endIndex = end;
		// The end index is exclusive, e.g. (0, 5, "@user hi") gives "@user" with length 5.
		text = wholeText.substring(start, end);
		length = text.length();
	}

	public void setHitRect(float left, float top, float right, float bottom) {
		hitRect = new RectF(left, top, right, bottom);
	}

	public void offsetHitRect(float dx, float dy) {
		// setHitRect must have been called first; until then hitRect is null.
		hitRect.offset(dx, dy);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("text: %s", text)).append("\n");
		sb.append(String.format("startIndex: %d", startIndex)).append("\n");
		sb.append(String.format("endIndex: %d", endIndex)).append("\n");
		// The baseline fields are never printed.
		if (hitRect != null) {
			sb.append(String.format("hitRect: %s", hitRect.toString()))
					.append("\n");
		}
		sb.append(String.format("length: %d", length));

		return sb.toString();
	}
}
