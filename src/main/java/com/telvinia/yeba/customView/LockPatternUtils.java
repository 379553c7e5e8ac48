/*
 * Stores a lock gesture as the hex SHA-1 digest of its cell sequence in private SharedPreferences.
 * A drawn gesture is checked by hashing it the same way and comparing the two strings, and the raw
 * cell list is never written. saveLockPattern must run before checkPattern can return true.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码: 只保存手势的SHA-1摘要, 解锁时比对
 */
public class LockPatternUtils {
    private static final String PREFS_NAME = "lock_pattern";
    private static final String KEY_PATTERN = "pattern_hash";

    private final SharedPreferences prefs;

    public LockPatternUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存手势密码
     */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        // apply() writes in the background and replaces any earlier pattern under the same key.
        prefs.edit().putString(KEY_PATTERN, patternToHash(pattern)).apply();
    }

    /**
     * 手势与保存的手势一致时返回true; 没有保存手势时总是false
     */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String stored = prefs.getString(KEY_PATTERN, null);
        // A missing stored hash or an empty gesture is rejected before any hashing.
        if (stored == null || pattern == null || pattern.isEmpty()) {
            return false;
        }
        return MessageDigest.isEqual(stored.getBytes(), patternToHash(pattern).getBytes());
    }

    private static String patternToHash(List<LockPatternView.Cell> pattern) {
        // Each cell becomes one byte, row * 3 + column, from 0 to 8. For example (1,2) becomes 5,
        // so the order of the cells changes the digest.
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.Cell cell = pattern.get(i);
            bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(bytes);
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff keeps negative bytes to two hex digits, so the result is
                // always 40 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
