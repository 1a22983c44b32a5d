/*
 * Combines the player and recorder singletons into one process-wide singleton that tracks
 * recording and playing flags. It forwards their callbacks to a single playback listener and to a
 * list of record listeners. init must run before the other calls, because it fetches and wires
 * both underlying managers and creates the listener list that later methods use. Recording writes
 * to a file created from a caller path, and stopping either returns that file's path or deletes
 * the file. A recorder error stops and discards the current recording before listeners hear of it.
 */
package com.xuhao.android.imm.player;

import android.content.Context;

import com.xuhao.android.imm.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayRecordManager{

    private MediaPlayerManager mPlayer;
    private MediaRecorderManager mRecorder;
    private PlaybackListener mPlaybackListener;
    private List<RecordListener> mRecordListeners;
    private File mFile;
    private boolean mRecording;
    private boolean mPlaying;
    /**
     * Mirrors the player's events into mPlaying, so isPlaying also reflects natural completion and
     * errors, not just explicit start and stop calls, then forwards each event to the playback
     * listener if one is set.
     */
    private MediaPlayerManager.PlayerListener mPlayerListener = new MediaPlayerManager.PlayerListener() {
        @Override
        public void onPlayerStarted() {
            mPlaying = true;
            if(mPlaybackListener != null) {
                mPlaybackListener.onPlaybackStarted();
            }
        }

        @Override
        public void onPlayerStopped() {
            mPlaying = false;
            if(mPlaybackListener != null) {
                mPlaybackListener.onPlaybackStopped();
            }

        }

        @Override
        public void onPlayerError(int errorCode, int extra) {
            mPlaying = false;
            if(mPlaybackListener != null) {
                mPlaybackListener.onPlaybackError(errorCode,extra);
            }
        }
    };

    /**
     * Mirrors recorder events into mRecording and forwards each one to every registered record
     * listener, in registration order.
     */
    private MediaRecorderManager.RecorderListener mRecorderListener = new MediaRecorderManager.RecorderListener() {
        @Override
        public void onRecordStarted() {
            mRecording = true;
            if (!hasNoRecordListeners()) {
                for (RecordListener recordListener : mRecordListeners) {
                    recordListener.onRecordStarted();
                }
            }
        }

        @Override
        public void onRecordStopped() {
            mRecording = false;
            if (!hasNoRecordListeners()) {
                for (RecordListener recordListener : mRecordListeners) {
                    recordListener.onRecordStopped();
                }
            }
        }

        @Override
        public void onRecordError(int errorCode, int extra) {
            // An error discards the partial recording: stopRecording(true) releases the recorder,
            // deletes the file and clears mRecording before any listener is told.
            stopRecording(true);
            if (!hasNoRecordListeners()) {
                for (RecordListener recordListener : mRecordListeners) {
                    recordListener.onRecordError(errorCode, extra);
                }
            }
        }

        @Override
        public void onRecordFailed(Exception e) {
            // A failure changes neither mRecording nor mFile here; only the listeners are
            // notified.
            if (!hasNoRecordListeners()) {
                for (RecordListener recordListener : mRecordListeners) {
                    recordListener.onRecordFailed(e);
                }
            }
        }
    };

    private AudioPlayRecordManager(){}

    public static final AudioPlayRecordManager getInstance(){
        return ManagerHolder.INSTANCE;
    }

    public void init(Context context){
        mPlayer = MediaPlayerManager.getInstance();
        mPlayer.init(context);
        mPlayer.setPlayerListener(mPlayerListener);

        mRecorder = MediaRecorderManager.getInstance();
        mRecorder.setListener(mRecorderListener);

        mRecordListeners = new ArrayList<>();
    }

    public void startRecording(String path) throws Exception {
        // The flag is set before the recorder is configured, so isRecording is already true during
        // start; a configuration exception reaches onRecordError, which clears it again through
        // stopRecording.
        mRecording = true;
        mFile = FileUtils.createVoiceFile(path);
        mRecorder.start(mFile.getAbsolutePath());
    }

    /**
     * Returns the recorded file's absolute path, or null when deleteFile is true or no recording
     * was started since the last stop.
     */
    public String stopRecording(boolean deleteFile) {
        mRecording = false;
        // Releasing, rather than only stopping, drops the MediaRecorder, so the next start builds
        // a new one.
        mRecorder.release();
        String fileName = null;
        if (mFile != null) {
            if(deleteFile) {
                FileUtils.deleteFile(mFile);
            }else{
                fileName = mFile.getAbsolutePath();
            }
            // Clearing mFile makes a second stop return null, and it cannot delete the same file
            // twice.
            mFile = null;
        }
        return fileName;
    }

    public void startPlaying(String uri) {
        mPlaying = true;
        mPlayer.start(uri);
    }

    public void stopPlaying() {
        mPlaying = false;
        mPlayer.stop();
    }

    public void release() {
        mRecorder.release();
        mPlayer.release();
        // The list is cleared, not nulled, so add and remove keep working after release without
        // another init.
        mRecordListeners.clear();
        mPlaybackListener = null;
    }

    private boolean hasNoRecordListeners() {
        return mRecordListeners == null || mRecordListeners.isEmpty();
    }

    public void setPlaybackListener(PlaybackListener listener){
        // The outgoing listener receives onPlaybackStopped before it is replaced, even when
        // nothing is playing.
        if(mPlaybackListener!= null){
            mPlaybackListener.onPlaybackStopped();
        }
        mPlaybackListener = listener;
    }

    public void removePlaybackListener(PlaybackListener listener){
        mPlaybackListener = null;
    }

    public void addRecordListener(RecordListener listener) {
        mRecordListeners.add(listener);
    }

    public void removeRecordListener(RecordListener listener) {
        mRecordListeners.remove(listener);
    }

    public boolean isRecording(){
        return mRecording;
    }

    public boolean isPlaying(){
        return mPlaying;
    }

    public interface RecordListener {

        void onRecordStarted();

        void onRecordStopped();

        void onRecordError(int errorCode, int extra);

        void onRecordFailed(Exception e);


    }
    public interface PlaybackListener{

        void onPlaybackStarted();

        void onPlaybackStopped();

        void onPlaybackError(int errorCode, int extra);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static class ManagerHolder{
        private static final AudioPlayRecordManager INSTANCE = new AudioPlayRecordManager();
    }
}
