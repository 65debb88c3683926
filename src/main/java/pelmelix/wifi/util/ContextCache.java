/*
 * Hands out one DataFetcher per folder name, creating a DefaultDataFetcher on the first request
 * and reusing it afterwards; the lookup and the insert run under one lock on the map, so two
 * threads cannot create two fetchers for the same folder.
 */
package pelmelix.wifi.util;

import android.content.Context;

import java.util.HashMap;

import pelmelix.bg.module.wificonnect.DataFetcherListener;

public class ContextCache {

    private static final HashMap<String, DataFetcher> instances = new HashMap<String, DataFetcher>();
    private static DataFetcherListener listener;

    public static DataFetcher getInstance(Context context, String folder) {
        synchronized (ContextCache.instances) {
            DataFetcher df = ContextCache.instances.get(folder);
            if (df == null) {
                // The context and listener from the first call for a folder are kept; later calls
                // with another context get the existing fetcher.
                df = new DefaultDataFetcher(context, folder, false,
                        ContextCache.listener);
                ContextCache.instances.put(folder, df);
            }

            return df;
        }
    }
}
