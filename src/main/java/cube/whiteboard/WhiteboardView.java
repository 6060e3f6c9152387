/*
 * Hosts an HTML whiteboard in an Android WebView and links it to Java through
 * AndroidJavascriptBridge. The constructor sets up the WebView and registers the Java functions
 * the page can call. It then loads whiteboard.html from the cache directory, first extracting it
 * from a bundled asset when the file is missing or the stored whiteboard version is below 156.
 * Commands reach the page as javascript: URLs or bridge requests, and page events come back
 * through the "WBListener" function and go to the WhiteboardListener on the main thread. Sharing a
 * file uploads it in the background, then ProcessTask polls the server until conversion ends and
 * gives the resulting file description to the page.
 */
package cube.whiteboard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cube.CubeEngine;
import cube.WhiteboardListener;
import cube.utils.CubePreferences;
import cube.utils.HttpFileUtils;
import cube.utils.ZipUtils;
import cube.whiteboard.AndroidJavascriptBridge.Callback;
import cube.whiteboard.AndroidJavascriptBridge.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cellcloud.common.Logger;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class WhiteboardView extends WebView {
	
	private WebSettings webSettings = null;
	WhiteboardListener whiteboardListener;
	AndroidJavascriptBridge ajsb=null;
	Context mContext=null;
	/**
	 * Session name read once in initWhiteBoard; sent to the page as the account and display name
	 * and used as the upload name in shareFile.
	 */
	String current_user=null;
	ProcessTask processTask;
	
	String upload_process=HttpFileUtils.upload_process;
	String convert_process=HttpFileUtils.convert_process;
	
	/**
	 * Poll counter for ProcessTask; it belongs to the view, so a new task resets it for every
	 * task.
	 */
	int query_time=0;
	/**
	 * Static, so every WhiteboardView shares it; only the "register_Status" bridge function
	 * changes it.
	 */
	static boolean isLogin=false;
	/**
	 * Cache directory path, assigned in initResource before the background extraction reads it.
	 */
	static String SD_PATH=null;
	static String FILE_NAME="assets.zip";
	
	/**
	 * Cached sharing flag: shareWith sets it from its bridge callback, revokeSharing clears it at
	 * once, and isSharing's callback overwrites it.
	 */
	boolean isShareWB=false;
	Whiteboard wb=null;
	/**
	 * Absolute path of the extracted whiteboard.html; isInitWhiteBoard sets it and initResource's
	 * background step checks that file exists.
	 */
	String wb_path="";
	/**
	 * initWhiteBoard must run before load, because load may call loadUrl at once and
	 * onPageFinished then uses ajsb, which initWhiteBoard creates.
	 */
	public WhiteboardView(Context context,Whiteboard whiteboard) {
		super(context);
		mContext=context;
		wb=whiteboard;
		initWhiteBoard();
		load(context);
	}

	/**
	 * Copies the bundled asset to saveToFile without its leading header, so the file on disk is a
	 * plain zip archive that ZipUtils can extract.
	 */
	final void copyAssetsZipFile(Context context, File saveToFile) throws IOException {
		// Create a buffer
		byte[] buffer = new byte[2048];
		
		// Open assets input stream
		InputStream istream = context.getAssets().open("libCubeEngine.ast");
		
		// Create output stream to file
		OutputStream ostream = new FileOutputStream(saveToFile);

		// Skip the "CUBE" header in front of the zip data
		byte[] header = new byte["CUBE".getBytes().length];
		// Reads and discards as many bytes as "CUBE" encodes to; the copy loop below starts after
		// them.
		istream.read(header, 0, "CUBE".getBytes().length);
		
		// Write asset to file
		int len = 0;
		// read returns -1 at end of stream, which ends the loop; each pass writes only the len
		// bytes actually read.
		while ((len = istream.read(buffer)) > 0) {
			ostream.write(buffer, 0, len);
		}

		// Flush stream
		ostream.flush();
		
		// Close stream
		ostream.close();
		istream.close();
	}
	
	/**
	 * Extracts the bundled whiteboard resources into the cache directory and loads the page.
	 * @param context
	 */
	private void initResource(final Context context) {
		// Extraction goes into the app cache directory, the same place isInitWhiteBoard looks for
		// assets/whiteboard.html.
		SD_PATH=context.getCacheDir().getAbsolutePath();

        new AsyncTask<String, Void, File>(){
            protected File doInBackground(String...string) {
            	File file = null;
            	try {
            		Logger.e(Whiteboard.class, "doInBackground:");
            		// Copy zip resource file
            		String savePath = SD_PATH + File.separator + FILE_NAME;
            		// Any leftover zip is deleted and recreated, so the copy always starts from an
            		// empty file.
            		File recvZipFile = new File(savePath);
            		if (recvZipFile.exists()) {
            			recvZipFile.delete();
            		}
            		recvZipFile.createNewFile();
            		copyAssetsZipFile(context, recvZipFile);
            		
            		// Decompress resource file
            		ZipUtils.unZipFile(recvZipFile, SD_PATH);
            		
            		// Remove zip file
            		recvZipFile.delete();
            		
            		// File path
            		file = new File(wb_path);
            		
            	} catch (Exception e) {
            		file = null;
            		Logger.e(Whiteboard.class, "WB_Error:" + e.getMessage());
				}
				
				// A missing whiteboard.html after extraction is treated the same as an exception:
				// onPostExecute reports the failure.
				if (null == file || !file.exists()) {
					file = null;
				}

            	return file;
            }

            // Runs on the UI thread: it loads the page when extraction produced whiteboard.html,
            // and otherwise reports LostAssets to the listener and shows a page alert.
            protected void onPostExecute(File file) {
				// Load web page
            	if (null != file && file.exists()) {
            		Logger.i(Whiteboard.class, "\u51c6\u5907\u52a0\u8f7d\u767d\u677f");
            		// 调用加载 whiteboard html 接口
            		loadUrl("file://" + file.getAbsolutePath());
				} else {
					// 调用失败接口
					if (null != whiteboardListener)
						whiteboardListener.onFailed(wb,Whiteboard.LostAssets);
					
					tips("libCubeEngine.ast not exist! Or init error.");
				}
            	
            }
        }.execute(SD_PATH);
	}

	
	/**
	 * Reads the session name, configures the WebView, installs the page and browser clients, then
	 * creates the bridge and registers the Java functions the page calls.
	 */
	private void initWhiteBoard(){
		current_user=CubeEngine.getInstance().getSession().getName();
	    webSettings = getSettings();
	    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	    webSettings.setAllowFileAccess(true);
	    webSettings.setSupportZoom(true);
	    webSettings.setBuiltInZoomControls(true);
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	    // This overrides the LOAD_NO_CACHE mode set a few lines above; the last setCacheMode call
	    // is the one in effect.
	    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	    webSettings.setDomStorageEnabled(true);
	    webSettings.setDatabaseEnabled(true);
	    webSettings.setDisplayZoomControls (false);	//设置是否显示缩放控件
	    webSettings.setPluginState(WebSettings.PluginState.ON);
	    webSettings.setDomStorageEnabled(true);
	    setWebViewClient(new WebViewClient() {
	      @Override
	      public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	        // After the page loads, the listener hears onReady, then the page is asked for its
	        // version.
	        if (null!=whiteboardListener){ 
	        	whiteboardListener.onReady(wb);
	        }
	        
	        /**
	         * 获取版本号，用于更新白板
	         */
	        ajsb.require("version", null, new Callback() {
				public void onComplate(JSONObject json, String msid, Bundle data) {
					try {
						if (json.has("version")) {
							String version_str = json.getString("version");
							if (null != version_str) {
								// The dots are removed and the rest parsed as one integer, so
								// "1.5.6" becomes 156; the stored value decides in
								// isInitWhiteBoard whether the next launch extracts the assets
								// again.
								final int version=Integer.valueOf(version_str.replace(".", ""));
								CubePreferences.setVersionWB(version);
								Logger.i(Whiteboard.class, "version:"+version_str+"="+"v:"+version);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	      }
	      
	      @Override
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        if (null != url && url.startsWith("file://")) {
	        	view.loadUrl(url);
	        } else if (null != url) {
	        	try {
	        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        		// FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
	        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		mContext.startActivity(intent);
	        	} catch (ActivityNotFoundException e) {
	        		Logger.e(Whiteboard.class, "WB_Error:" + e.getMessage());
	        	}
	        }
	        return true;
	      }
	    });
	   
	    setWebChromeClient(new WebChromeClient());
	   
	   setHorizontalScrollBarEnabled(false); // 水平不显示
	   setVerticalScrollBarEnabled(false); // 垂直不显示
	   // The bridge is created after the clients are set and before any function is registered;
	   // onPageFinished and every method that calls require depend on it.
	   ajsb = new AndroidJavascriptBridge(this);
	   
	   /**
	    * 配置白板
	    */
	   ajsb.addJavaMethod("configWhiteboard", new Function() {
				public Object execute(JSONObject json) { 
					Bundle data=new Bundle();
					data.putString("name", current_user);
					data.putString("host", HttpFileUtils.getWbServer());
					data.putInt("port", HttpFileUtils.getWbPort());
					ajsb.require("configWhiteboardCallBack", data, null);
					return data;
				}
			});
		
		/**
		 * 注册账户
		 */
		ajsb.addJavaMethod("registerAccount", new Function() {
			public Object execute(JSONObject json) {
				Bundle data=new Bundle();
				data.putString("name", current_user);
				data.putString("password", "PLACEHOLDER_PASSWORD");
				data.putString("displayName", current_user);
				data.putString("deviceName", "Android");
				String manufacturer=android.os.Build.MANUFACTURER;
				if (null!=manufacturer) {
					if (manufacturer.toLowerCase().contains("samsung")) {
						data.putBoolean("isSamsung", false);
					}else {
						data.putBoolean("isSamsung", true);
					}
				}else {
					data.putBoolean("isSamsung", true);
				}
				
				ajsb.require("registerAccountCallBack", data, null);
				return data;
			}
		});
		
		/**
		 * 监听状态
		 */
		ajsb.addJavaMethod("register_Status", new Function() {
			public Object execute(JSONObject json) {
				boolean hasState = json.has("state");
				try {
					if (hasState) {
						String status = json.getString("state");
						if ("OK".equals(status)) {
							isLogin = true;
							Logger.i(Whiteboard.class, "\u767d\u677f\u521d\u59cb\u5316\u6210\u529f");
						}else if("PROGRESS".equals(status)){
							isLogin = true;
						} else if("CLEARED".equals(status)){
							isLogin = false;
							Logger.i(Whiteboard.class, "\u767d\u677f\u88ab\u6e05\u9664");
						} else if("FAILED".equals(status)){
							String errorCode=null;
							if (json.has("errorCode")) {
								errorCode=json.getString("errorCode");
							}
							isLogin = false;
							Logger.i(Whiteboard.class, "\u767d\u677ferrorCode:"+errorCode);
						} 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		});
		
		/**
		 * 监听器
		 */
		ajsb.addJavaMethod("WBListener", new Function() {
			public Object execute(final JSONObject params) {
				// mContext need not be an Activity, so the main looper runs the callbacks.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if(params.has("onSlide")){
							try {
								JSONObject slideJson=params.getJSONObject("onSlide");
								String docName=slideJson.getString("docName");
								int currentPage=slideJson.getInt("currentPage");
								int numPages=slideJson.getInt("numPages");
								if (null!=whiteboardListener) {
									Slide slide = new Slide(docName, currentPage, numPages);
									whiteboardListener.onSlide(wb,slide);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if(params.has("onShared")){
							try {
								JSONArray array=params.getJSONArray("onShared");
								if (null!=whiteboardListener) {
									List<String> list=new ArrayList<String>();
									int len=array.length();
									for (int i = 0; i < len; i++) {
										Logger.i(Whiteboard.class, "share:"+array.getString(i));
										list.add(array.getString(i));
									}
									
									whiteboardListener.onShared(wb,list);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						if(params.has("onFileShared")){
							try {
								final JSONObject sharedFile=params.getJSONObject("onFileShared");
								
								if (null!=whiteboardListener&&sharedFile!=null&&!"".equals(sharedFile)) {
									SharedFile bean=new SharedFile();
									if (sharedFile.has("alias")) {
										bean.setAliasName(sharedFile.getString("alias"));
									}
									if (sharedFile.has("origin")) {
										bean.setOriginName(sharedFile.getString("origin"));
									}
									if (sharedFile.has("size")) {
										bean.setFileSize(sharedFile.getLong("size"));
									}
									whiteboardListener.onFileShared(wb,bean);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if(params.has("onFailed")){
							try {
								int errorCode=params.getInt("onFailed");
								if (null!=whiteboardListener) {
									whiteboardListener.onFailed(wb,errorCode);
								}
								Logger.i(Whiteboard.class, "\u767d\u677f\u9519\u8bef\uff1a"+errorCode);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if(params.has("onRevoked")){
							if (null!=whiteboardListener) {
								whiteboardListener.onRevoked(wb);
							}
							Logger.i(Whiteboard.class, "\u53d6\u6d88\u5206\u4eab\uff1a");
						}
					}
				});
				
				// This value goes back to the page at once, before the posted Runnable has run.
				return "{result:result}";
			}
		});
		
	}
	
	
	/**
	 * The text is placed inside single quotes in a javascript: URL, so it must not itself contain
	 * a quote.
	 */
	final void tips(String string) {
		loadUrl("javascript:alert('" + string + "')");
	}

	protected void adjustSize() {
		loadUrl("javascript:window.app.resize()");
	}
	
	/**
	 * @param width
	 * @param height
	 * @deprecated
	 */
	@Deprecated
	protected void changeSize(int width, int height) {
		
	}
	
	protected void cleanup() {
		loadUrl("javascript:window.app.cleanup()");
	}

	protected void erase() {
		loadUrl("javascript:window.app.erase()");
		
	}
	
	protected void gotoPage(int page) {
		// The page number reaches the page script as a quoted string, for example gotoPage('3').
		loadUrl("javascript:window.app.gotoPage('" + page + "')");
	}

	/**
	 * The bridge callback updates isShareWB whenever the page answers; the method returns the
	 * flag's value at the moment it returns.
	 */
	protected boolean isSharing() {
		ajsb.require("isSharing", null, new Callback() {
        	public void onComplate(JSONObject json, String msid, Bundle data) {
        		try {
					if (json.has("isSharing")) {
						if (json.getBoolean("isSharing")) {
							isShareWB=true;
						}else {
							isShareWB=false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
        });
		return isShareWB;
	}

	private void load(Context context) {
		
		// isInitWhiteBoard loads the page itself when the extracted file is usable; only a false
		// result starts extraction.
		boolean isInit = isInitWhiteBoard(context);
		if(!isInit){
			initResource(context);
		}
	}
	
	private boolean isInitWhiteBoard(Context context){
        wb_path = context.getCacheDir().getAbsolutePath()+"/assets/whiteboard.html";
		File file = new File(wb_path);
		// A stored version below 156, including a version never stored, forces extraction even if
		// whiteboard.html is already present.
		if (CubePreferences.getVersionWB()<156) {
			Logger.i(Whiteboard.class, "update_wb");
			return false;
        }

		Logger.i(Whiteboard.class, "\u767d\u677f\u5728\u5426\uff1a"+file.exists());
		if (null != file && file.exists()) {
			Logger.i(Whiteboard.class, "\u51c6\u5907\u52a0\u8f7d\u767d\u677f");
			loadUrl("file://" + file.getAbsolutePath());
		}
		// The result is false when the file is missing, and then load starts initResource.
		return file.exists();
	}

	protected void nextPage() {
		loadUrl("javascript:window.app.nextPage()");
	}

	
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
         // On each press the view scrolls down one pixel and straight back, so its scroll position
         // ends where it started before the WebView handles the event.
         if (event.getAction() == MotionEvent.ACTION_DOWN) {  
                int scrollY = this.getScrollY();  
                this.scrollTo(getScrollX(), getScrollY()+1);  
                this.scrollTo(getScrollX(), scrollY);  
         }
         return super.onTouchEvent(event);  
    }  

	protected void prevPage() {
		loadUrl("javascript:window.app.prevPage()");
	}

	protected void queryRecords(String name, boolean force, long from) {
		Bundle data=new Bundle();
		data.putString("name", name);
		// The page receives force under the key "cover" and the start time under "startTime".
		data.putBoolean("cover", force);
		data.putLong("startTime", from);
		ajsb.require("queryRecords", data, null);
	}

	protected void querySharedRecords(String name, boolean force, long from) {
		Bundle data=new Bundle();
		data.putString("name", name);
		data.putBoolean("cover", force);
		data.putLong("startTime", from);
		ajsb.require("querySharedRecords", data, null);
	}

	protected void redo() {
		loadUrl("javascript:window.app.redo()");
	}

	protected void revokeSharing() {
		loadUrl("javascript:window.app.revokeSharing()");
		isShareWB=false;
	}

	protected void saveToServer() {
		
	}

	protected void selectEllipse() {
		
	}

	protected void selectPencil() {
		loadUrl("javascript:window.app.selectPencil()");
	}

	protected void selectRect() {
		
	}

	protected void selectText() {
		
	}

	/**
	 * Line colour and line weight both go through the same "configLine" request, each sending only
	 * its own key.
	 */
	protected void setLineColor(String color) {
		Bundle data=new Bundle();
		data.putString("color", color);
		ajsb.require("configLine", data, null);
	}

	protected void setLineWeight(int weight) {
		Logger.i(Whiteboard.class, "setLineWeight:"+weight);
		Bundle data=new Bundle();
		data.putInt("weight", weight);
		ajsb.require("configLine", data, null);
	}

	protected void setWhiteBoardListener(WhiteboardListener listener) {
		whiteboardListener=listener;
	}

	/**
	 * Uploads the file in the background and starts ProcessTask once the upload call returns; on
	 * the UI thread the listener then hears onFileProgress on success, or UploadFailed when the
	 * file is missing, the upload fails or an exception occurs.
	 */
	protected void shareFile(final String filePath) {

		new AsyncTask<String, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(String... params) {
				boolean result=false;
				SharedFile bean=new SharedFile();
				try {
    				String cookie=HttpFileUtils.updateCookie(upload_process);
					Map<String, String> textparams = new HashMap<String, String>();
					// params[0] is the file path and params[1] the current user, matching the
					// execute call below.
					textparams.put("name", params[1]);
					Map<String, File> fileparams = new HashMap<String, File>();
					String path=params[0];
					File file = new File(path);
					if(file.exists()){
						bean.setOriginName(file.getName());
						bean.setFileSize(file.length());
						fileparams.put(file.getName(), file);
						// The user name is sent both in the URL query and as a text field of the
						// multipart post.
						String post_url=HttpFileUtils.host+"sharing/uploadfile?name="+params[1];
						result = HttpFileUtils.doPost(post_url, textparams, fileparams, cookie);
						// Progress polling starts with the same cookie as the upload, passing the
						// file name and its size as text.
						processTask=new ProcessTask();
						processTask.execute(cookie,file.getName(),file.length()+"");
					}
				} catch (Exception e) {
					// onPostExecute reports the failure on the UI thread.
					result=false;
				}
			
				return result;
			}
			
			
			@Override
			protected void onPostExecute(Boolean result) {
				
				if (null != whiteboardListener&&result){
					whiteboardListener.onFileProgress(wb);
				}
				
				if (null != whiteboardListener&&!result){
					// 调用失败接口
					if (null != whiteboardListener)
						whiteboardListener.onFailed(wb,Whiteboard.UploadFailed);
				}
			}
			
		}.execute(filePath,current_user);
	}

	/**
	 * isShareWB becomes true only when the page answers the "shareWith" request, not when the
	 * request is sent.
	 */
	protected void shareWith(String name) {
		Bundle data=new Bundle();
		data.putString("name", name);
		ajsb.require("shareWith", data, new Callback() {
			public void onComplate(JSONObject json, String msid, Bundle data) {
				isShareWB=true;
			}
		});
	}

	protected void unSelect() {
		loadUrl("javascript:window.app.unselect()");
	}

	protected void undo() {
		loadUrl("javascript:window.app.undo()");
	}

	protected void zoomWithRatio(float zoom) {
	}

	/**
	 * Passes the converted file's JSON text to the page under "file"; ProcessTask calls this once
	 * conversion has finished.
	 */
	final void onSharingReady(String file) {
		Bundle data=new Bundle();
		data.putString("file", file);
		ajsb.require("onSharingReady", data, new Callback() { 
			public void onComplate(JSONObject json, String msid, Bundle data) {
				
			}
		});
	}
	
	/**
	 * Polls the upload-progress URL every 3 seconds, switching to the convert-progress URL once
	 * the server reports converting, and stops at completion, on an error or after 100 polls
	 * (about 300 seconds).
	 */
	class ProcessTask extends AsyncTask<String,Void,String> {
		String http_url=upload_process;
		SharedFile sf=null;

		@Override
		protected String doInBackground(String... params) {
			sf=new SharedFile();
			sf.setOriginName(params[1]);
			sf.setFileSize(Long.valueOf(params[2]));
			query_time=0;
			
			boolean isMoreQuery=true;
			String result="";
	    	do {
				try {
					// query_time is a field of the view, reset when a task starts, so each
					// ProcessTask polls at most 100 times.
					query_time++;
					result=HttpFileUtils.doGet(http_url, null,params[0]);
					// An empty or one-character reply ends polling at once; onPostExecute then
					// reports ProcessFailed because it does not start with "{".
					if (null==result||result.length()<=1) {
						return result;
					}
					JSONObject json=new JSONObject(result);
					if(!json.has("data")) {
						return result;
					}
					JSONObject data_js=json.getJSONObject("data");
					
			    	// converting false with state 200 means the job is done; converting true moves
			    	// every later poll to convert_process.
			    	if (data_js.has("converting")) {
						boolean converting = data_js.getBoolean("converting");
    					if (!converting) {
    						if(data_js.has("state")){
    							int state=data_js.getInt("state");
    							if (state==200) {
		    						return result;
								}
							}
						}else {
							http_url=convert_process;
						}
					}
			    	
					if(data_js.has("conversion")){
						int conversion=data_js.getInt("conversion");
						// A conversion value of 8 or more also ends polling with the current
						// reply.
						if (conversion>=8) {
							return result;
						}
					}
				} catch (Exception e) {
					// An exception stops polling and makes the message the result, which
					// onPostExecute treats as a failure unless it starts with "{".
					isMoreQuery=false;
					result=e.getMessage();
				}

				SystemClock.sleep(3000);
				
				// After the 100th poll the loop stops and returns the last reply, which
				// onPostExecute still checks for data.file.
				if (query_time>=100) {
					isMoreQuery=false;
					Logger.i(Whiteboard.class, "query_time:"+query_time);
				}
			} while (isMoreQuery);
	    
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
    		SystemClock.sleep(500);
			JSONObject json=null;
			// Only a reply that looks like JSON and contains data.file reaches onSharingReady; a
			// JSON reply without it produces no callback at all.
			if (null!=result&&result.startsWith("{")){
				try {
					json=new JSONObject(result);
					if(json.has("data")){
						JSONObject data=json.getJSONObject("data");
						if(data.has("file")){
							JSONObject file=data.getJSONObject("file");
							onSharingReady(file.toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (null != whiteboardListener)
					whiteboardListener.onFailed(wb,Whiteboard.ProcessFailed);
			} 
		}
	}
}
