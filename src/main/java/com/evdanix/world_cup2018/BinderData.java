/*
 * Adapter that turns each level record, a map of string fields, into a list row for MainActivity's
 * levels screen. getView inflates an Arabic or English row layout and caches its child views in a
 * ViewHolder on the row tag. It then fills progress, answer counts, balance and grade from the
 * record, and lock_lev switches the row between its locked and open look. The reset and score
 * buttons carry the 1-based level number as their tag and pass it to the FrgLevels held in
 * MainActivity.fragment. The holder field is overwritten on every getView call and lock_lev reads
 * it, so lock_lev must run after the current row's holder is set.
 */
package com.evdanix.world_cup2018;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class BinderData extends BaseAdapter {

    List<HashMap<String, String>> DataColl;
    LayoutInflater inflater;
    ImageView thumb_image;
    /**
     * Holder of the row currently being bound. It is shared across calls rather than kept per row.
     */
    ViewHolder holder;

    MainActivity mActv;

    public BinderData() {
    }

    public BinderData(MainActivity a, List<HashMap<String, String>> d) {

        DataColl = d;
        mActv = a;
        inflater = (LayoutInflater) mActv.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return DataColl.size();
    }

    /**
     * No item objects or ids are exposed, because rows read DataColl by position directly.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Rows are recycled. A view is inflated and its holder built only when convertView is
        // null; otherwise the cached holder comes back from the tag.
        if (convertView == null) {

            if (mActv.lng.equalsIgnoreCase("ar"))
                vi = inflater.inflate(R.layout.lev_list_item, null);
            else
                vi = inflater.inflate(R.layout.lev_list_item_en, null);
            holder = new ViewHolder();
            holder.rel = (RelativeLayout) vi.findViewById(R.id.rel_lev);

            Globalvar.overrideFonts(mActv, holder.rel, 1, mActv.lng);

            holder.prg = (ProgressBar) vi.findViewById(R.id.progressBar);
            holder.tvPrgs = (TextView) vi.findViewById(R.id.txt_prgs);
            holder.tvID = (TextView) vi.findViewById(R.id.txt_lev);
            holder.tvBlnc = (TextView) vi.findViewById(R.id.txt_blnc);
            holder.tvGrd = (TextView) vi.findViewById(R.id.txt_grd);

            holder.tvCrtAns = (TextView) vi.findViewById(R.id.txt_crt);
            holder.tvWrgAns = (TextView) vi.findViewById(R.id.txt_wrg);
            holder.tvpic = (ImageView) vi.findViewById(R.id.img_lock);
            holder.b_rst = (Button) vi.findViewById(R.id.btn_rst);
            holder.b_score = (Button) vi.findViewById(R.id.btn_score);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // The tag is the 1-based level number, so row 0 sends "1" to ResetLevel. Listeners are
        // reattached on each bind, so a recycled row carries its new number.
        holder.b_rst.setTag(position + 1);
        holder.b_rst.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                View vwParentRow = (View) v.getParent();
                ListView listView = (ListView) vwParentRow.getParent();
                listView.getPositionForView(vwParentRow);

                ((FrgLevels) MainActivity.fragment).ResetLevel(v.getTag().toString());


            }
        });

        holder.b_score.setTag(position + 1);
        holder.b_score.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((FrgLevels) MainActivity.fragment).ShowScore(v.getTag().toString());

            }
        });


        int sum, level;
        int sumAnsred, Q_psd;
        int lock;
        double AvRate;
        String rtg = "";

        // These keys must hold integer strings. A null or non-numeric value makes Integer.parseInt
        // throw, and the row fails to bind.
        sum = Integer.parseInt(DataColl.get(position).get("TOT_QS"));

        Q_psd = Integer.parseInt(DataColl.get(position).get("TOT_QS_PSD"));
        sumAnsred = Integer.parseInt(DataColl.get(position).get("TOT_ANSRD"));
        lock = Integer.parseInt(DataColl.get(position).get("LCK"));


        holder.prg.setMax(sum);
        holder.tvCrtAns.setText(mActv.getString(R.string.crct_ans) + ": " + sumAnsred);
        // Wrong answers are passed questions minus correct ones; for example, 7 passed and 4
        // correct shows 3.
        holder.tvWrgAns.setText(mActv.getString(R.string.wrg_ans) + ": " + (Q_psd - sumAnsred));

        try {
            // GRD holds the grade in hundredths, so "8550" becomes 85.50 and prints as "85.50%". A
            // missing or non-numeric value yields 0.0.
            AvRate = Integer.parseInt(DataColl.get(position).get("GRD"));
            AvRate = AvRate / 100;
        } catch (Exception ee) {
            AvRate = 0.0;
        }
        // Shows the total over the correct count, for example "10/4", matching the bar's max and
        // progress.
        holder.tvPrgs.setText(sum + "/" + sumAnsred);

        holder.prg.setProgress(sumAnsred);

        holder.tvBlnc.setText(mActv.getString(R.string.accm_blnc) + ": " + DataColl.get(position).get("BLNC"));
        level = Integer.parseInt(DataColl.get(position).get("BLNC"));

        String[] ratingN = mActv.getResources().getStringArray(R.array.rating);
        // Globalvar.getRatingDx maps the grade to an index into the rating string array, whose
        // entry is appended after the percentage.
        rtg = ratingN[Globalvar.getRatingDx(AvRate)];
        holder.tvGrd.setText(mActv.getString(R.string.accm_grd) + ": " + String.format("%.2f", AvRate) + "%  " + rtg);
        lock_lev(lock, position);
        return vi;
    }

    private void lock_lev(int lck, int postion) {
        // A non-zero lck is the number of points still needed and is shown in the title. Locked
        // rows hide every child of the row layout, then re-show the lock image and the title. Open
        // rows re-show all children, hide the lock image and show the record's name. Both branches
        // set visibility in full because a recycled view may carry the other state.
        if (lck != 0) {
            holder.rel.setBackgroundResource(R.drawable.round_shape_lck);
            for (int i = 0; i < holder.rel.getChildCount(); i++) {
                View l = holder.rel.getChildAt(i);
                l.setVisibility(View.INVISIBLE);
            }
            holder.tvpic.setVisibility(View.VISIBLE);
            holder.tvID.setVisibility(View.VISIBLE);


            holder.tvID.setText(mActv.getString(R.string.lev) + DataColl.get(postion).get("M_ID")
                    + "   (" + mActv.getString(R.string.need) + " :"
                    + lck + " " + mActv.getString(R.string.point) + ")");

        } else {
            holder.rel.setBackgroundResource(R.drawable.round_shape);
            for (int i = 0; i < holder.rel.getChildCount(); i++) {
                View l = holder.rel.getChildAt(i);
                l.setVisibility(View.VISIBLE);
            }
            holder.tvpic.setVisibility(View.INVISIBLE);
            holder.tvID.setVisibility(View.VISIBLE);
            holder.tvID.setText(mActv.getString(R.string.conti) + ":" + DataColl.get(postion).get("M_NM"));
        }

    }

    static class ViewHolder {
        RelativeLayout rel;
        TextView tvID;
        TextView tvBlnc;
        TextView tvGrd;
        TextView tvPrgs;
        ProgressBar prg;
        TextView tvCrtAns;
        TextView tvWrgAns;
        ImageView tvpic;
        Boolean checked;
        Button b_rst;
        Button b_score;

    }

}
