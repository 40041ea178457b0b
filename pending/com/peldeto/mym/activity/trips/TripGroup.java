/*
 * Holds one date-keyed group of trip wrappers together with a running distance total, which the
 * add and remove methods keep in step with the children list. The appending add and
 * removeChildTrip skip distances of zero or below, while the positional add counts every distance.
 * removeChildTrip reports whether the group has become empty, so a caller can drop the group.
 */
package com.peldeto.mym.activity.trips;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Trip group class
 *
 */
class TripGroup {
	protected Date date;
	protected int id;
	protected String name;
	protected List<TripWrapper> children;
	/**
	 * Running sum of child distances; setChildren replaces the list without recomputing it.
	 */
	protected float sumDistance;
	public TripGroup(Date date){
		this.date = date;
		this.sumDistance = 0f;
		this.children = new ArrayList<TripWrapper>();
	}
	public List<TripWrapper> getChildren() {
		return children;
	}
	public void setChildren(List<TripWrapper> children) {
		this.children = children;
	}
	public Date getDate() {
		return date;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getSumDistance() {
		return sumDistance;
	}
	public void setSumDistance(float sumDistance) {
		this.sumDistance = sumDistance;
	}
	public void addChildTrip(int position, TripWrapper trip){ 
		this.children.add(position, trip);
		this.sumDistance+= trip.getData().getDistance();
	}
	
	public void addChildTrip(TripWrapper trip) { // adds at the end
		this.children.add(trip);
		if (trip.getData().getDistance() > 0)
			this.sumDistance+= trip.getData().getDistance();
	}
	
	/**
	 * Position must be valid for children; returns true when no child remains afterwards.
	 */
	public boolean removeChildTrip(int position) {
		if (children.get(position).getData().getDistance() > 0) // Don't take into consideration trips with no distance
			this.sumDistance-= children.get(position).getData().getDistance();
		children.remove(position);
		return children.isEmpty();
	}
	public int getChildrenCount() {
		return this.children.size();
	}
	/**
	 * Wraps the trip and relies on TripWrapper's equals to find a match among the children.
	 */
	public boolean containsChildTrip(TripBO trip) {
		return this.children.contains(new TripWrapper(trip));
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
