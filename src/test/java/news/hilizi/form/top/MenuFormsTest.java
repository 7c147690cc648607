/*
 * Covers the options-menu items, search, settings with account binding, sharing, traffic saving
 * and two test screens under Robolectric. menu reaches an entry by opening the menu dialog through
 * onMenuOpened and clicking an item by tag or id. prefs returns the default SharedPreferences, so
 * tests can set or read stored options directly. Robolectric only records started activities, so
 * each test builds the next form itself from the intent the previous one started.
 */
package news.hilizi.form.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import news.hilizi.R;
import news.hilizi.Ui;
import news.hilizi.db.TblCache;
import news.hilizi.db.TblCacheManager;
import news.hilizi.test.TestForm;

import org.androidpn.demoapp.DemoAppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuFormsTest {

	@Before
	public void setUp() {
		Ui.emptyDatabase();
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
	}

	/**
	 * These are the application's default preferences, the store Preference screens persist to, so
	 * SettingForm's values can be seeded and read here.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Opens the menu key's dialog and presses the item with this tag (the search item by id). */
	static void menu(Activity form, Object tagOrId) {
		form.onMenuOpened(0, null);
		View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// An Integer argument is looked up as a view id and any other value as a tag, so tag
		// strings must match exactly, padding spaces included.
		View item = tagOrId instanceof Integer ? menu.findViewById((Integer) tagOrId)
				: menu.findViewWithTag(tagOrId);
		item.performClick();
		Ui.until("the menu item", () -> true);
	}

	/**
	 * Returns the class name of the next started activity, which ListFormsTest.opened takes off
	 * the queue.
	 */
	static String opened(Activity form) {
		return ListFormsTest.opened(form).getComponent().getClassName();
	}

	@Test
	public void theMenuOpensEachScreenRefreshesAndExitFinishesEveryForm() {
		// startTag on TopForm must become true; RdForm is built as well, so the exit item can be
		// shown to finish both.
		TopForm top = Robolectric.buildActivity(TopForm.class).setup().get();
		Ui.until("the home screen", () -> top.startTag);
		RdForm rd = Robolectric.buildActivity(RdForm.class).setup().get();

		// The search item is found by its drawable id.
		menu(top, R.drawable.menu_search);
		assertEquals(SearchForm.class.getName(), opened(top));
		menu(top, "我的收藏");
		assertEquals(FavoritesNewsForm.class.getName(), opened(top));
		menu(top, "  设置  ");
		assertEquals(SettingForm.class.getName(), opened(top));

		menu(top, "  关于  ");
		Intent about = ListFormsTest.opened(top);
		// About and help are built from their intents to check what they show.
		AboutForm aboutForm = Robolectric.buildActivity(AboutForm.class, about).setup().get();
		Ui.until("the about text", () -> aboutForm.tv.getText().toString().startsWith("半岛晨报手机版"));

		menu(top, "新手指引");
		Intent help = ListFormsTest.opened(top);
		// HelpForm gets the picture to show under ARGS, here help_index, and a click on its layout
		// closes it.
		assertEquals(R.drawable.help_index, help.getIntExtra(HelpForm.ARGS, 0));
		HelpForm helpForm = Robolectric.buildActivity(HelpForm.class, help).setup().get();
		assertNotNull(helpForm.helpLayout.getBackground());
		helpForm.helpLayout.performClick();
		assertTrue(helpForm.isFinishing());

		// A cache row under key "k" is stored first so refresh has something to clear, and
		// afterwards the key reads null.
		TblCacheManager cache = new TblCacheManager(top);
		TblCache row = new TblCache();
		row.setCacheKey("k");
		row.setContent("v");
		cache.addTblCache(row);
		menu(top, "  刷新  ");
		assertNull(cache.getTblCache("k"));

		// Offline download, once confirmed, shows an alert titled 已经下载信息.
		menu(top, "离线下载");
		Ui.yes();
		assertEquals("已经下载信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// Exit chosen in RdForm and confirmed finishes TopForm as well, so it reaches every open
		// form.
		menu(rd, "  退出  ");
		Ui.yes();
		assertTrue(top.isFinishing());
		assertTrue(rd.isFinishing());
	}

	@Test
	public void searchPagesStartsANewKeywordAtPageOneShowsBlankAndOpensAResult() {
		SearchForm form = Robolectric.buildActivity(SearchForm.class).setup().get();
		EditText box = form.findViewById(R.id.editText1);
		box.setText("地铁");
		// DONE on the keyboard runs the search; 地铁 gives five rows on page 1 of 2.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Ui.until("the results", () -> form.listNews != null && form.listNews.size() == 5);
		assertEquals(2, form.totalPage);
		// The scroll listener is called directly with SCROLL_STATE_IDLE, which must load the next
		// page, so the list grows past five.
		shadowOf(form.listView).getOnScrollListener().onScrollStateChanged(form.listView,
				android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Ui.until("page 2", () -> form.listNews.size() > 5);

		// A new keyword resets currentPage to 1 instead of continuing from page 2 of the old
		// search, and every row must contain the new word.
		box.setText("啤酒节");
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Ui.until("the new results", () -> form.listNews.size() > 0
				&& form.listNews.get(0).getTitle().contains("啤酒节"));
		assertEquals(1, form.currentPage);
		for (news.hilizi.form.control.RdListRowObj r : form.listNews) {
			assertTrue(r.getTitle().contains("啤酒节"));
		}

		// Row 0's intent carries id 103 and a detail URL under newsUrl.
		form.listView.performItemClick(null, 0, 0);
		Intent result = ListFormsTest.opened(form);
		assertEquals("http://app.news.example/json/FM_NewsDetail.asp", result.getStringExtra("newsUrl"));
		assertEquals(103, result.getIntExtra("args", 0));

		// A keyword with no results empties the list and shows a visible ImageView as
		// ViewContentParent's first child.
		box.setText("火星");
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ViewGroup content = form.findViewById(R.id.ViewContentParent);
		Ui.until("the blank picture", () -> content.getChildAt(0) instanceof ImageView
				&& content.getChildAt(0).getVisibility() == View.VISIBLE);
		assertEquals(0, form.listNews.size());
	}

	@Test
	public void aChangedSettingIsReadAndAccountsBindAndUnbindThroughTheCallback() {
		// setValue persists 20 for setting_zitidaxiao; a NewsForm opened afterwards reads it, so
		// its content text size is 20, within 0.01.
		SettingForm settings = Robolectric.buildActivity(SettingForm.class).setup().get();
		((ListPreference) settings.findPreference("setting_zitidaxiao")).setValue("20");
		NewsForm news = NewsFormTest.open(NewsFormTest.rdIntent(204, ""));
		assertEquals(20f, news.tvContent.getTextSize(), 0.01);

		// Each row holds an account's preference key, then the stored keys for its secret and its
		// token.
		String[][] accounts = { { "setting_sinauser", SettingForm.SINA_secret, SettingForm.SINA_token },
				{ "setting_qquser", SettingForm.QQ_secret, SettingForm.QQ_token } };
		for (String[] account : accounts) {
			Preference preference = settings.findPreference(account[0]);
			// Clicking an unbound account starts an ACTION_VIEW intent whose URL carries a
			// nonempty oauth_token.
			preference.getOnPreferenceClickListener().onPreferenceClick(preference);
			Intent signIn = ListFormsTest.opened(settings);
			assertEquals(Intent.ACTION_VIEW, signIn.getAction());
			String token = signIn.getData().getQueryParameter("oauth_token");
			assertFalse(token.isEmpty());

			// The callback URI reuses that token; the package manager must resolve it to
			// SettingForm, which is then built from it to finish the binding.
			Intent callback = new Intent(Intent.ACTION_VIEW,
					Uri.parse("weiboandroidsdk://SettingForm?oauth_verifier=v1&oauth_token=" + token));
			assertEquals(SettingForm.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(callback, 0).activityInfo.name);
			SettingForm back = Robolectric.buildActivity(SettingForm.class, callback).setup().get();
			Preference bound = back.findPreference(account[0]);
			// A bound account shows the summary 取消绑定 and has a nonempty secret and token stored.
			Ui.until("the account to be bound", () -> "取消绑定".equals(bound.getSummary()));
			assertFalse(prefs().getString(account[1], "").isEmpty());
			assertFalse(prefs().getString(account[2], "").isEmpty());

			bound.getOnPreferenceClickListener().onPreferenceClick(bound);
			assertEquals("", prefs().getString(account[1], "x"));
			assertEquals("　绑定　", bound.getSummary());
		}
	}

	@Test
	public void shareGoesToSettingsWithoutAnAccountSendsTheEditedTextAndMails() {
		NewsForm news = NewsFormTest.open(NewsFormTest.rdIntent(208, ""));
		// shared opens the share dialog; with no account stored, item 0 leads to SettingForm.
		news.shared();
		Ui.until("the share dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(SettingForm.class.getName(), opened(news));

		// With a token and secret stored under these two keys, item 1 opens the share activity,
		// whose content starts with the article title.
		prefs().edit().putString("qq_Oauth_token", "t").putString("qq_Oauth_secret", "s").commit();
		news.shared();
		Ui.until("the share dialog", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent qq = ListFormsTest.opened(news);
		assertTrue(qq.getStringExtra(QQShareActivity.EXTRA_WEIBO_CONTENT).startsWith(news.newsDetail.getNewsTitle()));
		QQShareActivity share = Robolectric.buildActivity(QQShareActivity.class, qq).setup().get();
		EditText edit = share.findViewById(R.id.etEdit);
		edit.setText("我来说两句");
		// Send posts and finishes the activity, and the toast carries the posted JSON with the
		// edited text and a pic field.
		share.findViewById(R.id.btnSend).performClick();
		Ui.until("the post", share::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("\"text\":\"我来说两句\""));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("\"pic\""));
		// A text of 141 characters must disable Send.
		edit.setText(new String(new char[141]).replace('\0', '字'));
		assertFalse(share.findViewById(R.id.btnSend).isEnabled());
		// A second share activity is built from the same intent; deleting the picture and
		// confirming makes the post carry no pic field.
		QQShareActivity noPic = Robolectric.buildActivity(QQShareActivity.class, qq).setup().get();
		noPic.findViewById(R.id.ivDelPic).performClick();
		Ui.yes();
		noPic.<EditText>findViewById(R.id.etEdit).setText("不要图片");
		noPic.findViewById(R.id.btnSend).performClick();
		Ui.until("the post without the picture", noPic::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("\"text\":\"不要图片\""));
		assertFalse(ShadowToast.getTextOfLatestToast().contains("\"pic\""));

		Ui.until("the article's picture", () -> news.bts != null);
		// the picture's file is written slowly: the mail waits for it, and the form does not
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			task.run();
		}).start());
		// overrideExecutor runs each AsyncTask on a new thread after 500 ms, so right after
		// choosing mail (item 2) no activity has started yet; the chooser comes only once that
		// task has run.
		news.shared();
		Ui.until("the share dialog", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertNull(shadowOf(news).peekNextStartedActivity());
		Intent chooser = ListFormsTest.opened(news);
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; its subject must be the title
		// and its stream a nonempty file.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(news.newsDetail.getNewsTitle(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri picture = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new java.io.File(picture.getPath()).length() > 0);
	}

	@Test
	public void trafficSavingShowsNoPicturesOffWifi() {
		// With traffic saving on and a mobile network, the article shows no picture in ivPic and
		// leaves ivShowNewsPic null.
		prefs().edit().putBoolean("setting_liuliangshezhi", true).commit();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		NewsForm mobile = NewsFormTest.open(NewsFormTest.rdIntent(206, "http://app.adserver.example/adjson/bdcb/aPhone_RD.asp"));
		Ui.settle();
		assertNull(mobile.ivPic.getDrawable());
		assertNull(mobile.ivShowNewsPic);

		// Switching the shadow network to Wi-Fi lets the same article load its picture.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		NewsForm wifi = NewsFormTest.open(NewsFormTest.rdIntent(206, ""));
		Ui.until("the picture on Wi-Fi", () -> wifi.ivPic.getDrawable() != null);
	}

	@Test
	public void theTwoTestScreensDoWhatTheirButtonsSay() throws Exception {
		TestForm test = Robolectric.buildActivity(TestForm.class).setup().get();
		TextView tv = test.findViewById(R.id.tv);
		// button1 fills tv with four lines beginning 要闻, and button2 with five lines that include
		// 新消息.
		test.findViewById(R.id.button1).performClick();
		Ui.until("the headlines", () -> tv.getText().toString().split("\n").length == 4);
		assertTrue(tv.getText().toString().startsWith("要闻：中山区地铁"));
		test.findViewById(R.id.button2).performClick();
		Ui.until("the 热点 titles", () -> tv.getText().toString().split("\n").length == 5);
		assertTrue(tv.getText().toString().contains("新消息"));

		news.hilizi.form.control.ZjNewsItem item = new news.hilizi.form.control.ZjNewsItem(test, "直击",
				"http://app.newsdesk.example/pic/ZJ601-160x120.png");
		// getView runs on a daemon thread through a FutureTask, and get gives up after 10 s with
		// TimeoutException. A call that blocks fails the test instead of hanging it, and the
		// daemon flag keeps a stuck thread from holding the JVM open.
		java.util.concurrent.FutureTask<View> shown = new java.util.concurrent.FutureTask<>(item::getView);
		Thread thread = new Thread(shown);
		thread.setDaemon(true);
		thread.start();
		assertNotNull(shown.get(10, java.util.concurrent.TimeUnit.SECONDS));

		// Each reply reports as its channel id the first argument passed, 1 and then 2.
		news.hilizi.manager.NewsManager nm = new news.hilizi.manager.NewsManager(test);
		assertEquals(1, nm.getRdRespSyn(1, 1).getResp().getChannelID());
		assertEquals(2, nm.getRdRespSyn(2, 1).getResp().getChannelID());

		DemoAppActivity demo = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
		// btnAddfile must start the system's notification settings for the package news.hilizi.
		demo.findViewById(R.id.btnAddfile).performClick();
		Intent settings = shadowOf(demo).getNextStartedActivity();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
		assertEquals("news.hilizi", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
	}
}
