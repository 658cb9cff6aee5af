import java.applet.Applet;
import java.awt.Graphics;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class ESMTPlay extends Applet implements Runnable, MouseListener, MouseMotionListener, KeyListener, ItemListener {

    private int height;
    private int top;
    private int prevx, prevy;
    private int lastX, lastY;
    private int lastDragX, lastDragY;
    private boolean painted;
    private boolean drawButtons = true;
    private boolean pushed;
    private int buttonPressed = -1;
    private int moveFlag = 0;
    private boolean hlflag;
    
    private int MoveNum = 0, MkuohaoNum = 0;
    private String Moves[];
    private int MoveKH[][];
    /**
     * These bracket stacks have a fixed depth of 15. Nesting deeper than that overflows the array.
     */
    private int[] Mkuohaozhan = new int[15];
    private int Mtop;
    private int FormulaNum = 0, FkuohaoNum = 0;
    private String Formula[];
    private int FormulaBS[][], FormulaKH[][];
    private int[] Fkuohaozhan = new int[15];
    private int Ftop;
    
    private int MoveIndex, FormulaIndex, Fkhindex, Mkhindex, Fhao;
    private boolean animating;
    private Thread animThread = null;
    private int moveDir;
    private boolean moveOne, moveAnimated, dragging, mirrored, interrupted, restarted, doFormula, endflag, FormulaDir;
    private int xianshi;
    private boolean Formulaend;
    private int olddir;

    @Override
    public void run() {
        // The thread waits on its own Thread object. Button handling is assumed to set the flags
        // and call notify while holding the same monitor. A restart notifies the waiting side
        // before this thread waits again.
        synchronized (animThread) {
            interrupted = false;
            do {
                if (restarted) {
                    animThread.notify();
                }
                try {
                    animThread.wait();
                } catch (InterruptedException e) {
                    return;
                }
                // A wake-up caused by a restart only repeats the handshake and plays nothing.
                if (!restarted) {
                    animating = true;
                    drawButtons = true;
                    while (moveAnimated) {
                        // In single-step mode the loop runs one more pass and then stops.
                        if (moveOne) {
                            moveAnimated = false;
                        }
                        if (doFormula) {
                            Formulaend = true;
                            if (moveDir == 1) {
                                // enter every bracket group that starts at the current formula position
                                while (FormulaIndex == FormulaKH[Fkhindex][0]) {
                                    if (FormulaKH[Fkhindex][3] == 0) {
                                        FormulaKH[Fkhindex][3] = FormulaKH[Fkhindex][2];
                                        Ftop++;
                                        Fkuohaozhan[Ftop] = Fkhindex;
                                    }
                                    Fkhindex++;
                                }
                                if (moveFlag == 0) {
                                    drawShuoming();
                                    drawFormula();
                                }
                                doMove(Formula[FormulaIndex]);
                                // The 33 ms pause and the redraws are skipped while moveFlag is
                                // nonzero, so those moves are applied without animation.
                                if (moveFlag == 0) {
                                    sleep(33);
                                }
                                FormulaIndex++;
                                // jump back to the group start while repetitions remain
                                while (Ftop >= 0 && FormulaIndex == FormulaKH[Fkuohaozhan[Ftop]][1]) {
                                    FormulaKH[Fkuohaozhan[Ftop]][3]--;
                                    if (FormulaKH[Fkuohaozhan[Ftop]][3] > 0) {
                                        FormulaIndex = FormulaKH[Fkuohaozhan[Ftop]][0];
                                        Fkhindex = Fkuohaozhan[Ftop];
                                        break;
                                    }
                                    Ftop--;
                                }
                                // A formula ends where the next one starts, so FormulaBS needs one
                                // more row than there are formulas and row Fhao + 1 is read for
                                // the last formula too.
                                if (FormulaIndex >= FormulaBS[Fhao + 1][0]) {
                                    doFormula = false;
                                    // When the reference asked for the inverted formula, moveDir
                                    // was flipped on entry and is flipped back here, so the move
                                    // list keeps its own direction.
                                    if (!FormulaDir) {
                                        moveDir = -moveDir;
                                    }
                                }
                            } else {
                                // Backwards play mirrors the forward pass: column 3 climbs back
                                // towards column 2, and play jumps to the group end until it
                                // reaches it. The counter is then reset to zero so a later forward
                                // pass sees the group as not entered.
                                while (Ftop >= 0 && FormulaIndex == FormulaKH[Fkuohaozhan[Ftop]][0]) {
                                    FormulaKH[Fkuohaozhan[Ftop]][3]++;
                                    if (FormulaKH[Fkuohaozhan[Ftop]][3] < FormulaKH[Fkuohaozhan[Ftop]][2]) {
                                        Fkhindex = Fkuohaozhan[Ftop];
                                        FormulaIndex = FormulaKH[Fkuohaozhan[Ftop]][1];
                                        break;
                                    }
                                    FormulaKH[Fkuohaozhan[Ftop]][3] = 0;
                                    Fkhindex = Fkuohaozhan[Ftop];
                                    Ftop--;
                                }
                                if (FormulaIndex <= FormulaBS[Fhao][0]) {
                                    doFormula = false;
                                    if (!FormulaDir) {
                                        moveDir = -moveDir;
                                    }
                                }
                                if (doFormula) {
                                    // Groups that end at the current index are pushed before
                                    // stepping back. The scan starts at the innermost open group,
                                    // or at this formula's first group when none is open, and
                                    // stops before the next formula's first group.
                                    for (int kh = Ftop < 0 ? FormulaBS[Fhao][1] : Fkuohaozhan[Ftop]; kh
                                            < FormulaBS[Fhao + 1][1]; kh++) {
                                        if (FormulaIndex == FormulaKH[kh][1] && FormulaKH[kh][3] == 0) {
                                            Ftop++;
                                            Fkuohaozhan[Ftop] = kh;
                                        }
                                    }
                                    FormulaIndex--;
                                    if (FormulaIndex >= 0) {
                                        if (moveFlag == 0) {
                                            drawShuoming();
                                            drawFormula();
                                        }
                                        doMove(Formula[FormulaIndex]);
                                        if (moveFlag == 0) {
                                            sleep(33);
                                        }
                                    }
                                }
                            }
                        } else if (moveDir != 1) {
                            // This handles stepping backwards through the move list with the same
                            // bracket rules as the formula code, using MoveKH and the Mkuohaozhan
                            // stack.
                            while (Mtop >= 0 && MoveIndex == MoveKH[Mkuohaozhan[Mtop]][0]) {
                                MoveKH[Mkuohaozhan[Mtop]][3]++;
                                if (MoveKH[Mkuohaozhan[Mtop]][3] < MoveKH[Mkuohaozhan[Mtop]][2]) {
                                    MoveIndex = MoveKH[Mkuohaozhan[Mtop]][1];
                                    Mkhindex = Mkuohaozhan[Mtop];
                                    break;
                                }
                                MoveKH[Mkuohaozhan[Mtop]][3] = 0;
                                Mkhindex = Mkuohaozhan[Mtop];
                                Mtop--;
                            }
                            endflag = false;
                            // Index 0 is the start of the move list, so backwards play stops here
                            // and endflag makes the end handling clear hlflag.
                            if (MoveIndex <= 0) {
                                MoveIndex = 0;
                                moveAnimated = false;
                                endflag = true;
                            }
                            if (!endflag) {
                                // Groups before the innermost open one cannot end here, so the
                                // scan starts just after it. It runs up to MkuohaoNum inclusive,
                                // so MoveKH needs at least MkuohaoNum + 1 rows.
                                for (int kh = Mtop < 0 ? 0 : Mkuohaozhan[Mtop] + 1; kh <= MkuohaoNum; kh++) {
                                    if (MoveIndex == MoveKH[kh][1]) {
                                        Mtop++;
                                        Mkuohaozhan[Mtop] = kh;
                                    }
                                }
                                MoveIndex--;
                                if (MoveIndex >= 0) {
                                    if (moveFlag == 0) {
                                        drawShuoming();
                                        drawMove();
                                    }
                                    // "[n" or "[n'" refers to formula n, played forwards or inverted
                                    if (Moves[MoveIndex].charAt(0) == '[') {
                                        int pos = 1;
                                        int number = 0;
                                        // A "[" entry such as "[12'" gives number 12. Digits are
                                        // read until the first non-digit, one more character is
                                        // skipped, and if anything is left FormulaDir is true
                                        // unless that character is a quote. With nothing left,
                                        // FormulaDir keeps its previous value.
                                        for (; pos < Moves[MoveIndex].length() && Moves[MoveIndex].charAt(pos) >= '0'
                                                && Moves[MoveIndex].charAt(pos) <= '9'; pos++) {
                                            number = number * 10 + Moves[MoveIndex].charAt(pos) - 48;
                                        }
                                        if (pos < Moves[MoveIndex].length()) {
                                            pos++;
                                        }
                                        if (pos < Moves[MoveIndex].length()) {
                                            FormulaDir = true;
                                            if (Moves[MoveIndex].charAt(pos) == '\'') {
                                                FormulaDir = false;
                                            }
                                        }
                                        // Formula numbers are 1-based, so "[0" or a number above
                                        // FormulaNum is ignored and the step plays nothing.
                                        if (number > 0 && number <= FormulaNum) {
                                            Fhao = number - 1;
                                            doFormula = true;
                                            Ftop = -1;
                                            if (FormulaDir) {
                                                // Played backwards, a forward formula starts from
                                                // its end and an inverted one from its start. Column
                                                // 0 of FormulaBS is the formula's first move index
                                                // and column 1 is its first bracket group.
                                                Fkhindex = FormulaBS[Fhao + 1][1];
                                                FormulaIndex = FormulaBS[Fhao + 1][0];
                                            } else {
                                                Fkhindex = FormulaBS[Fhao][1];
                                                FormulaIndex = FormulaBS[Fhao][0];
                                                moveDir = -moveDir;
                                            }
                                            // Every repeat counter in every formula is cleared, so
                                            // an earlier run that stopped partway through cannot
                                            // leave a group marked as entered.
                                            for (int k = 0; k < FkuohaoNum; k++) {
                                                FormulaKH[k][3] = 0;
                                            }
                                        }
                                    } else {
                                        if (moveFlag == 0) {
                                            sleep(33);
                                        }
                                        doMove(Moves[MoveIndex]);
                                    }
                                }
                            }
                        } else {
                            // Formulaend is set in the step that runs formula moves. It stops the
                            // move at MoveIndex from being replayed in the step after a formula
                            // finishes; that step only advances the index.
                            if (!Formulaend) {
                                while (MoveIndex == MoveKH[Mkhindex][0]) {
                                    if (MoveKH[Mkhindex][3] == 0) {
                                        MoveKH[Mkhindex][3] = MoveKH[Mkhindex][2];
                                        Mtop++;
                                        Mkuohaozhan[Mtop] = Mkhindex;
                                    }
                                    Mkhindex++;
                                }
                                if (moveFlag == 0) {
                                    drawShuoming();
                                    drawMove();
                                }
                                if (Moves[MoveIndex].charAt(0) == '[') {
                                    int pos = 1;
                                    int number = 0;
                                    for (; pos < Moves[MoveIndex].length() && Moves[MoveIndex].charAt(pos) >= '0'
                                            && Moves[MoveIndex].charAt(pos) <= '9'; pos++) {
                                        number = number * 10 + Moves[MoveIndex].charAt(pos) - 48;
                                    }
                                    if (pos < Moves[MoveIndex].length()) {
                                        pos++;
                                    }
                                    if (pos < Moves[MoveIndex].length()) {
                                        FormulaDir = true;
                                        if (Moves[MoveIndex].charAt(pos) == '\'') {
                                            FormulaDir = false;
                                        }
                                    }
                                    if (number > 0 && number <= FormulaNum) {
                                        Ftop = -1;
                                        Fhao = number - 1;
                                        doFormula = true;
                                        if (FormulaDir) {
                                            Fkhindex = FormulaBS[Fhao][1];
                                            FormulaIndex = FormulaBS[Fhao][0];
                                        } else {
                                            moveDir = -moveDir;
                                            Fkhindex = FormulaBS[Fhao + 1][1];
                                            FormulaIndex = FormulaBS[Fhao + 1][0];
                                        }
                                        for (int k = 0; k < FkuohaoNum; k++) {
                                            FormulaKH[k][3] = 0;
                                        }
                                    }
                                } else {
                                    if (moveFlag == 0) {
                                        sleep(33);
                                    }
                                    doMove(Moves[MoveIndex]);
                                }
                            }
                            Formulaend = false;
                            // The move index advances only once the formula has finished, so the
                            // "[" entry stays current while its formula plays.
                            if (!doFormula) {
                                MoveIndex++;
                                while (Mtop >= 0 && MoveIndex == MoveKH[Mkuohaozhan[Mtop]][1]) {
                                    MoveKH[Mkuohaozhan[Mtop]][3]--;
                                    if (MoveKH[Mkuohaozhan[Mtop]][3] > 0) {
                                        MoveIndex = MoveKH[Mkuohaozhan[Mtop]][0];
                                        Mkhindex = Mkuohaozhan[Mtop];
                                        break;
                                    }
                                    Mtop--;
                                }
                                endflag = false;
                                if (MoveIndex >= MoveNum) {
                                    moveAnimated = false;
                                    endflag = true;
                                }
                            }
                        }
                        // Once playback stops, the state used by the buttons is reset. hlflag is
                        // cleared only when the end of the list was actually reached.
                        if (!moveAnimated) {
                            moveFlag = 0;
                            animating = false;
                            buttonPressed = -1;
                            if (endflag) {
                                hlflag = false;
                            }
                            repaint();
                        }
                    }
                }
            } while (!interrupted);
            return;
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        event.consume();
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        event.consume();
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        dragging = false;
        if (pushed) {
            pushed = false;
            drawButtons = true;
            // xianshi is set to 1 only by buttons 0 and 7, whose action ends at the press, so
            // their highlight is cleared on release. Animation buttons keep buttonPressed until
            // playback ends.
            if (xianshi == 1) {
                buttonPressed = -1;
            }
            drawButtons(getGraphics());
        }
        event.consume();
    }

    // animation mode started by each button index
    private static final int[] buttonAction = {-1, 3, 1, -1, 0, 2, 4, -1};
    static int shiftkey;
    static int controlkey;
    static int altkey;

    @Override
    public void mousePressed(MouseEvent event) {
        prevx = event.getX();
        prevy = event.getY();
        dragging = true;
        lastDragX = lastX = event.getX();
        lastDragY = lastY = event.getY();
        buttonPressed = selectButton(lastX, lastY);
        xianshi = 0;
        if (buttonPressed >= 0) {
            pushed = true;
            dragging = false;
            // Button 3 toggles mirrored when idle, but stops a running animation instead of
            // toggling.
            if (buttonPressed == 3) {
                if (!animating) {
                    mirrored = !mirrored;
                } else {
                    stopAnimation();
                }
                drawButtons = true;
                drawButtons(getGraphics());
            } else if (buttonPressed == 0) {
                stopAnimation();
                clear();
                olddir = 1;
                drawButtons = true;
                repaint();
                xianshi = 1;
            } else if (buttonPressed == 7) {
                stopAnimation();
                clear();
                drawButtons = true;
                drawButtons(getGraphics());
                xianshi = 1;
            } else {
                drawButtons = true;
                drawButtons(getGraphics());
                startAnimation(buttonAction[buttonPressed]);
            }
        }
        event.consume();
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (!animating) {
            int x = event.getX();
            int y = event.getY();
            if (pushed) {
                return;
            }
            // Dragging rotates only when the press started inside the cube area between top and
            // top + height. painted blocks re-entry while a redraw is under way.
            if (dragging && prevy > top && prevy < height + top && painted) {
                painted = false;
                // A drag across the full width or height turns the view by 360 degrees. For
                // example, on a 360-pixel-wide applet each pixel of vertical movement gives one
                // degree.
                double angleX = (y - prevy) * (360.0 / getSize().width);
                double angleY = (prevx - x) * (360.0 / getSize().height);
                SpinX(angleX);
                SpinY(angleY);
                Graphics graphics = getGraphics();
                xianshimq(graphics);
                drawButtons(graphics);
                painted = true;
            }
            // The previous position is updated even when no rotation was done, so the next drag
            // event measures only its own movement.
            prevx = x;
            prevy = y;
        }
        event.consume();
    }
}
