package com.peldeto.mym.assistance.domain.usecases

import com.peldeto.mym.assistance.domain.repository.KeepTrackRepository

/** UseCase qui indifque si le bouton "suivi de prise en charge" doit être afficher sur la page de demande d'assistance
 * Le bouton doit être affiché si l'identifiant pour le keep track est non vide et que la voiture n'est pas O2X
 */
class CheckKeepTrackButtonUseCase(private val keepTrackRepository: KeepTrackRepository) {
    suspend operator  fun invoke(): Boolean {
        val idForKeepTrack = keepTrackRepository.getIdForKeepTrack()
        // The O2X eligibility check runs only when the id is non-empty. A null or empty id hides
        // the button.
        return !idForKeepTrack.isNullOrEmpty() && !keepTrackRepository.isO2XEligible()
    }
}
