/*
 * Adapter that turns a list of string maps into rows of a team list, where each row is either a
 * group header or a team entry. getView inflates a row layout picked by the activity's language,
 * caches its views in a ViewHolder, and then shows one of two sections in the row. For a team it
 * fills the name, rank, win icon and flag from assets, and calls setPntLabel to fill an eight-cell
 * points table. setPntLabel reads the shared holder field, so it works only right after getView
 * has bound that holder for the same row.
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

import java.util.HashMap;
import java.util.List;

public class BinderTeamGrp extends BaseAdapter {

    /**
     * View ids of the eight point cells, set in the constructor; setPntLabel visits them from last
     * to first.
     */
    int[] pntLabel=new int[8];
    int[]pntText=new int[8];
    MainActivity mActv;
    LayoutInflater inflater;
    List<HashMap<String, String>> DataColl;
    /**
     * Holder of the row most recently bound by getView; setPntLabel reads this field rather than
     * taking the holder as a parameter.
     */
    ViewHolder holder;
    ImageView thumb_image;
    Drawable draw;

    public BinderTeamGrp() {
    }

    /**
     * Team rows read the keys M_CD, M_NM, M_RNK, M_WN and M_PNT from each map; header rows read
     * only M_CD and M_NM.
     */
    public BinderTeamGrp(MainActivity vActv, List<HashMap<String, String>> tmp_list) {
        pntLabel[0] = R.id.cdata1;
        pntLabel[1] = R.id.cdata2;
        pntLabel[2] = R.id.cdata3;
        pntLabel[3] = R.id.cdata4;
        pntLabel[4] = R.id.cdata5;
        pntLabel[5] = R.id.cdata6;
        pntLabel[6] = R.id.cdata7;
        pntLabel[7] = R.id.cdata8;
        this.DataColl = tmp_list;
        this.mActv = vActv;
        inflater = (LayoutInflater) vActv.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return DataColl.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An M_CD of "c" marks a group header; any other value is a team code and also names the
        // flag file.
        Boolean is_grp= DataColl.get(position).get("M_CD").equals("c");
        // The language is checked only when a new row is inflated, so a recycled row keeps the
        // layout it was first inflated with.
        if (convertView == null) {
                if (mActv.lng.equalsIgnoreCase("ar")) {
                    convertView = inflater.inflate(R.layout.team_list_row, null);
                } else {
                    convertView = inflater.inflate(R.layout.team_list_row_en, null);
                }

                holder = new ViewHolder();
                holder.rel1 = (RelativeLayout) convertView.findViewById(R.id.lst_top_grp);
                holder.rel2 = (RelativeLayout) convertView.findViewById(R.id.lst_top);
                holder.rTmp = (LinearLayout) convertView.findViewById(R.id.mn_ly_lst);
                // Fonts are set once per inflated row, because recycled rows keep the fonts they
                // already have.
                Globalvar.overrideFonts(mActv, holder.rTmp, 1,mActv.lng);
                holder.tvLbg = (TextView) convertView.findViewById(R.id.LbTgrp);
                holder.tvID = (TextView) convertView.findViewById(R.id.LbT2);
                holder.tvNm = (TextView) convertView.findViewById(R.id.LbT1);
                holder.tvImg = (ImageView) convertView.findViewById(R.id.img_play);
                holder.tvImg2 = (ImageView) convertView.findViewById(R.id.img_fav);
                holder.tv1= convertView.findViewById(R.id.sep);
                holder.pnt_lin=convertView.findViewById(R.id.pnt_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every row holds both sections, and each branch sets the visibility of both, so a
            // recycled row never shows the section left over from its last use.
            if (is_grp) {
                holder.rel1.setVisibility(View.VISIBLE);
                holder.rel2.setVisibility(View.GONE);
                holder.tvLbg.setText( this.mActv.getString(R.string.grp)+ DataColl.get(position).get("M_NM"));
                // The name view's tag is "c" for headers and the team code for teams, which tells
                // the two kinds of row apart.
                holder.tvNm.setTag("c");
            } else {
                holder.rel1.setVisibility(View.GONE);
                holder.rel2.setVisibility(View.VISIBLE);
                holder.tvNm.setText( DataColl.get(position).get("M_NM"));
                String flagName=DataColl.get(position).get("M_CD");
                holder.tvNm.setTag(flagName);
                holder.tvID.setText( this.mActv.getString(R.string.fifa_rnk)+ DataColl.get(position).get("M_RNK"));
                // Fills the points cells for this position through the holder bound just above.
                setPntLabel(this.mActv.lng,position);
                // An M_WN of exactly "1" shows the cup icon; any other value shows the ball icon.
                if (DataColl.get(position).get("M_WN").equals("1")) {
                    holder.tvImg2.setImageResource(R.drawable.cup);
                } else {
                    holder.tvImg2.setImageResource(R.drawable.ball3);
                }
                // The flag is read from assets as flag/<code>.png; if loading fails the error is
                // logged and the image view keeps whatever it showed before.
                try {
                    draw = glb_anim.loadDrawableFromAssets(this.mActv, "flag/" + flagName + ".png");
                    holder.tvImg.setImageDrawable(draw);
                }   catch (Exception e) {
                    Log.e("BinderTeamGrp err", e.toString());
                }
            }
        return convertView;
    }

    static class ViewHolder {
        TextView tvNm;
        TextView tvID;
        TextView tvLbg;
        ImageView tvImg;
        ImageView tvImg2;
        LinearLayout rTmp;
        RelativeLayout rel1,rel2;
        View  tv1,pnt_lin;
    }
    /**
     * Labels come from the pntLabel string array and numbers from Globalvar.decodePntSt applied to
     * M_PNT. Index i of both goes into cell pntLabel[7-i], so i=0 fills cdata8 and i=7 fills
     * cdata1. Both arrays need at least eight entries. Any exception is logged, and the cells not
     * yet written keep their old text.
     */
    private void setPntLabel(String lang,int pos) {
        try {
            String[] pntL=this.mActv.getResources().getStringArray(R.array.pntLabel);
            int[] pntData =  Globalvar.decodePntSt(DataColl.get(pos).get("M_PNT").toString());
            for (int i = 0; i < 8; i++) {
                View rly1 =  holder.pnt_lin.findViewById(pntLabel[7-i]);
                TextView tv1=((TextView) rly1.findViewById(R.id.lbp));
                tv1.setText(pntL[i]);
                ((TextView) rly1.findViewById(R.id.lb_data)).setText(pntData[i]+"");
            }
        } catch (Exception e) {
            Log.e("setPntLabel err", e.toString());
        }
    }
}
