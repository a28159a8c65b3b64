package com.ypy.eventbus;

/**
 * Stand-in for com.ypy.eventbus.EventBus (a repackaged greenrobot EventBus 2.x), written from the
 * app's callers: hands on to de.greenrobot.event.EventBus, so subscribers use onEvent* methods.
 */
public class EventBus {

	private static final EventBus DEFAULT = new EventBus();

	private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
