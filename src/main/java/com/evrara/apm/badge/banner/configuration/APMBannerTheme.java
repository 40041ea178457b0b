/*
 * Builds the default style map for a banner badge and tells APMViewStyler which of its keys need
 * converting. The public string constants are the map keys, and the comment after each gives the
 * kind of value it holds. initDefaultBadgeTheme fills a caller-supplied HashMap with values
 * resolved from Android resources: color ints, Typeface objects and pixel sizes. The four parse
 * overrides then pass boolean, color, dimension and typeface keys one by one to APMViewStyler. No
 * method keeps state in the class; each works only on the map it is given.
 */
package com.evrara.apm.badge.banner.configuration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.evrara.apm.R;
import com.evrara.apm.badge.abs.configuration.APMBadgeTheme;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apmservices.compat_api.APMCompatAPI;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.HashMap;

/**
 * Adds the banner-specific keys, defaults and parse lists to APMBadgeTheme. A new key needs a
 * default in initDefaultBadgeTheme. If its kind is boolean, color, dimen or typeface, it also has
 * to be added to the matching parse method, or that method will never touch it.
 */
public class APMBannerTheme extends APMBadgeTheme {

    /**
     * The trailing type comments match the parse methods exactly. Every key marked color is in
     * parseColors, every key marked dimen is in parseDimensions, and every key marked typeface is
     * in parseTypefaces.
     */
    public static final String APM_THEME_BADGE_DEFAULT_BACKGROUND = "BADGE_DEFAULT_BACKGROUND"; // color
    public static final String APM_THEME_BADGE_BORDER_COLOR = "BADGE_BORDER_COLOR"; // color
    public static final String APM_THEME_BADGE_TEXT_COLOR = "BADGE_TEXT_COLOR"; // color
    public static final String APM_THEME_BADGE_FONT = "BADGE_FONT"; // typeface
    public static final String APM_THEME_BADGE_FONT_BOLD = "BADGE_FONT_BOLD"; // typeface

    public static final String APM_THEME_BADGE_ADMIN_BACKGROUND = "BADGE_ADMIN_BACKGROUND"; // color
    public static final String APM_THEME_BADGE_WIN_BACKGROUND = "BADGE_WIN_BACKGROUND"; // color
    public static final String APM_THEME_BADGE_MORE_BACKGROUND = "BADGE_MORE_BACKGROUND"; // color
    public static final String APM_THEME_BADGE_ACTION_BACKGROUND = "BADGE_ACTION_BACKGROUND"; // color
    public static final String APM_THEME_BADGE_PROGRESS_COLOR = "BADGE_PROGRESS_COLOR"; // color

    /**
     * Picto keys come in groups of four: a string, a typeface, a picto size and a text size. The
     * string keys are in none of the parse methods here, so whatever value the map holds for them
     * stays as it was put.
     */
    public static final String APM_THEME_BADGE_INIT_PICTO = "BADGE_INIT_PICTO"; // string
    public static final String APM_THEME_BADGE_INIT_PICTO_FONT = "BADGE_INIT_PICTO_FONT"; // typeface
    public static final String APM_THEME_BADGE_INIT_PICTO_SIZE = "BADGE_INIT_PICTO_SIZE"; // dimen
    public static final String APM_THEME_BADGE_INIT_TEXT_SIZE = "BADGE_INIT_TEXT_SIZE"; // dimen

    public static final String APM_THEME_BADGE_WIN_PICTO = "BADGE_WIN_PICTO"; // string
    public static final String APM_THEME_BADGE_WIN_PICTO_FONT = "BADGE_WIN_PICTO_FONT"; // typeface
    public static final String APM_THEME_BADGE_WIN_PICTO_SIZE = "BADGE_WIN_PICTO_SIZE"; // dimen
    public static final String APM_THEME_BADGE_WIN_TEXT_SIZE = "BADGE_WIN_TEXT_SIZE"; // dimen
    public static final String APM_THEME_BADGE_WIN_TEXT_SIZE_1 = "BADGE_WIN_TEXT_SIZE_1"; // dimen
    public static final String APM_THEME_BADGE_WIN_TEXT_FONT_1 = "BADGE_WIN_TEXT_FONT_1"; // typeface
    public static final String APM_THEME_BADGE_WIN_TEXT_COLOR_1 = "BADGE_WIN_TEXT_COLOR_1"; // color
    public static final String APM_THEME_BADGE_WIN_TEXT_SIZE_2 = "BADGE_WIN_TEXT_SIZE_2"; // dimen
    public static final String APM_THEME_BADGE_WIN_TEXT_FONT_2 = "BADGE_WIN_TEXT_FONT_2"; // typeface
    public static final String APM_THEME_BADGE_WIN_TEXT_COLOR_2 = "BADGE_WIN_TEXT_COLOR_2"; // color

    public static final String APM_THEME_BADGE_WIN_CHALLENGE_PICTO = "BADGE_WIN_CHALLENGE_PICTO"; // string
    public static final String APM_THEME_BADGE_WIN_CHALLENGE_PICTO_FONT = "BADGE_WIN_CHALLENGE_PICTO_FONT"; // typeface
    public static final String APM_THEME_BADGE_WIN_CHALLENGE_PICTO_SIZE = "BADGE_WIN_CHALLENGE_PICTO_SIZE"; // dimen
    public static final String APM_THEME_BADGE_WIN_CHALLENGE_TEXT_SIZE = "BADGE_WIN_CHALLENGE_TEXT_SIZE"; // dimen

    public static final String APM_THEME_BADGE_WIN_TROPHY_PICTO = "BADGE_WIN_TROPHY_PICTO"; // string
    public static final String APM_THEME_BADGE_WIN_TROPHY_PICTO_FONT = "BADGE_WIN_TROPHY_PICTO_FONT"; // typeface
    public static final String APM_THEME_BADGE_WIN_TROPHY_PICTO_SIZE = "BADGE_WIN_TROPHY_PICTO_SIZE"; // dimen
    public static final String APM_THEME_BADGE_WIN_TROPHY_TEXT_SIZE = "BADGE_WIN_TROPHY_TEXT_SIZE"; // dimen

    public static final String APM_THEME_BADGE_WIN_LEVEL_PICTO = "BADGE_WIN_LEVEL_PICTO"; // string
    public static final String APM_THEME_BADGE_WIN_LEVEL_PICTO_FONT = "BADGE_WIN_LEVEL_PICTO_FONT"; // typeface
    public static final String APM_THEME_BADGE_WIN_LEVEL_PICTO_SIZE = "BADGE_WIN_LEVEL_PICTO_SIZE"; // dimen
    public static final String APM_THEME_BADGE_WIN_LEVEL_TEXT_SIZE = "BADGE_WIN_LEVEL_TEXT_SIZE"; // dimen

    public static final String APM_THEME_BADGE_MORE_PICTO = "BADGE_MORE_PICTO"; // string
    public static final String APM_THEME_BADGE_MORE_PICTO_FONT = "BADGE_MORE_PICTO_FONT"; // typeface
    public static final String APM_THEME_BADGE_MORE_PICTO_SIZE = "BADGE_MORE_PICTO_SIZE"; // dimen
    public static final String APM_THEME_BADGE_MORE_TEXT_SIZE = "BADGE_MORE_TEXT_SIZE"; // dimen

    public static final String APM_THEME_BADGE_GIFT_PICTO = "BADGE_GIFT_PICTO"; // string
    public static final String APM_THEME_BADGE_GIFT_PICTO_FONT = "BADGE_GIFT_PICTO_FONT"; // typeface
    public static final String APM_THEME_BADGE_GIFT_PICTO_SIZE = "BADGE_GIFT_PICTO_SIZE"; // dimen
    public static final String APM_THEME_BADGE_GIFT_TEXT_SIZE = "BADGE_GIFT_TEXT_SIZE"; // dimen

    public static final String APM_THEME_BADGE_INFOS_PICTO = "BADGE_INFOS_PICTO"; // string
    public static final String APM_THEME_BADGE_INFOS_PICTO_FONT = "BADGE_INFOS_PICTO_FONT"; // typeface
    public static final String APM_THEME_BADGE_INFOS_PICTO_SIZE = "BADGE_INFOS_PICTO_SIZE"; // dimen
    public static final String APM_THEME_BADGE_INFOS_TEXT_SIZE = "BADGE_INFOS_TEXT_SIZE"; // dimen

    public static final String APM_THEME_BADGE_ADMIN_PICTO = "BADGE_ADMIN_PICTO"; // string
    public static final String APM_THEME_BADGE_ADMIN_PICTO_FONT = "BADGE_ADMIN_PICTO_FONT"; // typeface
    public static final String APM_THEME_BADGE_ADMIN_PICTO_SIZE = "BADGE_ADMIN_PICTO_SIZE"; // dimen
    public static final String APM_THEME_BADGE_ADMIN_TEXT_SIZE = "BADGE_ADMIN_TEXT_SIZE"; // dimen

    public static final String APM_THEME_BADGE_WIDTH_STROKE = "BADGE_WIDTH_STROKE"; // dimen
    public static final String APM_THEME_BADGE_BUTTON_WIDTH_STROKE = "BADGE_BUTTON_WIDTH_STROKE"; // dimen
    public static final String APM_THEME_BADGE_RADIUS_CORNER = "BADGE_RADIUS_CORNER"; // dimen
    public static final String APM_THEME_BADGE_BUTTON_RADIUS_CORNER = "BADGE_BUTTON_RADIUS_CORNER"; // dimen

    /**
     * BADGE_POSITION is meant to hold one of the four position constants below.
     * BADGE_POSITION_IN_PERCENT is a double. Neither key is listed in any parse method in this
     * class.
     */
    public static final String APM_THEME_BADGE_POSITION = "BADGE_POSITION"; // int
    public static final String APM_THEME_BADGE_POSITION_IN_PERCENT = "BADGE_POSITION_IN_PERCENT"; // double

    /**
     * The side codes run from 1 to 4, so no side uses 0. The default map stores
     * APM_THEME_TOP_POSITION, which is 2.
     */
    public static final int APM_THEME_LEFT_POSITION = 1;
    public static final int APM_THEME_TOP_POSITION = 2;
    public static final int APM_THEME_RIGHT_POSITION = 3;
    public static final int APM_THEME_BOTTOM_POSITION = 4;

    @Override
    public void initDefaultBadgeTheme(HashMap<String, Object> defaultThemeMap, Context context) {
        // The typeface is loaded from a raw resource once and reused for every picto font key
        // except the init picto font. The init picto font gets Typeface.DEFAULT instead.
        Typeface appsmilesFont = APMServicesUtils.getTypefaceFromRawRessource(context, R.raw.apm_appsmiles, Typeface.DEFAULT);
        // Colors are resolved to packed ARGB ints before they are stored. The map therefore holds
        // color values, not resource ids, which is the same form parseColors is given.
        int defaultColor = APMCompatAPI.getColor(context, R.color.apmColorVioletFade);
        int defaultWhiteColor = APMCompatAPI.getColor(context, android.R.color.white);
        int defaultAdminColor = APMCompatAPI.getColor(context, R.color.apmColorGreyFade);
        int defaultWinColor = APMCompatAPI.getColor(context, R.color.apmColorCyanFade);
        int defaultMoreColor = APMCompatAPI.getColor(context, R.color.apmColorBlueFade);
        int defaultActionColor = APMCompatAPI.getColor(context, R.color.apmColorRed);
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;

        // HashMap.put replaces any value already stored under the same key. If this runs on a map
        // that already holds values, those entries are reset to the defaults.
        defaultThemeMap.put(APM_THEME_BADGE_DEFAULT_BACKGROUND, defaultColor);
        // The border, the badge text, the progress color and both win text colors all share the
        // single platform white resolved above.
        defaultThemeMap.put(APM_THEME_BADGE_BORDER_COLOR, defaultWhiteColor);
        defaultThemeMap.put(APM_THEME_BADGE_TEXT_COLOR, defaultWhiteColor);
        defaultThemeMap.put(APM_THEME_BADGE_ADMIN_BACKGROUND, defaultAdminColor);
        defaultThemeMap.put(APM_THEME_BADGE_WIN_BACKGROUND, defaultWinColor);
        defaultThemeMap.put(APM_THEME_BADGE_MORE_BACKGROUND, defaultMoreColor);
        defaultThemeMap.put(APM_THEME_BADGE_ACTION_BACKGROUND, defaultActionColor);
        defaultThemeMap.put(APM_THEME_BADGE_PROGRESS_COLOR, defaultWhiteColor);
        // The general badge fonts are the platform's default and default-bold typefaces, not the
        // font loaded from the raw resource.
        defaultThemeMap.put(APM_THEME_BADGE_FONT, Typeface.DEFAULT);
        defaultThemeMap.put(APM_THEME_BADGE_FONT_BOLD, Typeface.DEFAULT_BOLD);

        defaultThemeMap.put(APM_THEME_BADGE_INIT_PICTO, "APMBannerInitButton");
        defaultThemeMap.put(APM_THEME_BADGE_INIT_PICTO_FONT, Typeface.DEFAULT);
        // getDimensionPixelSize turns a dimen resource into a whole number of pixels for the
        // current display. For example, a value that came to 16 at a scale of 2.0 would be stored
        // as the Integer 32. Each size default is therefore an Integer, not a Float.
        defaultThemeMap.put(APM_THEME_BADGE_INIT_PICTO_SIZE, resources.getDimensionPixelSize(R.dimen.SP16));
        defaultThemeMap.put(APM_THEME_BADGE_INIT_TEXT_SIZE, resources.getDimensionPixelSize(R.dimen.SP10));

        // The win group uses the raw-resource font and a larger picto resource than the init
        // group. Its text size resource, SP14, is the same one used for win text style 2.
        defaultThemeMap.put(APM_THEME_BADGE_WIN_PICTO, "APMBannerWinButton");
        defaultThemeMap.put(APM_THEME_BADGE_WIN_PICTO_FONT, appsmilesFont);
        defaultThemeMap.put(APM_THEME_BADGE_WIN_PICTO_SIZE, resources.getDimensionPixelSize(R.dimen.SP20));
        defaultThemeMap.put(APM_THEME_BADGE_WIN_TEXT_SIZE, resources.getDimensionPixelSize(R.dimen.SP14));

        // Win text has two style sets, each made of a size, a font and a color. Set 1 takes the
        // SP22 resource with the bold default typeface. Set 2 takes SP14 with the regular default
        // typeface. Both sets use white.
        defaultThemeMap.put(APM_THEME_BADGE_WIN_TEXT_SIZE_1, resources.getDimensionPixelSize(R.dimen.SP22));
        defaultThemeMap.put(APM_THEME_BADGE_WIN_TEXT_FONT_1, Typeface.DEFAULT_BOLD);
        defaultThemeMap.put(APM_THEME_BADGE_WIN_TEXT_COLOR_1, defaultWhiteColor);

        defaultThemeMap.put(APM_THEME_BADGE_WIN_TEXT_SIZE_2, resources.getDimensionPixelSize(R.dimen.SP14));
        defaultThemeMap.put(APM_THEME_BADGE_WIN_TEXT_FONT_2, Typeface.DEFAULT);
        defaultThemeMap.put(APM_THEME_BADGE_WIN_TEXT_COLOR_2, defaultWhiteColor);

        // The challenge, trophy and level groups share one pattern: the raw-resource font, the
        // SP20 picto resource and the SP12 text resource. Only their picto strings differ.
        defaultThemeMap.put(APM_THEME_BADGE_WIN_CHALLENGE_PICTO, "APMBannerWinChallengeButton");
        defaultThemeMap.put(APM_THEME_BADGE_WIN_CHALLENGE_PICTO_FONT, appsmilesFont);
        defaultThemeMap.put(APM_THEME_BADGE_WIN_CHALLENGE_PICTO_SIZE, resources.getDimensionPixelSize(R.dimen.SP20));
        defaultThemeMap.put(APM_THEME_BADGE_WIN_CHALLENGE_TEXT_SIZE, resources.getDimensionPixelSize(R.dimen.SP12));

        defaultThemeMap.put(APM_THEME_BADGE_WIN_TROPHY_PICTO, "APMBannerWinTrophyButton");
        defaultThemeMap.put(APM_THEME_BADGE_WIN_TROPHY_PICTO_FONT, appsmilesFont);
        defaultThemeMap.put(APM_THEME_BADGE_WIN_TROPHY_PICTO_SIZE, resources.getDimensionPixelSize(R.dimen.SP20));
        defaultThemeMap.put(APM_THEME_BADGE_WIN_TROPHY_TEXT_SIZE, resources.getDimensionPixelSize(R.dimen.SP12));

        defaultThemeMap.put(APM_THEME_BADGE_WIN_LEVEL_PICTO, "APMBannerWinLevelButton");
        defaultThemeMap.put(APM_THEME_BADGE_WIN_LEVEL_PICTO_FONT, appsmilesFont);
        defaultThemeMap.put(APM_THEME_BADGE_WIN_LEVEL_PICTO_SIZE, resources.getDimensionPixelSize(R.dimen.SP20));
        defaultThemeMap.put(APM_THEME_BADGE_WIN_LEVEL_TEXT_SIZE, resources.getDimensionPixelSize(R.dimen.SP12));

        // The more group is the one exception to the SP20 picto resource, using SP18. It pairs
        // that with the SP10 text size, the same text size the init group uses.
        defaultThemeMap.put(APM_THEME_BADGE_MORE_PICTO, "APMBannerMoreButton");
        defaultThemeMap.put(APM_THEME_BADGE_MORE_PICTO_FONT, appsmilesFont);
        defaultThemeMap.put(APM_THEME_BADGE_MORE_PICTO_SIZE, resources.getDimensionPixelSize(R.dimen.SP18));
        defaultThemeMap.put(APM_THEME_BADGE_MORE_TEXT_SIZE, resources.getDimensionPixelSize(R.dimen.SP10));

        // The gift, infos and admin groups all use SP20 for the picto. Their text sizes differ:
        // SP13, SP11 and SP16.
        defaultThemeMap.put(APM_THEME_BADGE_GIFT_PICTO, "APMBannerGiftButton");
        defaultThemeMap.put(APM_THEME_BADGE_GIFT_PICTO_FONT, appsmilesFont);
        defaultThemeMap.put(APM_THEME_BADGE_GIFT_PICTO_SIZE, resources.getDimensionPixelSize(R.dimen.SP20));
        defaultThemeMap.put(APM_THEME_BADGE_GIFT_TEXT_SIZE, resources.getDimensionPixelSize(R.dimen.SP13));

        defaultThemeMap.put(APM_THEME_BADGE_INFOS_PICTO, "APMBannerInfosButton");
        defaultThemeMap.put(APM_THEME_BADGE_INFOS_PICTO_FONT, appsmilesFont);
        defaultThemeMap.put(APM_THEME_BADGE_INFOS_PICTO_SIZE, resources.getDimensionPixelSize(R.dimen.SP20));
        defaultThemeMap.put(APM_THEME_BADGE_INFOS_TEXT_SIZE, resources.getDimensionPixelSize(R.dimen.SP11));

        defaultThemeMap.put(APM_THEME_BADGE_ADMIN_PICTO, "APMBannerAdminButton");
        defaultThemeMap.put(APM_THEME_BADGE_ADMIN_PICTO_FONT, appsmilesFont);
        defaultThemeMap.put(APM_THEME_BADGE_ADMIN_PICTO_SIZE, resources.getDimensionPixelSize(R.dimen.SP20));
        defaultThemeMap.put(APM_THEME_BADGE_ADMIN_TEXT_SIZE, resources.getDimensionPixelSize(R.dimen.SP16));

        // Two separate stroke and corner pairs are stored. The badge itself gets DIP2 and DIP10,
        // and its buttons get DIP1 and DIP5.
        defaultThemeMap.put(APM_THEME_BADGE_WIDTH_STROKE, resources.getDimensionPixelSize(R.dimen.DIP2));
        defaultThemeMap.put(APM_THEME_BADGE_BUTTON_WIDTH_STROKE, resources.getDimensionPixelSize(R.dimen.DIP1));
        defaultThemeMap.put(APM_THEME_BADGE_RADIUS_CORNER, resources.getDimensionPixelSize(R.dimen.DIP10));
        defaultThemeMap.put(APM_THEME_BADGE_BUTTON_RADIUS_CORNER, resources.getDimensionPixelSize(R.dimen.DIP5));

        // The 14d literal matters. A plain 14 would be autoboxed as an Integer, and any code
        // casting this entry to Double would then throw ClassCastException.
        defaultThemeMap.put(APM_THEME_BADGE_POSITION, APM_THEME_TOP_POSITION);
        defaultThemeMap.put(APM_THEME_BADGE_POSITION_IN_PERCENT, 14d);
        // These five keys have no constants and are written as literals here. Lookups must use the
        // same spelling exactly. BADGE_MOVABLE is stored as a Boolean and listed in parseBooleans.
        // The two width percentages are Doubles that no parse method here lists. BADGE_WIDTH and
        // BADGE_HEIGHT are pixel Integers listed in parseDimensions.
        defaultThemeMap.put("BADGE_MOVABLE", true);
        defaultThemeMap.put("BADGE_PERCENT_WIDTH_SHOW", 0.9);
        defaultThemeMap.put("BADGE_PERCENT_WIDTH_HIDE", 0.25);
        defaultThemeMap.put("BADGE_WIDTH", resources.getDimensionPixelSize(R.dimen.DIP130));
        defaultThemeMap.put("BADGE_HEIGHT", resources.getDimensionPixelSize(R.dimen.DIP50));
    }

    @Override
    public void parseBooleans(HashMap<String, Object> themeMap) {
        // BADGE_MOVABLE is the only key this class sends to parseBoolean.
        APMViewStyler.parseBoolean(themeMap, "BADGE_MOVABLE");
    }

    @Override
    public void parseColors(HashMap<String, Object> themeMap) {
        // The array holds the ten keys marked color. Every color key, including both win text
        // colors, goes through the same parseColor call. A new color key only needs to be added to
        // this array.
        String[] colorNames = {APM_THEME_BADGE_DEFAULT_BACKGROUND, APM_THEME_BADGE_BORDER_COLOR, APM_THEME_BADGE_TEXT_COLOR,
                APM_THEME_BADGE_ADMIN_BACKGROUND, APM_THEME_BADGE_WIN_BACKGROUND, APM_THEME_BADGE_MORE_BACKGROUND,
                APM_THEME_BADGE_ACTION_BACKGROUND, APM_THEME_BADGE_PROGRESS_COLOR, APM_THEME_BADGE_WIN_TEXT_COLOR_1,
                APM_THEME_BADGE_WIN_TEXT_COLOR_2};
        for(String colorName : colorNames) {
            APMViewStyler.parseColor(themeMap, colorName);
        }
    }

    @Override
    public void parseDimensions(HashMap<String, Object> themeMap) {
        // These 26 calls cover every key marked dimen, plus the literal BADGE_WIDTH and
        // BADGE_HEIGHT keys. They come in three groups: the nine picto sizes, the eleven text
        // sizes, and then the strokes, corners and badge size.
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_INIT_PICTO_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_WIN_PICTO_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_WIN_CHALLENGE_PICTO_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_WIN_TROPHY_PICTO_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_WIN_LEVEL_PICTO_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_MORE_PICTO_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_GIFT_PICTO_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_INFOS_PICTO_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_ADMIN_PICTO_SIZE);
        // There are eleven text size keys against nine picto sizes. The win group adds text sizes
        // 1 and 2 alongside its main text size.
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_INIT_TEXT_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_WIN_TEXT_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_WIN_TEXT_SIZE_1);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_WIN_TEXT_SIZE_2);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_WIN_CHALLENGE_TEXT_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_WIN_TROPHY_TEXT_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_WIN_LEVEL_TEXT_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_MORE_TEXT_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_GIFT_TEXT_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_INFOS_TEXT_SIZE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_ADMIN_TEXT_SIZE);
        // Stroke widths and corner radii are parsed like the text sizes. Their defaults are pixel
        // Integers from getDimensionPixelSize as well.
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_WIDTH_STROKE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_BUTTON_WIDTH_STROKE);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_RADIUS_CORNER);
        APMViewStyler.parseDimension(themeMap, APM_THEME_BADGE_BUTTON_RADIUS_CORNER);
        // Width and height are taken by their literal key strings. A misspelling here would parse
        // a different key and leave the real one as it was put.
        APMViewStyler.parseDimension(themeMap, "BADGE_WIDTH");
        APMViewStyler.parseDimension(themeMap, "BADGE_HEIGHT");
    }

    @Override
    public void parseTypefaces(HashMap<String, Object> themeMap) {
        // These 13 calls cover every key marked typeface. They include the two general badge fonts
        // and the init picto font, whose defaults are platform typefaces rather than the
        // raw-resource font.
        APMViewStyler.parseTypeface(themeMap, APM_THEME_BADGE_INIT_PICTO_FONT);
        APMViewStyler.parseTypeface(themeMap, APM_THEME_BADGE_WIN_PICTO_FONT);
        // Both win text style fonts are listed here. Their matching sizes are in parseDimensions
        // and their colors are in parseColors, so each style set is handled as a whole.
        APMViewStyler.parseTypeface(themeMap, APM_THEME_BADGE_WIN_TEXT_FONT_1);
        APMViewStyler.parseTypeface(themeMap, APM_THEME_BADGE_WIN_TEXT_FONT_2);
        APMViewStyler.parseTypeface(themeMap, APM_THEME_BADGE_WIN_CHALLENGE_PICTO_FONT);
        APMViewStyler.parseTypeface(themeMap, APM_THEME_BADGE_WIN_TROPHY_PICTO_FONT);
        APMViewStyler.parseTypeface(themeMap, APM_THEME_BADGE_WIN_LEVEL_PICTO_FONT);
        APMViewStyler.parseTypeface(themeMap, APM_THEME_BADGE_GIFT_PICTO_FONT);
        APMViewStyler.parseTypeface(themeMap, APM_THEME_BADGE_MORE_PICTO_FONT);
        APMViewStyler.parseTypeface(themeMap, APM_THEME_BADGE_INFOS_PICTO_FONT);
        APMViewStyler.parseTypeface(themeMap, APM_THEME_BADGE_ADMIN_PICTO_FONT);
        // The general badge font and its bold variant are parsed last. No picto group shares their
        // keys.
        APMViewStyler.parseTypeface(themeMap, APM_THEME_BADGE_FONT);
        APMViewStyler.parseTypeface(themeMap, APM_THEME_BADGE_FONT_BOLD);
    }
}
