/*
 * Drives the list screens RdForm, SyForm, ZjForm, ZtForm and ZtTopForm under Robolectric. Each
 * test builds a form with setup() and hands Ui.until conditions on the form's public fields, such
 * as listNews, listView, moreView and totalPage. It then pages, switches channels by clicking
 * views found by tag, and checks the intents the form starts. Channel buttons carry integer tags
 * and tab-bar buttons carry their label text. Started intents are read one at a time through
 * opened, which the menu tests reuse, so an intent left unread would be returned to the next check
 * instead of the new one.
 */
package news.hilizi.form.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import news.hilizi.Ui;
import news.hilizi.db.TblCacheManager;
import news.hilizi.db.TblPicCacheManager;
import news.hilizi.form.control.RdListRowObj;
import news.hilizi.form.control.ZjListRowObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListFormsTest {

	@Before
	public void setUp() {
		Ui.emptyDatabase();
		// a phone is in touch mode, where a list's rows are not selected by themselves
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
	}

	/**
	 * Hands Ui.until a check that some activity was started, then takes that intent with
	 * getNextStartedActivity, which also removes it from the shadow's queue, unlike
	 * peekNextStartedActivity. Removing it means the next call sees the next start, not this one
	 * again.
	 */
	static Intent opened(Activity form) {
		Ui.until("a form to open", () -> shadowOf(form).peekNextStartedActivity() != null);
		return shadowOf(form).getNextStartedActivity();
	}

	/**
	 * setup() takes RdForm through create, start and resume; the form is returned only once its
	 * first page holds five rows, the page size every RdForm test here starts from.
	 */
	private static RdForm rdForm() {
		RdForm form = Robolectric.buildActivity(RdForm.class).setup().get();
		Ui.until("the list", () -> form.listNews != null && form.listNews.size() == 5);
		return form;
	}

	@Test
	public void rdFormPagesToTheLastPageAndOpensARow() {
		RdForm form = rdForm();
		assertEquals("本地", ((android.widget.Button) form.getWindow().getDecorView()
				.findViewWithTag(1)).getText().toString());
		// One footer view is present while more pages remain, and each click on moreView adds a
		// page.
		assertEquals(1, form.listView.getFooterViewsCount());
		form.moreView.performClick();
		Ui.until("page 2", () -> form.listNews.size() == 10);
		form.moreView.performClick();
		// Pages hold five rows, so 13 in all means the third page adds only 3 (5 + 5 + 3); as the
		// last page it leaves no footer, which the next assertion checks.
		Ui.until("page 3", () -> form.listNews.size() == 13);
		assertEquals(0, form.listView.getFooterViewsCount());

		// Position 12 is the last of the 13 rows; its intent must carry the row id 213 under
		// "args" plus the detail and comment URLs under newsUrl and listUrl.
		form.listView.performItemClick(null, 12, 12);
		Intent intent = opened(form);
		assertEquals(NewsForm.class.getName(), intent.getComponent().getClassName());
		assertEquals(213, intent.getIntExtra("args", 0));
		assertEquals("http://app.newsportal.example/json/RD_NewsDetail.asp", intent.getStringExtra("newsUrl"));
		assertEquals("http://app.newsportal.example/json/RD_NewsComment.asp", intent.getStringExtra("listUrl"));
		// NewsFormTest.open builds NewsForm from that intent, and the loaded detail must report
		// the same id, so the id survives the trip through the extras.
		NewsForm news = NewsFormTest.open(intent);
		assertEquals(213, news.newsDetail.getNewsID());

		// Switching to channel 2 starts over at page one: five rows, titles from that channel, and
		// the footer back.
		form.getWindow().getDecorView().findViewWithTag(2).performClick();
		Ui.until("channel 2", () -> form.listNews != null && form.listNews.size() == 5
				&& form.listNews.get(0).getTitle().contains("社会"));
		assertEquals(1, form.listView.getFooterViewsCount());

		form.moreView.performClick();
		Ui.until("page 2 of channel 2", () -> form.listNews.size() == 10);
		// refresh reloads from page one, so the ten rows of two pages drop back to five; the wait
		// is only on the count changing, and the exact value is asserted after it.
		form.refresh(form);
		Ui.until("the reload", () -> form.listNews.size() != 10);
		assertEquals(5, form.listNews.size());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void thumbnailsStayRoundedOnASecondVisit() {
		// Two passes, each building a fresh RdForm, so the second pass covers thumbnails produced
		// again after a first form existed; NATIVE graphics mode makes getPixel read pixels that
		// were actually drawn.
		for (int visit = 0; visit < 2; visit++) {
			ActivityController<RdForm> controller = Robolectric.buildActivity(RdForm.class).setup();
			RdForm form = controller.get();
			Ui.until("the list", () -> form.listNews != null && form.listNews.size() == 5);
			Ui.until("the thumbnails", () -> form.listNews.stream().allMatch(r -> r.getBm() != null));
			for (RdListRowObj row : form.listNews) {
				// Pixel (0, 0) is a corner; alpha 0 there means the corner was cut away, so a
				// thumbnail drawn square would fail this.
				assertEquals(0, android.graphics.Color.alpha(row.getBm().getPixel(0, 0)));
			}
			// Pausing and stopping the first form before the second is built keeps the two visits
			// apart.
			controller.pause().stop();
		}
	}

	@Test
	public void syFormSwitchesChannel() {
		SyForm form = Robolectric.buildActivity(SyForm.class).setup().get();
		Ui.until("the list", () -> form.listNews != null && form.listNews.size() == 5);
		// SyForm's first channel has titles with 资讯 and two pages of 5 and 2 rows, so 7 rows means
		// the last page.
		assertTrue(form.listNews.get(0).getTitle().contains("资讯"));
		form.moreView.performClick();
		Ui.until("the last page", () -> form.listNews.size() == 7);
		form.refresh(form);
		Ui.until("the reload", () -> form.listNews.size() != 7);
		assertEquals(5, form.listNews.size());
		// After refresh the footer is back, since page one of a 7-row channel leaves a second page
		// to load.
		assertEquals(1, form.listView.getFooterViewsCount());

		// channel 2's first page comes from the cache, a stale second page from the server
		form.getWindow().getDecorView().findViewWithTag(2).performClick();
		Ui.until("channel 2", () -> form.listNews != null && !form.listNews.isEmpty()
				&& form.listNews.get(0).getTitle().contains("公告"));
		// Back on channel 1, page 2 is loaded again so that channel 1 has paging state when
		// channel 2 is chosen a second time.
		form.getWindow().getDecorView().findViewWithTag(1).performClick();
		Ui.until("channel 1", () -> form.listNews != null && form.listNews.size() == 5
				&& form.listNews.get(0).getTitle().contains("资讯"));
		form.moreView.performClick();
		Ui.until("the last page again", () -> form.listNews.size() == 7);
		form.getWindow().getDecorView().findViewWithTag(2).performClick();
		Ui.until("channel 2", () -> form.listNews != null && !form.listNews.isEmpty()
				&& form.listNews.get(0).getTitle().contains("公告"));
		// Settling before counting lets any late reply from the earlier paging be applied first;
		// five rows and one footer then show it did not append to channel 2's list.
		Ui.settle();
		assertEquals(5, form.listNews.size());
		assertEquals(1, form.listView.getFooterViewsCount());
		form.listView.performItemClick(null, 0, 0);
		// The first row of channel 2 starts an intent carrying SyForm's own detail URL under
		// newsUrl.
		assertEquals("http://app.newsapp.example/json/SY_NewsDetail.asp", opened(form).getStringExtra("newsUrl"));
	}

	@Test
	public void zjFormShowsItsThreeChannelsOpensSetsAndVideosAndLoadsAfterComingBack() {
		ActivityController<ZjForm> controller = Robolectric.buildActivity(ZjForm.class).setup();
		ZjForm form = controller.get();
		// ZjForm shows its four rows as a two-column grid, and every row must get a picture.
		Ui.until("the grid", () -> form.listNews != null && form.listNews.size() == 4);
		assertEquals(2, form.listView.getNumColumns());
		Ui.until("the pictures", () -> form.listNews.stream().allMatch(r -> r.getBm() != null));
		Ui.settle();
		// The HTTP pool's task count is read between two settles; equal counts mean that once the
		// pictures are in, the grid queues no further requests on its own.
		long requests = ((java.util.concurrent.ThreadPoolExecutor) form.mSchedule.getHttpPool()).getTaskCount();
		Ui.settle();
		assertEquals(requests, ((java.util.concurrent.ThreadPoolExecutor) form.mSchedule.getHttpPool()).getTaskCount());

		// Finds the index of a row with table id 4 and one with 3; clicking them must open
		// VodNewsForm and ImageNewsForm. If several rows match, the last one wins.
		int video = -1, set = -1;
		for (int i = 0; i < form.listNews.size(); i++) {
			if (form.listNews.get(i).getTableId() == 4) video = i;
			if (form.listNews.get(i).getTableId() == 3) set = i;
		}
		form.listView.performItemClick(null, set, set);
		assertEquals(ImageNewsForm.class.getName(), opened(form).getComponent().getClassName());
		// pause then resume acts out leaving for the opened form and coming back, after which the
		// grid must still open rows.
		controller.pause().resume();
		form.listView.performItemClick(null, video, video);
		assertEquals(VodNewsForm.class.getName(), opened(form).getComponent().getClassName());
		controller.pause().resume();

		// Tag 4 picks the video channel, where all three rows have table id 4; tag 3 picks picture
		// sets, four rows on the first of two pages.
		form.getWindow().getDecorView().findViewWithTag(4).performClick();
		Ui.until("the videos", () -> form.listNews != null && form.listNews.size() == 3);
		for (ZjListRowObj row : form.listNews) {
			assertEquals(4, row.getTableId());
		}
		form.getWindow().getDecorView().findViewWithTag(3).performClick();
		Ui.until("the picture sets", () -> form.listNews != null && form.listNews.size() == 4);
		assertEquals(2, form.totalPage);
	}

	@Test
	public void ztFormShowsTheIssueAndMoreOpensZtTopFormAndBack() {
		ZtForm form = Robolectric.buildActivity(ZtForm.class).setup().get();
		Ui.until("the issue", () -> form.listNews != null && form.topnewsPic != null);
		assertTrue(form.topnewsInfo.getText().toString().contains("沙河口区交通"));
		assertEquals(5, form.listNews.size());
		// topnewsPic and topnewsInfo hold the issue's lead item, whose click carries a detail URL
		// different from the one rows carry.
		form.topnewsPic.performClick();
		assertEquals("http://app.news-portal.example/json/GD_FM_NewsDetail.asp", opened(form).getStringExtra("newsUrl"));
		// Row 1, the second row, carries id 401 and the row detail URL.
		form.listView.performItemClick(null, 1, 1);
		Intent row = opened(form);
		assertEquals("http://app.news-portal.example/json/GD_PT_NewsDetail.asp", row.getStringExtra("newsUrl"));
		assertEquals(401, row.getIntExtra("args", 0));
		form.moreView.performClick();
		// Pages of 5 and 3 make 8 the last page; refresh returns to 5 and paging again must reach
		// 8 once more, so paging still works after a reload.
		Ui.until("the last page", () -> form.listNews.size() == 8);
		form.refresh(form);
		Ui.until("the reload", () -> form.listNews.size() != 8);
		assertEquals(5, form.listNews.size());
		form.moreView.performClick();
		Ui.until("the last page again", () -> form.listNews.size() == 8);

		// Tag 2 picks the second issue, whose first title contains 专题2.
		form.getWindow().getDecorView().findViewWithTag(2).performClick();
		Ui.until("issue 2", () -> form.listNews != null && form.listNews.get(0).getTitle().contains("专题2"));
		assertEquals(1, form.listView.getFooterViewsCount());
		// topnewsMore starts ZtTopForm with the current issue id under CURRENT_CHANNEL_ID and
		// finishes ZtForm.
		form.topnewsMore.performClick();
		Intent more = opened(form);
		assertEquals(ZtTopForm.class.getName(), more.getComponent().getClassName());
		assertEquals(2, more.getIntExtra(ZtForm.CURRENT_CHANNEL_ID, 0));
		assertTrue(form.isFinishing());

		// ZtTopForm is built from the intent ZtForm started, so it reads issue 2; its list pages
		// as 5, then 7.
		ZtTopForm top = Robolectric.buildActivity(ZtTopForm.class, more).setup().get();
		Ui.until("the 精要", () -> top.listNews != null && top.listNews.size() == 5);
		assertTrue(top.listNews.get(0).getTitle().contains("精要2"));
		top.moreView.performClick();
		Ui.until("page 2", () -> top.listNews.size() == 7);
		top.refresh(top);
		Ui.until("the reload", () -> top.listNews.size() != 7);
		assertEquals(5, top.listNews.size());
		// After refresh mSchedule's count also drops to 5, matching listNews.
		assertEquals(5, top.mSchedule.getCount());
		top.moreView.performClick();
		Ui.until("page 2 again", () -> top.listNews.size() == 7);
		// navLeftBtn starts ZtForm again with issue 2, so the issue chosen before leaving is kept.
		Ui.tap(top.navLeftBtn);
		Intent back = opened(top);
		assertEquals(ZtForm.class.getName(), back.getComponent().getClassName());
		assertEquals(2, back.getIntExtra(ZtForm.CURRENT_CHANNEL_ID, 0));
	}

	@Test
	public void theTabBarOpensEachListAndHomeGoesBack() {
		RdForm form = rdForm();
		View bar = form.getWindow().getDecorView();
		String[] tabs = { "直击", "实用", "互动", "专题" };
		Class<?>[] forms = { ZjForm.class, SyForm.class, HdForm.class, ZtForm.class };
		// Each label is also its button's tag, and index i pairs it with the form it must start.
		for (int i = 0; i < tabs.length; i++) {
			bar.findViewWithTag(tabs[i]).performClick();
			assertEquals(forms[i].getName(), opened(form).getComponent().getClassName());
		}
		// Leaving for another tab finishes RdForm.
		assertTrue(form.isFinishing());
		// 热点 is RdForm's own tab, so clicking it starts nothing.
		bar.findViewWithTag("热点").performClick();
		assertEquals(null, shadowOf(form).peekNextStartedActivity());
		// navLeftBtn also finishes the form.
		Ui.tap(form.navLeftBtn);
		assertTrue(form.isFinishing());
	}

	@Test
	public void offlineDownloadThenReadFromTheCacheWithTheServerStopped() throws Exception {
		RdForm form = rdForm();
		// onMenuOpened is called directly, and the dialog it shows holds the menu items, found by
		// their tags.
		form.onMenuOpened(0, null);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
				.findViewWithTag("离线下载").performClick();
		Ui.yes();
		TblCacheManager text = new TblCacheManager(form);
		TblPicCacheManager pics = TblPicCacheManager.getInstance(form);
		// Each row must end up in both caches: its text under the detail URL with NewsID appended,
		// and its 640x400 picture under the picture URL.
		for (RdListRowObj row : form.listNews) {
			String url = "http://app.newsportal.example/json/RD_NewsDetail.asp?NewsID=" + row.getId();
			Ui.until("the article " + row.getId(), () -> text.getTblCache(url) != null
					&& pics.getTblPicCache("http://app.newsdesk.example/pic/RD" + row.getId() + "-640x400.png") != null);
		}
		// A DownNews for id 299 is run directly on this thread, and the test then needs its HTTP
		// pool to reach terminated, so a download that fails must still shut its pool down.
		news.hilizi.service.DownNews missing = new news.hilizi.service.DownNews(form, 299,
				"http://app.newsportal.example/json/RD_NewsDetail.asp");
		missing.run();
		Ui.until("the failed download to end", () -> missing.getHttpPool().isTerminated());
		form.listView.performItemClick(null, 3, 3);
		Intent intent = opened(form);

		// With the server stopped, row 3's detail comes only from the cache: the title must match
		// the row, and the picture and bts must be filled.
		Ui.withServerStopped(() -> {
			NewsForm news = NewsFormTest.open(intent);
			assertEquals(form.listNews.get(3).getTitle(), news.tvNewsTitle.getText().toString());
			Ui.until("the picture", () -> news.ivPic.getDrawable() != null);
			assertNotNull(news.bts);
		});
	}
}
