/*
 * Wraps one MediaPlayer at a time behind a process singleton and plays a URI asynchronously.
 * start(String) tears down any previous player, broadcasts a pause request to other players and
 * requests music-stream audio focus. It then builds and configures a new MediaPlayer and calls
 * prepareAsync. The prepared callback advances the state and calls the private start(), which
 * begins playback and notifies the listener. mState holds the player's current stage and
 * mTargetState the stage it should reach, and isPlayerActive reads mState to decide whether
 * MediaPlayer.start may be called. init must run first, because playback and teardown use the
 * stored context and AudioManager.
 */
package com.xuhao.android.imm.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.xuhao.android.im.log.Logger;

public class MediaPlayerManager {

    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private int mState;//当前状态
    private int mTargetState;//目的状态
    private PlayerListener mPlayerListener;
    /**
     * Runs once prepareAsync finishes; it marks the player prepared before calling start(), so the
     * isPlayerActive check passes.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.i("MediaPlayerManager","on prepared");
            mState = STATE_PREPARED;
            mTargetState = STATE_STARTED;
            start();
        }
    };

    /**
     * Natural end of playback reports stopped to the listener, but the MediaPlayer stays allocated
     * until the next start, stop or release.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    Logger.i("MediaPlayerManager","on completion");
                    mState = STATE_PLAYBACK_COMPLETED;
                    mTargetState = STATE_PLAYBACK_COMPLETED;
                    if(mPlayerListener!=null){
                        mPlayerListener.onPlayerStopped();
                    }
                }
            };

    private MediaPlayer.OnErrorListener mErrorListener =
            new MediaPlayer.OnErrorListener() {
                // Returning true tells MediaPlayer the error was handled, so it does not also
                // invoke the completion listener.
                public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
                    Logger.e("MediaPlayerManager","Error:(what:"+framework_err+",extra:"+impl_err+")");
                    if(mPlayerListener!=null){
                        mPlayerListener.onPlayerError(framework_err,impl_err);
                    }
                    return true;
                }
            };

    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            Logger.i("MediaPlayerManager","on seek complete");
        }
    };
    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            Logger.i("MediaPlayerManager","what:"+what+",extra:"+extra);
            // Returning false leaves info events unhandled; they are only logged.
            return false;
        }
    };
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            Logger.i("MediaPlayerManager","buffering percent:"+percent);
        }
    };
    private MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            Logger.i("MediaPlayerManager","video size changed to width:"+width+",height:"+height);
        }
    };

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 6;
    private static final int STATE_ERROR = 8;

    /**
     * Passed as both codes to onPlayerError when start gets an empty URI.
     */
    private static final int ERROR_AUDIO_URL_NULL = -1004;


    private MediaPlayerManager(){

    }

    public static final MediaPlayerManager getInstance(){
        return PlayerHolder.INSTANCE;
    }

    public void init(Context context){
        // Keeping the application context stops this long-lived singleton from holding the
        // caller's Activity or Service.
        this.mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void release(){
        resetPlayer(true);
    }

    /**
     * start(String) passes false to tear down the old player while keeping mTargetState, and
     * release passes true to clear both state fields.
     */
    private void resetPlayer(boolean resetTargetState){
        if(mMediaPlayer != null) {
            try {
                // reset comes before release. If either throws, mState becomes STATE_ERROR, but
                // the finally block still abandons audio focus.
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
                mState = STATE_IDLE;
                if(resetTargetState){
                    mTargetState = STATE_IDLE;
                }
            }catch (Exception e){
                Logger.e("MediaPlayerManager","",e);
                mState = STATE_ERROR;
            }finally {
                mAudioManager.abandonAudioFocus(null);
            }
        }
    }

    /**
     * Unlike natural completion, an explicit stop frees the player at once. The finally block
     * notifies the listener even when stop threw IllegalStateException.
     */
    public void stop() {
        if(mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
                mState = STATE_IDLE;
                mTargetState = STATE_IDLE;
            }catch (IllegalStateException e){
                Logger.e("MediaPlayerManager","",e);
                mState = STATE_ERROR;
            }finally {
                mAudioManager.abandonAudioFocus(null);
                if(mPlayerListener != null){
                    mPlayerListener.onPlayerStopped();
                }
            }
        }
    }

    private void start(){
        // MediaPlayer.start is called only when mState is INITIALIZED, PREPARED, STARTED or
        // PLAYBACK_COMPLETED; otherwise only the target state is recorded.
        if(isPlayerActive()){
            mMediaPlayer.start();
            mState = STATE_STARTED;
            if(mPlayerListener != null){
                mPlayerListener.onPlayerStarted();
            }
        }
        mTargetState = STATE_STARTED;
    }

    private boolean isPlayerActive() {
        return mMediaPlayer != null && mState != STATE_ERROR
                && mState != STATE_IDLE && mState != STATE_PREPARING;
    }


    public void start(String uri){
        // For a null or empty URI, the listener gets onPlayerError with -1004 for both codes, and
        // any current player is left untouched.
        if(TextUtils.isEmpty(uri)){
            if(mPlayerListener != null){
                mPlayerListener.onPlayerError(ERROR_AUDIO_URL_NULL,ERROR_AUDIO_URL_NULL);
            }
            return;
        }
        resetPlayer(false);
        pauseOtherPlayers();
        // Request audio focus for playback
        mAudioManager.requestAudioFocus(null,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        // A new MediaPlayer is built on every call. The listeners are attached before
        // prepareAsync, so the prepared and error callbacks have somewhere to go.
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(mContext,Uri.parse(uri));
            // STATE_INITIALIZED is recorded only after setDataSource returns without throwing.
            mState = STATE_INITIALIZED;
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.prepareAsync();
            // prepareAsync returns at once; onPrepared later moves mState to PREPARED and starts
            // playback.
            mState = STATE_PREPARING;
        }catch (Exception e){
            Logger.e("MediaPlayerManager","play exception.",e);
            mState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if(mErrorListener != null){
                // Setup exceptions go through the same error listener as runtime errors, so the
                // caller sees a single onPlayerError with MEDIA_ERROR_UNKNOWN and extra 0.
                mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * 广播通知其他音乐播放器暂停播放。
     */
    private void pauseOtherPlayers() {
        // Any receiver registered for this action decides for itself how to react; nothing waits
        // for an answer.
        Intent i = new Intent();
        i.setAction("com.android.music.musicservicecommand.pause");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);
    }


    /**
     * Only one listener is held; each call replaces the previous one.
     */
    public void setPlayerListener(PlayerListener listener){
        mPlayerListener = listener;
    }

    public interface PlayerListener{
        void onPlayerStarted();
        void onPlayerStopped();
        void onPlayerError(int framework_err , int impl_err);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first getInstance.
     */
    private static class PlayerHolder{
        private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();
    }

}
