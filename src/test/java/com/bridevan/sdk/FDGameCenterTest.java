/*
 * Robolectric tests that drive the SDK through FDGameCenter from GameActivity against
 * VendorServer, one local server shared by all tests. Each test starts a fresh game whose device
 * ID is 86000 followed by a running counter, so each test's login gets its own user ID. The after
 * step logs out and resets server.paid. Network work runs on background threads and its results
 * come back through the main looper, so tests poll with await, which idles that looper between
 * checks.
 */
package com.bridevan.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bridevan.sdk.identify.FDIDActivity;
import com.bridevan.sdk.plugin.FDPay;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FDGameCenterTest {
	/**
	 * Started once; its constructor makes the JVM's HTTP proxy point at it, so the SDK's posts
	 * land there.
	 */
	private static VendorServer server;
	/**
	 * Incremented before each test, so the first game's IMEI is 860001, the next 860002, and so
	 * on.
	 */
	private static int devices = 0;
	private GameActivity game;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new VendorServer();
	}

	@Before
	public void startGame() {
		game = start("86000" + ++devices).setup().get();
	}

	@After
	public void logout() {
		FDGameCenter.logout();
		// Resets the pay answer so that a test which set it true does not affect the next test.
		server.paid = false;
	}

	private static ActivityController<GameActivity> start(String imei) {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
		// The SDK reads the IMEI from this shadowed TelephonyManager. With an empty IMEI the
		// server answers login with plain "ok".
		shadowOf(controller.get().getSystemService(TelephonyManager.class)).setDeviceId(imei);
		return controller;
	}

	/**
	 * Checks up to 100 times, 50 ms apart (about five seconds), idling the main looper so
	 * AsyncTask results and posted runnables run, then fails if the condition is still false.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Sets the identify fields that the login answer will carry, then waits for exactly one login
	 * callback on this game.
	 */
	private UToken login(String identifyFields) throws InterruptedException {
		server.identifyFields = identifyFields;
		FDGameCenter.login();
		await(() -> game.logins.size() == 1);
		return game.logins.get(0);
	}

	private void pay(String orderID) {
		PayParams order = new PayParams();
		order.productId = "gems";
		order.price = 600;
		order.orderID = orderID;
		FDGameCenter.orderAndPay(order);
	}

	@Test
	public void initPostsSignedDeviceRecord() throws Exception {
		// Waits for the device record posted with this test's IMEI. The form must hold exactly
		// these keys, and the answer records whether the server accepted the posted sign.
		await(() -> ("86000" + devices).equals(server.form("/deviceRecord.php").get("imei")));
		assertEquals(Set.of("imei", "imsi", "px", "model", "mac", "factory", "sign", "answer"), server.form("/deviceRecord.php").keySet());
		assertEquals("{\"success\":true}", server.form("/deviceRecord.php").get("answer"));
	}

	@Test
	public void lifecycleReachesEveryCallback() {
		Set<String> first = new HashSet<>(), second = new HashSet<>();
		for (Set<String> calls : List.of(first, second)) {
			// Registers two proxy callbacks that record each method name they receive and always
			// return null. They stay in the shared FDSDK for the tests that follow, since nothing
			// removes callbacks.
			FDSDK.getInstance().setActivityCallback((IActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] {IActivityCallback.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null));
		}
		// Together with onActivityResult, onBackPressed and destroy, this drives all ten
		// IActivityCallback methods, so both sets must hold the same ten names.
		ActivityController<GameActivity> controller = start("").setup().pause().stop().restart().newIntent(new Intent());
		controller.get().onActivityResult(1, 0, null);
		controller.get().onBackPressed();
		controller.destroy();
		assertEquals(10, first.size());
		assertEquals(first, second);
	}

	@Test
	public void orientationFollowsConfiguration() {
		assertEquals("portrait", FDGameCenter.getOrientation());
		// The new qualifier applies to activities started afterwards. Starting a new game makes
		// its init set it as FDSDK's context, so the orientation is read from its landscape
		// configuration.
		RuntimeEnvironment.setQualifiers("+land");
		start("").setup();
		assertEquals("landscape", FDGameCenter.getOrientation());
	}

	@Test
	public void loginSubmitExtraDataAndLogoutForAdult() throws Exception {
		// createTime and isAdult make both identify checks true. The role post must carry the
		// login's userID.
		UToken token = login("\"createTime\":true,\"isAdult\":true,\"isSwitch\":true,\"time\":[1,2]");
		assertSame(token, FDSDK.getInstance().getUToken());
		assertTrue(FDGameCenter.isIdentify() && FDGameCenter.isAudlt());
		UserExtraData role = new UserExtraData();
		role.roleID = "r9";
		FDGameCenter.submitExtraData(role);
		await(() -> "r9".equals(server.form("/extraData.php").get("roleID")));
		assertEquals("" + token.userID, server.form("/extraData.php").get("userID"));
		// After 2.5 seconds an adult must still have no identify page opened.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(game).getNextStartedActivity());
		FDGameCenter.logout();
		assertNull(FDSDK.getInstance().getUToken());
		assertFalse(FDSDK.getInstance().isLogin);
	}

	@Test
	public void loginWithoutImeiGivesNull() throws Exception {
		// Replaces the game with one whose IMEI is empty. The server then answers plain "ok",
		// which does not parse, so the listener gets null.
		game = start("").setup().get();
		assertNull(login("\"isAdult\":true"));
	}

	@Test
	public void isSupportNamesUserFunctionsAndExitFinishesGame() {
		assertTrue(FDGameCenter.isSupport("submitExtraData"));
		assertFalse(FDGameCenter.isSupport("pay"));
		// exit finishes FDSDK's context, which is this test's game.
		FDGameCenter.exit();
		assertTrue(game.isFinishing());
	}

	@Test
	public void timerOpensIdentifyPageForMinor() throws Exception {
		// A minor with isSwitch set. While paused, no page opens within 2.5 seconds; after resume,
		// one opens carrying fcm2 = 2.
		login("\"isSwitch\":true,\"isAdult\":false,\"time\":[2,3]");
		FDGameCenter.onPause();
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(game).getNextStartedActivity());
		FDGameCenter.onResume();
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(2, shadowOf(game).getNextStartedActivity().getIntExtra("fcm2", 0));
	}

	@Test
	public void orderPassingGatePaysFromAnswer() throws Exception {
		// With isAuth false the order still reaches /pay.php. The first answer is paid false, and
		// the second, sent after server.paid is set, is true.
		UToken token = login("\"isAuth\":false");
		pay("o-1");
		await(() -> game.payments.size() == 1);
		assertEquals("" + token.userID, server.form("/pay.php").get("userID"));
		server.paid = true;
		pay("o-2");
		await(() -> game.payments.size() == 2);
		assertEquals(List.of(false, true), game.payments);
	}

	@Test
	public void gatedOrderPaysAfterIdentifyPage() throws Exception {
		// Clears the record left by earlier tests so that both checks start out false.
		FDSDK.getInstance().identifyInfo = null;
		assertFalse(FDGameCenter.isIdentify() || FDGameCenter.isAudlt());
		// forceAuth with createTime false holds the order back, so pay opens the identify page
		// instead of posting.
		UToken token = login("\"forceAuth\":true,\"createTime\":false");
		pay("o-3");
		Intent intent = shadowOf(game).getNextStartedActivity();
		FDIDActivity page = Robolectric.buildActivity(FDIDActivity.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The page URL is the configured base followed by userID, fcm2=1 and the encoded record,
		// in that order.
		assertEquals("http://sdk.vendor.example/antiAddiction.html?userID=" + token.userID + "&fcm2=1&json="
				+ Uri.encode(intent.getStringExtra("json")), shadowOf(web).getLastLoadedUrl());
		((FDIDActivity) shadowOf(web).getJavascriptInterface("FDSDK")).onIdentifyResult("{\"createTime\":true}");
		// Calling the bridge as the page script would must finish the page, mark the record
		// identified, clear the held order and then pay o-3.
		assertTrue(page.isFinishing() && FDGameCenter.isIdentify());
		assertNull(FDPay.getInstance().params);
		await(() -> game.payments.size() == 1);
		assertEquals("o-3", server.form("/pay.php").get("orderID"));
	}

	@Test
	public void shareStartsChooserWithText() {
		ShareParams share = new ShareParams();
		share.content = "Come play";
		share.url = "http://game.example/";
		FDGameCenter.share(share);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent. With no title set, the text is just content and url
		// joined by a space.
		assertEquals("Come play http://game.example/", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
	}
}
