/*
 * Loads the server's func=kv page into the WebView, adding the account's login and password as
 * URL-encoded query parameters.
 */
package ru.brivevo.guklk;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class kv_payActivity extends Activity {
    appSettings settings;
    
    public  kv_payActivity(){
    settings = appSettings.getInstance();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kv_pay);
        String l = "", p = "";
        // If encoding throws, both parts stay empty and the page is requested without the account
        // parameters.
        try {
            l = "&log=" + URLEncoder.encode(settings.login, "utf-8");
            p = "&ps=" + URLEncoder.encode(settings.password, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        ((WebView) findViewById(R.id.webView)).loadUrl("https://www.company.example/online/andr_f.php?func=kv" + l + p);
    }
    
    public void backClick(View view){
       finish(); 
    }
}
