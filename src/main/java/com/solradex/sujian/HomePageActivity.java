/*
 * Main screen hosting three pages in a pager switched by bottom tabs. initView registers for
 * EventBus events and starts the storage permission check. initData builds the pager and, after
 * two seconds, asks the MainPresenter for user state, own albums, an app update and a Qn token.
 * The presenter answers through the MainView callbacks, which cache results in SPUtil preferences
 * with second-based timestamps that gate the next request. Back presses return to the first tab,
 * then scroll it to the top, then need a second press within two seconds to exit.
 */
package com.solradex.sujian;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import permissions.dispatcher.PermissionRequest;

import com.solradex.common.tools.AppUtils;
import com.solradex.common.tools.SPUtil;
import com.solradex.common.tools.StringUtils;
import com.solradex.common.views.NoTouchViewPager;
import com.solradex.sujian.adapter.AppPagerAdapter;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.dialog.UpdateDialog;
import com.solradex.sujian.fragment.TuijianFragment;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.UpdateInfo;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.mvp.base.MvpActivity;
import com.solradex.sujian.mvp.main.MainPresenter;
import com.solradex.sujian.mvp.main.MainView;
import com.solradex.sujian.word.PublishActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HomePageActivity extends MvpActivity<MainPresenter> implements MainView {

	@Bind(R.id.viewPager)
	NoTouchViewPager viewPager;
	@Bind(R.id.rlHome)
	RelativeLayout rlHome;
	@Bind(R.id.rlFind)
	RelativeLayout rlFind;
	@Bind(R.id.rlMine)
	RelativeLayout rlMine;
	@Bind(R.id.ivHome)
	ImageView ivHome;
	@Bind(R.id.ivFind)
	ImageView ivFind;
	@Bind(R.id.ivMine)
	ImageView ivMine;
	/**
	 * Indexed by pager position to set the toolbar title, so it needs one entry per page.
	 */
	String[] titles = {"素笺", "发现", "我的"};
	long lastBackPressTime;
	/**
	 * Static flag set to 1 in initView and 0 in onDestroy, shared by every instance.
	 */
	public static int visible;
	/**
	 * Page to show on start; it is 0 unless onCreate restores it from saved state.
	 */
	int currentPos;
	/**
	 * Runs the delayed startup requests; onDestroy removes its callbacks so they cannot fire after
	 * the activity is gone.
	 */
	private Handler handler = new Handler();


	@Override
	protected int getContentViewRes() {
		return R.layout.activity_home;
	}

	@Override
	protected boolean canBack() {
		return false;
	}

	@Override
	protected void initView() {
		this.visible = 1;
		EventBus.getDefault().register(this);
		initToolbar(titles[0]);
		initGlobalPer();
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void initData() {
		viewPager = findViewById(R.id.viewPager);
		viewPager.setAdapter(new AppPagerAdapter(getSupportFragmentManager(), 3));
		// A limit of 3 covers all three pages, so none is torn down when switching tabs.
		viewPager.setOffscreenPageLimit(3);

		// If the activity is destroyed within these 2000 ms, onDestroy removes this runnable
		// before it runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkUserState();
				loadMineAlbum();
				getAppUpdate();
				getQnToken();
			}
		}, 2000);


		// Shows the restored or default page and marks its icon selected.
		smoothToPos(currentPos);

		rlHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smoothToPos(0);
			}
		});
		rlFind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smoothToPos(1);
			}
		});
		rlMine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smoothToPos(2);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The title follows the page, including switches made through smoothToPos.
				mToolbar.setTitle(titles[position]);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * 平滑切换到指定页
	 *
	 * @param position
	 */
	public void smoothToPos(int position) {
		// Exactly one icon is selected for positions 0 to 2; any other position leaves all three
		// unselected.
		ivHome.setSelected(position == 0);
		ivFind.setSelected(position == 1);
		ivMine.setSelected(position == 2);

		// Tapping the tab of the page already shown posts SmoothToTopEvent for that page instead
		// of switching. Otherwise the page changes without scroll animation.
		if (viewPager.getCurrentItem() == position) {
			EventBus.getDefault().post(new Event.SmoothToTopEvent(position));
		} else {
			viewPager.setCurrentItem(position, false);
		}
	}

	@Override
	public void getDataFail(String errMsg) {

	}

	/**
	 * 检查更新
	 */
	public void getAppUpdate() {
		// Times are in seconds. With no stored time, oldTime is 0 and a check always runs.
		// Otherwise the check needs more than 21600 seconds (6 hours), e.g. stored 1000 and now
		// 22601 gives 21601, so it checks. Only showUpdateInfo writes the time, and only when a
		// newer version is shown, so without one the check repeats on each launch.
		long currentTime = System.currentTimeMillis() / 1000;
		long oldTime = (Long) SPUtil.get(mContext, "updateAppTime", 0L);
		if (currentTime - oldTime > 21600) {
			mvpPresenter.getAppUpdate();
		}
	}

	/**
	 * 检测用户状态
	 */
	public void checkUserState() {
		mvpPresenter.checkUserState();
	}

	/**
	 * 获取七牛Token
	 */
	public void getQnToken() {
		// This uses the same second-based gate as getAppUpdate, here with 3600 seconds.
		// showQnToken writes the time, so the request repeats on each launch until a token
		// arrives.
		long time = System.currentTimeMillis() / 1000;
		long oldTime = (Long) SPUtil.get(mContext, "qiniuTokenTime", 0L);
		//判断是否过期,有效期为一个小时
		if ((time - oldTime) > 60 * 60) {
			mvpPresenter.getQnToken();
		}
	}

	/**
	 * 获取用户自己的专辑
	 */
	public void loadMineAlbum() {
		// The cached list is keyed by "MineAlbumList_" plus uid. The presenter is asked for a
		// fresh list only when the list's size differs from albumnum in the stored user info, e.g.
		// 3 cached against an albumnum of 4.
		List<WordAlbum> list = LocalDataManager.getUserAblumList(mContext, "MineAlbumList_" + uid);
		if(LocalDataManager.getUserInfo(mContext).albumnum != list.size()){
			mvpPresenter.getMineAlbumList(mContext);
		}
	}

	@Override
	public void showUpdateInfo(UpdateInfo updateInfo) {
		// Compares the server's version with this install's version code. A null or not-newer
		// result shows nothing and leaves the stored check time unchanged, so getAppUpdate asks
		// again next time.
		if (updateInfo != null && updateInfo.version > AppUtils.getVersionCode(mContext)) {
			(new UpdateDialog(mContext, updateInfo)).showDialog();
			SPUtil.put(mContext, "updateAppTime", System.currentTimeMillis() / 1000);
		}
	}

	@Override
	public void showFonts(String response) {
		if (StringUtils.isNotBlank(response)) {
			// Blank responses are ignored, so any earlier stored fonts and time stay in place.
			SPUtil.put(mContext, "lolitfonts", response);
			SPUtil.put(mContext, "updateFontTime", System.currentTimeMillis() / 1000);
		}
	}

	@Override
	public void showQnToken(String qnToken) {
		// The token is stored even if blank, and its time restarts the one-hour gate in
		// getQnToken.
		SPUtil.put(mContext, "qiniuToken", qnToken);
		SPUtil.put(mContext, "qiniuTokenTime", System.currentTimeMillis() / 1000);
	}

	@Override
	public void showUserToken(String token) {
		if (StringUtils.isNotBlank(token)) {
			// Reads the stored user info, replaces only its token and writes it back; blank tokens
			// are dropped.
			UserInfo userInfo = LocalDataManager.getUserInfo(mContext);
			userInfo.token = token;
			LocalDataManager.saveUserInfo(mContext, userInfo);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		switch (item.getItemId()) {
			case R.id.menu_add:
				startActivity(new Intent(mContext, PublishActivity.class));
				flag = true;
				break;
		}

		// Only menu_add is handled here; other items go to the superclass.
		return flag ? true : super.onOptionsItemSelected(item);
	}

	@Override
	protected MainPresenter createPresenter() {
		return new MainPresenter(this);
	}

	/**
	 * EventBus calls methods named onEventMainThread on the main thread for this registered
	 * subscriber. Both events clear the task and start LoginActivity as its new root.
	 */
	public void onEventMainThread(Event.LoginOutEvent event) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	public void onEventMainThread(Event.TokenExpireEvent event) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled in three stages. A page other than the first returns to the first, a
			// scrolled first page is scrolled to the top, and only then is a double press needed
			// to exit.
			if (viewPager.getCurrentItem() > 0) {
				smoothToPos(0);
			} else if (viewPager.getCurrentItem() == 0 && TuijianFragment.scrollY > 0) {
				EventBus.getDefault().post(new Event.SmoothToTopEvent(0));
			} else {
				// The first press stores its time and shows a hint; a second press within 2000 ms
				// finishes the activity. super is not called for the back key, and false is
				// returned after these branches.
				if (lastBackPressTime != 0 && (System.currentTimeMillis() - lastBackPressTime) < 2000) {
					finish();
				} else {
					lastBackPressTime = System.currentTimeMillis();
					showMsg("再按一次退出");
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * 存储权限已获得时的回调.
	 */
	void success() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register in initView, so the event methods stop receiving after this.
		this.visible = 0;
		EventBus.getDefault().unregister(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}


	void showRationaleForSdCard(final PermissionRequest request) {
		String msg = "为了达到更好的用户体验,我们会进行缓存及文件存储操作,需要您授予相关的存储权限!\n请您放心,该权限为正常使用权限,不会涉及到您的隐私!\n稍后请点击弹出框的允许按钮。";
		showRationaleDialog(msg, request);
	}

	void onSdCardDenied() {
		showMsg("您拒绝了权限，可能会导致该应用内部发生错误,请尽快授权");
	}

	/**
	 * 选择不再提示后
	 */
	void onSdCardNeverAskAgain() {
		// The flag is set by the neutral button in AskForPermission; once it is set, the
		// never-ask-again result shows nothing.
		if (!(boolean) SPUtil.get(mContext, "DontAskSDPermission", false)) {
			AskForPermission();
		}
	}

	/**
	 * The dialog is not cancelable and has only a positive button, so it can only end by calling
	 * request.proceed, which asks the system again.
	 */
	private void showRationaleDialog(String msg, final PermissionRequest request) {
		new AlertDialog.Builder(this)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(@NonNull DialogInterface dialog, int which) {
						request.proceed();
					}
				})
				.setTitle("请求权限")
				.setCancelable(false)
				.setMessage(msg)
				.show();
	}

	private void AskForPermission() {
		new AlertDialog.Builder(this)
				.setTitle("缺少基础存储权限")
				.setMessage("当前应用缺少存储权限,请去设置界面授权.\n授权之后按两次返回键可回到该应用哦")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showMsg("您拒绝了权限，可能会导致该应用内部发生错误,请尽快授权");
					}
				})
				.setNeutralButton("不再提醒", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SPUtil.put(mContext, "DontAskSDPermission", true);
						showMsg("将不再提醒请求基础权限,建议尽快授权");
					}
				})
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// The package: URI opens this app's details page in system settings, where
						// the permission can be granted by hand.
						intent.setData(Uri.parse("package:" + getPackageName()));
						startActivity(intent);
					}
				})
				.create()
				.show();
	}

	/**
	 * Runs success at once if storage write access is already held. Otherwise the dispatcher shows
	 * the rationale or asks the system, and the answer comes back through
	 * onRequestPermissionsResult.
	 */
	private void initGlobalPer() {
		//全局请求存储权限
		HomePageActivityPermissionsDispatcher.successWithCheck(HomePageActivity.this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding lets the dispatcher route the result to success, onSdCardDenied or
		// onSdCardNeverAskAgain.
		HomePageActivityPermissionsDispatcher.onRequestPermissionsResult(HomePageActivity.this, requestCode, grantResults);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before initData, which shows the tab of currentPos.
		if (savedInstanceState != null) {
			// getInt gives 0 when the key is missing.
			currentPos = savedInstanceState.getInt("currentPos");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentPos = savedInstanceState.getInt("currentPos");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate and onRestoreInstanceState read this key back.
		outState.putInt("currentPos", viewPager.getCurrentItem());
	}
}
