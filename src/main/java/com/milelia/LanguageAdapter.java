/*
 * Supplies an adapter view with one row per language name, each inflated from item_language. A row
 * is inflated only when no recycled view is passed in. Its name TextView is kept in a ViewHolder
 * stored as the view's tag, so reused rows skip the lookup.
 */
package com.milelia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.skiny.huey.okata.R;

/** The language rows, each a name held by a tagged ViewHolder. */
public class LanguageAdapter extends BaseAdapter {
    private final Context context;
    private final String[] languages;

    public LanguageAdapter(Context context, String[] languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    @Override
    public Object getItem(int position) {
        return languages[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow the array order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call, for new and reused rows alike, so a recycled row never
        // keeps the name from its previous position.
        holder.tvName.setText(languages[position]);
        return convertView;
    }

    public static class ViewHolder {
        public TextView tvName;
    }
}
