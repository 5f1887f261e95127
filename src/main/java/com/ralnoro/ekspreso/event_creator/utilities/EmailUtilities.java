/*
 * Reports whether an address has a non-empty local part and a domain from a fixed allowed list,
 * where only the first domain also accepts subdomains.
 */
package com.ralnoro.ekspreso.event_creator.utilities;

public class EmailUtilities {
	public static boolean validateEmailAddress(String email) {
		if (email.matches(
				"^(.+)@((.+\\.)?alpha-corp\\.example|beta-soft\\.example|gamma-data\\.example|delta-retail\\.example|epsilon-consult\\.example|zeta-labs\\.example)$")) {
			return true;
		} else {
			return false;
		}
	}
}
