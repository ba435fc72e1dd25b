/*
 * Shows every team grouped under its group name, loading the rows off the main thread.
 * onViewCreated hides the list and calls Reload_lst, which starts LoadLst. Its background step
 * fills wrdDataCollection through load_LevColl, and onPostExecute posts message 4400 to mHandler.
 * mHandler then binds the rows with show_list and clears the BrsTmGrp flag so a later reload can
 * start. Each of the eight groups adds one header row followed by its teams from the database, and
 * tapping a team row records the chosen country and team index on MainActivity and switches to
 * screen 10.
 */
package com.evdanix.world_cup2018;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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

public class FrgBrsTeamGrp extends Fragment implements View.OnClickListener {
	MainActivity mActivity;
	ListView mlist;
	LinearLayout ll;
	ImageView img1;
	ProgressBar prgs;
RelativeLayout ln_lst;
	Button bSnd;
	TextView bt2;
	RecyclerView rcy_list;
    static int[] lev_qs_rm = new int[Globalvar.tot_lev];
    static  int[] lev_qs_pssd = new int[Globalvar.tot_lev];
    static  int[] lev_blnc = new int[Globalvar.tot_lev];
    static  int[] lev_grade = new int[Globalvar.tot_lev];
	
	BinderTeamGrp bindingData;
	View.OnClickListener mm = this;
	List<HashMap<String, String>> wrdDataCollection;
	int BrsTmGrp = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("onCreateView del2" + Globalvar.del2, "");
		if (getActivity() instanceof MainActivity) {
			mActivity = (MainActivity) getActivity();
		}
		return inflater.inflate(R.layout.brsw_grp, container, false);

	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.e("onViewCreated del2" + Globalvar.del2, "");
		ll = (LinearLayout) view.findViewById(R.id.mn_ly);
	ln_lst=(RelativeLayout)view.findViewById(R.id.lin_lst);
		Globalvar.SetChildrenClickLstner(mm, ll);
		Globalvar.overrideFonts(getContext(), ll, 1, mActivity.lng);
		bSnd=(Button)view.findViewById(R.id.btn_sound);
		mlist = (ListView) view.findViewById(R.id.ListView1);
		prgs = (ProgressBar) view.findViewById(R.id.prgs1);
		img1=(ImageView)view.findViewById(R.id.img_2);
		img1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shw_info_dlg();
			}
			
		});
		bt2=(TextView)view.findViewById(R.id.b_title1);
		bt2.setText(Globalvar.quiz_tb_desc);

		// The list area stays hidden until show_list has bound the loaded rows and makes it
		// visible.
		ln_lst.setVisibility(View.INVISIBLE);
		prgs.setIndeterminate(true);
		Reload_lst();
	}
	
	@Override
	public void onClick(View ic) {
		// Every click forwarded from the header's children plays the button sound, but only the
		// back button changes screen.
		Globalvar.play_snd(getContext(),mActivity.btnclk_snd);		
		
		if (ic.getId() == R.id.b_bck) {
			mActivity.SelectScreen(0);
		}
	}

	/**
	 * Pairs each point label with the description at the same index, joined by <br>, and
	 * Html.fromHtml turns those breaks into line breaks. For example, labels {"W","D"} with
	 * descriptions {"Won","Drawn"} show "W : Won" and "D : Drawn" on separate lines. The
	 * description array must be at least as long as the label array, and the dialog title is the
	 * screen title text.
	 */
	private void shw_info_dlg() {
		String s = "";
		String[] pmtDsc = getResources().getStringArray(R.array.pntLabelDsc);
		String[] pmtCol = getResources().getStringArray(R.array.pntLabel);
		for (int i = 0; i < pmtCol.length; i++) {
			s = s + pmtCol[i] + " : " + pmtDsc[i] + "<br>";
		}
		Globalvar.showMessage(getContext(), bt2.getText().toString(), Html.fromHtml(s).toString());
	}
	
	public void ShowScore(String lev){
		Globalvar.play_snd(getContext(),mActivity.btnclk_snd);
		// lev must be a decimal integer string, otherwise parseInt throws NumberFormatException
		// before ilevel or the screen changes.
		Globalvar.ilevel =Integer.parseInt( lev);
		Globalvar.web_page = 1;
		mActivity.SelectScreen(4);
	}
	
	private void load_LevColl() {
		Log.e("load_LevColl  ", "load_Menu2Coll 1");
		try {
			wrdDataCollection = new ArrayList<HashMap<String, String>>();		
			// Groups are read by index 0 to 7 from glb_world_cub.grpName, so that array needs at
			// least eight entries.
			for (int sp = 0; sp < 8; sp++) {
				// group header row
				HashMap<String, String> loadmap = new HashMap<String, String>();
				// Every header row shares the id 1000 and rank, display and point values of 0, so
				// header rows differ only by name.
				loadmap.put("M_ID", 1000 + "");
				loadmap.put("M_NM", glb_world_cub.grpName[sp]);
				loadmap.put("M_NME", "");
				loadmap.put("M_CD", "c");
				loadmap.put("M_RNK", "0");
				loadmap.put("M_DPLY","0");
				loadmap.put("M_PNT", "0");
				
				wrdDataCollection.add(loadmap);
				String[][] TLst = Globalvar.dbhelper
						.GetTeamLst(glb_world_cub.grpName[sp],
								mActivity.lng);
				// Each team row needs at least nine columns because index 8 is read; columns 5 and
				// 7 are not used here. A short row throws, and the outer catch then ends the whole
				// load, keeping only the rows added so far, which are still shown.
				for (int i = 0; i < TLst.length; i++) {
					HashMap<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("M_ID", "" + TLst[i][0]);
					// In Java, \w matches only ASCII letters, digits and underscore, so every
					// other character except whitespace is dropped; for example "St. Kitts"
					// becomes "St Kitts".
					dataMap.put("M_NM", TLst[i][1].replaceAll("[^\\w\\s]", ""));
					dataMap.put("M_NME", TLst[i][2]);
					dataMap.put("M_CD", TLst[i][3]);
					dataMap.put("M_RNK", TLst[i][4]);
					dataMap.put("M_PNT", TLst[i][6]);
					dataMap.put("M_WN", TLst[i][8]);
					wrdDataCollection.add(dataMap);
				}

			}

		} catch (Exception e) {
			Log.e("load_LevColl exception ", "" + e.toString());
		}
		Log.e("load_LevColl end ", "sz: " + wrdDataCollection.size());

	}

	private void show_list() {
		Log.e("show_list ", "FrgBrsTeamGrp");
		bindingData = new BinderTeamGrp(
				mActivity, wrdDataCollection);

		try {
			mlist.setAdapter(bindingData);
			ln_lst.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Log.e("show_list err", "" + e.toString());
		}


		
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
				// position counts header rows too, so the first team of the first group, at
				// position 1, gives ilevel 2.
				Globalvar.ilevel = position + 1;
				TextView txt = (TextView) v.findViewById(R.id.LbT1);
               
				// header rows are tagged "c"
				if (!txt.getTag().toString().equals("c")) {
					mActivity.Cntry = txt.getTag().toString();
					// The team index is the position of the row tag within
					// glb_world_cub.TeamName[1], as found by getArraySIndex.
					mActivity.sel_team = Globalvar.getArraySIndex(
							glb_world_cub.TeamName[1], txt.getTag()
									.toString());
					Globalvar.web_page = 2;
					mActivity.SelectScreen(10);
				}
			}

		});
		prgs.setVisibility(View.INVISIBLE);
	}


	
	/**
	 * Built with the no-argument constructor, the handler delivers messages on the looper of the
	 * thread that creates the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 4400) {
				Log.e("mHandler 1", "handleMessage");
				show_list();
				// Clearing the flag after the list is bound is what lets the next Reload_lst call
				// start a new load.
				BrsTmGrp=0;
				prgs.setIndeterminate(false);
			}
			if (msg.arg1 == 2) {
				Log.e("mHandler 2", "handleMessage");
			}
		}// handleMessage

	};// handler

	/**
	 * BrsTmGrp belongs to this fragment: 0 means idle and 1 means its load is running, so a call
	 * during a load does nothing.
	 */
	public void Reload_lst() {
		if (BrsTmGrp == 0) {
			BrsTmGrp = 1;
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
			Log.e("LoadLst : " + BrsTmGrp, "onPreExecute FrgBrsTeamGrp");
		}

		@Override
		protected String doInBackground(String... par) {
			try {
				// The load runs only while the flag set by Reload_lst is still 1.
				if (BrsTmGrp == 1) {
					load_LevColl();
				}
			} catch (Exception ed) {
				Log.e("LoadDbQs task Error dd:" + dd, ", " + ed.toString());
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The task never touches the views itself; it hands off to mHandler under what
				// 4400. arg1 is 0 because qsTyp is never changed, so the handler's arg1 == 2
				// branch is not reached from here.
				Message grmsg = mHandler.obtainMessage();
				grmsg.what = 4400;
				grmsg.arg2 = arg2;
				grmsg.arg1 = qsTyp;
				mHandler.sendMessage(grmsg);
			} catch (Exception e) {
				Log.e("onPostExecute Error", "" + e.toString());
			}
		}
	}// LoadLst

	
}
