/*
 * Main screen with five tabs, each a WebFragment whose URL is built from the current API server
 * when the activity is created. The header swaps between the app title and the page title as a
 * gesture view hides or shows the tab strip. Incoming intents are read in onCreate and
 * onNewIntent: a "forward" extra is launched if it resolves to this app, otherwise an "open_url"
 * extra opens DetailActivity. Web pages reach this screen through H5EventExecutor, which is handed
 * messageHandler, and back exits only on a second press within two seconds.
 */
package com.sy.bapi.ui.main;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bapi.R;
import com.sy.bapi.app.ServerConfig;
import com.sy.bapi.ui.BaseActivity;
import com.sy.bapi.ui.ManualPageTrack;
import com.sy.bapi.util.StringUtils;
import com.sy.bapi.widget.GestrueDetectView;
import com.sy.bapi.widget.PagerSlidingTabStrip;
import com.sy.h5.H5EventExecutor;
import com.sy.prefs.SettingsStore;
import com.sy.prefs.ShareManager;
import com.umeng.socialize.sso.UMSsoHandler;

@ManualPageTrack
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private View mainTitleView, tabContainerView;
	private TextView pagerTitleText;
	private GestrueDetectView gestureDetectView; 
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	/**
	 * Tracks which header state is showing, so showTabs and hideTabs animate only on a real
	 * change.
	 */
	private boolean tabsVisible = true;
	/**
	 * Starts at 0, so the first back press always shows the toast.
	 */
	private long lastBackPressMillis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ShareManager.initInstance(this,this); // 初始化分享SDK
		H5EventExecutor.getInstance(this);
		initViews();
		handleIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// handleIntent reads getIntent(), so the new intent must replace the stored one first.
		setIntent(intent);
		handleIntent();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		// A "forward" extra wins; "open_url" is looked at only when no forward extra is present.
		if (intent.hasExtra("forward")) {
			Intent forward = intent.getParcelableExtra("forward");
			// The same check BridgeActivity runs, applied here to intents it relayed while it was
			// the task root.
			if (forward != null && isOwnActivity(forward)) {
				startActivity(forward);
			}
		} else if (intent.hasExtra("open_url")) {
			String url = intent.getStringExtra("open_url");
			if (!StringUtils.isEmpty(url)) {
				openDetail(url);
			}
		}
	}

	private void initViews() {
		mainTitleView = findViewById(R.id.main_title);
		pagerTitleText = (TextView) findViewById(R.id.pager_title);
		tabContainerView = findViewById(R.id.tab_container);
		gestureDetectView = (GestrueDetectView) findViewById(R.id.gesture_detect);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);

		gestureDetectView.setTabActionListener(new GestrueDetectView.SwipeListener() {


			@Override
			public void onSwipeDown() {
				showTabs();
			}
			@Override
			public void onSwipeUp() {
				hideTabs();
			}
		});


		TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		// Tab URLs are fixed here, so a later change of ServerConfig reaches these pages only when
		// the activity is created again.
		pagerAdapter.addFragment("精选",
                WebFragment.newInstance(ServerConfig.getCurrentApi().buildUrl("best.jsp?&t=0")));
		pagerAdapter.addFragment("八卦",
			    WebFragment.newInstance(ServerConfig.getCurrentApi().buildUrl("gossip.jsp?&t=0")));
		pagerAdapter.addFragment("视频",
			    WebFragment.newInstance(ServerConfig.getCurrentApi().buildUrl("video.jsp?&t=0")));
		pagerAdapter.addFragment("图片",
			    WebFragment.newInstance(ServerConfig.getCurrentApi().buildUrl("picture.jsp?&t=0")));
		pagerAdapter.addFragment("段子",
			    WebFragment.newInstance(ServerConfig.getCurrentApi().buildUrl("joke.jsp?&t=0")));
		viewPager.setAdapter(pagerAdapter);
		// Keeping all five pages offscreen stops the pager from destroying distant fragments and
		// reloading their pages when swiping back.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each selection sets the header title, starts page tracking and brings a hidden
				// tab strip back.
				String pageTitle = viewPager.getAdapter().getPageTitle(position).toString();
				pagerTitleText.setText(pageTitle);
				trackPageStart(pageTitle);
				showTabs();
			}
		});
		// The pager reports no selection for the first page, so its title and tracking are set by
		// hand.
		pagerTitleText.setText(viewPager.getAdapter().getPageTitle(0));
		trackPageStart(viewPager.getAdapter().getPageTitle(0).toString());
		findViewById(R.id.settings_tv).setOnClickListener(this);
		findViewById(R.id.logo).setOnClickListener(this);

		// Page events reach messageHandler through this executor.
		H5EventExecutor.getInstance(this).setHandler(messageHandler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so it never reaches the default handling that would finish at
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按返回键
			exitOnDoubleBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.settings_tv:
			startActivity(new Intent(MainActivity.this, com.sy.bapi.ui.setting.SettingsActivity.class));
			break;

		}
	}

	/**
	 * press back twice within two seconds to exit
	 */
	private void exitOnDoubleBack() {
		// For example, a press at 10,000 ms followed by one at 11,500 ms gives 1,500, which is not
		// over 2,000, so the screen finishes. A second press at 12,500 ms would instead give
		// 2,500, show the toast again and restart the window.
		if (System.currentTimeMillis() - this.lastBackPressMillis > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			this.lastBackPressMillis = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	private boolean isOwnActivity(Intent intent) {
		intent.setFlags(intent.getFlags()
				& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		ComponentName target = intent.resolveActivity(getPackageManager());
		return target != null && getPackageName().equals(target.getPackageName());
	}

	private void openDetail(String url) {
		Intent i = new Intent(MainActivity.this, DetailActivity.class);
		i.putExtra("u", StringUtils.putQueryParam(url, "s", String.valueOf(SettingsStore.getImageScale(this))));
		startActivity(i);
	}

	private final Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 carries a path relative to the API server in obj; it is resolved against
			// the current server and opened in DetailActivity.
			case 1:
				String url = msg.obj.toString();
				if (StringUtils.isNotEmpty(url)) {
					openDetail(ServerConfig.getCurrentApi().buildUrl(url));
				}
				break;

			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null handler means the request code belongs to no SSO login of the share SDK, so
		// nothing is forwarded.
		UMSsoHandler ssoHandler = ShareManager
				.getSocialService().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	/**
	 * Slides the tab strip in, fades the page title out downward and fades the app title in
	 * upward; hideTabs plays the opposite set.
	 */
	private void showTabs() {
		if (!tabsVisible) {
			tabContainerView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tabs_show));
			tabContainerView.setVisibility(View.VISIBLE);
			pagerTitleText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out_down));
			pagerTitleText.setVisibility(View.INVISIBLE);
			mainTitleView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_up));
			mainTitleView.setVisibility(View.VISIBLE);
			tabsVisible = true;
		}
	}


	private void hideTabs() {
		if (tabsVisible) {
			tabContainerView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tabs_hide));
			tabContainerView.setVisibility(View.INVISIBLE);
			pagerTitleText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_down));
			pagerTitleText.setVisibility(View.VISIBLE);
			mainTitleView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out_up));
			mainTitleView.setVisibility(View.INVISIBLE);
			tabsVisible = false;
		}
	}
	
}
