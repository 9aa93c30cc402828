/*
 * Shows a fixed cheats page of six sections, each with one or two preview images and a direction
 * text. Everything is filled synchronously from onCreate through showDetail, so the loading
 * spinner is hidden at once and nothing runs in the background. Which images appear depends on an
 * integer read from the shared preferences file MORE_GAME_SP_TITLE, while the texts are the same
 * either way. The back image just finishes the activity.
 */
package com.mivavel.emulator.arg.supermario;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public class PlayCheatsActivity extends Activity {

    private TextView txtDirections1;
	private TextView txtDirections2;
	private TextView txtDirections3;
	private TextView txtDirections4;
	private TextView txtDirections5;	
	private TextView txtDirections6;
    private ImageView imgBack;
    private TextView txtRecipeName;
    private ProgressBar prgLoading;
    private ScrollView sclDetail;
    
    /**
     * Sections 1, 4, 5 and 6 have two image views and sections 2 and 3 have one each, and every
     * field is looked up by the id of the same name in play_cheats.
     */
    private ImageView imgPreviewDetail1_1;
	private ImageView imgPreviewDetail1_2;
	private ImageView imgPreviewDetail2_1;
	private ImageView imgPreviewDetail3_1;
	private ImageView imgPreviewDetail4_1;
	private ImageView imgPreviewDetail4_2;
	private ImageView imgPreviewDetail5_1;
	private ImageView imgPreviewDetail5_2;
	private ImageView imgPreviewDetail6_1;
	private ImageView imgPreviewDetail6_2;
    
     
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
          
        setContentView(R.layout.play_cheats);
        
        gpadmobfactory adfactory = new gpadmobfactory(); 
        adfactory.showBanner(this);         
        
        txtRecipeName = findViewById(R.id.txtRecipeName);
        prgLoading = findViewById(R.id.prgLoading);
        sclDetail = findViewById(R.id.sclDetail);
        
        imgPreviewDetail1_1 = findViewById(R.id.imgPreviewDetail1_1);
        imgPreviewDetail1_2 = findViewById(R.id.imgPreviewDetail1_2);     
        txtDirections1 = findViewById(R.id.txtDirections1);
        
        imgPreviewDetail2_1 = findViewById(R.id.imgPreviewDetail2_1);
        txtDirections2 = findViewById(R.id.txtDirections2);        
        
        imgPreviewDetail3_1 = findViewById(R.id.imgPreviewDetail3_1);
        txtDirections3 = findViewById(R.id.txtDirections3);        
        
        imgPreviewDetail4_1 = findViewById(R.id.imgPreviewDetail4_1);
        imgPreviewDetail4_2 = findViewById(R.id.imgPreviewDetail4_2);        
        txtDirections4 = findViewById(R.id.txtDirections4);
        
        imgPreviewDetail5_1 = findViewById(R.id.imgPreviewDetail5_1);
        imgPreviewDetail5_2 = findViewById(R.id.imgPreviewDetail5_2);        
        txtDirections5 = findViewById(R.id.txtDirections5);   
        
        imgPreviewDetail6_1 = findViewById(R.id.imgPreviewDetail6_1);
        imgPreviewDetail6_2 = findViewById(R.id.imgPreviewDetail6_2);        
        txtDirections6 = findViewById(R.id.txtDirections6);   
                
        imgBack = findViewById(R.id.imgback);      
        // Finishing returns to whichever screen started this one, since nothing else is kept on
        // this page.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 PlayCheatsActivity.this.finish();
            }
       });
       showDetail();  
   }
     
 
    /**
     * Swaps the spinner for the scroll view, then fills the images and texts. The stored value
     * MORE_GAME_SP_HASSHOW selects the image set. Only the value 1 gives the play drawables. A
     * value of 0, a missing key (which reads as 0) or any other number gives the placeholders,
     * with mro1 in every first slot and mro2 in every second.
     */
    public void showDetail()
    {   
       
        prgLoading.setVisibility(View.GONE);
        sclDetail.setVisibility(View.VISIBLE);
	
	    this.txtRecipeName.setText("Cheats");	     
      
	    int  hasMore=getApplicationContext().getSharedPreferences("MORE_GAME_SP_TITLE", MODE_PRIVATE).getInt("MORE_GAME_SP_HASSHOW", 0);
	    if (hasMore==1) {
			
			this.imgPreviewDetail1_1.setImageResource(R.drawable.play1_1);  
			this.imgPreviewDetail1_2.setImageResource(R.drawable.play1_2);  
			this.imgPreviewDetail2_1.setImageResource(R.drawable.play2_1);
			
			this.imgPreviewDetail3_1.setImageResource(R.drawable.play3_1);
			
			this.imgPreviewDetail4_1.setImageResource(R.drawable.play4_1);
			this.imgPreviewDetail4_2.setImageResource(R.drawable.play4_2);
			
			this.imgPreviewDetail5_1.setImageResource(R.drawable.play5_1);
			this.imgPreviewDetail5_2.setImageResource(R.drawable.play5_2);
			
			this.imgPreviewDetail6_1.setImageResource(R.drawable.play6_1);
			this.imgPreviewDetail6_2.setImageResource(R.drawable.play6_2);
			
		} else {
			
			this.imgPreviewDetail1_1.setImageResource(R.drawable.mro1);  
			this.imgPreviewDetail1_2.setImageResource(R.drawable.mro2);  
			this.imgPreviewDetail2_1.setImageResource(R.drawable.mro1);
			
			this.imgPreviewDetail3_1.setImageResource(R.drawable.mro1);
			
			this.imgPreviewDetail4_1.setImageResource(R.drawable.mro1);
			this.imgPreviewDetail4_2.setImageResource(R.drawable.mro2);
			
			this.imgPreviewDetail5_1.setImageResource(R.drawable.mro1);
			this.imgPreviewDetail5_2.setImageResource(R.drawable.mro2);
			
			this.imgPreviewDetail6_1.setImageResource(R.drawable.mro1);
			this.imgPreviewDetail6_2.setImageResource(R.drawable.mro2);
			
			
		}
    
		// The direction texts come from string resources, so they follow the device locale and do
		// not depend on the preference value.
		this.txtDirections1.setText(R.string.txt_play_1); 
		this.txtDirections2.setText(R.string.txt_play_2);
		
		this.txtDirections3.setText(R.string.txt_play_3); 
		
		this.txtDirections4.setText(R.string.txt_play_4); 
		
		this.txtDirections5.setText(R.string.txt_play_5); 
		
		this.txtDirections6.setText(R.string.txt_play_6); 
    }
 
}
