/*
 * Walks the monitoring API in the order its calls need. It initialises the store, takes the
 * context and one service's IMMC, and gets a database, a dispatcher and an IM server connection
 * monitor from it. It reports stats and a connect event on each monitor, reports startup complete,
 * and then releases the IMMC before uninitialising the store. Each getter writes its status into
 * the shared OutInteger, which is printed right after the call because the next call overwrites
 * it.
 */
package com.brarovia.bes.bms.client;

import com.brarovia.bes.bms.client.common.OutInteger;
import com.brarovia.bes.bms.client.im.IMDatabaseConnMC;
import com.brarovia.bes.bms.client.im.IMDispatcherConnMC;
import com.brarovia.bes.bms.client.im.IMIMServerConnMC;
import com.brarovia.bes.bms.client.im.IMMC;
import com.brarovia.bes.bms.client.im.MonitoringContext;

/**
 * Example: one service reports a monitor of each kind to the monitoring store.
 */
public class MonitoringExample {

    public static void main(String[] args) {
        System.out.println("BMS " + MonitoringContext.getVersion());
        System.out.println("initStore: " + MonitoringContext.initStore(true));
        MonitoringContext mc = MonitoringContext.instance();
        OutInteger status = new OutInteger();
        // 101 is the service instance id; each monitor taken from immc carries it.
        IMMC immc = mc.getIMMC(101, status);
        System.out.println("getIMMC: " + status.value);

        IMDatabaseConnMC db = immc.getDatabaseConnMC("im-101", "db-main", status);
        System.out.println("getDatabaseConnMC: " + status.value);
        System.out.println("setConnectionStats: " + db.setConnectionStats(true, 1700000000, 0, "", 0));
        System.out.println("notifyEventsConnectEvent: " + db.notifyEventsConnectEvent(1700000000));

        IMDispatcherConnMC dispatcher = immc.getDispatcherConnMC("im-101", "dispatcher-1", status);
        System.out.println("getDispatcherConnMC: " + status.value);
        System.out.println("setConnectionStats: " + dispatcher.setConnectionStats(true, 1700000001, 0, "", 0));
        System.out.println("notifyEventsConnectEvent: " + dispatcher.notifyEventsConnectEvent(1700000001));

        IMIMServerConnMC server = immc.getIMServerConnMC("im-101", "im-102", status);
        System.out.println("getIMServerConnMC: " + status.value);
        System.out.println("setStats: " + server.setStats(true, 1700000002, "", 0));
        System.out.println("notifyEventsConnectEvent: " + server.notifyEventsConnectEvent(1700000002));

        System.out.println("startupComplete: " + MonitoringContext.startupComplete());
        // Release comes before unInitStore; release zeroes the IMMC's handle, and after that its
        // getters give null with a major error.
        System.out.println("releaseIMMC: " + mc.releaseIMMC(immc));
        System.out.println("unInitStore: " + MonitoringContext.unInitStore());
    }
}
