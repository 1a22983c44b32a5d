/*
 * Owns one MediaRecorder at a time behind a process singleton and records microphone audio to a
 * given path as AMR narrowband. start creates the recorder if needed, then resets and configures
 * it step by step, recording each stage in mState. It reports success or failure to a single
 * listener. stop acts only while recording, and release stops and frees the recorder and marks it
 * released, so the next start creates a new one.
 */
package com.xuhao.android.imm.player;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.xuhao.android.im.log.Logger;

public class MediaRecorderManager {

    private MediaRecorder mMediaRecorder;
    private static final int STATE_RELEASED = -1;
    private static final int STATE_INITIAL = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_DATA_SOURCE_CONFIGURED = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_RECORDING = 4;
    private static final int STATE_ERROR = 5;
    /**
     * Starts as STATE_RELEASED; release skips freeing while in this state.
     */
    private int mState = STATE_RELEASED;
    private RecorderListener mRecorderListener;
    private MediaRecorder.OnInfoListener mInfoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
            Logger.e("MediaRecorderManager","onInfo(what:"+what+",extra:"+extra+")");
        }
    };
    private MediaRecorder.OnErrorListener mErrorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            Logger.e("MediaRecorderManager","Error: " + what + "," + extra);
            // The error state is set before the listener runs. A listener that calls stop or
            // release therefore sees a non-recording state: stop does nothing, and release frees
            // the recorder without calling MediaRecorder.stop.
            mState = STATE_ERROR;
            if(mRecorderListener != null){
                mRecorderListener.onRecordError(what,extra);
            }
        }
    };

    private MediaRecorderManager(){

    }

    public static final MediaRecorderManager getInstance(){
        return RecorderHolder.INSTANCE;
    }

    public void start(String path){
        // An empty path is reported through onRecordFailed rather than the error listener, and no
        // recorder is created.
        if(TextUtils.isEmpty(path)){
            if(mRecorderListener != null){
                mRecorderListener.onRecordFailed(new IllegalArgumentException("record path is null or empty"));
            }
            return;
        }
        if(mMediaRecorder == null){
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // reset makes a reused recorder configurable again. MediaRecorder requires the calls
            // below in this order: source, format, encoder, output file, prepare, start.
            mMediaRecorder.reset();
            mState = STATE_INITIAL;
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mState = STATE_INITIALIZED;
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(path);
            mMediaRecorder.setOnInfoListener(mInfoListener);
            mMediaRecorder.setOnErrorListener(mErrorListener);
            mState = STATE_DATA_SOURCE_CONFIGURED;
            mMediaRecorder.prepare();
            mState = STATE_PREPARED;
            mMediaRecorder.start();
            mState = STATE_RECORDING;
            if(mRecorderListener != null){
                mRecorderListener.onRecordStarted();
            }
        }  catch (Exception e) {
            Logger.e("MediaRecorderManager","record exception",e);
            this.mState = STATE_ERROR;
            if(mErrorListener != null){
                // A configuration or start exception goes through the same error listener as
                // runtime errors, reported as MEDIA_RECORDER_ERROR_UNKNOWN with extra 0.
                mErrorListener.onError(mMediaRecorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void stop(){
        if(mMediaRecorder != null){
            // Only an active recording is stopped. A stopped MediaRecorder must be configured
            // again before reuse, so mState returns to STATE_INITIAL.
            if(mState == STATE_RECORDING) {
                mMediaRecorder.stop();
                mState = STATE_INITIAL;
                if(mRecorderListener != null){
                    mRecorderListener.onRecordStopped();
                }
            }
        }
    }

    public void release(){
        if(mMediaRecorder != null){
            try {
                // stop runs first, so listeners hear onRecordStopped when a recording was active.
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example when stop follows start immediately. In that case the catch sets
                // STATE_ERROR and keeps the recorder reference.
                if(mState != STATE_RELEASED){
                    stop();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    mState = STATE_RELEASED;
                }
            }catch (Exception e){
                Logger.e("MediaRecorderManager",e.getMessage(),e);
                this.mState = STATE_ERROR;
            }
        }
    }

    /**
     * Only one listener is held; each call replaces the previous one.
     */
    public void setListener(RecorderListener listener){
        mRecorderListener = listener;
    }

    public interface RecorderListener{
        void onRecordStarted();
        void onRecordStopped();
        void onRecordError(int errorType, int errorCode);
        void onRecordFailed(Exception e);
    }

    private static class RecorderHolder{
        private static final MediaRecorderManager INSTANCE = new MediaRecorderManager();
    }
}
