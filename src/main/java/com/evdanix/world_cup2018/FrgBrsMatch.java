/*
 * Shows World Cup 2018 matches filtered either by one match date or by one team. onViewCreated
 * binds the views, fills a 5x5 grid of date buttons from glb_world_cub.match_dt and starts
 * LoadLst. Picking a date clears the team filter and picking a team clears the date label; either
 * one starts LoadLst again. LoadLst runs load_LevColl in the background to query
 * Globalvar.dbhelper and build string maps with a header row first, then posts message 4000 so
 * show_list binds them through BinderMatchGrp. The state they share is sel_team, where -1 means
 * date mode, and the tag on bDate, which holds the chosen date as "MM/dd".
 */
package com.evdanix.world_cup2018;

import static com.evdanix.world_cup2018.Globalvar.getArraySIndex;
import static com.evdanix.world_cup2018.glb_world_cub.TeamName;
import static com.evdanix.world_cup2018.glb_world_cub.mtchStg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FrgBrsMatch extends Fragment implements View.OnClickListener {
	RecyclerView rcy_list;
	List<HashMap<String, String>> wrdDataCollection;
	MainActivity mActivity;
	ListView mlist;
	TextView bt2;
	LinearLayout ll;
	Button bDate, bSnd, bTeam;
	LinearLayout lin_date;
	RelativeLayout ln_lst;
	ProgressBar prgs;
	View.OnClickListener mm = this;
	/**
	 * Ids of the five grid rows (date_lin) and of the five buttons in each row (date_lb); together
	 * they address 25 date cells.
	 */
	int[] date_lin = new int[5];
	int[] date_lb = new int[5];
	/**
	 * -1 means the list is filtered by date; any other value indexes both rows of TeamName and
	 * Team3code.
	 */
	int sel_team = -1;
	BinderMatchGrp bindingData;
	DialogInterface.OnClickListener dialogClickListener;
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		Log.e("onCreateView del2"+Globalvar.del2,"");
		// mActivity stays null unless the host is MainActivity, and the later methods use it
		// without a check.
		if(getActivity() instanceof  MainActivity) {
			mActivity= (MainActivity)getActivity();
		}

		return inflater.inflate(R.layout.brsw_match, container, false);
	}
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		Log.e("onViewCreated del2"+Globalvar.del2,"");


		ll= v.findViewById(R.id.mn_ly);
		lin_date=v.findViewById(R.id.lin_date);
		ln_lst=v.findViewById(R.id.lin_lst);
		Globalvar.SetChildrenClickLstner(mm, ll);
		Globalvar.overrideFonts(getContext(),ll,1,mActivity.lng);

		bSnd= v.findViewById(R.id.btn_sound);
		bDate=v.findViewById(R.id.b_date);
		bTeam=v.findViewById(R.id.b_team);
		mlist=v.findViewById(R.id.ListView1);
		bt2= v.findViewById(R.id.b_title1);
		prgs=(ProgressBar)v.findViewById(R.id.prgs1);
		// The list stays hidden, and the progress bar shows, until show_list runs.
		ln_lst.setVisibility(View.INVISIBLE);
		date_lb[0]=R.id.btn_wrd1;date_lb[1]=R.id.btn_wrd2;date_lb[2]=R.id.btn_wrd3;date_lb[3]=R.id.btn_wrd4;date_lb[4]=R.id.btn_wrd5;
		date_lin[0]=R.id.date1;date_lin[1]=R.id.date2;date_lin[2]=R.id.date3;date_lin[3]=R.id.date4;date_lin[4]=R.id.date5;

		// The team button stays hidden until the first load finishes, because show_list is what
		// makes it visible.
		bTeam.setVisibility(View.GONE);
		prgs.setVisibility(View.VISIBLE);
		prgs.setIndeterminate(true);
		// This must run before LoadLst, because in date mode load_LevColl reads the tag that it
		// sets on bDate.
		setDateLabel();
		dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		// Restores a team chosen earlier on the activity, so the first load is by team and the
		// date label is left empty.
		if(mActivity.sel_team!=-1) {
			sel_team=mActivity.sel_team;
			bTeam.setText(mActivity.getString(R.string.team)+":"+System.getProperty("line.separator")+glb_world_cub.Team3code[sel_team]);
			bDate .setText(mActivity.getString(R.string.date)+":"+System.getProperty("line.separator"));
		}

		new LoadLst().execute("");
	}
	@Override
	public void onClick(View v) {
		Globalvar.play_snd(getContext(),mActivity.btnclk_snd);
		switch (v.getId()){
			case R.id.b_bck:
				mActivity.SelectScreen(0);
				break;
			case R.id.b_date:
				shw_date();
				break;
			// Opening the team dialog also collapses the date grid.
			case R.id.b_team:	lin_date.setVisibility(View.GONE);
				show_team_dlg();break;
			case R.id.btn_wrd1:
			case R.id.btn_wrd2:
			case R.id.btn_wrd3:
			case R.id.btn_wrd4:
			case R.id.btn_wrd5: 	date_btnClick(v);break;
			default:  break;
		}

	}

	/**
	 * Builds a scrollable column with one cell per team in TeamName[0] and loads each flag from
	 * "flag/<code>.png", where the code comes from TeamName[1]. Note that the field ll is
	 * reassigned here to the dialog's layout.
	 */
	private  void show_team_dlg(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage("Choose Team?").setNegativeButton("Cancel", dialogClickListener);
		final AlertDialog alert = builder.create();
		ScrollView sc=new ScrollView(getContext());
		ViewGroup.LayoutParams params1=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		sc.setLayoutParams(params1);
		ll=new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(params);
		ll.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(-1,-2);
		params2.gravity= Gravity.CENTER;
		for(int i=0;i<TeamName[0].length;i++) {
			View vw;
			if(mActivity.lng.equalsIgnoreCase("ar"))
				vw = LayoutInflater.from(getContext()).inflate(R.layout.team_cell_ar, null);
			else
				vw = LayoutInflater.from(getContext()).inflate(R.layout.team_cell_en, null);

			Drawable d = glb_anim.loadDrawableFromAssets(this.mActivity, "flag/"+TeamName[1][i]+".png");
			ImageView img = (ImageView) vw.findViewById(R.id.img_flag);
			img.setImageDrawable(d);
			((TextView) vw.findViewById(R.id.txt_tm)).setText(TeamName[0][i]);
			// Stores the team index on the cell so the click handler can read it back.
			vw.setTag(Integer.valueOf(i));
			vw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					alert.cancel();
					// Switches to team mode with the tapped index and reloads the list.
					sel_team=Integer.parseInt(view.getTag().toString());
					bTeam.setText(mActivity.getString(R.string.team)+":"+System.getProperty("line.separator")+glb_world_cub.Team3code[sel_team]);
					bDate .setText(mActivity.getString(R.string.date)+":"+System.getProperty("line.separator"));

					new LoadLst().execute("");
				}
			});

			ll.addView(vw);
		}
		sc.addView(ll);
		alert.setView(sc);
		alert.show();
	}
	private  void shw_date(){
		if(lin_date.getVisibility()==View.VISIBLE)
			lin_date.setVisibility(View.GONE);
		else
			lin_date.setVisibility(View.VISIBLE);
	}
	/**
	 * Visits the cells in the same order as setDateLabel, so indx (0 to 24) is the match_dt index
	 * of each cell. The cell whose tag matches the tapped one is highlighted and its date is saved
	 * as "sel_dt". Clearing sel_team afterwards switches the list back to date mode.
	 */
	private void date_btnClick(View view){
		int indx=0;
		for(int j=0;j<5;j++) {
			View lr=lin_date.findViewById(date_lin[j]);
			for(int i=0;i<5;i++) {
				// Buttons are read right to left, so i=0 is btn_wrd5. For example, j=1 and i=0 is
				// btn_wrd5 of date2, which is match_dt[5].
				TextView btn = (TextView) lr.findViewById(date_lb[4 - i]);
				if (btn.getTag().toString().equals(view.getTag().toString())) {
					btn.setBackgroundColor(0xFFEFDC4B);
					bDate.setText(mActivity.getString(R.string.date)+":"+System.getProperty("line.separator")+"2018/"+btn.getText().toString());
					bDate.setTag(btn.getText().toString());
					bDate.setTextColor(0xFFEFDC4B);

					bTeam.setText(mActivity.getString(R.string.team)+":"+System.getProperty("line.separator"));
					bTeam.setTextColor(0xFFFFD7E3);
					Globalvar.PutPref(getContext(), "sel_dt", glb_world_cub.match_dt[indx]);
				} else btn.setBackgroundColor(0xFFFDF0F0);
				indx++;
			}
		}
		lin_date.setVisibility(View.GONE);
		sel_team=-1;
		bTeam.setText(mActivity.getString(R.string.team));
		new LoadLst().execute("");
	}
	/**
	 * Picks the date to highlight: the saved "sel_dt", or match_dt[0] when nothing is saved.
	 * Today's date replaces it when it is itself a match date.
	 */
	private void setDateLabel(){
		Log.e("setDateLabel ","");
		String dt_prf="";int md=0;int myear=0;
		dt_prf=Globalvar.GetPref(getContext(),"sel_dt");
		if(dt_prf.equals("")){
			dt_prf=glb_world_cub.match_dt[0];
		}
		String date=new SimpleDateFormat("yyyyMMdd").format(new Date());
		// parseInt drops the leading zero, so "20180620" gives md=620 and myear=2018.
		md=Integer.parseInt(date.substring(4, 8));
		myear=Integer.parseInt(date.substring(0, 4));
		Log.e("setDateLabel:"+dt_prf,date+",substring(0,4):"+date.substring(0, 4)+",substring(4,8):"+date.substring(4, 8)+",md:"+md);
		// Between 614 and 715, today's date replaces the saved one when it is a match date. md 620
		// becomes "0620", the MMdd form used in match_dt.
		if((md>=614)&&(md<=715)&&Arrays.asList(glb_world_cub.match_dt).contains("0"+md))dt_prf="0"+Integer.toString(md);
		// Shows a toast only in 2018, when today's MMdd equals the chosen date.
		if((myear==2018)&&(date.substring(4, 8).equals(dt_prf)))Toast.makeText(getContext(),"equals", Toast.LENGTH_SHORT).show();
		int indx=0;
		try {
			for(int j=0;j<5;j++) {
				View lr = lin_date.findViewById(date_lin[j]);
				for (int i = 0; i < 5; i++) {
					TextView btn = (TextView) lr.findViewById(date_lb[4 - i]);
					btn.setOnClickListener(mm);
					// A value such as "0620" is shown as "06/20"; the raw value stays as the tag.
					btn.setText(glb_world_cub.match_dt[indx].substring(0,2)+"/"+glb_world_cub.match_dt[indx].substring(2,4));
					btn.setTag(glb_world_cub.match_dt[indx]);
					Log.e("setDateLabel 2","dt_prf:"+dt_prf+",match_dt:"+glb_world_cub.match_dt[indx]);
					if(dt_prf.equals(glb_world_cub.match_dt[indx])){
						btn.setBackgroundColor(0xFFEFDC4B);
						bDate.setText(mActivity.getString(R.string.date)+System.getProperty("line.separator")+"2018/"+btn.getText().toString());
						bDate.setTag(btn.getText().toString());
						bDate.setTextColor(0xFFEFDC4B);
					} else btn.setBackgroundColor(0xFFFDF0F0);
					indx++;
				}
			}
		}catch (Exception ex){
			Log.e("setDateLabel err",ex.toString());
		}
		lin_date.setVisibility(View.GONE);
	}
	/**
	 * Builds the rows for the adapter. Row 0 is a header with M_ID 1000, the filter title and the
	 * match count. Each database row then maps column 0 to the id, 3 to M_TM, 4 to M_STD, 5 and 6
	 * to the two teams, 7 to the result, 9 to the date and 10 to the stage.
	 */
	private  void load_LevColl(){
		// rs records how far the loop got, so the error log can show it.
		String rs="0";
		List<HashMap<String, String>> wrdDataCollection = null;
		Log.e("load_LevColl  ","load_Menu2Coll ");
		try{
			wrdDataCollection = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> mi = new HashMap<String, String>();

			rs="01";
			Log.e("load_LevColl rs:"+rs,"load_Menu2Coll tag:"+bDate.getTag().toString());
			String[][] w;
			String title="";
			if(sel_team==-1) {
				// A tag of "06/20" becomes "20180620"; the empty first argument means no team
				// filter.
				w = Globalvar.dbhelper.GetMatchLst("", "2018" + bDate.getTag().toString().replace("/",""), mActivity.lng);
				title=mActivity.getString(R.string.date)+": 2018/"+bDate.getTag().toString();
			}
			else {
				title=mActivity.getString(R.string.team)+"  :"+TeamName[0][sel_team];
				w = Globalvar.dbhelper.GetMatchLst(TeamName[1][sel_team], "", mActivity.lng);
			}
			rs="1";
			mi.put("M_ID", ""+1000);
			mi.put("M_TM1", title+" ("+w.length+")");
			mi.put("M_TM2", "");
			mi.put("M_CD1", "c");
			mi.put("M_GRP", "0");
			mi.put("M_PNT", "0");

			wrdDataCollection.add(mi);
			for(int i=0;i<w.length;i++){
				mi = new HashMap<String, String>();
				mi.put("M_ID", ""+w[i][0]);
				rs="111:"+w[i][5];
				int m=getArraySIndex(TeamName[1],w[i][5]);
				rs="112 m:"+m;
				// A team code that is not found in TeamName[1] is used as raw text for both the
				// name and the code.
				if(m==-1) mi.put("M_TM1", w[i][5]);
				else  mi.put("M_TM1", TeamName[0][m]);

				if(m==-1) mi.put("M_CD1", ""+w[i][5]);
				else  mi.put("M_CD1", TeamName[1][m]);
				m=getArraySIndex(TeamName[1],w[i][6]);
				rs="1121 m:"+m;
				if(m==-1) {
					mi.put("M_TM2", w[i][6]);
					mi.put("M_CD2", w[i][6]);
				}
				else {
					mi.put("M_TM2", TeamName[0][m]);
					mi.put("M_CD2", TeamName[1][m]);
				}
				rs="113";
				mi.put("M_DT", w[i][9]);
				mi.put("M_TM", w[i][3]);
				mi.put("M_STD", w[i][4]);

				mi.put("M_RES", w[i][7]);

				int lvl=Integer.parseInt(w[i][10].toString());
				// The stage number is 1-based, so level 1 reads mtchStg[0].
				mi.put("M_STG", mtchStg[lvl-1]);
				rs="114";
				wrdDataCollection.add(mi);
			}

		}
		catch (Exception e) {
			Log.e("load_LevColl err ","rs: "+rs+","+e.toString()+","+Arrays.toString(TeamName[1]));
		}
		Log.e("load_LevColl  ","sz: "+wrdDataCollection.size());
		// The field is assigned last, so show_list only ever sees a list whose building has ended.
		this.wrdDataCollection = wrdDataCollection;
	}
	private Handler mHandler = new Handler() {@Override  public void handleMessage(Message msg) {

		// 4000 is the code LoadLst posts when load_LevColl has returned.
		if(msg.what == 4000) {
			Log.e("mHandler 1","handleMessage");
			show_list();
		}
		if(msg.arg1 == 2) {
			Log.e("mHandler 2","handleMessage");

		}
	}
	};
	private void show_list() {
		bTeam.setVisibility(View.VISIBLE);
		prgs.setVisibility(View.GONE);
		// Each load creates a new adapter over the current wrdDataCollection.
		bindingData = new BinderMatchGrp(mActivity, wrdDataCollection);
		try {
		mlist.setAdapter(bindingData);
		ln_lst.setVisibility(View.VISIBLE);}
		catch (Exception ex){
			Log.e("show_menu err","" +ex.toString());

		}

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// 1-based row number; row 0 is the header row.
					Globalvar.ilevel = position + 1;
					TextView txt = ((TextView) view.findViewById(R.id.LbT1));
					Toast.makeText(getContext(),txt.getTag().toString(), Toast.LENGTH_SHORT).show();
					// The tag on the row's LbT1 label becomes mActivity.Cntry, and web_page is set
					// to 2.
					mActivity.Cntry=txt.getTag().toString();
					Globalvar.web_page=2;
					}
				catch (Exception ex){
					Log.e("setOnItemClick err","" +ex.toString());
				}

			}
		});
	}
	/**
	 * Each execute runs load_LevColl once off the main thread; arg2 is set to 1 and qsTyp, which
	 * is 0, is passed as arg1 in the message.
	 */
	private class LoadLst extends AsyncTask<String, Void, String> {

		int qsTyp = 0,lev=0,dd=0;
		int arg1=0,arg2=0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			arg2=1;
			Log.e("LoadDbQs : ", "onPreExecute");

		}
		@Override
		protected String doInBackground(String... parms) {
			try {
				load_LevColl();
			} catch (Exception err) {
				Log.e("LoadDbQs task Error dd:" + dd, ", " + err.toString());
			}

			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			Message msg;
			try {
				// onPostExecute runs on the main thread, and it passes control to show_list
				// through mHandler rather than calling it directly.
				msg= mHandler.obtainMessage();
				msg.what = 4000;
				msg.arg2=arg2;
				msg.arg1=qsTyp;
				mHandler.sendMessage(msg);
			} catch (Exception err) {
				Log.e("onPostExecute Error", "" + err.toString());
			}
		}
	}

}
