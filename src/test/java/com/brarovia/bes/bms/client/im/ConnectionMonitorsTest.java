/*
 * Tests the three kinds of connection monitor against a store that is opened fresh for each test.
 * @Before initialises the store and takes the IMMC of service 7, and @After releases it and
 * uninitialises the store, in reverse order. Three tests take one monitor each and expect 0 from
 * every call. The last two cover the error codes: 1 when another thread holds the monitor's lock,
 * and 2 after its IMMC has been released.
 */
package com.brarovia.bes.bms.client.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brarovia.bes.bms.client.common.OutInteger;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConnectionMonitorsTest {

    private final OutInteger status = new OutInteger();
    private MonitoringContext mc;
    private IMMC immc;

    @Before
    public void openStore() {
        MonitoringContext.initStore(true);
        mc = MonitoringContext.instance();
        // The status that getIMMC writes is not checked here; each test's getter overwrites it.
        immc = mc.getIMMC(7, status);
    }

    @After
    public void closeStore() {
        // Also runs after a test that has already released immc; MonitoringContextTest shows that
        // a second release just gives 1.
        mc.releaseIMMC(immc);
        MonitoringContext.unInitStore();
    }

    @Test
    public void databaseMonitor() {
        IMDatabaseConnMC db = immc.getDatabaseConnMC("service", "db1", status);
        assertEquals(0, status.value);
        assertEquals(0, db.setConfig("host=db1;port=5432"));
        assertEquals(0, db.setConnectionStats(true, 1000, 0, "", 0));
        assertEquals(0, db.notifyEventsConnectEvent(1000));
        assertEquals(0, db.notifyEventsDisconnectEvent(2000));
    }

    @Test
    public void dispatcherMonitor() {
        IMDispatcherConnMC dispatcher = immc.getDispatcherConnMC("service", "dispatcher1", status);
        assertEquals(0, status.value);
        assertEquals(0, dispatcher.setConnectionStats(false, 1000, 61, "refused", 1500));
        assertEquals(0, dispatcher.setHAMode("srp-1", 2));
        assertEquals(0, dispatcher.notifyEventsConnectEvent(1000));
        assertEquals(0, dispatcher.notifyEventsDisconnectEvent(2000));
    }

    @Test
    public void imServerMonitor() {
        IMIMServerConnMC server = immc.getIMServerConnMC("service", "im1", status);
        assertEquals(0, status.value);
        assertEquals(0, server.setStats(true, 1000, "", 0));
        assertEquals(0, server.notifyEventsConnectEvent(1000));
        assertEquals(0, server.notifyEventsDisconnectEvent(2000));
    }

    @Test
    public void lockHeldByAnotherThreadGivesMinorError() throws Exception {
        IMIMServerConnMC server = immc.getIMServerConnMC("service", "im1", status);
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // The holder thread takes the monitor's public lock and keeps it until done counts down;
        // the held latch makes the main thread wait until the lock is really taken.
        Thread holder = new Thread(() -> {
            server.lock.lock();
            held.countDown();
            try {
                done.await();
            } catch (InterruptedException e) {
            } finally {
                server.lock.unlock();
            }
        });
        holder.start();
        held.await();
        // The call does not wait for the held lock; it gives 1 at once.
        assertEquals(1, server.notifyEventsConnectEvent(1000));
        done.countDown();
        holder.join();
        // Once the holder has joined, the lock is free and the same call gives 0.
        assertEquals(0, server.notifyEventsConnectEvent(1000));
    }

    @Test
    public void monitorsOfAReleasedIMMCGiveMajorError() {
        IMDatabaseConnMC db = immc.getDatabaseConnMC("service", "db1", status);
        // db was taken before the release; afterwards its calls give 2, and a new getter on immc
        // gives null with status 2.
        assertEquals(0, mc.releaseIMMC(immc));
        assertEquals(2, db.notifyEventsConnectEvent(1000));
        assertNull(immc.getDispatcherConnMC("service", "dispatcher1", status));
        assertEquals(2, status.value);
    }
}
