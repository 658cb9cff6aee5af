/*
 * Opens the applet from an HTML page through AppletHost and drives it by dispatching synthetic
 * mouse and key events straight to the applet component. It reads the applet's private fields and
 * calls its private methods by reflection. click and button wait in waitIdle until the animation
 * thread is back in an untimed wait, then settle lets queued paints run, so later reads see a
 * still puzzle. facelets, centres and face turn the pieces into sorted, rounded strings or screen
 * points, so tests can compare states whatever order the pieces are in. close stops and destroys
 * the applet and disposes its window, so each test opens a page in try-with-resources.
 */
import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Starts ESMTPlay from a page through the host stand-in and drives it as a user does. */
final class AppletPage implements AutoCloseable {
	final AppletHost host;
	final ESMTPlay applet;

	private AppletPage(File page) throws Exception {
		host = new AppletHost(page);
		applet = (ESMTPlay) host.applet;
		settle();
	}

	/**
	 * Lets the window system's paints go through first: paint() sorts the pieces, so one running
	 * while a layer turns would turn other pieces.
	 */
	static void settle() throws Exception {
		// sync flushes pending drawing to the window system before the wait.
		Toolkit.getDefaultToolkit().sync();
		Thread.sleep(150);
		// The empty task returns only once every event queued before it, including paints posted
		// during the sleep, has been handled on the event thread.
		EventQueue.invokeAndWait(() -> {
		});
	}

	static AppletPage open(File page) throws Exception {
		return new AppletPage(page);
	}

	/** Opens a page holding the applet with the given name, value pairs as its params. */
	static AppletPage open(String... params) throws Exception {
		// The applet is always 500 by 580. params are read as name, value pairs, so an odd count
		// fails on params[i + 1], and each pair is inserted as is between the attribute quotes.
		StringBuilder html = new StringBuilder("<html><body>\n<applet code=\"ESMTPlay.class\" width=\"500\" height=\"580\">\n");
		for (int i = 0; i < params.length; i += 2)
			html.append("<param name=\"").append(params[i]).append("\" value=\"").append(params[i + 1]).append("\">\n");
		return open(write(html.append("</applet>\n</body></html>\n").toString()));
	}

	static File write(String html) throws IOException {
		// Each page gets its own temporary file, removed when the JVM exits, so tests never share
		// a page.
		File page = File.createTempFile("page", ".html");
		page.deleteOnExit();
		Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
		return page;
	}

	@SuppressWarnings("unchecked")
	<T> T get(String name) throws Exception {
		Field f = ESMTPlay.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(applet);
	}

	int top() throws Exception {
		// The puzzle area's offset from the applet's top; face() and button() add it to y.
		return this.<Integer>get("top");
	}

	private void send(AWTEvent e) {
		applet.dispatchEvent(e);
	}

	private MouseEvent mouse(int id, int x, int y, int button, int modifiers, int clicks) {
		return new MouseEvent(applet, id, System.currentTimeMillis(), modifiers, x, y, clicks, false, button);
	}

	/** Press, release and click at (x, y) with mouse button 1 (left) or 3 (right). */
	void click(int x, int y, int button) throws Exception {
		// Any button other than 1 gets the button 3 mask. Only the press carries a mask, since no
		// button is held after the release.
		int mask = button == 1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		send(mouse(MouseEvent.MOUSE_PRESSED, x, y, button, mask, 1));
		send(mouse(MouseEvent.MOUSE_RELEASED, x, y, button, 0, 1));
		send(mouse(MouseEvent.MOUSE_CLICKED, x, y, button, 0, 1));
		// A click may start a turn animation, so this returns only once the animator is idle
		// again.
		waitIdle();
	}

	void click(Point p, int button) throws Exception {
		click(p.x, p.y, button);
	}

	void drag(int x0, int y0, int x1, int y1) throws Exception {
		send(mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 1, InputEvent.BUTTON1_DOWN_MASK, 1));
		// Sends ten evenly spaced drag events using integer division: from (200, 400) to (260,
		// 430) the first lands at (206, 403) and the last on the end point. drag does not wait for
		// idle.
		for (int i = 1; i <= 10; i++)
			send(mouse(MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0,
					InputEvent.BUTTON1_DOWN_MASK, 0));
		send(mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 1, 0, 1));
	}

	void move(int x, int y) {
		send(mouse(MouseEvent.MOUSE_MOVED, x, y, 0, 0, 0));
	}

	/** Presses play button n (0 reset … 6 to end) and waits until the animation stops. */
	void button(int n) throws Exception {
		int width = get("width");
		int x = 0;
		// Splits what is left of the width evenly over the buttons still to come. Width 500 puts
		// buttons 0 to 6 at 0, 71, 142, 213, 284, 356 and 428, and the press lands 5 px inside the
		// left edge.
		for (int j = 0; j < n; j++)
			x += (width - x) / (7 - j);
		int y = this.<Integer>get("height") + top() + 5;
		send(mouse(MouseEvent.MOUSE_PRESSED, x + 5, y, 1, InputEvent.BUTTON1_DOWN_MASK, 1));
		send(mouse(MouseEvent.MOUSE_RELEASED, x + 5, y, 1, 0, 1));
		// Sends a press and release only, with no CLICKED event; waitIdle covers both the step
		// buttons and the continuous ones.
		waitIdle();
	}

	void key(int code) throws Exception {
		pressKey(code);
		releaseKey(code);
		// Settles only; it does not wait for the animator.
		settle();
	}

	void pressKey(int code) {
		send(new KeyEvent(applet, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	void releaseKey(int code) {
		send(new KeyEvent(applet, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** Ticks a checkbox as a user does, so its item listeners run. */
	static void pick(Checkbox box) {
		box.setState(true);
		// setState alone notifies no item listeners, so the selection event is sent by hand.
		box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
	}

	/** Waits until the animation thread is back in its idle wait. */
	void waitIdle() throws Exception {
		Thread animator = get("animThread");
		long end = System.currentTimeMillis() + 60000;
		// Sleeps before the first check, then polls every 20 ms. It ends when the thread is dead,
		// in an untimed wait, or after 60 s, and a timeout does not fail the test.
		do
			Thread.sleep(20);
		while (animator.isAlive() && animator.getState() != Thread.State.WAITING && System.currentTimeMillis() < end);
		settle();
	}

	String text() throws Exception {
		return this.<java.awt.TextArea>get("tf").getText();
	}

	String status() {
		return host.status.getText();
	}

	/** Screen point of the centre of icosahedron face i (0 = A), or null when it faces away. */
	Point face(int i) throws Exception {
		Object icosa = get("Icosa");
		Object[] p = (Object[]) icosa.getClass().getDeclaredField("p").get(icosa);
		Object[] fp = (Object[]) icosa.getClass().getDeclaredField("fp").get(icosa);
		int[] xh = (int[]) fp[i].getClass().getDeclaredField("xh").get(fp[i]);
		double[] x = new double[3], y = new double[3];
		for (int k = 0; k < 3; k++) {
			// A fresh point of the vertex's class is passed with the vertex to the applet's dbh3;
			// dbh5xx and dbh5yy then give its screen x and y.
			Object q = p[0].getClass().getDeclaredConstructor().newInstance();
			call("dbh3", q, p[xh[k]]);
			x[k] = (Double) call("dbh5xx", q);
			y[k] = (Double) call("dbh5yy", q);
		}
		// This is twice the signed area of the projected triangle: (0,0), (1,0), (0,1) give 1,
		// which counts as facing away. Zero, an edge-on face, still counts as visible.
		double fw = x[0] * y[1] + y[0] * x[2] + x[1] * y[2] - y[1] * x[2] - x[0] * y[2] - y[0] * x[1];
		if (fw > 0)
			return null;
		// Returns the centroid, truncated by the int cast, with top added to y.
		return new Point((int) ((x[0] + x[1] + x[2]) / 3), (int) ((y[0] + y[1] + y[2]) / 3) + top());
	}

	private Object call(String name, Object... args) throws Exception {
		// Takes the first declared method whose name and parameter count match; overloads with
		// equal counts are not told apart.
		for (Method m : ESMTPlay.class.getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(applet, args);
			}
		throw new NoSuchMethodException(name);
	}

	/** Each piece's centre, rounded, sorted: the puzzle's shape. */
	List<String> centres() throws Exception {
		List<String> out = new ArrayList<>();
		for (Object piece : pieces()) {
			Object[] p = (Object[]) piece.getClass().getDeclaredField("p").get(piece);
			double[] c = new double[3];
			for (Object q : p)
				for (int k = 0; k < 3; k++)
					c[k] += q.getClass().getDeclaredField("xyz".substring(k, k + 1)).getDouble(q) / p.length;
			out.add(round(c));
		}
		// Sorting drops piece order, so two states compare equal when the same centres occur,
		// whichever piece sits where.
		out.sort(null);
		return out;
	}

	/** Each outer facelet's centre and colour, sorted: the puzzle's state. */
	List<String> facelets() throws Exception {
		List<String> out = new ArrayList<>();
		for (Object piece : pieces()) {
			Object[] p = (Object[]) piece.getClass().getDeclaredField("p").get(piece);
			for (Object f : (Object[]) piece.getClass().getDeclaredField("fp").get(piece)) {
				// Cut faces, with mian 0, are skipped, so only outer facelets count.
				if (f.getClass().getDeclaredField("mian").getInt(f) == 0)
					continue;
				int[] xh = (int[]) f.getClass().getDeclaredField("xh").get(f);
				double[] c = new double[3];
				for (int v : xh)
					for (int k = 0; k < 3; k++)
						c[k] += p[v].getClass().getDeclaredField("xyz".substring(k, k + 1)).getDouble(p[v]) / xh.length;
				// Each entry is the rounded centre followed by the colour number, such as "123 -50
				// 0 3".
				out.add(round(c) + " " + f.getClass().getDeclaredField("c").getInt(f));
			}
		}
		out.sort(null);
		return out;
	}

	private static String round(double[] c) {
		// Gives hundredths, rounded half up: {1.234, -0.5, 0} gives "123 -50 0".
		return Math.round(c[0] * 100) + " " + Math.round(c[1] * 100) + " " + Math.round(c[2] * 100);
	}

	Object[] pieces() throws Exception {
		// Only the first zkuaishu entries of Cube are taken as the puzzle's pieces.
		Object[] cube = get("Cube");
		int n = get("zkuaishu");
		Object[] out = new Object[n];
		System.arraycopy(cube, 0, out, 0, n);
		return out;
	}

	/** What the applet shows on the screen after it repaints. */
	BufferedImage screen() throws Exception {
		applet.repaint();
		Toolkit.getDefaultToolkit().sync();
		// repaint only queues a paint, so the capture waits for it. Robot reads real screen
		// pixels, so the window must be on screen and uncovered.
		Thread.sleep(200);
		Point o = applet.getLocationOnScreen();
		return new Robot().createScreenCapture(new Rectangle(o.x, o.y, applet.getWidth(), applet.getHeight()));
	}

	@Override
	public void close() {
		// Stops and then destroys the applet and disposes its window without System.exit, so the
		// JVM stays up for later tests.
		applet.stop();
		applet.destroy();
		host.frame.dispose();
	}
}
