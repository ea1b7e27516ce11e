/*
 * Manages one shared DRM engine and its license store. The private constructor initializes the
 * runtime, creates the engine, and personalizes the device from a token template if it is not yet
 * personalized, and getInstance retries that personalization on every call. acquireLicense looks
 * up a stored license for the product, mapping the product id to a content id through mContentIds,
 * and replies at once if it has not expired; otherwise it fills the license-request template and
 * hands it to the engine. A Respond listener then parses and stores the license data and reports
 * the outcome through IDrmRespond when the transaction ends. The player id and video info given to
 * acquireLicense are kept in fields that the listener reads when it replies.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import android.annotation.SuppressLint;
import android.content.Context;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.drm.Engine;
import com.intertrust.wasabi.drm.TransactionListener;
import com.intertrust.wasabi.drm.TransactionType;
import com.intertrust.wasabi.licensestore.License;
import com.intertrust.wasabi.licensestore.LicenseStore;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pi.Log;

public class MarlinDrmManager {

	private static final String TAG = "MarlinDrmManager";
	private static final String FILE_NAME = "MarlinDrmManager";

	public static final String TEST_SERVER = "http://10.66.108.36";
	public static final String CONTENT_URL = TEST_SERVER + "/MovieListAndroid.php";
	public static final String PERSONAL_URL_PDK = "https://personalization.drm-service.example:8080";

	public static final String LIENCE_REQ_TEMPLE_URL = "http://imgcache.video-host.example/videoapp/page/drm/license-dev.xml";

	public static final String LIENCEDATA_RES_URL = "http://mbs.video-host.example/ws/ConfigurationToken.jsp";

	public static final String PERSONALIZE_TEMPLE_URL = "http://imgcache.video-host.example/videoapp/page/drm/personalize-online.xml";

	/**
	 * Single shared instance, created lazily by getInstance while holding the class lock.
	 */
	private static MarlinDrmManager sSelf = null;

	private Context mContext = null;

	private Engine mEngine = null;
	private LicenseStore mLicenseStore = null;
	/**
	 * Maps product ids to the content ids parsed from received license data. Lookups fall back to
	 * the product id itself when there is no entry, and an entry is removed when its license is
	 * found expired.
	 */
	public HashMap<String, String> mContentIds = new HashMap<String, String>();
	/**
	 * Listener registered during construction with no reply target. It is static so that
	 * acquireLicense can remove it once, before adding the first per-request listener.
	 */
	private static TransactionListener mInitTransactionListener = null;

	private String mLienceDataReqTemple;
	/**
	 * Written by acquireLicense and read by Respond at reply time, so a later call replaces what
	 * an earlier pending transaction reports.
	 */
	private VideoInfo mVideoInfo;
	private int mPlayerID;

	/**
	 * Callback for acquireLicense. err is 0 when a valid license already exists or the transaction
	 * ended with result code 0, and -1 otherwise.
	 */
	public interface IDrmRespond {
		void onReply(int err, String playUrl, int playerID, VideoInfo info);
	}

	/**
	 * License-request token template. acquireLicense replaces __biz_token__ and __resource__
	 * before passing it to the engine.
	 */
	private static final String DEFAULT_LIENCEDATA_REQ_TEMPLE = 
			"<ActionToken xmlns=  'urn:marlin:broadband:1-2:nemo:services:action-token' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'>" +
			"\t<ConfigurationInfo broadbandServiceId='urn:marlin:organization:example-org:marlin-service:1:YOUR_SERVICE_ID' configVersion='1'>" +
			"\t\t<ResourceLocation>__resource__</ResourceLocation>" +
			"\t</ConfigurationInfo>" +
			"\t<LicenseAcquisition>" +
			"\t\t<Type>personality</Type>" +
			"\t\t<BusinessToken>__biz_token__</BusinessToken>" +
			"\t</LicenseAcquisition>" +
			"</ActionToken>";
	
	// marlin server test
	private static final String DEFAULT_LIENCEDATA_REQ_TEMPLE_TEST =
			"<ActionToken xmlns='urn:marlin:broadband:1-2:nemo:services:action-token'>" +
			"     <ConfigurationInfo broadbandServiceId='urn:marlin:organization:service-provider-v:marlin-service:1' configVersion='1' >" +
			"       <ResourceLocation>http://bluewhale-test.intertrust.com:8092/ws/ConfigurationToken.xml</ResourceLocation>" +
			"     </ConfigurationInfo>" +
			"   <LicenseAcquisition>" +
			"       <Type>personality</Type>" +
			"         <BusinessToken>__biz_token__</BusinessToken>" +
			"     </LicenseAcquisition>" +
			" </ActionToken>";
	
	/**
	 * Personalization token template. Only __serviceurl__ is replaced, with PERSONAL_URL_PDK.
	 */
	private static final String DEFAULT_PERSONALIZE_TEMPLE = 
			"<PersonalizationToken xmlns='http://www.intertrust.com/sushi/schemas/personalization/2'><ServiceUrl>__serviceurl__</ServiceUrl><BusinessToken>__biz_token__</BusinessToken></PersonalizationToken>";
	
	private MarlinDrmManager(Context context) 
		{
			mContext = context;
			boolean isPersonalized = false;
			try {
				// The runtime must be initialized before the Engine and LicenseStore are created.
				// Its files live in a private app directory named wasabi.
				com.intertrust.wasabi.Runtime.initialize(mContext.getDir("wasabi", 0).getAbsolutePath());
				mEngine = new Engine();
				mLicenseStore	= new LicenseStore();
				// Has no reply target, so transactions started during construction, such as
				// personalization, are only logged.
				mInitTransactionListener = new Respond(null, false, null, null);
				mEngine.addTransactionListener(mInitTransactionListener);
				isPersonalized = mEngine.isPersonalized();
				if(!isPersonalized)
				{
					String registerToken = new String(DEFAULT_PERSONALIZE_TEMPLE);
					registerToken = registerToken.replace("__serviceurl__", PERSONAL_URL_PDK);
					mEngine.personalize(registerToken);
				}
				
				// Checked again because personalize can return without the engine becoming
				// personalized. Failure is only logged, and getInstance tries again later.
				isPersonalized = mEngine.isPersonalized();
				if(!isPersonalized)
				{
					Log.printTag(TAG, 0, 10, FILE_NAME, "personalized failed!!!!");
				}
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

	public static synchronized MarlinDrmManager getInstance(Context context) {
		if(sSelf == null) {
			sSelf = new MarlinDrmManager(context);
		}
		// Runs on every call, so a device whose personalization failed at construction gets
		// another attempt each time the instance is requested.
		if( !sSelf.mEngine.isPersonalized() ){
			Log.printTag(TAG, 0, 10, FILE_NAME, "not personalized!!!!");
			String registerToken = new String(DEFAULT_PERSONALIZE_TEMPLE);
			registerToken = registerToken.replace("__serviceurl__", PERSONAL_URL_PDK);
			try {
			sSelf.mEngine.personalize(registerToken);
			}catch (Exception e) {
				// ignored, personalization is attempted again on the next call
			}
		}
		return sSelf;
	}

	public void shutdown() {
		try {
			// The engine is destroyed before the runtime shuts down. Then the store is dropped and
			// the content-id map is cleared and released.
			mEngine.destroy();
			com.intertrust.wasabi.Runtime.shutdown();
			mLicenseStore = null;
			if(mContentIds != null) {
				mContentIds.clear();
				mContentIds = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void register(String server, String username, String password) {
		try {
			// A null token from a failed download skips the engine call.
			String registerToken = downloadRegisterToken(server, username, password);
			if(registerToken != null)
				mEngine.processServiceToken(registerToken);
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads expiredDate as seconds since the epoch, and multiplies by 1000L so the product is
	 * computed as a long; for example, 1700000000 becomes 1700000000000 ms. Returns true only when
	 * that moment is strictly after now. The formatted time is only printed.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean checkLicenseValide(int expiredDate)
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(expiredDate * 1000L); // *1000 is to convert second to millisecond
		String time = simpleDateFormat.format(date);
		
		System.out.print(time);
		if(date.after(new java.util.Date())){
			return true;
		}
		return false;
	}
	/**
	 * Same lookup as acquireLicense, but it never contacts a server. It resolves the content id
	 * through mContentIds, returns false if the store throws, and checks the expiration of only
	 * the first license found.
	 */
	public boolean isLicenseExistAndValide(String productId){
		License[] licenses = null;
		try {
			String[] contentIds = mLicenseStore.enumerateContentIds();
			System.out.println(contentIds);
			String contentId = productId;
			if(mContentIds != null && mContentIds.size() > 0 && mContentIds.containsKey(productId))
				contentId = mContentIds.get(productId);
			licenses = mLicenseStore.findLicensesByContentIds(new String[]{contentId});
		} catch (ErrorCodeException e1) {
			e1.printStackTrace();
			return false;
		}
		if(licenses != null && licenses[0] != null ) {
			int length = licenses.length;
			System.out.println(length);
			boolean isVal = checkLicenseValide(licenses[0].getExpirationData());
			if(isVal){
				return true;
			}
		}
		return false;
	}
	/**
	 * Replies synchronously with err 0 when a stored license is still valid. Otherwise the reply
	 * comes later from the Respond listener, once the engine transaction ends. A store error is
	 * printed and falls through to requesting a new license.
	 */
	public void acquireLicense(int playerID, VideoInfo info, String productId, String biztoken, IDrmRespond reply, String PlayUrl) {
		mPlayerID = playerID;
		mVideoInfo = info;
		
		License[] licenses = null;
		try {
			String[] contentIds = mLicenseStore.enumerateContentIds();
			System.out.println(contentIds);
			String contentId = productId;
			if(mContentIds != null && mContentIds.size() > 0 && mContentIds.containsKey(productId))
				contentId = mContentIds.get(productId);
			licenses = mLicenseStore.findLicensesByContentIds(new String[]{contentId});
		} catch (ErrorCodeException e1) {
			e1.printStackTrace();
		}
		if(licenses != null && licenses[0] != null ) {
			int length = licenses.length;
			System.out.println(length);
			boolean isVal = checkLicenseValide(licenses[0].getExpirationData());
			if(isVal){
				if(reply != null) {
					reply.onReply(0, PlayUrl, mPlayerID, mVideoInfo);
				}
				return;
			}else{
				// Removing the mapping makes the next lookup use the product id itself, until new
				// license data is parsed.
				mContentIds.remove(productId);
			}
		}
		
		try {
			String LicenseReq = DEFAULT_LIENCEDATA_REQ_TEMPLE;
			LicenseReq = LicenseReq.replace("__biz_token__", biztoken);
			LicenseReq = LicenseReq.replace("__resource__", LIENCEDATA_RES_URL);
			
			Respond rsp = new Respond(reply, PlayUrl, productId);
			// Because the field is static and set to null here, only the first request removes the
			// construction-time listener.
			if(mInitTransactionListener != null) {
				mEngine.removeTransactionListener(mInitTransactionListener);
				mInitTransactionListener = null;
			}
			// The listener is added before processing starts so that it sees the whole
			// transaction. It removes itself when the transaction ends.
			mEngine.addTransactionListener(rsp);
			mEngine.processServiceToken(LicenseReq);
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		}
	}

	public String downloadRegisterToken(String server, String username, String password) {
		// Both credentials are URL-encoded so that characters such as & or spaces cannot break the
		// query string.
		String url = "http://" + server + "/RegisterMobile.php?UserName=" + encodeQueryParam(username) + "&Password=" + encodeQueryParam(password);
		return downloadToken(url);
	}

	// URL-encodes a query parameter value; null is kept as the text "null"
	private static String encodeQueryParam(String value) {
		String text = String.valueOf(value);
		try {
			// Java always supports UTF-8, so returning the raw text is not expected to happen.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	private void downloadLicenseTokenTempIfNeeded(String userName, String productId, String mLicenseType){
		String mLicenseDatTempla_Url = TEST_SERVER + "/BuyContentMobile.php?UserName=" + userName + "&ProductId=" + productId + "&LicenseType=" + mLicenseType;
		if(mLienceDataReqTemple == null) {
			// default LicenseData template
			mLienceDataReqTemple = DEFAULT_LIENCEDATA_REQ_TEMPLE;
		}
	}
	
	/**
	 * Returns the response body only for HTTP 200 with an entity. Any other status, or any
	 * exception, yields null. The connection manager is shut down in finally, so the client of
	 * each call is released.
	 */
	private String downloadToken(String registerURL) {
		String token = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(registerURL);
		try {
			HttpResponse rsp = httpclient.execute(httpget);
			if(rsp.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = rsp.getEntity();
				if(entity != null) {
					token = EntityUtils.toString(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return token;
	}

	/**
	 * Walks Protector, ProtectedTargets, ContentReference and Uid, taking the first match at each
	 * level, and returns the text of the Uid element. Parse and IO errors return null. A missing
	 * element throws NullPointerException, which this method does not catch.
	 */
	public String parserUidsFromXML(String InResult) {
		String uid = null;
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// External general and parameter entities are disabled before the builder is
				// created. A parser that lacks these features continues with its defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(new StringReader(InResult)));
			Element root = (Element)document.getElementsByTagName("Protector").item(0);
			Element rootUid = (Element)root.getElementsByTagName("ProtectedTargets").item(0);
			Element rootUid2 = (Element)rootUid.getElementsByTagName("ContentReference").item(0);
			uid =rootUid2.getElementsByTagName("Uid").item(0).getFirstChild().getNodeValue();
			
		}catch (ParserConfigurationException e) {
			e.printStackTrace();
		}catch (SAXException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return uid;
	}
	
	/**
	 * Per-request engine listener. The three-argument constructor sets needRemoveWhenEnd to true,
	 * and onTransactionEnd removes the listener from the engine when its transaction ends.
	 */
	class Respond implements TransactionListener {
		IDrmRespond mReply;
		boolean mNeedRemoveWhenEnd;
		String mPlayUrl;
		String productId;
		Respond(IDrmRespond reply, boolean needRemoveWhenEnd, String PlayUrl, String mProId) {
			mReply = reply;
			mNeedRemoveWhenEnd = needRemoveWhenEnd;
			mPlayUrl = PlayUrl;
			productId = mProId;
		}

		Respond(IDrmRespond reply, String PlayUrl, String mProId) {
			this(reply, true, PlayUrl, mProId);
		}

		@Override
		public void onTransactionBegin(TransactionType transactionType) {
			android.util.Log.d("WasabiPlayer", "BEGIN transaction of type " + transactionType);
		}

		@Override
		public void onTransactionEnd(TransactionType transactionType, int resultCode, String resultString, String serverFaultXml) {
			android.util.Log.d("WasabiPlayer", "END transaction of type " + transactionType + "\tresult code" + resultCode + "\tresult string " + resultString);
			mEngine.removeTransactionListener(this);
			if(mReply != null) {
				// Any nonzero result code is reported as -1. The player id and video info come
				// from the outer fields as they stand at reply time.
				if(resultCode == 0) {
					mReply.onReply(0, mPlayUrl, mPlayerID, mVideoInfo);
				} else {
					mReply.onReply(-1, mPlayUrl, mPlayerID, mVideoInfo);
				}
			}
		}

		@Override
		public void onTransactionProgress(TransactionType transactionType, int currentStep, int totalSteps) {
			android.util.Log.d("WasabiPlayer", "PROGRESS transaction of type: " + transactionType + "\tstep " + currentStep + " of " + totalSteps);
		}

		@Override
		public void onLicenseDataReceived(byte[] licenseData) {
			android.util.Log.d("WasabiPlayer", "License data received");
			try {
				// Converts the bytes with the platform default charset, records the parsed Uid as
				// the content id for this product, and then stores the license. If parsing returns
				// null, the null uid is recorded and the license is still stored. An exception
				// skips both steps.
				String licenseKey = new String(licenseData);
				String uid = parserUidsFromXML(licenseKey);
				mContentIds.put(productId, uid);
				mLicenseStore.addLicense(licenseKey, productId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
