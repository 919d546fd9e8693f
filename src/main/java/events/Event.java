/*
 * A named event and its parameter map. A Builder subclass fills its insertion-ordered params and
 * passes that same map, not a copy, to the protected constructor. Later puts on the builder
 * therefore also show in events it already built.
 */
package events;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named event with its parameters. */
public class Event {
    private final String name;
    private final Map<String, Object> params;

    protected Event(String name, Map<String, Object> params) {
        this.name = name;
        this.params = params;
    }

    public static String getTag() {
        return "AnalyticsSdk";
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public abstract static class Builder {
        protected final Map<String, Object> params = new LinkedHashMap<>();

        public abstract Event build();
    }
}
