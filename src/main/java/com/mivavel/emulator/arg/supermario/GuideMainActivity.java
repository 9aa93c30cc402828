/*
 * Serves as the launcher menu, where six image buttons each play a short click sound and most of
 * them open another screen (ROM chooser, game center, emulator settings, more games, about).
 * onCreate sets the layout, shows a banner, wires the buttons, prepares more-game data and loads
 * the click sound, in that order, and onDestroy releases the sound pool. The back key is handled
 * in onKeyDown, and the activity finishes only when back is pressed twice within two seconds, with
 * exitTime holding the time of the previous press.
 */
package com.mivavel.emulator.arg.supermario;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.androidemu.nes.EmulatorSettings;
import com.androidemu.nes.FileChooser;
import com.arcade.guide.moregame.MoreGameActivity;
import com.arcade.guide.moregame.UpdateMoreGameData;

import java.io.File;

public class GuideMainActivity extends Activity implements View.OnClickListener
{

    private ImageButton btn_play;
    private ImageButton btn_gamecenter;
	private ImageButton btn_setting;
	private ImageButton btn_more;
	private ImageButton btn_rate;
	private ImageButton btn_about;

    private SoundPool soundPool;
    private int soundID;
    private long exitTime = 0;
	
 
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.main_activity);
		// Hardware volume keys on this screen change the music stream, while the click sound plays
		// on the system stream chosen in initSound, so those keys do not change how loud the click
		// is.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        //Ads,show                 
		gpadmobfactory adfactory = new gpadmobfactory(); 
        adfactory.showBanner(this);           
        
        //initial views
        initView();
        //initial game
        initPlay();

        //initial sounds
        initSound();
    }
     
    /**
     * Each button gets this activity as its listener, and onClick tells them apart by view id, so
     * every id bound here needs a matching case there.
     */
    private void initView(){
         btn_play = findViewById(R.id.main_imgbtn_local);
         btn_play.setOnClickListener(this);

		 btn_gamecenter = findViewById(R.id.main_imgbtn_net);
         btn_gamecenter.setOnClickListener(this);
		 
		 btn_setting = findViewById(R.id.main_imgbtn_setting);
         btn_setting.setOnClickListener(this);

         btn_more = findViewById(R.id.main_imgbtn_more);
         btn_more.setOnClickListener(this);
		 
		 btn_rate = findViewById(R.id.main_imgbtn_rate);
		 btn_rate.setOnClickListener(this);
		 
		 btn_about = findViewById(R.id.main_imgbtn_about);
		 btn_about.setOnClickListener(this);
    }
    
     
    private void initSound(){
        // At most two clicks can sound at once, and load returns the sample id that every onClick
        // branch passes to play.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM,5);
        soundID =  soundPool.load(this, R.raw.click, 1);
    }
    
      
    private void initPlay(){         
  
        //更多游戏相关
        doMoregame();         
    }
        
    /**
     * Returns true when the folder games under the default ROM directory exists; any exception
     * while building that path is logged and the result stays false.
     */
    public  boolean isOldPlayer()
    {
    	boolean isSelect=false;
    	try{
    		String strRoms=publickey.getDefaultROMsDIR()+"/games";
    		File fileSub = new File(strRoms); 
    		if(fileSub!=null&&fileSub.exists())
    		{
    			isSelect=true;
    		}  
        }catch(Exception e){
        	Log.i("mp", "copyFiles Exception - "+e.toString());
        }
    	
    	return isSelect;
    }

    private  void doMoregame(){
        UpdateMoreGameData umgd=new UpdateMoreGameData(this);
        umgd.prepareFile();
    }

    private  void doMoregameBefore(){
        UpdateMoreGameData umgd=new UpdateMoreGameData(this);
        umgd.prepareFileShowFlag();        
    }



    /**
     * Resets a negative exitTime to zero before onKeyDown subtracts it from the current time, and
     * leaves positive values unchanged.
     */
    private void setExitTimeValue()
    {
    	  if (exitTime <= 0) {
              exitTime = 0;
          }  
   
    } 
    
    /**
     * Every branch first plays the loaded click at full left and right volume, priority 0, no loop
     * and normal rate; soundPool is already built by the time clicks arrive, because initSound
     * runs inside onCreate.
     */
    public void onClick(View v) {
         switch (v.getId()) {
             case R.id.main_imgbtn_local:
                 soundPool.play(soundID, 1, 1, 0, 0, 1);
                 Intent itPlay=new Intent(this,FileChooser.class);
                 startActivity(itPlay);
                 break;
             case R.id.main_imgbtn_net:
            	 soundPool.play(soundID, 1, 1, 0, 0, 1);
                 Intent itNet=new Intent(this,GameCenterActivity.class);
                 startActivity(itNet);
                 break;
             case R.id.main_imgbtn_setting:
            	 soundPool.play(soundID, 1, 1, 0, 0, 1);
            	 
            	 Intent itSetting=new Intent(this,EmulatorSettings.class);
                 
                 startActivity(itSetting);
            	 break;
             case R.id.main_imgbtn_more:          
                 soundPool.play(soundID, 1, 1, 0, 0, 1);
                 Intent itMore = new Intent(this,MoreGameActivity.class);
                 startActivity(itMore);
                 break;  
			case R.id.main_imgbtn_rate:
					soundPool.play(soundID, 1, 1, 0, 0, 1);
					break;
              case R.id.main_imgbtn_about:
                 soundPool.play(soundID, 1, 1, 0, 0, 1);
                 Intent itAbout = new Intent(this,AboutApp.class);
                 startActivity(itAbout);
                 break;               
              default:
                 break;
         }
    }
     
    @Override
    protected void onDestroy()
    {
        // Frees the loaded sample, so nothing may call play on soundPool after this point.
        soundPool.release();
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
 

    /**
     * Consumes each back key-down. The first press shows a toast and stores the time, and a second
     * press within 2000 ms finishes. Example: a press at 10000 ms gives 10000 − 0 > 2000, so the
     * toast shows and exitTime becomes 10000; a press at 11500 gives 1500 ≤ 2000 and finishes; a
     * press at 12500 instead would show the toast again and restart the window. All other keys go
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {	
    	setExitTimeValue();
    	
        boolean result=false;
        
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (System.currentTimeMillis() - exitTime > 2000)
            {  
                Toast.makeText(getApplicationContext(), "Press again to exit!",Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();  
            } 
            else 
            {   
                finish();  
            }  
            
            result=true;
        
        }else{
        
            result=super.onKeyDown(keyCode, event);
        
        }
        
        return result;
    }   
}
