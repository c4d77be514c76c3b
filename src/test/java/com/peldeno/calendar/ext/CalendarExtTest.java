/*
 * Checks the range overlap helpers and two string helpers with fixed inputs. Robolectric runs it
 * because android.util.Range needs the Android classes.
 */
package com.peldeno.calendar.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Range;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calendar's overlap and date-code rules, which its day and week views place events by. */
@RunWith(RobolectricTestRunner.class)
public class CalendarExtTest {

    @Test
    public void rangesTouchOnlyWhenTheyOverlapOrStartTogether() {
        assertTrue(RangeKt.touch(new Range<>(9, 11), new Range<>(10, 12)));
        assertTrue(RangeKt.touch(new Range<>(10, 12), new Range<>(9, 11)));
        assertTrue(RangeKt.touch(new Range<>(9, 9), new Range<>(9, 10)));
        // Ranges that only share an end point do not touch: 9-10 and 10-11 meet at 10 and give
        // false, while 9-9 and 9-10 start together and give true.
        assertFalse(RangeKt.touch(new Range<>(9, 10), new Range<>(10, 11)));
        assertTrue(RangeKt.touchLong(new Range<>(100L, 300L), new Range<>(200L, 400L)));
        assertFalse(RangeKt.touchLong(new Range<>(100L, 200L), new Range<>(300L, 400L)));
    }

    @Test
    public void monthCodeAndColourParsing() {
        assertEquals("201812", StringKt.getMonthCode("20181212"));
        // 20181212 gives 201812, its year and month, while the seven-character 2018121 gives an
        // empty string.
        assertEquals("", StringKt.getMonthCode("2018121"));
        // A six-digit colour gets full alpha, so #1E88E5 becomes 0xFF1E88E5. Text that is not a
        // colour gives null.
        assertEquals(Integer.valueOf(0xFF1E88E5), StringKt.hexColor("#1E88E5"));
        assertNull(StringKt.hexColor("blue-ish"));
    }
}
