/*
 * Checks the rules under the jobs: fallbacks and variants of the start params, which tokens
 * parsing drops, how bracket repeats and formula calls play forward and back, and how recorded
 * turns merge and part turns cycle. play() opens a page with a formula and script, plays to the
 * end with button 4, and can play back with button 2 and check the start returns. It gives back
 * the end facelets, so tests compare scripts by their outcome. States are compared as JobsTest's
 * sorted facelet lists.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules and branches that the jobs rest on. */
class RulesTest {
	@Test
	void startVariants() throws Exception {
		try (AppletPage page = AppletPage.open("Order", "17", "buttonbar", "2", "butbgcolor", "4060a0", "fonttype", "1",
				"colors", "ff0000", "FaceA", "000000000000000000000000000000000000000000000000000000000000")) {
			assertEquals(0, page.<Integer>get("order"), "Order past the cut table falls back to 0");
			// colors ff0000 becomes the first colour, {255, 0, 0}.
			assertTrue(Arrays.equals(new int[] { 255, 0, 0 }, page.<int[][]>get("colors")[0]));
			assertEquals(0, JobsTest.count(page.facelets(), 1), "FaceA paints every facelet of face A");
			assertTrue(JobsTest.count(page.facelets(), 0) > 0);
			BufferedImage shot = page.screen();
			assertEquals(1, JobsTest.buttons(page, shot), "the single button is drawn");
			// Takes the mean row of pure white and of pure black pixels in the two title rows,
			// with alpha masked off; the two means must be within 1.5 px.
			double white = 0, black = 0;
			int whites = 0, blacks = 0;
			for (int y = 0; y < 2 * page.<Integer>get("textHeight"); y++)
				for (int x = 0; x < shot.getWidth(); x++) {
					int rgb = shot.getRGB(x, y) & 0xffffff;
					if (rgb == 0xffffff) {
						white += y;
						whites++;
					} else if (rgb == 0) {
						black += y;
						blacks++;
					}
				}
			assertTrue(whites > 0 && blacks > 0);
			assertEquals(white / whites, black / blacks, 1.5, "the outline sits on the text's baseline");
		}
	}

	@Test
	void parsingDropsWhatItCannotPlay() throws Exception {
		// Formula must keep A; and Q-; at its head and hold two formulas. The script loses X;,
		// b-;, C'';, [3]; and [0];, and initScript loses Z; and [5];.
		try (AppletPage page = AppletPage.open("Formula", "A;Q-;x+;&B;", "script", "A;X;B+;b-;C'';[3];[0];[1]';D;",
				"initScript", "E;Z;[1];[5];")) {
			assertEquals(Arrays.asList("A;", "Q-;"), Arrays.asList(page.<String[]>get("Formula")).subList(0, 2));
			assertEquals(2, page.<Integer>get("FormulaNum"));
			assertEquals(Arrays.asList("A;", "B+;", "[1]';", "D;"),
					Arrays.asList(page.<String[]>get("Moves")).subList(0, page.<Integer>get("MoveNum")));
			assertEquals(Arrays.asList("E;", "[1];"),
					Arrays.asList(page.<String[]>get("InitMoves")).subList(0, page.<Integer>get("InitMoveNum")));
		}
	}

	/** The facelets after playing the script to its end, and after playing it back. */
	static List<String> play(String formula, String script, boolean back) throws Exception {
		try (AppletPage page = AppletPage.open("Order", "3", "Speed", "2", "Formula", formula, "script", script)) {
			List<String> start = page.facelets();
			// Button 4 plays to the end; button 2 then plays all the way back.
			page.button(4);
			List<String> end = page.facelets();
			if (back) {
				page.button(2);
				assertEquals(start, page.facelets(), "played back to the start: " + script);
			}
			return end;
		}
	}

	@Test
	void bracketsRepeatForwardAndBackward() throws Exception {
		// (A;(B;)2;)2; unfolds to A;B;B;A;B;B;, and the same moves played through a formula call
		// must match.
		List<String> expanded = play("", "A;B;B;A;B;B;C;", false);
		assertEquals(expanded, play("", "(A;(B;)2;)2;C;", true));
		assertEquals(expanded, play("(A;(B;)2;)2;", "[1];C;", true));
		// An inverse call reverses and inverts: [1]' of (A;(B;)2;)2; is B';B';A';B';B';A';, so
		// C';[1]'; equals the written-out script.
		assertEquals(play("", "C';B';B';A';B';B';A';", false), play("(A;(B;)2;)2;", "C';[1]';", true));
	}

	@Test
	void turningBackAtAFormulaCall() throws Exception {
		try (AppletPage page = AppletPage.open("Order", "3", "Speed", "2", "Formula", "A;B;", "script", "E;[1];[1]';[1];F;")) {
			List<String> start = page.facelets();
			page.button(4);
			List<String> end = page.facelets();
			page.button(0);
			// Takes four steps into the script, after which playing back must reach the start.
			for (int i = 0; i < 4; i++)
				page.button(5);
			page.button(2);
			assertEquals(start, page.facelets(), "back from the end of a formula call");
			for (int i = 0; i < 6; i++)
				page.button(5);
			page.button(2);
			// The animator must still be running after playing back from there.
			assertTrue(page.<Thread>get("animThread").isAlive());
			assertEquals(start, page.facelets(), "back from the start of an inverse call");
			// Goes to the end, takes two steps back, and then playing forward must reach the end
			// again.
			page.button(6);
			page.button(1);
			page.button(1);
			page.button(4);
			assertEquals(end, page.facelets(), "forward from a call entered backwards");
		}
	}

	@Test
	void recordedTurnsMergeAndPartTurnsCycle() throws Exception {
		List<String> turned;
		// The recording expected from the clicks in the loop below.
		String merged = "K+;N;K-;N;K++;N;K+;N;K+;N;K+;N;K;K+;";
		try (AppletPage page = AppletPage.open("Order", "3", "Speed", "2")) {
			List<String> start = page.facelets();
			Point k = page.face(10), n = page.face(13);
			// Right clicks on K, N, K, K; the last two merge, so K;K; is written K';.
			page.click(k, 3);
			page.click(n, 3);
			page.click(k, 3);
			page.click(k, 3);
			assertEquals("K;N;K';", page.get("Mtext"), "two equal turns merge");
			// F8 clears the recording before the part turns.
			page.key(KeyEvent.VK_F8);
			Object[] faces = page.get("Mxz");
			// Phase of face 10, K, read after each click.
			java.lang.reflect.Field phase = faces[10].getClass().getDeclaredField("zhuandongt");
			for (int button : new int[] { 3, 1 }) {
				page.pressKey(KeyEvent.VK_SHIFT);
				try {
					StringBuilder phases = new StringBuilder();
					for (int i = 0; i < 3; i++) {
						page.click(k, button);
						phases.append(phase.getInt(faces[10]));
					}
					// Right part turns step the phase 1, 2, 0 and left ones 2, 1, 0; three of them
					// bring it back to 0 and make one full turn.
					assertEquals(button == 3 ? "120" : "210", phases.toString());
				} finally {
					page.releaseKey(KeyEvent.VK_SHIFT);
				}
				// The three right part turns record K;, and the three left ones undo it to
				// nothing.
				assertEquals(button == 3 ? "K;" : "", page.get("Mtext"), "three part turns make one turn");
			}
			assertEquals(start, page.facelets());
			// s: with Shift; ': left click. A full turn from a part phase merges with a part turn.
			for (String t : "sK N sK K' N sK sK N sK' K N sK N sK N sK sK K".split(" ")) {
				if (t.startsWith("s"))
					page.pressKey(KeyEvent.VK_SHIFT);
				page.click(t.contains("N") ? n : k, t.endsWith("'") ? 1 : 3);
				// Shift is released after every click, shifted or not.
				page.releaseKey(KeyEvent.VK_SHIFT);
			}
			assertEquals(merged, page.get("Mtext"));
			turned = page.facelets();
		}
		// A fresh page replaying the merged text must reach the same facelets.
		assertEquals(turned, play("", merged, false), "the merged text replays the turns");
		// Three K+; make K;, which K'; undoes, and K++;/K--; and K+;/K-; are expected to cancel,
		// leaving the solved state.
		assertTrue(play("", "", false).equals(play("", "K+;K+;K+;K';K++;K--;K+;K-;", false)), "scripted part turns");
	}
}
