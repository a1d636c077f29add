package com.tallerel;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.dornebex.sdk.SdkManager;
import com.dornebex.util.SDKSettings;
import com.shenhai.sjxl.am.R;
import com.tallerel.sdk.common.util.LocalConfig;
import com.tallerel.sdk.ui.widget.RedPointImageView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testsupport.SdkTestCase;

public class FloatWidgetTest extends SdkTestCase {
    /**
     * Several windows can hold the same id while views are swapped; the last one added is the live
     * one.
     */
    private View win(int id) {
        View last = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (v.findViewById(id) != null) last = v;
        }
        return last;
    }

    /**
     * Returns null when no window holds the id.
     */
    private <T extends View> T find(int id) {
        return win(id) == null ? null : (T) win(id).findViewById(id);
    }

    /**
     * Each touch is followed by 50 ms of looper time so posted handlers can run.
     */
    private void touch(View v, int action, int x, int y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle(50);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the status extra of the activity the item started, or null when none started.
     */
    private String click(View menu, int id) {
        menu.findViewById(id).performClick();
        Intent i = shadowOf(activity.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getStringExtra("status");
    }

    private View start() {
        loginNew("floater", "secret12");
        waitFor(() -> win(R.id.iv_ball) != null);
        return win(R.id.iv_ball);
    }

    @Test
    public void ballHidesMenuTrash() {
        initGame("1001");
        View ball = start();
        LayoutParams p = (LayoutParams) ball.getLayoutParams();
        touch(ball, ACTION_DOWN, 5, 200);
        // Pressing near the left edge keeps the ball docked at x 0.
        assertEquals(0, p.x);
        touch(ball, ACTION_UP, 5, 200);
        // A tap without moving swaps the ball window for the menu.
        assertNull(win(R.id.iv_ball));
        assertEquals("floater", this.<TextView>find(R.id.tv_user_name).getText().toString());
        // Touching outside the menu closes it.
        touch(win(R.id.tv_user_name), ACTION_DOWN, 300, 5);
        assertNull(win(R.id.tv_user_name));
        idle(3000);
        // After 3 s idle the ball slides partly past the edge.
        assertTrue(p.x < 0);
        touch(ball, ACTION_DOWN, 5, 200);
        touch(ball, ACTION_MOVE, 200, 100);
        // Dragging away from the start shows the trash target.
        assertNotNull(win(R.id.iv_trash));
        touch(ball, ACTION_MOVE, 8, 200);
        touch(ball, ACTION_UP, 8, 200);
        // Dropping back near the start keeps the same ball and opens no menu.
        assertSame(ball, win(R.id.iv_ball));
        assertNull(win(R.id.iv_trash));
        assertNull(win(R.id.tv_user_name));
        touch(ball, ACTION_DOWN, 5, 100);
        // Dropping over the trash removes the ball.
        touch(ball, ACTION_MOVE, 160, 460);
        touch(ball, ACTION_UP, 160, 460);
        assertNull(win(R.id.iv_ball));
        assertEquals("下次启动游戏可重新显示浮标", ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent("com.tallerel.sdk.SHOW_FLOAT_VIEW"));
        idle(50);
        // The show broadcast does not bring a trashed ball back, but a new activity asking for it
        // does.
        assertNull(win(R.id.iv_ball));
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getSdkInstance().requestShowFloatView(next);
        waitFor(() -> win(R.id.iv_ball) != null);
    }

    @Test
    public void menuItemsRedPointsBroadcasts() {
        initGame("1001");
        View ball = start();
        // The community red point depends on fetched data, so the test waits for it.
        waitFor(() -> this.<RedPointImageView>find(R.id.iv_ball).isShowRedPoint());
        touch(ball, ACTION_DOWN, 5, 200);
        touch(ball, ACTION_UP, 5, 200);
        View menu = win(R.id.iv_community);
        RedPointImageView bbs = menu.findViewById(R.id.iv_community);
        assertTrue(bbs.isShowRedPoint());
        assertFalse(menu.<RedPointImageView>findViewById(R.id.iv_gift).isShowRedPoint());
        assertEquals("bbs", click(menu, R.id.layout_community));
        assertFalse(bbs.isShowRedPoint());
        // Opening the community clears its red point and stores version 2, so the point stays off
        // after the ball is shown again.
        assertEquals("2", LocalConfig.getInstance().getCommunityVersion());
        assertEquals("usercenter", click(menu, R.id.tv_user_name));
        assertEquals("gift", click(menu, R.id.layout_gift));
        assertEquals("game", click(menu, R.id.layout_welfare));
        click(menu, R.id.layout_settings);
        assertEquals(android.text.Html.fromHtml(SDKSettings.lb_content).toString(), message());
        click(menu, R.id.layout_help);
        assertTrue(message().contains(SDKSettings.kf_qq));
        touch(ball, ACTION_DOWN, 5, 200);
        touch(ball, ACTION_UP, 5, 200);
        activity.sendBroadcast(new Intent("com.tallerel.sdk.HIDE_FLOAT_VIEW"));
        idle(50);
        // Hiding keeps the ball view but marks it GONE and closes the menu.
        assertEquals(View.GONE, ball.getVisibility());
        assertNull(win(R.id.tv_user_name));
        activity.sendBroadcast(new Intent("com.tallerel.sdk.SHOW_FLOAT_VIEW"));
        idle(50);
        assertEquals(View.VISIBLE, ball.getVisibility());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getSdkInstance().requestShowFloatView(next);
        settle();
        touch(win(R.id.iv_ball), ACTION_DOWN, 5, 200);
        touch(win(R.id.iv_ball), ACTION_UP, 5, 200);
        // The stored community version keeps the red point off on a new activity.
        assertFalse(this.<RedPointImageView>find(R.id.iv_community).isShowRedPoint());
    }

    private String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void nothingBeforeLogin() {
        initGame("1001");
        SdkManager.getSdkInstance().requestShowFloatView(activity);
        settle();
        // No ball is shown before a login.
        assertNull(win(R.id.iv_ball));
    }

    @Test
    public void featureOnShowsTipAndHelp() {
        initGame("1001");
        View ball = start();
        assertEquals(View.VISIBLE, ball.findViewById(R.id.tv_daily_tip).getVisibility());
        touch(ball, ACTION_DOWN, 5, 200);
        touch(ball, ACTION_UP, 5, 200);
        assertEquals(View.VISIBLE, find(R.id.layout_help).getVisibility());
        // Trade is INVISIBLE, so it keeps its space, while help is shown.
        assertEquals(View.INVISIBLE, find(R.id.layout_trade).getVisibility());
        // Opening the menu hides the daily tip and records when it was shown.
        assertEquals(View.GONE, ball.findViewById(R.id.tv_daily_tip).getVisibility());
        assertTrue(LocalConfig.getInstance().getDailyTipTime() > 0);
    }
}
