/*
 * Runs each job the applet offers end to end. A test opens a page with chosen params (or
 * ESMTPlay.html in start), acts through AppletPage's synthetic clicks, drags and keys, and checks
 * private fields, sorted facelet and centre lists, and screen captures. Facelet lists serve as the
 * puzzle's colouring and centre lists as its shape, so equal lists mean equal states. Where two
 * pages are compared, the first records an expected state in a local and is closed before the
 * second opens. count, drawn and buttons are also used by RulesTest.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** One test for each job the applet offers, started from a page through the host stand-in. */
class JobsTest {
	/**
	 * Holds two formulas split by '&', each named by the braces before it. (A;B';)2; repeats its
	 * bracket twice, giving A;B';A;B';.
	 */
	static final String FORMULA = "{甲}(A;B';)2;&{乙}C;D;";
	/**
	 * Holds three move groups. [1]; plays formula 1 and [2]'; plays formula 2 inverted, D';C';,
	 * which together with E;F'; and G; gives EXPANDED.
	 */
	static final String SCRIPT = "{一}E;F';&{二}[1];[2]';&{三}G;";
	/** SCRIPT with its formula calls written out. */
	static final String EXPANDED = "E;F';A;B';A;B';D';C';G;";

	/** Whether any pixel of the area differs from the background. */
	static boolean drawn(BufferedImage img, int x0, int y0, int x1, int y1, Color bg) {
		// Stops at the first pixel unlike the background; an empty area returns false.
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if (img.getRGB(x, y) != bg.getRGB())
					return true;
		return false;
	}

	/** Raised buttons in the bar: runs of the bright top edge along its first row. */
	static int buttons(AppletPage page, BufferedImage img) throws Exception {
		int y = page.<Integer>get("height") + page.top();
		int edge = page.<Color>get("buttonBgColor").brighter().getRGB(), runs = 0;
		// A run starts where a pixel has the edge colour and the pixel to its left does not, so
		// edge pixels at x 1 to 70 and 72 to 141 count as 2.
		for (int x = 0; x < img.getWidth(); x++)
			if (img.getRGB(x, y) == edge && (x == 0 || img.getRGB(x - 1, y) != edge))
				runs++;
		return runs;
	}

	@Test
	void start() throws Exception {
		// The page file is looked up from the working directory.
		try (AppletPage page = AppletPage.open(new File("ESMTPlay.html"))) {
			assertEquals(3, page.<Integer>get("order"));
			assertTrue(page.<Integer>get("zkuaishu") > 20);
			assertEquals(2, page.<Integer>get("FormulaNum"));
			assertTrue(page.<Integer>get("MoveNum") > 0);
			BufferedImage shot = page.screen();
			Color bg = page.get("bgColor");
			int width = page.get("width"), height = page.get("height"), top = page.top(), th = page.get("textHeight");
			// Checks the title rows, the puzzle without the right 30 px column, that column's
			// first row and its rows 3 to 4, and then the row under the bar.
			assertTrue(drawn(shot, 0, 0, width, 2 * th, bg), "title rows");
			assertTrue(drawn(shot, 0, top, width - 30, top + height, bg), "puzzle");
			assertTrue(drawn(shot, width - 30, top, width, top + th, bg), "[◇]");
			assertTrue(drawn(shot, width - 30, top + 3 * th, width, top + 5 * th, bg), "[1] [2]");
			int bar = top + height + page.<Integer>get("buttonHeight");
			assertTrue(drawn(shot, 0, bar, width, bar + th, bg), "move text");
			// Expects seven raised buttons, matching button(0) to button(6).
			assertEquals(7, buttons(page, shot));
		}
	}

	@Test
	void moveScriptAndFormulas() throws Exception {
		// Trailing spaces are added to both params, and the parsed lists must come out the same.
		try (AppletPage page = AppletPage.open("Formula", FORMULA + " ", "script", SCRIPT + " ")) {
			// Moves keeps formula calls unexpanded, one token each.
			assertEquals(Arrays.asList("E;", "F';", "[1];", "[2]';", "G;"),
					Arrays.asList(page.<String[]>get("Moves")).subList(0, page.<Integer>get("MoveNum")));
			int[][] groups = page.get("MoveBS");
			assertEquals(3, page.<Integer>get("MoveDNum"));
			// MoveBS[g][0] is where group g starts: 一 at 0 (E; F';), 二 at 2, 三 at 4, and the extra
			// row holds 5, the end.
			assertEquals(Arrays.asList(0, 2, 4, 5), Arrays.asList(groups[0][0], groups[1][0], groups[2][0], groups[3][0]));
			assertArrayEquals(new String[] { "一", "二", "三" }, Arrays.copyOf(page.<String[]>get("Mshuoming"), 3));
			assertEquals(Arrays.asList("A;", "B';", "C;", "D;"), Arrays.asList(page.<String[]>get("Formula")).subList(0, 4));
			int[][] fgroups = page.get("FormulaBS");
			// Formula 甲 holds A;B'; from 0, 乙 holds C;D; from 2, and 4 closes the list; the repeat
			// is not written out in Formula.
			assertEquals(Arrays.asList(0, 2, 4), Arrays.asList(fgroups[0][0], fgroups[1][0], fgroups[2][0]));
			assertArrayEquals(new String[] { "甲", "乙" }, Arrays.copyOf(page.<String[]>get("Fshuoming"), 2));
			assertArrayEquals(new int[] { 0, 2, 2 }, Arrays.copyOf(page.<int[][]>get("FormulaKH")[0], 3));
			assertEquals(0, page.<Integer>get("Mhao"));
			// Two steps play E; and F';, reaching index 2, the start of group 二; screen() forces a
			// repaint before Mhao is read.
			page.button(5);
			page.button(5);
			page.screen();
			assertEquals(1, page.<Integer>get("Mhao"), "the text rows show the second group");
		}
	}

	@Test
	void playButtons() throws Exception {
		List<String> expected;
		// Builds the reference: the written-out moves are played straight to the end with button
		// 6.
		try (AppletPage page = AppletPage.open("Order", "3", "Speed", "2", "script", EXPANDED)) {
			page.button(6);
			expected = page.facelets();
		}
		// Plays the same moves through formula calls, a repeat and groups, and every play mode
		// must match the reference facelets.
		try (AppletPage page = AppletPage.open("Order", "3", "Speed", "2", "Formula", FORMULA, "script", SCRIPT)) {
			List<String> start = page.facelets();
			// Button 4 plays on to the end, leaving MoveIndex equal to MoveNum.
			page.button(4);
			assertEquals(page.<Integer>get("MoveNum"), page.<Integer>get("MoveIndex"));
			page.screen();
			assertEquals(2, page.<Integer>get("Mhao"), "past the end the comment row shows the last group");
			assertEquals(expected, page.facelets(), "play: repeat done twice, formula calls played");
			page.button(0);
			assertEquals(start, page.facelets(), "reset");
			page.button(6);
			assertEquals(expected, page.facelets(), "to end");
			// Button 2 plays backwards from the end to the start.
			page.button(2);
			assertEquals(start, page.facelets(), "play backwards");
			page.button(4);
			assertEquals(expected, page.facelets(), "play again after playing backwards");
			page.button(0);
			// From the reset state, one step forward, then button 1 takes one step back.
			page.button(5);
			assertNotEquals(start, page.facelets(), "step");
			page.button(1);
			assertEquals(start, page.facelets(), "step back");
			// With width 500, x 5 lies in button 0 (0 to 70) and x 300 in button 4 (284 to 355),
			// so the status line shows those buttons' texts.
			page.move(5, page.<Integer>get("height") + page.top() + 5);
			assertEquals("初态", page.status());
			page.move(300, page.<Integer>get("height") + page.top() + 5);
			assertEquals("连续演示", page.status());
		}
	}

	@Test
	void turnAFace() throws Exception {
		// In locked the only 1 is at index 13, the index face() is given for N below.
		try (AppletPage page = AppletPage.open("Order", "3", "Speed", "2", "locked", "00000000000001")) {
			List<String> start = page.facelets(), shape = page.centres();
			// Faces 10 and 13 must face the viewer in the starting view; otherwise face() returns
			// null and the click throws.
			Point k = page.face(10), n = page.face(13);
			// A right click records K; and turns the layer, and a full turn leaves the shape as it
			// was.
			page.click(k, 3);
			assertEquals("K;", page.get("Mtext"));
			assertNotEquals(start, page.facelets());
			assertEquals(shape, page.centres());
			// The left click undoes it, and the recording cancels to empty.
			page.click(k, 1);
			assertEquals("", page.get("Mtext"));
			assertEquals(start, page.facelets());
			page.click(n, 3);
			assertEquals(start, page.facelets(), "locked face N");
			assertEquals("", page.get("Mtext"));
			// Shift is held as a key state through the click and released in finally even if an
			// assertion fails.
			page.pressKey(KeyEvent.VK_SHIFT);
			try {
				page.click(k, 3);
				assertEquals("K+;", page.get("Mtext"));
				// A part turn is recorded as K+; and leaves the centres changed.
				assertNotEquals(shape, page.centres(), "a part turn leaves the layer askew");
				page.click(k, 1);
			} finally {
				page.releaseKey(KeyEvent.VK_SHIFT);
			}
			assertEquals("", page.get("Mtext"));
			assertEquals(start, page.facelets());
			// Cloned because get returns the live array, which would otherwise be compared with
			// itself.
			int[] faces = page.<int[]>get("mianzhishi").clone();
			page.pressKey(KeyEvent.VK_ALT);
			try {
				page.click(k, 3);
			} finally {
				page.releaseKey(KeyEvent.VK_ALT);
			}
			// With Alt the turn is recorded in lower case, as k;.
			assertEquals("k;", page.get("Mtext"));
			assertFalse(Arrays.equals(faces, page.get("mianzhishi")), "faces take new letters");
			assertEquals(start, page.facelets(), "the whole puzzle turns, no layer");
		}
	}

	@Test
	void turnTheView() throws Exception {
		try (AppletPage page = AppletPage.open("Order", "3")) {
			List<String> start = page.facelets();
			// Reads four view fields before and after the drag.
			double[] view = { page.get("da11"), page.get("da12"), page.get("da22"), page.get("da33") };
			int top = page.top();
			// Drags 60 px right and 30 px down inside the puzzle area; drag() does not wait for
			// idle.
			page.drag(200, top + 200, 260, top + 230);
			double[] turned = { page.get("da11"), page.get("da12"), page.get("da22"), page.get("da33") };
			assertFalse(Arrays.equals(view, turned));
			// Only the view changes: the facelets and the recording stay as they were.
			assertEquals(start, page.facelets());
			assertEquals("", page.get("Mtext"));
		}
	}

	@Test
	void formulaColumn() throws Exception {
		int lines;
		try (AppletPage page = AppletPage.open("Order", "3", "Speed", "2", "Formula", "A;B;")) {
			// x is the middle of the 30 px formula column, top + 2 sits inside its first row, and
			// row r is at top + r * th.
			int x = page.<Integer>get("width") - 15, th = page.get("textHeight"), top = page.top() + 2;
			// Kept so the formula lists below can be built once this page is closed.
			lines = page.get("lines");
			Point k = page.face(10), n = page.face(13);
			// Clicking the column's first row before and after K; and N'; stores those turns as a
			// second formula, giving A;B;&K;N';.
			page.click(x, top, 1);
			page.click(k, 3);
			page.click(n, 1);
			page.click(x, top, 1);
			assertEquals(2, page.<Integer>get("FormulaNum"));
			assertEquals("A;B;&K;N';", page.get("gongshi"));
			List<String> before = page.facelets();
			// Row 4 holds [2]; a left click appends its inverse call to the recording.
			page.click(x, top + 4 * th, 1);
			assertEquals("K;N';[2]';", page.get("Mtext"));
			// A right click on the same row cancels that [2]'; and leaves the facelets where they
			// were.
			page.click(x, top + 4 * th, 3);
			assertEquals("K;N';", page.get("Mtext"));
			assertEquals(before, page.facelets());
			// A second right click records [2]; forward.
			page.click(x, top + 4 * th, 3);
			assertEquals("K;N';[2];", page.get("Mtext"));
			page.click(x, top + th, 1);
			assertEquals("K;N';[2];N;", page.get("Mtext"), "← undoes the set-up move N'");
		}
		// Builds lines + 1 formulas: A; and then letter 'A' + i % 20 for i = 1 to lines, so i = 1
		// gives B and i = 20 gives A again. That is one more formula than a page holds.
		StringBuilder many = new StringBuilder("A;");
		for (int i = 1; i <= lines; i++)
			many.append("&").append((char) ('A' + i % 20)).append(";");
		try (AppletPage page = AppletPage.open("Order", "3", "Speed", "2", "Formula", many.toString())) {
			int x = page.<Integer>get("width") - 15, th = page.get("textHeight"), top = page.top() + 2;
			// Clicking the last row, lines + 3, turns to page 1.
			page.click(x, top + (lines + 3) * th, 1);
			assertEquals(1, page.<Integer>get("gongshiye"));
			// Row 3 of page 1 holds formula lines + 1, so each page shows lines formulas.
			page.click(x, top + 3 * th, 3);
			assertEquals("[" + (lines + 1) + "];", page.get("Mtext"));
			// Row 2 goes back to page 0.
			page.click(x, top + 2 * th, 1);
			assertEquals(0, page.<Integer>get("gongshiye"));
		}
		// Dropping the leading "A;&" leaves exactly lines formulas, and row 3 must still call [1].
		try (AppletPage page = AppletPage.open("Order", "3", "Speed", "2", "Formula", many.substring(3))) {
			page.click(page.<Integer>get("width") - 15, page.top() + 2 + 3 * page.<Integer>get("textHeight"), 3);
			assertEquals("[1];", page.get("Mtext"), "a full last page");
		}
	}

	@Test
	void textPanels() throws Exception {
		// bgcolor and Speed are the params F7 is expected to list.
		String[] params = { "Order", "3", "Speed", "2", "bgcolor", "f0dcff", "Formula", "A;B;", "initScript", "C;D';" };
		File html;
		try (AppletPage page = AppletPage.open(params)) {
			Label label = page.get("lb");
			// Taken after initScript has run, so F8 must return to this state.
			List<String> start = page.facelets();
			// F1 fills the panel with the help text and puts its label at top.
			page.key(KeyEvent.VK_F1);
			assertEquals("帮助文件", label.getText());
			assertTrue(page.text().contains("F9"));
			assertEquals(page.top(), label.getY());
			// F2 moves the label down to texttop.
			page.key(KeyEvent.VK_F2);
			assertEquals(page.<Integer>get("texttop"), label.getY());
			page.click(page.face(10), 3);
			// F3 shows the recorded turns and F4 shows the initScript.
			page.key(KeyEvent.VK_F3);
			assertEquals("K;", page.text());
			page.key(KeyEvent.VK_F4);
			assertEquals("C;D';", page.text());
			// F5 exports each param as [param=name]value[/param], with the recorded turns as
			// script.
			page.key(KeyEvent.VK_F5);
			assertTrue(page.text().contains("[param=Order]3[/param]"));
			assertTrue(page.text().contains("[param=Formula]A;B;[/param]"));
			assertTrue(page.text().contains("[param=initScript]C;D';[/param]"));
			assertTrue(page.text().contains("[param=script]K;[/param]"));
			page.key(KeyEvent.VK_F7);
			// F7 lists only bgcolor and Speed, each as name=value; on its own line, in that order.
			assertEquals("bgcolor=f0dcff;\nSpeed=2;\n", page.text());
			page.key(KeyEvent.VK_F6);
			// The F6 text is saved as a page and opened again once this page closes.
			html = AppletPage.write(page.text());
			// F8 clears the recording to null and returns the facelets to the start state.
			page.key(KeyEvent.VK_F8);
			assertNull(page.get("Mtext"));
			assertEquals(start, page.facelets());
		}
		// The saved page must give back every param, plus the recorded K; as script.
		try (AppletPage again = AppletPage.open(html)) {
			for (int i = 0; i < params.length; i += 2)
				assertEquals(params[i + 1], again.applet.getParameter(params[i]));
			assertEquals("K;", again.applet.getParameter("script"));
		}
	}

	@Test
	void colourEditing() throws Exception {
		try (AppletPage page = AppletPage.open("Order", "3")) {
			// Without coloredit Y, F9 keeps the colour panel hidden and tczhuangtai at 0.
			page.key(KeyEvent.VK_F9);
			assertFalse(page.<Panel>get("colorpl").isVisible());
			assertEquals(0, page.<Integer>get("tczhuangtai"));
		}
		try (AppletPage page = AppletPage.open("Order", "3", "coloredit", "Y")) {
			page.key(KeyEvent.VK_F9);
			Panel colours = page.get("colorpl"), modes = page.get("pl");
			assertTrue(colours.isVisible() && modes.isVisible());
			// Expects 22 components in the colour panel and 3 in the mode panel.
			assertEquals(22, colours.getComponentCount());
			assertEquals(3, modes.getComponentCount());
			assertTrue(colours.getComponent(21).getWidth() > 0 && modes.getComponent(2).getHeight() > 0, "laid out");
			Checkbox[] boxes = page.get("colorbox");
			Point k = page.face(10);
			// With no mode picked, 单块 paints exactly one facelet with colour 21.
			AppletPage.pick(boxes[21]);
			page.click(k, 1);
			assertEquals(1, count(page.facelets(), 21), "单块");
			// 整面 paints face K's facelets: more than one, but under a tenth of all.
			AppletPage.pick(page.get("tczm"));
			AppletPage.pick(boxes[0]);
			page.click(k, 1);
			int onK = count(page.facelets(), 0);
			assertTrue(onK > 1 && onK < page.facelets().size() / 10, "整面");
			// 全部 paints every facelet.
			AppletPage.pick(page.get("tcqb"));
			AppletPage.pick(boxes[21]);
			page.click(k, 1);
			assertEquals(page.facelets().size(), count(page.facelets(), 21), "全部");
			page.key(KeyEvent.VK_F5);
			// Each face A to T must be exported as a param whose value is a run of 'l'; (?s) lets
			// .* cross line breaks.
			for (char face = 'A'; face <= 'T'; face++)
				assertTrue(page.text().matches("(?s).*\\[param=Face" + face + "\\]l+\\[/param\\].*"));
		}
	}

	/**
	 * Matches on the suffix together with its space, so colour 1 does not count entries ending in
	 * 21.
	 */
	static int count(List<String> facelets, int colour) {
		int n = 0;
		for (String f : facelets)
			if (f.endsWith(" " + colour))
				n++;
		return n;
	}

	@Test
	void scrambleAndStartSequence() throws Exception {
		List<String> solved, shape;
		// Records the solved facelets and shape of a default page for the checks below.
		try (AppletPage page = AppletPage.open("Order", "3")) {
			solved = page.facelets();
			shape = page.centres();
		}
		try (AppletPage page = AppletPage.open("Order", "3", "Random", "Y")) {
			page.key(KeyEvent.VK_F4);
			// split drops the trailing empty token, so 80 pieces mean 80 moves.
			assertEquals(80, page.text().split(";").length);
			assertTrue(page.text().matches("([A-T]'?;)+"));
			assertNotEquals(solved, page.facelets());
			// The scramble uses full turns only, matching the regex, so the shape is unchanged.
			assertEquals(shape, page.centres());
		}
		// No script is given; button 4 is expected to bring the initScript's scramble back to
		// solved.
		try (AppletPage page = AppletPage.open("Order", "3", "Speed", "2", "Formula", "(A;B;)2;", "initScript", "C;[1];D'; ")) {
			assertNotEquals(solved, page.facelets());
			page.button(4);
			assertEquals(solved, page.facelets());
		}
	}
}
