/*
 * Fetches JSON documents over the network through IOUtils, builds video and cover URLs from IDs,
 * and parses strings into DOM documents. Dynamic responses may carry a fixed prefix before the
 * JSON, which is stripped before parsing. getPlayerVideoItem fetches through getStaticJSONObject
 * the same URL that makeCoverUrl builds. Several methods print parse or I/O failures and return
 * null, while getStaticJSONObject and getVideoUrl_1 throw them to the caller.
 */
package lib.tencent.qqlivehd.json;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lib.tencent.qqlivehd.D;
import lib.tencent.utils.IOUtils;
import lib.tencent.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class JSONUtils
{
	/**
	 * Each element is followed by a space, so ["a","b"] yields "a b " and an empty array yields
	 * "".
	 */
	public static String convertJArrayToString(JSONArray Jarray) throws JSONException
	{
		String result = "";
		for(int i = 0; i < Jarray.length(); i++)
		{
			result += Jarray.getString(i);
			result += " ";
		}
		return result;
	}
	
	
	
	public static JSONObject getStaticJSONObject(String urlString) throws IOException, JSONException
	{
		InputStream in = IOUtils.getInputStreamForStaticFile(urlString);
		JSONObject jsonObject = new JSONObject(IOUtils.convertStreamToString(in, "UTF-8"));
		in.close();
		return jsonObject;
	}
	
	public static JSONObject getDynamicJSONObject(String urlString)
	{
		JSONObject jsonObject = null;
		try
		{
			String jsonStr = IOUtils.getStringForDynamicFile(urlString);
			
			// A null or empty response yields null; JSON syntax errors are caught below and also
			// yield null.
			if(TextUtils.isEmpty(jsonStr))
			{
				jsonObject = null;
			}
			else
			{
				// replace removes every occurrence of the prefix, not only a leading one.
				jsonStr = jsonStr.replace("QZOutputJson=", "");
				jsonObject = new JSONObject(jsonStr);
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	
	
	
	
	
	public static String getVideoUrl_1(String vid) throws IOException, JSONException
	{
		JSONObject jsonObject = null;
		String playUrl = null;
		String str = IOUtils.convertStreamToString(IOUtils.getInputStreamForStaticFile("http://vv.video.qq.com/geturl?otype=json&vid=" + vid), "UTF-8");
		L.E("JSONSturct.mirror_media+ vid", "http://vv.video.qq.com/geturl?otype=json&vid=" + vid);
		if(str != null && str.indexOf("QZOutputJson=") != -1)
		{
			// Drops as many leading characters as the prefix has, which assumes the prefix starts
			// the response.
			str = str.substring("QZOutputJson=".length());
			jsonObject = new JSONObject(str);
			
			JSONArray valArray = jsonObject.getJSONObject("vd").getJSONArray("vi");
			
			// getString throws rather than returning null when "url" is missing, so the loop in
			// practice returns the first entry's url; an empty "vi" array leaves null.
			for(int n = 0; n < valArray.length(); n++)
			{
				playUrl = valArray.getJSONObject(n).getString("url");
				if(playUrl != null)
				{
					break;
				}
			}
		}
		return playUrl;
	}
	
	public static String getVideoUrl_2(String vid)
	{
		return "http://video.store.qq.com/x/" + vid + ".mp4";
	}
	
	/**
	 * 字串转为XML
	 * @param strResponse
	 * @return
	 */
	public static Document StrToDocument(String strResponse)
	{
		try
		{
			
			// XML解析
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			dbf.setExpandEntityReferences(false);
			// Unsupported feature names raise ParserConfigurationException, which is ignored, so
			// parsing proceeds with entity expansion still off.
			try
			{
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch(ParserConfigurationException e)
			{
				// Parser does not support these features; it is used as configured
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			// 将响应信息作XML处理
			StringReader sr = new StringReader(strResponse);
			InputSource is = new InputSource(sr);
			Document doc = db.parse(is);
			
			sr.close();
			return doc;
		}
		catch(ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	public static D.PlayerVideoItems getPlayerVideoItem(String videoId)
	{
		// The id's first character becomes a path segment, e.g. id "r9x" maps to ".../r/r9x.json";
		// an empty id throws StringIndexOutOfBoundsException, which is not caught.
		char chPrefix = videoId.charAt(0);
    	
    	String url = "http://live.qq.com/json/ipad/cover/" + chPrefix + "/" + videoId + ".json";
    	
    	D.PlayerVideoItems result = null;
    	try
		{
			JSONArray jvideoArray =  getStaticJSONObject(url).getJSONArray("videos");
			// Parallel arrays: index i holds the "vid" and "tt" of the same entry.
			String[]  vids        = new String[jvideoArray.length()];
			String[]  vnames = new String[jvideoArray.length()];
			for(int i = 0; i < jvideoArray.length(); i++)
			{
				vids[i] = jvideoArray.getJSONObject(i).getString("vid");
				vnames[i] = jvideoArray.getJSONObject(i).getString("tt");
			}
			result = new D.PlayerVideoItems();
			result.videoId        = videoId;
			result.vids        	= vids;		
			result.vnames 	= vnames;
		}
    	catch(IOException e)
		{
			e.printStackTrace();
		}
    	catch(JSONException e)
		{
			e.printStackTrace();
		}
    	// null when fetching or parsing failed.
    	return result;
    	
	}
	public static String makeCoverUrl(String videoId)
	{
		char chPrefix = videoId.charAt(0);
    	return "http://live.qq.com/json/ipad/cover/" + chPrefix + "/" + videoId + ".json";
	}
}
