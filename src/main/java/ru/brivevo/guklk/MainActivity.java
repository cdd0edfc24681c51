/*
 * Main menu screen: it loads account fields from the private "ACCOUNT" preferences into the shared
 * appSettings object and shows the stored address. On creation and on each restart it starts a
 * background task that fetches the user's record over HTTPS with the saved login and password. The
 * task's text result is split on "|" into address, lcode, en_cnt and en_kv, which are written back
 * to appSettings and the preferences, and the address label is refreshed. The other handlers open
 * further screens; the meter and payment screens first require a non-blank login and password and
 * otherwise open the settings screen.
 */
package ru.brivevo.guklk;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class MainActivity extends Activity {
/**
 * Key of the extra sent to puSettingsActivity; aboutUKActivity declares the same string.
 */
public final static String EXTRA_MESSAGE = "ru.brivevo.alex.MESSAGE_PU_SET";
/**
 * Process-wide singleton, so values loaded here are seen by any activity that calls
 * appSettings.getInstance().
 */
appSettings settings;
/**
 * Raw response text written by loadUserSet on the worker thread and handed back as the task
 * result; it is the empty string when the request fails.
 */
String lines;
final int PROGRESS_DLG_ID = 666;

/**
 * Runs loadUserSet off the UI thread and applies the parsed result on the UI thread; each run
 * needs a new instance because an AsyncTask executes only once.
 */
class DownloadUserSet extends AsyncTask<String, Void, String>{
 
private final MainActivity activity = MainActivity.this;

        @Override
        protected String doInBackground(String... params) {
            // Queues an onProgressUpdate call on the UI thread, which only calls the base method.
            publishProgress();
                                
                // Blocking network call that fills activity.lines, which is then returned as the
                // argument to onPostExecute.
                activity.loadUserSet();
                
            return activity.lines;			
            
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
            
            
        }

        @Override
        protected void onPostExecute(String lines) {
            super.onPostExecute(lines);
            // At least four fields are required, and with limit -1 trailing empty fields count, so
            // "a|b|c|" gives 4 and is accepted with en_kv empty; any shorter response, including
            // the empty string from a failed request, leaves settings and preferences unchanged.
            if(lines.split("\\|", -1).length >= 4){ 
            // Each step takes the text before the first "|" and then drops it with its separator,
            // e.g. "Main St 5 | 42 | 1 | 7" gives address "Main St 5", lcode "42", en_cnt "1",
            // en_kv "7"; the fourth field keeps everything after the third "|", so "a|b|c|d|e"
            // gives en_kv "d|e".
            activity.settings.address = lines.substring(0,lines.indexOf("|")).trim();
            lines = lines.substring(lines.indexOf("|")+1).trim();
            activity.settings.lcode= lines.substring(0,lines.indexOf("|")).trim();
            lines = lines.substring(lines.indexOf("|")+1).trim();
            activity.settings.en_cnt = lines.substring(0,lines.indexOf("|")).trim();
            lines = lines.substring(lines.indexOf("|")+1).trim();
            activity.settings.en_kv = lines.trim();
            // Saved under the same keys load_settings reads, so the next launch shows these values
            // before the download finishes; commit writes synchronously.
            SharedPreferences.Editor ed = activity.getSharedPreferences("ACCOUNT", MODE_PRIVATE).edit();
                                       
            ed.putString("address", activity.settings.address);
            ed.putString("lcode", activity.settings.lcode);
            ed.putString("en_cnt", activity.settings.en_cnt);
            ed.putString("en_kv", activity.settings.en_kv);
            ed.commit();
            
            
            
            TextView addres =  (TextView) activity.findViewById(R.id.addres);            
            addres.setText(activity.settings.address);
            }
        }

} 



/**
 * Only binds the shared settings object; resources and views are not available until onCreate.
 */
public MainActivity(){
    settings = appSettings.getInstance();
}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Runs after setContentView and before the label is filled, so the label shows the stored
		// address while the download is pending.
		load_settings();
		// Either orientation gets the same drawable, so the background does not depend on this
		// result.
		if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) 
           findViewById(R.id.mlayout).setBackgroundResource(R.drawable.start);
        else 
           findViewById(R.id.mlayout).setBackgroundResource(R.drawable.start);
        
        // The label set below first shows the preference value and is overwritten in onPostExecute
        // if the response parses.
        new DownloadUserSet().execute("");
        
        
        TextView addres =  (TextView) findViewById(R.id.addres);
        addres.setText(settings.address);
    
	}
	

    /**
     * Fetches the record again whenever the activity comes back from being stopped; onCreate
     * covers only the first start.
     */
    @Override
    protected void onRestart(){
        //загружаем данные из сайта о пользователе
        
        new DownloadUserSet().execute("");  
     super.onRestart();
    }
	
	/**
	 * Called instead of recreation for the configuration changes the activity declares it handles;
	 * an undefined or square orientation leaves the background as it is.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
           findViewById(R.id.mlayout).setBackgroundResource(R.drawable.start);
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
           findViewById(R.id.mlayout).setBackgroundResource(R.drawable.start);
    }
	
	/**
	 * When the configuration reports no orientation it compares display sides: equal sides give
	 * ORIENTATION_SQUARE, and e.g. 800x480 gives landscape.
	 */
	public int getScreenOrientation()
	{
	    int orientation = getResources().getConfiguration().orientation;
	    
	        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
	            Display display = getWindowManager().getDefaultDisplay();
	            if (display.getWidth() == display.getHeight())
	                orientation = Configuration.ORIENTATION_SQUARE;
	            else if (display.getWidth() < display.getHeight())
	                orientation = Configuration.ORIENTATION_PORTRAIT;
	            else 
	                orientation = Configuration.ORIENTATION_LANDSCAPE;

	        }
	        
	    return orientation;
	}

	
	/**
	 * Missing keys default to ""; on any exception only login and password are reset, and the
	 * other fields keep their earlier values.
	 */
	public void load_settings(){
        try {
            SharedPreferences sPref = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
            settings.login = sPref.getString("login", "");
            settings.password = sPref.getString("password", "");
            settings.phone = sPref.getString("phone", "");
            settings.address = sPref.getString("address", "");
            settings.lcode = sPref.getString("lcode", "");
            settings.en_cnt = sPref.getString("en_cnt", "");
            settings.en_kv = sPref.getString("en_kv", "");
        } catch (Exception ex) {
            settings.login="";
            settings.password="";
        }    
    }	
	
	/**
	 * Values are trimmed before the check, so a login of only spaces counts as missing; the toast
	 * says the account is not configured.
	 */
	public void puSettingsActStart(View view) {
       
        if (settings.login.trim().equals("") || settings.password.trim().equals("")) {
        	Toast toast = Toast.makeText(getApplicationContext(), "Не настроен аккаунт", Toast.LENGTH_SHORT);
			toast.show();
			startSettingsAct();
        }
        else
        {
            Context context = getApplicationContext();
            Intent intent = new Intent(context, puSettingsActivity.class);
            String message = "text";
            
            intent.putExtra(EXTRA_MESSAGE, message);
            startActivity(intent);
    	}
    }
	
	/**
	 * Same account check as puSettingsActStart, but no extra is sent.
	 */
	public void kv_payActStart(View view) {
        
        if (settings.login.trim().equals("") || settings.password.trim().equals("")) {
        	Toast toast = Toast.makeText(getApplicationContext(), "Не настроен аккаунт", Toast.LENGTH_SHORT);
			toast.show();
			startSettingsAct();
        }
        else
        {
            Context context = getApplicationContext();
            Intent intent = new Intent(context, kv_payActivity.class);
            
            startActivity(intent);
    	}
    }
	
	public void appSettingsActStart(View view) {
       startSettingsAct();
    }
    
    public void aboutUKActStart(View view) {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, aboutUKActivity.class);
        startActivity(intent);
    
    }
    
    
    public void mailActStart(View view) {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, mailActivity.class);
        startActivity(intent);
    }
    
    public void  qr_readerStart(View view) {
      startQRAct();
    }
    
    /**
     * Hands the fixed payment page URL to whatever app handles ACTION_VIEW.
     */
    public void sbol_start(View view) { 
       Uri webpage = Uri.parse("https://node1.online.sberbank.ru/PhizIC/private/payments/servicesPayments/edit.do?categoryId=&serviceId=319&recipient=38546&fromResource=");
	   Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
	   startActivity(webIntent);
    }
	
	public void docsStart(View view) {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, docsActivity.class);
         startActivity(intent);
    
    }
	
	public void houseActStart(View view) {
	   Context context = getApplicationContext();
       Intent intent = new Intent(context, houseActivity.class);
       startActivity(intent);
		
    } 
    
    public void siteStart(View view) {
       Uri webpage = Uri.parse("http://www.vkvartplate.ru");
	   Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
	   startActivity(webIntent);
    }
	
	/**
	 * The menu key opens settings and reports the event as handled; every other key goes to the
	 * default handling, whose result is returned.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            	startSettingsAct();
                break;
            	default:
            		ret = super.onKeyDown(keyCode, event);
        }
	return ret;
    } 
    
    /**
     * Shared by the menu key, the settings button and both account checks; the transition override
     * comes right after startActivity so it applies to that start.
     */
    public void startSettingsAct(){	
            Context context = getApplicationContext();
			Intent intent = new Intent(context, appSettingsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left2right, R.anim.alpha);
    }
    
    public void startQRAct(){	
        Context context = getApplicationContext();
            Intent intent = new Intent(context, qr_reader.class);
            startActivity(intent);
    }
    
    /**
     * Runs on the AsyncTask worker thread, so it must not touch views. An empty login or password
     * still adds its parameter with an empty value. Any failure such as a bad URL or network or
     * I/O error is swallowed and leaves lines as the empty string set first.
     */
    public void loadUserSet(){
        try {
            lines = "";
            String l = "", p = "";
            try{
             l = "&log="+ URLEncoder.encode(settings.login,"utf-8");
             }
              catch(UnsupportedEncodingException e2){
              }
            try{
             p = "&ps="+ URLEncoder.encode(settings.password,"utf-8");
             }
             catch(UnsupportedEncodingException e2){
             }
            // Credentials are URL-encoded so characters such as & or spaces cannot break the
            // query, e.g. login "a b" becomes "&log=a+b"; utf-8 is a required charset, so the
            // empty fallback above is not reached in practice.
            String url_s = "https://www.company.example/online/andr_f.php?func=us"+l+p;
            URL url = new URL(url_s);
            URLConnection conn = url.openConnection();
            // Decodes the response with the platform default charset.
            InputStreamReader isr = new InputStreamReader(conn.getInputStream());
            
            StringBuilder builder = new StringBuilder();
                int bytesRead; // определить переменную на который будет запоминаться число байтов
                char [] inputBuffer = new char[40000]; // создаем буфер размером 40000
                // read returns -1 at end of stream, which ends the loop; a 0 result appends
                // nothing.
                while((bytesRead = isr.read(inputBuffer, 0, inputBuffer.length)) >= 0){
                    // считываем из потока наполняя наш буфер до самого конца ( (bytesRead = isr.read(inputBuffer, 0, inputBuffer.length)) >= 0 )
                    if(bytesRead > 0){// если что-то считалось
                        builder.append(inputBuffer, 0, bytesRead);// то добавляем считанные данные в наш билдер (конкатенация строк)
                    }
                }
                isr.close();
              // Trimmed so surrounding whitespace or newlines do not end up in the first or last
              // parsed field.
              lines = builder.toString().trim();

            } catch (Exception ex) {
            
            }
    }
}
