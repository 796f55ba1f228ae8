/*
 * Stand-in for libSaintsRow3.so, the game's native engine library that MainActivity loads with
 * System.loadLibrary("SaintsRow3"). The engine itself is not rebuilt here: this file only defines
 * every JNI `native` method the Java side declares (all of them static, so each receives a jclass),
 * records each call, and returns what lets the Java side go on as it would with the engine.
 *
 * Each call is recorded as one line, its name and its arguments in declaration order, separated by
 * ", ": ints and longs in decimal, booleans as true/false, strings in double quotes (\, ", newline,
 * carriage return and tab escaped with a backslash), arrays as their length in brackets ("[3]"),
 * other objects as their class name ("android.view.MotionEvent"), and null as null. For example:
 *
 *     nativeStartupComplete(2, false, true, false)
 *     nativeSetenv("SDL_AUDIODRIVER", null)
 *
 * The line goes to stderr and is appended to the file named by the Java system property
 * "feral.engine.log" (no file when the property is unset or empty). The file is opened, written
 * and closed per line under a mutex, so a test can read it right after the call returns.
 *
 * No JNI_OnLoad, and no calls into the game's Java code but one: the tests play the engine's part.
 * The one call is the licensing server's answer. nativeStartupState hands the engine each licence
 * request with its answer object, and the server stood in for here always refuses: it answers
 * verifyLicense(1 = not licensed, no signed data, no signature) at once.
 */

#define _POSIX_C_SOURCE 200809L /* open_memstream, strdup */

#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t recordLock = PTHREAD_MUTEX_INITIALIZER;

/* A malloc'd copy of the string's modified UTF-8, or NULL for a null string. The caller frees it. */
static char *copyString( JNIEnv *env, jstring string )
{
    if ( string == NULL )
        return NULL;

    const char *chars = ( *env )->GetStringUTFChars( env, string, NULL );
    if ( chars == NULL )
        return NULL;

    char *copy = strdup( chars );
    ( *env )->ReleaseStringUTFChars( env, string, chars );
    return copy;
}

/* A pending exception from one of our own calls into the JVM must not leak to the Java caller. */
static void clearException( JNIEnv *env )
{
    if ( ( *env )->ExceptionCheck( env ) )
        ( *env )->ExceptionClear( env );
}

/* System.getProperty("feral.engine.log"), or NULL when unset or empty. The caller frees it. */
static char *engineLogPath( JNIEnv *env )
{
    jclass system = ( *env )->FindClass( env, "java/lang/System" );
    jmethodID getProperty = system ? ( *env )->GetStaticMethodID( env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;" ) : NULL;
    jstring key = ( *env )->NewStringUTF( env, "feral.engine.log" );
    jstring value = ( getProperty && key ) ? ( *env )->CallStaticObjectMethod( env, system, getProperty, key ) : NULL;
    clearException( env );

    char *path = copyString( env, value );
    ( *env )->DeleteLocalRef( env, value );
    ( *env )->DeleteLocalRef( env, key );
    ( *env )->DeleteLocalRef( env, system );

    if ( path != NULL && path[0] == '\0' )
    {
        free( path );
        path = NULL;
    }
    return path;
}

static void writeString( FILE *out, JNIEnv *env, jstring string )
{
    char *chars = copyString( env, string );
    if ( chars == NULL )
    {
        fputs( "null", out );
        return;
    }

    fputc( '"', out );
    for ( const char *c = chars; *c != '\0'; ++c )
    {
        switch ( *c )
        {
            case '\\': fputs( "\\\\", out ); break;
            case '"': fputs( "\\\"", out ); break;
            case '\n': fputs( "\\n", out ); break;
            case '\r': fputs( "\\r", out ); break;
            case '\t': fputs( "\\t", out ); break;
            default: fputc( *c, out ); break;
        }
    }
    fputc( '"', out );
    free( chars );
}

static void writeClassName( FILE *out, JNIEnv *env, jobject object )
{
    if ( object == NULL )
    {
        fputs( "null", out );
        return;
    }

    jclass objectClass = ( *env )->GetObjectClass( env, object );
    jclass classClass = ( *env )->FindClass( env, "java/lang/Class" );
    jmethodID getName = classClass ? ( *env )->GetMethodID( env, classClass, "getName", "()Ljava/lang/String;" ) : NULL;
    jstring name = getName ? ( *env )->CallObjectMethod( env, objectClass, getName ) : NULL;
    clearException( env );

    char *chars = copyString( env, name );
    fputs( chars ? chars : "?", out );
    free( chars );
    ( *env )->DeleteLocalRef( env, name );
    ( *env )->DeleteLocalRef( env, classClass );
    ( *env )->DeleteLocalRef( env, objectClass );
}

/*
 * Records one call. The argument types are spelled like JNI descriptors, one letter per argument:
 * I jint, Z jboolean, J jlong, S jstring, A any array (its length), O any other object (its class).
 */
static void record( JNIEnv *env, const char *name, const char *types, ... )
{
    char *line = NULL;
    size_t length = 0;
    FILE *out = open_memstream( &line, &length );
    if ( out == NULL )
        return;

    va_list args;
    va_start( args, types );
    fprintf( out, "%s(", name );
    for ( const char *type = types; *type != '\0'; ++type )
    {
        if ( type != types )
            fputs( ", ", out );

        switch ( *type )
        {
            case 'I': fprintf( out, "%d", ( int ) va_arg( args, jint ) ); break;
            case 'Z': fputs( va_arg( args, int ) ? "true" : "false", out ); break; /* jboolean is promoted to int */
            case 'J': fprintf( out, "%lld", ( long long ) va_arg( args, jlong ) ); break;
            case 'S': writeString( out, env, va_arg( args, jstring ) ); break;
            case 'O': writeClassName( out, env, va_arg( args, jobject ) ); break;
            case 'A':
            {
                jarray array = va_arg( args, jarray );
                if ( array == NULL )
                    fputs( "null", out );
                else
                    fprintf( out, "[%d]", ( int ) ( *env )->GetArrayLength( env, array ) );
                break;
            }
        }
    }
    va_end( args );
    fputs( ")\n", out );
    fclose( out );

    char *path = engineLogPath( env );

    pthread_mutex_lock( &recordLock );
    if ( path != NULL )
    {
        FILE *log = fopen( path, "a" );
        if ( log != NULL )
        {
            fputs( line, log );
            fclose( log );
        }
    }
    fputs( line, stderr );
    fflush( stderr );
    pthread_mutex_unlock( &recordLock );

    free( path );
    free( line );
}

/* com.belrebex.library.sdl.FeralSDLActivity */

JNIEXPORT void JNICALL Java_com_belrebex_library_sdl_FeralSDLActivity_nativeFocusChanged( JNIEnv *env, jclass cls, jboolean hasFocus ) { record( env, "nativeFocusChanged", "Z", hasFocus ); }

/* Anything but this version stops FeralSDLActivity.onCreate. */
JNIEXPORT jstring JNICALL Java_com_belrebex_library_sdl_FeralSDLActivity_nativeGetVersion( JNIEnv *env, jclass cls )
{
    record( env, "nativeGetVersion", "" );
    return ( *env )->NewStringUTF( env, "2.30.11" );
}

JNIEXPORT void JNICALL Java_com_belrebex_library_sdl_FeralSDLActivity_nativePause( JNIEnv *env, jclass cls ) { record( env, "nativePause", "" ); }
JNIEXPORT void JNICALL Java_com_belrebex_library_sdl_FeralSDLActivity_nativeQuit( JNIEnv *env, jclass cls ) { record( env, "nativeQuit", "" ); }
JNIEXPORT void JNICALL Java_com_belrebex_library_sdl_FeralSDLActivity_nativeResume( JNIEnv *env, jclass cls ) { record( env, "nativeResume", "" ); }
JNIEXPORT void JNICALL Java_com_belrebex_library_sdl_FeralSDLActivity_nativeSendQuit( JNIEnv *env, jclass cls ) { record( env, "nativeSendQuit", "" ); }
/* The engine would read these variables; there is no engine here, so the process environment is left alone. */
JNIEXPORT void JNICALL Java_com_belrebex_library_sdl_FeralSDLActivity_nativeSetenv( JNIEnv *env, jclass cls, jstring name, jstring value ) { record( env, "nativeSetenv", "SS", name, value ); }

JNIEXPORT jint JNICALL Java_com_belrebex_library_sdl_FeralSDLActivity_nativeSetupJNI( JNIEnv *env, jclass cls )
{
    record( env, "nativeSetupJNI", "" );
    return 0;
}

/* com.belrebex.library.sdl.FeralSDLAudioManager */

JNIEXPORT jint JNICALL Java_com_belrebex_library_sdl_FeralSDLAudioManager_nativeSetupJNI( JNIEnv *env, jclass cls )
{
    record( env, "nativeSetupJNI", "" );
    return 0;
}

JNIEXPORT void JNICALL Java_com_belrebex_library_sdl_FeralSDLAudioManager_addAudioDevice( JNIEnv *env, jclass cls, jboolean isCapture, jint deviceId ) { record( env, "addAudioDevice", "ZI", isCapture, deviceId ); }
JNIEXPORT void JNICALL Java_com_belrebex_library_sdl_FeralSDLAudioManager_removeAudioDevice( JNIEnv *env, jclass cls, jboolean isCapture, jint deviceId ) { record( env, "removeAudioDevice", "ZI", isCapture, deviceId ); }

/* com.belrebex.nativeframework.FeralGameActivityInterface */

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeStartupComplete( JNIEnv *env, jclass cls, jint startupStepCount, jboolean startedInSession, jboolean fromBackground, jboolean useRefinedStartup )
{
    record( env, "nativeStartupComplete", "IZZZ", startupStepCount, startedInSession, fromBackground, useRefinedStartup );
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeGoogleDriveAccessRequestComplete( JNIEnv *env, jclass cls ) { record( env, "nativeGoogleDriveAccessRequestComplete", "" ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeSetGoogleDriveEnabled( JNIEnv *env, jclass cls, jboolean enable ) { record( env, "nativeSetGoogleDriveEnabled", "Z", enable ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativePerformNotchCalibration( JNIEnv *env, jclass cls, jobject rects ) { record( env, "nativePerformNotchCalibration", "O", rects ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeSetAppLink( JNIEnv *env, jclass cls, jstring appLink ) { record( env, "nativeSetAppLink", "S", appLink ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeSetDialogsOpen( JNIEnv *env, jclass cls, jboolean open ) { record( env, "nativeSetDialogsOpen", "Z", open ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeSendWindowedModeAnalytics( JNIEnv *env, jclass cls, jboolean isDocked ) { record( env, "nativeSendWindowedModeAnalytics", "Z", isDocked ); }

/* No string table here: the text comes back as it went in. */
JNIEXPORT jstring JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeStringReplace( JNIEnv *env, jclass cls, jstring input )
{
    record( env, "nativeStringReplace", "S", input );
    return input;
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeStartupState( JNIEnv *env, jclass cls, jlong packedValue, jobject value )
{
    record( env, "nativeStartupState", "JO", packedValue, value );

    /* A licence request's answer object: the licensing server refuses. */
    jclass valueClass = value ? ( *env )->GetObjectClass( env, value ) : NULL;
    jmethodID verifyLicense = valueClass ? ( *env )->GetMethodID( env, valueClass, "verifyLicense", "(ILjava/lang/String;Ljava/lang/String;)V" ) : NULL;
    clearException( env );
    if ( verifyLicense != NULL )
    {
        ( *env )->CallVoidMethod( env, value, verifyLicense, ( jint )1, NULL, NULL );
        clearException( env );
    }
    ( *env )->DeleteLocalRef( env, valueClass );
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeAllowHarmfulFeatures( JNIEnv *env, jclass cls )
{
    record( env, "nativeAllowHarmfulFeatures", "" );
    return JNI_FALSE;
}

/* true: a release build, so the settings have no internal page. */
JNIEXPORT jboolean JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeGetBuildType( JNIEnv *env, jclass cls )
{
    record( env, "nativeGetBuildType", "" );
    return JNI_TRUE;
}

/* The engine accepts the new text as typed; the Java side needs a string back, never null. */
JNIEXPORT jstring JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeTextInputUpdate( JNIEnv *env, jclass cls, jstring composing, jstring commit, jint newCursorPosition, jint batch, jint imeAction )
{
    record( env, "nativeTextInputUpdate", "SSIII", composing, commit, newCursorPosition, batch, imeAction );
    return commit != NULL ? commit : ( *env )->NewStringUTF( env, "" );
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeTextInputComplete( JNIEnv *env, jclass cls, jboolean success, jstring text, jboolean dialog ) { record( env, "nativeTextInputComplete", "ZSZ", success, text, dialog ); }

JNIEXPORT jboolean JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeDialogCompleteCustom( JNIEnv *env, jclass cls, jint dialog, jstring value )
{
    record( env, "nativeDialogCompleteCustom", "IS", dialog, value );
    return JNI_FALSE;
}

/* false lets the dialog close; true would keep it open. */
JNIEXPORT jboolean JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeDialogComplete( JNIEnv *env, jclass cls, jint dialog, jint button, jobjectArray values, jboolean bundle )
{
    record( env, "nativeDialogComplete", "IIAZ", dialog, button, values, bundle );
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeTextInputStarted( JNIEnv *env, jclass cls ) { record( env, "nativeTextInputStarted", "" ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeOverlayUpdated( JNIEnv *env, jclass cls, jboolean refresh ) { record( env, "nativeOverlayUpdated", "Z", refresh ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeNetworkConfigurationChanged( JNIEnv *env, jclass cls, jboolean sendEvent ) { record( env, "nativeNetworkConfigurationChanged", "Z", sendEvent ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeAudiofocusChanges( JNIEnv *env, jclass cls, jboolean isLossTransient ) { record( env, "nativeAudiofocusChanges", "Z", isLossTransient ); }

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeExternalAudioChanges( JNIEnv *env, jclass cls, jboolean pluggedHeadset, jboolean pluggedBluetooth, jboolean bluetoothReady )
{
    record( env, "nativeExternalAudioChanges", "ZZZ", pluggedHeadset, pluggedBluetooth, bluetoothReady );
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeExternalAudioInitial( JNIEnv *env, jclass cls, jboolean pluggedHeadset, jboolean pluggedBluetooth, jboolean bluetoothReady )
{
    record( env, "nativeExternalAudioInitial", "ZZZ", pluggedHeadset, pluggedBluetooth, bluetoothReady );
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeEventKeyboardCheckVisibility( JNIEnv *env, jclass cls, jint x, jint y, jint width, jint height )
{
    record( env, "nativeEventKeyboardCheckVisibility", "IIII", x, y, width, height );
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeSystemUiVisibilityChange( JNIEnv *env, jclass cls, jint visibility ) { record( env, "nativeSystemUiVisibilityChange", "I", visibility ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeLowMemory( JNIEnv *env, jclass cls ) { record( env, "nativeLowMemory", "" ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeDispatchEnterEvent( JNIEnv *env, jclass cls ) { record( env, "nativeDispatchEnterEvent", "" ); }

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeDispatchTextInputKeyEvent( JNIEnv *env, jclass cls, jint keyCode, jint action, jint unicodeChar )
{
    record( env, "nativeDispatchTextInputKeyEvent", "III", keyCode, action, unicodeChar );
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeSendEmailComplete( JNIEnv *env, jclass cls ) { record( env, "nativeSendEmailComplete", "" ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeShareContentComplete( JNIEnv *env, jclass cls ) { record( env, "nativeShareContentComplete", "" ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeGooglePlayConnected( JNIEnv *env, jclass cls, jstring userId ) { record( env, "nativeGooglePlayConnected", "S", userId ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeCreateDocumentComplete( JNIEnv *env, jclass cls, jboolean isCompressed ) { record( env, "nativeCreateDocumentComplete", "Z", isCompressed ); }

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeOnFoldStateChange( JNIEnv *env, jclass cls, jboolean isDeviceFolding, jboolean deviceFoldState )
{
    record( env, "nativeOnFoldStateChange", "ZZ", isDeviceFolding, deviceFoldState );
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeOnKeyboardConnected( JNIEnv *env, jclass cls ) { record( env, "nativeOnKeyboardConnected", "" ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeOnKeyboardDisconnected( JNIEnv *env, jclass cls ) { record( env, "nativeOnKeyboardDisconnected", "" ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeOnMouseConnected( JNIEnv *env, jclass cls ) { record( env, "nativeOnMouseConnected", "" ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeOnMouseDisconnected( JNIEnv *env, jclass cls ) { record( env, "nativeOnMouseDisconnected", "" ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeFeralNetLogin( JNIEnv *env, jclass cls, jstring login, jstring password ) { record( env, "nativeFeralNetLogin", "SS", login, password ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeFeralNetLogout( JNIEnv *env, jclass cls ) { record( env, "nativeFeralNetLogout", "" ); }

JNIEXPORT jboolean JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeFeralNetAutoLogin( JNIEnv *env, jclass cls )
{
    record( env, "nativeFeralNetAutoLogin", "" );
    return JNI_FALSE;
}

/* Nobody is logged in to FeralNet. */
JNIEXPORT jstring JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeFeralNetLoginGetUsername( JNIEnv *env, jclass cls )
{
    record( env, "nativeFeralNetLoginGetUsername", "" );
    return ( *env )->NewStringUTF( env, "" );
}

JNIEXPORT jint JNICALL Java_com_belrebex_nativeframework_FeralGameActivityInterface_nativeSetNotchSizeOverride( JNIEnv *env, jclass cls, jint value )
{
    record( env, "nativeSetNotchSizeOverride", "I", value );
    return value;
}

/* com.belrebex.nativeframework.FeralCloudDriveInterface */

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralCloudDriveInterface_nativeSyncCompleteCallback( JNIEnv *env, jclass cls, jboolean success ) { record( env, "nativeSyncCompleteCallback", "Z", success ); }

/* com.belrebex.nativeframework.FeralGoogleBillingServicesInterface */

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGoogleBillingServicesInterface_nativeSetObfuscatedAccountID( JNIEnv *env, jclass cls, jstring obfuscatedAccountID ) { record( env, "nativeSetObfuscatedAccountID", "S", obfuscatedAccountID ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGoogleBillingServicesInterface_nativeRequestPurchaseCompleted( JNIEnv *env, jclass cls, jint responseCode, jstring skuName ) { record( env, "nativeRequestPurchaseCompleted", "IS", responseCode, skuName ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGoogleBillingServicesInterface_nativeAcknowledgePurchase( JNIEnv *env, jclass cls, jobject purchase ) { record( env, "nativeAcknowledgePurchase", "O", purchase ); }
JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGoogleBillingServicesInterface_nativeProductDetails( JNIEnv *env, jclass cls, jobjectArray skuDetails ) { record( env, "nativeProductDetails", "A", skuDetails ); }

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGoogleBillingServicesInterface_nativeProcessPurchaseItems( JNIEnv *env, jclass cls, jboolean consume, jobjectArray purchases, jboolean isStatusOk )
{
    record( env, "nativeProcessPurchaseItems", "ZAZ", consume, purchases, isStatusOk );
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGoogleBillingServicesInterface_nativeConsumePurchaseCompleted( JNIEnv *env, jclass cls, jstring purchaseToken, jstring sku, jboolean success )
{
    record( env, "nativeConsumePurchaseCompleted", "SSZ", purchaseToken, sku, success );
}

/* com.belrebex.nativeframework.FeralGoogleCredentialManagerInterface */

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGoogleCredentialManagerInterface_nativeSignInWithGoogleCallback( JNIEnv *env, jclass cls, jboolean success, jstring signInToken ) { record( env, "nativeSignInWithGoogleCallback", "ZS", success, signInToken ); }

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralGoogleCredentialManagerInterface_nativeCredentialsRequestCallback( JNIEnv *env, jclass cls, jboolean success, jstring username, jstring password )
{
    record( env, "nativeCredentialsRequestCallback", "ZSS", success, username, password );
}

/* com.belrebex.nativeframework.FeralInputDeviceDetectorInterface */

/* true: the engine tracks input devices, so the Java side registers its listener. */
JNIEXPORT jboolean JNICALL Java_com_belrebex_nativeframework_FeralInputDeviceDetectorInterface_nativeInitialise( JNIEnv *env, jclass cls )
{
    record( env, "nativeInitialise", "" );
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_nativeframework_FeralInputDeviceDetectorInterface_nativeIsManagerInitialised( JNIEnv *env, jclass cls )
{
    record( env, "nativeIsManagerInitialised", "" );
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralInputDeviceDetectorInterface_nativeInputDeviceAdded( JNIEnv *env, jclass cls, jint id, jstring name, jstring descriptor, jint vendor, jint product, jint source, jobjectArray motionRanges )
{
    record( env, "nativeInputDeviceAdded", "ISSIIIA", id, name, descriptor, vendor, product, source, motionRanges );
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralInputDeviceDetectorInterface_nativeInputDeviceRemoved( JNIEnv *env, jclass cls, jint id ) { record( env, "nativeInputDeviceRemoved", "I", id ); }

/* No category overrides. */
JNIEXPORT jobjectArray JNICALL Java_com_belrebex_nativeframework_FeralInputDeviceDetectorInterface_nativeGetInputDeviceCategoryOverrides( JNIEnv *env, jclass cls, jint id )
{
    record( env, "nativeGetInputDeviceCategoryOverrides", "I", id );
    return NULL;
}

/* com.belrebex.nativeframework.FeralNotificationActivityInterface */

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralNotificationActivityInterface_nativeOnMessageActionCallback( JNIEnv *env, jclass cls, jstring actionId ) { record( env, "nativeOnMessageActionCallback", "S", actionId ); }

/* com.belrebex.nativeframework.FeralOffscreenWebViewInterface */

/*
 * The engine's property list that the offscreen page's script reads and writes through the "feral"
 * bridge: one value per (object, name) pair. A property must be registered before it can be set;
 * registering an existing one replaces its value. Calls come from the web view's script thread.
 */
struct property
{
    char *objectName;
    char *name;
    char *value;
    struct property *next;
};

static struct property *properties = NULL;
static pthread_mutex_t propertyLock = PTHREAD_MUTEX_INITIALIZER;

static int sameString( const char *a, const char *b )
{
    return ( a == NULL || b == NULL ) ? a == b : strcmp( a, b ) == 0;
}

/* The property for the pair, or NULL. Called with propertyLock held. */
static struct property *findProperty( const char *objectName, const char *name )
{
    for ( struct property *property = properties; property != NULL; property = property->next )
    {
        if ( sameString( property->objectName, objectName ) && sameString( property->name, name ) )
            return property;
    }
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_belrebex_nativeframework_FeralOffscreenWebViewInterface_nativeGetPropertyValue( JNIEnv *env, jclass cls, jstring objectName, jstring name )
{
    record( env, "nativeGetPropertyValue", "SS", objectName, name );
    char *object = copyString( env, objectName );
    char *key = copyString( env, name );

    jstring value = NULL;
    pthread_mutex_lock( &propertyLock );
    struct property *property = findProperty( object, key );
    if ( property != NULL && property->value != NULL )
        value = ( *env )->NewStringUTF( env, property->value );
    pthread_mutex_unlock( &propertyLock );

    free( object );
    free( key );
    return value;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_nativeframework_FeralOffscreenWebViewInterface_nativeRegisterProperty( JNIEnv *env, jclass cls, jstring objectName, jstring name, jstring value )
{
    record( env, "nativeRegisterProperty", "SSS", objectName, name, value );
    char *object = copyString( env, objectName );
    char *key = copyString( env, name );

    pthread_mutex_lock( &propertyLock );
    struct property *property = findProperty( object, key );
    if ( property == NULL )
    {
        property = calloc( 1, sizeof( *property ) );
        property->objectName = object;
        property->name = key;
        property->next = properties;
        properties = property;
        object = key = NULL;
    }
    free( property->value );
    property->value = copyString( env, value );
    pthread_mutex_unlock( &propertyLock );

    free( object );
    free( key );
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_nativeframework_FeralOffscreenWebViewInterface_nativeResetPropertyList( JNIEnv *env, jclass cls )
{
    record( env, "nativeResetPropertyList", "" );
    pthread_mutex_lock( &propertyLock );
    while ( properties != NULL )
    {
        struct property *next = properties->next;
        free( properties->objectName );
        free( properties->name );
        free( properties->value );
        free( properties );
        properties = next;
    }
    pthread_mutex_unlock( &propertyLock );
    return JNI_TRUE;
}

/* False for a property that was never registered. */
JNIEXPORT jboolean JNICALL Java_com_belrebex_nativeframework_FeralOffscreenWebViewInterface_nativeSetPropertyValue( JNIEnv *env, jclass cls, jstring objectName, jstring name, jstring value )
{
    record( env, "nativeSetPropertyValue", "SSS", objectName, name, value );
    char *object = copyString( env, objectName );
    char *key = copyString( env, name );

    pthread_mutex_lock( &propertyLock );
    struct property *property = findProperty( object, key );
    if ( property != NULL )
    {
        free( property->value );
        property->value = copyString( env, value );
    }
    pthread_mutex_unlock( &propertyLock );

    free( object );
    free( key );
    return property != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_FeralOffscreenWebViewInterface_nativeOffscreenCapture( JNIEnv *env, jclass cls, jint devicePtr, jobject capture )
{
    record( env, "nativeOffscreenCapture", "IO", devicePtr, capture );
}

/* com.belrebex.nativeframework.firebase.FeralCloudMessagingServiceInterface */

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_firebase_FeralCloudMessagingServiceInterface_nativeTokenObtained( JNIEnv *env, jclass cls, jstring token ) { record( env, "nativeTokenObtained", "S", token ); }

/* com.belrebex.nativeframework.fragments.FeralCommonDialogInterface */

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_fragments_FeralCommonDialogInterface_nativeCheckboxesChangedCallback( JNIEnv *env, jclass cls, jint onChangeCallbackID, jstring changedCheckboxID, jboolean isChecked )
{
    record( env, "nativeCheckboxesChangedCallback", "ISZ", onChangeCallbackID, changedCheckboxID, isChecked );
}

/* com.belrebex.nativeframework.fragments.FeralLiveTextInputInterface */

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_fragments_FeralLiveTextInputInterface_nativeOnTouchEvent( JNIEnv *env, jclass cls, jobject touchEvent ) { record( env, "nativeOnTouchEvent", "O", touchEvent ); }

/* com.belrebex.nativeframework.fragments.FeralSettingsScreenInterface */

/*
 * The engine's settings: the values that the settings pages save, by key, given back when a page loads.
 * A key never saved has no value (null), and the page keeps its own default.
 */
static jobject preferenceValues = NULL;
static pthread_mutex_t preferenceLock = PTHREAD_MUTEX_INITIALIZER;

/* The java.util.HashMap that holds them, made on first use. Called with preferenceLock held. */
static jobject preferenceMap( JNIEnv *env )
{
    if ( preferenceValues == NULL )
    {
        jclass mapClass = ( *env )->FindClass( env, "java/util/HashMap" );
        jobject map = ( *env )->NewObject( env, mapClass, ( *env )->GetMethodID( env, mapClass, "<init>", "()V" ) );
        preferenceValues = ( *env )->NewGlobalRef( env, map );
        ( *env )->DeleteLocalRef( env, map );
        ( *env )->DeleteLocalRef( env, mapClass );
    }
    return preferenceValues;
}

/* The value saved under key (a new local reference), or null for a key never saved. */
static jobject preferenceValue( JNIEnv *env, jobject key )
{
    pthread_mutex_lock( &preferenceLock );
    jobject map = preferenceMap( env );
    jmethodID get = ( *env )->GetMethodID( env, ( *env )->GetObjectClass( env, map ), "get", "(Ljava/lang/Object;)Ljava/lang/Object;" );
    jobject value = ( *env )->CallObjectMethod( env, map, get, key );
    pthread_mutex_unlock( &preferenceLock );
    return value;
}

/*
 * One entry per key: the value saved under it, or null for a key never saved, which GameSettingsFragment
 * leaves in its current state.
 */
JNIEXPORT jobjectArray JNICALL Java_com_belrebex_nativeframework_fragments_FeralSettingsScreenInterface_nativeGetPreferenceValues( JNIEnv *env, jclass cls, jobjectArray preferenceKeys, jintArray preferenceTypes )
{
    record( env, "nativeGetPreferenceValues", "AA", preferenceKeys, preferenceTypes );
    if ( preferenceKeys == NULL )
        return NULL;

    jclass variantData = ( *env )->FindClass( env, "com/belrebex/nativeframework/types/VariantData" );
    if ( variantData == NULL )
        return NULL; /* NoClassDefFoundError stays pending for the caller */

    jsize count = ( *env )->GetArrayLength( env, preferenceKeys );
    jobjectArray values = ( *env )->NewObjectArray( env, count, variantData, NULL );
    for ( jsize i = 0; i < count; ++i )
    {
        jobject key = ( *env )->GetObjectArrayElement( env, preferenceKeys, i );
        jobject value = key != NULL ? preferenceValue( env, key ) : NULL;
        ( *env )->SetObjectArrayElement( env, values, i, value );
        ( *env )->DeleteLocalRef( env, key );
        ( *env )->DeleteLocalRef( env, value );
    }
    return values;
}

JNIEXPORT void JNICALL Java_com_belrebex_nativeframework_fragments_FeralSettingsScreenInterface_nativeSetPreferenceValues( JNIEnv *env, jclass cls, jobjectArray preferenceKeys, jobjectArray newValues, jboolean finalChange )
{
    record( env, "nativeSetPreferenceValues", "AAZ", preferenceKeys, newValues, finalChange );
    if ( preferenceKeys == NULL || newValues == NULL )
        return;

    pthread_mutex_lock( &preferenceLock );
    jobject map = preferenceMap( env );
    jmethodID put = ( *env )->GetMethodID( env, ( *env )->GetObjectClass( env, map ), "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;" );
    jsize count = ( *env )->GetArrayLength( env, preferenceKeys );
    for ( jsize i = 0; i < count && i < ( *env )->GetArrayLength( env, newValues ); ++i )
    {
        jobject key = ( *env )->GetObjectArrayElement( env, preferenceKeys, i );
        jobject value = ( *env )->GetObjectArrayElement( env, newValues, i );
        if ( key != NULL )
            ( *env )->DeleteLocalRef( env, ( *env )->CallObjectMethod( env, map, put, key, value ) );
        ( *env )->DeleteLocalRef( env, key );
        ( *env )->DeleteLocalRef( env, value );
    }
    pthread_mutex_unlock( &preferenceLock );
}

/* com.belrebex.nativeframework.layoutComponents.BuildInfoPreferenceInterface */

JNIEXPORT jstring JNICALL Java_com_belrebex_nativeframework_layoutComponents_BuildInfoPreferenceInterface_nativeGetBuildInfo( JNIEnv *env, jclass cls )
{
    record( env, "nativeGetBuildInfo", "" );
    return ( *env )->NewStringUTF( env, "engine stand-in" );
}

/* com.belrebex.nativeframework.layoutComponents.HideablePreferenceCategoryInterface */

JNIEXPORT jboolean JNICALL Java_com_belrebex_nativeframework_layoutComponents_HideablePreferenceCategoryInterface_nativeGetPreferenceBool( JNIEnv *env, jclass cls, jstring key )
{
    record( env, "nativeGetPreferenceBool", "S", key );
    if ( key == NULL )
        return JNI_FALSE;

    /* The engine's setting under that key, as the settings pages saved it; a key never saved is false. */
    jobject value = preferenceValue( env, key );
    if ( value == NULL )
        return JNI_FALSE;

    jclass valueClass = ( *env )->GetObjectClass( env, value );
    jboolean result = ( *env )->CallBooleanMethod( env, value, ( *env )->GetMethodID( env, valueClass, "getBoolean", "()Z" ) );
    ( *env )->DeleteLocalRef( env, valueClass );
    ( *env )->DeleteLocalRef( env, value );
    return result;
}
