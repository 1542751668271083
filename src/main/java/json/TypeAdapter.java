/*
 * Base class for converters that write a T to a JSON writer and read one back from a reader.
 */
package json;

import java.io.IOException;

public abstract class TypeAdapter<T> {
    public abstract void write(jsonstream.JsonWriter out, T value) throws IOException;


    public abstract T read(jsonstream.JsonReader in) throws IOException;


    /**
     * Writes the value into an in-memory tree writer and returns the resulting tree. An
     * IOException is rethrown unchecked as JsonIOException.
     */
    public final JsonElement toJsonTree(T value) {
        try {
          jsontree.JsonTreeWriter jsonWriter = new jsontree.JsonTreeWriter();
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
        @Override public void write(jsonstream.JsonWriter writer, T value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                TypeAdapter.this.write(writer, value);
            }
        }
        @Override public T read(jsonstream.JsonReader reader) throws IOException {
            if (reader.peek() == jsonstream.JsonToken.NULL) {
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
