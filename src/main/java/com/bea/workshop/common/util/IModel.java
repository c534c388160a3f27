package com.bea.workshop.common.util;

/**
 * A set of named properties that widgets bind to and listeners follow.
 */
public interface IModel {

    interface IListener {

        void propertyChanged(String property, Object oldValue, Object newValue);
    }

    void addListener(IListener listener);

    Object getProperty(String property);

    /**
     * Fires propertyChanged once, and only when the value really changes.
     */
    void setProperty(String property, Object value);
}
