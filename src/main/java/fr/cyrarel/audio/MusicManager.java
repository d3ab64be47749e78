package fr.cyrarel.audio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Queue;

import fr.cyrarel.birdyball.Birdyball;
import fr.cyrarel.tools.Logger;

public class MusicManager
{
	private static final String TAG = MusicManager.class.getSimpleName();

    private static MusicManager mInstance = null;

    public MusicInstance menuMusic = new MusicInstance("audio/musics/happy_summer_days.ogg", 0.5f);
	public MusicInstance gameMusic = new MusicInstance("audio/musics/crowd.ogg", 0.3f);

	/**
	 * Every load, init, mute and dispose loop walks this array. A music missing from it is never
	 * loaded or disposed.
	 */
	private MusicInstance[] musics = {menuMusic, gameMusic};

	private MusicInstance currentMusic;
	private Queue<Transition> transitions = new Queue<>();

	private boolean mute;

    private MusicManager()
    {
    }

    public static synchronized MusicManager createMusicManager()
    {
        if (mInstance != null)
            throw new RuntimeException("MusicManager already created");

        Logger.info(TAG, "Create MusicManager");

        mInstance = new MusicManager();

        return mInstance;
    }

    public static synchronized MusicManager getMusicManager()
    {
        if (mInstance == null)
            throw new RuntimeException("MusicManager not created");

        return mInstance;
    }

	public void loadAssets()
	{
		for (MusicInstance music : musics)
		{
			music.load(Birdyball.assetManager);
		}
	}

	public void unloadAssets()
	{
		for (MusicInstance music : musics)
		{
			music.unload(Birdyball.assetManager);
		}
	}

	public void init()
	{
		for (MusicInstance music : musics)
		{
			music.init(Birdyball.assetManager);
		}
	}

	public void dispose()
	{
		for (MusicInstance music : musics)
		{
			music.dispose();
		}

		// Clearing the singleton lets createMusicManager be called again after a dispose.
		mInstance = null;
	}

	public boolean isMute()
	{
		return mute;
	}

	public void setMute(boolean mute)
	{
		this.mute = mute;
		for (MusicInstance music : musics)
		{
			music.setMute(mute);
		}
	}

	public void setNextMusic(MusicInstance nextMusic, float transitionDuration, Interpolation transitionInterpolation)
	{
		// With transitions pending, a new one is queued only if it differs from where the last one
		// goes. Otherwise one is queued only if it differs from what already plays. Transitions
		// run one after another in the order they were asked for.
		if (transitions.size > 0 && !transitions.last().nextMusic.equals(nextMusic))
		{
			transitions.addLast(transitionPool.obtain().init(nextMusic, transitionDuration, transitionInterpolation));
		}
		else if (transitions.size == 0 && !nextMusic.equals(currentMusic))
		{
			transitions.addLast(transitionPool.obtain().init(nextMusic, transitionDuration, transitionInterpolation));
		}
	}

	public void update(float deltaTime)
	{
		if (transitions.size > 0)
		{
			Transition transition = transitions.first();
			// The ratio is clamped to 0..1 before interpolating, so an overshooting last frame
			// still lands exactly on the end state. A zero duration gives NaN or infinity before
			// clamping; do not rely on that case.
			float percent = transition.interpolation.apply(MathUtils.clamp(transition.currentTime / transition.duration, 0, 1));
			// The first frame of a transition has currentTime 0, so the next music starts silent
			// here and fades in on later frames.
			if (percent == 0)
			{
				transition.nextMusic.setVolume(0);
				transition.nextMusic.play();
			}
			else if (percent < 1)
			{
				if (currentMusic != null)
					currentMusic.setVolume(1- percent);
				transition.nextMusic.setVolume(percent);
			}
			else
			{
				// The old music is stopped only once the fade completes, so both tracks play
				// together during the crossfade.
				if (currentMusic != null)
					currentMusic.stop();
				currentMusic = transition.nextMusic;
				currentMusic.setVolume(percent);
				// The transition is removed here, but currentTime is still advanced below. It is
				// never returned to transitionPool, so pooled objects are not reused.
				transitions.removeFirst();
			}

			transition.currentTime += deltaTime;
		}
	}

    private static Pool<Transition> transitionPool = new Pool<Transition>(100, 200)
    {
        @Override
        protected Transition newObject()
        {
            return new Transition();
        }
    };

	public static class Transition
	{
		public MusicInstance nextMusic;
		public float duration;
		public float currentTime;
		public Interpolation interpolation;

		public Transition init(MusicInstance nextMusic, float duration, Interpolation interpolation)
		{
			this.nextMusic = nextMusic;
			this.duration = duration;
			currentTime = 0;
			this.interpolation = interpolation;
			return this;
		}
	}

	public static class MusicInstance
	{
		private float stopPosition;
		private Music music;
		public final String path;
		public final float maxVolume;
		public float currentVolume;

		private boolean mute;
		// Between play and stop, muted or not.
		private boolean playing;

		public MusicInstance(String path, float maxVolume)
		{
			this.path = path;
			this.maxVolume = maxVolume;
		}

		/**
		 * A muted instance does not start. Unmuting replays it from the last stop position, if it
		 * was playing.
		 */
		public void play()
		{
			playing = true;
			if (!mute)
			{
				music.setPosition(stopPosition);
				music.play();
			}
		}

		public void stop()
		{
			playing = false;
			// The position is saved so that a later play resumes there rather than from the start.
			stopPosition = music.getPosition();
			music.stop();
		}

		public void setVolume(float percent)
		{
			// The stored volume is max volume scaled by a 0..1 factor, for example 0.3 * 0.5 =
			// 0.15. It is kept while muted so unmuting can restore it.
			currentVolume = maxVolume * percent;

			if (!mute)
			{
				music.setVolume(currentVolume);
			}
		}

		// LibGDX Custom method
		public void load(AssetManager assetManager)
		{
			assetManager.load(path, Music.class);
		}

		public void unload(AssetManager assetManager)
		{
			assetManager.unload(path);
		}

		public void init(AssetManager assetManager)
		{
			music = assetManager.get(path);
			// Looping keeps the track going for as long as it is current. Only transitions or mute
			// stop it.
			music.setLooping(true);
		}

		public void dispose()
		{
			music.dispose();
			music = null;
		}

		public void setMute(boolean mute)
		{
			this.mute = mute;
			if (mute)
			{
				// We have to stop the music anyway as we are calculating his position
				// as long as it runs
				boolean wasPlaying = playing;
				stop();
				playing = wasPlaying;
			}
			else
			{
				// Music has been stopped when the mute has been set to true
				// we have to resume the music at the same position than we have muted it
				music.setVolume(currentVolume);
				// play() checks mute, so it must run after the field is set back to false.
				if (playing)
					play();
			}
		}
	}
}
