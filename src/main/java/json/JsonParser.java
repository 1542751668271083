/*
 * Parses a token stream into an element tree, forcing lenient reading for the duration and then
 * restoring the caller's setting.
 */
package json;

import com.google.gson.JsonElement;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;

public final class JsonParser {

    public JsonParser() {
    }

    public JsonElement parse(JsonReader json){
        boolean lenient = json.isLenient();
        json.setLenient(true);
        try {
            return Streams.parse(json);
        } catch (StackOverflowError e) {
            throw new JsonParseException("Failed parsing JSON source: " + json + " to Json", e);
        } catch (OutOfMemoryError e) {
            throw new JsonParseException("Failed parsing JSON source: " + json + " to Json", e);
        } finally {
            // This runs even when parsing throws, so the reader always leaves in the mode it
            // arrived in.
            json.setLenient(lenient);
        }
    }



}
