package news.hilizi;

import android.content.Intent;
import android.widget.TextView;

import news.hilizi.form.top.TopForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (README): launches the manifest's launcher activity against
 * the stand-in server and prints what the home screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	private static String text(TopForm form, int id) {
		TextView view = form.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("news.hilizi");
		TopForm form = Robolectric.buildActivity(TopForm.class, intent).setup().get();
		Ui.until("the home screen", () -> text(form, R.id.textViewWeather).length() > 0
				&& text(form, R.id.textViewNewsTitle).length() > 0);
		System.out.println("== " + intent.getComponent().getClassName() + " ==");
		System.out.println(text(form, R.id.textViewWeather));
		System.out.println(text(form, R.id.textViewNewsTitle));
		System.out.println(text(form, R.id.textViewNewsContent));
	}
}
