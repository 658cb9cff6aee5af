/*
 * Animates an icosahedral face-turning puzzle in an AWT applet. makepoint builds an icosahedron
 * and one cutting plane per face, and makecube slices it into pieces. Each frame projects the
 * pieces through the view matrix da (plus the turn matrix sa for a turning layer), orders them by
 * separating planes and paints them off-screen. doMove turns ';'-ended tokens into layer turns or
 * whole rotations, with mianzhishi relabelling faces. Parameters supply formulas and scripts,
 * parsed into token arrays and bracket tables that the Animator thread plays forwards or
 * backwards, woken through animThread's monitor. Clicks turn faces and are recorded in Mtext for
 * export.
 */
import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Path2D;

/**
 * The applet is its own animation Runnable and its own mouse, key and checkbox listener. init
 * registers these roles and starts the Animator thread, which then runs run() for the life of the
 * applet.
 */
public final class ESMTPlay extends Applet implements Runnable, MouseListener, MouseMotionListener , KeyListener,ItemListener{
	private TextArea tf;
	private Label lb;
	private Panel pl;
	/**
	 * Radio group for the paint scope in colour-edit mode. itemStateChanged maps its three boxes
	 * to tcfangshi 1, 2 and 3: one piece face, every face sharing that face's mian, or every outer
	 * face.
	 */
	private CheckboxGroup cbg = new CheckboxGroup();
	private Checkbox tcdk = new Checkbox("单块", cbg, true);
	private Checkbox tczm = new Checkbox("整面", cbg, false);
	private Checkbox tcqb = new Checkbox("全部", cbg, false);
	private Panel colorpl;
	private CheckboxGroup colorbg = new CheckboxGroup();
	/**
	 * One checkbox per palette entry, each with that colour as its background. The selected index
	 * becomes dqcolor, the colour that clicks paint while tczhuangtai is 1.
	 */
	private Checkbox[] colorbox = new Checkbox[22];
	private Panel dangqiancolorpl;
	private Canvas dqc = new Canvas();
	private int dqcolor = 1;// 颜色编号
	private int tcfangshi = 1;// 动画转动方式
	private int tczhuangtai = 0;// 动画动画状态
	private int tsflag = 0;// 显示提示
	/**
	 * Set from the coloredit parameter; F9 opens colour editing only when it is 1.
	 */
	private int coloredit = 0;// 颜色编辑状态
	private int kxflag = 0;// 显示控制面板标识

	private int width;// 窗口长度
	private int height;// 窗口高度
	private int top;// 窗口上边沿
	private int texttop;// 文本框上边沿

	/**
	 * View rotation that dbh3 applies to every point before projection. Drags, SpinX/Y/Z and
	 * whole-puzzle rotations multiply into it. init copies it into m_a11..m_a33 and clear writes
	 * that copy back. makepoint also borrows it as a construction rotation and then resets it to
	 * the identity.
	 */
	private double da11;
	private double da12;
	private double da13;
	private double da21;
	private double da22;
	private double da23;
	private double da31;
	private double da32;
	private double da33;

	private double dda11;
	private double dda12;
	private double dda13;
	private double dda21;
	private double dda22;
	private double dda23;
	private double dda31;
	private double dda32;
	private double dda33;

	/**
	 * Copy of the view matrix taken at the end of init, after the initial script and the opening
	 * SpinZ/SpinX. clear restores da from it.
	 */
	private double m_a11;
	private double m_a12;
	private double m_a13;
	private double m_a21;
	private double m_a22;
	private double m_a23;
	private double m_a31;
	private double m_a32;
	private double m_a33;

	/**
	 * Turn rotation written by MTurn and applied by dbh7. showPice uses it to draw a layer
	 * mid-turn, zhuandong uses it to move a layer's vertices for good, and MatrixM folds it into
	 * da for a whole-puzzle rotation.
	 */
	private double sa11;
	private double sa12;
	private double sa13;
	private double sa21;
	private double sa22;
	private double sa23;
	private double sa31;
	private double sa32;
	private double sa33;

	/**
	 * Projection settings read by dbh5x/dbh5y and their double versions. xx0,yy0 are the screen
	 * centre and factor_x/factor_y the pixel scale. zz0 is the eye distance in the factor
	 * zz0/(zz0+z), and xx1,yy1,zz1 are offsets added to a point before that division.
	 */
	private double factor_x;
	private double factor_y;
	private double xx0;
	private double yy0;
	private double zz0;
	private double xx1;
	private double yy1;
	private double zz1;
	/**
	 * Index into shishu and zkuaishibiao. init accepts only 0 to 16, matching the 17 entries of
	 * shishu.
	 */
	private int order;// 魔方阶数
	/**
	 * Stroke width of the black outlines drawn when bianshuxing is 1.
	 */
	private int LineW;

	/**
	 * Per-face turning data. pm is the face's cutting plane, and Pt is the face centroid, which
	 * MTurn uses as the turn axis. zhuandongt records at which of three stops inside a 120 degree
	 * cycle the face currently rests after partial turns.
	 */
	private MianXZ[] Mxz = new MianXZ[21];
	/**
	 * The uncut icosahedron with 12 vertices and 20 faces. Pieces are cut from copies of it, and
	 * mouseClicked hit-tests its outer faces to find which face was clicked.
	 */
	private Pice Icosa;
	/**
	 * Pieces produced by makecube. Turns rewrite their vertex coordinates in place, so the array
	 * always holds the current state of the puzzle.
	 */
	private Pice[] Cube;
	/**
	 * Deep copies of Cube and XCube taken at the end of init, restored by clear.
	 */
	private Pice[] Cubebf;

	/**
	 * Draw order as a permutation of Cube indices. Paixu and qiefen rearrange it so that a piece
	 * at a later position paints over one at an earlier position.
	 */
	private int[] XCube;
	private int[] XCubebf;
	private int[] Mxzzhuandongt = new int[21];// 面转动临时变量
	/**
	 * Half-width of the slit between pieces. qiege, keqie and getjiaodian shift each cutting plane
	 * by plus or minus this value, so adjacent pieces keep a 2*jianxi gap. init sets 0.005 without
	 * outlines and 0.0001 with them.
	 */
	private double jianxi = 0.005;// 转动剪译值
	/**
	 * After makecube, the number of pieces actually stored in Cube.
	 */
	private int zkuaishu;// 快速转动快数
	private int zhuanceng0;// 转动层0
	private int zhuanceng1;// 转动层1
	/**
	 * Boundary set from qiefen. Draw positions below fendian0 form one side of the turning plane,
	 * and positions fendian0..fendian1 the other.
	 */
	private int fendian0;// 分点0
	private int fendian1;// 分点1
	/**
	 * Draw mode of each side: 1 marks the side that is the turning layer, drawn through sa, and 0
	 * a side drawn as it stands.
	 */
	private int shuxing0;// 属性0
	private int shuxing1;// 属性1
	private int bianshuxing = 1;// 边属性
	private double rxy;
	private double rxz;
	private double ryz;
	private int paixuflag;
	private int iszhuandong = 0;// 判断是否在操作
	/**
	 * Angle in degrees of the next Turn. It is 120 for a full turn, or one of the partial angles
	 * that doMove and mouseClicked choose from the face's zhuandongt stop.
	 */
	private double zhuandongjiao = 120.0;
	/**
	 * Per-face lock read from the locked parameter. 2 keeps makecube from cutting along that face
	 * at all. 1 leaves the face cut but makes doMove and mouseClicked refuse to turn it.
	 */
	private int[] Locked = new int[20];
	/**
	 * Scratch points reused by the colour-edit hit test in mouseClicked, sized for faces of up to
	 * 30 corners.
	 */
	private Point3d[] dd = new Point3d[30];// 临时点集
	private Point3d[] dc = new Point3d[30];// 临时点集
	private Point3d[] dt = new Point3d[30];
	private int[] xpoints = new int[10];
	private int[] ypoints = new int[10];
	private double sina;
	private double cosa;

	private int prevx;
	private int prevy;
	private int lastX;
	private int lastY;
	private int lastDragX;
	private int lastDragY;
	private boolean painted;

	/**
	 * Move letters. Index 0..19 (upper case) names the 20 faces for layer turns, and index 20..39
	 * (lower case) names the same faces for whole-puzzle rotations. doMove subtracts 20 from a
	 * lower-case index.
	 */
	private static final String facename = "ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst";
	/**
	 * One character per palette entry. FaceX parameters and the exports write a face colour c as
	 * colorn.charAt(c).
	 */
	private static final String colorn = "0123456789abcdefghijkl";
	private static final String xuhao = "123456789abcdefghijkl";
	/**
	 * Maps a face-letter index to the physical face it currently names. It starts as the identity
	 * and is changed only by the 3-cycles in qlunhuancz/qlunhuanczf, so it stays a permutation.
	 * After a whole rotation, a letter can therefore name a different face.
	 */
	private int[] mianzhishi = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 };
	private int[] m_mianzhishi = new int[20];
	/**
	 * Frames per animated turn or rotation, default 8. The Speed parameter can set it to 2..19,
	 * and the angle per frame is the total angle divided by it.
	 */
	private int m_speedC = 8;
	private Image ogg; // Second buffer reserve

	private static final String Title = "二十面体转面魔方动画演示软件   版本 1.2";
	private static final String zuozhe = "示例工作室  作者甲";

	private int buttonBar;// 按钮条的高度
	private int buttonHeight; // Button height
	private int buttonWidth; // Button width
	private boolean drawButtons = true;
	private boolean pushed;
	private int buttonPressed = -1;
	/**
	 * Status-bar texts indexed by button number, the same numbering that selectButton returns.
	 */
	private static final String buttonDescriptions[] = { "初态", "上步", "反向连续演示", "停止", "连续演示", "下步", "最后", "下一序列" };
	private String buttonDescription = "";
	private int textHeight;
	private int tishiHeight;
	private boolean outlined = false;
	private int lines;// 设定文本框的高度行数
	private int gongshiye;
	private Color bgColor;// 背景色
	private Color bgColor2;// 背景色2
	private Color hlColor;// 提示框背景色
	private Color buttonBgColor;// 控制面板按钮背景色
	private Color textColor;// 文本前景
	private int[] hex = new int[6];
	private int moveFlag = 0;
	private boolean hlflag;

	/**
	 * Main script state. Moves holds the tokens, MoveNum their count, MoveDNum the number of '&'
	 * sections and MkuohaoNum the number of brackets.
	 */
	private int MoveNum = 0;
	private int MoveDNum = 0;
	private int MkuohaoNum = 0;
	private String[] Moves;
	private String[] Mshuoming;
	private int[] Mshuomingindex;
	/**
	 * Row k holds the first token index and the first bracket index of section k. A final row
	 * marks the end, so section k spans MoveBS[k][0] up to MoveBS[k+1][0].
	 */
	private int[][] MoveBS;
	/**
	 * One row per bracket: [0] the first token inside, [1] the index just past the last one, [2]
	 * the repeat count and [3] the counter used during playback. Rows past the last bracket keep
	 * -1 in [0] and [1], so they never match a token index.
	 */
	private int[][] MoveKH;
	/**
	 * Stack of MoveKH rows for the brackets open during playback, with 15 slots. Mtop is its top
	 * index, and -1 means empty.
	 */
	private int[] Mkuohaozhan = new int[15];
	private int Mtop;

	/**
	 * Same layout as the main script fields, filled by getInitMoves from the initScript parameter
	 * and played instantly by doInitMove.
	 */
	private int InitMoveNum = 0;
	private int InitMoveDNum = 0;
	private int IMkuohaoNum = 0;
	private String[] InitMoves;
	private int[][] InitMoveBS;
	private int[][] InitMoveKH;
	private int[] IMkuohaozhan = new int[15];
	private int IMtop;

	/**
	 * Same layout for the Formula parameter. Each '&' section is one formula, and scripts call
	 * formula n as [n].
	 */
	private int FormulaNum = 0;
	private int FormulaMoves = 0;
	private int FkuohaoNum = 0;
	private String[] Formula;
	private String[] Fshuoming;
	private int[][] FormulaBS;
	private int[][] FormulaKH;
	private int[] Fkuohaozhan = new int[15];
	private int Ftop;

	/**
	 * Playback position. MoveIndex and FormulaIndex point at the next token in forward play and
	 * just past it in backward play. Fkhindex and Mkhindex are the next bracket rows to check for
	 * entry, and Fhao and Mhao the current formula and section.
	 */
	private int MoveIndex;
	private int FormulaIndex;
	private int Fkhindex;
	private int Mkhindex;
	private int Fhao;
	private int Mhao;
	/**
	 * Raw Formula text. Recorded formulas are appended to it with '&', then it is reparsed and
	 * exported.
	 */
	private String gongshi;
	/**
	 * 1 while a formula is being recorded from the sidebar. GSoffset then holds the length of
	 * Mtext at the moment recording started.
	 */
	private int DYgongshi;
	private int GSoffset;
	/**
	 * 1 after a sidebar formula click and 0 after a face click. Each switch stores the current
	 * length of Mtext in moweiweizhi or chshiweizhi.
	 */
	private int shuru;//获得公式的方式
	/**
	 * Limits in Mtext for the sidebar undo. Undo is offered while moweiweizhi is greater than
	 * chshiweizhi.
	 */
	private int moweiweizhi;
	private int chshiweizhi;

	/**
	 * True while run() is playing. paint, mouseDragged and mouseClicked do nothing while it is
	 * set.
	 */
	private boolean animating;
	/**
	 * The Animator thread. Its monitor is the lock and wait/notify channel shared by run, sleep,
	 * startAnimation and stopAnimation.
	 */
	private Thread animThread = null;

	/**
	 * 1 plays tokens as written, and -1 makes doMove invert each one. Backward play and inverse
	 * formula calls flip it.
	 */
	private int moveDir;
	/**
	 * When set, run() stops after a single step.
	 */
	private boolean moveOne;
	/**
	 * run() keeps stepping while this is true. stopAnimation and the two ends of the script clear
	 * it.
	 */
	private boolean moveAnimated;
	private boolean dragging;
	private boolean mirrored;
	private boolean interrupted;
	/**
	 * Set by stopAnimation so that run() answers with notify instead of playing.
	 */
	private boolean restarted;
	private boolean doFormula;
	/**
	 * Set when playback reaches either end of the script.
	 */
	private boolean endflag;
	/**
	 * When true, startAnimation calls clear() before doing anything else.
	 */
	private boolean edited;
	/**
	 * True when the current formula call is played as written, false for an inverse call [n]'.
	 */
	private boolean FormulaDir;
	/**
	 * When 1, mouseReleased drops the pressed-button highlight.
	 */
	private int xianshi;
	private boolean Formulaend;
	/**
	 * Direction of the last play request, 1 forwards and -1 backwards. A request in the other
	 * direction makes startAnimation flip moveDir and adjust the open brackets.
	 */
	private int olddir;
	private String xingxi;
	/**
	 * Record of the moves made by clicks, as ';'-ended tokens. The MoveToText overloads merge and
	 * cancel entries, and null means nothing has been recorded.
	 */
	private String Mtext;
	/**
	 * Initial script text, taken from the parameter or written by disturb, and exported as
	 * initScript.
	 */
	private String initScript;
	private String Discuz;
	private String html;
	private String qtcs;
	private String kunbangxinxi;

	/**
	 * Help text shown in the text area by F1.
	 */
	private static final String help = "          二十面体转面魔方动画演示软件   版本 1.2\n"
			+ "      示例工作室  作者甲\n"
			+ "操作方法：\n"
			+ "    将鼠标指到要转动面上，单击鼠标：\n"
			+ "    鼠标左键：逆时针转\n"
			+ "    鼠标右键：顺时针转\n"
			+ "    鼠标拖动整体转 ，不改变各面字母符号\n"
			+ "    Alt+鼠标右键整体顺时针转 改变各面字母符号\n"
			+ "    Alt+鼠标右键整体逆时针转 改变各面字母符号\n\n"
			+ "当魔方不只一层可转时：\n"
			+ "    Shift+鼠标右键第二层顺时针转\n"
			+ "    Shift+鼠标左键第二层逆时针转\n"
			+ "    Ctrl+鼠标右键一二层顺时针转\n"
			+ "    Ctrl+鼠标右键一二层逆时针转\n\n"
			+ "功能键：F1---调出本帮助菜单\n"
			+ "        F2---隐藏文本框，显示魔方,在颜色编辑状态下退回到魔方转动状态。\n"
			+ "        F3---显示文本框，文本框里面输出你此前转动步骤的操作序列。这些转动步骤是经过简化的。\n"
			+ "        F4---显示文本框，文本框里面输出初始化序列。如果是随机生成的，也将生成这个魔方的步骤序列输出，输出的序列没有约简。\n"
			+ "        F5---显示文本框，文本框里面输出魔方吧论坛的Dizus代码，你可以将这个代码复制下来，直接发到魔方吧论坛上，在论坛上直接显示你这次整个操作的java动画过程。\n"
			+ "        F6---显示文本框，文本框里面输出html文件代码，你可以将这个代码复制下来存成扩展名为html的文件，并且把这个文件和软件带的jar文件放到同一目录，双击这个文件，用浏览器打开，就可以看到你整个操作过程的java动画。\n"
			+ "        F7---显示文本框，文本框里面输出其他参数，这个可以复制到工具软件的其他参数栏，来设置魔方初始状态。\n"
			+ "        F8---作废你的操作，从头来。此时魔方回到初始化状态，并且记录的操作清空。\n"
			+ "        F9---进入颜色编辑状态。按这键后系统将把魔方当前状态的颜色作为此后的初始颜色，并清除初始序列和之前的操作序列，此后你可以修改魔方各个块的颜色。这个功能只在工具下才能使用，发到贴子里的java动画没有这个功能。";
	/**
	 * Parameters copied into the exports. Index 1 (Formula) is written separately from gongshi, so
	 * the export includes recorded formulas.
	 */
	private static final String[] paramsname = { "Order", "Formula", "fonttype", "bgcolor", "butbgcolor", "hlcolor",
			"bgColor2", "locked", "colors", "Speed", "buttonbar", "bianshuxing" };
	/**
	 * RGB palette indexed by a face's c value. Entry 0 colours the cut faces that qiege creates,
	 * and entries 1..20 are the starting colours of faces 1..20. The colors parameter can replace
	 * the first 16.
	 */
	private int[][] colors = { { 0, 0, 0 }, { 255, 255, 255 }, { 0, 0, 240 }, { 240, 0, 0 }, { 0, 180, 0 },
			{ 120, 0, 240 }, { 250, 250, 0 }, { 100, 255, 100 }, { 255, 50, 235 }, { 255, 255, 160 }, { 50, 255, 255 },
			{ 255, 128, 0 }, { 158, 158, 158 }, { 120, 0, 0 }, { 120, 120, 0 }, { 0, 100, 100 }, { 100, 0, 100 },
			{ 100, 100, 200 }, { 0, 100, 0 }, { 100, 200, 0 }, { 200, 100, 250 }, { 128, 128, 128 } };
	/**
	 * For each face, six triples of face indices, and a whole rotation about that face moves
	 * labels around each triple. Row 0, for example, lists every face except 0 and 19, and those
	 * two keep their labels.
	 */
	private int[][] mianlh = { { 1, 4, 5, 2, 9, 12, 3, 11, 6, 13, 8, 16, 17, 7, 10, 18, 14, 15 },
			{ 0, 6, 2, 4, 12, 7, 3, 5, 13, 17, 14, 9, 18, 8, 11, 19, 10, 16 },
			{ 1, 7, 3, 0, 13, 8, 4, 6, 14, 18, 10, 5, 9, 12, 19, 11, 17, 15 },
			{ 2, 8, 4, 7, 10, 0, 1, 14, 9, 5, 13, 15, 6, 19, 11, 12, 18, 16 },
			{ 0, 3, 9, 1, 8, 11, 2, 10, 5, 6, 14, 16, 7, 15, 12, 13, 19, 17 },
			{ 0, 11, 12, 4, 16, 6, 9, 17, 1, 2, 10, 18, 13, 3, 15, 19, 7, 8 },
			{ 1, 12, 13, 17, 7, 0, 5, 18, 2, 4, 16, 14, 3, 11, 19, 8, 9, 15 },
			{ 2, 13, 14, 1, 18, 8, 6, 19, 3, 4, 12, 15, 10, 0, 17, 16, 9, 5 },
			{ 10, 3, 14, 9, 2, 19, 4, 7, 15, 18, 11, 1, 16, 0, 13, 6, 17, 5 },
			{ 10, 11, 4, 15, 5, 3, 0, 8, 16, 19, 12, 2, 7, 18, 6, 14, 17, 1 },
			{ 8, 15, 9, 14, 16, 4, 19, 11, 3, 0, 7, 17, 5, 2, 18, 12, 1, 13 },
			{ 5, 9, 16, 0, 10, 17, 4, 15, 12, 18, 1, 8, 6, 3, 19, 13, 2, 14 },
			{ 5, 17, 6, 11, 18, 1, 16, 13, 0, 2, 9, 19, 4, 15, 7, 3, 10, 14 },
			{ 18, 7, 6, 19, 2, 12, 14, 1, 17, 5, 15, 3, 0, 16, 8, 4, 11, 10 },
			{ 7, 19, 8, 13, 15, 3, 18, 10, 2, 1, 17, 9, 6, 16, 4, 0, 12, 11 },
			{ 10, 19, 16, 8, 18, 11, 14, 17, 9, 5, 3, 13, 4, 7, 12, 0, 2, 6 },
			{ 15, 17, 11, 19, 12, 9, 5, 10, 18, 14, 6, 4, 13, 0, 8, 1, 3, 7 },
			{ 16, 18, 12, 15, 13, 5, 19, 6, 11, 10, 7, 0, 9, 14, 1, 4, 8, 2 },
			{ 19, 13, 17, 14, 6, 16, 7, 12, 15, 8, 1, 11, 2, 5, 10, 3, 0, 9 },
			{ 18, 15, 14, 10, 7, 17, 8, 13, 16, 12, 9, 2, 11, 3, 6, 5, 4, 1 } };
	/**
	 * Corner indices of the 20 icosahedron faces, indexing Icosa.p. The order within each triple
	 * fixes the winding that the signed-area visibility tests rely on.
	 */
	private static final int[][] mianhao = { { 0, 1, 2 }, { 0, 2, 3 }, { 0, 3, 4 }, { 0, 4, 5 }, { 0, 5, 1 },
			{ 1, 7, 2 }, { 2, 8, 3 }, { 3, 9, 4 }, { 4, 10, 5 }, { 5, 6, 1 }, { 10, 6, 5 }, { 6, 7, 1 }, { 7, 8, 2 },
			{ 8, 9, 3 }, { 9, 10, 4 }, { 10, 11, 6 }, { 6, 11, 7 }, { 7, 11, 8 }, { 8, 11, 9 }, { 9, 11, 10 } };
	/**
	 * Cutting-plane constant for each order. makepoint replaces every face plane's d with
	 * shishu[order], so order picks how far from the face each cut lies.
	 */
	private static final double[] shishu = { -0.631308831, -0.594990854, -0.543013889, -0.488922178, -0.464548442,
			-0.451304201, -0.441474707, -0.423815719, -0.354179765, -0.304617548, -0.264884824, -0.2251521,
			-0.189834124, -0.119198171, -0.083880194, -0.044147471, -0.001 };
	/**
	 * Capacity of Cube for each order. makecube allocates this many slots and then uses acount of
	 * them.
	 */
	private static final int[] zkuaishibiao = { 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
			1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000 };
	/**
	 * Every corner triple (0, a, b) with 0<a<b<=9, listed so that the triples usable by a face
	 * with n corners come first.
	 */
	private static final int[][] xiaoyindian = { { 0, 1, 2 }, { 0, 1, 3 }, { 0, 2, 3 }, { 0, 1, 4 }, { 0, 2, 4 },
			{ 0, 3, 4 }, { 0, 1, 5 }, { 0, 2, 5 }, { 0, 3, 5 }, { 0, 4, 5 }, { 0, 1, 6 }, { 0, 2, 6 }, { 0, 3, 6 },
			{ 0, 4, 6 }, { 0, 5, 6 }, { 0, 1, 7 }, { 0, 2, 7 }, { 0, 3, 7 }, { 0, 4, 7 }, { 0, 5, 7 }, { 0, 6, 7 },
			{ 0, 1, 8 }, { 0, 2, 8 }, { 0, 3, 8 }, { 0, 4, 8 }, { 0, 5, 8 }, { 0, 6, 8 }, { 0, 7, 8 }, { 0, 1, 9 },
			{ 0, 2, 9 }, { 0, 3, 9 }, { 0, 4, 9 }, { 0, 5, 9 }, { 0, 6, 9 }, { 0, 7, 9 }, { 0, 8, 9 } };
	/**
	 * How many leading triples of xiaoyindian fit a face with n corners, (n-1)(n-2)/2. A pentagon
	 * (n=5), for example, may use the first 6.
	 */
	private static final int[] xiaoyinsuoyin = { 0, 0, 0, 1, 3, 6, 10, 15, 21, 28, 36 };

	/**
	 * Builds Icosa and the per-face cutting data. Vertex 0 sits at (0,0,1), and da temporarily
	 * holds a fixed rotation that carries vertex 0 to vertex 1, vertex 1 to vertex 6 and vertex 7
	 * to vertex 11. dbh4 then spins each vertex by 72 degrees about z to fill the rings 1-5 and
	 * 6-10.
	 */
	void makepoint()
	{
		int	i;
		for(i=0;i<20;++i) Mxz[i]=new MianXZ();
		double	k1,k2,k3,k4,k5,k6,k7;
		// 求二十面体的顶点
		k1=1/Math.sin(0.2*Math.PI)+Math.cos(0.2*Math.PI)/Math.sin(0.2*Math.PI);
		k2=(1+Math.sqrt(1+(k1*k1-1)/2*4))/2;
		k3=2/Math.sqrt(k2*k2+1);
		k4=k3/2*Math.cos(0.2*Math.PI)/Math.sin(0.2*Math.PI)/Math.sqrt(1-k3/2*k3/2);
		k5=Math.sqrt(1-k4*k4);
		k6=2*k4*k5;
		k7=2*k5*k5-1;
		cosa=Math.cos(0.4*Math.PI);
		sina=Math.sin(0.4*Math.PI);
		// This matrix combines the 72 degree turn about z (cosa, sina) with the k6/k7 tilt. It
		// serves only the dbh3 calls below and is reset to the identity at the end of the method.
		da11=k7*k7*cosa+k6*k6; da12=-k7*sina; da13=k7*cosa*k6-k6*k7;
		da21=sina*k7;          da22=cosa;     da23=sina*k6;
		da31=k6*cosa*k7-k7*k6; da32=-k6*sina; da33=k6*k6*cosa+k7*k7;

		Icosa=new Pice(12,20);
		
		Icosa.sx=1;	
		Icosa.p[0].x=0;	Icosa.p[0].y=0;	Icosa.p[0].z=1;
		dbh3(Icosa.p[1],Icosa.p[0]);
		for(i=2;i<6;++i)
			dbh4(Icosa.p[i],Icosa.p[i-1]);
		dbh3(Icosa.p[6],Icosa.p[1]);
		for(i=7;i<11;++i)
			dbh4(Icosa.p[i],Icosa.p[i-1]);
		dbh3(Icosa.p[11],Icosa.p[7]);
		
		jisuandd(Icosa);
		for(i=0;i<20;++i)
		{
			Icosa.fp[i].ds=3;
			Icosa.fp[i].xh=new int[3];
			Icosa.fp[i].xh[0]=mianhao[i][0];
			Icosa.fp[i].xh[1]=mianhao[i][1];
			Icosa.fp[i].xh[2]=mianhao[i][2];	
			
			
			// Face i gets colour i+1 and mian i+1, which leaves mian 0 free for the cut faces that
			// qiege adds.
			Icosa.fp[i].c=i+1;	Icosa.fp[i].mian=i+1;
		}

		Mtext="";
		for(i=0;i<20;++i)
		{	
			// Each face plane keeps its unit normal, but d is replaced by shishu[order], which
			// moves the cut to the depth chosen by order.
			Mxz[i].pm=getplane(Icosa,i);
			Mxz[i].pm.d=shishu[order];	
		}			
		for(i=0;i<20;++i)
		{
			// Pt is the face centroid: the midpoint of the first two corners, then one third of
			// the way to the third, which equals (v0+v1+v2)/3.
			Mxz[i].Pt=	zhongdian(Icosa.p[Icosa.fp[i].xh[0]],Icosa.p[Icosa.fp[i].xh[1]],0.5);
			Mxz[i].Pt=	zhongdian(Mxz[i].Pt,Icosa.p[Icosa.fp[i].xh[2]],1/3.0);
		}
		// Default projection, replaced in init by values sized to the applet. The view matrix goes
		// back to the identity, so the construction rotation leaves no trace.
		xx0=0; yy0=0; zz0=4; factor_x=35; factor_y=35; xx1=0; yy1=0; zz1=0.3;
		da11=1; da12=0; da13=0;
		da21=0; da22=1; da23=0;
		da31=0; da32=0; da33=1;
	}
	/**
	 * Slices the icosahedron along each face plane whose lock is below 2, one face at a time.
	 * Every piece made so far is tested. If both offset planes cross it, it is split into the two
	 * outer parts and the slab between them is dropped. If only one crosses, it is trimmed to the
	 * side beyond the slab. A part whose vertices all lie within radius 0.7 is discarded.
	 */
	void makecube()
	{
		int i,j,ncount,acount;
		zkuaishu=zkuaishibiao[order];
		Cube=new Pice[zkuaishu];
		XCube=new int[zkuaishu];
		// ncount is how many pieces existed before this face's cuts, and acount how many exist
		// now. Pieces added while cutting along face i are therefore not cut again by face i.
		Cube[0]=CopyPice(Icosa);ncount=1;acount=1;
		for(i=0;i<20;++i)
		{				
			if(Locked[i]<2)
			{
				// Both offset planes cross the piece. The part on side 0 stays in slot j, and the
				// part on side 1 goes to slot acount.
				for(j=0;j<ncount;++j)
					if(keqie(Cube[j],Mxz[i].pm,1)&&keqie(Cube[j],Mxz[i].pm,0))
					{
						Cube[acount]=qiege(Cube[j],Mxz[i].pm,1);
						Cube[j]=qiege(Cube[j],Mxz[i].pm,0);
						// If the side-0 part lies wholly within radius 0.7, the side-1 part takes
						// its slot and acount stays put. Otherwise the side-1 part is kept by
						// advancing acount, unless it is inside that radius too, in which case
						// slot acount is simply overwritten later.
						if(isyingcang(Cube[j])) Cube[j]=Cube[acount];
						else
							if(!isyingcang(Cube[acount])) acount++;
					}
					else
						if(keqie(Cube[j],Mxz[i].pm,0))
							Cube[j]=qiege(Cube[j],Mxz[i].pm,0);
						else
							if(keqie(Cube[j],Mxz[i].pm,1))
								Cube[j]=qiege(Cube[j],Mxz[i].pm,1);
				ncount=acount;	
			}
		}
		// XCube starts as the identity order, and every piece gets the triangle used for its face
		// normals.
		zkuaishu=acount;
		for(i=0;i<zkuaishu;++i)
		{
			XCube[i]=i;
			jisuandd(Cube[i]);
		}
	}
	/**
	 * For every face of a piece, stores in dd the three corner positions (into xh) whose triangle
	 * has the largest cross product. Candidates always include corner 0, and only the first 10
	 * corners are tried. getplane, mianxianshi and showPice take normals and facing from this
	 * triangle, and choosing the largest one avoids nearly collinear corners left by cutting. A
	 * quad tries (0,1,2), (0,1,3) and (0,2,3).
	 */
	void jisuandd(Pice p2)
	{
		int i,k,maxindex;
		double a1,b1,c1,a2,b2,c2,a3,b3,c3,maxtj,tiji;
		for(i=0;i<p2.ms;++i)
		{
			int n=p2.fp[i].ds;
			if(n>10) n=10;
			n=xiaoyinsuoyin[n];
			// 计算面积最大的那个三角形
			maxtj=0; maxindex=0;
			for(k=0;k<n;++k)
			{
				a1=p2.p[p2.fp[i].xh[xiaoyindian[k][0]]].x;
				b1=p2.p[p2.fp[i].xh[xiaoyindian[k][0]]].y;
				c1=p2.p[p2.fp[i].xh[xiaoyindian[k][0]]].z;
				a2=p2.p[p2.fp[i].xh[xiaoyindian[k][1]]].x;
				b2=p2.p[p2.fp[i].xh[xiaoyindian[k][1]]].y;
				c2=p2.p[p2.fp[i].xh[xiaoyindian[k][1]]].z;
				a3=p2.p[p2.fp[i].xh[xiaoyindian[k][2]]].x;
				b3=p2.p[p2.fp[i].xh[xiaoyindian[k][2]]].y;
				c3=p2.p[p2.fp[i].xh[xiaoyindian[k][2]]].z;
				a2-=a1;
				b2-=b1;
				c2-=c1;
				a3-=a1;
				b3-=b1;
				c3-=c1;
				// Cross product of the two edge vectors from corner 0; its length is twice the
				// triangle's area.
				a1=b2*c3-c2*b3;
				b1=c2*a3-a2*c3;
				c1=a2*b3-b2*a3;
				tiji=Math.sqrt(a1*a1+b1*b1+c1*c1);
				if(tiji>maxtj)
				{
					maxtj=tiji;
					maxindex=k;
				}
			}
			p2.fp[i].dd[0]=xiaoyindian[maxindex][0];
			p2.fp[i].dd[1]=xiaoyindian[maxindex][1];
			p2.fp[i].dd[2]=xiaoyindian[maxindex][2];
		}
	}

	/**
	 * True when every vertex of the piece lies within distance 0.7 of the centre, that is, at
	 * squared distance at most 0.49. makecube drops such parts. A piece with no vertices also
	 * counts as true.
	 */
	boolean isyingcang(Pice p1)
	{
		boolean yesno=true;
		int n=p1.ds;
		int k;
		for(k=0;k<n;++k)
			if(p1.p[k].x*p1.p[k].x+p1.p[k].y*p1.p[k].y+p1.p[k].z*p1.p[k].z>0.49)
			{ 
				yesno=false;
				break;
			}
		return yesno;
	}
	/**
	 * Point at fraction per along p1 to p2: 0 gives p1, 1 gives p2 and 0.5 the midpoint.
	 */
	Point3d	zhongdian(Point3d p1,Point3d p2,double per)
	{
		Point3d	p3=new Point3d();
		p3.x=p1.x+(p2.x-p1.x)*per;
		p3.y=p1.y+(p2.y-p1.y)*per;
		p3.z=p1.z+(p2.z-p1.z)*per;
		return p3;
	}
	/**
	 * Classifies the piece at draw position nkuai (looked up through XCube) against plane pm. It
	 * returns 0 if no vertex has a*x+b*y+c*z-d > 0, 1 if every vertex does, and 2 if the piece
	 * straddles the plane. A piece with no vertices returns 1, because the fu2 test runs last.
	 */
	int KuaiPanDuan(int nkuai,plane pm)
	{
		int i,npan=2,fu=0,fu2=0;

		for(i=0;i<Cube[XCube[nkuai]].ds;++i)
		{
			if(pm.a*Cube[XCube[nkuai]].p[i].x+pm.b*Cube[XCube[nkuai]].p[i].y+pm.c*Cube[XCube[nkuai]].p[i].z-pm.d>0)
				++fu;
			else
				++fu2;
		}
		if(fu==0) npan=0;
		if(fu2==0) npan=1;
		return npan;

	}

/**
 * Cuts pice with plane mread shifted by jianxi and returns a new Pice holding one side: k=0 keeps
 * vertices with a*x+b*y+c*z > d+jianxi, k=1 those at or below d-jianxi. The result has the kept
 * vertices, one new vertex per cut face, the uncut faces of that side, each cut face clipped to
 * the kept side, and a cap face closing the cut. The chaining below relies on the cut faces
 * forming one ring round the piece, as they do for a convex piece.
 */
Pice qiege(Pice pice,plane mread,int k)
{
	// Column 0 or 1 holds the vertex's new index on its own side, so the vertices of each side are
	// renumbered densely in their original order.
	int[][] xiaobiao=new int[pice.ds][3];//点的下标记录：0侧序号，1侧序号，所在侧
	int[][] mianbiao=new int[pice.ms][4];//面的记录：0侧序号，1侧序号，切割面序号，类型
	// The shift is folded into the side test: a*x+b*y+c*z-d+mk > 0 puts a vertex on side 0.
	double mk=k==0?-jianxi:jianxi;//k为0就是负片
	int n0=0,n1=0;
	int endA=0,endB=0;//上一个切割面结束的边
	int startA=0,startB=0;//第一个切割面开始的边
	for(int i=0;i<pice.ds;i++)
	{
		if(mread.a*pice.p[i].x+mread.b*pice.p[i].y+mread.c*pice.p[i].z-mread.d+mk>0)
		{
			xiaobiao[i][0]=n0;
			xiaobiao[i][2]=0;
			n0++;
		}
		else
		{
			xiaobiao[i][1]=n1;
			xiaobiao[i][2]=1;
			n1++;
		}
	}
	// New cut-point vertices are numbered after the kept ones.
	int p;//下一个新点序号
	if(k==0)p=n0;
	else p=n1;
	// Faces are counted per side (q0, q1) and as cut faces (cut) to size the result: p+cut
	// vertices and h+cut+1 faces, where the extra face is the cap.
	int q0=0,q1=0,cut=0;
	//面类型：0全在0侧，1全在1侧，2被切割
	for(int i=0;i<pice.ms;i++)
	{
		int s=0,m=0;
		for(int l=0;l<pice.fp[i].ds;l++)
		{
			if(xiaobiao[pice.fp[i].xh[l]][2]==0)
				s++;
			else
				m++;
		}
		if(m==0)
		{
			mianbiao[i][0]=q0;
			mianbiao[i][3]=0;
			q0++;
		}
		else if(s==0)
		{
			mianbiao[i][1]=q1;
			mianbiao[i][3]=1;
			q1++;
		}
		else
		{
			mianbiao[i][2]=cut;
			mianbiao[i][3]=2;
			cut++;
		}
	}
	int h;//下一个新面序号
	if(k==0)h=q0;
	else h=q1;
	Pice sum=new Pice(p+cut,h+cut+1);
	sum.sx=pice.sx;
	sum.gl=pice.gl;
	if(k==0)//留下0侧的部分
	{
		int q=0;
		for(int i=0;i<pice.ds;i++)
			if(xiaobiao[i][2]==0)
			{
				sum.p[q].x=pice.p[i].x;
				sum.p[q].y=pice.p[i].y;
				sum.p[q].z=pice.p[i].z;
				q++;
			}
		int f=0;
		for(int i=0;i<pice.ms;i++)//未切割面
			if(mianbiao[i][3]==0)
			{
				sum.fp[f].ds=pice.fp[i].ds;
				sum.fp[f].xh=new int[pice.fp[i].ds];
				for(int l=0;l<pice.fp[i].ds;l++)
					sum.fp[f].xh[l]=xiaobiao[pice.fp[i].xh[l]][0];
				sum.fp[f].c=pice.fp[i].c;
				sum.fp[f].mian=pice.fp[i].mian;
				f++;
			}
		// Worked case for a triangle with v0 and v1 kept and v2 dropped. a stops at v2 and b walks
		// on to v0, so the entry edge is v2 to v0 and its cut point becomes the new vertex. The
		// clipped face is [new, v0, v1, new+1]. The walk stops at v2, which leaves v2 to v1 as the
		// exit edge, and its cut point is made next.
		for(int i=0;i<pice.ms;i++)//第一个切割面
			if(mianbiao[i][3]==2)
			{
				int a,b;
				// a is the first dropped corner and b counts dropped corners until a kept one.
				// Corner a+b-1 is therefore the last dropped corner and a+b the first kept one.
				for(a=0;a<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[a]][2]!=1;a++){}
				for(b=0;b<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(a+b)%pice.fp[i].ds]][2]!=0;b++){}
				startA=pice.fp[i].xh[(a+b-1)%pice.fp[i].ds];
				startB=pice.fp[i].xh[(a+b)%pice.fp[i].ds];
				sum.p[p]=getjiaodian(pice,mread,k,startA,startB);
				p++;
				int st=(a+b)%pice.fp[i].ds;
				int xv;
				for(xv=0;xv<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(st+xv)%pice.fp[i].ds]][2]!=1;xv++){}
				// The clipped face holds its xv kept corners plus the entry and exit points.
				sum.fp[h].ds=xv+2;
				sum.fp[h].xh=new int[sum.fp[h].ds];
				sum.fp[h].xh[0]=p-1;
				int l=0;
				while(l<pice.fp[i].ds)
				{
					if(xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][2]==0)
					{
						sum.fp[h].xh[l+1]=xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][0];
						l++;
						continue;
					}
					// The exit point gets index p and is created right after this loop. The guard
					// keeps the index inside the vertex array.
					if(p<sum.ds)
						sum.fp[h].xh[l+1]=p;
					break;
				}
				sum.fp[h].c=pice.fp[i].c;
				sum.fp[h].mian=pice.fp[i].mian;
				endA=pice.fp[i].xh[(st+l)%pice.fp[i].ds];
				endB=pice.fp[i].xh[(st+l-1)%pice.fp[i].ds];
				h++;
				break;
			}
		// Exit point of the first cut face, on edge endA to endB. It is also the entry point of
		// the neighbouring cut face.
		sum.p[p]=getjiaodian(pice,mread,k,endA,endB);
		p++;
		int cnt=0;
		// Each pass looks for the cut face whose entry edge is the previous exit edge, the edge
		// the two faces share, so the faces are visited in order round the cut. cnt stops the loop
		// after cut-1 faces, or as soon as the chain is back at the start edge.
		while(cnt<cut-1)//沿切割线依次接上后面的切割面
		{
			cnt++;
			for(int i=0;i<pice.ms;i++)
				if(mianbiao[i][3]==2)
				{
					int a,b;
					for(a=0;a<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[a]][2]!=1;a++){}
					for(b=0;b<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(a+b)%pice.fp[i].ds]][2]!=0;b++){}
					if(endA==pice.fp[i].xh[(a+b-1)%pice.fp[i].ds]&&endB==pice.fp[i].xh[(a+b)%pice.fp[i].ds])
					{
						int st=(a+b)%pice.fp[i].ds;
						int xv;
						for(xv=0;xv<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(st+xv)%pice.fp[i].ds]][2]!=1;xv++){}
						sum.fp[h].ds=xv+2;
						sum.fp[h].xh=new int[sum.fp[h].ds];
						sum.fp[h].xh[0]=p-1;
						int l=0;
						while(l<pice.fp[i].ds)
						{
							if(xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][2]==0)
							{
								sum.fp[h].xh[l+1]=xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][0];
								l++;
								continue;
							}
							// Once every new index is used, the exit point of the last face is the
							// first cut point created, p-cut, which closes the ring.
							if(p<sum.ds)
								sum.fp[h].xh[l+1]=p;
							else
								sum.fp[h].xh[l+1]=p-cut;
							break;
						}
						sum.fp[h].c=pice.fp[i].c;
						sum.fp[h].mian=pice.fp[i].mian;
						endA=pice.fp[i].xh[(st+l)%pice.fp[i].ds];
						endB=pice.fp[i].xh[(st+l-1)%pice.fp[i].ds];
						if(p<sum.ds)
						{
							sum.p[p]=getjiaodian(pice,mread,k,endA,endB);
							p++;
						}
						if(endA==startA&&endB==startB)//回到起点
							cnt=cut;
						h++;
						break;
					}
				}
		}
		//切口封面
		sum.fp[h].ds=cut;
		// The cap lists the cut points in creation order, which is their order round the cut, and
		// (p+i-cut)%sum.ds runs over the last cut vertex indices. Its c and mian are 0, which
		// marks it as an inner face for Paixu and the colour tools.
		sum.fp[h].xh=new int[cut];
		for(int i=0;i<cut;i++)
			sum.fp[h].xh[i]=(p+i-cut)%sum.ds;
		sum.fp[h].c=0;
		sum.fp[h].mian=0;
		return sum;
	}
	//留下1侧的部分
	int q=0;
	for(int i=0;i<pice.ds;i++)
		if(xiaobiao[i][2]==1)
		{
			sum.p[q].x=pice.p[i].x;
			sum.p[q].y=pice.p[i].y;
			sum.p[q].z=pice.p[i].z;
			q++;
		}
	int f=0;
	for(int i=0;i<pice.ms;i++)//未切割面
		if(mianbiao[i][3]==1)
		{
			sum.fp[f].ds=pice.fp[i].ds;
			sum.fp[f].xh=new int[pice.fp[i].ds];
			for(int l=0;l<pice.fp[i].ds;l++)
				sum.fp[f].xh[l]=xiaobiao[pice.fp[i].xh[l]][1];
			sum.fp[f].c=pice.fp[i].c;
			sum.fp[f].mian=pice.fp[i].mian;
			f++;
		}
	for(int i=0;i<pice.ms;i++)//第一个切割面
		if(mianbiao[i][3]==2)
		{
			int a,b;
			for(a=0;a<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[a]][2]!=0;a++){}
			for(b=0;b<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(a+b)%pice.fp[i].ds]][2]!=1;b++){}
			int pa=pice.fp[i].xh[(a+b-1)%pice.fp[i].ds];
			int pb=pice.fp[i].xh[(a+b)%pice.fp[i].ds];
			sum.p[p]=getjiaodian(pice,mread,k,pa,pb);
			p++;
			int st=(a+b)%pice.fp[i].ds;
			int xv;
			for(xv=0;xv<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(st+xv)%pice.fp[i].ds]][2]!=0;xv++){}
			sum.fp[h].ds=xv+2;
			sum.fp[h].xh=new int[sum.fp[h].ds];
			sum.fp[h].xh[0]=p-1;
			int l=0;
			while(l<pice.fp[i].ds)
			{
				if(xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][2]==1)
				{
					sum.fp[h].xh[l+1]=xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][1];
					l++;
					continue;
				}
				if(p<sum.ds)
					sum.fp[h].xh[l+1]=p;
				break;
			}
			sum.fp[h].c=pice.fp[i].c;
			sum.fp[h].mian=pice.fp[i].mian;
			h++;
			endA=pice.fp[i].xh[(st+l)%pice.fp[i].ds];
			endB=pice.fp[i].xh[(st+l-1)%pice.fp[i].ds];
			break;
		}
	sum.p[p]=getjiaodian(pice,mread,k,endA,endB);
	p++;
	int cnt=0;
	while(cnt<cut-1)//沿切割线依次接上后面的切割面
	{
		cnt++;
		for(int i=0;i<pice.ms;i++)
			if(mianbiao[i][3]==2)
			{
				int a,b;
				for(a=0;a<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[a]][2]!=0;a++){}
				for(b=0;b<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(a+b)%pice.fp[i].ds]][2]!=1;b++){}
				if(endA==pice.fp[i].xh[(a+b-1)%pice.fp[i].ds]&&endB==pice.fp[i].xh[(a+b)%pice.fp[i].ds])
				{
					int st=(a+b)%pice.fp[i].ds;
					int xv;
					for(xv=0;xv<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(st+xv)%pice.fp[i].ds]][2]!=0;xv++){}
					sum.fp[h].ds=xv+2;
					sum.fp[h].xh=new int[sum.fp[h].ds];
					sum.fp[h].xh[0]=p-1;
					int l=0;
					while(l<pice.fp[i].ds)
					{
						if(xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][2]==1)
						{
							sum.fp[h].xh[l+1]=xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][1];
							l++;
							continue;
						}
						if(p<sum.ds)
							sum.fp[h].xh[l+1]=p;
						else
							sum.fp[h].xh[l+1]=p-cut;
						break;
					}
					sum.fp[h].c=pice.fp[i].c;
					sum.fp[h].mian=pice.fp[i].mian;
					h++;
					endA=pice.fp[i].xh[(st+l)%pice.fp[i].ds];
					endB=pice.fp[i].xh[(st+l-1)%pice.fp[i].ds];
					if(p<sum.ds)
					{
						sum.p[p]=getjiaodian(pice,mread,k,endA,endB);
						p++;
					}
					break;
				}
			}
	}
	//切口封面
	sum.fp[h].ds=cut;
	sum.fp[h].xh=new int[cut];
	for(int i=0;i<cut;i++)
		sum.fp[h].xh[i]=(p+i-cut)%sum.ds;
	sum.fp[h].c=0;
	sum.fp[h].mian=0;
	return sum;
}
/**
 * Point where edge a to b of the piece meets the plane, shifted as qiege shifts it (d+jianxi for
 * k=0, d-jianxi for k=1). t solves the plane equation along the edge and is clamped to 0..1, so
 * the result never leaves the edge. For example, plane values of -1 at a and 3 at b give t=0.25.
 */
Point3d  getjiaodian(Pice pice,plane mread,int k,int a,int b){//0为返回负的交点 1返回正f
	Point3d tmp= new Point3d();
	double t,ip=jianxi;
	if(k==0)
	ip=-jianxi;
	
		t=(mread.d-ip-mread.a*pice.p[a].x-mread.b*pice.p[a].y-mread.c*pice.p[a].z)/(mread.a*(pice.p[b].x-pice.p[a].x)+mread.b*(pice.p[b].y-pice.p[a].y)+mread.c*(pice.p[b].z-pice.p[a].z));			
		
			if(t>1){t=1;
			}
			if(t<0){t=0;
			}
		tmp.x=pice.p[a].x+t*(pice.p[b].x-pice.p[a].x);
		tmp.y=pice.p[a].y+t*(pice.p[b].y-pice.p[a].y);
		tmp.z=pice.p[a].z+t*(pice.p[b].z-pice.p[a].z);
	return tmp;
	
}
/**
 * Signed-area test for face iy of the piece at draw position p. The face is projected through the
 * view alone (k=0) or through the turn matrix and then the view (k=1). It returns true for a
 * positive area, the opposite of the sign showPice draws, so true means the face is turned away on
 * screen.
 */
boolean mianxianshi(int p,int iy,int k)
{	
	Pice pieces=Cube[XCube[p]];
	Point3d[] a1=new Point3d[3];
	Point3d[]a2=new Point3d[3];
	double x[]=new double[3],y[]=new double[3];
	int j;
	for(j=0;j<3;j++)
	{a1[j]=new Point3d();
	a2[j]=new Point3d();}
			if(k==0){
		for(j=0;j<3;j++)
			dbh3(a1[j],pieces.p[pieces.fp[iy].xh[pieces.fp[iy].dd[j]]]);}
			else {
				for(j=0;j<3;j++){
					dbh7(a2[j],pieces.p[pieces.fp[iy].xh[pieces.fp[iy].dd[j]]]);
					dbh3(a1[j],a2[j]);}
				
			}
		for(j=0;j<3;j++)
		{
			x[j]=dbh5xx(a1[j]);
			y[j]=dbh5yy(a1[j]);
			
		}
		//投影后三点的有向面积
		double f1;
		f1=x[0]*y[1]+y[0]*x[2]+x[1]*y[2]-y[1]*x[2]-x[0]*y[2]-y[0]*x[1];
		
		boolean bian;
		if(f1>0)
			bian=true;
		else bian=false;
		return bian;
	}
/**
 * Unit-normal plane through face j's dd triangle. The normal (a,b,c) is the cross product of the
 * edges from corner dd[2], and d is the normal dotted with that corner, then lowered by jianxi. A
 * zero-length normal, or a face index of ms or more, gives the plane x = 1.
 */
plane getplane(Pice pie,int j)
{plane p =new plane();
if(j<pie.ms){
int dd1=(pie.fp[j].dd[0]),dd2=(pie.fp[j].dd[1]),dd3=(pie.fp[j].dd[2]);
double ax=pie.p[(pie.fp[j].xh[dd1])].x,ay=pie.p[(pie.fp[j].xh[dd1])].y,az=pie.p[(pie.fp[j].xh[dd1])].z;
double bx=pie.p[(pie.fp[j].xh[dd2])].x,by=pie.p[(pie.fp[j].xh[dd2])].y,bz=pie.p[(pie.fp[j].xh[dd2])].z;
double cx=pie.p[(pie.fp[j].xh[dd3])].x,cy=pie.p[(pie.fp[j].xh[dd3])].y,cz=pie.p[(pie.fp[j].xh[dd3])].z;
double a1=ax-cx,a2=bx-cx,b1=ay-cy,b2=by-cy,c1=az-cz,c2=bz-cz;
p.a=b1*c2-b2*c1;
p.b=a2*c1-a1*c2;
p.c=a1*b2-a2*b1;
p.d=p.a*cx+p.b*cy+p.c*cz;
double px=Math.sqrt((p.a*p.a+p.b*p.b+p.c*p.c));
if(px>0){
p.a/=px;p.b/=px;p.c/=px;
p.d/=px;
p.d-=jianxi;
}
else {p.a=1;p.b=0;p.c=0;p.d=1;}
}
else {p.a=1;p.b=0;p.c=0;p.d=1;}
return p;
}
/**
 * Sorts the draw range XCube[s..j) back to front by splitting it with the planes of inner cut
 * faces (mian 0). tp/tp2 form a stack of ranges. For the top range, it looks for a cap face whose
 * plane leaves every piece wholly on one side with both sides non-empty, reorders the range into
 * those two groups, and replaces it by the two halves. A range of one piece, or one that no cap
 * face splits, is popped as it stands. k makes mianxianshi judge a turning layer in its turned
 * position.
 */
void Paixu(int s,int j,int k)
{int i,p;
	// tp and tp2 hold the start and end of each range on the stack. f0 and f1 collect the Cube
	// indices of the two groups.
	int []tp=new int[60];//各段开始位置
	int[] tp2=new int[60];//各段结束位置
	int[] f0=new int[j-s];//靠前的下标
	int[] f1=new int[j-s];//靠后的下标
	plane jm=new plane();
	tp[0]=s;//开始位置
	tp2[0]=j;//结束位置
	p=0;//栈
	int side=0;
	while(p>=0)//直至每段只剩一个元素或无法再分 出栈
	{
		if((tp2[p]-tp[p])==1)
		{
			p--;
			continue;
		}
		boolean bj=false;//本段是否已分割
		for(int a=tp[p];a<tp2[p];a++)
		{
			for(int b=0;b<Cube[XCube[a]].ms;b++)
			{
				if(Cube[XCube[a]].fp[b].mian==0)
				{
					jm=getplane(Cube[XCube[a]],b);
					int m,n=0,o=0;
					for(m=tp[p];m<tp2[p];m++)
					{
						// A single straddling piece rules this plane out, and the partly filled
						// group lists are then ignored.
						side=KuaiPanDuan(m,jm);
						if(side==2)break;
						
						if(side==0)
						{
							f0[n]=XCube[m];
							n++;
						}
						else if(side==1)
						{
							f1[o]=XCube[m];
							o++;
						}
					}
					if(side!=2&&n!=0&&o!=0)
					{
						// The group order follows which way the cut face's triangle faces on
						// screen. That tells which side of its plane is toward the viewer, so the
						// far group gets the lower positions and is painted first.
						if(mianxianshi(a,b,k))
						{
							for(i=0;i<n;i++)
								XCube[tp[p]+i]=f0[i];
							for(i=0;i<o;i++)
								XCube[tp[p]+n+i]=f1[i];
							// The first group keeps stack slot p-1 with its end moved to tp+n. The
							// second group is pushed as slot p and is split next. The stack has 60
							// slots.
							p++;
							tp2[p]=tp2[p-1];//最终地址
							tp2[p-1]=tp[p-1]+n;
							tp[p]=tp[p-1]+n;
						}
						else
						{
							for(i=0;i<o;i++)
								XCube[tp[p]+i]=f1[i];
							for(i=0;i<n;i++)
								XCube[tp[p]+o+i]=f0[i];
							p++;
							tp2[p]=tp2[p-1];
							tp2[p-1]=tp[p-1]+o;
							tp[p]=tp[p-1]+o;
						}
						bj=true;
					}
				}
				if(bj)break;
			}
			if(bj)break;//不用试其他面
		}
		// No cap face in this range separates it, so the range keeps its current order and is
		// popped.
		if(!bj)p--;
	}
}

	// 任一个面切的指定的切面
	// 入口参数p-魔方片
	// pm-切面法向量
	boolean keqie(Pice p, plane pm, int way) {
		// way 0 tests the plane shifted out to d+jianxi, and way 1 the plane shifted in to
		// d-jianxi, the same two planes qiege cuts with for k=0 and k=1. The result is true only
		// when vertices lie strictly on both sides; a vertex exactly on the plane counts as
		// inside.
		boolean ok = false;
		int j = 0, i = 0;
		double dSpt = 0;
		plane pme = new plane();

		pme.a = pm.a;
		pme.b = pm.b;
		pme.c = pm.c;
		dSpt = way == 0 ? -jianxi : jianxi;
		pme.d = pm.d - dSpt;

		for (int k = 0; k < p.ds; k++) {
			if (pme.a * p.p[k].x + pme.b * p.p[k].y + pme.c * p.p[k].z - pme.d > 0)
				j++; // 外侧
			else
				i++; // 里侧
		}

		if (j != 0 && i != 0) // 既有外侧也有里侧
			ok = true;

		return ok;
	}

	// 将N到m之间的魔方片按第n个转面切分，并返回分界位置
	// 入口参数n-面序号，0-20
	// N-起始位置, m-结束位置
	int qiefen(int N, int m, int n) {
		// Splits the draw range XCube[N..m) by face n's cutting plane into the pieces KuaiPanDuan
		// puts at 0 and those it puts at 1. It returns the first position of the second group, and
		// zmianxianshi decides which group comes first. If a piece straddles the plane, or either
		// group is empty (including an empty range), XCube is left as it is and 0 is returned.
		int md = 0, i = 0, j = 0, k = m - N, s = 2;
		// k为绕n面切面魔方片组数目，i为正向，j为负向
		int zx[] = new int[k], fx[] = new int[k];

		// 按i,j量将魔方片分为两组
		for (int f = N; f < m; f++) {
			s = KuaiPanDuan(f, Mxz[n].pm);
			if (s == 2) // 切面跨立魔方片
				break;

			if (s == 0) {
				// 在切面的正向
				zx[i] = XCube[f];
				i++;
			} else if (s == 1) {
				// 在切面的负向
				fx[j] = XCube[f];
				j++;
			}
		}

		if (s != 2) {
			if (i != 0 && j != 0) {
				if (zmianxianshi(n)) // 正面显示
				{
					for (int t = 0; t < i; t++) // 正向魔方片组
						XCube[N + t] = zx[t];
					for (int t = 0; t < j; t++) // 负向魔方片组
						XCube[N + i + t] = fx[t];
					md = N + i;
				}
				else // 反面显示
				{
					for (int t = 0; t < j; t++) // 负向魔方片组在先
						XCube[N + t] = fx[t];
					for (int t = 0; t < i; t++) // 正向魔方法组在后
						XCube[N + j + t] = zx[t];
					md = N + j;
				}
			}
		}
		return md;
	}

	// 判断转面n是否正面显示
	boolean zmianxianshi(int n) {
		// Slides the centroid Pt along its ray from the origin until it meets face n's plane
		// (scale a = d / (normal dot Pt)), transforms that point by the view, and tests x*xx1 +
		// y*yy1 - z*zz0 < 0. With xx1 and yy1 at 0, as makepoint sets them, this means the point's
		// view z is positive. That is the side the projection divides by more than zz0 and so
		// draws smaller.
		Point3d Cd = new Point3d();
		Point3d Cdd = new Point3d();
		double a, c, dm;
		boolean md = false;

		c = Mxz[n].pm.d;
		// 计算转面与Pt方向直线的交点
		dm = Mxz[n].pm.a * Mxz[n].Pt.x + Mxz[n].pm.b * Mxz[n].Pt.y + Mxz[n].pm.c * Mxz[n].Pt.z;
		a = c / dm;
		Cd.x = a * Mxz[n].Pt.x;
		Cd.y = a * Mxz[n].Pt.y;
		Cd.z = a * Mxz[n].Pt.z;

		dbh3(Cdd, Cd);

		if (Cdd.x * xx1 + Cdd.y * yy1 - Cdd.z * zz0 < 0)
			md = true;

		return md;
	}

	// 判断魔方片是否绕n面切。
	boolean isqiefen(int n) {
		// True when face n's plane splits all pieces cleanly, with no piece straddling and both
		// sides non-empty. doMove and mouseClicked call it before turning, so a face is turned
		// only when its layer is free.
		int i = 0, j = 0, s = 2;
		boolean fok = false;

		for (int f = 0; f < zkuaishu; f++) {
			s = KuaiPanDuan(f, Mxz[n].pm);
			if (s == 2)
				break;

			if (s == 0)
				i++;
			else if (s == 1)
				j++;
		}

		if (s != 2 && i != 0 && j != 0)
			fok = true;

		return fok;
	}

	// 三维绕X轴转动
	void x_xuanzhuan(double theta) {
		// Left-multiplies da by a rotation of theta degrees about the view's x axis, which changes
		// only rows 2 and 3. The new rows are built in temporaries so that each uses the old
		// values.
		double si, co, temp21, temp22, temp23, temp31, temp32, temp33;
		si = Math.sin(theta * Math.PI / 180);
		co = Math.cos(theta * Math.PI / 180);
		temp21 = co * da21 + si * da31;
		temp31 = -si * da21 + co * da31;
		temp22 = co * da22 + si * da32;
		temp32 = -si * da22 + co * da32;
		temp23 = co * da23 + si * da33;
		temp33 = -si * da23 + co * da33;
		da21 = temp21;
		da31 = temp31;
		da22 = temp22;
		da32 = temp32;
		da23 = temp23;
		da33 = temp33;
	}

	// 三维绕Y轴转动
	void y_xuanzhuan(double theta) {
		// Same as x_xuanzhuan for the y axis, changing rows 1 and 3.
		double si, co, temp11, temp12, temp13, temp31, temp32, temp33;
		si = Math.sin(theta * Math.PI / 180);
		co = Math.cos(theta * Math.PI / 180);
		temp11 = co * da11 + si * da31;
		temp31 = -si * da11 + co * da31;
		temp12 = co * da12 + si * da32;
		temp32 = -si * da12 + co * da32;
		temp13 = co * da13 + si * da33;
		temp33 = -si * da13 + co * da33;
		da11 = temp11;
		da31 = temp31;
		da12 = temp12;
		da32 = temp32;
		da13 = temp13;
		da33 = temp33;
	}

	// 三维绕Z轴转动
	void z_xuanzhuan(double theta) {
		// Same for the z axis, changing rows 1 and 2.
		double si, co, temp11, temp12, temp13, temp21, temp22, temp23;
		si = Math.sin(theta * Math.PI / 180);
		co = Math.cos(theta * Math.PI / 180);
		temp11 = da11 * co + da21 * si;
		temp21 = -da11 * si + da21 * co;
		temp12 = da12 * co + da22 * si;
		temp22 = -da12 * si + da22 * co;
		temp13 = da13 * co + da23 * si;
		temp23 = -da13 * si + da23 * co;
		da11 = temp11;
		da12 = temp12;
		da13 = temp13;
		da21 = temp21;
		da22 = temp22;
		da23 = temp23;
	}

	// 三维坐标系变换
	void dbh3(Point3d p, Point3d p1) {
		// World to view: p = da * p1. p and p1 must be different objects, because p.x is
		// overwritten before p.y and p.z read p1.x.
		p.x = p1.x * da11 + p1.y * da12 + p1.z * da13;
		p.y = p1.x * da21 + p1.y * da22 + p1.z * da23;
		p.z = p1.x * da31 + p1.y * da32 + p1.z * da33;
	}

	// 三维坐标系变换
	void dbh4(Point3d p, Point3d p1) {
		// Turns p1 by 72 degrees (0.4*pi) about the z axis into p. p.x is written before p.y reads
		// p1.x, so p and p1 must be different objects.
		p.z = p1.z;
		p.x = p1.x * cosa + p1.y * sina;
		p.y = -p1.x * sina + p1.y * cosa;
	}

	// 坐标系变换
	plane dbh6(plane pm) {
		// Multiplies the plane normal by the transpose of da and keeps d unchanged.
		plane pmm = new plane();
		pmm.a = pm.a * da11 + pm.b * da21 + pm.c * da31;
		pmm.b = pm.a * da12 + pm.b * da22 + pm.c * da32;
		pmm.c = pm.a * da13 + pm.b * da23 + pm.c * da33;
		pmm.d = pm.d;
		return pmm;
	}

	// 三维坐标系变换-单测
	void dbh7(Point3d p, Point3d p1) {
		// Applies the turn matrix sa. x and y go through temporaries and z is computed before any
		// write, so p and p1 may be the same point, as zhuandong passes them.
		double x1, y1;

		x1 = p1.x * sa11 + p1.y * sa12 + p1.z * sa13;
		y1 = p1.x * sa21 + p1.y * sa22 + p1.z * sa23;
		p.z = p1.x * sa31 + p1.y * sa32 + p1.z * sa33;
		p.x = x1;
		p.y = y1;
	}

	// 透视投影X
	int dbh5x(Point3d p) {
		// Perspective x: the point is shifted by xx1 and zz1, scaled by zz0/(zz0+z), then mapped
		// to the screen, and the int cast truncates. With zz0=4, zz1=0.3, factor_x=235 and
		// xx0=235, a point at x=1, z=0 lands at 235+235*4/4.3 = 453.6 and is drawn at 453.
		double x, z;
		x = p.x + xx1;
		z = p.z + zz1;
		x = x * zz0 / (zz0 + z);
		return (int) (xx0 + factor_x * x);
	}

	// 透视投影X-形
	double dbh5xx(Point3d p) {
		// Same as dbh5x without truncation, for the signed-area tests that need exact values.
		double x, z;
		x = p.x + xx1;
		z = p.z + zz1;
		x = x * zz0 / (zz0 + z);
		return xx0 + factor_x * x;
	}

	// 透视投影Y
	int dbh5y(Point3d p) {
		// y is subtracted from yy0 because screen y grows downwards.
		double y, z;
		y = p.y + yy1;
		z = p.z + zz1;
		y = y * zz0 / (zz0 + z);
		return (int) (yy0 - factor_y * y);
	}

	// 透视投影Y-形
	double dbh5yy(Point3d p) {
		double y, z;
		y = p.y + yy1;
		z = p.z + zz1;
		y = y * zz0 / (zz0 + z);
		return yy0 - factor_y * y;
	}

	// 动态计算旋转矩阵
	// 参入 n-转面序, theta-旋转角度
	void MTurn(int n, double theta) {
		// Builds in sa the rotation by theta degrees about the axis from the origin through face
		// n's centroid Pt. M is an orthonormal frame whose third row is Pt normalized, U turns the
		// first two coordinates by theta, and sa = M^T * U * M, so points on the axis stay fixed.
		// When Pt has no y or z component the frame would divide by zero, so a plain rotation
		// about x is used, its sign taken from Pt.x.
		double m[][] = new double[3][3];
		double r[][] = new double[3][3];
		double t[][] = new double[3][3];
		int i, j;
		double b, b2, m2, m3;
		double a = Math.PI;
		double c = 180;
		b2 = Mxz[n].Pt.y * Mxz[n].Pt.y + Mxz[n].Pt.z * Mxz[n].Pt.z;
		if (b2 != 0) {
			b = Math.sqrt(b2);
			m2 = Math.sqrt(b2 + Mxz[n].Pt.x * Mxz[n].Pt.x);// 为 Pt 的模
			m3 = b / m2;
			m[0][0] = m3;
			m[0][1] = -Mxz[n].Pt.x * Mxz[n].Pt.y / b / m2;
			m[0][2] = -Mxz[n].Pt.x * Mxz[n].Pt.z / b / m2; // 转面旋转矩阵的前三项
			m[1][0] = 0;
			m[1][1] = Mxz[n].Pt.z / b;
			m[1][2] = -Mxz[n].Pt.y / b; // 转面旋转矩阵的第四五六项
			m[2][0] = Mxz[n].Pt.x / m2;
			m[2][1] = Mxz[n].Pt.y / m2;
			m[2][2] = Mxz[n].Pt.z / m2; // 转面旋转矩阵的最后三项
			// 为方便说明暂记m为M
			sa11 = Math.cos(theta * a / c);
			sa12 = Math.sin(theta * a / c);
			sa21 = -Math.sin(theta * a / c);
			sa22 = Math.cos(theta * a / c);
			for (j = 0; j < 3; j++) {
				r[0][j] = sa11 * m[0][j] + sa12 * m[1][j];
				r[1][j] = sa21 * m[0][j] + sa22 * m[1][j];
				r[2][j] = m[2][j]; // 求U.M
			}
			// t = M transposed times r, which gives M^T * U * M.
			for (i = 0; i < 3; i++)
				for (j = 0; j < 3; j++)
					t[i][j] = m[0][i] * r[0][j] + m[1][i] * r[1][j] + m[2][i] * r[2][j];
			sa11 = t[0][0];
			sa12 = t[0][1];
			sa13 = t[0][2];
			sa21 = t[1][0];
			sa22 = t[1][1];
			sa23 = t[1][2];
			sa31 = t[2][0];
			sa32 = t[2][1];
			sa33 = t[2][2]; // 求出MT.U.M
		} else {
			sa22 = Math.cos(theta * a / c);
			sa33 = Math.cos(theta * a / c);
			sa11 = 1;
			sa12 = 0;
			sa13 = 0;
			sa21 = 0;
			sa31 = 0;
			if (Mxz[n].Pt.x > 0) {
				sa23 = Math.sin(theta * a / c);
				sa32 = -Math.sin(theta * a / c);
			} else {
				sa23 = -Math.sin(theta * a / c);
				sa32 = Math.sin(theta * a / c);
			}
		}
	}

	// 旋转矩阵合并
	void MatrixM() {
		// da = da * sa: a point is first turned by sa and then viewed. SpinM can therefore rotate
		// the whole puzzle by changing only the view, leaving every piece's coordinates alone.
		int i, j;
		double m[][] = new double[3][3];
		double d1[][] = new double[3][3];
		double r[][] = new double[3][3];
		d1[0][0] = da11;
		d1[0][1] = da12;
		d1[0][2] = da13;
		d1[1][0] = da21;
		d1[1][1] = da22;
		d1[1][2] = da23;
		d1[2][0] = da31;
		d1[2][1] = da32;
		d1[2][2] = da33;
		m[0][0] = sa11;
		m[0][1] = sa12;
		m[0][2] = sa13;
		m[1][0] = sa21;
		m[1][1] = sa22;
		m[1][2] = sa23;
		m[2][0] = sa31;
		m[2][1] = sa32;
		m[2][2] = sa33;

		for (i = 0; i < 3; i++)
			for (j = 0; j < 3; j++)
				r[i][j] = d1[i][0] * m[0][j] + d1[i][1] * m[1][j] + d1[i][2] * m[2][j];

		da11 = r[0][0];
		da12 = r[0][1];
		da13 = r[0][2]; // 求得合并矩阵
		da21 = r[1][0];
		da22 = r[1][1];
		da23 = r[1][2];
		da31 = r[2][0];
		da32 = r[2][1];
		da33 = r[2][2];
	}

	private static final int Facesy[][] =
		// 正六面体 六面
		{
			{ 0, 1, 2, 3 },
			{ 4, 5, 1, 0 },
			{ 7, 4, 0, 3 },
			{ 6, 7, 3, 2 },
			{ 5, 6, 2, 1 },
			{ 4, 7, 6, 5 } };

	private static final double xzx[] =
		{ 0.0, -0.2, -0.2, 0.0, 0.2, 0.2, 0.0 };

	private static final double xzy[] =
		{ -0.2, 0.0, 0.3, 0.1, 0.3, 0.0, -0.2 };

	// 显示魔方片
	// 入参 g -器件环境
	// p -魔方片
	// mode -模式参数
	void showPice(Graphics2D g, Pice p, int mode) {
		// Draws one piece. Mode 0 projects through the view only, and any other mode through sa
		// and then the view, the way a layer mid-turn is drawn. A face is filled when its dd
		// triangle has non-positive signed area on screen. Shading uses the view-space unit normal
		// n as z3 = nx+ny-nz, which lies between about -1.73 and 1.73. Highlighted pieces (gl not
		// 0) are brightened instead.
		if (p != null) {
			Point3d A[] = new Point3d[p.ds];
			Point3d mA[] = new Point3d[p.ds];

			double Ax[] = new double[p.ds];
			double Ay[] = new double[p.ds];
			int inAx[] = new int[p.ds];
			int inAy[] = new int[p.ds];

			for (int k = 0; k < p.ds; k++) {
				A[k] = new Point3d();
				mA[k] = new Point3d();
			}

			switch (mode) // 单测-等展示
			{
				case 0:
					for (int k = 0; k < p.ds; k++)
						dbh3(A[k], p.p[k]); // 转面转置代入
					break;

				default:
					for (int k = 0; k < p.ds; k++) {
						dbh7(mA[k], p.p[k]); // 在渲染坐标系中转型。
						dbh3(A[k], mA[k]); // 再转换到用户坐标系
					}
					break;
			}

			for (int k = 0; k < p.ds; k++) {
				Ax[k] = dbh5xx(A[k]);
				Ay[k] = dbh5yy(A[k]);
				inAx[k] = dbh5x(A[k]);
				inAy[k] = dbh5y(A[k]);
			}

			boolean back;
			// Only the dd triangle decides facing, so faces with many corners cost three projected
			// points in the test.
			for (int k = 0; k < p.ms; k++) {
				Path2D gp = new Path2D.Double();
				int i1 = p.fp[k].dd[0]; // 面上找到
				int i2 = p.fp[k].dd[1]; // 三点p1,p2,p3
				int i3 = p.fp[k].dd[2];
				int j1 = p.fp[k].xh[i1];
				int j2 = p.fp[k].xh[i2];
				int j3 = p.fp[k].xh[i3];
				double x1 = Ax[j1];
				double y1 = Ay[j1];
				double x2 = Ax[j2];
				double y2 = Ay[j2];
				double x3 = Ax[j3];
				double y3 = Ay[j3];
				// 计算P1P2XP2P3的Z值，若<=0，显示p.fp[k] 若>0，不显示
				if ((x1 * y2 + y1 * x3 + x2 * y3 - y2 * x3 - x1 * y3 - y1 * x2) <= 0)
					back = true; // 显示
				else
					back = false; // 不显示

				if (back == true) {
					// 求点P1指向P2的向量
					x1 = A[p.fp[k].xh[i2]].x - A[p.fp[k].xh[i1]].x;
					y1 = A[p.fp[k].xh[i2]].y - A[p.fp[k].xh[i1]].y;
					double z1 = A[p.fp[k].xh[i2]].z - A[p.fp[k].xh[i1]].z;

					// 求点P2指向P3的向量
					x2 = A[p.fp[k].xh[i3]].x - A[p.fp[k].xh[i2]].x;
					y2 = A[p.fp[k].xh[i3]].y - A[p.fp[k].xh[i2]].y;
					double z2 = A[p.fp[k].xh[i3]].z - A[p.fp[k].xh[i2]].z;

					// 法向量的方向余弦组合被用于光照计算
					x3 = y1 * z2 - y2 * z1;
					y3 = z1 * x2 - x1 * z2;
					double z3 = x1 * y2 - y1 * x2;
					double d1 = Math.sqrt(x3 * x3 + y3 * y3 + z3 * z3);
					// Each colour channel becomes base*0.8 + 20 - 12*z3. White (255) gives 224
					// with z3=0 and 244 with z3=-1.73. Values above 255 are capped, and the cast
					// truncates.
					z3 = x3 / d1 + y3 / d1 - z3 / d1;

					// The outline uses the integer projections and every corner in order, while
					// the facing test used only the dd triangle.
					gp.moveTo(inAx[p.fp[k].xh[0]], inAy[p.fp[k].xh[0]]);
					for (int i = 1; i < p.fp[k].ds; i++)
						gp.lineTo(inAx[p.fp[k].xh[i]], inAy[p.fp[k].xh[i]]);

					gp.lineTo(inAx[p.fp[k].xh[0]], inAy[p.fp[k].xh[0]]);

					Color c;
					if (p.gl == 0) {
						int r = (int) (colors[p.fp[k].c][0] * 0.8 + 20 - 20 * z3 * 0.6);
						int gr = (int) (colors[p.fp[k].c][1] * 0.8 + 20 - 20 * z3 * 0.6);
						int b = (int) (colors[p.fp[k].c][2] * 0.8 + 20 - 20 * z3 * 0.6);
						if (r > 255)
							r = 255;
						if (gr > 255)
							gr = 255;
						if (b > 255)
							b = 255;
						// Packs red, green and blue into one RGB int: b + 256*g + 65536*r.
						c = new Color(b + 256 * (gr + 256 * r));
					} else {
						// 选定面加亮
						int r = (int) (colors[p.fp[k].c][0] * 1.2);
						int gr = (int) (colors[p.fp[k].c][1] * 1.5);
						int b = (int) (colors[p.fp[k].c][2] * 1.5);
						if (r > 255)
							r = 255;
						if (gr > 255)
							gr = 255;
						if (b > 255)
							b = 255;
						c = new Color(b + 256 * (gr + 256 * r));
					}

					g.setPaint(c);
					g.fill(gp);

					if (bianshuxing == 1) {
						g.setStroke(new BasicStroke(LineW, BasicStroke.CAP_ROUND,
								BasicStroke.JOIN_ROUND));
						g.setPaint(Color.black);
						g.draw(gp);
					}
				}
			}
		}
	}

	// 给出P复制出PP; 返回 PP
	Pice CopyPice(Pice p) {
		// Copies every coordinate, corner list, colour, mian value and dd triangle of p into a new
		// Pice of the same size. clear uses it to refill Cube from Cubebf each time it runs.
		Pice pp;
		pp = new Pice(p.ds, p.ms);
		pp.sx = p.sx;
		pp.gl = p.gl;

		for (int k = 0; k < p.ds; k++) {
			pp.p[k].x = p.p[k].x;
			pp.p[k].y = p.p[k].y;
			pp.p[k].z = p.p[k].z;
		}

		for (int k = 0; k < p.ms; k++) {
			pp.fp[k].ds = p.fp[k].ds;
			pp.fp[k].xh = new int[pp.fp[k].ds];
			for (int f = 0; f < p.fp[k].ds; f++)
				pp.fp[k].xh[f] = p.fp[k].xh[f];
			pp.fp[k].c = p.fp[k].c;
			pp.fp[k].mian = p.fp[k].mian;
			for (int f = 0; f < 3; f++)
				pp.fp[k].dd[f] = p.fp[k].dd[f];
		}
		return pp;
	}

	// 对魔方片做转层变换
	void zhuandong(Pice p) {
		// Applies the current sa to every vertex in place, making a turn permanent; dbh7 allows
		// the same point as source and target.
		for (int k = 0; k < p.ds; k++) {
			dbh7(p.p[k], p.p[k]); // 每个点按转层矩阵转动
		}
	}

	// 魔方显示过程
	void xianshimq(Graphics og) {
		// Draws the puzzle at rest. It clears the off-screen image, sorts all pieces with Paixu,
		// paints them in XCube order, adds the sidebar, and copies the image to y=top of og. The
		// image is created on first use, at the width and height of that moment.
		if (ogg == null)
			ogg = createImage(width, height);

		int f;

		Graphics ogs = ogg.getGraphics();
		ogs.setClip(0, 0, width, height);
		ogs.setColor(bgColor);
		ogs.fillRect(0, 0, width, height);

		Graphics2D g2d = (Graphics2D) ogs;

		// 反走样
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Nothing is mid-turn here, so all pieces are sorted with the view alone (k=0).
		Paixu(0, zkuaishu, 0); // 魔方片排序
		for (f = 0; f < zkuaishu; f++)
			showPice(g2d, Cube[XCube[f]], 0); // 显示魔方体

		xianshigongshiye(ogs);

		og.setClip(0, top, width, height);

		og.drawImage(ogg, 0, top, null);
		ogs.dispose();
	}

    /**
     * Draws one frame of a turn of face i (1-based, lowered to 0-based) at z degrees. MTurn sets
     * sa, qiefen splits the pieces at fendian0, and each side is sorted on its own. The side
     * KuaiPanDuan classes as 0 is drawn through sa as the turning layer; zmianxianshi decides
     * whether it takes positions 0..fendian0 or the later ones. Turn reads fendian0, shuxing0 and
     * shuxing1 afterwards.
     */
    void xianshimqb(Graphics g,int i,double z){
        int j;
        i=i-1;
        if(ogg==null){ //创建虚拟画布
            ogg=createImage(width,height);
        }
        Graphics gg=ogg.getGraphics();
        gg.setClip(0,0,width,height);
        gg.setColor(bgColor);
        gg.fillRect(0,0,width,height);
        Graphics2D g2d=(Graphics2D)gg;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

        MTurn(i,z);

        fendian1=zkuaishu;
        fendian0=qiefen(0,zkuaishu,i);

        //执行分区
        if(zmianxianshi(i)){
            Paixu(0,fendian0,1);
            shuxing0=1;
            Paixu(fendian0,zkuaishu,0);
            shuxing1=0;
            //序号为1的朝前
        }
        else{
            Paixu(0,fendian0,0);
            shuxing0=0;
            Paixu(fendian0,zkuaishu,1);
            shuxing1=1;
            //序号为0的朝后
        }
        for(j=0;j<fendian0;j++){
            showPice(g2d,Cube[XCube[j]],shuxing0);
        }

        for(j=fendian0;j<zkuaishu;j++){
            showPice(g2d,Cube[XCube[j]],shuxing1);
        }

        xianshigongshiye(gg);
        g.setClip(0,top,width,height);
        g.drawImage(ogg,0,top,null);
        gg.dispose();

    }

    /**
     * Thin wrappers over the axis rotations of da, used by init and by mouse drags.
     */
    void SpinX(double zxz){  //绕三个轴转动
        x_xuanzhuan(zxz);
    }

    void SpinY(double zxz){
        y_xuanzhuan(zxz);
    }

    void SpinZ(double zxz){
        z_xuanzhuan(zxz);
    }

    /**
     * Applies the six 3-cycles of mianlh[yuan] to the labels. For each triple (a,b,c), a takes b's
     * old value, b takes c's and c takes a's. qlunhuanczf applies the inverse cycle, so each
     * undoes the other.
     */
    void qlunhuancz(int yuan){
        //顺时针
        int i;
        for(i=0;i<6;i++){
            int t=mianzhishi[mianlh[yuan][i*3+0]];
            mianzhishi[mianlh[yuan][i*3+0]]=mianzhishi[mianlh[yuan][i*3+1]];
            mianzhishi[mianlh[yuan][i*3+1]]=mianzhishi[mianlh[yuan][i*3+2]];
            mianzhishi[mianlh[yuan][i*3+2]]=t;
        }

    }

    void qlunhuanczf(int yuan){
        //逆时针
        int i;
        for(i=0;i<6;i++){
            int t=mianzhishi[mianlh[yuan][i*3+0]];
            mianzhishi[mianlh[yuan][i*3+0]]=mianzhishi[mianlh[yuan][i*3+2]];
            mianzhishi[mianlh[yuan][i*3+2]]=mianzhishi[mianlh[yuan][i*3+1]];
            mianzhishi[mianlh[yuan][i*3+1]]=t;
        }

    }

    /**
     * Whole-puzzle rotation by 120 degrees about face fangxiang, where 0..19 is one way and 20..39
     * the other. sa is built once for one frame's angle and folded into da m_speedC times, redrawn
     * each time unless moveFlag is set; the pieces themselves do not move. Afterwards the labels
     * are cycled about yuan. With m_speedC 8, the rotation takes 8 steps of 15 degrees.
     */
    void SpinM(int fangxiang,int yuan){  //整体转动
        int i;
        int color=0;
        Graphics g=getGraphics();
        if(fangxiang<40){
            if(fangxiang>19){
                color=1;
                fangxiang=fangxiang-20;
            }
            else{
                color=0;
            }
            double jiao=120.0/m_speedC;
            if(color==0){
                jiao=0-jiao;
            }
            MTurn(fangxiang,jiao);
            for(i=1;i<=m_speedC;i++){
                MatrixM();
                if(moveFlag==0){
                    xianshimq(g);
                    try{
                        Thread.currentThread();
                        Thread.sleep(20L);
                    }
                    catch (InterruptedException e) {}
                }
            }

            if(color==0){
                qlunhuancz(yuan);
            }
            else{
                qlunhuanczf(yuan);
            }
        }
        g.dispose();

    }

    /**
     * Turns the layer of face Locked (0..19 one way, 20..39 the other) by zhuandongjiao degrees;
     * the parameter hides the field of the same name. When animating, xianshimqb draws frames at
     * i*angle/m_speedC and sets the split, otherwise the split is computed here. sa is then
     * rebuilt for the full angle and applied to the turning side's vertices. For 120 degrees at
     * speed 8, index 3 shows -15, -30 ... -120 and then turns the layer by -120.
     */
    void Turn(int Locked){  //转动一层

        double jiao=zhuandongjiao/m_speedC;
        int color=0;
        int s=m_speedC;
        Graphics g=getGraphics();
        iszhuandong=1;
        if(Locked<40){
            boolean fl=false;
            if(Locked>19){
                color=1;
                Locked=Locked-20;

            }
            else{
                color=0;
            }

            if(color==0){
                jiao=0-jiao;
            }
            int i;
            if(moveFlag==0){
                for(i=1;i<=s;i++){
                    fl=true;
                    xianshimqb(g,Locked+1,i*jiao);
                    try{
                        Thread.currentThread();
                        Thread.sleep(20L);
                    }
                    catch (InterruptedException e) {}
                }
            }
            // No frame was drawn, so the split and the side marks that xianshimqb would have set
            // are computed here in the same way.
            if(!fl){
                fendian1=zkuaishu;
                fendian0=qiefen(0,zkuaishu,Locked);
                if(zmianxianshi(Locked)){
                    shuxing0=1;
                    shuxing1=0;
                    //序号为1的朝前
                }
                else{
                    shuxing0=0;
                    shuxing1=1;
                    //序号为0的朝后
                }
            }
            double jiao2=zhuandongjiao;
            if(color==0){
                jiao2=0-jiao2;
            }
            MTurn(Locked,jiao2);
            int i2;
            // Only the side marked 1 is moved. As in xianshimqb, this is the side KuaiPanDuan
            // classes as 0.
            if(shuxing0==1){
                for(i2=0;i2<fendian0;i2++){
                    zhuandong(Cube[XCube[i2]]);
                }
            }
            else{
                if(shuxing1==1){
                    for(i2=fendian0;i2<fendian1;i2++){
                        zhuandong(Cube[XCube[i2]]);
                    }
                }
            }
        }
        g.dispose();
    }

    /**
     * Plays one token. The first letter's facename index picks the face: 0..19 for a layer turn
     * and 20..39 for a whole rotation, mapped through mianzhishi to a physical face c. A letter
     * not in facename is ignored. Adding or removing 20 on c reverses the direction, done once for
     * moveDir -1 and once more for a ' or - suffix. A single + or - makes a partial turn, a
     * doubled sign a larger partial turn, and anything else a full 120 degrees.
     */
    void doMove(String MoveTT){
        //执行移动步骤
        int h0,color=0;
        int a=0,c=0;

        h0= facename.indexOf(MoveTT.charAt(a));

        if(h0>19){
            color=1;
            h0=h0-20;
            c=mianzhishi[h0];
        }
        else if(h0<0){
            return;
        }
        else {
            color=0;
            c=mianzhishi[h0];
        }
        a++;
        if(moveDir==-1){
            if(c>19)
                c=c-20;
            else
                c+=20;
        }

        int jiao=3;
        // For 'A--;', the first '-' flips the direction and, because a character follows, sets
        // jiao to 1; the second '-' raises it to 2. 'A+;' keeps the direction with jiao 1, and
        // 'A';' flips it with jiao 3.
        if(a<MoveTT.length()){
            if(MoveTT.charAt(a)=='\'' || MoveTT.charAt(a)=='-'){
                if(c>19)
                    c=c-20;
                else
                    c+=20;
            }
            if(MoveTT.charAt(a)=='-'){
                if(a+1<MoveTT.length()){
                    jiao=1;
                    if(MoveTT.charAt(a+1)=='-'){
                        jiao=2;a++;
                    }

                }

            }
            else if(MoveTT.charAt(a)=='+'){
                if(a+1<MoveTT.length()){
                    jiao=1;
                    if(MoveTT.charAt(a+1)=='+'){
                        jiao=2;a++;
                    }

                }

            }
            a++;
        }
        // A layer turn happens only when face c%20 splits cleanly and its lock is not 1. painted
        // is cleared meanwhile, so clicks and drags wait for the turn.
        if(color==0){
            if(isqiefen(c%20) && Locked[c%20]!=1){
                painted=false;

                // Partial turns move zhuandongt round three stops within 120 degrees, at 0,
                // 44.4775 and 75.5225 (44.4775+31.0450). A single step goes to the next stop
                // (44.48, 31.04 and 44.48, summing to 120), and a double step skips one (75.52 or
                // 88.96). c<20 walks the stops 0,1,2 forwards and c>=20 walks them backwards. For
                // example, from stop 2 a single forward step turns 44.48 degrees to stop 0.
                if(jiao==3){
                    zhuandongjiao=120;
                }
                else if(jiao==1){
                    if(color==0){
                        if(c<20){
                            if(Mxz[c%20].zhuandongt==0){
                                zhuandongjiao=44.477512185929925;
                                Mxz[c%20].zhuandongt=1;
                            }
                            else if(Mxz[c%20].zhuandongt==1){
                                zhuandongjiao=31.04497562814015;
                                Mxz[c%20].zhuandongt=2;
                            }
                            else{
                                zhuandongjiao=44.477512185929925;
                                Mxz[c%20].zhuandongt=0;
                            }
                        }
                        else{
                            if(Mxz[c%20].zhuandongt==0){
                                zhuandongjiao=44.477512185929925;
                                Mxz[c%20].zhuandongt=2;
                            }
                            else if(Mxz[c%20].zhuandongt==1){
                                zhuandongjiao=44.477512185929925;
                                Mxz[c%20].zhuandongt=0;
                            }
                            else{
                                zhuandongjiao=31.04497562814015;
                                Mxz[c%20].zhuandongt=1;
                            }
                        }
                    }
                }
                else{
                    if(jiao==2){
                        if(color==0){
                            if(c<20){
                                if(Mxz[c%20].zhuandongt==0){
                                    zhuandongjiao=75.52248781407008;
                                    Mxz[c%20].zhuandongt=2;
                                }
                                else if(Mxz[c%20].zhuandongt==1){
                                    zhuandongjiao=75.52248781407008;
                                    Mxz[c%20].zhuandongt=0;
                                }
                                else{
                                    zhuandongjiao=88.95502437185985;
                                    Mxz[c%20].zhuandongt=1;
                                }
                            }
                            else {
                                if(Mxz[c%20].zhuandongt==0){
                                    zhuandongjiao=75.52248781407008;
                                    Mxz[c%20].zhuandongt=1;
                                }
                                else if(Mxz[c%20].zhuandongt==1){
                                    zhuandongjiao=88.95502437185985;
                                    Mxz[c%20].zhuandongt=2;
                                }
                                else{
                                    zhuandongjiao=75.52248781407008;
                                    Mxz[c%20].zhuandongt=0;
                                }
                            }
                        }
                    }
                }
                Turn(c);
                painted=true;
            }
        }
        else {
            painted=false;
            SpinM(c,h0);
            painted=true;
        }

    }

    /**
     * Counts occurrences of character d in aa. The parsers use it to size their arrays before
     * filling them.
     */
    int zifugeshu(String aa,int d){
        int i=aa.indexOf(d),j=0;
        while(i!=-1){
            j++;
            i=aa.indexOf(d,i+1);
        }
        return j;
    }

    /**
     * Accepts one token ending in ';'. It must start with a facename letter, then have either a ',
     * or for upper-case letters only an optional -, --, + or ++, then ';'. 'A--;' and 'b';' pass,
     * while 'b+;' and 'A'+;' fail. Callers pass substrings ending at ';', which keeps every charAt
     * inside the string.
     */
    boolean hefa(String yd){
        int h,a=0;
        h=facename.indexOf(yd.charAt(a));
        if(h<0){
            return false;
        }
        a++;
        if(yd.charAt(a)=='\''){
            a++;
        }
        else{
            if(h<20){
                if(yd.charAt(a)=='-'){
                    a++;
                    if(yd.charAt(a)=='-'){
                        a++;
                    }
                }
                else if(yd.charAt(a)=='+'){
                    a++;
                    if(yd.charAt(a)=='+'){
                        a++;
                    }
                }
            }
        }
        if(yd.charAt(a)==';'){
            return true;
        }
        return false;
    }

    /**
     * Parses formula text into Formula tokens, FormulaBS section starts, FormulaKH brackets and
     * Fshuoming descriptions. '&' starts a new formula, and '{...}' at a formula's start is its
     * description. '(' opens a bracket at the current token count, and ')' with digits closes the
     * latest open bracket with that repeat count. Text up to each ';' becomes a token if hefa
     * accepts it. '{x}(A;B;)3;C;' gives tokens A;, B;, C;, one bracket [0,2,3] and one formula
     * spanning 0..3.
     */
    void getFormula(String str){
        // A single pass: the loop is always left by the break at its end.
        while(true){
            int i=0,j=0,mm=0,cs=0,fid;
            mm=zifugeshu(str,';');
            // With no ';' in the text, Formula keeps whatever array it had before.
            if(mm!=0){
                Formula=new String[mm+1];  //公式步骤集合
            }
            mm=zifugeshu(str,'&');
            FormulaBS=new int[mm+2][2];
            Fshuoming=new String[mm+2];
            mm=zifugeshu(str,'(');
            FormulaKH=new int[mm+2][4];
            for(i=0;i<mm+2;i++){
                FormulaKH[i][0]=-1;
                FormulaKH[i][1]=-1;
            }
            FormulaNum=0;
            FormulaMoves=0;
            FkuohaoNum=0;
            mm=0;
            i=0;
            FormulaBS[0][0]=0;
            FormulaBS[0][1]=0;
            while(i<str.length()){
                j=i;
                if(mm==0){//取出说明
                    while(i<str.length() && str.charAt(i)==' '){
                        i++;
                    }
                    if(i<str.length() && str.charAt(i)=='{'){
                        i++;
                        fid=str.indexOf('}',i);
                        if(fid!=-1){
                            Fshuoming[FormulaNum]=str.substring(i,fid);
                            i=fid+1;
                        }
                        else{
                            Fshuoming[FormulaNum]="";
                        }
                    }
                    else{
                        Fshuoming[FormulaNum]="";
                    }
                    mm=1;
                }
                while(i<str.length() && str.charAt(i)==' '){
                    i++;
                }
                while(i<str.length() && str.charAt(i)=='('){ //括号
                    FormulaKH[FkuohaoNum][0]=FormulaMoves;
                    FormulaKH[FkuohaoNum][1]=-1;
                    FkuohaoNum++;
                    i++;
                }
                while(i<str.length() && str.charAt(i)==' '){
                    i++;
                }
                if(i<str.length() && str.charAt(i)==')'){ //反括号
                    i++;
                    cs=0;
                    // A ')' that is the last character closes nothing.
                    if(i<str.length()){
                        while(i<str.length() && str.charAt(i)>='0' && str.charAt(i)<='9'){
                            cs=cs*10+str.charAt(i)-0x30;
                            i++;
                        }
                        for(j=FkuohaoNum-1;j>=0;j--){
                            if(FormulaKH[j][1]==-1){
                                FormulaKH[j][1]=FormulaMoves;
                                FormulaKH[j][2]=cs;
                                break;
                            }
                        }
                        if(i<str.length() && str.charAt(i)==';')i++;
                    }
                }
                else{

                    while(i<str.length() && str.charAt(i)==' '){  //连接多步
                        i++;
                    }
                    if(i<str.length() && str.charAt(i)=='&'){
                        FormulaNum++;
                        FormulaBS[FormulaNum][0]=FormulaMoves;
                        FormulaBS[FormulaNum][1]=FkuohaoNum;
                        i++;
                        mm=0;
                    }
                    else{
                        while(i<str.length() && str.charAt(i)==' '){
                            i++;
                        }
                        fid=str.indexOf(';',i);
                        if(fid!=-1){
                            String ss=str.substring(i,fid+1);
                            i=fid+1;
                            if(hefa(ss)){
                                Formula[FormulaMoves]=ss;
                                FormulaMoves++;
                            }
                        }
                        // Nothing was consumed on this pass (no ';' ahead), so one character is
                        // skipped to make sure the loop ends.
                        if(j==i)i++;
                    }
                }
            }
            // Closes the last formula if it holds any tokens, adding the end row of FormulaBS.
            if(FormulaMoves>FormulaBS[FormulaNum][0]){
                FormulaNum++;
                FormulaBS[FormulaNum][0]=FormulaMoves;
                FormulaBS[FormulaNum][1]=FkuohaoNum;
            }
            break;
        }
    }

    /**
     * Same grammar as getFormula, for the script, plus formula calls. '[n]' or '[n]'' becomes the
     * token '[n];' or '[n]';' when n lies between 1 and FormulaNum, so the Formula parameter must
     * be parsed first, as init does. A call with nothing after ']' is dropped. Here a ')' closes a
     * bracket only when a positive count follows it.
     */
    void getMoves(String str){
        while(true){
            int i=0,j=0,mm=0,cs=0,tt=0,fid;
            mm=zifugeshu(str,';');
            if(mm!=0){
                Moves=new String[mm+2];  //移动步骤集合
            }
            mm=zifugeshu(str,'&');
            if(mm!=0){
                MoveBS=new int[mm+2][2];
                Mshuoming=new String[mm+1];
                MoveBS[0][0]=0;
                MoveBS[0][1]=0;
            }
            else{
                MoveBS=new int[2][2];
                Mshuoming=new String[2];
                MoveBS[0][0]=0;
                MoveBS[0][1]=0;
            }
            mm=zifugeshu(str,'(');
            tt=zifugeshu(str,')');
            if(mm!=0){
                MoveKH=new int[mm+2][4];
            }
            else{
                MoveKH=new int[2][4];
            }
            for(i=0;i<mm+2;i++){
                MoveKH[i][0]=-1;
                MoveKH[i][1]=-1;
            }
            MoveNum=0;
            MoveDNum=0;
            MkuohaoNum=0;
            mm=0;
            i=0;
            while(i<str.length()){
                j=i;
                if(mm==0){//取出说明
                    while(i<str.length() && str.charAt(i)==' '){
                        i++;
                    }
                    if(i<str.length() && str.charAt(i)=='{'){
                        i++;
                        fid=str.indexOf('}',i);
                        if(fid!=-1){
                            Mshuoming[MoveDNum]=str.substring(i,fid);
                            i=fid+1;
                        }
                        else{
                            Mshuoming[MoveDNum]="";
                        }
                    }
                    else{
                        Mshuoming[MoveDNum]="";
                    }
                    mm=1;
                }
                while(i<str.length() && str.charAt(i)==' '){
                    i++;
                }
                while(i<str.length() && str.charAt(i)=='('){ //括号
                    MoveKH[MkuohaoNum][0]=MoveNum;
                    MoveKH[MkuohaoNum][1]=-1;
                    MkuohaoNum++;
                    i++;
                }
                while(i<str.length() && str.charAt(i)==' '){
                    i++;
                }
                if(i<str.length() && str.charAt(i)==')'){ //反括号
                    i++;
                    cs=0;
                    if(i<str.length()){
                        while(i<str.length() && str.charAt(i)>='0' && str.charAt(i)<='9'){
                            cs=cs*10+str.charAt(i)-0x30;
                            i++;
                        }
                    }
                    if(cs>0){
                        for(j=MkuohaoNum-1;j>=0;j--){
                            if(MoveKH[j][1]==-1){
                                MoveKH[j][1]=MoveNum;
                                MoveKH[j][2]=cs;
                                break;
                            }
                        }
                    }
                    if(i<str.length() && str.charAt(i)==';'){
                        i++;
                    }
                }
                else{
                    while(i<str.length() && str.charAt(i)==' '){  //连接多步
                        i++;
                    }
                    if(i<str.length() && str.charAt(i)=='&'){
                        MoveDNum++;
                        MoveBS[MoveDNum][0]=MoveNum;
                        MoveBS[MoveDNum][1]=MkuohaoNum;
                        mm=0;
                        i++;

                    }
                    else{
                        while(i<str.length() && str.charAt(i)==' '){
                            i++;
                        }
                        if(i<str.length() && str.charAt(i)=='['){  //调用公式
                            i++;
                            cs=0;
                            if(i<str.length()){
                                while(i<str.length() && str.charAt(i)>='0' && str.charAt(i)<='9'){
                                    cs=cs*10+str.charAt(i)-0x30;
                                    i++;
                                }
                            }
                            if(i<str.length() && str.charAt(i)==']'){
                                i++;
                            }
                            if(i<str.length()){
                                if(str.charAt(i)=='\''){
                                    i++;
                                    if(cs>0 && cs<=FormulaNum){
                                        Moves[MoveNum]="["+cs+"]';";
                                        MoveNum++;
                                    }
                                }
                                else{
                                    if(cs>0 && cs<=FormulaNum){
                                        Moves[MoveNum]="["+cs+"];";
                                        MoveNum++;
                                    }
                                }
                            }
                            if(i<str.length() && str.charAt(i)==';'){
                                i++;
                            }
                        }
                        else{
                            while(i<str.length() && str.charAt(i)==' '){
                                i++;
                            }
                            fid=str.indexOf(';',i);
                            if(fid!=-1){
                                String ss=str.substring(i,fid+1);
                                i=fid+1;
                                if(hefa(ss)){
                                    Moves[MoveNum]=ss;
                                    MoveNum++;
                                }
                            }
                            if(j==i)i++;
                        }
                    }
                }
            }
            if(MoveNum>MoveBS[MoveDNum][0]){
                MoveDNum++;
                MoveBS[MoveDNum][0]=MoveNum;
                MoveBS[MoveDNum][1]=MkuohaoNum;
            }
            break;
        }
    }
	
	/**
	 * Same grammar as getMoves, for the initScript parameter, except that '{...}' descriptions are
	 * skipped instead of stored.
	 */
	void getInitMoves(String x) {
		int nul=zifugeshu(x,';');
		if(nul!=0)InitMoves=new String[nul+2];
		nul=zifugeshu(x,'&');
		if(nul!=0)
		{InitMoveBS=new int[nul+2][2];InitMoveBS[0][0]=0;InitMoveBS[0][1]=0;}
		else
		{InitMoveBS=new int[2][2];InitMoveBS[0][0]=0;InitMoveBS[0][1]=0;}
		nul=zifugeshu(x,'(');zifugeshu(x,')');
		if(nul!=0)
		InitMoveKH=new int[nul+2][4];
		else
		InitMoveKH=new int[2][4];
		for(int i=0;i<nul+2;i++)
		{InitMoveKH[i][0]=-1;InitMoveKH[i][1]=-1;}
		InitMoveNum=0;InitMoveDNum=0;IMkuohaoNum=0;
		int a=0,b=0,c=0;
		while (b<x.length()) {
			int b2=b;
			if (a==0) {
				// 跳过无用字符
				while (b<x.length()&&x.charAt(b)==' ') b++;
				if (b<x.length()&&x.charAt(b)=='{') {
					b++;
					int b1=x.indexOf('}',b);
					if (b1!=-1) b=b1+1;
				}
				a=1;
			}
			while (b<x.length()&&x.charAt(b)==' ') b++;
			while (b<x.length()&&x.charAt(b)=='(')
			{InitMoveKH[IMkuohaoNum][0]=InitMoveNum;InitMoveKH[IMkuohaoNum][1]=-1;IMkuohaoNum++;b++;}
			while (b<x.length()&&x.charAt(b)==' ') b++;
			if (b<x.length()&&x.charAt(b)==')') {
				b++;
				c=0;
				if(b<x.length())while(b<x.length()&&(x.charAt(b)>='0'&&x.charAt(b)<='9'))
				{c=c*10+x.charAt(b)-'0';b++;}
				// A ')' closes the innermost open bracket only when a positive count follows, and
				// a ';' right after it is skipped.
				if(c>0)
				{for(int i=IMkuohaoNum-1;i>=0;i--)if(InitMoveKH[i][1]==-1){InitMoveKH[i][1]=InitMoveNum;InitMoveKH[i][2]=c;break;}}
				if(b<x.length()&&x.charAt(b)==';')b++;
				continue;
			}
			while (b<x.length()&&x.charAt(b)==' ') b++;
			if (b<x.length()&&x.charAt(b)=='&') {
				InitMoveDNum++;
				InitMoveBS[InitMoveDNum][0]=InitMoveNum;
				InitMoveBS[InitMoveDNum][1]=IMkuohaoNum;
				a=0;b++;
				continue;
			}
			// 是否有公式
			while (b<x.length()&&x.charAt(b)==' ') b++;
			// Formula calls are stored as '[n];' or '[n]';' exactly as getMoves stores them.
			if (b<x.length()&&x.charAt(b)=='[') {
				b++;
				// 取公式序号
				c=0;
				if(b<x.length())while(b<x.length()&&(x.charAt(b)>='0'&&x.charAt(b)<='9'))
				{c=c*10+x.charAt(b)-'0';b++;}
				if(b<x.length()&&x.charAt(b)==']')b++;
				if(b<x.length())
				{if(x.charAt(b)=='\''){b++;
				if(c>0&&c<=FormulaNum){InitMoves[InitMoveNum]="["+c+"]';";InitMoveNum++;}}
				else
				{if(c>0&&c<=FormulaNum){InitMoves[InitMoveNum]="["+c+"];";InitMoveNum++;}}
				}
				if(b<x.length()&&x.charAt(b)==';')b++;
				continue;
			}
			// 取出走步
			while (b<x.length()&&x.charAt(b)==' ') b++;
			int b1=x.indexOf(';',b);
			if (b1!=-1) {
				String d=x.substring(b,b1+1);
				b=b1+1;
				// 是否合法
				if (hefa(d)) {
					InitMoves[InitMoveNum]=d;
					InitMoveNum++;
				}
			}
			if (b2==b) b++;
		}
		if(InitMoveNum>InitMoveBS[InitMoveDNum][0])
		{InitMoveDNum++;InitMoveBS[InitMoveDNum][0]=InitMoveNum;InitMoveBS[InitMoveDNum][1]=IMkuohaoNum;}
	}

// 执行开始走步
		private void doInitMove()
		{int nd;
			// Plays the whole initial script at once; moveFlag 1 stops Turn and SpinM from drawing
			// frames. Each loop iteration does one step: one formula token while doFormula is set,
			// otherwise one script token, with the same bracket stacks as run(). A '[n]' token
			// only sets up the formula, and the following iterations play it. At the end, the
			// playback positions are reset for the main script.
			moveFlag=1;
			moveDir=1;
			doFormula=false;
			IMtop=-1;Ftop=-1;nd=1;
			while(nd!=0)
			{
				if(doFormula)
				{
					if(moveDir==1)
					{
					// Forward formula play: at a bracket's end, count down its passes and jump
					// back to its start while passes remain, otherwise pop it. For '(A;)3;', A is
					// played and the end is reached with 3 left, which becomes 2 and jumps back; A
					// again, 1, back; A again, 0, pop.
					while ((Ftop>=0)&&(FormulaIndex==FormulaKH[Fkuohaozhan[Ftop]][1]))
					{FormulaKH[Fkuohaozhan[Ftop]][3]--;
						if(FormulaKH[Fkuohaozhan[Ftop]][3]>0)
						{FormulaIndex=FormulaKH[Fkuohaozhan[Ftop]][0];Fkhindex=Fkuohaozhan[Ftop];break;}
						 else Ftop--;}
					// Past the formula's last token: leave formula mode and undo the direction
					// flip made for an inverse call.
					if(FormulaIndex>=FormulaBS[Fhao+1][0]){doFormula=false;if(!FormulaDir)moveDir=-moveDir;}
					if(doFormula)
					{
					 // Enter brackets that start here. A bracket whose counter is already non-zero
					 // is on a repeat pass and is not pushed again.
					 while(FormulaIndex==FormulaKH[Fkhindex][0])
					{if(FormulaKH[Fkhindex][3]==0){FormulaKH[Fkhindex][3]=FormulaKH[Fkhindex][2];Ftop++;Fkuohaozhan[Ftop]=Fkhindex;}
					 Fkhindex++;}
					 doMove(Formula[FormulaIndex]);
					 FormulaIndex++;
					}
					}
					else
					{
						// Backward formula play, used for inverse calls. At a bracket's start, the
						// counter counts finished passes upwards and jumps back to the bracket's
						// end until it reaches the repeat count.
						while ((Ftop>=0)&&(FormulaIndex==FormulaKH[Fkuohaozhan[Ftop]][0]))
						{FormulaKH[Fkuohaozhan[Ftop]][3]++;
							if(FormulaKH[Fkuohaozhan[Ftop]][3]<FormulaKH[Fkuohaozhan[Ftop]][2])
							{Fkhindex=Fkuohaozhan[Ftop];FormulaIndex=FormulaKH[Fkuohaozhan[Ftop]][1];break;}
							else {FormulaKH[Fkuohaozhan[Ftop]][3]=0;Fkhindex=Fkuohaozhan[Ftop];Ftop--;}}
						if(FormulaIndex<=FormulaBS[Fhao][0]){doFormula=false;if(!FormulaDir)moveDir=-moveDir;}
						if(doFormula)
						{
							// Brackets that end at the current index are pushed before stepping
							// back into them. moveDir is -1 here, so doMove inverts each token.
							int c=Ftop<0?FormulaBS[Fhao][1]:Fkuohaozhan[Ftop];
							 for(int j=c;j<FormulaBS[Fhao+1][1];j++)if(FormulaIndex==FormulaKH[j][1])
							{if(FormulaKH[j][3]==0){Ftop++;Fkuohaozhan[Ftop]=j;}}
							 FormulaIndex--;
							 if(FormulaIndex>=0)
							 doMove(Formula[FormulaIndex]);
						}
					}
				}
				else
				{
			 while ((IMtop>=0)&&(MoveIndex==InitMoveKH[IMkuohaozhan[IMtop]][1]))
			{InitMoveKH[IMkuohaozhan[IMtop]][3]--;
			if(InitMoveKH[IMkuohaozhan[IMtop]][3]>0)
			{MoveIndex=InitMoveKH[IMkuohaozhan[IMtop]][0];Mkhindex=IMkuohaozhan[IMtop];break;}
			else IMtop--;}
			endflag=false;
			// Past the last token of the initial script, the loop ends.
			if(MoveIndex>=InitMoveNum){nd=0;endflag=true;}
				if (!endflag) {
				while(MoveIndex==InitMoveKH[Mkhindex][0])
				{if(InitMoveKH[Mkhindex][3]==0){InitMoveKH[Mkhindex][3]=InitMoveKH[Mkhindex][2];IMtop++;IMkuohaozhan[IMtop]=Mkhindex;}
				Mkhindex++;}
				// 是否有公式
				if (InitMoves[MoveIndex].charAt(0)=='[') {
					int a=1;
					// 取公式序号
					int c=0;
					while(a<InitMoves[MoveIndex].length()&&(InitMoves[MoveIndex].charAt(a)>='0'&&InitMoves[MoveIndex].charAt(a)<='9'))
					{c=c*10+InitMoves[MoveIndex].charAt(a)-'0';a++;}
					if(a<InitMoves[MoveIndex].length())a++;
					if(a<InitMoves[MoveIndex].length()){FormulaDir=true;if(InitMoves[MoveIndex].charAt(a)=='\'')FormulaDir=false;}
					if(c>0&&c<=FormulaNum)
					{Ftop=-1;Fhao=c-1;doFormula=true;if(FormulaDir){Fkhindex=FormulaBS[Fhao][1];FormulaIndex=FormulaBS[Fhao][0];}else{moveDir=-moveDir;Fkhindex=FormulaBS[Fhao+1][1];FormulaIndex=FormulaBS[Fhao+1][0];}
			for(int f=0;f<FkuohaoNum;f++)FormulaKH[f][3]=0;}
					}
					else
				doMove(InitMoves[MoveIndex]);
					MoveIndex++;
					}
				}
			}
			// moveFlag goes back to 0 and playback starts from the beginning of the main script.
			moveFlag=0;
			MoveIndex=0;
			Mkhindex=0;
			Mhao=0;Mtop=-1;
		}

		/**
		 * Draws the button bar under the scene at y=height+top. buttonBar 2 shows a single square
		 * restart button. buttonBar 1 splits the width into seven buttons, each taking the
		 * remaining width divided by the buttons left, so the rounding remainder goes to the last
		 * ones: width 500 gives 71,71,71,71,72,72,72. Any other value switches drawButtons off.
		 * The pressed button is drawn sunken.
		 */
		private void drawButtons(Graphics g) {
			if (buttonBar==2) {
				int x = height+top;
				g.setClip(0, x, width, buttonHeight);
				g.setColor(buttonBgColor);
				g.fill3DRect(0, x, buttonHeight, buttonHeight,buttonPressed!=0);
				drawButton(g, 0,buttonHeight/2, x+(buttonHeight+1)/2);
			} else if (buttonBar==1) {
				int x = 0;
				g.setClip(0, height+top, width, buttonHeight);
				for (int j=0;j<7;j++) {
					buttonWidth = (width-x)/(7-j);
					g.setColor(buttonBgColor);
					g.fill3DRect(x, height+top, buttonWidth, buttonHeight,
							buttonPressed!=j);
					drawButton(g, j,x+buttonWidth/2, height+top+buttonHeight/2);
					x += buttonWidth;
				}
				
			} else drawButtons = false;
		}

		/**
		 * Returns to the state saved at the end of init. Pieces are copied again from Cubebf, and
		 * the draw order, partial-turn stops, face labels and view matrix are restored. Every
		 * playback index, bracket counter and stack is reset, and the recorded moves in Mtext are
		 * dropped.
		 */
		private void clear() {
			MoveIndex=0;
			Mkhindex=0;
			Mhao=0;Mtop=-1;moveDir=1;
			Formulaend=false;FormulaDir=true;endflag=false;doFormula=false;Ftop=-1;edited=false;olddir=1;
			Mtext=null;
		for (int i=0;i<zkuaishu;i++)
			Cube[i]=CopyPice(Cubebf[i]);
		// 恢复私有虚拟方块
		for (int i=0;i<zkuaishu;i++)
			XCube[i]=XCubebf[i];
		// 恢复面转动常数
		for (int i=0;i<20;i++)
			Mxz[i].zhuandongt=Mxzzhuandongt[i];
			for(int i=0;i<FkuohaoNum;i++)FormulaKH[i][3]=0;
				for(int i=0;i<MkuohaoNum;i++)MoveKH[i][3]=0;
			for(int i=0;i<20;i++)mianzhishi[i]=m_mianzhishi[i];
		da11=m_a11;da12=m_a12;da13=m_a13;
		da21=m_a21;da22=m_a22;da23=m_a23;
		da31=m_a31;da32=m_a32;da33=m_a33;
		}
		
		/**
		 * Called when play turns from backwards to forwards, so open bracket counters and
		 * Formulaend match the new direction.
		 */
		private void ZXtiaozhengzhan()
		{for(int i=Mtop;i>=0;i--)MoveKH[Mkuohaozhan[i]][3]++;
			Formulaend=false;
			// A formula call just entered backwards has played nothing yet: it stays done.
			if(doFormula&&FormulaIndex>=FormulaBS[Fhao+1][0]){doFormula=false;Formulaend=true;}
			// The formula's open brackets are shifted by one as well, up or down according to the
			// formula's new direction.
			if(doFormula==true)
				if(moveDir==1)
				for(int i=Ftop;i>=0;i--)FormulaKH[Fkuohaozhan[i]][3]++;
				else
				for(int i=Ftop;i>=0;i--)FormulaKH[Fkuohaozhan[i]][3]--;
		}
		
		/**
		 * Mirror of ZXtiaozhengzhan for a switch to backward play. Each open move bracket's
		 * counter drops by one, from passes left to passes undone.
		 */
		private void FXtiaozhengzhan()
		{for(int i=Mtop;i>=0;i--)MoveKH[Mkuohaozhan[i]][3]--;
		// A formula call that has played to its end still stands at MoveIndex; step past it so
		// that backward play undoes it first.
		if(Formulaend&&!doFormula)MoveIndex++;
		// An inverse formula call just entered forwards has played nothing yet: it stays undone.
		if(doFormula&&FormulaIndex>=FormulaBS[Fhao+1][0]){doFormula=false;moveDir=-moveDir;}
		if(doFormula==true)
			if(moveDir==1)
			for(int i=Ftop;i>=0;i--)FormulaKH[Fkuohaozhan[i]][3]++;
			else
			for(int i=Ftop;i>=0;i--)FormulaKH[Fkuohaozhan[i]][3]--;
		}
		
		/**
		 * Stops any playback, sets up a run() request and wakes the thread. param picks the mode:
		 * 0 play forwards (from the start if at the end), 1 play backwards, 2 one step forwards, 3
		 * one step backwards, 4 jump to the end without drawing (moveFlag 1). A request against
		 * olddir first flips moveDir and adjusts the open brackets. Requests with nothing to do
		 * return without waking the thread.
		 */
		private void startAnimation(int param) {
			// Holding animThread's monitor keeps run() waiting until the notify at the end, which
			// comes only after the state is set.
			synchronized (animThread) {
				stopAnimation();
				moveOne=false;moveAnimated=true;moveFlag=0;
				if(edited)
				{clear();edited=false;}
				switch (param) {
				case 0:
					if(MoveIndex>=MoveNum){clear();olddir=1;}
					if(olddir==-1)
					{moveDir=-moveDir;
					ZXtiaozhengzhan();
					}
					olddir=1;
					hlflag=true;
					break;
				case 1:
					if(olddir==1)
					{moveDir=-moveDir;
					FXtiaozhengzhan();
					}
					olddir=-1;
					if(MoveIndex==0){xianshi=1;moveAnimated=false;
					return;}
					hlflag=true;
					break;
				case 2:
					if(olddir==-1)
					{moveDir=-moveDir;
					ZXtiaozhengzhan();
					}
					olddir=1;
					if(endflag&&MoveIndex>=MoveNum){xianshi=1;moveAnimated=false;return;}
					hlflag=true;
					moveOne=true;
					break;
				case 3:
					if(olddir==1)
					{moveDir=-moveDir;
					FXtiaozhengzhan();
					}
					olddir=-1;
					if(endflag&&MoveIndex<=0){xianshi=1;return;}
					hlflag=true;
					moveOne=true;
					break;
				case 4:
					if(olddir==-1)
					{moveDir=-moveDir;
					ZXtiaozhengzhan();
					}
					olddir=1;
					if(endflag&&MoveIndex>=MoveNum){xianshi=1;moveAnimated=false;return;}
					moveFlag=1;xianshi=1;
					break;
				}
				animThread.notify();
			}
		}

		/**
		 * Handshake with run(). restarted and a cleared moveAnimated end its play loop, notify
		 * wakes it from wait or sleep, and this thread waits until run() notifies back at the top
		 * of its loop; restarted is then cleared. Both sides hold animThread's monitor and release
		 * it while waiting.
		 */
		public void stopAnimation() {
			synchronized (animThread) {
				restarted = true;
				moveAnimated=false;
				animThread.notify();
				try {
					animThread.wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
				restarted = false;
			}
		}
		
		/**
		 * Draws the glyph of button j centred on (x,y) from white boxes and arrows. Button 3 shows
		 * a square while playing and a plus shape otherwise.
		 */
		void drawButton(Graphics g, int j, int x, int y) {
			g.setColor(Color.white);
			switch (j) {
			case 0: // restart
				drawRect(g, x-4, y-3, 3, 7);
				drawArrow(g, x + 3, y, -1);
				break;
			case 1: // rewind
				drawRect(g, x+2, y-3, 3, 7);
				drawArrow(g, x, y, -1);
				break;
			case 3: // stop/run
				if (animating) drawRect(g, x-3, y-3, 7, 7);
				else {
					drawRect(g, x-3, y-2, 7, 5);
					drawRect(g, x-1, y-4, 3, 9);
				}
				break;
			case 5: // skip_to_end
				drawRect(g, x-4, y-3, 3, 7);
				drawArrow(g, x, y, 1);
				break;
			case 6: // fast_forward
				drawRect(g, x+1, y-3, 3, 7);
				drawArrow(g, x-4, y, 1);
				break;
			case 2: // back
				drawArrow(g, x + 2, y, -1);
				break;
			case 4: // next
				drawArrow(g, x - 2, y, 1);
				break;
			case 7:
				drawArrow(g, x - 2, y, 1);
				break;
			}
		}

		/**
		 * Draws a black vertical bar at x, then a triangle of shrinking vertical lines pointing in
		 * dir (1 right, -1 left), with half-heights 3,2,1,0. A smaller white triangle goes inside.
		 * The bounds on j, between -3 and 3, end the loop for either sign of dir.
		 */
		void drawArrow(Graphics g, int x, int y, int dir) {
			g.setColor(Color.black);
			g.drawLine(x, y-3, x, y+3);
			x += dir;
			for (int j=0;j>=-3&&j<=3;j+=dir) {
				int i = 3-j*dir;
				g.drawLine(x+j, y+i, x+j, y-i);
			}
			g.setColor(Color.white);
			for (int j=0;j>=-1&&j<=1;j+=dir) {
				int i = 1-j*dir;
				g.drawLine(x+j, y+i, x+j, y-i);
			}
		}

		/**
		 * Black w-by-h border with a white inside.
		 */
		private static void drawRect(Graphics g, int x, int y, 
				int w, int h) {
			g.setColor(Color.black);
			g.drawRect(x, y, w-1, h-1);
			g.setColor(Color.white);
			g.fillRect(x+1, y+1, w-2, h-2);
		}
	//绘制走阵法用到的变量
		private static final int[] textOffset={1,1,-1,-1,-1,1,1,-1,-1,0,1,0,0,1,0,-1};		//16个数，两个一组(X,Y偏移)，共8组
	  /**
	   * With outlined set, the text is drawn in black at the eight neighbouring pixel offsets and
	   * then in white on top, which gives an outline. Otherwise it is drawn once in textColor.
	   */
	  private void drawString(Graphics g,String text,int x,int y){
	  	if(outlined){
	  		g.setColor(Color.black);
	  		for(int j=0;j<textOffset.length;j+=2){
	  			g.drawString(text,x+textOffset[j],y-6+textOffset[j+1]);  } //j为X偏移，j+1为Y偏移
	  		g.setColor(Color.white);
	  	}else{
	  		g.setColor(textColor);
	  	}
		// The main text and its outline copies sit 6 pixels above y.
		g.drawString(text,x,y-6);   
	  }
	  
	//绘制移动
		//返回列表某个位置之前的左括号
	  private String zuoKH(int [][]kh,int index,int MkuohaoNum){
	  	// One '(' per bracket whose first token is index, so nested brackets that start together
	  	// print '(('.
	  	String ret="";
	  	for(int j=0;j<MkuohaoNum;j++){
	  		if(kh[j][0]==index)
	  		{ret=ret+"(";}
	  	}
	  	return ret;
	  }
	  
		//返回列表某个位置之后的右括号，格式:")"+次数+";"
	  private String youKH(int [][]kh,int index,int MkuohaoNum){
	  	// For each bracket that ends right after token index, it writes ')' plus the count and
	  	// ';'. While a bracket's counter is running, the counter is shown instead, so during
	  	// forward play the text reads as passes left. Row MkuohaoNum is included; its end field
	  	// holds -1 from allocation and cannot match.
	  	String ret="";
	  	for(int j=MkuohaoNum;j>=0;j--){
	  		if(kh[j][1]==index+1){
	  			if(kh[j][3]==0) {ret=ret+")"+kh[j][2]+";";}
	  			else{ret=ret+")"+kh[j][3]+";";}		}		//kh[j][3]不为0时输出剩余次数
	  	}
	  	return ret;
	  }	
   
	   /**
	    * Tokens strIndex1..strIndex2-1 with their brackets. A start at or beyond the array's
	    * length gives an empty string.
	    */
	   private String moveText(String moveName[],int [][]kh,int strIndex1,int strIndex2,int MkuohaoNum){//返回合并strIndex1到strIndex2之间的文字,有括号的
	   if(strIndex1>=moveName.length) return ""; //剩下的就不打印了
	   String str="";
	   for(int i=strIndex1;i<strIndex2;i++)
	  	str=str+zuoKH(kh,i,MkuohaoNum)+moveName[i]+youKH(kh,i,MkuohaoNum);	//格式：左括号+步骤+右括号
	   return str;
	   }

	   private void drawMoveText(String moveName[],int [][]kh,int moveIndex,int strIndex1,int strIndex2,int MkuohaoNum,Graphics g,int y)//绘制strIndex1到strIndex2之间的文字,单独突出moveIndex上的文字,有括号的
	   {  g.setClip(0,y,width,2*textHeight);    //setClip(x,y,w,h) 只显示某个区域的部分画面   
	      g.setColor(bgColor2);				    //设置背景颜色
	      g.fillRect(0,y,width,2*textHeight);
		
		String str0=moveText(moveName,kh,strIndex1,moveIndex,MkuohaoNum);
		   String str1="";
		   String str2="";
		   
	  	 if(moveIndex>=strIndex2)			
			 str1="";		
		 else {
	  	    str1=moveName[moveIndex];    str0=str0+zuoKH(kh,moveIndex,MkuohaoNum);
	  	 }
	  	 
	  	 if(moveIndex+1<strIndex2){
	  	 		str2=str2+youKH(kh,moveIndex,MkuohaoNum)+moveText(moveName,kh,moveIndex+1,strIndex2,MkuohaoNum);
	  	}else if(moveIndex+1==strIndex2){
			str2=str2+youKH(kh,moveIndex,MkuohaoNum);
		} 	//str0是当前步之前的文字，str1是当前步，str2是之后的文字
		
		   int strW0=str0.length()==0?0:
				g.getFontMetrics().stringWidth(str0); 
		   int strW1=str1.length()==0?0:
				g.getFontMetrics().stringWidth(str1);
		   int strW2=str2.length()==0?0:
				g.getFontMetrics().stringWidth(str2);
		   int startX=1;
		   if(startX+strW0+strW1+strW2>width) {
				startX=Math.max(
					Math.min(1,width/2-strW0-strW1/2),
					width-strW0-strW1-strW2-2);
		   }    //文字过宽时向左平移
		   
		   // The highlight box sits behind the current token, and only while hlflag is set.
		   if(hlflag && strW1>0){
				g.setColor(hlColor);
				g.fillRect(startX+strW0-1,y,strW1+2,textHeight);
		   }
		   g.setColor(Color.black);
		   if(strW0>0) drawString(g,str0,startX,y+textHeight);
		   if(strW1>0) drawString(g,str1,startX+strW0,y+textHeight);
		   if(strW2>0) drawString(g,str2,startX+strW0+strW1,y+textHeight);
	   }
	   
	//绘制公式(逆向)用到的方法
		//逆向时返回某个位置之前的左括号
	  private String FzuoKH(int [][]kh,int index,int FkuohaoNum){
	  	// The inverted text reads the other way round: a bracket opens where it used to close, so
	  	// '(' goes before token index when a bracket ends at index+1.
	  	String ret="";
	  	for(int j=0;j<FkuohaoNum;j++){
	  		if(kh[j][1]==index+1)
	  		{ret=ret+"(";}
	  	}
	  	return ret;
	  }
	  
		//逆向时返回某个位置之后的右括号，格式:")"+次数+";"
	  private String FyouKH(int [][]kh,int index,int FkuohaoNum){
	  	// ...and a bracket closes where it used to open. A running counter shows count minus
	  	// counter, the passes still to play in backward counting. Row FkuohaoNum holds -1 and
	  	// never matches.
	  	String ret="";
	  	for(int j=FkuohaoNum;j>=0;j--){
	  		if(kh[j][0]==index){
	  			 if(kh[j][3]==0) {ret=ret+")"+kh[j][2]+";";}
	  		     else{ret=ret+")"+(kh[j][2]-kh[j][3])+";";}//kh[j][3]不为0时输出剩余次数
	  		}
	  	}
	  	return ret;
	  }
	  
	  private String Fmove(String moveName[],int moveIndex){	//取得公式中某步的反向
	  	 // F is the last facename letter, found by scanning back from the end and stopping at 0.
	  	 // The suffix after it is inverted: ' is removed, ++ becomes --, + becomes -, -- becomes
	  	 // ++, - becomes +, and anything else gets a ' inserted. 'A++;' gives 'A--;', 'B;' gives
	  	 // 'B';' and 'c';' gives 'c;'.
	  	 String mov2="";int F=moveName[moveIndex].length()-1;
	  	 while(F>0&&facename.indexOf(moveName[moveIndex].charAt(F))<0)   //字符'A'-'T'、'a'-'t'
	  	 {F--;}
	  	 if(moveName[moveIndex].charAt(F+1)==39)   //39即'
	  	 {
	  	 	mov2=moveName[moveIndex].substring(0,F+1)+moveName[moveIndex].substring(F+2);
	  	 }else if(moveName[moveIndex].charAt(F+1)=='+' && moveName[moveIndex].charAt(F+2)=='+'){
	  	 	mov2=moveName[moveIndex].substring(0,F+1)+"--"+moveName[moveIndex].substring(F+3);
	  	 }else if(moveName[moveIndex].charAt(F+1)=='+'){
	  	 	mov2=moveName[moveIndex].substring(0,F+1)+"-"+moveName[moveIndex].substring(F+2);
	  	 }else if(moveName[moveIndex].charAt(F+1)=='-' && moveName[moveIndex].charAt(F+2)=='-'){
	  	 	mov2=moveName[moveIndex].substring(0,F+1)+"++"+moveName[moveIndex].substring(F+3);
	  	 }else if(moveName[moveIndex].charAt(F+1)=='-'){
	  	 	mov2=moveName[moveIndex].substring(0,F+1)+"+"+moveName[moveIndex].substring(F+2);
	  	 }else  
	  	 {
	  	 	mov2=moveName[moveIndex].substring(0,F+1)+'\''+moveName[moveIndex].substring(F+1);
	  	 } 
	  	 return mov2;
	  }
	  
	   /**
	    * Inverted tokens from strIndex2-1 down to strIndex1, so a formula played inversely reads
	    * in the order it is played.
	    */
	   private String moveFText(String moveName[],int [][]kh,int strIndex1,int strIndex2,int FkuohaoNum){//逆序返回strIndex1到strIndex2之间各步反向后的文字,有括号的
	   if(strIndex1>=moveName.length) return ""; //剩下的就不打印了
	   String str="";
	   for(int i=strIndex2-1;i>=strIndex1;i--)
	  	str=str+FzuoKH(kh,i,FkuohaoNum)+Fmove(moveName,i)+FyouKH(kh,i,FkuohaoNum);	//格式：左括号+步骤+右括号
	   return str;
	   }

	   private void drawMoveFText(String moveName[],int [][]kh,int moveIndex,int strIndex1,int strIndex2,int FkuohaoNum,Graphics g,int y)//逆向绘制strIndex1到strIndex2之间的文字,单独突出moveIndex上的文字,有括号的
	   {  
	      g.setClip(0,y,width,2*textHeight);
	      g.setColor(bgColor2);
	      g.fillRect(0,y,width,2*textHeight);
		String str0="";String str1="";String str2="";
		if(moveIndex>=strIndex2) 
			{str2=moveFText(moveName,kh,strIndex1,strIndex2,FkuohaoNum);}		
	  	 else{ 
	  	         str1=Fmove(moveName,moveIndex);     
	  	         if(moveIndex+1<strIndex2)
	  	 		 	{str0=moveFText(moveName,kh,moveIndex+1,strIndex2,FkuohaoNum)+FzuoKH(kh,moveIndex,FkuohaoNum);	}
			    else{str0=FzuoKH(kh,moveIndex,FkuohaoNum);
				}
				
				if(moveIndex>strIndex1) 
				    {str2=FyouKH(kh,moveIndex,FkuohaoNum)+moveFText(moveName,kh,strIndex1,moveIndex,FkuohaoNum);}
			    else{str2=FyouKH(kh,moveIndex,FkuohaoNum);
				}
	         } 	//str0是当前步之前的文字，str1是当前步，str2是之后的文字

		   int strW0=str0.length()==0?0:
				g.getFontMetrics().stringWidth(str0); 
		   int strW1=str1.length()==0?0:
				g.getFontMetrics().stringWidth(str1);
		   int strW2=str2.length()==0?0:
				g.getFontMetrics().stringWidth(str2);
		   int startX=1;
		   if(startX+strW0+strW1+strW2>width) {
				startX=Math.max(
					Math.min(1,width/2-strW0-strW1/2),
					width-strW0-strW1-strW2-2);
		   }    //文字过宽时向左平移
		   
		   if(hlflag && strW1>0){
				g.setColor(hlColor);
				g.fillRect(startX+strW0-1,y,strW1+2,textHeight);
		   }
		   g.setColor(Color.black);
		   if(strW0>0) drawString(g,str0,startX,y+textHeight);
		   if(strW1>0) drawString(g,str1,startX+strW0,y+textHeight);
		   if(strW2>0) drawString(g,str2,startX+strW0+strW1,y+textHeight);
	   }

	  private void drawMove(){
		// Finds the '&' section that contains MoveIndex, or the last section if none does, as at
		// the end. It draws that section on the first text line under the scene, with the current
		// token highlighted.
		Graphics g=getGraphics();
		int i; Mhao=0;
		boolean notlast=false;
		for(i=0;i<MoveDNum;i++)
			{if(MoveBS[i][0]<=MoveIndex && MoveIndex<MoveBS[i+1][0])
					{Mhao=i;notlast=true;break;}}
		if(!notlast) {Mhao=MoveDNum-1;}		//不在任何组内时取最后一组
		drawMoveText(Moves,MoveKH,MoveIndex,MoveBS[Mhao][0],MoveBS[Mhao+1][0],MkuohaoNum,g,height+top+textHeight-5);
		g.dispose();
	}
			
	private void drawFormula(){
		// Draws the current formula one line lower, forwards or inverted according to FormulaDir.
		Graphics g=getGraphics();
		if(FormulaDir) {drawMoveText(Formula,FormulaKH,FormulaIndex,FormulaBS[Fhao][0],FormulaBS[Fhao+1][0],FkuohaoNum,g,height+top+2*textHeight-5);}
		else{drawMoveFText(Formula,FormulaKH,FormulaIndex,FormulaBS[Fhao][0],FormulaBS[Fhao+1][0],FkuohaoNum,g,height+top+2*textHeight-5);}
		g.dispose();
	}
	
	private void drawShuoming(){
		// Centres the description of the current section, or of the running formula when it has
		// one, in the band starting at y=2*textHeight. Text wider than the applet starts at x=0.
		Graphics g=getGraphics();
		g.setClip(0,2*textHeight,width,2*textHeight);//setClip(x,y,w,h) 只显示某个区域的部分画面   
		g.setColor(bgColor2);//设置背景颜色
		g.fillRect(0,2*textHeight,width,textHeight);
		g.setColor(hlColor);
		int i,pos=0;
		Mhao=MoveDNum-1;		//不在任何组内时取最后一组
		for(i=0;i<MoveDNum;i++)
			{if(MoveBS[i][0]<=MoveIndex && MoveIndex<MoveBS[i+1][0])
					{Mhao=i;break;}}
		String moveName=Mshuoming[Mhao];
		if(doFormula && Fshuoming[Fhao].length()>0) moveName=Fshuoming[Fhao];
		if(moveName!=null) {
			pos=(width-g.getFontMetrics().stringWidth(moveName))/2;
			if(pos<0)pos=0;
			drawString(g,moveName,pos,textHeight*3);}
		g.dispose();
	}
	
	/**
	 * Hit test matching the geometry of drawButtons: the square on the left for buttonBar 2,
	 * otherwise the same seven widths, computed the same way.
	 */
	private int selectButton(int x,int y){		//返回(x,y)处的按钮序号，没有则返回-1
		if(buttonBar==0) return -1;
		if(buttonBar==2){
			if(x>=0 && x<buttonHeight && y>=height+top && y<height+top+buttonHeight)
				return 0;
			return -1;
		}
		if(y<height+top) return -1;
		int start=0;
		for(int i=0;i<7;i++){
			int w=(width-start)/(7-i);
			if(x>=start && x<start+w &&
				y>=height+top && y<height+top+buttonHeight)
				return i;
			start+=w;
		}
		return -1;
	}
	
	/**
	 * Inverse of a recorded token. A ' after the last letter is removed, a '2' leaves the token
	 * unchanged, and anything else gets a ' inserted after the letter, so 'A;' becomes 'A';' and
	 * 'A';' becomes 'A;'.
	 */
	String FanXiang(String move){               //取得move的反向(加'号或去'号)
	    String mov2="";int F=move.length()-1;
		while(F>0&&facename.indexOf(move.charAt(F))<0)   //字符'A'-'T'、'a'-'t'
			{F--;}
		if(move.charAt(F+1)==39)   //39即'
			{mov2=move.substring(0,F+1)+move.substring(F+2);}
		else if(move.charAt(F+1)=='2')
			{mov2=move.substring(0,F+1)+move.substring(F+1);}
		else  
			{mov2=move.substring(0,F+1)+'\''+move.substring(F+1);} 
		return mov2;
	}

	/**
	 * Plays formula n at once for a sidebar click, inverted when gongshi is 0. moveFlag 1 stops
	 * both the turn animation and the text drawing inside the loop. Brackets repeat as they do in
	 * run(), and repaint shows the result. An n outside 1..FormulaNum does nothing but the
	 * repaint.
	 */
	void zuogongshi(int n, int gongshi){			//做公式
		moveDir=1;
		moveFlag=1;
		FormulaDir=true;
		if(gongshi==0){FormulaDir=false;}
		if(n>0 && n<=FormulaNum){
			Fhao =n-1;Ftop=-1;
			if(FormulaDir){Fkhindex=FormulaBS[Fhao][1];
				   FormulaIndex=FormulaBS[Fhao][0];
			}else{ moveDir=0-moveDir;Fkhindex=FormulaBS[Fhao+1][1];
					FormulaIndex=FormulaBS[Fhao +1][0];
			}
			for(int j=0;j<FkuohaoNum;j++){FormulaKH[j][3]=0;}
			boolean notlast=true;
			while(notlast==true){
				if(moveDir==1)
					{while(FormulaIndex==FormulaKH[Fkhindex][0]){ 
							if(FormulaKH[Fkhindex][3]==0)
								{FormulaKH[Fkhindex][3]=FormulaKH[Fkhindex][2];Ftop++;
								Fkuohaozhan[Ftop]=Fkhindex;}
							Fkhindex++;
						}
						if (moveFlag==0) {drawShuoming();
										  drawFormula();}
						doMove(Formula[FormulaIndex]);
						if (moveFlag==0) sleep(1000/30);
						FormulaIndex++;
						while(Ftop >=0 && FormulaIndex==FormulaKH[Fkuohaozhan[Ftop]][1])
						{	FormulaKH[Fkuohaozhan[Ftop]][3]--;   
							if(FormulaKH[Fkuohaozhan[Ftop]][3]>0)
							{FormulaIndex=FormulaKH[Fkuohaozhan[Ftop]][0];Fkhindex=Fkuohaozhan[Ftop];break;}
							Ftop--;
						}
						if(FormulaIndex>=FormulaBS[Fhao+1][0]) 
						{notlast=false;if(FormulaDir==false) moveDir=0-moveDir; }
					}else{
						while(Ftop >=0 && FormulaIndex==FormulaKH[Fkuohaozhan[Ftop]][0]){
							FormulaKH[Fkuohaozhan[Ftop]][3]++;
							if(FormulaKH[Fkuohaozhan[Ftop]][3]<FormulaKH[Fkuohaozhan[Ftop]][2])
							{Fkhindex=Fkuohaozhan[Ftop];FormulaIndex=FormulaKH[Fkuohaozhan[Ftop]][1];break;}
							FormulaKH[Fkuohaozhan[Ftop]][3]=0;Fkhindex=Fkuohaozhan[Ftop];Ftop--;
						}
						if(FormulaIndex<=FormulaBS[Fhao][0]) 
						{notlast=false;if(FormulaDir==false) moveDir=0-moveDir;}
						if(notlast){
							int st=Ftop<0 ? FormulaBS[Fhao][1]:Fkuohaozhan[Ftop];
							for(int c=st;c<FormulaBS[Fhao+1][1];c++){ 
								if(FormulaIndex==FormulaKH[c][1] && FormulaKH[c][3]==0)
									{Ftop++;Fkuohaozhan[Ftop]=c;}
								}
							FormulaIndex--;
							if(FormulaIndex>=0) {if (moveFlag==0) {drawShuoming();drawFormula();}
								   doMove(Formula[FormulaIndex]);
								   if (moveFlag==0) sleep(1000/30);
							}
						}
					}
			}
		}
		moveFlag=0;
		repaint();
		return;
	}
	/**
	 * Scrambles with 80 full turns of random faces, never the same face twice in a row, each in a
	 * random direction, without drawing. The turns are written as tokens to initScript so they can
	 * be shown and exported.
	 */
	void disturb(){		//随机打乱80步，并记录到initScript
      	int i,a;             
      	String ma="";
      	moveFlag=1;
      	int e=-1; 
      	initScript="";
      	for(int j=0;j<80;j++){
      		// floor(random*2000) % 20 gives a face from 0 to 19; % 2 below picks the direction.
      		a=(int)Math.floor(Math.random()*2000)%20;
      		while(e==a)
      			{a=(int)Math.floor(Math.random()*2000)%20;}
      		e=a;
      		ma="";
      		i=(int)Math.floor(Math.random()*2000)%2;
      		if(i==0)      {
      			ma=ma+facename.charAt(a)+";";
      			Turn(a);       }
      		else if(i==1) {
      			ma=ma+facename.charAt(a)+"';";
      			Turn(a+20);       }
      		initScript =initScript+ma;
      	}
      	moveFlag=0;
		return;
	}

    /**
     * Reads the parameters, builds the puzzle and screen layout, and starts the Animator thread.
     * The order matters. locked and Order come before makepoint/makecube, and Formula before
     * script and initScript so that '[n]' calls can be checked against FormulaNum. Face colours
     * and the initial script come before the snapshot that clear restores.
     */
    public void init() {  
        kxflag=0;//初始化完成前不重画
        order=0;
        String  paramString = getParameter("Order");
        if (paramString != null) {
            int i=0;
            for (int i1=0;i1<paramString.length();i1++){ 
                if((paramString.charAt(i1)>='0')&&(paramString.charAt(i1)<='9'))
                    i=i*10+(paramString.charAt(i1)-'0');
            }
        // Digits are collected from anywhere in the parameter and all other characters are
        // skipped, so "1x2" reads as 12; a value of 17 or more leaves order at 0.
        if(i>=0&&i<17) order=i;
        }
        
        LineW=4;//画线的线宽
        bianshuxing=0;
        paramString = getParameter("bianshuxing");
        if (paramString != null) 
             if("Y".equalsIgnoreCase(paramString)) bianshuxing=1;
             else if("N".equalsIgnoreCase(paramString)) bianshuxing=0;
        // Thinner slits are used when edges are outlined.
        if(bianshuxing==0) jianxi =0.005;
        else jianxi =0.0001;
        //locked
        for(int i=0;i<20;i++) Locked[i]=0;
        // Each of the first 20 characters sets the lock of one face, and only the digits '0', '1'
        // and '2' are taken.
        paramString = getParameter("locked");
        if (paramString != null)
            for(int i=0;i<(paramString.length()<20?paramString.length():20);i++)
                if((paramString.charAt(i)>='0')&&(paramString.charAt(i)<='2'))
                    Locked[i]=paramString.charAt(i)-'0';
           // makepoint has to run first, because makecube cuts with the planes it stores in Mxz.
           makepoint();
            makecube();
            
            for (int i=0;i<30;i++){
             dd[i] = new Point3d();
             dc[i] = new Point3d();
             dt[i] = new Point3d();
            }
        
        //公式解析
            Mtop=-1;Ftop=-1;
        paramString = getParameter("Formula");
        if (paramString != null){
            // gongshi keeps the text so that recorded formulas can be appended and the whole
            // exported.
            gongshi=paramString+"";
            getFormula(paramString);
        }else{
            gongshi="";
        
        }
        
        
        DYgongshi=0;
     paramString = getParameter("script");//额外给定操作，Script 字段赋值的内容
      if (paramString != null)
          getMoves(paramString);
        
       paramString = getParameter("fonttype");
      if (paramString != null && !"0".equals(paramString)){
            outlined = true;
         } else{
             outlined = false;
         }
       //背景色
        paramString = getParameter("bgcolor");
        // Six hex digits RRGGBB, each matched against 0-9a-f without regard to case; 'f0dcff'
        // gives (240,220,255), the same as the default.
        if (paramString != null  && paramString.length()==6){
         for(int i=0;i<6;i++)
            for(int j=0;j<16;j++)
                if(Character.toLowerCase(paramString.charAt(i))==("0123456789abcdef").charAt(j))
                    {hex[i]=j;break;}
         bgColor=new Color(hex[0]*16+hex[1],hex[2]*16+hex[3],hex[4]*16+hex[5]);
         }else{
            bgColor=new Color(240,220,255);
         }
        
       //按钮背景色（可能与背景一致或不同）
        paramString = getParameter("butbgcolor");
        if (paramString != null  && paramString.length()==6){
         for(int i=0;i<6;i++)
            for(int j=0;j<16;j++)
                if(Character.toLowerCase(paramString.charAt(i))==("0123456789abcdef").charAt(j))
                    {hex[i]=j;break;}
         buttonBgColor=new Color(hex[0]*16+hex[1],hex[2]*16+hex[3],hex[4]*16+hex[5]);
         }else{
            buttonBgColor=bgColor;
        }
        //高亮色，默认红色
        
        paramString = getParameter("hlcolor");
        if (paramString != null  && paramString.length()==6){
         for(int i=0;i<6;i++)
            for(int j=0;j<16;j++)
                if(Character.toLowerCase(paramString.charAt(i))==("0123456789abcdef").charAt(j))
                    {hex[i]=j;break;}
         hlColor=new Color(hex[0]*16+hex[1],hex[2]*16+hex[3],hex[4]*16+hex[5]);
         }else{
            hlColor=Color.RED;
        }
        //第二背景色，默认同背景色
        paramString = getParameter("bgColor2");
        if (paramString != null  && paramString.length()==6){
         for(int i=0;i<6;i++)
            for(int j=0;j<16;j++)
                if(Character.toLowerCase(paramString.charAt(i))==("0123456789abcdef").charAt(j))
                    {hex[i]=j;break;}
         bgColor2=new Color(hex[0]*16+hex[1],hex[2]*16+hex[3],hex[4]*16+hex[5]);
         }else{
         bgColor2=bgColor;
        }
        //自定义颜色，每6位十六进制为一种，最多16种
        
        paramString = getParameter("colors");
        if (paramString != null ){
           // Up to 16 colours of six hex digits each replace colors[0..15] in order. A trailing
           // group shorter than six characters is ignored.
           for(int i=0;i<16&&i<(paramString.length()/6);i++){
                for(int k=0;k<6;k++)
                    for(int j=0;j<16;j++)
                        if(Character.toLowerCase(paramString.charAt(6*i+k))==("0123456789abcdef").charAt(j))
                            {hex[k]=j;
                            break;}
                colors[i][0]=hex[0]*16+hex[1];
                colors[i][1]=hex[2]*16+hex[3];
                colors[i][2]=hex[4]*16+hex[5];
            }
        }
        int i=0;
        paramString = getParameter("Speed");
        int j=0;
        if (paramString != null){
            for (int k=0;k<paramString.length();k++){ 
                if((paramString.charAt(k)>='0')&&(paramString.charAt(k)<='9'))
                    j=j*10+(paramString.charAt(k)-'0');
            }
            // Digits anywhere in the value are joined into one number, and only 2..19 is accepted.
            if(j>1&&j<20) m_speedC=j;
        }
        
        //coloredit   是否交互改变颜色
        coloredit=0;
        paramString = getParameter("coloredit");
        if (paramString != null  && "Y".equalsIgnoreCase(paramString))coloredit=1;
        
        //各面颜色：每个字符依次为该面一块的颜色编号
        for (i=0;i<20;i++) {
            // Face parameters FaceA..FaceT. The n-th character colours the n-th piece face with
            // that mian, counted over pieces in Cube order and faces in piece order. That is the
            // order in which the exports write them, so an exported string reads back the same. A
            // character outside colorn is skipped but still uses up a face.
            paramString = getParameter("Face"+facename.charAt(i));
            if (paramString != null ){
                j=0;
                 for(int k=0;k<zkuaishu;k++)  
                  for (int l=0;l<Cube[k].ms;l++)  
       if(Cube[k].fp[l].mian==i+1)
         {
             if(j<paramString.length()){
                 int c=colorn.indexOf(paramString.charAt(j)) ;
                 j++;            
                 if(c>=0)  Cube[k].fp[l].c=c;
        }
         }
            }
         }  
      
        //初始公式
        paramString = getParameter("initScript");
        // The initial script is played immediately and before the snapshot, so it becomes the
        // starting position.
        if (paramString != null){
            initScript=paramString+"";
            getInitMoves(paramString);
            doInitMove();
        }
        //先旋转视角
         SpinZ(-18); SpinX(-20);
        //只给了初始公式时，以其逆序作为演示公式
        if(MoveNum==0 && InitMoveNum!=0){
            // With no script, the script becomes the initial script undone: tokens reversed and
            // each one inverted, with formula calls toggled between [n]; and [n]';. An initial
            // A;B'; gives B;A';.
            MoveNum=InitMoveNum;
            MoveDNum=InitMoveDNum;
            MkuohaoNum=IMkuohaoNum;
            Moves=new String [MoveNum+2];
            Mshuoming =new String [MoveDNum+2];
            MoveBS =new int [MoveDNum+2][2];
            MoveKH =new int [MkuohaoNum+2][4];
            for(j=0;j<MkuohaoNum+2;j++) {MoveKH[j][0] =-1;MoveKH[j][1] =-1;}//默认定义设为全未定义
            for(j=0;j<MoveNum;j++){
                if(InitMoves[MoveNum-j-1].charAt(0)=='['){
                    i=InitMoves[MoveNum-j-1].indexOf(']');
                    Moves[j]=InitMoves[MoveNum-j-1].substring(0,i+1);
                    if(InitMoves[MoveNum-j-1].charAt(i+1) =='\'')
                        Moves[j]=Moves[j]+";";//原为逆操作则去掉'
                    else Moves[j]=Moves[j]+"';";//否则加上'
                }
                else { Moves[j]=Fmove(InitMoves,MoveNum-j-1);}            
            }
            for(j=0;j<MoveDNum+2;j++) Mshuoming[j]="";
            //括号范围按逆序重新编号
            i=0;
            // Brackets are mirrored: one over tokens [s,e) becomes [MoveNum-e, MoveNum-s). They
            // are numbered by descending end so they stay in ascending start order. With three
            // tokens, [0,2) becomes [1,3).
            for(j=MoveNum; j>0; j--)
                for(int k=0;k<MkuohaoNum;k++){
                    if(InitMoveKH[k][1]==j){
                        MoveKH[i][0]=MoveNum-InitMoveKH[k][1];
                        MoveKH[i][1]=MoveNum-InitMoveKH[k][0];
                        MoveKH[i][2]=InitMoveKH[k][2];
                        MoveKH[i][3]=0 ;   
                        i++;
                    }
                }
            MoveBS[0][0]=0;
            MoveBS[0][1]=0;
            // Sections are mirrored the same way: boundary j is MoveNum minus the initial script's
            // boundary MoveDNum-j.
            for(j=1;j<MoveDNum+1;j++){
                MoveBS[j][0]=MoveNum-InitMoveBS[MoveDNum-j][0];
                MoveBS[j][1]=MkuohaoNum-InitMoveBS[MoveDNum-j][1];
            }       
        }

      //按钮条处理
        buttonBar=1;
         // buttonbar 0 hides the bar and 1 shows seven buttons. 2, or no script at all, shows only
         // the restart button, and the default is 1.
         buttonHeight=13;
        paramString = getParameter("buttonbar");
        if ("0".equals(paramString)){ buttonBar=0; buttonHeight=0;}
        else if ("1".equals(paramString))  buttonBar=1;
        else if ("2".equals(paramString)||Moves==null ) buttonBar=2;
      
        new Dimension();
        Dimension size = getSize();
        width = size.width;
        height = size.height;
        texttop=size.height;
        int usewidth=width-30;
     
        textHeight=getGraphics().getFontMetrics().getHeight();
        // Layout from the top: two title lines, then one line for the script and one for the
        // formula when a script exists (plus 2 pixels), then the scene, then the button bar. For a
        // 500x580 applet with 15-pixel text, a script and formulas: top is 45, tishiHeight 32, and
        // scene height 580-45-13-32 = 490.
        top=2*textHeight;
        tishiHeight=0;

        
        if(MoveNum>0) {
            tishiHeight=textHeight ;
          top=top+textHeight ;
            if(FormulaNum>0) tishiHeight=tishiHeight+textHeight;
          
        }//表明有公式        
        if(tishiHeight!=0)tishiHeight=tishiHeight+2;

        height=height-top-buttonHeight-tishiHeight;
     
        // The scene is centred in the width left of the 30-pixel sidebar and scaled to half the
        // smaller of that width and the height. Widths 470 and 490 give factor 235 and centre
        // (235, 245).
        xx0=usewidth/2;
        yy0=height/2;
        //先确定默认显示公式行数

        lines=height/textHeight-4;
        // lines, the number of formula rows per sidebar page, is the scene height in text lines
        // minus four marker rows; 490/15-4 = 28.
        gongshiye=0;
 
        if(height < usewidth) usewidth = height;
 
       factor_x = usewidth / 2;
        
        factor_y = usewidth / 2;

        //没有公式时可随机打乱
         if(MoveNum==0){
            // Random scrambling is offered only without a script. initScript is cleared first, so
            // disturb's record is the whole initial script.
            initScript=null;
            paramString = getParameter("Random");
         if (paramString != null  )
           if("Y".equalsIgnoreCase(paramString)) disturb();
        }

        //保存初始状态
        Cubebf = new Pice [zkuaishu] ;
        // Snapshot restored by clear(): pieces, draw order, partial-turn stops, view matrix and
        // face labels as they stand after the initial script and the opening view turn.
        XCubebf= new int[zkuaishu];
        for (i=0;i<zkuaishu;i++) Cubebf[i] = CopyPice(Cube[i]);
        for (i=0;i<zkuaishu;i++)   XCubebf[i] = XCube[i];    
        for (i=0;i<20;i++) Mxzzhuandongt[i] = Mxz[i].zhuandongt;

        m_a11= da11;
     m_a12= da12;
        m_a13= da13;
        m_a21= da21;
        m_a22= da22;
        m_a23= da23;
        m_a31= da31;
        m_a32= da32;
        m_a33= da33;

        
        for (int i1=0;i1<20;i1++) m_mianzhishi[i1]=mianzhishi[i1];
 

        // The label and text area used by F1..F7 sit at texttop, the applet's full height, which
        // is below the visible area until a key moves them up.
        lb=new Label("dd", Label.CENTER);
        lb.setSize(width,20);
        tf=new TextArea("",12,20,TextArea.SCROLLBARS_VERTICAL_ONLY);
        tf.setSize(width,size.height-top-20);

        edited=false;
        // The Animator thread starts here and immediately waits in run() for a request from
        // startAnimation.
        animThread = new Thread(this, "Animator");
        animThread.start();
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        tf.addKeyListener(this);
        painted = true;
        hlflag=false;
        Formulaend = false;
 
        olddir=1;
        moveDir=1;
        MoveIndex=0;
        controlkey=0;

        // Absolute layout: every component is placed with setLocation and setSize. The
        // BorderLayout constraints passed to add have no effect under a null layout.
        setLayout(null);

        add(tf,BorderLayout.CENTER);
        add(lb,BorderLayout.CENTER);
        tf.setLocation(0,texttop);
        tf.setVisible(true);
        lb.setVisible(true);
        lb.setLocation(0,texttop);
        
       //选查看面
        pl=new Panel();
        // Colour-edit controls, hidden until F9: the paint-scope radio buttons, the palette row
        // and the current-colour swatch.
        pl.setLayout(new GridLayout(3,1));
        pl.add(tcdk);pl.add(tczm);pl.add(tcqb);
        tcdk.addKeyListener(this); tczm.addKeyListener(this);  tcqb.addKeyListener(this);
        tcdk.addItemListener(this);  tczm.addItemListener(this); tcqb.addItemListener(this);
        add(pl,BorderLayout.CENTER);
        pl.setSize(60,60);
        pl.setVisible(false);//初始状态为不可视
        pl.setLocation(5,texttop-100); 
       //选颜色
        colorpl=new Panel();
        colorpl.setLayout(new GridLayout(1,22));
        for (int i1=0;i1<22;i1++)  {
            colorbox[i1] =new Checkbox ( "",colorbg, (i1==1) ? true:false);//默认选中第二种颜色
            colorbox[i1].setBackground(new Color(colors[i1][0],colors[i1][1],colors[i1][2]));
            colorpl.add( colorbox[i1]); 
            colorbox[i1].addItemListener(this); 
            colorbox[i1].addKeyListener(this);
        }
        add(colorpl,BorderLayout.CENTER);
        colorpl.setSize(width-20,20);
        colorpl.setVisible(false);//初始状态为不可视
        colorpl.setLocation(10,top); 
        dangqiancolorpl=new Panel();
        dqc.setSize(60,60);
        dangqiancolorpl.setSize(60,80);
        dangqiancolorpl.add(new Label("填充色"));
        dangqiancolorpl.add(dqc);
        add(dangqiancolorpl,BorderLayout.CENTER);
        dangqiancolorpl.setLocation(10,top+20); 
        dangqiancolorpl.setVisible(false);//初始状态为不可视
       
     tczhuangtai=0;
       kxflag=1;//初始化结束后才允许重画
        

    }

 /**
  * Removes the listeners that init added.
  */
 public void destroy() {
        removeMouseListener(this);
        removeMouseMotionListener(this);
        tf.removeKeyListener(this);
        removeKeyListener(this);
    }


    /**
     * Draws only while no playback runs: the two title lines, the scene, the script, formula and
     * description lines when there is a script, and the buttons. During playback, run() draws the
     * frames itself.
     */
    public void paint(Graphics g) {
 
  if(!animating){
      int x=(width-g.getFontMetrics().stringWidth(Title)) / 2;
   if(x<0)x=0;
   drawString(g,Title,x,1*textHeight);
      x=(width-g.getFontMetrics().stringWidth(zuozhe)) / 2;
   if(x<0)x=0;
   drawString(g,zuozhe,x,2*textHeight);
   xianshimq(g);
   if(MoveNum>0) {  
     drawMove();
     if (doFormula) {
           drawFormula();
     }
     drawShuoming();
   }
   drawButtons(g);
  }  
 }
    
   public void xianshigongshiye(Graphics g){

        g.setColor(Color.black);//黑色 
        if(DYgongshi==0) drawString( g,"[◇]",width-30,textHeight);
        else  drawString( g,"[■]",width-30,textHeight) ;
        if (moweiweizhi>chshiweizhi)
            drawString( g," ← ",width-30,2*textHeight);
        //有前页时显示上翻标记
        if(gongshiye>0) 
           drawString( g," ▲ ",width-30,3*textHeight);
        int k=lines;

        //本页各条公式的序号
        if(FormulaNum>0){
            if((gongshiye+1)*lines>=FormulaNum) k=FormulaNum-gongshiye*lines;
            for(int i=0;i<k;i++)
                drawString( g,"["+(gongshiye*lines+i+1)+"]",width-30,(4+i)*textHeight);
        }    
        
        //有后页时显示下翻标记
        if((gongshiye+1)*lines<FormulaNum) 
         drawString( g," ▼ ",width-30,(lines+4)*textHeight) ;
    }
    //--------------------------------------------------------------------------------
   public void repaint(){
            // Paints at once through getGraphics instead of queuing a repaint, and not before init
            // sets kxflag to 1.
            if(kxflag==1){Graphics g=getGraphics();paint(g);g.dispose();}
    }     
    public void update(Graphics g){
            if(kxflag==1)paint(g);
  }    
    //--------------------------------------------------------------
    public void start() { };
    public void stop() { };
    /**
     * Timed wait on animThread's monitor, so a notify from stopAnimation cuts the pause short. It
     * is called from run() and zuogongshi.
     */
    private void sleep(int mmm) {
        synchronized(animThread) {
            try {
                animThread.wait(mmm);
            } catch (InterruptedException e) { this.interrupted=true;}
      }
    }

    /**
     * Animator loop, holding animThread's monitor except while it waits. After a notify, a restart
     * request is answered with notify. Otherwise it steps while moveAnimated holds: one formula
     * token when doFormula is set, else one script token backwards or forwards, each possibly
     * entering or leaving brackets or starting a formula call. When play stops it clears the
     * animation flags and repaints.
     */
    @Override
    public void run() {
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
                if (!restarted) {
                    animating = true;
                    drawButtons = true;
                    while (moveAnimated) {
                        if (moveOne) {
                            moveAnimated = false;
                        }
                        if (doFormula) {
                            // Formulaend tells the script step after this formula that the call
                            // token at MoveIndex has already been played, so only the index moves
                            // on.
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
                                if (FormulaIndex >= FormulaBS[Fhao + 1][0]) {
                                    doFormula = false;
                                    if (!FormulaDir) {
                                        moveDir = -moveDir;
                                    }
                                }
                            } else {
                                // Backward formula play, used for inverse calls during forward
                                // play and for plain calls during backward play.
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
                                    // Brackets that end at this index are pushed before the step
                                    // back into them; the search starts at the innermost open
                                    // bracket.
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
                            // Backward script play. At a bracket's start, finished passes are
                            // counted upwards and play jumps back to its end while passes remain,
                            // otherwise the counter resets and the bracket is popped.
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
                            if (MoveIndex <= 0) {
                                MoveIndex = 0;
                                moveAnimated = false;
                                endflag = true;
                            }
                            if (!endflag) {
                                // Brackets that end here are pushed, so their passes can be
                                // counted while going back.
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
                                        // Stepping back into a call plays the formula the other
                                        // way. A plain call runs backwards from its end with
                                        // moveDir kept at -1. An inverse call runs forwards from
                                        // its start with moveDir flipped to 1. Counters restart at
                                        // 0.
                                        if (number > 0 && number <= FormulaNum) {
                                            Fhao = number - 1;
                                            doFormula = true;
                                            Ftop = -1;
                                            if (FormulaDir) {
                                                Fkhindex = FormulaBS[Fhao + 1][1];
                                                FormulaIndex = FormulaBS[Fhao + 1][0];
                                            } else {
                                                Fkhindex = FormulaBS[Fhao][1];
                                                FormulaIndex = FormulaBS[Fhao][0];
                                                moveDir = -moveDir;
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
                            }
                        } else {
                            // Forward play: the token at MoveIndex is played unless a formula
                            // called from it has just finished.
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
                                // A call only sets up formula mode without playing anything. The
                                // next iterations play the formula, and MoveIndex stays on the
                                // call until it ends.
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
                            // MoveIndex advances only when no formula is running; brackets that
                            // end here then repeat or close, as in doInitMove.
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
                        // When play stops, the button highlight is cleared, the token highlight is
                        // cleared at either end, and the frame is repainted through paint.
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
        // Releasing a pressed button redraws the bar. The highlight is dropped only when the press
        // finished its work at once (xianshi 1).
        dragging = false;
        if (pushed) {
            pushed = false;
            drawButtons = true;
            if (xianshi == 1) {
                buttonPressed = -1;
            }
            drawButtons(getGraphics());
        }
        event.consume();
    }

    // animation mode started by each button index
    private static final int[] buttonAction = {-1, 3, 1, -1, 0, 2, 4, -1};
    /**
     * Modifier state kept by keyPressed and keyReleased and read by mouseClicked. These fields are
     * static, so every instance in the same JVM shares them.
     */
    static int shiftkey;
    static int controlkey;
    static int altkey;

    @Override
    public void mousePressed(MouseEvent event) {
        // Records the press for dragging and dispatches button presses. Button 3 stops playback
        // or, when idle, flips mirrored. Button 0 restores the start and repaints, and button 7
        // restores the start. The others start playback modes through buttonAction.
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
        // Turns the view while not playing, provided the press started inside the scene band.
        // Vertical motion rotates about x and horizontal motion about y, at 360 degrees per applet
        // width or height, so 50 pixels down in a 500-wide applet turns 36 degrees. painted blocks
        // nested redraws.
        if (!animating) {
            int x = event.getX();
            int y = event.getY();
            if (pushed) {
                return;
            }
            if (dragging && prevy > top && prevy < height + top && painted) {
                painted = false;
                double angleX = (y - prevy) * (360.0 / getSize().width);
                double angleY = (prevx - x) * (360.0 / getSize().height);
                SpinX(angleX);
                SpinY(angleY);
                Graphics graphics = getGraphics();
                xianshimq(graphics);
                drawButtons(graphics);
                graphics.dispose();
                painted = true;
            }
            prevx = x;
            prevy = y;
        }
        event.consume();
    }

	/**
	 * 回放状态下：点击主图转动被点击的面，点击右侧栏定义公式、回退、翻页或执行公式；
	 * 涂色状态下：给被点击的面涂色
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Scene clicks hit-test the faces of the uncut icosahedron Icosa through the current view,
		// with y shifted by top because the scene image is drawn at y=top. The first visible face
		// that contains the point is taken.
		if (animating == false) {
			if (tczhuangtai == 0) {
				if (painted == true) {
					if (e.getX() <= width - 30) {
						painted = false;

						Point3d[] bbb = new Point3d[Icosa.ds];
						Point3d[] cc = new Point3d[Icosa.ds];
						double px[] = new double[Icosa.ds];// 在计算机屏幕坐标系上的x轴坐标
						double py[] = new double[Icosa.ds];
						int ddx[] = new int[Icosa.ds];
						int ddy[] = new int[Icosa.ds];
						for (int i = 0; i < Icosa.ds; i++) {
							bbb[i] = new Point3d();
							cc[i] = new Point3d();
						}
						// 在画面中央建立新坐标系
						for (int i = 0; i < Icosa.ds; i++) {
							dbh3(bbb[i], Icosa.p[i]);
						}
						for (int i = 0; i < Icosa.ds; i++) {
							px[i] = dbh5xx(bbb[i]);
							py[i] = dbh5yy(bbb[i]);
						}
						for (int i = 0; i < Icosa.ds; i++) {
							ddx[i] = dbh5x(bbb[i]);
							ddy[i] = dbh5y(bbb[i]);
						}
						int j = -1;
						boolean yao = false;
						for (int i = 0; i < Icosa.ms; i++) {
							Path2D p3 = new Path2D.Double();
							int a = Icosa.fp[i].dd[0];
							int b = Icosa.fp[i].dd[1];
							int c = Icosa.fp[i].dd[2];
							double ax, ay, bx, by, cx, cy, fw;
							ax = px[Icosa.fp[i].xh[a]];
							ay = py[Icosa.fp[i].xh[a]];
							bx = px[Icosa.fp[i].xh[b]];
							by = py[Icosa.fp[i].xh[b]];
							cx = px[Icosa.fp[i].xh[c]];
							cy = py[Icosa.fp[i].xh[c]];
							fw = ax * by + ay * cx + bx * cy - by * cx - ax * cy - ay * bx;
							// 当fw=<0时为可视面
							if (fw <= 0) {
								p3.moveTo(ddx[Icosa.fp[i].xh[0]], ddy[Icosa.fp[i].xh[0]]);// 定位到多边形的第一个点
								for (int k = 1; k < Icosa.fp[i].ds; k++) {
									p3.lineTo(ddx[Icosa.fp[i].xh[k]], ddy[Icosa.fp[i].xh[k]]);// 定位到多边形的其他点
								}
								p3.lineTo(ddx[Icosa.fp[i].xh[0]], ddy[Icosa.fp[i].xh[0]]);// 封闭多边形的最后一边
								if (p3.contains(e.getX(), e.getY() - top)) {// 判断是否找到了被点击的点
									j = i;
									yao = true;
								}
							}
							if (yao == true)
								break;
						}
						if (j >= 0) {
							// Alt: whole rotation about the clicked face, recorded as j+40 so that
							// MoveToText writes a lower-case letter. The left button (getButton 1)
							// adds 20, which selects the other direction.
							if (altkey == 1) {
								if (j >= 0) {
									if (e.getButton() == 1) {
										j += 20;
									}
									if (shuru == 1) {
										shuru = 0;
										if (Mtext == null)
											chshiweizhi = 0;
										else
											chshiweizhi = Mtext.length();
									}

									MoveToText(j + 40);
									SpinM(j, mianzhuanhuan(j % 20));
								}
							} else {
								if (e.getButton() == 1) {
									j += 20;
								}
								// Shift makes a partial turn, stepping the face's stop as doMove
								// does for a single + or -. Without Shift, the turn is whatever
								// takes the face back to stop 0: 120 degrees from stop 0, and from
								// stop 1 (at 44.48 degrees) either 75.52 forwards or 44.48
								// backwards.
								if (isqiefen(j % 20) && Locked[j % 20] != 1) {

									if (shiftkey == 1) {
										if (Mxz[j % 20].zhuandongt == 0) {
											if (j < 20) {
												zhuandongjiao = 44.477512185929925;
												Mxz[j % 20].zhuandongt = 1;
											} else {
												zhuandongjiao = 44.477512185929925;
												Mxz[j % 20].zhuandongt = 2;
											}
										} else if (Mxz[j % 20].zhuandongt == 1) {
											if (j < 20) {
												zhuandongjiao = 31.04497562814015;
												Mxz[j % 20].zhuandongt = 2;
											} else {
												zhuandongjiao = 44.477512185929925;
												Mxz[j % 20].zhuandongt = 0;
											}
										} else {
											if (j < 20) {
												zhuandongjiao = 44.477512185929925;
												Mxz[j % 20].zhuandongt = 0;
											} else {
												zhuandongjiao = 31.04497562814015;
												Mxz[j % 20].zhuandongt = 1;
											}
										}
									} else {
										if (Mxz[j % 20].zhuandongt == 0) {
											zhuandongjiao = 120.0;
										} else if (Mxz[j % 20].zhuandongt == 1) {
											if (j < 20) {
												zhuandongjiao = 75.52248781407008;
											} else {
												zhuandongjiao = 44.477512185929925;
											}
											Mxz[j % 20].zhuandongt = 0;
										} else {
											if (j < 20) {
												zhuandongjiao = 44.477512185929925;
											} else {
												zhuandongjiao = 75.52248781407008;
											}
											Mxz[j % 20].zhuandongt = 0;
										}
									}
									// The first face click after sidebar formula clicks marks the
									// current end of Mtext as the lower limit for sidebar undo.
									if (shuru == 1) {
										shuru = 0;
										if (Mtext == null)
											chshiweizhi = 0;
										else
											chshiweizhi = Mtext.length();
									}
									MoveToText(j);

									Turn(j);
								}
							}
						}
					} else {
						// Sidebar clicks: the row is (y-top)/textHeight, matching the rows that
						// xianshigongshiye draws.
						int i;
						i = (e.getY() - top) / textHeight;
						if (i == 0) {
							// The first click starts recording at the current end of Mtext. The
							// second click turns everything recorded since into a new formula,
							// appended to gongshi with '&' and reparsed.
							if (DYgongshi == 0) {
								DYgongshi = 1;
								if (Mtext == null)
									GSoffset = 0;
								else
									GSoffset = Mtext.length();
							} else {
								if (Mtext != null && Mtext.length() > GSoffset) {
									if (gongshi.length() > 1)
										gongshi = gongshi + "&" + Mtext.substring(GSoffset);
									else
										gongshi = Mtext.substring(GSoffset);
									getFormula(gongshi);
								}
								DYgongshi = 0;
							}
							repaint();
						} else if (i == 1) {// 回退
							// Undo takes the token that ends at moweiweizhi, plays its inverse,
							// and moves moweiweizhi back to that token's start. It then records
							// the inverse, which removes the last token of Mtext when the two
							// match.
							if (moweiweizhi > chshiweizhi) {
								int ff = Mtext.lastIndexOf(';', moweiweizhi - 2);
								String gongshi = FanXiang(Mtext.substring(ff + 1, moweiweizhi));
								moweiweizhi = ff + 1;
								painted = true;
								doMove(gongshi);
								painted = false;
								MoveToText(gongshi);
							}
						} else if (i == 2) {// 上页
							if (gongshiye > 0)
								gongshiye--;
							repaint();
						} else if (i == lines + 3) {// 下页
							if ((gongshiye + 1) * lines < FormulaNum)
								gongshiye++;
							repaint();
						} else if (i > 2 && i - 3 < lines) {
							int di = lines;
							int k = 1;
							// On the last page only the rows left after the earlier pages are
							// filled; a click below them is ignored.
							if ((gongshiye + 1) * lines >= FormulaNum)
								di = FormulaNum - gongshiye * lines;
							if (i - 3 < di) {
								if (e.getButton() == 1)
									k = 0;
								// Row 3 of page p is formula p*lines+1. The left button (k 0)
								// plays it inverted.
								int dy = gongshiye * lines + i - 2;
								// The first formula click after face clicks sets the undo end
								// moweiweizhi to the current length of Mtext.
								if (shuru == 0) {
									shuru = 1;
									if (Mtext == null)
										moweiweizhi = 0;
									else
										moweiweizhi = Mtext.length();
								}
								zuogongshi(dy, k);
								MoveToText(dy, k);
								DYgongshi = 0;
							}
						}
					}
					painted = true;
				}
			} else if (tczhuangtai == 1) {
				// Colour editing: pieces are searched from the last draw position down, so the
				// front-most piece comes first, and within a piece only its visible faces are
				// tried. The first face containing the click is painted according to tcfangshi.
				if (painted == true) {
					boolean yao = false;
					int j = -1;
					int k = -1, k1 = -1;
					int yy = 0;
					int i = zkuaishu, j1;
					for (; i > 0;) {
						for (j1 = 0; j1 < Cube[XCube[i - 1]].ms; j1++) {
							if (Cube[XCube[i - 1]].fp[j1].mian > 0)
								yy = 0;
							else
								yy = 0;
							for (int k2 = 0; k2 < Cube[XCube[i - 1]].fp[j1].ds; k2++) {
								dc[k2].x = Cube[XCube[i - 1]].p[Cube[XCube[i - 1]].fp[j1].xh[k2]].x;
								dc[k2].y = Cube[XCube[i - 1]].p[Cube[XCube[i - 1]].fp[j1].xh[k2]].y;
								dc[k2].z = Cube[XCube[i - 1]].p[Cube[XCube[i - 1]].fp[j1].xh[k2]].z;
								dbh3(dd[k2], dc[k2]);
							}
							int a = Cube[XCube[i - 1]].fp[j1].dd[0];
							int b = Cube[XCube[i - 1]].fp[j1].dd[1];
							int c = Cube[XCube[i - 1]].fp[j1].dd[2];
							double ax, ay, bx, by, cx, cy, fw;
							ax = dbh5xx(dd[a]);
							ay = dbh5yy(dd[a]);
							bx = dbh5xx(dd[b]);
							by = dbh5yy(dd[b]);
							cx = dbh5xx(dd[c]);
							cy = dbh5yy(dd[c]);
							fw = ax * by + ay * cx + bx * cy - by * cx - ax * cy - ay * bx;
							// 当fw=<0时为可视面
							if (fw <= 0) {
								Path2D p3 = new Path2D.Double();
								p3.moveTo(dbh5x(dd[0]), dbh5y(dd[0]));// 定位到多边形的第一个点
								for (int k2 = 1; k2 < Cube[XCube[i - 1]].fp[j1].ds; k2++) {
									p3.lineTo(dbh5x(dd[k2]), dbh5y(dd[k2]));// 定位到多边形的其他点
								}
								p3.lineTo(dbh5x(dd[0]), dbh5y(dd[0]));// 封闭多边形的最后一边
								if (p3.contains(e.getX(), e.getY() - top)) {// 判断是否找到了被点击的点
									k = i - 1;
									k1 = j1;
									yy = 1;
									j = j1;
									yao = true;
								}
							}
							if (yao == true)
								break;
						}
						if (yao == true)
							break;
						i--;
					}
					// k is a draw position, and XCube[k] turns it into the Cube index that the
					// paint steps use.
					int l = k >= 0 ? XCube[k] : -1;
					if (l >= 0) {
						// 改变颜色
						if (tcfangshi == 1) { // 单面涂色
							if (Cube[l].fp[k1].mian > 0)
								Cube[l].fp[k1].c = dqcolor;
						} else if (tcfangshi == 2) { // 同面涂色
							for (int k2 = 0; k2 < zkuaishu; k2++) {
								for (int k3 = 0; k3 < Cube[k2].ms; k3++) {
									if (Cube[k2].fp[k3].mian == Cube[l].fp[k1].mian)
										Cube[k2].fp[k3].c = dqcolor;
								}
							}
						} else {// 全面涂色
							for (int k2 = 0; k2 < zkuaishu; k2++) {
								for (int k3 = 0; k3 < Cube[k2].ms; k3++) {
									if (Cube[k2].fp[k3].mian > 0)
										Cube[k2].fp[k3].c = dqcolor;
								}
							}
						}
						repaint();
					}
				}
			}
		}
		e.consume();
	}

	/**
	 * Inverse lookup in mianzhishi: the letter index that currently names physical face mm.
	 * mianzhishi stays a permutation, so any face 0..19 is found; any other value gives 0.
	 */
	int mianzhuanhuan(int mm) {
		int s = 0;
		for (int i = 0; i < 20; i++) {
			if (mianzhishi[i] == mm) {
				s = i;
				break;
			}
		}
		return s;
	}

	/**
	 * Appends a token to Mtext unless it undoes the last one, which is then removed instead. The
	 * last token starts after the ';' before the final one, so 'A;B;' plus 'B';' gives 'A;'.
	 */
	void MoveToText(String gongshi) {
		String fanxiang = FanXiang(gongshi);
		if (Mtext != null) {
			if (Mtext.length() > 1) {
				int q = Mtext.lastIndexOf(';', Mtext.length() - 2);
				if (fanxiang.equals(Mtext.substring(q + 1))) {
					Mtext = Mtext.substring(0, q + 1);
				} else {// 不为连续逆操作
					Mtext = Mtext + gongshi;
				}
			} else
				Mtext = gongshi;
		} else
			Mtext = gongshi;
	}

	/**
	 * Records a formula call, '[n];' when k is 1 and '[n]';' otherwise. When the last token is the
	 * opposite call, it is removed instead.
	 */
	void MoveToText(int n, int k) {
		String s = "[" + n + "]", s1 = "[" + n + "]", ms = "", ms1 = "";
		if (k == 1) {
			ms = s + ";";
			ms1 = s1 + "\';";
		} else {
			ms1 = s1 + ";";
			ms = s + "\';";
		}
		if (Mtext != null) {
			if (Mtext.length() > 1) {
				int q = Mtext.lastIndexOf(';', Mtext.length() - 2);
				if (ms1.equals(Mtext.substring(q + 1))) {
					Mtext = Mtext.substring(0, q + 1);
				} else {
					Mtext = Mtext + ms;
				}
			} else
				Mtext = ms;
		} else
			Mtext = ms;
	}

    // Appends move i to the ';'-separated move text, combining it with the last move when it turns the same face.
    void MoveToText(int i) {
        // i below 40 is a face turn (20..39 in the other direction), written with the face's
        // current upper-case letter. 40 and above is a whole rotation, written in lower case,
        // which takes only a ' or no suffix.
        int i1 = i;
        int i2 = 0;
        String s = "";
        if (i < 40) {
            s += facename.charAt(mianzhuanhuan(i1 % 20));
        } else {
            i1 = i - 40;
            i2 = 1;
            s += Character.toLowerCase(facename.charAt(mianzhuanhuan(i1 % 20)));
        }
        if (Mtext != null) {
            if (Mtext.length() > 1) {
                int t = Mtext.lastIndexOf(';', Mtext.length() - 2);
                // When the last token uses the same letter, its suffix and the new turn are merged
                // into one replacement, according to the turn direction and zhuandongjiao. Three
                // full turns cancel, so 'A;' followed by another full A turn becomes 'A';', and
                // one more removes it.
                if (t + s.length() + 1 < Mtext.length()) {
                    if (s.equals(Mtext.substring(t + 1, t + s.length() + 1))) {
                        if (i2 == 1) {
                            if (i1 >= 20) {
                                if ("\';".equals(Mtext.substring(t + s.length() + 1))) {
                                    s = s + ";";
                                } else if (";".equals(Mtext.substring(t + s.length() + 1))) {
                                    s = "";
                                }
                            } else if (";".equals(Mtext.substring(t + s.length() + 1))) {
                                s = s + "\';";
                            } else if ("\';".equals(Mtext.substring(t + s.length() + 1))) {
                                s = "";
                            }
                        } else {
                            if (i1 >= 20) {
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
                                        s = s + "-;" + facename.charAt(mianzhuanhuan(i1 % 20)) + "\';";
                                    } else if ("--;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "--;" + facename.charAt(mianzhuanhuan(i1 % 20)) + "\';";
                                    }
                                } else if (zhuandongjiao < 50) {
                                    if (";".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "++;" + "";
                                    } else if ("\';".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "\';" + facename.charAt(mianzhuanhuan(i1 % 20)) + "-;";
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
                                        s = s + "\';" + facename.charAt(mianzhuanhuan(i1 % 20)) + "--;";
                                    } else if ("-;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "\';";
                                    } else if ("--;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "\';" + facename.charAt(mianzhuanhuan(i1 % 20)) + "-;";
                                    } else if ("++;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = "";
                                    } else if ("+;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "-;";
                                    }
                                }
                            } else {
                                if (zhuandongjiao == 120) {
                                    if (";".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "\';";
                                    } else if ("\';".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = "";
                                    } else if ("+;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "+;" + facename.charAt(mianzhuanhuan(i1 % 20)) + ";";
                                    } else if ("++;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "++;" + facename.charAt(mianzhuanhuan(i1 % 20)) + ";";
                                    } else if ("-;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "++;";
                                    } else if ("--;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "+;";
                                    }
                                } else if (zhuandongjiao < 50) {
                                    // Same direction, single partial step: 'A+;' becomes 'A++;'
                                    // and 'A-;' is cancelled. 'A;' becomes 'A;A+;', because a full
                                    // turn plus a partial step stays as two tokens.
                                    if (";".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + ";" + facename.charAt(mianzhuanhuan(i1 % 20)) + "+;";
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
                                        s = s + ";" + facename.charAt(mianzhuanhuan(i1 % 20)) + "++;";
                                    } else if ("\';".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "-;";
                                    } else if ("+;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + ";";
                                    } else if ("++;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + ";" + facename.charAt(mianzhuanhuan(i1 % 20)) + "+;";
                                    } else if ("--;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = "";
                                    } else if ("-;".equals(Mtext.substring(t + s.length() + 1))) {
                                        s = s + "+;";
                                    }
                                }
                            }
                        }
                        Mtext = Mtext.substring(0, t + 1) + s;
                    } else {
                        // A different letter: a fresh token is appended. It takes ' for the
                        // reverse direction, -- or - for reverse partial turns over or under 45
                        // degrees, and ++ or + for forward ones; whole rotations take only ' or
                        // nothing.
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
                // Mtext holds at most one character here, so the new token replaces it.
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
            // Nothing has been recorded yet, so the token starts Mtext.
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
     * Shows the hovered button's text in the status bar. Button 3 shows a fixed alternative text
     * while nothing is playing.
     */
    public void mouseMoved(MouseEvent mouseEvent) {
        int i = mouseEvent.getX();
        int j = mouseEvent.getY();
        String s = "Drag the cube with a mouse";
        if (i >= 0 && i < width && j >= height + top && j < height + top + buttonHeight) {
            buttonPressed = selectButton(i, j);
            if (buttonPressed >= 0) s = buttonDescriptions[buttonPressed];
            if (buttonPressed == 3 && !animating) {
                s = "\u968f\u673a\u6253\u4e71";
            }
        }
        if (s != buttonDescription) {
            buttonDescription = s;
            showStatus(s);
        }
        mouseEvent.consume();
    }

   /**
    * Tracks Shift, Ctrl and Alt for mouseClicked and handles F1..F9. F9 (when coloredit is 1)
    * opens colour editing and drops the recorded and initial scripts. F8 restores the start, and
    * F2 hides the text and colour tools. F1 and F3..F7 show help, Mtext, initScript or generated
    * export text in the text area under a label.
    */
   public void keyPressed(KeyEvent key)
   {
   	 int ky=key.getKeyCode();
   	 if(ky==KeyEvent.VK_SHIFT)
   	 {
   	 	shiftkey=1;
   	 }
   	 else if(ky==KeyEvent.VK_CONTROL)
   	 {
   	 	controlkey=1;
   	 }
   	 else if(ky==KeyEvent.VK_ALT)
   	 	altkey=1;
   	 else if(ky==KeyEvent.VK_F9)//coloredit
   	 {
   	 	if(coloredit==1)
		{
			lb.setLocation(0,texttop);
			tf.setLocation(0,texttop);
			dangqiancolorpl.setVisible(true);
			pl.setVisible(true);
			colorpl.setVisible(true);
			Mtext=null;
			initScript=null;	
			// tsflag makes the exports write each face's current colours instead of the Face
			// parameters.
			tsflag=tczhuangtai=1;
		}
   	 }
   	 else if(ky==KeyEvent.VK_F8)//作废
   	 {
   	 	clear();
		lb.setLocation(0,texttop);
		tf.setLocation(0,texttop);
		dangqiancolorpl.setVisible(false);
		pl.setVisible(false);
		colorpl.setVisible(false);
		tczhuangtai=0;
		repaint();
	 }
	 else if(ky==KeyEvent.VK_F1)
	 {
		lb.setText("帮助文件");
		lb.setLocation(0,top);
		tf.setText(help);
		tf.setLocation(0,top+20);
	 }
	 else if(ky==KeyEvent.VK_F2)
	 {
		lb.setLocation(0,texttop);
		tf.setLocation(0,texttop);
		dangqiancolorpl.setVisible(false);
		pl.setVisible(false);
		colorpl.setVisible(false);
		tczhuangtai=0;
		repaint();
	 }
	 else if(ky==KeyEvent.VK_F3)
	 {
		lb.setText("操作过程序列");
		lb.setLocation(0,top);
		tf.setText(Mtext);
		tf.setLocation(0,top+20);  
	 }
	 else if(ky==KeyEvent.VK_F4)
	 {
		lb.setText("初始化序列");	
		lb.setLocation(0,top);
		tf.setText(initScript);
		tf.setLocation(0,top+20);
	 }
	 else if(ky==KeyEvent.VK_F5)
	 {
		shengchengdiscuz();
		lb.setText("魔方吧Discuz代码");
		lb.setLocation(0,top);
		tf.setText(Discuz);
		tf.setLocation(0,top+20);
	 }
	 else if(ky==KeyEvent.VK_F6)
	 {
		lb.setText("网页html代码");
		lb.setLocation(0,top);
		shengchenghtml();
		tf.setText(html);
		tf.setLocation(0,top+20);
	 }
	 else if(ky==KeyEvent.VK_F7)
	 {
		lb.setText("其他参数");
		lb.setLocation(0,top);
		shengchengqtcs();
		tf.setText(qtcs);
		tf.setLocation(0,top+20);
	 }
   }

    /**
     * Builds a forum-style [param] tag block that reproduces the current puzzle. It holds every
     * applet parameter in paramsname except Formula, the FaceX colours (the current ones after F9,
     * otherwise the parameters), then gongshi as Formula, initScript, and Mtext as script. Face
     * colours are written in the same piece and face order that init reads them in.
     */
    void shengchengdiscuz()
    {
    	Discuz="[ESMTjava=450,400]\n";
    	for(int i=0;i<12;i++)
    	{
    		if(i!=1)
    		{
	    		String s=getParameter(paramsname[i]);
    			if(s!=null)
    				Discuz+="[param="+paramsname[i]+"]"+s+"[/param]\n";
    		}
    	}
    	for(int i=0;i<20;i++)
    	{
    		if(tsflag==0)
    		{
	    		String s=getParameter("Face"+facename.charAt(i));
    			if(s!=null)
    				Discuz+="[param="+"Face"+facename.charAt(i)+"]"+s+"[/param]\n";
    		}
    		else
    		{
	    		Discuz+="[param="+"Face"+facename.charAt(i)+"]";
    			for(int ii=0;ii<zkuaishu;ii++)
	    		{
    				for(int j=0;j<Cube[ii].ms;j++)
    				{
    					if(Cube[ii].fp[j].mian-1==i)
    					{
    						Discuz+=""+colorn.charAt(Cube[ii].fp[j].c);
    					}
    				}
    			}
    			Discuz+="[/param]\n";
    		}
    	}
    	
    	if(gongshi.length()>2)
    	{
    		Discuz+="[param="+paramsname[1]+"]"+gongshi+"[/param]\n";
    	}
    	if(initScript!=null)
    		Discuz+="[param=initScript]"+initScript+"[/param]\n";
    	if(Mtext!=null)
    		Discuz+="[param=script]"+Mtext+"[/param]\n";
    	Discuz+="[/ESMTjava]\n";
    }
    
   /**
    * Same content as shengchengdiscuz, written as an applet tag with param elements.
    */
   void shengchenghtml()
    {
    	html="<p align=\"center\"><APPLET code=\"ESMTPlay.class\" archive=\"ESMTPlay.jar\" codebase=\".\" height=580 width=500 />";
    	for(int i=0;i<12;i++)
    	{
    		if(i!=1)
    		{
	    		String s=getParameter(paramsname[i]);
    			if(s!=null)
    				html+="<param name=\""+paramsname[i]+"\" VALUE=\""+s+"\" />\n";
    		}
    	}
    	for(int i=0;i<20;i++)
    	{
    		if(tsflag==0)
    		{
	    		String s=getParameter("Face"+facename.charAt(i));
    			if(s!=null)
    				html+="<param name=\""+"Face"+facename.charAt(i)+"\" VALUE=\""+s+"\" />\n";
    		}
    		else
    		{
	    		html+="<param name=\""+"Face"+facename.charAt(i)+"\" VALUE=\"";
    			for(int ii=0;ii<zkuaishu;ii++)
	    		{
    				for(int j=0;j<Cube[ii].ms;j++)
    				{
    					if(Cube[ii].fp[j].mian-1==i)
    					{
    						html+=""+colorn.charAt(Cube[ii].fp[j].c);
    					}
    				}
    			}
    			html+="\" />\n";
    		}
    	}
    	
    	if(gongshi.length()>2)
    	{
    		html+="<param name=\""+paramsname[1]+"\" VALUE=\""+gongshi+"\" />\n";
    	}
    	if(initScript!=null)
    		html+="<param name=\"initScript\" VALUE=\""+initScript+"\" />\n";
    	if(Mtext!=null)
    		html+="<param name=\"script\" VALUE=\""+Mtext+"\" />\n";
    	html+="</APPLET></p>\n";
    }

    /**
     * name=value; lines for the appearance parameters and the face colours. Order, Formula, locked
     * and bianshuxing are left out.
     */
    void shengchengqtcs()
    {
    	qtcs="";
    	for(int i=0;i<12;i++)
    	{
    		if(i!=0&&i!=1&&i!=7&&i!=1&&i!=11)
    		{
	    		String s=getParameter(paramsname[i]);
    			if(s!=null)
    				qtcs+=paramsname[i]+"="+s+";\n";
    		}
    	}
    	for(int i=0;i<20;i++)
    	{
    		if(tsflag==0)
    		{
	    		String s=getParameter("Face"+facename.charAt(i));
    			if(s!=null)
    				qtcs+="Face"+facename.charAt(i)+"="+s+";\n";
    		}
    		else
    		{
	    		qtcs+="Face"+facename.charAt(i)+"=";
    			for(int ii=0;ii<zkuaishu;ii++)
	    		{
    				for(int j=0;j<Cube[ii].ms;j++)
    				{
    					if(Cube[ii].fp[j].mian-1==i)
    					{
    						qtcs+=""+colorn.charAt(Cube[ii].fp[j].c);
    					}
    				}
    			}
    			qtcs+=";\n";
    		}
    	}
    }

   /**
    * Clears the modifier flags set in keyPressed.
    */
   public void keyReleased(KeyEvent key)
   {
   	 int ky=key.getKeyCode();
   	 if(ky==KeyEvent.VK_SHIFT)
   	 {
   	 	shiftkey=0;
   	 }
   	 else if(ky==KeyEvent.VK_CONTROL)
   	 {
   	 	controlkey=0;
   	 }
   	 else if(ky==KeyEvent.VK_ALT)
   	 	altkey=0;
   }

   public void keyTyped(KeyEvent key)
   {
   }

   /**
    * Called for both the palette boxes and the scope radio buttons. It reads the selected palette
    * box into dqcolor and the swatch, and the selected scope box into tcfangshi.
    */
   public void itemStateChanged(ItemEvent event) {
         int i=-1;
         int ii;
   		for(ii=0;ii<22;ii++)
   			{ 
             if(colorbox[ii].getState())  // 取得当前事件源的状态。     
             {
                 i=ii;
                 break;
             }
        			}
      // 把当前颜色显示区设置为所选中的颜色
        dqc.setBackground(new Color(colors[ii][0],colors[ii][1],colors[ii][2]));
        dqcolor=i;
       
       if(tcdk.getState())
       	tcfangshi=1;  
       if(tczm.getState())
         	tcfangshi=2; 
       if(tcqb.getState())
         	tcfangshi=3; 
  
     }
}
