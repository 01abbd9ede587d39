// Stand-in for the AMap POI search service (vendor servers not reachable): searches the points of interest of pois.json beside it by keyword, type and circle, nearest first, and answers the page asked for on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * The search runs at once on the calling thread, and only the callback is posted to the main
     * thread; AMap runs the search off the main thread. The code passed is always the success code
     * here, so an error path in a listener is never reached.
     */
    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        if (l == null) {
            return;
        }
        final PoiResult result = new PoiResult(query, search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /**
     * The page asked for of the points whose name, type or address holds the keyword, whose type is
     * one of the query's ("|" between them; none = any) and that lie within the bound.
     */
    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        JSONArray points = points();
        for (int i = 0; i < points.length(); i++) {
            JSONObject p = points.optJSONObject(i);
            String name = p.optString("name");
            String type = p.optString("type");
            String address = p.optString("address");
            LatLonPoint point = new LatLonPoint(p.optDouble("lat"), p.optDouble("lng"));
            // With no bound, each item's distance is 0 and no radius check applies, so every
            // keyword and type match on the whole list is kept.
            int distance = bound == null ? 0 : distance(bound.center, point);
            if ((name.contains(query.keyword) || type.contains(query.keyword) || address.contains(query.keyword))
                    && ofType(type) && (bound == null || distance <= bound.radius)) {
                found.add(new PoiItem(name, type, p.optString("tel"), address, point, distance));
            }
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() - b.getDistance();
                }
            });
        }
        int from = Math.min(query.pageNum * query.pageSize, found.size());
        return new ArrayList<PoiItem>(found.subList(from, Math.min(from + query.pageSize, found.size())));
    }

    private boolean ofType(String type) {
        if (TextUtils.isEmpty(query.category)) {
            return true;
        }
        for (String wanted : query.category.split("\\|")) {
            if (type.contains(wanted.trim())) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray points() {
        try (InputStream in = PoiSearch.class.getResourceAsStream("pois.json")) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("pois.json", e);
        }
    }

    /** Great-circle distance in metres. */
    private static int distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    public static class Query {
        private final String keyword;
        private final String category;
        /**
         * The city is stored but never read by this stub's search, unlike AMap, which takes the
         * city into account.
         */
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius) {
            this(center, radius, true);
        }

        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
