/*
 * Hosts the app's tabbed home screen: the bottom nav buttons swap a freshly built fragment into
 * one container, switch the matching title bar, nav highlight and ad zone, and send requests
 * through MirakanoUtil's client. Responses come back through callback objects to
 * handleUserListResponse, handleTimelineResponse, onBadgeUpdate or onUserDataReceived, which store
 * users in MirakanoUtil and rebuild or update the visible fragment. Much state lives in this
 * instance and in MirakanoUtil together: currentTab decides which views every handler touches,
 * timelinePage and secondPage hold the page of each list, badgeData holds the last badge answer,
 * and MirakanoUtil keeps the loaded users, the filter page index and the verified flag. On every
 * tab switch, updateNavHighlight must run before currentTab is overwritten, because it needs the
 * old tab to grey out its icon.
 */
package com.zenrivio.mirakano.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import net.nend.android.NendAdInterstitial;
import net.nend.android.NendAdInterstitial.NendAdInterstitialShowResult;
import net.nend.android.NendAdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the tab screens in R.id.ll_fragment, each tagged with its tab index as a string. Tabs 0, 1
 * and 3 have nav buttons; 2 is reachable only through createFragment. Registers itself with
 * MirakanoUtil in onCreate.
 */
public class MainActivity extends CameraActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Count badges on the home tab's title bar. applyBadgeCounts shows them and refreshVisitBadge
	 * and refreshTypeBadge hide them.
	 */
	FrameLayout visitBadge;
	FrameLayout typeBadge;

	/**
	 * The same two badges on the second tab's title bar, driven by the same methods when
	 * currentTab is 1.
	 */
	FrameLayout frag02VisitBadge;
	FrameLayout frag02TypeBadge;

	/**
	 * Number labels inside the home tab badges. They are filled only when a badge is made visible.
	 */
	TextView visitCountText;
	TextView typeCountText;

	/**
	 * Number labels inside the second tab's badges.
	 */
	TextView frag02VisitCountText;
	TextView frag02TypeCountText;


	/**
	 * Static, so it can be read without holding this activity. onCreate sets it to true and
	 * onDestroy clears it.
	 */
	public static boolean isActive = false;

	/**
	 * Page sent for the plain home timeline (code 0). secondPage is the page for the second tab's
	 * list (code 3), and it is reset to 0 on entering that tab and after a post.
	 */
	int timelinePage;
	int secondPage;

	/**
	 * Takes the values 0, 1 or 3 from the nav buttons. Every response handler branches on it to
	 * pick the views and the MirakanoUtil list it fills. tabCount matches the four keys, 0 to 3,
	 * put into tabLayouts.
	 */
	int currentTab;
	private int tabCount = 4;

	private Spinner ageSpinner;

	private LinearLayout adZone;
	private LinearLayout topBanner;

	/**
	 * Holds five age labels in resource order. That order is the spinner's order, and the selected
	 * label is turned into a code by MirakanoUtil on submit.
	 */
	private ArrayList ageList;

	// Empty until the first badge answer, so a badge icon tapped before it finds no index.
	JSONObject badgeData = new JSONObject();

	/**
	 * Its displayed text, not a stored field, is what search_submit turns into the gender code.
	 */
	TextView genderToggle;

	/**
	 * Checked means the grid view type. The state comes from the "user_view_type" preference in
	 * onCreate.
	 */
	ToggleButton viewToggle;

	private EditText writeEditText;
	private ImageButton writeImageButton;
	private Button writeCommitButton;

	/**
	 * Title bars of the four tabs. Through tabLayouts, showTabLayout keeps exactly one of them
	 * visible.
	 */
	private LinearLayout tab01Title;
	private LinearLayout tab02Title;
	private LinearLayout tab03Title;
	private LinearLayout tab04Title;

	/**
	 * Home tab menus for signed-in and signed-out users, swapped by updateTabVisibility.
	 */
	private LinearLayout signUpMenu;
	private LinearLayout noneSignUpMenu;

	/**
	 * Title bars that replace the tab 0 and tab 1 titles while the drawer is open. See
	 * toggleDrawer.
	 */
	private LinearLayout searchTitle;
	private LinearLayout writeTitle;

	/**
	 * Second-tab layouts for signed-out and signed-in users, swapped by updateTabVisibility.
	 */
	private LinearLayout beforeAccountLayout;
	private LinearLayout afterAccountLayout;

	/**
	 * Locked closed in onCreate, so the user cannot swipe it open. It opens only through
	 * toggleDrawer. drawerHideView is the child passed to every isDrawerOpen and openDrawer call.
	 */
	private CustomDrawerLayout drawerLayout;
	private View drawerHideView;

	private ImageView homeIcon;
	private ImageView scriptIcon;
	private ImageView mypageIcon;

	private ImageView homeBellIcon;
	private ImageView homeVisitIcon;

	private ImageView writeBellIcon;
	private ImageView writeVisitIcon;

	private TextView tab01TitleText;
	private TextView tab02TitleText;
	private TextView tab03TitleText;
	private TextView tab04TitleText;

	private TextView signUpButton;
	private TextView tsubuyakiSignUpButton;

	private TextView homeNavText;
	private TextView scriptNavText;
	private TextView mypageNavText;

	private Button searchSubmitButton;

	/**
	 * Two contents of the same drawer. toggleDrawer shows the search one on tab 0 and the write
	 * one on tab 1.
	 */
	private LinearLayout searchDrawer;
	private LinearLayout writeDrawer;

	/**
	 * Private preferences file. It holds the "user_view_type" key read in onCreate.
	 */
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	private TextView writeTimelineButton;
	TextView homeSearchButton;

	final String logTag = "MainActivity";


	/**
	 * Returned to CameraActivity through the two getters below, so captured thumbnails are 128 by
	 * 128.
	 */
	private int thumbnailWidth = 128;
	private int thumbnailHeight = 128;

	/**
	 * Raw map from the Integer tab index to its title layout. showTabLayout casts each value back
	 * to LinearLayout. Its int index autoboxes to the same Integer keys put in onCreate.
	 */
	private HashMap tabLayouts = new HashMap();

	@Override
	public void onClick(View v) {

		// Each case sends its analytics event before the debounce check, so a tap that the 1000 ms
		// guard drops is still tracked.
		switch (v.getId()) {
			case R.id.bt_oneFragment:

				AppController.getInstance()
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("move_fragment")
								.setLabel("fragment : " + String.valueOf(currentTab)
										+ " to " + "FRAGEMENT ONE").build());

				// lastClickTime is shared by all guarded buttons. For example, with lastClickTime
				// 5000 and a tap at 5600, the gap is 600 < 1000, so the tap is ignored even if it
				// hits a different button.
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();

				// Tab switches are ignored while the drawer is open. Back or the drawer's own
				// buttons must close it first.
				if (!drawerLayout.isDrawerOpen(drawerHideView)) {

					if(currentTab != 0){

						// Called before currentTab changes, because the first switch in
						// updateNavHighlight greys out the tab being left.
						updateNavHighlight(currentTab, 0);


						currentTab = 0;
						setAdZoneVisible(currentTab);
						showTabLayout(currentTab);

						// Badge counts are fetched only for a signed-in user. Anonymous users
						// never fill badgeData.
						if (MirakanoUtil.currentInstance().hasUserId()) {
							setupBadgeListener();
						}
						// The home tab is rebuilt at once from data MirakanoUtil already holds,
						// with no new request.
						showFragment(currentTab);

					}
				}
				break;

			case R.id.bt_twoFragment:

				AppController.getInstance()
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("move_fragment")
								.setLabel("fragment : " + String.valueOf(currentTab)
										+ " to " + "FRAGEMENT TWO").build());

				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				if (!drawerLayout.isDrawerOpen(drawerHideView)) {

					if (currentTab != 1) {

						updateNavHighlight(currentTab, 1);

						currentTab = 1;
						setAdZoneVisible(currentTab);
						showTabLayout(currentTab);
						// Must follow the assignment of currentTab, since updateTabVisibility only
						// changes the layouts of the tab now current.
						updateTabVisibility(MirakanoUtil.currentInstance().hasUserId());
						if( MirakanoUtil.currentInstance().hasUserId()){
							setupBadgeListener();
						}

						// The second tab's list starts from page 0 each time the tab is entered.
						secondPage = 0;

						// Code 3 asks for the second tab's list. Unlike the home branch, this
						// branch does not call showFragment.
						loadTimeline(3);
					}
				}

				break;

			case R.id.bt_fourFragment:

				AppController.getInstance()
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("move_fragment")
								.setLabel("fragment : " + String.valueOf(currentTab)
										+ " to " + "FRAGEMENT FOUR").build());

				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();

				// The ad zone is hidden before the sign-in check, so even a signed-out tap hides
				// it while AccountActivity opens.
				setAdZoneVisible(3);

				if (MirakanoUtil.currentInstance().hasUserId()) {
					if (!drawerLayout.isDrawerOpen(drawerHideView)) {

						if (currentTab != 3) {
							// Unlike the other tabs, this branch leaves currentTab, the highlight
							// and the title layout to MeDataUiRunnable, once the profile arrives.
							MirakanoUtil.currentInstance().getClient().requestUserInfo(
									MirakanoUtil.currentInstance().getUserId().intValue(),
									new MeCallback(this));
						}

					}
				} else {
					if (MirakanoUtil.currentInstance().hasUserId() == false) {
						openAccountActivity();
					}
				}

				break;

			case R.id.nav_home_bell:

				AppController.getInstance()
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("type icon tapping")
								.setLabel(String.valueOf(R.id.nav_home_bell)).build());

				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();

				// Same pattern before every request: show the progress dialog unless one already
				// exists and is showing.
				if (hasProgressDialog()) {
					if (!isProgressDialogShowing()) {
						showProgressDialog();
					}
				} else {
					showProgressDialog();
				}

				try {
					// Needs badgeData from an earlier badge response. Before one, or with no
					// typeIndex key, JSONException is caught, the dialog closed and no request sent.
					MirakanoUtil.currentInstance().getClient().requestBadgeList("type",
							badgeData.getInt("typeIndex"),
							new RetryCallback(this));
				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgressDialog();
				}

				break;

			case R.id.nav_home_visit:

				// Same flow as the bell icon, but it reads visitIndex from badgeData and asks for
				// the "visit" list.
				AppController.getInstance()
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("visit icon tapping")
								.setLabel(String.valueOf(R.id.nav_home_visit)).build());

				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();

				if (hasProgressDialog()) {
					if (!isProgressDialogShowing()) {
						showProgressDialog();
					}
				} else {
					showProgressDialog();
				}

				try {
					MirakanoUtil.currentInstance()
							.getClient()
							.requestBadgeList("visit", badgeData.getInt("visitIndex"),
									new SearchCallback(this));

				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgressDialog();
				}

				break;

			// Second-tab copy of the home bell request: the same arguments with a different
			// callback.
			case R.id.nav_write_bell:

				AppController.getInstance()
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("type icon tapping")
								.setLabel(String.valueOf(R.id.nav_write_bell)).build());

				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();

				if (hasProgressDialog()) {
					if (!isProgressDialogShowing()) {
						showProgressDialog();
					}
				} else {
					showProgressDialog();
				}

				try {
					MirakanoUtil.currentInstance().getClient().requestBadgeList("type",
							badgeData.getInt("typeIndex"),
							new ReloadCallback(this));
				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgressDialog();
				}

				break;
			// Second-tab copy of the home visit request.
			case R.id.nav_write_visit:

				AppController.getInstance()
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("visit icon tapping")
								.setLabel(String.valueOf(R.id.nav_write_visit)).build());

				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				if (hasProgressDialog()) {
					if (!isProgressDialogShowing()) {
						showProgressDialog();
					}
				} else {
					showProgressDialog();
				}

				try {
					MirakanoUtil.currentInstance()
							.getClient()
							.requestBadgeList("visit", badgeData.getInt("visitIndex"),
									new QueryCallback(this));
				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgressDialog();
				}

				break;
			// Both sign-up buttons, on the home and second tabs, lead to the same AccountActivity.
			case R.id.main_sign_up_btn:

				AppController.getInstance()
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("frag one account icon tapping")
								.setLabel(String.valueOf(R.id.main_sign_up_btn)).build());

				openAccountActivity();
				break;
			case R.id.tsubuyaki_sign_up_btn:

				AppController.getInstance()
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("frag two account icon tapping")
								.setLabel(String.valueOf(R.id.tsubuyaki_sign_up_btn))
								.build());
				openAccountActivity();
				break;
			case R.id.search_submit:


				AppController
						.getInstance()
						.getTracker()
						.send(new HitBuilders
								.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("search confirm button")
								.setLabel(String.valueOf(R.id.search_submit))
								.build());


				// When the drawer is open, this closes it and restores the tab title before the
				// request starts.
				toggleDrawer();

				// ageSpinner holds the age labels from ageList. Its selected label and the
				// toggle's text are mapped to codes by MirakanoUtil.
				submitAgeGender(
						MirakanoUtil.currentInstance().getAgeMetricCode(
								ageSpinner.getSelectedItem().toString()),
						MirakanoUtil.currentInstance().getGenderCode(
								genderToggle.getText().toString()));
				break;

			case R.id.write_image_btn:

				AppController
						.getInstance()
						.getTracker()
						.send(new HitBuilders
								.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("write page add photo")
								.setLabel(String.valueOf(R.id.write_image_btn)).build());


				showImageSourceDialog();
				break;

			case R.id.write_commit_btn:

				AppController
						.getInstance()
						.getTracker()
						.send(new HitBuilders
								.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("write to server submit button")
								.setLabel(String.valueOf(R.id.write_commit_btn)).build());


				// The only checked exception submitPost declares comes from encoding the text. It
				// is printed here.
				try {
					submitPost();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case R.id.nav_home_search_btn:

				// When a filtered search is on screen, this button clears it instead of opening
				// the drawer. Setting verified makes handleUserListResponse empty the stored lists
				// on the next answer, and loadTimeline(0) reloads the plain timeline from
				// timelinePage.
				if (MirakanoUtil.currentInstance().getDataLoaded()) {
					MirakanoUtil.currentInstance().setDataLoaded(false);
					MirakanoUtil.currentInstance().resetPage();
					MirakanoUtil.currentInstance().setVerified(true);
					MirakanoUtil.currentInstance().getGroupedItems().clear();
					homeSearchButton.setText(R.string.TOP_LAYOUT_SEARCH);
					loadTimeline(0);
					break;
				}

				AppController.getInstance()
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("search")
								.build());
				toggleDrawer();
				// falls through to write_timeline

			case R.id.write_timeline:

				AppController.getInstance()
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory(String.valueOf(currentTab))
								.setAction("search")
								.build());
				toggleDrawer();
				break;
		}
	}

	/**
	 * The spinner's choice is read only when search_submit is pressed, so selection events need no
	 * handling.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	/**
	 * Stores the chosen age and gender in MirakanoUtil, so later filtered pages in onTimelineRefresh
	 * reuse them. The page sent comes from MirakanoUtil, not from timelinePage.
	 */
	private void submitAgeGender(int age, char gender) {
		// A new filter restarts the home paging. The verified flag makes the next user-list answer
		// replace the stored lists instead of adding to them.
		if (timelinePage != 0) {
			timelinePage = 0;
			MirakanoUtil.currentInstance().setVerified(true);
		}
		// Stored so that onTimelineRefresh can send the same age and gender for later pages
		// through requestTimeline code 1.
		MirakanoUtil.currentInstance().setSelectedCode(age);
		MirakanoUtil.currentInstance().setGender(gender);

		Bundle args = new Bundle();
		// Same request shape as requestTimeline's code 1: request_code 2 with age and gender.
		args.putInt("request_code", 2);
		args.putInt("type", 1);
		args.putInt("age", age);
		args.putChar("gender", gender);
		args.putInt("page", MirakanoUtil.currentInstance().getPageIndex());

		if (hasProgressDialog()) {
			if (!isProgressDialogShowing()) {
				showProgressDialog();
			}
		} else {
			showProgressDialog();
		}

		MirakanoUtil.currentInstance().getClient()
				.requestUsers(args, new SubmitCallback(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views are bound, then the activity is registered with MirakanoUtil,
		// then the first requests go out, whose callbacks use those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		overridePendingTransition(R.anim.slide_down, R.anim.slide_up);

		if (hasProgressDialog() && isProgressDialogShowing()) {
			dismissProgressDialog();
		}

		// The interstitial is requested at start so that showInterstitialAd can show it later.
		// Until it has loaded, showAd reports AD_LOAD_INCOMPLETE.
		NendAdInterstitial.loadAd(getApplicationContext(),
				"YOUR_NEND_API_KEY",
				Integer.parseInt("0"));

		NendAdInterstitial.setListener(new InterstitialLoadLogger(this));

		// The editor is kept in a field, and commit writes synchronously.
		prefs = getSharedPreferences("com.zenrivio.mirakano.android",
				MODE_PRIVATE);
		prefsEditor = prefs.edit();

		((FrameLayout) findViewById(R.id.bt_oneFragment))
				.setOnClickListener(this);
		((FrameLayout) findViewById(R.id.bt_twoFragment))
				.setOnClickListener(this);
		((FrameLayout) findViewById(R.id.bt_fourFragment))
				.setOnClickListener(this);

		adZone = (LinearLayout) findViewById(R.id.ad_zone);
		topBanner = (LinearLayout) findViewById(R.id.top_banner);

		adZone.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		topBanner.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

		// Two separate banner views, because one view can have only one parent. The bottom one
		// sits in adZone, which setAdZoneVisible hides on tabs 2 and 3. The top one stays in
		// topBanner and is never hidden here.
		NendAdView nendAdView = new NendAdView(getApplicationContext(),
				Integer.parseInt("0"),
				"YOUR_NEND_API_KEY", true);
		NendAdView nendAdView2 = new NendAdView(getApplicationContext(),
				Integer.parseInt("0"),
				"YOUR_NEND_API_KEY", true);

		adZone.addView(nendAdView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


		nendAdView.loadAd();

		topBanner.addView(nendAdView2, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


		nendAdView2.loadAd();

		signUpMenu = (LinearLayout) findViewById(R.id.main_sign_up_menu);
		noneSignUpMenu = (LinearLayout) findViewById(R.id.main_none_sign_up_menu);
		signUpButton = (TextView) findViewById(R.id.main_sign_up_btn);
		signUpButton.setOnClickListener(this);

		afterAccountLayout = (LinearLayout) findViewById(R.id.tsubuyaki_top_after_account);
		beforeAccountLayout = (LinearLayout) findViewById(R.id.tsubuyaki_top_before_account);
		tsubuyakiSignUpButton = (TextView) findViewById(R.id.tsubuyaki_sign_up_btn);
		tsubuyakiSignUpButton.setOnClickListener(this);

		homeIcon = (ImageView) findViewById(R.id.nav_home);
		scriptIcon = (ImageView) findViewById(R.id.nav_script);
		mypageIcon = (ImageView) findViewById(R.id.nav_mypage);

		homeNavText = (TextView) findViewById(R.id.nav_home_text);
		scriptNavText = (TextView) findViewById(R.id.nav_script_text);
		mypageNavText = (TextView) findViewById(R.id.nav_mypage_text);

		searchDrawer = (LinearLayout) findViewById(R.id.search_drawer);
		writeDrawer = (LinearLayout) findViewById(R.id.write_drawer);

		// The adapter is given this list, so the labels appear in this order.
		ageList = new ArrayList();
		ageList.add(getResources().getString(R.string.AGE_METRIC_10));
		ageList.add(getResources().getString(R.string.AGE_METRIC_20));
		ageList.add(getResources().getString(R.string.AGE_METRIC_30));
		ageList.add(getResources().getString(R.string.AGE_METRIC_40));
		ageList.add(getResources().getString(R.string.AGE_METRIC_50));
		ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_gender, ageList);
		ageSpinner = (Spinner) findViewById(R.id.spinner_gender);
		ageSpinner.setAdapter(ageAdapter);
		ageSpinner.setOnItemSelectedListener(this);

		homeBellIcon = (ImageView) findViewById(R.id.nav_home_bell);
		homeBellIcon.setOnClickListener(this);
		homeVisitIcon = (ImageView) findViewById(R.id.nav_home_visit);
		homeVisitIcon.setOnClickListener(this);

		writeBellIcon = (ImageView) findViewById(R.id.nav_write_bell);
		writeBellIcon.setOnClickListener(this);
		writeVisitIcon = (ImageView) findViewById(R.id.nav_write_visit);
		writeVisitIcon.setOnClickListener(this);

		genderToggle = (TextView) findViewById(R.id.search_gender_toggle);
		genderToggle.setOnClickListener(new GenderToggleListener(this));

		viewToggle = (ToggleButton) findViewById(R.id.toggleButton);
		viewToggle.setOnClickListener(new ViewTypeClickListener(this));

		tab01Title = (LinearLayout) findViewById(R.id.tab_01_title);
		tab02Title = (LinearLayout) findViewById(R.id.tab_02_title);
		tab03Title = (LinearLayout) findViewById(R.id.tab_03_title);
		tab04Title = (LinearLayout) findViewById(R.id.tab_04_title);

		searchTitle = (LinearLayout) findViewById(R.id.tab_search_title);
		writeTitle = (LinearLayout) findViewById(R.id.tab_write_title);

		// Filled before the first showTabLayout call, because showTabLayout casts every entry for
		// keys 0 to 3.
		tabLayouts.put(0, tab01Title);
		tabLayouts.put(1, tab02Title);
		tabLayouts.put(2, tab03Title);
		tabLayouts.put(3, tab04Title);

		tab01TitleText = (TextView) findViewById(R.id.tab_01_title_text);
		tab01TitleText.setOnClickListener(this);
		tab02TitleText = (TextView) findViewById(R.id.tab_02_title_text);
		tab03TitleText = (TextView) findViewById(R.id.tab_03_title_text);
		tab04TitleText = (TextView) findViewById(R.id.tab_04_title_text);

		visitBadge = (FrameLayout) findViewById(R.id.visit_badge);
		typeBadge = (FrameLayout) findViewById(R.id.type_badge);

		frag02VisitBadge = (FrameLayout) findViewById(R.id.frag_02_visit);
		frag02TypeBadge = (FrameLayout) findViewById(R.id.frag_02_type);

		visitCountText = (TextView) findViewById(R.id.visit_count_value);
		typeCountText = (TextView) findViewById(R.id.type_count_value);

		frag02VisitCountText = (TextView) findViewById(R.id.frag_02_visit_value);
		frag02TypeCountText = (TextView) findViewById(R.id.frag_02_type_value);

		homeSearchButton = (TextView) findViewById(R.id.nav_home_search_btn);
		homeSearchButton.setOnClickListener(this);

		writeTimelineButton = (TextView) findViewById(R.id.write_timeline);
		writeTimelineButton.setOnClickListener(this);

		drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawer_view);

		drawerHideView = (View) findViewById(R.id.drawer_hide);

		// Programmatic openDrawer still works in this lock mode. Only the user's swipe is blocked.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLayout.setDrawerListener(drawerListener);

		searchSubmitButton = (Button) findViewById(R.id.search_submit);
		searchSubmitButton.setOnClickListener(this);

		writeEditText = (EditText) findViewById(R.id.write_editText);
		writeImageButton = (ImageButton) findViewById(R.id.write_image_btn);
		writeImageButton.setOnClickListener(this);
		writeCommitButton = (Button) findViewById(R.id.write_commit_btn);
		writeCommitButton.setOnClickListener(this);

		// Set before updateTabVisibility and loadTimeline, which both branch on the current tab.
		currentTab = 0;

		// On first run the GRID default is saved and pushed to MirakanoUtil's mode. Later runs
		// only set the toggle from the saved value. A value other than NONE, GRID or LIST leaves
		// the toggle in its layout state.
		if (prefs.getString("user_view_type", "NONE").equals("NONE")) {
			prefsEditor.putString("user_view_type", "GRID");
			prefsEditor.commit();
			MirakanoUtil.currentInstance().setMode(MirakanoUtil.currentInstance().gridMode);
			viewToggle.setChecked(true);
		} else if (prefs.getString("user_view_type", "NONE").equals("GRID")) {
			viewToggle.setChecked(true);
		} else if (prefs.getString("user_view_type", "NONE").equals("LIST")) {
			viewToggle.setChecked(false);
		}

		// Registered before any request, because the exit dialog builds from MirakanoUtil's main
		// activity.
		MirakanoUtil.currentInstance().setMainActivity(this);
		isActive = true;
		updateTabVisibility(MirakanoUtil.currentInstance().hasUserId());
		// Plain home timeline at timelinePage, which starts at 0.
		loadTimeline(0);
		if (MirakanoUtil.currentInstance().hasUserId()) {
			setupBadgeListener();
		}

		try {
			// A JSON failure here is printed and ignored, so the screen still opens.
			MirakanoUtil.currentInstance().requestItems();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paging request used by onTimelineRefresh. It maps code 3 to request_code 1, code 0 to 0, and
	 * code 1 to 2, with the stored age and gender. Any other code sends only page and type. The
	 * RetryCheckRunnable thread starts alongside the request, and its reply goes to
	 * TimelineDataCallback rather than loadTimeline's callback.
	 */
	private void requestTimeline(int code, int page) {

		Bundle args = new Bundle();

		if (code == 3) {

			args.putInt("request_code", 1);
		} else if (code == 0) {

			args.putInt("request_code", 0);
		} else if (code == 1) {
			args.putInt("request_code", 2);
			args.putInt("age", MirakanoUtil.currentInstance().getSelectedCode());
			args.putChar("gender", MirakanoUtil.currentInstance().getGender());
		}
		args.putInt("page", page);
		args.putInt("type", code);


		Thread rt = new Thread(new RetryCheckRunnable(this));
		rt.start();

		MirakanoUtil.currentInstance().getClient().requestUsers(args, new TimelineDataCallback(this, code));
	}

	/**
	 * Acts only on the current tab. Tab 2 is never changed, and a signed-in user on tab 3 needs
	 * nothing. A signed-out user on tab 3 is sent to AccountActivity.
	 */
	void updateTabVisibility(boolean signedIn) {
		if (signedIn) {
			switch (currentTab) {
				case 0:
					signUpMenu.setVisibility(View.VISIBLE);
					noneSignUpMenu.setVisibility(View.GONE);
					homeSearchButton.setVisibility(View.VISIBLE);
					break;
				case 1:
					afterAccountLayout.setVisibility(View.VISIBLE);
					beforeAccountLayout.setVisibility(View.GONE);
					break;
			}
		} else {
			switch (currentTab) {
				case 0:
					signUpMenu.setVisibility(View.GONE);
					noneSignUpMenu.setVisibility(View.VISIBLE);
					homeSearchButton.setVisibility(View.GONE);
					break;
				case 1:
					afterAccountLayout.setVisibility(View.GONE);
					beforeAccountLayout.setVisibility(View.VISIBLE);
					break;
				case 3:
					openAccountActivity();
					break;
			}
		}
	}

	/**
	 * The text field is cleared and the keyboard hidden right after the request is sent, without
	 * waiting for the reply. photoAttached is reset only by clearPostInput, when the write drawer
	 * closes.
	 */
	void submitPost() throws UnsupportedEncodingException {

		if (hasProgressDialog()) {
			if (!isProgressDialogShowing()) {
				showProgressDialog();
			}
		} else {
			showProgressDialog();
		}

		Bundle args = new Bundle();
		String postContent = writeEditText.getText().toString();

		// Empty input is replaced by the default message from resources, so a post never sends an
		// empty content field.
		if (postContent.equals("")) {
			postContent = MirakanoUtil
							.currentInstance()
							.getFocusedActivity()
							.getApplicationContext()
							.getResources()
							.getString(R.string.TSUBUYAKI_DEFAULT_MSG);

		}


		args.putString("content",
				MirakanoUtil.currentInstance().encodeBase64(postContent));

		// Type 1 carries the image URI held by MirakanoUtil; type 0 is text only.
		if (photoAttached) {
			args.putInt("type", 1);
			args.putString("image",
					String.valueOf(MirakanoUtil.currentInstance().getUri()));
		} else {
			args.putInt("type", 0);
		}

		MirakanoUtil.currentInstance().getClient()
				.writePost(args, new WriteDataCallback(this));

		writeEditText.setText(null);

		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(writeEditText.getWindowToken(), 0);

	}

	/**
	 * Time of the last accepted guarded tap, in the elapsedRealtime clock. Starting at 0 lets the
	 * first tap pass.
	 */
	private long lastClickTime = 0;

	private int unusedCounter = 0;

	/**
	 * Set by onImageLoaded on the second tab and read by submitPost to choose type 1 with an
	 * image.
	 */
	boolean photoAttached = false;


	/**
	 * Resets the write form: text, attachment flag and the placeholder photo icon.
	 */
	private void clearPostInput() {
		writeEditText.setText(null);
		photoAttached = false;
		writeImageButton
				.setImageResource(R.drawable.btn_selecter_photo);
	}

	/**
	 * Closing restores the tab title and, on tab 1, clears the write form. Opening swaps in the
	 * search or write title and shows the matching drawer content. For example, on tab 0 with the
	 * drawer closed, searchTitle and searchDrawer appear, tab01Title hides, and the drawer opens.
	 * On other tabs the drawer only opens or closes, with no title change.
	 */
	final void toggleDrawer() {
		if (drawerLayout.isDrawerOpen(drawerHideView)) {
			if (currentTab == 0) {
				if (searchTitle.getVisibility() == View.VISIBLE) {
					searchTitle.setVisibility(View.GONE);
				}
				tab01Title.setVisibility(View.VISIBLE);
			} else if (currentTab == 1) {
				if (writeTitle.getVisibility() == View.VISIBLE) {
					clearPostInput();
					writeTitle.setVisibility(View.GONE);
				}
				tab02Title.setVisibility(View.VISIBLE);
			}
			drawerLayout.closeDrawers();
		} else {
			if (currentTab == 0) {

				if (searchTitle.getVisibility() != View.VISIBLE) {
					searchTitle.setVisibility(View.VISIBLE);
					searchDrawer.setVisibility(View.VISIBLE);
					writeDrawer.setVisibility(View.GONE);
				}
				tab01Title.setVisibility(View.GONE);

			} else if (currentTab == 1) {

				if (writeTitle.getVisibility() != View.VISIBLE) {
					writeTitle.setVisibility(View.VISIBLE);
					searchDrawer.setVisibility(View.GONE);
					writeDrawer.setVisibility(View.VISIBLE);
				}

				tab02Title.setVisibility(View.GONE);
			}
			drawerLayout.openDrawer(drawerHideView);
		}
	}

	/**
	 * Initialized when the instance is constructed, so it exists before onCreate passes it to
	 * setDrawerListener.
	 */
	DrawerLayout.DrawerListener drawerListener = new DrawerStateListener(this);

	@Override
	protected int getThumbnailWidth() {

		Log.d("getThumbnailWidth", String.valueOf(thumbnailWidth));

		return thumbnailWidth;
	}

	@Override
	protected int getThumbnailHeight() {

		Log.d("getThumbnailWidth", String.valueOf(thumbnailHeight));

		return thumbnailHeight;
	}

	/**
	 * The answer's "data" object replaces badgeData even when the current tab shows no badges, so
	 * later icon taps use the new indexes. A missing "data" key throws to the caller. A thread
	 * starts only for the kind that carries its count key, and only on tabs 0 and 1.
	 */
	public void onBadgeUpdate(String kind, JSONObject data)
			throws JSONException {
		Log.d("UPDATE_BADGE_COUNT", "KIND : " + kind + " / data : " + data);
		badgeData = data.getJSONObject("data");
		if (currentTab == 0) {
			if (kind.equals("visit")) {
				if (badgeData.has("visitCount")) {
					Thread vt = new Thread(new VisitCountRunnable(this));
					vt.start();
				}
			} else if (kind.equals("type")) {
				if (badgeData.has("typeCount")) {
					Thread tt = new Thread(new TypeCountRunnable(this));
					tt.start();
				}
			}
		} else if (currentTab == 1) {
			if (kind.equals("visit")) {
				if (badgeData.has("visitCount")) {
					Thread vt = new Thread(new VisitCountTabRunnable(this));
					vt.start();
				}
			} else if (kind.equals("type")) {
				if (badgeData.has("typeCount")) {
					Thread tt = new Thread(new TypeCountTabRunnable(this));
					tt.start();
				}
			}
		}
	}

	/**
	 * Shows a badge only when its count is above 0 and it is hidden. A badge already visible keeps
	 * its old number. For example, {"visitCount":3,"typeCount":0} on tab 0 shows the visit badge
	 * with "3" and leaves the type badge unchanged. A null argument also sets badgeData to null
	 * and changes no view.
	 */
	void applyBadgeCounts(JSONObject data) throws JSONException {
		badgeData = data;
		if (badgeData != null) {
			if (currentTab == 0) {
				if (badgeData.has("visitCount") && badgeData.getInt("visitCount") > 0
						&& visitBadge.getVisibility() != View.VISIBLE) {
					visitBadge.setVisibility(View.VISIBLE);
					visitCountText.setText(badgeData.getString("visitCount"));
				}
				if (badgeData.has("typeCount") && badgeData.getInt("typeCount") > 0
						&& typeBadge.getVisibility() != View.VISIBLE) {
					typeBadge.setVisibility(View.VISIBLE);
					typeCountText.setText(badgeData.getString("typeCount"));
				}
			} else if (currentTab == 1) {
				if (badgeData.has("visitCount") && badgeData.getInt("visitCount") > 0
						&& frag02VisitBadge.getVisibility() != View.VISIBLE) {
					frag02VisitBadge.setVisibility(View.VISIBLE);
					frag02VisitCountText.setText(badgeData.getString("visitCount"));
				}
				if (badgeData.has("typeCount") && badgeData.getInt("typeCount") > 0
						&& frag02TypeBadge.getVisibility() != View.VISIBLE) {
					frag02TypeBadge.setVisibility(View.VISIBLE);
					frag02TypeCountText.setText(badgeData.getString("typeCount"));
				}
			}
		}
	}

	/**
	 * Stores the user JSON in MirakanoUtil first, so the fragment rebuilt next can read it.
	 */
	public void onUserDataReceived(JSONObject data) {

		MirakanoUtil.currentInstance().setJsonObject(data);
		showFragment(currentTab);

	}

	/**
	 * Builds a new fragment on every call and tags it with the tab index. That tag is how
	 * onImageLoaded, handleTimelineResponse and loadMoreItems find it again.
	 * commitAllowingStateLoss lets the swap run from network callbacks even after the state has
	 * been saved.
	 */
	public void showFragment(int code1) {

		if (hasProgressDialog() && isProgressDialogShowing()) {
			dismissProgressDialog();
		}

		Log.d("MainActivity", "fragmentReplace " + code1);
		Fragment fragment = createFragment(code1);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.ll_fragment, fragment, String.valueOf(code1));

		// AdShowRunnable runs only for the two list tabs.
		if (currentTab == 0 || currentTab == 1) {
			Thread at = new Thread(new AdShowRunnable(this));
			at.start();
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * After a post, the second tab's list is reloaded from page 0, so the new post can appear.
	 */
	public void onWriteDataReceived(JSONObject data) {
		secondPage = 0;
		loadTimeline(3);
	}

	@Override
	protected void onImageLoaded() {
		// Tab 3 forwards the photo to MyPageFragment, found by tag "3". Tab 1 shows it on the
		// write button and marks it for submitPost. Other tabs ignore it.
		if (photoBitmap != null) {
			if (currentTab == 3) {
				MyPageFragment mf = (MyPageFragment) getSupportFragmentManager()
						.findFragmentByTag(String.valueOf(3));
				mf.onPhotoCaptured();
			} else if (currentTab == 1) {
				writeImageButton.setImageBitmap(photoBitmap);
				photoAttached = true;
			}
		}
	}

	/**
	 * Asks for the next data of the visible list. Page counters are not changed here. Home uses
	 * the filtered request (code 1) with MirakanoUtil's page index while a search is loaded, and
	 * otherwise code 0 with timelinePage. The analytics value is timelinePage on any tab.
	 */
	public void onTimelineRefresh() {


		AppController.getInstance()
				.getTracker()
				.send(new HitBuilders.EventBuilder()
						.setCategory("FRAGMENT ONE")
						.setAction("TIME LINE DATA UPDATE")
						.setValue(timelinePage).build());

		switch (currentTab) {
			case 0:
				if (MirakanoUtil.currentInstance().getDataLoaded()) {
					requestTimeline(1, MirakanoUtil.currentInstance()
							.getPageIndex());
				} else {
					requestTimeline(0, timelinePage);
				}
				break;
			case 1:
				requestTimeline(3, secondPage);
				break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed in every branch, so it never reaches super and never finishes
		// the activity by itself. An open drawer is closed first.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {


			if (drawerLayout.isDrawerOpen(drawerHideView)) {
				toggleDrawer();
				return true;
			} else {

				if(exitDialogBuilder == null){
					// Built from the activity registered in MirakanoUtil in onCreate. Yes logs out
					// through LogoutClickListener, and No closes this dialog.
					exitDialogBuilder = new AlertDialog.Builder(MirakanoUtil.currentInstance().getMainActivity());
					LayoutInflater inflater = MirakanoUtil.currentInstance().getMainActivity().getLayoutInflater();
					View dialogView = inflater.inflate(R.layout.dialog_activity, null);

					exitDialogBuilder.setTitle(R.string.app_name)

							.setMessage(R.string.EXIT_MSG)
							.setIcon(R.mipmap.ic_launcher)
							.setCancelable(false)
							.setView(dialogView);

					final AlertDialog dialog = exitDialogBuilder.create();

					LinearLayout yesConfirmButton = (LinearLayout) dialogView.findViewById(R.id.dialog_yes_btn);
					LinearLayout noConfirmButton = (LinearLayout) dialogView.findViewById(R.id.dialog_no_button);

					yesConfirmButton.setOnClickListener(new LogoutClickListener(this));
					noConfirmButton.setOnClickListener(new DialogCloseListener(this, dialog));

					dialog.show();

					// The message view exists only after show(), so it can only be centered at
					// this point.
					TextView msg = (TextView) dialog.findViewById(android.R.id.message);
					msg.setGravity(Gravity.CENTER);


				}
				return true;
			}

		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	AlertDialog.Builder exitDialogBuilder = null;


	private void openAccountActivity() {
		Intent intent = new Intent(MainActivity.this, AccountActivity.class);
		// FLAG_ACTIVITY_NEW_TASK starts the account screen in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Shows the title of showId and hides the other three. For example, showTabLayout(1) shows
	 * tab02Title and hides the rest. An index outside 0 to 3 hides all four.
	 */
	void showTabLayout(int showId) {

		for (int i = 0; i < tabCount; i++) {
			if (i == showId) {
				((LinearLayout) tabLayouts.get(i)).setVisibility(View.VISIBLE);
			} else {
				((LinearLayout) tabLayouts.get(i)).setVisibility(View.GONE);
			}

		}
	}

	// code 0 loads the home tab's timeline, code 3 the second tab's
	void loadTimeline(int code) {

		Thread rt = new Thread(new ResumeCheckRunnable(this));
		rt.start();

		Bundle args = new Bundle();

		if (code == 3) {
			args.putInt("request_code", 1);
			args.putInt("page", secondPage);
		} else if (code == 0) {
			args.putInt("request_code", 0);
			args.putInt("page", timelinePage);
		}
		args.putInt("type", code);
		MirakanoUtil.currentInstance().getClient().requestUsers(args, new TimelineListCallback(this, code));
	}

	/**
	 * Items come from "data" or, failing that, "msg". With neither, it returns without touching
	 * lists or the dialog. Any item missing one of the keys read below throws JSONException to the
	 * caller, and the whole page is dropped. A birth that cannot be parsed is only printed, and
	 * the user is kept.
	 */
	void handleUserListResponse(JSONObject data) throws JSONException {

		ArrayList userSet = new ArrayList();

		JSONArray itemsArray = null;

		if (data.has("data")) {
			itemsArray = data.getJSONArray("data");
		} else if (data.has("msg")) {
			itemsArray = data.getJSONArray("msg");
		} else {
			return;
		}

		// A pending verified flag, set by a new search or a search reset, empties both home lists
		// once and is cleared here, so the next answers add again.
		if (MirakanoUtil.currentInstance().getVerified()) {
			MirakanoUtil.currentInstance().getContactsFirst().clear();
			MirakanoUtil.currentInstance().getGroupedItems().clear();
			MirakanoUtil.currentInstance().setVerified(false);
		}

		for (int tc = 0; tc < itemsArray.length(); tc++) {

			JSONObject jobj = itemsArray.getJSONObject(tc);

			UserInfo model = new UserInfo();

			model.setImageCount(jobj.getInt("imageCount"));
			model.setRegion(jobj.getInt("region"));
			model.setNickname(jobj.getString("nickname"));
			model.setWechatId(jobj.getString("wechatId"));
			model.setSkypeId(jobj.getString("skypeId"));
			model.setLineId(jobj.getString("lineId"));
			model.setKakaoId(jobj.getString("kakaoId"));

			try {
				model.setBirth(jobj.getString("birth"));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			model.setUserId(jobj.getInt("UserId"));
			model.setGender(jobj.getString("gender"));

			model.setProfileUrl(jobj.getString("profileURL"));
			model.setComment(jobj.getString("comment"));

			// imageURL is stored through setMemo, and every user gets the fixed status "USER".
			model.setMemo(jobj.getString("imageURL"));
			model.setStatusMessage("USER");

			userSet.add(model);
		}

		if (currentTab == 0) {


			// The stored home list is replaced by this page, not added to.
			MirakanoUtil.currentInstance().setContactsFirst(userSet);


			// Page 1 of the plain timeline is split. For example, 50 users give 37 in group 0 and
			// 13 in group 1, and 20 users give 20 and an empty group 1.
			if (timelinePage == 1) {

				Log.d("SET_TIMELINE_DATA", "IN_THE_FIRST");

				// the first 37 users form group 0, the rest group 1
				ArrayList firstChunk = new ArrayList();
				ArrayList secondChunk = new ArrayList();


				for (int i = 0; i < userSet.size(); i++) {
					if (i < 37) {
						firstChunk.add(userSet.get(i));
					} else {
						secondChunk.add(userSet.get(i));
					}
				}

				MirakanoUtil.currentInstance().putGroup(firstChunk, 0);
				MirakanoUtil.currentInstance().putGroup(secondChunk, 1);

			} else {
				Log.d("SET_TIMELINE_DATA", "IN_THE_SECOND");
				// The first page of a filtered search is split the same way; SubmitCallback has
				// already advanced the MirakanoUtil page index to 1. Any other page goes whole into
				// the group keyed by timelinePage.
				if (MirakanoUtil.currentInstance().getDataLoaded() && MirakanoUtil.currentInstance().getPageIndex() == 1) {

					ArrayList firstChunk = new ArrayList();
					ArrayList secondChunk = new ArrayList();

					for (int i = 0; i < userSet.size(); i++) {
						if (i < 37) {
							firstChunk.add(userSet.get(i));
						} else {
							secondChunk.add(userSet.get(i));
						}
					}

					MirakanoUtil.currentInstance().putGroup(firstChunk, 0);
					MirakanoUtil.currentInstance().putGroup(secondChunk, 1);

				} else {
					// For example, timelinePage 2 stores the whole page as group 2.
					MirakanoUtil.currentInstance().putGroup(userSet, timelinePage);
				}
			}


		} else if (currentTab == 1) {
			// The second tab keeps one flat list, with no grouping. Tabs 2 and 3 store nothing,
			// but the fragment is still rebuilt.
			MirakanoUtil.currentInstance().setContactsSecond(userSet);
		}

		// The fragment is rebuilt after the lists are stored, because it is built from
		// MirakanoUtil's data.
		showFragment(currentTab);

		if (hasProgressDialog() && isProgressDialogShowing()) {
			dismissProgressDialog();
		}
	}

	/**
	 * Same item parsing as handleUserListResponse, but new users are added to the stored lists and
	 * the verified flag is not checked. The fragment already on screen, found by its tag, gets the
	 * new items through a runnable on its own thread instead of being rebuilt. That lookup returns
	 * null when the tab's fragment is not in the container.
	 */
	void handleTimelineResponse(final JSONObject data) throws JSONException {

		ArrayList userSet = new ArrayList();

		JSONArray itemsArray = null;

		if (data.has("data")) {
			itemsArray = data.getJSONArray("data");
		} else if (data.has("msg")) {
			itemsArray = data.getJSONArray("msg");
		} else {
			return;
		}

		for (int tc = 0; tc < itemsArray.length(); tc++) {

			JSONObject jobj = itemsArray.getJSONObject(tc);

			UserInfo model = new UserInfo();

			model.setImageCount(jobj.getInt("imageCount"));
			model.setRegion(jobj.getInt("region"));
			model.setNickname(jobj.getString("nickname"));
			model.setWechatId(jobj.getString("wechatId"));
			model.setSkypeId(jobj.getString("skypeId"));
			model.setLineId(jobj.getString("lineId"));
			model.setKakaoId(jobj.getString("kakaoId"));

			try {
				model.setBirth(jobj.getString("birth"));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			model.setUserId(jobj.getInt("UserId"));
			model.setGender(jobj.getString("gender"));

			model.setProfileUrl(jobj.getString("profileURL"));
			model.setComment(jobj.getString("comment"));

			model.setMemo(jobj.getString("imageURL"));
			model.setStatusMessage("USER");

			userSet.add(model);
		}

		if (currentTab == 0) {

			Log.d("SET_TIMELINE_DATA", "IN_THE_THIRD");

			MirakanoUtil.currentInstance().addContactsFirst(userSet);


			HomeFragment mf = (HomeFragment) getSupportFragmentManager()
					.findFragmentByTag(String.valueOf(0));


			ListUpdateRunnable us = new ListUpdateRunnable(this, userSet, mf);
			Thread usd = new Thread(us);
			usd.start();
		} else if (currentTab == 1) {

			MirakanoUtil.currentInstance().addContactsSecond(userSet);

			UserListFragment mf = (UserListFragment) getSupportFragmentManager()
					.findFragmentByTag(String.valueOf(1));

			Thread cb = new Thread(new CallbackRunnable(this, mf));
			cb.start();

		}

		if (hasProgressDialog() && isProgressDialogShowing()) {
			dismissProgressDialog();
		}

		// Runs on every call, whichever tab is current.
		Thread vt = new Thread(new ViewRefreshRunnable(this));
		vt.start();

	}

	/**
	 * Greys the icon and label of prevTabid, then blackens those of tabid. Tab 2 has no nav entry,
	 * so neither switch touches it. With equal arguments the tab ends highlighted, since the
	 * second switch runs last.
	 */
	final void updateNavHighlight(int prevTabid, int tabid) {
		switch (prevTabid) {
			case 0:
				homeIcon
						.setImageResource(R.mipmap.nav_home_default);
				homeNavText.setTextColor(Color.parseColor("#b2b2b2"));
				break;
			case 1:
				scriptIcon
						.setImageResource(R.mipmap.nav_script_default);
				scriptNavText.setTextColor(Color.parseColor("#b2b2b2"));
				break;
			case 3:
				mypageIcon
						.setImageResource(R.mipmap.nav_user_default);
				mypageNavText.setTextColor(Color.parseColor("#b2b2b2"));
				break;
		}

		switch (tabid) {
			case 0:
				homeIcon.setImageResource(R.mipmap.nav_home);
				homeNavText.setTextColor(Color.parseColor("#000000"));
				break;
			case 1:
				scriptIcon.setImageResource(R.mipmap.nav_script);
				scriptNavText.setTextColor(Color.parseColor("#000000"));
				break;
			case 3:
				mypageIcon.setImageResource(R.mipmap.nav_user);
				mypageNavText.setTextColor(Color.parseColor("#000000"));
				break;
		}
	}


	/**
	 * Hides and empties the visit badges on both tabs, then requests logs (1, 1) through
	 * VisitLogCallback. The badge reappears only when a later count reaches applyBadgeCounts.
	 */
	final void refreshVisitBadge() {

		if (visitBadge.getVisibility() != View.GONE) {
			visitCountText.setText("");
			visitBadge.setVisibility(View.GONE);
		}

		if (frag02VisitBadge.getVisibility() != View.GONE) {
			frag02VisitCountText.setText("");
			frag02VisitBadge.setVisibility(View.GONE);
		}


		MirakanoUtil.currentInstance().getClient().requestLogs(1, 1, new VisitLogCallback(this));
	}

	/**
	 * Type badge version of refreshVisitBadge, using the request arguments (2, 1) and
	 * TypeLogCallback.
	 */
	final void refreshTypeBadge() {

		if (typeBadge.getVisibility() != View.GONE) {
			typeCountText.setText("");
			typeBadge.setVisibility(View.GONE);
		}

		if (frag02TypeBadge.getVisibility() != View.GONE) {
			frag02TypeCountText.setText("");
			frag02TypeBadge.setVisibility(View.GONE);
		}


		MirakanoUtil.currentInstance().getClient().requestLogs(2, 1, new TypeLogCallback(this));
	}

	/**
	 * The index here is the tag showFragment gives the fragment. Tab 2's RecommendFragment has no
	 * nav button. Any other code returns null.
	 */
	private Fragment createFragment(int code) {
		Fragment pastFrag = null;
		switch (code) {
			case 0:
				pastFrag = new HomeFragment();
				break;

			case 1:

				pastFrag = new UserListFragment();
				break;
			case 2:
				pastFrag = new RecommendFragment();
				break;

			case 3:
				pastFrag = new MyPageFragment();
				break;
			default:
				Log.d("MainActivity", "Unhandle case");
				break;
		}
		return pastFrag;
	}

	/**
	 * The answer goes to BadgeResponseCallback. Called only when MirakanoUtil has a user id.
	 */
	private void setupBadgeListener() {
		MirakanoUtil.currentInstance().getClient().requestBadgeCounts(new BadgeResponseCallback(this));
	}

	private void checkForUpdates() {
		net.hockeyapp.android.b_2.a(this, "YOUR_HOCKEYAPP_APP_ID");
	}

	@Override
	protected void onPause() {
		super.onPause();
		net.hockeyapp.android.r.a();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate.
		checkForUpdates();
		// Restores the ad zone for the current tab, for example after returning from the account
		// screen.
		setAdZoneVisible(currentTab);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pushes stop refreshing badges on a closed home screen. A home screen that replaced this
		// one (sign-up reopens it) has already registered itself and keeps it set.
		if (MirakanoUtil.currentInstance().getMainActivity() == this) {
			isActive = false;
		}
	}

	/**
	 * The parameter hides the field of the same name, so callers choose the tab, as the tab 3
	 * button does before currentTab changes. Tabs 0 and 1 show the bottom ad, tabs 2 and 3 hide
	 * it, and any other value leaves it as it is.
	 */
	void setAdZoneVisible(int currentTab) {
		switch (currentTab) {
			case 0:
				if (adZone.getVisibility() != View.VISIBLE) {
					adZone.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if (adZone.getVisibility() != View.VISIBLE) {
					adZone.setVisibility(View.VISIBLE);
				}
				break;

			case 2:
				if (adZone.getVisibility() != View.GONE) {
					adZone.setVisibility(View.GONE);
				}
				break;

			case 3:
				if (adZone.getVisibility() != View.GONE) {
					adZone.setVisibility(View.GONE);
				}
				break;

		}
	}


	public void showInterstitialAd() {
		Log.d("NEND_CALLED" , "IN");

		// The result is only logged. No case retries or loads another ad.
		NendAdInterstitialShowResult r = NendAdInterstitial
				.showAd(this);

		switch (r) {
			// インタースティシャルの表示に成功
			case AD_SHOW_SUCCESS:
				Log.d("NEND_RESULT","SUCCESS");
				break;

			case AD_SHOW_ALREADY:
				Log.d("NEND_RESULT", "HAS FOCUSED");
				break;

			// 広告の取得準備ができていない
			case AD_LOAD_INCOMPLETE:
				Log.d("NEND_RESULT", "NOT COMPLETE LOAD");
				break;

			// リクエスト未完了
			case AD_REQUEST_INCOMPLETE:
				Log.d("NEND_RESULT", "AD_REQUEST_INCOMPLETE");
				break;

			// ダウンロード未完了
			case AD_DOWNLOAD_INCOMPLETE:
				Log.d("NEND_RESULT", "WEBVIEW_LOAD FAILED");
				break;
			case AD_FREQUENCY_NOT_RECHABLE:
				Log.d("NEND_RESULT", "NOT ARRIVED COUNT");
				break;
		}

	}

	/**
	 * Reserves a 50-unit footer on the current list fragment, found by the tag showFragment gave
	 * it. Other tabs are ignored.
	 */
	public void loadMoreItems() throws JSONException {

		switch (currentTab) {
			case 0:


				HomeFragment hf = (HomeFragment) getSupportFragmentManager()
						.findFragmentByTag(String.valueOf(0));

				hf.setFooterHeight(50);

				break;
			case 1:

				UserListFragment uf = (UserListFragment) getSupportFragmentManager()
						.findFragmentByTag(String.valueOf(1));

				uf.setFooterHeight(50);

				break;
		}

	}

	/**
	 * The reset work runs on a separate thread through ResetStateRunnable, so the caller is not
	 * blocked.
	 */
	public void refreshBadgeCounts() {
		Thread resetWorker = new Thread(new ResetStateRunnable(this));
		resetWorker.start();
	}
}
