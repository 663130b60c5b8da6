package com.braterio.router_api.compiler;

import java.util.HashMap;

/**
 * A module's route table: paths to Activity classes, interceptor classes, and provider names to
 * provider classes.
 */
public interface RouterMapCreator {
    HashMap createUIRouterMap();

    HashMap createInterceptorMap();

    HashMap createProviderMap();
}
