/*
 * Sends the SDK's analytics events to an events server and keeps failed ones in a local database
 * so they can be sent again. getInstance waits until PELDEVOLogical.isInit is set, then builds one
 * FTRetrofit connection and a PELDEVOServiceApi proxy over it. Each tracking method passes its
 * arguments to one proxy method, together with an action string that names the event.
 * SendEventCallback marks a failed body with datastate "1" and stores it. A success starts
 * checkMiss2Send, which sends up to five stored rows again and deletes each one the server
 * accepts. The static init and lifecycle entry points use the api field, so getInstance must
 * already have succeeded.
 */
package com.peldevo.www.http;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.db.FTDDBDataModel;
import com.peldevo.www.db.FTDDBUtil;
import com.welvimex.www.http.base.FTHttpCallBack;
import com.peldevo.www.http.base.FTHttpPostThread;
import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.FTResponse;
import com.peldevo.www.http.base.FTRetrofit;
import com.peldevo.www.http.base.FTThreadPoolUtils;
import com.welvimex.www.http.base.HTTPType;
import com.peldevo.www.logical.DataProcessTag;
import com.peldevo.www.logical.DataProcessHandler;
import com.peldevo.www.logical.FTDApplication;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.FTAdChannel;
import com.calrono.www.utils.JSONUtil;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance methods all go through the static api proxy, so they only work on the object returned
 * by a successful getInstance.
 */
public class FTDHttpAgency implements IFTDSdkApi {
	private static final String TAG = "FTDHttpAgency";
	/**
	 * Only checkMiss2Send uses these two. The lock lets one resend batch run at a time, and isLock
	 * tells the thread holding it when it may unlock. isLock is volatile because the resend callbacks
	 * clear it on pool threads while the thread holding the lock polls it.
	 */
	private static Lock lock = new ReentrantLock();
	private static volatile boolean isLock = false;
	/**
	 * Assigned last inside getInstance, after mFTRetrofit and api, so a non-null agency means both
	 * of those are ready.
	 */
	private static FTDHttpAgency mFTDHttpAgency;
	/**
	 * Shared connection that checkMiss2Send and SendEventCallback use to post stored or failed
	 * JSON bodies directly, without going through api.
	 */
	private static FTRetrofit mFTRetrofit;
	private static PELDEVOServiceApi api;
	/**
	 * Counts empty advertising-id results and is shared by init and lifecycle. After one lookup
	 * comes back empty, neither method asks again, and both report without the id.
	 */
	private static int getAdidCount = 0;
	/**
	 * The events server, with its sandbox for debug builds; settings, so a test can point them at
	 * a local server before the first getInstance.
	 */
	public static String httpUrl = "https://events.example";
	public static String debugHttpUrl = "https://events-sandbox.example";
	/**
	 * Public, unlike the other action names. This value plus a channel forms the preference key
	 * that records an attribution as sent.
	 */
	public static final String SENDAGENTATTRIBUTE = "sendagentattribute";
	/**
	 * Each action string is sent as the body's "action" field, and the callbacks read that field
	 * back to decide how to handle the result.
	 */
	private static final String CUSTOMEVENT = "customevent";
	private static final String ADCLICK = "adclick";
	private static final String ADIMPRESSION = "adimpression";
	/**
	 * Used by lifecycle reports. A successful report whose way is "out" does not start a resend
	 * pass.
	 */
	private static final String GETONLINETIME = "getonlinetime";
	private static final String TRACKREVENUE = "trackrevenue";
	private static final String TRACKREGIST = "trackregist";
	private static final String TRACKLOGIN = "tracklogin";
	private static final String TRACKTUTORIAL = "tracktutorial";
	private static final String TRACKLEVELIN = "tracklevelin";
	private static final String TRACKLEVELDONE = "trackleveldone";
	private static final String TRACKPURCHASE = "trackpurchase";
	private static final String TRACKPROPUSE = "trackpropuse";
	private static final String TRACKLOADING = "trackloading";
	/**
	 * A success for this action is saved under the "new_user_data" preference, which
	 * checkMiss2Send checks to drop stored duplicates.
	 */
	private static final String NEWUSER = "newuser";

	/**
	 * Private, so getInstance is the only way to obtain the agency.
	 */
	private FTDHttpAgency() {
	}

	/**
	 * Returns null until PELDEVOLogical.isInit is true, so callers must check for null.
	 * Synchronized so that the first call builds the service exactly once.
	 */
	public synchronized static FTDHttpAgency getInstance(){
		// Checked before the null test, so no connection is built before initialisation. A later
		// call, made after init, still builds it.
		if(!PELDEVOLogical.isInit){
			LogUtil.print("PeldeVo not init.");
			return null;
		}
			// If building throws NumberFormatException, the agency stays null and the next call
			// tries again.
			if(mFTDHttpAgency==null){
				String domain="";
				try {
					/*
					Distinguish between formal and test environment domain names.
					 */
					if (AdEventConfigManager.getInstance().getFTD().isDebug()) {
						domain=debugHttpUrl;
						LogUtil.toast("BISDK 当前是测试环境，上线时请确保改为正式环境！");
					}else{
						domain=httpUrl;
					}
					// All events go through this one connection: 10 s connect and read timeouts,
					// POST, common headers and params, a request filter, and SendEventCallback as
					// the response handler for every call.
					mFTRetrofit = FTRetrofit.getConnection(domain)
							.setConnectTimeoutMills(10000)
							.setReadTimeoutMills(10000)
							.addHttpHeader(HttpServiceHeader.getInstance())
							.setHttpType(HTTPType.POST)
							.addCommonparams(FTCommParams.getInstance())
							.addRequestFilter(ForwardEventRequestFilter.getInstance())
							.setmAspectResponse(new SendEventCallback());

					// The bodies this proxy sends carry fields named by each @HttpKeyName. That is
					// why the callbacks can read "action", "channel" and "attributiondata" back
					// from request.getBody().
					api = mFTRetrofit.createService(PELDEVOServiceApi.class);
					mFTDHttpAgency = new FTDHttpAgency();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		return mFTDHttpAgency;
	}

	/**
	 * Fetches the advertising id if needed, then reports the new user and the foreground state.
	 * */
	public static void init(){
		// Fetches only when no id is cached and no earlier lookup came back empty. Example: the
		// first empty result sets the count to 1, and the recursive call then takes the else
		// branch and reports without an id.
		if(TextUtils.isEmpty(FTCommParams.getAdid())&&getAdidCount<1){
			Util.getGoogleAdid(PELDEVOLogical.appContext, new Util.GetGoogleAdidCallBack() {
				@Override
				public void onResult(String googleAdid) {
					if(TextUtils.isEmpty(googleAdid)){
						getAdidCount++;
						init();
					}else{
						FTCommParams.setAdid(googleAdid);
						// In both branches the new-user report comes before the foreground notice.
						sendNewUser();
						FTDApplication.getInstance().notifyForeground(PELDEVOLogical.appContext);
					}
				}
			});
		}else {
			sendNewUser();
			FTDApplication.getInstance().notifyForeground(PELDEVOLogical.appContext);
		}
	}

	/**
	 * set realtime online time.
	 * <br> lifecycleName : use your Activity's SimpleName or Activity/Fragment's name.
	 * <br> intime : You can use [ System.currentTimeMillis()/1000 ]
	 * <br> outtime : You can use [ System.currentTimeMillis()/1000 ]
	 */
	public static void lifecycle(final String lifecycleName, final long intime, final long outtime){
		lifecycle(lifecycleName, intime, outtime, null);
	}

	/**
	 * [Optional]
	 * set realtime online time with a datastate.
	 * <br> lifecycleName : use your Activity's SimpleName or Activity/Fragment's name.
	 * <br> intime : You can use [ System.currentTimeMillis()/1000 ]
	 * <br> outtime : You can use [ System.currentTimeMillis()/1000 ]
	 */
	public static void lifecycle(final String lifecycleName, final long intime, final long outtime, final String datastate) {
		// Custom parameters saved earlier are attached to every lifecycle report. If the stored
		// text does not parse, the error is logged and the report goes out with null params.
		String onlineTimeParamsStr = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(PELDEVOLogical.SPONLINETIMEPARAMSNAME, "");
		JSONObject finalParamsJSON = null;
		try {
			if (!TextUtils.isEmpty(onlineTimeParamsStr)) {
				finalParamsJSON = new JSONObject(onlineTimeParamsStr);//获取自定义参数
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The same one-shot advertising-id lookup as in init. The parsed params are copied into a
		// final local so the anonymous callback can use them.
		if(TextUtils.isEmpty(FTCommParams.getAdid())&&getAdidCount<1) {
			final JSONObject finalParamsJSON1 = finalParamsJSON;
			Util.getGoogleAdid(PELDEVOLogical.appContext, new Util.GetGoogleAdidCallBack() {
				@Override
				public void onResult(String googleAdid) {
					if (TextUtils.isEmpty(googleAdid)) {
						getAdidCount++;
						lifecycle(lifecycleName, intime, outtime, datastate);
					} else {
						FTCommParams.setAdid(googleAdid);
						// An empty or null datastate selects the overload that has no datastate
						// field.
						if (TextUtils.isEmpty(datastate)) {
							api.lifecycle(GETONLINETIME, lifecycleName, "" + intime, "" + outtime, finalParamsJSON1);
						} else {
							api.lifecycle(GETONLINETIME, lifecycleName, "" + intime, "" + outtime, datastate, finalParamsJSON1);
						}
					}
				}
			});
		}else {
			if (TextUtils.isEmpty(datastate)) {
				api.lifecycle(GETONLINETIME, lifecycleName, "" + intime, "" + outtime, finalParamsJSON);
			} else {
				api.lifecycle(GETONLINETIME, lifecycleName, "" + intime, "" + outtime, datastate, finalParamsJSON);
			}
		}
	}


	/**
	 * 第一次进入游戏,初始化上送数据,上传用户参数值
	 */
	private static void sendNewUser(){
		if (!PELDEVOLogical.isInit){
			LogUtil.print("PeldeVo not init.");
			return;
		}
		// Reports only when the config enables it. The event is not posted here; it is handed to
		// mDataProcessHandler as a NEWUSER message.
		if (AdEventConfigManager.getInstance().getFTD().isUseSdkNewUser()) {
			//获取setOnlineTimeParams()方法传入的参数
			String onlineTimeParamsStr = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(PELDEVOLogical.SPONLINETIMEPARAMSNAME, "");//初始化上送数据时取传参最后一次的值
			JSONObject json = null;
			try {
				if (!TextUtils.isEmpty(onlineTimeParamsStr)) {
					json = new JSONObject(onlineTimeParamsStr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// When nothing is stored or parsing failed, the map is replaced by an empty one, so
			// CUSTOMPARAMSKEY is always present in params.
			HashMap<String, String> map = JSONUtil.Json2Map(json);//将最后一次传参的数据转换为map
			Map<String, Object> params = new HashMap<>();//转换为map<String,object>
			params.put(DataProcessHandler.CUSTOMPARAMSKEY, map == null ? new HashMap<String, String>() : map);
			// Message.obtain takes a message from Android's pool, and the handler receives params
			// as msg.obj.
			Message msg = Message.obtain();
			msg.what = DataProcessTag.NEWUSER;
			msg.obj = params;
			PELDEVOLogical.mDataProcessHandler.sendMessage(msg);
		}
	}

	@Override
	public void logEventLogin(final String channel, final String name, final String way, final long intime, final long outtime, final Map<String, String> params) {
		// Times go out as decimal strings; for example, intime 12345 becomes "12345".
		api.logEventLogin(TRACKLOGIN, channel, name, way, "" + intime, "" + outtime, params);
	}

	@Override
	public void logEventRegist(final String channel, final String name, final Map<String, String> params) {
		api.logEventRegist(TRACKREGIST, channel, name, params);
	}

	@Override
	public void logEventPurchase(final String channel,
								 final String itemId,
								 final String itemName,
								 final int usdPrice,
								 final int price,
								 final String currency,
								 final Map<String, String> params) {
		// Reported under the "trackrevenue" action, not "trackpurchase", which trackPropPurchase
		// uses.
		api.logEventPurchase(TRACKREVENUE, channel, itemId, itemName, usdPrice, price, currency, params);
	}

	@Override
	public void logEventCompletedTutorial(final boolean issuccess, final Map<String, String> params) {
		api.logEventCompletedTutorial(TRACKTUTORIAL, issuccess, params);
	}

	@Override
	public void logCustomEvent(final String name, final String id, final Map<String, String> params) {
		api.logCustomEvent(CUSTOMEVENT, name, id, params);
	}

	@Override
	public void adDisplayEvent(final String app, final String mediaSource, final String campaign, final String channel, final String ad, final Map<String, String> params) {
		// adClickEvent builds the same key. A later click on the same ad therefore reports the
		// display time stored here.
		String key = app + mediaSource + campaign + channel + ad;

		// Stored in whole seconds as text; for example, 1234567 ms becomes "1234".
		PELDEVOLogical.mSharedPreferencesHelper.put(key, "" + System.currentTimeMillis()/1000);
        api.adDisplay(ADIMPRESSION, app, mediaSource, campaign, channel, ad, params);
	}

	@Override
	public void adClickEvent(final String app, final String mediaSource, final String campaign, final String channel, final String ad, final Map<String, String> params) {
		String key = app + mediaSource + campaign + channel + ad;
		// Falls back to "0" when no display was recorded for this key, so a click with no earlier
		// impression reports impression_timestamp "0".
		String value = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(key, "0");
		api.adClick(ADCLICK, app, mediaSource, campaign, channel, ad, value, params);
	}

	@Override
	public void trackLevelIn(final String level,
							 final String way,
							 final long intime,
							 final long outtime,
							 final Map<String, String> params) {
        api.tracklevelin(TRACKLEVELIN, level, way, "" + intime, "" + outtime, params);
	}

	@Override
	public void trackLevelDone(final boolean issuccess, final String level, final Map<String, String> params) {
        api.trackleveldone(TRACKLEVELDONE, issuccess, level, params);
	}

	@Override
	public void trackPropPurchase(final String propId,
								  final String propName,
								  final int propNum,
								  final String coinId,
								  final String coinName,
								  final int costCoin,
								  final Map<String, String> params) {
        // Counts are turned into strings for propnum and costcoin; for example, 3 becomes "3".
        api.trackPropPurchase(TRACKPURCHASE, propId, propName, "" + propNum, coinId, coinName, "" + costCoin, params);
	}

	@Override
	public void trackPropUse(final String propId, final String propName, final int propNum, final Map<String, String> params) {
       api.trackpropuse(TRACKPROPUSE, propId, propName, "" + propNum, params);
	}

	@Override
	public void trackEventLoading(final boolean issuccess, final Map<String, String> params) {
        api.trackloading(TRACKLOADING, issuccess, params);
	}

	@Override
	public void sendNewUserEvent(final Map<String, String> params) {
		String key = "new_user_time";
		// The first call stores the current second under new_user_time. Later calls reuse that
		// value, so repeated reports carry the same newtime.
		String newUserTime = "" + PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(key, "");
		if (TextUtils.isEmpty(newUserTime)) {
			newUserTime = "" + System.currentTimeMillis() / 1000;
			PELDEVOLogical.mSharedPreferencesHelper.put(key, newUserTime);
		}

		api.newUser(NEWUSER, newUserTime, params);
	}

	@Override
	public void setOnlineTimeParams(final Activity activity, final Map<String, String> params) {
	}

	@Override
	public void setTags(final String... params) {
	}

	@Override
	public void sendAttributeData(final String channel, final JSONObject attributionData) {
		String id = "";
		// equals is called on channel, so it must not be null. A channel matching neither constant
		// is sent with an empty id.
		if (channel.equals(FTAdChannel.APPFLYER.getValue())) {
			id = AdEventConfigManager.getInstance().getAppsflyer().getAfDevkey();
		}else if(channel.equals(FTAdChannel.ADJUST.getValue())){
		    id = AdEventConfigManager.getInstance().getAdjust().getAppToken();
        }
		try {
			// Only the nested "attribution" object is sent. If attributionData lacks it, the
			// JSONException is logged and nothing is sent.
			api.sendAgentAttribute(SENDAGENTATTRIBUTE, channel, id, attributionData.getJSONObject("attribution"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setHttpCallback(FTHttpCallBack ftHttpCallBack) {
	}


	@Override
	public void setOnAttributeListener(FTAttributionListener listener) {

	}

	@Override
	public String getAttributionData(Activity activity, String key) {
		return null;
	}

	@Override
	public String getDeviceInfo() {
		return null;
	}

	@Override
	public void afValidateAndTrackInAppPurchase(String afPubKey, String googlePlayInAppSign, String purchaseData, String price, String currency, Map<String, String> additionalParameters, AFPurchaseValidatorListener callback) {

	}

	/**Track内部校验重发*/
	private static void checkMiss2Send(){
		try {
			// Waits up to 2 s for a running pass to end. If that pass is still running, this call
			// returns without doing anything.
			if(!lock.tryLock(2, TimeUnit.SECONDS)){
				return;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Cleared when the batch empties, when a resend fails or throws, or when there is nothing
		// to send. The loop at the end waits for that.
		isLock = true;

		// Handles at most 5 stored events per pass. Each later successful send starts another
		// pass.
		// The resend callbacks remove rows from missDatas on pool threads while this loop runs, so the
		// list is synchronized and the loop walks a copy of it.
		final List<FTDDBDataModel> missDatas = Collections.synchronizedList(FTDDBUtil.getInstance().selectDataLimit(5));//select five data.
		if (missDatas != null && missDatas.size() > 0) {
			Iterator<FTDDBDataModel> iterator = new ArrayList<FTDDBDataModel>(missDatas).iterator();
			while (iterator.hasNext()) {
				final FTDDBDataModel data = iterator.next();
				try {
					JSONObject storedBodyJson = new JSONObject(data.getBody());
					String action = storedBodyJson.getString("action");
					// A stored attribution row is deleted without being sent when the preference
					// for its channel already holds data from an earlier success.
					if (SENDAGENTATTRIBUTE.equals(action)) {
						String channel = storedBodyJson.getString("channel");
						Object former = PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(SENDAGENTATTRIBUTE + channel, "");//check attribution exist.
						if (!TextUtils.isEmpty(former.toString())) {
							LogUtil.i(TAG,"Attribution already exists, no need to report attribution.");
							Log.i("checkMiss2Send", "The--" + data.getId() + "--send success，delete  [ThreadName=" + Thread.currentThread().getName() + "]");
							FTDDBUtil.getInstance().deleteEventDataById(data.getId());//delete previous failed, now exist.
							missDatas.remove(data);
							// Whichever removal empties the list, here or in a callback, lets the
							// pass release the lock.
							if (missDatas.size() == 0) {
								isLock = false;
							}
							continue;
						}
					}
					// A stored new-user row is likewise dropped once "new_user_data" has been
					// saved by an earlier success.
					if (NEWUSER.equals(action)) {
						Object newuser =  PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("new_user_data", "");//check newuser exist.
						if (!TextUtils.isEmpty(newuser.toString())) {
							LogUtil.i(TAG,"This user already exists, no need to report new user.");
							Log.i("checkMiss2Send", "The--" + data.getId() + "--send success，delete  [ThreadName=" + Thread.currentThread().getName() + "]");
							FTDDBUtil.getInstance().deleteEventDataById(data.getId());
							missDatas.remove(data);
							if (missDatas.size() == 0) {
								isLock = false;
							}
							continue;
						}
					}

					// Posts the stored body as it is, with the datastate "1" set when it was
					// stored. The row id goes in as commObj so the callback knows which row to
					// delete.
					FTThreadPoolUtils.execute(new FTHttpPostThread(mFTRetrofit, new JSONObject(data.getBody()), new FTHttpCallBack() {
						@Override
						public void onResponse(int resultCode, FTRequest request, FTResponse response, String commObj) {
							// Any non-200 result clears isLock at once, ending the pass even while
							// other rows are still in flight. The failed row stays in the database
							// for a later pass.
							if (resultCode == 200) {
								Log.i("checkMiss2Send","The--" + commObj + "--send success，delete  [ThreadName=" + Thread.currentThread().getName()+"]");
								try {
									JSONObject dataBodyJson = new JSONObject(request.getBody());
									String requestAction = dataBodyJson.getString("action");
									if(SENDAGENTATTRIBUTE.equals(requestAction)){
										String attributiondata = dataBodyJson.getString("attributiondata");
										String channel = dataBodyJson.getString("channel");
										PELDEVOLogical.mSharedPreferencesHelper.put(SENDAGENTATTRIBUTE + channel, attributiondata);
									}
									if(NEWUSER.equals(requestAction)){
										PELDEVOLogical.mSharedPreferencesHelper.put("new_user_data", dataBodyJson);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// commObj holds the row id as text, for example "17", and
								// Integer.valueOf turns it back into the id that
								// deleteEventDataById takes.
								FTDDBUtil.getInstance().deleteEventDataById(Integer.valueOf(commObj));
								missDatas.remove(data);
								if (missDatas.size() == 0) {
									isLock = false;
								}
							}else{
								isLock = false;
							}
						}
					}, null, data.getId()+""));
				} catch (Exception e) {
					e.printStackTrace();
					// A row whose body cannot be parsed, or has no action, also ends the pass and
					// stays stored.
					isLock = false;
				}
			}
		}else{
			isLock = false;
		}

		// Polls every 500 ms until isLock is cleared, so the thread that took the ReentrantLock is
		// the one that unlocks it. Meanwhile the caller, the response callback, stays blocked.
		while(true){
			try {
				if(!isLock){
					lock.unlock();
					LogUtil.i("checkMiss2Send","Release lock [ThreadName=" + Thread.currentThread().getName() + "]");
					break;
				}
			}catch (Exception e){
				LogUtil.i("checkMiss2Send","Release lock [ThreadName=" + Thread.currentThread().getName() + "]" + e.getMessage());
				break;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Common callback object
     */
    static class SendEventCallback implements FTHttpCallBack {
		@Override
		public void onResponse(int resultCode, FTRequest request, FTResponse response, String commObj) {
			// The application id and sign way are logged with every request and response so each
			// line can be matched to an app.
			LogUtil.i(TAG, PELDEVOLogical.getAppId() + "  " + PELDEVOLogical.getSignWay() +" request : " + request);
            LogUtil.i(TAG, PELDEVOLogical.getAppId() + "  " + PELDEVOLogical.getSignWay() +" response : " + response);

            boolean isTimeDif = FTDHttpAgency.checkTimeDif(request, response);
            // A failure is either posted again at once, when isTimeDif is true, or written to the
            // database.
            if (resultCode != 200) {
                //send fail.

                if(isTimeDif){
                    try {
                        /*resend the data*/
                        FTThreadPoolUtils.execute(new FTHttpPostThread(mFTRetrofit, new JSONObject(request.getBody()), null, null));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Returning here also skips the PELDEVOLogical.callback notice at the end.
                    return;
                }else{
                    Log.i(TAG,"send fail.");
                    try {
                        JSONObject bodyJson = new JSONObject(request.getBody());
                        // Each stored body gets datastate "1" before it is inserted, so rows that
                        // checkMiss2Send sends later carry that field. A body that is not JSON is
                        // stored unchanged.
                        bodyJson.put("datastate", "1");
                        request.setBody(bodyJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //insert sqlite database.
					FTDDBUtil.getInstance().insertEventData(request.getHeaders().toString(), request.getBody());
                }
            } else {
                //send success.
				try {
					Log.i(TAG,"send success.");
					JSONObject requestJson = new JSONObject(request.getBody());
					String requestAction = requestJson.getString("action");
					// Saving a successful attribution or new-user send lets checkMiss2Send delete
					// stored copies of the same event instead of posting them again.
					if(SENDAGENTATTRIBUTE.equals(requestAction)){
						String attributiondata = requestJson.getString("attributiondata");
						String channel = requestJson.getString("channel");
						PELDEVOLogical.mSharedPreferencesHelper.put(SENDAGENTATTRIBUTE + channel, attributiondata);
					}
					if(NEWUSER.equals(requestAction)){
						PELDEVOLogical.mSharedPreferencesHelper.put("new_user_data", requestJson);
					}
					// A lifecycle report whose way is "out" does not start a pass. Any other
					// success does, and that can block this thread while stored rows are sent.
					if (GETONLINETIME.equals(requestAction)&&requestJson.getString("way").equals("out")){
						LogUtil.print("getonlinetime>> out事件上报成功，不进行补报！");
					}else{
						checkMiss2Send();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// When the app has set its own callback, it gets every result after the SDK has
			// handled it, except in the immediate-resend case above.
			if (PELDEVOLogical.callback!=null){
				PELDEVOLogical.callback.onResponse(resultCode,request,response,commObj);
			}
		}
	}

	/**
	 * Reads the local request time and the server response time; currently always returns false.
	 */
	public static boolean checkTimeDif(FTRequest request,FTResponse response){
        Long requestTime= System.currentTimeMillis() / 1000;
        // Only the first value of each header is read. A non-numeric "time" header makes
        // Long.valueOf throw NumberFormatException.
        if (request!=null&&request.getHeaders()!=null&&!request.getHeaders().isEmpty()&&request.getHeaders().containsKey("time")){
            requestTime = Long.valueOf(request.getHeaders().get("time").get(0));
        }
        Long responseTime= requestTime;
        // responseTime starts equal to requestTime, so without a Date header the two values match.
        if (response!=null&&response.getHeaders()!=null&&!response.getHeaders().isEmpty()&&response.getHeaders().containsKey("Date")){
            responseTime = Util.date2mills(response.getHeaders().get("Date").get(0))/1000;
        }
        return false;
	}
}
