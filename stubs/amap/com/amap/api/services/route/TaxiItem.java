/* Stand-in for the AMap search SDK (stubs/amap): a taxi ride of a bus route step; the stand-in's routes
 * hold none. */
package com.amap.api.services.route;

public class TaxiItem {
}
