/*
 * Supplies the default look and placement of the floating sticker badge as entries in a shared,
 * untyped HashMap keyed by the string constants below, and names which keys need converting.
 * initDefaultBadgeTheme fills the map from app resources: colour ints, typefaces from raw font
 * files and pixel sizes from dimension resources, plus Float fractions, a Double alpha, booleans
 * and picto name strings. The four parse methods each pass the same map, one key at a time, to a
 * matching APMViewStyler helper for booleans, colours, dimensions or typefaces. Keys left out of
 * every parse list, such as the alpha, the picto names and the picto and plus sizes, keep whatever
 * value the map holds.
 */
package com.evrara.apm.badge.sticker.configuration;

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
 * THEME PROPERTIES FOR THE DESIGN AND THE POSITION ON THE SCREEN OF THE STICKER-FLOATING VIEW
 * <p/>
 * All of its properties are defined by default and can be overridden through the TAGS below.
 */

public class APMStickerTheme extends APMBadgeTheme {

    // MAIN STICKER PROPERTIES
    public static final String APM_THEME_BADGE_ALPHA = "BADGE_ALPHA";
    /**
     * Map entries are keyed by the string values, not the constant names, so an override uses the
     * bare text, for example BADGE_RADIUS_CORNER without the APM_THEME_ prefix. Changing a value
     * here changes the key that both the defaults and the parse calls use.
     */
    public static final String APM_THEME_BADGE_RADIUS_CORNER = "BADGE_RADIUS_CORNER";
    public static final String APM_THEME_BADGE_POSITION_X = "BADGE_POSITION_X";
    public static final String APM_THEME_BADGE_POSITION_Y = "BADGE_POSITION_Y";
    public static final String APM_THEME_BADGE_WIDTH_STROKE = "BADGE_WIDTH_STROKE";
    public static final String APM_THEME_BADGE_WIDTH = "BADGE_WIDTH";
    public static final String APM_THEME_BADGE_HEIGHT = "BADGE_HEIGHT";
    /**
     * The two plus-size keys get Float defaults of 0.48 and 0.95 in initDefaultBadgeTheme and
     * appear in none of the parse methods.
     */
    public static final String APM_THEME_BADGE_MIN_SIZE_PLUS = "BADGE_MIN_SIZE_PLUS";
    public static final String APM_THEME_BADGE_MAX_SIZE_PLUS = "BADGE_MAX_SIZE_PLUS";

    // NOTIFICATION PROPERTIES (ON THE STICKER VIEW)
    public static final String APM_THEME_BADGE_NOTIF_ON = "BADGE_NOTIF_ON";
    /**
     * The notification offsets are Integer pixels, and both are listed in parseDimensions.
     */
    public static final String APM_THEME_BADGE_POSITION_NOTIF_X = "BADGE_POSITION_NOTIF_X";
    public static final String APM_THEME_BADGE_POSITION_NOTIF_Y = "BADGE_POSITION_NOTIF_Y";
    public static final String APM_THEME_BADGE_NOTIF_TEXT_COLOR = "BADGE_NOTIF_TEXT_COLOR";
    public static final String APM_THEME_BADGE_NOTIF_BACKGROUND_COLOR = "BADGE_NOTIF_BACKGROUND_COLOR";

    // INIT PICTO PROPERTIES
    public static final String APM_THEME_BADGE_INIT_BORDER_COLOR = "BADGE_INIT_BORDER_COLOR";
    public static final String APM_THEME_BADGE_INIT_BACKGROUND_COLOR = "BADGE_INIT_BACKGROUND_COLOR";
    public static final String APM_THEME_BADGE_INIT_PICTO_COLOR = "BADGE_INIT_PICTO_COLOR";
    public static final String APM_THEME_BADGE_INIT_PICTO = "BADGE_INIT_PICTO";
    public static final String APM_THEME_BADGE_INIT_PICTO_SIZE = "BADGE_INIT_PICTO_SIZE";
    public static final String APM_THEME_BADGE_INIT_PICTO_FONT = "BADGE_INIT_PICTO_FONT";

    // WIN PICTO PROPERTIES
    public static final String APM_THEME_BADGE_WIN_BORDER_COLOR = "BADGE_WIN_BORDER_COLOR";
    public static final String APM_THEME_BADGE_WIN_BACKGROUND_COLOR = "BADGE_WIN_BACKGROUND_COLOR";
    public static final String APM_THEME_BADGE_WIN_PICTO_COLOR = "BADGE_WIN_PICTO_COLOR";
    public static final String APM_THEME_BADGE_WIN_PICTO = "BADGE_WIN_PICTO";
    public static final String APM_THEME_BADGE_WIN_PICTO_SIZE = "BADGE_WIN_PICTO_SIZE";
    public static final String APM_THEME_BADGE_WIN_PICTO_FONT = "BADGE_WIN_PICTO_FONT";

    /**
     * The challenge, trophy and level groups have only colour, picto, size and font keys, with no
     * border or background entries, unlike the other picto groups.
     */
    public static final String APM_THEME_BADGE_WIN_CHALLENGE_PICTO_COLOR = "BADGE_WIN_CHALLENGE_PICTO_COLOR";
    public static final String APM_THEME_BADGE_WIN_CHALLENGE_PICTO = "BADGE_WIN_CHALLENGE_PICTO";
    public static final String APM_THEME_BADGE_WIN_CHALLENGE_PICTO_SIZE = "BADGE_WIN_CHALLENGE_PICTO_SIZE";
    public static final String APM_THEME_BADGE_WIN_CHALLENGE_PICTO_FONT = "BADGE_WIN_CHALLENGE_PICTO_FONT";

    public static final String APM_THEME_BADGE_WIN_TROPHY_PICTO_COLOR = "BADGE_WIN_TROPHY_PICTO_COLOR";
    public static final String APM_THEME_BADGE_WIN_TROPHY_PICTO = "BADGE_WIN_TROPHY_PICTO";
    public static final String APM_THEME_BADGE_WIN_TROPHY_PICTO_SIZE = "BADGE_WIN_TROPHY_PICTO_SIZE";
    public static final String APM_THEME_BADGE_WIN_TROPHY_PICTO_FONT = "BADGE_WIN_TROPHY_PICTO_FONT";

    public static final String APM_THEME_BADGE_WIN_LEVEL_PICTO_COLOR = "BADGE_WIN_LEVEL_PICTO_COLOR";
    public static final String APM_THEME_BADGE_WIN_LEVEL_PICTO = "BADGE_WIN_LEVEL_PICTO";
    public static final String APM_THEME_BADGE_WIN_LEVEL_PICTO_SIZE = "BADGE_WIN_LEVEL_PICTO_SIZE";
    public static final String APM_THEME_BADGE_WIN_LEVEL_PICTO_FONT = "BADGE_WIN_LEVEL_PICTO_FONT";

    // INFO PICTO PROPERTIES
    public static final String APM_THEME_BADGE_INFOS_BORDER_COLOR = "BADGE_INFOS_BORDER_COLOR";
    public static final String APM_THEME_BADGE_INFOS_BACKGROUND_COLOR = "BADGE_INFOS_BACKGROUND_COLOR";
    public static final String APM_THEME_BADGE_INFOS_PICTO_COLOR = "BADGE_INFOS_PICTO_COLOR";
    public static final String APM_THEME_BADGE_INFOS_PICTO = "BADGE_INFOS_PICTO";
    public static final String APM_THEME_BADGE_INFOS_PICTO_SIZE = "BADGE_INFOS_PICTO_SIZE";
    public static final String APM_THEME_BADGE_INFOS_PICTO_FONT = "BADGE_INFOS_PICTO_FONT";

    // MORE PICTO PROPERTIES
    public static final String APM_THEME_BADGE_MORE_BORDER_COLOR = "BADGE_MORE_BORDER_COLOR";
    public static final String APM_THEME_BADGE_MORE_BACKGROUND_COLOR = "BADGE_MORE_BACKGROUND_COLOR";
    public static final String APM_THEME_BADGE_MORE_PICTO_COLOR = "BADGE_MORE_PICTO_COLOR";
    public static final String APM_THEME_BADGE_MORE_PICTO = "BADGE_MORE_PICTO";
    public static final String APM_THEME_BADGE_MORE_PICTO_SIZE = "BADGE_MORE_PICTO_SIZE";
    public static final String APM_THEME_BADGE_MORE_PICTO_FONT = "BADGE_MORE_PICTO_FONT";

    // GIFT PICTO PROPERTIES
    public static final String APM_THEME_BADGE_GIFT_BORDER_COLOR = "BADGE_GIFT_BORDER_COLOR";
    public static final String APM_THEME_BADGE_GIFT_BACKGROUND_COLOR = "BADGE_GIFT_BACKGROUND_COLOR";
    public static final String APM_THEME_BADGE_GIFT_PICTO_COLOR = "BADGE_GIFT_PICTO_COLOR";
    public static final String APM_THEME_BADGE_GIFT_PICTO = "BADGE_GIFT_PICTO";
    public static final String APM_THEME_BADGE_GIFT_PICTO_SIZE = "BADGE_GIFT_PICTO_SIZE";
    public static final String APM_THEME_BADGE_GIFT_PICTO_FONT = "BADGE_GIFT_PICTO_FONT";

    // ADMIN PICTO PROPERTIES
    public static final String APM_THEME_BADGE_ADMIN_BORDER_COLOR = "BADGE_ADMIN_BORDER_COLOR";
    public static final String APM_THEME_BADGE_ADMIN_BACKGROUND_COLOR = "BADGE_ADMIN_BACKGROUND_COLOR";
    public static final String APM_THEME_BADGE_ADMIN_PICTO_COLOR = "BADGE_ADMIN_PICTO_COLOR";
    public static final String APM_THEME_BADGE_ADMIN_PICTO = "BADGE_ADMIN_PICTO";
    public static final String APM_THEME_BADGE_ADMIN_PICTO_SIZE = "BADGE_ADMIN_PICTO_SIZE";
    public static final String APM_THEME_BADGE_ADMIN_PICTO_FONT = "BADGE_ADMIN_PICTO_FONT";

    // BALANCE VIEW PROPERTIES
    public static final String APM_THEME_BADGE_BALANCE = "BADGE_BALANCE";
    /**
     * The balance keys are an on/off Boolean (default false), a colour, a typeface and a pixel
     * height, and each one is also listed in its matching parse method.
     */
    public static final String APM_THEME_BADGE_BALANCE_COLOR = "BADGE_BALANCE_COLOR";
    public static final String APM_THEME_BADGE_BALANCE_FONT = "BADGE_BALANCE_FONT";
    public static final String APM_THEME_BADGE_BALANCE_HEIGHT = "BADGE_BALANCE_HEIGHT";

    // *********************************** INITIALIZATION ****************/
    @Override
    public void initDefaultBadgeTheme(HashMap themeProperties, Context context) {
        // FONTS BASE
        Typeface typewriter = APMServicesUtils.getTypefaceFromRawRessource(context, R.raw.apm_american_typewriter, Typeface.DEFAULT);
        // Each font is loaded once and the same Typeface object is stored under several keys:
        // appsmiles for the init, more, gift, infos and admin pictos, and typewriter for the win,
        // challenge, trophy and level pictos.
        Typeface appsmiles = APMServicesUtils.getTypefaceFromRawRessource(context, R.raw.apm_appsmiles, Typeface.DEFAULT);
        // COLORS BASE
        int violet = APMCompatAPI.getColor(context, R.color.apmColorViolet);
        // Colours are resolved to packed int values here, so the defaults are already in final
        // form. Only white comes from the platform's android.R resources; the rest come from the
        // library's own palette.
        int white = APMCompatAPI.getColor(context, android.R.color.white);
        int grey = APMCompatAPI.getColor(context, R.color.apmColorGrey);
        int cyan = APMCompatAPI.getColor(context, R.color.apmColorCyan);
        int blue = APMCompatAPI.getColor(context, R.color.apmColorBlue);
        int red = APMCompatAPI.getColor(context, R.color.apmColorRed);
        // DIMENSIONS BASE
        Resources resources = context.getResources();
        // SCALE
        float scale = resources.getDisplayMetrics().density;

        // PROPERTIES
        // INITIAL BUTTON
        themeProperties.put(APM_THEME_BADGE_INIT_BACKGROUND_COLOR, violet);
        // Every picto group uses white for its border and picto colour, so only the backgrounds
        // differ: violet for init, gift and infos, cyan for win, blue for more and grey for admin.
        themeProperties.put(APM_THEME_BADGE_INIT_BORDER_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_INIT_PICTO_COLOR, white);
        // The picto value is a plain String name, and no parse method converts it.
        themeProperties.put(APM_THEME_BADGE_INIT_PICTO, "APMStickerInitButton");
        themeProperties.put(APM_THEME_BADGE_INIT_PICTO_FONT, appsmiles);
        // Picto sizes are Float fractions rather than pixels. They are not in parseDimensions, so
        // no pixel conversion is applied to them here.
        themeProperties.put(APM_THEME_BADGE_INIT_PICTO_SIZE, 0.60f);
        // WIN BUTTON
        themeProperties.put(APM_THEME_BADGE_WIN_BACKGROUND_COLOR, cyan);
        themeProperties.put(APM_THEME_BADGE_WIN_BORDER_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_WIN_PICTO_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_WIN_PICTO, "APMStickerWinButton");
        themeProperties.put(APM_THEME_BADGE_WIN_PICTO_FONT, typewriter);
        // The win picto is set to 0.35, smaller than the 0.6 used by more, gift, infos and admin
        // and the 0.4 used by its challenge, trophy and level variants.
        themeProperties.put(APM_THEME_BADGE_WIN_PICTO_SIZE, 0.35f);
        // WIN CHALLENGE BUTTON
        themeProperties.put(APM_THEME_BADGE_WIN_CHALLENGE_PICTO_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_WIN_CHALLENGE_PICTO, "APMStickerWinChallengeButton");
        themeProperties.put(APM_THEME_BADGE_WIN_CHALLENGE_PICTO_FONT, typewriter);
        themeProperties.put(APM_THEME_BADGE_WIN_CHALLENGE_PICTO_SIZE, 0.4f);
        // WIN TROPHY BUTTON
        themeProperties.put(APM_THEME_BADGE_WIN_TROPHY_PICTO_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_WIN_TROPHY_PICTO, "APMStickerWinTrophyButton");
        themeProperties.put(APM_THEME_BADGE_WIN_TROPHY_PICTO_FONT, typewriter);
        themeProperties.put(APM_THEME_BADGE_WIN_TROPHY_PICTO_SIZE, 0.4f);
        // WIN LEVEL BUTTON
        themeProperties.put(APM_THEME_BADGE_WIN_LEVEL_PICTO_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_WIN_LEVEL_PICTO, "APMStickerWinTrophyButton");
        themeProperties.put(APM_THEME_BADGE_WIN_LEVEL_PICTO_FONT, typewriter);
        themeProperties.put(APM_THEME_BADGE_WIN_LEVEL_PICTO_SIZE, 0.4f);
        // MORE BUTTON
        themeProperties.put(APM_THEME_BADGE_MORE_BACKGROUND_COLOR, blue);
        themeProperties.put(APM_THEME_BADGE_MORE_BORDER_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_MORE_PICTO_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_MORE_PICTO, "APMStickerMoreButton");
        themeProperties.put(APM_THEME_BADGE_MORE_PICTO_FONT, appsmiles);
        themeProperties.put(APM_THEME_BADGE_MORE_PICTO_SIZE, 0.6f);
        // GIFT BUTTON
        themeProperties.put(APM_THEME_BADGE_GIFT_BACKGROUND_COLOR, violet);
        themeProperties.put(APM_THEME_BADGE_GIFT_BORDER_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_GIFT_PICTO_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_GIFT_PICTO, "APMStickerGiftButton");
        themeProperties.put(APM_THEME_BADGE_GIFT_PICTO_FONT, appsmiles);
        themeProperties.put(APM_THEME_BADGE_GIFT_PICTO_SIZE, 0.6f);
        // INFOS BUTTON
        themeProperties.put(APM_THEME_BADGE_INFOS_BACKGROUND_COLOR, violet);
        themeProperties.put(APM_THEME_BADGE_INFOS_BORDER_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_INFOS_PICTO_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_INFOS_PICTO, "APMStickerInfosButton");
        themeProperties.put(APM_THEME_BADGE_INFOS_PICTO_FONT, appsmiles);
        themeProperties.put(APM_THEME_BADGE_INFOS_PICTO_SIZE, 0.6f);
        // ADMIN BUTTON
        themeProperties.put(APM_THEME_BADGE_ADMIN_BACKGROUND_COLOR, grey);
        themeProperties.put(APM_THEME_BADGE_ADMIN_BORDER_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_ADMIN_PICTO_COLOR, white);
        themeProperties.put(APM_THEME_BADGE_ADMIN_PICTO, "APMStickerAdminButton");
        themeProperties.put(APM_THEME_BADGE_ADMIN_PICTO_FONT, appsmiles);
        themeProperties.put(APM_THEME_BADGE_ADMIN_PICTO_SIZE, 0.6f);
        // APM_THEME_BADGE PROPERTIES
        themeProperties.put(APM_THEME_BADGE_ALPHA, 0.60d);
        // The alpha just above is boxed as a Double from 0.60d, unlike the Float sizes, and none
        // of the parse methods handles it. The stroke, corner radius and position defaults are
        // Integer pixels from getDimensionPixelSize, which scales the dp resource by screen
        // density and rounds. For example, if DIP50 were 50dp, a density of 2.0 would give 100.
        themeProperties.put(APM_THEME_BADGE_WIDTH_STROKE, resources.getDimensionPixelSize(R.dimen.DIP2));
        themeProperties.put(APM_THEME_BADGE_RADIUS_CORNER, resources.getDimensionPixelSize(R.dimen.DIP10));
        themeProperties.put(APM_THEME_BADGE_POSITION_X, resources.getDimensionPixelSize(R.dimen.DIP50));
        themeProperties.put(APM_THEME_BADGE_POSITION_Y, resources.getDimensionPixelSize(R.dimen.DIP50));
        // BADGE_MOVABLE has no constant, and the same literal is passed to parseBooleans. Both
        // spellings must stay identical, or the parse call looks up a key that was never filled.
        themeProperties.put("BADGE_MOVABLE", true);
        // NOTIFICATION PROPERTIES
        themeProperties.put(APM_THEME_BADGE_NOTIF_ON, true);
        themeProperties.put(APM_THEME_BADGE_POSITION_NOTIF_X, resources.getDimensionPixelSize(R.dimen.DIP30));
        // Negating the same DIP30 size gives Y the opposite sign of X. If that size resolves to 60
        // px, the offsets are 60 and -60.
        themeProperties.put(APM_THEME_BADGE_POSITION_NOTIF_Y, -resources.getDimensionPixelSize(R.dimen.DIP30));
        themeProperties.put(APM_THEME_BADGE_NOTIF_BACKGROUND_COLOR, red);
        themeProperties.put(APM_THEME_BADGE_NOTIF_TEXT_COLOR, white);
        // DIMENSIONS PROPERTIES (By default in px)
        themeProperties.put(APM_THEME_BADGE_WIDTH, resources.getDimensionPixelSize(R.dimen.DIP60));
        // Width and height both default to the DIP60 size, so the sticker starts square.
        themeProperties.put(APM_THEME_BADGE_HEIGHT, resources.getDimensionPixelSize(R.dimen.DIP60));
        // BALANCE
        themeProperties.put(APM_THEME_BADGE_BALANCE, false);
        themeProperties.put(APM_THEME_BADGE_BALANCE_COLOR, white);
        // Unlike the picto fonts, the balance font defaults to the platform Typeface.DEFAULT
        // rather than a raw font file.
        themeProperties.put(APM_THEME_BADGE_BALANCE_FONT, Typeface.DEFAULT);
        themeProperties.put(APM_THEME_BADGE_BALANCE_HEIGHT, resources.getDimensionPixelSize(R.dimen.DIP12));
        // The plus-size bounds are stored as Floats, with the minimum 0.48 below the maximum 0.95.
        themeProperties.put(APM_THEME_BADGE_MIN_SIZE_PLUS, 0.48f);
        themeProperties.put(APM_THEME_BADGE_MAX_SIZE_PLUS, 0.95f);
    }

    // *********************************** PROPERTIES UPDATING **********************/
    @Override
    public void parseBooleans(HashMap themeProperties) {
        // BOOLEANS
        APMViewStyler.parseBoolean(themeProperties, "BADGE_MOVABLE");
        // Three Boolean keys go through APMViewStyler.parseBoolean, one call per key on the shared
        // map. The movable key is the literal string, matching its put in initDefaultBadgeTheme.
        APMViewStyler.parseBoolean(themeProperties, APM_THEME_BADGE_NOTIF_ON);
        APMViewStyler.parseBoolean(themeProperties, APM_THEME_BADGE_BALANCE);
    }

    /**
     * Colour keys are passed one by one to APMViewStyler.parseColor against the same map. A colour
     * key missing from this list gets no conversion here, so a new colour key needs a line here as
     * well as a default.
     */
    @Override
    public void parseColors(HashMap themeProperties) {
        // COLORS
        // BORDERS & BACKGROUNDS
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_INIT_PICTO_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_INIT_BACKGROUND_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_INIT_BORDER_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_WIN_PICTO_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_WIN_BACKGROUND_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_WIN_BORDER_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_WIN_CHALLENGE_PICTO_COLOR);
        // The challenge, trophy and level groups contribute only their picto colour, since they
        // define no border or background keys.
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_WIN_TROPHY_PICTO_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_WIN_LEVEL_PICTO_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_MORE_PICTO_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_MORE_BACKGROUND_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_MORE_BORDER_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_GIFT_PICTO_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_GIFT_BACKGROUND_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_GIFT_BORDER_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_INFOS_PICTO_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_INFOS_BACKGROUND_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_INFOS_BORDER_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_ADMIN_PICTO_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_ADMIN_BACKGROUND_COLOR);
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_ADMIN_BORDER_COLOR);
        // NOTIFICATION COLORS
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_NOTIF_BACKGROUND_COLOR);
        // The notification background defaults to red and its text to white, both as ints set in
        // initDefaultBadgeTheme.
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_NOTIF_TEXT_COLOR);
        // BALANCE
        APMViewStyler.parseColor(themeProperties, APM_THEME_BADGE_BALANCE_COLOR);
    }

    /**
     * Every pixel-sized key filled by initDefaultBadgeTheme is listed here, including both
     * notification offsets; the Float fractions and the Double alpha are not.
     */
    @Override
    public void parseDimensions(HashMap themeProperties) {
        // DIMENSIONS
        APMViewStyler.parseDimension(themeProperties, APM_THEME_BADGE_WIDTH_STROKE);
        APMViewStyler.parseDimension(themeProperties, APM_THEME_BADGE_RADIUS_CORNER);
        APMViewStyler.parseDimension(themeProperties, APM_THEME_BADGE_POSITION_X);
        APMViewStyler.parseDimension(themeProperties, APM_THEME_BADGE_POSITION_Y);
        APMViewStyler.parseDimension(themeProperties, APM_THEME_BADGE_POSITION_NOTIF_X);
        // The negated default on the notification Y offset goes through the same call as the
        // positive X.
        APMViewStyler.parseDimension(themeProperties, APM_THEME_BADGE_POSITION_NOTIF_Y);
        APMViewStyler.parseDimension(themeProperties, APM_THEME_BADGE_WIDTH);
        APMViewStyler.parseDimension(themeProperties, APM_THEME_BADGE_HEIGHT);
        // BALANCE
        APMViewStyler.parseDimension(themeProperties, APM_THEME_BADGE_BALANCE_HEIGHT);
    }

    /**
     * One parseTypeface call per font key covers all nine picto fonts and the balance font, so
     * each key holding a Typeface default has a matching entry here.
     */
    @Override
    public void parseTypefaces(HashMap themeProperties) {
        // TYPEFACES
        APMViewStyler.parseTypeface(themeProperties, APM_THEME_BADGE_INIT_PICTO_FONT);
        APMViewStyler.parseTypeface(themeProperties, APM_THEME_BADGE_WIN_PICTO_FONT);
        APMViewStyler.parseTypeface(themeProperties, APM_THEME_BADGE_WIN_CHALLENGE_PICTO_FONT);
        APMViewStyler.parseTypeface(themeProperties, APM_THEME_BADGE_WIN_TROPHY_PICTO_FONT);
        APMViewStyler.parseTypeface(themeProperties, APM_THEME_BADGE_WIN_LEVEL_PICTO_FONT);
        APMViewStyler.parseTypeface(themeProperties, APM_THEME_BADGE_GIFT_PICTO_FONT);
        APMViewStyler.parseTypeface(themeProperties, APM_THEME_BADGE_MORE_PICTO_FONT);
        APMViewStyler.parseTypeface(themeProperties, APM_THEME_BADGE_INFOS_PICTO_FONT);
        APMViewStyler.parseTypeface(themeProperties, APM_THEME_BADGE_ADMIN_PICTO_FONT);
        // BALANCE
        APMViewStyler.parseTypeface(themeProperties, APM_THEME_BADGE_BALANCE_FONT);
    }


}
