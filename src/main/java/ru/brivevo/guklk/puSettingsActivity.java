/*
 * Fetches the current user's list of records from a web service, parses each response line into a
 * puData entry in the shared puArrayData singleton, and shows the list in a ListView. Each visit
 * to the started state launches DownloadPUTask unless a download is already flagged as busy.
 * PUUpdate runs on a background thread and onPostExecute runs on the UI thread. The result is then
 * either reported in a toast before the activity finishes, or bound to a puArrayAdapter. Tapping a
 * row records its position in the singleton and opens puPageActivity.
 */
package ru.brivevo.guklk;

import adrt.ADRTLogCatReader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class puSettingsActivity extends Activity {
	public final static String EXTRA_MESSAGE = "ru.brivevo.app.MESSAGE_PU_PAGE";
	puArrayData arrayData;
	String msg;
	appSettings settings;
	/**
	 * The same id is passed to showDialog and dismissDialog and matched in onCreateDialog, so all
	 * three must agree.
	 */
	final int PROGRESS_DLG_ID = 666;
	/**
	 * Set to 1 when the progress dialog appears and back to 0 only after a list is bound. While it
	 * is 1, onStart does not start another download.
	 */
	int bisy = 0;

	/**
	 * Both singletons are fetched once per instance, so downloaded data and login settings are
	 * shared with the other screens that use them.
	 */
	public puSettingsActivity() {
		super();
		arrayData = puArrayData.getInstance();
		settings = appSettings.getInstance();
	}

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pu_settings);
		if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			ListView lv = (ListView) findViewById(R.id.list);
			lv.setBackgroundResource(R.drawable.start);
		} else {
			ListView lv = (ListView) findViewById(R.id.list);
			lv.setBackgroundResource(R.drawable.start);
		}
		Intent intent = getIntent();
		intent.getStringExtra(MainActivity.EXTRA_MESSAGE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ListView lv = (ListView) findViewById(R.id.list);
			lv.setBackgroundResource(R.drawable.start);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ListView lv = (ListView) findViewById(R.id.list);
			lv.setBackgroundResource(R.drawable.start);
		}
	}

	class DownloadPUTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Calling publishProgress here runs onProgressUpdate on the UI thread, which shows the
			// dialog before the blocking network call starts.
			publishProgress();
			PUUpdate();
			return "";
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			bisy = 1;
			showDialog(PROGRESS_DLG_ID);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog(PROGRESS_DLG_ID);
			// Without any parsed row, error 0 means the server answered "0" (the
			// authorization-error toast), and error 1 means an exception occurred (the
			// no-connection toast).
			if (!arrayData.filled) {
				if (arrayData.error == 0)
					Toast.makeText(getApplicationContext(),
							"Ошибка авторизации", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getApplicationContext(),
							"Нет подключения к интернету", Toast.LENGTH_SHORT)
							.show();
				StopActivity();
				return;
			} else if (arrayData.ar_pu.size() <= 0) {
				StopActivity();
				return;
			} else {
				// Only the first slot is set, so the array needs at least one element; the size
				// check above ensures it.
				String[] pu_sett = new String[arrayData
						.ar_pu.size()];
				pu_sett[0] = "";
				ListView Lview;
				Lview = (ListView) findViewById(R.id.list);
				Lview.setAdapter(new puArrayAdapter(getApplicationContext(),
						arrayData.ar_pu, pu_sett));
				Lview.setOnItemClickListener(new ItemClickListener());
				bisy = 0;
			}
		}

		class ItemClickListener implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int cur_pu_num, long id) {
				Context pc = getApplicationContext();
				Intent intent = new Intent(pc, puPageActivity.class);
				// The clicked position travels through the shared singleton, not the intent, which
				// carries no extras.
				arrayData.cur_pu = cur_pu_num;
				startActivity(intent);
			}
		}
	}

	/**
	 * If the configuration reports no orientation, the display size decides it: equal width and
	 * height give square, a narrower width gives portrait.
	 */
	public int getScreenOrientation() {
		int orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_UNDEFINED) {
			Display display = getWindowManager().getDefaultDisplay();
			if (display.getWidth() == display.getHeight())
				orientation = Configuration.ORIENTATION_SQUARE;
			else {
				if (display.getWidth() < display.getHeight())
					orientation = Configuration.ORIENTATION_PORTRAIT;
				else
					orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		return orientation;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (bisy == 0)
			new DownloadPUTask().execute("");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;

		switch (id) {
		case PROGRESS_DLG_ID:
			dialog = new ProgressDialog(this);
			dialog.setMessage("Получение данных...");
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	public void backClick(View view) {
		finish();
	}
	
	public void StopActivity(){
		finish();
	}

	/**
	 * Returns false when there is no active network, and true when one is connected or still
	 * connecting.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	public void PUUpdate() {
		try {
			String log = "";
			String ps = "";
			// If UTF-8 encoding is unsupported, the parameter stays an empty string and is left
			// out of the query.
			try {
				log = "&log=" + URLEncoder.encode(settings.login, "utf-8");
			} catch (UnsupportedEncodingException e1) {
			}

			try {
				ps = "&ps=" + URLEncoder.encode(settings.password, "utf-8");
			} catch (UnsupportedEncodingException e1) {
			}
			// Create URL
			URL url = new URL("https://www.lk-host.example/online/andr_f.php?func=pu"
					+ log + ps);
			// Create connection
			URLConnection connection = url.openConnection();
			// Get Response
			InputStream is = connection.getInputStream();
			InputStreamReader streamReader = new InputStreamReader(is);
			StringBuilder stBuilder = new StringBuilder();
			final int BUFFER_LENGTH = 40000;
			int charsRead = 0;
			char[] buffer = new char[BUFFER_LENGTH];
			// read returns -1 at end of stream, which ends the loop; a read of zero chars appends
			// nothing.
			while (charsRead >= 0) {
				charsRead = streamReader.read(buffer, 0, buffer.length);
				if (charsRead > 0) {
					stBuilder.append(buffer, 0, charsRead);
				}
			}
			streamReader.close();
			String line;
			// The list is cleared before the response is checked, so an empty reply leaves it
			// empty and keeps the earlier filled and error values.
			arrayData.ar_pu.clear();
			String buff = stBuilder.toString().trim();
			if (buff.equals("")) {
				return;
			} else if (buff.equals("0")) { // выход по ошибке
				arrayData.filled = false;
				arrayData.error = 0;
				return;
			} else
				buff = buff + "\r";

			// A final "\r" is appended so the last line is also terminated. For "L1\r\nL2", the
			// first pass takes "L1"; trimming the rest drops "\n", giving "L2\r"; the second pass
			// takes "L2" and leaves "", which ends the loop.
			while (buff.indexOf("\r") != -1) {
				line = buff.substring(0, buff.indexOf("\r"));
				buff = buff.substring(buff.indexOf("\r") + 1).trim();
				if (!buff.equals(""))
					buff = buff + "\r";
				puData pd;
				// A line with too few "|" separators makes substring(0, -1) throw, so that line is
				// skipped without affecting the rest.
				try {
					pd = parsePU(line.trim());
				} catch (StringIndexOutOfBoundsException e) {
					continue;
				}
				arrayData.ar_pu.add(pd);
				arrayData.filled = true;
			}
		} catch (Exception e) {
			// Any other failure (bad URL, I/O, stream errors) is recorded as error 1.
			arrayData.filled = false;
			arrayData.error = 1;
		}
	}

	/**
	 * Expects 16 "|"-terminated fields, taken in order, followed by a tail that becomes
	 * cur_period; each field is trimmed. For example, "1|A|...|2024|7" fills id with "1" and
	 * cur_period with "7".
	 */
	public puData parsePU(String buff) {
		puData pd = new puData();
		pd.id = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.serial_num = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.locate = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.usluga = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.rem = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.date_beg = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.date_end = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.pfyear = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.pfmonth = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.pdate_input = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.pdata = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.tfyear = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.tfmonth = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.tdate_input = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.tdata = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.cur_year = buff.substring(0, buff.indexOf("|")).trim();

		buff = buff.substring(buff.indexOf("|") + 1).trim();
		pd.cur_period = buff;

		return pd;
	}
}
