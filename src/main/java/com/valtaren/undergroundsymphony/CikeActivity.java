/*
 * Connects a Unity game to native SDKs for login, Google Play billing, BI logging and push tags
 * and aliases. Unity calls GetGameEvent with a numeric type and a '#'-separated string; the call
 * is queued on the UI thread and dispatched to a helper. Results return through ToGameEvent, which
 * builds a string that starts with the type and sends it to the AppMain object's GetSdkEvent
 * method. Fields such as uid, token, transID and the purchase details are shared state:
 * asynchronous SDK callbacks write them, and later replies read them. onCreate must run first
 * because it sets context, channelvalue, the billing helper and the push agent that the other
 * methods use.
 */
package com.valtaren.undergroundsymphony;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.joytea.zdxbisdk.BiManager;
import com.valtaren.japansdk.callback.ProduceTransformCallback;
import com.valtaren.japansdk.callback.RKLibInitCallback;
import com.valtaren.japansdk.callback.RKLoginCallback;
import com.valtaren.japansdk.callback.RKLogoutCallback;
import com.valtaren.japansdk.callback.TransformCallback;
import com.valtaren.japansdk.entity.ProduceTransform;
import com.valtaren.japansdk.entity.RKUser;
import com.valtaren.japansdk.entity.Transform;
import com.valtaren.japansdk.platform.RKPlatformManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;

public class CikeActivity extends UnityPlayerActivity {		
	/**
	 * Holds the last type received by GetGameEvent. rkLogin's success callback reads it when the
	 * callback runs to choose the reply (1, 2 or 41).
	 */
	private int mType;
	/**
	 * Current user id, set by a login, by getTransform or by setTransform. It is null until one of
	 * these callbacks runs, and is then written as the text 'null' in replies.
	 */
	private String uid;
	/**
	 * Channel read from this activity's VALTAREN_CHANNEL meta-data. It stays null if that lookup
	 * throws.
	 */
	private String channelvalue;
	private String token;
	/**
	 * Created in InitBilling, then disposed and set to null in onDestroy. The setup callback and
	 * onActivityResult both check it for null.
	 */
	private IabHelper mHelper = null;
	/**
	 * sku and extraData are set before a purchase flow starts, and the three fields below are set
	 * after it succeeds. They are plain fields, so a second purchase started before the first is
	 * consumed overwrites them.
	 */
	private String sku = "";
	private String extraData = "";
	private String order_id = "";
	private String signature = "";
	private String originalJson = "";
	/**
	 * Transfer code set by getTransform, by setTransform or by event 41. It is returned after
	 * login when mType is 41.
	 */
	private String transID;
	private Context context;
	/**
	 * Query part of the launching URI. It stays empty when the activity starts without data, and
	 * is sent as event 43 after a type-1 login.
	 */
	private String Urlscheme = "";
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mkeyTime=0L;
	private  PushAgent mPushAgent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The push agent is created before anything else, so the tag, alias and push-state
		// handlers have an instance to use.
		mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        mPushAgent.onAppStart();
        mPushAgent.setResourcePackageName("com.wanbao.sslm.starjoys");
		// context must be set before initChannelValue and valtarenBIInit, which both read it.
		context = this;
		initChannelValue();
		initValtarenSDK();
		InitBilling();
		valtarenBIInit();
		Intent intent = getIntent();
		String scheme = intent.getScheme();
		Uri uri= intent.getData();
		Log.e("unity", "scheme " +scheme);
		// Without intent data, Urlscheme keeps its empty default.
		if(uri !=null)
		{
			Urlscheme = uri.getQuery();//通过getQuery得到参数返回的是个String类型aaa=11
			Log.e("unity", "Urlscheme: " + Urlscheme);
		}
	}
	
	/**
	 * Reads the channel from the manifest meta-data of this activity. Any exception, including a
	 * missing meta-data bundle, is logged and leaves channelvalue unchanged.
	 */
	public void initChannelValue()
	{
	       try {
	    	    ActivityInfo ai = context.getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
	            channelvalue = ai.metaData.getString("VALTAREN_CHANNEL");
	            Log.e("unity", "initChannelValue seccess + " +channelvalue);
	        } catch (Exception e) {
	        	Log.e("Unity", e.toString());
	        }
	}
	
	/**
	 * Both init outcomes are only logged. Later login requests are sent whether or not init
	 * succeeded.
	 */
	public void initValtarenSDK(){
		RKPlatformManager.getManager().rkInit(CikeActivity.this, new RKLibInitCallback() {
			
			@Override
			public void onInitSuccess() {
				Log.e("unity", "initValtarenSDK " + " success");
			}
			
			@Override
			public void onInitFailed(String msg) {
				Log.e("unity", "initValtarenSDK " + " fail");
			}
		});
	}
	
	/**
	 * The reply depends on mType when the callback runs. Type 1 sends device info (10), then the
	 * token (1), then the launch query (43). Type 2 sends the uid, and type 41 sends the stored
	 * transfer code. Other types store uid and token without a reply. Failure is only logged and
	 * cancel does nothing, so Unity receives no message in either case.
	 */
	public void rkLogin(){
		Log.e("unity", "rkLogin " + " start");
		RKPlatformManager.getManager().rkLogin(CikeActivity.this, new RKLoginCallback() {

			@Override
			public void onSuccess(RKUser user) {
				Log.e("unity", "rkLogin " + " success");
				uid = user.getUid();
				token = user.getToken();
				
				// For example, after GetGameEvent(1, ...) the game receives '10#...', then
				// '1#uid=...', then '43#' plus the raw query. All three are queued on the UI
				// thread in that order.
				if(mType == 1)
				{
					ToGameEvent(10,"");
					ToGameEvent(1,token);
					ToGameEvent(43,Urlscheme);
				}
				else if(mType == 2)
				{
					ToGameEvent(2,uid);			
				}
				else if(mType == 41)
				{
					ToGameEvent(41,transID);
				}
			}
			
			@Override
			public void onFail(String failMsg) {
				Log.e("unity", "rkLogin " + " Fail = " + failMsg);
			}
			
			@Override
			public void onCancel() {
			}
			
		});
		Log.e("unity", "rkLogin " + " end");
		
	}
	
	 /**
	  * Both outcomes are only logged; no reply is sent to Unity.
	  */
	 public void logout(){
		 RKPlatformManager.getManager().rkLogout(this, new RKLogoutCallback() {			
			@Override
			public void onSuccess(String msg) {
				Log.e("unity", "logout onSuccess");
			}
			
			@Override
			public void onFail(String failMsg) {
				Log.e("unity", "logout onFail");
			}
		});
	}
	
	
	//游客升级账号
	private void getTransform(){
		// Requests a transfer code for the current account. On success it stores the code and uid
		// and sends event 40, which carries only the uid. Failure codes are ignored.
		RKPlatformManager.getManager().rkGetTransform(this, new ProduceTransformCallback() {			
			@Override
			public void onSuccess(ProduceTransform ptf) {
				transID = ptf.getRktransid();
				uid = ptf.getRkuid();
				ToGameEvent(40,"");
			}
			
			@Override
			public void onFailed(int code) {
			}
		});
	}
	
	//设置转移码
	private void setTransform(String _transID){
		// Redeems a transfer code. On success uid becomes the new uid and transID the returned
		// code, and event 41 reports the old uid in its code field.
		RKPlatformManager.getManager().rkSetTransform(this, _transID, new TransformCallback() {
		
			@Override
			public void onSuccess(Transform transform) {
				String oldUID = transform.getOldUid();
				uid = transform.getNewUid();
				transID = transform.getRkTrans();
				ToGameEvent(41,oldUID);
			}		
		
			@Override
			public void onFail(int failed) {
				Log.e("unity", "setTransform onFail");
			}
		});
	}
	
	/**
	 * Builds the billing helper with the app's public key and starts setup asynchronously. If
	 * setup succeeds, an inventory query runs whose result is only logged. OnGooglePay needs
	 * mHelper to be non-null.
	 */
	public void InitBilling() {
        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmSQhWOXv7s7vGCn0c3G+W1bLDVkp/53I3wFhUPjLFkUkj8/ytc9bPclbUxiXGE7qGflyWvKvgbG7zU0CafAlOVGkEErEHZuZLzFnM+JC6Qur8oTTm4sQ0YKJwDWQNyteGoIyWwMz2F/YBDMMWNOl8vn6C+Tx88htSO8nqllz4E8BwpZC7fNNAd9asrJn+hyJif8p+Os266VtBAk8XFTKgiekqw5zxUTKg+ffYf6pUJEFYLgh7JCTbzV4Z8xXqEOyFioF2OXPGufcNJdCVUH4mwE+EzkgsJaAY2kp9eauiDIwp+AgnK/+tUWkn9rCdRphoijNtDDwY2uHFDO894hvFwIDAQAB";
        
        Log.e("unity", "InitBilling");
        mHelper = new IabHelper(CikeActivity.this, base64EncodedPublicKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.e("unity" , "InitBilling finished.");
                if (!result.isSuccess()) {                	
                    Log.e("unity","InitBilling failed mMessage===" + result.getMessage());
                } else {
                	// onDestroy may have disposed the helper and set it to null before setup
                	// finished.
                	if (mHelper == null){
                		Log.e("unity","InitBilling mHelper == null");
                		return;
                	}               	
                	Log.e("unity" , "InitBilling successed");                                      	
                	mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
		            	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		            		Log.e("unity", "onQueryInventoryFinished");
		            	}
		        	});                  	
                }
            }
        });
	}
	
	/**
	 * _data is the full string from Unity and needs at least 13 '#' fields (indexes 0 to 12);
	 * fewer throws ArrayIndexOutOfBoundsException before any purchase starts. Fields 1, 11, 12, 7,
	 * 4, 0 and 10 are joined with '&' into extraData. All of them except field 1 are joined with
	 * '_' into extend, which goes to the purchase flow.
	 */
	public void OnGooglePay(String _sku,String _data){	
		String[] _extraData = _data.split("#");
		sku = _sku;		
		// For fields f0 to f12 this gives 'f1&f11&f12&f7&f4&f0&f10', and the next line gives
		// 'f11_f12_f7_f4_f0_f10'.
		extraData = _extraData[1]+"&"+_extraData[11]+"&"+_extraData[12]+"&"+_extraData[7]+"&"+_extraData[4]+"&"+_extraData[0]+"&"+_extraData[10];
		String extend = _extraData[11]+"_"+_extraData[12]+"_"+_extraData[7]+"_"+_extraData[4]+"_"+_extraData[0]+"_"+_extraData[10];
		Log.e("unity","OnGooglePay  sku ===" + sku + "   datas===" + extraData);
		
		mHelper.launchPurchaseFlow(this, sku, 0,new IabHelper.OnIabPurchaseFinishedListener() {		
			@Override
			public void onIabPurchaseFinished(IabResult result , Purchase info) {
				if (result.isFailure()) {
					Log.e("unity", "onPay failed message===" + result.getMessage());
					return;
				}
				else {
					// The purchase details are stored in fields because the consume callback
					// builds its reply from them.
					order_id = info.getOrderId();
					signature = info.getSignature();
					originalJson = info.getOriginalJson();
					
					// The purchase is consumed before the game is told, so event 3 is sent only
					// for a consumed purchase. If consuming fails, the failure is logged and
					// nothing is sent.
					mHelper.consumeAsync(info,new IabHelper.OnConsumeFinishedListener() {							
						@Override
						public void onConsumeFinished(Purchase purchase , IabResult result) {
							if(result.isSuccess())
							{
								Log.e("unity", "onConsumeFinished successed");
								// Reply layout, joined with '&': the seven extraData fields, the
								// order id, 'googleplay' twice, the signature, then the receipt
								// JSON last.
								String _data = extraData+"&"+order_id+"&googleplay&googleplay&"+signature+"&"+originalJson;								
								ToGameEvent(3,_data);								
							}
							else
							{
								Log.e("unity", "onConsumeFinished failed:"+result);
								return;
							}	
						}
					});					
				}
			}
		},extend);
	}
	
	/**
	 * Work is posted to the UI thread, so this returns at once and the SDK calls run there. mType
	 * is set for every type, including those that do not log in, so a login callback that finishes
	 * later sees whichever type arrived last.
	 */
	public void GetGameEvent(final int type, final String data) {
		this.runOnUiThread(new Runnable() 
		{
			public void run()
			{    
				Log.d("unity", "GetGameEvent  type=" + type + " data=" + data);
				mType = type;
				switch (type)
				{
				case 1:
					rkLogin();
					break;
				// Type 2 runs login again, not a logout; the success reply is '2#uid=' plus the
				// uid.
				case 2:
					Log.e("unity", "GetGameEvent " + " logout");
					rkLogin();
					break;													
				case 3:  //正版支付
					// Field 13 is the product id, so the string needs at least 14 fields. The
					// whole string is passed on so that OnGooglePay can read its other fields.
					String[] sdata = data.split("#");
					Log.e("unity", "GetGameEvent " + " data===" + data);
					OnGooglePay(sdata[13],data);
					break;	
				case 5:
				{	
					// Needs at least 10 fields. Index 0 is used for both role_id and accid, and
					// index 9 is the creation time. tid and channel are null if login or the
					// meta-data lookup has not set them.
					String[] data_createRole = data.split("#");
					HashMap<String, String> createRole = new HashMap<String, String>();
					createRole.put("role_id",data_createRole[0]);   //角色ID
					createRole.put("accid",data_createRole[0]);  //同角色ID
					createRole.put("tid",uid); //用户uid
					createRole.put("createtime",data_createRole[9]); //创建时间
					createRole.put("channel",channelvalue);
					SendBIEvent("CreateRole", createRole);
				}		
					break;
				case 6:
				{	
					// Index 0 is the role id and index 5 the role name.
					String[] data_loginSuccess = data.split("#");
					HashMap<String, String> loginSuccess = new HashMap<String, String>();
					loginSuccess.put("role_id",data_loginSuccess[0]);   //角色ID
					loginSuccess.put("role_name",data_loginSuccess[5]);  //角色名
					loginSuccess.put("channel",channelvalue);
					SendBIEvent("Login", loginSuccess);
				}		
					break;
				case 7:
					// resetData reads fields 0 to 5. The added 'type' entry is also used as the BI
					// action name, so both are 'levelUp'.
					HashMap<String, String> map = resetData(data);
                    map.put("type", "levelUp");
                    SendBIEvent(map.get("type"), map);
                    break;
				case 21:
				{	
					Log.d("Unity", "set umeng tag msg ： "+ data);
					// Format is 'op#tag': op 1 adds the tag, 2 deletes it, 3 resets all tags, and
					// other ops do nothing. A non-numeric op makes Integer.parseInt throw
					// NumberFormatException.
					String[] tagData = data.split("#");
					if(tagData.length < 2)
					{
						Log.d("Unity", "set umeng tag parameter is wrong  ： "+ data);
					}
					if(Integer.parseInt(tagData[0]) == 1)
					{
						AddUmengTag(tagData[1]);
					}
					else if(Integer.parseInt(tagData[0]) == 2)
					{
						DeleteUmengTag(tagData[1]);
				    }
					else if(Integer.parseInt(tagData[0]) == 3)
					{
						DeleteAllUmengTag();
					}
				}			
					break;
				case 22:
				{		
					Log.d("Unity", "set umeng alias msg : "+ data);
					// Format is 'op#alias': op 1 sets an exclusive alias, 2 removes it, and other
					// ops are ignored.
					String[] aliasData = data.split("#");
					if(aliasData.length <2)
					{
						Log.d("Unity", "set umeng alias parameter is wrong" + data);										
					}
					if(Integer.parseInt(aliasData[0]) == 1)
					{
						AddExclusiveUmengAlias(aliasData[1]);
					}
					else if(Integer.parseInt(aliasData[0]) == 2)
					{
						DeleteUmengAlias(aliasData[1]);
					}					
				}
					break;	
				case 23:
				{
			       // Only the exact string '0' disables push; any other value enables it.
			       if(data.equals("0"))
			       {
			    	   UmengPushState(false);
			       }
			       else{
			    	   UmengPushState(true);
			    	   }
				}
					break;
				case 30: 
				{
					// Types 30 to 32 each send a BI event with an empty parameter map.
					HashMap<String, String> launchGame = new HashMap<String, String>();
					SendBIEvent("Launch", launchGame);
				}
					break;
				case 31: 
				{
					HashMap<String, String> installStart = new HashMap<String, String>();
					SendBIEvent("InstallStart", installStart);
					break;
				}
				case 32: 
				{	
					HashMap<String, String> installFinish = new HashMap<String, String>();
					SendBIEvent("InstallFinish", installFinish);
				}
					break;
				case 40:
					getTransform();
					break;
				case 41:
					// The code is stored before login, so the callback, seeing mType 41, can
					// return it once login succeeds.
					transID = data;
					//登录拿uid
					rkLogin();					
					break;
				case 42: 
				{
					Log.e("Unity", "set email  email  email  email  email  email : "+ data);
					// Shows the feedback-mail dialog built by onBackPressed(String).
					onBackPressed(data);
				}
					// no break: also sends the advertising id (case 44)
				case 44: 
				{	
					// The advertising id comes from the BI manager and is sent back as '44#' plus
					// the id.
					String googleid = getGoogleID();
					ToGameEvent(44, googleid);
				}
					break;
				default:
					break;
				}
			}
		});		
	}	
	
    public String getGoogleID()
    {
        // Depends on the BI SDK being initialised by valtarenBIInit.
        return BiManager.getInstance().getAdvertId();
    }
    
    
	
	/**
	   * _data is "address#subject#body#title&message&confirm&cancel".
	   * The body is a format string that receives the device model,
	   * the system version and the IMEI, in that order.
		**/
		public void onBackPressed(String _data) {
			// This overload takes a String, so it is not the framework's back-key callback; back
			// presses go to onKeyDown. It needs four '#' fields, and the fourth must hold four '&'
			// parts, or indexing throws before any dialog is shown.
			final String[] mailData = _data.split("#");
			String[] tips = mailData[3].split("&");
			Log.e("unity", "title=" + tips[0] + "info=" + tips[1] + "sure=" + tips[2]
					+ "cancel=" + tips[3]);
		
			
			// Only the positive button builds the mail; the negative button just dismisses the
			// dialog.
			new AlertDialog.Builder(CikeActivity.this).setTitle(tips[0]).setMessage(tips[1]).setPositiveButton(tips[2], new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							// ACTION_SENDTO with a mailto: URI targets mail apps, and the address
							// is mailData[0].
							Intent data = new Intent(Intent.ACTION_SENDTO);
							data.setData(Uri.parse("mailto:"+mailData[0]));
							data.putExtra(Intent.EXTRA_SUBJECT, mailData[1]);
							// If the format string has more specifiers than the three arguments
							// given, String.format throws MissingFormatArgumentException and no
							// mail is started.
							String _text = String.format(mailData[2],Build.MODEL,Build.VERSION.RELEASE,getIMEI(context));
							data.putExtra(Intent.EXTRA_TEXT, _text);
							CikeActivity.this.startActivity(data);
						}
					}).setNegativeButton(tips[3], new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss(); // 关闭dialog								
							}
						}).show();
		}
		
	    /**
	     * Returns TelephonyManager's device id unchanged. Its only caller here puts the value into
	     * the mail body.
	     */
	    public static String getIMEI(Context context) {
	        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        return telephonyManager.getDeviceId();
	    }
	    
	    
	    /**
	     * Requires at least six '#' fields. Index 5 is stored under the key exactly as it is
	     * spelled here, and indexes 3 and 4 are the server id and name.
	     */
	    private HashMap<String, String> resetData(String data) {
	        String[] roleData = data.split("#");
	        HashMap<String, String> infos = new HashMap<String, String>();
	        infos.put("roleId", roleData[0]);
	        infos.put("roleName", roleData[1]);
	        infos.put("roleLevel", roleData[2]);
	        infos.put("roleCTimeroleCTime", roleData[5]);
	        infos.put("serverId", roleData[3]);
	        infos.put("serverName", roleData[4]);
	        return infos;
	    }
		
		
		/**
		 * Sends an SDK event to Unity (AppMain.GetSdkEvent) as "type#payload".
		 */
		public void ToGameEvent(final int type, final String data) {
			// the login token (type 1) is kept out of the log
			Log.e("unity", "ToGameEvent " + "type=" + type + " data="
					+ (type == 1 ? "***" : data));
			// Fields such as uid and channelvalue are read when the runnable runs, not when this
			// method is called. Types other than 1, 2, 3, 10, 40, 41, 43 and 44 send nothing.
			this.runOnUiThread(new Runnable() {
				public void run() {
					if (type == 1) {
						Log.e("unity ToGameEvent",type + "#" + uid + "&" + channelvalue);																								
						// Example: uid 'u1', channel 'c' and token 't' give
						// '1#uid=u1&channel=c&token=t'.
						UnityPlayer.UnitySendMessage("AppMain", "GetSdkEvent", type + "#uid=" + uid + "&channel=" + channelvalue + "&token=" + data);
					}else if (type == 2) {
						//注销
						Log.e("unity ToGameEvent", type + "#uid=" + data);																								
						UnityPlayer.UnitySendMessage("AppMain", "GetSdkEvent", type + "#uid=" + data);
					}else if (type == 3){
						UnityPlayer.UnitySendMessage("AppMain", "GetSdkEvent", type + "#" + data);
					}else if (type == 40) {
						//游客升级获取ID 
						Log.e("unity ToGameEvent",type + "#uid=" + uid);																								
						// Event 40 ignores its data argument and sends the current uid.
						UnityPlayer.UnitySendMessage("AppMain", "GetSdkEvent", type + "#uid=" + uid);
					}else if (type == 41) {
						Log.e("unity ToGameEvent",type + "#new_uid=" + uid + "&code=" + data);																											
						// uid here was set by setTransform or by login. For example, uid 'u2' and
						// data 'X' give '41#new_uid=u2&code=X'.
						UnityPlayer.UnitySendMessage("AppMain", "GetSdkEvent", type + "#new_uid=" +uid + "&code=" + data);						
					}else if (type == 43){
						Log.e("unity ToGameEvent",type + "#data=" + data + "&code=" + data);																											
						UnityPlayer.UnitySendMessage("AppMain", "GetSdkEvent", type + "#" + data);						
					}else if(type == 44){
						Log.e("unity ToGameEvent", type + "#data=" + data);
						UnityPlayer.UnitySendMessage("AppMain", "GetSdkEvent", type + "#" + data);
					}
					else if(type == 10)
					{
						
							String modelName = Build.MODEL;

							int sdkVersion = Build.VERSION.SDK_INT;								
							String Operators = getOperators(context);
							String modelversion = Build.VERSION.RELEASE;		
							String wifimac = getLocalMacAddress();					
							String l3gmac = getLocalMacAddressFromBusybox();							
							String netType = getAPNType(context);						
							// Nine fields follow the type: model, SDK level, channel, carrier,
							// release, Wi-Fi MAC, busybox MAC, network type and uid. A null value
							// appears as the text 'null'.
							String deviceInfo = type+"#"+modelName+"#"+sdkVersion+"#"+channelvalue+"#"+Operators+"#"+modelversion+"#"+wifimac+"#"+l3gmac+"#"+netType + "#" + uid;
							
							Log.e("Unity", "ToGameEvent   " + deviceInfo);
				         	UnityPlayer.UnitySendMessage("AppMain", "GetSdkEvent", deviceInfo);	         	
					}
				}
			});
		}

		/**
		 * Returns the MD5 of the string as lowercase hex. Each char is cast to one byte, so only
		 * its low 8 bits count: ASCII input matches the MD5 of its ASCII bytes, but text outside
		 * Latin-1 does not match its UTF-8 digest. Returns an empty string if MD5 is unavailable.
		 */
		public static String GetMD5ByString(String inStr) {
			MessageDigest md5 = null;

			try {
				md5 = MessageDigest.getInstance("MD5");
			} catch (Exception e) {
				System.out.println(e.toString());
				e.printStackTrace();
				return "";
			}

			char[] charArray = inStr.toCharArray();
			byte[] byteArray = new byte[charArray.length];

			for (int i = 0; i < charArray.length; i++)
				byteArray[i] = (byte) charArray[i];
			byte[] md5Bytes = md5.digest(byteArray);
			StringBuffer hexValue = new StringBuffer();

			for (int i = 0; i < md5Bytes.length; i++) {
				// Masking with 0xff turns the signed byte into the range 0 to 255; for example,
				// byte -1 becomes 255, hex 'ff'.
				int val = md5Bytes[i] & 0xff;

				// Values below 16 get a leading zero, for example 10 becomes '0a', so the result
				// is always 32 characters.
				if (val < 16)
					hexValue.append("0");
				hexValue.append(Integer.toHexString(val));
			}

			return hexValue.toString();
		}		
		
		/**
		 * Maps the leading digits of the subscriber id to a carrier label. A null subscriber id
		 * returns 'unknow' without encoding. Otherwise the label is URL-encoded as UTF-8.
		 */
		public static String getOperators(Context context) {
			String ProvidersName = null;

	        TelephonyManager telephonyManager = (TelephonyManager)
	                context.getSystemService(Context.TELEPHONY_SERVICE);
	        String IMSI = telephonyManager.getSubscriberId();
	        
	        if(IMSI == null) {
	        	ProvidersName = "unknow";
	        }
	        else {
	            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
	                ProvidersName = "中国移动";
	            } else if (IMSI.startsWith("46001")) {
	                ProvidersName = "中国联通";
	            } else if (IMSI.startsWith("46003")) {
	                ProvidersName =  "中国电信";
	            }		
	            
	            try {
					// When no prefix matched, ""+null becomes the string 'null', which is what
					// gets encoded and returned.
					ProvidersName = URLEncoder.encode(""+ProvidersName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}    
	        }
	        
	        return ProvidersName;
	    }
		
		/**
		 * Returns the connected Wi-Fi MAC, or an empty string if the manager or its connection
		 * info is null.
		 */
		public String getLocalMacAddress() {
	        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	        WifiInfo info = null;
	        if (wifi != null) {
	            info = wifi.getConnectionInfo();
	        }
	        return (info != null) ? info.getMacAddress() : "";
	    }
		
		
	    /**
	     * Runs 'busybox ifconfig' and takes the first output line that contains 'HWaddr'. If
	     * callCmd returns null, a fixed message is returned instead. If it returns an empty string
	     * because the command threw, that empty string is returned unchanged.
	     */
	    public static String getLocalMacAddressFromBusybox(){
	        String result = "";
	        String Mac = "";
	        result = callCmd("busybox ifconfig","HWaddr");
	        
	        //如果返回的result == null，则说明网络不可取
	        if(result==null){
	            return "网络出错，请检查网络";
	        }
	        
	        //对该行数据进行解析
	        //例如：eth0      Link encap:Ethernet  HWaddr 00:16:E8:3E:DF:67  
	        if(result.length()>0 && result.contains("HWaddr")==true){ 
	             // Skips the six characters of 'HWaddr' and drops the line's last character. For
	             // example, 'x HWaddr 11:22 ' yields ' 11:22', keeping the leading space.
	             Mac = result.substring(result.indexOf("HWaddr")+6, result.length()-1);
	             Log.i("test","Mac:"+Mac+" Mac.length: "+Mac.length());
	            
	             result=Mac;
	             Log.i("test",result+" result.length: "+Mac.length());
	           }
	        return result;          
	    }

	    /**
	     * Returns the first output line that contains filter. It returns null if the output ends
	     * first, and an empty string if an exception happens before that assignment. The reader is
	     * closed and the process destroyed only on the normal path.
	     */
	    private static String callCmd(String cmd,String filter) {
	        String result = "";
	        String line = "";
	        try {
	           Process proc = Runtime.getRuntime().exec(cmd);
	           InputStreamReader is = new InputStreamReader(proc.getInputStream());
	           BufferedReader br = new BufferedReader (is);
	           
	           // Lines without filter are only logged and skipped; reading stops at the first
	           // match.
	           while ((line = br.readLine ()) != null && line.contains(filter)== false) {
	            Log.i("test","line: "+line);
	        }
	        
	        result = line;
	        Log.i("test","result: "+result);
	        br.close();
	        proc.destroy();
	        }
	        catch(Exception e) {
	            e.printStackTrace();
	        }
	        return result;
	    }

		/**
		 * No active network returns the string 'null'. Wi-Fi gives 'WIFI', and any other
		 * non-mobile type also returns 'null'. A mobile network that is not classed as 4G or 3G
		 * always ends as '2G'.
		 */
		public static String getAPNType(Context context){
			String netType = "null";
		    ConnectivityManager manager = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );
		    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		        
		    if (networkInfo == null) {
		        return netType;
		    }
		    int nType = networkInfo.getType();
		    if (nType == ConnectivityManager.TYPE_WIFI) {
		        netType = "WIFI";
		    }
		    else if (nType == ConnectivityManager.TYPE_MOBILE) {
	            int nSubType = networkInfo.getSubtype();
	            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
	            if(nSubType == TelephonyManager.NETWORK_TYPE_LTE
	                    && !telephonyManager.isNetworkRoaming()) {
	                netType = "4G";
	            }
	            else if(nSubType == TelephonyManager.NETWORK_TYPE_UMTS 
	                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
	                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 
	                    && !telephonyManager.isNetworkRoaming()) {
	                netType = "3G";
	            }
	            else if(nSubType == TelephonyManager.NETWORK_TYPE_GPRS 
	                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
	                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
	                    && !telephonyManager.isNetworkRoaming()) {		
	                    netType = "2G";
	                } 
	            else {
	                netType = "2G";
	            }
		    }
		   return netType;
}
		/**
		 * Must run after context is set. getGoogleID, SendBIEvent and the resume and pause hooks
		 * all use this same BiManager singleton.
		 */
		public void valtarenBIInit(){
			Log.e("unity", "valtarenBIInit" + " start");
			BiManager.getInstance().initBi(context);
			Log.e("unity", "valtarenBIInit" + " end");		
		}
		
		//发送日志到bi
		public void SendBIEvent(String action, HashMap<String, String> eventMap){
			Log.e("unity", "SendBIEvent" + " start" + "   action:" + action);
			// Each caller builds a new map, so the BI SDK receives a separate map for every event.
			BiManager.getInstance().sendBiEvent(context, action, eventMap);
			Log.e("unity", "SendBIEvent" + " end" + "   action:" + action);
		}

		@Override
	    protected void onStart() {
	        super.onStart();
	    }

		@Override
	    protected void onRestart() {
	        super.onRestart();
	    }
		
		@Override
	    protected void onResume() {
	        super.onResume();
	        // Resume and pause both forward to analytics, the platform SDK and BI in the same
	        // order, after the superclass call.
	        MobclickAgent.onResume(this);
	        RKPlatformManager.getManager().rkOnResume(this);
	        BiManager.getInstance().onResumeBi(context);
	    }

		@Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	        RKPlatformManager.getManager().rkOnPause(this);
	        BiManager.getInstance().onPauseBi(context);
	    }

		@Override
	    protected void onStop() {
	        super.onStop();
	    }

		@Override
	    protected void onDestroy() {
	        super.onDestroy();
	        RKPlatformManager.getManager().rkOnDestroy(this);
	        // The helper is disposed and set to null so that onActivityResult and late setup
	        // callbacks see null. finish() then ends the process through System.exit(0).
	        if (mHelper != null) mHelper.dispose();
	        mHelper = null;
	        this.finish();
	        android.os.Process.killProcess(0);
	    }
	    @Override
	    protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	    }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Once the helper is null, every result returns here, including results that are not
	        // billing results.
	        if (mHelper == null) return;
	        // Pass on the activity result to the helper for handling
	        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	            // not handled by the billing helper
	       	super.onActivityResult(requestCode, resultCode, data);
	        } else {
	        	Log.e("unity", "onActivityResult handled by IABUtil");
	        }
	    }

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode==KeyEvent.KEYCODE_BACK) {
				// Presses at t and t+1500 ms exit the app. Presses at t and t+2500 ms make the
				// second press show the toast again and reset the timer.
				if (System.currentTimeMillis()-mkeyTime>2000) {
					mkeyTime=System.currentTimeMillis();
					Toast.makeText(this,"\u30d0\u30c3\u30af\u30ad\u30fc\u3092\u3082\u3046\u4e00\u5ea6\u30bf\u30c3\u30c1\u3059\u308b\u3068\u7d42\u4e86\u3057\u307e\u3059", Toast.LENGTH_LONG).show();
				} else {
					this.finish();
				}
				// Back presses return false whether they show the toast or finish the activity;
				// other keys go to the superclass.
				return false;
			} else
				return super.onKeyDown(keyCode, event);
		}

		public void finish() {
			super.finish();
			// Every path that finishes this activity, including the back-key exit and onDestroy,
			// also ends the process here.
			System.exit(0);
		}
		
		/**
		 * 增加友盟tag
		 */
		public void AddUmengTag(String tag)
		{
			// The tag callbacks are empty, so success or failure is never reported to Unity or the
			// log.
			mPushAgent.getTagManager().add(new TagManager.TCallBack() {
				   @Override
				   public void onMessage(boolean isSuccess, ITagManager.Result result) {
				   }
				}, tag);
		}

		/**
		 * 删除友盟tag
		 */
		public void DeleteUmengTag(String tag)
		{
			mPushAgent.getTagManager().delete(new TagManager.TCallBack() {
			    @Override
			 public void onMessage(boolean isSuccess, ITagManager.Result result) {
			    }
			   }, tag);
		}
		
		/**
		 * 删除所有友盟tag
		 */
		public void DeleteAllUmengTag()
		{
			mPushAgent.getTagManager().reset(new TagManager.TCallBack() {
                @Override
				public void onMessage(boolean isSuccess, ITagManager.Result result) {
                             }
                         });
		}
		
		/**
		 * Always reports the tag as present.
		 */
		public Boolean HaveTag()
		{
			return true;
		}
		
		/**
		 * 增加友盟别名
		 */
		public void SetUmengAlias(String alias){
			// Adds a non-exclusive alias with the same alias type the other alias methods use. The
			// callback logs success whatever its result flag says.
			mPushAgent.addAlias(alias, "WANBAO", new UTrack.ICallBack() {
	            @Override
	            public void onMessage(boolean b, String s) {
	            	Log.d("Unity", "add alias success ： " + s);
	            }
	        });
			Log.d("Unity", "设置别名 ： "+ alias);
		}
		
		/**
		 * 删除友盟别名
		 */
		public void DeleteUmengAlias(String alias){
			// Uses the same alias type string as the add methods. The callback logs success
			// whatever its result flag says.
			mPushAgent.removeAlias(alias, "WANBAO", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                	Log.d("Unity", "delete alias success ： " + s);
                         }
                         });
			Log.d("Unity", "删除别名 ： "+ alias);
		}
		
		/**
		 * 增加唯一别名
		 */
		public void AddExclusiveUmengAlias(String alias){
			// GetGameEvent type 22 with op 1 calls this exclusive variant, not SetUmengAlias.
			mPushAgent.addExclusiveAlias(alias, "WANBAO", new UTrack.ICallBack() {
			@Override
			public void onMessage(boolean isSuccess, String message) {
				Log.d("Unity", "set umeng alias umique success ： " + message);
	         }});
			Log.d("Unity", "set umeng alias umique ： "+ alias);
		}

		/**
		 * 设置推送打开状态
		 */
		public void UmengPushState(Boolean state){
			// Returns without action if the push agent is null. onCreate sets it, so this only
			// applies if the method is called before onCreate.
			if(mPushAgent != null)
			{
				if(state)
				{
					mPushAgent.enable(new IUmengCallback() {
                        @Override
						public void onSuccess() {
                        Log.d("Unity", " enable umeng push success ");}
                        
                        @Override
						public void onFailure(String s, String s1) {
                        	Log.d("Unity", " enable umeng push failure ");}
					});
				}
				else
				{
					mPushAgent.disable(new IUmengCallback() {
                        @Override
						public void onSuccess() {
                        	Log.d("Unity", " disable umeng push success ");}
                        
                        @Override
						public void onFailure(String s, String s1) {
                        	Log.d("Unity", " disable umeng push failure ");}
					});
				}
				
			}
		}
}
