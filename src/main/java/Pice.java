// 魔方片：ds 个点，ms 个面
class Pice {
	int ds, ms;
	Point3d[] p;
	Mian[] fp;
	int sx;
	int gl;// 不为 0 时加亮显示

	/**
	 * Fills p and fp with fresh objects, so no entry starts null.
	 */
	Pice(int ds, int ms) {
		this.ds = ds;
		this.ms = ms;
		p = new Point3d[ds];
		for (int i = 0; i < ds; i++)
			p[i] = new Point3d();
		fp = new Mian[ms];
		for (int i = 0; i < ms; i++)
			fp[i] = new Mian();
	}
}
