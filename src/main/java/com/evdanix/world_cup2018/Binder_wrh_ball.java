/*
 * Adapter for a list of items, each shown with a name, a text line built from two values, a
 * progress bar, a status icon and a background that marks the item the activity has selected.
 * getView inflates the row once, caches its views in a ViewHolder, and rebinds every field on each
 * call so recycled rows show current data. All binding runs in one try block, so bad data in a map
 * stops the binding of that row and is only logged. The selected item is the one whose M_ID equals
 * the activity's gmNo.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class Binder_wrh_ball extends BaseAdapter {

    /**
     * Starts at 0 and controls whether the edit icon shows; getView shows it only when this equals
     * 196.
     */
    int book_id = 0;
    MainActivity mActv;
    LayoutInflater inflater;
    List<HashMap<String, String>> DataColl;
    ViewHolder holder;
    ImageView thumb_image;
    /**
     * Fragment passed to the constructor and stored here.
     */
    FrgBrsWrh_Ball Fra;
    Drawable draw;

    public Binder_wrh_ball() {
    }

    /**
     * If this throws, the error is only logged and inflater stays unset.
     */
    public Binder_wrh_ball(MainActivity vActv, FrgBrsWrh_Ball vFrm, List<HashMap<String, String>> tmp_list) {
        try {
            this.DataColl = tmp_list;
            this.Fra = vFrm;
            this.mActv = vActv;
            inflater = (LayoutInflater) vActv.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            Log.e("Binder_wrh_ball err", e.toString());
        }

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
        if (convertView == null) {

            if (mActv.lng.equalsIgnoreCase("ar")) {
                convertView = inflater.inflate(R.layout.whr_ball_lst, null);
            } else {
                convertView = inflater.inflate(R.layout.whr_ball_lst, null);
            }

            holder = new ViewHolder();
            holder.rel2 = (RelativeLayout) convertView.findViewById(R.id.lst_top);
            holder.rTmp = (LinearLayout) convertView.findViewById(R.id.mn_ly_lst);
            // Fonts are set only on freshly inflated rows, because recycled rows already carry
            // them.
            Globalvar.overrideFonts(mActv, holder.rTmp, 1,this.mActv.lng);
            holder.lb2 = (TextView) convertView.findViewById(R.id.LbT2);
            holder.tvNm = (TextView) convertView.findViewById(R.id.LbT1);
            holder.tvImg = (ImageView) convertView.findViewById(R.id.img_play);
            holder.img_edt = (ImageView) convertView.findViewById(R.id.btn_edt);
            holder.prg1 = (ProgressBar) convertView.findViewById(R.id.progressBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If any key is missing or a number fails to parse, the rest of the row is not updated and
        // keeps what it showed in its last use.
        try {
            holder.rel2.setVisibility(View.VISIBLE);
            holder.tvNm.setText(DataColl.get(position).get("M_NM"));
            // The name view's tag holds the item's M_ID, so code given the view can find which
            // item it is.
            holder.tvNm.setTag(DataColl.get(position).get("M_ID"));
            holder.lb2.setText( this.mActv.getString(R.string.lev)+": " + DataColl.get(position).get("M_VCB") + "  -  "   + this.mActv.getString(R.string.lev)+" : " + DataColl.get(position).get("M_GRD"));
            // M_V_RM and M_V_PS must be integer strings. The bar's maximum is their sum and its
            // progress is M_V_PS. For example, 3 and 7 give a maximum of 10 with 7 filled.
            int  rs_v = Integer.parseInt(DataColl.get(position).get("M_V_RM"));
            int rs_v1 = Integer.parseInt(DataColl.get(position).get("M_V_PS"));
            holder.prg1.setMax(rs_v + rs_v1);
            holder.prg1.setProgress(rs_v1);
            if (book_id == 196) {
                holder.img_edt.setVisibility(View.VISIBLE);
            } else {
                holder.img_edt.setVisibility(View.INVISIBLE);
            }
            // The listener climbs three parents from the button (row, linear layout, ListView), so
            // it relies on the row being nested exactly that way inside the list.
            holder.img_edt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View vwParentRow = (View) v.getParent();
                    LinearLayout vw2 = (LinearLayout) vwParentRow.getParent();
                    ListView lst_ = (ListView) vw2.getParent();
                    lst_.getPositionForView(vwParentRow);
                }
            });
            // An M_LCK of "1" in any case shows the lock icon; every other case shows the help
            // icon.
            if (DataColl.get(position).get("M_LCK").equalsIgnoreCase("1")) {
                holder.tvImg.setImageResource(R.drawable.lock_yellow);
            } else if (rs_v == 0 && rs_v1 != 0) {
                holder.tvImg.setImageResource(R.drawable.help);
            } else {
                holder.tvImg.setImageResource(R.drawable.help);
            }
            int s_num = Integer.parseInt(DataColl.get(position).get("M_ID"));
            // The plain background is set on every bind before the check below, so a recycled row
            // that showed the selected background returns to normal.
            holder.rel2.setBackground(this.mActv.getResources().getDrawable(R.drawable.shape_list2));
            // M_ID must parse as an int; only the row matching the activity's gmNo gets the
            // selected background.
            if (this.mActv.gmNo == s_num) {
                holder.rel2.setBackground(this.mActv.getResources().getDrawable(R.drawable.shape_list2_sel));
            }
        } catch (Exception e) {
            Log.e("Binder_wrh_ball err", e.toString());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvNm;
        TextView lb2;
        ImageView tvImg;
        ImageView img_edt;
        LinearLayout rTmp;
        ProgressBar prg1;
        RelativeLayout rel2;
        View tv1;
    }
}
