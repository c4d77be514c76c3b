package com.peldeno.cc.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Voice and call durations as the chat shows them. */
public class DateUtilTest {

    @Test
    public void durationsArePaddedAndSplitByUnit() {
        assertEquals("00:05", DateUtil.getTime(5));
        assertEquals("01:30", DateUtil.getTime(90));
        assertEquals("01:01:01", DateUtil.getTime(3661));
        assertEquals("01天01:01:01", DateUtil.getTime(90061));
    }
}
