/*
 * Shows a WebView that loads either a bundled asset page or a remote score page, chosen by
 * Globalvar.web_page, under a progress dialog. onViewCreated finds the views, picks and loads the
 * URL, starts a 60-second timer that polls load progress into the dialog and the title button, and
 * installs a WebViewClient. The client dismisses the dialog on finish, switches to an offline
 * asset page on error, and routes link clicks. The host activity calls bck_pressed to ask whether
 * the back key should leave the fragment. onDetach stops the timer and dismisses the dialog.
 */
package com.evdanix.world_cup2018;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

// fragment for web view and all related functions
public class FrgWeb extends Fragment implements View.OnClickListener {
	
	String TAG="FrgWeb";
	Button b1,bSnd;
	WebView webView;
	RelativeLayout ll;
	/**
	 * Set only when the host is a MainActivity; onViewCreated and onClick read its language,
	 * strings and screen switching from it.
	 */
	MainActivity mActivity;
	/**
	 * Last URL routed through shouldOverrideUrlLoading; a second request for the same URL steps
	 * back instead of reloading.
	 */
	String mCurrentUrl;

	CountDownTimer myCntDownTimer;
	/**
	 * This fragment as the click listener, handed to Globalvar.SetChildrenClickLstner for the
	 * children of the menu layout.
	 */
	View.OnClickListener mm=this;
	private ProgressDialog dialog;
	String mUrl="",sOffline;
	/**
	 * dcancel records that the user cancelled the dialog, so onTick stops showing it again; err_
	 * records a load error and is never reset here, so after any error bck_pressed always returns
	 * true.
	 */
	Boolean dcancel=false,err_=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getActivity();
        }

		return inflater.inflate(R.layout.activity_web, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		webView = (WebView) view.findViewById(R.id.webView1);
		ll= (RelativeLayout) view.findViewById(R.id.mainmenu);
		Globalvar.SetChildrenClickLstner(mm,ll);
		Globalvar.overrideFonts(getContext(), ll,1, mActivity.lng);

		bSnd = (Button)  view.findViewById(R.id.btn_sound);
		b1 = (Button)  view.findViewById(R.id.b_title1);
		dialog = new ProgressDialog(mActivity);

		webView.getSettings().setJavaScriptEnabled(true);
		sOffline="file:///android_asset/offline.htm";
		// web_page picks the page: 0 loads the bundled page, 1 loads the remote score page.
		if(Globalvar.web_page==0) {
			mUrl="file:///android_asset/pg.htm";
		}

		if(Globalvar.web_page==1) {
			b1.setText(mActivity.getString(R.string.high_score1));
			// Game 2 maps to typ 3, game 1 to typ 1 in Arabic and typ 2 otherwise, as FrgSendGrd
			// sends them. For example, gmNo 2 and ilevel 5 give "...typ=3&level=5".
			int typ = mActivity.lng.equalsIgnoreCase("ar") ? 1 : 2;
			if (mActivity.gmNo == 2) typ = 3;

			mUrl = Globalvar.webUrl(mActivity, "https://www.scores.example/app_score/world_cup2018/index.php?typ=" + typ + "&level=" + Globalvar.ilevel);
			Log.d(TAG,"Web url:"+Globalvar.ilevel+","+mUrl);
		}

		Log.d(TAG,""+mUrl);
		webView.loadUrl(mUrl);

        // 60000 ms at 500 ms intervals gives up to 120 ticks, and function 1 polls the page
        // progress on each tick.
        start_CountDown_Timer(60000,500,1);

		dialog.setMessage("Loading...");			
		dialog.setCancelable(true);
		dialog.show();	
		// The dialog is cancelable, so the back key can close it; the flag then stops the timer
		// from reopening it while progress is below 100.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				dcancel=true;
			}
		});   
		
		webView.setWebViewClient(new WebViewClient() {
				
			@Override
			public void onPageFinished(WebView view, String url) {
                // Clears the cache after each finished page, so later loads of the score page are
                // fetched again.
                view.clearCache(true);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			
			public void onProgressChanged(WebView view, int progress) {
				dialog.show();				
			}
			
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    	 Log.e(TAG, "onReceivedError: " + description);
		        System.out.println("Err errorCode :" + errorCode);
		        System.out.println("Err description :" + description);
		        
				err_=true;

				// Replaces the failed page with the bundled offline page in the same view.
				webView.loadUrl(sOffline);
		    } 
		    
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String turl) {
		    	// A repeat of the last routed URL goes back one history step; any other URL is
		    	// loaded here and remembered.
		    	if(mCurrentUrl!=null&&turl!=null&&turl.equals(mCurrentUrl)) {
					Log.d(TAG,"goBack:"+turl);
					webView.goBack();
				}
				else {
					view.loadUrl(turl);
					mCurrentUrl=turl;
				}
				// true: the url is handled here, the WebView does not load it itself
				return true;
		    }
		    

		});
		
	}

	
	/**
	 * Returns false after stepping back in the WebView history, and true when the caller should
	 * leave the page: there is no history, or a load error happened.
	 */
	public boolean bck_pressed()
	{
		Log.d("webView","bck_pressed:err: "+err_);
		if(webView.canGoBack()&&!err_) {
			Log.d("webView", "canGoBack:");
			webView.goBack();
			return false;
		}
		else {
			Log.d("webView","not canGoBack:");
			return true;
		}

	}

	public void onClick(View v) {
		
		Globalvar.play_snd(getContext(),mActivity.btnclk_snd);

		// Back returns to a screen chosen by web_page: 0 goes to screen 0, 1 to screen 2, 2 to screen
		// 9.
		if(v.getId()==R.id.b_bck)
		{
			if(Globalvar.web_page==0) {
				mActivity.SelectScreen(0);
			}

			else if(Globalvar.web_page==1) {
				mActivity.SelectScreen(2);
			}

			else if(Globalvar.web_page==2) {
				mActivity.SelectScreen(9);
			}

		}
	}


    // count down timer
    void start_CountDown_Timer(int millisInFuture,int countDownInterval,final int timer_function)
    {
        // Cancels any running timer first, so only one timer drives the dialog at a time.
        cancel_CountDown_Timer();

        myCntDownTimer =new CountDownTimer(millisInFuture,countDownInterval) {
            @Override
            public void onTick(long l) {

                if(timer_function==1){
                    // On each tick the dialog is reopened while the load is below 100 and not
                    // cancelled. The title button then reads, for example, "P:45" and the message
                    // "Loading...45%", and the dialog closes at 100. This replaces the title set
                    // for web_page 1.
                    if (!dcancel&&webView.getProgress()<100) {
                        dialog.show();
                    }
                    b1.setText("P:"+webView.getProgress());
                    if (dialog.isShowing()) {
                        dialog.setMessage("Loading..."+webView.getProgress()+"%");
                    }
                    if (dialog.isShowing()&&webView.getProgress()==100) {
                        dialog.dismiss();
                    }
                }

            }

            @Override
            public void onFinish() {

                // Function 2 saves the balance and ends the question in the activity when time
                // runs out; function 1 does nothing on finish.
                if (timer_function == 2) {
                    mActivity.Update_Save_blnc();
                    mActivity.OnQusEnd();
                }
            }

        }.start();

    }

    public void cancel_CountDown_Timer()
    {
        if(myCntDownTimer!=null) {
            myCntDownTimer.cancel();
        }
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the ticks before the views go away, and dismisses the dialog so its window is not
        // left attached to the activity.
        cancel_CountDown_Timer();
        if (dialog!=null) dialog.dismiss();

        Log.d("onDetach","FrgWeb");
    }
}
