/*
 * Converts a string into a Code 128 bar/space module sequence and paints it into a bitmap. encode
 * checks the format and gets the modules from code128Modules. It then picks a whole-number pixel
 * width per module, centres the bars and copies one computed pixel row into every row.
 * code128Modules maps characters to code set B values, adds the checksum and stop symbol, and
 * expands the width digits into alternating bars and spaces.
 */
package com.evrara.apmservices.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Draws a value as a Code 128 barcode (code set B: printable ASCII) into a black and white bitmap
 * of the asked size, with a quiet zone of ten modules on each side.
 */
public class BarcodeBitmapWriter {

    // Bar and space widths of the Code 128 symbols 0..105, then the stop symbol.
    private static final String[] PATTERNS = {
        "212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
        "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
        "221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
        "212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
        "231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
        "231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
        "314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
        "112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
        "111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
        "214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
        "114131", "311141", "411131", "211412", "211214", "211232", "2331112"
    };
    /**
     * These are indices into PATTERNS; START_B also seeds the checksum with weight one.
     */
    private static final int START_B = 104;
    private static final int STOP = 106;
    private static final int QUIET_ZONE = 10;

    public static Bitmap encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        if (format != BarcodeFormat.CODE_128) {
            throw new WriterException("Unsupported format: " + format);
        }
        boolean[] modules = code128Modules(contents);
        // For "A" there are 4 symbols, 3 × 11 + 13 = 46 modules under Code 128, so total is 66.
        int total = modules.length + 2 * QUIET_ZONE;
        // A width smaller than total is widened so each module gets at least one pixel, so the
        // bitmap can be wider than asked.
        int outWidth = Math.max(width, total);
        int outHeight = Math.max(height, 1);
        // Width 200 with total 66 gives 3 pixels per module, and the remainder goes to the
        // margins.
        int scale = outWidth / total;
        // Gives (200 - 46 × 3) / 2 = 31 white pixels before the first bar, never less than the
        // ten-module quiet zone.
        int left = (outWidth - modules.length * scale) / 2;
        int[] row = new int[outWidth];
        for (int x = 0; x < outWidth; x++) {
            int module = (x - left) / Math.max(scale, 1);
            // The x >= left test is needed because integer division rounds toward zero, which
            // would map x just left of the bars to module 0.
            boolean black = x >= left && module < modules.length && modules[module];
            row[x] = black ? Color.BLACK : Color.WHITE;
        }
        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // Every row is identical, so bars stay vertical and height only stretches them.
        for (int y = 0; y < outHeight; y++) {
            bitmap.setPixels(row, 0, outWidth, 0, y, outWidth, 1);
        }
        return bitmap;
    }

    static boolean[] code128Modules(String contents) throws WriterException {
        if (contents == null || contents.isEmpty() || contents.length() > 80) {
            throw new WriterException("Contents length should be between 1 and 80 characters");
        }
        int[] codes = new int[contents.length() + 3];
        codes[0] = START_B;
        int checksum = START_B;
        for (int i = 0; i < contents.length(); i++) {
            char c = contents.charAt(i);
            // Only chars 32..127 map to code set B values 0..95; anything else throws before a
            // bitmap exists.
            if (c < 32 || c > 127) {
                throw new WriterException("Bad character in input: " + c);
            }
            codes[i + 1] = c - 32;
            // The weight is the position counted from 1. For "A", 104 + 33 × 1 = 137, and 137 %
            // 103 = 34 becomes the check symbol.
            checksum += (c - 32) * (i + 1);
        }
        codes[codes.length - 2] = checksum % 103;
        codes[codes.length - 1] = STOP;
        StringBuilder widths = new StringBuilder();
        for (int code : codes) {
            widths.append(PATTERNS[code]);
        }
        int length = 0;
        for (int i = 0; i < widths.length(); i++) {
            length += widths.charAt(i) - '0';
        }
        boolean[] modules = new boolean[length];
        int pos = 0;
        for (int i = 0; i < widths.length(); i++) {
            int w = widths.charAt(i) - '0';
            // Digits alternate bar then space. Each six-digit symbol ends on a space, so the next
            // one starts with a bar.
            boolean bar = i % 2 == 0;
            for (int k = 0; k < w; k++) {
                modules[pos++] = bar;
            }
        }
        return modules;
    }
}
