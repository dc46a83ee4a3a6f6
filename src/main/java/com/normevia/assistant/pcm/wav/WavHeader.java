/*
 * Writes the header fields as the 44 bytes of a PCM WAV header: ASCII tags, each int as four bytes
 * and each short as two, least significant byte first. Fields are written exactly as set; none is
 * derived from another, so the caller keeps chunkSize, byteRate and blockAlign consistent.
 */
package com.normevia.assistant.pcm.wav;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The 44-byte header of a PCM WAV file ("RIFF" ... "WAVE", "fmt " chunk, "data" chunk), little-endian.
 */
public class WavHeader {
    public int chunkSize;
    public int fmtSize;
    public short audioFormat;
    public short channels;
    public int sampleRate;
    public int byteRate;
    public short blockAlign;
    public short bitsPerSample;
    public int dataSize;

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(44);
        out.write(new byte[]{'R', 'I', 'F', 'F'});
        writeInt(out, chunkSize);
        out.write(new byte[]{'W', 'A', 'V', 'E'});
        out.write(new byte[]{'f', 'm', 't', ' '});
        writeInt(out, fmtSize);
        writeShort(out, audioFormat);
        writeShort(out, channels);
        writeInt(out, sampleRate);
        writeInt(out, byteRate);
        writeShort(out, blockAlign);
        writeShort(out, bitsPerSample);
        out.write(new byte[]{'d', 'a', 't', 'a'});
        writeInt(out, dataSize);
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        // Low byte first: 44100 (0xAC44) gives 0x44, 0xAC, 0x00, 0x00.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >> 24) & 0xff);
    }

    private static void writeShort(ByteArrayOutputStream out, short value) {
        // The 0xff masks drop sign extension, so (short) -1 gives 0xFF, 0xFF.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
