// Part of the stand-in for the AMap search SDK (no such class in AMap): the places that the
// stand-in searches know, read once from com/amap/api/services/places.txt on the class path
// (lines of name, address, latitude, longitude separated by tabs; # starts a comment), and the
// distance between two points.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceList {
    private static List<PoiItem> places;

    public static synchronized List<PoiItem> get() {
        if (places == null) {
            List<PoiItem> list = new ArrayList<PoiItem>();
            InputStream in = PlaceList.class.getResourceAsStream("/com/amap/api/services/places.txt");
            if (in == null) {
                throw new IllegalStateException("com/amap/api/services/places.txt is not on the class path");
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t");
                    list.add(new PoiItem("P" + (list.size() + 1),
                            new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3])), f[0], f[1]));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The known place closest to the point. */
    public static PoiItem nearest(LatLonPoint point) {
        PoiItem best = null;
        for (PoiItem place : get()) {
            if (best == null || distance(point, place.getLatLonPoint()) < distance(point, best.getLatLonPoint())) {
                best = place;
            }
        }
        return best;
    }

    /** Metres between the two points (haversine, earth radius 6371 km). */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude()))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
