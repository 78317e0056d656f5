package com.meltenex.basemodule.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;

import com.meltenex.basemodule.common.TankerApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Each pool allows one stream, so starting a new sound stops the one still playing.
 */
public class SoundUtils {

    private static SoundPool soundPool;

    private static Map<Integer, Integer> soundIdCache = new HashMap<>();

    /********************** 播放提示音相关方法 ***************************/

    public static void initSoundPool() {
        // Uses STREAM_MUSIC, while a pool created lazily by playSound uses STREAM_RING instead.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
    }

    public static SoundPool getSoundPool() {
        return soundPool;
    }

    public static void playSound(int resId) {
        // load() is asynchronous, so a sound loaded for the first time plays only when the
        // load-complete callback fires.
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            loadSoundId(resId);
            // 首次加载完成后再播放
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Plays the sound just loaded at full left and right volume, with no loop and at
                    // normal rate.
                    soundPool.play(sampleId, 1, 1, 0, 0, 1);
                }
            });
        } else {
            boolean loaded = soundIdCache.containsKey(resId);
            Integer soundId = loadSoundId(resId);
            if (loaded) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        }
    }

    private static Integer loadSoundId(int resId) {
        // Ids are cached per resource so each sound is loaded only once. soundPool must be
        // non-null when this is called.
        Integer soundId = soundIdCache.get(resId);
        if (soundId == null) {
            soundId = soundPool.load(TankerApp.getInstance(), resId, 0);
            soundIdCache.put(resId, soundId);
        }

        return soundId;
    }

    public static void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            // A released pool plays nothing, so the next playSound builds and loads a new one.
            soundPool = null;
            soundIdCache.clear();
        }
    }

    /********************** 播放提示音相关方法 ***************************/

    /*******************获取手机铃声的uri,音量等信息****************************/

    /**
     * 获取手机铃声的音量
     */
    private static int getRingVolume() {
        AudioManager audioManager = (AudioManager) TankerApp.getInstance().getSystemService(Context.AUDIO_SERVICE);

        return audioManager.getStreamVolume(AudioManager.STREAM_RING);
    }

    /**
     * 获取默认通知提示音的uri
     */
    public static Uri getDefaultRingtoneUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /*******************获取手机铃声的uri,音量等信息****************************/
}
