/*
 * Keeps one ActiveMessage slot per menu mode and answers, for the current mode, which message is
 * active and whether share or follow items should show. Callers set the mode with setMenuMode,
 * store incoming messages with setShareForEvent, then query getActiveMessage or
 * showShareOrFollowNow. CALENDAR and MY_INBOX read and write the same slot.
 */
package com.alradex.spotler.ui.activity;

import android.text.TextUtils;

import com.alradex.spotler.event.ActiveMessage;

/**
 * Class which keeps the currently active message and menu mode.
 *
 */
public class MessageMenuController {

	private Mode menuMode = Mode.NOTHING;
	private ActiveMessage showShareForMyBites;
	private ActiveMessage showShareForFavorites;
	private ActiveMessage showShareForBrandBites;

	/**
	 * Changing the mode replaces all three slots with new ActiveMessage objects, so any message
	 * stored earlier by setShareForEvent is dropped, even when the mode is set to its current
	 * value.
	 */
	public void setMenuMode(Mode menuMode) {
		this.menuMode = menuMode;
		recreateShareItems();
	}

	public MessageMenuController() {
		recreateShareItems();
	}

	private void recreateShareItems() {
		showShareForFavorites = new ActiveMessage(Mode.FAVORITES);
		showShareForMyBites = new ActiveMessage(Mode.MY_INBOX);
		showShareForBrandBites = new ActiveMessage(Mode.BITES_FOR_BRAND);
	}

	/**
	 * True only when the current mode's slot holds a non-empty bite id; NOTHING always gives
	 * false.
	 */
	public boolean showShareOrFollowNow() {
		boolean result;
		switch (menuMode) {
			case CALENDAR:
			case MY_INBOX:
				result = !TextUtils.isEmpty(showShareForMyBites.getBiteId());
				break;
			case FAVORITES:
				result = !TextUtils.isEmpty(showShareForFavorites.getBiteId());
				break;
			case BITES_FOR_BRAND:
				result = !TextUtils.isEmpty(showShareForBrandBites.getBiteId());
				break;
			default:
				result = false;
		}
		return result;
	}

	public ActiveMessage getActiveMessage() {
		ActiveMessage activeMessage;
		switch (menuMode) {
			case CALENDAR:
			case MY_INBOX:
				activeMessage = showShareForMyBites;
				break;
			case FAVORITES:
				activeMessage = showShareForFavorites;
				break;
			case BITES_FOR_BRAND:
				activeMessage = showShareForBrandBites;
				break;
			default:
				activeMessage = null;
		}
		return activeMessage;
	}

	/**
	 * The slot is chosen by the event's own share mode, not the current menu mode, so a message
	 * can be stored for a mode that is not showing; NOTHING throws IllegalArgumentException.
	 */
	public void setShareForEvent(ActiveMessage event) {
		switch (event.getShareMode()) {
			case CALENDAR:
			case MY_INBOX:
				showShareForMyBites = event;
				break;
			case FAVORITES:
				showShareForFavorites = event;
				break;
			case BITES_FOR_BRAND:
				showShareForBrandBites = event;
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	public enum Mode {
		MY_INBOX,
		FAVORITES,
		BITES_FOR_BRAND,
		NOTHING, // No menu items
		CALENDAR
	}
}
