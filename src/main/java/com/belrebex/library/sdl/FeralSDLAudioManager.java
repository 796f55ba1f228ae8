package com.belrebex.library.sdl;

import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import java.util.stream.Stream;

import unnamed.AudioDeviceIdPredicate;
import unnamed.AudioDeviceWatcher;
import unnamed.DeviceIdMapper;
import unnamed.PermissionHelper;

/**
 * Bridges native SDL audio to Android's AudioTrack and AudioRecord. FeralSDLActivity installs the
 * single instance, and the static entry points act on it. Most of them return quietly when it is
 * absent.
 */
public class FeralSDLAudioManager {
    public static FeralSDLAudioManager instance = null;
    public FeralSDLActivity activity;
    public AudioTrack audioTrack;
    public AudioRecord audioRecord;
    public AudioDeviceWatcher deviceCallback;

    public static native int nativeSetupJNI();

    public static int[] audioOpen(int sampleRate, int encoding, int channelCount, int bufferFrameCount, int deviceId) {
        return instance.openStream(false, sampleRate, encoding, channelCount, bufferFrameCount, deviceId);
    }

    public static void audioWriteByteBuffer(byte[] buffer) {
        int offset;
        int count;

        if (instance == null || instance.audioTrack == null) {
            return;
        }

        // Writes until the whole buffer is accepted. A result of 0 means the track is full, so it
        // waits 1 ms and retries. A negative result is an error, and the rest of the buffer is
        // dropped. An empty buffer writes nothing.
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

        for (offset = 0; offset < buffer.length; offset += count) {
            // Mode 0 is AudioTrack.WRITE_BLOCKING. The float overload needs an explicit mode.
            count = instance.audioTrack.write(buffer, offset, buffer.length - offset, 0);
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

        // Stops before releasing. Clearing the field lets the next openStream create a new track.
        instance.audioTrack.stop();
        instance.audioTrack.release();
        instance.audioTrack = null;
    }

    public static int[] captureOpen(int sampleRate, int encoding, int channelCount, int bufferFrameCount, int deviceId) {

        if (instance == null)
            return null;

        return instance.openStream(true, sampleRate, encoding, channelCount, bufferFrameCount, deviceId);
    }

    public static int captureReadFloatBuffer(float[] buffer, boolean blocking) {

        if (instance == null)
            return 0;

        // Mode 0 is AudioRecord.READ_BLOCKING and 1 is READ_NON_BLOCKING. The result is the number
        // of values read, or a negative error code.
        return instance.audioRecord.read(buffer, 0, buffer.length, blocking ? 0 : 1);
    }

    public static int captureReadShortBuffer(short[] buffer, boolean blocking) {

        if (instance == null)
            return 0;

        return instance.audioRecord.read(buffer, 0, buffer.length, blocking ? 0 : 1);
    }

    public static int captureReadByteBuffer(byte[] buffer, boolean blocking) {

        if (instance == null) {
            return 0;
        }
        return instance.audioRecord.read(buffer, 0, buffer.length, blocking ? 0 : 1);
    }

    public static void captureClose() {
        if (instance == null || instance.audioRecord == null) {
            return;
        }

        // Clearing the field lets the next capture open create a new recorder.
        instance.audioRecord.stop();
        instance.audioRecord.release();
        instance.audioRecord = null;
    }

    public static int getAudioOutputFramesPerBuffer() {
        return Integer.parseInt(((AudioManager) instance.activity.getSystemService("audio")).getProperty("android.media.property.OUTPUT_FRAMES_PER_BUFFER"));
    }

    public static int getAudioOutputSampleRate() {
        return Integer.parseInt(((AudioManager) instance.activity.getSystemService("audio")).getProperty("android.media.property.OUTPUT_SAMPLE_RATE"));
    }

    public static int[] getAudioInputDevices() {
        return Stream.of(((AudioManager) instance.activity.getSystemService("audio")).getDevices(1)).mapToInt(new DeviceIdMapper(0)).toArray();
    }

    public static int[] getAudioOutputDevices() {
        return Stream.of(((AudioManager) instance.activity.getSystemService("audio")).getDevices(2)).mapToInt(new DeviceIdMapper(0)).toArray();
    }

    public static native void addAudioDevice(boolean isCapture, int deviceId);

    public static void audioSetThreadPriority(boolean iscapture, int device_id) {
        try {
            if (iscapture) {
                Thread.currentThread().setName("SDLAudioC" + device_id);
            } else {
                Thread.currentThread().setName("SDLAudioP" + device_id);
            }
            // -16 is Process.THREAD_PRIORITY_AUDIO. Failures are ignored, and the thread keeps its
            // current priority.
            android.os.Process.setThreadPriority(-16);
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
            case 2:
            case 3:
            case 4:
                break;
            default:
                Integer.toString(encoding);
                break;
        }

        // Unsupported encodings fall back to 16-bit PCM
        switch (encoding) {
            // Encoding 3 is 8-bit PCM at 1 byte per sample, 4 is float at 4 bytes, and 2 is 16-bit
            // PCM at 2 bytes.
            case 3:
                frameSize = 1;
                break;
            case 4:
                frameSize = 4;
                break;
            default:
                frameSize = 2;
                encoding = 2;
                break;
        }

        if (isCapture) {
            // Capture handles only mono (mask 16) or stereo (mask 12). Any other count becomes
            // stereo.
            if (channelCount == 1) {
                channelConfig = 16;
            } else if (channelCount != 2) {
                channelConfig = 12;
                channelCount = 2;
            } else {
                channelConfig = 12;
            }
        } else {
            // Playback maps 1 to 8 channels to output masks. Any other count, including 0, becomes
            // stereo.
            switch (channelCount) {
                case 1:
                    channelConfig = 4;
                    break;
                case 2:
                    channelConfig = 12;
                    break;
                case 3:
                    channelConfig = 28;
                    break;
                case 4:
                    channelConfig = 204;
                    break;
                case 5:
                    channelConfig = 220;
                    break;
                case 6:
                    channelConfig = 252;
                    break;
                case 7:
                    channelConfig = 1276;
                    break;
                case 8:
                    channelConfig = 6396;
                    break;
                default: {
                    channelCount = 2;
                    channelConfig = 12;
                }
            }
        }

        // e.g. stereo 16-bit gives 2 * 2 = 4 bytes per frame.
        bytesPerFrame = channelCount * frameSize;

        if (isCapture) {
            minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
        } else {
            minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
        }

        // Buffer size in frames, rounded up
        minBufferSize = Math.max(bufferFrameCount, (minBufferSize + bytesPerFrame - 1) / bytesPerFrame);

        int[] result = new int[4];

        if (isCapture && PermissionHelper.checkPermission(this.activity, "android.permission.RECORD_AUDIO") != 0) {
            // Capture needs RECORD_AUDIO. Without it no stream is opened.
            return null;
        } else if (!isCapture) {
            if (this.audioTrack == null) {
                AudioAttributes attributes = new AudioAttributes.Builder().setUsage(14).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();

                AudioFormat format = new AudioFormat.Builder()
                        .setEncoding(encoding).setSampleRate(sampleRate)
                        .setChannelMask(channelConfig).build();

                // The constructor takes bytes, so the frame count is multiplied back, e.g. 883 * 4
                // = 3532 bytes.
                this.audioTrack = new AudioTrack
                        (attributes, format, bytesPerFrame * minBufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);

                int state = this.audioTrack.getState();
                // A stream that failed to initialize is released at once, the field is cleared,
                // and the caller gets null.
                if (state != AudioTrack.STATE_INITIALIZED) {

                    this.audioTrack.release();
                    this.audioTrack = null;

                    return null;
                }

                // Device id 0 means no preference. An id matching no listed device passes null,
                // which leaves no preferred device.
                if (deviceId != 0) {
                    AudioDeviceIdPredicate predicate = new AudioDeviceIdPredicate(1);
                    predicate.deviceId = deviceId;
                    this.audioTrack.setPreferredDevice
                            ((AudioDeviceInfo) Stream.of(((AudioManager) this.activity.getSystemService("audio")).getDevices(2))
                                    .filter(predicate).findFirst().orElse(null));
                }

                // Playback starts only for a newly created track. Reopening an existing track
                // leaves its state alone.
                this.audioTrack.play();
            }

            result[0] = this.audioTrack.getSampleRate();
            result[1] = this.audioTrack.getAudioFormat();
            result[2] = this.audioTrack.getChannelCount();
        } else {

            if (this.audioRecord == null) {

                this.audioRecord = new AudioRecord
                        (0, sampleRate, channelConfig, encoding, bytesPerFrame * minBufferSize);

                int state = this.audioRecord.getState();
                if (state != AudioTrack.STATE_INITIALIZED) {
                    this.audioRecord.release();
                    this.audioRecord = null;

                    return null;
                }

                if (deviceId != 0) {
                    AudioDeviceIdPredicate predicate = new AudioDeviceIdPredicate(0);
                    predicate.deviceId = deviceId;
                    this.audioRecord.setPreferredDevice
                            ((AudioDeviceInfo) Stream.of(((AudioManager) this.activity.getSystemService("audio")).getDevices(1))
                                    .filter(predicate).findFirst().orElse(null));
                }

                this.audioRecord.startRecording();
            }

            result[0] = this.audioRecord.getSampleRate();
            result[1] = this.audioRecord.getAudioFormat();
            result[2] = this.audioRecord.getChannelCount();
        }

        // Reports the frame count computed for this call, even when an existing stream was reused.
        result[3] = minBufferSize;

        switch (result[1]) {
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            default:
                Integer.toString(result[1]);
                break;
        }

        return result;
    }
}
