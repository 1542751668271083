package app.loader;

import app.future.Deferred;
import app.future.Promise;

import java.lang.reflect.Type;

import app.stream.Connection;
import app.stream.Message;

import app.callback.ErrorListener;
import app.callback.MessageListener;

public class ValueLoader implements Loader<Message> {
    @Override
    public Type getType() {
        return Message.class;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Promise<Message> load(Connection connection) {
        final Message _data = new Message();
        final Deferred<Message> deferred = new Deferred<Message>() {
            @Override
            protected void onCancel() {
                connection.close();
            }
        };

        // Collect every incoming chunk into a single message
        connection.setMessageListener(new MessageListener() {
            @Override
            public void onMessage(Connection sender, Message message) {
                message.transferTo(_data);
            }
        });

        connection.setErrorListener(new ErrorListener() {
            @Override
            public void onEnd(Exception ex) {
                if (ex != null) {
                    deferred.fail(ex);
                } else {
                    try {
                        deferred.resolve(_data);
                    } catch (Exception e) {
                        deferred.fail(e);
                    }
                }
            }
        });

        return deferred;
    }
}
