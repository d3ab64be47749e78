package fr.cyrarel.ui.screens;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;

import fr.cyrarel.birdyball.Birdyball;
import fr.cyrarel.ui.dialogs.DialogManager;

/**
 * Runs the game in libGDX's headless backend, with a GL stand-in, a 1280x800 screen and an input
 * that keeps the game's input processor, and runs test code on the game's thread.
 */
public class HeadlessGame {
	public final Birdyball game;
	public final CountDownLatch disposed = new CountDownLatch(1);
	public InputProcessor inputProcessor;
	private final HeadlessApplication app;

	public HeadlessGame(String preferencesDirectory) {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = preferencesDirectory;
		game = new Birdyball() {
			@Override
			public void create() {
				// Shader and program creation return handle 1 and report a successful compile and
				// link, so shader setup passes. Every other call gets Mockito's defaults.
				Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
					String name = invocation.getMethod().getName();
					if (name.equals("glCreateShader") || name.equals("glCreateProgram")) {
						return 1;
					}
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						int pname = invocation.getArgument(1);
						if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) {
							((IntBuffer) invocation.getArgument(2)).put(0, 1);
						}
					}
					return RETURNS_DEFAULTS.answer(invocation);
				});
				// The original graphics is kept so frame times stay real while the size is fixed.
				final Graphics graphics = Gdx.graphics;
				Gdx.graphics = new MockGraphics() {
					@Override
					public int getWidth() {
						return 1280;
					}

					@Override
					public int getHeight() {
						return 800;
					}

					@Override
					public float getDeltaTime() {
						return graphics.getDeltaTime();
					}
				};
				Gdx.input = new MockInput() {
					@Override
					public void setInputProcessor(InputProcessor processor) {
						// Kept instead of installed, so tests can drive the game's input directly.
						inputProcessor = processor;
					}
				};
				// The Gdx fields are swapped before the game creates anything that reads them.
				super.create();
			}

			@Override
			public void dispose() {
				super.dispose();
				// Counted down only after disposal finishes, so exit returns on a fully disposed
				// game.
				disposed.countDown();
			}
		};
		app = new HeadlessApplication(game, config);
	}

	/** A preferences folder of its own, under the user's home as libGDX keeps them. */
	public static String preferencesDirectory() {
		// nanoTime gives each run its own folder. The relative path is resolved under the user's
		// home.
		return ".prefs/birdyball-test-" + System.nanoTime();
	}

	public static void deletePreferences(String preferencesDirectory) {
		File directory = new File(System.getProperty("user.home"), preferencesDirectory);
		// File.delete removes only empty directories, so the preferences file goes first.
		new File(directory, "birdyball").delete();
		directory.delete();
	}

	/**
	 * Ends the game, if it still runs, and waits until it is disposed; a dialog left shown is
	 * hidden, since the dialogs outlive the game.
	 */
	public void exit() throws InterruptedException {
		app.exit();
		// After 10 s this returns false, and exit goes on regardless.
		disposed.await(10, TimeUnit.SECONDS);
		DialogManager.getInstance().hideCurrentDialog();
	}

	/** Waits for the game screen, with its assets loaded, and sizes it to 1280x800. */
	public GameScreen screen() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// The screen is read on the game's thread, where it is set.
			GameScreen screen = call(() -> game.getScreen() instanceof GameScreen ? (GameScreen) game.getScreen() : null);
			if (screen != null) {
				run(() -> screen.resize(1280, 800));
				return screen;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the game screen did not show");
	}

	public <T> T call(Callable<T> callable) throws Exception {
		FutureTask<T> task = new FutureTask<>(callable);
		Gdx.app.postRunnable(task);
		// Waits at most 10 s. A failure inside the callable surfaces as an ExecutionException.
		return task.get(10, TimeUnit.SECONDS);
	}

	public void run(Runnable runnable) throws Exception {
		call(() -> {
			runnable.run();
			return null;
		});
	}

	/** Waits, up to the given time, until the condition holds on the game's thread. */
	public boolean waitFor(long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (call(condition)) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) {
		try {
			// getDeclaredField looks only in the object's own class, not in its superclasses.
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
