/*
 * One lazily made shared instance holds a pinyin4j output format. getSelling runs every character
 * of a string through it, keeping either the first reading or the character itself.
 */
package com.fenratro.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Spells Chinese characters in pinyin.
 */
public class CharacterParser {

	private static CharacterParser instance;

	private final HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		// Lower case, with no tone marks or numbers, and ü written as the letter v.
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * Each Chinese character becomes its first pinyin reading, lower-case and without tone; every
	 * other character is kept as it is. "张三abc" gives "zhangsanabc"; null gives "".
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] readings = null;
			// pinyin4j throws for an invalid format combination; any exception is treated like a
			// character with no reading.
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				readings = null;
			}
			// Non-Chinese characters give null, and a character with several readings keeps only
			// the first.
			if (readings != null && readings.length > 0) {
				buffer.append(readings[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
