/*
 * Stand-in for the browser's applet host (the JDK no longer ships one). Given an HTML page on its
 * command line it reads the first <applet> tag (code, width, height) and its <param> tags, puts
 * the applet in a window sized from the tag and kept hidden while init() runs, then lays it out,
 * shows it, gives it the keyboard focus and calls start(). showStatus text goes to a status line
 * under the applet; closing the window calls stop() and destroy() and ends the program.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext {
	private static final Pattern APPLET = tag("applet"), PARAM = tag("param");
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+?)(?=/?>|/?$|\\s))");

	final Applet applet;
	final Frame frame;
	final Label status = new Label();
	private final Map<String, String> params = new HashMap<>();
	private final Map<String, InputStream> streams = new HashMap<>();
	private final URL base;

	public static void main(String[] args) throws Exception {
		new AppletHost(new File(args[0]));
	}

	/** Opens the page and starts its applet as a browser did. */
	public AppletHost(File page) throws Exception {
		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
		Matcher applet = APPLET.matcher(html);
		if (!applet.find())
			throw new IllegalArgumentException("no <applet> tag in " + page);
		Map<String, String> tag = attributes(applet.group(1));
		int end = html.toLowerCase().indexOf("</applet", applet.end());
		Matcher param = PARAM.matcher(html.substring(applet.end(), end < 0 ? html.length() : end));
		while (param.find()) {
			Map<String, String> p = attributes(param.group(1));
			if (p.containsKey("name"))
				params.put(p.get("name").toLowerCase(), p.getOrDefault("value", ""));
		}
		base = page.getAbsoluteFile().getParentFile().toURI().toURL();
		String code = tag.get("code").replaceAll("\\.class$", "");
		this.applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
		this.applet.setStub(this);
		this.applet.setPreferredSize(new Dimension(Integer.parseInt(tag.get("width").trim()),
				Integer.parseInt(tag.get("height").trim())));
		frame = new Frame(page.getName());
		frame.add(this.applet, BorderLayout.CENTER);
		frame.add(status, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				AppletHost.this.applet.stop();
				AppletHost.this.applet.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		frame.pack(); // sized and displayable, still hidden
		this.applet.init();
		frame.validate();
		frame.setVisible(true);
		this.applet.requestFocus();
		this.applet.start();
	}

	private static Pattern tag(String name) {
		return Pattern.compile("<" + name + "\\b((?:\"[^\"]*\"|'[^']*'|[^'\">])*)>", Pattern.CASE_INSENSITIVE);
	}

	private static Map<String, String> attributes(String text) {
		Map<String, String> map = new HashMap<>();
		Matcher m = ATTRIBUTE.matcher(text);
		while (m.find())
			map.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4));
		return map;
	}

	@Override
	public String getParameter(String name) {
		return params.get(name.toLowerCase());
	}

	@Override
	public URL getDocumentBase() {
		return base;
	}

	@Override
	public URL getCodeBase() {
		// Always the page's folder. A codebase attribute in the tag is ignored, unlike a browser.
		return base;
	}

	@Override
	public void showStatus(String text) {
		status.setText(text);
	}

	@Override
	public AppletContext getAppletContext() {
		return this;
	}

	@Override
	public boolean isActive() {
		return frame.isVisible();
	}

	@Override
	public void appletResize(int width, int height) {
		applet.setPreferredSize(new Dimension(width, height));
		frame.pack();
	}

	@Override
	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	@Override
	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	@Override
	public Applet getApplet(String name) {
		return name.equals(applet.getName()) ? applet : null;
	}

	@Override
	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	@Override
	public void showDocument(URL url) {
		// Only shows the URL in the status line, where a browser's AppletContext would load the
		// page.
		showStatus(url.toString());
	}

	@Override
	public void showDocument(URL url, String target) {
		showDocument(url);
	}

	@Override
	public void setStream(String key, InputStream stream) {
		streams.put(key, stream);
	}

	@Override
	public InputStream getStream(String key) {
		return streams.get(key);
	}

	@Override
	public Iterator<String> getStreamKeys() {
		return streams.keySet().iterator();
	}
}
