/*
 * Formats a latitude or longitude in one of several notations. Signed decimal degrees are printed
 * as they are; the other plain forms print the absolute value with a hemisphere letter; UTM and
 * MGRS take both coordinates and go through the NGA grid library. The minute and second forms
 * round to an integer count of their smallest unit, then split it by division and remainder.
 */
package com.belnevio.gpscamera.utils;

import java.util.Locale;

import mil.nga.grid.features.Point;
import mil.nga.mgrs.MGRS;
import mil.nga.mgrs.utm.UTM;

/**
 * The seven coordinate formats of SettingsActivity.arrTitles. isLat picks N/S for a latitude and
 * E/W for a longitude. Each value is rounded once in its smallest unit, so 59.9999" never shows
 * as 60".
 */
public class CoordinateConverter {

    /** Signed decimal degrees, e.g. "48.85840". */
    public static String decDegs(double value) {
        return String.format(Locale.US, "%.5f", value);
    }

    /** Decimal degrees to the micro-degree, e.g. "48.858400° N". */
    public static String decDegsMicro(double value, boolean isLat) {
        return String.format(Locale.US, "%.6f° %s", Math.abs(value), hemisphere(value, isLat));
    }

    /** Degrees and decimal minutes, e.g. "48° 51.5040' N". */
    public static String decMins(double value, boolean isLat) {
        // A degree holds 600000 ten-thousandths of a minute: 48.8584 gives 29315040, so 48° and
        // 515040 / 10000.0 = 51.5040'.
        long tenThousandths = Math.round(Math.abs(value) * 600000);
        return String.format(Locale.US, "%d° %.4f' %s", tenThousandths / 600000,
                tenThousandths % 600000 / 10000.0, hemisphere(value, isLat));
    }

    /** Degrees, minutes and whole seconds, e.g. "48° 51' 30\" N". */
    public static String degMinSecs(double value, boolean isLat) {
        // 48.8584 × 3600 = 175890.24 rounds to 175890 s: 48°, 3090 / 60 = 51', and 30".
        long seconds = Math.round(Math.abs(value) * 3600);
        return String.format(Locale.US, "%d° %d' %d\" %s", seconds / 3600, seconds % 3600 / 60,
                seconds % 60, hemisphere(value, isLat));
    }

    /** Degrees, minutes and decimal seconds, e.g. "48° 51' 30.24\" N". */
    public static String decMinSecs(double value, boolean isLat) {
        // 48.8584 × 360000 = 17589024 hundredths, split into 48°, 309024 / 6000 = 51' and 3024 /
        // 100.0 = 30.24".
        long hundredths = Math.round(Math.abs(value) * 360000);
        return String.format(Locale.US, "%d° %d' %.2f\" %s", hundredths / 360000, hundredths % 360000 / 6000,
                hundredths % 6000 / 100.0, hemisphere(value, isLat));
    }

    /** WGS84 UTM with zone and latitude band, to the metre, e.g. "31U 448252 5411954". */
    public static String utmFromLatLon(double lat, double lon) {
        // Point takes longitude first, so the arguments are swapped from this method's order.
        Point point = Point.point(lon, lat);
        UTM utm = UTM.from(point);
        // The latitude band letter comes from the MGRS conversion of the same point; easting and
        // northing are cut to whole metres, not rounded.
        return String.format(Locale.US, "%d%c %d %d", utm.getZone(), MGRS.from(point).getBand(),
                (long) utm.getEasting(), (long) utm.getNorthing());
    }

    /** MGRS (and USNG) to the metre, e.g. "31U DQ 48252 11954". */
    public static String mgrsFromLatLon(double lat, double lon) {
        MGRS mgrs = MGRS.from(Point.point(lon, lat));
        return String.format(Locale.US, "%d%c %c%c %05d %05d", mgrs.getZone(), mgrs.getBand(),
                mgrs.getColumn(), mgrs.getRow(), mgrs.getEasting(), mgrs.getNorthing());
    }

    private static String hemisphere(double value, boolean isLat) {
        if (isLat) {
            // Zero counts as north or east.
            return value < 0 ? "S" : "N";
        }
        return value < 0 ? "W" : "E";
    }
}
