package com.example.superenchants.util;

/**
 * Small text helpers shared by lore, book names and chat messages.
 */
public final class TextUtil {

    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] ROMAN_SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    private TextUtil() {
    }

    /**
     * Levels as the lore shows them: 1 is I, 4 is IV, 9 is IX. Zero and negative values have no
     * numeral and come back as plain digits.
     */
    public static String roman(int value) {
        if (value <= 0) {
            return String.valueOf(value);
        }
        StringBuilder out = new StringBuilder();
        int rest = value;
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            while (rest >= ROMAN_VALUES[i]) {
                out.append(ROMAN_SYMBOLS[i]);
                rest -= ROMAN_VALUES[i];
            }
        }
        return out.toString();
    }

    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
