import java.applet.Applet;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class ESMTPlay
extends Applet
implements Runnable, MouseListener, MouseMotionListener, KeyListener, ItemListener {
    private int width;
    private int height;
    private int top;
    private double zhuandongjiao = 120;
    private int buttonHeight;
    private int buttonPressed = -1;
    private String buttonDescription = "";
    private boolean animating;
    private String Mtext;

    // Appends move i to the ';'-separated move text, combining it with the last move when it turns the same face.
    void MoveToText(int i) {
        // Codes of 40 and up form a second range: the code is shifted down by 40, i2 is set to 1
        // and the letter is written in lower case. For example, i = 45 gives i1 = 5 and i2 = 1.
        int i1 = i;
        int i2 = 0;
        String s = "";
        if (i < 40) {
            // i1 % 20 picks the letter, so i1 and i1 + 20 name the same face. Whether i1 is 20 or
            // more picks the suffix instead: "'" for 20 and up, none below.
            s += "ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(mianzhuanhuan(i1 % 20));
        } else {
            i1 = i - 40;
            i2 = 1;
            s += Character.toLowerCase("ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(mianzhuanhuan(i1 % 20)));
        }
        // A null Mtext is handled in the final else branch, which starts the text with this move
        // alone.
        if (Mtext != null) {
            // A text of length 0 or 1 holds no complete entry, so the else branch overwrites it.
            if (Mtext.length() > 1) {
                // The search starts at length - 2 to skip the trailing ';' of the last entry. t is
                // then the separator before the last entry, or -1 when there is only one entry. In
                // both cases t + 1 is where the last entry starts.
                int t = Mtext.lastIndexOf(';', Mtext.length() - 2);
                // This guard makes sure at least one character follows the letter before the
                // substrings below are read.
                if (t + s.length() + 1 < Mtext.length()) {
                    // The last entry begins with the same letter, so the new move is merged into
                    // it rather than appended.
                    if (s.equals(Mtext.substring(t + 1, t + s.length() + 1))) {
                        // For the second range, plain and "'" simply cancel or repeat. Two equal
                        // turns become one, and opposite turns remove the entry.
                        if (i2 == 1) {
                            if (i1 >= 20) {
                                if ("\';".equals(Mtext.substring(t + s.length() + 1))) {
                                    s = s + ";";
                                } else if (";".equals(Mtext.substring(t + s.length() + 1))) {
                                    // A prime entry followed by the opposite turn cancels, so s
                                    // becomes empty.
                                    s = "";
                                }
                            } else if (";".equals(Mtext.substring(t + s.length() + 1))) {
                                s = s + "\';";
                            } else if ("\';".equals(Mtext.substring(t + s.length() + 1))) {
                                s = "";
                            }
                        } else {
                            if (i1 >= 20) {
                                // When zhuandongjiao is exactly 120, only the plain and "'"
                                // suffixes are used for this range. Two equal turns fold into one
                                // opposite turn.
                                if (zhuandongjiao == 120) {
                                    if ("\';".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + ";";
                                    } else if (";".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = "";
                                    } else if ("+;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "--;";
                                    } else if ("++;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "-;";
                                    } else if ("-;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "-;" + "ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(mianzhuanhuan(i1 % 20)) + "\';";
                                    } else if ("--;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "--;" + "ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(mianzhuanhuan(i1 % 20)) + "\';";
                                    }
                                } else if (zhuandongjiao < 50) {
                                    if (";".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "++;" + "";
                                    } else if ("\';".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "\';" + "ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(mianzhuanhuan(i1 % 20)) + "-;";
                                    } else if ("-;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "--;";
                                    } else if ("--;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "\';";
                                    } else if ("++;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "+;";
                                    } else if ("+;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = "";
                                    }
                                } else {
                                    if (";".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "+;";
                                    } else if ("\';".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "\';" + "ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(mianzhuanhuan(i1 % 20)) + "--;";
                                    } else if ("-;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "\';";
                                    } else if ("--;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "\';" + "ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(mianzhuanhuan(i1 % 20)) + "-;";
                                    } else if ("++;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = "";
                                    } else if ("+;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "-";
                                    }
                                }
                            } else {
                                if (zhuandongjiao == 120) {
                                    // For example, the text "A;" followed by the same plain turn
                                    // becomes "A';". A third turn then matches "';" and removes
                                    // the entry.
                                    if (";".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "\';";
                                    } else if ("\';".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = "";
                                    } else if ("+;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "+;" + "ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(mianzhuanhuan(i1 % 20)) + ";";
                                    } else if ("++;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "++;" + "ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(mianzhuanhuan(i1 % 20)) + ";";
                                    } else if ("-;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "++;";
                                    } else if ("--;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "+;";
                                    }
                                } else if (zhuandongjiao < 50) {
                                    if (";".equals(Mtext.substring(t + s.length() + 1))) {
                                        // Some combinations cannot be written as a single suffix.
                                        // They are emitted as two entries for the same letter.
                                        s = s + ";" + "ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(mianzhuanhuan(i1 % 20)) + "+;";
                                    } else if ("\';".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "--;";
                                    } else if ("+;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "++;";
                                    } else if ("++;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + ";";
                                    } else if ("--;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "-;";
                                    } else if ("-;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = "";
                                    }
                                } else {
                                    if (";".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + ";" + "ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(mianzhuanhuan(i1 % 20)) + "++;";
                                    } else if ("\';".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "-;";
                                    } else if ("+;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + ";";
                                    } else if ("++;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "+;";
                                    } else if ("--;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = "";
                                    } else if ("-;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = "+";
                                    }
                                }
                            }
                        }
                        // This replaces the last entry with the merged one. When s is empty, the
                        // entry is dropped and the text ends at the previous ';'. If that was the
                        // only entry, the text becomes empty.
                        Mtext = Mtext.substring(0, t + 1) + s;
                    } else {
                        // A different face was turned, so a new entry is appended. The suffix is
                        // chosen the same way as for a fresh text below.
                        if (i1 >= 20) {
                            // In the second range, or when zhuandongjiao is 120, only "'" or ";"
                            // is written. Otherwise zhuandongjiao above 45 gives the double mark
                            // and 45 or less gives the single mark.
                            if (i2 == 1 || zhuandongjiao == 120) {
                                Mtext += s + "\';";
                            } else {
                                if (zhuandongjiao > 45) {
                                    Mtext += s + "--;";
                                } else {
                                    Mtext += s + "-;";
                                }
                            }
                        } else {
                            if (i2 == 1 || zhuandongjiao == 120) {
                                Mtext += s + ";";
                            } else {
                                if (zhuandongjiao > 45) {
                                    Mtext += s + "++;";
                                } else {
                                    Mtext += s + "+;";
                                }
                            }
                        }
                    }
                } else {
                    if (i1 >= 20) {
                        if (i2 == 1 || zhuandongjiao == 120) {
                            Mtext += s + "\';";
                        } else {
                            if (zhuandongjiao > 45) {
                                Mtext += s + "--;";
                            } else {
                                Mtext += s + "-;";
                            }
                        }
                    } else {
                        if (i2 == 1 || zhuandongjiao == 120) {
                            Mtext += s + ";";
                        } else {
                            if (zhuandongjiao > 45) {
                                Mtext += s + "++;";
                            } else {
                                Mtext += s + "+;";
                            }
                        }
                    }
                }
            } else {
                if (i1 >= 20) {
                    if (i2 == 1 || zhuandongjiao == 120) {
                        Mtext = s + "\';";
                    } else {
                        if (zhuandongjiao > 45) {
                            Mtext = s + "--;";
                        } else {
                            Mtext = s + "-;";
                        }
                    }
                } else {
                    if (i2 == 1 || zhuandongjiao == 120) {
                        Mtext = s + ";";
                    } else {
                        if (zhuandongjiao > 45) {
                            Mtext = s + "++;";
                        } else {
                            Mtext = s + "+;";
                        }
                    }
                }
            }
        } else {
            // With no text yet, the text is started fresh with one entry.
            if (i1 >= 20) {
                if (i2 == 1 || zhuandongjiao == 120) {
                    Mtext = s + "';";
                } else {
                    if (zhuandongjiao > 45) {
                        Mtext = s + "--;";
                    } else {
                        Mtext = s + "-;";
                    }
                }
            } else {
                if (i2 == 1 || zhuandongjiao == 120) {
                    Mtext = s + ";";
                } else {
                    if (zhuandongjiao > 45) {
                        Mtext = s + "++;";
                    } else {
                        Mtext = s + "+;";
                    }
                }
            }
        }
    }

    /**
     * Updates the status line from the pointer position. Over the button strip it shows that
     * button's description, otherwise the drag hint.
     */
    public void mouseMoved(MouseEvent mouseEvent) {
        int i = mouseEvent.getX();
        int j = mouseEvent.getY();
        String s = "Drag the cube with a mouse";
        // The button strip lies directly below the drawing area. It covers y from height + top up
        // to, but not including, height + top + buttonHeight, across the full width.
        if (i >= 0 && i < width && j >= height + top && j < height + top + buttonHeight) {
            // buttonPressed is rewritten on every move inside the strip. It may be negative when
            // no button is under the pointer, and is left as it was outside the strip.
            buttonPressed = selectButton(i, j);
            // This indexes buttonDescriptions only for a non-negative button number.
            if (buttonPressed >= 0) s = buttonDescriptions[buttonPressed];
            // Button 3 shows its own text in place of the table entry, but only while no animation
            // runs.
            if (buttonPressed == 3 && !animating) {
                s = "\u968f\u673a\u6253\u4e71";
            }
        }
        // The status is set only when s is a different object from the one last shown. This avoids
        // calling showStatus again on every pixel of movement.
        if (s != buttonDescription) {
            buttonDescription = s;
            showStatus(s);
        }
        // The event is consumed so it is not handled again after this listener.
        mouseEvent.consume();
    }
}
