/*
 * Checks the countdown text: 75 gives 01:15, and from 3600 up an hours field appears (1:00:00).
 */
package com.telvato.callphone.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountDownUtilsTest {

    @Test
    public void underAnHourShowsMinutesAndSecondsFromAnHourUpHoursToo() {
        assertEquals("01:15", CountDownUtils.initData(75));
        assertEquals("1:00:00", CountDownUtils.initData(3600));
    }
}
