// Stand-in for the AMap search SDK's ride route result (the route search stand-in plans walking routes only).
package com.amap.api.services.route;

public class RideRouteResult {
}
