/*
 * Turns Chinese text into pinyin with pinyin4j, either as full syllables or as their first letters
 * only.
 */
package com.example.wsq.library.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinUtils {

    // lowercase pinyin without tones of each Chinese character; other characters unchanged
    public static String getPingYin(String name) {
        return convert(name, false);
    }

    /**
     * Keeps only the first letter of each character's pinyin: "张三a" becomes "zsa", while
     * getPingYin gives "zhangsana".
     */
    public static String getFirstSpell(String name) {
        return convert(name, true);
    }

    private static String convert(String name, boolean first) {
        if (name == null) return "";
        HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
        f.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 女 gives "nv".
        f.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] py = null;
            // Characters up to 127 are ASCII and are kept as they are; for a character with
            // several readings, the first reading returned is used.
            if (c > 127) {
                try {
                    py = PinyinHelper.toHanyuPinyinStringArray(c, f);
                } catch (Exception ignored) {
                }
            }
            // A non-Chinese character, for which the lookup gives null, and any lookup error both
            // leave the character unchanged.
            if (py == null || py.length == 0 || py[0].isEmpty()) sb.append(c);
            else sb.append(first ? py[0].substring(0, 1) : py[0]);
        }
        return sb.toString();
    }
}
