import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class ESMTPlay extends Applet implements Runnable, MouseListener, MouseMotionListener , KeyListener,ItemListener{
	private TextArea tf;
	private Label lb;
	private Panel pl;
	private CheckboxGroup cbg = new CheckboxGroup();
	/**
	 * Single-block mode is the default of the three exclusive choices.
	 */
	private Checkbox tcdk = new Checkbox("单块", cbg, true);
	private Checkbox tczm = new Checkbox("整面", cbg, false);
	private Checkbox tcqb = new Checkbox("全部", cbg, false);
	private Panel colorpl;
	private CheckboxGroup colorbg = new CheckboxGroup();
	/**
	 * One checkbox per entry in colors (22).
	 */
	private Checkbox[] colorbox = new Checkbox[22];
	private Panel dangqiancolorpl;
	private Canvas dqc = new Canvas();
	/**
	 * Index into colors, starting at the white entry.
	 */
	private int dqcolor = 1;// 颜色编号
	private int tcfangshi = 1;// 动画转动方式
	private int tczhuangtai = 0;// 动画动画状态
	private int tsflag = 0;// 显示提示
	private int coloredit = 0;// 颜色编辑状态
	private int kxflag = 0;// 显示控制面板标识

	private int width;// 窗口长度
	private int height;// 窗口高度
	private int top;// 窗口上边沿
	private int texttop;// 文本框上边沿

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

	private double m_a11;
	private double m_a12;
	private double m_a13;
	private double m_a21;
	private double m_a22;
	private double m_a23;
	private double m_a31;
	private double m_a32;
	private double m_a33;

	private double sa11;
	private double sa12;
	private double sa13;
	private double sa21;
	private double sa22;
	private double sa23;
	private double sa31;
	private double sa32;
	private double sa33;

	private double factor_x;
	private double factor_y;
	private double xx0;
	private double yy0;
	private double zz0;
	private double xx1;
	private double yy1;
	private double zz1;
	private int order;// 魔方阶数
	private int LineW;

	/**
	 * 21 slots, matching xuhao and Mxzzhuandongt.
	 */
	private MianXZ[] Mxz = new MianXZ[21];
	private Pice Icosa;
	private Pice[] Cube;
	private Pice[] Cubebf;

	private int[] XCube;
	private int[] XCubebf;
	private int[] Mxzzhuandongt = new int[21];// 面转动临时变量
	private double jianxi = 0.005;// 转动剪译值
	private int zkuaishu;// 快速转动快数
	private int zhuanceng0;// 转动层0
	private int zhuanceng1;// 转动层1
	private int fendian0;// 分点0
	private int fendian1;// 分点1
	private int shuxing0;// 属性0
	private int shuxing1;// 属性1
	private int bianshuxing = 1;// 边属性
	private double rxy;
	private double rxz;
	private double ryz;
	private int paixuflag;
	private int iszhuandong = 0;// 判断是否在操作
	/**
	 * A third of a full turn, matching the three-fold symmetry of a triangular face.
	 */
	private double zhuandongjiao = 120.0;
	/**
	 * One lock flag per face.
	 */
	private int[] Locked = new int[20];
	/**
	 * dd, dc and dt each hold up to 30 points; xpoints and ypoints hold up to 10 vertices per
	 * polygon.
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
	 * The first 20 characters are upper-case and the last 20 lower-case, one of each per face
	 * index 0 to 19.
	 */
	private static final String facename = "ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst";
	/**
	 * One character per entry in colors, so both must stay at 22 entries.
	 */
	private static final String colorn = "0123456789abcdefghijkl";
	/**
	 * The 21 characters match the 21 slots of Mxz and Mxzzhuandongt.
	 */
	private static final String xuhao = "123456789abcdefghijkl";
	/**
	 * Identity mapping of the 20 faces; entry i starts as i.
	 */
	private int[] mianzhishi = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 };
	private int[] m_mianzhishi = new int[20];
	private int m_speedC = 8;
	/**
	 * Off-screen image used as the second buffer for drawing.
	 */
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
	 * Eight labels, indexed by button position.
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

	private int MoveNum = 0;
	private int MoveDNum = 0;
	private int MkuohaoNum = 0;
	private String[] Moves;
	private String[] Mshuoming;
	private int[] Mshuomingindex;
	private int[][] MoveBS;
	private int[][] MoveKH;
	/**
	 * Holds at most 15 entries. The same bound applies to IMkuohaozhan and Fkuohaozhan.
	 */
	private int[] Mkuohaozhan = new int[15];
	private int Mtop;

	private int InitMoveNum = 0;
	private int InitMoveDNum = 0;
	private int IMkuohaoNum = 0;
	private String[] InitMoves;
	private int[][] InitMoveBS;
	private int[][] InitMoveKH;
	private int[] IMkuohaozhan = new int[15];
	private int IMtop;

	private int FormulaNum = 0;
	private int FormulaMoves = 0;
	private int FkuohaoNum = 0;
	private String[] Formula;
	private String[] Fshuoming;
	private int[][] FormulaBS;
	private int[][] FormulaKH;
	private int[] Fkuohaozhan = new int[15];
	private int Ftop;

	private int MoveIndex;
	private int FormulaIndex;
	private int Fkhindex;
	private int Mkhindex;
	private int Fhao;
	private int Mhao;
	private String gongshi;
	private int DYgongshi;
	private int GSoffset;
	private int shuru;//获得公式的方式
	private int moweiweizhi;
	private int chshiweizhi;

	private boolean animating;
	private Thread animThread = null;

	private int moveDir;
	private boolean moveOne;
	private boolean moveAnimated;
	private boolean dragging;
	private boolean mirrored;
	private boolean interrupted;
	private boolean restarted;
	private boolean doFormula;
	private boolean endflag;
	private boolean edited;
	private boolean FormulaDir;
	private int xianshi;
	private boolean Formulaend;
	private int olddir;
	private String xingxi;
	private String Mtext;
	private String initScript;
	private String Discuz;
	private String html;
	private String qtcs;
	private String kunbangxinxi;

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
	 * Twelve parameter names, read by name; their spelling must match the page that supplies them.
	 */
	private static final String[] paramsname = { "Order", "Formula", "fonttype", "bgcolor", "butbgcolor", "hlcolor",
			"bgColor2", "locked", "colors", "Speed", "buttonbar", "bianshuxing" };
	/**
	 * Each row is an RGB triple with components from 0 to 255. Index 0 is black and index 1 is
	 * white, which is the start value of dqcolor.
	 */
	private int[][] colors = { { 0, 0, 0 }, { 255, 255, 255 }, { 0, 0, 240 }, { 240, 0, 0 }, { 0, 180, 0 },
			{ 120, 0, 240 }, { 250, 250, 0 }, { 100, 255, 100 }, { 255, 50, 235 }, { 255, 255, 160 }, { 50, 255, 255 },
			{ 255, 128, 0 }, { 158, 158, 158 }, { 120, 0, 0 }, { 120, 120, 0 }, { 0, 100, 100 }, { 100, 0, 100 },
			{ 100, 100, 200 }, { 0, 100, 0 }, { 100, 200, 0 }, { 200, 100, 250 }, { 128, 128, 128 } };
	/**
	 * Twenty rows, one per face. Each row lists 18 distinct face indices from 0 to 19, leaving out
	 * the row's own index and one other face; row 0, for example, omits 0 and 19. Keep each row a
	 * set of distinct indices below 20.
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
	 * Twenty triangles, one per face, each given as three vertex indices from 0 to 11, so the
	 * solid uses twelve vertices. The row order fixes the face numbering used by facename, Locked
	 * and mianlh.
	 */
	private static final int[][] mianhao = { { 0, 1, 2 }, { 0, 2, 3 }, { 0, 3, 4 }, { 0, 4, 5 }, { 0, 5, 1 },
			{ 1, 7, 2 }, { 2, 8, 3 }, { 3, 9, 4 }, { 4, 10, 5 }, { 5, 6, 1 }, { 10, 6, 5 }, { 6, 7, 1 }, { 7, 8, 2 },
			{ 8, 9, 3 }, { 9, 10, 4 }, { 10, 11, 6 }, { 6, 11, 7 }, { 7, 11, 8 }, { 8, 11, 9 }, { 9, 11, 10 } };
	/**
	 * Seventeen strictly ascending negative values ending at -0.001. Keep the order if entries are
	 * added.
	 */
	private static final double[] shishu = { -0.631308831, -0.594990854, -0.543013889, -0.488922178, -0.464548442,
			-0.451304201, -0.441474707, -0.423815719, -0.354179765, -0.304617548, -0.264884824, -0.2251521,
			-0.189834124, -0.119198171, -0.083880194, -0.044147471, -0.001 };
	/**
	 * One entry per face, all set to 1000.
	 */
	private static final int[] zkuaishibiao = { 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
			1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000 };
	/**
	 * Every triple starts with 0 and has two larger members a < b, sorted by b and then by a, for
	 * b from 2 to 9. That gives 1+2+...+8 = 36 rows, which is the layout xiaoyinsuoyin depends on.
	 */
	private static final int[][] xiaoyindian = { { 0, 1, 2 }, { 0, 1, 3 }, { 0, 2, 3 }, { 0, 1, 4 }, { 0, 2, 4 },
			{ 0, 3, 4 }, { 0, 1, 5 }, { 0, 2, 5 }, { 0, 3, 5 }, { 0, 4, 5 }, { 0, 1, 6 }, { 0, 2, 6 }, { 0, 3, 6 },
			{ 0, 4, 6 }, { 0, 5, 6 }, { 0, 1, 7 }, { 0, 2, 7 }, { 0, 3, 7 }, { 0, 4, 7 }, { 0, 5, 7 }, { 0, 6, 7 },
			{ 0, 1, 8 }, { 0, 2, 8 }, { 0, 3, 8 }, { 0, 4, 8 }, { 0, 5, 8 }, { 0, 6, 8 }, { 0, 7, 8 }, { 0, 1, 9 },
			{ 0, 2, 9 }, { 0, 3, 9 }, { 0, 4, 9 }, { 0, 5, 9 }, { 0, 6, 9 }, { 0, 7, 9 }, { 0, 8, 9 } };
	/**
	 * Start offset into xiaoyindian for the triples whose largest element is k. Entry k equals
	 * (k-1)(k-2)/2; for k = 5 that gives 6, and rows 6 to 9 are {0,1,5} to {0,4,5}. The last
	 * entry, 36, equals the table length and closes the k = 9 group.
	 */
	private static final int[] xiaoyinsuoyin = { 0, 0, 0, 1, 3, 6, 10, 15, 21, 28, 36 };
}
