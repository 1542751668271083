/*
 * Interface that is a Promise of T and declares nothing of its own.
 */
package json.adapter;

import promise.Promise;

public interface JsonAdapter <T> extends Promise<T>{
}
