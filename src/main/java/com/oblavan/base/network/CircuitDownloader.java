/*
 * Downloads a circuit's XML description and its asset files from a server, or re-reads one stored
 * earlier, and passes the parsed Circuit to a callback. asyncCircuitDownload starts a
 * DownloadCircuitTask whose background step loads a saved circuit, calls reParseXML, or calls
 * download. download fetches and parses the XML, rejects finished races and formats that are too
 * new, and fetches each listed file into "tmp_circuit<id>" before moving everything into
 * "circuit<id>". Both workers record progress in the state counters and a failure code in error,
 * which onPostExecute reads to choose a dialog before calling downloadResult. A WaitingView
 * overlay, added and removed on the UI thread, covers the screen while they run.
 */
package com.oblavan.base.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblavan.base.AppManager;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.SideMenuTabActivity;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.FilesMD5Manager;
import com.oblavan.base.gamelogic.JDPDelayedUnlockManager;
import com.oblavan.base.push.PushManager;
import com.oblavan.def.R;
import com.oblavan.furetutils.components.WaitingView;
import com.oblavan.furetutils.encrypt.Rsa;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.oblavan.utils.Debug;
import com.oblavan.utils.Files;
import com.oblavan.utils.JDPEventLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.acra.ErrorReporter;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CircuitDownloader
{
	/**
	 * Asset base URL used when no XML URL is given or stored; download appends each file's
	 * relative URL from the circuit to it.
	 */
	public static String serverBaseUrlString = "https://console.circuits.example/upload/";
	/**
	 * Query endpoint for the circuit XML; download appends the parameter string that starts with
	 * "ecid=".
	 */
	public static String serverCircuitBaseUrlString = "https://console.circuits.example/index.php?r=circuit/downloadxmlv1&";
    
	/**
	 * Direct XML URL; when null, download looks it up in shared preferences under
	 * "xml<circuitID>", and writes it back there when one is found.
	 */
	private String xmlUrl=null;
	/**
	 * Set by download: either serverBaseUrlString or the directory of xmlUrl plus
	 * "/file_downloads/".
	 */
	private String baseFilesUrl;
	/**
	 * Message shown to the user for error 3.
	 */
	private String errorDetail=null;
    /**
     * Second line of a "KO" server reply; when set, it replaces the generic unavailable message.
     */
    private String errorDetailToDisplay=null;
	
	private Context context;
	/**
	 * 1 sends "test=1"; any other value sends "test=0".
	 */
	private int test;
	/**
	 * Failure code: 0 none, 1 generic, 2 XML format too new, 3 race over, 4 file fetch cancelled
	 * by the user. onPostExecute maps each code to a message.
	 */
	private int error;
	private int circuitID;
	/**
	 * Stage reached by download: 1 request built, 2 XML received, 3 XML accepted, 4 XML written to
	 * temp, 5 files fetched, 6 files moved and MD5s saved.
	 */
	private int downloadXmlState;
	/**
	 * Index of the current file; the fetch, move and MD5 passes each reuse it as their loop
	 * counter.
	 */
	private int downloadFilesState;
	/**
	 * Stays -1 until download reaches the file list.
	 */
	private int downloadFilesCount;
	
	private Circuit circuit=null;
	private ResultCircuit delegate;
	
	/**
	 * Set by showWaitingDialog and cleared when the overlay is removed; the worker thread touches
	 * it only inside runOnUiThread callbacks, each of which checks it for null.
	 */
	WaitingView waitingView = null;
	
	/**
	 * Sent as "f3pid"; asyncCircuitDownload replaces it with the stored circuit's f3PlayerId when
	 * positive, and downloadResult copies it onto the result.
	 */
	private int fromPlayerId;
	
	Object lock = new Object();
	
	/**
	 * When true, download skips the file fetch and sets error 4.
	 */
	boolean userCancelUpdate;
	/**
	 * While true, download sleeps in 100 ms steps under lock before fetching files.
	 */
	boolean waitingUserReply;
	
	/**
	 * Receives the loaded circuit, or null on failure.
	 */
	public interface ResultCircuit
	{
		public void resultCircuit(Circuit circuit);
	}
	
	/**
	 * _xmlUrl may be null. The state counters start at 0 and the file count at -1.
	 */
	public CircuitDownloader(Context _context, int _circuitID, String _xmlUrl, int _test, int _fromPlayerId)
	{
		context = _context;
		test = _test;
		circuitID = _circuitID;
		downloadXmlState = 0;
		downloadFilesState = 0;
		downloadFilesCount = -1;
		resetErrors();
		fromPlayerId = _fromPlayerId;
		xmlUrl = _xmlUrl;
	}
	/**
	 * Must run on the UI thread. It adds a full-screen WaitingView with the download images and
	 * progress bar, and hides the menu of a SideMenuTabActivity.
	 */
	protected void showWaitingDialog(Activity activity, String message)
	{
		// The given activity may not be the one on screen, so the overlay goes on the activity
		// Settings reports as running or on top.
		Activity runningActivity = Settings.getInstance().runningActivityOrTopActivity(activity);
		
		// A hidden root view is only logged; the overlay is still added.
		if(!runningActivity.getWindow().getDecorView().getRootView().isShown())
		{
			JDPEventLogger.getInstance().addEvent("showWaitingDialog with not running activiyy "+runningActivity+" origActivity=" +activity +" portalActiviy="+ Settings.getInstance().portalActivity +" engineActiviy="+ PlayingManager.getInstance().engineActivity);   
		}
		
		waitingView = new WaitingView(runningActivity,message, Settings.getDrawableOrNull("jdp_downloadbgimage"), Settings.getDrawableOrNull("jdp_downloadfrontimage"), runningActivity.getResources().getDrawable(R.drawable.jdp_progress_drawable));
		waitingView.setProgressBarPosAndSize(AppManager.WAIT_PROGRESSBAR_HEIGHT,AppManager.WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO,AppManager.WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP);
		// Alpha 0x66 gives a dim, partly see-through backdrop.
		waitingView.setBackgroundColor(0x66000000);
		runningActivity.addContentView(waitingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));  
		
		if(runningActivity instanceof SideMenuTabActivity)
			((SideMenuTabActivity)runningActivity).hide();
	}
    
    /**
     * Called at the start of reParseXML and download so codes from an earlier run don't carry
     * over.
     */
    protected void resetErrors()
    {
        error = 0;
        errorDetail=null;
        errorDetailToDisplay=null;
    }
	
	/**
	 * Rebuilds circuit from "circuit<id>/circuit.xml" without any network access; any failure sets
	 * error 1 when no code is set. A null activity means no overlay is shown or removed. With
	 * resetState the parsed circuit is saved and its delayed-unlock state reset.
	 */
	public void reParseXML(final boolean resetState, final Activity activity)
	{
        resetErrors();
		try
		{
			// Posted to the UI thread, because this method runs on the task's worker thread.
			if(activity!=null)
				activity.runOnUiThread(new Runnable() {
		   	    	 public void run() {
				    	 showWaitingDialog(activity,"");
		   	    	 }
				});
			String location = "circuit"+circuitID;            	
        	File root = context.getFileStreamPath(location);
			
			File fileInternal = new File(root,"circuit.xml");			
			// The whole file is read into memory in 1024-char chunks before parsing.
			StringBuffer contents = new StringBuffer(10000);			
			BufferedReader reader = new BufferedReader(new FileReader(fileInternal));
			char buf[] = new char[1024];
		    int r;
		    while ((r = reader.read(buf)) != -1) 
		        contents.append(String.valueOf(buf, 0, r));
		    reader.close();
			String contentStrXMl = contents.toString();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();			
			CircuitXMLHandler handler = new CircuitXMLHandler();			
			xr.setContentHandler(handler);			
			xr.parse(new InputSource(new StringReader(contentStrXMl)));	
			circuit = handler.circuit;
			
			// Brings stored state in line with the XML that was just parsed.
			if(resetState)
			{
				Settings.getInstance().saveCircuit(circuit);
				JDPDelayedUnlockManager.getInstance().resetCircuitState(circuit.ID);
			}
		} 
		catch (Exception e) 
		{
			// Keeps a more specific code if one is already set.
			if(error==0)
				error=1;
			
			Debug.error("JDP_DOWNLOAD", ""+e);
			e.printStackTrace();
		}
		// Runs after both success and failure, so the overlay is removed either way.
		if(activity!=null)
			activity.runOnUiThread(new Runnable() {
	   	    	 public void run() {
					 if(waitingView!=null)
					 {
				    	 ((ViewGroup)waitingView.getParent()).removeView(waitingView);
				    	 waitingView = null;
					 }
	   	    	 }
			});
	}
	/**
	 * Blocking worker for a background thread; it needs a non-null activity for its UI posts.
	 * Exceptions in the main body are caught and end as a non-zero error. On success error stays 0
	 * and circuit holds the result.
	 */
	public void download(final Activity activity)
	{
		
		try{

			resetErrors();			
		
			// A partial wake lock keeps the CPU running if the screen turns off during a long
			// download.
			PowerManager pm = (PowerManager) Settings.getInstance().applicationContext.getSystemService(Context.POWER_SERVICE);
			@SuppressWarnings("deprecation")
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"furet:downloadwavelock");
			wl.acquire();

            try 
            {
    			activity.runOnUiThread(new Runnable() {
		   	    	 public void run() {
		   	    		showWaitingDialog(activity,Settings.getString("jdp_Downloading")+"\n"+Settings.getString("jdp_LongOperation"));
		   	    	 }
    			});
                
                //Sleep to show the loading panel to the player
                try
                {                	               	
                	// The one-second pause gives the UI thread time to draw the overlay before
                	// work starts.
                	Thread.sleep(1000);
    			}
    			catch (InterruptedException e) 
    			{
    				e.printStackTrace();					
    			}
               
	
		        DefaultHttpClient httpClient = new DefaultHttpClient();
			
					
				// Files go to "tmp_circuit<id>" first, so the live "circuit<id>" copy is replaced
				// only after everything has arrived.
				String location = "tmp_circuit"+circuitID;            	
	        	File root = context.getFileStreamPath(location);
				if(root.exists()==false)
					root.mkdir();
					
				File files = new File(root,"files");
				if(files.exists()==false)
					files.mkdirs();	
					

				downloadXmlState=1;
				
				//Encrypted ecid
				String urlStr=URLEncoder.encode(Rsa.encryptByPublic(""+circuitID), "UTF-8");
				urlStr = "ecid="+urlStr;	
				
				urlStr += "&";
				if(test==1)
					urlStr += "test=1";
				else
					urlStr += "test=0";
				urlStr += "&";				
				urlStr += "app_id="+AppManager.getInstance().search_application;
				
				urlStr += "&";	
				urlStr += "os=1";

				urlStr += "&";	
				urlStr += "osversion="+Build.VERSION.SDK_INT;
				
				String model = Build.MODEL;
				if(model==null)
					model="null";
				else
				{
					// Models of 16 or more characters are cut to their first 16; a 20-character
					// model sends only 16.
					if(model.length()>=16)
						model = model.substring(0, 16);					
				}
				urlStr += "&";	
				urlStr += "device="+URLEncoder.encode(model, "UTF-8");
				
				urlStr += "&";
				urlStr += "deviceid="+URLEncoder.encode(SimpleUDIDManager.getInstance().getOpenUDID(), "UTF-8");
				
				urlStr += "&";		
				urlStr += "f3pid="+fromPlayerId;
				
				urlStr += "&";				
				urlStr += "lang="+Locale.getDefault().getLanguage();
				
				// Seconds since the epoch; "check" sends the same value with the fixed suffix,
				// encrypted, so the server can match it against "time".
				String time = ""+TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
				urlStr += "&";				
				urlStr += "time="+time;
				
				urlStr += "&";				
				urlStr += "check="+URLEncoder.encode(Rsa.encryptByPublic(time+"FURET"), "UTF-8");
				
				// True when a saved circuit can be restored; it is sent as "update" and later
				// decides whether saved progress is copied into the new circuit.
				boolean update = Settings.getInstance().canRestoreCircuit(circuitID);
				
				urlStr += "&";
				urlStr += "update="+(update ? "1" : "0");
				
				
				String urlStrXml=null;
				
				// A URL stored by an earlier call is reused when none was passed.
				if(xmlUrl==null)
				{
					xmlUrl = Settings.getInstance().sharedPreferencesReadString("xml"+circuitID, "xmlurls");
				}
				// Without a direct URL, the parameters built above go to the console endpoint.
				// With one, they are not sent, and assets come from "file_downloads" beside the
				// XML: ".../c/12/circuit.xml" gives ".../c/12/file_downloads/".
				if(xmlUrl==null)
				{
	    			baseFilesUrl = serverBaseUrlString;
	    			urlStrXml = serverCircuitBaseUrlString+urlStr;
				}
				else
				{
					Settings.getInstance().sharedPreferencesWriteString(xmlUrl, "xml"+circuitID, "xmlurls");
					
	    			baseFilesUrl = xmlUrl.substring(0, xmlUrl.lastIndexOf('/')) + "/file_downloads/" ;
	    			urlStrXml = xmlUrl;
				}
				
    			JDPEventLogger.getInstance().addEvent("Download xml "+urlStrXml+" base url for assets : "+baseFilesUrl);   
			    
			    URL urlObj = new URL(urlStrXml);
		    	HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();		    	
		    	// Caching is turned off on the connection and in the headers, so a stale copy of
		    	// the XML isn't returned.
		    	con.setUseCaches(false);
				con.setDefaultUseCaches(false);
				con.setRequestProperty("Pragma", "no-cache");
				con.setRequestProperty("Cache-Control", "no-cache");
				con.setRequestProperty( "Expires", "0");
		    	InputStream inx = con.getInputStream();	
		    	
				Reader reader = new InputStreamReader(inx,"UTF-8");
    			BufferedReader br = new BufferedReader(reader);
    			StringBuffer contents = new StringBuffer(10000);
				
    			char buf[] = new char[1024];
			    int r;
			    while ((r = br.read(buf)) != -1) 
			        contents.append(String.valueOf(buf, 0, r));					
			    br.close();
			    String contentStrXMl = contents.toString();
			    				
				downloadXmlState=2;
				
				//the server reports a failure with a 'KO' prefix, the second line is the message to display
				if(contentStrXMl.startsWith("KO"))
				{
				    // A reply of "KO\nCircuit closed" shows "Circuit closed"; a one-line reply
				    // keeps the generic message. The throw leads to error 1.
				    String lines[] = contentStrXMl.split("\n");   
				    if(lines.length>1)
                        errorDetailToDisplay = lines[1];
					throw new Exception(contentStrXMl);
				}
				
				{
					// Parses the downloaded text the same way reParseXML parses the stored file.
					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();			
					CircuitXMLHandler handler = new CircuitXMLHandler();			
					xr.setContentHandler(handler);			
					xr.parse(new InputSource(new StringReader(contentStrXMl)));	
					circuit = handler.circuit;
					
		            //Subscribe to topic based on the scenario circuit id when there is one
	                if(circuit.f3ScenarioCircuitId>0)
                        PushManager.getInstance().subsribeTopic("circuit_"+circuit.f3ScenarioCircuitId,true);
					else
	                    PushManager.getInstance().subsribeTopic("circuit_"+circuit.ID,true);
				}
				// These checks run after the topic subscription. Each throw keeps its code,
				// because the catch sets 1 only when error is 0.
				if(circuit.controller.isRaceOver())
				{
					error=3;
					errorDetail = circuit.controller.getRaceOverText();
					String errorMessage = "Can't download this circuit (id="+circuit.ID+"), the race is over.";
					throw new Exception(errorMessage);
				}
				else if(circuit.formatVersion > ParamsManager.getInstance().XML_MAX_FORMAT_VERSION())
				{
					error=2;
					String errorMessage = "Can't download this circuit (id="+circuit.ID+"), its xml format is "+circuit.formatVersion+" and must be <= "+ParamsManager.getInstance().XML_MAX_FORMAT_VERSION();
					throw new Exception(errorMessage);
				}
				else
				{
					
					downloadXmlState=3;					
					// The XML stays in the temp folder until every file is fetched; only then does
					// it replace the live copy.
					File fileTmp = new File(root,"circuit.xml");
			        FileOutputStream os = new FileOutputStream(fileTmp);
					os.write(contentStrXMl.getBytes());
					os.close();
					
					
					downloadXmlState=4;
					
					// Both flags are cleared here, so the wait below ends at once unless something
					// sets waitingUserReply in the meantime.
					userCancelUpdate = false;
					waitingUserReply = false;
					
					synchronized(lock)
					{
						while(waitingUserReply)
						{
							Thread.sleep(100);
						}
					
				    	if(userCancelUpdate==false)
				    	{
				    	
					    	// fileDownloads drives all three passes; the URL, size and MD5 lists
					    	// are read at the same index.
					    	this.downloadFilesCount = circuit.fileDownloads.size();
					    	//files are downloaded in the temporary directory, then moved to the circuit directory
					    	File tmpDirectory = root;
					    	root = context.getFileStreamPath("circuit"+circuitID);
			
					    	// Sum of declared sizes. When positive the bar runs 0–100 by bytes;
					    	// otherwise it runs 0 to the file count by files.
					    	long totalSize=0;
							//contains the downloa size if exists...
					    	if(circuit.fileDownloadsBytes!=null)
					    	{

						    	for(Integer value: circuit.fileDownloadsBytes)
						    	{
						    		totalSize+=value;
						    	}
					    	}
					    	if(totalSize>0)
					    	{
					    		activity.runOnUiThread(new Runnable() {
					   	    	 public void run() {
					   	    		if(waitingView!=null)
					   	    		{
					   	    			waitingView.setProgressBarProgress(0);
					   	    			waitingView.setProgressBarMax(100);
					   	    		}
					   	    	 }
					    		 });
					    	}
					    	else
					    	{
					    		activity.runOnUiThread(new Runnable() {
					   	    	 public void run() {
					   	    		if(waitingView!=null)
					   	    		{
					   	    			waitingView.setProgressBarProgress(0);
					   	    			waitingView.setProgressBarMax(downloadFilesCount);
					   	    		}
					   	    	 }
					    		 });
					    	}

					    	long downloadedSize=0; 
					    	this.downloadFilesState = 0;
							while(downloadFilesState<downloadFilesCount)
							{
								
								String path = circuit.fileDownloads.get(downloadFilesState);
								// Empty paths are skipped by the fetch and MD5 passes but still
								// count toward downloadFilesCount.
								if(path.length()>0)
								{
									// Once resolved, the path must stay under "files" in both the
									// live and temp folders; an entry such as "../x" throws and
									// fails the whole download with error 1.
									if(!isInsideDirectory(new File(root, "files"), new File(root, "files/"+path))
											|| !isInsideDirectory(new File(tmpDirectory, "files"), new File(tmpDirectory, "files/"+path)))
									{
										throw new Exception("Invalid file path in circuit (id="+circuit.ID+") : "+path);
									}

							    	int fileSize=0;
							    	// Sizes are read only when their total is positive; they
							    	// advance downloadedSize even for skipped files, so the bar
							    	// still reaches 100.
							    	if(totalSize>0)
										fileSize = circuit.fileDownloadsBytes.get(downloadFilesState);

									String md5Str = null;
							    	// The MD5 list may be shorter than the file list; a missing
							    	// entry means the file is always fetched.
							    	if(circuit.fileDownloadsMD5.size()>downloadFilesState)
							    		md5Str = circuit.fileDownloadsMD5.get(downloadFilesState);
							    	
							    	//a file already present with the same md5 is not downloaded again
							    	boolean shouldDownload = true;
							    	if(md5Str!=null)
									{
										File fileTest = new File(root, "files/"+path);
										if(fileTest.exists())
										{
											// Prefers the MD5 recorded after an earlier download
											// and hashes the file only when none is recorded; a
											// hashing failure leaves the file to be fetched.
											String md5StrLocal = FilesMD5Manager.getInstance().getMD5(fileTest.getPath(), circuit.ID);
							        		
											if(md5StrLocal==null)
							        		{
							        			try
							        			{						        				
								        			md5StrLocal = Files.md5(fileTest);
							        			}
							        			catch(Exception e0)
							        			{
							        			}
							        		}
											if(md5StrLocal!=null)
											{
												// Case is ignored, so upper- and lower-case hex
												// digests match.
												if(md5StrLocal.equalsIgnoreCase(md5Str)) 					
												{
													shouldDownload = false;
												}
											}
										}										
									}
									if(shouldDownload)
									{
										String urlStrFile=circuit.fileDownloadsURLs.get(downloadFilesState);
										String urlStrSave = "files/"+path;
										File fileDownloadTmp = new File(tmpDirectory,urlStrSave);
										File directorySave = fileDownloadTmp.getParentFile();
										if(directorySave.exists()==false)
											directorySave.mkdirs();
									    
										long downloadedSizeSinceLastUpdate=0;
										
										// The file URL from the circuit is relative to
										// baseFilesUrl.
										URL url = new URL(baseFilesUrl+urlStrFile);	
									    URLConnection con2 = url.openConnection();
									    con2.setUseCaches(false);
									    con2.setDefaultUseCaches(false);
									    con2.setRequestProperty("Pragma", "no-cache");
									    con2.setRequestProperty("Cache-Control", "no-cache");
									    con2.setRequestProperty( "Expires", "0");
								        InputStream is = con2.getInputStream();
								        FileOutputStream out=new FileOutputStream(fileDownloadTmp);
								        byte[] bb=new byte[1024];
								        
								        int readed;					        
								        
								        int lastProgressUpdate = 0;
								        
								        // Starts from the percent already reached, so the first
								        // chunk posts an update only when it crosses a new whole
								        // percent.
								        if(totalSize>0)
								        {
											double currentProgress = (float)(downloadedSize+downloadedSizeSinceLastUpdate)*100.0/(float)totalSize;
								        			
									        lastProgressUpdate = (int)currentProgress;
								        }
								      			  
								        while ((readed = is.read(bb))>0)
								        {
								        	out.write(bb,0,readed);
								        	downloadedSizeSinceLastUpdate+=readed;
		
								        	if(totalSize>0)
								        	{
												// With 3000 of 12000 bytes done this gives 25. An
												// update is posted only when the whole percent
												// rises, at most about 100 per download.
												double currentProgress = (float)(downloadedSize+downloadedSizeSinceLastUpdate)*100.0 / (float)totalSize;
								        			
									        	int progress = (int)currentProgress;
								        
									        	if(progress>lastProgressUpdate)
									        	{
													activity.runOnUiThread(new Runnable() {
									        			public void run() {
						                                	if(waitingView!=null)
						                                		waitingView.setProgressBarProgress(progress);
									        			}
													});
										        	lastProgressUpdate = progress;
									        	}
								        	}							        	
								        }
								         is.close();
								      // Close file
								        out.flush();
								        out.close();
									}
									
									// After each file the bar jumps to the declared total: sizes
									// 4000 and 6000 give 40 and then 100, whatever byte count was
									// actually read.
									downloadedSize = downloadedSize+fileSize;
									if(totalSize>0)
									{
										double currentProgress = (float)downloadedSize*100.0 / (float)totalSize;
										
										final int progress = (int)currentProgress;										
										activity.runOnUiThread(new Runnable() {
						        			public void run() {
						        				if(waitingView!=null)
						        					waitingView.setProgressBarProgress(progress);
						        			}
										});
									}
									else
									{
										// Without sizes the bar counts files, so the third file
										// sets it to 3.
										final int progress = this.downloadFilesState+1;									
										activity.runOnUiThread(new Runnable() {
						        			public void run() {
						        				if(waitingView!=null)
						        					waitingView.setProgressBarProgress(progress);
						        			}
										});									
									}
								}
								downloadFilesState++;
							}
							
					    	// Every file is now in the temp folder; from here on, the live circuit
					    	// is replaced.
					    	downloadXmlState=5;					


							// The old XML is deleted so the rename can put the new one in its
							// place.
							File file = new File(root, "circuit.xml");
							if(file.exists())
								file.delete();
							
							File dirtocreate = file.getParentFile();
							if(dirtocreate.exists()==false)
								dirtocreate.mkdirs();
							
							fileTmp.renameTo(file);
		
						    		    
						    downloadFilesState = 0;
							while(downloadFilesState<downloadFilesCount)
							{
								
								String path = circuit.fileDownloads.get(downloadFilesState);
								File file1 = new File(tmpDirectory,"files/"+path);
								File file2 = new File(root, "files/"+path);
								// Only files fetched in this run exist in the temp folder; files
								// skipped by the MD5 check stay untouched in the live folder.
								if(file1.exists())
								{	
									if(file2.exists())
										file2.delete();
									
									File dirtocreate1 = file2.getParentFile();
									if(dirtocreate1.exists()==false)
										dirtocreate1.mkdirs();
									
									file1.renameTo(file2);
								}
								downloadFilesState++;
							}
							// Removes the temp folder along with anything left in it.
							Files.deleteDirectory(tmpDirectory, true);

							
							//Save the md5 of the downloaded files
							downloadFilesState = 0;
							// Records each listed MD5 for files now present, so a later download
							// can skip unchanged files without hashing them.
							while(downloadFilesState<downloadFilesCount)
							{							
								String path = circuit.fileDownloads.get(downloadFilesState);
								if(path.length()>0)
								{			
									String md5Str = null;
							    	if(circuit.fileDownloadsMD5.size()>downloadFilesState)
							    		md5Str = circuit.fileDownloadsMD5.get(downloadFilesState);
							    	if(md5Str!=null)
									{
										File fileTest = new File(root, "files/"+path);
										if(fileTest.exists())
								    		FilesMD5Manager.getInstance().setMD5(md5Str, fileTest.getPath(), circuit.ID);
									}
								}
								downloadFilesState++;
							}
							
					    	downloadXmlState=6;		

							//Wait until the screen has been on for 1.5 second without interruption
							PowerManager powerManager = (PowerManager) Settings.getInstance().portalActivity.getSystemService(Context.POWER_SERVICE);
							boolean isScreenOn = powerManager.isScreenOn();
							long screenOnSince = -1;
							long remainingTime = 1500;
							// Screen on at 0 s, off at 1.0 s and on again at 2.0 s ends the loop
							// at 3.5 s. The loop yields rather than sleeps between checks.
							while(!isScreenOn || remainingTime>0)
							{
								Thread.yield();
								isScreenOn = powerManager.isScreenOn();
								if(isScreenOn==false)
								{
									screenOnSince = -1;
									remainingTime = 1500;
								}
								else
								{
									if(screenOnSince==-1)
										screenOnSince = System.currentTimeMillis();
									remainingTime = 1500 - (System.currentTimeMillis()-screenOnSince);
								}
							}
		
							// For an update, saved progress is copied from the stored circuit and
							// the update flag cleared before the circuit is recorded as
							// downloaded.
							if(update)
							{
								Circuit loadCircuit = Settings.getInstance().loadCircuit(circuitID);
								circuit.controller.copyState(loadCircuit);
								circuit.controller.updateAvailable = 0;
							}
							Settings.getInstance().circuitDownloaded(circuit);
							// A first install resets delayed unlocks and, when
							// objectsViewedAfterFirstDownload is positive, marks the bag objects
							// viewed and saves them.
							if(!update)
							{
								JDPDelayedUnlockManager.getInstance().resetCircuitState(circuit.ID);
								
								if(circuit.objectsViewedAfterFirstDownload>0)
								{
									circuit.controller.setBagObjectsViewed();
								
									//We also save
									circuit.controller.save();
								}
							}
						}
						else
						{
							// Cancelled before any file was fetched; onPostExecute shows no
							// message for this code.
							error=4;
						}
					}
				}
			} 
			catch (Exception e) 
			{
    			// Any exception from the body ends here: it is logged, reported silently through
    			// ACRA, and error becomes 1 unless a step set a specific code.
    			JDPEventLogger.getInstance().addEvent("Download failed for circuit ID="+circuitID+" , exception "+e.getLocalizedMessage());   
				e.printStackTrace();
				ErrorReporter.getInstance().handleSilentException(e);
				if(error==0)
					error=1;
				
				Debug.error("JDP_DOWNLOAD", ""+e);
			}
			activity.runOnUiThread(new Runnable() {
	   	    	 public void run() {
					 if(waitingView!=null)
					 {
				    	 ((ViewGroup)waitingView.getParent()).removeView(waitingView);
				    	 waitingView = null;
					 }
	   	    	 }
			});
			
			// Released after the overlay removal is posted, whether the body succeeded or failed.
			wl.release();
		}
		finally{ }
	}

	/**
	 * Canonical paths resolve "." and ".." segments and links before comparing. Adding the
	 * separator keeps "files2" from matching base "files"; a path equal to the base counts as
	 * inside.
	 */
	private static boolean isInsideDirectory(File base, File file) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
	}

	/**
	 * Codes as listed on the error field; 0 after a successful run.
	 */
	public int getError() 
	{
		return error;
	}
	public int getDownloadXmlState() 
	{
		return downloadXmlState;
	}
	public int getDownloadFilesState() {
		return downloadFilesState;
	}
	/**
	 * -1 until download reaches the file list.
	 */
	public int getDownloadFilesCount() {
		return downloadFilesCount;
	}
	/**
	 * Null until a parse succeeds; it can be set even when error is non-zero, as with a finished
	 * race.
	 */
	public Circuit getCircuit() {
		return circuit;
	}
	/**
	 * Call on the UI thread, since it starts an AsyncTask. _installerType 0 uses the saved circuit
	 * when it can be restored and downloads otherwise, 1 always downloads, and 2 re-parses the
	 * local XML.
	 */
	public void asyncCircuitDownload(Activity activity, int _installerType,ResultCircuit _delegate)
	{
		Circuit loadCircuit = Settings.getInstance().loadCircuit(circuitID, activity);
		
		if( loadCircuit != null && loadCircuit.controller.f3PlayerId > 0 )
		{
			fromPlayerId = loadCircuit.controller.f3PlayerId;
		}
		
		delegate = _delegate;
		new DownloadCircuitTask(activity,_installerType).execute();
	}
	/**
	 * Runs the chosen path off the UI thread, shows any error on it, then reports through
	 * downloadResult.
	 */
	private class DownloadCircuitTask extends AsyncTask<Integer, Integer, Circuit> 
	{
		private Activity activity;
	    private int installerType;
	    
	    private boolean update = false;
	    
	    public DownloadCircuitTask(Activity _activity,int _installerType)
	    {
	    	activity = _activity;
	    	
	    	if(_installerType==0)
	        {
	    		if(Settings.getInstance().canRestoreCircuit(circuitID))
	    			installerType = 0;
	    		else
	    			installerType = 1;
		    }
	    	else if(_installerType==1)
	        {
	    		installerType = 1;
	        }
	        else if(_installerType==2)
	        {
	            installerType = 2;
	        }
	    	// update only chooses which "update app" text is shown for error 2.
	    	update = false;
	    	if(Settings.getInstance().isCircuitOwnedAndDownloaded(circuitID))
	    		update = true;
	    }
	    @Override
	    protected void onPreExecute() 
	    {
	    }
	    @Override
	    protected Circuit doInBackground(Integer... params) 
	    {
	    	Circuit result = null;
	        
	        // A saved circuit is returned directly, with no network access.
	        if(installerType==0)
	            result = Settings.getInstance().loadCircuit(circuitID);
	        
	        if(result!=null)
	            return result;
	        else
	        {
	            if(installerType==2)
	                reParseXML(true,activity);  
	            else
	                download(activity);
	            
	            // A circuit parsed before a later failure is dropped here.
	            if(getError()==0)
	                result = getCircuit();
	            else
	                result = null;
	        }
	        
	        return result;	            
	    }
	    @Override
	    protected void onPostExecute(final Circuit loadCircuit) 
	    {
	    	// Stays null on success and for error 4, so no dialog is shown and downloadResult runs
	    	// at once.
	    	String errorMessage = null;
	    	if(loadCircuit==null) 
			{
	            int error = getError();
	        
	            if(error==2)
	            {
	            	if(update)
	            		errorMessage = Settings.getString("jdp_UpdateApp2");
	            	else
	            		errorMessage = Settings.getString("jdp_UpdateApp");
	            }
	            else if(error==3)
	            {
	                errorMessage = errorDetail;
	            }
	            else if(error==4)
	            {
	            }
	            else
	            {
	            	JDPEventLogger.getInstance().addEvent("Download failed "+circuitID); 
	            	if(errorDetailToDisplay!=null)
	            		errorMessage = errorDetailToDisplay;
	            	else
	            		errorMessage = Settings.getString("jdp_CircuitUnavailable");
	            }
			}
	    	
	    	if(errorMessage!=null)
	    	{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(errorMessage).setCancelable(true);

				// Retry is offered only for code 1, and only when the app flag allows it. A retry
				// starts a new task with the same installer type on this same downloader.
				if(CircuitDownloader.this.error==1 && AppManager.PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED)
				{				
					builder.setPositiveButton(Settings.getString("jdp_Retry"), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//Retry
							dialog.cancel();
		            		new DownloadCircuitTask(activity,installerType).execute();
						}
					});
					builder.setNegativeButton(Settings.getString("jdp_Cancel"), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
		                	downloadResult(loadCircuit,activity);
	                	}
					});
            	}
            	else
            	{
					builder.setPositiveButton(Settings.getString("jdp_OK"), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
		                	downloadResult(loadCircuit,activity);
						}
					});
            	}
				AlertDialog alert = builder.create();
				// The back key can't dismiss the dialog; only its buttons close it, leading to a
				// retry or to downloadResult.
				alert.setCancelable(false);
				alert.show();
	    	}
	    	else
	    	{
	        	downloadResult(loadCircuit,activity);
	    	}
	    }
	}

	/**
	 * Does nothing without a delegate. A positive fromPlayerId is written onto a non-null result
	 * before the callback; on failure, the side menu hidden by showWaitingDialog is shown again.
	 */
	private void downloadResult(Circuit loadCircuit,Activity activityTmp)
	{
		if(this.delegate!=null)
		{
			if(fromPlayerId>0 && loadCircuit!=null)
			{
				loadCircuit.controller.f3PlayerId = fromPlayerId;
			}
			this.delegate.resultCircuit(loadCircuit);
			
			if(loadCircuit==null && activityTmp instanceof SideMenuTabActivity)
			{
				((SideMenuTabActivity)activityTmp).show();
			}
		}
	}
}
