// Part of the stand-in for the AMap search SDK (no such class in the SDK): the places its search server would know,
// read from places.txt next to this class (a few near each bar of the REST stand-in's data), and the searches over
// them that PoiSearch, RouteSearch and the location stand-in's AMapLocationClient make.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
    private static final double EARTH_RADIUS = 6378137;
    private static List<PoiItem> all;

    private Places() {
    }

    /** Places whose name or address holds the keyword, in the city (name or code; any when empty) and, with a
     * centre, within the radius of it (metres, as PoiItem.getDistance), nearest first. */
    public static List<PoiItem> search(String keyword, String city, LatLonPoint center, int radius) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem place : all()) {
            boolean named = keyword == null || keyword.isEmpty() || place.getTitle().contains(keyword)
                    || place.getSnippet().contains(keyword);
            boolean inCity = city == null || city.isEmpty() || place.cityName.startsWith(city)
                    || city.startsWith(place.cityName) || city.equals(place.cityCode);
            int distance = center == null ? -1 : (int) Math.round(distance(center, place.getLatLonPoint()));
            if (named && inCity && distance <= radius) {
                PoiItem item = new PoiItem(place.getPoiId(), place.getLatLonPoint(), place.getTitle(), place.getSnippet());
                item.cityName = place.cityName;
                item.cityCode = place.cityCode;
                item.distance = distance;
                found.add(item);
            }
        }
        Collections.sort(found, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return a.distance - b.distance;
            }
        });
        return found;
    }

    /** the place nearest to the point, or null when there is none */
    public static PoiItem nearest(double latitude, double longitude) {
        List<PoiItem> near = search(null, null, new LatLonPoint(latitude, longitude), Integer.MAX_VALUE);
        return near.isEmpty() ? null : near.get(0);
    }

    /** great-circle distance in metres */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    /** places.txt: one place a line, tab-separated id, name, address, city, city code, latitude, longitude; # comments */
    private static synchronized List<PoiItem> all() {
        if (all == null) {
            List<PoiItem> read = new ArrayList<>();
            try (InputStream in = Places.class.getResourceAsStream("places.txt")) {
                BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = lines.readLine()) != null; ) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t");
                    PoiItem place = new PoiItem(f[0], new LatLonPoint(Double.parseDouble(f[5]), Double.parseDouble(f[6])), f[1], f[2]);
                    place.cityName = f[3];
                    place.cityCode = f[4];
                    read.add(place);
                }
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("places.txt of the AMap search stand-in is not on the classpath", e);
            }
            all = read;
        }
        return all;
    }
}
