/*
 * Builds a three-item share menu for one shared item: posting to Sina Weibo, opening the Tencent
 * Weibo share screen, or sending a mail. When the item has picture bytes, getAlertDialog first
 * starts SavePictureTask to write them to a fixed file on external storage, and the chosen action
 * passes that file's path along. The menu's listener is made once and reads the context,
 * preferences, item and file name from fields, so each later getAlertDialog call changes what the
 * same listener shares. The isSave and mailIntent fields tie a mail choice to the end of that
 * write.
 */
package news.hilizi.form.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import java.io.File;
import java.io.FileOutputStream;

import news.hilizi.R;
import news.hilizi.form.top.QQShareActivity;
import news.hilizi.form.top.SettingForm;

public class ShareAlertDialog {
	AlertDialog.Builder builder;
	Activity mContext;
	/**
	 * An entry's position in this array is the which value tested in the click switch, so
	 * reordering it changes which action each entry runs.
	 */
	static final CharSequence[] items = { "分享到新浪微薄","分享到腾讯微薄","邮件分享" };
	static String filepath = Environment.getExternalStorageDirectory() + "/hilizi/";
	/**
	 * Every item's picture is written to this one path, so a new save replaces the previous item's
	 * picture.
	 */
	String filename = filepath+"hilizi.png";
	SharedPreferences mPreferences;
	ShareObject mObj;
	boolean isSave = false;
	/**
	 * A mail chosen while the picture was still being written; SavePictureTask sends it then.
	 */
	Intent mailIntent;

	public AlertDialog getAlertDialog(Activity context,ShareObject obj){
		this.mContext = context;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mObj = obj;
		if(mObj.getmFile() != null){
			File filePathFile = new File(filepath);
			if(!filePathFile.exists()){
				filePathFile.mkdir();
			}
			// Reset here because an item without picture bytes blanks the name, and the next item
			// with a picture needs the path back.
			filename = filepath+"hilizi.png";
			isSave = false;
			SavePictureTask st = new SavePictureTask();
			st.execute(new byte[][]{mObj.getmFile()});
		}else{
			filename = "";
		}
		
		// Only the first call creates the builder; later calls reuse it and its listener but still
		// build a fresh dialog from it.
		if(builder == null){
			builder = new AlertDialog.Builder(context);
			builder.setTitle("分享");
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	switch(which){
			    	case 0:
			    		if(mPreferences.getString("sina_Oauth_secret", "").equals("")) {
							// not authorized yet: open the settings screen
							Intent intent = new Intent(mContext,SettingForm.class);
							mContext.startActivity(intent);
							mContext.overridePendingTransition(R.anim.fade, R.anim.hold); 
						}else{
							Weibo weibo = Weibo.getInstance();
				            try {
				            	String content = mObj.getmTitle();
				            	// The link is added only when it is non-empty: a title T and share
				            	// URL U give "T 详细路径：U", while a null or empty URL leaves just T.
				            	if(mObj.getmShareUrl() != null && !mObj.getmShareUrl().equals("")){
				            		content += " 详细路径："+mObj.getmShareUrl();
				            	}
								weibo.share2weibo(mContext, 
								        mPreferences.getString("sina_Oauth_token", ""),
								        mPreferences.getString("sina_Oauth_secret", ""),
				            			content, 
				            			filename);
							} catch (WeiboException e) {
								e.printStackTrace();
							}
						}
			    		break;
			    		
			    	case 1:
			    		if(mPreferences.getString("qq_Oauth_secret", "").equals("")) {
							Intent intent = new Intent(mContext,SettingForm.class);
							mContext.startActivity(intent);
						}else{
							String content = mObj.getmTitle();
			            	if(mObj.getmShareUrl() != null && !mObj.getmShareUrl().equals("")){
			            		content += " 详细路径："+mObj.getmShareUrl();
			            	}
							// The content and picture path go to QQShareActivity under these extra
							// keys; with no picture the path extra is an empty string.
							Intent i = new Intent(mContext, QQShareActivity.class);
							i.putExtra("com.weibo.android.content", content);
							i.putExtra("com.weibo.android.pic.uri", filename);
							mContext.startActivity(i);
						}
			    		break;
			    		
			    	case 2:
			    		Intent intent = new Intent(Intent.ACTION_SEND); 
						intent.putExtra(Intent.EXTRA_SUBJECT, mObj.getmTitle()); 
						intent.putExtra(Intent.EXTRA_TEXT,mObj.getmInfo() + "\n" + mObj.getmShareUrl()); 
						if(mObj.getmFile() != null){
							Uri picuri = Uri.fromFile(new File(filename));
							intent.putExtra(Intent.EXTRA_STREAM, picuri);
							intent.setType("image/jpeg"); 
						}else{
							intent.setType("plain/text"); 
						}
						// A picture still being written holds the mail until it is on disk.
						if(mObj.getmFile() != null && !isSave){
							mailIntent = intent;
						}else{
							mContext.startActivity(Intent.createChooser(intent, "选择邮件发送程序"));
						}
			    }
			    	// Runs after every choice, including one that only opens settings or holds a
			    	// mail.
			    	dialog.cancel();
			    }
			});
		}
		return builder.create();
	}

	protected void createDir() {
		File filepathDir = new File(filepath);
		if(!filepathDir.exists()){
			filepathDir.mkdir();
		}
	}
	class SavePictureTask extends AsyncTask<byte[],String ,String>{

		@Override
		protected String doInBackground(byte[]... params) {
			File picture = new File(filename);
			if(picture.exists()){
				picture.delete();
			}
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(picture.getPath());
				fos.write(params[0]);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// onPostExecute does not use the returned path; it only sets isSave and sends any held
			// mail.
			return filename;
		}
		/**
		 * Runs on the main thread, as the menu does. isSave is set even if the write threw, so a
		 * held mail goes on with a missing or partial file.
		 */
		@Override
		protected void onPostExecute(String result) {
			isSave = true;
			if(mailIntent != null){
				mContext.startActivity(Intent.createChooser(mailIntent, "选择邮件发送程序"));
				mailIntent = null;
			}
		}
	}
}
