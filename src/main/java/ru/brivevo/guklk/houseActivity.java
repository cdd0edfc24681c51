/*
 * Shows house details fetched from the server for the current account. onCreate sets the layout
 * and starts DownloadHouse. Its background step sends the URL-encoded login and password with
 * func=house and reads the whole reply as one string. onPostExecute, on the UI thread, splits that
 * string on '|' and fills six text views by position.
 */
package ru.brivevo.guklk;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class houseActivity extends Activity {
    appSettings settings;
    
    class DownloadHouse extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                String url_s = "https://www.company.example/online/andr_f.php?func=house"
                        + "&log=" + URLEncoder.encode(settings.login, "utf-8")
                        + "&ps=" + URLEncoder.encode(settings.password, "utf-8");
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // body has no token, hence the empty-string branch.
                Scanner in = new Scanner(new URL(url_s).openConnection().getInputStream(), "utf-8").useDelimiter("\\A");
                return in.hasNext() ? in.next().trim() : "";
            } catch (Exception ex) {
                // Any failure, network or encoding, yields the same empty string as an empty
                // reply, so the views keep their layout values.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String lines) {
            super.onPostExecute(lines);
            if (lines.equals("")) return;
            int[] ids = {R.id.adres, R.id.ob_area, R.id.area_odi, R.id.uk, R.id.jek, R.id.area_kv};
            // Fields are taken by position and matched to ids in order; extra fields are dropped
            // and missing ones leave their views alone, e.g. a reply 'A|1' fills only the first
            // two views.
            String[] values = lines.split("\\|");
            for (int i = 0; i < ids.length && i < values.length; i++)
                ((TextView) findViewById(ids[i])).setText(values[i].trim());
        }
    }
    
    public  houseActivity(){
    settings = appSettings.getInstance();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_page);
        new DownloadHouse().execute("");
    }
    
    public void backClick(View view){
       finish(); 
    }
}
