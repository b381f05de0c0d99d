/*
 * Tests WXEntryActivity as WeChat would launch it. An intent with _wxapi_command_type 3 should
 * start SplashActivity and finish the entry, and type 4 carrying _wxappextendobject_extInfo should
 * toast that text.
 */
package com.fenbevex.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenbevex.android.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

	private static WXEntryActivity fromWechat(Intent request) {
		// setClass aims the intent at the entry activity, and only create() runs, since the
		// request is handled there.
		return Robolectric.buildActivity(WXEntryActivity.class, request.setClass(RuntimeEnvironment.getApplication(), WXEntryActivity.class))
				.create().get();
	}

	@Test
	public void wechatAskingForAMessageOpensTheAppAndShowingOneToastsItsInfo() {
		WXEntryActivity entry = fromWechat(new Intent().putExtra("_wxapi_command_type", 3));
		assertEquals(SplashActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		assertTrue(entry.isFinishing());

		fromWechat(new Intent().putExtra("_wxapi_command_type", 4).putExtra("_wxappextendobject_extInfo", "addFriend:10001"));
		// ShadowToast reports the latest toast across the application, so the second activity need
		// not be kept.
		assertEquals("addFriend:10001", ShadowToast.getTextOfLatestToast());
	}
}
