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

		cache.updateTblCache(pic("http://x/a.png", new byte[] { 9 }));
		assertArrayEquals(new byte[] { 9 }, cache.getTblPicCache("http://x/a.png").getPic());

		cache.deleteTblCache("http://x/a.png");
		assertNull(cache.getTblPicCache("http://x/a.png"));
	}

	@Test
	public void trimKeepsTheNewestPastAHundred() {
		TblPicCacheManager cache = TblPicCacheManager.getInstance(RuntimeEnvironment.getApplication());
		// the database is the process's own and outlives a test: start this one empty
		DbManager.getInstance(RuntimeEnvironment.getApplication()).getSQLiteDatabase()
				.delete("tbl_pic_cache", null, null);
		for (int i = 0; i < 150; i++) {
			cache.addTblCache(pic("p" + i, new byte[] { (byte) i }));
		}
		cache.clearTblCache();
		assertNull(cache.getTblPicCache("p48"));
		assertNotNull(cache.getTblPicCache("p49"));
		assertNotNull(cache.getTblPicCache("p149"));
	}
}
