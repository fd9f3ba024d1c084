/*
 * Runs the downloader's main screen. It shows a two-tab pager of queued and finished downloads,
 * and a navigation drawer whose header edits the shared download settings and whose menu picks a
 * file category. A floating button opens an add-link dialog. Category picks are written to the
 * Filter singleton and refresh both fragments. Settings changes go into DownloadConfiguration, and
 * the concurrency limit and network type also go straight to the Fetch instance held by
 * FetchHelper. Both singletons are saved to preferences as JSON in onPause, and the Fetch instance
 * is closed in onDestroy.
 */
package com.zennomex.dowloadmanagerplus.modules.downloader.home;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.zennomex.dowloadmanagerplus.BuildConfig;
import com.zennomex.dowloadmanagerplus.R;
import com.zennomex.dowloadmanagerplus.backgroundservices.DownloadProgressService;
import com.zennomex.dowloadmanagerplus.models.DownloadConfiguration;
import com.zennomex.dowloadmanagerplus.models.Filter;
import com.zennomex.dowloadmanagerplus.modules.baseclasses.activity.BaseFileChooserActivity;
import com.zennomex.dowloadmanagerplus.modules.browser.activity.BrowserActivity;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.adatpers.ViewPagerAdapter;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.fragments.FinishedFragment;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.fragments.QueueFragment;
import com.zennomex.dowloadmanagerplus.utils.ads.AdsHelper;
import com.zennomex.dowloadmanagerplus.utils.common.Utils;
import com.zennomex.dowloadmanagerplus.utils.fetch.FetchHelper;
import com.zennomex.dowloadmanagerplus.utils.notification.BackgroundServiceUtils;
import com.zennomex.dowloadmanagerplus.utils.notification.FirebaseIDService;
import com.zennomex.dowloadmanagerplus.utils.preferences.PreferencesHelper;
import com.zennomex.dowloadmanagerplus.utils.storage.FileUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.NetworkType;
import com.xw.repo.BubbleSeekBar;

import io.fabric.sdk.android.Fabric;

import java.io.File;

/**
 * One object handles the clicks, the Wi-Fi switch and every seek bar in both the drawer header and
 * the add-link dialog, so each callback tells its sources apart by view id.
 */
public class HomeActivity extends BaseFileChooserActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, BubbleSeekBar.OnProgressChangedListener {

    private static final String TAG = "HomeActivity";

    /**
     * Created in showAd, where it posts one delayed banner load; its pending messages are cleared
     * in onDestroy.
     */
    private Handler adHandler;
    /**
     * Set in init, then replaced on every onStart by a handler that shows an interstitial, so
     * onDestroy clears whichever handler was created last.
     */
    private Handler mHandler;

    private BroadcastReceiver receiver;

    private DrawerLayout drawer;
    private Toolbar mToolbar;
    /**
     * The unsuffixed views live in the drawer header. The Child views live in the add-link dialog;
     * they stay null until that dialog is first shown and afterwards keep pointing at the most
     * recent dialog's views.
     */
    private TextView tvDownloadSpeed, tvSimultaneousDownloads, tvFolderPathParent, tvThreadsPerDownload,
            tvDownloadSpeedChild, tvSimultaneousDownloadsChild, tvFolderPathChild, tvThreadsPerDownloadChild;
    private EditText etUrl;
    private ImageView ivDownloadingToggle, ivAuthToggle;
    private LinearLayout llDownloadingContainer, llAdvanceContainer;
    private View navHeader;
    private NavigationView navigationView;
    private FloatingActionButton fab;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    private AdView adView;

    /**
     * Created in setupViewPager during init; onCreate's url extra, the add-link dialog and the
     * settings callbacks all call into them, so init must have run first.
     */
    public QueueFragment queueFragment;
    public FinishedFragment finishedFragment;

    /**
     * Never reassigned in this class, so pressing back from a non-"all" category returns to "all"
     * before the activity can close.
     */
    private boolean shouldLoadHomeFragOnBackPress = true;
    /**
     * These track whether the drawer's downloading section and the dialog's advanced section are
     * expanded, and onClick flips them together with the arrow icons.
     */
    private boolean isDownloadingMenuOpen = true;
    private boolean isAdvanceMenuOpen = false;

    // index to identify current nav menu item
    public static int navItemIndex = 0;

    // tag of the currently selected category
    public static String CURRENT_TAG = "all";

    // toolbar titles respected to selected nav menu item
    private String[] activityTitles;

    /**
     * The order matters here: init creates the fragments that the url-extra branch below calls, so
     * the extra can only be queued after init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_home);

        init(savedInstanceState);

        FirebaseIDService.getToken(HomeActivity.this);

        // When started with a "url" string extra, that link is handed straight to
        // queueFragment.addDownload, without the URL and YouTube checks of the add-link dialog.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("url") != null) {
            queueFragment.addDownload(getIntent().getExtras().getString("url"));
        }
    }

    /**
     * The interstitial is requested 500 ms after each start, including every return from the
     * background, not just the first launch.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mHandler = new Handler(message -> {
            AdsHelper.getInstance().showInterstitial();
            return false;
        });
        mHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress service is started only when the intent has an action other than
        // "Download_Exit". A launcher start carries ACTION_MAIN and qualifies, while an intent
        // with no action skips this block.
        if (getIntent().getAction() != null && !getIntent().getAction().equals("Download_Exit")) {
            if (!BackgroundServiceUtils.isServiceRunning(HomeActivity.this)) {
                startService(new Intent(HomeActivity.this, DownloadProgressService.class));
            } else {
                Toast.makeText(HomeActivity.this, "service is already running", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Saves the current filter and download settings as JSON under fixed preference keys each time
     * the screen leaves the foreground, so changes made in the drawer or dialogs are written even
     * if the process is later killed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PreferencesHelper.getInstance().setString("com.zennomex.dmpfilter", new Gson().toJson(
                Filter.getInstance()));
        PreferencesHelper.getInstance().setString("com.zennomex.dmpdownload_config",
                new Gson().toJson(DownloadConfiguration.getInstance()));
    }

    /**
     * Clearing both handlers drops any delayed banner or interstitial message that has not fired
     * yet, so neither runs against a destroyed activity. The shared Fetch instance is then closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        FetchHelper.getInstance().getFetchInstance().close();
    }

    /**
     * The setup order is required. The fragments must exist before the drawer header is bound,
     * because setting the Wi-Fi switch can fire onCheckedChanged, which refreshes queueFragment.
     * activityTitles must be loaded before loadHomeFragment reads it, and drawer and mToolbar must
     * be found before setUpNavigationView uses them.
     */
    private void init(Bundle savedInstanceState) {
        // This handler is replaced in onStart, which runs after onCreate, so nothing is posted to
        // this one.
        mHandler = new Handler();
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        // Builds the fragments and adapter; tabLayout is linked afterwards so its tabs take the
        // titles the adapter registered.
        setupViewPager(mViewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The settings controls sit inside the first header view of the navigation drawer, so
        // loadNavHeader looks them up from here rather than from the activity layout.
        navHeader = navigationView.getHeaderView(0);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

        // load toolbar titles from string resources
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);

        // load nav menu header data
        loadNavHeader();
        // load nav menu footer
        loadNavFooter();

        // initializing navigation menu
        setUpNavigationView();

        // on a fresh start select the "all" category
        if (savedInstanceState == null) {
            navItemIndex = 0;
            CURRENT_TAG = "all";
            Filter.getInstance().setCategorySelectedIndex(navItemIndex);
            Filter.getInstance().setCategory(CURRENT_TAG);
            loadHomeFragment();
        }
        // On a recreated activity the fresh-start block above is skipped, so the static category
        // fields and Filter keep their earlier values, and the menu, title and fab are not
        // re-synced here.
        showAd();
    }

    /**
     * The order of addFragment calls fixes the page positions: Queue is page 0 and Finished is
     * page 1, which onPageSelected relies on.
     */
    private void setupViewPager(ViewPager viewPager) {
        queueFragment = new QueueFragment();
        finishedFragment = new FinishedFragment();

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPagerAdapter.addFragment(queueFragment, "Queue");
        mViewPagerAdapter.addFragment(finishedFragment, "Finished");
        viewPager.setAdapter(mViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 is the Queue tab, so its subtitle shows the queue status; any other page
                // uses the finished status.
                if (i == 0) {
                    setToolbarTitle(true);
                } else {
                    setToolbarTitle(false);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /***
     * Binds the download settings controls in the navigation header
     * and fills them from the current download configuration
     */
    private void loadNavHeader() {

        // Also called again from getProgressOnActionUp. Each call re-reads DownloadConfiguration
        // and resets every header control and label, so a value changed in the add-link dialog
        // also appears in the drawer.
        llDownloadingContainer = navHeader.findViewById(R.id.ll_downloading_container);
        ivDownloadingToggle = navHeader.findViewById(R.id.iv_downloading_toggle);

        tvFolderPathParent = navHeader.findViewById(R.id.tv_folder_path);
        tvSimultaneousDownloads = navHeader.findViewById(R.id.tv_simultaneous_download);
        tvThreadsPerDownload = navHeader.findViewById(R.id.tv_threads_per_download);
        tvDownloadSpeed = navHeader.findViewById(R.id.tv_download_speed);

        View llBrowser = navHeader.findViewById(R.id.ll_browser);

        LinearLayout llDownloading = navHeader.findViewById(R.id.ll_downloading);
        LinearLayout llFolderPath = navHeader.findViewById(R.id.ll_folder_path);

        Switch swWifi = navHeader.findViewById(R.id.sw_wifi);

        BubbleSeekBar sbSimultaneousDownload = navHeader.findViewById(R.id.sb_simultaneous_download);
        BubbleSeekBar sbThreadsPerDownload = navHeader.findViewById(R.id.sb_threads_per_download);
        BubbleSeekBar sbDownloadSpeed = navHeader.findViewById(R.id.sb_download_speed);

        llDownloading.setOnClickListener(this);
        llFolderPath.setOnClickListener(this);

        // The listener is attached before setChecked below. If the stored Wi-Fi setting differs
        // from the switch's current state, setChecked fires onCheckedChanged, which writes the
        // same value back and reapplies the network type to Fetch.
        swWifi.setOnCheckedChangeListener(this);

        sbSimultaneousDownload.setOnProgressChangedListener(this);
        sbThreadsPerDownload.setOnProgressChangedListener(this);
        sbDownloadSpeed.setOnProgressChangedListener(this);

        llBrowser.setOnClickListener(this);

        // getParentPath must return a non-null File, or binding the header fails.
        tvFolderPathParent.setText(DownloadConfiguration.getInstance().getParentPath().getPath());
        swWifi.setChecked(DownloadConfiguration.getInstance().isOnlyWifi());
        sbSimultaneousDownload.setProgress(DownloadConfiguration.getInstance().getSimultaneousDownloads());
        sbThreadsPerDownload.setProgress(DownloadConfiguration.getInstance().getThreadsPerDownload());
        sbDownloadSpeed.setProgress(DownloadConfiguration.getInstance().getDownloadingSpeed());

        tvSimultaneousDownloads.setText(String.valueOf(DownloadConfiguration.getInstance()
                .getSimultaneousDownloads()));
        tvThreadsPerDownload.setText(String.valueOf(DownloadConfiguration.getInstance()
                .getThreadsPerDownload()));
        // The seek bar and configuration hold the raw speed value, while the label shows it passed
        // through Utils.internetSpeed; onProgressChanged formats it the same way.
        tvDownloadSpeed.setText(String.valueOf(Utils.internetSpeed(DownloadConfiguration.getInstance()
                .getDownloadingSpeed())));
    }

    /***
     * Load navigation menu footer: hides it and
     * binds the disable ads action
     */
    private void loadNavFooter() {
        // The footer is hidden, but its exit view still gets the disable-ads click handler.
        View llExit = findViewById(R.id.ll_exit);
        findViewById(R.id.llFooter).setVisibility(View.GONE);
        llExit.setOnClickListener(view -> Utils.onDisableAdsClick(this));
    }

    /***
     * Syncs the nav menu selection, toolbar title and fab
     * with the category the user selected
     */
    private void loadHomeFragment() {
        // Both branches close the drawer and update the fab; only when no fragment with the
        // CURRENT_TAG tag is attached is the options menu also invalidated and rebuilt.
        selectNavMenu();

        setToolbarTitle(true);

        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            drawer.closeDrawers();
            toggleFab();
            return;
        }

        toggleFab();
        drawer.closeDrawers();

        invalidateOptionsMenu();
    }

    /**
     * The title is taken from activityTitles at the selected category index. The subtitle joins
     * status, time and sorting with " | ", for example "Paused | Today | Name", but only when the
     * filter for that tab is not the default. Otherwise it is set to an empty string, which clears
     * it.
     */
    public void setToolbarTitle(boolean isQueueTab) {
        getSupportActionBar().setTitle(activityTitles[Filter.getInstance().getCategorySelectedIndex()]);
        if (isQueueTab) {
            if (!Filter.getInstance().isDefaultFilter(isQueueTab)) {
                getSupportActionBar().setSubtitle(Filter.getInstance().getQueueStatus() + " | " +
                        Filter.getInstance().getTime() + " | "+ Filter.getInstance().getSorting());
            } else {
                getSupportActionBar().setSubtitle("");
            }
        } else {
            if (!Filter.getInstance().isDefaultFilter(isQueueTab)) {
                getSupportActionBar().setSubtitle(Filter.getInstance().getFinishedStatus() +" | " +
                        Filter.getInstance().getTime() + " | "+ Filter.getInstance().getSorting());
            } else {
                getSupportActionBar().setSubtitle("");
            }
        }

    }

    private void selectNavMenu() {
        // Uses the category index as a menu position, so the drawer menu must list the categories
        // at the same positions as the indices assigned in setUpNavigationView, where "others" is
        // 1 and documents is 7.
        navigationView.getMenu().getItem(Filter.getInstance().getCategorySelectedIndex()).setChecked(true);
    }

    /**
     * Category items set the index and tag and refresh both lists. Action items run their action
     * and keep the current category. Every path then updates Filter, checks the item and calls
     * loadHomeFragment.
     */
    private void setUpNavigationView() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // The indices are not in menu-id order: "others" maps to 1, while archives through
                // documents map to 2 to 7, matching positions in both the menu and the title
                // array.
                switch (menuItem.getItemId()) {
                    case R.id.nav_about_us:
                        showAboutUsDialog();
                        break;
                    case R.id.nav_all:
                        navItemIndex = 0;
                        CURRENT_TAG = "all";
                        queueFragment.refreshDisplay();
                        finishedFragment.refreshDisplay();
                        break;
                    case R.id.nav_archives:
                        navItemIndex = 2;
                        CURRENT_TAG = "archives";
                        queueFragment.refreshDisplay();
                        finishedFragment.refreshDisplay();
                        break;
                    case R.id.nav_programs:
                        navItemIndex = 3;
                        CURRENT_TAG = "programs";
                        queueFragment.refreshDisplay();
                        finishedFragment.refreshDisplay();
                        break;
                    case R.id.nav_videos:
                        navItemIndex = 4;
                        CURRENT_TAG = "videos";
                        queueFragment.refreshDisplay();
                        finishedFragment.refreshDisplay();
                        break;
                    case R.id.nav_music:
                        navItemIndex = 5;
                        CURRENT_TAG = "music";
                        queueFragment.refreshDisplay();
                        finishedFragment.refreshDisplay();
                        break;
                    case R.id.nav_images:
                        navItemIndex = 6;
                        CURRENT_TAG = "images";
                        queueFragment.refreshDisplay();
                        finishedFragment.refreshDisplay();
                        break;
                    case R.id.nav_documents:
                        navItemIndex = 7;
                        CURRENT_TAG = "documents";
                        queueFragment.refreshDisplay();
                        finishedFragment.refreshDisplay();
                        break;
                    case R.id.nav_others:
                        navItemIndex = 1;
                        CURRENT_TAG = "others";
                        queueFragment.refreshDisplay();
                        finishedFragment.refreshDisplay();
                        break;
                    case R.id.nav_rate_us:
                        Utils.onRateUsClick(HomeActivity.this);
                        break;
                    case R.id.nav_send_feedback:
                        Utils.onFeedbackClick(HomeActivity.this, "DMP " + BuildConfig.VERSION_NAME);
                        break;
                    case R.id.nav_exit:
                        finish();
                        break;
                    default:
                        // Any unlisted menu id falls back to the "all" category, just like nav_all
                        // but without refreshing the fragments.
                        navItemIndex = 0;
                        CURRENT_TAG = "all";
                }

                // Action items (about, rate us, feedback, exit) leave navItemIndex and CURRENT_TAG
                // as they were, so the filter keeps the selected category. The index is used as a
                // position in both the navigation menu and nav_item_activity_titles, so it must
                // stay below their size.
                if (navItemIndex < 8) {
                    Filter.getInstance().setCategorySelectedIndex(navItemIndex);
                    Filter.getInstance().setCategory(CURRENT_TAG);
                }

                //Checking if the item is in checked state or not, if not make it in checked state
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);

                // Runs even after nav_exit's finish(), so the drawer is closed and the fab updated
                // on a finishing activity.
                loadHomeFragment();

                return true;
            }
        });


        // The toggle ties the toolbar's hamburger icon to the drawer; syncState below makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, mToolbar,
                R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we don't want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we don't want anything to happen so we leave this blank

                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.addDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Back is handled in three stages. An open drawer is closed first. From any category other
     * than "all", back switches to "all" and refreshes both lists. Only when already on "all" does
     * the default behaviour close the screen.
     */
    @Override
    public void onBackPressed() {
        // close the drawer first if it is open
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }

        // This code loads home fragment when back key is pressed
        // when user is in other fragment than home
        if (shouldLoadHomeFragOnBackPress && navItemIndex != 0) {
            //checking if user is on other navigation menu
            // rather than home
            navItemIndex = 0;
            CURRENT_TAG = "all";
            Filter.getInstance().setCategorySelectedIndex(navItemIndex);
            Filter.getInstance().setCategory(CURRENT_TAG);
            queueFragment.refreshDisplay();
            finishedFragment.refreshDisplay();
            loadHomeFragment();
            return;
        }

        super.onBackPressed();
    }

    /**
     * The add-link button is available only in the "all" category (index 0) and is hidden in every
     * filtered category.
     */
    private void toggleFab() {
        if (navItemIndex == 0)
            fab.show();
        else
            fab.hide();
    }

    /**
     * The banner is loaded 1 second after setup through adHandler, whose pending message onDestroy
     * cancels.
     */
    private void showAd() {
        adView = findViewById(R.id.adView);

        adHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                AdsHelper.getInstance().showBanner(adView);
                return false;
            }
        });

        adHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Maps a file name to a category label in two steps: extension to type code, then type code to
     * a label passed through Utils.applyWordCase. For example, "song.mp3" gives type 3, which is
     * music. "clip.MP4" matches nothing because the switch is case-sensitive, so it falls to
     * others, and "a.tar.gz" is judged by "gz" alone, which is also others.
     */
    public static String getCategory(String file) {
        // With no dot, lastIndexOf returns -1 and the +1 makes the whole name the extension. A
        // name ending in a dot yields an empty extension. Both end in others.
        String extension = file.substring(file.lastIndexOf(".") + 1);

        // map the file extension to a type code, then the type code to a category name
        int type = -1;
        switch (extension) {
            case "jpg":
                type = 0;
                break;
            case "png":
                type = 1;
                break;
            case "zip":
                type = 2;
                break;
            case "mp3":
                type = 3;
                break;
            case "mp4":
                type = 4;
                break;
            case "flv":
                type = 5;
                break;
            case "avi":
                type = 6;
                break;
            case "mov":
                type = 7;
                break;
            case "mpg":
                type = 8;
                break;
            case "mpeg":
                type = 9;
                break;
            case "wmv":
                type = 10;
                break;
            case "3gp":
                type = 11;
                break;
            case "exe":
                type = 12;
                break;
            case "doc":
                type = 13;
                break;
        }

        // Type -1, left when no extension matched, reaches default, as does any code not listed.
        switch (type) {
            case 0:
            case 1:
                return Utils.applyWordCase("images");
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return Utils.applyWordCase("videos");
            case 3:
                return Utils.applyWordCase("music");
            case 2:
                return Utils.applyWordCase("archives");
            case 12:
                return Utils.applyWordCase("programs");
            case 13:
                return Utils.applyWordCase("documents");
            default:
                return Utils.applyWordCase("others");
        }
    }

    /**
     * Opens the in-app browser on the given url and finishes this screen, so returning here starts
     * a fresh HomeActivity.
     */
    public void openUrl(String url) {
        Intent openIntent = new Intent(this, BrowserActivity.class);
        openIntent.putExtra("url", url);
        startActivity(openIntent);
        finish();
    }

    /**
     * The dialog cannot be dismissed by tapping outside; only the close button closes it. The
     * version label is filled after show(), once the custom view exists.
     */
    private void showAboutUsDialog() {
        MaterialDialog mdAboutUs = new MaterialDialog.Builder(this)
                .title(R.string.dialog_about_us_title)
                .customView(R.layout.dialog_about_us, true)
                .positiveText(R.string.dialog_close)
                .cancelable(false)
                .show();
        View customView = mdAboutUs.getCustomView();
        TextView tvVersionNumber = customView.findViewById(R.id.tv_version_number);
        tvVersionNumber.setText(BuildConfig.VERSION_NAME);
    }

    /**
     * Fills a read-only dialog from a Fetch Download. The category comes from getCategory on the
     * stored file path, and the size comes from the download's total passed to Utils.getFileSize.
     */
    public void showPropertiesDialog(Download download) {
        MaterialDialog mdProperties = new MaterialDialog.Builder(this)
                .title(R.string.dialog_properties_title)
                .customView(R.layout.dialog_properties, true)
                .positiveText(R.string.dialog_close)
                .cancelable(false)
                .show();
        View customView = mdProperties.getCustomView();
        TextView tvStatus = customView.findViewById(R.id.tv_status);
        TextView tvName = customView.findViewById(R.id.tv_name);
        TextView tvCategory = customView.findViewById(R.id.tv_category);
        TextView tvPath = customView.findViewById(R.id.tv_path);
        TextView tvLink = customView.findViewById(R.id.tv_link);
        TextView tvSize = customView.findViewById(R.id.tv_size);

        tvStatus.setText(Utils.applyWordCase(download.getStatus().toString()));
        tvName.setText(FileUtils.getFileName(download.getFile()));
        tvCategory.setText(getCategory(download.getFile()));
        tvPath.setText(download.getFile());
        tvLink.setText(download.getUrl());
        tvSize.setText(Utils.getFileSize(download.getTotal()));
    }

    /**
     * Builds the add-link dialog and rebinds the Child fields to its views, so the shared
     * seek-bar, click and folder callbacks update this dialog. autoDismiss(false) keeps the dialog
     * open when the Download button is pressed with bad input; it closes only on a valid URL or on
     * Close.
     */
    private void showAddNewLinkDialog() {
        MaterialDialog mdAdd = new MaterialDialog.Builder(this)
                .title(R.string.dialog_add_title)
                .customView(R.layout.dialog_add, true)
                .positiveText(R.string.dialog_download)
                .negativeText(R.string.dialog_close)
                .cancelable(false)
                .autoDismiss(false)
                .onPositive((dialog, which) -> {
                    // etUrl is assigned after show() below, but this lambda runs only when the
                    // button is pressed, by which point the field points at this dialog's input.
                    // The URL is trimmed, so surrounding spaces are ignored.
                    String url = etUrl.getText().toString().trim();
                    if (!url.toLowerCase().contains("youtu.be")) {
                        if (url.length() > 0 && Utils.checkURL(url)) {
                            dialog.dismiss();
                            queueFragment.addDownload(url);
                        } else {
                            showMessage("Please enter valid URL", Toast.LENGTH_SHORT);
                        }
                    } else {
                        showMessage(getResources().getString(R.string.youtube_policy), Toast.LENGTH_SHORT);
                    }

                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();

        View customView = mdAdd.getCustomView();
        etUrl = customView.findViewById(R.id.et_url);
        tvFolderPathChild = customView.findViewById(R.id.tv_folder_path);
        ivAuthToggle = customView.findViewById(R.id.iv_auth_toggle);
        llAdvanceContainer = customView.findViewById(R.id.ll_auth);
        tvSimultaneousDownloadsChild = customView.findViewById(R.id.tv_simultaneous_download);
        tvThreadsPerDownloadChild = customView.findViewById(R.id.tv_threads_per_download);
        tvDownloadSpeedChild = customView.findViewById(R.id.tv_download_speed);

        LinearLayout llAdvance = customView.findViewById(R.id.ll_advance);

        ImageView ivFolderPath = customView.findViewById(R.id.ivFolderPath);

        BubbleSeekBar sbSimultaneousDownload = customView.findViewById(R.id.sb_simultaneous_download_child);
        BubbleSeekBar sbThreadsPerDownload = customView.findViewById(R.id.sb_threads_per_download_child);
        BubbleSeekBar sbDownloadSpeed = customView.findViewById(R.id.sb_download_speed_child);

        ivFolderPath.setOnClickListener(this);

        llAdvance.setOnClickListener(this);

        sbSimultaneousDownload.setOnProgressChangedListener(this);
        sbThreadsPerDownload.setOnProgressChangedListener(this);
        sbDownloadSpeed.setOnProgressChangedListener(this);

        // The dialog starts from the same shared DownloadConfiguration values as the drawer, and
        // its seek-bar labels use the same formatting.
        tvFolderPathChild.setText(DownloadConfiguration.getInstance().getParentPath().getPath());
        sbSimultaneousDownload.setProgress(DownloadConfiguration.getInstance().getSimultaneousDownloads());
        sbThreadsPerDownload.setProgress(DownloadConfiguration.getInstance().getThreadsPerDownload());
        sbDownloadSpeed.setProgress(DownloadConfiguration.getInstance().getDownloadingSpeed());

        tvSimultaneousDownloadsChild.setText(String.valueOf(DownloadConfiguration.getInstance()
                .getSimultaneousDownloads()));
        tvThreadsPerDownloadChild.setText(String.valueOf(DownloadConfiguration.getInstance()
                .getThreadsPerDownload()));
        tvDownloadSpeedChild.setText(String.valueOf(Utils.internetSpeed(DownloadConfiguration.getInstance()
                .getDownloadingSpeed())));

    }

    /**
     * Updates the drawer label, and the dialog label only if the add-link dialog has been opened
     * at least once, then stores the folder as the new parent path in DownloadConfiguration.
     */
    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog folderChooserDialog, @NonNull File folder) {
        tvFolderPathParent.setText(folder.getPath());
        if (tvFolderPathChild != null)
            tvFolderPathChild.setText(folder.getPath());
        DownloadConfiguration.getInstance().setParentPath(folder);
    }

    @Override
    public void onFolderChooserDismissed(@NonNull FolderChooserDialog folderChooserDialog) {

    }

    /**
     * Only the drawer's Wi-Fi switch is registered here. The choice is stored in the configuration
     * and applied at once to the Fetch instance as a global network type, WIFI_ONLY or ALL, before
     * the queue list is refreshed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DownloadConfiguration.getInstance().setOnlyWifi(isChecked);
        if (isChecked) {
            FetchHelper.getInstance().getFetchInstance().setGlobalNetworkType(NetworkType.WIFI_ONLY);
            queueFragment.refreshDisplay();
        } else {
            FetchHelper.getInstance().getFetchInstance().setGlobalNetworkType(NetworkType.ALL);
            queueFragment.refreshDisplay();
        }
    }

    /**
     * Routes clicks by view id. Both the drawer's folder row and the dialog's folder icon open the
     * folder chooser, whose result comes back through onFolderSelection.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_downloading) {
            if (isDownloadingMenuOpen) {
                isDownloadingMenuOpen = false;
                llDownloadingContainer.setVisibility(View.GONE);
                ivDownloadingToggle.setImageResource(R.drawable.ic_arrow_down);
            } else {
                isDownloadingMenuOpen = true;
                llDownloadingContainer.setVisibility(View.VISIBLE);
                ivDownloadingToggle.setImageResource(R.drawable.ic_arrow_up);
            }
        } else if (v.getId() == R.id.ll_advance) {
            if (isAdvanceMenuOpen) {
                isAdvanceMenuOpen = false;
                llAdvanceContainer.setVisibility(View.GONE);
                ivAuthToggle.setImageResource(R.drawable.ic_arrow_down);
            } else {
                isAdvanceMenuOpen = true;
                llAdvanceContainer.setVisibility(View.VISIBLE);
                ivAuthToggle.setImageResource(R.drawable.ic_arrow_up);
            }
        } else if (v.getId() == R.id.ll_folder_path) {
            onFolderPathClick();
        } else if (v.getId() == R.id.fab) {
            showAddNewLinkDialog();
        } else if (v.getId() == R.id.ivFolderPath) {
            onFolderPathClick();
        } else if (v.getId() == R.id.ll_browser) {
            // Opening the browser from the drawer also finishes this screen, just as openUrl does.
            startActivity(new Intent(HomeActivity.this, BrowserActivity.class));
            finish();
        }
    }

    /**
     * Updates only the labels while a bar is dragged; nothing is stored until
     * getProgressOnActionUp. Drawer and dialog bars have separate ids, so each updates only its
     * own label.
     */
    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        if (bubbleSeekBar.getId() == R.id.sb_simultaneous_download) {
            tvSimultaneousDownloads.setText(String.valueOf(progress));
        } else if (bubbleSeekBar.getId() == R.id.sb_threads_per_download) {
            tvThreadsPerDownload.setText(String.valueOf(progress));
        } else if (bubbleSeekBar.getId() == R.id.sb_download_speed) {
            tvDownloadSpeed.setText(String.valueOf(Utils.internetSpeed(progress)));
        } else if (bubbleSeekBar.getId() == R.id.sb_simultaneous_download_child) {
            tvSimultaneousDownloadsChild.setText(String.valueOf(progress));
        } else if (bubbleSeekBar.getId() == R.id.sb_threads_per_download_child) {
            tvThreadsPerDownloadChild.setText(String.valueOf(progress));
        } else if (bubbleSeekBar.getId() == R.id.sb_download_speed_child) {
            tvDownloadSpeedChild.setText(String.valueOf(Utils.internetSpeed(progress)));
        }
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    /**
     * Commits a seek-bar value when the finger lifts. The concurrency limit is stored and also
     * applied to Fetch right away, while thread count and speed are only stored in
     * DownloadConfiguration. Drawer and dialog bars write the same settings.
     */
    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        if (bubbleSeekBar.getId() == R.id.sb_simultaneous_download) {
            DownloadConfiguration.getInstance().setSimultaneousDownloads(progress);
            // For example, releasing the bar at 3 stores 3 as the simultaneous-download count,
            // sets Fetch's concurrent limit to 3 and refreshes the queue list.
            FetchHelper.getInstance().getFetchInstance().setDownloadConcurrentLimit(progress);
            queueFragment.refreshDisplay();
        } else if (bubbleSeekBar.getId() == R.id.sb_threads_per_download) {
            DownloadConfiguration.getInstance().setThreadsPerDownload(progress);
            queueFragment.refreshDisplay();
        } else if (bubbleSeekBar.getId() == R.id.sb_download_speed) {
            // The speed change refreshes no list; only the stored value changes.
            DownloadConfiguration.getInstance().setDownloadingSpeed(progress);
        } else if (bubbleSeekBar.getId() == R.id.sb_simultaneous_download_child) {
            DownloadConfiguration.getInstance().setSimultaneousDownloads(progress);
            FetchHelper.getInstance().getFetchInstance().setDownloadConcurrentLimit(progress);
            queueFragment.refreshDisplay();
        } else if (bubbleSeekBar.getId() == R.id.sb_threads_per_download_child) {
            DownloadConfiguration.getInstance().setThreadsPerDownload(progress);
            queueFragment.refreshDisplay();
        } else if (bubbleSeekBar.getId() == R.id.sb_download_speed_child) {
            DownloadConfiguration.getInstance().setDownloadingSpeed(progress);
        }
        // Rebinds the drawer header from the updated configuration, so a change made in the dialog
        // also shows in the drawer's bars and labels.
        loadNavHeader();
    }
}
