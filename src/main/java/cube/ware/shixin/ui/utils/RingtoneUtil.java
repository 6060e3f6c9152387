/*
 * Plays call sounds. An incoming ringtone loops through Ringtone, and an outgoing sample loops
 * through a one-stream SoundPool on the ring stream. release stops both. The Context sits in a
 * static field and is replaced by each new instance.
 */
package cube.ware.shixin.ui.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;

import java.lang.reflect.Field;

public class RingtoneUtil {

	private static Context mContext;
	protected Ringtone ringtone;
	private SoundPool soundPool;
	private int outgoing;

	public RingtoneUtil(Context context){
		RingtoneUtil.mContext = context;
		soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
	}


	private void setRingtoneRepeat(Ringtone rt) {
		try {
			Field mLocalPlayer;
			// Reaches Ringtone's private mLocalPlayer by reflection to make it loop; if that field
			// is not found, the exception is printed and the ringtone plays once.
			mLocalPlayer = Ringtone.class.getDeclaredField("mLocalPlayer");
			mLocalPlayer.setAccessible(true);
			((MediaPlayer) mLocalPlayer.get(rt)).setLooping(true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public void playInCallSounds(Uri ringUri) {
		if (ringUri == null) {
			// A null Uri falls back to the system default ringtone.
			ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		}
		ringtone = RingtoneManager.getRingtone(mContext, ringUri);
		setRingtoneRepeat(ringtone);
		ringtone.play();

	}

	public int playMakeCallSounds(int resid) {
		int streamID = -1;
		if (soundPool == null) {
			soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
		}
		// load 是异步的，样本载入完成后才能播放
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				try {
					// Volume 0.3 on both channels, loop -1 so the sample repeats until stopped or
					// the pool is released, rate 1.
					pool.play(sampleId, 0.3f, 0.3f, 1, -1, 1);
				} catch (Exception e) {

				}
			}
		});
		outgoing = soundPool.load(mContext, resid, 1);
		// Returns -1 on every call; the sample id is kept in outgoing.
		return streamID;
	}


	/**
	 * After release, the next playMakeCallSounds builds a new pool. The ringtone is stopped only
	 * if it is still playing.
	 */
	public void release(){
		if(soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
	}

}
