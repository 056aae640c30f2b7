/*
 * Input filter for money amounts in an edit field. Input may contain only digits and dots, and at
 * most one dot. An empty field cannot start with "0" or ".". Once a dot exists, typing at the end
 * stops after two decimal places. Any result above Integer.MAX_VALUE is refused.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Describe: 过滤小数点后是两位数
 * 
 */
public class CashierInputFilter implements InputFilter {
	/**
	 * Matches a string made only of digits and dots; empty input is handled before the pattern is
	 * used.
	 */
	Pattern mPattern = Pattern.compile("([0-9]|\\.)*");
	private static final String POINTER = ".";
	private static final String ZERO = "0";
	private static final int POINTER_LENGTH = 2;
	private static final int MAX_VALUE = Integer.MAX_VALUE;

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String sourceText = source.toString();
		String destText = dest.toString();

		if (TextUtils.isEmpty(sourceText))
			return "";

		Matcher matcher = mPattern.matcher(source);
		if (destText.contains(POINTER)) {
			// 已经有"."
			if (!matcher.matches()) {
				return "";
			} else {
				// A second dot is refused because the existing text already has one.
				if (POINTER.equals(sourceText)) {
					return "";
				}
				// 小数点后的位数
				int index = destText.indexOf(POINTER);
				// Counts the characters after the dot up to the edit end. For example, with dest
				// "12.34", the dot at index 2 and dend 5, 5 - 2 = 3 > 2, so only the replaced
				// range (here empty) is returned and nothing is added.
				if ((dend - index) > POINTER_LENGTH) {
					return dest.subSequence(dstart, dend);
				}
			}
		} else {
			// 没有小数点
			if (!matcher.matches()) {
				return "";
			} else {
				// Into an empty field, a lone "." or "0" is refused, so an amount cannot begin
				// with either.
				if ((POINTER.equals(sourceText) || ZERO.equals(sourceText))
						&& TextUtils.isEmpty(destText)) {
					return "";
				}
			}
		}

		String result = dest.subSequence(dstart, dend) + sourceText;
		// The value tested is dest followed by source. For example, "2147483647" plus "1" gives
		// 21474836471, which is above MAX_VALUE, so the typed text is dropped.
		Double mSumValue = Double.parseDouble(new StringBuilder(destText)
				.append(sourceText).toString());

		if (mSumValue > MAX_VALUE) {
			result = dest.subSequence(dstart, dend) + "";
		}

		return result;
	}
}
