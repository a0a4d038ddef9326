package cn.briletia.common.codec;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Spells each Chinese character by its first reading; other characters are kept, lowercased.
	 * "北京" gives "beijing" and "bj".
	 */
	public static PinyinSpell toPinyin(String text) {
		StringBuilder full = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String spell = null;
			try {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				if (readings != null && readings.length > 0) {
					spell = readings[0];
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// the format above is a valid combination
			}
			if (spell == null) {
				spell = String.valueOf(Character.toLowerCase(c));
			}
			full.append(spell);
			initials.append(spell.charAt(0));
		}
		return new PinyinSpell(full.toString(), initials.toString());
	}
}
