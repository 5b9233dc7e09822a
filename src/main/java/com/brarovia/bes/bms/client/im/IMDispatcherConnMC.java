/*
 * Wraps the native monitoring object for one dispatcher connection, built by MonitoringContext
 * from a native handle. It reports connection statistics, HA mode, and connect or disconnect
 * events. Each public method tries the shared lock without waiting, checks the handle, and then
 * forwards to the matching native method, returning its int status. A handle of 0 gives
 * STATUSMAJORERROR (2). A lock held by another thread gives STATUSMINORERROR (1) instead of
 * blocking.
 */
package com.brarovia.bes.bms.client.im;

import com.brarovia.bes.bms.client.common.BMSICommon;

import java.util.concurrent.locks.ReentrantLock;

public class IMDispatcherConnMC {
	/**
	 * Public, so outside code can hold it to hold off these calls. Since they only use tryLock,
	 * such a caller makes them fail with 1 rather than wait.
	 */
	public final ReentrantLock lock = new ReentrantLock();
	/**
	 * Native handle. While it is 0, no method reaches native code, and each returns 2.
	 */
	long nativeInstance = 0;
	int m_serviceInstanceId;
	MonitoringContext m_mc;
	
	IMDispatcherConnMC(MonitoringContext mc, long nativeInstance, String endA, String endB) {
		m_mc = mc;
		this.nativeInstance = nativeInstance;
	}
	
	public int setConnectionStats(boolean connected, int lastConDate, int lastErrCode, String lastErrRsn, int lastErrorTime) {
		if (lock.tryLock()) {
			try {
				if (nativeInstance == 0) return BMSICommon.StatusCode.STATUSMAJORERROR.ordinal();
				return JNI_setConnectionStats(nativeInstance, connected, lastConDate, lastErrCode, lastErrRsn, lastErrorTime);
			}
			finally {
				lock.unlock();
			}
		}
		return BMSICommon.StatusCode.STATUSMINORERROR.ordinal();		
	}
	private native int JNI_setConnectionStats(long instance, boolean connected, int lastConDate, int lastErrCode, String lastErrRsn, int lastErrorTime);
	
	/**
	 * Neither SRPID nor mode is checked here. Both go straight to the native call under the lock.
	 */
	public int setHAMode(String SRPID, int mode) {
		if (lock.tryLock()) {
			try {
				if (nativeInstance == 0) return BMSICommon.StatusCode.STATUSMAJORERROR.ordinal();
				return JNI_setHAMode(nativeInstance, SRPID, mode);
			}
			finally {
				lock.unlock();
			}
		}
		return BMSICommon.StatusCode.STATUSMINORERROR.ordinal();		
	}
	private native int JNI_setHAMode(long instance, String srpId, int mode);

	public int notifyEventsConnectEvent(int lastConDate) {
		if (lock.tryLock()) {
			try {
				if (nativeInstance == 0) return BMSICommon.StatusCode.STATUSMAJORERROR.ordinal();
				return JNI_notifyEventsConnectEvent(nativeInstance, lastConDate);
			}
			finally {
				lock.unlock();
			}
		}
		return BMSICommon.StatusCode.STATUSMINORERROR.ordinal();		
	}
	private native int JNI_notifyEventsConnectEvent(long instance, int lastConDate);
	
	public int notifyEventsDisconnectEvent(int lastConDate) {
		if (lock.tryLock()) {
			try {
				if (nativeInstance == 0) return BMSICommon.StatusCode.STATUSMAJORERROR.ordinal();
				return JNI_notifyEventsDisconnectEvent(nativeInstance, lastConDate);
			}
			finally {
				lock.unlock();
			}
		}
		return BMSICommon.StatusCode.STATUSMINORERROR.ordinal();		
	}
	private native int JNI_notifyEventsDisconnectEvent(long instance, int lastConDate);
}
