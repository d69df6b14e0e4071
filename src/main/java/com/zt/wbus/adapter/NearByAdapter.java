/*
 * Renders a mixed list of nearby entries, where each entry's type string picks the row form. Type
 * "1" is a stop header with its distance, "2" a single line with a favourite icon, and "3" a line
 * with its two directions, or a single direction when one direction id is missing. Type "0" hides
 * all three sections. Arrival values go through setBusDistince, which maps special codes to status
 * text and other values to a stop count. parserLineIndex records the last type "3" position, the
 * only row that shows the head divider.
 */
package com.zt.wbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.publicmodule.core.model.Nearby;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.wbus.R;

import java.util.List;

public class NearByAdapter extends XListAdapter<Nearby> {
    private static final String TAG = "NearByAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Position of the last type "3" entry found by parserLineIndex. It starts at 0 and keeps its
     * old value when a scan finds no such entry.
     */
    private int lineIndex = 0;
    private LayoutClickListener listener;
    /**
     * Favourite icon for type "2" rows. Its bounds are set once here because setCompoundDrawables
     * draws with the drawable's existing bounds.
     */
    private Drawable drawabfav;

    public NearByAdapter(Context context, LayoutClickListener listener) {
        super(context);
        this.mContext = context;
        // The context must be an Activity for this cast to succeed.
        this.mInflater = ((Activity) mContext).getLayoutInflater();
        this.listener = listener;
        drawabfav = context.getResources().getDrawable(R.drawable.fav_home);
        drawabfav.setBounds(0, 0, drawabfav.getMinimumWidth(), drawabfav.getMinimumHeight());
    }

    protected class ViewHolder {
        private RelativeLayout stopLayout;
        private LinearLayout lineItemLayout;
        private TextView stopName, lineName;

        private TextView nextStop0, distance0;
        private TextView nextStop1, distance1;

        private RelativeLayout nearbyItemOnRelative;
        private RelativeLayout nearbyItemOffRelative;
        private RelativeLayout nearbyItemSingleRelative;
    
        private TextView singleLineName;
        private TextView singleStopName;
        private TextView singleBusDistance;
        private TextView stopDistance;
        private ImageView nearbyCollectIV;
        private ImageView auto_stop_iv;
        private AppCompatImageView firstSignal;
        private AppCompatImageView secondSignal;
        private AppCompatImageView threeSignal;
        private View head_divider;

        /**
         * Binds both direction halves to this row's Nearby on each call, so a recycled row reports
         * the entry it now shows. With a null listener, taps do nothing.
         */
        public void myOnClickListener(final Nearby nearTotal) {
            nearbyItemOnRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLayoutOnListener(nearTotal);
                    }
                }
            });

            nearbyItemOffRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLayoutOffListener(nearTotal);
                    }
                }
            });
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_bus_stop, null);
            holder = new ViewHolder();

            holder.stopLayout = (RelativeLayout) convertView.findViewById(R.id.nearby_stopName_layout);

            holder.lineItemLayout = (LinearLayout) convertView.findViewById(R.id.nearby_line_item_layout);

            holder.stopName = (TextView) convertView.findViewById(R.id.nearby_stopName_txt_tv);
            holder.stopDistance = (TextView) convertView.findViewById(R.id.distance_howfar_main_num_tv);

            holder.lineName = (TextView) convertView.findViewById(R.id.nearby_item_line_name);

            holder.nextStop0 = (TextView) convertView.findViewById(R.id.upline_stopName_tv);
            holder.distance0 = (TextView) convertView.findViewById(R.id.upLine_bus_distance_tv);
            holder.nextStop1 = (TextView) convertView.findViewById(R.id.downline_stopName_tv);
            holder.distance1 = (TextView) convertView.findViewById(R.id.downLine_bus_distance_tv);

            holder.nearbyItemOnRelative = (RelativeLayout) convertView.findViewById(R.id.nearby_item_on_relative);
            holder.nearbyItemOffRelative = (RelativeLayout) convertView.findViewById(R.id.nearby_item_off_relative);

            holder.nearbyItemSingleRelative = (RelativeLayout) convertView.findViewById(R.id.nearby_item_single_relative);
            holder.singleLineName = (TextView) convertView.findViewById(R.id.single_line_name);
            holder.singleStopName = (TextView) convertView.findViewById(R.id.single_stopName_tv);
            holder.singleBusDistance = (TextView) convertView.findViewById(R.id.single_bus_distance_tv);
            holder.nearbyCollectIV = (ImageView) convertView.findViewById(R.id.nearby_collect);
            holder.auto_stop_iv = (ImageView) convertView.findViewById(R.id.auto_stop_iv);
            holder.firstSignal = (AppCompatImageView) convertView.findViewById(R.id.firstSignal);
            holder.secondSignal = (AppCompatImageView) convertView.findViewById(R.id.secondSignal);
            holder.threeSignal = (AppCompatImageView) convertView.findViewById(R.id.threeSignal);
            holder.head_divider = convertView.findViewById(R.id.near_head_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The three signal images must hold AnimationDrawable sources, or these casts fail. All
        // three are started on every bind, including rows where the signals end up hidden.
        AnimationDrawable secondAnimationDrawable = (AnimationDrawable) holder.secondSignal.getDrawable();
        secondAnimationDrawable.start();
        AnimationDrawable firstAnimationDrawable = (AnimationDrawable) holder.firstSignal.getDrawable();
        firstAnimationDrawable.start();
        AnimationDrawable threeAnimationDrawable = (AnimationDrawable) holder.threeSignal.getDrawable();
        threeAnimationDrawable.start();
        final Nearby nearby = getData(position);

        // Type "0" hides the stop, line and single sections alike.
        if ("0".equals(nearby.getType())) {
            holder.stopLayout.setVisibility(View.GONE);
            holder.lineItemLayout.setVisibility(View.GONE);
            holder.nearbyItemSingleRelative.setVisibility(View.GONE);
        } else if ("1".equals(nearby.getType())) {
            holder.lineItemLayout.setVisibility(View.GONE);
            holder.nearbyItemSingleRelative.setVisibility(View.GONE);
            holder.stopLayout.setVisibility(View.VISIBLE);

            // Position 1 gets larger text and the orange bus icon, and every other stop header
            // resets both. The reset matters because a recycled view keeps its old text size and
            // drawable.
            if (position == 1) {

                holder.stopName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                Drawable drawable = mContext.getResources().getDrawable(R.drawable.bus_icon_orange);
                // Bounds are required here, because setCompoundDrawables uses whatever bounds the
                // drawable already has.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.stopName.setCompoundDrawables(drawable, null, null, null);
                
            } else
            {
                holder.stopName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.stopName.setCompoundDrawables(null, null, null, null);
            }
            
            holder.stopName.setText(nearby.getStopName());
            holder.stopDistance.setText(String.valueOf(nearby.getDistance() + "m"));
        } else if ("2".equals(nearby.getType())) {
            holder.lineItemLayout.setVisibility(View.GONE);
            holder.stopLayout.setVisibility(View.GONE);
            holder.nearbyItemSingleRelative.setVisibility(View.VISIBLE);
            holder.nearbyCollectIV.setVisibility(View.VISIBLE);

            holder.singleLineName.setText(nearby.getLineName());
            holder.singleLineName.setCompoundDrawables(null, null, drawabfav,null);
            holder.singleStopName.setText("开往-" + nearby.getNextStopName());
            // Type "2" shows the next stop and arrival in the single layout, using the third
            // signal icon.
            setBusDistince(holder.threeSignal, holder.singleBusDistance, nearby.getDistance());
        } else if ("3".equals(nearby.getType())) {
            // If either direction id is empty, the row uses the single layout without the
            // favourite icon and shows whichever direction has an id. When neither id is present,
            // neither branch below sets the stop or distance text.
            if (!ValidateUtils.isNotEmpty(nearby.getLineId0()) || !ValidateUtils.isNotEmpty(nearby.getLineId1())) {
                holder.lineItemLayout.setVisibility(View.GONE);
                holder.stopLayout.setVisibility(View.GONE);
                holder.nearbyItemSingleRelative.setVisibility(View.VISIBLE);
                holder.nearbyCollectIV.setVisibility(View.GONE);

                holder.singleLineName.setText(nearby.getLineName());
                holder.singleLineName.setCompoundDrawables(null, null, null, null);
                if (ValidateUtils.isEmpty(nearby.getLineId0()) && ValidateUtils.isNotEmpty(nearby.getLineId1())) {
                    holder.singleStopName.setText(nearby.getNextStopName1());
                    setBusDistince(holder.threeSignal, holder.singleBusDistance, nearby.getDistance1());
                } else if (ValidateUtils.isNotEmpty(nearby.getLineId0()) && ValidateUtils.isEmpty(nearby.getLineId1())) {
                    holder.singleStopName.setText(nearby.getNextStopName0());
                    setBusDistince(holder.threeSignal, holder.singleBusDistance, nearby.getDistance0());
                }

            } else {
                // Both ids present: direction 0 is shown with the first signal icon and direction
                // 1 with the second, and both halves are made clickable.
                holder.lineItemLayout.setVisibility(View.VISIBLE);
                holder.stopLayout.setVisibility(View.GONE);
                holder.nearbyItemSingleRelative.setVisibility(View.GONE);
                holder.myOnClickListener(nearby);

                holder.lineName.setText(nearby.getLineName());

                holder.nextStop0.setText(nearby.getNextStopName0());
                setBusDistince(holder.firstSignal, holder.distance0, nearby.getDistance0());

                holder.nextStop1.setText(nearby.getNextStopName1());
                setBusDistince(holder.secondSignal, holder.distance1, nearby.getDistance1());
            }
        }
        // Only the row at lineIndex shows the divider; every other row hides it explicitly so
        // recycled views do not keep it.
        if (position == lineIndex) {
            holder.head_divider.setVisibility(View.VISIBLE);
        } else {
            holder.head_divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Maps an arrival code to text. -2, -3, -1 and 0 each give fixed status text, -1 and 0 in
     * orange, with the signal icon hidden. Any other value, say 3, is shown as "3站" in dark gray
     * with the signal visible. INVISIBLE rather than GONE keeps the icon's space, so the text does
     * not shift.
     */
    private void setBusDistince(AppCompatImageView appCompatImageView ,TextView text, int distince) {
        if (distince == -2) {
            appCompatImageView.setVisibility(View.INVISIBLE);
            text.setText("未发车");
        } else if (distince == -3) {
            appCompatImageView.setVisibility(View.INVISIBLE);
            text.setText("无数据");
        } else if (distince == -1) {
            appCompatImageView.setVisibility(View.INVISIBLE);
            text.setText(Html.fromHtml("<font color=#ff5e0d>" + "将至" + "</font>"));
        } else if (distince == 0) {
            appCompatImageView.setVisibility(View.INVISIBLE);
            text.setText(Html.fromHtml("<font color=#ff5e0d>" + "已到" + "</font>"));
        } else {
            appCompatImageView.setVisibility(View.VISIBLE);
            text.setText(Html.fromHtml("<font color=#333333> " + distince + "站" + "</font>"));
        }
    }

    @Override
    public void parserLineIndex() {
        List<Nearby> list = getDataList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Nearby near = list.get(i);
                if ("3".equals(near.getType())) {
                    lineIndex = i;
                }
            }
        }
    }

    /**
     * Receives taps on a two-direction row, with the tapped row's Nearby. The on method fires for
     * the nearby_item_on_relative half and the off method for the nearby_item_off_relative half.
     */
    public interface LayoutClickListener {
        void onLayoutOnListener(Nearby near);

        void onLayoutOffListener(Nearby near);
    }

}
