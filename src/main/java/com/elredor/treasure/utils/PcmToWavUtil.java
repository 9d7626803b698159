package com.elredor.treasure.utils;

import android.media.AudioFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a raw PCM recording into a WAV file: a 44-byte RIFF header followed by the samples.
 */
public class PcmToWavUtil {

    private int mSampleRate;
    private int mChannels;
    private int mBufferSize;
    private int mBitsPerSample;

    /**
     * Takes the values the recording used: AudioRecord's rate, channel config, buffer size and
     * encoding.
     */
    public PcmToWavUtil(int sampleRate, int channelConfig, int bufferSize, int audioFormat) {
        mSampleRate = sampleRate;
        mChannels = channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
        mBufferSize = bufferSize;
        mBitsPerSample = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }

    /**
     * Writes outFilename as the WAV form of the PCM file inFilename.
     */
    public void pcmTowav(String inFilename, String outFilename) throws IOException {
        FileInputStream in = new FileInputStream(inFilename);
        FileOutputStream out = new FileOutputStream(outFilename);
        try {
            long audioLen = in.getChannel().size();
            long byteRate = (long) mSampleRate * mChannels * mBitsPerSample / 8;
            int blockAlign = mChannels * mBitsPerSample / 8;
            long riffLen = audioLen + 36;
            byte[] header = new byte[44];
            header[0] = 'R'; header[1] = 'I'; header[2] = 'F'; header[3] = 'F';
            writeInt(header, 4, riffLen);
            header[8] = 'W'; header[9] = 'A'; header[10] = 'V'; header[11] = 'E';
            header[12] = 'f'; header[13] = 'm'; header[14] = 't'; header[15] = ' ';
            writeInt(header, 16, 16);
            header[20] = 1; // PCM
            header[21] = 0;
            header[22] = (byte) mChannels;
            header[23] = 0;
            writeInt(header, 24, mSampleRate);
            writeInt(header, 28, byteRate);
            header[32] = (byte) blockAlign;
            header[33] = 0;
            header[34] = (byte) mBitsPerSample;
            header[35] = 0;
            header[36] = 'd'; header[37] = 'a'; header[38] = 't'; header[39] = 'a';
            writeInt(header, 40, audioLen);
            out.write(header, 0, 44);

            byte[] data = new byte[mBufferSize > 0 ? mBufferSize : 4096];
            int len;
            while ((len = in.read(data)) != -1) {
                out.write(data, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Little-endian 32-bit value at offset.
     */
    private static void writeInt(byte[] header, int offset, long value) {
        header[offset] = (byte) (value & 0xff);
        header[offset + 1] = (byte) ((value >> 8) & 0xff);
        header[offset + 2] = (byte) ((value >> 16) & 0xff);
        header[offset + 3] = (byte) ((value >> 24) & 0xff);
    }
}
