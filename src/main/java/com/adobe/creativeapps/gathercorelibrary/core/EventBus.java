/*
 * Process-wide publish/subscribe hub with string topics, each backed by a java.util.Observable.
 * subscribe creates a topic on first use. publish notifies that topic's observers synchronously on
 * the calling thread while holding the bus lock, and an event whose key has no topic is dropped.
 */
package com.adobe.creativeapps.gathercorelibrary.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class EventBus {

    private static volatile EventBus instance = null;
    Map<String, Topic> topics = null;

    protected EventBus() {
        this.topics = new HashMap<>();
    }

    public static EventBus getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized(EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }

        return instance;
    }

    public void publish(CacheEvent event) {
        synchronized (this) {
            Topic topic = topics.get(event.getKey());
            if (topic != null) {
                // Observable.notifyObservers does nothing unless the changed flag is set, and it
                // clears the flag afterwards, so the flag must be set before every publish.
                topic.markChanged();
                topic.notifyObservers(event);
            }
        }
    }

    public synchronized void subscribe(String topicKey, Observer o) {
        Topic topic = topics.get(topicKey);
        if (topic == null) {
            topic = new Topic();
            topics.put(topicKey, topic);
        }

        topic.addObserver(o);
    }

    public void unsubscribe(String topicKey, Observer o) {
        synchronized (this) {
            Topic topic = topics.get(topicKey);
            if (topic != null) {
                topic.deleteObserver(o);
            }
        }
    }

    private class Topic extends Observable {
        public void markChanged() {
            setChanged();
        }
    }
}
