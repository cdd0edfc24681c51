/*
 * Edits the login, password and phone held in the settings object. onCreate copies the object's
 * values into three fields. onPause writes the fields back to the object, trimming login and
 * phone, and stores all three in the private ACCOUNT preferences.
 */
package ru.brivevo.guklk;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class appSettingsActivity extends Activity {
    appSettings settings;
    
    /**
     * Takes the settings object at construction, before onCreate, and the edits below change its
     * fields in place, so other holders of the same instance see them.
     */
    public  appSettingsActivity(){
    settings = appSettings.getInstance();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        ((EditText) findViewById(R.id.e_login)).setText(settings.login);
        ((EditText) findViewById(R.id.e_password)).setText(settings.password);
        ((EditText) findViewById(R.id.e_phone)).setText(settings.phone);
    }
    
    // the screen is left by its back button, the system back or another app: the account is kept
    @Override
    protected void onPause() {
        settings.login = ((EditText) findViewById(R.id.e_login)).getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces stay part of it.
        settings.password = ((EditText) findViewById(R.id.e_password)).getText().toString();
        settings.phone = ((EditText) findViewById(R.id.e_phone)).getText().toString().trim();
        SharedPreferences.Editor ed = getSharedPreferences("ACCOUNT", MODE_PRIVATE).edit();
        ed.putString("login", settings.login);
        ed.putString("password", settings.password);
        ed.putString("phone", settings.phone);
        // commit writes before it returns, so the saved account is in place by the time onPause
        // finishes.
        ed.commit();
        super.onPause();
    }
    
    public void backClick(View view){
       finish(); 
    }
}
