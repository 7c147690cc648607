/*
 * Trims local caches at start-up, and does nothing without a network. When a network is available,
 * run empties the picture cache. It empties the news cache fully when "setting_huancunqingchu" is
 * true or "setting_huancunshezhi" is 0, and otherwise passes that number to clearTblCache.
 */
package news.hilizi.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import news.hilizi.db.TblCacheManager;
import news.hilizi.db.TblPicCacheManager;

public class StartUpThread implements Runnable{
	Context context;
	TblCacheManager newsCache;
	TblPicCacheManager picCache;
	public StartUpThread(Context context){
		this.context = context;
		picCache = TblPicCacheManager.getInstance(this.context);
		newsCache = new TblCacheManager(this.context);
	}
	
	@Override
	public void run() {
		if(isOpenNet(context)){
			//无网络下 不执行
			picCache.clearTblCache();//清空所有的图片缓存
			if(this.isDelCache(context)){
				//如果设置不缓存，则清空缓存
				newsCache.clearTblCache();
			}else{
				// The value is stored as text and is "3" when absent; text that is not a whole
				// number makes parseInt throw out of run.
				int delCacheTime = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("setting_huancunshezhi", "3"));
				if(delCacheTime == 0){
					newsCache.clearTblCache();
				}else{
					newsCache.clearTblCache(delCacheTime); //清空为默认 大于设置时间的缓存
				}
			}
		}
	}
	
	/**
	 * 是否缓存情况
	 * 
	 * @return true 不缓存 false 缓存
	 */
	protected boolean isDelCache(Context mContext) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("setting_huancunqingchu", false);
	}

	protected boolean isOpenNet(Context mContext) {
		boolean isN;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// Having no active network, or one that is not available, both give false.
		if (activeNetwork != null && activeNetwork.isAvailable()) {
			isN = true;
		} else {
			isN = false;
		}
		return isN;
	}
}
