/*
 * Drives the vote, activity, reporter and tip-off forms under Robolectric. The forms load their
 * data on the app's own threads, so each test waits with Ui.until. Some steps check their results
 * outside the app: vote counts come from the served result JSON, and submitted sign-ups and
 * tip-offs are read from the last line of record files in STORE.
 */
package news.hilizi.form.top;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import news.hilizi.Ui;
import news.hilizi.form.control.IconAndTextButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HdFormsTest {
	/**
	 * The directory the tests read submitted records from.
	 */
	static final File STORE = new File("/tmp/hilizi-stand-in");

	@Before
	public void setUp() {
		// Cached rows from earlier tests would otherwise be shown in place of fresh replies.
		Ui.emptyDatabase();
	}

	/**
	 * Reads whichever alert dialog is the latest, so it must be called after the dialog of
	 * interest has appeared.
	 */
	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Fetches the served vote result JSON for newsId, parses it with Gson and returns the option's
	 * count. It throws when the option is absent, rather than returning 0.
	 */
	static int subTotal(int newsId, int optionId) throws Exception {
		String json = new String(MediaFormsTest.served(
				"http://app.newsdesk.example/json/HD_VoteResult.asp?NewsID=" + newsId), StandardCharsets.UTF_8);
		for (news.hilizi.bean.newsdetail.VoteOption o : new com.google.gson.Gson()
				.fromJson(json, news.hilizi.bean.newsdetail.VoteDetailResp.class).getResp().getList()) {
			if (o.getID() == optionId) {
				return o.getSubTotal();
			}
		}
		throw new AssertionError("no option " + optionId);
	}

	/**
	 * The last line is taken as the newest record; an empty file makes get(-1) throw.
	 */
	static String lastLine(String name) throws Exception {
		List<String> lines = Files.readAllLines(new File(STORE, name).toPath());
		return lines.get(lines.size() - 1);
	}

	@Test
	public void votesPageAndCountAndAnEndedVoteCantBeVotedOn() throws Exception {
		HdForm form = Robolectric.buildActivity(HdForm.class).setup().get();
		// Waits for both the vote data and its single top picture.
		Ui.until("the votes", () -> form.voteResp != null && form.hd_topPic.getChildCount() == 1);
		assertEquals("你最喜欢的大连海滩", form.hd_topnewsContent.getText().toString());
		assertEquals("投票进行中", form.hd_topnewsEnd.getText().toString());
		assertEquals(2, form.hd_buttonList.getChildCount());
		// Fails with NotSerializableException unless the whole vote response can be serialized.
		new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(form.voteResp);

		form.vote_btnVote.performClick();
		Intent intent = shadowOf(form).getNextStartedActivity();
		assertEquals(801, intent.getIntExtra(AlertForm.ARGS, 0));
		AlertForm alert = Robolectric.buildActivity(AlertForm.class, intent).setup().get();
		// Waits until the option buttons have been built: six children.
		Ui.until("the options", () -> alert.buttonLayout.getChildCount() == 6);
		// Taken before the tap, so the server-side count can be compared with it afterwards.
		int before = subTotal(801, 8012);
		// The option's view id equals its option id, 8012.
		Ui.tap((IconAndTextButton) alert.findViewById(8012));
		Ui.until("the results", () -> "看看大家的态度！".equals(alert.voteInfo.getText().toString()));
		// The post goes out on a background thread, so the count is polled until it rises by one.
		Ui.until("the vote to count", () -> {
			try {
				return subTotal(801, 8012) == before + 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		int total = form.voteResp.getResp().getList().get(0).getTotal();
		// After a reload, the first option's total must show the new vote.
		form.refresh(form);
		Ui.until("the new total", () -> form.voteResp.getResp().getList().get(0).getTotal() == total + 1);

		// Dragging left from x=300 to x=20 moves to the next vote, index 1, which has ended.
		Ui.swipe(form, 300, 20);
		Ui.until("the ended vote", () -> form.currentVoteIndex == 1 && form.vote_btnVote != null
				&& "投票已经结束".equals(form.hd_topnewsEnd.getText().toString()));
		assertFalse(form.vote_btnVote.isEnabled());
		form.vote_btnResult.performClick();
		Intent result = shadowOf(form).getNextStartedActivity();
		// The results page opens at index 1, the ended vote.
		assertEquals(1, result.getIntExtra(AlertForm.CURRENT_PAGE, 0));
		AlertForm results = Robolectric.buildActivity(AlertForm.class, result).setup().get();
		// The ended vote's results give nine children.
		Ui.until("the result bars", () -> results.buttonLayout.getChildCount() == 9);
	}

	@Test
	public void anActivitySignUpChecksEachFieldAndReachesTheStandIn() throws Exception {
		// Channel 2 opens the activity list instead of votes.
		Intent channel2 = new Intent(RuntimeEnvironment.getApplication(), HdForm.class);
		channel2.putExtra(HdForm.ARGS, 2);
		HdForm form = Robolectric.buildActivity(HdForm.class, channel2).setup().get();
		Ui.until("the activities", () -> form.hdResp != null && form.hd_btnSubmit != null);
		assertTrue(form.hd_btnSubmit.isEnabled());
		form.hd_btnSubmit.performClick();
		Intent intent = shadowOf(form).getNextStartedActivity();
		// The activity's id is passed under the literal key "args".
		assertEquals(901, intent.getIntExtra("args", 0));

		ApplyForm apply = Robolectric.buildActivity(ApplyForm.class, intent).setup().get();
		assertEquals("读者见面会报名", apply.hdTitle.getText().toString());
		apply.etLinker.setText("刘洋");
		// With only a name filled in, the submit stops at the contact check.
		Ui.tap(apply.btnSubmit);
		Ui.yes();
		assertEquals("请填写联系方式", message());
		apply.etLinktype.setText("13800000000");
		apply.etEmail.setText("liu@example.com");
		apply.etReport.setText("两人参加");
		// With this button checked, the record must carry UserSex 2.
		apply.radioGirl.setChecked(true);
		Ui.tap(apply.btnSubmit);
		Ui.yes();
		assertEquals("提交成功", message());
		// The sign-up must reach the record file with its name, sex code and activity id.
		String record = lastLine("signups.jsonl");
		assertTrue(record, record.contains("\"UserName\": \"刘洋\"") && record.contains("\"UserSex\": \"2\"")
				&& record.contains("\"NewsID\": \"901\""));

		// The second activity has ended, so its submit button is disabled and its text changes.
		Ui.swipe(form, 300, 20);
		Ui.until("the ended activity", () -> form.currentHdIndex == 1 && !form.hd_btnSubmit.isEnabled());
		assertEquals("活动已经结束", form.hd_btnSubmit.getText().toString());
	}

	@Test
	public void reportersFilterAndATapWritesAnEmail() {
		AuthorForm form = Robolectric.buildActivity(AuthorForm.class).setup().get();
		Ui.until("the reporters", () -> form.listNews != null && form.listNews.size() == 3);
		android.widget.EditText search = form.findViewById(news.hilizi.R.id.editText1);
		// The filter applies as the text changes, with no wait: one reporter matches, and clearing
		// the text brings back all three.
		search.setText("李");
		assertEquals(1, form.listNews.size());
		search.setText("");
		assertEquals(3, form.listNews.size());

		// Tapping position 1 opens a chooser wrapping an ACTION_SEND addressed to that reporter.
		form.listView.performItemClick(null, 1, 1);
		Intent chooser = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { "lixiaoxue@newsdesk.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	/** The media store that a picked file comes from. */
	public static class Media extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports a PNG type; insert, delete and update do nothing.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aTipOffChecksItsFieldsAndReachesTheStandInWithItsFile() throws Exception {
		ReportForm form = Robolectric.buildActivity(ReportForm.class).setup().get();
		// With every field empty, the first check that fails is the name.
		Ui.tap(form.btnSubmit);
		Ui.yes();
		assertEquals("请填写姓名", message());

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "street.png");
		// 1300x1040 is larger than the thumbnail size, so the form has to scale it down, which the
		// width check below verifies.
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(1300, 1040, android.graphics.Bitmap.Config.ARGB_8888);
		Files.write(picture.toPath(), news.hilizi.Util.Bitmap2Bytes(bm));
		Media.path = picture.getPath();
		// Registered under test.media, the authority of the URI handed back below.
		Robolectric.setupContentProvider(Media.class, "test.media");
		form.btnAddfile.performClick();
		Ui.until("the file dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Item 0 of the file dialog starts a picker for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		// Feeds the picker's answer straight back as RESULT_OK with a content URI.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://test.media/images/1")));
		// A condition that is always true just runs the main looper once.
		Ui.until("the thumbnail", () -> true);
		// The content URI must have been resolved through the provider to the real file path.
		assertEquals(picture.getPath(), form.mUrl);
		assertTrue(form.mThumbnail.getWidth() <= 2 * 130);

		form.etLinker.setText("赵六");
		form.etLinktype.setText("0411-1234");
		form.etReport.setText("路灯坏了");
		Ui.tap(form.btnSubmit);
		Ui.until("the reply", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		String record = lastLine("reports.jsonl");
		assertTrue(record, record.contains("\"ReportName\": \"赵六\"") && record.contains("street.png"));
		// The record's File field names the stored copy, whose bytes must equal the original file.
		String saved = new com.google.gson.Gson().fromJson(record, com.google.gson.JsonObject.class).get("File").getAsString();
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(saved).toPath()));

		// The view tagged "1" opens HdForm with ARGS set to 1.
		form.getWindow().getDecorView().findViewWithTag("1").performClick();
		Intent votes = shadowOf(form).getNextStartedActivity();
		assertEquals(HdForm.class.getName(), votes.getComponent().getClassName());
		assertEquals(1, votes.getIntExtra(HdForm.ARGS, 0));
	}
}
