package com.peldeto.mym.utilities;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Text shaping of names, places and figures shown on the screens.
 */
public final class WordUtils {

    private WordUtils() {
    }

    /** The text with its first letter in upper case; null stays null. */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /**
     * Each word (separated by spaces, dashes or apostrophes) with its first letter in upper case
     * and the others in lower case: "SAINT-DENIS" gives "Saint-Denis". Null stays null.
     */
    public static String upperCaseFirstLetters(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            if (c == ' ' || c == '-' || c == '\'') {
                startOfWord = true;
                sb.append(c);
            } else if (startOfWord) {
                sb.append(Character.toUpperCase(c));
                startOfWord = false;
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /** The number without a useless decimal part: 12.0 gives "12", 12.5 gives "12.5". */
    public static String convertDoubleToString(double value) {
        return new DecimalFormat("0.##").format(value);
    }
}
