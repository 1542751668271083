package network;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

// Callers pass URLs already encoded (query=Miso+%26+koji) or raw (lurl=Tofu steps). loopj's own encoding
// decodes the whole URL first and so loses an encoded '&', '+' or '%'; instead only what a URL cannot hold
// (spaces, non-ASCII) is escaped, the rest is sent as given.
public class SuggestionClient extends AsyncHttpClient {
    public SuggestionClient() {
        setURLEncodingEnabled(false);
    }

    @Override
    public RequestHandle get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return super.get(context, Uri.encode(url, ":/?#[]@!$&'()*+,;=%"), params, responseHandler);
    }
}
