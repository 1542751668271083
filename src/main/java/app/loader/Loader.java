package app.loader;

import app.future.Promise;

import java.lang.reflect.Type;

import app.stream.Connection;

public interface Loader<T> {
    Type getType();

    String getTag();

    Promise<T> load(Connection connection);
}
