package com.fenbevex.android.util;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.R;

import java.util.Locale;

/**
 * Finds words that names and share texts may not contain (res/values array "sensitive_words").
 */
public class SensitiveWordFilter {

    private static SensitiveWordFilter instance;
    private final String[] words;

    private SensitiveWordFilter(String[] words) {
        this.words = words;
    }

    public static synchronized SensitiveWordFilter getInstance() {
        if (instance == null) {
            instance = new SensitiveWordFilter(FenbevexApplicationContext.getInstance()
                    .getResources().getStringArray(R.array.sensitive_words));
        }
        return instance;
    }

    /** Returns the first filtered word the text contains, ignoring case, or null when it is clean. */
    public String findSensitiveWord(String text) {
        if (text == null) {
            return null;
        }
        String lower = text.toLowerCase(Locale.ENGLISH);
        for (String word : words) {
            if (lower.contains(word.toLowerCase(Locale.ENGLISH))) {
                return word;
            }
        }
        return null;
    }
}
