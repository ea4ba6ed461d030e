/*
 * Builds pages of emoji strings by pairing one fixed high surrogate with five ranges of low
 * surrogates and keeping each code point the running JVM reports as defined. getSystemEmoji fills
 * the shared static emojis list first. It then slices that list into pages through getData and
 * adds each page to the static emojiLists, which it returns.
 */
package com.tencent.qcloud.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统emoji帮助类
 */

public class EmojiUtils {
    public static List<List<String>> emojiLists=new ArrayList<>();
    public static List<String> emojis=new ArrayList<>();
    public static int pageSize=20;
    public static List<List<String>> getSystemEmoji() {
        //补充Emoji表情
        char low;
        char[] surrogate = new char[2];
        // Range bounds are inclusive. How many emojis are kept depends on the runtime's Unicode
        // version, because Character.isDefined drops unassigned code points.
        for (low='\uDE00'; low <= '\uDE4F'; low++) {
            surrogate[0] = '\uD83D';
            surrogate[1] = low;
            int codepoint = Character.toCodePoint(surrogate[0], surrogate[1]);
            if (Character.isDefined(codepoint)) {
                // new String copies the two chars, so reusing surrogate on the next iteration does
                // not alter strings already added.
                emojis .add(new String(surrogate));
            }
        }
        for (low='\uDC00'; low <= '\uDC3E'; low++) {
            surrogate[0] = '\uD83D';
            surrogate[1] = low;
            int codepoint = Character.toCodePoint(surrogate[0], surrogate[1]);
            if (Character.isDefined(codepoint)) {
                emojis .add(new String(surrogate));
            }
        }
        for (low='\uDC40'; low <= '\uDD3D'; low++) {
            surrogate[0] = '\uD83D';
            surrogate[1] = low;
            int codepoint = Character.toCodePoint(surrogate[0], surrogate[1]);
            if (Character.isDefined(codepoint)) {
                emojis .add(new String(surrogate));
            }
        }
        for (low='\uDD50'; low <= '\uDD67'; low++) {
            surrogate[0] = '\uD83D';
            surrogate[1] = low;
            int codepoint = Character.toCodePoint(surrogate[0], surrogate[1]);
            if (Character.isDefined(codepoint)) {
                emojis .add(new String(surrogate));
            }
        }
        for (low='\uDE80'; low <= '\uDEC5'; low++) {
            surrogate[0] = '\uD83D';
            surrogate[1] = low;
            int codepoint = Character.toCodePoint(surrogate[0], surrogate[1]);
            if (Character.isDefined(codepoint)) {
                emojis .add(new String(surrogate));
            }
        }
        // Pages of 20, the last one partly filled: 45 emojis give 3 pages of 20, 20 and 5.
        int page=(int) Math.ceil(emojis.size()/20.0);
        for (int i=0;i<page;i++){
            emojiLists.add(getData(i));
        }
        return emojiLists;
    }
    private static List<String> getData(int page) {
        // With 45 emojis, page 2 gets startIndex 40 and endIndex 60, which is clamped to 45, so
        // that page holds 5 items.
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;
        if (endIndex> emojis.size()) {
            endIndex= emojis.size();
        }
        List<String> list = new ArrayList<String>();
        list.addAll(emojis.subList(startIndex, endIndex));
        // Only a full page gets the extra 无图 entry, making it pageSize + 1 long. When the total is
        // a multiple of 20, the last page is full and gets it too.
        if (list.size() == pageSize) {
            list.add("无图");
        }

        return list;

    }
}
