/*
 * Moves a user's stored data from the current email to a new one: trip categories, then profile
 * preferences, then the back-office email records, each keyed by email.
 */
package com.peldeto.mym.utilities;

import android.content.Context;

import com.base.domain.repository.TripCategoryRepository;
import com.base.domain.repository.UserRepository;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import java.util.Map;

import org.koin.java.KoinJavaComponent;

public final class ChangeEmailHelper {

    private static final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);
    private static final TripCategoryRepository tripCategoryRepository = KoinJavaComponent.get(TripCategoryRepository.class);

    private ChangeEmailHelper(){

    }

    public static void migrateData(final Context context, final String newEmail){
        // The old email is read from userRepository at each of the three calls, so this must run
        // before the stored user email changes; an exception in one step skips the later ones.
        tripCategoryRepository.migrateUserTripCategories(userRepository.getUserEmail(), newEmail);
        migrateUserPreference(userRepository.getUserEmail(), newEmail);
        migrateUserDealerAppointment(context, userRepository.getUserEmail(), newEmail);
    }

    private static void migrateUserPreference(String oldEmail, String newEmail){
        //Old preference
        Map<String, String> oldPreferences = UserProfileService.getInstance().listUserPreferences(oldEmail);
        //Transfer preference values
        for (Map.Entry<String , String> oldMap : oldPreferences.entrySet()) {
            // Each old key and value is written under the new email; the old entries are left in
            // place, and an empty map copies nothing.
            UserProfileService.getInstance().updateUserPreference(newEmail, oldMap.getKey(), oldMap.getValue());
        }
    }

    private static void migrateUserDealerAppointment(Context context, String oldEmail, String newEmail){
        BOUserService.getInstance(context).changeUserEmailDatabase(oldEmail, newEmail);
    }
}
