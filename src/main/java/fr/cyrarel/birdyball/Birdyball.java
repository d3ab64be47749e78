/*
 * Game entry point: create sets up pools, shared resources and a new asset manager, then opens the
 * GAME screen; render clears and stamps a shared clock before the active screen draws.
 */
package fr.cyrarel.birdyball;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;

import fr.cyrarel.network.NetworkPool;
import fr.cyrarel.tools.PoolManager;
import fr.cyrarel.ui.ScreenEnum;
import fr.cyrarel.ui.ScreenManager;

public class Birdyball extends Game
{
	public static AssetManager assetManager;
	public static long CURRENT_TIME_MILLIS;
	private static final String TAG = Birdyball.class.getSimpleName();

	private static boolean CREATED = false;

	@Override
	public void create()
	{
		// Static state outlives a second create in the same process, so the previous setup is
		// disposed first.
		if (CREATED)
		{
			dispose();
		}
		PoolManager.init();
		CommonRes.load();
		fr.cyrarel.network.tools.PoolManager.init();
		NetworkPool.load();

		assetManager = new AssetManager();

		Gdx.input.setCatchBackKey(true);

		ScreenManager.getInstance().initialize(this);
		ScreenManager.getInstance().loadScreen(ScreenEnum.GAME);

		CREATED = true;
	}

	@Override
	public void render() // called every frame
	{
		// The clear uses the clear color already set, so each frame clears with the color set in
		// the previous frame.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		CURRENT_TIME_MILLIS = System.currentTimeMillis();
		super.render();
	}

	@Override
	public void dispose()
	{
		PoolManager.dispose();
		fr.cyrarel.network.tools.PoolManager.dispose();
		CommonRes.dispose();
		ScreenManager.dispose();
		super.dispose();
		assetManager.dispose();
		CREATED = false;
	}

}
