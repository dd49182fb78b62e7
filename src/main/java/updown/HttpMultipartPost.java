/*
 * Uploads one local file as a multipart POST on a background thread, shows the percentage sent in
 * a progress dialog, then reports the outcome to a Handler. AsyncTask calls onPreExecute,
 * doInBackground, onProgressUpdate and onPostExecute in that order, so the dialog exists before it
 * is updated or dismissed. The JSON reply is parsed into an UploadBean, and its error code picks
 * MSG_UPLD_PIC_SUCC, which carries the returned id, or MSG_UPLD_PIC_FAIL.
 */
package updown;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import bean.UploadBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnorex.LTRent.R;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import utils.Constant;
import utils.SPUtil;

public class HttpMultipartPost extends AsyncTask<String, Integer, String>  {
	private static final String TAG = HttpMultipartPost.class.getSimpleName();

	private Context context;
	/**
	 * A single path, sent both as the file part and as the text of the data part.
	 */
	private String filePathList;
	/**
	 * Length of the whole body, set before the request runs and read by the progress listener.
	 */
	private long totalSize;
	private Handler mHandler;
	private ProgressDialog pd;

	public HttpMultipartPost(Context context, String filePathList,Handler hdl) {
		this.context = context;
		this.filePathList = filePathList;
		mHandler = hdl;
	}

	@Override
	protected void onPreExecute() {
		// show upload progress dialog
		pd = new ProgressDialog(context); 
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在努力上传中...");
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		pd.setCancelable(false);
		pd.show();

	}

	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;

		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		// The URL is the IP resource, then the upfujian path, then the stored access token as a
		// query parameter; params passed to execute are not used.
		String reqUrl = context.getString(R.string.IP)+context.getString(R.string.upfujian)+"?access_token="+SPUtil.getString(context, "access_token");
		HttpPost httpPost = new HttpPost(reqUrl);

		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							// Percent sent, from float division truncated to int: 250,000 of
							// 1,000,000 bytes gives 25.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});

			// We use FileBody to transfer the file
			multipartContent.addPart("file", new FileBody(new File(filePathList)));
			multipartContent.addPart("data", new StringBody(filePathList, Charset.forName("UTF-8")));
			// Read after both parts are added, so the total covers the whole body that the
			// listener counts against.
			totalSize = multipartContent.getContentLength();
			System.out.println("totalSize:========="+totalSize);
			// Send it
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			// Any failure leaves serverResponse null, which onPostExecute turns into
			// MSG_UPLD_PIC_FAIL.
			e.printStackTrace();
		}

		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress((int) (progress[0]));
	}

	@Override
	protected void onPostExecute(String result) {
		// Null means the request or the read failed, so the dialog is dismissed here, after the
		// fail message.
		if(null == result){
			Message msg = mHandler.obtainMessage();
			msg.what = Constant.MSG_UPLD_PIC_FAIL;
			msg.sendToTarget();
			pd.dismiss();
		}else{
			Log.i("result=", result);
	        // This default bean is kept if parsing throws, so the code checks below then read its
	        // fields.
	        UploadBean ub = new UploadBean();
	        Gson gson = new Gson();  
	        Type type = new TypeToken<UploadBean>() {}.getType();
	        Log.i(TAG,"onPostExecute before trans to json");
	        try{
	        	ub = gson.fromJson(result, type);
	        }catch(Exception e){
	        	Log.e(TAG,"onPostExecute trans to json error");
	        	Log.e(TAG,e.getMessage());
	        };
	        Log.i(TAG,"onPostExecute err code:"+ub.getError_code());
	        Log.i(TAG,"onPostExecute err msg :"+ub.getError_message());
	        // 200 and 301 are the same codes as Constant.HTTP_OK and HTTP_OUT_OF_DATE. Any other
	        // code sends MSG_UPLD_PIC_FAIL to the Handler.
	        if(ub.getError_code()==200){
	        	// Id is unboxed here, so a success reply needs a non-null Id; the Handler gets it
	        	// as a decimal string under key id.
	        	int id = ub.Id.intValue();
	        	String ids = Integer.toString(id);
	        	Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("id", ids);
				msg.setData(b);
				msg.what = Constant.MSG_UPLD_PIC_SUCC;
				msg.sendToTarget();
	        }else if(ub.getError_code()==301){
	        	// 301 shows a fixed retry toast and 600 shows the server's own message; both still
	        	// send the fail code.
	        	SPUtil.showToast(context, "请重新尝试");
	        	Message msg = mHandler.obtainMessage();
				msg.what = Constant.MSG_UPLD_PIC_FAIL;
				msg.sendToTarget();
	        }else if(ub.getError_code()==600){
	        	SPUtil.showToast(context, ub.getError_message());
	        	Message msg = mHandler.obtainMessage();
				msg.what = Constant.MSG_UPLD_PIC_FAIL;
				msg.sendToTarget();
	        }else{
	        	Message msg = mHandler.obtainMessage();
				msg.what = Constant.MSG_UPLD_PIC_FAIL;
				msg.sendToTarget();
	        }
	        pd.dismiss();
		}
		
	}

}
