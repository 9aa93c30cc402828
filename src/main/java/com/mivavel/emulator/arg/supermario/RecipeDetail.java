/*
 * Loads one recipe row by id from a local database and shows its name, preview image and HTML
 * directions. onCreate reads the id from the intent, makes sure the database is created and
 * opened, then starts getDetailTask. The query runs on a background thread, and onPostExecute then
 * hides the spinner, fills the views and closes the database on the UI thread. The fields
 * RecipeName, Preview and Directions carry the query result from the worker step to the UI step.
 */
package com.mivavel.emulator.arg.supermario;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class RecipeDetail extends Activity
{
    String RecipeName = "";
    String Preview = "";
    String Directions = "";
    DBHelper dbhelper;
    int id;
    TextView txtRecipeName; 
    TextView txtDirections;
    ImageView  imgPreviewDetail;
    private ImageView imgBack;
    ProgressBar prgLoading;
    ScrollView sclDetail;
    InterstitialAd minterstitialAd;
    ArrayList<Object> data; 
    private InterstitialAd interstitial;
     
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
     
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
          
        setContentView(R.layout.recipe_detail);
        
        gpadmobfactory adfactory = new gpadmobfactory(); 
        adfactory.showBanner(this);         
        
        // The extra id_for_detail selects the row, and 0 is used when the launching intent does
        // not carry it.
        id = this.getIntent().getIntExtra("id_for_detail", 0);
        dbhelper = new DBHelper(this);
        txtRecipeName = findViewById(R.id.txtRecipeName);
        txtDirections = findViewById(R.id.txtDirections);
        imgPreviewDetail = findViewById(R.id.imgPreviewDetail);
        prgLoading = findViewById(R.id.prgLoading);
        sclDetail = findViewById(R.id.sclDetail);
        imgBack = findViewById(R.id.imgback);        
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 RecipeDetail.this.finish();
            }
       });
         
        // The database must exist and be open before the task queries it. An IOException while
        // creating it ends with an Error, and an SQLException is passed on unchanged.
        try {
                    dbhelper.createDataBase();
                    dbhelper.openDataBase();
        } catch (IOException ioe) {
                    throw new Error("Unable to create database");
        } catch (SQLException sqle) {
                    throw sqle;
        }
        new getDetailTask().execute("");
   }
     
    public class getDetailTask extends AsyncTask<String, Integer, Integer>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            getDetailFromDatabase();
            return 0;
        }
         
        @Override
        protected void onPostExecute(Integer result) {
            prgLoading.setVisibility(View.GONE);
            sclDetail.setVisibility(View.VISIBLE);
            showDetail();
            // Closing after showDetail works because showDetail reads only the copied strings,
            // never the database.
            dbhelper.close();
        }     
     }

     
    public void getDetailFromDatabase()
    {
        // Only the first returned row is used.
        ArrayList<Map<String, Object>>  results=dbhelper.getDetail(id);
        // With no matching row, RecipeName, Preview and Directions stay empty.
        if(results.size()>0)
        {
            Map<String, Object> qResult=results.get(0);
            RecipeName = qResult.get("recipe_name").toString();
            Preview = qResult.get("image_preview").toString();
            Directions = qResult.get("directions").toString();
        }
    }
     
    public void showDetail()
    {   
       
	    txtRecipeName.setText(RecipeName);
	    // Preview is taken as a drawable name, and getIdentifier returns 0 when no drawable by
	    // that name exists, for example when no row matched and Preview stayed empty.
	    int imgPreviewId = getResources().getIdentifier(Preview,"drawable", getPackageName());
	    imgPreviewDetail.setImageResource(imgPreviewId); 
	    // Directions is parsed as HTML, so its markup is shown as styled text rather than raw
	    // tags.
	    txtDirections.setText(Html.fromHtml(Directions));	   
    }
 
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    
     
}
