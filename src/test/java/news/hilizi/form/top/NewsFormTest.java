/*
 * Exercises the article screen NewsForm and the screens it leads to (CommentForm, NewsPicForm,
 * FavoritesNewsForm) under Robolectric, with Ui.emptyDatabase called before each test. rdIntent
 * builds the intent a list row would send, and open builds the activity from it and returns only
 * after newsDetail is set, so later assertions can read it. The tests cover how preferences change
 * text size and swipe paging, what taps on the picture, the ad and the comment button start,
 * comment posting, and a favourite stored and reopened with its comment URLs intact.
 */
package news.hilizi.form.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import news.hilizi.R;
import news.hilizi.Ui;
import news.hilizi.db.TblFavorites;
import news.hilizi.db.TblFavoritesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsFormTest {
	/**
	 * Base address that rdIntent joins with the endpoint names; the cache check and the favourites
	 * test expect these joined strings back unchanged.
	 */
	static final String JSON = "http://app.news.example/json/";

	@Before
	public void setUp() {
		Ui.emptyDatabase();
	}

	/** The extras the list screens put on a row's NewsForm intent, here for 热点. */
	static Intent rdIntent(int id, String adUrl) {
		// The extra keys and types must match what NewsForm reads: three URL strings, the ad URL
		// string and the article id as an int under "args".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsForm.class);
		intent.putExtra("newsUrl", JSON + "RD_NewsDetail.asp");
		intent.putExtra("postUrl", JSON + "RD_NewsCommentOK.asp");
		intent.putExtra("listUrl", JSON + "RD_NewsComment.asp");
		// Most tests pass an empty string here; only the first test gives an ad address and then
		// looks for the ad view.
		intent.putExtra("guanggaoUrl", adUrl);
		intent.putExtra("args", id);
		return intent;
	}

	static NewsForm open(Intent intent) {
		// setup() drives the activity through create, start and resume, so its views exist when
		// this returns.
		NewsForm form = Robolectric.buildActivity(NewsForm.class, intent).setup().get();
		Ui.until("the article", () -> form.newsDetail != null);
		return form;
	}

	@Test
	public void articleShowsWithItsSettingsPictureAndAd() {
		// The size is stored as a string; with "20" the content is expected at 20 and the title
		// two larger, at 22.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("setting_zitidaxiao", "20").commit();
		NewsForm form = open(rdIntent(203, "http://app.adserver.example/adjson/bdcb/aPhone_RD.asp"));

		assertEquals(203, form.newsDetail.getNewsID());
		assertTrue(form.tvNewsTitle.getText().toString().endsWith("新消息"));
		assertEquals(form.newsDetail.getAddDate(), form.tvNewsTime.getText().toString());
		assertEquals("半岛晨报", form.tvNewsSource.getText().toString());
		assertTrue(form.tvContent.getText().toString().contains("记者从有关部门了解到"));
		assertEquals(20f, form.tvContent.getTextSize(), 0.01);
		assertEquals(22f, form.tvNewsTitle.getTextSize(), 0.01);
		Ui.until("the picture", () -> form.ivPic.getDrawable() != null);

		Ui.until("the ad", () -> form.ivShowNewsPic != null);
		form.ivShowNewsPic.performClick();
		// getNextStartedActivity removes the intent it returns, so each started activity is
		// checked once.
		Intent ad = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		// The ad's landing address travels in the PlaUrl query parameter of the view intent.
		assertEquals("http://ads.example/landing?slot=aPhone_RD",
				Uri.parse(ad.getDataString()).getQueryParameter("PlaUrl"));
	}

	@Test
	public void tapsBeforeTheArticleHasComeDoNothingAndAMissingOneIsNotCached() {
		// Built without open on purpose, so the taps below happen before article 299 has arrived.
		NewsForm form = Robolectric.buildActivity(NewsForm.class, rdIntent(299, "")).setup().get();
		Ui.tap(form.navRightBtn);
		form.ivPic.performClick();
		Ui.settle();
		Ui.onlyLocksOpened(form);
		// The cache key is newsUrl plus "?NewsID=" and the id; null means nothing was stored for
		// the article that never came.
		assertEquals(null, new news.hilizi.db.TblCacheManager(form).getTblCache(JSON + "RD_NewsDetail.asp?NewsID=299"));
	}

	@Test
	public void swipePagingFollowsItsSetting() {
		NewsForm form = open(rdIntent(205, ""));
		// A swipe from x 20 to x 300 is expected to move to article 206, and the reverse back to
		// 205.
		Ui.swipe(form, 20, 300);
		Ui.until("the next article", () -> form.newsDetail.getNewsID() == 206);
		Ui.swipe(form, 300, 20);
		Ui.until("the previous article", () -> form.newsDetail.getNewsID() == 205);

		// The preference is written before the second form is built, so that form starts with
		// paging off: its next button is invisible and a swipe leaves currentNewsid at 205.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("setting_zuoyoufanye", false).commit();
		NewsForm fixed = open(rdIntent(205, ""));
		assertEquals(View.INVISIBLE, fixed.btnNext.getVisibility());
		Ui.swipe(fixed, 20, 300);
		Ui.until("a while", () -> true);
		assertEquals(205, fixed.currentNewsid);
	}

	@Test
	public void thePictureOpensNewsPicForm() {
		NewsForm form = open(rdIntent(207, ""));
		Ui.until("the picture", () -> form.ivPic.getDrawable() != null);
		form.ivPic.performClick();
		// peekNextStartedActivity leaves the intent in place, so the following call can still take
		// it.
		Ui.until("the picture form", () -> shadowOf(form).peekNextStartedActivity() != null);
		Intent intent = shadowOf(form).getNextStartedActivity();
		assertEquals(NewsPicForm.class.getName(), intent.getComponent().getClassName());
		assertEquals(form.newsDetail.getNewsTitle(), intent.getStringExtra(NewsPicForm.NEWS_TITLE));

		NewsPicForm pic = Robolectric.buildActivity(NewsPicForm.class, intent).setup().get();
		assertEquals(1, pic.view.getChildCount());
		pic.ivClose.performClick();
		assertTrue(pic.isFinishing());
	}

	@Test
	public void commentsNeedTwoCharactersAndShowInTheListAndTheCount() {
		// A CommentForm for article 210 built with only a list URL and id; with no comments its
		// first row is the placeholder text.
		Intent none = new Intent(RuntimeEnvironment.getApplication(), CommentForm.class);
		none.putExtra(CommentForm.LIST_URL, JSON + "RD_NewsComment.asp");
		none.putExtra(CommentForm.ARGS, 210);
		CommentForm empty = Robolectric.buildActivity(CommentForm.class, none).setup().get();
		Ui.until("the comments", () -> empty.listView.getAdapter() != null);
		assertEquals("还没有评论:)", ((news.hilizi.form.control.CommentRowObj) empty.listView
				.getAdapter().getItem(0)).getContent());

		NewsForm form = open(rdIntent(209, ""));
		int count = form.newsDetail.getCommentTotal();
		// The button label is the comment total followed by 评论, for example 3评论.
		assertEquals(count + "评论", Ui.text(form.navRightBtn));
		Ui.tap(form.navRightBtn);
		Intent intent = shadowOf(form).getNextStartedActivity();
		assertEquals(CommentForm.class.getName(), intent.getComponent().getClassName());
		CommentForm comments = Robolectric.buildActivity(CommentForm.class, intent).setup().get();
		Ui.until("the comments", () -> comments.listView.getAdapter() != null);

		// A single character is refused: the field stays enabled and keeps its text.
		comments.etComment.setText("好");
		comments.btnComment.performClick();
		Ui.until("a while", () -> true);
		assertTrue(comments.etComment.isEnabled());
		assertEquals("好", comments.etComment.getText().toString());

		comments.etComment.setText("写得真好");
		comments.btnComment.performClick();
		// Four characters are accepted and the success toast is expected.
		Ui.until("the comment to be posted", () -> "成功提交评论".equals(ShadowToast.getTextOfLatestToast()));

		CommentForm again = Robolectric.buildActivity(CommentForm.class, intent).setup().get();
		Ui.until("the comments", () -> again.listView.getAdapter() != null);
		news.hilizi.form.control.CommentRowObj row = (news.hilizi.form.control.CommentRowObj) again.listView
				.getAdapter().getItem(0);
		assertEquals("写得真好", row.getContent());
		assertEquals("127.0.0.1", row.getAuthor());

		// After refresh the label should read one more than before, for example 3评论 becoming 4评论.
		form.refresh(form);
		Ui.until("the new count", () -> ((count + 1) + "评论").equals(Ui.text(form.navRightBtn)));
	}

	@Test
	public void aFavouriteIsListedReopenedWithItsCommentUrlsAndDeleted() {
		NewsForm form = open(rdIntent(211, ""));
		// The resource id R.drawable.button_start is used as the view id here.
		form.findViewById(R.drawable.button_start).performClick();
		Ui.yes();

		FavoritesNewsForm favorites = Robolectric.buildActivity(FavoritesNewsForm.class).setup().get();
		Ui.until("the favourites", () -> favorites.listView.getAdapter() != null
				&& favorites.listView.getAdapter().getCount() == 1);
		assertEquals(form.newsDetail.getNewsTitle(), favorites.listNews.get(0).getTitle());

		favorites.onItemClick(favorites.listView, null, 0, 0);
		Intent reopen = shadowOf(favorites).getNextStartedActivity();
		// The stored favourite must carry the comment URLs, or the reopened article's comment
		// button would lack them.
		assertEquals(JSON + "RD_NewsComment.asp", reopen.getStringExtra("listUrl"));
		assertEquals(JSON + "RD_NewsCommentOK.asp", reopen.getStringExtra("postUrl"));
		NewsForm again = open(reopen);
		Ui.tap(again.navRightBtn);
		CommentForm comments = Robolectric.buildActivity(CommentForm.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		Ui.until("the comments", () -> comments.listView.getAdapter() != null);

		// A long click returns true, and after the confirmation both the in-memory list and the
		// TYPE_NEWS rows of the favourites table are empty.
		assertTrue(favorites.onItemLongClick(favorites.listView, null, 0, 0));
		Ui.yes();
		assertEquals(0, favorites.listNews.size());
		assertTrue(new TblFavoritesManager(favorites).getFavorites(TblFavorites.TYPE_NEWS).isEmpty());
	}
}
