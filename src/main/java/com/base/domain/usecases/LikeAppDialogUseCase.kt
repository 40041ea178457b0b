/*
 * Decides when to show the app-rating dialog and a periodic like-app pop-up, and keeps every
 * counter and timestamp in the shared-preference repository. checkShowRatingDialog counts views
 * from a first-view date. saveCounts either restarts that window or switches it off with -1.
 * checkToShowPopUp compares a last-shown timestamp with now, and a stored version code with the
 * installed app's version code from the second repository.
 */
package com.base.domain.usecases

import com.base.domain.repository.LikeAppDialogRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.utils.getDifferenceDays
import java.util.Date

private const val MIN_DAYS_COUNT = 4
private const val MIN_DAYS_ONE_WEEK_COUNT = 7
private const val MIN_DAYS_TWO_WEEKS_COUNT = 14

class LikeAppDialogUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val likeAppDialogRepository: LikeAppDialogRepository,
) {

    fun checkShowRatingDialog(): Boolean {
        var prefRateAppFirstViewDate = sharedPreferenceRepository.getPrefRateAppFirstViewDate()
        // -1 is the off marker written by saveCounts(false). Returning here, before the count
        // update, keeps the counter frozen.
        if (prefRateAppFirstViewDate == -1L)
            return false

        val prefRateAppCountViews = sharedPreferenceRepository.getPrefRateAppCountViews()
        // 0 means no date was stored yet, so the first call stamps now and the four-day window
        // starts from this view.
        if (prefRateAppFirstViewDate == 0L) {
            prefRateAppFirstViewDate = System.currentTimeMillis()
            sharedPreferenceRepository.setPrefRateAppFirstViewDate(prefRateAppFirstViewDate)
        }

        val newCountViews = prefRateAppCountViews + 1
        // Example: a stored count of 5 becomes 6 views, so the result is true only if the first
        // view was at least 4 days ago. The count is saved whatever the result, so it keeps rising
        // after true until saveCounts resets it.
        val showRateDialog =
            newCountViews >= 6 && getDifferenceDays(
                Date(prefRateAppFirstViewDate),
                Date()
            ) >= MIN_DAYS_COUNT
        sharedPreferenceRepository.setPrefRateAppCountViews(newCountViews)

        return showRateDialog
    }

    fun setIgnorePopupLikeApp(isIgnore: Boolean) =
        sharedPreferenceRepository.ignorePopupLikeApp(isIgnore)

    fun getPopUpYesClicked(): Boolean = sharedPreferenceRepository.getPopUpYesClicked()

    fun setPopUpYesClicked(clicked: Boolean) {
        sharedPreferenceRepository.setPopUpYesClicked(clicked)
    }

    fun getVersionCode(): Int {
        return sharedPreferenceRepository.getVersionCode()
    }

    fun getAppVersionCode(): Int {
        return likeAppDialogRepository.getAppVersionCode()
    }

    /**
     * askAgain true restarts the window from now with zero views. False writes -1 to both values,
     * so checkShowRatingDialog returns false from then on.
     */
    fun saveCounts(askAgain: Boolean) {
        if (askAgain) {
            sharedPreferenceRepository.setPrefRateAppFirstViewDate(System.currentTimeMillis())
            sharedPreferenceRepository.setPrefRateAppCountViews(0)
        } else {
            sharedPreferenceRepository.setPrefRateAppFirstViewDate(-1L)
            sharedPreferenceRepository.setPrefRateAppCountViews(-1)
        }
    }

    /**
     * The first call, with a timestamp of 0, only records now and the version code and returns
     * false. After 14 or more days it returns true and resets the timestamp. Between 7 and 14 days
     * it returns true only when the installed version code is higher than the stored one.
     */
    fun checkToShowPopUp(): Boolean {
        val lastTimeShowedPopUp: Long = sharedPreferenceRepository.getLastTimeShowedPopUp()
        val now = System.currentTimeMillis()
        val differenceDays = getDifferenceDays(Date(lastTimeShowedPopUp),Date(now))
        if (lastTimeShowedPopUp == 0L) {
            if (sharedPreferenceRepository.getVersionCode() == 0) {
                sharedPreferenceRepository.setVersionCode(likeAppDialogRepository.getAppVersionCode())
            }
            sharedPreferenceRepository.setLastTimeShowedPopUp(now)
        } else if (differenceDays >= MIN_DAYS_TWO_WEEKS_COUNT) {
            if (likeAppDialogRepository.getAppVersionCode()
                - sharedPreferenceRepository.getVersionCode() > 0
            ) {
                sharedPreferenceRepository.setVersionCode(likeAppDialogRepository.getAppVersionCode())
            }
            sharedPreferenceRepository.setLastTimeShowedPopUp(now)

            return true
        } else if (differenceDays >= MIN_DAYS_ONE_WEEK_COUNT) {
            if (likeAppDialogRepository.getAppVersionCode()
                - sharedPreferenceRepository.getVersionCode() > 0
            ) {
                sharedPreferenceRepository.setVersionCode(likeAppDialogRepository.getAppVersionCode())
                // The timestamp is reset only when the version rose, so a week with no update lets
                // the clock run on toward the 14-day branch.
                sharedPreferenceRepository.setLastTimeShowedPopUp(now)

                return true
            }
        }

        return false
    }
}
