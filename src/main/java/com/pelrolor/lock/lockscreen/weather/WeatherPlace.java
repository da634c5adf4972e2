/*
 * Mutable place result filled by the providers. postalCode may stay null.
 */
package com.pelrolor.lock.lockscreen.weather;

public class WeatherPlace {
    public String woeid; // the yahoo place id
    public String countryName;
    public String countryCode;
    public String postalCode;
    public String fullAddress;
    public String city;
}
