/*
 * Builds and sends HTTP requests to the measurement backend for accounts, house layouts, scene
 * records, version and update checks, FAQs, courses and config. Most methods follow one path: put
 * the request values into a map, sign that map with IdGenerator.sign and the key from
 * CommonUtils.getNativeKey, then repeat the same values plus the sign in a form body or query
 * string. That string is wrapped in an anonymous GsonRequest whose getResponseType names the full
 * generic reply type, and the request is added to the requestQueue inherited from ApiServiceBase.
 * The two upload methods instead post multipart data through HttpTools and report back through an
 * HttpCallback. Replies arrive asynchronously through the listener and error listener.
 */
package com.teltedor.measure.service.member;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.util.AppUtil;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.FileUtils;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.config.AppFlavor;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.AppDetailInfo;
import com.teltedor.measure.model.CustomServiceInfo;
import com.teltedor.measure.model.ExpireInfo;
import com.teltedor.measure.model.HouseRecord;
import com.teltedor.measure.model.ProblemDataModel;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.Shortcut;
import com.teltedor.measure.model.UpgradeInfo;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.model.VideoUrlModel;
import com.teltedor.measure.service.avatar.ApiServiceBase;
import com.teltedor.measure.service.avatar.GsonRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.teltedor.volley.ext.HttpCallback;
import com.teltedor.volley.ext.RequestInfo;
import com.teltedor.volley.ext.tools.HttpTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static helpers, with no instance state of its own; it relies on the inherited requestQueue
 * and encode, and reads the device id and the stored login data from the application instance on
 * every call.
 */
public class ApiRequests extends ApiServiceBase {

	/**
	 * 登录接口
	 *
	 * @param timestamp
	 * @param username
	 * @param userpass
	 * @param activeCode
	 * @param listener
	 * @param errorListener
	 * @return
	 */
	public static GsonRequest<ResultMsg<UserInfo>> login(String timestamp, String
			username, String userpass, String activeCode, Response.Listener<ResultMsg<UserInfo>>
																	 listener, Response.ErrorListener errorListener) {

		// The map is used only to compute the signature. The body below repeats each signed value
		// by hand, so a new field has to be added both here and in the content string.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("timestamp", timestamp);
		params.put("username", username);
		params.put("userpass", userpass);

		// The device id is both signed and sent, so the same value must reach both places; it is
		// read once into a local for that reason.
		String device_id = NetworkUtils.getDeviceId(FWApplication.getInstance());

		params.put("device_id", device_id);
		params.put("api_version", "1");
		params.put("device_type", "1");
		// A null activation code is left out of both the signature and the body, rather than being
		// sent as the text "null".
		if (activeCode != null) {
			params.put("active_code", activeCode);
		}

		// If the algorithm is missing, the exception is only printed, sign stays null, and the
		// body then carries "sign=null"; the request is still queued.
		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Only username and userpass pass through encode. Timestamp, activation code and device id
		// are concatenated raw. The body has the shape
		// sign=…&timestamp=…&username=…&userpass=…&device_id=…&api_version=1&device_type=1.
		String content = "sign=" + sign + "&timestamp=" + timestamp + "&username=" + encode(username)
				+ "&userpass=" + encode(userpass) + (activeCode == null ? "" : "&active_code=" + activeCode) +
				"&device_id="
				+ device_id + "&api_version=1&device_type=1";

		// The anonymous subclass exists so that getResponseType can return a TypeToken capturing
		// ResultMsg<UserInfo>; type erasure would otherwise lose the generic argument that Gson
		// needs to parse the reply.
		GsonRequest<ResultMsg<UserInfo>> request = new GsonRequest<ResultMsg<UserInfo>>
				(Request.Method.POST, "https://3d.example/measure/open/accountapi/new-login/", content, listener, errorListener) {

			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<UserInfo>>() {
				}.getType();
			}

		};
		// Adding the request to the queue starts it asynchronously. The returned object is the
		// same instance that was queued.
		requestQueue.add(request);
		return request;
	}

	/**
	 * 注册或忘记密码获取验证码
	 *
	 * @param timestamp
	 * @param user
	 * @param listener
	 * @param errorListener
	 * @return
	 */
	public static GsonRequest<ResultMsg<UserInfo>> requestVerifyCode(String timestamp, String
			user, Response.Listener<ResultMsg<UserInfo>> listener, Response.ErrorListener
																			 errorListener) {

		// Only timestamp and user are signed here, and the body sends user without encode.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("timestamp", timestamp);
		params.put("user", user);

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		String content = "sign=" + sign + "&timestamp=" + timestamp + "&user=" + user;

		GsonRequest<ResultMsg<UserInfo>> request = new GsonRequest<ResultMsg<UserInfo>>(Request
				.Method.POST, "http://3d.example/measure/open/sendmessage/validate/code/", content, listener, errorListener) {

			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<UserInfo>>() {
				}.getType();
			}
		};
		// Volley's DefaultRetryPolicy takes an initial timeout of 500 * 1000 = 500000 ms, up to 2
		// retries, and a backoff of 1.2. Each retry adds timeout × 1.2, so the timeouts go 500000,
		// 1100000, then 2420000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 2, 1.2f));
		requestQueue.add(request);
		return request;
	}

	/**
	 * 检查手机号码是否存在
	 *
	 * @param timestamp
	 * @param user
	 * @param listener
	 * @param errorListener
	 * @return
	 */
	public static GsonRequest<ResultMsg<UserInfo>> checkMobile(String timestamp, String user,
															   Response
																	   .Listener<ResultMsg<UserInfo>> listener, Response.ErrorListener errorListener) {

		// The same signing path as requestVerifyCode, but the values travel in the URL instead of
		// a body.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("timestamp", timestamp);
		params.put("user", user);

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// For this GET, the query string carries sign last. Key order in the string is independent
		// of the map that was signed.
		String content = "timestamp=" + timestamp + "&user=" + user + "&sign=" + sign;
		String url = "http://3d.example/measure/open/accountapi/check/mobile?" + content;

		// A GET passes null as the body, because everything is already in the URL.
		GsonRequest<ResultMsg<UserInfo>> request = new GsonRequest<ResultMsg<UserInfo>>(Request
				.Method.GET, url, null, listener, errorListener) {

			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<UserInfo>>() {
				}.getType();
			}
		};
		requestQueue.add(request);
		return request;
	}

	/**
	 * 注册接口
	 *
	 * @param timestamp
	 * @param username
	 * @param password
	 * @param verifyCode
	 * @param listener
	 * @param errorListener
	 * @return
	 */
	public static GsonRequest<ResultMsg<UserInfo>> register(String timestamp, String
			username, String password, String verifyCode, Response.Listener<ResultMsg<UserInfo>>
																	listener,
															Response.ErrorListener errorListener) {

		// device_type is fixed at "1" and is part of the signed values, so the body must also send
		// device_type=1.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("timestamp", timestamp);
		params.put("username", username);
		params.put("password", password);
		params.put("verifyCode", verifyCode);
		params.put("device_type", "1");

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Only the password is encoded here. Username and verifyCode are sent as given.
		String content = "sign=" + sign + "&timestamp=" + timestamp + "&username=" + username
				+ "&password=" + encode(password) + "&verifyCode=" + verifyCode + "&device_type=1";

		GsonRequest<ResultMsg<UserInfo>> request = new GsonRequest<ResultMsg<UserInfo>>
				(Request.Method.POST, "https://3d.example/measure/open/accountapi/register/", content, listener, errorListener) {

			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<UserInfo>>() {
				}.getType();
			}

		};
		requestQueue.add(request);
		return request;
	}

	/**
	 * 重置密码接口
	 *
	 * @param timestamp
	 * @param username
	 * @param password
	 * @param verifyCode
	 * @param listener
	 * @param errorListener
	 * @return
	 */
	public static GsonRequest<ResultMsg<UserInfo>> resetPassword(String timestamp, String
			username, String password, String verifyCode, Response.Listener<ResultMsg<UserInfo>>
																		 listener, final Response
																						   .ErrorListener errorListener) {

		// Same signed fields as register minus device_type; the body keeps that set.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("timestamp", timestamp);
		params.put("username", username);
		params.put("password", password);
		params.put("verifyCode", verifyCode);

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		String content =
				"sign=" + sign + "&timestamp=" + timestamp + "&username=" + username + "&password=" +
						encode(password) + "&verifyCode=" + verifyCode;

		GsonRequest<ResultMsg<UserInfo>> request = new GsonRequest<ResultMsg<UserInfo>>
				(Request.Method.POST, "https://3d.example/measure/open/accountapi/reset/password/", content, listener, errorListener) {

			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<UserInfo>>() {
				}.getType();
			}
		};
		requestQueue.add(request);
		return request;
	}

	/**
	 * 更新用户基本信息
	 *
	 * @param timestamp
	 * @param userId
	 * @param firstName
	 * @param sex
	 * @param city
	 * @param userInfo
	 * @param listener
	 * @param errorListener
	 * @return
	 */
	public static GsonRequest<ResultMsg<UserInfo>> updateUserInfo(String timestamp, String
			userId, String firstName, String sex, int city, UserInfo userInfo, Response.Listener
																							   <ResultMsg<UserInfo>> listener, final Response.ErrorListener
																							   errorListener) {

		// userInfo must be non-null, since its company, job and seniority_id fields are read both
		// for the signature and for the body.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("timestamp", timestamp);
		params.put("userId", userId);
		params.put("firstName", firstName);
		params.put("sex", sex);
		// city is an int boxed into the map, and it is written as its decimal text in the body.
		params.put("city", city);
		params.put("company", userInfo.company);
		params.put("job", userInfo.job);
		params.put("seniority_id", userInfo.seniority_id);

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// firstName, company and job are encoded because they may hold free text. sex, city and
		// seniority_id are concatenated directly.
		String content = "sign=" + sign + "&timestamp=" + timestamp + "&userId=" + userId
				+ "&firstName=" + encode(firstName) + "&sex=" + sex + "&city=" + city + "&company=" +
				encode(userInfo.company) + "&job=" + encode(userInfo.job) + "&seniority_id=" + userInfo
				.seniority_id;

		GsonRequest<ResultMsg<UserInfo>> request = new GsonRequest<ResultMsg<UserInfo>>
				(Request.Method.POST, "http://3d.example/measure/open/accountapi/userInfo/update/", content, listener,
						errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<UserInfo>>() {
				}.getType();
			}
		};
		requestQueue.add(request);
		return request;
	}

	/**
	 * 获取房型图列表
	 *
	 * @param user_id
	 * @param uuid
	 * @param timestamp
	 * @param start_index
	 * @param count
	 * @param listener
	 * @param errorListener
	 * @return
	 */
	public static GsonRequest<ResultMsg<ArrayList<HouseLayout>>> listHouseLayouts(String user_id,
																				  String uuid, String timestamp, int start_index, int count,
																				  Response.Listener<ResultMsg<ArrayList<HouseLayout>>>
																							  listener, Response.ErrorListener errorListener) {
		// Paging is driven by start_index and count, for example start_index 20 with count 10 asks
		// for the third page of ten. origin is fixed at "1".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("uuid", uuid);
		params.put("timestamp", timestamp);
		params.put("start_index", start_index);
		params.put("count", count);
		params.put("origin", "1");

		// A fresh UserManager reads the stored login token on each call; that token is signed and
		// sent alongside the device id.
		UserManager manager = new UserManager(FWApplication.getInstance());
		String token = manager.getLoginToken();

		params.put("token", token);
		String deviceId = NetworkUtils.getDeviceId(FWApplication.getInstance());
		params.put("device_id", deviceId);

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// The body lists every map key exactly once: timestamp, user_id, uuid, start_index, count,
		// origin, token and device_id.
		String content = "sign=" + sign + "&timestamp=" + timestamp + "&user_id=" + user_id + "&uuid=" + uuid
				+ "&start_index=" + start_index + "&count=" + count + "&origin=1" + "&token=" + token +
				"&device_id=" + deviceId;

		// The content is appended after "?" so the whole signed set goes in the GET query.
		String url = "http://3d.example/measure/open/mhouselayout/list/new/?" + content;

		GsonRequest<ResultMsg<ArrayList<HouseLayout>>> request = new GsonRequest<ResultMsg<ArrayList<HouseLayout>>>
				(Request.Method.GET, url, null, listener, errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<ArrayList<HouseLayout>>>() {
				}.getType();
			}

		};

		requestQueue.add(request);
		return request;
	}

	/**
	 * 删除户型图 服务器上的数据
	 *
	 * @param no
	 * @param timestamp
	 * @param listener
	 * @param errorListener
	 * @return
	 */
	public static GsonRequest<ResultMsg> deleteHouseLayout(String no, String timestamp, Response
			.Listener<ResultMsg> listener, Response.ErrorListener errorListener) {
		// The layout is identified by its number "no" alone; no token or device id is signed or
		// sent.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("no", no);
		params.put("timestamp", timestamp);

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		String content = "sign=" + sign + "&timestamp=" + timestamp + "&no=" + no;

		// The reply is parsed as raw ResultMsg with no type argument, so any data payload is left
		// to Gson's default handling.
		GsonRequest<ResultMsg> request = new GsonRequest<ResultMsg>
				(Request.Method.POST, "http://3d.example/measure/open/mhouselayout/delete/new/", content, listener,
						errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg>() {
				}.getType();
			}

		};

		requestQueue.add(request);
		return request;
	}

	/**
	 * 批量删除外景工具服务器上的数据
	 *
	 * @param sceneNos
	 * @param listener
	 * @param errorListener
	 */
	public static GsonRequest<ResultMsg> deleteSceneInfos(String[] sceneNos, Response.Listener<ResultMsg> listener, Response.ErrorListener errorListener) {

		// The timestamp is produced here in milliseconds, unlike the callers of the other delete
		// methods, which pass their own.
		String timestamp = String.valueOf(System.currentTimeMillis());

		Gson gson = new Gson();
		// The scene numbers are serialized as a JSON array, for example {"a","b"} becomes
		// ["a","b"]. That exact text is both signed and placed in the body without encode.
		String no_list = gson.toJson(sceneNos);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("timestamp", timestamp);
		params.put("no_list", no_list);

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		String content = "sign=" + sign + "&timestamp=" + timestamp + "&no_list=" + no_list;

		GsonRequest<ResultMsg> request = new GsonRequest<ResultMsg>
				(Request.Method.POST, "http://3d.example/measure/open/fieldnotes/sceneinfo/delete/", content, listener, errorListener) {

			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg>() {
				}.getType();
			}
		};
		requestQueue.add(request);
		return request;
	}

	/**
	 * 保存房型图
	 *
	 * @param houses
	 * @param userId
	 * @param listener
	 * @param errorListener
	 */
	public static GsonRequest<ResultMsg<UserInfo>> saveHouseLayouts(ArrayList houses, String userId, Response
			.Listener<ResultMsg<UserInfo>> listener, Response.ErrorListener errorListener) {

		// The raw list is wrapped so the JSON has the form {"houses":[...]}.
		Map temp = new HashMap();
		temp.put("houses", houses);

		Gson gson = new Gson();
		gson.toJson(temp);

		String json = gson.toJson(temp);

		String sign = null;
		// The timestamp is in seconds here. For example, 1234567 ms gives "1234".
		String timestamp = "" + (System.currentTimeMillis()/1000);
		// The houses JSON is not put into params, so the signature covers only timestamp, userid,
		// token and device_id. The houses text travels in the body through encode.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("timestamp", timestamp);
		params.put("userid", userId);
		UserManager manager = new UserManager(FWApplication.getInstance());
		String token = manager.getLoginToken();
		String device_id = NetworkUtils.getDeviceId(FWApplication.getInstance());
		params.put("token", token);
		params.put("device_id", device_id);
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// The body repeats the four signed values and adds the encoded houses JSON between them.
		String content =  "sign=" + sign + "&timestamp="+timestamp+ "&userid="+ userId +
				"&houses=" + encode(json) + "&token=" + token + "&device_id=" + device_id;

		GsonRequest<ResultMsg<UserInfo>> request = new GsonRequest<ResultMsg<UserInfo>>
				(Request.Method.POST, "http://3d.example/measure/open/mhouselayout/save/new/", content, listener, errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<UserInfo>>() {
				}.getType();
			}
		};
		requestQueue.add(request);
		return request;
	}

	/**
	 * 上传到HOUSES接口
	 * @param houses
	 */
	public static void uploadHousesInfo(List houses, HttpCallback callback){
		// This posts the same houses payload as saveHouseLayouts, but as a multipart upload of a
		// file instead of a form field.
		Map<String, Object> params = new HashMap<>();
		Gson gson = new Gson();
		Map temp = new HashMap();
		temp.put("houses", houses);
		String  houseJson= gson.toJson(temp);
		// replaceAll treats "house_type" as a regular expression and rewrites every occurrence in
		// the whole JSON text, keys and string values alike.
		houseJson = houseJson.replaceAll("house_type", "houseType");

		// The JSON is written to a fixed file named housesInfo in the app storage directory, so
		// each call overwrites the previous file before uploading it.
		File houseFile = new File(FileUtils.getStorageDir(FWApplication.getInstance()), "housesInfo");

		String timestamp =  ""+System.currentTimeMillis();
		UserManager userManager = new UserManager(FWApplication.getInstance());
		String device_id = NetworkUtils.getDeviceId(FWApplication.getInstance());
		// The timestamp is in milliseconds here, and the user id and token come from the stored
		// login.
		params.put("timestamp", timestamp);
		params.put("userid", userManager.getUserId());
		params.put("token", userManager.getLoginToken());
		params.put("device_id", device_id);
		try {
			FileOutputStream outputStream = new FileOutputStream(houseFile);
			outputStream.write(houseJson.getBytes());
			outputStream.flush();
			outputStream.close();
			// The sign is computed before sign and houses are added to the map. This order keeps
			// the signature limited to timestamp, userid, token and device_id; moving these puts
			// earlier would change what is signed.
			String sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
			params.put("sign",  sign);
			// The File value makes HttpTools send this entry as a file part, while the string
			// entries go as ordinary fields.
			params.put("houses", houseFile);

			RequestInfo requestInfo = new RequestInfo();
			requestInfo.url = "http://3d.example/measure/open/mhouselayout/save/new/";
			requestInfo.putAllParams(params);
			// Every upload carries an app-type header with the build flavor code.
			requestInfo.headers.put("app-type", AppFlavor.getFlavorCode());
			HttpTools httpTools = new HttpTools(FWApplication.getInstance());
			httpTools.upload(requestInfo, callback);
		} catch (Exception e) {
			if(callback != null){
				callback.onError(e);
			}
		}
	}

	/**
	 * This uploads the file at filePath as part "obj" for layout number no, using the same
	 * multipart path as uploadHousesInfo. The path is not checked here before upload.
	 */
	public static void uploadObj(String no, String filePath,HttpCallback callback){
		Map<String, Object> params = new HashMap<>();

		File objFile = new File(filePath);

		String timestamp =  ""+System.currentTimeMillis();
		UserManager userManager = new UserManager(FWApplication.getInstance());
		params.put("timestamp", timestamp);
		params.put("userid", userManager.getUserId());
		params.put("no", no);
		try {
			// Only timestamp, userid and no are signed, because the map holds nothing else at this
			// point. obj is added afterwards.
			String sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
			params.put("sign",  sign);
			params.put("obj", objFile);

			RequestInfo requestInfo = new RequestInfo();
			requestInfo.url = "http://3d.example/measure/open/mhouselayout/upload-obj/";
			requestInfo.putAllParams(params);
			requestInfo.headers.put("app-type", AppFlavor.getFlavorCode());
			HttpTools httpTools = new HttpTools(FWApplication.getInstance());
			httpTools.upload(requestInfo, callback);
		} catch (Exception e) {
			if(callback != null){
				callback.onError(e);
			}
		}
	}

	public static void checkVersion(Response.Listener<ResultMsg<UpgradeInfo>> listener, final Response
			.ErrorListener errorListener){

		// The version is the installed version name prefixed with "v", for example "1.2.3" becomes
		// "v1.2.3", and it is signed as such.
		String versionName = "v"+ AppUtil.getVersionName(FWApplication.getInstance());
		String ts = ""+System.currentTimeMillis();
		Map<String, Object> params = new HashMap<>();
		params.put("timestamp", ts);
		params.put("origin", "1");
		params.put("version", versionName);
		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// The query repeats timestamp, origin and version after the sign. origin is fixed at "1"
		// on both sides.
		String content = "sign=" + sign + "&timestamp=" + ts +"&origin=1&version=" +
				versionName;

		String url = "http://3d.example/measure/open/version/check?" + content;
		GsonRequest<ResultMsg<UpgradeInfo>> request = new GsonRequest<ResultMsg<UpgradeInfo>>
				(Request.Method.GET, url, null, listener, errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<UpgradeInfo>>() {
				}.getType();
			}
		};
		// The method returns nothing, so the caller sees the result only through the listener or
		// error listener.
		requestQueue.add(request);

	}

	/**
	 * 获取视频教程
	 * @param listener
	 * @param errorListener
	 * @return
     */
	public static GsonRequest<ResultMsg<ArrayList<VideoUrlModel>>> getCourses(Response.Listener<ResultMsg<ArrayList<VideoUrlModel>>> listener, final Response
			.ErrorListener errorListener){
		// Plain GET with no parameters, signature or token.
		GsonRequest<ResultMsg<ArrayList<VideoUrlModel>>> request = new GsonRequest<ResultMsg<ArrayList<VideoUrlModel>>>
				(Request.Method.GET, "http://3d.example/measure/open/mhouselayout/courses/", null, listener, errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<ArrayList<VideoUrlModel>>>() {
				}.getType();
			}
		};
		requestQueue.add(request);
		return request;
	}

	/**
	 * 获取常见问题
	 * @param group
	 * @param listener
	 * @param errorListener
     * @return
     */
	public static GsonRequest<ResultMsg<ProblemDataModel>> getFaqList(int group, Response.Listener<ResultMsg<ProblemDataModel>> listener, final Response
			.ErrorListener errorListener){

		String ts = ""+System.currentTimeMillis();
		Map<String, Object> params = new HashMap<>();
		params.put("timestamp", ts);
		params.put("group", group);
		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// The string starts with "?" so it can be appended directly to the path that ends in "/".
		String content = "?sign=" + sign + "&timestamp=" + ts +"&group=" +group;

		String url = "http://3d.example/measure/open/faq/list/" + content;

		GsonRequest<ResultMsg<ProblemDataModel>> request = new GsonRequest<ResultMsg<ProblemDataModel>>
				(Request.Method.GET, url, null, listener, errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<ProblemDataModel>>() {
				}.getType();
			}
		};
		requestQueue.add(request);
		return request;
	}

	/**
	 * 获取外景工具列表
	 */
	public static GsonRequest<ResultMsg<HouseRecord>> getSceneInfoList(String mhousrLayoutNo, Response.Listener<ResultMsg<HouseRecord>> listener, Response
			.ErrorListener errorListener){
		// This always asks for the first 15 records, with start_index 0 and count 15. The
		// timestamp is in seconds.
		String timestamp =  String.valueOf(System.currentTimeMillis()/1000);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("timestamp", timestamp);
		params.put("mhouselayout_no", mhousrLayoutNo);
		params.put("count", 15);
		params.put("start_index", 0);
		UserManager manager = new UserManager(FWApplication.getInstance());
		String token = manager.getLoginToken();
		params.put("token", token);
		String deviceId = NetworkUtils.getDeviceId(FWApplication.getInstance());
		params.put("device_id", deviceId);

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// The hardcoded "start_index=0&count=15" must match the 0 and 15 put into the signed map
		// above.
		String content = "?sign=" + sign + "&mhouselayout_no=" + mhousrLayoutNo + "&start_index=0&count=15" + "&timestamp=" + timestamp + "&token=" + token + "&device_id=" + deviceId;

		String url = "http://3d.example/measure/open/fieldnotes/sceneinfo/list/" + content;

		GsonRequest<ResultMsg<HouseRecord>> request = new GsonRequest<ResultMsg<HouseRecord>>
				(Request.Method.GET, url, null, listener, errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<HouseRecord>>() {
				}.getType();
			}
		};
		requestQueue.add(request);
		return request;
	}

	/**
	 * This calls an external app-distribution API with its own api key instead of the backend
	 * signature. The reply is parsed directly into Shortcut, not wrapped in ResultMsg.
	 */
	public static GsonRequest<Shortcut> getAppKeyByShortcut(String shortcut, String _Api_key, Response.Listener<Shortcut> listener, Response.ErrorListener errorListener){

		String content = "shortcut="+shortcut+"&_api_key=" + _Api_key;

		GsonRequest<Shortcut> request = new GsonRequest<Shortcut>
				(Request.Method.POST, "http://www.pgyer.com/apiv1/app/getAppKeyByShortcut", content, listener, errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<Shortcut>() {
				}.getType();
			}
		};
		requestQueue.add(request);
		return request;
	}

	/**
	 * 检测新版本
	 * @param listener
	 * @param errorListener
	 * @return
	 */
	public static GsonRequest<Shortcut> getUpdateInfo(Response.Listener<Shortcut> listener, final Response
			.ErrorListener errorListener){
		// The signed fields are timestamp in seconds, origin, token, api_version and device_id.
		// Each is repeated once in the query.
		String timestamp =  String.valueOf(System.currentTimeMillis()/1000);
		HashMap<String, Object> params = new HashMap<>();
		params.put("timestamp", timestamp);
		params.put("origin", "1");
		UserManager manager = new UserManager(FWApplication.getInstance());
		String token = manager.getLoginToken();
		params.put("token", token);
		params.put("api_version", "1");
		String deviceId = NetworkUtils.getDeviceId(FWApplication.getInstance());
		params.put("device_id", deviceId);

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		String content = "timestamp=" + timestamp + "&origin=1&sign=" + sign + "&token=" + token + "&device_id=" + deviceId + "&api_version=1";

		String url = "http://3d.example/measure/open/version/update/info?" + content;

		// The reply is parsed as a bare Shortcut, the same model used for the external shortcut
		// lookup.
		GsonRequest<Shortcut> request = new GsonRequest<Shortcut>
				(Request.Method.GET, url, null, listener, errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<Shortcut>() {
				}.getType();
			}
		};
		requestQueue.add(request);
		return request;
	}
	
	public static GsonRequest<ResultMsg<CustomServiceInfo>> getConfig(Response.Listener<ResultMsg<CustomServiceInfo>> listener, final Response
			.ErrorListener errorListener){
		// Only the timestamp, in seconds, is signed for the config fetch.
		String timestamp =  String.valueOf(System.currentTimeMillis()/1000);
		HashMap<String, Object> params = new HashMap<>();
		params.put("timestamp", timestamp);

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// The leading "?" lets the string be appended directly after the trailing "/" of the path.
		String content = "?timestamp=" + timestamp + "&sign=" + sign;

		String url = "http://3d.example/measure/open/config/" + content;

		GsonRequest<ResultMsg<CustomServiceInfo>> request = new GsonRequest<ResultMsg<CustomServiceInfo>>
				(Request.Method.GET, url, null, listener, errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<CustomServiceInfo>>() {
				}.getType();
			}
		};
		requestQueue.add(request);
		return request;
	}

	/**
	 * Same external API as getAppKeyByShortcut. aKey, uKey and the api key go unsigned in a POST
	 * form, and the reply is parsed straight into AppDetailInfo.
	 */
	public static GsonRequest<AppDetailInfo> getAppDetail(String aKey, String uKey, String _Api_key, Response.Listener<AppDetailInfo> listener, Response.ErrorListener errorListener){

		String content = "aKey="+aKey+"&_api_key=" + _Api_key+"&uKey="+uKey;

		GsonRequest<AppDetailInfo> request = new GsonRequest<AppDetailInfo>
				(Request.Method.POST, "http://www.pgyer.com/apiv1/app/view", content, listener, errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<AppDetailInfo>() {
				}.getType();
			}
		};
		requestQueue.add(request);
		return request;
	}

	public static void activateUser(String active_code,
			Response.Listener<ResultMsg<String>> listener, Response.ErrorListener errorListener) {
		// The user id is taken from the stored login rather than from a parameter. It is signed
		// with the millisecond timestamp and the activation code.
		String ts = "" + System.currentTimeMillis();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("timestamp", ts);
		UserManager manager = new UserManager(FWApplication.getInstance());
		String userId = manager.getUserId();
		params.put("user_id", userId);
		params.put("active_code", active_code);

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// The activation code is sent raw, unlike the encoded credentials elsewhere.
		String content = "sign=" + sign + "&timestamp=" + ts + "&user_id=" + userId
				+ "&active_code=" + active_code;
		GsonRequest<ResultMsg<String>> request = new GsonRequest<ResultMsg<String>>(Request
				.Method.POST, "http://3d.example/measure/open/accountapi/muser/active/", content, listener, errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<UserInfo>>() {
				}.getType();
			}
		};
		requestQueue.add(request);
	}

	public static GsonRequest<ResultMsg> modifyPassword(String userId, String old_pwd, String new_pwd, Response.Listener<ResultMsg> listener, Response
			.ErrorListener errorListener){
		// The timestamp is in milliseconds. Both the old and new passwords are part of the signed
		// map.
		String ts = "" + System.currentTimeMillis();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("timestamp", ts);
		params.put("user_id",userId);
		params.put("old_pwd", old_pwd);
		params.put("new_pwd", new_pwd);

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Both passwords pass through encode in the body, while the signature uses their raw
		// values.
		String content = "sign=" + sign + "&timestamp=" + ts + "&user_id=" + userId
				+ "&old_pwd=" + encode(old_pwd) + "&new_pwd=" + encode(new_pwd);
		GsonRequest<ResultMsg> request = new GsonRequest<ResultMsg>
				(Request.Method.POST, "https://3d.example/measure/open/accountapi/modify/password/", content, listener,
						errorListener) {

			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg>() {
				}.getType();
			}

		};
		requestQueue.add(request);
		return request;
	}

	public static GsonRequest<ResultMsg<ExpireInfo>> getExpirePopups(String userId,Response.Listener<ResultMsg<ExpireInfo>> listener, Response
			.ErrorListener errorListener){

		// The timestamp is in seconds, and user_id comes from the caller rather than the stored
		// login.
		String timestamp =  String.valueOf(System.currentTimeMillis()/1000);
		HashMap<String, Object> params = new HashMap<>();
		params.put("timestamp", timestamp);
		params.put("user_id", userId);

		String sign = null;
		try {
			sign = IdGenerator.sign(params, CommonUtils.getNativeKey());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// The query is built in the order timestamp, sign, user_id, and it is appended after "?"
		// on the expire_popups path.
		String content = "timestamp=" + timestamp + "&sign=" + sign + "&user_id=" + userId ;

		String url = "http://3d.example/measure/open/expire_popups?"+ content;

		GsonRequest<ResultMsg<ExpireInfo>> request = new GsonRequest<ResultMsg<ExpireInfo>>
				(Request.Method.GET, url, null, listener, errorListener) {
			@Override
			public Type getResponseType() {
				return new TypeToken<ResultMsg<ExpireInfo>>() {
				}.getType();
			}
		};
		requestQueue.add(request);
		return request;
	}

}
