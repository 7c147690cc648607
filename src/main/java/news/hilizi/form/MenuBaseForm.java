/*
 * Replaces the system options menu with a custom dialog. onCreate inflates the menu layout, adds a
 * search row and two rows of icon items, and wires every item to one click listener. The system
 * menu gets a placeholder item so that onMenuOpened is called, and that method shows the dialog
 * instead. Items are told apart by their tag, which is the title they were built from. The search
 * row is the exception and is matched by its id. Each click runs its action and then cancels the
 * dialog.
 */
package news.hilizi.form;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import news.hilizi.R;
import news.hilizi.db.TblCacheManager;
import news.hilizi.form.top.AboutForm;
import news.hilizi.form.top.FavoritesNewsForm;
import news.hilizi.form.top.SearchForm;
import news.hilizi.form.top.SettingForm;

/**
 * @Description 基础菜单Form类
 */
public class MenuBaseForm extends BaseForm {

	protected View menuView;

	/**
	 * Built in onCreate; onMenuOpened builds it again only if it is null.
	 */
	Dialog menuDialog;// 菜单Dialog
	protected LinearLayout linearlayoutSearch;
	protected LinearLayout linearlayoutLine;
	protected TableRow tableView1;
	protected TableRow tableView2;

	/**
	 * Icons pair with menuTitle1 and menuTitle2 by index, so each icon array needs at least as
	 * many entries as its title array for getMenuItem.
	 */
	int[] menuImgs1 = { R.drawable.menu_refresh,// 刷新
			R.drawable.menu_favorites, R.drawable.menu_set }; // 设置
	int[] menuImgs2 = { R.drawable.menu_offline, R.drawable.menu_help,// 帮助
			R.drawable.menu_about, R.drawable.menu_exit }; // 退出
	/**
	 * menuClick compares tags against these entries by index, so reordering the titles changes
	 * which action each item runs.
	 */
	String[] menuTitle1 = new String[] { "  刷新  ", "我的收藏", "  设置  " };

	String[] menuTitle2 = new String[] { "离线下载", "新手指引", "  关于  ", "  退出  " };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuView = android.view.View.inflate(this, R.layout.menu, null);
		menuDialog = new Dialog(this, R.style.menu);
		menuDialog.setContentView(menuView);
		WindowManager.LayoutParams lp = menuDialog.getWindow().getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = screenHeight - menuView.getHeight(); // 新位置Y坐标

		// 当Window的Attributes改变时系统会调用此函数
		menuDialog.getWindow().setAttributes(lp);

		// 菜单键关闭Dialog
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_MENU)) { // 监听按键
					dialog.dismiss(); // 关闭Dialog

				}
				// Returning false leaves the key event unconsumed even after the dialog is
				// dismissed.
				return false;
			}
		});

		linearlayoutSearch = (LinearLayout) menuView
				.findViewById(R.id.linearlayout1);

		linearlayoutLine = (LinearLayout) menuView
				.findViewById(R.id.linearlayoutLine);
		linearlayoutLine.addView(getHLine());
		RelativeLayout rl = new RelativeLayout(this);
		rl.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.WRAP_CONTENT));
		rl.setBackgroundResource(R.drawable.menu_item_bg);
		ImageView imageSearcher = new ImageView(this);
		imageSearcher.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.WRAP_CONTENT));
		imageSearcher.setImageResource(R.drawable.menu_search);
		// The search row gets the search drawable's resource id as its view id and no tag;
		// menuClick matches it by that id.
		rl.setId(R.drawable.menu_search);
		imageSearcher.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageSearcher.setPadding(8, 0, 8, 8);
		imageSearcher.setAdjustViewBounds(false);
		rl.addView(imageSearcher);
		rl.setOnClickListener(menuClick);
		linearlayoutSearch.addView(rl);
		linearlayoutSearch.addView(getHLine());

		tableView1 = (TableRow) menuView.findViewById(R.id.tableRow1);
		tableView2 = (TableRow) menuView.findViewById(R.id.tableRow2);

		// Both rows get separators, so row one holds 5 views (3 items) and row two holds 7 views
		// (4 items).
		List<View> lr1 = getMenuItem(menuTitle1, menuImgs1, true);
		List<View> lr2 = getMenuItem(menuTitle2, menuImgs2, true);
		for (View v : lr1) {
			tableView1.addView(v);
		}

		for (View v : lr2) {
			tableView2.addView(v);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");// 必须创建一项
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menuDialog == null) {
			menuDialog = new Dialog(this, R.style.menu);
			menuDialog.setContentView(menuView);
		}
		menuDialog.show();// 显示dialog
		// Returning false keeps the system menu from appearing, so only the dialog is shown.
		return false;
	}

	// 设置menu菜单点击事件
	View.OnClickListener menuClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The first chain handles refresh and offline download, and a second, separate chain
			// handles the rest. A tag equals at most one title, so at most one action runs. The
			// dialog is cancelled after any click, including one on an item that matches nothing.
			if (v.getTag() != null && v.getTag().equals(menuTitle1[0])) {
				refresh(getSelf());
			} else if (v.getTag() != null && v.getTag().equals(menuTitle2[0])) {
				down();
			}

			if (v.getTag() != null && v.getTag().equals(menuTitle2[3])) {
				exit();
			}

			else if (v.getTag() != null && v.getTag().equals(menuTitle2[2])) {
				Intent intent = new Intent(MenuBaseForm.this.getSelf(),
						AboutForm.class);
				MenuBaseForm.this.startActivity(intent);
				MenuBaseForm.this.overridePendingTransition(R.anim.fade,
						R.anim.hold);
			}
			// 显示列表的第一页：我的收藏（新闻收藏）
			else if (v.getTag() != null && v.getTag().equals(menuTitle1[1])) {
				Intent intent = new Intent(MenuBaseForm.this.getSelf(),
						FavoritesNewsForm.class);
				MenuBaseForm.this.startActivity(intent);
				MenuBaseForm.this.overridePendingTransition(R.anim.fade,
						R.anim.hold);
			}
			// 设置界面
			else if (v.getTag() != null && v.getTag().equals(menuTitle1[2])) {
				Intent intent = new Intent(MenuBaseForm.this.getSelf(),
						SettingForm.class);
				MenuBaseForm.this.startActivity(intent);
				MenuBaseForm.this.overridePendingTransition(R.anim.fade,
						R.anim.hold);
			}
			// 搜索
			else if (v.getId() == R.drawable.menu_search) {
				Intent intent = new Intent(MenuBaseForm.this.getSelf(),
						SearchForm.class);
				MenuBaseForm.this.startActivity(intent);
				MenuBaseForm.this.overridePendingTransition(R.anim.fade,
						R.anim.hold);

			} else if (v.getTag() != null && v.getTag().equals(menuTitle2[1])) {
				help();
			}
			menuDialog.cancel();// 销毁菜单

		}
	};

	/** 菜单方法 */
	protected List<View> getMenuItem(String[] menuNameArray,
			int[] imageResourceArray, boolean hasLine) {

		// Inflates one menu_item view per title and takes its icon, text and tag from the same
		// index. When hasLine is set, a separator goes before every item except the first.
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < menuNameArray.length; i++) {

			RelativeLayout menuItemView = (RelativeLayout) View.inflate(this,
					R.layout.menu_item, null);
			ImageView imageView = (ImageView) menuItemView
					.findViewById(R.id.item_image);
			TextView textView = (TextView) menuItemView
					.findViewById(R.id.item_text);
			imageView.setImageResource(imageResourceArray[i]);// 为ImageView设置图片资源
			menuItemView.setTag(menuNameArray[i]);
			menuItemView.setOnClickListener(menuClick);
			textView.setText(menuNameArray[i]);// 为TextView设置文字内容
			if (hasLine && (i > 0) && i < menuNameArray.length) {
				lv.add(getVLine());// 设置分割线
			}
			lv.add(menuItemView);
		}
		return lv;
	}

	/**
	 * One-pixel-wide grey vertical separator that fills the row height.
	 */
	protected View getVLine() {
		View v = new View(this);
		v.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.FILL_PARENT));
		v.setBackgroundColor(Color.rgb(200, 200, 200));
		return v;
	}

	/**
	 * One-pixel-high horizontal line that fills the row width.
	 */
	protected View getHLine() {
		View hline = new View(this);
		hline.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 1));
		hline.setBackgroundColor(Color.rgb(200, 200, 200)); // 自定义分隔线的颜色
		return hline;
	}

	/**
	 * Refresh here only clears the cache table through TblCacheManager with the given context;
	 * this method does not redraw any view.
	 */
	protected void refresh(Context context) {
		TblCacheManager newsCache = new TblCacheManager(context);
		newsCache.clearTblCache();
	}

	@Override
	protected void down() {
		super.down();
	}

	/**
	 * Context used by the menu actions; it returns this form, and subclasses can override it.
	 */
	protected Context getSelf() {
		return this;
	}
}
