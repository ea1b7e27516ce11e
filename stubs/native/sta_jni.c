/*
 * Stand-in for the maker's native library sta_jni (libsta_jni.so), loaded by
 * com.tencent.qqlivecore.pushmessage.PMService (the native half of PMReciver, the push channel) and
 * by Statistic (the native half of JniStatistic, the statistics reporter). Neither server is
 * rebuilt: sendHeartBeatPacket sends nothing and notes each heartbeat that the service's
 * HeartBeatKeeper asks for on stderr; the reporter takes its fields and commands, and a report is
 * not sent (-1). Only the natives the app calls. Built by the Maven build with gcc into target/native.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_tencent_qqlivecore_pushmessage_PMReciver_sendHeartBeatPacket(JNIEnv *env, jobject self, jstring url)
{
    const char *target = url == NULL ? NULL : (*env)->GetStringUTFChars(env, url, NULL);
    fprintf(stderr, "sta_jni stand-in: heartbeat to %s (no push server)\n", target == NULL ? "(none)" : target);
    if (target != NULL) {
        (*env)->ReleaseStringUTFChars(env, url, target);
    }
}

#define STAT(name) Java_com_tencent_qqlivecore_protocol_JniStatistic_##name

JNIEXPORT jint JNICALL STAT(setStringKV)(JNIEnv *env, jclass type, jshort field, jstring value) { return 0; }
JNIEXPORT jint JNICALL STAT(setLongKV)(JNIEnv *env, jclass type, jshort field, jlong value) { return 0; }
JNIEXPORT jint JNICALL STAT(setIntKV)(JNIEnv *env, jclass type, jshort field, jint value) { return 0; }
JNIEXPORT void JNICALL STAT(setCommand)(JNIEnv *env, jclass type, jshort cmd) { }
JNIEXPORT void JNICALL STAT(setTime)(JNIEnv *env, jclass type, jshort id) { }
JNIEXPORT jint JNICALL STAT(clear)(JNIEnv *env, jclass type) { return 0; }

JNIEXPORT jint JNICALL STAT(report)(JNIEnv *env, jclass type, jstring ip, jshort port, jboolean udp, jint timeout)
{
    return -1;
}

JNIEXPORT jint JNICALL STAT(saveReportData)(JNIEnv *env, jclass type, jstring path) { return -1; }

JNIEXPORT jint JNICALL STAT(reportUnSuccedData)(JNIEnv *env, jclass type, jstring ip, jshort port, jboolean udp, jint timeout, jstring addr)
{
    return -1;
}
