// Stand-in for the AMap search SDK: the answer of a ride route search, which nothing asks for;
// it exists for RouteSearch.OnRouteSearchListener.
package com.amap.api.services.route;

public class RideRouteResult {
}
