package network;

import com.loopj.android.http.AsyncHttpClient;

public class SuggestionClient extends AsyncHttpClient {
}
