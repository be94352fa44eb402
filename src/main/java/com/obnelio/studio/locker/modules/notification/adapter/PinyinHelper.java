package com.obnelio.studio.locker.modules.notification.adapter;

import android.icu.text.Transliterator;

/**
 * Writes Chinese app names in pinyin, so they sort under a Latin letter.
 */
public class PinyinHelper {

    private static PinyinHelper instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String toPinyin(String text) {
        return transliterator.transliterate(text);
    }
}
