/*
 * Returns the device code upper-cased under Chinese locale rules, so the output does not depend on
 * the device language.
 */
package cn.fenralio.surveyor.adapter;

import java.util.Locale;

/**
 * Makes the machine code that the registration screen shows from the device code. It only shows
 * the device code; it never makes the registration code, which is checked by DeviceCodeUtils.
 */
public class RegistrationCodeGenerator {

	public static String encode(String deviceCode) {
		return deviceCode.toUpperCase(Locale.CHINA);
	}
}
