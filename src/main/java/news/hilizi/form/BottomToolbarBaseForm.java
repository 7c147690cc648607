/*
 * Adds a five-tab bottom toolbar to a form. onCreate inflates the bar, fills it with buttons built
 * from toolbarTitle with divider images between them, and passes it to addBottomView. Button sizes
 * come from the screen width and from the button bitmap's height scaled by getScale. The button
 * whose title equals currentName gets the focused background. Tapping a tab starts that tab's form
 * with a fade, unless the current form already belongs to that tab. The current form is then
 * finished unless it is a TopForm.
 */
package news.hilizi.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import news.hilizi.R;
import news.hilizi.form.top.AuthorForm;
import news.hilizi.form.top.HdForm;
import news.hilizi.form.top.RdForm;
import news.hilizi.form.top.ReportForm;
import news.hilizi.form.top.SyForm;
import news.hilizi.form.top.TopForm;
import news.hilizi.form.top.ZjForm;
import news.hilizi.form.top.ZtForm;
import news.hilizi.form.top.ZtTopForm;

public class BottomToolbarBaseForm extends NavAndBottomBaseForm {
	/**
	 * Tab titles; each one also becomes its button's tag, which the click listener compares to
	 * pick the target form.
	 */
	String[] toolbarTitle = { "热点", "直击", "实用", "互动", "专题" };
	protected ViewGroup toolbarView;

	/**
	 * Title of the tab to highlight. It is read only while the toolbar is built in onCreate, so it
	 * has to be set before this class's onCreate runs.
	 */
	protected String currentName;

	public void setCurrentName(String currentName) {
		this.currentName = currentName;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent; the buttons are added to it before it is passed to
		// addBottomView.
		toolbarView = (ViewGroup) View.inflate(this, R.layout.bottom_toolbar_base, null);
		List<View> lv = getToolbarItem(toolbarTitle);
		for (View v : lv) {
			toolbarView.addView(v);
		}
		addBottomView(toolbarView);
	}

	/**
	 * Width in pixels of the divider bitmap, decoded again on every call.
	 */
	protected int getIntervalPicWidth() {
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bottom_button_line);
		return bmp.getWidth();
	}

	/**
	 * Divider image stretched with FIT_XY to exactly width by height so it lines up with the
	 * buttons beside it.
	 */
	protected View getVLine(int height, int width) {
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, height);
		ImageView iv = new ImageView(this);
		iv.setLayoutParams(layout);
		iv.setImageResource(R.drawable.bottom_button_line);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}

	protected List<View> getToolbarItem(String[] menuNameArray) {
		int intervalPicWidth = getIntervalPicWidth();
		// Button width is the screen width minus the four separator widths, split five ways; e.g.
		// 720 px with 4 px separators gives (720 - 16) / 5 = 140.
		int picWidth = (screenWidth - intervalPicWidth * 4) / 5;
		List<View> lv = new ArrayList<View>();

		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bottom_button);
		// Five titles give nine views, because a divider goes before every button except the
		// first.
		for (int i = 0; i < menuNameArray.length; i++) {
			if (i > 0) {

				// The divider height matches the button height: the bitmap height scaled by
				// getScale.
				lv.add(getVLine(getScale(bmp.getHeight()),
						this.getIntervalPicWidth()));
			}

			Button btn = new Button(this);

			btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			btn.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(picWidth,
					getScale(bmp.getHeight()));
			btn.setLayoutParams(layout);
			// Only the tab whose title equals currentName is highlighted; a null currentName
			// leaves every tab plain.
			if (currentName != null && currentName.equals(menuNameArray[i])) {
				btn.setBackgroundResource(R.drawable.bottom_button_focus);
			} else {
				btn.setBackgroundResource(R.drawable.bottom_button_bg);
			}

			btn.setText(menuNameArray[i]);
			// The tag holds the title so the one shared listener below can tell the buttons apart.
			btn.setTag(menuNameArray[i]);
			btn.setPadding(0, 0, 0, 0);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each branch skips navigation when the current form already belongs to that
					// tab. The 互动 tab also counts AuthorForm and ReportForm as its own, and the 专题
					// tab counts ZtTopForm.
					if (v.getTag().equals("热点") && !(getSelf() instanceof RdForm)) {
						Intent intent = new Intent(getSelf(), RdForm.class);
						getSelf().startActivity(intent);
						BottomToolbarBaseForm.this.overridePendingTransition(R.anim.fade, R.anim.hold);
						// A TopForm stays open beneath the new tab. Any other form is finished, so
						// switching tabs replaces the current form instead of stacking it.
						if(!(getSelf() instanceof TopForm)) {
							((Activity)getSelf()).finish();
						}
					} else if (v.getTag().equals("直击") && !(getSelf() instanceof ZjForm)) {
						Intent intent = new Intent(getSelf(), ZjForm.class);
						getSelf().startActivity(intent);
						BottomToolbarBaseForm.this.overridePendingTransition(R.anim.fade, R.anim.hold);
						if(!(getSelf() instanceof TopForm)) {
							((Activity)getSelf()).finish();
						}
					} else if (v.getTag().equals("实用") && !(getSelf() instanceof SyForm)) {
						Intent intent = new Intent(getSelf(), SyForm.class);
						getSelf().startActivity(intent);
						BottomToolbarBaseForm.this.overridePendingTransition(R.anim.fade, R.anim.hold);
						if(!(getSelf() instanceof TopForm)) {
							((Activity)getSelf()).finish();
						}
					} else if (v.getTag().equals("互动") && !(getSelf() instanceof HdForm) 
							&& !(getSelf() instanceof AuthorForm) && !(getSelf() instanceof ReportForm)) {
						Intent intent = new Intent(getSelf(), HdForm.class);
						getSelf().startActivity(intent);
						BottomToolbarBaseForm.this.overridePendingTransition(R.anim.fade, R.anim.hold);
						if(!(getSelf() instanceof TopForm)) {
							((Activity)getSelf()).finish();
						}
					} else if (v.getTag().equals("专题") && !(getSelf() instanceof ZtForm) &&
							!(getSelf() instanceof ZtTopForm)) {
						Intent intent = new Intent(getSelf(), ZtForm.class);
						getSelf().startActivity(intent);
						BottomToolbarBaseForm.this.overridePendingTransition(R.anim.fade, R.anim.hold);
						if(!(getSelf() instanceof TopForm)) {
							((Activity)getSelf()).finish();
						}
					}
				}
			});
			lv.add(btn);
		}
		return lv;
	}
}
