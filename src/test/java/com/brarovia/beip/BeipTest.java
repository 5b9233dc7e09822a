/*
 * Checks that with BEIP disabled, init, send and uninit run without throwing, and that the stored
 * client type id stays 0 and the instance id stays null even though init was given 5 and
 * "instance-1".
 */
package com.brarovia.beip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BeipTest {

    @Test
    public void disabledBeipOnlyLogsAndStoresNoIds() {
        Beip.init(5, "instance-1");
        Beip.send(new CommonEvents.ServiceStarted("1.0"));
        Beip.uninit();
        assertEquals(0, Beip.get_clientTypeId());
        assertNull(Beip.get_clientInstanceId());
    }
}
