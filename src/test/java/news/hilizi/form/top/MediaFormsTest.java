/*
 * Exercises the media screens under Robolectric. ImageNewsForm pages through a picture set, hands
 * a pick to ImageNewsMoreForm and takes the result back, saves favourites and opens comments.
 * FavoritesPicForm shows and deletes saved pictures, and VodNewsForm with VodPlayForm fetch and
 * play a video. zjIntent builds intents with the extras a row gives, and served fetches a URL
 * directly so stored or posted data can be compared byte for byte with the server's copy.
 */
package news.hilizi.form.top;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaFormsTest {

	@Before
	public void setUp() {
		Ui.emptyDatabase();
	}

	/**
	 * Reads the whole body of url into memory; try-with-resources closes the stream even when
	 * reading throws, and any I/O error reaches the test as a failure.
	 */
	static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/** The intent 直击 puts on a row. */
	static Intent zjIntent(Class<? extends Activity> form, int id) {
		// The id goes under "args", the same key the list forms' row intents use.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), form);
		intent.putExtra("newsTitle", "t");
		intent.putExtra("args", id);
		return intent;
	}

	@Test
	public void aPictureSetPagesPicksTogglesSavesAndTakesComments() throws Exception {
		ImageNewsForm form = Robolectric.buildActivity(ImageNewsForm.class, zjIntent(ImageNewsForm.class, 602))
				.setup().get();
		Ui.until("the first picture", () -> form.ivShowNewsPic != null);
		// The info button shows the position as n/4, here the first of four pictures.
		assertEquals(" 查看详情 1/4  ", form.txtInfoButton.getText().toString());
		assertTrue(form.bmp.getWidth() >= form.ivShowNewsPic.getLayoutParams().width);

		Ui.swipe(form, 300, 20);
		// After the swipe the form must reach 2/4, with picture 2's caption.
		Ui.until("the second picture", () -> form.txtInfoButton.getText().toString().contains("2/4"));
		assertEquals("老虎滩海景，第2张。", form.textViewNewsInfo.getText().toString());

		// The toolbar button toggles the caption: one click clears it, and a second brings the
		// same text back.
		android.view.View info = form.findViewById(R.id.image_news_toolbar_button);
		info.performClick();
		assertEquals("", form.textViewNewsInfo.getText().toString());
		info.performClick();
		assertEquals("老虎滩海景，第2张。", form.textViewNewsInfo.getText().toString());

		// navRightBtn starts ImageNewsMoreForm for a result; Robolectric only records the start,
		// so the test builds the grid from the recorded intent.
		Ui.tap(form.navRightBtn);
		Intent more = shadowOf(form).getNextStartedActivityForResult().intent;
		ImageNewsMoreForm grid = Robolectric.buildActivity(ImageNewsMoreForm.class, more).setup().get();
		Ui.until("the grid", () -> grid.gridview.getAdapter() != null);
		assertEquals(4, grid.gridview.getAdapter().getCount());
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) grid.mSchedule
				.getHttpPool();
		// Waits until at least four picture tasks have completed and none is running, then
		// compares task counts across a settle; equal counts mean the grid stops requesting once
		// its four pictures are shown.
		Ui.until("the pictures", () -> pool.getCompletedTaskCount() >= 4 && pool.getActiveCount() == 0);
		Ui.settle();
		long requests = pool.getTaskCount();
		Ui.settle();
		assertEquals(requests, pool.getTaskCount());
		// Cell 3 is the fourth picture; picking it finishes the grid with a result, and
		// receiveResult hands that code and intent to ImageNewsForm, which must then show 4/4.
		grid.gridview.performItemClick(null, 3, 3);
		assertTrue(grid.isFinishing());
		shadowOf(form).receiveResult(more, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		Ui.until("the picked picture", () -> form.txtInfoButton.getText().toString().contains("4/4"));

		// The view id comes from R.drawable.zj_start, as the form sets it. After confirming,
		// exactly one picture favourite is stored, and its bytes equal what the server serves for
		// picture 4 of set 602.
		form.findViewById(R.drawable.zj_start).performClick();
		Ui.yes();
		List<TblFavorites> saved = new TblFavoritesManager(form).getFavorites(TblFavorites.TYPE_PIC);
		assertEquals(1, saved.size());
		assertArrayEquals(served("http://app.newsdesk.example/pic/ZJ602-4-480x320.png"), saved.get(0).getPic());

		// The comment button starts CommentForm, built here from that intent; after posting, the
		// success toast appears and the server's first comment page for 602 contains the new text.
		form.findViewById(R.drawable.zj_comment).performClick();
		CommentForm comments = Robolectric.buildActivity(CommentForm.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		Ui.until("the comments", () -> comments.listView.getAdapter() != null);
		comments.etComment.setText("灯光真美");
		comments.btnComment.performClick();
		Ui.until("the comment to be posted", () -> "成功提交评论".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new String(served("http://app.newsportal.example/json/ZJ_NewsImgComment.asp?Page=1&NewsID=602"),
				"UTF-8").contains("灯光真美"));
	}

	@Test
	public void savedPicturesShowTheirOwnCaptionsInFavoritesPicFormAndAreDeletedThere() {
		// Each pair is {set id, picture number}: set 602 is saved at picture 2 and set 601 at
		// picture 3. The inner loop swipes only before the last number, so 601 takes two swipes.
		for (int[] pick : new int[][] { { 602, 2 }, { 601, 3 } }) {
			ImageNewsForm form = Robolectric.buildActivity(ImageNewsForm.class, zjIntent(ImageNewsForm.class, pick[0]))
					.setup().get();
			for (int n = 1; n <= pick[1]; n++) {
				// The leading space keeps " 1/" from matching the end of a longer number such as
				// 11/.
				String shown = " " + n + "/";
				Ui.until("picture " + n, () -> form.txtInfoButton.getText().toString().contains(shown));
				if (n < pick[1]) {
					Ui.swipe(form, 300, 20);
				}
			}
			form.findViewById(R.drawable.zj_start).performClick();
			Ui.yes();
		}

		// FavoritesPicForm shows the two favourites in the order saved, each with its own
		// picture's caption.
		FavoritesPicForm pics = Robolectric.buildActivity(FavoritesPicForm.class).setup().get();
		Ui.until("the first favourite", () -> pics.ivShowNewsPic != null);
		assertEquals("老虎滩海景，第2张。", pics.textViewNewsInfo.getText().toString());
		assertNotNull(pics.ivShowNewsPic.getDrawable());
		assertTrue(pics.bmp.getWidth() >= pics.ivShowNewsPic.getLayoutParams().width);
		Ui.swipe(pics, 300, 20);
		Ui.until("the second favourite", () -> pics.txtInfoButton.getText().toString().contains("2/2"));
		assertEquals("星海广场灯会，第3张。", pics.textViewNewsInfo.getText().toString());

		// navRightBtn plus confirmation deletes the favourite on screen, from set 601, and
		// finishes the form.
		Ui.tap(pics.navRightBtn);
		Ui.yes();
		assertTrue(pics.isFinishing());
		assertFalse(new TblFavoritesManager(pics).hasFavorites(601));
	}

	@Test
	public void aVideoDownloadsByRangesAndPlaysPausesResumesAndCompletes() throws Exception {
		// With the server stopped, a VodNewsForm must still build and take a tap on its comment
		// button before Ui.onlyLocksOpened checks it.
		Ui.withServerStopped(() -> {
			VodNewsForm failed = Robolectric.buildActivity(VodNewsForm.class, zjIntent(VodNewsForm.class, 701))
					.setup().get();
			Ui.settle();
			Ui.tap(failed.findViewById(R.drawable.zj_comment));
			Ui.onlyLocksOpened(failed);
		});
		VodNewsForm intro = Robolectric.buildActivity(VodNewsForm.class, zjIntent(VodNewsForm.class, 701))
				.setup().get();
		// With the server back, the intro must fill in the detail and the picture: title, length
		// 1:20 and a source line.
		Ui.until("the intro", () -> intro.detail != null && intro.newsPic.getDrawable() != null);
		assertEquals("视频：大连港新航线开通", intro.newsTitle.getText().toString());
		assertEquals("1:20", intro.vodTimeLong.getText().toString());
		assertTrue(intro.newsTime.getText().toString().startsWith("来源：半岛晨报视频"));

		Ui.tap(intro.playBtn);
		Intent play = shadowOf(intro).getNextStartedActivity();
		assertEquals("http://app.newsdesk.example/vod/701.mp4", play.getStringExtra(VodPlayForm.ARGS));
		// The player saves the video under VodPlayForm.filepath, named by id, and that path is the
		// one the shadow is given media info for.
		String file = VodPlayForm.filepath + "701.mp4";
		// a device has the codec: the host's player is told the file's length
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(10000, 0));

		VodPlayForm player = Robolectric.buildActivity(VodPlayForm.class, play).setup().get();
		byte[] mp4 = served(play.getStringExtra(VodPlayForm.ARGS));
		// downloadPercent must reach 100, and the bytes on disk must then equal the served MP4.
		Ui.until("the download", () -> player.downloadPercent == 100);
		assertArrayEquals(mp4, Files.readAllBytes(new File(file).toPath()));
		Ui.until("the player", () -> player.vodPlayer.getPlayerStatus());
		// MediaInfo(10000, 0) is a 10000 ms duration with no preparation delay, so the total reads
		// 0:10.
		assertEquals("0:10", player.totalDur.getText().toString());
		// mMediaPlayer is private to vodPlayer, so reflection fetches it to read its shadow's
		// state.
		java.lang.reflect.Field field = player.vodPlayer.getClass().getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		ShadowMediaPlayer shadow = shadowOf((android.media.MediaPlayer) field.get(player.vodPlayer));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());

		// The pause button toggles: the first click pauses and the second starts playback again.
		player.pause.performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
		player.pause.performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());

		// The path is not yet in mp4Hash while playing; idling the main looper 11 s passes the 10
		// s duration, the player stops, and the path is then recorded.
		assertFalse(VodPlayForm.mp4Hash.contains(file));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertFalse(player.vodPlayer.getPlayerStatus());
		assertTrue(VodPlayForm.mp4Hash.contains(file));
	}
}
