package tw.com.belsanex.cpemcca.Util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice memo with MediaRecorder into an .m4a file in the app's cache folder. The
 * extension lets the server tell the recording from the photos sent beside it.
 */
public class RecordUtil {

    private Context context;
    private Activity activity;
    /**
     * Kept for playback notices. This class plays nothing itself: UploadActivity hands the file to
     * an outside player, so recoderPlayDone is never called from here.
     */
    private RecordUtilLisener lisener;
    private MediaRecorder recorder;
    /**
     * Path of the current recording, or null when there is none.
     */
    private String mFileName;

    /**
     * Told when the playback of a recording is done.
     */
    public interface RecordUtilLisener {
        void recoderPlayDone();
    }

    public RecordUtil(Context context, Activity activity, RecordUtilLisener lisener) {
        this.context = context;
        this.activity = activity;
        this.lisener = lisener;
    }

    /**
     * true starts a new recording, replacing the previous file. false stops the running one.
     */
    public void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    public String getmFileName() {
        return mFileName;
    }

    /**
     * Deletes the recording. Returns true when no file is left (also when it was never written);
     * the name is then cleared.
     */
    public boolean removeRecordFile() {
        if (mFileName == null) {
            return true;
        }
        File file = new File(mFileName);
        boolean removed = !file.exists() || file.delete();
        if (removed) {
            mFileName = null;
        }
        return removed;
    }

    private void startRecording() {
        removeRecordFile();
        // The cache folder is always there and is shared through the app's FileProvider
        // (cache-path), which UploadActivity uses to play the file.
        mFileName = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(mFileName);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | IllegalStateException e) {
            Log.e("TAG/RECORD", "" + e.toString());
            recorder.release();
            recorder = null;
            mFileName = null;
            Toast.makeText(activity, "錄音失敗", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the empty file is of no use then.
            Log.e("TAG/RECORD", "" + e.toString());
            removeRecordFile();
        }
        recorder.release();
        recorder = null;
    }
}
