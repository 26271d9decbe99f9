/*
 * Stand-in for the game's native engine, which is not rebuilt here. Each native method that the
 * Java side declares reports its call and arguments through android.util.Log under the tag
 * "tf-native" ("name [arg, ...]", an Object[] element by element) and does nothing more.
 */
#include <jni.h>
#include <stdarg.h>

static void report(JNIEnv *env, const char *name, int count, ...)
{
	jclass object = (*env)->FindClass(env, "java/lang/Object");
	jobjectArray args = (*env)->NewObjectArray(env, count, object, NULL);
	va_list ap;
	va_start(ap, count);
	for (int i = 0; i < count; i++)
		(*env)->SetObjectArrayElement(env, args, i, va_arg(ap, jobject));
	va_end(ap);

	jclass arrays = (*env)->FindClass(env, "java/util/Arrays");
	jobject text = (*env)->CallStaticObjectMethod(env, arrays,
		(*env)->GetStaticMethodID(env, arrays, "deepToString", "([Ljava/lang/Object;)Ljava/lang/String;"), args);
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jobject message = (*env)->CallObjectMethod(env, (*env)->NewStringUTF(env, name),
		(*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;"), text);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	(*env)->CallStaticIntMethod(env, log,
		(*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I"),
		(*env)->NewStringUTF(env, "tf-native"), message);
}

static jobject box(JNIEnv *env, jint value)
{
	jclass integer = (*env)->FindClass(env, "java/lang/Integer");
	return (*env)->CallStaticObjectMethod(env, integer,
		(*env)->GetStaticMethodID(env, integer, "valueOf", "(I)Ljava/lang/Integer;"), value);
}

#define NATIVE(cls, name, ...) \
	JNIEXPORT void JNICALL Java_com_alnetia_tf_##cls##_##name(JNIEnv *env, jclass c, ##__VA_ARGS__)

NATIVE(JNILib, setPackageName, jstring name) { report(env, "setPackageName ", 1, name); }
NATIVE(JNILib, onStart) { report(env, "onStart ", 0); }
NATIVE(JNILib, onStop) { report(env, "onStop ", 0); }
NATIVE(JNILib, onPause) { report(env, "onPause ", 0); }
NATIVE(JNILib, onResume) { report(env, "onResume ", 0); }
NATIVE(JNILib, onRestart) { report(env, "onRestart ", 0); }
NATIVE(JNILib, onDestroy) { report(env, "onDestroy ", 0); }
NATIVE(JNILib, keyPress, jint key) { report(env, "keyPress ", 1, box(env, key)); }
NATIVE(JNILib, init, jstring apkPath) { report(env, "init ", 1, apkPath); }
NATIVE(JNILib, resize, jint width, jint height) { report(env, "resize ", 2, box(env, width), box(env, height)); }
NATIVE(JNILib, step) { report(env, "step ", 0); }

NATIVE(TfAppsflyer, ReportUniqueId, jstring id) { report(env, "ReportUniqueId ", 1, id); }

NATIVE(TfGooglePlayServiceAPI, onGooglePlayLoginSuccessful, jstring id, jstring firstName, jstring lastName, jstring name)
{
	report(env, "onGooglePlayLoginSuccessful ", 4, id, firstName, lastName, name);
}
NATIVE(TfGooglePlayServiceAPI, onGooglePlayFetchedFriends, jobjectArray friends)
{
	report(env, "onGooglePlayFetchedFriends ", 1, friends);
}
NATIVE(TfGooglePlayServiceAPI, onGooglePlaySyncAchievements, jobjectArray achievements)
{
	report(env, "onGooglePlaySyncAchievements ", 1, achievements);
}
NATIVE(TfGooglePlayServiceAPI, onGooglePlayLoginCanceled) { report(env, "onGooglePlayLoginCanceled ", 0); }
NATIVE(TfGooglePlayServiceAPI, onGooglePlayLoginFailed) { report(env, "onGooglePlayLoginFailed ", 0); }
NATIVE(TfGooglePlayServiceAPI, onGooglePlayLoggedOut) { report(env, "onGooglePlayLoggedOut ", 0); }
