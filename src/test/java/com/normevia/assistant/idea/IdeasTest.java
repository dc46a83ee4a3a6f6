/*
 * Exercises the idea list screen and the PCM player screen under Robolectric. open() starts the
 * main screen, has the assistant's cancel result put an IdeaFragment into its container, and waits
 * until the kept ideas are in the list. Helpers then type, tap, drag and touch the ball through
 * real views, and read row texts back from the RecyclerView. Audio is simulated on both sides:
 * ShadowAudioRecord supplies constant bytes, and audio-data listeners on ShadowAudioTrack record
 * or count each write. The after-method opens the gate and closes the PersistentStore, and a
 * second open() within a test reloads what the first one saved.
 */
package com.normevia.assistant.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.assistant.state.VoiceState;
import app.voice.result.AssistantResultHandler;
import base.kit.asr.AsrManager;
import com.normevia.assistant.app.settings.AppSettings;
import com.normevia.assistant.idea.files.IdeaFiles;
import com.normevia.assistant.idea.fragment.IdeaFragment;
import com.normevia.assistant.pcm.PcmActivity;
import com.normevia.popoo.R;
import com.normevia.popoo.popoo.PopooActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import lib.app.core.box.PersistentStore;

/**
 * The idea screen, opened as the assistant's cancel opens it, and the PCM player screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IdeasTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The AudioTracks written to; each write waits for the gate, so a test sees playback under way. */
    private final List<AudioTrack> tracks = new CopyOnWriteArrayList<>();
    /**
     * Counted down only in the after-method, so until a test ends every write caught by
     * holdPlayback's listener stays blocked.
     */
    private final CountDownLatch gate = new CountDownLatch(1);

    @After
    public void closeStore() {
        // Releases writes still blocked in holdPlayback's listener before the store is closed.
        gate.countDown();
        // the app's work still running then fails on the closed store: not through Bugly's handler, which exits
        Thread.setDefaultUncaughtExceptionHandler(null);
        PersistentStore.getStore().close();
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 200 rounds, each advancing the main looper by 100 ms and sleeping 10 ms of real
        // time for background threads. That is about 20 s of looper time and 2 s of wall time
        // before the final assertTrue fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the main screen, and the idea screen from its assistant panel's cancel, with the kept ideas loaded. */
    private IdeaFragment open() {
        // Storage access is granted up front; the main screen asks for it on its first layout.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PopooActivity activity = Robolectric.buildActivity(PopooActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, PopooActivity.class)).setup().get();
        idle();
        // The assistant panel's cancel result is what replaces the R.id.replace container with the
        // idea screen.
        new AssistantResultHandler(activity.getAppFragment()).onCancel();
        idle();
        IdeaFragment ideas = (IdeaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.replace);
        // Ideas load asynchronously. The screen counts as ready only once they are read and the
        // adapter shows every one of them; three kept ideas mean three items.
        waitFor(() -> ideas.getIdeaInfos() != null
                && ideas.recyclerView.getAdapter().getItemCount() == ideas.getIdeaInfos().size());
        return ideas;
    }

    private static void type(IdeaFragment ideas, String text) {
        ideas.inputEdit.setText(text);
        // The done action on the input submits the text as a new idea, and idle() lets the list
        // show it.
        ideas.inputEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private static List<String> texts(IdeaFragment ideas) {
        List<String> texts = new ArrayList<>();
        // findViewHolderForAdapterPosition returns only bound rows, so this reads every idea only
        // while all of them fit on the 640 dp screen.
        for (int i = 0; i < ideas.recyclerView.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(ideas, i).findViewById(R.id.tvContent)).getText().toString());
        }
        return texts;
    }

    private static View row(IdeaFragment ideas, int position) {
        // A position that is not bound gives null here, and the caller then throws
        // NullPointerException.
        return ideas.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A touch on the ball, moved by dy before it is released (0: a tap). */
    private static void ball(IdeaFragment ideas, float dy) {
        View ball = ideas.floatBall.findViewById(R.id.img_bg);
        // Starts at (50, 100) on the ball image. A dy of 100 is the swipe down that shows the edit
        // layout; 0 is a tap that starts or ends voice input.
        touch(ball, MotionEvent.ACTION_DOWN, 50, 100);
        touch(ball, MotionEvent.ACTION_MOVE, 50, 100 + dy);
        touch(ball, MotionEvent.ACTION_UP, 50, 100 + dy);
        idle();
    }

    private void holdPlayback() {
        // Records each track written to, then holds the writing thread on gate, so the track is
        // still playing whenever the test checks it.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            tracks.add(track);
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
    }

    @Test
    public void typedIdeaIsListedAndStillThereAfterARestart() {
        IdeaFragment ideas = open();
        ball(ideas, 100); // a swipe down
        // The swipe down reveals the text input.
        assertEquals(View.VISIBLE, ideas.editLayout.getVisibility());

        type(ideas, "买牛奶");
        assertEquals(Arrays.asList("买牛奶"), texts(ideas));
        assertEquals(VoiceState.NORMAL, AppSettings.INSTANCE.getVoiceState());
        // A second main screen reloads ideas from the store, so the typed idea has to have been
        // persisted.
        assertEquals(Arrays.asList("买牛奶"), texts(open()));
    }

    @Test
    public void deletedAndReorderedIdeasAreKept() {
        IdeaFragment ideas = open();
        type(ideas, "一");
        type(ideas, "二");
        type(ideas, "三");

        ShadowChoreographer.setPaused(true); // frames as the clock moves, while the dragged row scrolls the list
        RecyclerView list = ideas.recyclerView;
        View third = row(ideas, 2);
        float x = third.getWidth() / 2f;
        // Presses 10 px inside the third row, then moves up in 20 px steps to the top, idling
        // after each step so the drag can move the row and scroll. The row ends up first.
        touch(list, MotionEvent.ACTION_DOWN, x, third.getTop() + 10);
        idle();
        for (int y = third.getTop(); y > 0; y -= 20) {
            touch(list, MotionEvent.ACTION_MOVE, x, y);
            idle();
        }
        touch(list, MotionEvent.ACTION_UP, x, 0);
        idle();
        ShadowChoreographer.setPaused(false);
        assertEquals(Arrays.asList("三", "一", "二"), texts(ideas));
        // Stable ids must follow the reordered ideas rather than their old positions.
        assertEquals(ideas.getIdeaInfos().get(0).getId(), list.getAdapter().getItemId(0)); // ids follow the ideas

        // After the reorder, position 1 holds the idea typed first. Its audio folder is created
        // now, so deleting that idea must also remove the folder.
        File folder = new File(IdeaFiles.Companion.getInstance().getIdeaDirectory(ideas.getIdeaInfos().get(1)));
        assertTrue(new File(folder, "1.pcm").getParentFile().mkdirs());
        // Clicking the row expands it, so its delete and type buttons become reachable.
        row(ideas, 1).performClick();
        idle();
        // Taken before the deletion, so the click below lands on a button of the removed row, and
        // the remaining list must not change.
        View type = row(ideas, 1).findViewById(R.id.ibType);
        row(ideas, 1).findViewById(R.id.ibDelete).performClick();
        // Deletion finishes off the main thread, so the test waits for the adapter to drop to two
        // items.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        idle();
        type.performClick(); // on the row just removed
        assertEquals(Arrays.asList("三", "二"), texts(ideas));
        assertEquals(Arrays.asList("三", "二"), texts(open()));
        assertFalse(folder.exists());
    }

    @Test
    public void sharingAnExpandedIdeaSendsItsText() {
        IdeaFragment ideas = open();
        type(ideas, "周五开会");
        View row = row(ideas, 0);
        // The first click shows the row's bottom bar; the second click below sets it back to GONE.
        row.performClick();
        idle();
        assertEquals(View.VISIBLE, row(ideas, 0).findViewById(R.id.layoutBottom).getVisibility());

        row(ideas, 0).findViewById(R.id.ibShare).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND intent carrying the idea's text as
        // EXTRA_TEXT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("周五开会", send.getStringExtra(Intent.EXTRA_TEXT));

        row(ideas, 0).performClick();
        idle();
        assertEquals(View.GONE, row(ideas, 0).findViewById(R.id.layoutBottom).getVisibility());
    }

    @Test
    public void voiceIdeaIsRecordedListedPlayedAndStopped() {
        AtomicInteger recorded = new AtomicInteger();
        // Each read fills the requested bytes with 7 and counts them, so recorded > 0 shows that
        // the microphone is being read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                recorded.addAndGet(size);
                Arrays.fill(buffer, offset, offset + size, (byte) 7);
                return size;
            }
        });
        holdPlayback();
        AsrManager.release();
        // The test starts from THINKING and expects LISTENING once the recognizer reports that it
        // is ready.
        AppSettings.INSTANCE.setVoiceState(VoiceState.THINKING);
        IdeaFragment ideas = open();

        // The first tap starts voice input. The second tap, made after audio has been read, ends
        // it, and the recognition results then become a new idea.
        ball(ideas, 0);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        idle();
        assertEquals(VoiceState.LISTENING, AppSettings.INSTANCE.getVoiceState());
        waitFor(() -> recorded.get() > 0);
        ball(ideas, 0);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("记得买菜")));
        recognizer.triggerOnResults(results);
        idle();
        assertEquals(Arrays.asList("记得买菜"), texts(ideas));

        // The write blocks in holdPlayback's listener, so the track is still PLAYING when checked,
        // and the second click stops it without any idling.
        row(ideas, 0).findViewById(R.id.ibPlayRight).performClick();
        waitFor(() -> !tracks.isEmpty());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, tracks.get(0).getPlayState());
        row(ideas, 0).findViewById(R.id.ibPlayRight).performClick();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, tracks.get(0).getPlayState());
    }

    /** The player screen on a file of 32,000 bytes. */
    private PcmActivity player() throws Exception {
        File pcm = new File(app.getFilesDir(), "a.pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            // 32,000 zero bytes; the later test compares the bytes written against this size.
            out.write(new byte[32000]);
        }
        return Robolectric.buildActivity(PcmActivity.class,
                new Intent(app, PcmActivity.class).setData(Uri.fromFile(pcm))).setup().get();
    }

    @Test
    public void pcmPlayerGoesThroughItsStatesWithAFileAndStaysUnpreparedWithout() throws Exception {
        holdPlayback();
        PcmActivity player = player();
        TextView status = player.findViewById(R.id.tv);
        List<String> seen = new ArrayList<>();
        idle();
        seen.add(status.getText().toString());
        // The status is read after setup and after each of play, pause and stop, and it returns to
        // the ready text after the stop.
        for (int button : new int[] {R.id.bt_player, R.id.bt_pause, R.id.bt_stop}) {
            player.findViewById(button).performClick();
            idle();
            seen.add(status.getText().toString());
        }
        assertEquals(Arrays.asList("准备就绪", "播放中", "暂停", "准备就绪"), seen);

        // Built without intent data, this player has no file, so pressing play leaves it
        // unprepared.
        PcmActivity empty = Robolectric.buildActivity(PcmActivity.class).setup().get();
        empty.findViewById(R.id.bt_player).performClick();
        idle();
        assertEquals("未准备", ((TextView) empty.findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void pcmPlayerResumedAfterAPauseWritesEachByteOnceAndPlaysFromTheStartAfterAStop() throws Exception {
        CountDownLatch writing = new CountDownLatch(1);
        AtomicInteger written = new AtomicInteger();
        AtomicInteger inWrite = new AtomicInteger();
        // Counts the bytes and the writes in progress. Each write sleeps 50 ms and then waits
        // while the track is paused, as a streaming write does, so a pause can land in the middle
        // of a write.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            inWrite.incrementAndGet();
            writing.countDown();
            try {
                Thread.sleep(50);
                while (track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) Thread.sleep(5); // a stream's write waits out a pause
            } catch (InterruptedException ignored) {
            }
            written.addAndGet(data.length);
            inWrite.decrementAndGet();
        });
        PcmActivity player = player();
        idle();
        player.findViewById(R.id.bt_player).performClick();
        // Pause is pressed only once a write has begun. The total must then be exactly 32,000, so
        // resuming continues the file and writes each byte once.
        writing.await();
        player.findViewById(R.id.bt_pause).performClick();
        idle();
        player.findViewById(R.id.bt_player).performClick();
        TextView status = player.findViewById(R.id.tv);
        waitFor(() -> "准备就绪".equals(status.getText().toString()));
        assertEquals(32000, written.get());

        // Second run: stop during a write, wait for that write to return, reset the count and play
        // again. A full 32,000 bytes shows that playback restarted from the first byte.
        player.findViewById(R.id.bt_player).performClick();
        waitFor(() -> inWrite.get() > 0);
        player.findViewById(R.id.bt_stop).performClick();
        waitFor(() -> inWrite.get() == 0);
        written.set(0);
        player.findViewById(R.id.bt_player).performClick();
        idle();
        waitFor(() -> "准备就绪".equals(status.getText().toString()));
        assertEquals(32000, written.get());
    }
}
