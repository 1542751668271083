/*
 * Contract for converting a T, given its declared type and a context, into an element tree.
 */
package json;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {
		public JsonElement serialize(T src, Type typeOfSrc,
				                 JsonSerializationContext context);
	}
