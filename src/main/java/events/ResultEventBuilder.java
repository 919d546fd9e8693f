package events;

/** An event named by its key, with a "result" of true or false. */
public class ResultEventBuilder extends Event.Builder {
    private String key;

    public ResultEventBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    public ResultEventBuilder setResult(boolean result) {
        params.put("result", result);
        return this;
    }

    @Override
    public Event build() {
        return new Event(key, params);
    }
}
