import java.applet.Applet;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Path2D;

public final class ESMTPlay extends Applet implements Runnable, MouseListener, MouseMotionListener, KeyListener, ItemListener {
	private int dqcolor = 1;// ：当前涂色颜色
	private int tcfangshi = 1;// ：涂色方式 1：单面 2：同面 其他：全部
	private int tczhuangtai = 0;// 0:回放状态 1:涂色状态

	private int width;// ：屏幕宽度
	private int top;// ：主图的上边线

	private MianXZ[] Mxz=new MianXZ[21];
	private Pice Icosa;
	private Pice[] Cube;
	private int[] XCube;
	private int zkuaishu;// ：构成正多面体的块数
	private double zhuandongjiao=120.0;// ：转动角度
	private int[] Locked = new int[20];// ：锁定表，默认全未被锁定
	private Point3d[] dd = new Point3d[30];// ：单个面的点坐标
	private Point3d[] dc = new Point3d[30];// ：单个面的点坐标
	private boolean painted;// ：主图是否已经画出

	private int[] mianzhishi = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 };
	private int textHeight;// ：文字高度
	private int lines;// ：每页公式行数
	private int gongshiye;// ：公式当前页
	private int FormulaNum = 0;
	private String gongshi;// ：公式
	private int DYgongshi;// ：定义公式
	private int GSoffset;// : 记录定义公式开始的位置
	private int shuru;
	private int moweiweizhi;// 输入文字的位置
	private int chshiweizhi;// 标记位置
	private boolean animating;// ：是否在连续演示
	private String Mtext;// ：记录步骤

	static int shiftkey;
	static int altkey;

	/**
	 * 回放状态下：点击主图转动被点击的面，点击右侧栏定义公式、回退、翻页或执行公式；
	 * 涂色状态下：给被点击的面涂色
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (animating == false) {
			if (tczhuangtai == 0) {
				if (painted == true) {
					double jj = 0;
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
							// Vertices dd[0..2] of this face pick three screen points; fw is twice
							// their signed area, so its sign gives the winding and fw <= 0 marks a
							// face turned toward the viewer.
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
								// The click's y is shifted by top because polygons are built in
								// coordinates whose origin is the main picture's top edge, not the
								// applet's.
								if (p3.contains(e.getX(), e.getY() - top)) {// 判断是否找到了被点击的点
									j = i;
									yao = true;
								}
							}
							// Stops at the first visible face containing the click, so j is the
							// lowest-index face hit; with a convex solid only one visible face can
							// hold a point.
							if (yao == true)
								break;
						}
						if (j >= 0) {
							// With alt held the click goes to SpinM instead of Turn; face numbers
							// are offset by 40 in the recorded text so these moves stay apart from
							// plain turns.
							if (altkey == 1) {
								if (j >= 0) {
									// Button 1 adds 20 to j, so j < 20 and j >= 20 pick the two
									// turning directions while j % 20 always gives the face index.
									if (e.getButton() == 1) {
										j += 20;
									}
									// Leaving formula input: chshiweizhi moves to the end of Mtext
									// so an undo cannot step back past moves recorded before this
									// point.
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
								if (isqiefen(j % 20) && Locked[j % 20] != 1) {

									// With shift, zhuandongt cycles 0 -> 1 -> 2 -> 0 for one
									// direction and 0 -> 2 -> 1 -> 0 for the other; each step sets
									// the angle that reaches the next state.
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
										// Without shift a state-0 face turns the full 120 degrees;
										// from a partial state the angle chosen brings the face
										// back to state 0, and the two options add to 120
										// (75.522... + 44.477...).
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
						int i;
						// The side column is split into rows of textHeight: row 0 starts or ends
						// formula definition, 1 undoes, 2 and lines + 3 page, rows 3 to lines + 2
						// list formulas.
						i = (e.getY() - top) / textHeight;
						if (i == 0) {
							if (DYgongshi == 0) {
								DYgongshi = 1;
								if (Mtext == null)
									GSoffset = 0;
								else
									GSoffset = Mtext.length();
							} else {
								// The formula is the part of Mtext written since GSoffset; an
								// existing formula of more than one character gets the new part
								// joined with "&".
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
							if (moweiweizhi > chshiweizhi) {
								// Searches from moweiweizhi - 2 to skip the ';' ending the last
								// step, so ff is the ';' before it (or -1), and the substring is
								// exactly one step.
								int ff = Mtext.lastIndexOf(';', moweiweizhi - 2);
								String gongshi = FanXiang(Mtext.substring(ff + 1, moweiweizhi));
								moweiweizhi = ff + 1;
								// painted is raised around doMove and dropped after; the final
								// painted = true below restores it in every branch.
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
							// On the last page only FormulaNum % lines rows are filled; a click
							// below them is ignored.
							if ((gongshiye + 1) * lines >= FormulaNum)
								di = FormulaNum % lines;
							if (i - 3 < di) {
								if (e.getButton() == 1)
									k = 0;
								// dy counts from 1, e.g. page 1, lines 10, row i = 3 gives formula
								// 11.
								int dy = gongshiye * lines + i - 2;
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
				if (painted == true) {
					double jj = 0;
					boolean yao = false;
					int j = -1;
					int k = -1, k1 = -1;
					int yy = 0;
					int i = zkuaishu, j1;
					// Blocks are searched from the last in XCube to the first, so the first hit
					// belongs to the block latest in XCube.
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
					int l = k >= 0 ? XCube[k] : -1;
					if (l >= 0) {
						// 改变颜色
						if (tcfangshi == 1) { // 单面涂色
							// Single-face painting only colours faces whose mian is above 0; the
							// other two modes change every face of every block that matches.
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
	 * Returns the position of mm in mianzhishi, or 0 when mm is not found.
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
	 * If the new step is the inverse of the last recorded step, the two cancel and that step is
	 * removed from Mtext instead of being appended.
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

	void MoveToText(int n, int k) {
		// k == 1 records "[n];" and treats "[n]';" as its inverse; otherwise the two are swapped,
		// so a formula followed by its inverse leaves Mtext unchanged.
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
}
