/*
 * An InputFilter that cuts each edit so the weighted length stays within maxLen: CJK, general
 * punctuation and full-width characters count two, others one. maxLen starts at 0, so setMaxLen
 * must be called first, or every insertion is refused.
 */
package com.game.dragonball;

import android.text.InputFilter;
import android.text.Spanned;

// Keeps the text within maxLen, where a Chinese character counts two, as the activity's watcher
// counts it.
public class AdnNameLengthFilter implements InputFilter {
	private int maxLen;

	public void setMaxLen(int maxLen) {
		this.maxLen = maxLen;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// The room is maxLen minus the weight of the text kept on either side of the edit. With
		// maxLen 6 and dest "名字" (weight 4), appending "abc" leaves room 2: a and b bring it to 0
		// and c to -1, so "ab" is kept.
		int room = maxLen - count(dest, 0, dstart) - count(dest, dend, dest.length());
		for (int i = start; i < end; i++) {
			room -= count(source, i, i + 1);
			if (room < 0) {
				return source.subSequence(start, i);
			}
		}
		// Returning null accepts source unchanged.
		return null;
	}

	private static int count(CharSequence s, int start, int end) {
		int count = 0;
		for (int i = start; i < end; i++) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(s.charAt(i));
			if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
					|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
					|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
				// Characters from these blocks are counted here and again below, so they weigh
				// two.
				count++;
			}
			count++;
		}
		return count;
	}
}
