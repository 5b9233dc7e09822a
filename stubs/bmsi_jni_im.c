/*
 * Stand-in for BMSI_JNI_IM, the native library of the monitoring system, which can't be had here.
 * It keeps an in-memory store of service instances and their connection monitors and hands out
 * handles for them; each set or notify call is recorded on its monitor and printed as one line.
 * Status codes are BMSICommon.StatusCode ordinals. A handle that is unknown or was freed, or any
 * call but initStore while the store is closed, gives STATUSMAJORERROR.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { STATUSOK, STATUSMINORERROR, STATUSMAJORERROR };

typedef struct Monitor {
	jlong handle;
	const char *kind;
	char *endA, *endB;
	char last[256]; /* the values of the last call recorded on it */
	struct Monitor *next;
} Monitor;

typedef struct Service {
	jlong handle;
	jint id;
	Monitor *monitors;
	struct Service *next;
} Service;

static struct {
	int open;
	jlong lastHandle; /* handles are never given twice, so a freed one stays unknown */
	Service *services;
} store;

static int context; /* its address is the context handle */

static char *copy(JNIEnv *env, jstring s) {
	if (s == NULL) return strdup("null");
	const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
	char *result = strdup(utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	return result;
}

static void setStatus(JNIEnv *env, jobject out, jint status) {
	jclass c = (*env)->GetObjectClass(env, out);
	(*env)->SetIntField(env, out, (*env)->GetFieldID(env, c, "value", "I"), status);
}

static Service *findService(jlong handle) {
	Service *s = store.services;
	while (s != NULL && s->handle != handle) s = s->next;
	return s;
}

static Monitor *findMonitor(jlong handle, Service **owner) {
	for (Service *s = store.services; s != NULL; s = s->next)
		for (Monitor *m = s->monitors; m != NULL; m = m->next)
			if (m->handle == handle) {
				*owner = s;
				return m;
			}
	return NULL;
}

static void freeService(Service *s) {
	while (s->monitors != NULL) {
		Monitor *m = s->monitors;
		s->monitors = m->next;
		free(m->endA);
		free(m->endB);
		free(m);
	}
	free(s);
}

/* Records the formatted values on the monitor and prints them. */
static jint record(jlong handle, const char *fmt, ...) {
	Service *s;
	Monitor *m = store.open ? findMonitor(handle, &s) : NULL;
	if (m == NULL) return STATUSMAJORERROR;
	va_list args;
	va_start(args, fmt);
	vsnprintf(m->last, sizeof m->last, fmt, args);
	va_end(args);
	printf("BMSI stand-in: service %d %s %s->%s: %s\n", (int) s->id, m->kind, m->endA, m->endB, m->last);
	fflush(stdout);
	return STATUSOK;
}

/* The statistics of a connection; the IM server's carry no error code. */
static jint stats(JNIEnv *env, jlong h, const char *call, jboolean connected, jint date, int hasCode, jint code, jstring rsn, jint time) {
	char codeText[32] = "";
	if (hasCode) snprintf(codeText, sizeof codeText, " lastErrCode=%d", (int) code);
	char *reason = copy(env, rsn);
	jint rc = record(h, "%s connected=%d lastConDate=%d%s lastErrRsn=%s lastErrorTime=%d",
			call, connected, (int) date, codeText, reason, (int) time);
	free(reason);
	return rc;
}

static jlong addMonitor(JNIEnv *env, jlong service, const char *kind, jstring endA, jstring endB, jobject status) {
	Service *s = store.open ? findService(service) : NULL;
	if (s == NULL) {
		setStatus(env, status, STATUSMAJORERROR);
		return 0;
	}
	Monitor *m = calloc(1, sizeof *m);
	m->handle = ++store.lastHandle;
	m->kind = kind;
	m->endA = copy(env, endA);
	m->endB = copy(env, endB);
	m->next = s->monitors;
	s->monitors = m;
	setStatus(env, status, STATUSOK);
	return m->handle;
}

/* MonitoringContext */

JNIEXPORT jlong JNICALL Java_com_brarovia_bes_bms_client_im_MonitoringContext_JNI_1instance(JNIEnv *env, jclass c) {
	return (jlong) (intptr_t) &context;
}

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_MonitoringContext_JNI_1initStore(JNIEnv *env, jclass c, jboolean clear) {
	while (clear && store.services != NULL) {
		Service *s = store.services;
		store.services = s->next;
		freeService(s);
	}
	store.open = 1;
	return STATUSOK;
}

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_MonitoringContext_JNI_1unInitStore(JNIEnv *env, jclass c) {
	if (!store.open) return STATUSMAJORERROR;
	store.open = 0;
	return STATUSOK;
}

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_MonitoringContext_JNI_1startupComplete(JNIEnv *env, jclass c) {
	return store.open ? STATUSOK : STATUSMAJORERROR;
}

JNIEXPORT jlong JNICALL Java_com_brarovia_bes_bms_client_im_MonitoringContext_JNI_1getIMMC(JNIEnv *env, jobject self, jlong ctx, jint serviceInstanceId, jobject status) {
	if (!store.open || ctx != (jlong) (intptr_t) &context) {
		setStatus(env, status, STATUSMAJORERROR);
		return 0;
	}
	Service *s = calloc(1, sizeof *s);
	s->handle = ++store.lastHandle;
	s->id = serviceInstanceId;
	s->next = store.services;
	store.services = s;
	setStatus(env, status, STATUSOK);
	return s->handle;
}

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_MonitoringContext_JNI_1releaseIMMC(JNIEnv *env, jobject self, jlong ctx, jlong service) {
	if (!store.open) return STATUSMAJORERROR;
	for (Service **link = &store.services; *link != NULL; link = &(*link)->next)
		if ((*link)->handle == service) {
			Service *s = *link;
			*link = s->next;
			freeService(s);
			return STATUSOK;
		}
	return STATUSMAJORERROR;
}

/* IMMC */

JNIEXPORT jlong JNICALL Java_com_brarovia_bes_bms_client_im_IMMC_JNI_1getDatabaseConnMC(JNIEnv *env, jobject self, jlong h, jstring endA, jstring endB, jobject status) {
	return addMonitor(env, h, "database", endA, endB, status);
}

JNIEXPORT jlong JNICALL Java_com_brarovia_bes_bms_client_im_IMMC_JNI_1getDispatcherConnMC(JNIEnv *env, jobject self, jlong h, jstring endA, jstring endB, jobject status) {
	return addMonitor(env, h, "dispatcher", endA, endB, status);
}

JNIEXPORT jlong JNICALL Java_com_brarovia_bes_bms_client_im_IMMC_JNI_1getIMServerConnMC(JNIEnv *env, jobject self, jlong h, jstring endA, jstring endB, jobject status) {
	return addMonitor(env, h, "imserver", endA, endB, status);
}

/* IMDatabaseConnMC */

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_IMDatabaseConnMC_JNI_1setConfig(JNIEnv *env, jobject self, jlong h, jstring connParams) {
	char *params = copy(env, connParams);
	jint rc = record(h, "setConfig connParams=%s", params);
	free(params);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_IMDatabaseConnMC_JNI_1setConnectionStats(JNIEnv *env, jobject self, jlong h, jboolean connected, jint date, jint code, jstring rsn, jint time) {
	return stats(env, h, "setConnectionStats", connected, date, 1, code, rsn, time);
}

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_IMDatabaseConnMC_JNI_1notifyEventsConnectEvent(JNIEnv *env, jobject self, jlong h, jint date) {
	return record(h, "connect event lastConDate=%d", (int) date);
}

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_IMDatabaseConnMC_JNI_1notifyEventsDisconnectEvent(JNIEnv *env, jobject self, jlong h, jint date) {
	return record(h, "disconnect event lastConDate=%d", (int) date);
}

/* IMDispatcherConnMC */

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_IMDispatcherConnMC_JNI_1setConnectionStats(JNIEnv *env, jobject self, jlong h, jboolean connected, jint date, jint code, jstring rsn, jint time) {
	return stats(env, h, "setConnectionStats", connected, date, 1, code, rsn, time);
}

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_IMDispatcherConnMC_JNI_1setHAMode(JNIEnv *env, jobject self, jlong h, jstring srpId, jint mode) {
	char *srp = copy(env, srpId);
	jint rc = record(h, "setHAMode srpId=%s mode=%d", srp, (int) mode);
	free(srp);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_IMDispatcherConnMC_JNI_1notifyEventsConnectEvent(JNIEnv *env, jobject self, jlong h, jint date) {
	return record(h, "connect event lastConDate=%d", (int) date);
}

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_IMDispatcherConnMC_JNI_1notifyEventsDisconnectEvent(JNIEnv *env, jobject self, jlong h, jint date) {
	return record(h, "disconnect event lastConDate=%d", (int) date);
}

/* IMIMServerConnMC */

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_IMIMServerConnMC_JNI_1setStats(JNIEnv *env, jobject self, jlong h, jboolean connected, jint date, jstring rsn, jint time) {
	return stats(env, h, "setStats", connected, date, 0, 0, rsn, time);
}

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_IMIMServerConnMC_JNI_1notifyEventsConnectEvent(JNIEnv *env, jobject self, jlong h, jint date) {
	return record(h, "connect event lastConDate=%d", (int) date);
}

JNIEXPORT jint JNICALL Java_com_brarovia_bes_bms_client_im_IMIMServerConnMC_JNI_1notifyEventsDisconnectEvent(JNIEnv *env, jobject self, jlong h, jint date) {
	return record(h, "disconnect event lastConDate=%d", (int) date);
}
