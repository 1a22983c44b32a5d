/*
 * Click handler for a voice message that toggles playback through the shared
 * AudioPlayRecordManager and animates the message's play icon. When nothing is playing, it
 * registers a playback listener and then starts the model's file. The listener swaps the icon to
 * the play drawable on start. On stop or error it sets the stop or error drawable and then
 * unregisters itself.
 */
package com.xuhao.android.imm.listener;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.xuhao.android.imm.bean.PlayModel;
import com.xuhao.android.imm.player.AudioPlayRecordManager;
import com.xuhao.android.imm.utils.AnimationDrawableUtils;

/**
 * Desc: 播放控制器。
 */
public class PlayPauseClickListener implements View.OnClickListener {

    private PlayModel mPlayModel;

    public PlayPauseClickListener(PlayModel playModel) {
        mPlayModel = playModel;
    }

    @Override
    public void onClick(View v) {
        // Any playback on the shared manager is stopped, even one started from another message,
        // and this click then starts nothing.
        if (AudioPlayRecordManager.getInstance().isPlaying()) {
            AudioPlayRecordManager.getInstance().stopPlaying();
        } else {
            // Registered before startPlaying so the start callback reaches this listener.
            AudioPlayRecordManager.getInstance().setPlaybackListener(new AudioPlayRecordManager.PlaybackListener() {
                @Override
                public void onPlaybackStarted() {
                    startPlay(mPlayModel.getPlayView(), mPlayModel.getPlayDrawableResId());
                }

                @Override
                public void onPlaybackStopped() {
                    stopPlay(this, mPlayModel.getPlayView(), mPlayModel.getStopDrawableResId());
                }

                @Override
                public void onPlaybackError(int err, int what) {
                    stopPlay(this, mPlayModel.getPlayView(), mPlayModel.getErrorDrawableResId());
                }
            });
            // Source order is the model's path, else its data's local path, else null passed to
            // startPlaying. E.g. a null path with data local path "/a.amr" plays "/a.amr".
            String playFileUrl = null;
            if (mPlayModel.getPath() != null) {
                playFileUrl = mPlayModel.getPath();
            } else if (mPlayModel.getData() != null) {
                playFileUrl = mPlayModel.getData().getLocalPath();
            }
            AudioPlayRecordManager.getInstance().startPlaying(playFileUrl);
        }
    }

    /**
     * Stops a running frame animation before setting the final drawable, then removes the given
     * listener from the manager so it no longer drives this view.
     */
    private void stopPlay(AudioPlayRecordManager.PlaybackListener playbackListener, ImageView playView,
                          int stopDrawableResId) {
        if (playView != null) {
            Drawable drawable = playView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawableUtils.stopAnimation((AnimationDrawable) (drawable));
            }
            playView.setImageResource(stopDrawableResId);
        }
        AudioPlayRecordManager.getInstance().removePlaybackListener(playbackListener);
    }

    private void startPlay(ImageView playView, int startDrawableResId) {
        if (playView != null) {
            playView.setImageResource(startDrawableResId);
            // Checked after setImageResource because only the newly set resource decides whether
            // there is an animation to start.
            if (playView.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawableUtils.startAnimation((AnimationDrawable) (playView.getDrawable()));
            }
        }
    }
}
