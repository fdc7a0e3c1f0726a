/*
 * Checks a 15- or 18-character identity number. Every character must be a digit, except an 'X' in
 * the last place. The first two digits must be a province code in PROVINCE_NAMES, and the embedded
 * year, month and day must be in range. An 18-character number must also end in the check
 * character picked by its weighted digit sum modulo 11.
 */
package com.dorrevik.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public final class IdCardValidator {

	/**
	 * Keys are two-digit province codes; only the key set is consulted.
	 */
	static final Map<Integer, String> PROVINCE_NAMES = new HashMap<Integer, String>();
	static {
		PROVINCE_NAMES.put(11, "北京");
		PROVINCE_NAMES.put(12, "天津");
		PROVINCE_NAMES.put(13, "河北");
		PROVINCE_NAMES.put(14, "山西");
		PROVINCE_NAMES.put(15, "内蒙古");
		PROVINCE_NAMES.put(21, "辽宁");
		PROVINCE_NAMES.put(22, "吉林");
		PROVINCE_NAMES.put(23, "黑龙江");
		PROVINCE_NAMES.put(31, "上海");
		PROVINCE_NAMES.put(32, "江苏");
		PROVINCE_NAMES.put(33, "浙江");
		PROVINCE_NAMES.put(34, "安徽");
		PROVINCE_NAMES.put(35, "福建");
		PROVINCE_NAMES.put(36, "江西");
		PROVINCE_NAMES.put(37, "山东");
		PROVINCE_NAMES.put(41, "河南");
		PROVINCE_NAMES.put(42, "湖北");
		PROVINCE_NAMES.put(43, "湖南");
		PROVINCE_NAMES.put(44, "广东");
		PROVINCE_NAMES.put(45, "广西");
		PROVINCE_NAMES.put(46, "海南");
		PROVINCE_NAMES.put(50, "重庆");
		PROVINCE_NAMES.put(51, "四川");
		PROVINCE_NAMES.put(52, "贵州");
		PROVINCE_NAMES.put(53, "云南");
		PROVINCE_NAMES.put(54, "西藏");
		PROVINCE_NAMES.put(61, "陕西");
		PROVINCE_NAMES.put(62, "甘肃");
		PROVINCE_NAMES.put(63, "青海");
		PROVINCE_NAMES.put(64, "新疆");
		PROVINCE_NAMES.put(71, "台湾");
		PROVINCE_NAMES.put(81, "香港");
		PROVINCE_NAMES.put(82, "澳门");
		PROVINCE_NAMES.put(91, "外国");
	}

	/**
	 * Stored as char values, so an entry compares directly with the last character; the index is
	 * the weighted sum modulo 11.
	 */
	static final int[] CHECK_CODES = new int[] { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	/**
	 * One weight for each of the 17 digits before the check character of an 18-character number.
	 */
	static final int[] WEIGHTS = new int[] { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	public static boolean isValid(String idCardNo) {
		if (idCardNo == null || (!(idCardNo.length() == 15) && !(idCardNo.length() == 18))) {
			return false;
		}

		// Upper-casing lets a lowercase 'x' pass as the check character.
		char[] idCode = idCardNo.toUpperCase().toCharArray();

		int weigthedSum = 0;
		for (int i = 0; i < idCode.length; i++) {
			// An X in the last place ends the loop before the digit test; an X anywhere else fails
			// as a non-digit.
			if (i == idCode.length - 1 && idCode[i] == 'X') { // 最后一位字母X
				break;
			} else if (idCode[i] < '0' || idCode[i] > '9') { // 非数字
				return false;
			} else if (i < idCode.length - 1) { // 省去最后一位
				weigthedSum += (idCode[i] - '0') * WEIGHTS[i];
			}
		}

		String province = idCardNo.substring(0, 2);

		// valueOf cannot throw here, since the loop already showed that the first two characters
		// are digits.
		if (!PROVINCE_NAMES.containsKey(Integer.valueOf(province))) {
			return false;
		}

		// A 15-digit number (issued in the 1900s) holds the year's last two digits: "85" is 1985.
		int year = Integer.parseInt(idCardNo.length() == 15 ? "19" + idCardNo.substring(6, 8)
				: idCardNo.substring(6, 10));
		// The year must lie between 1900 and the current calendar year.
		if ((year < 1900) || year > Calendar.getInstance().get(Calendar.YEAR)) {
			return false;
		}

		// Month sits at characters 10-11 of an 18-character number and 8-9 of a 15-character one;
		// day follows at 12-13 or 10-11.
		int month = Integer.parseInt(idCardNo.length() == 15 ? idCardNo.substring(8, 10) : idCardNo.substring(10, 12));
		if ((month <= 0) || (month > 12)) {
			return false;
		}

		int day = Integer.parseInt(idCardNo.length() == 15 ? idCardNo.substring(10, 12) : idCardNo.substring(12, 14));
		// Every month accepts days 1 to 31.
		if ((day <= 0) || (day > 31)) {
			return false;
		}

		// 15-character numbers carry no check character, so they pass once the date checks pass.
		if (idCardNo.length() == 15) {
			return true;
		}

		// Example: a weighted sum of 100 gives 100 % 11 = 1, so the last character must be '0'.
		if (idCode[idCode.length - 1] != CHECK_CODES[weigthedSum % 11]) {
			return false;
		}

		return true;
	}

	/**
	 * Drops the first two digits of the four-digit year and parses the remaining two.
	 */
	private static int currentYearTwoDigits() {
		GregorianCalendar gc = new GregorianCalendar();
		String yearStr = String.valueOf(gc.get(Calendar.YEAR)).substring(2);
		int year = Integer.parseInt(yearStr);
		return year;
	}
}
