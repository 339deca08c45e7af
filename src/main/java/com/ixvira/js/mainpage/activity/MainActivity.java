/*
 * Main screen with two tabbed album lists: the user's own albums, from the local database cache
 * plus server pages, and hot albums from the server. initViews wires each RecyclerView to a
 * RefreshHelper whose adapter calls back into loadOwnAlbums or loadHotAlbums. Server calls run on
 * the io scheduler and deliver on the main thread to OwnAlbumsSubscriber or HotAlbumsSubscriber,
 * which update the adapters and this activity's flags. firstLoad and needsRefresh decide whether
 * coming back from another screen reloads the own list, and the request and result codes link
 * login, settings, album detail and album creation.
 */
package com.ixvira.js.mainpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixvira.js.LoginActivity;
import com.ixvira.js.R;
import com.ixvira.js.altas.activity.AlbumDetailActivity;
import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.js.altas.service.AlbumService;
import com.ixvira.js.createimage.activity.DynamicCreateActivity;
import com.ixvira.js.db.DaoMaster;
import com.ixvira.js.db.DaoSession;
import com.ixvira.js.widget.BaseActivity;
import com.ixvira.mb.commons.http.ApiClient;
import com.ixvira.mb.commons.utils.ThrowableFormatter;
import com.ixvira.mb.commons.widget.PreloadDialog;
import com.ixvira.mb.commons.widget.recycler.RefreshHelper;
import com.ixvira.mb.commons.widget.recycler.RefreshHelper.RecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	TextView ownTab;
	TextView hotTab;

	SwipeRefreshLayout ownRefreshLayout;
	SwipeRefreshLayout hotRefreshLayout;

	RecyclerView ownRecyclerView;

	private View floatingCreateButton;
	private View extraCreateButton;

	RecyclerView hotRecyclerView;
	RefreshHelper ownAlbumsHelper;
	RefreshHelper hotAlbumsHelper;

	RecyclerAdapter<AlbumModel> ownAdapter;
	RecyclerAdapter<AlbumModel> hotAdapter;

	/**
	 * Stays true until loadOwnAlbums finishes while logged out or a server reply is handled; while
	 * true, loadAlbumsIfNeeded only selects tab 0, and an empty own list switches to the hot tab.
	 */
	boolean firstLoad = true;
	/**
	 * Set from activity results and cleared by loadAlbumsIfNeeded once it has reloaded own albums.
	 */
	public boolean needsRefresh = false;
	private AppBarLayout appBarLayout;
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd",
			Locale.CHINA);
	/**
	 * Starts at -1 so the first selectTab call passes its change check; 0 is own albums and 1 is
	 * hot albums.
	 */
	int currentTab = -1;
	private AlbumService albumService;

	private DaoMaster daoMaster;
	private DaoSession daoSession;
	/**
	 * Set once local albums were found; it tells OwnAlbumsSubscriber to re-sort the merged list by
	 * create time.
	 */
	boolean hasCachedAlbums;
	PreloadDialog loadingDialog;

	/**
	 * Request code 12290 sends the detail screen's result to the album-detail branch of
	 * onActivityResult.
	 */
	final void openAlbumDetail(long albumId, boolean isFromDb) {
		Intent intent = new Intent(this, AlbumDetailActivity.class);
		intent.putExtra("album_id", albumId);
		intent.putExtra("is_from_db", isFromDb);
		startActivityForResult(intent, 12290);
	}

	/**
	 * With an empty list, the floating button is centred at the bottom with no right margin and
	 * the extra create button is shown. Otherwise the floating button sits bottom-right with a
	 * margin of 20 and the extra button is hidden. The params are set back on the view so the
	 * change takes effect.
	 */
	void updateCreateButtonGravity(boolean isEmpty) {
		extraCreateButton.setVisibility(View.GONE);

		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) floatingCreateButton.getLayoutParams();
		if (isEmpty) {
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			layoutParams.rightMargin = 0;
			extraCreateButton.setVisibility(View.VISIBLE);
		} else {
			layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			layoutParams.rightMargin = 20;
			extraCreateButton.setVisibility(View.GONE);
		}
		floatingCreateButton.setLayoutParams(layoutParams);
	}

	/**
	 * Result codes come from SettingActivity: 8193 returns to the album list, 8194 opens creation,
	 * and 4098 (logout) and 4097 (login) mark the list stale. 8195 is handled the same way as
	 * login and logout, and any other code does nothing.
	 */
	private void handleSettingsResult(int resultCode) {
		Log.e("RESULT", "need change, " + resultCode);
		switch (resultCode) {
		case 4097:
		case 4098:
		case 8195:
			needsRefresh = true;
			loadAlbumsIfNeeded();
			return;
		case 8193:
			selectTab(0);
			return;
		case 8194:
			openCreateAlbum();
			return;
		}
	}

	/**
	 * Order matters. The adapters are created inside the builder calls, and the tab and button
	 * fields are assigned before loadAlbumsIfNeeded, because selectTab reads all of them.
	 */
	private void initViews() {

		ownRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ownRefresh);
		hotRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.hotRefresh);
		appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
		findViewById(R.id.settingButton).setOnClickListener(this);
		
		extraCreateButton = findViewById(R.id.albumButton);

		// The service must exist before any load runs, including the one started at the end of
		// this method.
		albumService = ApiClient.getInstance().create(AlbumService.class);
		ownRecyclerView = (RecyclerView) findViewById(R.id.ownRecyclerView);
		hotRecyclerView = (RecyclerView) hotRefreshLayout.findViewById(R.id.hotRecycler);

		ownRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		hotRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		ownAlbumsHelper = new RefreshHelper.Builder(ownRecyclerView,
				createOwnAdapter()).setRefreshLayout(ownRefreshLayout).build();
		hotAlbumsHelper = new RefreshHelper.Builder(hotRecyclerView,
				createHotAdapter()).setRefreshLayout(hotRefreshLayout).build();

		ownTab = (TextView) findViewById(R.id.tabItem0);
		ownTab.setOnClickListener(this);
		hotTab = (TextView) findViewById(R.id.tabItem1);
		hotTab.setOnClickListener(this);
	
		floatingCreateButton = findViewById(R.id.albumFloatingButton);
		floatingCreateButton.setOnClickListener(this);

		loadAlbumsIfNeeded();
	}

	/**
	 * Before the first load finishes, this only shows tab 0. After that, it reloads own albums
	 * once for each time needsRefresh was set.
	 */
	private void loadAlbumsIfNeeded() {
		if (firstLoad) {
			selectTab(0);
		} else if (needsRefresh) {
			loadOwnAlbums();
			needsRefresh = false;
		}
	}

	/**
	 * Requests the page held in hotAdapter.currentPage; the dialog is shown only for page 1, and
	 * the subscriber hides it only for page 1.
	 */
	final void loadHotAlbums() {
		if (hotAdapter.currentPage == 1)
			showLoading();
		albumService.getHotList(hotAdapter.currentPage).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new HotAlbumsSubscriber(this));
	}

	/**
	 * notifyChanged and the button update run even when the database returns nothing, so an empty
	 * list still gets the centred create button.
	 */
	private void loadLocalAlbums() {
		
		List<AlbumModel> all = daoSession.albumDao.getAll();
		if(all != null && all.size() > 0) {
			hasCachedAlbums = true;
			ownAdapter.appendItems(all);
		}
		ownAdapter.notifyChanged();
		updateCreateButtonGravity(ownAdapter.isEmpty());
	}

	/**
	 * Creates the adapter only once, so later calls return the same instance that the subscribers
	 * read through ownAdapter.
	 */
	protected RecyclerAdapter createOwnAdapter() {
		if (ownAdapter == null) {
			ownAdapter = new OwnAlbumAdapter(this, layoutInflater,
					R.layout.item_home_album);
		}
		return this.ownAdapter;
	}

	/**
	 * Does nothing if the tab is already current. Switching to a tab with an empty list starts its
	 * refresh indicator, and for own albums only when the user is logged in. Any index other than
	 * 0 or 1 is stored but changes nothing on screen.
	 */
	public void selectTab(int tabIndex) {
		if (currentTab != tabIndex) {
			currentTab = tabIndex;
			switch (currentTab) {
			case 0:
				ownRefreshLayout.setVisibility(View.VISIBLE);
				hotRefreshLayout.setVisibility(View.GONE);

				ownTab.setSelected(true);
				hotTab.setSelected(false);

				updateCreateButtonGravity(ownAdapter.isEmpty());
				if (ownAdapter.isEmpty() && application.userMeta.isLoggedIn()) {
					ownAlbumsHelper.setRefreshing(true);
				}
				break;
			case 1:
				ownRefreshLayout.setVisibility(View.GONE);
				hotRefreshLayout.setVisibility(View.VISIBLE);
				ownTab.setSelected(false);
				hotTab.setSelected(true);

				updateCreateButtonGravity(hotAdapter.isEmpty());
				if (hotAdapter.isEmpty()) {
					hotAlbumsHelper.setRefreshing(true);
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Creates the dialog on first use. A null text keeps the previous tips, and show is skipped
	 * when the dialog is already visible.
	 */
	public void showLoadingDialog(String text) {
		if(this.loadingDialog == null) {
			this.loadingDialog = new PreloadDialog(this);
		}
		if(text != null)
			this.loadingDialog.setTips(text);
		 
		if(!this.loadingDialog.isShowing()) {
			this.loadingDialog.show();
		}
	}

	protected RecyclerAdapter createHotAdapter() {
		if (hotAdapter == null) {
			hotAdapter = new HotAlbumAdapter(this, layoutInflater,
					R.layout.item_home_album);
		}
		return hotAdapter;
	}

	public void openCreateAlbum() {
		Intent intent = new Intent(this, DynamicCreateActivity.class);
		intent.putExtra("isAdd", true);
		startActivityForResult(intent, 12289);
	}

	/**
	 * Page 1 is a fresh load: the list is cleared and refilled from the local database before any
	 * server call. When logged out, that local list is final: refreshing stops, and on the first
	 * load an empty list switches to the hot tab. When logged in, the server page is requested and
	 * OwnAlbumsSubscriber handles the reply.
	 */
	public void loadOwnAlbums() {
		if (ownAdapter.currentPage == 1) {
			showLoading();
			ownAdapter.getItems().clear();
			loadLocalAlbums();
		}
		if (!this.application.userMeta.isLoggedIn()) {
			ownAlbumsHelper.stopRefreshing();
			hideLoading();
			ownAdapter.notifyChanged();
			if (currentTab == 0) {
				if (firstLoad && ownAdapter.isEmpty()) {
					selectTab(1);
				}
				updateCreateButtonGravity(ownAdapter.isEmpty());
			}

			// Marks the first load as done, so later loadAlbumsIfNeeded calls reload only when
			// needsRefresh is set.
			this.firstLoad = false;
		} else {
			albumService	.getAlbumList(ownAdapter.currentPage)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new OwnAlbumsSubscriber(this));
		}
	}

	public void showLoading() {
	 	showLoadingDialog(null);
	}

	public void hideLoading() {
		if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// login
		case 4097:
			if (resultCode == 4097) {
				needsRefresh = true;
				loadAlbumsIfNeeded();
			}
			break;
		// settings
		case 8193:
			handleSettingsResult(resultCode);
			break;
		// album detail
		case 12290:
			// A result of 12290 asks for album creation, which opens after the refresh.
			if ((resultCode == RESULT_OK || resultCode == 12290) && data != null) {
				// The detail screen reports through need_change whether the own list must reload;
				// a missing extra counts as false.
				needsRefresh = data.getBooleanExtra("need_change", false);
			}
			loadAlbumsIfNeeded();
			if (resultCode == 12290) {
				openCreateAlbum();
			}
			break;
		// create album
		case 12289:
			// A successful creation always marks the own list stale.
			if (resultCode == RESULT_OK) {
				needsRefresh = true;
				loadAlbumsIfNeeded();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tabItem0:
			selectTab(0);
			break;
		case R.id.tabItem1:
			selectTab(1);
			break;
		case R.id.settingButton:
			startActivity(SettingActivity.class, 8193);
			break;
		case R.id.albumFloatingButton:
		case R.id.emptyAlbumButton:
			openCreateAlbum();
			break;
		case R.id.avatarImage:
			if (!application.userMeta.isLoggedIn()) {
				startActivity(LoginActivity.class, 4097);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.pageName = "main_activity";
		try {
			// A database setup error is only logged, and startup still goes on to initViews.
			DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
			daoSession = daoMaster.newSession();
		} catch(Exception e) {
			Log.e("init Dao", ThrowableFormatter.format(e));
		}
		initViews();
		ownAlbumsHelper.setRefreshing(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
