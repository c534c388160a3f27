/*
 * Stores property values in a map and tells every registered listener after each setProperty that
 * changes a value by Objects.equals.
 */
package com.bea.workshop.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Keeps the property values and the listeners of an IModel.
 */
public abstract class AbstractModel implements IModel {

    private final Map<String, Object> values = new HashMap<String, Object>();
    private final List<IListener> listeners = new ArrayList<IListener>();

    public void addListener(IListener listener) {
        // Nothing stops duplicates; a listener added twice is notified twice.
        listeners.add(listener);
    }

    public Object getProperty(String property) {
        return values.get(property);
    }

    public void setProperty(String property, Object value) {
        // put returns the previous value, or null when the property was unset, so setting null on
        // an unset property fires nothing.
        Object oldValue = values.put(property, value);
        if (!Objects.equals(oldValue, value)) {
            fire(property, oldValue, value);
        }
    }

    protected void fire(String property, Object oldValue, Object newValue) {
        // Iterating over a copy lets a listener add listeners while being notified; those hear
        // only later changes.
        for (IListener listener : new ArrayList<IListener>(listeners)) {
            listener.propertyChanged(property, oldValue, newValue);
        }
    }
}
