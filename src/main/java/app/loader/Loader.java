/*
 * Contract for turning a DataEmitter's stream into a typed future, with type and tag.
 */
package app.loader;

import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.future.Future;

import java.lang.reflect.Type;

public interface Loader<T> {
    Type getType();

    String getTag();

    Future<T> load(DataEmitter connection);
}
