/*
 * Wraps the native monitoring object of one service instance, built by MonitoringContext.getIMMC
 * from a native handle and released by MonitoringContext.releaseIMMC, which zeroes the handle under
 * the lock. It hands out the service's connection monitors: each getter tries the lock without
 * waiting (held elsewhere: null and STATUSMINORERROR), gives null and STATUSMAJORERROR for a zero
 * handle, and null for any native status above STATUSOK. The native side frees a service's
 * monitors when the service is released.
 */
package com.brarovia.bes.bms.client.im;

import com.brarovia.bes.bms.client.common.BMSICommon;
import com.brarovia.bes.bms.client.common.OutInteger;

import java.util.concurrent.locks.ReentrantLock;
import java.util.function.LongUnaryOperator;

public class IMMC {
	public final ReentrantLock lock = new ReentrantLock();
	long nativeInstance = 0;
	int m_serviceInstanceId;
	MonitoringContext m_mc;
	
	IMMC(MonitoringContext mc, long nativeInstance, int serviceInstanceId) {
		m_mc = mc;
		this.nativeInstance = nativeInstance;
		m_serviceInstanceId = serviceInstanceId;
	}
	
	/**
	 * Runs one native getter under the lock and gives its monitor handle, or 0 with the status set
	 * when the lock is held elsewhere, this IMMC was released or the native status is above STATUSOK.
	 */
	private long getConnHandle(LongUnaryOperator nativeGetter, OutInteger statusCode) {
		if (lock.tryLock()) {
			try {
				if (nativeInstance == 0) {
					statusCode.value = BMSICommon.StatusCode.STATUSMAJORERROR.ordinal();
					return 0;
				}
				long connNativeInst = nativeGetter.applyAsLong(nativeInstance);
				return statusCode.value > BMSICommon.StatusCode.STATUSOK.ordinal() ? 0 : connNativeInst;
			}
			finally {
				lock.unlock();
			}
		}
		statusCode.value = BMSICommon.StatusCode.STATUSMINORERROR.ordinal();
		return 0;
	}
	
	public IMDatabaseConnMC getDatabaseConnMC(String endA, String endB, OutInteger statusCode) {
		long connNativeInst = getConnHandle(instance -> JNI_getDatabaseConnMC(instance, endA, endB, statusCode), statusCode);
		if (connNativeInst == 0) return null;
		IMDatabaseConnMC connMC = new IMDatabaseConnMC(m_mc, connNativeInst, endA, endB);
		connMC.m_serviceInstanceId = m_serviceInstanceId;
		return connMC;
	}
	private native long JNI_getDatabaseConnMC(long instance, String endA, String endB, OutInteger statusCode);
	
	public IMDispatcherConnMC getDispatcherConnMC(String endA, String endB, OutInteger statusCode) {
		long connNativeInst = getConnHandle(instance -> JNI_getDispatcherConnMC(instance, endA, endB, statusCode), statusCode);
		if (connNativeInst == 0) return null;
		IMDispatcherConnMC connMC = new IMDispatcherConnMC(m_mc, connNativeInst, endA, endB);
		connMC.m_serviceInstanceId = m_serviceInstanceId;
		return connMC;
	}
	private native long JNI_getDispatcherConnMC(long instance, String endA, String endB, OutInteger statusCode);
	
	public IMIMServerConnMC getIMServerConnMC(String endA, String endB, OutInteger statusCode) {
		long connNativeInst = getConnHandle(instance -> JNI_getIMServerConnMC(instance, endA, endB, statusCode), statusCode);
		if (connNativeInst == 0) return null;
		IMIMServerConnMC connMC = new IMIMServerConnMC(m_mc, connNativeInst, endA, endB);
		connMC.m_serviceInstanceId = m_serviceInstanceId;
		return connMC;
	}
	private native long JNI_getIMServerConnMC(long instance, String endA, String endB, OutInteger statusCode);
}
