/*
 * Checks that convertPhoneNumber gives E.164 text for a national-style US number and for an
 * international number, and throws IllegalArgumentException for a short number and for plain
 * words.
 */
package com.ralnoro.ekspreso.event_creator.utilities;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PhoneNumberUtilititesTest {

    @Test
    void convertsToE164AndRejectsUnsupportedNumbers() {
        assertEquals("+12015550123", PhoneNumberUtilitites.convertPhoneNumber("(201) 555-0123"));
        assertEquals("+442079460958", PhoneNumberUtilitites.convertPhoneNumber("+44 20 7946 0958"));
        // A number with no area code must throw rather than return a partial result.
        assertThrows(IllegalArgumentException.class, () -> PhoneNumberUtilitites.convertPhoneNumber("555-1234"));
        assertThrows(IllegalArgumentException.class, () -> PhoneNumberUtilitites.convertPhoneNumber("call me"));
    }
}
