// Stand-in for Google Analytics' HitBuilders (see GoogleAnalytics): builds a hit as a plain map of
// its type, event fields and custom dimensions ("dimension<N>").
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hit maps here use plain keys such as "type", "category" and "dimension<N>", unlike the library,
 * whose builders use Measurement Protocol parameter names such as "&t".
 */
public class HitBuilders {

    @SuppressWarnings("unchecked")
    public static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> hit = new HashMap<>();

        public T setCustomDimension(int index, String dimension) {
            hit.put("dimension" + index, dimension);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            hit.put("type", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            hit.put("type", "screenview");
        }
    }
}
