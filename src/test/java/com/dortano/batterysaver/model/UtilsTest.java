/*
 * Plain JUnit tests of how Utils maps brightness and timeout readings back to ModeEntity steps.
 * Brightness goes to the nearest step, or to AUTO whenever the auto flag is set, whatever the
 * level. A timeout goes to the shortest step at least as long as it, and anything longer than
 * every step maps to MIN_30.
 */
package com.dortano.batterysaver.model;

import static org.junit.Assert.assertEquals;

import com.dortano.batterysaver.model.entity.ModeEntity.Brightness;
import com.dortano.batterysaver.model.entity.ModeEntity.ScreenLock;
import com.dortano.batterysaver.model.utils.Utils;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void brightnessGoesToTheNearestStep() {
        assertEquals(Brightness.AUTO, Utils.getBrightnessType(true, 100));
        // 10% is written as 25 of 255, which reads back as 9%.
        assertEquals(Brightness.PERCENT_10, Utils.getBrightnessType(false, 9));
        assertEquals(Brightness.PERCENT_50, Utils.getBrightnessType(false, 49));
        // 65 is nearer 80 than 50, and 90 is nearer 100 than 80.
        assertEquals(Brightness.PERCENT_80, Utils.getBrightnessType(false, 65));
        assertEquals(Brightness.PERCENT_100, Utils.getBrightnessType(false, 90));
    }

    @Test
    public void timeoutGoesToTheFirstStepAtLeastAsLong() {
        assertEquals(ScreenLock.SEC_15, Utils.getScreenLockType(15000));
        // One millisecond over 15 s already moves the timeout up to the 30 s step.
        assertEquals(ScreenLock.SEC_30, Utils.getScreenLockType(15001));
        assertEquals(ScreenLock.MIN_02, Utils.getScreenLockType(120000));
        assertEquals(ScreenLock.MIN_30, Utils.getScreenLockType(Integer.MAX_VALUE));
    }
}
