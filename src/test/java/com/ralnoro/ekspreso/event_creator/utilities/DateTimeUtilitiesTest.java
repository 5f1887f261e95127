/*
 * Checks DateTimeUtilities, which reads many date and time layouts as wall time in a given zone
 * and returns UTC in one fixed format with milliseconds and a Z. Inputs that carry their own Z,
 * offset or bracketed zone are converted from that instead. It also checks formatting from Date,
 * epoch milliseconds and strings, the error cases, and zone lookup.
 */
package com.ralnoro.ekspreso.event_creator.utilities;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.Map;
import org.junit.jupiter.api.Test;

class DateTimeUtilitiesTest {

    private static final String NY = "America/New_York";

    @Test
    void convertsEachSupportedFormatToUtc() {
        // A date alone means local midnight, so New York in winter gives 05:00Z. In summer the
        // zone is four hours behind, so hour 09 gives 13:00Z, and a date just after the spring
        // change already uses four hours. Short and long month names both work, and a space or a T
        // can separate the time. A time alone uses the epoch day, so 09:30 gives 14:30Z. A Z input
        // keeps its milliseconds, and +01:00 moves 09:30 back to 08:30Z.
        Map<String, String> cases = Map.ofEntries(
                Map.entry("2021-01-15", "2021-01-15T05:00:00.000Z"),
                Map.entry("2021-07-04 09", "2021-07-04T13:00:00.000Z"),
                Map.entry("2021-01-15T09:30", "2021-01-15T14:30:00.000Z"),
                Map.entry("2021-03-14 09:30", "2021-03-14T13:30:00.000Z"),
                Map.entry("2021-01-15 09:30:45", "2021-01-15T14:30:45.000Z"),
                Map.entry("2021-Mar-05", "2021-03-05T05:00:00.000Z"),
                Map.entry("2021-March-05", "2021-03-05T05:00:00.000Z"),
                Map.entry("2021-Dec-05 09", "2021-12-05T14:00:00.000Z"),
                Map.entry("2021-December-05T09", "2021-12-05T14:00:00.000Z"),
                Map.entry("2021-Jan-15 09:30", "2021-01-15T14:30:00.000Z"),
                Map.entry("2021-January-15 09:30", "2021-01-15T14:30:00.000Z"),
                Map.entry("2021-Jan-15T09:30:45", "2021-01-15T14:30:45.000Z"),
                Map.entry("2021-January-15T09:30:45", "2021-01-15T14:30:45.000Z"),
                Map.entry("09:30", "1970-01-01T14:30:00.000Z"),
                Map.entry("09:30:45", "1970-01-01T14:30:45.000Z"),
                Map.entry("2021-01-15 14:30:45.678Z", "2021-01-15T14:30:45.678Z"),
                Map.entry("2021-01-15T09:30:00+01:00", "2021-01-15T08:30:00.000Z"),
                Map.entry("2021-01-15T09:30:00-05:00[America/New_York]", "2021-01-15T14:30:00.000Z"));
        cases.forEach((in, out) -> assertEquals(out, DateTimeUtilities.ekspresoDateTimeToUTC(in, NY), in));
        // In its summer the Sydney zone is eleven hours ahead, so local midnight is 13:00Z on the
        // previous day.
        assertEquals("2021-04-03T13:00:00.000Z", DateTimeUtilities.ekspresoDateTimeToUTC("2021-04-04", "Australia/Sydney"));
    }

    @Test
    void rejectsNullUnknownZoneAndUnsupportedFormats() {
        // Each of these throws IllegalArgumentException: a null input, an unknown zone, a slash
        // layout, a T time with milliseconds but no zone, an empty string, and a null Date.
        assertThrows(IllegalArgumentException.class, () -> DateTimeUtilities.ekspresoDateTimeToUTC(null, NY));
        assertThrows(IllegalArgumentException.class, () -> DateTimeUtilities.ekspresoDateTimeToUTC("2021-01-15", "Mars/Base"));
        assertThrows(IllegalArgumentException.class, () -> DateTimeUtilities.ekspresoDateTimeToUTC("15/01/2021", NY));
        assertThrows(IllegalArgumentException.class, () -> DateTimeUtilities.ekspresoDateTimeToUTC("2021-01-15T09:30:00.000", NY));
        assertThrows(IllegalArgumentException.class, () -> DateTimeUtilities.toUTCString(""));
        assertThrows(IllegalArgumentException.class, () -> DateTimeUtilities.toCaryString((Date) null));
    }

    @Test
    void formatsUtcAndCaryStrings() {
        assertEquals("1970-01-01T00:00:00.000Z", DateTimeUtilities.toEkspresoFormat(new Date(0).toInstant().atZone(DateTimeUtilities.UTC)));
        // Date and long are epoch milliseconds, so 1500 gives 01.500 seconds; the string form is
        // read as UTC wall time, so 09:30 stays 09:30Z.
        assertEquals("1970-01-01T00:00:01.500Z", DateTimeUtilities.toUTCString(new Date(1500)));
        assertEquals("1970-01-01T00:00:01.500Z", DateTimeUtilities.toUTCString(1500L));
        assertEquals("2021-01-15T09:30:00.000Z", DateTimeUtilities.toUTCString("2021-01-15 09:30"));
        // toCaryString gives the epoch as 19:00 on the previous day, five hours earlier, while its
        // string form reads 09:30 as wall time and gives 14:30Z.
        assertEquals("1969-12-31T19:00:00.000Z", DateTimeUtilities.toCaryString(new Date(0)));
        assertEquals("1969-12-31T19:00:00.000Z", DateTimeUtilities.toCaryString(0L));
        assertEquals("2021-01-15T14:30:00.000Z", DateTimeUtilities.toCaryString("2021-01-15 09:30"));
    }

    @Test
    void looksUpTimeZonesIgnoringCase() {
        // Matching ignores case and returns the zone's canonical id.
        assertEquals(NY, DateTimeUtilities.getTimeZoneByID("america/NEW_york").getID());
        assertThrows(IllegalArgumentException.class, () -> DateTimeUtilities.getTimeZoneByID(""));
        assertThrows(IllegalArgumentException.class, () -> DateTimeUtilities.getTimeZoneByID("Mars/Base"));
        assertTrue(DateTimeUtilities.isSupportedTimeZone("UTC"));
        assertFalse(DateTimeUtilities.isSupportedTimeZone("Mars/Base"));
    }
}
