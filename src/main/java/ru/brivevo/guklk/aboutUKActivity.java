/*
 * About screen with two actions: the back handler finishes the activity, and the call handler
 * opens the dialer prefilled with the number from the aboutUK_tel_disp string resource;
 * ACTION_DIAL only fills in the number and does not place the call.
 */
package ru.brivevo.guklk;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class aboutUKActivity extends Activity {
    public final static String EXTRA_MESSAGE = "ru.brivevo.alex.MESSAGE_PU_SET";
    appSettings settings;
    
    public  aboutUKActivity(){
    settings = appSettings.getInstance();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_uk);
        
    }
    
    public void backClick(View view){
       finish(); 
    }
    
    public void dispCallClick(View view) {
        Uri call = Uri.parse("tel:"+getString(R.string.aboutUK_tel_disp));
        Intent surf = new Intent(Intent.ACTION_DIAL, call);
        startActivity(surf);
    
    
    } 
}
