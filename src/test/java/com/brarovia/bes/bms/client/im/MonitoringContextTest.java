/*
 * Runs the store lifecycle once: initialise, take the IMMC of service 12, report startup complete
 * and release it. It then checks that a second release and a null release both give 1, and that
 * after unInitStore getIMMC gives null with status 2.
 */
package com.brarovia.bes.bms.client.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brarovia.bes.bms.client.common.OutInteger;

import org.junit.Test;

public class MonitoringContextTest {

    @Test
    public void storeLifecycleWithGetAndReleaseIMMC() {
        assertEquals(0, MonitoringContext.initStore(true));
        MonitoringContext mc = MonitoringContext.instance();
        OutInteger status = new OutInteger();
        IMMC immc = mc.getIMMC(12, status);
        assertNotNull(immc);
        assertEquals(0, status.value);
        assertEquals(0, MonitoringContext.startupComplete());
        assertEquals(0, mc.releaseIMMC(immc));
        assertEquals(1, mc.releaseIMMC(immc));
        assertEquals(1, mc.releaseIMMC(null));
        assertEquals(0, MonitoringContext.unInitStore());

        // The context kept from before unInitStore still answers, giving null and status 2 instead
        // of throwing.
        assertNull(mc.getIMMC(12, status));
        assertEquals(2, status.value);
    }
}
