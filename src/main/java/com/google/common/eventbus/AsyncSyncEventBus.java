/*
 * An event bus whose constructors dispatch posted events asynchronously on the given executor,
 * with methods found by the given annotation. fire is a second path that sends events through a
 * per-thread queue.
 */
package com.google.common.eventbus;

import java.lang.annotation.Annotation;
import java.util.Iterator;
import java.util.concurrent.Executor;

public class AsyncSyncEventBus extends EventBus {
	/**
	 * Events fired on one thread queue here and are delivered in the order they were fired.
	 */
	private Dispatcher syncDispatcher = Dispatcher.perThreadDispatchQueue();

	public AsyncSyncEventBus(String identifier, Executor executor, Class<? extends Annotation> listenerAnnotation) {
		super(identifier, executor, Dispatcher.legacyAsync(), EventBus.LoggingHandler.INSTANCE, listenerAnnotation);
	}

	public AsyncSyncEventBus(Executor executor, SubscriberExceptionHandler handler, Class<? extends Annotation> listenerAnnotation) {
		super("default", executor, Dispatcher.legacyAsync(), handler, listenerAnnotation);
	}

	public AsyncSyncEventBus(Executor executor, Class<? extends Annotation> listenerAnnotation) {
		super("default", executor, Dispatcher.legacyAsync(), EventBus.LoggingHandler.INSTANCE, listenerAnnotation);
	}

	// Posts the event through the per-thread queue instead of the async dispatcher.
	public void fire(Object event) {
		Iterator<Subscriber> eventSubscribers = getSubscribers().getSubscribers(event);
		// With no subscribers, the event is re-fired wrapped in a DeadEvent. The instanceof check
		// stops the recursion when nothing subscribes to DeadEvent either.
		if (eventSubscribers.hasNext()) {
			syncDispatcher.dispatch(event, eventSubscribers);
		} else if (!(event instanceof DeadEvent)) {
			fire(new DeadEvent(this, event));
		}
	}
}
