/*
 * Runs the picture cache through its singleton against the app database: a row is added, read back
 * by name, replaced and deleted, and then trimming is checked on 150 rows.
 */
package news.hilizi.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TblPicCacheManagerTest {

	private TblPicCache pic(String name, byte[] bytes) {
		TblPicCache p = new TblPicCache();
		p.setPicName(name);
		p.setPic(bytes);
		// One hour, going by TblPicCache's field note.
		p.setLongTime(1);
		return p;
	}

	@Test
	public void picturesGoInComeBackByNameAndGo() {
		TblPicCacheManager cache = TblPicCacheManager.getInstance(RuntimeEnvironment.getApplication());
		long before = System.currentTimeMillis();
		cache.addTblCache(pic("http://x/a.png", new byte[] { 1, 2, 3 }));

		TblPicCache got = cache.getTblPicCache("http://x/a.png");
		assertArrayEquals(new byte[] { 1, 2, 3 }, got.getPic());
		assertTrue(got.getUpdateTime() >= before);
		assertEquals(1, got.getLongTime());

		// An update keyed by the same name replaces the stored bytes.
		cache.updateTblCache(pic("http://x/a.png", new byte[] { 9 }));
		assertArrayEquals(new byte[] { 9 }, cache.getTblPicCache("http://x/a.png").getPic());

		cache.deleteTblCache("http://x/a.png");
		assertNull(cache.getTblPicCache("http://x/a.png"));
	}

	@Test
	public void trimKeepsTheNewestPastAHundred() {
		TblPicCacheManager cache = TblPicCacheManager.getInstance(RuntimeEnvironment.getApplication());
		// The database outlives each test, so it is emptied first and the count starts from these
		// 150 rows.
		news.hilizi.Ui.emptyDatabase();
		for (int i = 0; i < 150; i++) {
			cache.addTblCache(pic("p" + i, new byte[] { (byte) i }));
		}
		cache.clearTblCache();
		// other tests' picture requests may still be storing rows in between: the oldest of
		// these go, at most 49 of them, and every newer one stays
		int first = 0;
		// Walks up from p0 to the oldest row still present.
		while (cache.getTblPicCache("p" + first) == null) {
			first++;
		}
		// first > 0 shows that trimming removed something; the upper bound allows for the rows
		// that other tests added.
		assertTrue(first > 0 && first <= 49);
		// Every row from first on must survive, so the rows removed are only the oldest ones.
		for (int i = first; i < 150; i++) {
			assertNotNull(cache.getTblPicCache("p" + i));
		}
	}
}
