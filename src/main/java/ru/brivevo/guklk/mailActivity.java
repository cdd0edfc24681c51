/*
 * Sends a message with a contact phone to the server. onCreate prefills the phone from the
 * settings. mail_Send copies both inputs into fields before starting the task, and SendMail builds
 * the request from those fields on the background thread. The reply picks the toast: null is a
 * transfer failure, '1' is acceptance and closes the screen, anything else is a server-side
 * refusal.
 */
package ru.brivevo.guklk;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class mailActivity extends Activity {
    appSettings settings;
    String tel = "";
    String text = "";
    
    public  mailActivity(){
    settings = appSettings.getInstance();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail);
        ((EditText) findViewById(R.id.mail_tel)).setText(settings.phone);
    }
    
    public void mail_Send(View v) {
        // Views are read here on the UI thread; the background task uses only these copies.
        tel = ((EditText) findViewById(R.id.mail_tel)).getText().toString().trim();
        text = ((EditText) findViewById(R.id.mail_text)).getText().toString().trim();
        new SendMailTask().execute("");
    }
    
    // null when nothing was answered
    public String SendMail() {
        try {
            String uri = "https://www.company.example/online/andr_f.php?func=mail"
                    + "&log=" + URLEncoder.encode(settings.login, "utf-8")
                    + "&ps=" + URLEncoder.encode(settings.password, "utf-8")
                    + "&tel=" + URLEncoder.encode(tel, "utf-8")
                    + "&text=" + URLEncoder.encode(text, "utf-8");
            Scanner in = new Scanner(new URL(uri).openConnection().getInputStream(), "utf-8").useDelimiter("\\A");
            // An empty reply returns an empty string, not null, so it ends in the server-error
            // toast rather than the transfer one.
            return in.hasNext() ? in.next() : "";
        } catch (Exception e) {
            return null;
        }
    }
    
    class SendMailTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return SendMail();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null)
                Toast.makeText(getApplicationContext(), "Ошибка передачи", Toast.LENGTH_SHORT).show();
            else if (result.trim().equals("1")) {
                Toast.makeText(getApplicationContext(), "Сообщение отправлено", Toast.LENGTH_SHORT).show();
                finish();
            }
            else Toast.makeText(getApplicationContext(), "Ошибка обработки на сервере", Toast.LENGTH_SHORT).show();
        }
    }
    
    public void backClick(View view){
       finish(); 
    }
}
