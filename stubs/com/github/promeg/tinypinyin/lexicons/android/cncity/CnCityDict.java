// Stand-in for TinyPinyin's city-name lexicon (com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict).
// Installing it (Pinyin.init(Pinyin.newConfig().with(...))) turns on word readings, which the
// stand-in Pinyin takes from pinyin4j's word list; that list holds the city names (重庆 CHONG QING ...).
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

public final class CnCityDict {
    private static final CnCityDict INSTANCE = new CnCityDict();

    private CnCityDict() {
    }

    public static CnCityDict getInstance(Context context) {
        return INSTANCE;
    }
}
