/*
 * Holds one Google Places Place object, read and written through a plain getter and setter.
 */
package com.prirelio.cycleaccident.model;

import com.google.android.gms.location.places.Place;

public class AutoLocationModel {

    Place place;

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }
}
