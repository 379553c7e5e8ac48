// Stand-in for the QuPai SDK's NativeAudio (com.duanqu.qupai.audio), a native audio mixer, which no registry here
// serves. Own code written from the caller (AudioRecorder): there is no mixer here, so added sound is dropped.
package com.duanqu.qupai.audio;

public class NativeAudio {

    private static int nextSoundId = 1;

    private final int soundId;

    public NativeAudio() {
        synchronized (NativeAudio.class) {
            soundId = nextSoundId++;
        }
    }

    /** The id of the sound track recorded audio is added to. */
    public int getSoundId() {
        return soundId;
    }

    /** Adds recorded PCM data (size bytes, samples samples, at pts microseconds) to the sound track. */
    public void addSound(int soundId, int size, int samples, byte[] data, long pts) {
    }
}
