/*
 * Keeps up to ten search terms for a user who is not logged in, stored in the disk cache as one
 * string joined by ##, oldest first. addHistoryTag rewrites the whole string after each search,
 * and getHistoryTags reads it back newest first.
 */
package com.belremex.ec.android.cart;

import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SearchHistory {

    public static void addHistoryTag(String tag) {
        // 登录的情况下不处理本地 tag 保存
        if (AuthSession.isLoggedIn())
            return;

        List<String> historyTags = loadHistoryTags(false);
        // The loaded list may come from Arrays.asList, which is fixed-size, so it is copied into
        // an ArrayList before anything is added or removed.
        List<String> modifiedHistoryTags = new ArrayList<String>(historyTags);
        if (modifiedHistoryTags.contains(tag)) {
            modifiedHistoryTags.add(modifiedHistoryTags.size() - 1, modifiedHistoryTags.remove(modifiedHistoryTags.indexOf(tag)));
        } else {
            // At ten tags the oldest one, at index 0, is dropped before the new one is appended,
            // so the count stays at ten.
            if (modifiedHistoryTags.size() >= 10) { // 10个tag限制
                modifiedHistoryTags.remove(0);
            }
            modifiedHistoryTags.add(tag);
        }
        DiskCache diskCache = DiskCache.openDefault();
        diskCache.putString("history_tag", FormatUtils2.joinArray(modifiedHistoryTags.toArray(new String[modifiedHistoryTags.size()]), "##"));
    }

    public static void clearHistory() {
        DiskCache diskCache = DiskCache.openDefault();
        diskCache.remove("history_tag");
    }

    public static List<String> getHistoryTags() {
        return loadHistoryTags(true);
    }

    private static List<String> loadHistoryTags(boolean reverse) {
        DiskCache diskCache = DiskCache.openDefault();
        String historyTag = diskCache.getString("history_tag");
        List<String> historyTags;
        if (EmptyUtils2.isEmpty(historyTag)) {
            historyTags = new ArrayList<String>();
        } else {
            // The reversal works in place on the split result. addHistoryTag loads without it, so
            // index 0 stays the oldest tag.
            historyTags = Arrays.asList(historyTag.split("##"));
            if (reverse) {
                Collections.reverse(historyTags);
            }
        }
        return historyTags;
    }

}
