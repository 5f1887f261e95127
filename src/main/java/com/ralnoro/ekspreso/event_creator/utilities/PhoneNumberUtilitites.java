package com.ralnoro.ekspreso.event_creator.utilities;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public class PhoneNumberUtilitites {
	/**
	 * Returns the number in E.164 form, the format SMS notifications use. A number without a
	 * country code is read as a US number. A number that does not parse or is not valid throws
	 * IllegalArgumentException.
	 */
	public static String convertPhoneNumber(String phoneNumber) {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		try {
			PhoneNumber parsed = util.parse(phoneNumber, "US");
			if (util.isValidNumber(parsed)) {
				return util.format(parsed, PhoneNumberFormat.E164);
			}
		} catch (NumberParseException e) {
			throw new IllegalArgumentException("'" + phoneNumber + "' is not a valid phone number.", e);
		}
		throw new IllegalArgumentException("'" + phoneNumber + "' is not a valid phone number.");
	}
}
