/*
 * Wraps the native monitoring object for one IM server connection, built by MonitoringContext from
 * a native handle. Each public method tries the shared lock without waiting, checks the handle,
 * and forwards to its native method, returning that int status. Handle 0 gives STATUSMAJORERROR
 * (2). A held lock gives STATUSMINORERROR (1) without blocking.
 */
package com.brarovia.bes.bms.client.im;

import com.brarovia.bes.bms.client.common.BMSICommon;

import java.util.concurrent.locks.ReentrantLock;

public class IMIMServerConnMC {
	public final ReentrantLock lock = new ReentrantLock();
	/**
	 * Native handle. When it is 0, every method returns 2 before any native call.
	 */
	long nativeInstance = 0;
	int m_serviceInstanceId;
	MonitoringContext m_mc;
	
	IMIMServerConnMC(MonitoringContext mc, long nativeInstance, String endA, String endB) {
		m_mc = mc;
		this.nativeInstance = nativeInstance;
	}
	
	/**
	 * Unlike the other connection wrappers' statistics setters, this one takes no error code, only
	 * the reason text and time.
	 */
	public int setStats(boolean connected, int lastConDate, String lastErrRsn, int lastErrorTime) {
		if (lock.tryLock()) {
			try {
				if (nativeInstance == 0) return BMSICommon.StatusCode.STATUSMAJORERROR.ordinal();
				return JNI_setStats(nativeInstance, connected, lastConDate, lastErrRsn, lastErrorTime);
			}
			finally {
				lock.unlock();
			}
		}
		return BMSICommon.StatusCode.STATUSMINORERROR.ordinal();		
	}
	private native int JNI_setStats(long instance, boolean connected, int lastConDate, String lastErrRsn, int lastErrorTime);
	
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
