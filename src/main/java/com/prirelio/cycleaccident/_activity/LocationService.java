package com.prirelio.cycleaccident._activity;

/**
 * Only a field type in AccidentForm1 and EditAccidentForm1; never created or called.
 */
public class LocationService {
}
