/* Stand-in for the AMap search SDK (stubs/amap): a railway ride of a bus route step; the stand-in's city
 * has no railway, so steps hold none. */
package com.amap.api.services.route;

public class RouteRailwayItem {
}
