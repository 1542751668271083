/*
 * Synchronous loopj client type; adds nothing to SyncHttpClient itself.
 */
package network;

import com.loopj.android.http.SyncHttpClient;

public class RequestClient extends SyncHttpClient {
}
