/*
 * Marker type that every service stored in ServiceRegistry must implement.
 */
package com.ss.android.ug.bus;

public interface BusService {

}
