/*
 * Converts metres to feet: 100 m / 0.3048 ≈ 328.08 ft.
 */
package com.belnevio.gpscamera.utils;

public class UnitConverter {
    private static final double METERS_PER_FOOT = 0.3048;

    public static double meterToFeet(double meters) {
        return meters / METERS_PER_FOOT;
    }
}
