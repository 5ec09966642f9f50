/*
 * Sends one form POST through Volley and passes the reply on as a JSONObject. Volley calls
 * getParams to build the body, parseNetworkResponse to decode the reply, and deliverResponse to
 * hand the result to the success listener. Failures go to the error listener that was passed to
 * the superclass.
 */
package cn.caldetra.request;

import cn.caldetra.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * Title: post 请求 返回 JSON
 * 
 * </pre>
 */
public class NormalPostRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;
	private Map<String, String> mMap;

	/**
	 * Timeout in milliseconds. With zero retries and zero backoff set in the constructor, each
	 * request gets a single attempt that fails after 20 seconds without a reply.
	 */
	private int SOCKET_TIME_OUT = 20000;

	/**
	 * 构造,此处Http请求方式默认为POST请求
	 * 
	 * @param url
	 * @param listener
	 * @param errorListener
	 * @param map
	 */
	public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> map) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
		Log.d("URL", url);
		Log.d("params:", mMap + "");

		// 不重试
		setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIME_OUT, 0, 0.0F));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset is taken from the response's Content-Type header. A body that is not a
			// JSON object becomes a ParseError and reaches the error listener instead of the
			// success listener.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}
}
