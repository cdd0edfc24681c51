/*
 * Shows a portrait camera preview, scans each frame for barcodes with the ZBar scanner and prints
 * a readable summary of the decoded text. onResume opens the camera and builds the preview with
 * two callbacks: PreviewFrameCallback feeds frames into a shared Image sized in resumeCamera,
 * while AutoFocusListener and AutoFocusRunner repeat focusing every 500 ms while previewing is
 * true. onPause releases the camera, which also ends that loop. Decoded text has its fields picked
 * out with getQRfield, is cut at fixed positions with del0 and getUK, or is shown as it is.
 */
package ru.brivevo.guklk;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class qr_reader extends Activity
{
	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;
	private TextView scanText;
	private ImageScanner scanner;
	private FrameLayout preview;
	/**
	 * Set after a symbol's text is shown.
	 */
	private boolean barcodeScanned = false;
	/**
	 * Checked by AutoFocusRunner; releaseCamera clears it so a pending focus request does nothing.
	 */
	private boolean previewing = true;

	static {
		// Loaded once when the class loads, so the library is present before any ImageScanner is
		// created.
		System.loadLibrary("iconv");
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_reader);
		
		// The preview height formula in resumeCamera assumes this fixed portrait layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		autoFocusHandler = new Handler();
		preview = (FrameLayout)findViewById(R.id.cameraPreview);

		// Instance barcode scanner
		scanner = new ImageScanner();
		// A density of 3 makes the scanner sample every third column and every third row, which
		// trades accuracy for speed on each frame.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		scanText = (TextView)findViewById(R.id.scanText);
		
	}
	
	public void backClick(View v) {
		finish();
	}


	@Override
	protected void onResume() {
		super.onResume();
		resumeCamera();
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseCamera();
	}

	@SuppressWarnings("deprecation")
	public static Camera getCameraInstance(){
		// Returns null when Camera.open throws, for example when the camera is in use;
		// resumeCamera checks for this.
		Camera c = null;
		try {
			c = Camera.open();
		}
		catch (Exception e){

		}
		return c;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// Cleared first so a focus runnable already posted to autoFocusHandler skips the
			// camera.
			previewing = false;
			mCamera.cancelAutoFocus();
			// The callback is removed before stopPreview so no frame reaches the scanner after the
			// camera is released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			// Nulled so AutoFocusRunner and the next releaseCamera call see that no camera is
			// held.
			mCamera = null;
		}
	}
	
	private void resumeCamera(){
		scanText.setText(getString(R.string.scan_process_label));
		mCamera = getCameraInstance();
		int h=preview.getHeight();
		// The preview is rebuilt on every resume because onPause released the previous camera.
		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		preview.removeAllViews();
		preview.addView(mPreview);
		if (mCamera != null){
			Camera.Size cs = mCamera.getParameters().getPreviewSize();
			// Y800 is a grayscale format, so the scanner reads only the luminance bytes at the
			// start of each preview frame.
			codeImage = new Image(cs.width, cs.height, "Y800");
			// Preview sizes are landscape while the screen is portrait, so the view height is
			// scaled by width over height. For a 640x480 preview k is 0.75, and a width of 720
			// gives a height of 960.
			float k=(float)cs.height/cs.width;
			ViewGroup.LayoutParams lp=preview.getLayoutParams();
			lp.height=(int)(lp.width/k);
			preview.setLayoutParams(lp);
			previewing=true;
			mPreview.refreshDrawableState();
		}
	}
	
	private Runnable doAutoFocus = new AutoFocusRunner();
	Camera.PreviewCallback previewCb = new PreviewFrameCallback();
    final Camera.AutoFocusCallback autoFocusCB = new AutoFocusListener();
	private String lastScannedCode;
	private Image codeImage;
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;
	
	class PreviewFrameCallback implements Camera.PreviewCallback {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Reuses one Image per camera session, and its size must match the preview frames set
			// in resumeCamera.
			codeImage.setData(data);
			int result = scanner.scanImage(codeImage);

			if (result != 0) {
				SymbolSet syms = scanner.getResults();
				// Each symbol overwrites scanText, so only the last symbol found in a frame stays
				// on screen.
				for (Symbol sym : syms) {
					lastScannedCode=sym.getData();
					if (lastScannedCode!=null){
						String s="";
						if (lastScannedCode.indexOf("ST00012")!=-1){
							// payment QR code with "|"-separated fields
							try{
								String Purpose=getQRfield(lastScannedCode, "Purpose=");
								if (!Purpose.isEmpty()) s+=Purpose+"\r\n\r\n";
								// The leading pipe keeps this from matching the tail of lastName=,
								// because getQRfield takes the first occurrence.
								String Name=getQRfield(lastScannedCode, "|Name=");
								if (!Name.isEmpty()) s+="Получатель: "+Name+"\r\n";
								String PersonalAcc=getQRfield(lastScannedCode, "PersonalAcc=");
								if (!PersonalAcc.isEmpty()) s+="р/счет: "+PersonalAcc+"\r\n";
								String BIC=getQRfield(lastScannedCode, "BIC=");
								if (!BIC.isEmpty()) s+="БИК: "+BIC+"\r\n";
								String PayeeINN=getQRfield(lastScannedCode, "PayeeINN=");
								if (!PayeeINN.isEmpty()) s+="ИНН: "+PayeeINN+"\r\n";
								String lastName=getQRfield(lastScannedCode, "lastName=");
								if (!lastName.isEmpty()) s+="\r\nПлательщик: "+lastName+"\r\n";
								String payerAddress=getQRfield(lastScannedCode, "payerAddress=");
								if (!payerAddress.isEmpty()) s+="Адрес: "+payerAddress+"\r\n";
								String persAcc=getQRfield(lastScannedCode, "persAcc=");
								if (!persAcc.isEmpty()) s+="Л/счет: "+persAcc+"\r\n";
								String paymPeriod=getQRfield(lastScannedCode, "paymPeriod=");
								if (!paymPeriod.isEmpty()) s+="Период: "+paymPeriod+"\r\n";
								String clientNo=getQRfield(lastScannedCode, "clientNo=");
								if (!clientNo.isEmpty()) s+="№ клиента: "+clientNo+"\r\n";
								String clientDocNo=getQRfield(lastScannedCode, "clientDocNo=");
								if (!clientDocNo.isEmpty()) s+="№ квитанции: "+clientDocNo+"\r\n";
								String Sum=getQRfield(lastScannedCode, "Sum=");
								// Sum holds kopecks, and the last two digits become the fraction.
								// A single digit is padded with a zero first.
								if (Sum.length()==1) Sum="0"+Sum;
								// For Sum=12345 this gives 123.45, and for Sum=5 it gives .05.
								if (!Sum.isEmpty()) s+="Сумма: "+Sum.substring(0, Sum.length()-2).trim()+"."+Sum.substring(Sum.length()-2).trim()+" руб.\r\n";
							}catch (Exception e){
								
							}
						}else if ((lastScannedCode.length()==22)&&(lastScannedCode.indexOf("0")==0)){
							// fixed-width code: company code, account, amount in kopecks
							s="";
							// The first four characters hold the company code. For example 0012
							// becomes 12 after del0 and is shown through getUK.
							String sz=lastScannedCode.substring(0, 4).trim();
							sz=del0(sz);
							s=s+"Получатель: "+getUK(sz)+"\r\n"+"\r\n";
							sz=lastScannedCode.substring(0, 10).trim();
							sz=del0(sz);
							s=s+"Л/счет: "+sz+"\r\n";
							// The amount is the text after position 11, with leading zeros
							// removed.
							sz=lastScannedCode.substring(11).trim();
							sz=del0(sz);
							// Amount is in kopecks, and the last two digits become the fractional
							// part. For example "12345" reads "123.45". A result of del0 shorter
							// than two characters is padded with zeros first.
							while (sz.length()<2) sz="0"+sz;
							sz=sz.substring(0, sz.length()-2).trim()+"."+sz.substring(sz.length()-2).trim();
							s=s+"Сумма: "+sz+" руб.\r\n";
						}else{
							s=lastScannedCode;
						}
						scanText.setText(s);
						barcodeScanned = true;
					}
				}
			}
			// Returns the frame buffer to the camera so it can be filled again.
			camera.addCallbackBuffer(data);
		}
	}

	class AutoFocusListener implements Camera.AutoFocusCallback {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Schedules the next focus 500 ms later whether or not focusing succeeded, which keeps
			// focus running in a loop.
			autoFocusHandler.postDelayed(doAutoFocus, 500);
		}
	}

	class AutoFocusRunner implements Runnable{
		@Override
		public void run() {
			if (previewing){
				if (mCamera != null){
					mCamera.autoFocus(autoFocusCB);
				}
			}
		}
	}
	
	/**
	 * Returns UTF-8 as soon as any character is above 0xFF, and returns null otherwise, including
	 * for empty input.
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {
	    // Very crude at the moment
	    for (int i = 0; i < contents.length(); i++) {
	      if (contents.charAt(i) > 0xFF) {
	        return "UTF-8";
	      }
	    }
	    return null;
	  }
	
	/**
	 * Returns the text after the first occurrence of fieldToGet, up to the next pipe, trimmed. For
	 * example, BIC= in Name=X|BIC=Y|Sum=5 gives Y. It returns an empty string when the key is
	 * missing.
	 */
	public String getQRfield(String textToRead, String fieldToGet){
		String result="";
		if (textToRead.indexOf(fieldToGet)!=-1){
			try{
				String s=textToRead.substring(textToRead.indexOf(fieldToGet)+fieldToGet.length()).trim();
				if (s.indexOf("|")!=-1) result=s.substring(0, s.indexOf("|")).trim();
				else result=s;
			}catch (Exception e) {
			}
		}
		return result;
	}
	/**
	 * Removes leading zeros one at a time and trims after each step, so 0012 becomes 12 and 000
	 * becomes an empty string.
	 */
	public String del0(String s){
		String res=s;
		while (res.indexOf("0")==0){
			try{
				res=res.substring(1).trim();
			}catch (Exception e) {
			}
		}
		return res;
	}
	/**
	 * Maps a company code without leading zeros to a display label, and returns an empty string
	 * for codes not listed, such as 43.
	 */
	public String getUK(String code){
		String res="";
		if (code.equals("1")) res="ООО \"Арсенал\"";
		if (code.equals("2")) res="ООО \"Звезда\"";
		if (code.equals("3")) res="ООО \"Интинск. упр. комп.\"";
		if (code.equals("4")) res="ООО \"Патера\"";
		if (code.equals("5")) res="ООО \"Ремсервис\"";
		if (code.equals("6")) res="ООО \"Техсервис\"";
		if (code.equals("7")) res="МУ \"СЗ\"(с2008.01.01)";
		if (code.equals("8")) res="ОАО \"Интаводоканал\"";
		if (code.equals("9")) res="ОАО \"Районная котельная № 1\"";
		if (code.equals("10")) res="ООО \"Север\"";
		if (code.equals("11")) res="ООО \"Невада-сервис\"";
		if (code.equals("12")) res="ООО \"Никольский\"";
		if (code.equals("13")) res="ООО \"Инта-сервис\"";
		if (code.equals("14")) res="ООО \"Партнёр\"";
		if (code.equals("15")) res="ООО \"Доминанта\"";
		if (code.equals("16")) res="ТСЖ \"Центральное\"";
		if (code.equals("17")) res="ТСЖ \"Топаз\"";
		if (code.equals("18")) res="ТСЖ \"Агат\"";
		if (code.equals("19")) res="ТСЖ \"Оникс\"";
		if (code.equals("20")) res="ТСЖ \"Куратова 5\"";
		if (code.equals("21")) res="ТСЖ \"Куратова 2\"";
		if (code.equals("22")) res="ООО \"Техком\"";
		if (code.equals("23")) res="ОАО \"Абезь-жилкомхоз\"";
		if (code.equals("24")) res="ТСЖ \"Интинец\"";
		if (code.equals("25")) res="МУП \"Интатеплосеть\"";
		if (code.equals("26")) res="ООО \"Негоциант\"";
		if (code.equals("27")) res="ООО \"Империя услуг\"";
		if (code.equals("28")) res="ТСЖ \"Гарант\"";
		if (code.equals("29")) res="*УФСБ России по РК*";
		if (code.equals("30")) res="ООО \"Наш дом\"";
		if (code.equals("31")) res="ООО \"Инта-приполярье\"";
		if (code.equals("32")) res="ООО \"Центр\"";
		if (code.equals("33")) res="ОАО \"Интаводоканал\" (до2011г.)";
		if (code.equals("34")) res="ОАО \"Интаводоканал\" (водоотв)";
		if (code.equals("35")) res="ООО \"Ваш дом\"";
		if (code.equals("36")) res="ООО УК \"Патера ком\"";
		if (code.equals("37")) res="ООО \"Ваш дом\"";
		if (code.equals("38")) res="ООО \"Патриот\"";
		if (code.equals("39")) res="ОАО \"Районная котельная № 1\"";
		if (code.equals("40")) res="ООО \"ВиКС\" (водопр.и канал.с.)";
		if (code.equals("41")) res="Гражданка Петрова";
		if (code.equals("42")) res="ООО УК \"Техэкспо\"";
		if (code.equals("44")) res="ООО \"Южный\"";
		if (code.equals("45")) res="ООО \"Техник\"";
		if (code.equals("46")) res="ООО \"Атлант\"";
		if (code.equals("48")) res="ООО \"Монолит\"";
		if (code.equals("49")) res="ООО \"Водогрейная котельная\"";
		if (code.equals("50")) res="ОАО \"Интаводоканал\"";
		if (code.equals("51")) res="ООО \"Наш Город\"";
		if (code.equals("52")) res="ООО \"Регион\"";
		if (code.equals("55")) res="ООО \"Роял Эстейт\"";
		if (code.equals("57")) res="ООО \"Стройком\"";
		if (code.equals("58")) res="ООО \"Запад\"";
		if (code.equals("60")) res="Администрация МОГО \"Инта\"";
		if (code.equals("100")) res="МУ \"СЗ\"(до2008.01.01)";
		if (code.equals("101")) res="ООО \"Авторитет\"";
		if (code.equals("110")) res="ООО \"Расчётный центр\" по переуступке из ТСЖ \"Гарант\"";
		if (code.equals("122")) res="ИП Смирнов А.А.";
		if (code.equals("135")) res="ООО \"Коммунальные системы\"";
		
		return res;
	}
	
}
