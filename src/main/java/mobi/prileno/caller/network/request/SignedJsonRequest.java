/*
 * POSTs a caller-supplied body string with a signature header and the stored bearer token, and
 * parses the reply as a JSON object. RequestManager.payWithGooglePlay builds it for store
 * payments. Unlike AuthorizedJsonRequest, it adds no User-Agent header and does not
 * re-authenticate on a 401.
 */
package mobi.prileno.caller.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedJsonRequest extends JsonRequest<JSONObject> {

    private String signature;
    private String requestBody;

    public SignedJsonRequest(String url, String postData, String signature, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, postData, listener, errorListener);
        this.signature = signature;
        this.requestBody = postData;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map on each call, so the token is read from UserPrefs at send time.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + UserPrefs.getInstance(CallerApplication.getInstance().getContext()).getAuthToken());
        headers.put("Accept-Language", Locale.getDefault().getLanguage() + ", en;q=0.7");
        headers.put("signature", signature);
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with UTF-8 when it is absent.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // Cache headers are parsed from the response so Volley's caching follows the server's
            // headers.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both decoding and JSON failures reach the error listener as a ParseError.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

}
