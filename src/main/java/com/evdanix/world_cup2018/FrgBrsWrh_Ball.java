/*
 * Shows a list built from the strings returned by getWhrBallList, loading it in a background task.
 * onViewCreated hides the list and calls Reload_lst, which starts LoadLst only while bind_lev is
 * 0. load_LevColl fills wrdDataCollection in the background, and onPostExecute posts message 4400.
 * mHandler then binds the rows with show_list, hides the progress bar and clears bind_lev. Tapping
 * any row switches to screen 5.
 */
package com.evdanix.world_cup2018;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgBrsWrh_Ball extends Fragment implements View.OnClickListener {
	MainActivity mActivity;
	ListView mlist;
	LinearLayout ll;

	ProgressBar prgs;
RelativeLayout ln_lst;
	Button bSnd;
	TextView bt1;
	TextView bt2;
	RecyclerView rcy_list;
    static int[] lev_qs_rm = new int[Globalvar.tot_lev];
    static  int[] lev_qs_pssd = new int[Globalvar.tot_lev];
	Binder_wrh_ball bindingData;
	View.OnClickListener mm = this;
	List<HashMap<String, String>> wrdDataCollection;
    /**
     * A pending list scroll state; show_list applies it once after setting the adapter and then
     * sets it back to null, so later reloads do not reapply it.
     */
    Parcelable lst_state = null;
	int bind_lev = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("onCreateView del2" + Globalvar.del2, "");
		if (getActivity() instanceof MainActivity) {
			mActivity = (MainActivity) getActivity();
		}
		return inflater.inflate(R.layout.brsw_wrh_ball, container, false);

	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d("onViewCreated del2" + Globalvar.del2, "");
		ll = (LinearLayout) view.findViewById(R.id.mn_ly);
	ln_lst=(RelativeLayout)view.findViewById(R.id.lin_lst);
		Globalvar.SetChildrenClickLstner(mm, ll);
		bSnd=(Button)view.findViewById(R.id.btn_sound);
		mlist = (ListView) view.findViewById(R.id.ListView1);
		prgs = (ProgressBar) view.findViewById(R.id.prgs1);
		bt1=(TextView)view.findViewById(R.id.b_title1);
		bt2=(TextView)view.findViewById(R.id.b_title2);

		ln_lst.setVisibility(View.INVISIBLE);
		prgs.setIndeterminate(true);
		Globalvar.overrideFonts(getContext(), ll, 2, "ar");
		Reload_lst();
	}
	
	@Override
	public void onClick(View ic) {
		// Only the back button reacts here, returning to screen 0.
		if (ic.getId() == R.id.b_bck) {
			mActivity.SelectScreen(0);
		}
	}

	

	
	private void load_LevColl() {
		Log.d("load_LevColl", "load_LevColl" );
		try {
			List<String> whrBallLst=Globalvar.dbhelper.getWhrBallList();
			Log.d("load_LevColl", "WhrBallList.length:" + whrBallLst.size() );
			wrdDataCollection = new ArrayList<>();

			for (int sp = 0; sp < whrBallLst.size(); sp++) {
				 HashMap<String, String> loadmap = new HashMap<>();
                // Each entry is split on "::" and its third field becomes the row name, so
                // "a::b::Name" shows Name. An entry with fewer than three fields throws, and the
                // catch ends the loop, keeping the rows added so far.
                String[]tx=whrBallLst.get(sp).split("::");
				// The row id is the entry's position in the list, starting at 0.
				loadmap.put("M_ID",sp+"");

				loadmap.put("M_NM", 	tx[2]);

				wrdDataCollection.add(loadmap);



			}

		} catch (Exception e) {
			Log.e("load_LevColl exception ", "" + e.toString());
		}
		Log.d("load_LevColl end ", "sz: " + wrdDataCollection.size());

	}

	private void show_list() {
	
		bindingData = new Binder_wrh_ball(
				mActivity, this, wrdDataCollection);

		try {
			mlist.setAdapter(bindingData);
			ln_lst.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Log.e("show_list err", "" + e.toString());
		}


		
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
               
				// Every row opens the same screen; the tapped position is not passed on.
				mActivity.SelectScreen(5);
                
			}

		});
        if (lst_state != null) {
            mlist.onRestoreInstanceState(lst_state);
            lst_state = null;
        }

		Log.d("load_LevColl", "FrgBrsBookLevs" );
	}


	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 4400) {
				Log.d("mHandler 1", "handleMessage");
				// Called on the UI thread, runOnUiThread runs show_list at once; from any other
				// thread it is queued for the UI thread.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						show_list();

					}// run
				});// runOnUiThread

				prgs.setVisibility(View.INVISIBLE);
				// Resetting bind_lev allows the next Reload_lst call to start a new load.
				bind_lev=0;
				prgs.setIndeterminate(false);
			}

			if (msg.arg1 == 2) {
				Log.d("mHandler 2", "handleMessage");
			}
		}// handleMessage

	};// handler

	public void Reload_lst() {
		// bind_lev is 0 when idle and 1 while a load runs, so a call during a load is ignored.
		if (bind_lev == 0) {
			bind_lev = 1;
			LoadLst task = new LoadLst();
			task.execute("");
		}
	}

	// LoadLst
	private class LoadLst extends AsyncTask<String, Void, String> {
		int qsTyp = 0;
		int lev = 0;
		int dd = 0;
		int arg1 = 0;
		int arg2 = 0;

		protected void onPreExecute() {
			super.onPreExecute();
			arg2 = 1;
			Log.d("LoadLst : " + bind_lev, "onPreExecute FrgBrsBooks");
		}

		@Override
		protected String doInBackground(String... par) {
			try {
				// The load runs only while the flag set by Reload_lst is still 1.
				if (bind_lev == 1) {
					load_LevColl();
				}
			} catch (Exception ed) {
			    Log.d("LoadDbQs task Error dd:" + dd, ", " + ed.toString());
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Message grmsg = mHandler.obtainMessage();
				// Results reach the views only through mHandler, under what 4400.
				grmsg.what = 4400;
				grmsg.arg2 = arg2;
				grmsg.arg1 = qsTyp;
				mHandler.sendMessage(grmsg);
			} catch (Exception e) {
                Log.d("onPostExecute Error", "" + e.toString());
            }
		}
	}// LoadLst

	
}
