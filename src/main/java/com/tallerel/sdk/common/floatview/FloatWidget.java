/*
 * Runs a floating overlay inside the host activity. It has a draggable ball that opens a menu
 * window, a separate draggable panel that opens a help dialog, and a trash target shown while the
 * ball is dragged. Each of the four views is its own WindowManager window, and the shown flags
 * make sure each is added and removed only once. The constructor must run initWindows, initViews,
 * registerReceiver and loadConfig in that order, and show() does nothing until the user is logged
 * in. After each layout change the ball and panel slide half off-screen once 3 seconds pass
 * without a newer change, and red-point results from EventReporter badge the ball and menu
 * entries.
 */
package com.tallerel.sdk.common.floatview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallerel.framework.base.BaseBroadcastReceiver;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.request.EventReporter;
import com.tallerel.sdk.common.stat.StatLogger;
import com.tallerel.sdk.common.util.AvatarHelper;
import com.tallerel.sdk.common.util.BrowserLauncher;
import com.tallerel.sdk.common.util.DensityUtil;
import com.tallerel.sdk.common.util.LocalConfig;
import com.tallerel.sdk.common.util.ResIds.ResDrawable;
import com.tallerel.sdk.common.util.ResIds.ResId;
import com.tallerel.sdk.common.util.ResIds.ResLayout;
import com.tallerel.sdk.common.core.AppContext;
import com.tallerel.sdk.common.core.ConfigManager;
import com.tallerel.sdk.common.core.DelayedTaskRunner;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.RedPointInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.ui.dialog.HelpDialog;
import com.tallerel.sdk.ui.dialog.NoticeDialog;
import com.tallerel.sdk.ui.widget.RedPointImageView;
import com.tallerel.sdk.ui.widget.roundimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Listens for clicks on the menu entries and for red-point results requested in show().
 */
public class FloatWidget implements OnClickListener, EventReporter.RedPointListener {

	/**
	 * Static, so isCurrentActivity can compare against it without an instance. It is set only in
	 * the constructor and cleared by hide().
	 */
	private static Activity activity;

	private boolean started;

	/**
	 * Holds the last value passed to setVisible while started; isShowing reports it.
	 */
	private static boolean showing;

	/**
	 * True when the config feature switch equals 1. It gates the panel, help entry, tip icon and
	 * daily tip, and it keeps its old value when loadConfig finds no IdConfigInfo.
	 */
	private boolean featureEnabled;

	/**
	 * True when the config reward switch equals 1; updateButtons uses it to show the trade entry.
	 */
	private boolean rewardEnabled;

	private WindowManager windowManager;

	/**
	 * Gravity LEFT|TOP is set in initWindows, so x and y in these params are pixel offsets from
	 * the screen's top-left corner, and a negative x pushes the window partly off the left edge.
	 */
	private WindowManager.LayoutParams ballParams;

	private WindowManager.LayoutParams menuParams;

	private WindowManager.LayoutParams trashParams;

	private WindowManager.LayoutParams panelParams;

	private View ballView;

	private View panelView;

	private View menuView;

	private LinearLayout trashView;

	private RedPointImageView ballRedPoint;

	private RedPointImageView panelRedPoint;

	private ImageView tipIcon;

	private ImageView hideIcon;

	private TextView dailyTip;

	private RelativeLayout.LayoutParams dailyTipParams;

	private RoundedImageView avatarView;

	private TextView userName;

	private TextView downloadText;

	private TextView serviceText;

	private ImageView closeIcon;

	private ImageView trashIcon;

	private View welfareView;

	private RedPointImageView welfareRedPoint;

	private View giftView;

	private RedPointImageView giftRedPoint;

	private View communityView;

	private RedPointImageView communityRedPoint;

	private View settingsView;

	private View helpView;

	private View tradeView;

	private View dividerView;

	private RedPointImageView signRedPoint;

	private RedPointImageView spareRedPoint;

	/**
	 * Latest info for module 31, passed on when the user center is opened.
	 */
	private RedPointInfo updateRedPoint;

	private String noticeTitle;

	private String noticeContent;

	private String serviceKey;

	private String serviceValue;

	private String downloadUrl;

	private String downloadTip;

	private UserInfo userInfo;

	private AvatarHelper avatarHelper;

	public static int displayMode=1;

	/**
	 * Time of the ball's latest show or relayout. A DelayedHideTask carrying an older stamp does
	 * nothing, so only the newest scheduled tuck runs.
	 */
	private long ballShowTime;
	private long panelShowTime;
	private int ballY;
	private int panelY;
	/**
	 * Drag threshold in pixels, 10 dp; at density 3.0 it is 30 px.
	 */
	private int touchSlop;
	/**
	 * Width at index 0 and height at index 1, filled in registerReceiver; show() and the drag
	 * handlers read it.
	 */
	private int[] screenSize;

	/**
	 * Window kinds handled by showView, hideView, applyLayout and DelayedHideTask.
	 */
	private final int TYPE_BALL = 1;
	private final int TYPE_PANEL = 2;
	private final int TYPE_MENU = 3;
	private final int TYPE_TRASH = 4;

	public static boolean moved = false;

	/**
	 * Display mode from config, starting at 1, and forwarded to BrowserLauncher only while the
	 * feature switch is on.
	 */
	private int configMode=1;

	/**
	 * These mirror whether each view is attached to the WindowManager. Adding an attached view
	 * again throws, so showView and hideView check them first.
	 */
	private boolean ballShown = false;
	private boolean panelShown = false;
	private boolean menuShown = false;

	public FloatWidget(Activity activity) {
		// Reloads config after a login broadcast so the user name, avatar and switches in the menu
		// refresh.
		loginReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (TextUtils.equals(action, "com.tallerel.sdk.LOGIN_SUCCESS")) {
					loadConfig();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tallerel.sdk.LOGIN_SUCCESS");
		BroadcastUtil.registerReceiver(loginReceiver, filter);

		// Stored before initWindows and initViews, which take the window service and inflater from
		// this activity.
		FloatWidget.activity = activity;

		avatarHelper = new AvatarHelper();
		// loadConfig ends in refreshUi, which writes into views created by initViews, so this
		// order must hold.
		initWindows();
		initViews();
		registerReceiver();
		loadConfig();
	}

	/**
	 * Builds the four window params, which differ only in the menu's fixed 205 dp width.
	 * NOT_FOCUSABLE leaves key input with the activity, and NOT_TOUCH_MODAL lets touches outside
	 * these small windows reach the windows behind.
	 */
	private void initWindows() {
		windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);

		ballParams = new LayoutParams();
		ballParams.type = LayoutParams.TYPE_APPLICATION;
		ballParams.format = PixelFormat.RGBA_8888;
		ballParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		ballParams.gravity = Gravity.LEFT | Gravity.TOP;
		ballParams.width = LayoutParams.WRAP_CONTENT;
		ballParams.height = LayoutParams.WRAP_CONTENT;

		menuParams = new LayoutParams();
		menuParams.type = LayoutParams.TYPE_APPLICATION;
		menuParams.format = PixelFormat.RGBA_8888;
		menuParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		menuParams.gravity = Gravity.LEFT | Gravity.TOP;
		menuParams.width = DensityUtil.dip2px(205);
		menuParams.height = LayoutParams.WRAP_CONTENT;

		trashParams = new LayoutParams();
		trashParams.type = LayoutParams.TYPE_APPLICATION;
		trashParams.format = PixelFormat.RGBA_8888;
		trashParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		trashParams.gravity = Gravity.LEFT | Gravity.TOP;
		trashParams.width = LayoutParams.WRAP_CONTENT;
		trashParams.height = LayoutParams.WRAP_CONTENT;

		panelParams = new LayoutParams();
		panelParams.type = LayoutParams.TYPE_APPLICATION;
		panelParams.format = PixelFormat.RGBA_8888;
		panelParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		panelParams.gravity = Gravity.LEFT | Gravity.TOP;
		panelParams.width = LayoutParams.WRAP_CONTENT;
		panelParams.height = LayoutParams.WRAP_CONTENT;

		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// At density 3.0 this gives 30 px.
		touchSlop = (int) (metrics.density * 10);
	}

	/**
	 * Inflates the ball, panel, menu and trash views, wires click and touch handlers, and
	 * pre-measures every view.
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(activity);

		ballView = inflater.inflate(ResLayout.float_ball, null);
		dailyTip = (TextView) ballView.findViewById(ResId.tv_daily_tip);
		ballRedPoint = (RedPointImageView) ballView.findViewById(ResId.iv_ball);
		// The ball's badge is drawn at 20 dp and the menu entries' badges at 10 dp.
		ballRedPoint.setPointSize(DensityUtil.dip2px(20));
		// Kept so the tip's left margin can switch between 2 dp when the ball sits fully on screen
		// and 20 dp when it is tucked half off the left edge.
		dailyTipParams = (RelativeLayout.LayoutParams) dailyTip.getLayoutParams();

		panelView = inflater.inflate(ResLayout.float_panel, null);
		panelRedPoint = (RedPointImageView) panelView.findViewById(ResId.iv_panel);

		menuView = inflater.inflate(ResLayout.float_menu, null);
		tipIcon = (ImageView) menuView.findViewById(ResId.iv_tip);
		hideIcon = (ImageView) menuView.findViewById(ResId.iv_hide);
		downloadText = (TextView) menuView.findViewById(ResId.tv_download);
		serviceText = (TextView) menuView.findViewById(ResId.tv_service);
		settingsView = menuView.findViewById(ResId.layout_settings);
		helpView = menuView.findViewById(ResId.layout_help);
		tradeView = menuView.findViewById(ResId.layout_trade);
		dividerView = menuView.findViewById(ResId.view_divider);
		signRedPoint = (RedPointImageView) menuView.findViewById(ResId.iv_sign);
		spareRedPoint = (RedPointImageView) menuView.findViewById(ResId.iv_spare);
		avatarView = (RoundedImageView) menuView.findViewById(ResId.iv_avatar);
		userName = (TextView) menuView.findViewById(ResId.tv_user_name);
		closeIcon = (ImageView) menuView.findViewById(ResId.iv_close);
		avatarView.setScaleType(ScaleType.CENTER_CROP);

		welfareView = menuView.findViewById(ResId.layout_welfare);
		welfareRedPoint = (RedPointImageView) menuView.findViewById(ResId.iv_welfare);
		giftView = menuView.findViewById(ResId.layout_gift);
		giftRedPoint = (RedPointImageView) menuView.findViewById(ResId.iv_gift);
		communityView = menuView.findViewById(ResId.layout_community);
		communityRedPoint = (RedPointImageView) menuView.findViewById(ResId.iv_community);

		trashView = (LinearLayout) inflater.inflate(ResLayout.float_trash, null);
		trashIcon = (ImageView) trashView.findViewById(ResId.iv_trash);

		avatarView.setOnClickListener(this);
		userName.setOnClickListener(this);
		closeIcon.setOnClickListener(this);

		welfareView.setOnClickListener(this);
		giftView.setOnClickListener(this);
		communityView.setOnClickListener(this);
		settingsView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		tradeView.setOnClickListener(this);

		hideIcon.setOnClickListener(this);
		downloadText.setOnClickListener(this);
		serviceText.setOnClickListener(this);

		welfareRedPoint.setPointSize(DensityUtil.dip2px(10));
		giftRedPoint.setPointSize(DensityUtil.dip2px(10));
		communityRedPoint.setPointSize(DensityUtil.dip2px(10));

		// Measuring with UNSPECIFIED makes getMeasuredWidth/Height usable before any view is
		// attached; show(), the drag clamping, the tucking and isOverTrash all rely on these
		// sizes.
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		ballView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		panelView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		trashView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		// Closes the open menu when a touch lands outside its visible area and consumes that
		// touch.
		menuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isMenuShown()) {
					int x = (int) event.getX();
					int y = (int) event.getY();

					Rect rect = new Rect();
					menuView.getGlobalVisibleRect(rect);

					// touches over the ball beside the menu also count as inside
					rect.left = -ballView.getWidth();

					// Any touch outside the widened rectangle closes the menu and is consumed;
					// touches inside fall through to the menu's children.
					if (!rect.contains(x, y)) {
						toggleMenu();
						return true;
					}
				}
				return false;
			}
		});

		// Each gesture on the ball is either a tap that toggles the menu or a drag that moves the
		// ball and shows the trash. The fields below keep their state between the events of one
		// gesture.
		ballView.setOnTouchListener(new OnTouchListener() {

			private int downX, downY;
			private int newX, newY;
			private boolean moving = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					// Pulls the ball fully on screen at x = 0 and shows the pressed image. Going
					// through applyLayout also restarts the 3 second tuck timer.
					case MotionEvent.ACTION_DOWN:
						moving = false;

						downX = (int) event.getRawX();
						downY = (int) event.getRawY();
						ballParams.x  = 0;
						dailyTipParams.leftMargin = DensityUtil.dip2px(2);
						applyLayout(TYPE_BALL, ballView, ballParams);
						ballRedPoint.setImageResource(ResDrawable.float_ball_pressed);
						break;
					case MotionEvent.ACTION_MOVE:
						// Movement within touchSlop, about 10 dp, still counts as a tap until a
						// drag starts, so a slightly shaky press opens the menu instead.
						if (moving || Math.abs(event.getRawX() - downX) > touchSlop
								|| Math.abs(event.getRawY() - downY) > touchSlop) {
							// Once a drag starts it stays a drag for the rest of the gesture. The
							// trash appears, or its icon is refreshed, and an open menu is closed.
							moving = true;
							showView(TYPE_TRASH);

							if (isMenuShown()) {
								toggleMenu();
							}

							// The ball is centred under the finger, then x is clamped to [0, width
							// - ballW] and y to [status bar height, height - ballH]. Example:
							// width 1080, ball 150 and raw x 1060 give x = 985, which is clamped
							// to 930.
							int x = (int) event.getRawX() - ballView.getMeasuredWidth() / 2;
							int y = (int) event.getRawY() - ballView.getMeasuredHeight() / 2;

							x = (x >= 0) ? x : 0;
							x = (x <= screenSize[0] - ballView.getMeasuredWidth()) ? x : screenSize[0] - ballView.getMeasuredWidth();
							int statusBarHeight=BrowserLauncher.getStatusBarHeight(activity);
							y = (y >= statusBarHeight) ? y : statusBarHeight;
							y = (y <= screenSize[1] - ballView.getMeasuredHeight()) ? y : screenSize[1]
									- ballView.getMeasuredHeight();

							ballParams.x = newX = x;
							ballParams.y = newY = y;

							applyLayout(TYPE_BALL, ballView, ballParams);
						} else {
							moving = false;
						}
						// Move events are consumed only while dragging.
						return moving;
					// Without a drag the press is a tap. After a drag, hideView(TYPE_TRASH) first
					// checks whether the ball was dropped on the trash, then the ball snaps back
					// to the left edge.
					case MotionEvent.ACTION_UP:
						if (!moving) {
							toggleMenu();
						} else {
							moving = false;
							hideView(TYPE_TRASH);
							ballParams.x=0;
							applyLayout(TYPE_BALL, ballView, ballParams);
						}
						ballRedPoint.setImageResource(ResDrawable.float_ball_normal);
						break;
					case MotionEvent.ACTION_CANCEL:
						ballRedPoint.setImageResource(ResDrawable.float_ball_normal);
						break;
				}
				return false;
			}
		});

		// Same tap-or-drag handling as the ball, except that a tap opens the help dialog and no
		// trash is involved.
		panelView.setOnTouchListener(new OnTouchListener() {

			private int downX, downY;
			private int newX, newY;
			private boolean moving = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						moving = false;

						downX = (int) event.getRawX();
						downY = (int) event.getRawY();

						// The press snaps the panel flat against the nearer edge. Example: width
						// 1080 and x 700 is past 540, so x becomes 1080 minus the panel width.
						if (panelParams.x <= screenSize[0] / 2) {
							panelParams.x = 0;
						} else {
							panelParams.x = screenSize[0] - panelView.getMeasuredWidth();
						}

						applyLayout(TYPE_PANEL, panelView, panelParams);
						break;
					case MotionEvent.ACTION_MOVE:

						if (moving || Math.abs(event.getRawX() - downX) > touchSlop
								|| Math.abs(event.getRawY() - downY) > touchSlop) {
							moving = true;

							int x = (int) event.getRawX() - panelView.getMeasuredWidth() / 2;
							int y = (int) event.getRawY() - panelView.getMeasuredHeight() / 2;
							x = (x >= 0) ? x : 0;
							x = (x <= screenSize[0] - panelView.getMeasuredWidth()) ? x : screenSize[0] - panelView.getMeasuredWidth();

							int statusBarHeight=BrowserLauncher.getStatusBarHeight(activity);
							y = (y >= statusBarHeight) ? y : statusBarHeight;
							y = (y <= screenSize[1] - panelView.getMeasuredHeight()) ? y : screenSize[1]
									- panelView.getMeasuredHeight();

							panelParams.x = newX = x;
							panelParams.y = newY = y;

							applyLayout(TYPE_PANEL, panelView, panelParams);
						} else {
							moving = false;
						}
						return moving;
					// After a drag the panel is laid out at x = 0, which also restarts its tuck
					// timer.
					case MotionEvent.ACTION_UP:
						if (!moving) {
							showHelpDialog();
						} else {
							moving = false;
							if (newX <= screenSize[0] / 2) {
								panelParams.x = 0;
								applyLayout(TYPE_PANEL, panelView, panelParams);
							} else {
								panelParams.x = 0;
								applyLayout(TYPE_PANEL, panelView, panelParams);
							}
						}
						break;
				}
				return false;
			}
		});

	}

	/**
	 * Exceptions from updateViewLayout, for example on a view that is not attached, are swallowed.
	 * The tuck is still scheduled either way.
	 */
	private void applyLayout(int type, View view, LayoutParams params) {
		try {
			windowManager.updateViewLayout(view, params);
		} catch (Exception e) {

		}

		// schedule the view to slide half off screen after 3 seconds of no movement
		switch (type) {
			case TYPE_BALL:
				ballY = params.y;
				// A fresh stamp on every call makes every earlier DelayedHideTask for the ball do
				// nothing.
				ballShowTime = System.currentTimeMillis();
				DelayedTaskRunner.postDelayed(new DelayedHideTask(TYPE_BALL, ballShowTime), 3000);
				break;
			case TYPE_PANEL:
				panelY = params.y;
				panelShowTime = System.currentTimeMillis();
				DelayedTaskRunner.postDelayed(new DelayedHideTask(TYPE_PANEL, panelShowTime),
						3000);
				break;
		}
	}

	/**
	 * Tucks the ball or panel half off-screen, provided no newer show or layout for that view has
	 * happened since the task was posted.
	 */
	private class DelayedHideTask implements Runnable {

		private int type;
		private long stamp;

		public DelayedHideTask(int type, long timeStamp) {
			this.type = type;
			stamp = timeStamp;
		}

		@Override
		public void run() {
			switch (type) {
				case TYPE_BALL:
					// a newer layout update superseded this task
					if (ballShowTime != stamp) {
						break;
					}

					// The ball is not tucked while the menu is open. Tucking goes through
					// applyLayout, which schedules another task, so while idle the tucked layout
					// is reapplied every 3 seconds.
					if (!isMenuShown()) {
						ballParams.x = -ballRedPoint.getMeasuredWidth() / 2;
						dailyTipParams.leftMargin = DensityUtil.dip2px(20);
						applyLayout(TYPE_BALL, ballView, ballParams);
					}
					break;
				case TYPE_PANEL:
					if (panelShowTime != stamp) {
						break;
					}
					// The panel tucks toward the edge it is nearer to. Example: width 1080, panel
					// 120 at x 960 gives x = 1080 - 60 = 1020, so half of it shows.
					if (panelParams.x <= screenSize[0] / 2) {
						panelParams.x = -panelView.getMeasuredWidth() / 2;
					} else {
						panelParams.x = screenSize[0] - panelView.getMeasuredWidth() / 2;
					}

					applyLayout(TYPE_PANEL, panelView, panelParams);
					break;
			}
		}
	}

	/**
	 * Also loads screenSize, which show() and the touch handlers need.
	 */
	private void registerReceiver() {
		screenSize = DensityUtil.getScreenSize();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tallerel.sdk.SHOW_FLOAT_VIEW");
		filter.addAction("com.tallerel.sdk.HIDE_FLOAT_VIEW");

		filter.addAction("com.tallerel.sdk.LOGIN_SUCCESS");



		BaseBroadcastReceiver receiver = new BaseBroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				String action = intent.getAction();
				if ("com.tallerel.sdk.SHOW_FLOAT_VIEW".equals(action)) {
					setVisible(true);
				} else if ("com.tallerel.sdk.HIDE_FLOAT_VIEW".equals(action)) {
					setVisible(false);
				} else if ("com.tallerel.sdk.LOGIN_SUCCESS".equals(action)) {
					hide();
				}
			}
		};

		BroadcastUtil.registerMultiReceiver(receiver, filter);
	}

	/**
	 * Lays out and shows the widget once per start. Each call also resets the trash-hidden flag to
	 * 0, so a ball dropped on the trash can return.
	 */
	public void show() {
		if (!UserManager.isLogin()) {
			return;
		}
		LocalConfig.getInstance().setFloatHidden(0);
		if (!started) {
			started = true;

			// The ball starts tucked half off the left edge and centred vertically. Example:
			// height 1920 and ball 150 give y = 885.
			ballParams.x = -ballRedPoint.getMeasuredWidth() / 2;
			dailyTipParams.leftMargin = DensityUtil.dip2px(20);
			ballParams.y = (screenSize[1] - ballView.getMeasuredHeight()) / 2;

			panelParams.x = -panelView.getMeasuredWidth() / 2;
			// The panel sits above the ball with a 5 dp gap. Example: height 1920, panel 120, ball
			// 150 and 5 dp = 15 px give y = 900 - 150 - 15 = 735.
			panelParams.y = (screenSize[1] - panelView.getMeasuredHeight()) / 2
					- ballView.getMeasuredHeight() - DensityUtil.dip2px(5.0f);

			menuParams.x = 0;
			menuParams.y = (screenSize[1] - menuView.getMeasuredHeight()) / 2;

			showView(TYPE_BALL);
			// The panel is added only when the feature switch and the local panel setting are both
			// on.
			showView(TYPE_PANEL);

			// Comes after started is set, because setVisible ignores calls while not started.
			setVisible(true);


			// Results come back through onRedPointUpdate because this widget is passed as the
			// listener.
			EventReporter reporter = new EventReporter(this);
			reporter.request("1");
		}
	}

	/**
	 * Removes all four windows and clears the static activity. The activity is assigned only in
	 * the constructor, so it stays null until a new FloatWidget is built.
	 */
	public void hide() {
		if (started) {
			started = false;
			hideView(TYPE_BALL);
			hideView(TYPE_PANEL);
			hideView(TYPE_MENU);
			hideView(TYPE_TRASH);
			activity=null;
		}
	}

	/**
	 * Hiding closes an open menu and re-adds the ball before setting it GONE, so the ball window
	 * stays attached but invisible and a later VISIBLE call restores it. The panel is not touched.
	 */
	public void setVisible(boolean visible) {
		if (started) {
			if (visible) {
				ballView.setVisibility(View.VISIBLE);
			} else {
				if (isMenuShown()) {
					hideView(TYPE_MENU);
					showView(TYPE_BALL);
				}
				ballView.setVisibility(View.GONE);
			}

			showing = visible;
		}
	}

	public static boolean isShowing() {
		return showing;
	}

	private boolean isMenuShown() {
		return menuShown;
	}

	/**
	 * Any toggle clears the ball's badge. The menu and ball swap windows: while the menu is open,
	 * the ball window is removed.
	 */
	private void toggleMenu() {
		if (ballRedPoint.isShowRedPoint()) {
			ballRedPoint.setShowRedPoint(false);
		}

		if (isMenuShown()) {
			hideView(TYPE_MENU);
			showView(TYPE_BALL);
		} else {
			showView(TYPE_MENU);
			hideView(TYPE_BALL);
			StatLogger.log(11);
		}
	}

	/**
	 * A module's dot is shown only when its state is 1 and its version differs from the version
	 * stored the last time the user opened that module, so an already-seen version does not badge
	 * again. A null or empty list changes nothing.
	 */
	@Override
	public void onRedPointUpdate(List<RedPointInfo> infos) {

		if(infos!=null&&infos.size()>0){
			boolean needShowRedpoint = false;
			for (RedPointInfo info : infos) {
				int modeType = info.getModuleId();
				int value = info.getState();
				String version = info.getVersion();
				// Module 31 has no menu dot of its own; its info is kept for the user center and
				// can badge the ball.
				if (modeType == 31) {
					updateRedPoint = info;
					if (value == 1 && !LocalConfig.getInstance().getAccountVersion().equals(version)) {
						needShowRedpoint = true;
					}
				} else if (modeType == 32) {
					if (value == 1 && !LocalConfig.getInstance().getWelfareVersion().equals(version)) {
						welfareRedPoint.setVersion(version);
						welfareRedPoint.setShowRedPoint(true);
						needShowRedpoint = true;
					}
				} else if (modeType == 33) {
					if (value == 1 && !LocalConfig.getInstance().getGiftVersion().equals(version)) {
						giftRedPoint.setVersion(version);
						giftRedPoint.setShowRedPoint(true);
						needShowRedpoint = true;
					}
				} else if (modeType == 34) {
					if (value == 1 && !LocalConfig.getInstance().getCommunityVersion().equals(version)) {
						communityRedPoint.setVersion(version);
						communityRedPoint.setShowRedPoint(true);
						needShowRedpoint = true;
					}
				}
			}

			// Any badged module also badges the ball.
			if (needShowRedpoint) {
				ballRedPoint.setShowRedPoint(true);
			}

			// Relayout of the open menu makes the new dots appear.
			if (isMenuShown()) {
				windowManager.updateViewLayout(menuView, menuParams);
			}
		}
	}

	/**
	 * Attaches the requested window if it is not already attached. Adding the ball or panel also
	 * schedules its tuck.
	 */
	private void showView(int type) {
		switch (type) {
			case TYPE_BALL:
				// While the trash-hidden flag is 1 the ball is never added; only show() resets the
				// flag.
				if (!ballShown && LocalConfig.getInstance().getFloatHidden()==0) {
					windowManager.addView(ballView, ballParams);
					ballView.setVisibility(View.VISIBLE);
					ballShown = true;

					ballShowTime = System.currentTimeMillis();
					DelayedTaskRunner.postDelayed(new DelayedHideTask(TYPE_BALL,
							ballShowTime), 3000);
				}
				break;
			case TYPE_PANEL:
				if ( featureEnabled && LocalConfig.getInstance().isPanelEnabled() && !panelShown) {
					windowManager.addView(panelView, panelParams);
					panelView.setVisibility(View.VISIBLE);
					panelShown = true;

					panelShowTime = System.currentTimeMillis();
					DelayedTaskRunner.postDelayed(new DelayedHideTask(TYPE_PANEL,
							panelShowTime), 3000);

				}
				break;
			case TYPE_MENU:
				if (!menuShown) {
					windowManager.addView(menuView, menuParams);
					menuView.setVisibility(View.VISIBLE);
					menuShown = true;

					// Opening the menu while the daily tip shows records the current time, and
					// updateButtons then hides the tip for the rest of that day.
					if (dailyTip.getVisibility() == View.VISIBLE) {
						LocalConfig.getInstance().setDailyTipTime(System.currentTimeMillis());
						updateButtons();
					}

				}
				break;
			// Called on every drag move. The trash is added, centred at the bottom, only while it
			// is GONE; later calls only switch the icon. Example: width 1080 and trash 300 give x
			// = 390.
			case TYPE_TRASH:
				if (trashView.getVisibility() == View.GONE) {
					trashParams.x = (screenSize[0] - trashView.getMeasuredWidth()) / 2;
					trashParams.y = screenSize[1] - trashView.getMeasuredHeight();

					windowManager.addView(trashView, trashParams);
					trashView.setVisibility(View.VISIBLE);
				}
				if (isOverTrash()) {
					trashIcon.setImageResource(ResDrawable.float_trash_active);
				} else {
					trashIcon.setImageResource(ResDrawable.float_trash_normal);
				}
				break;
		}
	}

	/**
	 * Detaches the requested window if attached; each case is safe to call repeatedly.
	 */
	private void hideView(int type) {
		switch (type) {
			case TYPE_BALL:
				if (ballShown) {
					windowManager.removeView(ballView);
					ballView.setVisibility(View.GONE);
					ballShown = false;
				}
				break;
			case TYPE_PANEL:
				if (panelShown) {
					windowManager.removeView(panelView);
					panelView.setVisibility(View.GONE);
					panelShown = false;
				}
				break;
			case TYPE_MENU:
				if (menuShown) {
					windowManager.removeView(menuView);
					menuView.setVisibility(View.GONE);
					menuShown = false;
				}
				break;
			case TYPE_TRASH:
				// ball dropped on the trash: hide it until the next game start
				if (trashView.getVisibility() == View.VISIBLE && isOverTrash()) {
					hideView(TYPE_BALL);
					// The flag is written and the toast shown only on the first drop; show() sets
					// the flag back to 0.
					if(LocalConfig.getInstance().getFloatHidden()==0) {
						LocalConfig.getInstance().setFloatHidden(1);
						ToastUtil.show("下次启动游戏可重新显示浮标");
					}
				}

				// Checking visibility first keeps removeView away from a trash window that is not
				// attached.
				if (trashView.getVisibility() == View.VISIBLE) {
					windowManager.removeView(trashView);
					trashView.setVisibility(View.GONE);
				}
				break;
		}
	}




	/**
	 * Compares by reference with the stored activity; returns false after hide().
	 */
	public static boolean isCurrentActivity(Activity activity) {
		Activity current = FloatWidget.activity;
		return  current != null && current==activity;

	}

	/**
	 * Tests whether the ball's and trash's on-screen rectangles overlap, using measured sizes.
	 * Edges count, so a ball whose right edge equals the trash's left edge is over it.
	 */
	private boolean isOverTrash() {
		int[] ball = new int[2];
		ballView.getLocationOnScreen(ball);

		int[] trash = new int[2];
		trashView.getLocationOnScreen(trash);

		int ballL = ball[0];
		int ballT = ball[1];
		int ballR = ball[0] + ballView.getMeasuredWidth();
		int ballB = ball[1] + ballView.getMeasuredHeight();

		int trashL = trash[0];
		int trashT = trash[1];
		int trashR = trash[0] + trashView.getMeasuredWidth();
		int trashB = trash[1] + trashView.getMeasuredHeight();

		return ((ballR >= trashL) && (ballL <= trashR) && (ballB >= trashT) && (ballT <= trashB));
	}

	/**
	 * User center, welfare, gift, community and service also close the menu. Opening a badged
	 * module clears its dot and stores its version so that version will not badge it again. Trade
	 * leaves the menu open.
	 */
	@Override
	public void onClick(View view) {
		if (view == avatarView || view == userName || view == closeIcon) {
			FloatActions.openUserCenter(activity,updateRedPoint);
			toggleMenu();
			StatLogger.log(13);
		} else if (view == welfareView) {
			FloatActions.openWelfare(activity);
			toggleMenu();
			if (welfareRedPoint.isShowRedPoint()) {
				welfareRedPoint.setShowRedPoint(false);
				LocalConfig.getInstance().setWelfareVersion(welfareRedPoint.getVersion());
			}
		} else if (view == giftView) {
			FloatActions.openGift(activity);
			toggleMenu();
			if (giftRedPoint.isShowRedPoint()) {
				giftRedPoint.setShowRedPoint(false);
				LocalConfig.getInstance().setGiftVersion(giftRedPoint.getVersion());
			}
			StatLogger.log(14);
		} else if (view == communityView) {
			FloatActions.openCommunity(activity);
			toggleMenu();
			if (communityRedPoint.isShowRedPoint()) {
				communityRedPoint.setShowRedPoint(false);
				LocalConfig.getInstance().setCommunityVersion(communityRedPoint.getVersion());
			}
		} else if (view == settingsView) {
			showNoticeDialog();
		} else if (view == helpView) {
			showHelpDialog();
		} else if (view == tradeView) {
			FloatActions.openTrade();
		} else if (view == hideIcon) {
			// The ball is added before the menu is removed.
			showView(TYPE_BALL);
			hideView(TYPE_MENU);
		} else if (view == downloadText) {
			// FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the
			// application context. The download entry is visible only when the URL is non-empty.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getContext().startActivity(intent);
		} else if (view == serviceText) {
			BrowserLauncher.openService(serviceKey,serviceValue);
			toggleMenu();
		}
	}

	/**
	 * Collapses the menu back to the ball before the dialog appears.
	 */
	private void showNoticeDialog() {
		NoticeDialog dialog = new NoticeDialog(activity, noticeContent, noticeTitle);
		dialog.setCanceledOnTouchOutside(true);

		hideView(TYPE_MENU);
		showView(TYPE_BALL);

		dialog.show();
	}

	/**
	 * The panel is removed while the help dialog is open and re-added on dismiss, where showView
	 * checks the switches again.
	 */
	private void showHelpDialog() {
		HelpDialog dialog = new HelpDialog(activity);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				showView(TYPE_PANEL);
			}
		});
		dialog.setCanceledOnTouchOutside(true);

		hideView(TYPE_PANEL);
		hideView(TYPE_MENU);
		showView(TYPE_BALL);

		dialog.show();
	}

	/**
	 * Reads user info and server switches. It runs from the constructor and again on each login
	 * broadcast. Download, notice and service fields keep their earlier values when the matching
	 * config entry is null.
	 */
	private void loadConfig() {
		userInfo = UserManager.getUserInfo();

		IdConfigInfo idConfig = ConfigManager.getInstance().getIdConfigInfo();
		if (idConfig != null) {
			featureEnabled = (ConfigManager.getInstance().getFeatureSwitch() == 1);
		}

		if (featureEnabled) {
			configMode = ConfigManager.getInstance().getDisplayMode();
			BrowserLauncher.setMode(configMode);
		}

		rewardEnabled = (ConfigManager.getInstance().getRewardSwitch() == 1);

		if (ConfigManager.getInstance().getDownloadInfo() != null) {
			downloadUrl = ConfigManager.getInstance().getDownloadInfo().getUrl();
			downloadTip = ConfigManager.getInstance().getDownloadInfo().getTip();
		}

		if (ConfigManager.getInstance().getNoticeInfo() != null) {
			noticeTitle = ConfigManager.getInstance().getNoticeInfo().getTitle();
			noticeContent = ConfigManager.getInstance().getNoticeInfo().getContent();
		}

		ServiceInfo service = ConfigManager.getInstance().getServiceInfo();
		if (service != null) {
			serviceKey = service.getKey();
			serviceValue = service.getValue();
		}

		refreshUi();
	}

	/**
	 * Loads the avatar with the default image as placeholder and fallback. The download label uses
	 * a built-in default text when the tip is empty.
	 */
	private void refreshUi() {
		avatarHelper.loadImage(avatarView, ResDrawable.default_avatar, ResDrawable.default_avatar,
				UserManager.getAvatarUrl());
		userName.setText(UserManager.getUserName() + "");
		downloadText.setText(TextUtils.isEmpty(downloadTip) ? "下载乐游盒子，领取更多福利" : downloadTip);

		downloadText
				.setVisibility(TextUtils.isEmpty(downloadUrl) ? View.GONE : View.VISIBLE);

		updateButtons();
	}

	/**
	 * Compares calendar days as yyyy-MM-dd strings in the default time zone. The daily tip shows
	 * only if the feature is on, the local panel setting is off, and it was last recorded on an
	 * earlier day.
	 */
	private void updateButtons() {
		long lastShowTime = LocalConfig.getInstance().getDailyTipTime();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		boolean sameDay = TextUtils
				.equals(fmt.format(System.currentTimeMillis()),fmt.format(lastShowTime));

		dailyTip.setVisibility(featureEnabled && !sameDay && !LocalConfig.getInstance().isPanelEnabled() ? View.VISIBLE
				: View.GONE);
		tipIcon.setVisibility(featureEnabled ? View.VISIBLE : View.GONE);

		// With only rewards enabled, trade replaces help and the divider shows. Otherwise a
		// disabled entry becomes INVISIBLE and keeps its space in the layout.
		if (!featureEnabled && rewardEnabled) {
			helpView.setVisibility(View.GONE);
			tradeView.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
		} else {
			dividerView.setVisibility(View.GONE);
			helpView.setVisibility(featureEnabled ? View.VISIBLE : View.INVISIBLE);
			tradeView.setVisibility(rewardEnabled ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Reloads config on LOGIN_SUCCESS; assigned and registered in the constructor.
	 */
	private BroadcastReceiver loginReceiver;

}
