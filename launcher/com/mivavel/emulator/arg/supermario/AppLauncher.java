/*
 * Runs the app as an interactive session inside one Robolectric test, and main exits 0 or 1 by
 * whether that test passed. The test starts the package's launch Activity, then reads one command
 * per line from standard input, hands it to tap, item, back, button, png or start, and calls
 * settle after each. settle waits for main-looper work and for the AsyncTasks counted in
 * background, follows any Activity the app started or finished, then prints the view tree. The
 * stack of controllers is the shared state: its head is the Activity that commands act on, and the
 * session ends when it empties, on end of input or on quit.
 */
package com.mivavel.emulator.arg.supermario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * The start: Robolectric is the app's host here, and this class does the host's part. It starts
 * the manifest's launcher Activity, prints the screen, and reads commands from standard input:
 * tap ID, item N, back, button TEXT, png FILE, start .Activity [EXTRA=INT], quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	/**
	 * The exit status is 1 when run throws, for example from the first start or from a settle
	 * outside the command try block.
	 */
	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
	}

	/**
	 * Back stack of live Activities, with the head being the visible one. start pushes, and settle
	 * pops a finishing head and resumes the one under it.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/**
	 * Number of AsyncTask runnables handed to the pool that have not yet returned; settle keeps
	 * waiting while it is above zero.
	 */
	private final AtomicInteger background = new AtomicInteger();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Toast count already reported, so settle prints a toast once. When several appear between two
	 * settles, only the latest text is printed.
	 */
	private int toastsShown = 0;

	@Test
	public void run() throws Exception {
		// A cached pool starts threads as needed, so tasks run in parallel off the main looper
		// instead of queueing behind one another.
		ExecutorService pool = Executors.newCachedThreadPool();
		// Counts the app's AsyncTasks, so each command waits until they are done.
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			// Counted before the hand-off, so settle cannot read zero between the app queueing a
			// task and that task starting.
			background.incrementAndGet();
			pool.execute(() -> {
				try {
					command.run();
				} finally {
					// In finally so that a task which throws still lowers the count; otherwise
					// settle would wait forever.
					background.decrementAndGet();
				}
			});
		});
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		// The empty-stack test comes first, so once the app has closed no further input line is
		// read.
		while (!stack.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit")) {
			// Limit 2 keeps everything after the command word as one argument, so "button Not now"
			// matches text with its space.
			String[] words = line.trim().split("\\s+", 2);
			String arg = words.length > 1 ? words[1] : "";
			System.out.println("> " + line.trim());
			try {
				switch (words[0]) {
				case "tap": tap(arg); break;
				case "item": item(Integer.parseInt(arg)); break;
				case "back": back(); break;
				case "button": button(arg); break;
				case "png": png(arg); break;
				// The argument is split again: the class name first, then NAME=INT extras.
				case "start": start(intent(arg.split("\\s+"))); break;
				default:
					System.out.println("commands: tap ID, item N, back, button TEXT, png FILE, start .Activity [EXTRA=INT], quit");
					// An unknown command changed nothing, so settle and the screen print are
					// skipped.
					continue;
				}
			} catch (Exception e) {
				// A failing command is reported with "! " and the session goes on; settle still
				// runs afterwards.
				System.out.println("! " + e);
			}
			settle();
		}
		pool.shutdownNow();
	}

	private Activity top() {
		return stack.peek().get();
	}

	/**
	 * The current head is paused and stopped before the new Activity is set up, the order in which
	 * one Activity covers another. The class comes from the intent's explicit component, and
	 * asSubclass rejects a class that is not an Activity.
	 */
	private void start(Intent intent) throws Exception {
		if (!stack.isEmpty()) {
			stack.peek().pause().stop();
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		System.out.println("== started " + type.getName()
				+ (intent.getAction() != null ? " action " + intent.getAction() : "")
				+ (intent.getData() != null ? " data " + intent.getData() : ""));
		stack.push(Robolectric.buildActivity(type, intent).setup());
	}

	/** As a shell would start an Activity: its class name, with int extras as NAME=VALUE. */
	private Intent intent(String[] words) {
		// A leading dot is relative to the application's package name: for package P, ".AboutApp"
		// becomes "P.AboutApp".
		Intent intent = new Intent().setClassName(app,
				words[0].startsWith(".") ? app.getPackageName() + words[0] : words[0]);
		for (int i = 1; i < words.length; i++) {
			String[] extra = words[i].split("=", 2);
			// "level=3" becomes the int extra level = 3. A word without "=" or with a non-integer
			// value throws, and the command loop reports it.
			intent.putExtra(extra[0], Integer.parseInt(extra[1]));
		}
		return intent;
	}

	/** Runs the main looper until the app's background work is done, then follows what it did. */
	private void settle() throws Exception {
		// The inner loop lets 20 ms of real time pass, then advances the main looper by 20 ms, and
		// repeats while tasks are running. The 150 ms pause then lets the 100 ms timer thread tick
		// at least once. If that tick starts new work, the outer loop waits again.
		do {
			do {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			} while (background.get() > 0);
			// The game centre's timer ticks every 100 ms on its own thread.
			Thread.sleep(150);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		} while (background.get() > 0);
		if (ShadowToast.shownToastCount() > toastsShown) {
			toastsShown = ShadowToast.shownToastCount();
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Reading the next started intent consumes it. The recursive settle follows chains of
		// starts, and only the innermost call prints the screen.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			start(next);
			settle();
			return;
		}
		// A finishing head is taken down in lifecycle order, and the Activity below is restarted
		// and resumed, as a real back stack would do.
		if (top().isFinishing()) {
			System.out.println("== finished " + top().getClass().getName());
			stack.pop().pause().stop().destroy();
			if (stack.isEmpty()) {
				System.out.println("== the app has closed");
				return;
			}
			stack.peek().restart().resume();
			settle();
			return;
		}
		print();
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none, so the Activity is what commands see again.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View screen() {
		Dialog dialog = dialog();
		// A showing dialog covers the Activity, so commands and printing use the dialog's decor
		// view. Otherwise they use the content view, which leaves out the window's title area.
		return dialog != null ? dialog.getWindow().getDecorView() : top().findViewById(android.R.id.content);
	}

	private void print() {
		System.out.println("== screen " + top().getClass().getName() + (dialog() != null ? " with a dialog" : ""));
		print(screen(), "  ");
	}

	private void print(View view, String indent) {
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		// Only views with an id or with text get a line, but recursion covers every view, so
		// wrappers without an id are skipped while their children still appear, indented by depth.
		// The line format is: name, class, "text", [description], (hidden).
		if (view.getId() != View.NO_ID || !text.isEmpty()) {
			System.out.println(indent + name(view) + " " + view.getClass().getSimpleName()
					+ (text.isEmpty() ? "" : " \"" + text.replace("\n", "\\n") + "\"")
					+ (view.getContentDescription() == null ? "" : " [" + view.getContentDescription() + "]")
					+ (view.isShown() ? "" : " (hidden)"));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children of an AdapterView are the visible rows only, so child i is labelled
				// with position firstVisible + i: with first visible 4, child 1 prints as "item 5:
				// ".
				String item = view instanceof AdapterView
						? "item " + (((AdapterView<?>) view).getFirstVisiblePosition() + i) + ": " : "";
				print(group.getChildAt(i), indent + "  " + item);
			}
		}
	}

	private String name(View view) {
		try {
			// Ids that are not resource entries make this throw Resources.NotFoundException, a
			// RuntimeException, and the view is named "-".
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "-";
		}
	}

	/**
	 * Depth-first search: the root is tested first, then the children in order, and the first
	 * match wins.
	 */
	private View find(View view, Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void tap(String name) {
		// Matches the resource entry name that print shows. A matching view that is not shown is
		// refused rather than clicked.
		View view = find(screen(), v -> v.getId() != View.NO_ID && name.equals(name(v)));
		if (view == null || !view.isShown()) {
			System.out.println("! no view " + name + " is shown");
		} else {
			view.performClick();
		}
	}

	private void button(String text) {
		// Only searches while a dialog is showing. Any TextView with text equal ignoring case
		// matches, and buttons are TextViews.
		View view = dialog() == null ? null : find(screen(),
				v -> v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text));
		if (view == null) {
			System.out.println("! no dialog button " + text + " is shown");
		} else {
			view.performClick();
		}
	}

	private void item(int position) {
		// Uses the first shown AdapterView found. The position is checked against the adapter's
		// item count, not against the rows on screen.
		AdapterView<?> list = (AdapterView<?>) find(screen(), v -> v instanceof AdapterView && v.isShown());
		if (list == null || position < 0 || position >= list.getCount()) {
			System.out.println("! no item " + position + " is shown");
			return;
		}
		// Row views exist only for visible positions: with first visible 3, position 5 is child 2.
		// For an off-screen position this gives null, and the click is made with that null view.
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(child, position, list.getItemIdAtPosition(position));
	}

	private void back() {
		Dialog dialog = dialog();
		// Sends a down event and then an up event as one press, to the showing dialog if there is
		// one and otherwise to the head Activity.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (dialog != null) {
				dialog.dispatchKeyEvent(event);
			} else {
				top().dispatchKeyEvent(event);
			}
		}
	}

	private void png(String file) throws Exception {
		View root = top().getWindow().getDecorView();
		// The size comes from the laid-out decor view; a zero width or height makes createBitmap
		// throw, and the command loop reports it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View box = dialog.getWindow().getDecorView();
			// Draws the dialog centred over the Activity: a 400x300 dialog on a 480x800 window is
			// shifted by (40, 250).
			canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== wrote " + file);
	}
}
