/*
 * Turns each RowItem into a row inflated from list_item, showing its drawable as the icon and its
 * title and description as black text. Title and description pass through Html.fromHtml, so the
 * strings may carry markup. Rows are read with getItem from the list given to the superclass,
 * which is also stored in rowItems. Both font dialogs fill their lists with this adapter.
 */
package com.evvalio.agreement.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalio.agreement.R;

import java.util.ArrayList;
import java.util.List;

public class CustomListViewAdapter extends ArrayAdapter<RowItem> {
    
   Context context;
   /**
    * The constructor replaces this empty list with the caller's list, so it only matters before
    * construction ends; getView reads rows through getItem, not through this field.
    */
   List<RowItem> rowItems = new ArrayList<RowItem>();
    
   public CustomListViewAdapter(Context context, int resourceId,
                                                     List<RowItem> items) {
       super(context, resourceId, items);
       this.context = context;
       this.rowItems = items;
   }
   
    /* private view holder class */
   private class ViewHolder {
       ImageView icon;
       TextView titleView;
       TextView descView;
   }
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      RowItem rowItem = getItem(position);
   
      // A recycled row is reused and only its contents are set again. Inflating with the parent
      // but attachToRoot false gives the row the parent's layout params without adding it to the
      // parent here.
      if (convertView == null) {
         LayoutInflater mInflater = (LayoutInflater)
                               context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = mInflater.inflate(R.layout.list_item, parent, false);
      }
      // A new holder is built and the views are found again on every call, so the tag set below
      // always matches the current row.
      ViewHolder holder = new ViewHolder();
      holder.descView = convertView.findViewById(R.id.desc);
      holder.titleView = convertView.findViewById(R.id.title);
      holder.titleView.setTextColor(Color.BLACK);
      holder.icon = convertView.findViewById(R.id.icon);
      // Because of Html.fromHtml, tags in the string are read as markup instead of showing as
      // literal text.
      holder.descView.setText(Html.fromHtml(rowItem.getDesc())); //description text
      holder.descView.setTextColor(Color.BLACK);
      holder.titleView.setText(Html.fromHtml(rowItem.getTitle())); //short fonttype style
      holder.titleView.setTextColor(Color.BLACK);
      holder.icon.setImageDrawable(rowItem.getImage()); //icon image
      
      convertView.setTag(holder);
      
      return convertView;
   }
}
