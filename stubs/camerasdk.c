/* Stand-in for the camera's native library, which can't be had here. */
#include <jni.h>
#include <string.h>
#include <time.h>

#define F(type, name) JNIEXPORT type JNICALL Java_com_tuya_smart_camera_camerasdk_TuyaCameraSDK_##name(JNIEnv *e, jclass c
#define SESSION(name) F(jint, name), jint sid, jobject cb, jint trace)
#define KEY(name) F(jint, name), jstring key, jint trace)
#define ANSWER(data) answer(e, cb, sid, trace, LIVE(sid), data)
#define REPLY(name, data) SESSION(name) { return ANSWER(data); }
#define KEYED(name) KEY(name) { return dev(e, key) ? 0 : -6; }
#define LIVE(sid) (ses(sid) ? 0 : -3)
#define BEAN "com/tuya/smart/camera/camerasdk/bean/"
#define BUF "Ljava/nio/ByteBuffer;"
#define BYTES(p, n) (*e)->NewDirectByteBuffer(e, p, n)
#define STATUS "OnSessionStatusChanged", "(Ljava/lang/Object;II)V"

static struct dev { char key[512]; jobject handle; int muted; FILE *rec; } devs[16];
static struct ses { int id, live, clarity, talking; struct dev *dev; } sess[64];
static int nses, capRate = 8000, capCh = 1, playRate = 8000, playCh = 1, speaker;
static char logPath[512];
static unsigned char yuv[384] = { [0 ... 383] = 128 }, pcm[640];

static char *str(JNIEnv *e, jstring s) {
	static char out[512];
	const char *p = (*e)->GetStringUTFChars(e, s, NULL);
	snprintf(out, sizeof out, "%s", p);
	(*e)->ReleaseStringUTFChars(e, s, p);
	return out;
}

static struct dev *dev(JNIEnv *e, jstring key) {
	char *k = str(e, key);
	for (int i = 0; i < 16; i++) if (devs[i].key[0] && !strcmp(devs[i].key, k)) return &devs[i];
	return NULL;
}

static struct ses *ses(int id) {
	struct ses *s = &sess[id % 64];
	return id > 0 && s->id == id && s->live ? s : NULL;
}

static void on(JNIEnv *e, jclass c, const char *name, const char *sig, ...) {
	va_list a;
	va_start(a, sig);
	(*e)->CallStaticVoidMethodV(e, c, (*e)->GetStaticMethodID(e, c, name, sig), a);
	va_end(a);
}

static jobject bean(JNIEnv *e, const char *name, const char *sig, ...) {
	jclass k = (*e)->FindClass(e, name);
	va_list a;
	va_start(a, sig);
	jobject o = (*e)->NewObjectV(e, k, (*e)->GetMethodID(e, k, "<init>", sig), a);
	va_end(a);
	return o;
}

static int answer(JNIEnv *e, jobject cb, int sid, int trace, int err, const char *data) {
	jclass k = (*e)->GetObjectClass(e, cb);
	if (err) (*e)->CallVoidMethod(e, cb, (*e)->GetMethodID(e, k, "onFailure", "(III)V"), sid, trace, err);
	else (*e)->CallVoidMethod(e, cb, (*e)->GetMethodID(e, k, "onSuccess", "(IILjava/lang/String;)V"),
			sid, trace, (*e)->NewStringUTF(e, data));
	return err;
}

static int numbers(JNIEnv *e, jobject cb, int sid, int trace, const char *format, long a, long b) {
	char data[32];
	sprintf(data, format, a, b);
	return ANSWER(data);
}

static void deliver(JNIEnv *e, jclass c, struct dev *d, int sid, jlong ms, int audio) {
	on(e, c, "OnVideoFrameRecved", "(Ljava/lang/Object;I" BUF BUF BUF "L" BEAN "TuyaVideoFrameInfo;)V", d->handle, sid,
		BYTES(yuv, 256), BYTES(yuv + 256, 64), BYTES(yuv + 320, 64), bean(e, BEAN "TuyaVideoFrameInfo", "(IIJ)V", 16, 16, ms));
	if (d->rec) fwrite(yuv, 1, sizeof yuv, d->rec);
	if (audio) on(e, c, "OnAudioFrameRecved", "(Ljava/lang/Object;I" BUF "L" BEAN "TuyaAudioFrameInfo;)V", d->handle, sid,
		BYTES(pcm, sizeof pcm), bean(e, BEAN "TuyaAudioFrameInfo", "(II)V", playRate, playCh));
}

/* Reads "yyyy-MM-dd" or "yyyy-MM"; the month stays 1 to 12. */
static struct tm date(JNIEnv *e, jstring s) {
	struct tm t = { 0 };
	sscanf(str(e, s), "%d-%d-%d", &t.tm_year, &t.tm_mon, &t.tm_mday);
	t.tm_year -= 1900;
	return t;
}

F(jstring, getApiVersion)) { return (*e)->NewStringUTF(e, "camerasdk stand-in 1.0"); }
F(jint, initSDK), jstring key) { return -4; }
F(jint, uninitSDK)) { return 0; }
F(jint, setLogPath), jstring path) { strcpy(logPath, str(e, path)); return 0; }

F(void, audioLOG), jint mode, jint level, jstring log) {
	FILE *f = fopen(logPath, "a");
	if (!f) return;
	fprintf(f, "%d %d %s\n", mode, level, str(e, log));
	fclose(f);
}

F(jint, createDevice), jstring key, jobject camera, jint channel) {
	struct dev *d = dev(e, key);
	for (int i = 0; i < 16 && !d; i++) if (!devs[i].key[0]) d = &devs[i];
	if (!d) return -4;
	strcpy(d->key, str(e, key));
	if (d->handle) (*e)->DeleteGlobalRef(e, d->handle);
	d->handle = (*e)->NewGlobalRef(e, camera);
	return 0;
}

F(jint, connect), jstring key, jstring token, jstring devID, jint trace) {
	struct dev *d = dev(e, key);
	if (!d) return -6;
	nses++;
	sess[nses % 64] = (struct ses) { nses, 1, 2, 0, d };
	on(e, c, STATUS, d->handle, nses, 0);
	return nses;
}

F(jint, disconnect), jint sid) {
	struct ses *s = ses(sid);
	if (!s) return -3;
	s->live = 0;
	on(e, c, STATUS, s->dev->handle, sid, -14);
	return 0;
}

KEY(destroyCamera) {
	struct dev *d = dev(e, key);
	if (!d) return -6;
	for (int i = 0; i < 64; i++) if (sess[i].dev == d) sess[i].live = 0;
	if (d->rec) fclose(d->rec);
	(*e)->DeleteGlobalRef(e, d->handle);
	memset(d, 0, sizeof *d);
	return 0;
}

REPLY(getCameraAbilitys, "16x16")
SESSION(getVideoClarity) { return numbers(e, cb, sid, trace, "%ld", ses(sid) ? ses(sid)->clarity : 0, 0); }
SESSION(getAudioTalkParams) { return numbers(e, cb, sid, trace, "%ld,%ld", capRate, capCh); }

F(jint, setVideoClarity), jint sid, jint clarity, jobject cb, jint trace) {
	if (ses(sid)) ses(sid)->clarity = clarity;
	return numbers(e, cb, sid, trace, "%ld", clarity, 0);
}

SESSION(startPlay) {
	struct timespec t;
	if (ANSWER("playing")) return -3;
	clock_gettime(CLOCK_REALTIME, &t);
	deliver(e, c, ses(sid)->dev, sid, t.tv_sec * 1000LL + t.tv_nsec / 1000000, !ses(sid)->dev->muted);
	return 0;
}

REPLY(stopPlay, "stopped")

F(jint, setMute), jstring key, jint sid, jobject cb, jint trace) {
	struct dev *d = dev(e, key);
	if (d && ses(sid)) d->muted = !d->muted;
	return answer(e, cb, sid, trace, d ? LIVE(sid) : -6, d && d->muted ? "1" : "0");
}

KEY(getMute) { struct dev *d = dev(e, key); return d ? d->muted : -6; }

F(jint, startPlayBack), jint sid, jint start, jint end, jint speed, jobject cb, jobject done, jint trace) {
	if (ANSWER("playback")) return -3;
	deliver(e, c, ses(sid)->dev, sid, start * 1000LL, !ses(sid)->dev->muted);
	return answer(e, done, sid, trace, 0, "finished");
}

F(jint, pausePlayBack), jint sid, jint trace) { return LIVE(sid); }
F(jint, resumePlayBack), jint sid, jint trace) { return LIVE(sid); }
REPLY(stopPlayBack, "stopped")

F(jint, startRecordLocalMp4), jstring key, jstring path, jstring start, jstring maxSize, jint trace) {
	struct dev *d = dev(e, key);
	if (!d) return -6;
	if (d->rec) fclose(d->rec);
	d->rec = fopen(str(e, path), "wb");
	return d->rec ? 0 : -4;
}

KEY(stopRecordLocalMp4) {
	struct dev *d = dev(e, key);
	if (d && d->rec) fclose(d->rec), d->rec = NULL;
	return d ? 0 : -6;
}

SESSION(startAudioTalk) {
	if (ses(sid)) ses(sid)->talking = 1;
	return ANSWER("talking");
}

F(jint, sendAudioTalkData), jint sid, jbyteArray data, jint trace) {
	return ses(sid) && ses(sid)->talking ? (*e)->GetArrayLength(e, data) : -2;
}

F(jint, stopAudioTalk), jint sid) { if (ses(sid)) ses(sid)->talking = 0; return 0; }

F(jint, snapshot), jstring key, jstring path, jint clarity) {
	FILE *f = fopen(str(e, path), "wb");
	if (!f) return -4;
	fwrite(yuv, 1, 256, f);
	fclose(f);
	return 0;
}

F(jint, getRecordDaysByMonth), jint sid, jstring month, jobject cb, jint trace) {
	char data[128] = "";
	struct tm t = date(e, month);
	timegm(&t); /* day 0 of the month after is the month's last day */
	for (int i = 1; i <= t.tm_mday; i++) sprintf(data + strlen(data), i > 1 ? ",%d" : "%d", i);
	return ANSWER(data);
}

F(jint, getRecordFragmentsByDay), jint sid, jstring day, jobject cb, jint trace) {
	struct tm t = date(e, day);
	t.tm_mon--;
	long start = timegm(&t);
	return numbers(e, cb, sid, trace, "%ld,%ld", start, start + 86399);
}

F(jint, configCloudDataTags), jstring key, jstring tags, jint trace) { return dev(e, key) ? 0 : -6; }

F(jint, playCloudDataWithStartTime), jstring key, jlong start, jlong end, jboolean mute, jstring path,
		jstring startStr, jobject cb, jobject done, jint trace) {
	struct dev *d = dev(e, key);
	if (answer(e, cb, 0, trace, d ? 0 : -6, "cloud")) return -6;
	deliver(e, c, d, 0, start, !mute);
	return answer(e, done, 0, trace, 0, "finished");
}

KEYED(pausePlayCloudData)
KEYED(resumePlayCloudData)
KEYED(stopPlayCloudData)

F(jint, audioInit)) { return 0; }
F(void, audioUninit)) { speaker = 0; }
F(jint, audioOpenPlayback)) { speaker = 1; return 0; }
F(void, audioClosePlayback)) { speaker = 0; }
F(jint, audioOpenCapture)) { return 0; }
F(void, audioCloseCapture)) { }
F(void, audioSetCaptureParams), jint rate, jint ch) { capRate = rate; capCh = ch; }
F(void, audioSetPlaybackParams), jint rate, jint ch) { playRate = rate; playCh = ch; }

F(void, playAudioFrame), jbyteArray data, jint length) {
	if (!speaker) return;
	unsigned char echo[length];
	(*e)->GetByteArrayRegion(e, data, 0, length, (jbyte *) echo);
	on(e, c, "OnTySetAudioCallback", "(" BUF ")V", BYTES(echo, length));
}
