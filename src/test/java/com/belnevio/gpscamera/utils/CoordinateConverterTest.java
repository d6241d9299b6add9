package com.belnevio.gpscamera.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinateConverterTest {

    @Test
    public void southAndWestTakeTheirLetters() {
        assertEquals("-33.44890", CoordinateConverter.decDegs(-33.4489));
        assertEquals("33.448900° S", CoordinateConverter.decDegsMicro(-33.4489, true));
        assertEquals("70° 40.1580' W", CoordinateConverter.decMins(-70.6693, false));
        assertEquals("33° 26' 56\" S", CoordinateConverter.degMinSecs(-33.4489, true));
        assertEquals("70° 40' 9.48\" W", CoordinateConverter.decMinSecs(-70.6693, false));
    }

    @Test
    public void roundingCarriesIntoTheNextMinuteAndDegree() {
        assertEquals("11° 0' 0\" N", CoordinateConverter.degMinSecs(10.99999, true));
        assertEquals("10° 1' 0.00\" E", CoordinateConverter.decMinSecs(10.0166666, false));
        assertEquals("11° 0.0000' N", CoordinateConverter.decMins(10.999999999, true));
    }

    @Test
    public void gridsOfTheSouthernHemisphere() {
        assertEquals("19H 344846 6297700", CoordinateConverter.utmFromLatLon(-33.4489, -70.6693));
        assertEquals("19H CC 44846 97700", CoordinateConverter.mgrsFromLatLon(-33.4489, -70.6693));
    }
}
