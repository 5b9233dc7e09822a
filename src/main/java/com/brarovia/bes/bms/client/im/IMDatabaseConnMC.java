/*
 * Wraps the native monitoring object for one database connection, built by MonitoringContext from
 * a native handle. Each public method tries the shared lock without waiting, checks the handle,
 * and then passes its arguments to the matching native method, returning that method's int status.
 * A handle of 0 gives STATUSMAJORERROR (2) without calling native code. A lock already held
 * elsewhere gives STATUSMINORERROR (1) instead of blocking.
 */
package com.brarovia.bes.bms.client.im;

import com.brarovia.bes.bms.client.common.BMSICommon;

import java.util.concurrent.locks.ReentrantLock;

public class IMDatabaseConnMC {
	/**
	 * Public, so outside code can hold it to keep these calls out. Because the calls use tryLock,
	 * a held lock makes them return 1 at once rather than wait.
	 */
	public final ReentrantLock lock = new ReentrantLock();
	/**
	 * Native handle set by the constructor. While it is 0, every method returns 2 and native code
	 * is never reached.
	 */
	long nativeInstance = 0;
	int m_serviceInstanceId;
	MonitoringContext m_mc;
	
	IMDatabaseConnMC(MonitoringContext mc, long nativeInstance, String endA, String endB) {
		m_mc = mc;
		this.nativeInstance = nativeInstance;
	}
	
	public int setConfig(String connParams) {
		if (lock.tryLock()) {
			try {
				if (nativeInstance == 0) return BMSICommon.StatusCode.STATUSMAJORERROR.ordinal();
				return JNI_setConfig(nativeInstance, connParams);
			}
			finally {
				lock.unlock();
			}
		}
		return BMSICommon.StatusCode.STATUSMINORERROR.ordinal();		
	}
	private native int JNI_setConfig(long instance, String connParams);
	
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
