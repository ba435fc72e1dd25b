/*
 * Shows one row per level with its question counts and lock status, and starts a level's game when
 * an open row is tapped. onViewCreated hides the list and shows a full-screen ad. After 600 ms it
 * builds the rows with load_LevColl on the handler's thread, then sends arg1 1 to mHandler, which
 * binds them in show_list. Counts and lock status come from the database for the current
 * mActivity.gmNo, while the answered, balance and grade columns come from the static per-level
 * arrays. ResetLevel resets a level after confirmation, and ShowScore opens the score screen.
 */
package com.evdanix.world_cup2018;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FrgLevels extends Fragment implements View.OnClickListener {
	MainActivity mActivity;

    RelativeLayout ll;
	ListView mlist;
	Button bSnd;
	Message msg1;
    /**
     * These arrays are static, so their values are shared by every instance of this fragment and
     * outlive it; this class only reads them.
     */
    static int[] lev_qs_rm = new int[Globalvar.tot_lev];
    static  int[] lev_qs_pssd = new int[Globalvar.tot_lev];
    static  int[] lev_blnc = new int[Globalvar.tot_lev];
    static  int[] lev_grade = new int[Globalvar.tot_lev];
		

	
	BinderData bindingData;
	View.OnClickListener mm = this;
	List<HashMap<String, String>> wrdDataCollection;

	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 1 is the only value sent in this class, and it means the level rows are ready
			// to bind.
			if (msg.arg1 == 1) {
				Log.e("mHandler 1", "handleMessage");
				show_list();
                Log.e("handleMessage arg1", "lev_prgs_rm=" + Arrays.toString(lev_qs_rm));
                Log.e("handleMessage arg1", "lev_prgs_pssd=" + Arrays.toString(lev_qs_pssd));
                Log.e("handleMessage arg1", "lev_grade=" + Arrays.toString(lev_grade));
			}
			if (msg.arg1 == 2) {
				Log.e("mHandler 2", "handleMessage");

			}
		}// handleMessage

	};// handler

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("onCreateView del2" + Globalvar.del2, "");
		if (getActivity() instanceof MainActivity) {
			mActivity = (MainActivity) getActivity();
		}
		return inflater.inflate(R.layout.brsw_levs, container, false);

	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.e("onViewCreated del2" + Globalvar.del2, "");
		ll = (RelativeLayout) view.findViewById(R.id.rel_header);
		Globalvar.SetChildrenClickLstner(mm, ll);
		Globalvar.overrideFonts(getContext(), ll, 1, mActivity.lng);
		bSnd=(Button)view.findViewById(R.id.btn_sound);
		mlist = (ListView) view.findViewById(R.id.ListView1);
		mlist.setVisibility(View.INVISIBLE);
		
		AdUtil.ShowFullAd(mActivity);
		
		// The delayed runnable runs on the looper of the thread that calls onViewCreated, so
		// load_LevColl and its database reads run there rather than in a background task.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the fragment was detached during the delay, getString and the activity can no
				// longer be used, so the load is skipped.
				if (!isAdded()) return;
				load_LevColl();
				msg1 = mHandler.obtainMessage();
				msg1.arg1 = 1;
				mHandler.sendMessage(msg1);
			}
		}, 600);

	}
	
	@Override
	public void onClick(View ic) {
		Globalvar.play_snd(getContext(),mActivity.btnclk_snd);		
		
		if (ic.getId() == R.id.b_bck) {
			mActivity.SelectScreen(0);
		}
	}

	public void ResetLevel(String lev){
		Globalvar.play_snd(getContext(),mActivity.btnclk_snd);
		// lv2 is final so the dialog listener can read it; a non-numeric lev throws
		// NumberFormatException before any dialog appears.
		final int lv2=Integer.parseInt( lev);
		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// Level lv2 plays game lv2, whose questions are reset.
						Globalvar.dbhelper.ResetAllQs(lv2);
						Globalvar.play_snd(getContext(), R.raw.sh2);
						Globalvar.showMessage(getContext(), getString(R.string.lev) + " " + lv2, getString(R.string.reset_msg));
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						//No button clicked
						break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// For lev "2" the prompt is the confirm text followed by " 2 ?"; choosing No only closes
		// the dialog.
		builder.setMessage(getString(R.string.confirm_reset_msg) + " " + lv2 + " ?").setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
	}

	public void ShowScore(String lev){
		Globalvar.play_snd(getContext(),mActivity.btnclk_snd);
		Globalvar.ilevel =Integer.parseInt( lev);
		Globalvar.web_page = 1;
		mActivity.SelectScreen(4);
	}
	
	private void load_LevColl() {
		Log.e("load_Menu2Coll  ", "load_Menu2Coll 1");
		try {
			wrdDataCollection = new ArrayList<HashMap<String, String>>();

			int[] blnc_qs;
				// Level numbers are 1-based: index i stands for level i + 1, while the static
				// arrays are read at index i.
				for (int i = 0; i < Globalvar.tot_lev; i++) {
					HashMap<String, String> loadmap = new HashMap<String, String>();
					
					// blnc_qs needs at least five entries: index 4 gives the total and index 2 the
					// passed count.
					blnc_qs = Globalvar.dbhelper.getBlnc_Qs(i + 1,	mActivity.gmNo);
					
					int lck = Globalvar.dbhelper.getLockedSts(i + 1,mActivity.gmNo);
				
					loadmap.put("M_ID", (i + 1) + "");
					loadmap.put("M_NM", getString(R.string.lev) + (i + 1));
					loadmap.put("TOT_QS", "" + blnc_qs[4]);
					loadmap.put("TOT_QS_PSD", "" + blnc_qs[2]);
					Log.e("load_LevColl : "+blnc_qs[2],"");
					// These three values come from the static arrays, not from the database.
					loadmap.put("TOT_ANSRD", "" + lev_qs_pssd[i]);
					loadmap.put("BLNC", "" + lev_blnc[i]);
					loadmap.put("GRD", "" + lev_grade[i]);
					loadmap.put("LCK",  lck+ "");
				
					wrdDataCollection.add(loadmap);
				}

		} catch (Exception e) {
			// An exception stops the loop, so a failure at level 3 leaves only the first two rows,
			// which are still bound.
			Log.e("load_LevColl exception ", "" + e.toString());
		}
		Log.e("load_Menu2Coll  ", "sz: " + wrdDataCollection.size());


	}

	private void show_list() {
		bindingData = new  BinderData(
				(MainActivity) getActivity(), wrdDataCollection);

		try {
			mlist.setAdapter(bindingData);
		} catch (Exception e) {
			Log.e("show_menu err", "" + e.toString());
		}


		
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// Rows map directly to levels, so tapping the third row gives level 3.
				Globalvar.ilevel = position + 1;

					// The lock is checked under the current gmNo, before gmNo is changed to the
					// tapped level below.
					int lck = Globalvar.dbhelper.getLockedSts(
							Globalvar.ilevel, mActivity.gmNo);

					if (lck == 0) { //open
						
						Globalvar.play_snd(getContext(),
								mActivity.btnclk_snd);
					
						// Level n plays game n. A new round is started before the level's questions are loaded.
						mActivity.gmNo = Globalvar.ilevel;
						mActivity.new_round(mActivity.qusTyp);
						mActivity.getDbQs(mActivity.qusTyp,
								Globalvar.ilevel);

					}else
					{
						Globalvar.play_snd(getContext(),
								R.raw.locked);	
					}
					
				
				
			}
		});
		
		glb_anim.shw_anm(mlist, R.anim.fragment_slide_in_from_bottom);
	}


}
