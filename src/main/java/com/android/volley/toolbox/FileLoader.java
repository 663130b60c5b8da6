package com.android.volley.toolbox;

import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Fetches the bytes of a URL through a RequestQueue, in the manner of ImageLoader: answered from
 * the FileCache when it holds the URL and use of the cache is on, else downloaded and put there.
 */
public class FileLoader {
    private final RequestQueue mRequestQueue;
    private final FileCache mCache;
    private boolean mUseCache = true;
    private boolean mMastRunMainThread = true;

    public interface FileCache {
        byte[] getData(String cacheKey);

        void putData(String cacheKey, byte[] data);
    }

    public interface FileListener extends Response.ErrorListener {
        /**
         * isImmediate is true when the data came from the cache during get().
         */
        void onResponse(FileContainer container, boolean isImmediate);
    }

    public static class FileContainer {
        private final byte[] mData;

        public FileContainer(byte[] data) {
            mData = data;
        }

        public byte[] getData() {
            return mData;
        }
    }

    public FileLoader(RequestQueue queue, FileCache cache) {
        mRequestQueue = queue;
        mCache = cache;
    }

    public void setUseCache(boolean useCache) {
        mUseCache = useCache;
    }

    /**
     * When true (the default) get() must be called on the main thread.
     */
    public void setmMastRunMainThread(boolean mastRunMainThread) {
        mMastRunMainThread = mastRunMainThread;
    }

    public void get(final String requestUrl, final FileListener listener) {
        if (mMastRunMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("FileLoader must be invoked from the main thread.");
        }
        if (mUseCache) {
            byte[] cached = mCache.getData(requestUrl);
            if (cached != null && cached.length > 0) {
                listener.onResponse(new FileContainer(cached), true);
                return;
            }
        }
        mRequestQueue.add(new Request<byte[]>(Request.Method.GET, requestUrl, listener) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] data) {
                if (mUseCache) {
                    mCache.putData(requestUrl, data);
                }
                listener.onResponse(new FileContainer(data), false);
            }
        });
    }
}
