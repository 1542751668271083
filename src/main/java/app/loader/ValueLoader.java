/*
 * Buffers every chunk a DataEmitter delivers into one ByteBufferList and hands it over through a
 * future when the emitter ends.
 */
package app.loader;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;

import java.lang.reflect.Type;

public class ValueLoader implements Loader<ByteBufferList> {
    @Override
    public Type getType() {
        // The reported type is the raw buffer type, since no decoding is applied to the bytes.
        return ByteBufferList.class;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Future<ByteBufferList> load(DataEmitter connection) {
        final ByteBufferList data = new ByteBufferList();
        // Cancelling the future closes the connection, so an abandoned load stops receiving data.
        final SimpleFuture<ByteBufferList> future = new SimpleFuture<ByteBufferList>() {
            @Override
            protected void cancelCleanup() {
                connection.close();
            }
        };

        // Collect every incoming chunk into a single message
        connection.setDataCallback(new DataCallback() {
            @Override
            public void onDataAvailable(DataEmitter sender, ByteBufferList message) {
                // Moves the chunk's bytes into the shared buffer and empties message; chunks stay
                // in arrival order.
                message.get(data);
            }
        });

        connection.setEndCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                // An error at the end completes the future with that exception, and the bytes
                // gathered so far are dropped.
                if (ex != null) {
                    future.setComplete(ex);
                } else {
                    try {
                        // Any exception thrown while completing with the data is passed to the
                        // future instead.
                        future.setComplete(data);
                    } catch (Exception e) {
                        future.setComplete(e);
                    }
                }
            }
        });

        // Both callbacks are registered before the future is returned, so the caller only has to
        // wait on it.
        return future;
    }
}
