/*
 * Runs as a broadcast receiver that, while a connected non-roaming network is present, sends
 * locally stored app data to a web service. If the user profile table holds no nonzero user id, it
 * registers the device with hardware and locale details on a worker thread and stores the id the
 * server returns. Otherwise it uploads a named log file and a JSON snapshot of pending rows from a
 * fixed list of tables. The snapshot is built table by table by fetchJson and posted as multipart
 * form data by syncJson. Each SUCCESS_n line in the reply marks one table's rows as sent through
 * updateStatus. The context and the log name are kept in fields that onReceive sets before any
 * other method runs, and the worker threads read them too.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three URLs end with '?' so their query parameters can be appended directly, as in
 * 'USER_OID=' plus the id.
 */
public class ServiceLog  extends BroadcastReceiver{
	/**
	 * Set on every onReceive and read later by the device getters, fetchJson and updateStatus,
	 * including from the worker threads.
	 */
	Context mContext;
 String mDataURL   = Global.web_service_url + "add_data.php?";
	String mRegisterURL = Global.web_service_url + "register_device.php?";
	String mAnalyticsURL = Global.web_service_url + "add_analytic.php?";
	int time_count=0;
	/**
	 * Name of the JSON snapshot file in the mum folder; sendRequest deletes it before writing a
	 * new one, and syncJson uploads the file of this name.
	 */
	String mJsonFile="JsonWrite.txt";
	 /**
	  * Base name of the log to upload; syncAnalytics appends '.log' to it.
	  */
	 String fileName;
	
	/**
	 * Does nothing without a usable network. A row with a nonzero user_oid means the device is
	 * registered, and the id of the first such row drives both uploads. With no such row,
	 * postUserData registers the device instead, so the first broadcast only registers and data
	 * goes out on a later one.
	 */
	public void onReceive(Context context, Intent intent) {
		  
		mContext = context;
		if (haveInternet(context)) {
			Bundle extras = intent.getExtras();
			// Precondition: the broadcast intent carries extras with a FILENAME entry naming the
			// log to upload.
			fileName = extras.getString("FILENAME");
			try {
				AdapterClassBackground l_AC = new AdapterClassBackground(
						context, DatabaseDetail.TABLE_USER_PROFILE_MASTER);
				l_AC.Open();
				// Only the user_oid column is read, and only from rows where it is not 0.
				ArrayList<ArrayList<Object>> l_cursor = l_AC
						.getAllRowsAsArrays(new String[] { "user_oid" }, "user_oid<>"
								+ 0, null);
				l_AC.close();
				if (l_cursor.size() == 0) {
					postUserData();
				} else {
					String l_userOID=l_cursor.get(0).get(0).toString();
					// syncAnalytics starts a thread and returns at once, so the log upload runs
					// alongside sendRequest, which runs on the receiver's own thread.
					syncAnalytics(l_userOID);
					sendRequest(l_userOID);
				}
			} catch (EOFException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true only for an active network that is connected and not roaming; for example, a
	 * connected mobile network that is roaming returns false and skips the whole sync.
	 */
	public static boolean haveInternet(Context ctx) {
		NetworkInfo info = ((ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();

		if (info == null || !info.isConnected()) {
			return false;
		}
		if (info.isRoaming()) {
			// no data transfer while roaming
			return false;
		}
		return true;
	}
	  
	@SuppressLint("HandlerLeak")
	public void postUserData() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		Thread check_update = new Thread() {

			@SuppressLint("HandlerLeak")
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				String l_URL = mRegisterURL + "IMEI=" + getImeiNumber()
						+ "&DEVICE_MAKE=" + getModelMake() + "&DEVICE_MODEL="
						+ getModelNumber() + "&OS_VERSION=" + "Android"
						+ getAndroidVersion() + "&NETWORK_TYPE="
						+ getNetworkType() + "&LANG=" + getPhoneLanguage();
				// Only spaces are encoded; a model such as 'Pixel 3' is sent as 'Pixel%203', and
				// every other character goes out unchanged.
				HttpPost httppost = new HttpPost(l_URL.replaceAll(" ", "%20"));

				try {
					HttpResponse response = httpclient.execute(httppost);

					StatusLine statusLine = response.getStatusLine();
					int statusCode = statusLine.getStatusCode();

					// Only a 200 reply is read; any other status skips storing an id and goes
					// straight to the final handler message.
					if (response != null && statusCode == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						InputStream is = entity.getContent();

						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is), 50 * 1024);
						StringBuilder sb = new StringBuilder();

						String line = null;
						try {
							while ((line = reader.readLine()) != null) {
								sb.append(line);
							}
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						String text = sb.toString();
						
						System.out.print("SERVER USER RESPONSE " + text);
						// The body is taken as the new user id only if it is not 'FAIL', not '0'
						// and shorter than 15 characters; for example, '1234' is stored, while a
						// 20-character body is ignored.
						if (!text.equals("FAIL") && text.length() < 15
								&& !text.equals("0")) {

							AdapterClass l_AC_UserOID = new AdapterClass(
									mContext,
									DatabaseDetail.TABLE_USER_PROFILE_MASTER);
							l_AC_UserOID.Open();
							// Looks for any row whose USER_OID is not the text 'null'. With none,
							// a profile row is inserted with 'NOT SET' placeholders for the
							// credentials. Otherwise updatequery is called with no condition to
							// set USER_OID.
							Cursor c = l_AC_UserOID.fetchRecords(
									new String[] { "_id" }, "USER_OID<>'null' ");
							if (c.getCount() == 0) {
								l_AC_UserOID
										.insertquery(
												new String[] { "USER_OID",
														"USERNAME", "PASSWORD",
														"SYNC_USERNAME",
														"SYNC_PASSWORD" },
												new String[] {
														text + "",
														"NOT SET",
														"NOT SET",
														"NOT SET",
														"NOT SET" });
							} else {
								l_AC_UserOID.updatequery(null,
										new String[] { "USER_OID" },
										new String[] { text + "" });
							}
							l_AC_UserOID.close();
						}
					}
				} catch (ClientProtocolException e) {

				} catch (IOException e) {

				}

				// Sent whether registration succeeded or not; the handler above ignores the
				// message.
				handler.sendEmptyMessage(0);
			}
		};
		check_update.start();
	}

	 @SuppressLint("HandlerLeak")
	private void syncAnalytics(final String pUser_oid) throws EOFException {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		Thread check_update = new Thread() {
			public void run() {
				File backupPath = new File(
						Environment.getExternalStorageDirectory()
						+ "/Android/data/com.mumlog/mum");
				if (backupPath.exists()) {
					File logFile = new File(backupPath.getPath() + "/"
							+ fileName+".log");
					if (logFile.exists()
							&& isInsideFolder(backupPath, logFile)) {
						HttpURLConnection l_connection = null;
						String pathToOurFile = Environment
								.getExternalStorageDirectory()
								+ "/Android/data/com.mumlog/mum/"
								+ fileName+".log";
						String lineEnd = "\r\n";
						String twoHyphens = "--";
						String boundary = "*****";
						int bytesRead, bytesAvailable, bufferSize;
						byte[] buffer;
						// The file is copied in chunks of at most 8 MB, each sized from
						// available() on that round.
						int maxBufferSize = 8 * 1024 * 1024;
						try {
							FileInputStream fileInputStream = new FileInputStream(
									new File(pathToOurFile));

							URL url = new URL(mAnalyticsURL + "USER_OID="
									+ pUser_oid);
							System.out.print("USEROID "+ mAnalyticsURL + "USER_OID="
									 + pUser_oid);
							l_connection = (HttpURLConnection) url
									.openConnection();
							l_connection.setDoInput(true);

							l_connection.setDoOutput(true);
							l_connection.setUseCaches(false);

							l_connection.setRequestMethod("POST");
							l_connection.setRequestProperty("Connection",
									"Keep-Alive");
							l_connection.setRequestProperty("Content-Type",
									"multipart/form-data;boundary="
											+ boundary);

							DataOutputStream l_outputStream = new DataOutputStream(
									l_connection.getOutputStream());
							l_outputStream
									.writeBytes(twoHyphens + boundary + lineEnd);
							l_outputStream
									.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\""
											+ pathToOurFile + "\"" + lineEnd);
							l_outputStream.writeBytes(lineEnd);

							// The loop ends when read returns 0 or less. At end of file
							// available() is 0, so the next read asks for 0 bytes and returns 0. A
							// 20 MB log goes out as 8, 8 and 4 MB chunks.
							bytesAvailable = fileInputStream.available();

							bufferSize = Math.min(bytesAvailable, maxBufferSize);
							buffer = new byte[bufferSize];

							// Read file
							bytesRead = fileInputStream.read(buffer, 0,
									bufferSize);

							while (bytesRead > 0) {
								l_outputStream.write(buffer, 0, bufferSize);
								bytesAvailable = fileInputStream.available();
								bufferSize = Math.min(bytesAvailable,
										maxBufferSize);
								bytesRead = fileInputStream.read(buffer, 0,
										bufferSize);
							}
							// A CRLF, then the boundary with a trailing '--', closes the multipart
							// body as the multipart format requires.
							l_outputStream.writeBytes(lineEnd);
							l_outputStream.writeBytes(twoHyphens + boundary
									+ twoHyphens + lineEnd);
							System.out.print("DATAXXX " + "Message: " + buffer.length +"::"+pUser_oid+":::"+ twoHyphens + boundary
									+ twoHyphens + lineEnd);
							fileInputStream.close();
							l_outputStream.flush();
							l_outputStream.close();

						} catch (Exception ex) {
						}

						// no connection when the file or the address could not be opened
						if (l_connection != null) try {
							DataInputStream inStream = new DataInputStream(
									l_connection.getInputStream());
							String line;
							// Each reply line is compared in full; any line equal to SUCCESS
							// removes the log so it is not sent again.
							while ((line = inStream.readLine()) != null) {
								if (line.equals("SUCCESS")) {
									File backupPaths = new File(
											Environment
													.getExternalStorageDirectory()
													+ "/Android/data/com.mumlog/mum/"
													+ fileName+".log");
									backupPaths.delete();
								}
							}
							inStream.close();
						} catch (IOException ioex) {
							System.out.print("MediaPlayer error: "
									+ ioex.getMessage() + ioex);
						}
					}
				}
				handler.sendEmptyMessage(0);
			}
		};
		check_update.start();
	}
	/**
	 * Compares canonical paths, so '..' and links are resolved first. The separator appended to
	 * the base keeps a sibling such as 'mum2/x.log' from matching 'mum'. An IOException counts as
	 * outside.
	 */
	private static boolean isInsideFolder(File pBase, File pFile) {
		try {
			String basePath = pBase.getCanonicalPath() + File.separator;
			return pFile.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	 /**
	  * Returns the TelephonyManager device id, which postUserData places in the URL as is.
	  */
	 public String getImeiNumber(){
			final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			final String imeiId = tm.getDeviceId();
			return imeiId;
			}
	 /**
	  * Name of the default locale's language written in that locale, such as 'English'; multi-word
	  * names rely on the space encoding in postUserData.
	  */
	 public String getPhoneLanguage(){
			Locale l=Locale.getDefault();
		    return l.getDisplayLanguage();
	 }  	   
	public String getModelNumber(){
		return android.os.Build.MODEL;
		}
	public String getModelMake(){
		return android.os.Build.MANUFACTURER;
		}
	public String getAndroidVersion() {
	    return android.os.Build.VERSION.RELEASE;
	}
	/**
	 * Returns null on devices without the telephony feature; otherwise returns the network
	 * operator's name.
	 */
	public String getNetworkName() {
	    String carrierName = null;
	    if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
	        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	        carrierName = telephonyManager.getNetworkOperatorName();
	    }
	    return carrierName;
	}
	/**
	 * Maps TelephonyManager's integer network type to a text label. Codes outside 0 to 15 leave
	 * the result null, which appears as 'null' in the registration URL.
	 */
	public String getNetworkType() {
		 TelephonyManager teleMan = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		  int networkType = teleMan.getNetworkType();
		  String type = null;
		  switch (networkType) {
		  case 0:
		    type = "Unknown";
		    break;
		  case 1:
		    type = "GPRS";
		    break;
		  case 2:
		    type = "EDGE";
		    break;
		  case 3:
		    type = "UMTS";
		    break;
		  case 4:
		    type = "CDMA";
		    break;
		  case 5:
		    type = "EVDO rev. 0";
		    break;
		  case 6:
		    type = "EVDO rev. A";
		    break;
		  case 7:
		    type = "1xRTT";
		    break;
		  case 8:
		    type = "HSDPA";
		    break;
		  case 9:
		    type = "HSUPA";
		    break;
		  case 10:
		    type = "HSPA";
		    break;
		  case 11:
		    type = "iDen";
		    break;
		  case 12:
		    type = "EVDO rev. B";
		    break;
		  case 13:
		    type = "LTE";
		    break;
		  case 14:
		    type = "eHRPD";
		    break;
		  case 15:
		    type = "HSPA+";
		    break;
		  }

		  return type;
		}
	 	/**
	 	 * The cast requires mContext to be an Activity. Returns WIFI, the mobile subtype name, or
	 	 * UNKNOWN when no network is connected or connecting, or when it is of another type.
	 	 */
	 	public String get_network(){
		 	
		 Activity act=(Activity)mContext;
		 	String network_type="UNKNOWN";
		 	NetworkInfo nw_info = ((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			boolean internet_active=nw_info != null && nw_info.isConnectedOrConnecting();
		 	if(internet_active){
			 	if (nw_info.getType()== ConnectivityManager.TYPE_WIFI)
				 network_type="WIFI";
			 	else if(nw_info.getType()== ConnectivityManager.TYPE_MOBILE){
				 	 network_type=((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getSubtypeName();
			 		 }
		 		} 
	return network_type;
	 }
	    
	 /**
	  * Builds one JSON array holding one object per table, each keyed by its table name, in a
	  * fixed order of 13 tables. Positions 0 to 12 line up with the SUCCESS_0 to SUCCESS_12
	  * replies handled in syncJson, so reordering these calls changes which table each reply
	  * marks.
	  */
	 public void sendRequest(String pUserOID) throws JSONException, ClientProtocolException, IOException {
		 JSONArray mainJsonArr = new JSONArray();

		mainJsonArr
		.put(fetchJson(
				DatabaseDetail.TABLE_CHILD_PROFILE,
				DatabaseDetail
						.getColumns_Child_Birth_Record()));

		mainJsonArr.put(fetchJson(
				DatabaseDetail.TABLE_MOTHER_PROFILE,
				DatabaseDetail.getColumns_Mother()));

		mainJsonArr.put(fetchJson(
				DatabaseDetail.TABLE_DOCTOR_PROFILE,
				DatabaseDetail
						.getColumns_DOCTOR_PROFILE()));
		mainJsonArr
				.put(fetchJson(
						DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER,
						DatabaseDetail
								.getColumns_immunization_schedule_master()));
		mainJsonArr.put(fetchJson(
				DatabaseDetail.TABLE_CHILD_GALLERY,
				DatabaseDetail.getColumns_child_gallery()));
		mainJsonArr
				.put(fetchJson(
						DatabaseDetail.TABLE_GROWTH_STATUS,
						DatabaseDetail
								.getColumns_Growth_Status()));

		mainJsonArr.put(fetchJson(
				DatabaseDetail.TABLE_MEDICATION_MASTER,
				DatabaseDetail
						.getColumns_medication_master()));
		mainJsonArr.put(fetchJson(
				DatabaseDetail.TABLE_ILLNESS_MASTER,
				DatabaseDetail.getColumns_illness_record()));
		mainJsonArr.put(fetchJson(
				DatabaseDetail.TABLE_ILLNESS_SYMPTOM,
				DatabaseDetail
						.getColumns_illness_symptoms()));
		mainJsonArr.put(fetchJson(
				DatabaseDetail.TABLE_ILLNESS_GALLERY,
				DatabaseDetail
						.getColumns_illness_gallery()));
		mainJsonArr.put(fetchJson(
				DatabaseDetail.TABLE_SYMPTOM_NOTES,
				DatabaseDetail.getCOLUMNS_SYMPTOM_NOTES()));

		mainJsonArr.put(fetchJson(
				DatabaseDetail.TABLE_MUM_SETTING,
				DatabaseDetail
						.getColumns_calendar_setup()));

		mainJsonArr.put(fetchJson(
				DatabaseDetail.TABLE_ALARM_MASTER,
				DatabaseDetail
						.getColumns_alarm_master()));

		
		if (mainJsonArr.length() != 0) {
			File backupPaths = new File(Environment
					.getExternalStorageDirectory()
					+ "/Android/data/com.mumlog/mum/"
					+ mJsonFile);
			// Removes the previous snapshot before the new array text is handed to
			// JsonWrite.writeJson and uploaded.
			backupPaths.delete();
			
			JsonWrite.writeJson(mainJsonArr + "");
			syncJson(pUserOID);
		}
	}

	/**
	 * Performs the same multipart upload as syncAnalytics, but on the caller's thread, with the
	 * user id in the query and a 3 MB chunk limit. It returns quietly if the folder or the file is
	 * missing, and it keeps the file after upload.
	 */
	private void syncJson(String pUser_oid) throws EOFException {
		File backupPath = new File(
				Environment.getExternalStorageDirectory()
				+ "/Android/data/com.mumlog/mum/");
		if (backupPath.exists()) {
			File jsonFile = new File(backupPath.getPath() + "/"
					+ mJsonFile);
			if (jsonFile.exists()) {
				HttpURLConnection l_connection = null;
				String pathToOurFile = Environment
						.getExternalStorageDirectory()
						+ "/Android/data/com.mumlog/mum/"
						+ mJsonFile;
				String lineEnd = "\r\n";
				String twoHyphens = "--";
				String boundary = "*****";
				int bytesRead, bytesAvailable, bufferSize;
				byte[] buffer;
				int maxBufferSize = 3 * 1024 * 1024;
				try {
					
					FileInputStream fileInputStream = new FileInputStream(
							new File(pathToOurFile));

					URL url = new URL(mDataURL + "USER_OID=" + pUser_oid);
					
					l_connection = (HttpURLConnection) url
							.openConnection();
					l_connection.setDoInput(true);

					l_connection.setDoOutput(true);
					l_connection.setUseCaches(false);

					l_connection.setRequestMethod("POST");
					l_connection.setRequestProperty("Connection",
							"Keep-Alive");
					l_connection.setRequestProperty("Content-Type",
							"multipart/form-data;boundary="
									+ boundary);

					DataOutputStream l_outputStream = new DataOutputStream(
							l_connection.getOutputStream());
					l_outputStream
							.writeBytes(twoHyphens + boundary + lineEnd);
					l_outputStream
							.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\""
									+ pathToOurFile + "\"" + lineEnd);
					l_outputStream.writeBytes(lineEnd);

					bytesAvailable = fileInputStream.available();

					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					buffer = new byte[bufferSize];

					// Read file
					bytesRead = fileInputStream.read(buffer, 0,
							bufferSize);

					while (bytesRead > 0) {
						l_outputStream.write(buffer, 0, bufferSize);
						bytesAvailable = fileInputStream.available();
						bufferSize = Math.min(bytesAvailable,
								maxBufferSize);
						bytesRead = fileInputStream.read(buffer, 0,
								bufferSize);
					}
					l_outputStream.writeBytes(lineEnd);
					l_outputStream.writeBytes(twoHyphens + boundary
							+ twoHyphens + lineEnd);
					fileInputStream.close();
					l_outputStream.flush();
					l_outputStream.close();
					
				} catch (Exception ex) {
				}

				// no connection when the file or the address could not be opened
				if (l_connection != null) try {
					DataInputStream inStream = new DataInputStream(
							l_connection.getInputStream());
					String line;
					while ((line = inStream.readLine()) != null) {
						
						// Each SUCCESS_n line names a position in the array built by sendRequest
						// and triggers updateStatus for that table; any other line is ignored.
						if (line.equals("SUCCESS_0")) {
							updateStatus(
									DatabaseDetail.TABLE_CHILD_PROFILE, 0);
							
						} else if (line.equals("SUCCESS_1")) {
							updateStatus(
									DatabaseDetail.TABLE_MOTHER_PROFILE, 1);

						} else if (line.equals("SUCCESS_2")) {
							updateStatus(
									DatabaseDetail.TABLE_DOCTOR_PROFILE, 2);
						} else if (line.equals("SUCCESS_3")) {
							updateStatus(
									DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER,
									3);

						} else if (line.equals("SUCCESS_4")) {
							updateStatus(
									DatabaseDetail.TABLE_CHILD_GALLERY,
									5);
						} else if (line.equals("SUCCESS_5")) {
							updateStatus(
									DatabaseDetail.TABLE_GROWTH_STATUS,
									6);
						} else if (line.equals("SUCCESS_6")) {
							updateStatus(
									DatabaseDetail.TABLE_MEDICATION_MASTER,
									7);
						}
						else if (line.equals("SUCCESS_7")) {
							updateStatus(
									DatabaseDetail.TABLE_ILLNESS_MASTER,
									8);

						} else if (line.equals("SUCCESS_8")) {
							updateStatus(
									DatabaseDetail.TABLE_ILLNESS_SYMPTOM,
									9);

						} else if (line.equals("SUCCESS_9")) {
							updateStatus(
									DatabaseDetail.TABLE_ILLNESS_GALLERY,
									10);

						} else if (line.equals("SUCCESS_10")) {
							updateStatus(
									DatabaseDetail.TABLE_SYMPTOM_NOTES,
									11);

						} else if (line.equals("SUCCESS_11")) {
							updateStatus(
									DatabaseDetail.TABLE_MUM_SETTING, 12);

						}
						else if (line.equals("SUCCESS_12")) {
							updateStatus(
									DatabaseDetail.TABLE_ALARM_MASTER, 13);

						} 
						
					}
					
					inStream.close();
				} catch (IOException ioex) {
				}
			}
		}
	}

	/**
	 * Sets STATUS to 1 on rows whose STATUS is 0 or 2. Rows with STATUS 3 are fetched by fetchJson
	 * but not changed here, so they are sent again on every sync.
	 */
	private void updateStatus(String pDBName, int pStatus) {
		AdapterClassBackground l_AC = new AdapterClassBackground(mContext,
				pDBName);
		l_AC.Open();
		l_AC.updatequery("STATUS=0 OR STATUS=2", new String[] { "STATUS" },
				new String[] { "1" });
		l_AC.close();
	}
	

/**
 * Reads the given columns from rows with STATUS 0, 2 or 3 and returns {table: {"1": row, "2": row,
 * ...}} with 1-based string keys. Two pending rows, for example, give keys "1" and "2". A table
 * with no pending rows still appears, with an empty inner object.
 */
private JSONObject fetchJson(String pDBName, String[] pColumnNames)
		throws JSONException {
	
	JSONObject mainObj = new JSONObject();
	AdapterClassBackground l_AC = new AdapterClassBackground(mContext,
			pDBName);
	
	l_AC.Open();
	ArrayList<ArrayList<Object>> l_cursor = l_AC.getAllRowsAsArrays(
			pColumnNames, "STATUS = 0 OR STATUS = 2 OR STATUS=3", null);
	l_AC.close();
	JSONObject l_child_json = new JSONObject();
	JSONObject l_parent_json = new JSONObject();
	for (int index = 0; index < l_cursor.size(); index++) {
		
		ArrayList<Object> row = l_cursor.get(index);
		l_child_json = new JSONObject();
		for (int index_j = 0; index_j < pColumnNames.length; index_j++) {
			
			// Values pair with column names by position, which relies on getAllRowsAsArrays
			// returning them in pColumnNames order; every value is stored as text through
			// toString.
			l_child_json.put(pColumnNames[index_j],
					row.get(index_j).toString());
			
		}
		l_parent_json.put(index + 1 + "", l_child_json);
	}
	mainObj.put(pDBName, l_parent_json);

	return mainObj;
}
}
