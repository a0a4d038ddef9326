package cn.briletia.common.codec;

/**
 * The pinyin of a Chinese text: the full spell ("beijing") and the initials ("bj"), both lowercase.
 */
public class PinyinSpell {
	private final String fullSpell;
	private final String shortSpell;

	public PinyinSpell(String fullSpell, String shortSpell) {
		this.fullSpell = fullSpell;
		this.shortSpell = shortSpell;
	}

	public String getFullSpell() {
		return fullSpell;
	}

	public String getShortSpell() {
		return shortSpell;
	}
}
