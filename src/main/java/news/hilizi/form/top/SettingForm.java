package news.hilizi.form.top;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;
import com.tencent.weibo.utils.Utils;
import com.weibo.net.RequestToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import news.hilizi.R;
import news.hilizi.form.control.IconButton;

public class SettingForm  extends PreferenceActivity{
	protected ViewGroup linearLayoutNavLeft;
	protected ViewGroup linearLayoutNavRight;
	TextView textViewTitle;
	ViewGroup iv_top_toolbar_bg;
	Bitmap bmp;

	protected DisplayMetrics metrics;
	protected int screenHeight;
	protected int screenWidth;

	View topview;
	Preference sinaPreference;
	Preference qqPreference;
	IconButton navRightBtn;

	/**
	 * Static, so the provider picked before the browser opens is still set when the callback
	 * resumes this activity in the same process; onResume uses it to choose which token exchange
	 * to run.
	 */
	private static String currentWeibo="";

	public static final String SINA_token = "sina_Oauth_token";
	public static final String SINA_secret = "sina_Oauth_secret";
	public static final String QQ_token = "qq_Oauth_token";
	public static final String QQ_secret = "qq_Oauth_secret";

	/**
	 * Holds the QQ request token from the click until onResume adds the verifier; it is replaced
	 * by the access-token result after the exchange.
	 */
	static OAuth oauth;

	SharedPreferences mPreferences;
	// 认证成功后的返回地址
	private static final String URL_ACTIVITY_CALLBACK = "weiboandroidsdk://SettingForm";
	private static final String FROM = "xweibo";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Screen metrics must exist before initTopview, whose getScale call sizes the toolbar from
		// screenWidth.
		if(metrics==null){
			getWh();
		}
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_config);
		this.setContentView(R.layout.setting_form);
		initTopview();
		ViewGroup topLayout= (ViewGroup) findViewById(R.id.topNav);
		topLayout.addView(topview);	

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// wifi 地址
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		// Puts the current Wi-Fi address, converted from its int form by Utils.intToIp, into the
		// static Configuration.wifiIp before any QQ request starts from this screen.
		Configuration.wifiIp = Utils.intToIp(ipAddress);
		
		sinaPreference=findPreference("setting_sinauser");

		qqPreference=findPreference("setting_qquser");
		sinaPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

			@Override
			public boolean onPreferenceClick(Preference preference) {

				// A stored secret means the account is bound, so this click unbinds it by writing
				// an empty secret; the stored token is left as it was.
				if(!mPreferences.getString(SINA_secret,"").equals("")){
					saveOauth(SINA_secret,"");
					sinaPreference.setSummary("　绑定　");
				}else{
					final Weibo weibo = Weibo.getInstance();
					weibo.setupConsumerConfig(Weibo.APP_KEY, Weibo.APP_SECRET);
					// Recorded before the browser opens so the callback is routed to the Sina
					// exchange in onResume.
					currentWeibo="sina";
					// The token request goes over the network, so it runs on its own thread.
					new Thread(new Runnable() {
						public void run() {
							try {
								RequestToken requestToken  = weibo.getRequestToken(SettingForm.this, Weibo.APP_KEY, Weibo.APP_SECRET, URL_ACTIVITY_CALLBACK);
								// The sign-in URL carries the request token plus the display and
								// from parameters; the Weibo singleton keeps the request token for
								// the later access exchange.
								String urlPath = Weibo.URL_AUTHENTICATION+"?display=wap2.0&oauth_token="+requestToken.getToken()+"&from="+FROM;
								openOnUiThread(Uri.parse(urlPath));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				return true;
			}
		});
		qqPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				if(!mPreferences.getString(QQ_secret,"").equals("")){
					saveOauth(QQ_secret,"");
					qqPreference.setSummary("　绑定　");
				}else{
				
				// The callback URL is given to OAuth so the authorize page redirects back into
				// this activity, where onResume picks up the verifier.
				oauth = new OAuth(URL_ACTIVITY_CALLBACK); //设置本地的，客户端处理Authorize URL的Scheme
				final OAuthClient auth = new OAuthClient();
				
				currentWeibo="qq";
				// The token request goes over the network, so it runs on its own thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							oauth = auth.requestToken(oauth);
						
							// A status of 1 is treated as a failed request: only a message is
							// printed and no browser opens.
							if (oauth.getStatus() == 1) {
								System.out.println("Get Request Token failed!");
							} else {
								String oauth_token = oauth.getOauth_token();
								String url = "http://open.t.qq.com/cgi-bin/authorize?oauth_token="
									+ oauth_token;
								openOnUiThread(Uri.parse(url));
						
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				}
				return false;
			}
		});
		
		// Sets the initial summaries from the stored secrets; an unbound account keeps the summary
		// defined in the preference XML.
		String sinauser = mPreferences.getString(SINA_secret, "");
		String qquser = mPreferences.getString(QQ_secret, "");
		if(!sinauser.equals("")){
			sinaPreference.setSummary("取消绑定");
			
		}
		if(!qquser.equals("")){
			qqPreference.setSummary("取消绑定");
		}
	}
	

	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Each tree click replaces the preference's change listener; on every change it recomputes
		// the summary from whichever secret matches the preference key, so the text follows the
		// stored state.
		preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				
					if (preference.getKey().equals("setting_sinauser")
							&& !mPreferences.getString(SINA_secret, "").equals("")) {
						sinaPreference.setSummary("取消绑定");
					} else if (preference.getKey().equals("setting_sinauser")
							&& mPreferences.getString(SINA_secret, "").equals("")) {
						sinaPreference.setSummary("　绑定　");
					} else if (preference.getKey().equals("setting_qquser")
							&& !mPreferences.getString(QQ_secret, "").equals("")) {
						qqPreference.setSummary("取消绑定");
					} else if (preference.getKey().equals("setting_qquser")
							&& mPreferences.getString(QQ_secret, "").equals("")) {
						qqPreference.setSummary("　绑定　");
					}
				return true;
			}});
		return true;
		
	}
	
	private void getWh() {
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
	}
	
	/**
	 * Scales a size drawn for a 640-pixel-wide layout to this screen, e.g. screenWidth 480 and
	 * number 88 give 480*88/640 = 66; integer division truncates.
	 */
	public int getScale(int number) {
	    if (metrics == null) {
	      getWh();
	    }
	    return screenWidth * number / 640;
	  }
	private void initTopview() {
		topview = View.inflate(this, R.layout.news_base, null);	

		iv_top_toolbar_bg = (ViewGroup) topview.findViewById(R.id.iv_top_toolbar_bg);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the image size into options, so the height can be scaled
		// before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.top_toolbar_bg,
				options);

		final int WIDTH = screenWidth;
		final int HEIGHT = getScale(options.outHeight);
		options.outWidth = WIDTH;
		options.outHeight = HEIGHT;
		options.inJustDecodeBounds = false;
		// Frees any earlier toolbar bitmap before replacing it.
		if (bmp != null && !bmp.isRecycled())
			bmp.recycle();
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.top_toolbar_bg, options);
		ImageView iv_bg = new ImageView(this);
		iv_bg.setLayoutParams(new ViewGroup.LayoutParams(WIDTH, HEIGHT));
		// FIT_XY stretches the bitmap to exactly full screen width by scaled height.
		iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_bg.setImageBitmap(bmp);

		iv_top_toolbar_bg.addView(iv_bg);
		
		linearLayoutNavLeft= (ViewGroup) topview.findViewById(R.id.linearLayoutNavLeft);
		linearLayoutNavRight= (ViewGroup) topview.findViewById(R.id.linearLayoutNavRight);
		IconButton navLeftBtn = new IconButton(this);
		navLeftBtn.setText("完成");
		linearLayoutNavLeft.addView(navLeftBtn);
		// INVISIBLE keeps the left button's space in the layout.
		navLeftBtn.setVisibility(View.INVISIBLE);
		
		 IconButton navRightBtn = new IconButton(this);
		 navRightBtn.setTextColor(Color.WHITE);
		navRightBtn.setText("完成");
		navRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		linearLayoutNavRight.addView(navRightBtn);

		textViewTitle= (TextView) topview.findViewById(R.id.textViewTitle);
		textViewTitle.setText("设置");
	
		
	}
	
	@Override
	public void onResume() {
		

		super.onResume();
		// Intent data is present only when the browser returns through the callback scheme.
		Uri uri = getIntent().getData();
		if (uri != null) {
			// The callback is used once, so a later resume does not exchange its verifier again.
			getIntent().setData(null);
			// QQ
			if (currentWeibo.equalsIgnoreCase("qq")) {

				String oauth_verifier = uri.getQueryParameter("oauth_verifier");
				String oauth_token = uri.getQueryParameter("oauth_token");
				// The callback's verifier and token are set on the static oauth, which must still
				// hold the request token from the click for the access exchange.
				oauth.setOauth_verifier(oauth_verifier);
				oauth.setOauth_token(oauth_token);

				final OAuthClient auth = new OAuthClient();
				// The access token exchange goes over the network, so it runs on its own thread.
				new Thread(new Runnable() {
					public void run() {
						try {

							oauth = auth.accessToken(oauth);

							// The secret is saved first, because it alone decides whether the
							// account counts as bound.
							saveOauth(QQ_secret, oauth.getOauth_token_secret());
							saveOauth(QQ_token, oauth.getOauth_token());
							boundOnUiThread(qqPreference);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

				// Sina
			} else if (currentWeibo.equalsIgnoreCase("sina")) {
				String oauth_verifier = uri.getQueryParameter("oauth_verifier");

			
				final Weibo mWeibo = Weibo.getInstance();

				// The verifier goes to the shared Weibo singleton, which still holds the request
				// token from the click; generateAccessToken then stores the access token there,
				// where it is read back.
				mWeibo.addOauthverifier(oauth_verifier);
				new Thread(new Runnable() {
					public void run() {
						try {
							mWeibo.generateAccessToken(SettingForm.this, null);
							saveOauth(SINA_secret, mWeibo.getAccessToken().getSecret());
							saveOauth(SINA_token, mWeibo.getAccessToken().getToken());
							boundOnUiThread(sinaPreference);
						} catch (WeiboException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}

		}

	}

	/**
	 * Opens the sign-in page once a token request, on its own thread, has its token.
	 */
	private void openOnUiThread(final Uri uri) {
		runOnUiThread(new Runnable() {
			public void run() {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
	}

	/**
	 * Shows the account as bound once its token exchange, on its own thread, has saved it.
	 */
	private void boundOnUiThread(final Preference preference) {
		runOnUiThread(new Runnable() {
			public void run() {
				preference.setSummary("取消绑定");
			}
		});
	}

	protected void saveOauth(String name,String value){
		// Writes to the same default preferences file that mPreferences reads, and commit writes
		// synchronously; it is also called from the worker threads.
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(name, value);
		editor.commit();
		
	}

	
}
