/*
 * Static helpers for an activity: fade views in and out, a once-a-month check kept in preferences,
 * random picks, loading drawables from assets or a URL, and sharing a screenshot through a
 * chooser. IntAnim stores the activity that the animations, share_scrn and both AsyncTasks use, so
 * it must be called first. The preference key "dt_ins" is written in two formats: mnth_passed
 * stores month and day ("MMdd"), while CopyBckImgFilesTask stores only the day ("dd"). Each
 * AsyncTask tells the activity it has finished by sending a handler message code: 73000 or 71000.
 */
package com.evdanix.world_cup2018;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class glb_anim {
	private static MainActivity mActivity;
	public static boolean full_rdy=false;
    private static String TAG="anm_";
	
	public static void IntAnim(MainActivity act) {
		try{
			mActivity=act;
		}catch(Exception e){
			Log.e(TAG,e.toString());
		}
	}

	/**
	 * Compares today with the "MMdd" value in "dt_ins". A value shorter than 4 characters, such as
	 * a two-digit day stored by CopyBckImgFilesTask, gives true. The same month gives false. A
	 * different month gives true only when today's day is past the stored day. For example, with
	 * "0610" stored, 11 July gives true and stores "0711", while 9 July gives false. A parse error
	 * leaves the result false.
	 */
	public static boolean mnth_passed(MainActivity mActivity) {
		// Both formats use the default locale and time zone, so month and day are those of the
		// device's clock.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
		SimpleDateFormat daysFormat = new SimpleDateFormat("dd");
		String dt_mth=dateFormat.format(new Date());//06
		String df_day=daysFormat.format(new Date());//11
		boolean res=false;
		try {
			int df_day_i = Integer.parseInt(df_day);

			Log.d(TAG, "mnth_passed: dt_mth+df_day :"+dt_mth+df_day);
			String dt_p = Globalvar.GetPref(mActivity, "dt_ins");//0610
			Log.d(TAG, "mnth_passed: dt_p Pref :" + dt_p);
			if(dt_p.length()<4){
				res=true;
			}else {
				String dd_s = dt_p.substring(2, 4);
				Log.d(TAG, "mnth_passed: dd_s:" + dd_s+","+dt_p);
				int dd_s_i = Integer.parseInt(dd_s);
				String mt_p = dt_p.substring(0, 2);
				Log.d(TAG, "mnth_passed: mt_p:" + mt_p);
				if (mt_p.equalsIgnoreCase(dt_mth)) {
					res = false;
				} else {
					if (df_day_i > dd_s_i) {
						res = true;
					}
				}
			}
		}catch(Exception e){
			Log.e(TAG,"mnth_passed err :"+e.toString());
		}
		Log.d(TAG,"mnth_passed:res :"+res);
		if(res) {
			// The date is saved only when the check passes, so the stored value marks the last
			// time it returned true.
			Globalvar.PutPref(mActivity, "dt_ins", dt_mth + df_day);
		}
		return res;
	}

	private static void SetVwBckFile(View vw,String FileName) {
		File imgFile = new File(FileName);
		try {
			if (imgFile.exists()) {
				vw.setBackground(Drawable.createFromPath(imgFile.getAbsolutePath()));
			}
		} catch (Exception e) {
			Log.e("SetImgFile", "" + e.toString());
		}
	}

	/**
	 * Shuffles 0 to 19 and joins the first ten with a leading underscore each, for example
	 * "_4_15_0_…", so the result holds ten distinct numbers. The removals after that change only
	 * the local list, which is logged.
	 */
	public static String GetRnd10item() {
		String r="";
		try {

			List<Integer> list = new ArrayList<Integer> ();
			for (int i=0; i<20; i++) {
				list.add(i);
			}
			Collections.shuffle(list);

			for(int i=0;i<10;i++){
				r+="_"+list.get(i);
			}
			Log.d(TAG,"shufll: "+list.toString());
			for(int i=0;i<10;i++){
				list.remove(0);
			}
			Log.d(TAG,"remove: "+list.toString());

			Log.d(TAG,"res: "+r);
		}catch(Exception e){
			Log.d(TAG,e.toString());
		}
		return r;
	}

	/**
	 * Opens and reads the URL on the calling thread, so Android rejects it on the main thread. Any
	 * failure returns null.
	 */
	public static Drawable LoadImageFromWebOperations(String url) {
		try {
			InputStream is = (InputStream) new URL(url).getContent();
			Drawable       d = Drawable.createFromStream(is, "src name");
			is.close();
			return d;
		} catch (Exception e) {
			Log.d(TAG,"LoadImageFromWebOperations:"+e.toString());
			return null;
		}
	}


	/**
	 * Returns null when the asset cannot be opened or decoded; the stream is closed in finally
	 * either way.
	 */
	public static Drawable loadDrawableFromAssets(Context context, String path) {
    	InputStream imageStream = null;
    	Drawable dr=null;
    	try {
		    imageStream = context.getAssets().open(path);
		    dr = Drawable.createFromStream(imageStream, null);
		} 
    	catch(Exception ex){}
    	finally {
            if (imageStream != null) {
                try {
                	imageStream.close();
                } 
                catch (Exception ex) {}
            }
        }
    	return dr;
	}

	/**
	 * The view becomes VISIBLE only in onAnimationEnd, after the animation resource has played.
	 */
	public static void shw_anm(final View vw, int AnmId) {
		Animation fAnmFadeIn = AnimationUtils.loadAnimation(mActivity, AnmId);
		fAnmFadeIn.setAnimationListener(new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			vw.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
		    }
		});
		vw.startAnimation(fAnmFadeIn);
	}
	/**
	 * INVISIBLE is set only when the animation ends, so the view stays on screen while it fades
	 * out and keeps its layout space afterwards.
	 */
	public static void hide_anm(final View vw, int AnmId) {
			Animation fAnmFadeOut = AnimationUtils.loadAnimation(mActivity, AnmId);
 			fAnmFadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					vw.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) { }
								
				@Override
				public void onAnimationStart(Animation animation) {
				    }
								});
				vw.startAnimation(fAnmFadeOut);
	}

	/**
	 * Draws the view at its current size into a new ARGB bitmap; a view that has not been laid out
	 * has zero width, which createBitmap rejects.
	 */
	public static Bitmap screenShot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * PNG is lossless, so the quality value 90 has no effect. Returns null when the write fails.
	 */
	private static File saveBitmap(Bitmap bitmap, String fileName){
		// The Screenshots folder under external storage is created if missing; FileOutputStream
		// replaces any file with the same name.
		String extr = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Screenshots";
		File myPath = new File(extr);
		if(!myPath.exists()){
			myPath.mkdirs();
		}
		myPath=new File(myPath,fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(myPath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return myPath;
	}

	/**
	 * The file name is built from the app short name alone, so each share overwrites the previous
	 * image. A failed save ends the method silently; otherwise a file Uri is sent with read
	 * permission through a chooser.
	 */
	public static void share_scrn(View view) {		
		Bitmap bitmap = screenShot(view);
		File file = saveBitmap(bitmap, Globalvar.getAppShortNm1(mActivity)+".png");
		if (file == null) return;
		Log.i("chase", "filepath: "+file.getAbsolutePath());
		Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));
		//Present Share dialog intent
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, mActivity.getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.setType("image/*");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mActivity.startActivity(Intent.createChooser(shareIntent, mActivity.getString(R.string.share_img_with)));
		}
	
	/**
	 * Records whether this is the first run. An empty "dt_ins" stores today's two-digit day and
	 * sets "dt_ins_b" to "0"; any other value sets "dt_ins_b" to "1". The "-1" result on failure
	 * is ignored, because onPostExecute always sends 73000.
	 */
	public static class CopyBckImgFilesTask extends AsyncTask<String, Void, String> {
        int arg1=0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG+" CopyBckImgFilesTask : ","onPreExecute");
        }
        @Override
        protected String doInBackground(String... strings) {
            String resp = "0";
            Log.e(TAG+" CopyBckImgFilesTask : ","doInBackground");
            try {
                SimpleDateFormat daysFormat = new SimpleDateFormat("dd");
                String df_day=daysFormat.format(new Date());

                String dt_ins=Globalvar.GetPref(mActivity, "dt_ins");

                Log.d(TAG+"_CopyBckImgFilesTask2:"+dt_ins,df_day);

                if(dt_ins.equalsIgnoreCase("")){
                	Globalvar.PutPref(mActivity, "dt_ins",df_day);
                	Globalvar.PutPref(mActivity, "dt_ins_b","0");
                }else{
                	Globalvar.PutPref(mActivity, "dt_ins_b", "1");
                }
            }catch(Exception e){
                Log.e(TAG+" CopyBckImgFilesTask", ""+e.toString());
                resp="-1";
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String msg) {
            mActivity.Snd_mHandlerMsg(73000,0,0);
        }
    }

    /**
     * Picks two random numbers, 0 to 59 and 0 to 109, and only logs them; onPostExecute then
     * always sends message 71000.
     */
    public static class LoadWebImage extends AsyncTask<String, Void, String> {
        public LoadWebImage() {
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG+" LoadWebImage : ","onPreExecute");
        }
        @Override
        protected String doInBackground(String... strings) {
            Log.e(TAG+" LoadWebImage : ","doInBackground");
            try {
                int rnd_pic1=(int)(Math.random() *60);
                int rnd_pic2=(int)(Math.random() *110);
                Log.e(TAG+" LoadWebImage : ","rnd_pic1:"+rnd_pic1+",rnd_pic2:"+rnd_pic2);

            }catch(Exception e){
                Log.e(TAG+" LoadWebImage", ""+e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String msg) {
            mActivity.Snd_mHandlerMsg(71000,0,0);
        }
    }
}
