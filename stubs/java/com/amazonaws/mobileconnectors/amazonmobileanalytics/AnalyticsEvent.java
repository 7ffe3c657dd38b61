package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's event (the service is not rebuilt): a type with
 * attributes.
 */
public class AnalyticsEvent {

    private final String type;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    AnalyticsEvent(String type) {
        this.type = type;
    }

    public AnalyticsEvent withAttribute(String name, String value) {
        attributes.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return type + " " + attributes;
    }
}
