// Stand-in for the Google Analytics SDK's hit builders (its server can't be had here).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds an event hit as a map of measurement-protocol keys, and build returns a copy.
 */
public final class HitBuilders
{
    public static class EventBuilder
    {
        private final Map<String, String> m_params = new HashMap<String, String>();

        public EventBuilder()
        {
            m_params.put("&t", "event");
        }
        public EventBuilder setCategory(String _category)
        {
            m_params.put("&ec", _category);
            return this;
        }
        public EventBuilder setAction(String _action)
        {
            m_params.put("&ea", _action);
            return this;
        }
        public EventBuilder setLabel(String _label)
        {
            m_params.put("&el", _label);
            return this;
        }
        public Map<String, String> build()
        {
            return new HashMap<String, String>(m_params);
        }
    }
}
