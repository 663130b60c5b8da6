/* Stand-in for the AMap search SDK (stubs/amap): a search error, and the rCode of a search that
 * succeeded. Unchecked here (the SDK's is checked), so that both the callers that catch it around the
 * search constructors and the older callers that don't compile. */
package com.amap.api.services.core;

public class AMapException extends RuntimeException {
    /** The rCode that the stand-in's searches answer on success. */
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
