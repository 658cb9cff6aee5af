import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Path2D;

public final class ESMTPlay extends Applet implements Runnable, MouseListener, MouseMotionListener, KeyListener,
		ItemListener {
	private int width; // Frame的宽度
	private int height; // Frame高度

	private int top;
	private double da11, da12, da13, da21, da22, da23; // 角幻方转向矩阵
	private double da31, da32, da33;
	private double sa11, sa12, sa13, sa21, sa22, sa23; // 转层矩阵
	private double sa31, sa32, sa33;
	private double factor_x; // 透视投影比例系数X
	private double factor_y; // 透视投影比例系数Y
	private double xx0, yy0, zz0, xx1, yy1, zz1;
	private int LineW; // 线粗
	private MianXZ Mxz[] = new MianXZ[21]; // 转面
	private Pice Cube[]; // 魔方片
	private int XCube[]; // 显示次序
	private double jianxi = 0.005;
	private int zkuaishu; // 实际魔方片数
	private int bianshuxing = 1; // 轮廓绘图
	private double sina, cosa;

	// 任一个面切的指定的切面
	// 入口参数p-魔方片
	// pm-切面法向量
	boolean keqie(Pice p, plane pm, int way) {
		// Returns true only when the piece has vertices strictly on both sides of the plane
		// shifted by jianxi; a piece that only touches the plane does not count as cut.
		boolean ok = false;
		int j = 0, i = 0;
		double dSpt = 0;
		plane pme = new plane();

		pme.a = pm.a;
		pme.b = pm.b;
		pme.c = pm.c;
		// With way 0 the plane moves outward by jianxi, otherwise inward, so rounding noise on
		// vertices lying in the plane does not count as a cut.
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
		int md = 0, i = 0, j = 0, k = m - N, s = 2;
		// k为绕n面切面魔方片组数目，i为正向，j为负向
		int zx[] = new int[k], fx[] = new int[k];

		// 按i,j量将魔方片分为两组
		for (int f = N; f < m; f++) {
			// Stops at the first piece that straddles the plane; the order is then left as it was
			// and 0 is returned.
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

		// Reorders only when both sides hold at least one piece. Otherwise the range is unchanged
		// and 0 is returned, as with a straddling piece.
		if (s != 2) {
			if (i != 0 && j != 0) {
				// The group on the far side of the face from the viewer goes first, so pieces
				// drawn later cover it.
				if (zmianxianshi(n)) // 正面显示
				{
					for (int t = 0; t < i; t++) // 正向魔方片组
						XCube[N + t] = zx[t];
					for (int t = 0; t < j; t++) // 负向魔方片组
						XCube[N + i + t] = fx[t];
					// This is the first index of the second group, e.g. N=4, i=3 gives 7.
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
		Point3d Cd = new Point3d();
		Point3d Cdd = new Point3d();
		double a, c, dm;
		boolean md = false;

		c = Mxz[n].pm.d;
		// 计算转面与Pt方向直线的交点
		dm = Mxz[n].pm.a * Mxz[n].Pt.x + Mxz[n].pm.b * Mxz[n].Pt.y + Mxz[n].pm.c * Mxz[n].Pt.z;
		// Puts the point a*Pt on the face plane, since a*(n·Pt) = d. dm is zero when Pt lies
		// parallel to the plane.
		a = c / dm;
		Cd.x = a * Mxz[n].Pt.x;
		Cd.y = a * Mxz[n].Pt.y;
		Cd.z = a * Mxz[n].Pt.z;

		dbh3(Cdd, Cd);

		// The sign of this view-space test decides which side of the face the viewer is on.
		if (Cdd.x * xx1 + Cdd.y * yy1 - Cdd.z * zz0 < 0)
			md = true;

		return md;
	}

	// 判断魔方片是否绕n面切。
	boolean isqiefen(int n) {
		int i = 0, j = 0, s = 2;
		boolean fok = false;

		// Scans all pieces with the same rules as qiefen but does not reorder them.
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
		double si, co, temp21, temp22, temp23, temp31, temp32, temp33;
		si = Math.sin(theta * Math.PI / 180);
		co = Math.cos(theta * Math.PI / 180);
		// Every new row value is built from the old rows before any of them is overwritten.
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
		// Writes p while reading p1, so p and p1 must be different objects.
		p.x = p1.x * da11 + p1.y * da12 + p1.z * da13;
		p.y = p1.x * da21 + p1.y * da22 + p1.z * da23;
		p.z = p1.x * da31 + p1.y * da32 + p1.z * da33;
	}

	// 三维坐标系变换
	void dbh4(Point3d p, Point3d p1) {
		p.z = p1.z;
		p.x = p1.x * cosa + p1.y * sina;
		p.y = -p1.x * sina + p1.y * cosa;
	}

	// 坐标系变换
	plane dbh6(plane pm) {
		plane pmm = new plane();
		// Applies the transpose of the view matrix to the normal. d is kept because a rotation
		// about the origin does not change the plane's distance from it.
		pmm.a = pm.a * da11 + pm.b * da21 + pm.c * da31;
		pmm.b = pm.a * da12 + pm.b * da22 + pm.c * da32;
		pmm.c = pm.a * da13 + pm.b * da23 + pm.c * da33;
		pmm.d = pm.d;
		return pmm;
	}

	// 三维坐标系变换-单测
	void dbh7(Point3d p, Point3d p1) {
		double x1, y1;

		// x and y are held in temporaries, so p and p1 may be the same point, as zhuandong uses
		// it.
		x1 = p1.x * sa11 + p1.y * sa12 + p1.z * sa13;
		y1 = p1.x * sa21 + p1.y * sa22 + p1.z * sa23;
		p.z = p1.x * sa31 + p1.y * sa32 + p1.z * sa33;
		p.x = x1;
		p.y = y1;
	}

	// 透视投影X
	int dbh5x(Point3d p) {
		double x, z;
		x = p.x + xx1;
		z = p.z + zz1;
		// Perspective divide by the distance zz0+z from the eye, e.g. zz0=10, z=0 keeps x, and
		// z=10 halves it.
		x = x * zz0 / (zz0 + z);
		return (int) (xx0 + factor_x * x);
	}

	// 透视投影X-形
	double dbh5xx(Point3d p) {
		double x, z;
		x = p.x + xx1;
		z = p.z + zz1;
		x = x * zz0 / (zz0 + z);
		return xx0 + factor_x * x;
	}

	// 透视投影Y
	int dbh5y(Point3d p) {
		double y, z;
		y = p.y + yy1;
		z = p.z + zz1;
		y = y * zz0 / (zz0 + z);
		// Screen y grows downward, so the scaled y is subtracted.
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
		double m[][] = new double[3][3];
		double r[][] = new double[3][3];
		double t[][] = new double[3][3];
		int i, j;
		double b, b2, m2, m3;
		double a = Math.PI;
		double c = 180;
		b2 = Mxz[n].Pt.y * Mxz[n].Pt.y + Mxz[n].Pt.z * Mxz[n].Pt.z;
		// M turns Pt onto the z axis. M^T·U·M then rotates by theta about Pt, with U a rotation
		// about z.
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

		// The layer rotation is folded into the view as da·sa, so the order of the factors
		// matters.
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
		// A null piece draws nothing.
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
					// A normalised normal mixed into one shading value. The fill colour is
					// base*0.8 + 20 - 12*z3, e.g. base 200 with z3=0 gives 180.
					z3 = x3 / d1 + y3 / d1 - z3 / d1;

					gp.moveTo(inAx[p.fp[k].xh[0]], inAy[p.fp[k].xh[0]]);
					for (int i = 1; i < p.fp[k].ds; i++)
						gp.lineTo(inAx[p.fp[k].xh[i]], inAy[p.fp[k].xh[i]]);

					gp.lineTo(inAx[p.fp[k].xh[0]], inAy[p.fp[k].xh[0]]);

					Color c;
					if (p.gl == 0) {
						int r = (int) (colors[p.fp[k].c][0] * 0.8 + 20 - 20 * z3 * 0.6);
						int gr = (int) (colors[p.fp[k].c][1] * 0.8 + 20 - 20 * z3 * 0.6);
						int b = (int) (colors[p.fp[k].c][2] * 0.8 + 20 - 20 * z3 * 0.6);
						// Only the upper bound 255 is checked.
						if (r > 255)
							r = 255;
						if (gr > 255)
							gr = 255;
						if (b > 255)
							b = 255;
						// Packs the channels as 0xRRGGBB for Color(int).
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

					// The outline is drawn after the fill so it stays visible on top of the face.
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
		Pice pp;
		// Copies coordinates, vertex index lists, colours and dd into new arrays, so moving the
		// copy leaves p unchanged.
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
		for (int k = 0; k < p.ds; k++) {
			// The same point is passed as source and target, which dbh7 allows.
			dbh7(p.p[k], p.p[k]); // 每个点按转层矩阵转动
		}
	}

	private Image ogg;
	private Color bgColor;

	// 魔方显示过程
	void xianshimq(Graphics og) {
		// The back buffer is created once at the size current at that time.
		if (ogg == null)
			ogg = createImage(width, height);

		int t = 0;

		int f;

		Graphics ogs = ogg.getGraphics();
		ogs.setClip(0, 0, width, height);
		ogs.setColor(bgColor);
		ogs.fillRect(0, 0, width, height);

		Graphics2D test = null;
		test = (Graphics2D) ogs;

		// 反走样
		test.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Sorting must come before drawing, because pieces are painted back to front in XCube
		// order.
		Paixu(0, zkuaishu, 0); // 魔方片排序
		for (f = 0; f < zkuaishu; f++)
			showPice(test, Cube[XCube[f]], 0); // 显示魔方体

		xianshigongshiye(ogs);

		og.setClip(0, top, width, height);

		// Drawing the finished buffer in one call avoids showing a half-drawn frame.
		og.drawImage(ogg, 0, top, null);
	}

}
