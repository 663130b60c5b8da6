/*
 * Supplies a router with three lookup tables through the RouterMapCreator methods: path strings
 * mapped to activity classes for UI navigation, plus interceptor and provider tables that stay
 * empty here. Each call builds and returns a new HashMap, so every caller gets its own table, and
 * changes to one returned map never reach a later one.
 */
package com.braterio.router.generate;

import com.braterio.router_api.compiler.RouterMapCreator;
import com.rallatia.operationModle.custom__bus.subscribe.BespeakActivity;
import com.rallatia.operationModle.custom__bus.subscribe.CharteredBusActivity;
import com.rallatia.operationModle.custom__bus.subscribe.ChooseDataActivity;
import com.rallatia.operationModle.custom__bus.subscribe.ChooseTimeActivity;
import com.rallatia.operationModle.custom__bus.subscribe.CustomCollectActivity;
import com.rallatia.operationModle.custom__bus.subscribe.MyOrderActivity;

import java.util.HashMap;

public class RouterInitProxy$$app$$RouterMapCreator implements RouterMapCreator {
    public HashMap createUIRouterMap() {
        HashMap uiMap = new HashMap();
        // Keys are plain path strings under the /custombus prefix; HashMap keeps one value per
        // key, so adding a repeated path would silently replace the earlier class.
        uiMap.put("/custombus/CustomBusOrder", MyOrderActivity.class);

        uiMap.put("/custombus/ChooseData", ChooseDataActivity.class);

        uiMap.put("/custombus/CustomBusBaoche", CharteredBusActivity.class);

        uiMap.put("/custombus/CustomBusZhengji", CustomCollectActivity.class);

        uiMap.put("/custombus/CustomBusTicketOld", BespeakActivity.class);

        uiMap.put("/custombus/ChooseTime", ChooseTimeActivity.class);

        return uiMap;
    }

    /**
     * Nothing is put in, so this table adds no interceptors.
     */
    public HashMap createInterceptorMap() {
        HashMap interceptorMap = new HashMap();

        return interceptorMap;
    }

    /**
     * Also empty, so no providers are registered from this table.
     */
    public HashMap createProviderMap() {
        HashMap providerMap = new HashMap();

        return providerMap;
    }
}
