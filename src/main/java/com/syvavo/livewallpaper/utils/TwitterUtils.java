package com.syvavo.livewallpaper.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utils for parsing and manipulation of Tweets
 */
public class TwitterUtils {
	public static final String WHITESPACE_REGEX = "\\s";
	public static final Pattern MENTION_PATTERN = Pattern.compile("@([A-Za-z0-9_]+)");
	/**
	 * At least one letter is required, so "#123" is not matched but "#1a" is.
	 */
	public static final Pattern HASHTAG_PATTERN = Pattern.compile("#([0-9]*[A-Za-z]+[A-Za-z0-9]*)");
	public static final Pattern SPACE_PATTERN = Pattern.compile(WHITESPACE_REGEX);
	/**
	 * Matches a single whitespace or non-word character; it is used on one-character strings
	 * around a mention.
	 */
	public static final Pattern NON_WORD_PATTERN = Pattern.compile("[\\s\\W]");
	public static final Pattern DOT_PATTERN = Pattern.compile("\\.");

	/**
	 * Searches for mentions, hashtags and links and gives them the given color;
	 * links also become URL spans and are added to the given list.
	 */
	public static Spannable linkify(String text, List<SpanHelper> links, int color) {

		text = decodeHtmlEntities(text);

		SpannableString spannable = new SpannableString(text);
		Matcher matcher = MENTION_PATTERN.matcher(text);

		// collect mentions
		SpanHelper helper1 = null;
		List<SpanHelper> spanList = new ArrayList<SpanHelper>();
		while (matcher.find()) {
			helper1 = new SpanHelper(matcher.start(), matcher.end(), text);
			if (!isPartOfWord(text, helper1)) {
				spanList.add(helper1);
			}
		}

		// collect hashtags
		matcher = HASHTAG_PATTERN.matcher(text);
		while (matcher.find()) {
			// Hashtags skip the isPartOfWord check, so the "#tag" in "a#tag" is still colored.
			helper1 = new SpanHelper(matcher.start(), matcher.end(), text);
			spanList.add(helper1);
		}

		// collect links
		int nextIndex = 0;
		SpanHelper helper = null;
		String word = null;

		String[] parts = text.split(WHITESPACE_REGEX);
		for (int currentIndex = 0; currentIndex < parts.length; currentIndex++) {
			word = parts[currentIndex];
			word = word.replaceAll("\"", "");

			if (word.regionMatches(true, 0, "http://", 0, 7) || word.regionMatches(true, 0, "https://", 0, 8) || word.regionMatches(true, 0, "www.", 0, 4)) {
				// Searching from the end of the previous link maps repeated identical links to
				// their successive occurrences, not all to the first.
				int start = text.indexOf(word, nextIndex);
				if (start < 0) {
					continue;
				}
				nextIndex = start + word.length();
				int end = nextIndex;
				helper = new SpanHelper(start, end, text);
				
				// The list is not cleared, so entries already in links also get spans below, with
				// their indices applied to this text.
				links.add(helper);
			}
		}

		// color mentions and hashtags
		for (SpanHelper spanHelper : spanList) {
		    // Each range gets a new span object, since setting an already attached span would only
		    // move it.
		    spannable.setSpan(new ForegroundColorSpan(color), spanHelper.startIndex, spanHelper.endIndex, 
		    	    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// apply hrefs and change color
		for (int i = 0; i < links.size(); i++) {
			SpanHelper spanHelper = links.get(i);

			spannable.setSpan(new URLSpan(spanHelper.text), spanHelper.startIndex, spanHelper.endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannable.setSpan(new ForegroundColorSpan(color), spanHelper.startIndex,
					spanHelper.endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		
		return spannable;
	}

	/**
	 * Distinguishes whether span is part of some other word
	 */
	private static boolean isPartOfWord(String text, SpanHelper span) {
		boolean isPartOfWord = false;

		boolean emptyBefore = false;
		String before = null;
		// A mention at index 0 has no preceding character and is always kept.
		int startIndex = span.startIndex - 1;
		if (startIndex >= 0) {
			before = text.substring(startIndex, span.startIndex);
			Matcher match = NON_WORD_PATTERN.matcher(before);
			emptyBefore = match.matches();

			Matcher match2 = null;
			Matcher match3 = null;
			String after = null;
			// The following character is examined only when at least two characters remain after
			// the span; otherwise only the preceding one decides. In effect a preceding word
			// character marks the match as part of a word, e.g. "mail@host" is dropped and "
			// @user" is kept.
			if (span.endIndex + 1 < text.length()) {
				after = text.substring(span.endIndex, span.endIndex+1);
				match2 = NON_WORD_PATTERN.matcher(after);
				match3 = DOT_PATTERN.matcher(after);
				boolean emptyAfter = match2.matches();
				boolean dotMatch = match3.matches();
				if (!emptyBefore || (!emptyAfter && dotMatch)) {
					isPartOfWord = true;
				}
			} else if(!emptyBefore) {
				isPartOfWord = true;
			}
		}
		
		return isPartOfWord;
	}

	/**
	 * Replaces most common html character entity/entities with strings
	 */
	public static String decodeHtmlEntities(String str) {
		return str.replaceAll("&nbsp;", " ").replaceAll("&quot;", "\"").replaceAll("&quotationmark;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&#064;", "@").replaceAll("&copy;", "\ufffd").replaceAll("&reg;", "\ufffd").replaceAll("&trade;", "\ufffd").replaceAll("&amp;", "&");
	}

}
