/*
 * Shows the fixed documents layout; the only action is closing on the back button, and nothing is
 * loaded or kept.
 */
package ru.brivevo.guklk;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class docsActivity extends Activity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.docs);
    }
    
    public void backClick(View view){
       finish(); 
    }
}
