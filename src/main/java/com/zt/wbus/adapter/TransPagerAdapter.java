/*
 * Builds one pager page per bus route plan, each showing the chain of line names and a summary of
 * time, distance, transfers and walking. instantiateItem inflates a page, fills it from the plan
 * at that position, adds its detail view to menuList and routes that view's clicks to
 * onDetailClick with the page position. destroyItem removes the page and its detail view again, so
 * menuList holds the detail views of live pages only. The plan list passed to the constructor is
 * kept by reference and read on each call.
 */
package com.zt.wbus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.zt.publicmodule.core.widget.viewpagerindicator.IconPagerAdapter;
import com.zt.wbus.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TransPagerAdapter extends PagerAdapter implements IconPagerAdapter {

    private List<BusPath> list;
    private Context mContext;
    private List<TextView> menuList;

    /**
     * May be set or replaced at any time, as it is only read when a detail view is clicked.
     */
    private OnDetailClick onDetailClick;

    public TransPagerAdapter(Context context, List<BusPath> list) {
        this.list = list;
        this.mContext = context;
        menuList = new ArrayList<TextView>();
    }

    @Override
    public int getIconResId(int index) {
        // Every page reports the same icon.
        return R.drawable.perm_group_calendar;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Looks up the same detail TextView instance that instantiateItem added, so removing it by
        // identity keeps menuList in step with the live pages.
        menuList.remove(view.findViewById(R.id.detail_click));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(
                R.layout.trans_pager_adapter, null);
        TextView ntitle = (TextView) view.findViewById(R.id.title);
        TextView subTitle = (TextView) view.findViewById(R.id.subTitle);
        TextView detail_click = (TextView) view.findViewById(R.id.detail_click);
        menuList.add(detail_click);
        detail_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at click time, so clicks before a listener is set are ignored.
                if (onDetailClick != null) {
                    onDetailClick.onClick(position);
                }
            }
        });

        BusPath busPath = list.get(position);

        String discrible = "";

        int transNumber = 0;
        // Only steps with a named bus line contribute; each name is cut after its first 路 or 线 and
        // counted as one ride, while a name with neither adds an empty title and is not counted.
        for (int li = 0, lineCount = busPath.getSteps().size(); li < lineCount; li++) {
            RouteBusLineItem busLine = busPath.getSteps().get(li).getBusLine();
            if (busLine != null) {
                String busLineName = busLine.getBusLineName();
                if (!TextUtils.isEmpty(busLineName)) {
                    String title = "";
                    if (busLineName.contains("路")) {
                        title = busLineName.substring(0, busLineName.indexOf("路") + 1);
                        transNumber++;
                    } else if (busLineName.contains("线")) {
                        title = busLineName.substring(0, busLineName.indexOf("线") + 1);
                        transNumber++;
                    }

                    // The separator image is chosen by step index, not by how many titles were
                    // already added; the empty img tag is resolved by imageGetter into the arrow
                    // drawable.
                    if (li != 0) {
                        discrible += " <img src=''></img> " + title;
                    } else {
                        discrible += title;
                    }
                }
            }

        }
        ntitle.setText(Html.fromHtml(discrible, imageGetter, null));

        String transString;
        // Transfers are rides minus one: three counted lines give "换乘2次", while one or zero give
        // "直达".
        if ((--transNumber) > 0) {
            transString = "换乘" + transNumber + "次";
        } else {
            transString = "直达";
        }
        // Duration is integer-divided by 60, so 1830 gives 30 minutes; distance is shown in
        // kilometres with two decimals, so 8260 gives "8.26".
        subTitle.setText(busPath.getDuration() / 60 + "分钟" + " | " + "共" + new DecimalFormat("0.00").format(busPath.getDistance() / 1000.0) + "公里" + " | " + transString + " | " + busPath.getWalkDistance() + "米");
        container.addView(view);
        return view;
    }

    /**
     * Ignores the source attribute and returns the same drawable at full width and half its
     * intrinsic height for every image tag.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            Drawable d = mContext.getResources().getDrawable(R.drawable.trans_stop_orientation);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight() / 2);
            return d;
        }
    };

    public void setOnDetailClick(OnDetailClick onDetailClick) {
        this.onDetailClick = onDetailClick;
    }


    /**
     * Returns the live list, so the caller sees pages being added and removed.
     */
    public List<TextView> getMenuList() {
        return menuList;
    }

    public interface OnDetailClick {
        public void onClick(int position);
    }

}
