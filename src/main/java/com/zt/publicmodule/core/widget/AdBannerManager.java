/*
 * Builds a vertically paging ad banner from the ad result that SharePrefUtil has cached, and
 * rotates its pages on a timer. A constructor binds the pager, close icon and banner layout, and
 * startAd then picks ads by AdType. Stop ads are matched by AdTag against comma-separated stop
 * names and line ads against comma-separated line numbers; each falls back to the normal group
 * with code "stop" or "line". Travel ads come only from the normal "travel" group. Each chosen ad
 * becomes an inflated page whose image opens its link with a cid appended, and a Timer posts to
 * the Handler every 5 s to switch pages.
 */
package com.zt.publicmodule.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.publicmodule.R;
import com.zt.publicmodule.core.model.Ad;
import com.zt.publicmodule.core.model.AdLine;
import com.zt.publicmodule.core.model.AdNormal;
import com.zt.publicmodule.core.model.AdResult;
import com.zt.publicmodule.core.model.AdStop;
import com.zt.publicmodule.core.util.SharePrefUtil;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdBannerManager {

    private Context context;
    private VerticalViewPager verticalViewPager;
    private ImageView closeImage;
    private RelativeLayout banner;
    /**
     * Pages built by startAd, in display order; it stays null until a branch that creates it runs,
     * and the adapter then reports zero pages.
     */
    private ArrayList<View> listViews;// Tab页面列表
    /**
     * Last page reported by onPageSelected; the handler reads it to decide which page to show
     * next.
     */
    private int currentIndex = 0;// 当前页卡编号

    /**
     * Selects the branch in startAd: "3", "2" or "1"; any other value builds no pages and leaves
     * adNum at 0.
     */
    private String AdType;
    /**
     * Compared with each comma-separated entry of a stop name or line number. It is null when a
     * constructor without a tag is used, so no entry matches and the normal group is used instead.
     */
    private String AdTag;
    /**
     * Count of ad entries configured for the chosen group; it caps the page count and, when still
     * 0 after startAd, hides the close icon.
     */
    private int adNum = 0;
    private double lat;
    private double lng;
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * this manager; the timer thread sends messages here so that page changes happen on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Alternates between pages 0 and 1: from 0 it moves to 1, and from any other page back
            // to 0, so with three pages the third is never reached by the timer.
            if (currentIndex == 0) {
                verticalViewPager.setCurrentItem(1);
            } else {
                verticalViewPager.setCurrentItem(0);
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Finds the pager, close icon and banner inside the given view, for banners placed in an
     * inflated layout rather than the activity's content; AdTag stays null.
     */
    public AdBannerManager(Activity context, View view, String adType) {

        verticalViewPager = (VerticalViewPager) view.findViewById(R.id.verticalViewPager);
        closeImage = (ImageView) view.findViewById(R.id.ad_close);
        banner = (RelativeLayout) view.findViewById(R.id.ad_banner);
        this.context = context;
        AdType = adType;

        init();
    }

    /**
     * Same lookup inside the given view, plus the tag used to match a stop name or line number.
     */
    public AdBannerManager(Activity context, View view, String adType, String adTag ) {

        verticalViewPager = (VerticalViewPager) view.findViewById(R.id.verticalViewPager);
        closeImage = (ImageView) view.findViewById(R.id.ad_close);
        banner = (RelativeLayout) view.findViewById(R.id.ad_banner);
        this.context = context;
        AdType = adType;
        AdTag = adTag;

        init();
    }

    /**
     * Looks the three views up in the activity's own content view; AdTag stays null.
     */
    public AdBannerManager(Activity context,String adType) {

        verticalViewPager = (VerticalViewPager) context.findViewById(R.id.verticalViewPager);
        closeImage = (ImageView) context.findViewById(R.id.ad_close);
        banner = (RelativeLayout) context.findViewById(R.id.ad_banner);
        this.context = context;
        AdType = adType;

        init();
    }

    public AdBannerManager(Activity context,String adType, String adTag) {

        verticalViewPager = (VerticalViewPager) context.findViewById(R.id.verticalViewPager);
        closeImage = (ImageView) context.findViewById(R.id.ad_close);
        banner = (RelativeLayout) context.findViewById(R.id.ad_banner);
        this.context = context;
        AdType = adType;
        AdTag = adTag;

        init();
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * A tap on the close icon sets the whole banner layout to GONE; pages, adapter and timer are
     * left as they are.
     */
    void init() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                banner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the cached ad result, fills listViews and sets adNum for the branch chosen by AdType,
     * then attaches the adapter and starts the 5 s timer.
     */
    public void startAd() {

        // May be null when nothing has been cached; the else branch then hides the close icon, and
        // an empty adapter and the timer are still set up below.
        AdResult adResult = SharePrefUtil.getAppAd();

        if (adResult != null) {

            if (AdType.equals("3")) {

                List<AdStop> stopList = adResult.getStop();
                //站点广告
                if (stopList != null && stopList.size() > 0) {

                    listViews = new ArrayList<View>();
                    AdStop adStop = null;
                    // The inner break leaves only the name loop and the outer loop keeps going, so
                    // the last stop with a matching entry wins: with stops named "A,B" and "B,C"
                    // and tag "B", the second stop is used.
                    for (AdStop adstop : stopList) {
                        String names[] = adstop.getName().split(",");
                        for (String n : names) {
                            if (n.equals(AdTag)) {
                                adStop = adstop;
                                break;
                            }
                        }
                    }

                    // When no stop matched, for example because AdTag is null, the pages come from
                    // the normal group with code "stop".
                    if (adStop != null) {

                        // A matched stop with no ads hides the close icon and leaves adNum
                        // unchanged, and no pages are built below.
                        if (adStop.getAd() != null && adStop.getAd().size() > 0) {

                            adNum = adStop.getAd().size();

                        } else {

                            closeImage.setVisibility(View.GONE);
                        }

                        List<Ad> specialAdList = new ArrayList<Ad>();

                        // A null ad list on the stop is replaced by an empty one, so the loop
                        // simply does nothing.
                        for (Ad a : adStop.getAd() != null ? adStop.getAd() : new ArrayList<Ad>()) {

                            // Each configured id is matched against every full ad record in the
                            // result; a match gets the stop's cid and is kept, so an id listed
                            // twice yields two pages.
                            for (Ad ad : getADList(adResult)) {

                                if (a.getId().equals(ad.getId())) {
                                    ad.setCid(adStop.getCid());
                                    specialAdList.add(ad);
                                }
                            }
                        }

                        for (Ad sAd : specialAdList) {

                            View view = LayoutInflater.from(context).inflate(R.layout.ad_banner_adapter, null);
                            ImageView iv = (ImageView) view.findViewById(R.id.ad_image_item);
                            // getAdPic returns the first record in the result with this id; the
                            // click handler captures that object, so its link and cid are read at
                            // tap time.
                            final Ad desAd = getAdPic(sAd.getId(), adResult);
                            desAd.setCid(sAd.getCid());
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toBrowser(desAd);
                                }
                            });
                            ImageLoader.getInstance().displayImage(sAd.getPic(), iv);
                            listViews.add(view);
                        }

                    } else {

                        List<AdNormal> normalList = adResult.getNormal();
                        if (normalList != null && normalList.size() > 0) {

                            // Only the first normal group with code "stop" and a non-empty ad list
                            // is used; a "stop" group without ads is skipped and the search
                            // continues.
                            for (AdNormal adNormal : normalList) {

                                if (adNormal.getCode().equals("stop")) {

                                    if (adNormal.getAd() != null && adNormal.getAd().size() > 0) {

                                        List<Ad> listForAd = adNormal.getAd();
                                        // adNum is the number of ids configured here, not
                                        // the number of pages built. Only ids also found in
                                        // adResult.getAd() get a view.
                                        adNum = listForAd.size();
                                        if (listForAd != null && listForAd.size() > 0) {

                                            List<Ad> disList = new ArrayList<Ad>();

                                            // Collects the full ad records from the result for
                                            // each configured id, in configured order; ids with no
                                            // record are dropped.
                                            for (Ad ad : listForAd) {
                                                for (Ad adRe : adResult.getAd()) {
                                                    if (ad.getId().equals(adRe.getId())) {
                                                        disList.add(adRe);
                                                    }
                                                }
                                            }

                                            for (final Ad sAd : disList) {

                                                View view = LayoutInflater.from(context).inflate(R.layout.ad_banner_adapter, null);
                                                ImageView iv = (ImageView) view.findViewById(R.id.ad_image_item);
                                                final Ad desAd = getAdPic(sAd.getId(), adResult);
                                                // The cid set here is the one already on the full ad
                                                // record, not a cid of the group.
                                                desAd.setCid(sAd.getCid());
                                                iv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        toBrowser(desAd);
                                                    }
                                                });
                                                ImageLoader.getInstance().displayImage(sAd.getPic(), iv);
                                                listViews.add(view);
                                            }
                                        }

                                        break;
                                    }
                                }
                            }
                        }
                    }

                } else {

                    // The result has no stop list at all, so the normal "stop" group supplies the
                    // pages with the same matching as the fallback above.
                    List<AdNormal> normalList = adResult.getNormal();
                    if (normalList != null && normalList.size() > 0) {

                        listViews = new ArrayList<View>();

                        for (AdNormal adNormal : normalList) {

                            if (adNormal.getCode().equals("stop")) {

                                if (adNormal.getAd() != null && adNormal.getAd().size() > 0) {

                                    List<Ad> listForAd = adNormal.getAd();
                                    adNum = listForAd.size();
                                    if (listForAd != null && listForAd.size() > 0) {

                                        List<Ad> disList = new ArrayList<Ad>();

                                        for (Ad ad : listForAd) {
                                            for (Ad adRe : adResult.getAd()) {
                                                if (ad.getId().equals(adRe.getId())) {
                                                    disList.add(adRe);
                                                }
                                            }
                                        }

                                        for (final Ad sAd : disList) {

                                            View view = LayoutInflater.from(context).inflate(R.layout.ad_banner_adapter, null);
                                            ImageView iv = (ImageView) view.findViewById(R.id.ad_image_item);
                                            final Ad desAd = getAdPic(sAd.getId(), adResult);
                                            desAd.setCid(sAd.getCid());
                                            iv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    toBrowser(desAd);
                                                }
                                            });
                                            ImageLoader.getInstance().displayImage(sAd.getPic(), iv);
                                            listViews.add(view);
                                        }
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }
            }
            //线路广告
            else if (AdType.equals("2")) {

                // Line matching mirrors the stop branch, comparing AdTag with comma-separated line
                // numbers; again the last matching line wins.
                List<AdLine> lineList = adResult.getLine();
                if (lineList != null && lineList.size() > 0) {

                    listViews = new ArrayList<View>();
                    AdLine adLine = null;
                    for (AdLine line : lineList) {
                        String names[] = line.getNo().split(",");
                        for (String n : names) {
                            if (n.equals(AdTag)) {
                                adLine = line;
                                break;
                            }
                        }
                    }

                    if (adLine != null) {

                        if (adLine.getAd() != null && adLine.getAd().size() > 0) {

                            adNum = adLine.getAd().size();

                        } else {

                            closeImage.setVisibility(View.GONE);
                        }

                        List<Ad> specialAdList = new ArrayList<Ad>();

                        // Configured ids are joined to the full ad records, each tagged with the
                        // line's cid.
                        for (Ad a : adLine.getAd() != null ? adLine.getAd() : new ArrayList<Ad>()) {

                            for (Ad ad : getADList(adResult)) {

                                if (a.getId().equals(ad.getId())) {
                                    ad.setCid(adLine.getCid());
                                    specialAdList.add(ad);
                                }
                            }
                        }

                        for (Ad sAd : specialAdList) {

                            View view = LayoutInflater.from(context).inflate(R.layout.ad_banner_adapter, null);
                            ImageView iv = (ImageView) view.findViewById(R.id.ad_image_item);
                            final Ad desAd = getAdPic(sAd.getId(), adResult);
                            desAd.setCid(sAd.getCid());
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toBrowser(desAd);
                                }
                            });
                            ImageLoader.getInstance().displayImage(sAd.getPic(), iv);
                            listViews.add(view);
                        }

                    } else {

                        // No line matched, so the first normal group with code "line" and a
                        // non-empty ad list supplies the pages.
                        List<AdNormal> normalList = adResult.getNormal();
                        if (normalList != null && normalList.size() > 0) {

                            for (AdNormal adNormal : normalList) {

                                if (adNormal.getCode().equals("line")) {

                                    if (adNormal.getAd() != null && adNormal.getAd().size() > 0) {

                                        List<Ad> listForAd = adNormal.getAd();
                                        adNum = listForAd.size();
                                        if (listForAd != null && listForAd.size() > 0) {

                                            List<Ad> disList = new ArrayList<Ad>();

                                            for (Ad ad : listForAd) {
                                                for (Ad adRe : adResult.getAd()) {
                                                    if (ad.getId().equals(adRe.getId())) {
                                                        disList.add(adRe);
                                                    }
                                                }
                                            }

                                            for (final Ad sAd : disList) {

                                                View view = LayoutInflater.from(context).inflate(R.layout.ad_banner_adapter, null);
                                                ImageView iv = (ImageView) view.findViewById(R.id.ad_image_item);
                                                final Ad desAd = getAdPic(sAd.getId(), adResult);
                                                desAd.setCid(sAd.getCid());
                                                iv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        toBrowser(desAd);
                                                    }
                                                });
                                                ImageLoader.getInstance().displayImage(sAd.getPic(), iv);
                                                listViews.add(view);
                                            }
                                        }

                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //旅程广告
            else if (AdType.equals("1")) {

                // Travel ads are not matched against any tag; they come only from the normal group
                // with code "travel".
                List<AdNormal> normalList = adResult.getNormal();
                if (normalList != null && normalList.size() > 0) {

                    listViews = new ArrayList<View>();

                    for (AdNormal adNormal : normalList) {

                        // This break sits outside the non-empty check, so the first "travel" group
                        // ends the search even when it has no ads.
                        if (adNormal.getCode().equals("travel")) {

                            if (adNormal.getAd() != null && adNormal.getAd().size() > 0) {

                                List<Ad> listForAd = adNormal.getAd();
                                adNum = listForAd.size();
                                if (listForAd != null && listForAd.size() > 0) {

                                    List<Ad> disList = new ArrayList<Ad>();

                                    for (Ad ad : listForAd) {
                                        for (Ad adRe : adResult.getAd()) {
                                            if (ad.getId().equals(adRe.getId())) {
                                                disList.add(adRe);
                                            }
                                        }
                                    }

                                    for (final Ad ad : disList) {

                                        View view = LayoutInflater.from(context).inflate(R.layout.ad_banner_adapter, null);
                                        ImageView iv = (ImageView) view.findViewById(R.id.ad_image_item);
                                        final Ad desAd = getAdPic(ad.getId(), adResult);
                                        // Unlike the other branches, each page gets the group's
                                        // cid and shows the picture of the record that getAdPic
                                        // found.
                                        desAd.setCid(adNormal.getCid());
                                        iv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                toBrowser(desAd);
                                            }
                                        });
                                        ImageLoader.getInstance().displayImage(desAd.getPic(), iv);
                                        listViews.add(view);
                                    }
                                }
                            }

                            break;
                        }
                    }
                }
            }
        } else {

            closeImage.setVisibility(View.GONE);
        }

        // An unknown AdType, a missing group and a matched group without ads all end here with
        // adNum at 0, so there is nothing to close.
        if (adNum == 0) {
            closeImage.setVisibility(View.GONE);
        }
        // The adapter reads listViews and adNum each time it is asked for its count, so it
        // reflects what the branches above built.
        verticalViewPager.setAdapter(new AdPagerAdapter());
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                currentIndex = pos;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The first tick comes after 5 s and then every 5 s. A TimerTask can be scheduled only
        // once, so a second startAd call on the same instance throws IllegalStateException.
        timer.schedule(task, 5000, 5000);
    }

    /**
     * Field initializers run before any constructor body, so timer, task and handler already exist
     * when startAd uses them.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        public void run() {
            // Runs on the Timer's own thread; once the activity is finishing, the timer is
            // cancelled and no further page changes are posted.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                timer.cancel();
                return;
            }
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };


    /**
     * Linear search over the result's ad list that returns the first ad whose id equals adId, or
     * null when none does; adId must be non-null because equals is called on it.
     */
    Ad getAdPic(String adId, AdResult adResult) {

        Ad adDes = null;
        for (Ad ad : adResult.getAd()) {
            if (adId.equals(ad.getId())) {
                adDes = ad;
                break;
            }
        }
        return adDes;
    }


    /**
     * Serves the prebuilt views in listViews as pages, with each view used as its own key object.
     */
    private class AdPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count is the smaller of adNum and the number of built views: 3 configured ids
            // with only 2 found in the result give 2 pages, and a null list gives 0.
            return listViews == null ? 0 : Math.min(adNum, listViews.size());
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it remains in listViews and is added again by
            // instantiateItem when the user pages back.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listViews.get(position));
            return listViews.get(position);
        }
    }

    /**
     * Opens the ad link with an ACTION_VIEW intent after appending "&cid=" and the ad's cid, so a
     * link ending in "?id=5" with cid 9 becomes "...?id=5&cid=9". Any exception, including one
     * from a null entity or a link no activity handles, is swallowed and the tap does nothing.
     */
    public void toBrowser(final Ad entity) {
        try {
            Uri uri = Uri.parse(entity.getLink() + "&cid=" + entity.getCid());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }


    /**
     * Returns the result's ad list; the stop and line branches set cid on the records they take
     * from it.
     */
    private List<Ad> getADList(AdResult adResult){

        return adResult.getAd();
    }
}
