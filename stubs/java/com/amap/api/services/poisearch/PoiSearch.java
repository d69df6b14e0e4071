// Stand-in for the AMap search SDK: place search by keyword. It answers from the stand-in's list
// of places (see PlaceList): those whose names contain every word of the keyword, at most a page
// of them, in the list's order. The city and type are not looked at: the list holds one city.
// The answer goes to the listener on the main thread, with code 1000 (success).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private Query query;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        String[] words = query.keyword.trim().split("\\s+");
        for (PoiItem place : PlaceList.get()) {
            if (found.size() == query.pageSize) {
                break;
            }
            boolean all = true;
            for (String word : words) {
                all &= place.getTitle().contains(word);
            }
            if (all) {
                found.add(place);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(found), 1000);
                }
            }
        });
    }
}
