/*
 * Contract for finding weather places that match a free-text query.
 */
package com.pelrolor.lock.lockscreen.weather;

import java.util.List;

public interface PlaceProvider {

    List<WeatherPlace> searchPlaces(String query);

}
