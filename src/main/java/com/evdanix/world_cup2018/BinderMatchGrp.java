/*
 * Adapter that renders a match list in which some records are group headers and the rest are
 * fixtures. getView decides the row kind from M_CD1, inflates an Arabic or English layout for new
 * views and caches its children in a ViewHolder on the tag. It then shows either the header block
 * or the match block. Match rows get team names, a reformatted date with time, result, stage,
 * stadium and two flag images loaded from assets by team code. As in BinderData, the holder field
 * is reassigned on every call and refers to the row being bound.
 */
package com.evdanix.world_cup2018;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BinderMatchGrp extends BaseAdapter {

    List<HashMap<String, String>> DataColl;
    LayoutInflater inflater;
    ImageView thumb_image;
    /**
     * Reassigned on each call; draw below is likewise a scratch slot for the flag currently
     * loading.
     */
    ViewHolder holder;
    MainActivity mActv;
    Drawable draw;


    public BinderMatchGrp() {
    }

    public BinderMatchGrp(MainActivity a, List<HashMap<String, String>> d) {

        DataColl = d;
        mActv = a;
        inflater = (LayoutInflater) mActv.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return DataColl.size();
    }

    /**
     * No item objects or ids are exposed, because rows read DataColl by position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // rows whose first code is "c" are group headers
        Boolean grp = false;
        // A missing M_CD1 throws here and the exception is swallowed, so the row falls back to
        // being a match row.
        try {
            String key = DataColl.get(position).get("M_CD1");
            grp = (key.equals("c"));
        } catch (Exception e) {

        }
        Date date = null;
        if (convertView == null) {


            if (mActv.lng.equalsIgnoreCase("ar"))
                vi = inflater.inflate(R.layout.match_lst_ar, null);
            else
                vi = inflater.inflate(R.layout.match_lst_en, null);
            holder = new ViewHolder();
            holder.rel1 = (RelativeLayout) vi.findViewById(R.id.lst_top_grp);
            holder.rel2 = (RelativeLayout) vi.findViewById(R.id.lst_top);
            holder.rTmp = (LinearLayout) vi.findViewById(R.id.mn_ly_lst);

            Globalvar.overrideFonts(mActv, holder.rTmp, 1, mActv.lng);

            holder.tvLbg = (TextView) vi.findViewById(R.id.LbTgrp);
            // For Arabic, the LbT1/LbT2 and img_play/img_fav ids are swapped, so team 1's name and
            // flag bind to the slots team 2 uses in English.
            if (mActv.lng.equalsIgnoreCase("ar")) {
                holder.tvTm1 = (TextView) vi.findViewById(R.id.LbT2);
                holder.tvTm2 = (TextView) vi.findViewById(R.id.LbT1);
                holder.tvImg2 = (ImageView) vi.findViewById(R.id.img_play);
                holder.tvImg1 = (ImageView) vi.findViewById(R.id.img_fav);

            } else {
                holder.tvTm2 = (TextView) vi.findViewById(R.id.LbT2);
                holder.tvTm1 = (TextView) vi.findViewById(R.id.LbT1);
                holder.tvImg1 = (ImageView) vi.findViewById(R.id.img_play);
                holder.tvImg2 = (ImageView) vi.findViewById(R.id.img_fav);

            }
            holder.tvStg = (TextView) vi.findViewById(R.id.textView1);
            holder.tvRes = (TextView) vi.findViewById(R.id.textView2);
            holder.tvStd = (TextView) vi.findViewById(R.id.textView6);
            holder.tvDate = (TextView) vi.findViewById(R.id.textView4);

            holder.tv1 = vi.findViewById(R.id.sep);


            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }


        // Both blocks exist in every row, and visibility decides which one shows, because a
        // recycled view may have been the other kind. Headers take their title from M_TM1.
        if (grp) {
            holder.rel1.setVisibility(View.VISIBLE);
            holder.rel2.setVisibility(View.GONE);
            holder.tvLbg.setText(DataColl.get(position).get("M_TM1"));

        } else {

            holder.rel1.setVisibility(View.GONE);
            holder.rel2.setVisibility(View.VISIBLE);


            holder.tvTm1.setText(DataColl.get(position).get("M_TM1"));
            holder.tvTm2.setText(DataColl.get(position).get("M_TM2"));

            // M_DT is read as yyyyMMdd and reprinted as day, short month name and year. The output
            // formatter uses the device locale, so month names follow it. If parsing fails, the
            // raw M_DT text is shown instead.
            DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            try {
                date = format.parse(DataColl.get(position).get("M_DT"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            String formattedDate = date == null ? DataColl.get(position).get("M_DT") : sdf.format(date);
            holder.tvDate.setText(formattedDate + " - " + DataColl.get(position).get("M_TM"));
            

            holder.tvRes.setText(DataColl.get(position).get("M_RES"));
            holder.tvStg.setText(DataColl.get(position).get("M_STG"));
            holder.tvStd.setText(DataColl.get(position).get("M_STD"));


            try {
                String fName = DataColl.get(position).get("M_CD1").toString();
                // Flags come from assets under flag/<code>.png, so a code "xx" loads flag/xx.png.
                // A failure is logged, and any assignment after the failing step in this block is
                // skipped.
                draw = glb_anim.loadDrawableFromAssets(mActv, "flag/" + fName + ".png");

                holder.tvImg1.setImageDrawable(draw);


                fName = DataColl.get(position).get("M_CD2").toString();
                draw = glb_anim.loadDrawableFromAssets(mActv, "flag/" + fName + ".png");
                holder.tvImg2.setImageDrawable(draw);
            } catch (Exception e) {
                Log.e("BinderTeamGrp err",e.toString());
            }
        }

        return vi;
    }


    int[] pntLabel = new int[8], pntText = new int[8];


    static class ViewHolder {
        RelativeLayout rel1;
        RelativeLayout rel2;
        LinearLayout rTmp;
        TextView tvLbg;
        TextView tvTm1;
        TextView tvTm2;
        ImageView tvImg2;
        ImageView tvImg1;
        TextView tvStg;
        TextView tvStd;
        TextView tvDate;

        TextView tvRes;
        View tv1;
    }

}
