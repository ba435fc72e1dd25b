/*
 * Lets the player post the grade produced by FrgRes to a web score list. The form is prefilled
 * from saved preferences, and SendData saves what was typed, checks all three fields and the
 * network, then starts MyLoadTask. The task calls postScore on a background thread and hands the
 * reply to onTaskCompleted on the main thread. An "ok" reply marks the score as sent, subtracts
 * the mode's balance, clears its question counters and opens the score page. After that, pressing
 * send again only opens the score page.
 */
package com.evdanix.world_cup2018;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class FrgSendGrd extends Fragment implements View.OnClickListener {

    static String TAG = "FrgSendGrd";
    MainActivity mActivity;
    LinearLayout ll;
    Message msg1;
    Button bSnd, b2, bSend2Web;
    ListView mlist;
    BinderData bindingData;

    TextView bt1, txGrd, bt2;
    EditText edNm, edCty, edCntry;
    View.OnClickListener mm = this;
    String grade;
    /**
     * Sent as the "appno" form field with every post.
     */
    String app_no = "55";

    List<HashMap<String, String>> wrdDataCollection;
    static int[] lev_qs_rm = new int[3], lev_qs_pssd = new int[3], lev_blnc = new int[3], lev_grade = new int[3];
    /**
     * Set once the server accepts a post; from then on SendData opens the score page instead of
     * posting again.
     */
    Boolean b_snt = false;
    String postReceiverUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        if (getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getActivity();
        }

        return inflater.inflate(R.layout.activity_send_score, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated ilevel: "+ Globalvar.ilevel);
        ll = (LinearLayout) view.findViewById(R.id.rel_header);
        Globalvar.SetChildrenClickLstner(mm, ll);
        Globalvar.overrideFonts(getContext(), ll, 1, mActivity.lng);
        txGrd = ((TextView) view.findViewById(R.id.txt_grd1));
        edNm = ((EditText) view.findViewById(R.id.edt_nm));
        edCty = ((EditText) view.findViewById(R.id.edt_cty));
        edCntry = ((EditText) view.findViewById(R.id.edt_cntry));

        bSend2Web = (Button) view.findViewById(R.id.sendb);

        b2 = (Button) view.findViewById(R.id.b_title2);

        try {
            // Rebuilt from mActivity.s_grade as written by FrgRes.calcScore, e.g. "74" and "00"
            // give "74.00"; if that fails the grade is "0.0".
            grade = Integer.toString(Integer.parseInt(mActivity.s_grade[0])) + "." + mActivity.s_grade[1];

        } catch (Exception e) {
            grade = "0.0";
        }
        txGrd.setText(mActivity.getString(R.string.perfm_grd) + ": " + grade);

        // Prefilled with the values SendData saved on an earlier attempt.
        edNm.setText(Globalvar.GetPref(getContext(), "name"));
        edCty.setText(Globalvar.GetPref(getContext(), "city"));
        edCntry.setText(Globalvar.GetPref(getContext(), "country"));
    }

    @Override
    public void onClick(View v) {
        Globalvar.play_snd(getContext(), mActivity.btnclk_snd);

        switch (v.getId()) {
            case R.id.sendb:
                SendData();
                break;


            case R.id.b_bck:
                mActivity.SelectScreen(5);
                break;

        }
    }

    /**
     * Splits on the Arabic decimal separator and parses each side with a US format, e.g. "12٫5"
     * becomes "12" + "." + "5" = "12.5"; wr is replaced only after both sides parse, so a failure
     * returns the input unchanged.
     */
    private static String getUSNumber(String wr) {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        // handle Arabic decimal separator
        if (wr.contains("٫")) {
            try {
                String intgr = nf.parse(wr.split("٫")[0].trim()) + ".";
                intgr = intgr + nf.parse(wr.split("٫")[1].trim());
                wr = intgr;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else try {
            // Without that separator the whole string is parsed, e.g. "1,234" becomes "1234".
            wr = nf.parse(wr).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return wr;
    }


    /**
     * Only logs messages whose arg1 is 1 or 2; other messages are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.arg1 == 1)
                Log.e("mHandler 1", "handleMessage");
            if (msg.arg1 == 2)
                Log.e("mHandler 2", "handleMessage");

        }
    };

    private void SendData() {

        Log.d(TAG, "SendData: Globalvar.ilevel :" + Globalvar.ilevel);

        if (!b_snt) {
            // Non-blank fields are saved before the check below, so what was typed is kept even
            // when the send is abandoned.
            if (!edNm.getText().toString().trim().isEmpty())
                Globalvar.PutPref(getContext(), "name", edNm.getText().toString());
            if (!edCty.getText().toString().trim().isEmpty())
                Globalvar.PutPref(getContext(), "city", edCty.getText().toString());
            if (!edCntry.getText().toString().trim().isEmpty())
                Globalvar.PutPref(getContext(), "country", edCntry.getText().toString());

            // If any field is blank, nothing is sent and no message is shown.
            if (edNm.getText().toString().trim().equals("")
                    || edCty.getText().toString().trim().equals("")
                    || edCntry.getText().toString().trim().equals("")
                    ) return;

            // typ is "1" by default, "2" for mode 1 unless the language is "ar", and "3" for mode
            // 2.
            String typ = "1";
            if (mActivity.gmNo == 1 && !mActivity.lng.equalsIgnoreCase("ar"))
                typ = "2";
            if (mActivity.gmNo == 2)
                typ = "3";

            if (Globalvar.isOnline(mActivity)) {
                MyLoadTask mtsk = new MyLoadTask(mActivity);
                // The argument order must match dt[0] to dt[5] in doInBackground, which passes
                // them straight to postScore.
                mtsk.execute(edNm.getText().toString(),
                        edCty.getText().toString(), edCntry.getText().toString(),
                        "" + Globalvar.ilevel,
                        grade, typ);
            } else
                Toast.makeText(getContext(), mActivity.getString(R.string.no_net), Toast.LENGTH_SHORT).show();

        } else {
            Globalvar.web_page = 1;
            mActivity.SelectScreen(4);
        }
    }

    private String postScore(String nm, String cty, String cntry, String level, String grd, String typ) {
        // Stays "err: " when one of the caught exceptions occurs, becomes null when the response
        // has no body, and otherwise holds the trimmed body.
        String res = "err: ";
        Log.d(TAG, "postScore: level:" + level + " grd:" + grd + " typ:" + typ);

        try {
            // Create a new HttpClient and Post Header
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Allows 6000 ms for connecting and 6000 ms for waiting on data.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 6000);
            HttpConnectionParams.setSoTimeout(httpParameters, 6000);

            HttpClient httpClient = new DefaultHttpClient(httpParameters);

            if (mActivity.gmNo == 2)
                postReceiverUrl = Globalvar.webUrl(mActivity, "http://www.scores.example/app_score/world_cup2018/post_rcv.php");
            else postReceiverUrl = Globalvar.webUrl(mActivity, "http://www.scores.example/app_score/world_cup2018/post_rcv.php");
            Log.d(TAG, "postScore postReceiverUrl: " + postReceiverUrl);

            HttpPost httpPost = new HttpPost(postReceiverUrl);

            // Add the form data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            nameValuePairs.add(new BasicNameValuePair("appno", app_no));
            nameValuePairs.add(new BasicNameValuePair("nm", nm));
            nameValuePairs.add(new BasicNameValuePair("cty", cty));
            nameValuePairs.add(new BasicNameValuePair("cntry_txt", cntry));
            nameValuePairs.add(new BasicNameValuePair("level", level));
            nameValuePairs.add(new BasicNameValuePair("grd", grd));
            nameValuePairs.add(new BasicNameValuePair("typ", typ));

            Log.d(TAG, "postScore nameValuePairs: " + nameValuePairs.toString());

            // The form is encoded as UTF-8 so names in any script are sent intact.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);
            final HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null)
                res = EntityUtils.toString(responseEntity).trim();
            else
                res = null;

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    private class MyLoadTask extends AsyncTask<String, String, String> {

        /**
         * Not cancelable: it is shown in onPreExecute and stays until onPostExecute dismisses it.
         */
        private ProgressDialog dialog;
        /**
         * Carries the server reply to onPostExecute; it stays "1" if postScore throws something
         * doInBackground catches. doInBackground's own return value is not used.
         */
        private String res = "1";

        public MyLoadTask(MainActivity activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Sending Data...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... dt) {
            Log.d(TAG, "doInBackground params:" + Arrays.toString(dt));
            try {

                Log.v("doInBackground", "postURL: ");
                res = postScore(dt[0], dt[1], dt[2],dt[3],dt[4],dt[5]);
                // Update progress
                publishProgress("", "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "test";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Passes the res field, not the result argument.
            onTaskCompleted(res);
        }

    }

    Boolean _posted = false;

    public void onTaskCompleted(String res) {
        Log.e(TAG, "onTaskCompleted res: " + res);
        // Splits on commas with any spaces around them, e.g. "ok, 42" gives "ok" and "42"; split
        // always yields at least one item.
        List<String> items = Arrays.asList(res.split("\\s*,\\s*"));

        // Success needs the first item to be exactly "ok"; anything else, including "err: ", plays
        // the error sound and shows a toast.
        if (items.size() > 0 && items.get(0).equals("ok")) {

            // _posted is never set back to false, so later calls still take the success branch.
            _posted = items.get(0).equals("ok");
            b_snt =true;

            int last_id = Integer.parseInt(items.get(1));
        } else {
            Globalvar.play_snd(getContext(), R.raw.w6);
            Toast.makeText(getContext(), mActivity.getString(R.string.err_post), Toast.LENGTH_SHORT).show();
        }
        if (_posted) {
            bSend2Web.setText(mActivity.getString(R.string.high_score1));
            Globalvar.play_snd(getContext(), R.raw.cr2);
            Toast.makeText(getContext(), "Sent OK", Toast.LENGTH_SHORT).show();
            Globalvar.web_page = 1;
            if (Globalvar.ilevel == 1) {
                // Subtracts 200 or 100, the thresholds at which FrgRes shows the send button, and
                // zeroes the question counters so the grade starts over.
                Globalvar.tot_blnc -= 200; Globalvar.PutPref(getContext(), "tot_b", "" + Globalvar.tot_blnc);
                Globalvar.PutPref(getContext(), "tot_qs", "0");
                Globalvar.PutPref(getContext(), "tot_r_qs", "0");
            }

            if (Globalvar.ilevel == 2) {
                Globalvar.tot_blnc2 -= 100; Globalvar.PutPref(getContext(), "tot_b2", "" + Globalvar.tot_blnc2);
                Globalvar.PutPref(getContext(), "tot_qs2", "0");
                Globalvar.PutPref(getContext(), "tot_r_qs2", "0");
            }
            // With web_page set to 1, screen 4 opens on the score list.
            mActivity.SelectScreen(4);
        }
    }

}
