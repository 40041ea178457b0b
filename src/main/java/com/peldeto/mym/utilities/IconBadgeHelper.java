package com.peldeto.mym.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

import com.base.domain.repository.UserRepository;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.koin.java.KoinJavaComponent;

/**
 * The type Icon badge helper.
 */
public class IconBadgeHelper {

    /**
     * The user repository
     */
    private static final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);
    /**
     * The constant BADGE_COUNTER.
     */
    private static String BADGE_COUNTER = "BADGE_COUNTER";

    /**
     * Reset icon badge.
     *
     * @param context the context
     */
    public static void resetBadgeCounter(Context context) {
        // The badge is cleared before the stored count is reset to 0.
        addBadgeCounter(context, 0);
        saveBadgeCounter(context, 0);
    }

    /**
     * Increase icon badge refreshed icon badge.
     *
     * @param context the context
     */
    public static void increaseBadgeCounter(Context context) {
        // The count is kept per user, because the key ends with the current email. A missing key
        // reads as 0, so the first increase shows 1.
        int counter = getLastBadgeCounterValue(context);
        counter++;
        addBadgeCounter(context, counter);
        saveBadgeCounter(context, counter);
    }

    /**
     * Apply the counter to the icon badge, or remove the badge when it is zero.
     *
     * @param context the context
     * @param counter the counter
     */
    private static void addBadgeCounter(Context context, int counter) {
        // Zero removes the badge instead of showing a count of 0.
        if (counter != 0)
            ShortcutBadger.applyCount(context, counter);
        else
            ShortcutBadger.removeCount(context);
    }

    /**
     * Gets last icon badge value.
     *
     * @param context the context
     * @return the last icon badge value
     */
    private static int getLastBadgeCounterValue(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(BADGE_COUNTER + userRepository.getUserEmail(), 0);
    }

    /**
     * Save icon badge counter.
     *
     * @param context the context
     * @param counter the counter
     */
    private static void saveBadgeCounter(Context context, int counter) {
        // commit() writes synchronously, so the next increase reads this value.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(BADGE_COUNTER + userRepository.getUserEmail(), counter)
                .commit();
    }
}
