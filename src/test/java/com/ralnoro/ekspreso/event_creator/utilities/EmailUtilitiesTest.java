/*
 * Checks that validateEmailAddress accepts only addresses on the listed domains or their
 * subdomains. It rejects an empty local part, extra text after the domain, a name glued onto the
 * front of a listed domain, and any character other than a literal dot before the suffix.
 */
package com.ralnoro.ekspreso.event_creator.utilities;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EmailUtilitiesTest {

    @Test
    void acceptsOnlyTheListedDomains() {
        assertTrue(EmailUtilities.validateEmailAddress("ann@beta-soft.example"));
        assertTrue(EmailUtilities.validateEmailAddress("ann@mail.alpha-corp.example"));
        assertFalse(EmailUtilities.validateEmailAddress("ann@other.example"));
        assertFalse(EmailUtilities.validateEmailAddress("@zeta-labs.example"));
        assertFalse(EmailUtilities.validateEmailAddress("ann@zeta-labs.example.org"));
        assertFalse(EmailUtilities.validateEmailAddress("ann@evilalpha-corp.example"));
        assertFalse(EmailUtilities.validateEmailAddress("ann@beta-softXexample"));
    }
}
