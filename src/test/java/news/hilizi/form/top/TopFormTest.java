/*
 * Exercises the start screen TopForm, reached through the package's launch intent, under
 * Robolectric. launch checks that the launcher entry is TopForm, builds it and returns only once
 * startTag is true. The tests cover trimming old cache rows at start, refetching a cached headline
 * list that holds "{}", whether the push service starts (seen through the ServiceManager stub's
 * log line), moving between headlines by swipe and by dot, a tap opening NewsForm with the FM
 * endpoints, and finishing after back is confirmed.
 */
package news.hilizi.form.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import news.hilizi.Ui;
import news.hilizi.db.TblCache;
import news.hilizi.db.TblCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TopFormTest {

	private TopForm launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage("news.hilizi");
		// The manifest's launcher activity must be TopForm, or every test here fails at this
		// point.
		assertEquals(TopForm.class.getName(), intent.getComponent().getClassName());
		TopForm form = Robolectric.buildActivity(TopForm.class, intent).setup().get();
		Ui.until("the first headline", () -> form.startTag);
		return form;
	}

	@Test
	public void startShowsWeatherAndFirstHeadlineAfterTrimmingTheCache() {
		Context app = RuntimeEnvironment.getApplication();
		TblCacheManager cache = new TblCacheManager(app);
		TblCache old = new TblCache();
		old.setCacheKey("old");
		old.setContent("x");
		// 4 * 3600 * 1000 ms puts this row four hours in the past; the fresh row gets no time set
		// here, and the test expects the old row removed and the fresh one kept.
		old.setUpdateTime(System.currentTimeMillis() - 4 * 3600 * 1000L);
		cache.addTblCache(old);
		TblCache fresh = new TblCache();
		fresh.setCacheKey("fresh");
		fresh.setContent("y");
		cache.addTblCache(fresh);

		TopForm form = launch();
		Ui.until("the weather", () -> form.tvWeather.getText().length() > 0);

		assertEquals("dalian\n3 ~ -6°C", form.tvWeather.getText().toString());
		assertNotNull(form.ivWeather.getDrawable());
		assertEquals("要闻：中山区地铁迎来新变化", form.tvNewsTitle.getText().toString());
		// Four children, one per headline; the swipe test later picks index 3 for the fourth.
		assertEquals(4, form.buttonListView.getChildCount());
		assertNotNull(form.ivShowNewsPic.getDrawable());
		assertNull(cache.getTblCache("old"));
		assertNotNull(cache.getTblCache("fresh"));
		// The ServiceManager stub's startService writes exactly one line under this tag, so one
		// entry means the push service was started once.
		assertTrue(ShadowLog.getLogsForTag("ServiceManager").size() == 1);
	}

	@Test
	public void aBadCachedHeadlineListIsFetchedAgain() {
		TblCacheManager cache = new TblCacheManager(RuntimeEnvironment.getApplication());
		// The "{}" row replaces any cached headline list; the first headline still showing means
		// the bad content was not used.
		cache.clearTblCache(news.hilizi.manager.NewsManager.FM_URL);
		TblCache bad = new TblCache();
		bad.setCacheKey(news.hilizi.manager.NewsManager.FM_URL);
		bad.setContent("{}");
		cache.addTblCache(bad);
		TopForm form = launch();
		assertEquals("要闻：中山区地铁迎来新变化", form.tvNewsTitle.getText().toString());
	}

	@Test
	public void pushServiceStaysOffWhenItsSettingIsOff() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("setting_tuisongshezhi", false).commit();
		launch();
		assertTrue(ShadowLog.getLogsForTag("ServiceManager").isEmpty());
	}

	@Test
	public void swipeAndDotChangeTheStoryAndATapOpensIt() {
		TopForm form = launch();

		// A swipe from x 300 to x 20 goes to the second headline, and the reverse back to the
		// first.
		Ui.swipe(form, 300, 20);
		Ui.until("the second headline", () -> form.tvNewsTitle.getText().toString().contains("西岗区"));
		Ui.swipe(form, 20, 300);
		Ui.until("the first headline again", () -> form.tvNewsTitle.getText().toString().contains("中山区"));

		// Clicking dot index 3 sets currentNewsPage to 3.
		form.buttonListView.getChildAt(3).performClick();
		Ui.until("the fourth headline", () -> form.tvNewsTitle.getText().toString().contains("甘井子区"));
		assertEquals(3, form.currentNewsPage);

		// Drains intents started earlier so the null check below sees only what the drag starts.
		while (shadowOf(form).getNextStartedActivity() != null) {
		}
		long t = android.os.SystemClock.uptimeMillis();
		// A mostly vertical drag, x 150 to 152 and y 100 to 300, is expected to start nothing.
		form.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 150, 100, 0));
		form.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 152, 300, 0));
		assertNull(shadowOf(form).getNextStartedActivity());

		// Equal start and end x, read as a tap, opens NewsForm for news 104 with the FM detail and
		// comment endpoints.
		Ui.swipe(form, 150, 150);
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(NewsForm.class.getName(), next.getComponent().getClassName());
		assertEquals(104, next.getIntExtra("args", 0));
		assertTrue(next.getStringExtra("newsUrl").endsWith("/FM_NewsDetail.asp"));
		assertTrue(next.getStringExtra("listUrl").endsWith("/FM_NewsComment.asp"));
		assertTrue(next.getStringExtra("postUrl").endsWith("/FM_NewsCommentOK.asp"));
	}

	@Test
	public void backAsksAndYesFinishesEveryForm() {
		TopForm form = launch();
		form.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		Ui.yes();
		Ui.until("the form to finish", form::isFinishing);
	}
}
