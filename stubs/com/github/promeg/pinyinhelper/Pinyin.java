// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper.Pinyin) over pinyin4j (com.belerweb:pinyin4j).
// toPinyin gives one unit per character, joined by the separator: a Chinese character's pinyin in
// upper case without tone (ü as V), any other character as itself. With a dictionary installed,
// the longest word of pinyin4j's word list (pinyindb/multi_pinyin.txt, which holds the city names)
// starting at a character gives the readings of its characters (重庆 CHONG QING); any other
// Chinese character takes its first reading.
package com.github.promeg.pinyinhelper;

import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    private static volatile Map<String, String[]> words;
    private static int longestWord;

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    public static final class Config {
        private boolean hasDict;

        public Config with(CnCityDict dict) {
            // Only whether some dictionary was given is recorded, and which dictionary it is does
            // not matter; in TinyPinyin the given dictionary's own words are added.
            hasDict |= dict != null;
            return this;
        }
    }

    public static Config newConfig() {
        return new Config();
    }

    public static synchronized void init(Config config) {
        if (config == null || !config.hasDict) {
            words = null;
            return;
        }
        Map<String, String[]> map = new HashMap<>();
        try (InputStream in = PinyinHelper.class.getClassLoader().getResourceAsStream("pinyindb/multi_pinyin.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                // e.g. "重庆 (chong2,qing4)"
                int open = line.indexOf(" (");
                if (open > 0 && line.endsWith(")")) {
                    String word = line.substring(0, open);
                    String[] readings = line.substring(open + 2, line.length() - 1)
                            .replaceAll("[0-9]", "").toUpperCase(Locale.ROOT).split(",");
                    if (readings.length == word.length()) {
                        map.put(word, readings);
                        longestWord = Math.max(longestWord, word.length());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("pinyin4j word list", e);
        }
        words = map;
    }

    public static String toPinyin(String str, String separator) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        Map<String, String[]> dict = words;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            String[] word = null;
            for (int end = Math.min(str.length(), i + longestWord); dict != null && end > i + 1 && word == null; end--) {
                word = dict.get(str.substring(i, end));
            }
            if (word == null) {
                String[] readings = readings(str.charAt(i));
                // A character with several readings takes pinyin4j's first listed reading, while
                // TinyPinyin picks from its own single-character table, so the two can differ for
                // polyphonic characters outside a matched word.
                word = new String[]{readings != null ? readings[0] : String.valueOf(str.charAt(i))};
            }
            for (String unit : word) {
                if (out.length() > 0) {
                    out.append(separator);
                }
                out.append(unit);
            }
            i += word.length;
        }
        return out.toString();
    }

    private static String[] readings(char c) {
        try {
            String[] r = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return r == null || r.length == 0 ? null : r;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
    }
}
