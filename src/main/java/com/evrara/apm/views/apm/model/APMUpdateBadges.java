/*
 * A list of pending badge updates with helpers that prune it and pick the next one to show. Kinds
 * 2, 7, 8 and 9 form one group: getNextUpdateBadge drops them once ten seconds old, and
 * keepBestBadgeWin thins them. clearAllExceptBadgeWin removes kinds 1, 3, 4, 5 and 6.
 */
package com.evrara.apm.views.apm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class APMUpdateBadges extends ArrayList<APMUpdateBadge>  implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public void addUpdateBadge(APMUpdateBadge badge) {
		super.add(badge);
	}

	public void clearAllExceptBadgeWin() {

		// Walking backwards means a removal never shifts an index still to be visited.
		for (int i = this.size()-1; i >= 0 ; i--) {
			APMUpdateBadge badge = this.get(i);

			if (badge.getBadge() == 5
					|| badge.getBadge() == 1
					|| badge.getBadge() == 3
					|| badge.getBadge() == 4
					|| badge.getBadge() == 6)
				this.remove(i);
		}
	}

	public APMUpdateBadge getNextUpdateBadge() {

		APMUpdateBadge bestUpdateBadge = null;

		for (int i = this.size()-1; i >= 0; i--) {
			APMUpdateBadge badge = this.get(i);

			// Expirer les badges WIN (2, 7, 8, 9) si le delai est atteint
			if ((badge.getBadge() == 2
					|| badge.getBadge() == 7
					|| badge.getBadge() == 8
					|| badge.getBadge() == 9)
					&& badge.isBadgeElapsed()) {
				this.remove(i);
				continue;
			}

			// A candidate wins on a higher type or a higher priority, each checked alone. For
			// example, a best entry of type 2 and priority 1 loses to type 1 and priority 5. On a
			// full tie, the entry nearer the end of the list stays.
			if (bestUpdateBadge == null ||
					bestUpdateBadge.getTypeBadge() < badge.getTypeBadge() ||
					bestUpdateBadge.getPriority() < badge.getPriority()) {
				bestUpdateBadge = this.get(i);
			}
		}

		return bestUpdateBadge;
	}

	/**
	 * Returns the first match in list order, or null when none matches.
	 */
	public APMUpdateBadge getUpdateBadge(int type) {
		for ( APMUpdateBadge lBadge : this ){
			if ( lBadge.getBadge() == type){
				return lBadge;
			}	
		}
		return null;
	}

	/**
	 * Checks kinds 9, 8, 7 and 2 in turn, looking only at the last entry of each kind. The first
	 * one found is kept and the later ones are removed. For example, [2, 9, 9] becomes [9, 9].
	 */
	public void keepBestBadgeWin() {

		boolean best = false;
		int[] badgeTab = {9, 8, 7, 2};

		for (int j : badgeTab) {

			for (int i = this.size()-1; i >= 0 ; i--) {
				APMUpdateBadge badge = this.get(i);

				if (badge.getBadge() == j) {
					if (best == true)
						this.remove(i);
					else
						best = true;
					break;
				}
			}
		}
	}

	/**
	 * Removes every entry of the given kind, not just the first.
	 */
	public void removeBadge(int badge) {

		for (int i = this.size()-1; i >= 0 ; i--) {
			APMUpdateBadge update = this.get(i);

			if (update.getBadge() == badge)
				this.remove(i);
		}
	}

	public boolean updateBadgeExists(int badge) {
		return getUpdateBadge(badge) != null;
	}
}
