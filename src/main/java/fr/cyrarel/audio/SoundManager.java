/*
 * Holds a fixed set of sound effects, each tied to one asset path and a maximum volume, and drives
 * them through the shared Birdyball asset manager. createSoundManager makes the single instance
 * and getSoundManager fetches it. loadAssets queues each path and init takes the loaded sounds, so
 * the asset manager must finish loading in between. Mute is kept here and pushed to every sound.
 * dispose frees each sound and clears the instance, so a new one can be created.
 */
package fr.cyrarel.audio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import fr.cyrarel.birdyball.Birdyball;
import fr.cyrarel.tools.Logger;
import fr.cyrarel.tools.Utils;

public class SoundManager
{
	private static final String TAG = SoundManager.class.getSimpleName();

    /**
     * Null until createSoundManager and again after dispose; both accessors throw rather than
     * create or replace it.
     */
    private static SoundManager mInstance = null;

	private boolean mute;

	public NormalSound fxCrowd = new NormalSound("audio/fxs/crowd.ogg", 0.35f);
	public NormalSound fxPop = new NormalSound("audio/fxs/pop.ogg", 0.35f);
	public NormalSound fxBallHit = new NormalSound("audio/fxs/soccer_ball_hit.ogg", 0.25f);
	public NormalSound fxFlap = new NormalSound("audio/fxs/flap.ogg", 0.2f);
	public NormalSound fxWinner = new NormalSound("audio/fxs/winner.ogg", 0.5f);
	public NormalSound fxLoser = new NormalSound("audio/fxs/loser.ogg", 0.5f);
	public NormalSound fxHurt = new NormalSound("audio/fxs/bird_hurt.ogg", 0.25f);
	public NormalSound fxFlap2 = new NormalSound("audio/fxs/flap.ogg", 0.4f);
	public NormalSound fxTap = new NormalSound("audio/fxs/tap.ogg", 0.75f);
	public NormalSound fxClose = new NormalSound("audio/fxs/close.ogg", 0.2f);

	/**
	 * Every bulk operation here (mute, load, unload, init, dispose) walks this array, so a sound
	 * left out of it is not loaded, initialised or muted by this manager.
	 */
	public NormalSound[] normalSounds = {
			fxCrowd,
			fxPop,
			fxBallHit,
			fxFlap,
			fxWinner,
			fxLoser,
			fxHurt,
			fxTap,
			fxFlap2,
			fxClose
	};

    private SoundManager()
    {
    }

    public static synchronized SoundManager createSoundManager()
    {
        if (mInstance != null)
            throw new RuntimeException("SoundManager already created");

        Logger.info(TAG, "Create SoundManager");

        mInstance = new SoundManager();

        return mInstance;
    }

    public static synchronized SoundManager getSoundManager()
    {
        if (mInstance == null)
            throw new RuntimeException("SoundManager not created");

        return mInstance;
    }

	public boolean isMute()
	{
		return mute;
	}

	public void setMute(boolean mute)
	{
		this.mute = mute;
		for (NormalSound sound : normalSounds)
		{
			sound.setMute(mute);
		}
	}

	public void loadAssets()
	{
		for (NormalSound sound : normalSounds)
		{
			sound.load(Birdyball.assetManager);
		}
	}

	public void unloadAssets()
	{
		for (NormalSound sound : normalSounds)
		{
			sound.unload(Birdyball.assetManager);
		}
	}

	public void init()
	{
		for (NormalSound sound : normalSounds)
		{
			sound.init(Birdyball.assetManager);
		}
	}

	public void dispose()
	{
		for (NormalSound sound : normalSounds)
		{
			sound.dispose();
		}

		mInstance = null;
	}

    private static Pool<SoundInfo> soundInfoPool = new Pool<SoundInfo>(100, 200)
    {
		@Override
		protected SoundInfo newObject()
		{
			return new SoundInfo();
		}
	};

    public static class SoundInfo
	{

	}

	public static abstract class AbstractSound
	{
		protected final String path;
		protected Sound sound;
		public boolean mute;

		/**
		 * Id of the instance started last; stop only affects that one.
		 */
		protected long soundId;

		protected float volumeMax;

		public AbstractSound(String path, float volumeMax)
		{
			this.path = path;
			this.volumeMax = volumeMax;
		}

		// LibGDX Custom method
		public void load(AssetManager assetManager)
		{
			assetManager.load(path, Sound.class);
		}

		public void unload(AssetManager assetManager)
		{
			assetManager.unload(path);
		}

		public void init(AssetManager assetManager)
		{
			// AssetManager.get throws if the path has not finished loading, so this must follow
			// loadAssets and the asset manager's loading.
			sound = assetManager.get(path, Sound.class);
		}

		public void dispose()
		{
			sound.dispose();
			sound = null;
		}

		public void setMute(boolean mute)
		{
			this.mute = mute;
		}
	}

	// This class define a sound that can simply be started and stopped
	public static class NormalSound extends AbstractSound
	{
		private long lastPlayTimeMillis;

		public NormalSound(String path, float volumeMax)
		{
			super(path, volumeMax);
		}

		public long play()
		{
			return play(1);
		}

		public long play(float volume)
		{
			if (!mute)
			{
				// Plays at most once per 50 ms per sound: with the last play at 1000 ms, a call at
				// 1040 ms is dropped and returns 0, while one at 1051 ms plays.
				// CURRENT_TIME_MILLIS is set once per frame, so calls within one frame see the
				// same time.
				if (Birdyball.CURRENT_TIME_MILLIS - lastPlayTimeMillis > 50)
				{
					// Final volume is the caller's factor scaled by the sound's maximum, e.g.
					// fxTap at 0.5 gives 0.75 × 0.5 = 0.375.
					soundId = sound.play(volumeMax * 1 * volume);
					lastPlayTimeMillis = Birdyball.CURRENT_TIME_MILLIS;
					return soundId;
				}
			}
			return 0L;
		}

		public long playAt(Vector2 position)
		{
			if (!mute)
			{
				if (Birdyball.CURRENT_TIME_MILLIS - lastPlayTimeMillis > 50)
				{
					// Volume and pan come from the position through Utils; pitch stays at 1.
					float positionVolume = Utils.positionToVolume(position);
					float pan = Utils.positionToPan(position);

					soundId = sound.play(volumeMax * positionVolume * 1, 1, pan);
					lastPlayTimeMillis = Birdyball.CURRENT_TIME_MILLIS;
					return soundId;
				}
			}
			return 0L;
		}

		public void stop()
		{
			sound.stop(soundId);
			soundId = -1;
		}

		@Override
		public void setMute(boolean mute)
		{
			super.setMute(mute);
			// Muting or unmuting stops the last started instance either way; unmuting does not
			// restart it.
			stop();
		}
	}
}
