/*
 * Owns the single set of menus and switches which one is on screen. initialize stores the
 * container and lets each MenuEnum constant build and init its menu once. show hides the current
 * menu, shows the requested one in the container and posts an ad event that matches that menu's
 * flag. back passes the action to the current menu. At most one menu is current, and show must
 * come after initialize because it needs the container.
 */
package fr.cyrarel.ui.menus;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import fr.cyrarel.bus.EventBusManager;
import fr.cyrarel.bus.events.AdEvent;
import fr.cyrarel.ui.UiAction;

public class MenuManager {

	private static MenuManager instance;

	private Group parent;

	private Menu currentMenu;

	/**
	 * The instance is built on the first call. dispose clears it, so the next call builds a fresh
	 * manager.
	 */
	public static MenuManager getInstance() {
		if (instance == null) {
			instance = new MenuManager();
		}
		return instance;
	}

	public void initialize(Group container, Skin skin, OnMenuClickListener onClickListener) {
		this.parent = container;

		for (int i = 0; i<MenuEnum.values.length; i++) {
			MenuEnum.values[i].initialize(skin, onClickListener);
		}
	}

	public Menu getMenu(MenuEnum menu) {
		// Indexing by ordinal returns the same constant that was passed in.
		return MenuEnum.values[menu.ordinal()].menu;
	}

	public void show(MenuEnum menu) {
		hide();
		currentMenu = getMenu(menu);
		currentMenu.show(parent);
		showAd(currentMenu.showAd);
	}

	public void hide() {
		if (currentMenu!=null) {
			currentMenu.hide(parent);
			currentMenu = null;
		}
	}

	public void showAd(boolean showAd) {
		// Cancels any delayed ad post still pending, so switching menus within a second cannot
		// fire a stale true event. This also cancels every other action on the container.
		parent.clearActions();
		if (showAd) {
			// Showing an ad waits one second, while hiding the ad posts its event at once.
			parent.addAction(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					EventBusManager.postEvent(new AdEvent(true));
				}
			})));
		} else {
			EventBusManager.postEvent(new AdEvent(false));
		}
	}

	public void disposeMenuManager() {
		for (int i = 0; i<MenuEnum.values.length; i++) {
			MenuEnum.values[i].dispose();
		}
	}

	public boolean isMenuVisible() {
		return currentMenu != null;
	}

	public static void dispose() {
		if (instance != null) {
			instance.disposeMenuManager();
		}

		// The menus were set to null, so the next initialize builds them again.
		instance = null;
	}

	public boolean back() {
		// Returns true only when a current menu took the back action.
		boolean back;
		if (currentMenu != null) {
			back = true;
			currentMenu.back();
		} else {
			back = false;
		}
		return back;
	}


	public enum MenuEnum {
		SEARCH_MENU {
			@Override
			protected Menu createInstance() {
				return new SearchMenu(UiAction.Direction.LEFT, UiAction.Direction.LEFT, false);
			}
		},
		WELCOME_MENU {
			@Override
			protected Menu createInstance() {
				return new WelcomeMenu(UiAction.Direction.LEFT, UiAction.Direction.LEFT, true);
			}
		},

		WINNER_MENU {
			@Override
			protected Menu createInstance() {
				return new WinnerMenu(UiAction.Direction.LEFT, UiAction.Direction.LEFT, false);
			}
		},
		SETTINGS_MENU {
			@Override
			protected Menu createInstance() {
				return new SettingsMenu(UiAction.Direction.LEFT, UiAction.Direction.LEFT, false);
			}
		},
		LOADING_MENU {
			@Override
			protected Menu createInstance() {
				return new LoadingMenu(UiAction.Direction.LEFT, UiAction.Direction.LEFT, true);
			}
		},

		PAUSE_MENU {
			@Override
			protected Menu createInstance() {
				return new PauseMenu(UiAction.Direction.LEFT, UiAction.Direction.LEFT, false);
			}
		};

		/**
		 * A cached copy, so the loops do not allocate a new array on each call to values().
		 */
		static MenuEnum[] values = values();
		Menu menu;

		protected void initialize(Skin skin, OnMenuClickListener onClickListener) {
			// A menu that already exists is kept, so calling initialize again leaves its first
			// skin and listener in place.
			if (menu == null) {
				menu = createInstance();
				menu.init(skin, onClickListener);
			}
		}

		public void dispose() {
			menu = null;
		}

		protected abstract Menu createInstance();


	}
}
