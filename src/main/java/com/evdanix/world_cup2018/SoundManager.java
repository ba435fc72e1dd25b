/*
 * Keeps one process-wide SoundPool of 22 effect sounds plus four sound settings, all in static
 * fields. getInstance must run first because it stores the context. initSounds then fills the
 * resource arrays, creates the pool and map, loads the sounds under keys 1–22, and reads the
 * settings from preferences. playSound looks a key up in the map and plays it on a new thread,
 * only when both the master flag and the effects flag are on. cleanup releases the pool, and
 * initSounds has to run again before sounds can play.
 */
package com.evdanix.world_cup2018;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundManager  {
 
    /**
     * All state is static, so the instance holds no data of its own.
     */
    private static SoundManager _instance;
    private static SoundPool mSoundPool;
    /**
     * Maps a key from 1 to 22 to the sample id that SoundPool.load returned.
     */
    private static HashMap<Integer, Integer> mSoundPoolMap;
    // stream id that play returned, per map key 1 - 22
    private static int[] mStreamIds = new int[23];
    private static AudioManager  mAudioManager;
    private static Context mContext;

    static MainActivity mActivity;
    /**
     * snd_ is the master switch and snd_ef the effects switch, and playSound needs both to be
     * true; snd_spch and snd_vbr are only loaded and saved here.
     */
    static boolean snd_ = true;
    static boolean snd_ef = true;
    static boolean snd_spch = true;
    static boolean snd_vbr=true;
    private static String TAG="snd_mng_";



    private SoundManager() 
    {
    
    }
    
    
    // Return a SoundManager singleton
    
    public static synchronized SoundManager getInstance(MainActivity activity) 
    {
        // Runs on every call, even when the instance exists, so the latest activity is the one
        // used for loading and for preferences.
        mActivity = activity;
        mContext = activity;
    	if (_instance == null)
        {
            
            _instance = new SoundManager();
            
       }
       
       return _instance;
   }
    
    public static int[] crt_snd = new int[4];
    public static int[] wrg_snd = new int[6];
    public static int[] shw_snd = new int[12];
    public static int[] efct_snd = new int[4];

    // register and load all sound files
    public static void initSounds() 
    {
    	Log.d(TAG,"initSounds");
        try{


            shw_snd[0] = R.raw.sh1;
            shw_snd[1] = R.raw.sh2;
            shw_snd[2] = R.raw.sh3;
            shw_snd[3] = R.raw.sh4;
            shw_snd[4] = R.raw.sh5;
            shw_snd[5] = R.raw.sh6;
            shw_snd[6] = R.raw.sh7;
            shw_snd[7] = R.raw.sh8;
            shw_snd[8] = R.raw.sh9;
            shw_snd[9] = R.raw.sh10;
            shw_snd[10] = R.raw.sh11;
            shw_snd[11] = R.raw.sh13;

            crt_snd[0] = R.raw.c1;
            crt_snd[1] = R.raw.cr2;
            crt_snd[2] = R.raw.c5;
            crt_snd[3] = R.raw.crt5;

            wrg_snd[0] = R.raw.w1;
            wrg_snd[1] = R.raw.w2;
            wrg_snd[2] = R.raw.w3;
            wrg_snd[3] = R.raw.w4;
            wrg_snd[4] = R.raw.w5;
            wrg_snd[5] = R.raw.w6;


        	// At most 4 sounds at once, on the music stream.
        	mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            mSoundPoolMap = new HashMap<Integer, Integer>();
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            loadSounds();

            // Runs after loading; if reading the preferences throws, the flags keep their previous
            // values, which start as true.
            load_cfg();
        }
        catch (Exception e)
        {
        	Log.e("initSounds", e.toString());
        }
    }

    public static void load_cfg()
    {
        try{

            snd_ = Globalvar.GetPref_b(mActivity,"all_snd");
            snd_ef=Globalvar.GetPref_b(mActivity,"snd_ef");
            snd_spch=Globalvar.GetPref_b(mActivity,"snd_spch");
            snd_vbr=Globalvar.GetPref_b(mActivity,"snd_vbr");

        }
        catch (Exception e)
        {
            Log.e("load_cfg", e.toString());

        }

    }

    public static void save_cfg()
    {
        Globalvar.PutPref_b(mActivity,"all_snd",snd_);
        Globalvar.PutPref_b(mActivity,"snd_ef",snd_ef);
        Globalvar.PutPref_b(mActivity,"snd_spch",snd_spch);
        Globalvar.PutPref_b(mActivity,"snd_vbr",snd_vbr);

    }

    /**
     * Putting a key that already exists replaces its sample id in the map.
     */
    public static void addSound(int Index,int SoundID)
    {
         mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    }
    
    private static void loadSounds()
    {
    	Log.d(TAG, "loadSounds");


        // shw and wrg count the sounds loaded so far, which offsets the keys. For the first
        // correct sound, 6 + 12 + 0 + 1 gives key 19.
        int wrg=0,shw=0;
try {
    for (int i = 0; i < 12; i++) { // show sounds, keys 1 - 12
        mSoundPoolMap.put(i + 1, mSoundPool.load(mContext, shw_snd[i], 1));
        shw++;
    }


    for (int i = 0; i < 6; i++) { // wrong sounds, keys 13 - 18
        mSoundPoolMap.put(shw + i + 1, mSoundPool.load(mContext, wrg_snd[i], 1));
        wrg++;
    }

    for (int i = 0; i < 4; i++) { // correct sounds, keys 19 - 22
        mSoundPoolMap.put(wrg + shw + i + 1, mSoundPool.load(mContext, crt_snd[i], 1));

    }


    Log.d(TAG, "loadSounds mSoundPoolMap s:," + mSoundPoolMap.size());
}
catch(Exception e)
        {
            Log.e(TAG+" loadSounds ", "e:"+e.toString());

        }
    }



    /**
     * index is a map key from 1 to 22, and speed is the SoundPool playback rate. Volume is the
     * music stream volume over its maximum: for example 9 of 15 gives 0.6 on both channels. An
     * unknown key unboxes null and throws, and the catch logs it.
     */
    static public void playSound(final int index,final float speed) 
    {
        Log.d(TAG+" playSound1", "i:"+index);
        Thread thread=new Thread(new Runnable(){
            @Override
            public void run(){
            	try{
                    Log.d(TAG+" playSound2", "i:"+index);
                    float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
                    // Stores the stream id so that stopSound can stop this playback later.
                    mStreamIds[index] = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed);
                    Log.d(TAG+" playSound3", "i:"+index);
                    
            	}
            	catch (Exception e)
            	{
            		Log.e(TAG+" playSound", index+","+e.toString());
            	}
            }
        });
        
        if(snd_&&snd_ef)
        thread.start(); 
    }
    
    
    /**
     * Stops only the most recent stream played under this key.
     */
    public static void stopSound(int index)
    {
        mSoundPool.stop(mStreamIds[index]);
    }
    
    
    
public static void cleanup()
    {
        mSoundPool.release();
        mSoundPool = null;
        mSoundPoolMap.clear();
        mAudioManager.unloadSoundEffects();
        _instance = null;

    }


}
