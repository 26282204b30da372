/*
 * Lists languages as rows, each with a flag image and the language's text, and reads both from the
 * values array given at construction. getView inflates item_language only when no recycled row is
 * passed. It keeps the views it finds in a holder stored as the row's tag.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalleno.R;
import com.jalleno.promoincloud.app.EICApp;

/**
 * String here is the class's own type parameter, not java.lang.String, which is why getView calls
 * toString() on each element.
 */
public class ItemLanguageAdapter<String> extends ArrayAdapter<String> {
    Context mContext;
    String[] mItems;

    int mResID;
    ViewHolder mHolder = new ViewHolder();;

    public ItemLanguageAdapter(Context context, String[] values) {

        super(context, R.layout.item_language, values);
        mContext = context;
        mItems = values;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
     LayoutInflater inflater = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));


        if (view == null) {
            view = inflater.inflate(R.layout.item_language, null);

            mHolder = new ViewHolder();

            mHolder.flag = (ImageView) view.findViewById(R.id.iv_flag);

            mHolder.language = (TextView) view.findViewById(R.id.tv_language);

            view.setTag(mHolder);
        }

        else

            mHolder = (ViewHolder)view.getTag();

        // EICApp.getLanguageFlag must return a drawable resource id that exists, or getDrawable
        // throws Resources.NotFoundException.
        Drawable flagImage = mContext.getResources().getDrawable(EICApp.getLanguageFlag(mItems[position].toString()));

        mHolder.language.setText(mItems[position].toString());

        mHolder.flag.setImageDrawable(flagImage);
        return view;
    }


    class ViewHolder {

        ImageView flag;

        TextView  language;

    }
}
