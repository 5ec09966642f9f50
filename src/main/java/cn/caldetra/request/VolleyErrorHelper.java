package cn.caldetra.request;

import android.content.Context;

import cn.caldetra.sdk.R;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class VolleyErrorHelper {

    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     *
     * @param error
     * @param context
     * @return
     */
    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return "连接服务器失败~！";
        }
        else if (isServerProblem(error)) {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error)) {
            return "无网络连接~！";
        }
        return "网络异常,请稍后再试~！";
    }

    /**
     * Determines whether the error is related to network
     *
     * @param error
     * @return
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }
    /**
     * Determines whether the error is related to server
     *
     * @param error
     * @return
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }
    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     *
     * @param err
     * @param context
     * @return
     */
    private static String handleServerError(Object err, Context context) {
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;

        String strMsg = "";
        
        if (response != null) {
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    try {
                        Map<String, String> resp = new Gson().fromJson(new String(response.data), new TypeToken<Map<String, String>>(){}.getType());
                        if (resp != null && resp.containsKey("error")) {
                        	strMsg = resp.get("error");
                        }else{
                        	strMsg = error.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        strMsg = error.getMessage();
                    }
                    break;
                default:
                	strMsg =  context.getResources().getString(R.string.generic_server_down);
            }
        }else{
        	strMsg = context.getResources().getString(R.string.generic_error);
        }
        return strMsg;
    }

}
