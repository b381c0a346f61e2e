/*
 * AsyncTask that sends one HTTP POST to a tracking pixel URL built from the ids given to its
 * constructor, then ignores the response. doInBackground replaces the thread's StrictMode policy
 * with permitAll on SDKs above GINGERBREAD, passes the URL through ServerUrlRewriter.rewrite and
 * executes the request. Protocol and I/O failures are only logged under the class's tag, and the
 * client's connection manager is shut down in the finally block whether or not the request
 * succeeds.
 */
package mobi.prileno.caller.util.pixel;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import rewards.zamba.mobi.server.ServerUrlRewriter;

@SuppressLint("NewApi")
public class PostInstallPixelTask extends AsyncTask<Void, Void, Void> {

	private static String logTag = "PostInstallationPixel";
	private String trackingId; // tracking id
	private String pixelId = "447"; // pixel id
	private String clickId; // click id
	private String carrierId;
	private String sessionId;
	public PostInstallPixelTask(String trackingId, String clickId, 
			String carrierId, String sessionId){
		this.trackingId = trackingId;
		this.clickId = clickId;
		this.carrierId = carrierId;
		this.sessionId = sessionId;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		
		HttpClient httpclient = new DefaultHttpClient();
		// The tid parameter joins trackingId and clickId with '*', as in tid=abc*42, and a null id
		// is inserted as the text "null" by string concatenation.
		HttpPost httppost = new HttpPost(ServerUrlRewriter.rewrite(
				"http://tracking.example/pixel.aspx?pid="+ this.pixelId 
				+ "&tid=" + this.trackingId + "*" + this.clickId + "&carid=" + this.carrierId 
				+ "&sid=" + this.sessionId));
		try {
			
			httpclient.execute(httppost);
		} catch (ClientProtocolException e) {
			Log.w(logTag, e.toString()); 
		} catch (IOException e1) {
			Log.w(logTag, e1.toString());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
