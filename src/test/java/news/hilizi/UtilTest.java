/*
 * Checks Util's MP4 field readers and its corner rounding on a real bitmap backend. Robolectric's
 * native graphics mode is needed for the pixel reads to show what was actually drawn.
 */
package news.hilizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {

	@Test
	public void mp4BoxFieldsAreUnsignedBigEndian() {
		// A high bit of 0x80 would make an int negative; the result has to stay positive as a
		// long.
		assertEquals(0x80000018L, Util.byte42Long(new byte[] { (byte) 0x80, 0, 0, 0x18 }));
		// All 0xFF bytes must read as 4294967295, not as -1.
		assertEquals(0xFFFFFFFFL, Util.byte42Long(new byte[] { -1, -1, -1, -1 }));
		// 1 shifted left by 32, plus 0x10.
		assertEquals(0x0000000100000010L,
				Util.byte82Long(new byte[] { 0, 0, 0, 1, 0, 0, 0, 0x10 }));
		assertEquals("mdat", Util.byte2String("mdat".getBytes()));
	}

	@Test
	public void roundingCutsTheCornersAndKeepsTheMiddle() {
		Context context = RuntimeEnvironment.getApplication();
		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);

		Bitmap round = Util.roundNoBorder(context, red, 10, "u");
		assertEquals(40, round.getWidth());
		// SRC_IN keeps the bitmap only where the rounded rectangle was drawn, so the cut corner
		// stays transparent.
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(Color.RED, round.getPixel(20, 15));

		Bitmap scaled = Util.roundNoBorder(context, red, 120, 90, 5, "u");
		assertEquals(120, scaled.getWidth());
		assertEquals(90, scaled.getHeight());
		// The scaled overload rounds its own 120x90 output, so the bottom-right corner is cut too.
		assertEquals(0, Color.alpha(scaled.getPixel(119, 89)));
		assertNull(Util.roundNoBorder(context, null, 5, "u"));

		Bitmap framed = Util.roundBorder(red, 5, 5);
		// 40 wide plus 5 on each side gives 50.
		assertEquals(50, framed.getWidth());
		// x=2 lies in the left frame at mid height, away from the rounded corners, so it is white.
		assertEquals(Color.WHITE, framed.getPixel(2, 15));
		assertEquals(0, Color.alpha(framed.getPixel(0, 0)));
		// (25,20) minus the 5-pixel border maps to (20,15) inside the red picture.
		assertEquals(Color.RED, framed.getPixel(25, 20));
	}
}
