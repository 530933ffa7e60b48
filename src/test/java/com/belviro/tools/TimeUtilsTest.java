package com.belviro.tools;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void allDateTimeRoundTripsThroughItsParser() throws Exception {
        Date date = TimeUtils.parseAllDateTime("2026-12-16 08:09:10");
        assertEquals("2026-12-16 08:09:10", TimeUtils.getAllDateTime(date));
        assertEquals("2026-12-16", TimeUtils.getSimDate(date));
        assertEquals("08:09:10", TimeUtils.getSimTime(date));
    }
}
