/*
 * Shows one meter record picked from the shared list and lets the user enter a new reading, then
 * sends it to a server. onCreate reads the record at arrayData.cur_pu and fills the labels, the
 * edit field and six one-digit pickers. The edit field and the pickers are kept in step both ways:
 * picker changes rewrite the text through get_np, and text changes reset the pickers through
 * set_np. pu_Send starts SendPUTask, which runs SendPU off the UI thread and reports through the
 * shared fields send_error and result. A camera torch toggle is also offered; its camera is
 * released in onDestroy.
 */
package ru.brivevo.guklk;

import adrt.ADRTLogCatReader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class puPageActivity extends Activity implements NumberPicker.OnValueChangeListener {

	/**
	 * Shared holder of the record list and the index of the record to show; read once in onCreate
	 * and again by SendPU for the record id.
	 */
	puArrayData arrayData = puArrayData.getInstance();
	
	/**
	 * Copy of arrayData.cur_pu taken in onCreate, so later changes to cur_pu do not move this page
	 * to another record.
	 */
	int pu_index;
	
	/**
	 * Id passed to showDialog and dismissDialog and matched in onCreateDialog.
	 */
	final int PROGRESS_DLG_ID = 666;
	
	/**
	 * Set to 0 at the start of SendPU and to 1 on any exception there; onPostExecute reads it on
	 * the UI thread after the background work ends.
	 */
	int send_error = 0;
	
	/**
	 * Raw response body of the last send; compared with "1" in onPostExecute.
	 */
	String result = "";
	
	/**
	 * Opened lazily by the first pu_light call and released in onDestroy.
	 */
	private Camera camera;
	
	/**
	 * Supplies the login and password added to the request in SendPU.
	 */
	appSettings settings = appSettings.getInstance();
	
	/**
	 * Torch state wanted by the user; flipped before the camera parameters are set.
	 */
	private boolean lgtOn = false; 
	/**
	 * Whether the picker panel is shown; pu_NPView flips it.
	 */
	private boolean npVis = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pu_page);
		int orientation = getScreenOrientation();
		if (orientation==Configuration.ORIENTATION_LANDSCAPE) {
			// работаем с картинкой
			findViewById(R.id.mlayout).setBackgroundResource(R.drawable.start);
				}
		else {
			// работаем с картинкой
			findViewById(R.id.mlayout).setBackgroundResource(R.drawable.start);
				}
		// All later reads of the list use this index, so it must be set before the fields are
		// filled.
		pu_index = arrayData.cur_pu;
		// парсим и заполняем
		
		TextView t_usluga,t_serial_num,t_locate,t_date_beg,t_date_end,t_tdate_input,
		t_pdate_input,t_pdata;
		EditText t_tdata;
		
		t_usluga = (TextView) findViewById(R.id.t_usluga);
		t_serial_num = (TextView) findViewById(R.id.t_serial_num);
		t_locate = (TextView) findViewById(R.id.t_locate);
		t_date_beg = (TextView) findViewById(R.id.t_date_beg);
		t_date_end = (TextView) findViewById(R.id.t_date_end);
		t_tdate_input = (TextView) findViewById(R.id.t_tdate_input);
		t_pdate_input = (TextView) findViewById(R.id.t_pdate_input);
		t_pdata = (TextView) findViewById(R.id.t_pdata);
	
    	
		t_tdata = (EditText) findViewById(R.id.t_tdata);
		// The watcher converts typed text to picker digits, so user input and the setText calls
		// below both update the pickers.
		t_tdata.addTextChangedListener(new TdataWatcher());
		// Focusing the field selects all of it, so a new reading replaces the old one instead of
		// being appended.
		t_tdata.setSelectAllOnFocus(true);
        
		// The six pickers hold hundreds, tens, units, tenths, hundredths and thousandths, in that
		// order; set_np and get_np rely on this order.
		NumberPicker n1 = (NumberPicker)findViewById(R.id.pupageNumberPicker1);
	    n1.setMaxValue(9);
	    n1.setMinValue(0);
	    
		NumberPicker n2 = (NumberPicker)findViewById(R.id.pupageNumberPicker2);
	    n2.setMaxValue(9);
	    n2.setMinValue(0);
	    
		NumberPicker n3 = (NumberPicker)findViewById(R.id.pupageNumberPicker3);
	    n3.setMaxValue(9);
	    n3.setMinValue(0);
	    
		NumberPicker n4 = (NumberPicker)findViewById(R.id.pupageNumberPicker4);
	    n4.setMaxValue(9);
	    n4.setMinValue(0);
	    
		NumberPicker n5 = (NumberPicker)findViewById(R.id.pupageNumberPicker5);
	    n5.setMaxValue(9);
	    n5.setMinValue(0);
	    
		NumberPicker n6 = (NumberPicker)findViewById(R.id.pupageNumberPicker6);
	    n6.setMaxValue(9);
	    n6.setMinValue(0);
    
	    n1.setOnValueChangedListener(this);
	    n2.setOnValueChangedListener(this);
	    n3.setOnValueChangedListener(this);
	    n4.setOnValueChangedListener(this);
	    n5.setOnValueChangedListener(this);
	    n6.setOnValueChangedListener(this);
	    
		    
	    // правка размеров
	    
	    DisplayMetrics metrics = this.getResources().getDisplayMetrics();
	    int displayWidth = metrics.widthPixels;
	    
	    // Splits the screen width, less a 100 px margin, across the six pickers, e.g. 720 px gives
	    // (720-100)/6 = 103 px each.
	    int nwidth = (displayWidth-100)/6;
	    
	    // Caps the width on wide screens, e.g. 1080 px would give 163 px but is held at 150.
	    if(nwidth>150) nwidth = 150;
	    ViewGroup.LayoutParams np = n1.getLayoutParams();
	    np.width = nwidth; 
	    n1.setLayoutParams(np);

	    np = n2.getLayoutParams();
	    np.width = nwidth; 
	    n2.setLayoutParams(np);
	    
	    np = n3.getLayoutParams();
	    np.width = nwidth; 
	    n3.setLayoutParams(np);

	    np = n4.getLayoutParams();
	    np.width = nwidth; 
	    n4.setLayoutParams(np);
	    
	    np = n5.getLayoutParams();
	    np.width = nwidth; 
	    n5.setLayoutParams(np);
	    
	    np = n6.getLayoutParams();
	    np.width = nwidth; 
	    n6.setLayoutParams(np);

		
	    
	    
	// читаем данные
		
	    
		if(arrayData.ar_pu.get(pu_index).usluga.startsWith("0")){
			// The first character of usluga picks the label: "0", "1" and "2" map to the three
			// named kinds, and anything else, including an empty string, falls to the last label.
			t_usluga.setText("ХВС");
			} else {
				if(arrayData.ar_pu.get(pu_index).usluga.startsWith("1")){
					t_usluga.setText("ГВС");
					} else {
					if(arrayData.ar_pu.get(pu_index).usluga.startsWith("2")){
						t_usluga.setText("Отопление");	
						} else t_usluga.setText("Эл/энергия");	
					}
				}
		t_serial_num.setText(arrayData.ar_pu.get(pu_index).serial_num);
		t_locate.setText(arrayData.ar_pu.get(pu_index).locate);
		
		t_date_beg.setText(arrayData.ar_pu.get(pu_index).date_beg);
		t_date_end.setText(arrayData.ar_pu.get(pu_index).date_end);
		
		// A value that does not parse, including an empty string, is shown as 0.000 instead of
		// stopping the screen.
		Double Dbuf = 0.0;
		
		try{
			Dbuf = Double.parseDouble(arrayData.ar_pu.get(pu_index).pdata);
		    } catch (NumberFormatException e){
		    	Dbuf = 0.0;
		    	}
		
		Double Dbuf2 = 0.0;
		
		try{
			Dbuf2= Double.parseDouble(arrayData.ar_pu.get(pu_index).tdata);
		    } catch (NumberFormatException e){
		    	Dbuf2 = 0.0;
		    	}		

		// When tfmonth matches cur_period a reading is already stored for this period: pdata is
		// shown as the previous value and tdata as the current one, with both entry dates.
		if(arrayData.ar_pu.get(pu_index).tfmonth.equals(arrayData.ar_pu.get(pu_index).cur_period)){
			// введенные
			t_tdate_input.setText(arrayData.ar_pu.get(pu_index).tdate_input);
			t_pdate_input.setText(arrayData.ar_pu.get(pu_index).pdate_input);
			
			t_pdata.setText(String.format("%.3f",Dbuf));
			t_tdata.setText(String.format("%.3f",Dbuf2));
			
			set_np(Dbuf2);
			
			} else {
			// не введенные
			t_pdate_input.setText(arrayData.ar_pu.get(pu_index).tdate_input);
			t_pdata.setText(String.format("%.3f",Dbuf2));
			
			set_np(Dbuf2);
			
			
			}
		
		
		
		
		
	}

	
	// смена фона на поворотах
	
	@Override
    public void onConfigurationChanged(Configuration conf){
		   super.onConfigurationChanged(conf);
		   
		   
		   
		   // Uses the new configuration rather than the resources, which may still hold the old
		   // orientation during this callback.
		   int orientation = conf.orientation;
		   if (orientation==Configuration.ORIENTATION_LANDSCAPE) {
				// работаем с картинкой
				findViewById(R.id.mlayout).setBackgroundResource(R.drawable.start);
			}
			else if(orientation==Configuration.ORIENTATION_PORTRAIT){
				// работаем с картинкой
				findViewById(R.id.mlayout).setBackgroundResource(R.drawable.start);
			}
	}
	

	
    public int getScreenOrientation(){
        int orientation = getResources().getConfiguration().orientation;
        // Only an undefined orientation falls back to comparing the display width with its height.
        if (orientation== Configuration.ORIENTATION_UNDEFINED) {
                // if height and widht of screen are equal then
                // it is square orientation
                if (getWindowManager().getDefaultDisplay().getWidth() ==
                     getWindowManager().getDefaultDisplay().getHeight()) {
                        orientation = Configuration.ORIENTATION_SQUARE;
                } else { //if widht is less than height than it is portrait
                        if (getWindowManager().getDefaultDisplay().getWidth() <
                             getWindowManager().getDefaultDisplay().getHeight()) {
                                orientation = Configuration.ORIENTATION_PORTRAIT;
                        } else{ // if it is not any of the above it will defineitly be landscape
                                                orientation = Configuration.ORIENTATION_LANDSCAPE;
                        }
                }
        }
        
        return orientation; // return value 1 is portrait and 2 is Landscape Mode
    }	
	
	
	/**
	 * Spreads a value over the six pickers using its text form with three decimals, padded or cut
	 * to exactly seven characters.
	 */
	public void set_np(Double val)
	{
		String val_s = String.format("%.3f", val);
		
		
		
		// Values of 1000 and above keep only their last seven characters, e.g. 1234.5 becomes
		// "1234.500" and then "234.500", so only the lowest three integer digits are shown.
		if(val_s.length()>7) 
			val_s = val_s.substring(val_s.length()-7); 
		
		// Left pads with zeros, e.g. 12.5 becomes "12.500" and then "012.500".
		for(int i=val_s.length();i<7;i++) {val_s = "0"+val_s;}
		
		
		
		NumberPicker numberPicker0 = (NumberPicker) findViewById(R.id.pupageNumberPicker1);
	    numberPicker0.setValue(Integer.valueOf(val_s.substring(0,1)));
	    
		NumberPicker numberPicker1 = (NumberPicker) findViewById(R.id.pupageNumberPicker2);
	    numberPicker1.setValue(Integer.valueOf(val_s.substring(1,2)));
	    
	    
		NumberPicker numberPicker2 = (NumberPicker) findViewById(R.id.pupageNumberPicker3);
	    numberPicker2.setValue(Integer.valueOf(val_s.substring(2,3)));
	    
		NumberPicker numberPicker3 = (NumberPicker) findViewById(R.id.pupageNumberPicker4);
	    // Index 3 is the decimal separator, '.' or ',' by locale, so it is skipped and the
	    // fractional digits start at index 4.
	    numberPicker3.setValue(Integer.valueOf(val_s.substring(4,5)));
	    
		NumberPicker numberPicker4 = (NumberPicker) findViewById(R.id.pupageNumberPicker5);
	    numberPicker4.setValue(Integer.valueOf(val_s.substring(5,6)));
	    
		NumberPicker numberPicker5 = (NumberPicker) findViewById(R.id.pupageNumberPicker6);
	    numberPicker5.setValue(Integer.valueOf(val_s.substring(6,7)));
	    
	
	}
	
	
	
	/**
	 * Rebuilds the reading from the six pickers by place value, e.g. digits 1,2,3,4,5,6 give
	 * 123.456; formatting to three decimals removes the floating point noise from the 0.1, 0.01
	 * and 0.001 terms.
	 */
	public String get_np()
	{
		
		double dbl = 0;
		
		NumberPicker np0 = (NumberPicker) findViewById(R.id.pupageNumberPicker1);
        dbl = dbl + np0.getValue()*100;
        
		NumberPicker np1 = (NumberPicker) findViewById(R.id.pupageNumberPicker2);
        dbl = dbl + np1.getValue()*10;
        
		NumberPicker np2 = (NumberPicker) findViewById(R.id.pupageNumberPicker3);
        dbl = dbl + np2.getValue();

		NumberPicker np3 = (NumberPicker) findViewById(R.id.pupageNumberPicker4);
        dbl = dbl + np3.getValue()*0.1;
        
		NumberPicker np4 = (NumberPicker) findViewById(R.id.pupageNumberPicker5);
        dbl = dbl + np4.getValue()*0.01;
        
		NumberPicker np5 = (NumberPicker) findViewById(R.id.pupageNumberPicker6);
        dbl = dbl + np5.getValue()*0.001;
		
       
        // String.format uses the default locale, so the separator may be a comma; TdataWatcher
        // turns it back into a dot before parsing.
        return(String.format("%.3f",dbl));
	}

	
	
    public void pu_Send(View v) {
    	SendPUTask task = new SendPUTask();
    	// The network call runs in the task's background thread; this method returns at once.
    	task.execute("");
    	
    	}
    
    /**
     * Shows or hides the picker panel and swaps the button icon; both branches hide the soft
     * keyboard so it does not cover the panel.
     */
    public void pu_NPView(View V) {
    	LinearLayout lnpv = (LinearLayout) findViewById(R.id.pupageNPlayer);
    	EditText t_tdata = (EditText) findViewById(R.id.t_tdata);
    	ImageButton npviewbut = (ImageButton)findViewById(R.id.puNPViewBut);
    	if(npVis) {
    		lnpv.setVisibility(View.GONE) ;  		
    		npVis = false;
    		
    		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		mgr.hideSoftInputFromWindow(t_tdata.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    		
    		npviewbut.setImageResource(R.drawable.ic_keyboard_hide_black_18dp);
			
    		} else {
        	lnpv.setVisibility(View.VISIBLE) ;
        	npVis = true;
        	
    		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		mgr.hideSoftInputFromWindow(t_tdata.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    		npviewbut.setImageResource(R.drawable.ic_keyboard_black_18dp);

    		}
    	
    	}
	
	
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	    
	    EditText t_tdata = (EditText) findViewById(R.id.t_tdata);
	    // Every digit change rewrites the whole field from all six pickers, which then fires
	    // TdataWatcher and sets the pickers from the same value.
	    t_tdata.setText(get_np());
	    

	}
	
	class TdataWatcher implements TextWatcher{
				
		@Override
		public void afterTextChanged(Editable s) {
			EditText t_tdata = (EditText) findViewById(R.id.t_tdata);
			
			Double Dbuf2 = 0.0;
			
			String tstr = t_tdata.getText().toString();
			// Accepts a comma as the decimal separator, matching text written by get_np in comma
			// locales.
			tstr = tstr.replace(",", ".");
			
			try{
				Dbuf2= Double.parseDouble(tstr);
			    } catch (NumberFormatException e){
			    	// Text that does not parse, such as an empty or partly typed field, sets every
			    	// picker to 0.
			    	Dbuf2 = 0.0;
			    	}		
			set_np(Dbuf2);
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		
	}
	
	
	class FocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	}

	
	public void StopActivity(){
		finish();
	}

	@Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than PROGRESS_DLG_ID returns null.
        ProgressDialog progressDialog = null;

        switch (id) {
            case PROGRESS_DLG_ID: {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Отправка показаний...");
                break;
            }
        }

        return progressDialog;
    }
	
    /**
     * Runs on the background thread from SendPUTask. It sends the login, password, record id and
     * the typed reading as URL-encoded query parameters, then reads the whole response into
     * result.
     */
    public void SendPU() {
    	send_error = 0;
    	EditText t_tdata = (EditText) findViewById(R.id.t_tdata);

    	String log = "";
		String ps = "";
		String data = "";
		
		try {
			// If encoding fails the parameter is left out, because log, ps and data keep their
			// empty defaults.
			log = "&log="+URLEncoder.encode(settings.login, "utf-8");
		} catch (UnsupportedEncodingException e1) {
		}
		try {
			ps = "&ps="+URLEncoder.encode(settings.password, "utf-8");
		} catch (UnsupportedEncodingException e) {
		} 
		try {
			// Sends the field text as typed, trimmed, not the picker value, so a comma separator
			// is sent unchanged.
			data = URLEncoder.encode(t_tdata.getText().toString().trim(), "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
    	
    	String uri = "https://www.meter-portal.example/online/andr_f.php?func=puData"+(log+ps);
    	uri = uri+"&id="+arrayData.ar_pu.get(pu_index).id.trim();
    	uri = uri+"&data="+data;
    	
    	
    	try {
    		URLConnection connection = new URL(uri).openConnection();

    		InputStreamReader in = new InputStreamReader(connection.getInputStream());
    		
    		StringBuilder total = new StringBuilder();
    		char[] buffchar = new char[40000];
    		int numRead = 0;

    		// read returns -1 at end of stream, which ends the loop; a read of 0 chars appends
    		// nothing.
    		while( numRead >=0 ) {   
    			numRead = in.read(buffchar, 0, buffchar.length);
    			if(numRead > 0)total.append(buffchar, 0, numRead);
    		  }
    		in.close();

    		result = total.toString();
                
    		}
    	catch(Exception e) { send_error = 1; }

    	
    	}	
	
    class SendPUTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

        	// Asks the UI thread to show the progress dialog, since showDialog must not be called
        	// from this background thread.
        	publishProgress();

        	SendPU() ;
       	
            return "";
            }


        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            showDialog(PROGRESS_DLG_ID);
            }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissDialog(PROGRESS_DLG_ID);
            // Success needs both a clean transfer and a body of exactly "1" after trimming; only
            // then is the page closed.
            if(send_error==0){
            	if(result.trim().equals("1")) {Toast.makeText(getApplicationContext(), "Показания приняты", Toast.LENGTH_SHORT).show();
				   StopActivity() ;
					}
				else Toast.makeText(getApplicationContext(), "Ошибка обработки на сервере", Toast.LENGTH_SHORT).show();
            	}
            	else Toast.makeText(getApplicationContext(), "Ошибка передачи", Toast.LENGTH_SHORT).show();
            }
        }
    

	public void num0(View view) {		
		}
    
    
	public void backClick(View v) {
		StopActivity() ;
		}


	/**
	 * Toggles the flash between torch and off. The camera is opened on the first call only and
	 * reused after that; startPreview is called after setting the parameters.
	 */
	public void pu_light(View v) {
		lgtOn = !lgtOn;
		
		if (camera == null) {
		        camera = Camera.open();
		    }
	    
	    Camera.Parameters p = camera.getParameters();
	    
	    if(lgtOn==false) p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	    else p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	    
	    camera.setParameters(p);
	    camera.startPreview();
		
		}
	
	
	
	@Override
    public void onDestroy() {
        // Releases the camera opened by pu_light, if any, before the activity goes away.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
        super.onDestroy();
    }
	
	
}
