/*
 * Bridges native audio calls to Android AudioTrack playback and AudioRecord capture through one
 * shared static instance, which FeralSDLActivity creates in onCreate and clears in onDestroy.
 * audioOpen and captureOpen route to openStream, which settles encoding, channel layout and buffer
 * size, then builds and starts a stream only if none is open. The write and read methods then push
 * or pull sample arrays on the stored stream, and audioClose and captureClose stop and release it.
 * Device lists and output properties come from the activity's AudioManager, so they need both
 * instance and its activity set.
 */
package com.belrebex.library.sdl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.util.stream.Stream;

import unnamed.AudioDeviceIdPredicate;
import unnamed.AudioDeviceWatcher;
import unnamed.DeviceIdMapper;
import unnamed.PermissionHelper;

public class FeralSDLAudioManager {
    /**
     * The write, read, capture-open and close methods return early when this is null.
     */
    public static FeralSDLAudioManager instance = null;
    public FeralSDLActivity activity;
    /**
     * At most one playback track exists; openStream reuses it and audioClose releases it.
     */
    public AudioTrack audioTrack;
    /**
     * At most one capture recorder exists; openStream reuses it and captureClose releases it.
     */
    public AudioRecord audioRecord;
    public AudioDeviceWatcher deviceCallback;

    public static native int nativeSetupJNI();

    public static int[] audioOpen(int sampleRate, int encoding, int channelCount, int bufferFrameCount, int deviceId) {
        // Opens playback through the shared instance, which must already exist here.
        return instance.openStream(false, sampleRate, encoding, channelCount, bufferFrameCount, deviceId);
    }

    public static void audioWriteByteBuffer(byte[] buffer) {
        int offset;
        int count;

        if (instance == null || instance.audioTrack == null) {
            return;
        }

        // Loops until every byte is taken: a positive count advances offset, a 0 count sleeps 1 ms
        // and retries, and a negative error code returns with the rest dropped. Example: 4096
        // bytes with a first write of 3072 leaves offset 3072, and the next write asks for the
        // remaining 1024.
        for (offset = 0; offset < buffer.length; offset += count) {
            count = instance.audioTrack.write(buffer, offset, buffer.length - offset);
            if (count <= 0) {
                if (count != 0) {
                    return;
                }

                try {
                    Thread.sleep(1L);
                } catch (InterruptedException unused) {
                }

                count = 0;
            }
        }
    }

    public static void audioWriteShortBuffer(short[] buffer) {
        int offset;
        int count;

        if (instance == null || instance.audioTrack == null) {
            return;
        }

        // Same loop as the byte version, counting in shorts.
        for (offset = 0; offset < buffer.length; offset += count) {
            count = instance.audioTrack.write(buffer, offset, buffer.length - offset);
            if (count <= 0) {
                if (count != 0) {
                    return;
                }

                try {
                    Thread.sleep(1L);
                } catch (InterruptedException unused) {
                }

                count = 0;
            }
        }
    }

    public static void audioWriteFloatBuffer(float[] buffer) {
        int offset;
        int count;

        if (instance == null || instance.audioTrack == null) {
            return;
        }

        // Same loop as the byte version, counting in floats.
        for (offset = 0; offset < buffer.length; offset += count) {
            // The float overload needs an explicit mode.
            count = instance.audioTrack.write(buffer, offset, buffer.length - offset, AudioTrack.WRITE_BLOCKING);
            if (count <= 0) {
                if (count != 0) {
                    return;
                }

                try {
                    Thread.sleep(1L);
                } catch (InterruptedException unused) {
                }

                count = 0;
            }
        }
    }

    public static void audioClose() {
        if (instance == null || instance.audioTrack == null) {
            return;
        }

        // Clearing the field lets the next openStream build a new track instead of reusing the
        // released one.
        instance.audioTrack.stop();
        instance.audioTrack.release();
        instance.audioTrack = null;
    }

    public static int[] captureOpen(int sampleRate, int encoding, int channelCount, int bufferFrameCount, int deviceId) {

        // Returns null when no audio manager exists, the same result as a failed open.
        if (instance == null)
            return null;

        return instance.openStream(true, sampleRate, encoding, channelCount, bufferFrameCount, deviceId);
    }

    public static int captureReadFloatBuffer(float[] buffer, boolean blocking) {

        // Expects a successful captureOpen, since audioRecord is read directly.
        if (instance == null)
            return 0;

        // The result is the number of values read, or a negative error code.
        return instance.audioRecord.read(buffer, 0, buffer.length, blocking ? AudioRecord.READ_BLOCKING : AudioRecord.READ_NON_BLOCKING);
    }

    public static int captureReadShortBuffer(short[] buffer, boolean blocking) {

        if (instance == null)
            return 0;

        return instance.audioRecord.read(buffer, 0, buffer.length, blocking ? AudioRecord.READ_BLOCKING : AudioRecord.READ_NON_BLOCKING);
    }

    public static int captureReadByteBuffer(byte[] buffer, boolean blocking) {

        if (instance == null) {
            return 0;
        }
        return instance.audioRecord.read(buffer, 0, buffer.length, blocking ? AudioRecord.READ_BLOCKING : AudioRecord.READ_NON_BLOCKING);
    }

    public static void captureClose() {
        if (instance == null || instance.audioRecord == null) {
            return;
        }

        // Clearing the field lets the next openStream build a new recorder.
        instance.audioRecord.stop();
        instance.audioRecord.release();
        instance.audioRecord = null;
    }

    public static int getAudioOutputFramesPerBuffer() {
        // Parses the device's output buffer size property; parseInt throws if that property is
        // missing or not a number.
        return Integer.parseInt(((AudioManager) instance.activity.getSystemService(Context.AUDIO_SERVICE)).getProperty("android.media.property.OUTPUT_FRAMES_PER_BUFFER"));
    }

    public static int getAudioOutputSampleRate() {
        return Integer.parseInt(((AudioManager) instance.activity.getSystemService(Context.AUDIO_SERVICE)).getProperty("android.media.property.OUTPUT_SAMPLE_RATE"));
    }

    public static int[] getAudioInputDevices() {
        // Converts each input device to an int with DeviceIdMapper, giving one entry per device in
        // getDevices order.
        return Stream.of(((AudioManager) instance.activity.getSystemService(Context.AUDIO_SERVICE)).getDevices(AudioManager.GET_DEVICES_INPUTS)).mapToInt(new DeviceIdMapper(0)).toArray();
    }

    public static int[] getAudioOutputDevices() {
        return Stream.of(((AudioManager) instance.activity.getSystemService(Context.AUDIO_SERVICE)).getDevices(AudioManager.GET_DEVICES_OUTPUTS)).mapToInt(new DeviceIdMapper(0)).toArray();
    }

    public static native void addAudioDevice(boolean isCapture, int deviceId);

    public static void audioSetThreadPriority(boolean iscapture, int device_id) {
        try {
            if (iscapture) {
                // Capture threads are named with C and playback threads with P plus the device id,
                // so playback on device 3 runs as SDLAudioP3.
                Thread.currentThread().setName("SDLAudioC" + device_id);
            } else {
                Thread.currentThread().setName("SDLAudioP" + device_id);
            }
            // Failures are ignored, and the thread keeps its current priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
        } catch (Exception e) {
            e.toString();
        }
    }

    public static native void removeAudioDevice(boolean isCapture, int deviceId);

    /**
     * Opens the playback track or capture recorder if none exists. Returns {sample rate, encoding,
     * channel count, buffer size in frames}. If a stream is already open, its actual settings are
     * returned, not the requested ones. Returns null if a new stream fails to initialize, or for a
     * capture without the RECORD_AUDIO permission.
     */
    public final int[] openStream(boolean isCapture, int sampleRate, int encoding, int channelCount, int bufferFrameCount, int deviceId) {
        int bytesPerFrame;
        int channelConfig;
        int frameSize;
        int minBufferSize;
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_16BIT:
            case AudioFormat.ENCODING_PCM_8BIT:
            case AudioFormat.ENCODING_PCM_FLOAT:
                break;
            default:
                Integer.toString(encoding);
                break;
        }

        // Unsupported encodings fall back to 16-bit PCM
        switch (encoding) {
            // 8-bit PCM takes 1 byte per sample, float 4 bytes, and 16-bit PCM 2 bytes.
            case AudioFormat.ENCODING_PCM_8BIT:
                frameSize = 1;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                frameSize = 4;
                break;
            default:
                frameSize = 2;
                encoding = AudioFormat.ENCODING_PCM_16BIT;
                break;
        }

        if (isCapture) {
            // Capture handles only mono or stereo. Any other count becomes stereo.
            if (channelCount == 1) {
                channelConfig = AudioFormat.CHANNEL_IN_MONO;
            } else if (channelCount != 2) {
                channelConfig = AudioFormat.CHANNEL_IN_STEREO;
                channelCount = 2;
            } else {
                channelConfig = AudioFormat.CHANNEL_IN_STEREO;
            }
        } else {
            // Counts 1 to 8 map to standard output masks, e.g. 5 becomes quad plus front center;
            // any other count is rewritten to 2 so bytesPerFrame matches the stereo mask.
            switch (channelCount) {
                case 1:
                    channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                    break;
                case 2:
                    channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                    break;
                case 3:
                    channelConfig = AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
                    break;
                case 4:
                    channelConfig = AudioFormat.CHANNEL_OUT_QUAD;
                    break;
                case 5:
                    channelConfig = AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
                    break;
                case 6:
                    channelConfig = AudioFormat.CHANNEL_OUT_5POINT1;
                    break;
                case 7:
                    channelConfig = AudioFormat.CHANNEL_OUT_5POINT1 | AudioFormat.CHANNEL_OUT_BACK_CENTER;
                    break;
                case 8:
                    channelConfig = AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
                    break;
                default: {
                    channelCount = 2;
                    channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                }
            }
        }

        // frameSize holds bytes per sample, so stereo 16-bit gives 2 * 2 = 4 bytes per frame.
        bytesPerFrame = channelCount * frameSize;

        if (isCapture) {
            minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
        } else {
            minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
        }

        // Buffer size in frames, rounded up
        minBufferSize = Math.max(bufferFrameCount, (minBufferSize + bytesPerFrame - 1) / bytesPerFrame);

        int[] result = new int[4];

        // Permission is checked only after the sizes are computed, and only for capture.
        if (isCapture && PermissionHelper.checkPermission(this.activity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            // Capture needs RECORD_AUDIO. Without it no stream is opened.
            return null;
        } else if (!isCapture) {
            if (this.audioTrack == null) {
                // Playback is tagged as game usage with music content.
                AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();

                AudioFormat format = new AudioFormat.Builder()
                        .setEncoding(encoding).setSampleRate(sampleRate)
                        .setChannelMask(channelConfig).build();

                // The buffer size is given in bytes, e.g. 4 bytes per frame * 1024 frames = 4096.
                this.audioTrack = new AudioTrack
                        (attributes, format, bytesPerFrame * minBufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);

                // A track that failed to initialize is released and the field cleared, so a later
                // call can try again.
                if (this.audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {

                    this.audioTrack.release();
                    this.audioTrack = null;

                    return null;
                }

                // A deviceId of 0 leaves routing to the system. Otherwise the first output with a
                // matching id is preferred, and when none matches, null is passed, which clears
                // any routing preference.
                if (deviceId != 0) {
                    AudioDeviceIdPredicate predicate = new AudioDeviceIdPredicate(1);
                    predicate.deviceId = deviceId;
                    this.audioTrack.setPreferredDevice
                            ((AudioDeviceInfo) Stream.of(((AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE)).getDevices(AudioManager.GET_DEVICES_OUTPUTS))
                                    .filter(predicate).findFirst().orElse(null));
                }

                // Playback starts at once, so the write methods can feed it directly.
                this.audioTrack.play();
            }

            // Reports the track's actual settings, which can differ from the request, and also
            // describes a track that was already open.
            result[0] = this.audioTrack.getSampleRate();
            result[1] = this.audioTrack.getAudioFormat();
            result[2] = this.audioTrack.getChannelCount();
        } else {

            if (this.audioRecord == null) {

                // Records from the default audio source with the same settled rate, mask, encoding
                // and byte size as playback would use.
                this.audioRecord = new AudioRecord
                        (MediaRecorder.AudioSource.DEFAULT, sampleRate, channelConfig, encoding, bytesPerFrame * minBufferSize);

                if (this.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    this.audioRecord.release();
                    this.audioRecord = null;

                    return null;
                }

                // Same routing rule as playback, matched against input devices.
                if (deviceId != 0) {
                    AudioDeviceIdPredicate predicate = new AudioDeviceIdPredicate(0);
                    predicate.deviceId = deviceId;
                    this.audioRecord.setPreferredDevice
                            ((AudioDeviceInfo) Stream.of(((AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE)).getDevices(AudioManager.GET_DEVICES_INPUTS))
                                    .filter(predicate).findFirst().orElse(null));
                }

                this.audioRecord.startRecording();
            }

            result[0] = this.audioRecord.getSampleRate();
            result[1] = this.audioRecord.getAudioFormat();
            result[2] = this.audioRecord.getChannelCount();
        }

        // The frame count is the one computed in this call, even when an existing stream was
        // reused.
        result[3] = minBufferSize;

        switch (result[1]) {
            case AudioFormat.ENCODING_PCM_16BIT:
                break;
            case AudioFormat.ENCODING_PCM_8BIT:
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                break;
            default:
                Integer.toString(result[1]);
                break;
        }

        return result;
    }
}
