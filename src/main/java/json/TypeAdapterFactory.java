/*
 * Factory that builds a TypeAdapter for a requested type token, given a FavouriteStorage.
 */
package json;

public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(FavouriteStorage gson, jsontype.TypeToken<T> type);
}
