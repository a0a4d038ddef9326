package cn.briletia.common.codec;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

public class PinyinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Spells a word of pinyin4j's dictionary by its reading ("重庆" gives "chongqing" and "cq"), and
	 * each other Chinese character by its first reading ("北京" gives "beijing" and "bj"); other
	 * characters are kept, lowercased.
	 */
	public static PinyinSpell toPinyin(String text) {
		String lower = text.toLowerCase(Locale.ROOT);
		String full = lower;
		try {
			full = PinyinHelper.toHanYuPinyinString(lower, FORMAT, "", true);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// the format above is a valid combination
		}
		// The call's separator doesn't stand between every character, so each character's
		// initial is found by the reading of it that the full spell goes on with.
		StringBuilder initials = new StringBuilder();
		int at = 0;
		for (int i = 0; i < lower.length(); i++) {
			char c = lower.charAt(i);
			String spell = String.valueOf(c);
			try {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				for (int r = 0; readings != null && r < readings.length; r++) {
					if (full.startsWith(readings[r], at)) {
						spell = readings[r];
						break;
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// the format above is a valid combination
			}
			initials.append(spell.charAt(0));
			at += spell.length();
		}
		return new PinyinSpell(full, initials.toString());
	}
}
