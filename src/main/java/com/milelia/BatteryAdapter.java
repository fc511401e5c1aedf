/*
 * Adapts a list of BatteryBean items to grid cells from battery_grid_item, each showing the item's
 * icon and name and a tick image chosen by its selected flag.
 */
package com.milelia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.entity.BatteryBean;
import com.skiny.huey.okata.R;

import java.util.List;

public class BatteryAdapter extends BaseAdapter
{
    /**
     * The list is kept as passed, not copied.
     */
    List<BatteryBean> batteryItems;

    private Context context;

    public BatteryAdapter(Context context, List<BatteryBean> batteryList)
    {
        this.batteryItems = batteryList;

        this.context = context;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the grid asks for no views.
        return batteryItems == null ? 0 : batteryItems.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return batteryItems.get(pos);
    }

    @Override
    public long getItemId(int pos)
    {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Reuses convertView and its tagged holder when given. Every field is set on each call,
     * because a reused view still shows its previous item.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        View view;

        if (convertView != null)
        {
            view = convertView;

            // A reused view always carries the holder set in the branch below, so no lookup by id
            // repeats.
            viewHolder = (ViewHolder)view.getTag();
        }
        else
        {
            view = LayoutInflater.from(context).inflate(R.layout.battery_grid_item, null);

            viewHolder = new ViewHolder();

            viewHolder.nameView = (TextView)view.findViewById(R.id.tv_appname);

            viewHolder.iconView = (ImageView)view.findViewById(R.id.iv_appicon);

            viewHolder.selectIcon = (ImageView)view.findViewById(R.id.iv_select);

            view.setTag(viewHolder);
        }

        viewHolder.iconView.setImageDrawable(batteryItems.get(pos).getAppIcon());

        viewHolder.nameView.setText(batteryItems.get(pos).getAppName());

        // One of the two drawables is set on every call, so a recycled cell never keeps the tick
        // of its earlier item.
        if (batteryItems.get(pos).getIsSelected())
        {
            viewHolder.selectIcon.setImageResource(R.drawable.tick_icon_batterysaver);
        }
        else
        {
            viewHolder.selectIcon.setImageResource(R.drawable.tick_icon_batterysaver_default);
        }

        return view;
    }

    /**
     * These are the three views of one cell, stored as the view's tag.
     */
    static class ViewHolder
    {
        ImageView iconView;

        TextView nameView;

        ImageView selectIcon;
    }
}
