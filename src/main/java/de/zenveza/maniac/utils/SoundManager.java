package de.zenveza.maniac.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Short sound effects on a SoundPool, registered and played by the game's own index.
 */
public class SoundManager {

	private SoundPool soundPool;
	private final HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	private AudioManager audioManager;
	private Context context;

	public void initSounds(Context context) {
		this.context = context;
		// At most four sounds play at once, all on the music stream.
		this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(int index, int rawId) {
		// Adding an index again replaces its earlier sound. initSounds must run first.
		soundIds.put(index, soundPool.load(context, rawId, 1));
	}

	/**
	 * Plays the sound once at the current music volume.
	 */
	public void playSound(int index) {
		// Scaled to the range 0 to 1, so a volume of 5 out of a maximum of 15 plays at about 0.33.
		float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// An index never added makes get return null, and unboxing it throws.
		soundPool.play(soundIds.get(index), volume, volume, 1, 0, 1f);
	}
}
