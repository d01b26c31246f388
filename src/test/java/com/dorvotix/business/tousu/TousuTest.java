/*
 * Tests the Tousu complaint screen end to end under Robolectric: searching businesses, taking
 * photos that show as thumbnails, checking entries in order and uploading a complaint. The static
 * helpers type, text, prompt, search and takePhoto are shared with ShowImageActivityTest. They
 * stand in for the user and for the host's camera and media scanner, and each test reads the
 * results back from dialogs, started intents, views and the server's upload folder.
 */
package com.dorvotix.business.tousu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class TousuTest extends AppTestCase {

	/**
	 * Gives the tests the application, which they use to build intents, read string resources and
	 * reach system services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before every test, because takePhoto needs both the mounted storage state and the
		// scanner to answer for MediaStore.
		sdCardAndMediaScanner();
	}

	/**
	 * The SD card, and the host's media scanner, which the platform asks for the address of the
	 * camera's output file: here the file's own.
	 */
	public static void sdCardAndMediaScanner() {
		// Without the mounted state the app would see no SD card to write the camera's output file
		// to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentProvider scanner = new ContentProvider() {
			@Override
			public Bundle call(String method, String path, Bundle extras) {
				Bundle scanned = new Bundle();
				// Method and extras are ignored, so any path comes back as a file Uri of that same
				// path under EXTRA_STREAM.
				scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return scanned;
			}

			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		scanner.attachInfo(RuntimeEnvironment.getApplication(), info);
		// attachInfo first binds the provider to the application, and registering it under
		// MediaStore.AUTHORITY then routes resolver calls for that authority to this object.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
	}

	/** The message of the prompt dialog shown last, or null. */
	static String prompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null both when no dialog has been shown yet and when the latest dialog has no
		// message view, such as a progress dialog.
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(com.dalmevo.R.id.message);
		return message == null ? null : message.getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Searches a business by name and returns the intent that opened EntListActivity. */
	static Intent search(Tousu tousu, String name) {
		type(tousu, R.id.searchfarme, name);
		tousu.findViewById(R.id.search).performClick();
		// The search answers asynchronously, so the test idles until a start request exists; peek
		// leaves that intent in place, so the get that follows still returns it.
		idleUntil(() -> shadowOf(tousu).peekNextStartedActivity() != null);
		return shadowOf(tousu).getNextStartedActivity();
	}

	/** Takes a photo: the host's camera writes a 400x300 JPEG where Tousu asked and returns. */
	static void takePhoto(Activity activity) throws Exception {
		activity.findViewById(R.id.pz).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The JPEG is written to the very path given in EXTRA_OUTPUT before the result arrives,
		// just as a camera app would leave its shot there.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
		// The data intent is null because the photo travels through the output file and not
		// through the result.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** How many files this process holds open whose path holds part (Linux's /proc). */
	static long openFiles(String part) throws IOException {
		// On Linux each entry of /proc/self/fd is a symlink from a descriptor number to the open
		// file, so counting the links whose target contains part counts the open handles.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().contains(part);
				} catch (IOException e) {
					return false; // closed meanwhile
				}
			}).count();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchOpensTheBusinessesFound() {
		Tousu tousu = Robolectric.buildActivity(Tousu.class).setup().get();
		Intent intent = search(tousu, "海鲜");

		assertEquals(EntListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("海鲜", intent.getStringExtra("searchInfo"));
		// The "list" extra is a serialised list of maps, and the matched rows sit under "dataList"
		// in its first element.
		List<Map<String, Object>> list = (List<Map<String, Object>>) intent.getSerializableExtra("list");
		List<Map<String, Object>> rows = (List<Map<String, Object>>) list.get(0).get("dataList");
		assertFalse(rows.isEmpty());
		for (Map<String, Object> row : rows) {
			// Every returned row has to contain the search word in eat_entname, so a test server
			// that returned all businesses would fail here.
			assertTrue(row.get("eat_entname").toString().contains("海鲜"));
		}
	}

	@Test
	public void searchWithoutNameOrWithoutMatchOnlyPrompts() {
		Tousu tousu = Robolectric.buildActivity(Tousu.class).setup().get();
		tousu.findViewById(R.id.search).performClick();
		// An empty search is refused at once, with no request and no wait, whereas the no-match
		// answer further down only comes after a reply and needs idleUntil.
		assertEquals("请输入搜索条件", prompt());
		type(tousu, R.id.searchfarme, "不存在的商家");
		tousu.findViewById(R.id.search).performClick();
		idleUntil(() -> "没有查询到该商家信息！".equals(prompt()));
		// A null next intent shows that a failed search starts no EntListActivity.
		assertNull(shadowOf(tousu).getNextStartedActivity());
	}

	@Test
	public void photosShowAsThumbnailsThatOpenAndDelete() throws Exception {
		Tousu tousu = Robolectric.buildActivity(Tousu.class).setup().get();
		LinearLayout thumbnails = (LinearLayout) tousu.findViewById(R.id.imgfarme);
		// the user leaves the camera without a shot
		tousu.findViewById(R.id.pz).performClick();
		// Cancelling the camera must add no thumbnail; the intent is taken here so that the
		// takePhoto calls below see their own camera intents.
		shadowOf(tousu).receiveResult(shadowOf(tousu).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(0, thumbnails.getChildCount());
		takePhoto(tousu);
		takePhoto(tousu);
		assertEquals(2, thumbnails.getChildCount());
		// Beyond the existing note, this also shows that the stream used to read temp.jpg was
		// closed, because no descriptor still points at it.
		assertEquals(0, openFiles("temp.jpg")); // the camera's shot, read and deleted

		View first = thumbnails.getChildAt(0);
		first.performClick();
		Intent show = shadowOf(tousu).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
		// The imagePath extra names the stored copy of the photo, which exists as a file until the
		// delete below.
		File photo = new File(show.getStringExtra("imagePath"));
		assertTrue(photo.isFile());

		first.performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要删除照片吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's work is posted to the main looper, so the looper must run before
		// the file and the view are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(photo.exists());
		assertEquals(View.GONE, first.getVisibility());
		// Of the two photos only the second is left in the folder after the first one is deleted.
		assertEquals(1, photo.getParentFile().list().length);
	}

	@Test
	public void complaintAboutAGivenEateryIsUploadedAndTheFormCleared() throws Exception {
		// as Res_detail opens it
		Intent intent = new Intent(app, Tousu.class).putExtra("eat_id", "e06").putExtra("eat_entname", "蜀香川菜馆");
		// With eat_id and eat_entname given, the eatery's name fills tsdx and the search layout is
		// hidden, so no search is needed.
		Tousu tousu = Robolectric.buildActivity(Tousu.class, intent).setup().get();
		assertEquals("蜀香川菜馆", text(tousu, R.id.tsdx));
		assertEquals(View.GONE, tousu.findViewById(R.id.searchlayout).getVisibility());

		// nanoTime makes the description unique, so the loop below finds this run's upload among
		// files left by earlier runs in the same folder.
		String what = "菜里有头发 " + System.nanoTime();
		type(tousu, R.id.wtqk, what);
		takePhoto(tousu);
		type(tousu, R.id.phoneNumber, "13800138000");
		type(tousu, R.id.phoneshenfz, "11010519491231002X");
		tousu.findViewById(R.id.ts).performClick();
		// Upload and reply are asynchronous, so the test idles until the accepted prompt appears
		// before it checks that the form was cleared.
		idleUntil(() -> "投诉已受理，请等待处理结果！".equals(prompt()));

		// All entries passed their checks, so no prompt came before the upload and the first
		// dialog shown is the progress dialog.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertEquals("", text(tousu, R.id.wtqk));
		assertEquals("", text(tousu, R.id.phoneNumber));
		assertEquals(0, ((LinearLayout) tousu.findViewById(R.id.imgfarme)).getChildCount());
		// After the upload tsdx returns to the default string, so the next complaint no longer
		// names the eatery.
		assertEquals(app.getString(R.string.tsdx_default), text(tousu, R.id.tsdx));

		// the server holds it: the details, and the zip with the photo
		File held = null;
		for (File f : new File("target/stub-uploads/complaints").listFiles()) {
			if (f.getName().endsWith(".txt") && new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)
					.equals("e06@_@_@13800138000@_@_@" + what + "@_@_@11010519491231002X")) {
				held = f;
			}
		}
		assertNotNull(held);
		// The photo zip shares the details file's name with .zip in place of .txt, and here it
		// holds exactly one .jpg entry.
		try (ZipFile zip = new ZipFile(held.getPath().replace(".txt", ".zip"))) {
			assertEquals(1, zip.size());
			assertTrue(zip.entries().nextElement().getName().endsWith(".jpg"));
		}
	}

	@Test
	public void entriesAreCheckedInOrderBeforeAnyUpload() throws Exception {
		Tousu tousu = Robolectric.buildActivity(Tousu.class).setup().get();
		View submit = tousu.findViewById(R.id.ts);
		// Each click stops at the first failing check, so the prompts that follow show the order:
		// content, photo, phone present, ID present, ID valid, phone format, network.
		submit.performClick();
		assertEquals("请输入投诉内容！", prompt());
		type(tousu, R.id.wtqk, "餐具不洁");
		submit.performClick();
		assertEquals("请拍摄照片！", prompt());
		takePhoto(tousu);
		submit.performClick();
		assertEquals("请输入您的联系电话", prompt());
		type(tousu, R.id.phoneNumber, "12345");
		submit.performClick();
		assertEquals("请输入您的身份证号码", prompt());
		type(tousu, R.id.phoneshenfz, "460200198803120482");
		submit.performClick();
		assertEquals("请输入正确的身份证号码!", prompt());
		type(tousu, R.id.phoneshenfz, "46020019880312048"); // 17 位，少了校验位：不提交，提示补全后的号码
		submit.performClick();
		assertEquals("您是输入的是17位的身份证号码，合法的身份证号码为 : \n460200198803120480", prompt());
		type(tousu, R.id.phoneshenfz, "460200198803120480");
		submit.performClick();
		// The ID is now accepted, so the check moves on to the phone, and "12345" fails its format
		// check.
		assertEquals("你输入的手机号码格式不正确，请重新输入！", prompt());
		type(tousu, R.id.phoneshenfz, "11010519491231002x");
		submit.performClick();
		// An ID ending in a lower-case x passes the ID check, because the prompt is still about
		// the phone.
		assertEquals("你输入的手机号码格式不正确，请重新输入！", prompt());
		type(tousu, R.id.phoneNumber, "13800138000");
		// Setting the active network to null makes the last check fail, even though every entry is
		// now valid.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit.performClick();
		assertEquals(app.getString(R.string.no_network), prompt());
		// No progress dialog was ever shown, which proves that none of the refused submits started
		// an upload.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog);
		}
	}
}
