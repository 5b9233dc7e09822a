/*
 * Loads the native library once and gives out a lazily created singleton that holds a native
 * context handle. Static store, startup and version calls need no instance. getIMMC asks native
 * code for a per-service handle and wraps it in an IMMC only when the status is STATUSOK.
 * releaseIMMC hands the handle back under the IMMC's lock and zeroes it.
 */
package com.brarovia.bes.bms.client.im;

import com.brarovia.bes.bms.client.common.BMSICommon;
import com.brarovia.bes.bms.client.common.OutInteger;

import java.util.concurrent.locks.ReentrantLock;

public class MonitoringContext {
	public final ReentrantLock lock = new ReentrantLock();
	long nativeInstance = 0;
	static MonitoringContext m_instance = null;
	static String m_loadErr;
	static {
		m_loadErr = null;
		try {
			System.loadLibrary("BMSI_JNI_IM");
		}
		catch (UnsatisfiedLinkError e) {
			// remembered so that instance() can report the failure later
			m_loadErr = e.getMessage();
		}
	}
	
	private MonitoringContext() {
	}
	
	private native static long JNI_instance();
	/**
	 * Synchronized so that two first callers cannot both build a context. A failed library load is
	 * rethrown on every call, so no instance exists without the library.
	 */
	public synchronized static MonitoringContext instance() {
		if (m_loadErr != null) {
			throw new UnsatisfiedLinkError(m_loadErr);
		}
		if (m_instance == null) {
			m_instance = new MonitoringContext();
			m_instance.nativeInstance = JNI_instance();
		}
		return m_instance;
	}
	
	public static int initStore(boolean clear) {
		return JNI_initStore(clear);
	}
	private native static int JNI_initStore(boolean clear);
	
	public static int unInitStore() {
		return JNI_unInitStore();
	}
	private native static int JNI_unInitStore();
	
	public static int startupComplete() {
		return JNI_startupComplete();
	}
	private native static int JNI_startupComplete();
		
	public static String getVersion() {
		return BMSICommon.BMS_VERSION;				    
	}
	
	public IMMC getIMMC(int serviceInstanceId, OutInteger statusCode) {
		if (nativeInstance != 0) {
			long immcNativeInst = JNI_getIMMC(nativeInstance, serviceInstanceId, statusCode);
			// Any status above 0 counts as failure, such as 1 (minor) or 2 (major). Only 0 yields
			// a wrapper.
			if (statusCode.value > BMSICommon.StatusCode.STATUSOK.ordinal()) {
				JNI_releaseIMMC(nativeInstance, immcNativeInst); //try to release the IMMC if error is returned
				return null; //no need to instantiate IMMC object if error
			}
			return new IMMC(this, immcNativeInst, serviceInstanceId);
		}
    	// Reached when the context has no native handle. The caller gets null and status 2.
    	statusCode.value = BMSICommon.StatusCode.STATUSMAJORERROR.ordinal();
		return null;
	}
	private native long JNI_getIMMC(long instance, int serviceInstanceId, OutInteger statusCode);

	public int releaseIMMC(IMMC immc) {
		int retCode = BMSICommon.StatusCode.STATUSOK.ordinal();
		if (nativeInstance != 0) {
			if (immc == null) {
				retCode = BMSICommon.StatusCode.STATUSMINORERROR.ordinal();
			}
			else if (immc.lock.tryLock()) {
				try {
					if (immc.nativeInstance == 0) return BMSICommon.StatusCode.STATUSMINORERROR.ordinal(); //this means more than 1 attempts are made to release this IMMC                          
					retCode = JNI_releaseIMMC(this.nativeInstance, immc.nativeInstance);
					// Zeroed while still holding the lock, so any later release of this wrapper
					// stops at the check above.
					immc.nativeInstance = 0;               
				}
				finally {
					immc.lock.unlock();
				}
			}
			else {
				retCode = BMSICommon.StatusCode.STATUSMINORERROR.ordinal();
			}
		}
		else {
			retCode = BMSICommon.StatusCode.STATUSMAJORERROR.ordinal();
		}
		return retCode;
	}
	private native int JNI_releaseIMMC(long instance, long immcInstance);

}
