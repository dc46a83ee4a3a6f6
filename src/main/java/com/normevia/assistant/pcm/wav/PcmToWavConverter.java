/*
 * Writes one WAV file: a 44-byte header, then the bytes of every PCM file in list order. The
 * header is built from the summed input lengths and a fixed format of 8000 Hz, 2 channels, 16-bit
 * PCM, so the inputs must already be in that format. Any failure to build the header or to write
 * returns false. The inputs are deleted, if asked, only after the whole file is written.
 */
package com.normevia.assistant.pcm.wav;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 将PCM数据合并为WAV
 *
 */
public class PcmToWavConverter {

    /**
     * 合并pcm文件集合 到指定wav文件
     *
     * @param infiles          待合并pcm文件
     * @param outfile          合并目标文件
     * @param are_delete_files 是否删除原始pcm文件
     * @return 合并成功true
     */
    public static boolean mergeToWav(List<String> infiles, String outfile, boolean are_delete_files) {
        final String LOG_TAG = "PcmToWav";

        File[] pcmfiles = new File[infiles.size()];
        int filesSize = infiles.size();
        // The sizes are summed before writing starts; for example, two files of 16000 bytes give a
        // data size of 32000.
        int pcmTotalSize = 0;

        for (int i = 0; i < filesSize; i++) {
            pcmfiles[i] = new File(infiles.get(i));
            pcmTotalSize += pcmfiles[i].length();
        }

        WavHeader mWavHeader = new WavHeader();
        // RIFF chunk size counts everything after its own 8 bytes (id plus size field): 44 − 8 =
        // 36 header bytes plus the data, so 32000 bytes of data give 32036.
        mWavHeader.chunkSize = pcmTotalSize + 44 - 8;
        mWavHeader.fmtSize = 16;
        mWavHeader.bitsPerSample = 16;
        mWavHeader.channels = 2;
        mWavHeader.audioFormat = 1;
        mWavHeader.sampleRate = 8000;
        // blockAlign is 2 × 16 / 8 = 4 bytes per frame, and byteRate = 8000 × 4 = 32000 bytes per
        // second.
        mWavHeader.blockAlign = (short) (mWavHeader.channels * mWavHeader.bitsPerSample / 8);
        mWavHeader.byteRate = mWavHeader.sampleRate * mWavHeader.blockAlign;
        mWavHeader.dataSize = pcmTotalSize;

        byte[] h;
        try {
            h = mWavHeader.toBytes();
        } catch (IOException e2) {
            Log.e(LOG_TAG, e2.getMessage());
            return false;
        }

        // chunkSize above assumes a 44-byte header, so any other length is refused before the
        // output file is touched.
        if (h.length != 44)
            return false;

        File f = new File(outfile);
        // Any existing output file is deleted first, so the new file is written from the start.
        if (f.exists()) {
            f.delete();
        }
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(outfile))) {

            byte[] buffer = new byte[4096];

            os.write(h, 0, h.length);

            for (int i = 0; i < filesSize; i++) {
                // Each input is closed before the next is opened; if one can't be opened, the
                // method returns false and leaves the partly written output in place.
                try (InputStream is = new BufferedInputStream(new FileInputStream(pcmfiles[i]))) {
                    int read;
                    while ((read = is.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, e.getMessage());
            return false;
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
            return false;
        }

        // Deletion happens only on the success path, so on failure the source PCM files are kept.
        if (are_delete_files)
            deleteFiles(infiles);

        // The timestamp is used only for the log line; "hh" is the 12-hour clock.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        Date date = new Date();
        String time = format.format(date);

        Log.i(LOG_TAG, "mergePCMFilesToWAVFile  success!" + time);
        return true;

    }

    /**
     * Paths that no longer exist are skipped.
     */
    private static void deleteFiles(List<String> in_file_list) {
        for (int i = 0; i < in_file_list.size(); i++) {
            File file = new File(in_file_list.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
