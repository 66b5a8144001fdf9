package com.elmevia.model;

/**
 * The app's own message channel (24 single-point login, 29 pay result, ...), kept apart from the
 * detail screens' NewPhaseMessageManager.
 */
public class EventManager extends NewPhaseMessageManager {
	private static EventManager mEventManager;

	public static EventManager getInstance() {
		if (mEventManager == null) {
			mEventManager = new EventManager();
		}
		return mEventManager;
	}
}
