/*
 * Pairs a Volunteer with a Coordinate in one Serializable object, with a getter and setter for
 * each field.
 */
package com.belviro.android.beidou.entity;

import java.io.Serializable;

/**
 * SOS爱心互助+志愿者实体类
 */
public class ProviderHelper implements Serializable{
	
	private Volunteer volunteer;

	private Coordinate coordinate;
	
	/**
	 * Java serialization of this object succeeds only if the Volunteer and Coordinate it holds are
	 * themselves serializable.
	 */
	public ProviderHelper(Volunteer volunteer, Coordinate coordinate) {
		super();
		this.volunteer = volunteer;
		this.coordinate = coordinate;
	}

	public Volunteer getVolunteer() {
		return volunteer;
	}

	public void setVolunteer(Volunteer volunteer) {
		this.volunteer = volunteer;
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = coordinate;
	}

	
}
