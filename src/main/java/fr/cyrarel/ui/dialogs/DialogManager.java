/*
 * Singleton that owns the modal dialogs and tracks one current dialog shown in a shared parent
 * group. initialize must be called first: it records the parent and builds each DialogEnum dialog
 * once with the skin. show hides any current dialog before showing the requested one.
 */
package fr.cyrarel.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import fr.cyrarel.ui.screens.GameScreen;

public class DialogManager {
	private static DialogManager instance;

	private Group parent;
	private Dialog currentDialog;

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	public void initialize(Group container, Skin skin) {
		this.parent = container;
		for (int i = 0; i < DialogEnum.values.length; i++) {
			DialogEnum.values[i].initialize(skin);
		}
	}

	public Dialog getDialog(DialogEnum dialog) {
		// Returns null for a dialog that initialize has not built yet.
		return DialogEnum.values[dialog.ordinal()].dialog;
	}

	public void show(DialogEnum dialog) {
		// If the same dialog is requested again, show clears the removal this hide queues, so it
		// stays on screen.
		hideCurrentDialog();
		currentDialog = getDialog(dialog);
		currentDialog.show(parent);
	}

	public void hideCurrentDialog() {
		if (currentDialog != null) {
			currentDialog.hide(parent);
			currentDialog = null;
		}
	}

	public enum DialogEnum {
		LOCK_DIALOG{
			@Override
			protected Dialog createInstance() {
				return new Dialog("icon-lock", GameScreen.i18Bundle.get("lock_dialog_text"));
			}
		},
		SERVER_FULL{
			@Override
			protected Dialog createInstance() {
				return new Dialog("icon-warning", GameScreen.i18Bundle.get("server_full"));
			}
		},
		WIFI_ONLY_DIALOG{
			@Override
			protected Dialog createInstance() {
				return new Dialog("icon-warning", GameScreen.i18Bundle.get("wifi_issue_text"));
			}
		},
		SERVER_ISSUE_DIALOG{
			@Override
			protected Dialog createInstance() {
				return new Dialog("icon-warning", GameScreen.i18Bundle.get("server_issue_text"));
			}
		},
		KICK_DIALOG{
			@Override
			protected Dialog createInstance() {
				return new Dialog("icon-warning", GameScreen.i18Bundle.get("kick_dialog_text"));
			}
		};
		
		/**
		 * Cached copy of values(), so each lookup avoids building a fresh array.
		 */
		static DialogEnum[] values = values();
		Dialog dialog;

		protected abstract Dialog createInstance();
		
		protected void initialize(Skin skin) {
			// Repeated initialize calls keep the dialog already built.
			if (dialog == null) {
				dialog = createInstance();
				dialog.init(skin);
			}
		}
	}
}
