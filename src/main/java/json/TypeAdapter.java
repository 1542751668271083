/*
 * Base class for converters that write a T to a JSON writer and read one back from a reader.
 */
package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class TypeAdapter<T> {
    public abstract void write(JsonWriter out, T value) throws IOException;


    public abstract T read(JsonReader in) throws IOException;


    /**
     * Writes the value into an in-memory tree writer and returns the resulting tree. An
     * IOException is rethrown unchecked as JsonIOException.
     */
    public final JsonElement toJsonTree(T value) {
        try {
          JsonTreeWriter jsonWriter = new JsonTreeWriter();
          write(jsonWriter, value);
          return jsonWriter.get();
        } catch (IOException e) {
          throw new JsonIOException(e);
        }
    }

    /**
     * Returns a wrapper that writes a JSON null for a null value and reads a null token as null,
     * delegating every other case to this adapter. The wrapped adapter therefore never sees nulls.
     */
    public final TypeAdapter<T> nullSafe() {
        return new TypeAdapter<T>() {
        @Override public void write(JsonWriter writer, T value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                TypeAdapter.this.write(writer, value);
            }
        }
        @Override public T read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                // The null token must be consumed before returning, or the reader would stay
                // positioned on it.
                reader.nextNull();
                return null;
            }
      return TypeAdapter.this.read(reader);
    }
  };
}
}
