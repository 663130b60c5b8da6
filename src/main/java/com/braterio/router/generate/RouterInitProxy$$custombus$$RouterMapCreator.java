/*
 * Registers four layout classes under /custombus paths and one provider class under a bare key,
 * using the same three RouterMapCreator methods, each returning a new HashMap. None of these path
 * keys repeats one used by the app creator's UI table, though both share the /custombus prefix.
 * The interceptor table is empty.
 */
package com.braterio.router.generate;

import com.braterio.router_api.compiler.RouterMapCreator;
import com.rallatia.custombus.CustombusLayout.CustomBusSelectLocalLayout;
import com.rallatia.custombus.CustombusLayout.CustomTicketDetailLayout;
import com.rallatia.custombus.CustombusLayout.CustombusMainLayout;
import com.rallatia.custombus.CustombusLayout.CustombusTicketListLayout;
import com.rallatia.custombus.CustombusUtil.CustomProvider;

import java.util.HashMap;

public class RouterInitProxy$$custombus$$RouterMapCreator implements RouterMapCreator {
    public HashMap createUIRouterMap() {
        HashMap uiMap = new HashMap();
        // Each put adds one path; the method returns four entries.
        uiMap.put("/custombus/CustomBusDetail", CustomTicketDetailLayout.class);

        uiMap.put("/custombus/main", CustombusMainLayout.class);

        uiMap.put("/custombus/selectlocal", CustomBusSelectLocalLayout.class);

        uiMap.put("/custombus/CustomBusTicket", CustombusTicketListLayout.class);

        return uiMap;
    }

    public HashMap createInterceptorMap() {
        HashMap interceptorMap = new HashMap();

        return interceptorMap;
    }

    public HashMap createProviderMap() {
        HashMap providerMap = new HashMap();
        // Provider keys have no leading slash, unlike the UI paths, so lookups must use the bare
        // name.
        providerMap.put("custombus", CustomProvider.class);

        return providerMap;
    }
}
