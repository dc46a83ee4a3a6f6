/*
 * Plays a raw PCM file named by the launching intent through PcmRecorder, with buttons for play,
 * pause and stop. onCreate binds the views, then builds the player with a fixed format, the file's
 * bytes and a Handler. The player reports its state through that Handler, and each report becomes
 * a label in statusView. onDestroy releases the player.
 */
package com.normevia.assistant.pcm;

import android.media.AudioFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import lib.common.pcm.R;

public class PcmActivity extends AppCompatActivity implements View.OnClickListener {

    private Handler handler;

    private PcmRecorder player;

    private TextView statusView;

    private Button playButton;

    private Button pauseButton;

    private Button stopButton;


    /**
     * 8000 Hz, stereo, 16-bit gives 2 channels × 2 bytes = 4 bytes per frame, so one second of
     * audio is 32000 bytes.
     */
    private AudioConfig createConfig() {
        AudioConfig config = new AudioConfig();
        config.sampleRate = 8000;
        config.channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        config.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        return config;
    }


    /**
     * The PCM file that the intent's data names; null without one.
     */
    private byte[] loadAudioData() {
        Uri uri = getIntent().getData();
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        // The URI's path is used directly as a file-system path.
        File file = new File(uri.getPath());
        // The buffer is sized to the whole file; readFully fills it exactly or throws
        // EOFException, an IOException, which turns into null here.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    private void initPlayer() {
        // A Handler built with no Looper argument uses the creating thread's Looper, here the main
        // thread, so state messages are handled where statusView may be changed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only MSG_STATE is handled; obj must be an Integer, or the unboxing cast throws.
                if (msg.what == PcmRecorder.MSG_STATE) {
                    onPlayerStateChanged((Integer) msg.obj);
                }
            }
        };
        player = new PcmRecorder(handler);
        AudioConfig config = createConfig();
        player.setConfig(config);
        byte[] audioData = loadAudioData();
        // Passes null when the intent names no file or the read failed.
        player.setAudioData(audioData);
        // prepare runs only after the config and data are set.
        player.prepare();
    }


    private void initViews() {
        statusView = findViewById(R.id.tv);
        playButton = findViewById(R.id.bt_player);
        pauseButton = findViewById(R.id.bt_pause);
        stopButton = findViewById(R.id.bt_stop);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
    }

    private void onPlayerStateChanged(int playerState) {

        // Each of the four states gets a label; any other value clears the text.
        switch (playerState) {

            case PcmRecorder.STATE_UNPREPARED:
                showStatus("未准备");
                break;
            case PcmRecorder.STATE_READY:
                showStatus("准备就绪");
                break;
            case PcmRecorder.STATE_PLAYING:
                showStatus("播放中");
                break;
            case PcmRecorder.STATE_PAUSED:
                showStatus("暂停");
                break;
            default:
                showStatus("");
                break;

        }


    }

    private void showStatus(String status) {
        statusView.setText(status);
    }


    @Override
    public void onClick(View v) {
        // Ids are compared one by one; a click from any other view does nothing.
        if (R.id.bt_player == v.getId()) {
            player.play();
        } else if (R.id.bt_pause == v.getId()) {
            player.pause();
        } else if (R.id.bt_stop == v.getId()) {
            player.stop();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcm_main);
        // Views are bound before the player exists, so statusView is set by the time any state
        // message is handled.
        initViews();
        initPlayer();




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player built in onCreate when the activity goes away.
        player.release();
    }
}
