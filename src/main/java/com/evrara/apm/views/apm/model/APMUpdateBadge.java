/*
 * A serializable record of one pending badge update: its kind, value, animation flag, priority,
 * duration and permanent or temporary type, stamped with its creation time. isBadgeElapsed ignores
 * duration and reports true once ten seconds have passed since creation. Duration, value and
 * showed are the only fields that can change after construction.
 */
package com.evrara.apm.views.apm.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class APMUpdateBadge implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/** Badge. */
	private int 	badge;
	/** True si l'animation est enable. */
	private boolean animate;
	/** Priorite du badge par rapport aux autres. */
	private int 	priority; 
	/** Valeur du badge WIN. */
	private int 	value;
	/** Date de creation de l'objet. */
	private Date createdAt;
	/** Duree total du bandeau. */
	private long 	duration;

	/** Type de bandeau permanent ou temporaire. */
	private int typeBadge;
	
	/**
	 * typeBadge values; APMUpdateBadges prefers a higher type when choosing the next badge.
	 */
	public static final int BADGE_PERMAMENT  = 1;
	public static final int BADGE_TEMPORAIRE = 2;
	
	/** affiche */
	private boolean showed;

	public APMUpdateBadge(int badge, int value, boolean animate, long duration, int priority, int typeBadge) {
		super();
		this.badge 		  = badge;
		this.value 		  = value;
		this.animate 	  = animate;
		this.duration 	  = duration;
		this.priority 	  = priority;		
		this.typeBadge    = typeBadge;

		// The time is captured once here; a deserialized object keeps the original stamp.
		createdAt = Calendar.getInstance().getTime();
	}

	public int getBadge() {
		return badge;
	}

	public long getDuration() {
		return duration;
	}

	public int getPriority() {
		return priority;
	}

	public int getTypeBadge() {
		return typeBadge;
	}

	public int getValue() {
		return value;
	}

	public boolean isAnimate() {
		return animate;
	}

	/**
	 * For example, for an object created at t it returns false at t + 9999 ms and true from t +
	 * 10000 ms. A null createdAt counts as elapsed.
	 */
	public boolean isBadgeElapsed() {

		long timeNow;
		if (createdAt != null) {
			timeNow = Calendar.getInstance().getTime().getTime();

			if ((createdAt.getTime() + 10000L) > timeNow)
				return false;
		}

		return true;
	}

	public boolean isShowed() {
		return showed;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setShowed(boolean showed) {
		this.showed = showed;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
