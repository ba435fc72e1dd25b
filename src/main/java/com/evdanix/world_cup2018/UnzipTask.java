package com.evdanix.world_cup2018;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipTask extends AsyncTask<String, String, String> {
	private static String TAG="AsynUnzip_";
	/**
	 * doInBackground and onPostExecute call this without a check, so it must be set before
	 * execute.
	 */
	static MainActivity mActvity;
	
	protected void onPreExecute(){
	super.onPreExecute();
	}
	
	/**
	 * Deletes children before their parent, since File.delete only removes empty directories, and
	 * stops with false at the first deletion that fails.
	 */
	public static boolean deleteDirectory(File path) {
		if( path.isDirectory() ) {
			File[] files = path.listFiles();
			for(int i=0; i<files.length; i++) {
				if(!deleteDirectory(files[i]))
					return false;
				}
			}
			System.out.println("removing file or directory : " + path.getName());
		return( path.delete() );
		}
	
	
	protected String doInBackground(String... strings) {
		try {

		int nlen=0,fln=0,fltot=0;
	// strings[0] is a path whose last segment names the zip, for example "a/b/pack.zip" gives
	// "pack.zip". strings[1] is the total number of entries.
	String zipFile=strings[0].substring(strings[0].lastIndexOf('/') + 1, strings[0].length());
			Log.d(TAG,":"+zipFile +" : "+strings[1]);
			mActvity.unzip_running=true;
			// If this count is 0, the division at the first entry throws. The inner catch logs it,
			// extraction ends and the error string is returned.
			fltot=Integer.parseInt(strings[1]);

			String location = Environment.getExternalStorageDirectory()+File.separator+Globalvar.dwn_folder+"/wb_data/";
		  String zf=Environment.getExternalStorageDirectory()+File.separator+Globalvar.dwn_folder+"/temp/"+zipFile;

			File dir = new File(location);
			if (!dir.exists()) {
            dir.mkdirs();
      }
			ZipInputStream zis = null;
			FileOutputStream fout = null;
		try {
			FileInputStream is = new FileInputStream(zf);
			zis = new ZipInputStream(is);
			ZipEntry ze;

			while ((ze = zis.getNextEntry()) != null) {
			if(MainActivity.break_unzip) break;

			// Sent before the entry is processed: for example, 3 of 12 entries done gives 3*100/12
			// = 25.
			publishProgress((fln*100/fltot)+"");
			Log.d(TAG,":"+fln +" : "+ze.getName());
					// skip entries that would be written outside the target folder
					if (!new File(location, ze.getName()).getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
						zis.closeEntry();
						continue;
					}
					if(!ze.isDirectory()) {
						fout = new FileOutputStream(location + ze.getName());
						// Copies one byte at a time; read returns -1 at the end of the current
						// entry, not at the end of the file.
						while ((nlen = zis.read()) != -1) {
							fout.write(nlen);
						}
						zis.closeEntry();
						fout.close();
					}
					else{
						// Directory entries are created under the same wb_data folder that file
						// entries are written to.
						String dirlocation = Environment.getExternalStorageDirectory()+File.separator+Globalvar.dwn_folder+"/wb_data/"+ze.getName();
						File dr = new File(dirlocation);
						dr.mkdirs();
					}

					fln=fln+1;
				// Reports the count of finished entries straight from the background thread, while
				// onProgressUpdate reports the percentage on the UI thread.
				mActvity.unzip_update(""+fln);
			}

			zis.close();
		} catch (Exception e) {
			Log.e(TAG,"err:"+e.toString());
			return "Something went wrong";
		} finally {
			// Closing in finally can throw, and the outer catch turns that into the error result.
			if (fout != null) fout.close();
			if (zis != null) zis.close();
		}
}
		catch(Exception es) {
		Log.e(TAG,"err:"+es.toString());
	return "Something went wrong";
}

		return "Unzip OK: ";

	}
		
	@Override
	protected void onProgressUpdate(String... progress) {
		// Parses and rebuilds the value, for example "25" becomes "25/100".
		mActvity.unzip_update(""+ Integer.parseInt(progress[0])+"/100");
	}
		
	
	@Override
	protected void onPostExecute(String result) {
		// onPostExecute runs for both the success and the error result, so the running flag is
		// cleared either way before the activity is told.
		MainActivity.unzip_running=false;

		mActvity.unzip_ended();
	}

}
