/*
 * Interface that is a Future of T and declares nothing of its own.
 */
package json.adapter;

import com.koushikdutta.async.future.Future;

public interface JsonAdapter <T> extends Future<T>{
}
