/*
 * Pins Util's angle and number formatting: DD.MMSS text to radians and back, rounding that carries
 * seconds into minutes, coordinates written with a dot in any locale, and the version name read
 * from the manifest.
 */
package cn.fenralio.surveyor.adapter;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void dmsTextRoundTripsThroughRadians() {
        // "30.1509" reads as 30°15'09": minutes and seconds sit in the fraction as pairs of
        // digits.
        double rad = Util.dmsToRadians("30.1509");
        assertEquals(Math.toRadians(30 + 15 / 60.0 + 9 / 3600.0), rad, 1e-12);
        assertEquals("30°15'09\"", Util.toDmsString(rad, 0));
        assertEquals(30.1509, Util.radiansToDmsValue(rad), 1e-9);
        // minutes and seconds take the sign of the degrees: -30°30' is 329°30'
        assertEquals(Math.toRadians(329.5), Util.dmsToRadians("-30.30"), 1e-12);
    }

    @Test
    public void secondsThatRoundToSixtyCarryIntoTheMinutes() {
        // 30.35° is exactly 30°21'; a floating-point value just below it must carry to 21'00"
        // rather than show 20'60".
        assertEquals("30°21'00\"", Util.toDmsString(Math.toRadians(30.35), 0));
        // A tiny negative angle rounds to zero instead of wrapping to 360°.
        assertEquals("0°00'00.0\"", Util.toDmsString(-1e-9, 1));
    }

    @Test
    public void formattedNumbersReadBackWhateverTheLocale() {
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma; the coordinate must still use a dot so
        // it can be parsed back.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("2.5", Util.formatCoordinate(2.5));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void versionNameComesFromTheManifest() {
        assertEquals("1.0", Util.getVersionName(RuntimeEnvironment.getApplication()));
    }
}
