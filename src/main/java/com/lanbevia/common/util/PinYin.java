/*
 * Turns Chinese text into toneless lower-case pinyin with pinyin4j, giving the full spelling and
 * the initials together. One shared output format is configured once when the class loads.
 */
package com.lanbevia.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese to pinyin through pinyin4j: lower case, no tones, the first reading of each character.
 * Characters that are not Chinese are kept as they are.
 */
public class PinYin {

	private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so 绿 spells "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** 单个字符的拼音，非汉字返回字符本身 */
	private static String spell(char c) {
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins != null && pinyins.length > 0) {
				// A character with several readings takes the first one pinyin4j lists.
				return pinyins[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// Reached when pinyin4j gives no reading, so digits, Latin letters and symbols pass
		// through unchanged.
		return String.valueOf(c);
	}

	/**
	 * 全拼和首字母，如"张三"为{"zhangsan", "zs"}；null为{"", ""}
	 */
	public static String[] getPinYinWithTitle(String str) {
		StringBuilder full = new StringBuilder();
		StringBuilder first = new StringBuilder();
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				String py = spell(str.charAt(i));
				full.append(py);
				// Takes the first letter of each spelling. "张A" gives "zhanga" and "za", because a
				// kept character is its own initial.
				first.append(py.charAt(0));
			}
		}
		return new String[] { full.toString(), first.toString() };
	}

	/** 全拼 */
	public static String getFullSpell(String str) {
		// Both parts are built on every call; getFirst does the same.
		return getPinYinWithTitle(str)[0];
	}

	/** 首字母 */
	public static String getFirst(String str) {
		return getPinYinWithTitle(str)[1];
	}
}
