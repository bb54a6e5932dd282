/*
 * Static helpers around MediaPlayer that either measure a clip's length or start playback. The
 * duration helpers create a player, read its length and release it at once. The play helpers start
 * playing and return the live player; the caller then owns it and must stop and release it. The
 * alarm and ringtone variants first check their stream's volume, and when it is zero they release
 * the player and return null without playing.
 */
package com.evneno.android.pkandroidlibrary.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class PKAudioUtil {

    /**
     * Duration is in milliseconds, or -1 when the file can't be opened as audio.
     */
    public static long getAudioDuration(Context context, File file) {
        // MediaPlayer.create returns an already prepared player, or null when the source cannot be
        // opened, so getDuration can be read straight away.
        MediaPlayer mp = MediaPlayer.create(context, Uri.parse(file.getAbsolutePath()));
        if (mp == null)
            return -1;
        long duration = mp.getDuration();
        // The player holds native resources, so it is released as soon as the duration has been
        // read.
        mp.release();
        return duration;
    }

    public static long getAudioDuration(Context context, Uri uri) {
        MediaPlayer mp = MediaPlayer.create(context, uri);
        if (mp == null)
            return -1;
        long duration = mp.getDuration();
        mp.release();
        return duration;
    }
    
    /**
     * Plays on the alarm stream; a muted alarm volume means null comes back instead of a player.
     */
    public static MediaPlayer playAudio(Context ctx, File mp3file, boolean loop) throws IOException {
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(mp3file.getAbsolutePath());
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            mp.setAudioStreamType(AudioManager.STREAM_ALARM);
            mp.setLooping(loop); // repeat
            // prepare blocks until the file is ready and must come before start.
            mp.prepare(); // buffer
            mp.start();
            return mp;
        } else {
            mp.release();
            return null;
        }
    }
    
    /**
     * Uses the music stream with no volume check; prepare is synchronous, so for a remote URL the
     * calling thread blocks while buffering.
     */
    public static MediaPlayer playStream(Context ctx, String urlStr, boolean loop) throws IOException {
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(urlStr);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setLooping(loop); // repeat
        mp.prepare(); // buffer
        mp.start();
        return mp;
    }

    /**
     * Same flow as playAudio, but it reads the Uri through the Context and checks the notification
     * stream's volume.
     */
    public static MediaPlayer playRingtone(Context ctx, Uri uri, boolean loop) throws IOException {
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(ctx, uri);
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mp.setLooping(loop); // repeat
            mp.prepare(); // buffer
            mp.start();
            return mp;
        } else {
            mp.release();
            return null;
        }
    }


}
